package com.st.microxplorer.dtdatamodels;

/**
 * This enum lists the different kind of device tree elements
 *
 */
public enum DTElmtTypeEnumDM {
	/**
	 * Each constant carries the label that toString and getTypeName return.
	 */
	NODE("Node"),
	PROPERTY("Property"),
	PROP_VALUEITEM("ValueItem"), PROP_ARRAYITEM("ArrayItem"), PROP_POSSIBLEVALUE("PossibleValue"),

	INCLUDE("Include"), USERSECTION("UserSection"), CPPCOMMENT("CppComment"), BINDING("Binding"),
	BIND("Bind"), NODEDEF("NodeDef"), PINCTRL("PinCtrl");

	/**
	 * Parameters
	 */
	private final String type;

	/**
	 * @brief constructor
	 */
	DTElmtTypeEnumDM(String pType) {
		this.type = pType;
	}

	/**
	 * @brief for display
	 */
	public String toString() {
		// Returns the label, such as "ValueItem", rather than the name of the constant.
		return type;
	}
}
