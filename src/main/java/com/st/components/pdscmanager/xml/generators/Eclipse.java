package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "eclipse" node of XML Pack Description file (*.pdsc).
 * The plugin, class and method attributes are required.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class Eclipse implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;

    /**
     * Any other node name, or a missing required attribute, marks the object non-compliant.
     */
    public Eclipse(Node clNode) {
        // clNode must be an element. Any other node type fails this cast before its name is
        // checked.
        m_clElement = (Element) clNode.cloneNode(true);
        // All three attributes must be non-empty. An attribute that is present but empty counts as
        // missing.
        m_bCompliant = clNode.getNodeName().equals("eclipse") && !getAttribute("plugin").isEmpty()
                && !getAttribute("class").isEmpty() && !getAttribute("method").isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // Returns an unattached copy owned by document. The caller appends it.
        return document.importNode(m_clElement, true);
    }

    /**
     * Returns "" for an attribute the element does not carry.
     */
    private String getAttribute(String sAttributeName) {
        return m_clElement.getAttribute(sAttributeName);
    }
}
