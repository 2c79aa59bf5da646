package com.st.microxplorer.mcufinder.db.crossselector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <b>Concrete</b> database for MCU core replacement.
 * 
 * @see McuCoreReplacementDb
 */
public final class McuCoreReplacementDbXml extends McuCoreReplacementDb {

	/**
	 * Class logger.
	 */
	private static final Logger LOG = Logger.getLogger(McuCoreReplacementDbXml.class.getName());

	/**
	 * Path for the MCU core replacement XML file.
	 */
	private static final String MCU_CORE_REPLACEMENT_XML = "com/st/microxplorer/mcufinder/db/crossselector/mcu_core_replacement.xml"; //$NON-NLS-1$

	/**
	 * Path for the MCU core replacement XML schema definition file.
	 */
	private static final String MCU_CORE_REPLACEMENT_XSD = "com/st/microxplorer/mcufinder/db/crossselector/mcu_core_replacement.xsd"; //$NON-NLS-1$

	/**
	 * The database version.
	 */
	private String version = null;

	/**
	 * Factory API that enables applications to obtain a parser that produces DOM object trees from XML documents.
	 */
	private DocumentBuilderFactory factory = null;

	/**
	 * The XML document containing the MCU core replacement rules. Not very usable as-is.
	 */
	private Document xmlDoc = null;

	/**
	 * The XML document root.
	 */
	private Element root = null;

	/**
	 * Provides access to the XPath evaluation environment and expressions.
	 */
	private XPath xPath = null;

	/**
	 * The actual replacement rules. Easy to use.
	 */
	private Map<String, Set<String>> replacementRules = null;

	/**
	 * Builds a <b>concrete</b> database for MCU core replacement from an XML file.<br>
	 * A preliminary validation step is performed against the XML schema.
	 * 
	 * @throws ParserConfigurationException
	 *         in case of configuration error.
	 * @throws SAXException
	 *         in case of parsing error.
	 * @throws IOException
	 *         in case of IO error.
	 * @throws XPathExpressionException
	 *         in case of expression error.
	 */
	public McuCoreReplacementDbXml()
		throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {

		// The factory is kept as a field but only used once here, to build the parser after schema
		// validation succeeds.
		factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

		ClassLoader cl = getClass().getClassLoader();

		// The schema resource stream is opened before validation so that a missing XSD surfaces as
		// a schema error inside the try below.
		Source schemaFile = new StreamSource(cl.getResourceAsStream(MCU_CORE_REPLACEMENT_XSD));
		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		try {
			// This stream is consumed by validation; the DOM parse later opens a fresh stream
			// because a validated stream cannot be rewound.
			InputStream xmlStream = cl.getResourceAsStream(MCU_CORE_REPLACEMENT_XML);
			Source xmlFileSource = new StreamSource(xmlStream);
			Schema schema = schemaFactory.newSchema(schemaFile);
			Validator validator = schema.newValidator();
			// Empty strings forbid the validator from fetching any external DTD or schema, so
			// validation relies only on the bundled XSD.
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); //$NON-NLS-1$
			validator.validate(xmlFileSource);
		}
		catch (SAXException ex) {
			String errorMsg = "Can't validate XML: " + MCU_CORE_REPLACEMENT_XML + "\r\nversus XSD: " //$NON-NLS-1$ //$NON-NLS-2$
				+ MCU_CORE_REPLACEMENT_XSD;
			LOG.error(errorMsg, ex);
			// The exception is rethrown with both resource paths so the caller sees which pair
			// failed, with the original as cause.
			throw new SAXException(errorMsg, ex);
		}
		catch (IOException ex) {
			String errorMsg = "IO exception while trying to validate XML: " + MCU_CORE_REPLACEMENT_XML //$NON-NLS-1$
			+ "\r\nversus XSD: " //$NON-NLS-1$
			+ MCU_CORE_REPLACEMENT_XSD;
			LOG.error(errorMsg, ex);
			throw new IOException(errorMsg, ex);
		}

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();

			// A second stream is required here; the one passed to the validator was already read
			// to the end.
			InputStream xmlStream = cl.getResourceAsStream(MCU_CORE_REPLACEMENT_XML);
			xmlDoc = builder.parse(xmlStream);

			root = xmlDoc.getDocumentElement();

			XPathFactory xpf = XPathFactory.newInstance();
			xPath = xpf.newXPath();
			// Only the first version element is read; if none exists, node is null and
			// getTextContent throws a NullPointerException, not one of the declared checked
			// exceptions.
			String expression = "/mcu_core_replacement/version[1]"; //$NON-NLS-1$
			Node node = (Node) xPath.evaluate(expression, root, XPathConstants.NODE);
			version = node.getTextContent();
		}
		catch (ParserConfigurationException | SAXException | IOException | XPathExpressionException e) {
			LOG.error(String.format("Error while parsing file: " + MCU_CORE_REPLACEMENT_XML, e));
			throw e;
		}
	}

	public String getVersion() {
		return version;
	}

	@Override
	public Map<String, Set<String>> extractReplacementRules() {
		// Rules are built once and cached; later calls return the same map instance, so callers
		// share any change they make to it.
		if (replacementRules != null) {
			return replacementRules;
		}

		replacementRules = new HashMap<>();

		try {
			String expression = "/mcu_core_replacement/replacements/oldCoreType"; //$NON-NLS-1$
			XPathExpression expr = xPath.compile(expression);
			NodeList oldCoreTypeNodes = (NodeList) expr.evaluate(xmlDoc, XPathConstants.NODESET);
			int nbOldCoreTypes = oldCoreTypeNodes.getLength();

			// Relative expression, compiled once and evaluated against each oldCoreType element to
			// get its direct newCoreType children.
			expr = xPath.compile("newCoreType"); //$NON-NLS-1$

			for (int i = 0; i < nbOldCoreTypes; i++) {
				Element oldCoreTypeNode = (Element) oldCoreTypeNodes.item(i);
				// A missing name attribute yields an empty string, so such entries all map under
				// the key "".
				String oldCoreTypeName = oldCoreTypeNode.getAttribute("name"); //$NON-NLS-1$

				Set<String> newCoreTypeNames = new HashSet<>();

				NodeList newCoreTypeNodes = (NodeList) expr.evaluate(oldCoreTypeNode, XPathConstants.NODESET);
				int nbNewCoreTypes = newCoreTypeNodes.getLength();

				for (int j = 0; j < nbNewCoreTypes; j++) {
					Element parametricNd = (Element) newCoreTypeNodes.item(j);

					String newCoreTypeName = parametricNd.getAttribute("name"); //$NON-NLS-1$
					// Duplicate newCoreType names collapse into one entry because the target is a
					// set.
					newCoreTypeNames.add(newCoreTypeName);
				}

				// If two oldCoreType elements share a name, the later one replaces the earlier set
				// rather than merging with it.
				replacementRules.put(oldCoreTypeName, newCoreTypeNames);
			}

			return replacementRules;
		}
		catch (XPathExpressionException e) {
			LOG.error(String.format("Error while parsing file: " + MCU_CORE_REPLACEMENT_XML, e)); //$NON-NLS-1$
		}

		// On an XPath failure the cache field keeps the empty map, so the next call returns that
		// empty map instead of null.
		return null;
	}
}
