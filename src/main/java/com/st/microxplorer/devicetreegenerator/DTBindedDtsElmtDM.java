/*
 * Device tree element that takes its firmware name, controls and bound hardware name from a
 * DTBindInfoDM, and derives device facts from the Device held there. Every device query first
 * checks that a device is bound and otherwise returns null or false. setFwName writes into the
 * bind info, so any other holder of the same info object sees the change.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * @brief device tree element bound to a hardware element.
 */
public class DTBindedDtsElmtDM extends DTDtsElmtDM {

	// ----> start of internal data Model definition section														
	private static final Logger 	log = Logger.getLogger(DTBindedDtsElmtDM.class.getName());
	private DTBindInfoDM 			bindInfo = null;

	/**
	 * Leaves bindInfo null, and every delegating method here dereferences it.
	 */
	protected DTBindedDtsElmtDM() {
		super();
	}
	
	public DTBindedDtsElmtDM(DTElmtTypeEnumDM pType, DTBindInfoDM pBindInfo) {
		super(pType, "");

		this.bindInfo = pBindInfo;

	}

	public void setFwName(String pFwName) {
		bindInfo.setFwName(pFwName);
	}
	
	public String getFwName() {
		return bindInfo.getfwName();
	}

	public List<String> getBindControlsList() {
		return bindInfo.getBindControlsList();
	}

	public String getBindedHwName() {
		return bindInfo.getBindedHwName();
	}
	
	public boolean getIsBindedHwADevice() {
		if (bindInfo.getDevice() != null) {
			return true;
		}
		return false;
	}
	
	public String getDeviceName() {
		if (getIsBindedHwADevice()) {
			return bindInfo.getDevice().getName();
		}
		return null;
	}

	public boolean getIsBootableDevice() {
		if (getIsBindedHwADevice()) {
			return bindInfo.getDevice().isBootable();
		}
		return false;
	}

	public boolean getIsNonSecureDevice() {
		if (getIsBindedHwADevice()) {
			return bindInfo.getDevice().getIsNonSecure();
		}
		return false;
	}

	public boolean getIsSecureDevice() {
		if (getIsBindedHwADevice()) {
			return bindInfo.getDevice().getIsSecure();
		}
		return false;
	}

	/**
	 * True only when a device is bound and its assigned contexts contain the context name of the
	 * bind info.
	 */
	public boolean getIsDeviceAssignedToTargetedCtxt() {
		return (getIsBindedHwADevice() && bindInfo.getDevice().getCtxtAssignmentsList().contains(bindInfo.getCtxName()));
	}

    /**
     * @brief   Dump device tree element information.
     */  
    public void trace(int pLevel) {
    	// Skips building the string unless trace logging is on; level 2 gives the prefix ------
    	// (two dashes plus two per level).
    	if (log.isTraceEnabled()) {
    		String str = new String("--");
    		for(int i=0;i<pLevel;i++) {
    			str += "--";
    		}
    		String strout = str + "> (" + pLevel + ") deviceName: " + getDeviceName();
    		strout += " - fwName: " + getFwName();
    		log.trace(strout);
    	}
    }
}
