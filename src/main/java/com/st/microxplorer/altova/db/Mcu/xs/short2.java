/*
 * Wraps a DOM node and exposes its simple-type metadata from the shared binder.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class short2 extends com.altova.xml.TypeBase
{
	private void instantiateMembers()
	{
	}

	public short2( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	static public com.altova.xml.meta.SimpleType getStaticInfo()
	{
		// Each call builds a new SimpleType around binder type entry 52.
		return new com.altova.xml.meta.SimpleType( Mcu_TypeInfo.binder.getTypes()[ 52 ] );
	}
}
