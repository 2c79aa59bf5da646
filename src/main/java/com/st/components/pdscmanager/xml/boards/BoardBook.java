package com.st.components.pdscmanager.xml.boards;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "book" node of a "board" node of XML Pack Description file (*.pdsc): a
 * document (name, a path or a link) of a category ("overview", "manual", "schematic", ...) with a
 * title. The name is required.
 */
public class BoardBook {
    private Element m_clElement;
    private boolean m_bCompliant;

    public BoardBook(Node clNode) {
        // The given node is kept, not copied; a node that is not an Element throws
        // ClassCastException.
        m_clElement = (Element) clNode;
        // Only the name is checked; category and title may be "".
        m_bCompliant = clNode.getNodeName().equals("book") && !getName().isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public String getName() {
        return m_clElement.getAttribute("name");
    }

    public String getCategory() {
        return m_clElement.getAttribute("category");
    }

    public String getTitle() {
        return m_clElement.getAttribute("title");
    }
}
