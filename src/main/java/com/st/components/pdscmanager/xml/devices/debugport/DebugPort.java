package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "debugport" node of XML Pack Description file (*.pdsc).
 * The __dp attribute is required; the swd, jtag and cjtag children are kept as read.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class DebugPort implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;

    public DebugPort(DebugPort clDebugPort) {
        // Deep clone, so the copy and its source never share DOM nodes.
        this.m_clElement = (Element) clDebugPort.m_clElement.cloneNode(true);
        this.m_bCompliant = clDebugPort.m_bCompliant;
    }

    /**
     * Any other node name, or a missing required attribute, marks the object non-compliant.
     */
    public DebugPort(Node clNode) {
        // clNode must be an element. Any other node type fails this cast before its name is
        // checked.
        m_clElement = (Element) clNode.cloneNode(true);
        // A __dp attribute that is present but empty counts as missing. The children are not
        // checked at all.
        m_bCompliant = clNode.getNodeName().equals("debugport") && !getAttribute("__dp").isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // Returns an unattached copy owned by document, children included. The caller appends it.
        return document.importNode(m_clElement, true);
    }

    /**
     * Returns "" for an attribute the element does not carry.
     */
    private String getAttribute(String sAttributeName) {
        return m_clElement.getAttribute(sAttributeName);
    }
}
