package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "algorithm" node of XML Pack Description file (*.pdsc).
 * The name, start and size attributes are required.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class Algorithm implements PdscXmlConstants {
    /**
     * Deep copy of the source element with its children. Edits to the read document never reach
     * it, and it never reaches the document.
     */
    private Element m_clElement;
    private boolean m_bCompliant;

    public Algorithm(Algorithm clAlgorithm) {
        this.m_clElement = (Element) clAlgorithm.m_clElement.cloneNode(true);
        this.m_bCompliant = clAlgorithm.m_bCompliant;
    }

    /**
     * Any other node name, or a missing required attribute, marks the object non-compliant.
     */
    public Algorithm(Node clNode) {
        m_clElement = (Element) clNode.cloneNode(true);
        // getAttribute gives "" both for a missing attribute and for one set to "". Either way the
        // object is non-compliant.
        m_bCompliant = clNode.getNodeName().equals("algorithm") && !getAttribute("name").isEmpty()
                && !getAttribute("start").isEmpty() && !getAttribute("size").isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // Returns a new copy owned by document, not yet appended. The stored element is untouched,
        // so this can be called any number of times.
        return document.importNode(m_clElement, true);
    }

    /**
     * Returns "" for an attribute the element does not carry.
     */
    private String getAttribute(String sAttributeName) {
        return m_clElement.getAttribute(sAttributeName);
    }
}
