package com.st.microxplorer.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class read the XML file containing the classification of the hardware
 * modes. This classification will be published in the peripheral list of the
 * MCU.
 *
 */
public class McuAttributeClassification {

    /**
     * Used as the ranking for the Other category and for unclassified items, so they sort last.
     */
    public static final int UNKNOWN_RANKING_ORDER = Integer.MAX_VALUE;
    public static final String OTHER_CATEGORY = "Other";

    private final HashMap<String, McuCategoryItem> categoryMap;
    private final List<McuAttributeItem> attribute = new ArrayList<>();
    private final McuCategoryItem otherCategory;
    private String version;

    private Document document = null;

    private static final Logger LOG = Logger.getLogger(McuAttributeClassification.class.getName());

    /**
     * Construct the object and load the classification XML.
     *
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public McuAttributeClassification() throws ParserConfigurationException, SAXException, IOException {
        categoryMap = new HashMap<>();
        otherCategory = new McuCategoryItem(OTHER_CATEGORY, OTHER_CATEGORY, UNKNOWN_RANKING_ORDER);

        openDbForParsing();
        if (document == null) {
            LOG.error("Unable to open classification database.");
            return;
        }

        setVersion();
        if (LOG.isTraceEnabled()) {
            LOG.trace("Classification DB version: " + version);
        }
        setCategoryList();
        setAttributeList();
    }

    /**
     * Get the list of all categories present in the classification file
     *
     * @return list of McuCategorieItem
     */
    public List listCategories() {
        // Categories are sorted by ranking, and Other is always appended last, outside the sort.
        List<McuCategoryItem> category = new ArrayList<>(categoryMap.values());
        Collections.sort(category, new McuCategoryItemComparator());
        category.add(otherCategory);
        if (LOG.isTraceEnabled()) {
            LOG.trace("categories returned: " + category.toString());
        }
        return category;
    }

