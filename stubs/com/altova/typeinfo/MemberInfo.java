// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.MemberInfo):
// one attribute or child element of a type. An empty local name stands for the node's own text.
package com.altova.typeinfo;

public class MemberInfo {
	public final InfoBinderInterface binder;
	private final String namespaceURI;
	private final String localName;
	public final int containingType;
	public final int dataType;
	public final int flags;
	public final int minOccurs;
	public final int maxOccurs;

	public MemberInfo(InfoBinderInterface binder, String namespaceURI, String localName, int containingType,
			int dataType, int flags, int minOccurs, int maxOccurs) {
		this.binder = binder;
		this.namespaceURI = namespaceURI;
		this.localName = localName;
		this.containingType = containingType;
		this.dataType = dataType;
		this.flags = flags;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}
}
