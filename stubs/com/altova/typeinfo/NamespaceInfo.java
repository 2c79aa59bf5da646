// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.NamespaceInfo):
// one namespace of a binding and the range of its types. The generated type tables only
// construct it.
package com.altova.typeinfo;

public class NamespaceInfo {

	public NamespaceInfo(InfoBinderInterface binder, String namespaceURI, String prefix, int typeBegin, int typeEnd) {
	}
}
