package com.st.components.pdscmanager.xml.devices.sequences;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class manages the "sequence" node of XML Pack Description file (*.pdsc), and the "control"
 * nodes nested in it. Both hold, in file order, "block" nodes (Block) and "control" nodes
 * (Sequence).
 */
public class Sequence implements PdscXmlConstants {
    private String m_sNodeName = "sequence";
    // name, Pname, disable, info of a sequence; if, while, timeout, info of a control
    private Map<String, String> m_clAttributeMap = new LinkedHashMap<>();
    /**
     * Holds only Block and Sequence objects. The copy constructor and addNode treat anything that
     * is not a Block as a Sequence.
     */
    private List<Object> m_clItemList = new ArrayList<>();
    private boolean m_bCompliant = true;

    /**
     * Copy constructor: blocks and controls are copied through their own copy constructors.
     */
    public Sequence(Sequence clSequence) {
        m_sNodeName = clSequence.m_sNodeName;
        // Keeps the source's attribute order, so the copy writes its attributes in the same order.
        m_clAttributeMap.putAll(clSequence.m_clAttributeMap);
        m_bCompliant = clSequence.m_bCompliant;
        for (Object clItem : clSequence.m_clItemList) {
            // Each item is copied deeply, so nested controls are never shared between copies.
            m_clItemList.add(clItem instanceof Block ? new Block((Block) clItem)
                    : new Sequence((Sequence) clItem));
        }
    }

    /**
     * A "sequence" needs a name; a "control" needs none. Any other node name marks the object
     * non-compliant. Non-compliant blocks and controls are dropped.
     */
    public Sequence(Node clNode) {
        m_sNodeName = clNode.getNodeName();
        // The map is null for a non-element node. The loop guard then reads no attributes.
        NamedNodeMap clNodeMap = clNode.getAttributes();
        for (int iCount = 0; clNodeMap != null && iCount < clNodeMap.getLength(); iCount++) {
            Node clAttribute = clNodeMap.item(iCount);
            // The LinkedHashMap keeps the order the DOM map gives, and addNode writes attributes
            // back in that order.
            m_clAttributeMap.put(clAttribute.getNodeName(), clAttribute.getNodeValue());
        }
        if (m_sNodeName.equals("sequence")) {
            // A name that is present but empty counts as missing.
            m_bCompliant = !getAttribute("name").isEmpty();
        } else {
            // A control carries no required attribute. Any attributes it has are kept.
            m_bCompliant = m_sNodeName.equals("control");
        }
        NodeList clSubNodeList = clNode.getChildNodes();
        // A non-compliant node reads no children, so its item list stays empty.
        for (int iCount = 0; m_bCompliant && iCount < clSubNodeList.getLength(); iCount++) {
            Node clSubNode = clSubNodeList.item(iCount);
            // Text, comments and any other children are skipped and are not written back by
            // addNode.
            if (clSubNode.getNodeName().equals("block")) {
                Block clBlock = new Block(clSubNode);
                if (clBlock.isCompliant()) {
                    m_clItemList.add(clBlock);
                }
            } else if (clSubNode.getNodeName().equals("control")) {
                // Recurses once per level of nested control. A dropped control takes its whole
                // subtree with it.
                Sequence clControl = new Sequence(clSubNode);
                if (clControl.isCompliant()) {
                    m_clItemList.add(clControl);
                }
            }
        }
    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    public Node addNode(Document document) {
        // The element is rebuilt rather than imported, so only the attributes and the kept items
        // are written back.
        Element elementNode = document.createElement(m_sNodeName);
        for (Map.Entry<String, String> clAttribute : m_clAttributeMap.entrySet()) {
            elementNode.setAttribute(clAttribute.getKey(), clAttribute.getValue());
        }
        for (Object clItem : m_clItemList) {
            // Items are appended in stored order, which keeps the block and control order of the
            // file.
            elementNode.appendChild(clItem instanceof Block ? ((Block) clItem).addNode(document)
                    : ((Sequence) clItem).addNode(document));
        }
        return elementNode;
    }

    /**
     * Returns "" for an attribute the node does not carry.
     */
    public String getAttribute(String sAttributeName) {
        return m_clAttributeMap.getOrDefault(sAttributeName, "");
    }
}
