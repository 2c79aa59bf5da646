/*
 * Wraps one DOM node as a typed view with four attribute accessors, all read and written as
 * strings. The constructor passes the node to TypeBase, then binds each accessor to this object
 * and to entries 78 to 81 of the shared Mcu_TypeInfo.binder member table. Every get, set, exists
 * and remove call goes straight to the owner's node, so the accessors keep no values of their own.
 */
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
public class ContextProjectType extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		// Builds a new ComplexType around entry 13 of the binder's type table on each call.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[13]);
	}

	public ContextProjectType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Entries 78 to 81 are assigned in declaration order; each index must stay with its accessor,
	 * or that accessor would read and write another member's attribute.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[78]);
		Comment = new MemberAttribute_Comment(this, Mcu_TypeInfo.binder
				.getMembers()[79]);
		Attributes = new MemberAttribute_Attributes(this, Mcu_TypeInfo.binder
				.getMembers()[80]);
		Contexts = new MemberAttribute_Contexts(this, Mcu_TypeInfo.binder
				.getMembers()[81]);
	}

	// Attribute Name
	public MemberAttribute_Name Name;

	// Attribute Comment
	public MemberAttribute_Comment Comment;

	// Attribute Attributes
	public MemberAttribute_Attributes Attributes;

	// Attribute Contexts
	public MemberAttribute_Contexts Contexts;

	/**
	 * Keeps only the owner and the member info, so it holds no copy of the attribute value between
	 * calls.
	 */
	public static class MemberAttribute_Name
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Name(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		public String getValue()
		{
			// findAttribute locates the attribute on the owner's current node using info, and
			// castToString converts the result using the same info.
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
			// Tests only whether getAttribute returns non-null, regardless of the attribute's
			// content.
			return owner.getAttribute(info) != null;
		}

		// remove the attribute
		public void remove()
		{
			// Removal goes through the owner, the same object that exists() queries.
			owner.removeAttribute(info);
		}

		// get the attribute's meta-info
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}

	public static class MemberAttribute_Comment
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Comment(TypeBase o, MemberInfo i)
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

	/**
	 * Despite its name, this is a single XML attribute accessor like the others, bound to member
	 * entry 80.
	 */
	public static class MemberAttribute_Attributes
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Attributes(TypeBase o, MemberInfo i)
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

	/**
	 * String accessor bound to member entry 81, with the same lookup and write path as Name.
	 */
	public static class MemberAttribute_Contexts
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Contexts(TypeBase o, MemberInfo i)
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
