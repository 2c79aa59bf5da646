package com.st.components.pdscmanager.xml.devices.debug;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The class <CODE>DataPatch</CODE> allows to describes a place to write data on target when it starts.
 *
 */
public class DataPatch implements PdscXmlConstants {
    /**
     * Default kept when a parsed datapatch has no type attribute; since it is non-empty, addNode
     * always writes a type attribute unless setPName is given an empty string.
     */
    private static final String DefaultTypeStringCte = "Mem";
    private String m_sType = DefaultTypeStringCte;
    private String m_sAddress = "";
    private String m_sDp = "";
    private String m_sAp = "";
    private String m_sValue = "";
    private String m_sMask = "";
    private String m_sInfo = "";
    private String m_sApid = "";

    /**
     * Cleared only by the Node constructor, when the element is not a datapatch or lacks a
     * non-empty address or value.
     */
    private boolean m_bCompliant = true;

    /**
     * Instantiates a new data patch.
     *
     * @param sAddress the s address
     * @param iValue the i value
     */
    public DataPatch(String sAddress, int iValue) {
        // The value is stored as its decimal text, so getValue reads back the same int, e.g. 42
        // becomes "42" and returns 42.
        m_sAddress = sAddress;
        m_sValue = String.valueOf(iValue);
    }

    /**
     * Instantiates a new data patch.
     *
     * @param clDebug the cl debug
     */
    public DataPatch(DataPatch clDebug) {
        // Every field is a String or boolean, so copying the references yields an independent
        // patch.
        this.m_sAddress = clDebug.m_sAddress;
        this.m_sValue = clDebug.m_sValue;

        this.m_sType = clDebug.m_sType;
        this.m_sDp = clDebug.m_sDp;
        this.m_sAp = clDebug.m_sAp;
        this.m_sApid = clDebug.m_sApid;
        this.m_sMask = clDebug.m_sMask;
        this.m_sInfo = clDebug.m_sInfo;
        this.m_bCompliant = clDebug.m_bCompliant;
    }

    /**
     * Instantiates a new data patch.
     *
     * @param clNode the cl node
     */
    public DataPatch(Node clNode) {
        // Node-name comparison is exact and case-sensitive; "DataPatch" is rejected as
        // non-compliant.
        String sNodeName = clNode.getNodeName();

        if (sNodeName.equals("datapatch") == true) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("address") != null) {
                this.m_sAddress = clNodeMap.getNamedItem("address").getNodeValue();
            }

            if (clNodeMap.getNamedItem("value") != null) {
                this.m_sValue = clNodeMap.getNamedItem("value").getNodeValue();
            }

