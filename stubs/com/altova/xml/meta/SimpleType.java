// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.meta.SimpleType):
// the metadata view that generated classes hand out for a type; nothing reads it.
package com.altova.xml.meta;

import com.altova.typeinfo.TypeInfo;

public class SimpleType {

	public SimpleType(TypeInfo typeInfo) {
	}
}
