/*
 * Describes one rule for turning MX data models into devices: a regex over data model instance
 * names, a condition string resolved by the parser, a device name or name pattern, an optional
 * type name and context matcher strings. createDevices reads these fields, so the setters must run
 * first; matcherMxDM starts null and is read without a null check. Matching data models that
 * resolve to the same name are grouped into one Device. Each matched data model is also added to
 * the caller's set, whatever the condition gives.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mpu.DmaControllerDevice;
import com.st.microxplorer.mpu.DmaMuxDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DeviceConfig {


	private static final Logger log = Logger.getLogger(DeviceConfig.class.getName());

	private IXParser parser = null;

	private String matcherMxDM = null;
	private String condition = null;
	private String matchToName = null;

	private String setterMatcherAssignableCtxt = null;
	private String setterMatcherCtxt = null;

	private String filterMatcherCtxt = null;

	private String typeName = null;


	//--------------------------------------
	//--- constructor
	//--------------------------------------
	public DeviceConfig(IXParser pParser) throws DTException {

		// Rejecting null here means every later resolveCondition call has a parser to use.
		if (pParser != null) parser = pParser;
		else throw new DTException("null parser");
	}


	public void setMatcherMxDM(String pMatcherMxDM) {

		// Null becomes an empty string, and an empty matcher sends createDevices down the
		// virtual-device branch.
		if (pMatcherMxDM == null) pMatcherMxDM = "" ;

		matcherMxDM = pMatcherMxDM;
	}
	public String getMatcherMxDM() {

		return matcherMxDM;
	}


	public void setCondition(String pCondition) {

		if (pCondition == null) pCondition = "" ;

		condition = pCondition;
	}
	public String getCondition() {

		return condition;
	}


	public void setMatchToName(String pMatchToName) {

		// Stored lowercase, so device names taken directly from it are lowercase; a null argument
		// throws NullPointerException at toLowerCase, since this setter does not replace null.
		matchToName = pMatchToName.toLowerCase();
	}
	public String getMatchToName() {

		return matchToName;
	}


	public void setSetterMatcherAssignableCtxt(String pSetterMatcherAssignableCtxt) {

		if (pSetterMatcherAssignableCtxt == null) pSetterMatcherAssignableCtxt = "" ;

		setterMatcherAssignableCtxt = pSetterMatcherAssignableCtxt;
	}
	public String getSetterMatcherAssignableCtxt() {

		return setterMatcherAssignableCtxt;
	}


	public void setSetterMatcherCtxt(String pSetterMatcherCtxt) {

		if (pSetterMatcherCtxt == null) pSetterMatcherCtxt = "" ;

		setterMatcherCtxt = pSetterMatcherCtxt;
	}
	public String getSetterMatcherCtxt() {

		return setterMatcherCtxt;
	}


	public void setFilterMatcherCtxt(String pFilterMatcherCtxt) {

		if (pFilterMatcherCtxt == null) pFilterMatcherCtxt = "" ;

		filterMatcherCtxt = pFilterMatcherCtxt;
	}
	public String getFilterMatcherCtxt() {

		return filterMatcherCtxt;
	}


	public void setTypeName(String pTypeName) {

		if (pTypeName == null) pTypeName = "" ;

		typeName = pTypeName;
	}
	public String getTypeName() {

		return typeName;
	}


	//--------------------------------------
	//--- create devices owning DMs
	//--------------------------------------
	public Map<String, Device> createDevices(List<IP> pEntryDMsList, Set<IP> pMatchingDMsList) throws DTException {

		Map<String, Device> newDevicesMap = new HashMap<String, Device>();
		String newDeviceName = null;
		Device newDevice = null;

		// With no matcher, only the condition decides, and at most one device is made; the entry
		// data models are not scanned and the caller's set is left unchanged.
		if (matcherMxDM.isEmpty()) {
			// ===> virtual devices without DM

			if (parser.resolveCondition(condition)) {
				newDeviceName = matchToName;
				// A null data model is passed together with typeName; createNewDevice takes its
				// typed-constructor path when the type name is non-empty.
				newDevice = createNewDevice(null, newDeviceName, this, typeName);
				newDevicesMap.put(newDevice.getName(), newDevice);
				log.trace("New device: virtual device (no DM) - deviceName="+newDevice.getName());
			}
			else {
				log.trace("condition failed - abort device discovery - matchToName="+matchToName+" - condition="+condition);
			}
		}
		else {
			for (IP curDM : pEntryDMsList) {
				String dmName = curDM.getInstanceName();

				// String.matches needs the whole instance name to match the regex, not just part
				// of it.
				if (dmName.matches(matcherMxDM)) {

					if (parser.resolveCondition(condition)) {

						// ===> resolve device name: matchToName could be entire name or partial name with $

						if (matchToName.contains("$")) {
							List<String> strsList = new ArrayList<String>();
							List<String> replacedStrsList = null;

							strsList.add(matchToName);
							// A name containing $ is resolved by DTGenerator.wrapper from the
							// matcher regex and this data model's name, and only the first
							// returned string is used, lowercased.
							replacedStrsList = DTGenerator.wrapper(matcherMxDM, dmName, strsList);
							if (replacedStrsList != null && !replacedStrsList.isEmpty()) {
								newDeviceName = replacedStrsList.get(0).toLowerCase();
							}
						}
						else newDeviceName = matchToName;    // ===> full name

						// ===> test device name resolution
						if (newDeviceName == null || newDeviceName.isEmpty()) {
							throw new DTException("device name not resolved - matchToName="+matchToName+" - DM="+dmName);
						}


						// ===> check if the device is already created

						if (!newDevicesMap.containsKey(newDeviceName)) {
							// new device

							newDevice = createNewDevice(curDM, newDeviceName, this, null);
							newDevicesMap.put(newDeviceName, newDevice);
							log.trace("New device - deviceName="+newDeviceName+" - DM="+dmName);
						}
						else {
							// device already created - push additional DM for this device

							newDevice = newDevicesMap.get(newDeviceName);
							log.trace("Existing device: multi-DMs - deviceName="+newDeviceName+" - additional DM="+dmName);
						}

						// ===> push DM into device
						newDevice.attachDataModel(curDM);
						newDevicesMap.put(newDevice.getName(), newDevice);
					}
					else {
						log.trace("condition failed - abort device discovery - matchToName="+matchToName+" - DM="+dmName+" - condition="+condition);
					}

					// ===> mark used entry DM even when condition is not satisfied
					pMatchingDMsList.add(curDM);
				}
			}
		}


		return newDevicesMap;
	}


	/**
	 * A non-empty type name always gives a plain typed Device. Otherwise the data model's exact
	 * runtime class picks the subclass, so a subclass of DMAMuxService or DMAController gets a
	 * plain Device.
	 */
	private Device createNewDevice(IP pMxDm, String pDeviceName, DeviceConfig pConfig, String pTypeName) throws DTException  {

		if (pTypeName != null && !pTypeName.isEmpty()) return new Device(pDeviceName, this, typeName);
		else {
			if (pMxDm.getClass() == DMAMuxService.class) return new DmaMuxDevice(pDeviceName, pConfig);
			else if (pMxDm.getClass() == DMAController.class) return new DmaControllerDevice(pDeviceName, pConfig);
			else return new Device(pDeviceName, pConfig);
		}
	}


}
