/*
 * Wraps a DOM node whose value is read and written as a String through member entry 82;
 * getStaticInfo returns a new ComplexType for type entry 26.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class anyType extends TypeBase
{
    public static com.altova.xml.meta.ComplexType getStaticInfo() {
		return new com.altova.xml.meta.ComplexType(Mcu_TypeInfo.binder.getTypes()[26]);
	}
	public anyType(org.w3c.dom.Node init) {
        super(init);
        instantiateMembers();
    }
    private void instantiateMembers() {
	}

	public String getValue() {
		// The getter and the setter both look up member entry 82, so changing one index without
		// the other would read from a different member than the one written.
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[82];
		return XmlTreeOperations.castToString(getNode(), member);
	}
	public void setValue(String value) {
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[82];
		XmlTreeOperations.setValue(getNode(), member, value);
	}

	/**
	 * Adds an xsi:type attribute in the XML Schema instance namespace, naming anyType in the XML
	 * Schema namespace.
	 */
	public void setXsiType() {
		XmlTreeOperations.setAttribute(getNode(), "http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "http://www.w3.org/2001/XMLSchema", "anyType");
	}
}
