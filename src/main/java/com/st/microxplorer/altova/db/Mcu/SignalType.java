/*
 * Typed view over one Signal element with two string attributes. The constructor passes the node
 * to TypeBase and then creates both accessors. Each reads and writes through this wrapper's node
 * with its own binder member entry, and no attribute value is cached.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class SignalType extends TypeBase
{

	public static ComplexType getStaticInfo()
	{
		// Returns a new ComplexType for this type's binder entry on every call.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[9]);
	}

	public SignalType(Node init)
	{
		super(init);
		// Runs after super(init) so the accessors' owner already holds the node.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[70]);
		IOModes = new MemberAttribute_IOModes(this, Mcu_TypeInfo.binder.getMembers()[71]);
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
			// Looks up and converts the attribute on every call, so changes made elsewhere to the
			// same node are seen.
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
	public MemberAttribute_IOModes IOModes;
	public static class MemberAttribute_IOModes 
	{

		public MemberAttribute_IOModes(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		private TypeBase owner;
		private MemberInfo info;

	
		public String getValue()  {
			// Same lookup-and-convert path as Name, bound to a different binder member entry.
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

}
