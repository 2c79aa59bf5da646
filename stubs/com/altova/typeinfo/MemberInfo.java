// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.MemberInfo):
// one attribute or child element of a type. An empty local name stands for the node's own text.
package com.altova.typeinfo;

public class MemberInfo {
	private final String namespaceURI;
	private final String localName;

	public MemberInfo(InfoBinderInterface binder, String namespaceURI, String localName, int containingType,
			int dataType, int flags, int minOccurs, int maxOccurs) {
		this.namespaceURI = namespaceURI;
		this.localName = localName;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}
}
