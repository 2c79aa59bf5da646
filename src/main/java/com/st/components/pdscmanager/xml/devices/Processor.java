package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "processor" node of XML Pack Description file (*.pdsc).
 * Its attributes (Pname, Dcore, Dfpu, Dmpu, Dendian, Dclock...) refine, level by level, what the
 * family gives.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class Processor implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;

    public Processor(Processor clProcessor) {
        // Deep clone, so the copy and its source never share DOM nodes.
        this.m_clElement = (Element) clProcessor.m_clElement.cloneNode(true);
        this.m_bCompliant = clProcessor.m_bCompliant;
    }

    /**
     * Any other node name marks the object non-compliant, and so does a processor of a family
     * (bFamily) that does not name its core (Dcore).
     */
    public Processor(Node clNode, boolean bFamily) {
        // clNode must be an element. Any other node type fails this cast before its name is
        // checked.
        m_clElement = (Element) clNode.cloneNode(true);
        // With bFamily false only the name is checked, so a processor with no Dcore stays
        // compliant. An empty Dcore counts as missing.
        m_bCompliant = clNode.getNodeName().equals("processor")
                && (!bFamily || !getAttribute("Dcore").isEmpty());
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
