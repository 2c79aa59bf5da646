/*
 * Gathers what a device tree template needs into plain maps, lists, strings, integers and
 * booleans. copyObject recursively turns Device and DTS element objects into HashMaps keyed by
 * field names, and the collection setters store such copies. putParamsSetToDevicesDM builds the
 * devicesDataModel tree of TreeMaps along a key path; the constructor feeds it per-context IP
 * lists under the MX node and buildDevicesParametersDM feeds it per-device DMA requests.
 * buildRootDm then gathers every field under one named key, checking value types when the
 * CHECKDATAMODEL feature is on. Duplicate keys in devicesDataModel throw, so a device's DMA
 * requests can be added only once per instance.
 */
package com.st.microxplorer.devicetreegenerator.dtdatamodels;

import com.st.microxplorer.codegenerator.McuDataModel;
import com.st.microxplorer.devicetreegenerator.DTBindedDtsElmtDM;
import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM;
import com.st.microxplorer.devicetreegenerator.DTInfoElmtDM;
import com.st.microxplorer.devicetreegenerator.XParser;
import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mpu.DmaControllerDevice;
import com.st.microxplorer.mpu.DmaMuxDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Instances build up state through setters and builders, so a root model reflects whatever was set
 * before buildRootDm is called.
 */
public class DTDataModel implements IDTDataModel {
	
	private static final Logger log = Logger.getLogger(DTDataModel.class.getName());

	/*
	 * features list
	 */
	private DTDbFeaturesListDM dbFeaturesList;
	
	/*
	 * MCU
	 */
	private McuDataModel mcuDataModel;
	
	/**
	 * Copy of the feature names taken at construction, so later changes to the DTDbFeaturesListDM
	 * collection do not reach it; dbFeaturesList itself is still consulted by
	 * checkObjectHierarchyCopy.
	 */
	private List<String> dt_featuresList = new ArrayList<String>();
	/**
	 * Root of the path-keyed parameter tree. Every level is a TreeMap created by
	 * putParamsSetToDevicesDM, so keys iterate alphabetically, and leaves hold deep-copied
	 * parameter values; within this class it is written only through putParamsSetToDevicesDM.
	 */
	Map<String, Object> devicesDataModel = new TreeMap<String, Object>();

	private List<Object> dt_enabledDevicesList = new ArrayList<Object>(); // contains deep copy of input devices elements
	
	private Map<String, Object> dt_enabledDevicesMap = new HashMap<String, Object>(); // contains deep copy of input devices elements
	
	private Map<String, List<Object>> dt_enabledDevicesPerRuntimeCtxtMap = new HashMap<String, List<Object>>(); // contains deep copy of input devices elements
	private Map<String, List<Object>> dt_bindedEnabledDevicesPerRuntimeCtxtMap = new HashMap<String, List<Object>>(); // contains deep copy of input devices elements
	
	/**
	 * Holds the caller's list by reference, like dts_fwsList and dts_devicesWithPinCtrlList,
	 * because their setters assign without copying.
	 */
	private List<String> dt_bootloadersEnabledDevicesNamesList = new ArrayList<String>();
	
	private String dts_template = null;
	
	private String dts_name = null;

	private String dts_fileNameSuffix = null;

	private String dts_ddrConfigFileName = null;
	
	private List<String> dts_fwsList = new ArrayList<String>();
	
	private List<String> dts_devicesWithPinCtrlList = new ArrayList<String>();

	private List<Object> dts_bindedElmtsList = new ArrayList<Object>();
	
	/**
	 * LinkedHashMap keeps the context keys in the iteration order of the map given to the setter,
	 * and buildRootDm hands that order on unchanged.
	 */
	private Map<String, List<Object>> dts_bindedElmtsPerCtxtMap = new LinkedHashMap<String, List<Object>>();
	
	private Map<String, List<Object>> dts_bindedEnabledDevicesPerRuntimeCtxtMap = new LinkedHashMap<String, List<Object>>();

	/**
	 * DTDUMP identation string
	 */
	private static final String DTDUMP_IDENT = " --> ";
	
	
	/**
	 * DTDataModel constructor
	 */
	public DTDataModel(DTDbFeaturesListDM pDtDbFeaturesList, McuDataModel pMcuDm) throws DTException {
		// Both references must be set before buildMxSystemParametersDM runs, since it reads
		// mcuDataModel; the MX context lists are therefore present in devicesDataModel from
		// construction on.
		this.dbFeaturesList = pDtDbFeaturesList;
		this.mcuDataModel = pMcuDm;
		
		// features list
		this.dt_featuresList.addAll(pDtDbFeaturesList);

		////// core data model /////////////////////////////////////////////////////////////////////////////////////////////
		
		buildMxSystemParametersDM();
	}
	
	@Override
	public void setDtEnabledDevicesList(List<Device> pDtEnabledDevicesList) throws DTException {
		// Clearing first makes each call replace the previous content rather than append; the
		// other deep-copying setters follow the same pattern.
		this.dt_enabledDevicesList.clear();
		for(Device device : pDtEnabledDevicesList) {
			// copyObject turns the Device into a HashMap of its common fields, plus
			// dmaControllerNamesList for a DMA mux; a null parent and level 0 start a fresh copy.
			this.dt_enabledDevicesList.add(copyObject(device, null, 0));
		}
	}