            // Optional attributes are read only once address and value are both present and
            // non-empty; otherwise they stay at their defaults and the patch is marked
            // non-compliant.
            if ((this.m_sAddress.isEmpty() == false) && (this.m_sValue.isEmpty() == false)) {
                if (clNodeMap.getNamedItem("type") != null) {
                    this.m_sType = clNodeMap.getNamedItem("type").getNodeValue();
                }

                if (clNodeMap.getNamedItem("__dp") != null) {
                    this.m_sDp = clNodeMap.getNamedItem("__dp").getNodeValue();
                }

                if (clNodeMap.getNamedItem("__ap") != null) {
                    this.m_sAp = clNodeMap.getNamedItem("__ap").getNodeValue();
                }

                if (clNodeMap.getNamedItem("__apid") != null) {
                    this.m_sApid = clNodeMap.getNamedItem("__apid").getNodeValue();
                }

                if (clNodeMap.getNamedItem("mask") != null) {
                    this.m_sMask = clNodeMap.getNamedItem("mask").getNodeValue();
                }

                if (clNodeMap.getNamedItem("info") != null) {
                    this.m_sInfo = clNodeMap.getNamedItem("info").getNodeValue();
                }
            }else {
                this.m_bCompliant = false;
            }
        }else {
            this.m_bCompliant = false;
        }
    }

    /**
     * Checks if is compliant.
     *
     * @return true, if is compliant
     */
    public boolean isCompliant() {
        return this.m_bCompliant;
    }

    /**
     * Adds the node.
     *
     * @param clDocument the cl document
     * @return the node
     */
    public Node addNode(Document clDocument) {
        // Address and value are always written, even when empty; the other attributes are written
        // only when non-empty.
        Element clNodeElement = clDocument.createElement("datapatch");

        clNodeElement.setAttribute("address", this.m_sAddress);
        clNodeElement.setAttribute("value", this.m_sValue);

        if(this.m_sType.isEmpty() == false) {
            clNodeElement.setAttribute("type", this.m_sType);
        }

        if(this.m_sDp.isEmpty() == false) {
            clNodeElement.setAttribute("__dp", this.m_sDp);
        }

        if(this.m_sAp.isEmpty() == false) {
            clNodeElement.setAttribute("__ap", this.m_sAp);
        }

        if(this.m_sApid.isEmpty() == false) {
            clNodeElement.setAttribute("__apid", this.m_sApid);
        }

        if(this.m_sMask.isEmpty() == false) {
            clNodeElement.setAttribute("mask", this.m_sMask);
        }

        if(this.m_sInfo.isEmpty() == false) {
            clNodeElement.setAttribute("info", this.m_sInfo);
        }

        // Debug.addNode appends the returned element under its debug element.
        return clNodeElement;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public String getType() {
        return this.m_sType;
    }

    /**
     * Sets the type.
     *
     * @param sType the new type
     */
    public void setPName(String sType) {
        this.m_sType = sType;
    }

    /**
     * Gets the dp.
     *
     * @return the dp
     */
    public int getDp() {
        int iPortId;

        // Any text that is not a plain decimal int, including hex such as "0x10", empty or null,
        // reads as 0, which cannot be told apart from a real 0.
        try {
            iPortId = new Integer(this.m_sDp);
        } catch (Exception clException) {
            iPortId = 0;
        }

        return iPortId;
    }

    /**
     * Sets the dp.
     *
     * @param iPortId the new dp
     */
    public void setDp(int iPortId) {
        this.m_sDp = String.valueOf(iPortId);
    }

    /**
     * Gets the ap.
     *
     * @return the ap
     */
    public int getAp() {
        int iPortId;

        try {
            iPortId = new Integer(this.m_sAp);
        } catch (Exception clException) {
            iPortId = 0;
        }

        return iPortId;
    }

    /**
     * Sets the ap.
     *
     * @param iPortId the new ap
     */
    public void setAp(int iPortId) {
        this.m_sAp = String.valueOf(iPortId);
    }

    /**
     * Gets the apid.
     *
     * @return the apid
     */
    public int getApid() {
        int aPId;

        try {
            aPId = new Integer(this.m_sApid);
        } catch (Exception clException) {
            aPId = 0;
        }

        return aPId;
    }

    /**
     * Sets the apid.
     *
     * @param aPid the new apid
     */
    public void setApid(int aPid) {
        this.m_sApid = String.valueOf(aPid);
    }

    /**
     * Gets the adress.
     *
     * @return the adress
     */
    public int getAdress() {
        int iAddress;

        try {
            // Parsed as decimal, so an address stored as "0x20000000" returns 0, and values above
            // Integer.MAX_VALUE also fall back to 0.
            iAddress = new Integer(this.m_sAddress);
        } catch (Exception clException) {
            iAddress = 0;
        }

        return iAddress;
    }

    /**
     * Sets the adress.
     *
     * @param iAddress the new adress
     */
    public void setAdress(int iAddress) {
        this.m_sAddress = String.valueOf(iAddress);
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public int getValue() {
        int iValue;

        try {
            // Same decimal-only parse: "0xFF" or an empty value returns 0.
            iValue = new Integer(this.m_sValue);
        } catch (Exception clException) {
            iValue = 0;
        }

        return iValue;
    }

    /**
     * Sets the value.
     *
     * @param iValue the new value
     */
    public void setValue(int iValue) {
        this.m_sValue = String.valueOf(iValue);
    }

    /**
     * Gets the mask.
     *
     * @return the mask
     */
    public int getMask() {
        int iValue;

        try {
            // An absent mask is stored as "" and therefore reads as 0.
            iValue = new Integer(this.m_sMask);
        } catch (Exception clException) {
            iValue = 0;
        }

        return iValue;
    }

    /**
     * Sets the mask.
     *
     * @param iMask the new mask
     */
    public void setMask(int iMask) {
        this.m_sMask = String.valueOf(iMask);
    }

    /**
     * Gets the info.
     *
     * @return the info
     */
    public String getInfo() {
        return this.m_sInfo;
    }

    /**
     * Sets the info.
     *
     * @param sInfo the new info
     */
    public void setInfo(String sInfo) {
        this.m_sInfo = sInfo;
    }

}
