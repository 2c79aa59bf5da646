/*
 * Builds the whole device set inside the constructor. It collects candidate data models from the
 * MCU, including DMA-named ones only when the DMAENABLING feature is supported. It then runs each
 * DeviceConfig in list order against the candidates still left, retiring matched data models that
 * no later config mentions. Each new device is indexed into the all-devices and enabled-devices
 * lists and maps, grouped per context, and its name is recorded if it is bootable. Finally every
 * DMA mux device is linked to the DMA controller devices. The accessors return the internal
 * collections themselves.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mpu.DmaControllerDevice;
import com.st.microxplorer.mpu.DmaMuxDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceFactory {


	private static final Logger log = Logger.getLogger(DeviceFactory.class.getName());

	private Mcu mcu;
	private DTDbFeaturesListDM dbFeaturesList = null;

	private List<DeviceConfig> deviceConfigsList ;


	/**
	 * Receives the data models retired from the candidate list; this class only writes it.
	 */
	private List<IP> mxUsedEnabledDataModelsList = new ArrayList<IP>();

	private Map<String, Device> devicesMap = new HashMap<String, Device>();
	private List<Device> devicesList = new ArrayList<Device>();
	/**
	 * Filled by Device.addInCtxtsMap; the null key type is passed for the all-devices grouping.
	 */
	private Map<String, List<Device>> devicesPerCtxtsMap = new HashMap<String, List<Device>>();

	private List<DmaMuxDevice> dmaMuxDevicesList = new ArrayList<DmaMuxDevice>();
	private List<DmaControllerDevice> dmaControllerDevicesList = new ArrayList<DmaControllerDevice>();

	private List<Device> enabledDevicesList = new ArrayList<Device>();
	private Map<String, Device> enabledDevicesMap = new HashMap<String, Device>();
	private Map<String, List<Device>> enabledDevicesPerRuntimeCtxtMap = new HashMap<String, List<Device>>();

	private List<String> bootableEnabledDevicesNamesList = new ArrayList<String>();



	//--------------------------------------
	//--- constructor
	//--------------------------------------
	public DeviceFactory(Mcu pMcu, DTDbFeaturesListDM pDbFeaturesList, List<DeviceConfig> pDeviceConfigsList) throws DTException  {

		this.mcu = pMcu;
		this.dbFeaturesList = pDbFeaturesList;
		this.deviceConfigsList = pDeviceConfigsList;

		// Every collection is complete once the constructor returns, so the accessors need no
		// later call.
		this.build();
	}


	//--------------------------------------
	//--- MX DataModels
	//--------------------------------------
	private List<IP> getMxDataModels() {

		List<IP> dmaIpsList = new ArrayList<IP>();


		//--- gather DMA IPs

		for (Context lContext: mcu.getContexts()) {
			// DMA IPs are taken from every context; the contains check keeps one copy of an IP
			// found in several contexts.
			for (IP ip : lContext.getIPs(false)) {
				if (ip.getInstanceName().contains("DMA")) {
					if (!dmaIpsList.contains(ip)) {
						dmaIpsList.add(ip);
						log.trace("DMA object found - name= "+ip.getInstanceName());
					}
				}
			}
		}


		//--- remove DMA IPs

		List<IP> ipsList = new ArrayList<IP>(mcu.getListOfIP());
		for (IP ip : mcu.getListOfIP()) {
			if (ip.getInstanceName().contains("DMA")) {
				ipsList.remove(ip);
				log.trace("DMA object removed - name= "+ip.getInstanceName());
			}
		}


		//--- add DMA only if 'DMAENABLING' feature is active

		if (dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.DMAENABLING)) {
			// DMA IPs are appended after the others, so without the feature no config can ever
			// match them.
			ipsList.addAll(dmaIpsList);
		}


		//--- log DMs kept
		if (log.isTraceEnabled()) {
			log.trace("");
			log.trace("MX Data Models found:");
			for (IP ip : ipsList) log.trace("   ---> IP= "+ip.getInstanceName());
			log.trace("");
		}


		return ipsList;
	}



	//--------------------------------------
	//--- build devices
	//--------------------------------------
	private void build() throws DTException  {


		log.trace("\n\nCreating devices ...");
		List<IP> notFoundDMsList = getMxDataModels();


		// Matchers of configs not yet run; remove drops only the first equal entry, so duplicate
		// matchers are counted separately.
		List<String> notUsedMatcherMxDMsList = new ArrayList<String>();
		for (DeviceConfig deviceConfig : deviceConfigsList) {
			notUsedMatcherMxDMsList.add(deviceConfig.getMatcherMxDM());
		}
		HashSet<IP> foundDMsList = new HashSet<IP>();


		for (DeviceConfig deviceConfig : deviceConfigsList) {

			// ===> create devices with data model objects

			Collection<Device> newDevicesList = deviceConfig.createDevices(notFoundDMsList, foundDMsList).values();

			String matcherMxDM = deviceConfig.getMatcherMxDM();
			notUsedMatcherMxDMsList.remove(matcherMxDM);

			List<IP> toremoveDMsList = new ArrayList<IP>();
			for (IP foundDM : foundDMsList) {
				boolean isStillUsed = false;

				for (String matcherDM : notUsedMatcherMxDMsList) {
					// A data model stays a candidate if a pending matcher contains its instance
					// name with non-word characters on both sides. For example, "(I2C1|I2C2)"
					// keeps I2C1 because of "(" and "|", but the bare matcher "I2C1" does not. The
					// name is inserted into the regex unescaped.
					if (!matcherDM.isEmpty() && matcherDM.matches(".*[^\\w]+" + foundDM.getInstanceName() + "[^\\w]+.*")) {
						isStillUsed = true;
						break;
					}
				}

				if (!isStillUsed) {
					toremoveDMsList.add(foundDM);
					log.trace("no more used DM= "+foundDM.getInstanceName());
				}
			}
			// Retired data models leave both working sets, so later configs cannot claim them
			// again.
			notFoundDMsList.removeAll(toremoveDMsList);
			foundDMsList.removeAll(toremoveDMsList);
			mxUsedEnabledDataModelsList.addAll(toremoveDMsList);


			for (Device newDevice : newDevicesList) {
				String newDeviceName = newDevice.getName();

				// Device names must be unique across configs; a second config that yields an
				// existing name stops the build with a DTException.
				if (!devicesMap.containsKey(newDeviceName)) {

					//--- build devices lists

					devicesList.add(newDevice);
					devicesMap.put(newDeviceName, newDevice);

					newDevice.addInCtxtsMap(devicesPerCtxtsMap, null);

					// The exact class is tested, so subclasses of the DMA device types are not
					// listed here.
					if (newDevice.getClass() == DmaMuxDevice.class) dmaMuxDevicesList.add((DmaMuxDevice)newDevice);
					else if (newDevice.getClass() == DmaControllerDevice.class) dmaControllerDevicesList.add((DmaControllerDevice)newDevice);


					//--- build enabled devices lists

					if (newDevice.isEnable()) {

						enabledDevicesList.add(newDevice);
						enabledDevicesMap.put(newDeviceName, newDevice);

						// Enabled devices are grouped again, keyed by runtime group short name.
						newDevice.addInCtxtsMap(enabledDevicesPerRuntimeCtxtMap, ContextKeyEnum.GroupShortNameRT);

						if (newDevice.isBootable()) bootableEnabledDevicesNamesList.add(newDevice.getName());
					}
				}
				else {
					throw new DTException("Duplicated device - rename device to keep it - deviceName="+newDeviceName);
				}
			}
		}


		//--- update DMA devices
		updateDmaDevices();


		//---------------------------
		// Summary
		//---------------------------
		if (log.isTraceEnabled()) {
			log.trace("\n\nCreated devices Sum-up:");
			for (Device device : devicesList) {
				log.trace("Device="+device.getName()+
						" - type="+device.getTypeName()+
						"  - assignableCtxts="+device.getAssignableCtxtsList().toString()+
						"  - ctxtAssignments="+device.getCtxtAssignmentsList().toString()+
						" - rtCtxtAssignmentNber="+device.getRtCtxtAssignmentNber()+
						" - isEnable="+device.isEnable()+
						" - isBootable="+device.isBootable()+
						" - isNonSecure="+device.getIsNonSecure()+
						" - isSecure="+device.getIsSecure());
			}

			log.trace("\n\nEnabled devices Sum-up:");
			for (Device device : enabledDevicesList) {
				log.trace("Device="+device.getName()+
						" - type="+device.getTypeName()+
						"  - assignableCtxts="+device.getAssignableCtxtsList().toString()+
						"  - ctxtAssignments="+device.getCtxtAssignmentsList().toString()+
						" - isEnable="+device.isEnable()+
						" - isBootable="+device.isBootable()+
						" - isNonSecure="+device.getIsNonSecure()+
						" - isSecure="+device.getIsSecure());
			}
		}
	}


	private void updateDmaDevices() {

		for (DmaMuxDevice dmaMux: dmaMuxDevicesList) {
			// Each mux receives the same complete controller list object.
			dmaMux.setDmaControllers(dmaControllerDevicesList);
		}
	}



	// accessors
	public Map<String, Device> getDevicesMap() {return devicesMap;}
	public List<Device> getDevicesList() {return devicesList;}
	public Map<String, List<Device>> getDevicesPerCtxtsMap() {return devicesPerCtxtsMap;}
	public List<Device> getEnabledDevicesList() {return enabledDevicesList;}
	public Map<String, Device> getEnabledDevicesMap() {return enabledDevicesMap;}
	public Map<String, List<Device>> getEnabledDevicesPerRuntimeCtxtMap() {return enabledDevicesPerRuntimeCtxtMap;}
	public List<String> getBootableEnabledDevicesNamesList() {return bootableEnabledDevicesNamesList;}

}
