// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.TypeInfo):
// one schema type of a binding. The generated classes only construct it and hand it to the
// metadata views of com.altova.xml.meta.
package com.altova.typeinfo;

public class TypeInfo {

	public TypeInfo(InfoBinderInterface binder, int namespaceIndex, String localName, int baseType, int memberBegin,
			int memberEnd, FacetInfo[] facets, int whitespace) {
	}

	public TypeInfo(InfoBinderInterface binder, int namespaceIndex, String localName, int baseType, int memberBegin,
			int memberEnd, FacetInfo[] facets, int whitespace, String formatter) {
	}
}
