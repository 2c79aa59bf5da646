package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "book" node of XML Pack Description file (*.pdsc).
 * The name attribute is required.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class DeviceBook implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;

    public DeviceBook(DeviceBook clDeviceBook) {
        // Deep clone, so the copy and its source never share DOM nodes.
        this.m_clElement = (Element) clDeviceBook.m_clElement.cloneNode(true);
        this.m_bCompliant = clDeviceBook.m_bCompliant;
    }

    /**
     * Any other node name, or a missing required attribute, marks the object non-compliant.
     */
    public DeviceBook(Node clNode) {
        // clNode must be an element. Any other node type fails this cast before its name is
        // checked.
        m_clElement = (Element) clNode.cloneNode(true);
        // A name attribute that is present but empty counts as missing.
        m_bCompliant = clNode.getNodeName().equals("book") && !getAttribute("name").isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // Returns an unattached copy owned by document. The caller appends it, and repeated calls
        // give fresh copies.
        return document.importNode(m_clElement, true);
    }

    /**
     * Returns "" for an attribute the element does not carry.
     */
    private String getAttribute(String sAttributeName) {
        return m_clElement.getAttribute(sAttributeName);
    }
}
