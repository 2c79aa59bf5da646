/*
 * Typed view over one element with numeric Min and Max attributes. Each accessor converts between
 * the attribute text and a double on every call, working through this wrapper's node and its own
 * binder member entry. No value is cached, and the two bounds are not checked against each other.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class VoltageType extends TypeBase
{

	public static ComplexType getStaticInfo()
	{
		// Returns a new ComplexType for this type's binder entry on each call.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[10]);
	}

	public VoltageType(Node init)
	{
		super(init);
		// Runs after super(init) so the accessors' owner already holds its node.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Min = new MemberAttribute_Min(this, Mcu_TypeInfo.binder.getMembers()[72]);
		Max = new MemberAttribute_Max(this, Mcu_TypeInfo.binder.getMembers()[73]);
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
			// Reads the attribute afresh and converts its text with castToDouble, so callers
			// always see the node's current value as a double.
			return (double)XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
		public void setValue(double value)  {
			// Hands the double to XmlTreeOperations.setValue, which writes it back onto the
			// owner's node.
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
