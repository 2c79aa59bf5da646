package com.st.microxplorer.dtdatamodels;

/**
 * A NodeDef of a DT binding config: the regex matching a node, and what the matched node's
 * label, name and unit address become.
 */
public class DTNodeDef {
	/**
	 * A regular expression, per the class comment; nothing here checks or compiles it.
	 */
	private String matcherNode;
	private String matchToLabel;
	/**
	 * All four fields stay null until set; none has a default.
	 */
	private String matchToNodeName;
	private String matchToUnitAddress;

	public String getMatcherNode() {
		return matcherNode;
	}

	public void setMatcherNode(String matcherNode) {
		this.matcherNode = matcherNode;
	}

	public String getMatchToLabel() {
		return matchToLabel;
	}

	public void setMatchToLabel(String matchToLabel) {
		this.matchToLabel = matchToLabel;
	}

	public String getMatchToNodeName() {
		return matchToNodeName;
	}

	public void setMatchToNodeName(String matchToNodeName) {
		this.matchToNodeName = matchToNodeName;
	}

	public String getMatchToUnitAddress() {
		return matchToUnitAddress;
	}

	public void setMatchToUnitAddress(String matchToUnitAddress) {
		this.matchToUnitAddress = matchToUnitAddress;
	}
}
