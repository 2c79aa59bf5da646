// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.FacetInfo):
// one restriction facet (whitespace, pattern, minLength...) of a simple type.
package com.altova.typeinfo;

public class FacetInfo {
	public final Object check;
	public final String facetName;
	public final String stringValue;
	public final int intValue;

	public FacetInfo(Object check, String facetName, String stringValue, int intValue) {
		this.check = check;
		this.facetName = facetName;
		this.stringValue = stringValue;
		this.intValue = intValue;
	}
}
