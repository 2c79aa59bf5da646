package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "exe" node of XML Pack Description file (*.pdsc).
 * Its command and argument children are kept as read.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class Exe implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;

    /**
     * Any other node name marks the object non-compliant.
     */
    public Exe(Node clNode) {
        // clNode must be an element. Any other node type fails this cast before its name is
        // checked.
        m_clElement = (Element) clNode.cloneNode(true);
        // Only the name is checked, so an exe with no command child is still compliant.
        m_bCompliant = clNode.getNodeName().equals("exe");
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // Returns an unattached copy owned by document. The caller appends it.
        return document.importNode(m_clElement, true);
    }
}
