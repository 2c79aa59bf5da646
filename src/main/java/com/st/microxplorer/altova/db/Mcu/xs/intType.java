/*
 * Wraps a DOM node whose value is read and written as an int through member entry 84;
 * getStaticInfo returns a new ComplexType for type entry 61.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class intType extends TypeBase
{
    public static com.altova.xml.meta.ComplexType getStaticInfo() {
		return new com.altova.xml.meta.ComplexType(Mcu_TypeInfo.binder.getTypes()[61]);
	}
	public intType(org.w3c.dom.Node init) {
        super(init);
        instantiateMembers();
    }
    private void instantiateMembers() {
	}

	/**
	 * The getter converts the node's content with castToInt, and the setter writes through the
	 * same member entry 84, so both indices have to change together.
	 */
	public int getValue() {
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[84];
		return XmlTreeOperations.castToInt(getNode(), member);
	}
	public void setValue(int value) {
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[84];
		XmlTreeOperations.setValue(getNode(), member, value);
	}

	public void setXsiType() {
		XmlTreeOperations.setAttribute(getNode(), "http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "http://www.w3.org/2001/XMLSchema", "int");
	}
}
