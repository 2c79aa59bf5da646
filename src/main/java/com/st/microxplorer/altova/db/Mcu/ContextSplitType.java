package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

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
public class ContextSplitType extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		// Index 6 is this type's entry in the Mcu_TypeInfo binder table.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[6]);
	}

	public ContextSplitType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Member 56 is the Name attribute and 57 the ContextIP child elements.
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[56]);
		ContextIP = new MemberElement_ContextIP(this,
				Mcu_TypeInfo.binder.getMembers()[57]);
	}

	// Attribute Name
	public MemberAttribute_Name Name;

	// Element ContextIP
	public MemberElement_ContextIP ContextIP;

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

	public static class MemberElement_ContextIP
	{
		public static class MemberElement_ContextIP_Iterator implements Iterator
		{

			private Node nextNode;
			private MemberElement_ContextIP member;

			public MemberElement_ContextIP_Iterator(MemberElement_ContextIP el)
			{
				member = el;
				nextNode = member.owner.getElementFirst(member.info);
			}

			@Override
			public boolean hasNext()
			{
				// Skips sibling nodes such as text or other elements until one matches the member,
				// so next() is only valid after hasNext() returned true.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
					{
						return true;
					}
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			@Override
			public Object next()
			{
				// Wraps the current node without checking it, so calling next() without hasNext()
				// may wrap a non-matching node or a null node.
				ContextIPType nx = new ContextIPType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			/**
			 * Does nothing; removal while iterating is not supported, so use removeAt or remove on
			 * the member instead.
			 */
			@Override
			public void remove()
			{
			}

		}

		protected TypeBase owner;
		protected MemberInfo info;

		public MemberElement_ContextIP(TypeBase o, MemberInfo i)
		{
			owner = o;
			info = i;
		}

		// Access an (zero-based) element from the XML file
		public ContextIPType at(int index)
		{
			// Wraps whatever getElementAt returns for this index; an out-of-range index is handled
			// by that library call.
			return new ContextIPType(owner.getElementAt(info, index));
		}

		// Access the first element in the XML file
		public ContextIPType first()
		{
			return new ContextIPType(owner.getElementFirst(info));
		}

		// Access the last element in the XML file
		public ContextIPType last()
		{
			return new ContextIPType(owner.getElementLast(info));
		}

		// Add a new element at the end of the XML file
		public ContextIPType append()
		{
			// Creates a new child element for this member on the owner and returns it wrapped.
			return new ContextIPType(owner.createElement(info));
		}

		// Returns whether at least one instance of the element exists
		public boolean exists()
		{
			return count() > 0;
		}

		// Returns the number of instances of the element
		public int count()
		{
			return owner.countElement(info);
		}

		// Remove the element
		public void remove()
		{
			owner.removeElement(info);
		}

		// remove the element at the (zero-based) index
		public void removeAt(int index)
		{
			owner.removeElementAt(info, index);
		}

		// Returns the Element Iterator
		public Iterator iterator()
		{
			return new MemberElement_ContextIP_Iterator(this);
		}

		// get the element's meta-info
		public Element getInfo()
		{
			return new Element(info);
		}
	}

}
