/*
 * Wraps one DOM element of the Mcu schema as a typed view with four string attributes and two
 * repeated child elements, Signal and Condition. The constructor hands the node to TypeBase and
 * then builds one accessor object per member. Each accessor holds this wrapper as its owner and a
 * fixed entry of the shared Mcu_TypeInfo.binder member table. Every read and write goes back
 * through the owner at call time, so no accessor caches XML data. The child accessors return fresh
 * SignalType or ConditionType wrappers over the nodes they find.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

public class PinType extends TypeBase
{

	/**
	 * Builds a new ComplexType over this type's binder entry on every call, so callers get a fresh
	 * descriptor rather than a shared instance.
	 */
	public static ComplexType getStaticInfo()
	{
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[8]);
	}

	public PinType(Node init)
	{
		super(init);
		// Runs after super(init) so every accessor references a wrapper whose node is already set;
		// until it returns, all six member fields are null.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Each accessor is tied to one binder member entry, and these positions must match the
		// binder's member table or an accessor would read or write another member's XML.
		Position = new MemberAttribute_Position(this, Mcu_TypeInfo.binder.getMembers()[64]);
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[65]);
		Variant = new MemberAttribute_Variant(this, Mcu_TypeInfo.binder.getMembers()[66]);
		Type = new MemberAttribute_Type(this, Mcu_TypeInfo.binder.getMembers()[67]);
		Signal = new MemberElement_Signal(this, Mcu_TypeInfo.binder.getMembers()[68]);
		Condition = new MemberElement_Condition(this, Mcu_TypeInfo.binder.getMembers()[69]);
	}

	public MemberAttribute_Position Position;
	public static class MemberAttribute_Position 
	{

		public MemberAttribute_Position(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		private TypeBase owner;
		private MemberInfo info;

	
		public String getValue()  {
			// Looks the attribute up on the owner's node on every call instead of caching it, so
			// values written by setValue or by other code on the same node are seen at once.
			return (String)XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
		public void setValue(String value)  {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
		public boolean exists() {
			// Presence test only: true when owner.getAttribute returns a non-null result for this
			// member.
			return (owner.getAttribute(info) != null);
		}
		public void remove() {
			owner.removeAttribute(info);
		}

		public Attribute getInfo() {
			return (new Attribute(info));
		}

	}
	public MemberAttribute_Name Name;
	/**
	 * Same lookup-and-convert pattern as Position, bound to its own binder entry; Variant and Type
	 * below follow it too.
	 */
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
	public MemberAttribute_Variant Variant;
	public static class MemberAttribute_Variant 
	{

		public MemberAttribute_Variant(TypeBase owner, MemberInfo info) {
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
	public MemberAttribute_Type Type;
	public static class MemberAttribute_Type 
	{

		public MemberAttribute_Type(TypeBase owner, MemberInfo info) {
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
	public MemberElement_Signal Signal;
	/**
	 * Handles the repeated Signal children through the owner; each at, first, last or append
	 * result is a new SignalType over the found node, so two calls for the same child give two
	 * distinct wrappers.
	 */
	public static class MemberElement_Signal 
	{

		public MemberElement_Signal(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
		protected TypeBase owner;
		protected MemberInfo info;

		public SignalType at(int index)  {
			return (new SignalType(owner.getElementAt(info, index)));
		}
		public SignalType first()  {
			return (new SignalType(owner.getElementFirst(info)));
		}
		public SignalType last()  {
			return (new SignalType(owner.getElementLast(info)));
		}

		public SignalType append() {
			// Creates the child through owner.createElement and returns a wrapper over the new
			// node so the caller can fill in its attributes.
			return (new SignalType(owner.createElement(info)));
		}
		public boolean exists() {
			// Derived from count, so it is true only when at least one Signal child is present.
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
			return (new MemberElement_Signal_Iterator(this));
		}

		/**
		 * Walks the owner's children lazily, reading the live DOM one sibling at a time rather
		 * than taking a snapshot.
		 */
		public static class MemberElement_Signal_Iterator implements Iterator {

			private Node nextNode;

			private MemberElement_Signal member;

			public MemberElement_Signal_Iterator(MemberElement_Signal member) {
				this.member = member;
				// Starts at the node getElementFirst returns; later positions are reached only by
				// getNextSibling.
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext() {
				// Skips siblings that are not this member until one matches; with children Signal,
				// Condition, Signal, the hasNext call after the first next passes over Condition
				// and stops on the second Signal.
				while (nextNode != null) {
					if (TypeBase.memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}

				return false;
			}

			public Object next() {
				// Wraps nextNode without checking it, so hasNext must be called first to move
				// nextNode onto a matching child; if nextNode is null, getNextSibling throws
				// NullPointerException.
				SignalType item = new SignalType(nextNode);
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
	public MemberElement_Condition Condition;
	/**
	 * Same structure as the Signal accessor, yielding ConditionType wrappers over the Condition
	 * children.
	 */
	public static class MemberElement_Condition 
	{

		public MemberElement_Condition(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
		protected TypeBase owner;
		protected MemberInfo info;

		public ConditionType at(int index)  {
			return (new ConditionType(owner.getElementAt(info, index)));
		}
		public ConditionType first()  {
			return (new ConditionType(owner.getElementFirst(info)));
		}
		public ConditionType last()  {
			return (new ConditionType(owner.getElementLast(info)));
		}

		public ConditionType append() {
			return (new ConditionType(owner.createElement(info)));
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
			return (new MemberElement_Condition_Iterator(this));
		}

		public static class MemberElement_Condition_Iterator implements Iterator {

			private Node nextNode;

			private MemberElement_Condition member;

			public MemberElement_Condition_Iterator(MemberElement_Condition member) {
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext() {
				while (nextNode != null) {
					if (TypeBase.memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}

				return false;
			}

			public Object next() {
				// Relies on hasNext having placed nextNode on a Condition child, exactly as the
				// Signal iterator does.
				ConditionType item = new ConditionType(nextNode);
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
