package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.ctxdoc.CtxInformationTypeEnum;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reader of the contextual-help database: XML files queried by XPath. A subclass chooses the file
 * (filePath) and the expressions from the context it is given.
 */
public abstract class CtxDocDbReader {
	private static final Logger LOG = Logger.getLogger(CtxDocDbReader.class.getName());

	/** XML file read for the current context; empty when the context has none. */
	protected String filePath = "";

	/**
	 * Sets the context of the next queries.
	 * @param dbReaderContext values of the context, in the order the subclass reads them
	 */
	public abstract void setDbReaderContext(List<?> dbReaderContext);

	/** @return the XPath expression of the information in the current context */
	public abstract String buildExpression(CtxInformationTypeEnum ctxInformationType);

	/** @return the XPath expression of the information for the default reference */
	public abstract String buildExpressionDefault(CtxInformationTypeEnum ctxInformationType);

	/** @return the links as HTML */
	public abstract String getLinksString(NodeList links);

	/** @return whether the link's filter accepts the current context */
	public abstract boolean isFilterSucceed(Element node);

	/**
	 * @return the information as text (links as HTML); "" when the database has none
	 */
	public String getCtxInformation(CtxInformationTypeEnum ctxInformationType) {
		// Links go to getLinksString even when nodes is null.
		NodeList nodes = getCtxInformationList(ctxInformationType);
		if (ctxInformationType == CtxInformationTypeEnum.CTX_INFO_LINK) {
			return getLinksString(nodes);
		}
		StringBuilder text = new StringBuilder();
		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				// Each node's text is trimmed and joined with no separator.
				text.append(nodes.item(i).getTextContent().trim());
			}
		}
		return text.toString();
	}

	/**
	 * Reads the nodes of the information for the current reference, or for the default reference
	 * when the current one has none.
	 * @return the nodes, or null when the file is missing or unreadable
	 */
	public NodeList getCtxInformationList(CtxInformationTypeEnum ctxInformationType) {
		// An empty filePath names no file, so the result is null.
		File file = new File(filePath);
		if (!file.isFile()) {
			LOG.debug("no contextual help file " + filePath);
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The file is parsed again on every call; nothing is cached.
			Document doc = factory.newDocumentBuilder().parse(file);
			XPathFactory xpf = XPathFactory.newInstance();
			NodeList nodes = (NodeList) xpf.newXPath().evaluate(buildExpression(ctxInformationType), doc, XPathConstants.NODESET);
			// The default reference is tried only when the current one finds nothing. It may find
			// nothing too, giving an empty list.
			if (nodes.getLength() == 0) {
				nodes = (NodeList) xpf.newXPath().evaluate(buildExpressionDefault(ctxInformationType), doc, XPathConstants.NODESET);
			}
			return nodes;
		} catch (XPathExpressionException e) {
			LOG.error("wrong expression for " + filePath, e);
		} catch (Exception e) {
			LOG.error("cannot read " + filePath, e);
		}
		return null;
	}

	/**
	 * @return the attributes of the element that are given in names and present
	 */
	public HashMap<String, String> getAttributes(String[] names, Element node) {
		HashMap<String, String> attributes = new HashMap<>();
		for (String name : names) {
			// Absent attributes are left out, since getAttribute would give "" for them.
			if (node.hasAttribute(name)) {
				attributes.put(name, node.getAttribute(name));
			}
		}
		return attributes;
	}

	/**
	 * @return whether the whole text matches the regular expression, ignoring case
	 */
	public boolean isRegexFound(String text, String regex) {
		try {
			// matches() needs the whole text. Example: "stm32f4" does not accept "STM32F407",
			// while "stm32f4.*" does. The pattern is compiled on each call, and a bad one is
			// logged and gives false.
			return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).matches();
		} catch (PatternSyntaxException e) {
			LOG.error("wrong filter " + regex, e);
			return false;
		}
	}
}