    /**
     * Get the classification for the desired item.
     *
     * @param modIpName Desired item.
     * @param ipInstance Instance of the IP
     * @return the McuAttributeItem contening the suffix. If not founded in xml
     * classification, will return a McuAttributeItem conatening "" in the
     * suffix attribute.
     */
    public McuAttributeItem classificationByModeIp(String modIpName, int ipInstance) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("classification asked for item: " + modIpName + " and instance: " + ipInstance);
        }
        boolean itemFound = false;
        // Returns the shared item stored in the list, or a copy carrying the instance suffix
        // when an algo applies.
        McuAttributeItem mcuAttr = new McuAttributeItem(modIpName, modIpName, "", Integer.MAX_VALUE, otherCategory, "");
        for (McuAttributeItem item : attribute) {
            if (item.getName().equals(modIpName)) {
                itemFound = true;
                mcuAttr = item;
                break;
            }
        }

        if (itemFound && !mcuAttr.getAlgo().isEmpty()) {
            mcuAttr = new McuAttributeItem(mcuAttr.getLabel(), mcuAttr.getName(), applyAlgo(mcuAttr.getAlgo(), ipInstance),
                    mcuAttr.getRankingOrder(), mcuAttr.getCategory(), mcuAttr.getAlgo());
        }

        return mcuAttr;
    }

    /**
     * Only these two exact algo strings, including the double space in the first, produce a
     * suffix. Any other string logs an error and returns "".
     */
    private String applyAlgo(String algo, int ipInstance) {
        // Only these hard coded rules are supported, selecting the suffix from the instance number
        if ("if instance  5, then \"32 bit\" else \"16 bit\"".equals(algo)) {
            if (ipInstance == 5) {
                return "32 bit";
            } else {
                return "16 bit";
            }
        } else if ("if instance 2 || 5, then \"32 bit\" else \"16 bit\"".equals(algo)) {
            if (ipInstance == 2 || ipInstance == 5) {
                return "32 bit";
            } else {
                return "16 bit";
            }
        } else {
            LOG.error("Algo not supported!");
        }
        return "";
    }

    /**
     * Get the whole McuAttributeItem and not only the suffix
     *
     * @param name Desired item
     * @return the McuAttributeItem contening the suffix. If not found in XML
     * classification, will return a McuAttributeItem containing "" in the
     * suffix attribute.
     */
    public McuAttributeItem classificationByName(String name) {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Classification asked for item: " + name);
        }
        for (McuAttributeItem item : attribute) {
            if (item.getName().equals(name)) {
                return item;
            }
        }

        return new McuAttributeItem(name, name, "", Integer.MAX_VALUE, otherCategory, "");
    }

    /**
     * Return the version of the DB.
     *
     * @return version of the DB
     */
    public String getVersion() {
        return version;
    }

    /**
     * Open the XML and create a Dom object ready to parse.
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    private void openDbForParsing() throws ParserConfigurationException, SAXException, IOException {
        try {
            InputStream stream = getClass().getClassLoader().getResourceAsStream("classification/classification.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            DocumentBuilder db = dbf.newDocumentBuilder();

            document = db.parse(stream);
        } catch (SAXException ex) {
            throw new SAXException("SAXException because of invalid XML", ex);
        } catch (IOException ex) {
            throw new IOException("IOException on read-from-memory", ex);
        }
    }

    /**
     * Create the category list.
     */
    private void setCategoryList() {
        NodeList nodeList;

        nodeList = document.getElementsByTagName("category");
        int size = nodeList.getLength();

        for (int x = 0; x < size; x++) {
            // Assumes each category has name, label and an integer ranking. A missing attribute
            // throws NullPointerException, and a non-numeric ranking throws NumberFormatException.
            String name = nodeList.item(x).getAttributes().getNamedItem("name").getNodeValue();

            McuCategoryItem cat = new McuCategoryItem(
                    name,
                    nodeList.item(x).getAttributes().getNamedItem("label").getNodeValue(),
                    Integer.parseInt(nodeList.item(x).getAttributes().getNamedItem("ranking").getNodeValue())
            );
            categoryMap.put(name, cat);
        }
    }

    /**
     * Create the attribute list.
     */
    private void setAttributeList() {
        NodeList nodeList;

        nodeList = document.getElementsByTagName("attribute");
        int size = nodeList.getLength();

        for (int x = 0; x < size; x++) {
            // The category comes from the parent element's name. An unknown name leaves the item's
            // category null.
            String catName = nodeList.item(x).getParentNode().getAttributes().getNamedItem("name").getNodeValue();

            // The constructor order is label and then name. Every attribute must have label, name,
            // suffix, ranking and rule.
            McuAttributeItem attr = new McuAttributeItem(
                    nodeList.item(x).getAttributes().getNamedItem("label").getNodeValue(),
                    nodeList.item(x).getAttributes().getNamedItem("name").getNodeValue(),
                    nodeList.item(x).getAttributes().getNamedItem("suffix").getNodeValue(),
                    Integer.parseInt(nodeList.item(x).getAttributes().getNamedItem("ranking").getNodeValue()),
                    categoryMap.get(catName), //get the category in the HashMap with the name specified
                    nodeList.item(x).getAttributes().getNamedItem("rule").getNodeValue()
            );
            attribute.add(attr);
        }
    }

    /**
     * Read the DB version.
     */
    private void setVersion() {
        NodeList nodeList;

        nodeList = document.getElementsByTagName("version");
        if (nodeList != null && nodeList.getLength() > 0) {
            // Only the first version element is read. The version stays null if there is none.
            version = nodeList.item(0).getTextContent();
        }
    }

    public class McuAttributeItem {

        private final String label;
        private final String name;
        private String suffix;
        private final int rankingOrder;
        private final McuCategoryItem category;
        private final String algo;

        protected McuAttributeItem(String label, String name, String suffix, int rankingOrder, McuCategoryItem category, String algo) {
            this.label = label;
            this.name = name;
            this.rankingOrder = rankingOrder;
            this.suffix = suffix;
            this.category = category;
            this.algo = algo;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getSuffix() {
            return suffix;
        }

        public int getRankingOrder() {
            return rankingOrder;
        }

        public McuCategoryItem getCategory() {
            return category;
        }

        public String getAlgo() {
            return algo;
        }
    }

    public class McuCategoryItem {

        private final String name;
        private final String label;
        private final int rankingOrder;

        protected McuCategoryItem(String name, String label, int rankingOrder) {
            this.name = name;
            this.label = label;
            this.rankingOrder = rankingOrder;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public int getRankingOrder() {
            return rankingOrder;
        }
    }

    static class McuCategoryItemComparator implements Comparator<McuCategoryItem> {

        @Override
        public int compare(McuCategoryItem o1, McuCategoryItem o2) {
            int r1 = o1.getRankingOrder();
            int r2 = o2.getRankingOrder();

            if (r1 > r2) {
                return 1;
            }

            if (r1 == r2) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