	@Override
	public void setDtEnabledDevicesMap(Map<String, Device> pDtEnabledDevicesMap) throws DTException {
		this.dt_enabledDevicesMap.clear();
		for(Map.Entry<String, Device> deviceEntry : pDtEnabledDevicesMap.entrySet()) {
			this.dt_enabledDevicesMap.put(deviceEntry.getKey(), copyObject(deviceEntry.getValue(), null, 0));
		}
	}

	@Override
	public void setDtEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDtEnabledDevicesPerRuntimeCtxtMap) throws DTException {
		this.dt_enabledDevicesPerRuntimeCtxtMap.clear();
		for(Map.Entry<String, List<Device>> contextEntry : pDtEnabledDevicesPerRuntimeCtxtMap.entrySet()) {
			List<Object> devicesList = new ArrayList<Object>();
			for(Device device : contextEntry.getValue()) {
				devicesList.add(copyObject(device, null, 0));
			}
			this.dt_enabledDevicesPerRuntimeCtxtMap.put(contextEntry.getKey(), devicesList);																		
		}
	}

	@Override
	public void setDtBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDtBindedEnabledDevicesPerRuntimeCtxtMap) throws DTException {
		this.dt_bindedEnabledDevicesPerRuntimeCtxtMap.clear();
		for(Map.Entry<String, List<Device>> runtimeContextEntry : pDtBindedEnabledDevicesPerRuntimeCtxtMap.entrySet()) {
			List<Object> devicesList = new ArrayList<Object>();
			for(Device device : runtimeContextEntry.getValue()) {
				devicesList.add(copyObject(device, null, 0));
			}
			this.dt_bindedEnabledDevicesPerRuntimeCtxtMap.put(runtimeContextEntry.getKey(), devicesList);
		}
	}
	
	@Override
	public void setDtBootloadersEnabledDevicesNamesList(List<String> pDtBootloadersEnabledDevicesNamesList) {
		// Stored as given, so later edits to the caller's list show up in buildRootDm output.
		this.dt_bootloadersEnabledDevicesNamesList = pDtBootloadersEnabledDevicesNamesList;
	}
	
	@Override
	public void setDtsFwsList(List<String> pDtsFwsList) {
		this.dts_fwsList = pDtsFwsList;
	}
	
	@Override
	public void setDtsDevicesWithPinCtrlList(List<String> pDtsDevicesWithPinCtrlList) {
		this.dts_devicesWithPinCtrlList = pDtsDevicesWithPinCtrlList;
	}

	@Override
	public void setDtsBindedElmtsList(List<DTBindedDtsElmtDM> pDtsBindedElmtsList)	throws DTException {
		this.dts_bindedElmtsList.clear();
		for(DTBindedDtsElmtDM elmt : pDtsBindedElmtsList) {
			// Each element becomes a HashMap whose "parent" entry is null at this top level, while
			// nested elements inside it point back to their enclosing copy.
			this.dts_bindedElmtsList.add(copyObject(elmt, null, 0));
		}
	}

	@Override
	public void setDtsBindedElmtsPerCtxtMap(Map<String, List<DTBindedDtsElmtDM>> pDtsBindedElmtsPerCtxtLinkedMap) throws DTException {
		this.dts_bindedElmtsPerCtxtMap.clear();
		for(Map.Entry<String, List<DTBindedDtsElmtDM>> contextEntry : pDtsBindedElmtsPerCtxtLinkedMap.entrySet()) {
			List<Object> elmtsList = new ArrayList<Object>();
			for(DTBindedDtsElmtDM elmt : contextEntry.getValue()) {
				elmtsList.add(copyObject(elmt, null, 0));
			}
			this.dts_bindedElmtsPerCtxtMap.put(contextEntry.getKey(), elmtsList);																		
		}
	}
	
	@Override
	public void setDtsBindedEnabledDevicesPerRuntimeCtxtMap(Map<String, List<Device>> pDtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap) throws DTException {
		this.dts_bindedEnabledDevicesPerRuntimeCtxtMap.clear();
		for(Map.Entry<String, List<Device>> runtimeContextEntry : pDtsBindedEnabledDevicesPerRuntimeCtxtLinkedMap.entrySet()) {
			List<Object> devicesList = new ArrayList<Object>();
			for(Device device : runtimeContextEntry.getValue()) {
				devicesList.add(copyObject(device, null, 0));
			}
			this.dts_bindedEnabledDevicesPerRuntimeCtxtMap.put(runtimeContextEntry.getKey(), devicesList);
		}
	}
	
	@Override
	public void setDtsTemplate(String pDtsTemplate) {
		this.dts_template = pDtsTemplate;
	}
	
	@Override
	public void setDtsFileNameSuffix(String pDtsFileNameSuffix) {
		this.dts_fileNameSuffix = pDtsFileNameSuffix;
	}
	
	@Override
	public void setDtsName(String pDtsName) {
		this.dts_name = pDtsName;
	}
	
	@Override
	public void setDtsDdrConfigFileName(String pDtsDdrConfigFileName) {
		this.dts_ddrConfigFileName = pDtsDdrConfigFileName;
	}
	
	/**
	 * build mx system parameters data model
	 * @throws DTException 
	 */
	private void buildMxSystemParametersDM() throws DTException {
		// One pass per context reported by the MCU model; each pass adds two lists under the path
		// MX / CONTEXTS / CONTEXTSLIST / context name.
		for(Map.Entry<String, List<Map<String, String>>> ipsInfoPerContextEntry : mcuDataModel.getIpsInfoPerContext().entrySet()) {

			// select context

			String ctxtName = ipsInfoPerContextEntry.getKey();

			// nb : parameters to set in devices data model are ordered by alphabetic order
			
			/////////////////////////////////////////////////////////////////////////////////////
			// assigned ips ->
			////////////////////////////////////////////////////////////////////////////////////

			List<String> assignedDevicesList = new ArrayList<String>();
			// Example: IPs A with isinused "true" and B with "false" give assigned [A, B] and
			// enabled [A]; only the exact string "true" counts as in use.
			List<String> enabledAssignedDevicesList = new ArrayList<String>();

			for(Map<String, String> ipCtxtInfoItem : ipsInfoPerContextEntry.getValue()) {
				assignedDevicesList.add(ipCtxtInfoItem.get("mxipname"));
				// check if ip is used 
				if(ipCtxtInfoItem.get("isinused").equals("true")) {
					enabledAssignedDevicesList.add(ipCtxtInfoItem.get("mxipname"));
				}
			}
			// The map is cleared and reused for the second call, which works only because
			// putParamsSetToDevicesDM stores a deep copy rather than this map. Being a
			// LinkedHashMap, it is copied as a plain HashMap, which makes no difference for a
			// single entry.
			Map<String, List<String>> ipInfosMap = new LinkedHashMap<String, List<String>>();
			ipInfosMap.put(XParser.XParserReservedDeviceNodeEnum.ASSIGNEDIPSLIST.id(), assignedDevicesList);
			this.putParamsSetToDevicesDM(new ArrayList<String>(Arrays.asList(
													XParser.XParserReservedDeviceEnum.MX.id(),
													XParser.XParserReservedDeviceNodeEnum.CONTEXTS.id(),
													XParser.XParserReservedDeviceNodeEnum.CONTEXTSLIST.id(),
													ctxtName)),
										ipInfosMap);
			
			/////////////////////////////////////////////////////////////////////////////////////
			// <- assigned ips
			////////////////////////////////////////////////////////////////////////////////////

			/////////////////////////////////////////////////////////////////////////////////////
			// enabled assigned ips ->
			////////////////////////////////////////////////////////////////////////////////////

			ipInfosMap.clear();
			// This lands in the same context node as the first list. The type check passes because
			// both values are ArrayLists, and the keys differ, so no duplicate is reported.
			ipInfosMap.put(XParser.XParserReservedDeviceNodeEnum.ENABLEDASSIGNEDIPSLIST.id(), enabledAssignedDevicesList);
			this.putParamsSetToDevicesDM(new ArrayList<String>(Arrays.asList(
													XParser.XParserReservedDeviceEnum.MX.id(),
													XParser.XParserReservedDeviceNodeEnum.CONTEXTS.id(),
													XParser.XParserReservedDeviceNodeEnum.CONTEXTSLIST.id(),
													ctxtName)),
										ipInfosMap);
			
			/////////////////////////////////////////////////////////////////////////////////////
			// <- enabled assigned ips
			////////////////////////////////////////////////////////////////////////////////////

		}
	}
	
	/**
	 * build devices parameters data model
	 * @throws DTException 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void buildDevicesParametersDM(List<Device> pDevicesList) throws DTException {
	
		List<DmaMuxDevice> dmaMuxsList = new ArrayList<DmaMuxDevice>();
		for(Device device : pDevicesList) {
			if(device instanceof DmaMuxDevice) {
				dmaMuxsList.add((DmaMuxDevice)device);
			}
		}

		for(Device device : pDevicesList) {
			
			/////////////////////////////////////////////////////////////////////////////////////
			// device parameters ->
			////////////////////////////////////////////////////////////////////////////////////
			
			/////////////////////////////////////////////////////////////////////////////////////
			// dma parameters ->
			////////////////////////////////////////////////////////////////////////////////////

			if(device.isEnable()) {
				// Only enabled devices of the mxIP data model type that map to exactly one IP name
				// get DMA parameters; devices with zero or several names are skipped.
				if(device.getDataModelType() == Device.DeviceDMTypeEnum.mxIP) {
					List<String> ipNamesList = device.getDataModelNamesList(); 
					if (ipNamesList.size() == 1) {
						// The peripheral DMA params are keyed by IP name, and each value is cast
						// to a map from request name to that request's parameter map; an IP
						// without an entry yields null and is skipped.
						Map<String, Map<String, String>> ipDmaRequestsMap = (Map<String, Map<String, String>>)(mcuDataModel.getPeripheralDMAParams().get(ipNamesList.get(0)));
						if(ipDmaRequestsMap != null) {
							this.addDMAsParametersToDevicesDM(device.getName(), ipDmaRequestsMap);
						}
					}
				}
			}
			
			/////////////////////////////////////////////////////////////////////////////////////
			// <- dma parameters
			////////////////////////////////////////////////////////////////////////////////////

			/////////////////////////////////////////////////////////////////////////////////////
			// <- device parameters
			////////////////////////////////////////////////////////////////////////////////////
		}
		
		// Dumps the whole tree, including the MX context lists, not only the DMA entries just
		// added; it has no effect unless trace logging is on.
		this.dumpDevicesParameters(new ArrayList<String>(), this.devicesDataModel);
	}

	/**
	 * add dmas parameters to devices data model
	 * @param pDeviceName
	 * @param pIpDmaRequestsMap
	 * @throws DTException 
	 */
	private void addDMAsParametersToDevicesDM(String pDeviceName, Map<String, Map<String, String>> pIpDmaRequestsMap) throws DTException {
		
		for(Map.Entry<String, Map<String, String>> ipDmaRequestsEntry : pIpDmaRequestsMap.entrySet()) {
			String dmaRequestName = ipDmaRequestsEntry.getKey();
			String dmaTypeName = null;
			// Request names are sorted into two nodes by a case-sensitive prefix test: "MDMA_TX"
			// goes under the MDMA node, while "DMA_TX" or any other name goes under the DMA node.
			if (dmaRequestName.startsWith("MDMA")) {
				dmaTypeName = XParser.XParserReservedNodeEnum.MDMA.id();
			}
			else {
				dmaTypeName = XParser.XParserReservedNodeEnum.DMA.id();
			}
			// The resulting path is device name / DMA or MDMA / REQUESTSLIST / request name, and
			// the request's parameter map is merged into that leaf node.
			Map<String, String> entryDmaParamsRequestMap = ipDmaRequestsEntry.getValue();
			
			// set device dma parameters
			this.putParamsSetToDevicesDM(new ArrayList<String>(Arrays.asList(
														pDeviceName,
														dmaTypeName,
														XParser.XParserReservedNodeEnum.REQUESTSLIST.id(),
														dmaRequestName)),
										entryDmaParamsRequestMap);
			
		}

	}

	/**
	 * put data model parameters to devices data model
	 * @param pParamPathAsList
	 * @param pParamValuesSet
	 * @throws DTException 
	 */
	@SuppressWarnings("unchecked")
	private void putParamsSetToDevicesDM(List<String> pParamPathAsList, Map<String, ?> pParamValuesSet) throws DTException {
		
		// Both arguments must be non-empty; when both are empty, the empty valuesSet message is
		// the one reported.
		if(pParamPathAsList.isEmpty() || pParamValuesSet.isEmpty()) {
			if(pParamValuesSet.isEmpty()) {
				throw new DTException("empty valuesSet - paramPath= " + pParamPathAsList);	
			}
			else {
				throw new DTException("empty path");
			}
		}
				
		// Walks the path from the root and creates a TreeMap for each missing segment, so
		// intermediate nodes appear on first use; an existing segment holding a non-map value
		// aborts with an exception.
		Map<String, Object> devicesDmNode = this.devicesDataModel;
		
		Iterator<String> entryNodeIter = pParamPathAsList.iterator();
		while(entryNodeIter.hasNext()) {
			String entryNodeName = entryNodeIter.next();
			Object devicesDmNextNode = devicesDmNode.get(entryNodeName);
			if(devicesDmNextNode != null) {
				if(!(devicesDmNextNode instanceof Map<?, ?>)) {
					throw new DTException("wrong node type - after node= " + entryNodeName + " - nodeType= " + devicesDmNextNode.getClass() + " - paramPath= " + pParamPathAsList);
				}
			}
			else {
				devicesDmNextNode = new TreeMap<String, Object>();
				devicesDmNode.put(entryNodeName, devicesDmNextNode);
			}
			devicesDmNode = (Map<String, Object>)devicesDmNextNode;
			// The node reached by the last segment receives the parameters: their entries are
			// merged directly into it rather than stored under a further key.
			if(!entryNodeIter.hasNext()) {
				
				// copy parameters set
				Object tmpParamsSetCopy = copyObject(pParamValuesSet, null, 0);

				// The value set is deep-copied first so the caller may reuse or change its map. A
				// HashMap or TreeMap comes back as a map, while any other Map type makes
				// copyObject throw before this check.
				if(!(tmpParamsSetCopy instanceof Map<?, ?>)) {
					throw new DTException("wrong paramsSet copy type - type= " + tmpParamsSetCopy.getClass() + " - paramPath= " + pParamPathAsList);
				}

				Map<String, Object> paramsSetCopy = (Map<String, Object>)tmpParamsSetCopy;

				// Compares the class of the first existing value with the class of the first new
				// value; for example, an existing String parameter followed by a set whose first
				// value is an ArrayList throws. Only the first value on each side is compared.
				if(!devicesDmNode.isEmpty()) {
					// check params set type compatibility
					Object[] paramsArray = devicesDmNode.values().toArray();
					if(paramsArray[0].getClass() != paramsSetCopy.values().toArray()[0].getClass()) {
						throw new DTException("uncompatible paramsSet types - paramPath= " + pParamPathAsList);
					}
				}
				// Any key already present in the node aborts with an exception. Entries put before
				// the clash stay in the tree, so a failed call can leave the node partly updated.
				for(Map.Entry<String, Object> copyEntry : paramsSetCopy.entrySet()) {
					if(devicesDmNode.put(copyEntry.getKey(), copyEntry.getValue()) != null) {
						throw new DTException("duplicated params - key= " + copyEntry.getKey() + " - paramPath= " + pParamPathAsList);
					}
				}
			}
		}
	}

	/**
	 * get device parameter
	 * @param pParamPathAsList
	 * @return
	 * @throws DTException
	 */
	public Object getDeviceParameter(List<String> pParamPathAsList) throws DTException {
		
		Object res = null;
		
		if(pParamPathAsList.isEmpty()) {
			throw new DTException("empty path");
		}
				
		// Returns null as soon as a segment is missing; for example, the path [device, DMA] yields
		// null for a device without DMA requests. Every segment except the last must resolve to a
		// map.
		Object value = this.devicesDataModel;
		
		Iterator<String> entryNodeIter = pParamPathAsList.iterator();
		do {
			@SuppressWarnings("unchecked")
			Map<String, Object> tmpValue = (Map<String, Object>)value;
			// The cast is unchecked, so a non-map value met before the last segment fails with a
			// ClassCastException rather than a DTException.
			value = tmpValue.get(entryNodeIter.next());
			if(value == null) {
				break;
			}
		}
		while(entryNodeIter.hasNext());
		
		if(value != null) {
			res = value;
		}
		
		return res;
	}

	/**
	 * dump devices parameters
	 * @param pParamPath
	 * @param pParamsMap
	 * @throws DTException 
	 */
	@SuppressWarnings("unchecked")
	private void dumpDevicesParameters(List<String> pParamPath, Object pParamsMap) throws DTException {
		// Output appears only when trace level is on and a log4j appender named DTDUMP is found by
		// getAppender on this class's logger; with trace on but no such appender, a single hint
		// line is logged instead.
		if(log.isTraceEnabled()) {
			if(log.getAppender("DTDUMP") != null) {
				
				if(!(pParamsMap instanceof Map<?, ?>)) {
					throw new DTException("unexpected object type - type= " + pParamsMap.getClass());
				}
				Map<String, Object> paramsMap = (Map<String, Object>)pParamsMap;
				// Counts every entry of this map, sub-maps included, so only the very first entry
				// gets the full path; a leaf that follows a sub-map is printed with a blanked
				// path.
				int i = 0;
				for(Map.Entry<String, Object> deviceParam : paramsMap.entrySet()) {
					String keyStr = deviceParam.getKey();
					if(deviceParam.getValue() instanceof Map<?, ?>) {
						// pParamPath works as a stack: the key and the separator are pushed before
						// recursing and both are popped afterwards, so sibling entries see the
						// same prefix.
						pParamPath.add(keyStr);
						pParamPath.add(DTDUMP_IDENT);
						this.dumpDevicesParameters(pParamPath, deviceParam.getValue());
						pParamPath.remove(pParamPath.size()-1);
						pParamPath.remove(pParamPath.size()-1);
					}
					else {
						String path = null;
						if(i == 0) {
							path = "\n" + pParamPath.toString();
						}
						else {
							// blank out the path to align following params under the first one
							String regExp = ".";
							// Every character of the path text becomes a space; for example, "[a,
							// --> ]" (10 characters) becomes 10 spaces, so the key lines up under
							// the first printed key.
							path = pParamPath.toString().replaceAll(regExp, " ");							
						}
						log.trace(new StringBuilder().append(path).append(" - ").append(keyStr).append(" : ").append(deviceParam.getValue().toString()));
					}
					i++;
				}
			}
			else {
				log.trace("log4j 'DTDUMP' appender is required for dumping - please to update log4j properties file");
			}
		}
	}
	
	/**
	 * deep copy object
	 * @param pObject
	 * @return
	 * @throws DTException
	 */
	@SuppressWarnings("unchecked")
	private Object copyObject(Object pObject, Map<String, Object> pDtElmtParentCopy, int pLevel) throws DTException {

		// Each nested copyObject call raises the level by one, and the helpers pass the already
		// raised level on unchanged. More than 1000 nested calls throws, which stops runaway
		// recursion through a cyclic hierarchy.
		int level = pLevel + 1;
		if(level > 1000) {
			throw new DTException("Unexpected hierarchy level - object type=" + pObject.getClass());
		}

		// A null input copies to null, so the null-copy exception below can come only from a
		// helper returning null.
		if(pObject != null) {

			Object objCopy = null;
			// Subtypes are tested before their supertypes: DMA mux and controller before Device,
			// binded DTS element before DTS element, and DTS and info elements before the plain
			// element. Reordering these tests would make a subtype lose its extra fields.
			if(pObject instanceof DmaMuxDevice) {
				objCopy = copyDmaMuxDevice((DmaMuxDevice)pObject, level);
			}
			else if(pObject instanceof DmaControllerDevice) {
				objCopy = copyDmaControllerDevice((DmaControllerDevice)pObject, level);
			}
			else if(pObject instanceof Device) {
				objCopy = copyDevice((Device)pObject, null, level);
			}
			else if(pObject instanceof DTBindedDtsElmtDM){
				objCopy = copyDTBindedDtsElmt((DTBindedDtsElmtDM)pObject, pDtElmtParentCopy, level);
			}
			else if(pObject instanceof DTDtsElmtDM){
				objCopy = copyDTDtsElmt((DTDtsElmtDM)pObject, null, pDtElmtParentCopy, level);
			}
			else if(pObject instanceof DTInfoElmtDM){
				objCopy = copyDTInfoElmt((DTInfoElmtDM)pObject, pDtElmtParentCopy, level);
			}
			else if(pObject instanceof DTElmtDM){
				objCopy = copyDTElmt((DTElmtDM)pObject, null, pDtElmtParentCopy, level);
			}
			else if(pObject instanceof ArrayList<?>) {
				// Only ArrayList instances are copied as lists, and any other List implementation
				// reaches the final exception. The parent copy is passed through, so elements
				// found inside a list field point back to the enclosing element.
				List<Object> arrayList = new ArrayList<Object>();
				for(Object obj : (ArrayList<Object>)pObject) {
					arrayList.add(copyObject(obj, pDtElmtParentCopy, level));
				}
				objCopy = arrayList;						
			}
			else if((pObject instanceof HashMap<?, ?>) || (pObject instanceof TreeMap<?, ?>)) {
				Map<String, Object> entryMap = (Map<String, Object>)pObject;
				Map<String, Object> copyMap = null;
				// A TreeMap stays a TreeMap, so its key order is kept; any other HashMap,
				// including a LinkedHashMap, becomes a plain HashMap and loses insertion order.
				if(pObject instanceof TreeMap<?, ?>) {
					copyMap = new TreeMap<String, Object>();
				}
				else {
					copyMap = new HashMap<String, Object>();
				}
				for(Map.Entry<String, Object> entry : entryMap.entrySet()) {
					copyMap.put(entry.getKey(), copyObject(entry.getValue(), pDtElmtParentCopy, level));
				}
				objCopy = copyMap;
			}
			else if(pObject instanceof String) {
				// String, Integer and Boolean are immutable, so the same instance is shared
				// instead of copied; any type not listed here, such as Long or LinkedList, throws.
				objCopy =  pObject;
			}
			else if(pObject instanceof Integer) {
				objCopy = (Integer)pObject ;
			}
			else if(pObject instanceof Boolean) {
				objCopy = (Boolean)pObject;
			}
			else {
				throw new DTException("Unexpected object type - type=" + pObject.getClass());
			}
			
			if(objCopy != null) {
				return objCopy;
			}
			else {
				throw new DTException("null object copy");
			}
		}
		else {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	private Object checkObjectHierarchyCopy(Object pObject) throws DTException {

		// Validation is skipped unless CHECKDATAMODEL is supported. Either way the argument itself
		// is returned, so buildRootDm exposes the stored objects, not new copies.
		if((!this.dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.CHECKDATAMODEL)) || (pObject == null)) {
			return pObject;
		}

		// Accepts exactly the shapes copyObject produces: ArrayLists, HashMaps (LinkedHashMaps
		// included), TreeMaps, Strings, Integers, Booleans and null.
		if(pObject instanceof ArrayList<?>){
			for(Object obj : (ArrayList<Object>)pObject) {
				checkObjectHierarchyCopy(obj);
			}
		}
		else if((pObject instanceof HashMap<?, ?>) || (pObject instanceof TreeMap<?, ?>)){
			Map<String, Object> entryMap = (Map<String, Object>)pObject;
			for(Map.Entry<String, Object> entry : entryMap.entrySet()) {
				// skip parent back-references
				if(!entry.getKey().equals("parent")) {
					// Following "parent" would lead back up to the enclosing element, whose
					// elmtsList contains this map again, and the check would recurse forever.
					checkObjectHierarchyCopy(entry.getValue());
				}	
			}
		}
		else if( !(pObject instanceof String) 
				&& !(pObject instanceof Integer)
				&& !(pObject instanceof Boolean)){
			throw new DTException("Unexpected object type - type=" + pObject.getClass());
		}
		
		return pObject;
	}

	/**
	 * copy dma controller device
	 * @param pDevice
	 * @return
	 * @throws DTException 
	 */
	private Map<String, Object> copyDmaControllerDevice(DmaControllerDevice pDevice, int pLevel) throws DTException {

		// A DMA controller adds no fields of its own, so its copy holds only the common Device
		// entries.
		Map<String, Object> deviceCopy = new HashMap<String, Object>();

		this.copyDevice(pDevice, deviceCopy, pLevel);

		return deviceCopy;
	}

	/**
	 * copy dma mux device
	 * @param pDevice
	 * @return
	 * @throws DTException 
	 */
	private Map<String, Object> copyDmaMuxDevice(DmaMuxDevice pDevice, int pLevel) throws DTException {

		// Fills the map with the mux-specific list first, then lets copyDevice add the common
		// entries to the same map.
		Map<String, Object> deviceCopy = new HashMap<String, Object>();

		// fill dma mux device specific data model

		deviceCopy.put("dmaControllerNamesList", copyObject(pDevice.getDmaControllerNamesList(), null, pLevel));

		// fill common device elements data model

		this.copyDevice(pDevice, deviceCopy, pLevel);

		return deviceCopy;
	}

	/**
	 * copy device common elements
	 * @param pDevice
	 * @return
	 * @throws DTException
	 */
	private Map<String, Object> copyDevice(Device pDevice, Map<String, Object> pChildObjectCopy, int pLevel) throws DTException {

		// When a subclass helper passes its map, the entries are added to it; otherwise a new map
		// is created. Device copies carry no parent entry, and their nested values get a null
		// parent.
		Map<String, Object> deviceCopy = null;
		
		if(pChildObjectCopy != null) {
			deviceCopy = pChildObjectCopy;
		}
		else {
			deviceCopy = new HashMap<String, Object>();
		}

		// These five keys are what templates see for every device; for example,
		// getCtxtAssignmentsList is exposed as ctxtAssignmentsNamesList.
		deviceCopy.put("name", copyObject(pDevice.getName(), null, pLevel));
		deviceCopy.put("isNonSecure", copyObject(pDevice.getIsNonSecure(), null, pLevel));
		deviceCopy.put("typeName", copyObject(pDevice.getTypeName(), null, pLevel));
		deviceCopy.put("rtCtxtAssignmentNber", copyObject(pDevice.getRtCtxtAssignmentNber(), null, pLevel));
		deviceCopy.put("ctxtAssignmentsNamesList", copyObject(pDevice.getCtxtAssignmentsList(), null, pLevel));

		return deviceCopy;		
	}

	/**
	 * copy 'DTBindedDtsElmt' element
	 * @param pDtBindedDtsElmt
	 * @return
	 * @throws DTException 
	 */
	private Map<String, Object> copyDTBindedDtsElmt(DTBindedDtsElmtDM pDtBindedDtsElmt, Map<String, Object> pBindedDtsElmtParentCopy, int pLevel) throws DTException {

		// One map collects three layers: the binded fields here, then the DTS element fields, then
		// the base element fields, with each helper writing into the same map.
		Map<String, Object> bindedDtsElmtCopy = new HashMap<String, Object>();

		// fill 'DTBindedDtsElmt' extended elements data model

		bindedDtsElmtCopy.put("fwName", copyObject(pDtBindedDtsElmt.getFwName(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("bindedHwName", copyObject(pDtBindedDtsElmt.getBindedHwName(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("isBindedHwADevice", copyObject(pDtBindedDtsElmt.getIsBindedHwADevice(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("deviceName", copyObject(pDtBindedDtsElmt.getDeviceName(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("isBootableDevice", copyObject(pDtBindedDtsElmt.getIsBootableDevice(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("isNonSecureDevice", copyObject(pDtBindedDtsElmt.getIsNonSecureDevice(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("isSecureDevice", copyObject(pDtBindedDtsElmt.getIsSecureDevice(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("isDeviceAssignedToTargetedCtxt", copyObject(pDtBindedDtsElmt.getIsDeviceAssignedToTargetedCtxt(), pBindedDtsElmtParentCopy, pLevel));
		bindedDtsElmtCopy.put("bindControlsList", copyObject(pDtBindedDtsElmt.getBindControlsList(), pBindedDtsElmtParentCopy, pLevel));

		// fill 'DTDtsElmt' elements data model

		this.copyDTDtsElmt(pDtBindedDtsElmt, bindedDtsElmtCopy, pBindedDtsElmtParentCopy, pLevel);

		return bindedDtsElmtCopy;
	}


	/**
	 * copy 'DTDtsElmt' element
	 * @param pDtDtsElmt
	 * @return
	 * @throws DTException 
	 */
	private Map<String, Object> copyDTDtsElmt(DTDtsElmtDM pDtDtsElmt, Map<String, Object> pChildObjectCopy, Map<String, Object> pDtsElmtParentCopy, int pLevel) throws DTException {

		// Reuses the map of a subclass copy when one is given, so binded elements and plain DTS
		// elements share the same key layout.
		Map<String, Object> dtsElmtCopy = null;
		
		if(pChildObjectCopy != null) {
			dtsElmtCopy = pChildObjectCopy;
		}
		else {
			dtsElmtCopy = new HashMap<String, Object>();
		}

		// fill 'DTDtsElmt' extended elements data model

		dtsElmtCopy.put("name", copyObject(pDtDtsElmt.getName(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("isNodeOverloading", copyObject(pDtDtsElmt.getIsNodeOverloading(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("nodeLabel", copyObject(pDtDtsElmt.getNodeLabel(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("nodeUnitAddress", copyObject(pDtDtsElmt.getNodeUnitAddress(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("value", copyObject(pDtDtsElmt.getValue(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("valueFormat", copyObject(pDtDtsElmt.getValueFormat(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("valueType", copyObject(pDtDtsElmt.getValueType(), pDtsElmtParentCopy, pLevel));
		dtsElmtCopy.put("areUserSectionsAllowed", copyObject(pDtDtsElmt.getAreUserSectionsAllowed(), pDtsElmtParentCopy, pLevel));

		// Child elements are copied with this element's map as their parent, so each child's
		// "parent" entry refers back to this map and forms a cycle that copyObject never walks
		// again.
		List<Object> elmtsListCopy = new ArrayList<Object>();
		for(DTElmtDM dtElmt : pDtDtsElmt.getElmtsList()) {
			elmtsListCopy.add(copyObject(dtElmt, dtsElmtCopy, pLevel));
		}
		// Holds the copies in input order; an empty getElmtsList gives an empty list, not null.
		dtsElmtCopy.put("elmtsList", elmtsListCopy);

		// fill 'DTElmt' elements data model

		this.copyDTElmt(pDtDtsElmt, dtsElmtCopy, pDtsElmtParentCopy, pLevel);
		
		return dtsElmtCopy;
	}

	/**
	 * copy 'DTInfoElmt' element
	 * @param pDtInfoElmt
	 * @return
	 * @throws DTException 
	 */
	private Map<String, Object> copyDTInfoElmt(DTInfoElmtDM pDtInfoElmt, Map<String, Object> pDtInfoElmtParentCopy, int pLevel) throws DTException {

		// The info element fields are added first, then copyDTElmt adds parent and typeName to the
		// same map.
		Map<String, Object> dtInfoElmtCopy = new HashMap<String, Object>();

		// fill 'DTInfoElmt' extended elements data model

		dtInfoElmtCopy.put("pinctrlElmtType", copyObject(pDtInfoElmt.getPinctrlElmtType(), pDtInfoElmtParentCopy, pLevel));
		dtInfoElmtCopy.put("pinCtrlConfigNodesList", copyObject(pDtInfoElmt.getPinCtrlConfigNodesList(), pDtInfoElmtParentCopy, pLevel));
		dtInfoElmtCopy.put("pinCtrlNodeName", copyObject(pDtInfoElmt.getPinCtrlNodeName(), pDtInfoElmtParentCopy, pLevel));
		dtInfoElmtCopy.put("bankName", copyObject(pDtInfoElmt.getBankName(), pDtInfoElmtParentCopy, pLevel));
		dtInfoElmtCopy.put("pinCtrlConfigName", copyObject(pDtInfoElmt.getPinCtrlConfigName(), pDtInfoElmtParentCopy, pLevel));

		// fill 'DTElmt' elements data model

		this.copyDTElmt(pDtInfoElmt, dtInfoElmtCopy, pDtInfoElmtParentCopy, pLevel);

		return dtInfoElmtCopy;
	}

	/**
	 * copy 'DTElmt' element
	 * @param pDtElmt
	 * @return
	 * @throws DTException
	 */
	private Map<String, Object> copyDTElmt(DTElmtDM pDtElmt, Map<String, Object> pChildObjectCopy, Map<String, Object> pDtElmtParentCopy, int pLevel) throws DTException {

		// The parent map is stored by reference, not copied: copying it would descend into its
		// elmtsList, reach this element again and recurse until the level limit throws. Top-level
		// elements get a null parent.
		Map<String, Object> dtElmtCopy = null;
		
		if(pChildObjectCopy != null) {
			dtElmtCopy = pChildObjectCopy;
		}
		else {
			dtElmtCopy = new HashMap<String, Object>();
		}

		// fill 'DTElmt' elements data model

		dtElmtCopy.put("parent", pDtElmtParentCopy);
		dtElmtCopy.put("typeName", copyObject(pDtElmt.getTypeName(), pDtElmtParentCopy, pLevel));

		return dtElmtCopy;
	}

	/**
	 * Builds a new outer map on each call, but the values are the live stored collections, so two
	 * calls share the same inner objects.
	 */
	@Override
	public Map<String, Object> buildRootDm(String pDtDmName) throws DTException {
		
		// root data model field
		
		Map<String, Object> dtDm = new HashMap<String, Object>();

		// features list
		
		dtDm.put("dt_featuresList", checkObjectHierarchyCopy(this.dt_featuresList));

		// devicesDataModel holds only TreeMaps and copied leaf values, so it passes the check when
		// the check is enabled.
		dtDm.put("dt_devicesDataModel", checkObjectHierarchyCopy(this.devicesDataModel));

		dtDm.put("dt_enabledDevicesList", checkObjectHierarchyCopy(this.dt_enabledDevicesList));

		dtDm.put("dt_enabledDevicesMap", checkObjectHierarchyCopy(this.dt_enabledDevicesMap));

		dtDm.put("dt_enabledDevicesPerRuntimeCtxtMap", checkObjectHierarchyCopy(this.dt_enabledDevicesPerRuntimeCtxtMap));

		dtDm.put("dt_bindedEnabledDevicesPerRuntimeCtxtMap", checkObjectHierarchyCopy(this.dt_bindedEnabledDevicesPerRuntimeCtxtMap));
		
		dtDm.put("dt_bootloadersEnabledDevicesNamesList", checkObjectHierarchyCopy(this.dt_bootloadersEnabledDevicesNamesList));
		
		dtDm.put("dts_template", checkObjectHierarchyCopy(this.dts_template));
		
		dtDm.put("dts_name", checkObjectHierarchyCopy(this.dts_name));
		
		dtDm.put("dts_fileNameSuffix", checkObjectHierarchyCopy(this.dts_fileNameSuffix));
		
		dtDm.put("dts_ddrConfigFileName", checkObjectHierarchyCopy(this.dts_ddrConfigFileName));
		
		dtDm.put("dts_fwsList", checkObjectHierarchyCopy(this.dts_fwsList));
		
		dtDm.put("dts_devicesWithPinCtrlList", checkObjectHierarchyCopy(this.dts_devicesWithPinCtrlList));
		
		dtDm.put("dts_bindedElmtsList", checkObjectHierarchyCopy(this.dts_bindedElmtsList));
		
		dtDm.put("dts_bindedElmtsPerCtxtMap", checkObjectHierarchyCopy(this.dts_bindedElmtsPerCtxtMap));
		
		// This root key begins with "dts_Binded" with a capital B, and templates must use that
		// exact spelling.
		dtDm.put("dts_BindedEnabledDevicesPerRuntimeCtxtMap", checkObjectHierarchyCopy(this.dts_bindedEnabledDevicesPerRuntimeCtxtMap));

		// encapsule dm in a fixed root field

		Map<String, Object> rootDm = new HashMap<String, Object>();
		// Wrapping under pDtDmName gives templates a single top-level entry; for example, the
		// features list is reached under pDtDmName, then dt_featuresList.
		rootDm.put(pDtDmName, dtDm);
		
		return rootDm;
	}
}
