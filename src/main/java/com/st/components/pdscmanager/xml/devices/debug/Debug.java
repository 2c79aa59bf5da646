package com.st.components.pdscmanager.xml.devices.debug;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class <CODE>Debug</CODE> describes the way to connect to the target
 * and to have access to its debugging resources.
 *
 */
public class Debug implements PdscXmlConstants {
    /**
     * Dp and ap default to "0"; addNode omits them when they equal this default, so an explicit
     * __dp="0" is dropped on write.
     */
    private static final String DEFAULT_DP = "0";
    private static final String DEFAULT_AP = "0";
    private String m_sDp = DEFAULT_DP;
    private String m_sAp = DEFAULT_AP;
    private String m_sApid = "";
    private String m_sAddress = "";
    private String m_sSvdFile = "";
    private String m_sPName = "";
    private String m_sPUnit = "";
    private String m_sDefaultResetSequence = "";

    private List<DataPatch> m_clDataPatchList = new ArrayList<DataPatch>();

    /**
     * Cleared only when the node passed in is not a debug element; a debug element with no
     * attributes stays compliant.
     */
    private boolean m_bCompliant = true;

    /**
     * Instantiates a new debug.
     *
     * @param sSvdFile the s svd file
     */
    public Debug(String sSvdFile) {
        this.m_sSvdFile = sSvdFile;

    }

    /**
     * Instantiates a new debug.
     *
     * @param clDebug the cl debug
     */
    public Debug(Debug clDebug) {
        // Data patches are deep-copied below so edits to one Debug's patches do not affect the
        // other.
        this.m_sPName = clDebug.m_sPName;

        this.m_sDp = clDebug.m_sDp;
        this.m_sAp = clDebug.m_sAp;
        this.m_sApid = clDebug.m_sApid;
        this.m_sAddress = clDebug.m_sAddress;
        this.m_sPUnit = clDebug.m_sPUnit;
        this.m_sDefaultResetSequence = clDebug.m_sDefaultResetSequence;
        this.m_sSvdFile = clDebug.m_sSvdFile;
        this.m_bCompliant = clDebug.m_bCompliant;

        // Each patch goes through the DataPatch copy constructor, giving the copy its own patch
        // instances.
        for (DataPatch clPatch : clDebug.m_clDataPatchList) {
            this.m_clDataPatchList.add(new DataPatch(clPatch));
        }

    }

