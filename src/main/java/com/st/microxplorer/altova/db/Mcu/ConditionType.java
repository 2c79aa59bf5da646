package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * Represents an inline type in the xml document...<br><br>
 *
 * The XML representation of this type is as follows:<br>
 * <xmp>
 * <xs:complexType>...</xs:complexType>
 * </xmp>
 *
 */
public class ConditionType extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		// Index 2 is this type's entry in the Mcu_TypeInfo binder table; it has to move with that
		// table.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[2]);
	}

	public ConditionType(Node init)
	{
		super(init);
		// Members are built after super(init) so each wrapper reads the node that TypeBase now
		// holds.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Member indices 30 and 31 select this type's attributes in the binder table; a wrong
		// index binds the wrong attribute.
		Expression = new MemberAttribute_Expression(this,
				Mcu_TypeInfo.binder.getMembers()[30]);
		Diagnostic = new MemberAttribute_Diagnostic(this,
				Mcu_TypeInfo.binder.getMembers()[31]);
	}

	// Attribute Expression
	public MemberAttribute_Expression Expression;

	// Attribute Diagnostic
	public MemberAttribute_Diagnostic Diagnostic;

	/**
	 * Reads and writes the Expression attribute directly on the owner's node each call; nothing is
	 * cached.
	 */
	public static class MemberAttribute_Expression
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Expression(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		public String getValue()
		{
			// Reads the attribute from the owner's current node on every call, so it sees later
			// changes.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(
					owner.getNode(), info), info);
		}

		public void setValue(String val)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, val);
		}

		// return whether the attribute exists
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}

		// remove the attribute
		public void remove()
		{
			owner.removeAttribute(info);
		}

		// get the attribute's meta-info
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}

	/**
	 * Same access pattern as the Expression wrapper, bound to the Diagnostic attribute.
	 */
	public static class MemberAttribute_Diagnostic
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Diagnostic(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(
					owner.getNode(), info), info);
		}

		public void setValue(String val)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, val);
		}

		// return whether the attribute exists
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}

		// remove the attribute
		public void remove()
		{
			owner.removeAttribute(info);
		}

		// get the attribute's meta-info
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}

}
