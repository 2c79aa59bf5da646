// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.TypeBase): the base of
// every generated type class. It wraps one DOM node and finds, counts, adds and removes the
// attributes and child elements that a MemberInfo names.
package com.altova.xml;

import com.altova.typeinfo.MemberInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TypeBase {
	protected Node node;

	public TypeBase(Node init) {
		node = init;
	}

	public Node getNode() {
		return node;
	}

	public Node getAttribute(MemberInfo member) {
		return XmlTreeOperations.findAttribute(node, member);
	}

	public void removeAttribute(MemberInfo member) {
		((Element) node).removeAttributeNS(XmlTreeOperations.namespace(member), member.getLocalName());
	}

	/** The index-th child element that matches the member, or null. */
	public Node getElementAt(MemberInfo member, int index) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (memberEqualsNode(member, child) && index-- == 0) {
				return child;
			}
		}
		return null;
	}

	public Node getElementFirst(MemberInfo member) {
		return getElementAt(member, 0);
	}

	public Node getElementLast(MemberInfo member) {
		for (Node child = node.getLastChild(); child != null; child = child.getPreviousSibling()) {
			if (memberEqualsNode(member, child)) {
				return child;
			}
		}
		return null;
	}

	/** Appends a new child element for the member, with the prefix already bound to its namespace. */
	public Node createElement(MemberInfo member) {
		String uri = XmlTreeOperations.namespace(member);
		Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
		String prefix = uri == null ? null : node.lookupPrefix(uri);
		String name = prefix == null ? member.getLocalName() : prefix + ":" + member.getLocalName();
		return node.appendChild(doc.createElementNS(uri, name));
	}

	public int countElement(MemberInfo member) {
		int count = 0;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (memberEqualsNode(member, child)) {
				count++;
			}
		}
		return count;
	}

	/** Removes every child element that matches the member. */
	public void removeElement(MemberInfo member) {
		for (Node child = getElementFirst(member); child != null; child = getElementFirst(member)) {
			node.removeChild(child);
		}
	}

	public void removeElementAt(MemberInfo member, int index) {
		Node child = getElementAt(member, index);
		if (child != null) {
			node.removeChild(child);
		}
	}

	/** True when the node is an element with the member's namespace and local name. */
	public static boolean memberEqualsNode(MemberInfo member, Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}
		String uri = node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
		String name = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
		return uri.equals(member.getNamespaceURI()) && name.equals(member.getLocalName());
	}
}
