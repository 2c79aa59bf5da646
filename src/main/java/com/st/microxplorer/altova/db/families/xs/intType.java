/*
 * Wraps one DOM node and reads its content as an int; the wrapper holds no other state.
 */
package com.st.microxplorer.altova.db.families.xs;

import com.st.microxplorer.altova.db.families.families_TypeInfo;

public class intType extends com.altova.xml.TypeBase
{
	private void instantiateMembers()
	{
	}

	public intType( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	public int getValue( )
	{
		// Entry 30 of the binder's members guides the castToInt conversion.
		com.altova.typeinfo.MemberInfo member = families_TypeInfo.binder.getMembers()[ 30 ];
		return com.altova.xml.XmlTreeOperations.castToInt( getNode ( ), member );
	}
}
