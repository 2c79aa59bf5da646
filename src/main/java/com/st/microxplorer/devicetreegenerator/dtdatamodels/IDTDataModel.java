/*
 * Defines how a device tree data model is filled: a build step that takes the device list, setters
 * for enabled devices, binding elements and dts output settings, and buildRootDm, which returns a
 * map keyed by a given name. Many setters declare DTException, so an implementation may reject
 * input. The interface declares no getters, so reading the stored values depends on the
 * implementing class.
 */
package com.st.microxplorer.devicetreegenerator.dtdatamodels;

import com.st.microxplorer.devicetreegenerator.DTBindedDtsElmtDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.List;
import java.util.Map;

public interface IDTDataModel {


	public void buildDevicesParametersDM(List<Device> pDevicesList) throws DTException;
	
	public void setDtEnabledDevicesList(List<Device> pDt_enabledDevicesList) throws DTException;
	public void setDtEnabledDevicesMap(Map<String, Device> pDt_enabledDevicesMap) throws DTException;
	public void setDtEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_enabledDevicesPerRuntimeCtxtMap) throws DTException;
	public void setDtBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDt_bindedEnabledDevicesPerRuntimeCtxtMap) throws DTException;
	public void setDtBootloadersEnabledDevicesNamesList(List<String> pDt_bootloadersEnabledDevicesNamesList);
	
	public void setDtsFwsList(List<String> pDts_fwsList);
	public void setDtsDevicesWithPinCtrlList(List<String> pDts_devicesWithPinCtrlList);
	public void setDtsBindedElmtsList(List<DTBindedDtsElmtDM> pDts_bindedElmtsList) throws DTException;
	public void setDtsBindedElmtsPerCtxtMap(Map<String, List<DTBindedDtsElmtDM>> pDts_bindedElmtsPerCtxtMap) throws DTException;
	public void setDtsBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDts_bindedEnabledDevicesPerRuntimeCtxtMap) throws DTException;
	public void setDtsTemplate(String pDts_template);
	
	public void setDtsFileNameSuffix(String pDts_fileNameSuffix);
	public void setDtsName(String pDts_name);
	public void setDtsDdrConfigFileName(String pDts_ddrConfigFileName);
	
	/**
	 * The returned map must contain an entry under pDtDmName; the shown implementation puts the
	 * model itself there.
	 */
	public Map<String, Object> buildRootDm(String pDtDmName) throws DTException;
}
