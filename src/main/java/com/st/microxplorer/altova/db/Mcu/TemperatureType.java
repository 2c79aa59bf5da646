/*
 * Typed view over one element with Min and Max numeric attributes. Both accessors convert between
 * the attribute text and double on each call, through this wrapper's node and their own binder
 * member entries. No value is cached, and nothing here compares Min with Max.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class TemperatureType extends TypeBase
{

	public static ComplexType getStaticInfo()
	{
		// Returns a fresh ComplexType over this type's binder entry on every call.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[12]);
	}

	public TemperatureType(Node init)
	{
		super(init);
		// Must follow super(init); until it returns, Min and Max are null.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Min = new MemberAttribute_Min(this, Mcu_TypeInfo.binder.getMembers()[76]);
		Max = new MemberAttribute_Max(this, Mcu_TypeInfo.binder.getMembers()[77]);
	}

	public MemberAttribute_Min Min;
	public static class MemberAttribute_Min 
	{

		public MemberAttribute_Min(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		private TypeBase owner;
		private MemberInfo info;

	
		public double getValue()  {
			// castToDouble turns the attribute's text into a double each time it is read, so the
			// XML keeps text while callers see a number.
			return (double)XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
		public void setValue(double value)  {
			// Passes the double to XmlTreeOperations.setValue, which writes it onto the owner's
			// node.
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
	public MemberAttribute_Max Max;
	public static class MemberAttribute_Max 
	{

		public MemberAttribute_Max(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		private TypeBase owner;
		private MemberInfo info;

	
		public double getValue()  {
			return (double)XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
		public void setValue(double value)  {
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

}