    /**
     * Instantiates a new debug.
     *
     * @param clNode the cl node
     */
    public Debug(Node clNode) {
        String sNodeName = clNode.getNodeName();

        // On a non-debug node every field keeps its default and no children are read.
        if (sNodeName.equals("debug") == true) {
            NamedNodeMap clNodeMap = clNode.getAttributes();

            if (clNodeMap.getNamedItem("Pname") != null) {
                this.m_sPName = clNodeMap.getNamedItem("Pname").getNodeValue();
            }

            if (clNodeMap.getNamedItem("punit") != null) {
                this.m_sPUnit = clNodeMap.getNamedItem("punit").getNodeValue();
            }

            if (clNodeMap.getNamedItem("defaultResetSequence") != null) {
                this.m_sDefaultResetSequence = clNodeMap.getNamedItem("defaultResetSequence").getNodeValue();
            }

            if (clNodeMap.getNamedItem("address") != null) {
                this.m_sAddress = clNodeMap.getNamedItem("address").getNodeValue();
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

            if (clNodeMap.getNamedItem("svd") != null) {
                this.m_sSvdFile = clNodeMap.getNamedItem("svd").getNodeValue();
            }

            NodeList clSubNodeList = clNode.getChildNodes();

            // Only direct children are scanned; text, comment and unknown elements fall through
            // the switch and are ignored.
            for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
                Node clSubNode = clSubNodeList.item(iCount);

                switch (clSubNode.getNodeName()) {
                case "datapatch":
                    DataPatch clPatch = new DataPatch(clSubNode);
                    // Non-compliant datapatch children are silently dropped, so writing back may
                    // lose elements that lacked an address or value.
                    if(clPatch.isCompliant() == true) {
                        this.m_clDataPatchList.add(clPatch);
                    }
                    break;
                }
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
     * @param document the document
     * @return the node
     */
    public Node addNode(Document document) {
        Element elementNode = document.createElement("debug");

        if (this.m_sPName.isEmpty() == false) {
            elementNode.setAttribute("Pname", this.m_sPName);
        }
        if (this.m_sPUnit.isEmpty() == false) {
            elementNode.setAttribute("punit", this.m_sPUnit);
        }
        if (this.m_sDefaultResetSequence.isEmpty() == false) {
            elementNode.setAttribute("defaultResetSequence", this.m_sDefaultResetSequence);
        }
        if (this.m_sAddress.isEmpty() == false) {
            elementNode.setAttribute("address", this.m_sAddress);
        }
        // Both an empty string and the default "0" suppress the attribute, so reading the output
        // back restores "0".
        if ((this.m_sDp.isEmpty() == false) && (this.m_sDp.equals(DEFAULT_DP) == false)) {
            elementNode.setAttribute("__dp", this.m_sDp);
        }
        if ((this.m_sAp.isEmpty() == false) && (this.m_sAp.equals(DEFAULT_AP) == false)) {
            elementNode.setAttribute("__ap", this.m_sAp);
        }
        if (this.m_sApid.isEmpty() == false) {
            elementNode.setAttribute("__apid", this.m_sApid);
        }
        if (this.m_sSvdFile.isEmpty() == false) {
            elementNode.setAttribute("svd", this.m_sSvdFile);
        }

        // Patches are written in list order, matching the order they were read from the child
        // nodes.
        for (DataPatch clPatch : this.m_clDataPatchList) {
            elementNode.appendChild(clPatch.addNode(document));
        }

        // The debug element is returned without being attached, so the caller decides where it
        // goes in the document.
        return elementNode;
    }

    /**
     * Gets the p name.
     *
     * @return the p name
     */
    public String getPName() {
        return this.m_sPName;
    }

    /**
     * Sets the p name.
     *
     * @param sPName the new p name
     */
    public void setPName(String sPName) {
        this.m_sPName = sPName;
    }

    /**
     * Gets the p unit.
     *
     * @return the p unit
     */
    public String getPUnit() {
        return this.m_sPUnit;
    }

    /**
     * Sets the p unit.
     *
     * @param sPUnit the new p unit
     */
    public void setPUnit(String sPUnit) {
        this.m_sPUnit = sPUnit;
    }

    /**
     * Gets the default reset sequence.
     *
     * @return the default reset sequence
     */
    public String getdefaultResetSequence() {
        return this.m_sDefaultResetSequence;
    }

    /**
     * Sets the default reset sequence.
     *
     * @param sDefaultResetSequence the new default reset sequence
     */
    public void setdefaultResetSequence(String sDefaultResetSequence) {
        this.m_sDefaultResetSequence = sDefaultResetSequence;
    }

    /**
     * Gets the address.
     *
     * @return the address
     */
    public String getAddress() {
        return this.m_sAddress;
    }

    /**
     * Sets the address.
     *
     * @param sAddress the new address
     */
    public void setAddress(String sAddress) {
        this.m_sAddress = sAddress;
    }

    /**
     * Gets the dp.
     *
     * @return the dp
     */
    public int getDp() {
        int iPortId;

        try {
            // Same decimal-only parse as in DataPatch: non-numeric or empty text yields 0.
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
     * @param iPortId the new apid
     */
    public void setApid(int iPortId) {
        this.m_sApid = String.valueOf(iPortId);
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
     * Gets the svd file.
     *
     * @return the svd file
     */
    public String getSvdFile() {
        return this.m_sSvdFile;
    }

    /**
     * Sets the svd file.
     *
     * @param sSvdFile the new svd file
     */
    public void setSvdFile(String sSvdFile) {
        this.m_sSvdFile = sSvdFile;
    }

    /**
     * Gets the data patch list.
     *
     * @return the data patch list
     */
    public List<DataPatch> getDataPatchList() {
        // Returns the live list; changes made by callers alter what addNode writes.
        return this.m_clDataPatchList;
    }

    /**
     * Sets the data patch list.
     *
     * @param clDataPatchList the new data patch list
     */
    public void setProcessorList(List<DataPatch> clDataPatchList) {
        // Stores the given list itself rather than a copy, so later changes to it by the caller
        // show up here.
        this.m_clDataPatchList = clDataPatchList;
    }
}
