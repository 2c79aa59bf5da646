// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.typeinfo.FacetInfo):
// one restriction facet (whitespace, pattern, minLength...) of a simple type. The generated
// type tables only construct it.
package com.altova.typeinfo;

public class FacetInfo {

	public FacetInfo(Object check, String facetName, String stringValue, int intValue) {
	}
}
