// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.meta.Element):
// the metadata view that generated classes hand out for a member; nothing reads it.
package com.altova.xml.meta;

import com.altova.typeinfo.MemberInfo;

public class Element {

	public Element(MemberInfo memberInfo) {
	}
}
