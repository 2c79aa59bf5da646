// Stand-in for the Altova XMLSpy data-binding runtime (com.altova.xml.XmlTreeOperations):
// static DOM helpers that read and write a member's value. A member with an empty local name
// stands for the node's own text content; any other member is an attribute.
package com.altova.xml;

import com.altova.typeinfo.MemberInfo;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTreeOperations {

	static String namespace(MemberInfo member) {
		String uri = member.getNamespaceURI();
		return uri == null || uri.isEmpty() ? null : uri;
	}

	/** Parses a file into a namespace-aware DOM, as the generated document classes load it. */
	public static Document loadDocument(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new File(fileName));
	}

	public static Node findAttribute(Node node, MemberInfo member) {
		if (!(node instanceof Element)) {
			return null;
		}
		return ((Element) node).getAttributeNodeNS(namespace(member), member.getLocalName());
	}

	/** The text of an attribute or element; null when the node is absent. */
	public static String castToString(Node node, MemberInfo member) {
		return node == null ? null : node.getTextContent();
	}

	public static int castToInt(Node node, MemberInfo member) {
		return Integer.parseInt(castToString(node, member).trim());
	}

	public static double castToDouble(Node node, MemberInfo member) {
		String value = castToString(node, member).trim();
		return Double.parseDouble(value.replace("INF", "Infinity"));
	}

	public static boolean castToBool(Node node, MemberInfo member) {
		String value = castToString(node, member).trim();
		return value.equals("true") || value.equals("1");
	}

	public static void setValue(Node node, MemberInfo member, String value) {
		if (member.getLocalName().isEmpty()) {
			node.setTextContent(value);
		} else {
			((Element) node).setAttributeNS(namespace(member), member.getLocalName(), value);
		}
	}

	public static void setValue(Node node, MemberInfo member, int value) {
		setValue(node, member, Integer.toString(value));
	}

	public static void setValue(Node node, MemberInfo member, double value) {
		setValue(node, member, Double.toString(value).replace("Infinity", "INF"));
	}

	public static void setValue(Node node, MemberInfo member, boolean value) {
		setValue(node, member, Boolean.toString(value));
	}

	/** Sets a QName-valued attribute (such as xsi:type), declaring a prefix for the value's namespace if needed. */
	public static void setAttribute(Node node, String namespaceURI, String qualifiedName, String valueNamespaceURI, String value) {
		Element element = (Element) node;
		String prefix = element.lookupPrefix(valueNamespaceURI);
		if (prefix == null) {
			prefix = "xs";
			element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, valueNamespaceURI);
		}
		element.setAttributeNS(namespaceURI, qualifiedName, prefix + ":" + value);
	}
}
