/*
 * Wraps one DOM node as a typed view with six attribute accessors: three are read and written as
 * strings and three as booleans. The constructor hands the node to TypeBase, then builds every
 * accessor with this object as owner and one entry of the shared Mcu_TypeInfo.binder member table
 * as its key. Each accessor call goes back to the owner's node, so reads see the current DOM and
 * writes change it directly; no attribute value is cached in this class.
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
public class ContextIPType extends TypeBase
{
	/**
	 * Builds a fresh ComplexType around entry 7 of the binder's type table on every call, so
	 * callers get a new wrapper each time rather than a shared instance.
	 */
	public static ComplexType getStaticInfo()
	{
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[7]);
	}

	public ContextIPType(Node init)
	{
		// TypeBase stores the node first; the accessors built afterwards reach it only through
		// owner.getNode() and owner.getAttribute on each call.
		super(init);
		instantiateMembers();
	}

	/**
	 * Entries 58 to 63 of the member table are taken in declaration order, and each must stay
	 * paired with its own accessor; swapping two indexes would bind an accessor to another
	 * member's info.
	 */
	private void instantiateMembers()
	{
		ContextName = new MemberAttribute_ContextName(this,
				Mcu_TypeInfo.binder.getMembers()[58]);
		DefaultSelection = new MemberAttribute_DefaultSelection(this,
				Mcu_TypeInfo.binder.getMembers()[59]);
		InitializerForced = new MemberAttribute_InitializerForced(this,
				Mcu_TypeInfo.binder.getMembers()[60]);
		ForcedSelection = new MemberAttribute_ForcedSelection(this,
				Mcu_TypeInfo.binder.getMembers()[61]);
		ValidatedOnSelect = new MemberAttribute_ValidatedOnSelect(this,
				Mcu_TypeInfo.binder.getMembers()[62]);
		SynchronizedContexts = new MemberAttribute_SynchronizedContexts(this,
				Mcu_TypeInfo.binder.getMembers()[63]);
	}

	// Attribute ContextName
	public MemberAttribute_ContextName ContextName;

	// Attribute DefaultSelection
	public MemberAttribute_DefaultSelection DefaultSelection;

	// Attribute InitializerForced
	public MemberAttribute_InitializerForced InitializerForced;

	// Attribute ForcedSelection
	public MemberAttribute_ForcedSelection ForcedSelection;

	// Attribute ValidatedOnSelect
	public MemberAttribute_ValidatedOnSelect ValidatedOnSelect;

	// Attribute SynchronizedContexts
	public MemberAttribute_SynchronizedContexts SynchronizedContexts;

	/**
	 * Holds only the owner and the member info, both fixed at construction, so the accessor stays
	 * tied to the node wrapped by the ContextIPType that created it.
	 */
	public static class MemberAttribute_ContextName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ContextName(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		public String getValue()
		{
			// findAttribute looks the attribute up on the owner's node using info, and
			// castToString converts whatever it finds using that same info.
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
			// Presence is judged only by whether getAttribute returns non-null, whatever the
			// attribute's text.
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
			// Returns a new Attribute metadata wrapper around info on each call.
			return new Attribute(info);
		}
	}

	public static class MemberAttribute_DefaultSelection
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_DefaultSelection(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		/**
		 * Uses the same lookup as the string accessors, but castToBool turns the found attribute
		 * into a primitive boolean.
		 */
		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(
					owner.getNode(), info), info);
		}

		/**
		 * Calls the boolean overload of setValue, unlike the String overload that ContextName
		 * uses.
		 */
		public void setValue(boolean val)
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
	 * Follows the same boolean pattern as DefaultSelection, bound to member entry 60.
	 */
	public static class MemberAttribute_InitializerForced
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_InitializerForced(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(
					owner.getNode(), info), info);
		}

		public void setValue(boolean val)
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
	 * Follows the same boolean pattern as DefaultSelection, bound to member entry 61.
	 */
	public static class MemberAttribute_ForcedSelection
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ForcedSelection(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(
					owner.getNode(), info), info);
		}

		public void setValue(boolean val)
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
	 * Read and written as a String, like ContextName, and bound to member entry 62.
	 */
	public static class MemberAttribute_ValidatedOnSelect
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ValidatedOnSelect(TypeBase o, MemberInfo i)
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
	 * String accessor bound to member entry 63; getValue and setValue follow the ContextName
	 * pattern.
	 */
	public static class MemberAttribute_SynchronizedContexts
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_SynchronizedContexts(TypeBase o, MemberInfo i)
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
