// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.meta.SimpleType):
// the metadata view that generated classes hand out for a type.
package com.altova.xml.meta;

import com.altova.typeinfo.TypeInfo;

public class SimpleType {
	public final TypeInfo typeInfo;

	public SimpleType(TypeInfo typeInfo) {
		this.typeInfo = typeInfo;
	}
}
