// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.meta.Attribute):
// the metadata view that generated classes hand out for a member; nothing reads it.
package com.altova.xml.meta;

import com.altova.typeinfo.MemberInfo;

public class Attribute {

	public Attribute(MemberInfo memberInfo) {
	}
}
