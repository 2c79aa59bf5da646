/*
 * Wraps a DOM node, reading and writing its text through binder member 83 and able to mark the
 * node with an xsi:type attribute.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class stringType extends com.altova.xml.TypeBase
{
	private void instantiateMembers()
	{
	}

	public stringType( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	public java.lang.String getValue( )
	{
		// The setter uses this same member index, so both reach one value.
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[ 83 ];	
		return com.altova.xml.XmlTreeOperations.castToString( getNode ( ), member );
	}

	public void setValue( java.lang.String value )
	{
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[ 83 ];
		com.altova.xml.XmlTreeOperations.setValue( getNode ( ), member, value );
	}

	static public com.altova.xml.meta.ComplexType getStaticInfo()
	{
		// Each call wraps binder type entry 60 in a new ComplexType.
		return new com.altova.xml.meta.ComplexType( Mcu_TypeInfo.binder.getTypes()[ 60 ] );
	}

	public void setXsiType()
	{
		com.altova.xml.XmlTreeOperations.setAttribute( getNode(), "http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "http://www.w3.org/2001/XMLSchema", "string" );
	}
}
