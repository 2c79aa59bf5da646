package com.st.components.pdscmanager.xml.boards;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the "mountedDevice" node of a "board" node of XML Pack Description file
 * (*.pdsc): the device (Dvendor, Dfamily, DsubFamily, Dname) soldered on the board. Dvendor is
 * required.
 */
public class BoardDevice {
    private Element m_clElement;
    private boolean m_bCompliant;

    public BoardDevice(Node clNode) {
        m_clElement = (Element) clNode;
        // Only Dvendor is checked, so Dname and Dfamily may be "".
        m_bCompliant = clNode.getNodeName().equals("mountedDevice")
                && !m_clElement.getAttribute("Dvendor").isEmpty();
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public String getDname() {
        return m_clElement.getAttribute("Dname");
    }

    public String getDfamily() {
        return m_clElement.getAttribute("Dfamily");
    }
}
