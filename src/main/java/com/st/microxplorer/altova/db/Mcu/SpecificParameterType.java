/*
 * Typed view over one parameter element with two string attributes and a repeated PossibleValue
 * child whose items are wrapped as xs stringType. The constructor passes the node to TypeBase,
 * then creates the three accessors, each holding this wrapper and one binder member entry. The
 * attribute accessors read and write the node on every call. The PossibleValue accessor counts,
 * adds, removes and walks children through the owner, returning a new stringType wrapper for every
 * node it hands out.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;
import com.st.microxplorer.altova.db.Mcu.xs.stringType;

import java.util.Iterator;

import org.w3c.dom.Node;

public class SpecificParameterType extends TypeBase
{

	public static ComplexType getStaticInfo()
	{
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[4]);
	}

	public SpecificParameterType(Node init)
	{
		super(init);
		// Must follow super(init); until it returns, Name, DefaultValue and PossibleValue are
		// null.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[43]);
		DefaultValue = new MemberAttribute_DefaultValue(this, Mcu_TypeInfo.binder.getMembers()[44]);
		PossibleValue = new MemberElement_PossibleValue(this, Mcu_TypeInfo.binder.getMembers()[45]);
	}

	public MemberAttribute_Name Name;
	public static class MemberAttribute_Name 
	{

		public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		private TypeBase owner;
		private MemberInfo info;

	
		public String getValue()  {
			return (String)XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
		public void setValue(String value)  {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
		public boolean exists() {
			return (owner.getAttribute(info) != null);
		}
		public void remove() {
			owner.removeAttribute(info);
		}

		public Attribute getInfo() {
			return (new Attribute(info));
		}

	}
	public MemberAttribute_DefaultValue DefaultValue;
	public static class MemberAttribute_DefaultValue 
	{

		public MemberAttribute_DefaultValue(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		private TypeBase owner;
		private MemberInfo info;

	
		public String getValue()  {
			// Read as a plain string like Name; nothing here applies this value or checks it
			// against the PossibleValue children.
			return (String)XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
		public void setValue(String value)  {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
		public boolean exists() {
			return (owner.getAttribute(info) != null);
		}
		public void remove() {
			owner.removeAttribute(info);
		}

		public Attribute getInfo() {
			return (new Attribute(info));
		}

	}
	public MemberElement_PossibleValue PossibleValue;
	/**
	 * Gives access to the PossibleValue children; exists is derived from count, so it is true only
	 * when at least one child is present.
	 */
	public static class MemberElement_PossibleValue 
	{

		public MemberElement_PossibleValue(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
		protected TypeBase owner;
		protected MemberInfo info;

		public stringType at(int index)  {
			return (new stringType(owner.getElementAt(info, index)));
		}
		public stringType first()  {
			return (new stringType(owner.getElementFirst(info)));
		}
		public stringType last()  {
			return (new stringType(owner.getElementLast(info)));
		}

		public stringType append() {
			// Adds a new child through owner.createElement and returns its wrapper so the caller
			// can set its content.
			return (new stringType(owner.createElement(info)));
		}
		public boolean exists() {
			return (count() > 0);
		}
		public int count() {
			return owner.countElement(info);
		}
		public void remove() {
			owner.removeElement(info);
		}

		public void removeAt(int index) {
			owner.removeElementAt(info, index);
		}

		public Iterator iterator() {
			return (new MemberElement_PossibleValue_Iterator(this));
		}

		public static class MemberElement_PossibleValue_Iterator implements Iterator {

			private Node nextNode;

			private MemberElement_PossibleValue member;

			public MemberElement_PossibleValue_Iterator(MemberElement_PossibleValue member) {
				this.member = member;
				// The walk starts at the node getElementFirst returns and advances by
				// getNextSibling, with filtering done in hasNext.
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext() {
				// Skips siblings that do not belong to this member; for children PossibleValue, a
				// text node, PossibleValue, it yields two items.
				while (nextNode != null) {
					if (TypeBase.memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}

				return false;
			}

			public Object next() {
				// Assumes hasNext placed nextNode on a matching child; on a null nextNode,
				// getNextSibling throws NullPointerException.
				stringType item = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return item;
			}

			public void remove() {
			}

		}

		public Element getInfo() {
			return (new Element(info));
		}

	}

}
