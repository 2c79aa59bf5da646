/*
 * Holds the data that device tree generation gathers: device lists and maps, binding elements, and
 * the names and settings of the generated dts output, each in its own field. The constructor fixes
 * the features list, and each setter from IDTDataModel stores one field. The getters, which the
 * interface does not declare, return the same values to callers that hold this class.
 * buildDevicesParametersDM does no work, so the device data arrives only through the setters.
 * buildRootDm then hands the whole instance out under a caller-chosen key.
 */
package com.st.microxplorer.devicetreegenerator.dtdatamodels;

import com.st.microxplorer.devicetreegenerator.DTBindedDtsElmtDM;
import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class DeprecatedDTDataModel implements IDTDataModel {

	
	/**
	 * Parameters
	 */
	private DTDbFeaturesListDM dt_featuresList = null;
	/**
	 * Each collection field stays null until its setter runs, so its getter returns null for
	 * anything that was never set.
	 */
	private List<Device> dt_enabledDevicesList = null;
	private Map<String, Device> dt_enabledDevicesMap = null;
	private Map<String, List<Device>> dt_enabledDevicesPerRuntimeCtxtMap = null;
	private Map<String, List<Device>> dt_bindedEnabledDevicesPerRuntimeCtxtMap = null;
	private List<String> dt_bootloadersEnabledDevicesNamesList = null;
	
	/**
	 * The string settings follow the same rule: null until set, and stored exactly as passed,
	 * including null or empty.
	 */
	private String dts_template = null;
	private String dts_name = null;
	private String dts_fileNameSuffix = null;
	private String dts_ddrConfigFileName = null;
	private List<String> dts_fwsList = null;
	private List<String> dts_devicesWithPinCtrlList = null;
	private List<DTBindedDtsElmtDM> dts_bindedElmtsList = null;
	private Map<String, List<DTBindedDtsElmtDM>> dts_bindedElmtsPerCtxtMap = null;
	private Map<String, List<Device>> dts_bindedEnabledDevicesPerRuntimeCtxtMap = null;
		
	
	/**
	 * Constructor 
	 */
	public DeprecatedDTDataModel(DTDbFeaturesListDM pDt_featuresList) {
		// This is the only place the features list is assigned; there is no setter, so it stays
		// fixed for the life of the instance.
		dt_featuresList = pDt_featuresList;
	}
	
	/**
	 * Getters
	 */
	public DTDbFeaturesListDM getDt_featuresList() {
		return dt_featuresList;
	}
	
	/**
	 * The body is empty: the device list is ignored, no field changes and no DTException is
	 * thrown, so the enabled-device fields are filled only by the setters below.
	 */
	@Override
	public void buildDevicesParametersDM(List<Device> pDevicesList) throws DTException {
	}
	
	@Override
	public void setDtEnabledDevicesList(List<Device> pDt_enabledDevicesList) {
		// The caller's list reference is kept, not copied, so later changes the caller makes to
		// that list show through the getter.
		this.dt_enabledDevicesList = pDt_enabledDevicesList;
	}
	
	public List<Device> getDt_enabledDevicesList() {
		return dt_enabledDevicesList;
	}

	@Override
	public void setDtEnabledDevicesMap(Map<String, Device> pDt_enabledDevicesMap) {
		this.dt_enabledDevicesMap = pDt_enabledDevicesMap;
	}
	
	public Map<String, Device> getDt_enabledDevicesMap() {
		return dt_enabledDevicesMap;
	}

	@Override
	public void setDtEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_enabledDevicesPerRuntimeCtxtMap) {
		this.dt_enabledDevicesPerRuntimeCtxtMap = pDt_enabledDevicesPerRuntimeCtxtMap;
	}
	
	public Map<String, List<Device>> getDt_enabledDevicesPerRuntimeCtxtMap() {
		return dt_enabledDevicesPerRuntimeCtxtMap;
	}

	@Override
	public void setDtBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_bindedEnabledDevicesPerRuntimeCtxtMap) {
		this.dt_bindedEnabledDevicesPerRuntimeCtxtMap = pDt_bindedEnabledDevicesPerRuntimeCtxtMap;
	}
	
	public Map<String, List<Device>> getDt_bindedEnabledDevicesPerRuntimeCtxtMap() {
		return dt_bindedEnabledDevicesPerRuntimeCtxtMap;
	}

	@Override
	public void setDtBootloadersEnabledDevicesNamesList(List<String> pDt_bootloadersEnabledDevicesNamesList) {
		this.dt_bootloadersEnabledDevicesNamesList = pDt_bootloadersEnabledDevicesNamesList;
	}
	
	public List<String> getDt_bootloadersEnabledDevicesNamesList() {
		return dt_bootloadersEnabledDevicesNamesList;
	}


	@Override
	public void setDtsFwsList(List<String> pDts_fwsList) {
		this.dts_fwsList = pDts_fwsList;
	}
	
	public List<String> getDts_fwsList() {
		return dts_fwsList;
	}


	@Override
	public void setDtsDevicesWithPinCtrlList(List<String> pDts_devicesWithPinCtrlList) {
		this.dts_devicesWithPinCtrlList = pDts_devicesWithPinCtrlList;
	}
	
	public List<String> getDts_devicesWithPinCtrlList() {
		return dts_devicesWithPinCtrlList;
	}

	
	@Override
	public void setDtsBindedElmtsList(List<DTBindedDtsElmtDM> pDts_bindedElmtsList) {
		this.dts_bindedElmtsList = pDts_bindedElmtsList;
	}
	
	public List<DTBindedDtsElmtDM> getDts_bindedElmtsList() {
		return dts_bindedElmtsList;
	}


	@Override
	public void setDtsBindedElmtsPerCtxtMap(Map<String, List<DTBindedDtsElmtDM>> pDts_bindedElmtsPerCtxtMap) {
		this.dts_bindedElmtsPerCtxtMap = pDts_bindedElmtsPerCtxtMap;
	}
	
	public Map<String, List<DTBindedDtsElmtDM>> getDts_bindedElmtsPerCtxtMap() {
		return dts_bindedElmtsPerCtxtMap;
	}


	@Override
	public void setDtsBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDts_bindedEnabledDevicesPerRuntimeCtxtMap) {
		this.dts_bindedEnabledDevicesPerRuntimeCtxtMap = pDts_bindedEnabledDevicesPerRuntimeCtxtMap;
	}
	
	public Map<String, List<Device>> getDts_bindedEnabledDevicesPerRuntimeCtxtMap() {
		return dts_bindedEnabledDevicesPerRuntimeCtxtMap;
	}

	
	@Override
	public void setDtsTemplate(String pDts_template) {
		this.dts_template = pDts_template;
	}
	
	public String getDts_template() {
		return dts_template;
	}

	@Override
	public void setDtsFileNameSuffix(String pDts_fileNameSuffix) {
		this.dts_fileNameSuffix = pDts_fileNameSuffix;
	}
	
	public String getDts_fileNameSuffix() {
		return dts_fileNameSuffix;
	}
	
	@Override
	public void setDtsName(String pDts_name) {
		this.dts_name = pDts_name;
	}
	
	public String getDts_name() {
		return dts_name;
	}

	@Override
	public void setDtsDdrConfigFileName(String pDts_ddrConfigFileName) {
		this.dts_ddrConfigFileName = pDts_ddrConfigFileName;
	}

	public String getDts_ddrConfigFileName() {
		return dts_ddrConfigFileName;
	}

	/**
	 * Although DTException is declared, nothing here throws it.
	 */
	@Override
	public Map<String, Object> buildRootDm(String pDtDmName) throws DTException {
		// A new map is built on every call, so callers never share one. For example,
		// buildRootDm("dt") returns a one-entry map {"dt" -> this}.
		Map<String, Object> rootDm = new HashMap<String, Object>();
		// The value is this live instance rather than a snapshot, so setters called after this
		// point are still seen through the returned map.
		rootDm.put(pDtDmName,this);
		return rootDm;
	}


}
