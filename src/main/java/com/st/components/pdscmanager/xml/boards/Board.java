package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages the "board" node of XML Pack Description file (*.pdsc). The vendor and name
 * attributes are required. The element is kept as a detached copy, so addNode writes back all that
 * was read; its image, book, mountedDevice and feature children are also read into objects, and
 * the non-compliant ones are dropped.
 */
public class Board implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;
    private Image m_clImage = null;
    private List<BoardBook> bookList = new ArrayList<>();
    private List<BoardDevice> mountedDeviceList = new ArrayList<>();
    private List<BoardFeature> featureList = new ArrayList<>();

    /**
     * The "image" node of a board: paths of its small and large pictures.
     */
    public static class Image {
        private Element m_clElement;

        private Image(Element clElement) {
            m_clElement = clElement;
        }

        public String getSmallPath() {
            return m_clElement.getAttribute("small");
        }

        public String getLargePath() {
            return m_clElement.getAttribute("large");
        }
    }

    public Board(Node clNode) {
        // A deep copy detached from the parsed document, so addNode returns exactly what was read
        // even if the source tree changes.
        m_clElement = (Element) clNode.cloneNode(true);
        // getVendor and getName read m_clElement, so the copy must exist before this check.
        m_bCompliant = clNode.getNodeName().equals("board") && !getVendor().isEmpty()
                && !getName().isEmpty();
        NodeList clSubNodeList = m_clElement.getChildNodes();
        // A non-compliant board stops at once, leaving its image null and its lists empty.
        for (int iCount = 0; m_bCompliant && iCount < clSubNodeList.getLength(); iCount++) {
            Node clSubNode = clSubNodeList.item(iCount);
            switch (clSubNode.getNodeName()) {
                case "image":
                    // A later "image" replaces an earlier one. The sub-objects wrap nodes of the
                    // copy, not of the source.
                    m_clImage = new Image((Element) clSubNode);
                    break;
                case "book":
                    BoardBook clBook = new BoardBook(clSubNode);
                    if (clBook.isCompliant()) {
                        bookList.add(clBook);
                    }
                    break;
                case "mountedDevice":
                    BoardDevice clDevice = new BoardDevice(clSubNode);
                    if (clDevice.isCompliant()) {
                        mountedDeviceList.add(clDevice);
                    }
                    break;
                case "feature":
                    BoardFeature clFeature = new BoardFeature(clSubNode);
                    if (clFeature.isCompliant()) {
                        featureList.add(clFeature);
                    }
                    break;
            }
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // The imported node belongs to the target document but is not attached; the caller must
        // append it.
        return document.importNode(m_clElement, true);
    }

    public String getVendor() {
        return m_clElement.getAttribute("vendor");
    }

    public String getName() {
        return m_clElement.getAttribute("name");
    }

    /**
     * The board type ("type" attribute, for example "Nucleo64"), or "Unknown" when not given.
     */
    public String getType() {
        String sType = m_clElement.getAttribute("type");
        return sType.isEmpty() ? "Unknown" : sType;
    }

    public String getOrderForm() {
        return m_clElement.getAttribute("orderForm");
    }

    public String getArmMbedLink() {
        return m_clElement.getAttribute("armMbedLink");
    }

    /**
     * The text of the first "description" node, or "".
     */
    public String getDescription() {
        // This searches all descendants, not only direct children, so a nested "description" that
        // comes first is returned. The text is not trimmed.
        NodeList clList = m_clElement.getElementsByTagName("description");
        return clList.getLength() > 0 ? clList.item(0).getTextContent() : "";
    }

    /**
     * Null when the board has no "image" child.
     */
    public Image getImage() {
        return m_clImage;
    }

    public List<BoardBook> getBookList() {
        return bookList;
    }

    public List<BoardDevice> getMountedDeviceList() {
        return mountedDeviceList;
    }

    public List<BoardFeature> getFeatureList() {
        return featureList;
    }
}
