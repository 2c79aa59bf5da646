/*
 * Holds one "memory" element: its start and size strings, optional naming attributes and four
 * flags. The Node constructor requires a non-empty start and size before it reads anything else.
 * addNode writes start and size unconditionally, and each optional attribute only when it is
 * non-empty or true. Values stay as strings and are never parsed as numbers.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Memory implements PdscXmlConstants {
    private String m_sPName = "";
    private String m_sIndex = "";
    private String m_sName = "";
    private String m_sAccess = "";
    private String m_sAlias = "";
    /**
     * Address and size keep the attribute text as given; no numeric parsing or range check is done
     * on them.
     */
    private String m_sStartAddress = "";
    private String m_sSize = "";
    /**
     * These flags become true only when the attribute reads exactly "1"; if the attribute is
     * absent or has any other value, they stay false.
     */
    private boolean m_bDefault = false;
    private boolean m_bInit = false;
    private boolean unInit = false;
    private boolean m_bStartup = false;
    /**
     * True by default, so objects built by the String constructors count as compliant even with an
     * empty start or size.
     */
    private boolean m_bCompliant = true;

    /**
     * Delegates with an empty index, so addNode omits the id attribute.
     */
    public Memory(String sStartAddres, String sSize) {
        this("", sStartAddres, sSize);
    }

    public Memory(String sIndex, String sStartAddres, String sSize) {
        this.m_sIndex = sIndex;
        this.m_sStartAddress = sStartAddres;
        this.m_sSize = sSize;
    }

    /**
     * Copies every field; all are strings or booleans, so the copy shares nothing mutable with the
     * source.
     */
    public Memory(Memory clMemory) {
        this.m_sIndex = clMemory.m_sIndex;
        this.m_sStartAddress = clMemory.m_sStartAddress;
        this.m_sSize = clMemory.m_sSize;
        this.m_sPName = clMemory.m_sPName;
        this.m_sName = clMemory.m_sName;
        this.m_sAlias = clMemory.m_sAlias;
        this.m_sAccess = clMemory.m_sAccess;
        this.m_bDefault = clMemory.m_bDefault;
        this.m_bInit = clMemory.m_bInit;
        this.unInit = clMemory.unInit;
        this.m_bStartup = clMemory.m_bStartup;
        this.m_bCompliant = clMemory.m_bCompliant;
    }

    /**
     * An element not named "memory", or one missing start or size, comes out non-compliant with
     * every other field at its default.
     */
    public Memory(Node clNode) {
        // check if it is a suitable node
        if (clNode.getNodeName().equals("memory")) {
            // get the mandatory attributes
            NamedNodeMap clNodeMap = clNode.getAttributes();
            if (clNodeMap.getNamedItem("start") != null) {
                m_sStartAddress = clNodeMap.getNamedItem("start").getNodeValue();
            }
            if (clNodeMap.getNamedItem("size") != null) {
                m_sSize = clNodeMap.getNamedItem("size").getNodeValue();
            }
            // An attribute that is present but empty, such as start="", counts as missing.
            if (!m_sStartAddress.isEmpty() && !m_sSize.isEmpty()) {
                // get the attributes
                if (clNodeMap.getNamedItem("id") != null) {
                    m_sIndex = clNodeMap.getNamedItem("id").getNodeValue();
                }
                if (clNodeMap.getNamedItem("Pname") != null) {
                    m_sPName = clNodeMap.getNamedItem("Pname").getNodeValue();
                }
                if (clNodeMap.getNamedItem("name") != null) {
                    m_sName = clNodeMap.getNamedItem("name").getNodeValue();
                }
                if (clNodeMap.getNamedItem("alias") != null) {
                    m_sAlias = clNodeMap.getNamedItem("alias").getNodeValue();
                }
                if (clNodeMap.getNamedItem("access") != null) {
                    m_sAccess = clNodeMap.getNamedItem("access").getNodeValue();
                }
                if (clNodeMap.getNamedItem("default") != null) {
                    // Only the exact string "1" counts; for example default="true" and default="0"
                    // both leave the flag false.
                    if (clNodeMap.getNamedItem("default").getNodeValue().equals("1")) {
                        m_bDefault = true;
                    }
                }
                if (clNodeMap.getNamedItem("init") != null) {
                    if (clNodeMap.getNamedItem("init").getNodeValue().equals("1")) {
                        m_bInit = true;
                    }
                }
                if (clNodeMap.getNamedItem("uninit") != null) {
                    if (clNodeMap.getNamedItem("uninit").getNodeValue().equals("1")) {
                        this.unInit = true;
                    }
                }
                if (clNodeMap.getNamedItem("startup") != null) {
                    if (clNodeMap.getNamedItem("startup").getNodeValue().equals("1")) {
                        m_bStartup = true;
                    }
                }
            } else {
                // start or size missing: not compliant
                m_bCompliant = false;
            }
        } else {
            // The element name did not match, so no attribute is read.
            m_bCompliant = false;
        }

    }

    public boolean isCompliant() {
        return m_bCompliant;
    }

    /**
     * Produces a detached element that the caller must append. Start and size are always written,
     * even when empty. Optional values round-trip only when set, so for example default="0" in the
     * input is dropped on output because the flag stayed false.
     */
    public Node addNode(Document document) {

        Element elementNode = document.createElement("memory");
        elementNode.setAttribute("start", m_sStartAddress);
        elementNode.setAttribute("size", m_sSize);
        if (!this.m_sIndex.isEmpty()) {
            elementNode.setAttribute("id", m_sIndex);
        }

        if (!this.m_sPName.isEmpty()) {
            elementNode.setAttribute("Pname", m_sPName);
        }
        if (!this.m_sName.isEmpty()) {
            elementNode.setAttribute("name", m_sName);
        }
        if (!this.m_sAlias.isEmpty()) {
            elementNode.setAttribute("alias", m_sAlias);
        }
        if (!this.m_sAccess.isEmpty()) {
            elementNode.setAttribute("access", m_sAccess);
        }
        // A true flag is written as "1"; a false flag writes no attribute at all.
        if (m_bDefault) {
            elementNode.setAttribute("default", "1");
        }
        if (m_bInit) {
            elementNode.setAttribute("init", "1");
        }
        if (this.unInit) {
            elementNode.setAttribute("uninit", "1");
        }
        if (m_bStartup) {
            elementNode.setAttribute("startup", "1");
        }
        return elementNode;
    }

    /**
     * The index is stored in and written to the "id" attribute.
     */
    public String getIndex() {
        return m_sIndex;
    }

    public void setIndex(String sIndex) {
        this.m_sIndex = sIndex;
    }

    public String getStartAddress() {
        return m_sStartAddress;
    }

    public void setStartAddress(String sStartAddress) {
        this.m_sStartAddress = sStartAddress;
    }

    public String getSize() {
        return m_sSize;
    }

    public void setSize(String sSize) {
        this.m_sSize = sSize;
    }

    public String getPName() {
        return m_sPName;
    }

    public void setPName(String sPName) {
        this.m_sPName = sPName;
    }

    public String getName() {
        return m_sName;
    }

    public void setName(String sName) {
        this.m_sName = sName;
    }

    public String getAlias() {
        return m_sAlias;
    }

    public void setAlias(String sAlias) {
        this.m_sAlias = sAlias;
    }

    public String getAccess() {
        return m_sAccess;
    }

    public void setAccess(String sAccess) {
        this.m_sAccess = sAccess;
    }

    public boolean isDefault() {
        return m_bDefault;
    }

    public void setDefault(boolean bDefault) {
        this.m_bDefault = bDefault;
    }

    public boolean isInit() {
        return m_bInit;
    }

    public void setInit(boolean bInit) {
        this.m_bInit = bInit;
    }

    public boolean isUnInit() {
        return unInit;
    }

    public void setUnInit(boolean unInit) {
        this.unInit = unInit;
    }

    public boolean isStartup() {
        return m_bStartup;
    }

    public void setStartup(boolean bStartup) {
        this.m_bStartup = bStartup;
    }

}
