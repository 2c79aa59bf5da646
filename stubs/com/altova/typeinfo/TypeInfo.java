// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.TypeInfo):
// one schema type: namespace index, name, base type, member range [memberBegin, memberEnd),
// facets, whitespace handling and, for simple types, the name of its value formatter (see Xs).
package com.altova.typeinfo;

public class TypeInfo {
	public final InfoBinderInterface binder;
	public final int namespaceIndex;
	public final String localName;
	public final int baseType;
	public final int memberBegin;
	public final int memberEnd;
	public final FacetInfo[] facets;
	public final int whitespace;
	public final String formatter;

	public TypeInfo(InfoBinderInterface binder, int namespaceIndex, String localName, int baseType, int memberBegin,
			int memberEnd, FacetInfo[] facets, int whitespace) {
		this(binder, namespaceIndex, localName, baseType, memberBegin, memberEnd, facets, whitespace, null);
	}

	public TypeInfo(InfoBinderInterface binder, int namespaceIndex, String localName, int baseType, int memberBegin,
			int memberEnd, FacetInfo[] facets, int whitespace, String formatter) {
		this.binder = binder;
		this.namespaceIndex = namespaceIndex;
		this.localName = localName;
		this.baseType = baseType;
		this.memberBegin = memberBegin;
		this.memberEnd = memberEnd;
		this.facets = facets;
		this.whitespace = whitespace;
		this.formatter = formatter;
	}
}
