package com.st.components.pdscmanager.xml.boards;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "feature" node of a "board" node of XML Pack Description file (*.pdsc):
 * a feature type ("LED", "XTAL", "USB", ...) with its count or value n and a user name. The type
 * is required.
 */
public class BoardFeature {
    private Element m_clElement;
    private boolean m_bCompliant;

    public BoardFeature(Node clNode) {
        m_clElement = (Element) clNode;
        // A feature without "type" is dropped by Board.
        m_bCompliant = clNode.getNodeName().equals("feature") && !getFeatureType().isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public String getFeatureType() {
        return m_clElement.getAttribute("type");
    }

    /**
     * The user name of the feature ("name" attribute).
     */
    public String getName() {
        return m_clElement.getAttribute("name");
    }

    /**
     * The text of the feature node, if any.
     */
    public String getFeatureName() {
        // This includes the text of any child elements and is trimmed; it is "" when the node is
        // empty.
        return m_clElement.getTextContent().trim();
    }

    /**
     * The "n" value with any fraction dropped (a voltage "3.3" gives 3); 0 when absent or not a
     * number.
     */
    public int getNValue() {
        try {
            // The cast truncates toward zero ("-1.7" gives -1). parseDouble accepts "1e3" (1000)
            // and surrounding spaces. "NaN" gives 0, and values beyond int range clamp to
            // Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(m_clElement.getAttribute("n"));
        } catch (NumberFormatException e) {
            // An absent attribute is "", which parseDouble rejects, so this gives 0.
            return 0;
        }
    }
}
