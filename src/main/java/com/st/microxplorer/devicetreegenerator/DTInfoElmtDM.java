/*
 * Holds data for elements read from the generation configuration: a lower-cased target device name
 * and pin control details. Those details are the element type (default or extra), node name, bank
 * name, configuration name, and a list of child pin control configuration nodes.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief DT Generation config info elmts
 *
 */
public class DTInfoElmtDM extends DTElmtDM{
    public enum DTInfoPinCtrlElmtTypeEnum{
        DEFAULT,
        EXTRA;
    }
    public enum DTInfoPinCtrlBankNameEnum{
        OTHER,
        Z;
    }
    private String targetedDeviceName=null;

    // PINCTRLNODE elements
    private DTInfoPinCtrlElmtTypeEnum pinctrlElmtType=null;

    // derived from "pinctrl" node
    private List<DTInfoElmtDM> pinCtrlConfigNodesList=new ArrayList<DTInfoElmtDM>();

    // derived from "pinctrlConfig" node and its children
    private String pinCtrlNodeName=null;
    private DTInfoPinCtrlBankNameEnum bankName=null;

    // derived from "pinctrlConfig" node and "default/extra" subnode
    private String pinCtrlConfigName=null;

    /**
     * The constructors are package-private, so only code in this package creates these elements.
     */
    DTInfoElmtDM(){
        super();
    }
    DTInfoElmtDM(DTElmtTypeEnumDM pType){
        super(pType);
    }
    public void setTargetedDeviceName(String pTargetedDeviceName) {
        // A null argument leaves the previous value unchanged; any other value is stored
        // lower-cased.
        if (pTargetedDeviceName!=null)
            targetedDeviceName = pTargetedDeviceName.toLowerCase();
    }
    public String getTargetedDeviceName() {
        return targetedDeviceName;
    }
    public void setPinctrlElmtType(DTInfoPinCtrlElmtTypeEnum pPinctrlElmtType) {
        pinctrlElmtType = pPinctrlElmtType;
    }
    public DTInfoPinCtrlElmtTypeEnum getPinctrlElmtTypeEnum() {
        return pinctrlElmtType;
    }
    /**
     * Returns the constant's name, such as "DEFAULT", or null when unset. getPinctrlElmtTypeEnum
     * returns the constant itself.
     */
    public String getPinctrlElmtType() {
        if (pinctrlElmtType!=null)
            return pinctrlElmtType.toString();
        else
            return null;
    }
    public void setPinCtrlNodeName(String pPinCtrlNodeName) {
        pinCtrlNodeName = pPinCtrlNodeName;
    }
    public String getPinCtrlNodeName() {
        return pinCtrlNodeName;
    }
    public void setBankName(DTInfoPinCtrlBankNameEnum pBankName) {
        bankName = pBankName;
    }
    /**
     * Returns "OTHER" or "Z", or null when no bank is set.
     */
    public String getBankName() {
        if (bankName!=null)
            return bankName.toString();
        else
            return null;
    }
    public void addPinCtrlConfigNode(DTInfoElmtDM pPinCtrlConfigNode) {
        pinCtrlConfigNodesList.add(pPinCtrlConfigNode);
    }
    /**
     * Returns the field's own list, not a copy, so callers' changes affect this element.
     */
    public List<DTInfoElmtDM> getPinCtrlConfigNodesList(){
        return pinCtrlConfigNodesList;
    }
    public void setPinCtrlConfigName(String pPinCtrlConfigName) {
        pinCtrlConfigName = pPinCtrlConfigName;
    }
    public String getPinCtrlConfigName() {
        return pinCtrlConfigName;
    }
}
