package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "compile" node of XML Pack Description file (*.pdsc).
 * Its attributes (header, define, Pname) are all optional.
 * The element is kept as a detached copy, so addNode writes back all that was read.
 */
public class Compile implements PdscXmlConstants {
    private Element m_clElement;
    private boolean m_bCompliant;

    public Compile(Compile clCompile) {
        // Deep clone, so the copy and its source never share DOM nodes.
        this.m_clElement = (Element) clCompile.m_clElement.cloneNode(true);
        this.m_bCompliant = clCompile.m_bCompliant;
    }

    /**
     * Any other node name marks the object non-compliant.
     */
    public Compile(Node clNode) {
        // clNode must be an element. Any other node type fails this cast before its name is
        // checked.
        m_clElement = (Element) clNode.cloneNode(true);
        m_bCompliant = clNode.getNodeName().equals("compile");
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // The copy is owned by document but has no parent. The caller appends it.
        return document.importNode(m_clElement, true);
    }
}
