/*
 * Records one binding between a firmware name, a context name and a hardware element, which may be
 * a Device, and keeps the system pinctrl nodes aimed at that device. The full constructor reads
 * the feature list from the generator and, when a device is given, scans the generator's system
 * pinctrl node list once, so both must be ready before construction. getPinCtrls then picks kept
 * nodes by name pattern and, by the EXTRANODE and EXTRANODE2 features, returns them flat or
 * grouped into one or two levels of config elements keyed by name. removePinCtrls takes such a
 * result, flattens it back to node infos by the same features and drops them from the kept list.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.mpu.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * @brief device tree binding information.
 */
public class DTBindInfoDM
{
    private static final Logger      log = Logger.getLogger(DTBindInfoDM.class.getName());

    /**
     * Source of the feature list and of the system pinctrl nodes scanned at construction.
     */
    private DTGenerator         dTGenerator = null;
    private DTDbFeaturesListDM    dTFeaturesList = null;
	private String              fwName = null;
	private String              ctxName = null;
	private String              bindedHwName = null;
	private List<String>        bindControlsList = null;
	private DTBindingConfig     bindingConfig = null;
	private Device              device = null;
	private boolean             isDeviceWithPinCtrl = false;
	/**
	 * Filled by setPinCtrls and shrunk by removePinCtrls; getPinCtrlNodesList hands out this same
	 * list, not a copy.
	 */
	private List<DTInfoElmtDM>  pinCtrlNodesList = new ArrayList<>();

	/**
	 * Leaves the generator and feature list null; setDTGenerator later sets only the generator,
	 * while getPinCtrls and removePinCtrls read dTFeaturesList.
	 */
	public DTBindInfoDM() {
	}

	public DTBindInfoDM(DTGenerator pDTGenerator, String pFwName, String pCtxtName, String pBindedHwName,
			Device pDevice, DTBindingConfig pBindingCfg) {
		this.dTGenerator = pDTGenerator;
		// The feature list is captured once here, so later feature checks use the generator's list
		// as it was at construction.
		this.dTFeaturesList = this.dTGenerator.getDbFeaturesList();
		this.fwName = pFwName;
		this.ctxName = pCtxtName;
		this.bindedHwName = pBindedHwName;
		this.device = pDevice;
		this.bindingConfig = pBindingCfg;
		// The pinctrl scan runs only here; a device set later through setDevice triggers no scan.
		if (this.device != null) {
			setPinCtrls();
		}
	}

	public void setDTGenerator(DTGenerator pDTGenerator) {
		this.dTGenerator = pDTGenerator;
	}

	public DTGenerator getDTGenerator() {
		return this.dTGenerator;
	}
	
	/**
	 * Set device firmware name
	 * @param pFwName device firmware name
	 */
	public void setFwName(String pFwName) {
		this.fwName = pFwName;
	}
	
	/**
	 * Get device firmware name
	 * @return fwName device firmware name
	 */
	public String getfwName() {
		return this.fwName;
	}

	/**
	 * Get context name
	 * @return ctxName context name
	 */
	public String getCtxName() {
		return this.ctxName;
	}

	/**
	 * Get bindedHwName
	 * @return bindedHwName bindedHwName
	 */
	public String getBindedHwName() {
		return this.bindedHwName;
	}

	/**
	 * Set device
	 * @param pDevice device
	 */
	public void setDevice(Device pDevice) {
		this.device = pDevice;
	}

	/**
	 * Get Device
	 * @return Device Device
	 */
	public Device getDevice() {
		return this.device;
	}

	/**
	 * Set is the device with pin control
	 * @param pIsDeviceWithPinCtrl is the device with pin control
	 */
	public void setIsDeviceWithPinCtrl(boolean pIsDeviceWithPinCtrl) {
		this.isDeviceWithPinCtrl = pIsDeviceWithPinCtrl;
	}

	/**
	 * Get is the device with pin control
	 * @return isDeviceWithPinCtrl
	 */
	public boolean getIsDeviceWithPinCtrl() {
		return this.isDeviceWithPinCtrl;
	}

	/**
	 * Set control binded devices
	 * @param pBindControlsList binded controls
	 */
	public void setBindControlsList(List<String> pBindControlsList) {
		this.bindControlsList = pBindControlsList;
	}

