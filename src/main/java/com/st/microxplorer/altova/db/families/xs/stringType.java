/*
 * Wraps one DOM node and reads its content as a String; the wrapper holds no other state.
 */
package com.st.microxplorer.altova.db.families.xs;

import com.st.microxplorer.altova.db.families.families_TypeInfo;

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
		// Entry 29 of the binder's members guides the castToString conversion.
		com.altova.typeinfo.MemberInfo member = families_TypeInfo.binder.getMembers()[ 29 ];
		return com.altova.xml.XmlTreeOperations.castToString( getNode ( ), member );
	}
}