	/**
	 * Get binded controls
	 * @return bindControlsList binded controls
	 */
	public List<String> getBindControlsList() {
		return this.bindControlsList;
	}

	public List<DTInfoElmtDM> getPinCtrlNodesList() {
		return this.pinCtrlNodesList;
	}

	private List<DTInfoElmtDM> getSystemPinctrlNodesList() {
		return getDTGenerator().getSystemPinCtrlNodesList();
	}

	private void setPinCtrls() {
		List<DTInfoElmtDM> pinCtrlElmtsList = getSystemPinctrlNodesList();
		for (DTInfoElmtDM pinCtrlInfos : pinCtrlElmtsList) {
			// Exact, case-sensitive name equality selects the nodes; with no match the list stays
			// empty and the flag stays false.
			if (this.device.getName().equals(pinCtrlInfos.getTargetedDeviceName())) {
				this.pinCtrlNodesList.add(pinCtrlInfos);
				log.trace("Bind pinctrl found - deviceName=" + this.device.getName() + " - pinCtrlNodeName=" + pinCtrlInfos.getPinCtrlNodeName());
				this.isDeviceWithPinCtrl = true;
			}
		}
	}

	/**
	 * Builds a new list on each call. A node whose name does not start with the device name gets a
	 * prefix pattern, for example device usart1, pattern usart1_a and node z_usart1_a give the
	 * matcher [a-zA-Z0-9]+_usart1_a, which matches; String.matches needs the whole name to match.
	 */
	public List<DTElmtDM> getPinCtrls(String pPinCtrlNodeNameMatcher) {
		// TreeMap keeps keys in string order, so counter keys sort lexically, for example 0, 1,
		// 10, 2 once there are eleven nodes.
		Map<String, DTElmtDM> sortedPinctrlNodeConfigsMap = new TreeMap<>();
		Map<String, DTElmtDM> sortedPinctrlConfigsMap = new TreeMap<>();
		String pinctrlConfigName = null;
		long uuid = 0;
		List<DTInfoElmtDM> pinCtrlNodeInfosList = getPinCtrlNodesList();
		for (DTInfoElmtDM pinCtrlNodeInfo : pinCtrlNodeInfosList) {
			String pinCtrlNodeName = pinCtrlNodeInfo.getPinCtrlNodeName();
			String deviceName = getDevice().getName();
			String pinCtrlNodeNameMatcher = pPinCtrlNodeNameMatcher;
			if (!pinCtrlNodeName.startsWith(deviceName)) {
				pinCtrlNodeNameMatcher = "[a-zA-Z0-9]+_" + pPinCtrlNodeNameMatcher;
			}
			if (pinCtrlNodeName.matches(pinCtrlNodeNameMatcher)) {
				log.trace("pinCtrl found : deviceName=" + deviceName + " - pinCtrlNodeName=" + pinCtrlNodeName + " - pinCtrlNodeNameMatcher=" + pinCtrlNodeNameMatcher);
				if ( this.dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE)
	    		  || this.dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2)  ) {
					pinctrlConfigName = pinCtrlNodeInfo.getPinCtrlConfigName();
					// Any matched node without a config name drops the whole result, including
					// nodes already grouped.
					if (pinctrlConfigName == null) {
						log.error("no pinctrl config declared - pinCtrlNodeName=" + pinCtrlNodeName + " - skipping pinctrl");
						return new ArrayList<>();
					}
					// First level groups node infos under an element keyed by the node name.
					DTInfoElmtDM pinCtrlNodeConfig = addElmtInPinCtrlConfigsMap(sortedPinctrlNodeConfigsMap, pinCtrlNodeName, pinCtrlNodeInfo);
					// Null means a type mismatch within a group, which also empties the whole
					// result.
					if (pinCtrlNodeConfig == null) {
						return new ArrayList<>();
					}
					if (this.dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2)) {
						// Second level groups the first-level element under an element keyed by
						// the config name, so nodes sharing a config name end up together.
						DTInfoElmtDM pinctrlConfig = addElmtInPinCtrlConfigsMap(sortedPinctrlConfigsMap, pinctrlConfigName, pinCtrlNodeConfig);
						if (pinctrlConfig == null) {
							return new ArrayList<>();
						}
					}
				} else {
					// Without either feature, each matched info is returned as it is, keyed by a
					// running counter.
					sortedPinctrlNodeConfigsMap.put(String.valueOf(uuid), pinCtrlNodeInfo);
					uuid++;
				}
			}
		}
		if (this.dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2)) {
			return new ArrayList<>(sortedPinctrlConfigsMap.values());
		} else {
			return new ArrayList<>(sortedPinctrlNodeConfigsMap.values());
		}
	}

	/**
	 * Gets or creates the PINCTRL element for pConfigName; a new element copies the type of its
	 * first child, and a later child with a different type makes the method return null. A child
	 * already held, compared with contains, is not added twice.
	 */
	private DTInfoElmtDM addElmtInPinCtrlConfigsMap(Map<String, DTElmtDM> pPinctrlConfigsMap, String pConfigName, DTInfoElmtDM pPinctrlElmt) {
		DTInfoElmtDM pinctrlConfig = null;
		if (!pPinctrlConfigsMap.containsKey(pConfigName)) {
			pinctrlConfig = new DTInfoElmtDM(DTElmtTypeEnumDM.PINCTRL);
			pinctrlConfig.setPinctrlElmtType(pPinctrlElmt.getPinctrlElmtTypeEnum());
			pinctrlConfig.setPinCtrlConfigName(pConfigName);
			pPinctrlConfigsMap.put(pConfigName, pinctrlConfig);
		} else {
			pinctrlConfig = (DTInfoElmtDM) pPinctrlConfigsMap.get(pConfigName);
			// check pinctrl configuration coherency
			if (!pPinctrlElmt.getPinctrlElmtType().equals(pinctrlConfig.getPinctrlElmtType())) {
				log.error("incoherent pinctrl config type - pinctrlConfigName=" + pConfigName);
				pinctrlConfig = null;
			}
		}
    	if (pinctrlConfig != null) {
    		if (!pinctrlConfig.getPinCtrlConfigNodesList().contains(pPinctrlElmt)) {
    			pinctrlConfig.addPinCtrlConfigNode(pPinctrlElmt);
        	}
    	}
    	return pinctrlConfig;
	}
	
	/**
	 * Undoes the nesting of getPinCtrls using the current features: with EXTRANODE2 it goes two
	 * levels down to the node infos, with EXTRANODE one level, otherwise the given list is used as
	 * is. The casts expect elements built by getPinCtrls.
	 */
	public void removePinCtrls(List<DTElmtDM> pinCtrlInfosList) {
		List<DTElmtDM> pinCtrlNodeInfosList = null;
		
		if (this.dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE2)) {
			pinCtrlNodeInfosList = new ArrayList<>();
			for (DTElmtDM pinctrlConfig : pinCtrlInfosList) {
				List<DTInfoElmtDM> pinctrlNodesConfigsList = ((DTInfoElmtDM) pinctrlConfig).getPinCtrlConfigNodesList();
				for (DTInfoElmtDM pinctrlNodeConfig : pinctrlNodesConfigsList) {
					List<DTInfoElmtDM> pinctrlNodesInfosList = pinctrlNodeConfig.getPinCtrlConfigNodesList();
					pinCtrlNodeInfosList.addAll(pinctrlNodesInfosList);
				}
			}
		} else if (this.dTFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.EXTRANODE)) {
			pinCtrlNodeInfosList = new ArrayList<>();
			for (DTElmtDM pinctrlNodeConfig : pinCtrlInfosList) {
				List<DTInfoElmtDM> pinctrlNodesInfosList = ((DTInfoElmtDM) pinctrlNodeConfig).getPinCtrlConfigNodesList();
				pinCtrlNodeInfosList.addAll(pinctrlNodesInfosList);
			}
		} else {
			pinCtrlNodeInfosList = pinCtrlInfosList;
		}
		
		// removeAll drops every kept node equal to any node in the flattened list.
		this.pinCtrlNodesList.removeAll(pinCtrlNodeInfosList);
	}

	/**
	 * Set bindingConfig
	 * @param pBindingConfig bindingConfig to set
	 */
	public void setBindingConfig(DTBindingConfig pBindingConfig) {
		this.bindingConfig = pBindingConfig;
	}

	/**
	 * Get bindingConfig
	 * @return the bindingConfig
	 */
	public DTBindingConfig getBindingConfig() {
		return this.bindingConfig;
	}
}
