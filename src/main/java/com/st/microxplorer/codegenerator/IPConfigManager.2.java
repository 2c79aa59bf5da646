package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IPConfigManager {
	static final Logger log = Logger.getLogger(IPConfigManager.class.getName());

	/**
	 * Get List of LibMethod related to the GPIO intialization / Deinitialization
	 * .
	 * 
	 * @param ipName
	 *            the IP name
	 * @param configType
	 *            the type of configuration
	 * @param pinsConfigList
	 *            the pins configuration list
	 * @param pinoutData
	 *            not used
	 * @param direction
	 *            the IO direction of the pins to keep
	 * 
	 * @return the pinout configuration Data that has been filled with
	 *         LibMethods
	 */
	private static PinoutConfigModel getPinsConfigList(String ipName, String configType, List<ConfigModel> pinsConfigList,
			List pinoutData, String direction) {

		List<ConfigModel> ipPinsConfigList = new ArrayList<ConfigModel>();
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();

		/* creation of Init/DeInit GPIO method specific to IP */

		// TODO : have a list of ip with no pins
		if ((!(ipName.equals("IRTIM"))) && (!(ipName.startsWith("SYS"))) && (!(ipName.equals("RCC")))
				&& (!(ipName.equals("VREFBUF"))) && (!(ipName.equals("DMA"))) && (!(ipName.startsWith("BDMA")))
				&& (!(ipName.equals("MDMA")))) {
			String configComments = "#t";
			String comment = "";
			Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
			while (configModelIt.hasNext()) {
				ConfigModel configModel = configModelIt.next();
				Pin pin = mcu.getPin(configModel.getInstanceName());
				// do not take into config the (potential) ExtiPinConfig
				if (pin.GetCurrentSignalIOMode().equals("EXTI")) {
					continue;
				}
				// Get the list of Signal (IP pin) available for this pin
				List<Signal> mappedSignals = pin.getMappedSignals();
				Signal signal = pin.GetCurrentSignal();
				// For a shared stack the current signal's green signals replace the pin's mapped
				// signals as the candidates.
				if (signal instanceof SharedStack) {
					mappedSignals = signal.getGreenSignals();
				}
				for (Signal mappedSig : mappedSignals) {
					// Get the modes available for this Signal
					List<Mode> ipModes = mappedSig.getMappedModes();
					// get the IO direction from its mode and from signal
					String iodirection = "";
					// Direction comes from the first mapped mode; a signal with no modes falls
					// back to the pin's current signal direction.
					if (!ipModes.isEmpty()) {
						iodirection = mappedSig.getIODirection(ipModes.get(0));
					} else {
						iodirection = pin.GetCurrentSignalIODirection();
					}
					// Keeps a signal of this IP when its direction matches, when no direction is
					// asked and the signal is not "Output", or always for "DeInit" (&& binds
					// before ||).
					if (mappedSig.getIpName().equals(ipName) && (iodirection.equalsIgnoreCase(direction)
							|| (direction.equals("")) && (!(iodirection.equalsIgnoreCase("Output")))
							|| configType.equals("DeInit"))) {
						if (!configModel.getConfigs().isEmpty()) {
							comment = configComments
									.concat("\n #t" + configModel.getInstanceName() + "#t ------> " + mappedSig.getName());
							configComments = comment;
							// A pin is added once for each matching signal that has configs, so
							// the same model can appear more than once before factorization.
							ipPinsConfigList.add(configModel);
						}
					}
				}
				// configComments accumulates across pins, so each pin gets the text of every line
				// matched so far, not only its own.
				configModel.setComments(configComments);
			}
			pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
			// factorize the libMethod functions (removing duplicate)
			if ((ipName.startsWith("I2C"))) {
				// HAL_GPIO_DeInit is listed to be left out of factorization for I2C.
				ArrayList<String> ListmethodsTonotOptimize = new ArrayList<String>();
				ListmethodsTonotOptimize.add("HAL_GPIO_DeInit");
				pinoutConfigData.factorizeLibMethod(ListmethodsTonotOptimize);
			}

			else {
				pinoutConfigData.factorizeLibMethod();
			}
			pinoutConfigData.setComments(ipName + " GPIO Configuration" + configComments);
			pinoutConfigData.setIpName(ipName);
			pinoutConfigData.setDirection(direction);
		}

		// Stays null for IRTIM, SYS*, RCC, VREFBUF, DMA, BDMA* and MDMA, which are treated as
		// having no pins here, so callers must handle null.
		return pinoutConfigData;
	}

	/**
	 * the pinout configuration for SAI block
	 * 
	 * @param ipName
	 *            the Ip name
	 * @param configType
	 *            the configuration Type
	 * @param context
	 *            the context
	 * @return the pinout configuration data of the SAI block
	 * @throws DbException
	 */
	static PinoutConfigModel getPinoutConfigModelForSAI(String ipName, String configType, Context context)
			throws DbException {
		PinoutConfigModel pinoutConfigData = null;

		Mcu mcu = MxSystem.getMxMcu();
		String driver = CodeGenerator.getDriverToBeUsed("SAI");
		List<ConfigModel> pinsConfigList = getPinoutConfigModelList(configType, driver, context, null);

		// Any name not listed keeps pattern empty, so replace() leaves the name unchanged and only
		// modes starting with "SAI" are kept.
		String pattern = "";
		if (ipName.equals("SAI_A")) {
			pattern = "_A";
		} else if (ipName.equals("SAI1_A")) {
			pattern = "_A";
		} else if (ipName.equals("SAI_B")) {
			pattern = "_B";
		} else if (ipName.equals("SAI1_B")) {
			pattern = "_B";
		} else if (ipName.equals("SAI2_A")) {
			pattern = "_A";
		} else if (ipName.equals("SAI2_B")) {
			pattern = "_B";
		} else if (ipName.equals("SAI3_A")) {
			pattern = "_A";
		} else if (ipName.equals("SAI3_B")) {
			pattern = "_B";
		} else if (ipName.equals("SAI4_A")) {
			pattern = "_A";
		} else if (ipName.equals("SAI4_B")) {
			pattern = "_B";
		}

		String configComments = "#t";
		String comment = "";
		List<ConfigModel> ipPinsConfigList = new ArrayList<ConfigModel>();
		Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
		while (configModelIt.hasNext()) {

			ConfigModel configModel = configModelIt.next();
			Pin cPin = MxSystem.getMxMcu().getPin(configModel.getInstanceName());
			List<Signal> signalList = mcu.getPin(cPin.getName()).getMappedSignals();
			Signal signal = mcu.getPin(cPin.getName()).GetCurrentSignal();
			if (signal instanceof SharedStack){
				signalList = signal.getGreenSignals();}
			String mappedSignals = "";
			String signalName = MxSystem.getMxMcu().getPin(configModel.getInstanceName()).getMappedSignal();

			for (Signal mappedSig : signalList) {

				String tmpIpname = mappedSig.getIpName();
				// The block suffix is stripped before comparing, e.g. "SAI2_A" with pattern "_A"
				// matches signals of IP "SAI2".
				if (tmpIpname.equals(ipName.replace(pattern, ""))) {
					String mode = "";
					// The mode comes from the pin's mapped signal, not from mappedSig; with no
					// mode it stays "" and falls to the second test below.
					List<Mode> mappedMode = mcu.getSignal(signalName).getMappedModes();
					if ((mappedMode != null) && (!mappedMode.isEmpty())) {
						mode = mappedMode.get(0).getInternalName();
					}

					// Modes not starting with "SAI" are given to block A only, so such a pin is
					// never listed under block B.
					if ((mode.startsWith("SAI" + pattern)) || ((!(mode.startsWith("SAI"))) & ("_A".equals(pattern)))) {
						comment = configComments
								.concat("\n #t" + configModel.getInstanceName() + "#t ------> " + signalName);
						configComments = comment;
						ipPinsConfigList.add(configModel);
					}
				}
			}
		}
		pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
		pinoutConfigData.factorizeLibMethod();
		// E.g. "SAI2_A" gives the header "SAI2_A_Block_A GPIO Configuration".
		pinoutConfigData.setComments(ipName + "_Block" + pattern + " GPIO Configuration" + configComments);
		pinoutConfigData.setIpName(ipName);
		return pinoutConfigData;
	}

	/**
	 * get the device tree define Mapping for the IP whose instance is targetIP .
	 * 
	 * @param targetIP
	 *            the target IP
	 * 
	 * @return the the define Mapping for this IP , null otherwise
	 */
	public static HALvsLL getRCCDTMappingDefines(IP targetIP) {

		String ipName = targetIP.getName();
		// Results are cached per instance name under a "DeviceTree" prefix.
		if ((CodeGenerator.getDefineMappingCache().get("DeviceTree" + targetIP.getInstanceName()) != null)) {
			return (HALvsLL) CodeGenerator.getDefineMappingCache().get("DeviceTree" + targetIP.getInstanceName());
		}
		String filePath = "";
		// Older databases keep one file per IP; newer ones add the family, e.g.
		// "RCC-<family>xx_DT_DefMapping.xml".
		if (CodeGenerator.isDBversionOlderThan("DB.5.0.40")) {
			filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/DTConfig/" + ipName + "DT_DefMapping.xml";
		} else {
			filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + ipName + "-"
					+ MxSystem.getMxMcu().getFamily() + "xx" + "_DT_DefMapping.xml";
		}
		File mappingFile = new File(filePath);
		if (mappingFile.exists()) {
			HALvsLL result = ApiDbHALvsLL.loadHALvsLL(filePath);
			CodeGenerator.getDefineMappingCache().put("DeviceTree" + targetIP.getInstanceName(), result);
			return result;

		} else {
			// A missing file is not cached, so the file check repeats on every call.
			return null;
		}

	}

	/**
	 * return the content of pinout/Gpio configuration files : -gpio.h ; - gpio.c
	 * - main.h (in case of BSP Call).
	 * 
	 * @param gpioName
	 *            the GPIO, pin or BSP name
	 * @param context
	 *            the Context
	 * @param bsp
	 *            is from BSP call
	 * @param bspName
	 *            the BSP name
	 * @return CodeInput the list of template and its DataModel.
	 * @throws DbException
	 */
	static List<CodeInput> getPinoutConfig(String gpioName, Context context, boolean bsp, String bspName)
			throws DbException {
		List<PinoutConfigModel> pinoutConfigData = new ArrayList<PinoutConfigModel>();
		List<CodeInput> result = new ArrayList<CodeInput>();
		Map<String, List> inputs = new HashMap<String, List>();
		boolean isPin = (MxSystem.getMxMcu().getPin(gpioName)) != null ? true : false;

		// "BSP" is checked before the pin lookup and takes bus defines from the BSP name.
		if (gpioName.equalsIgnoreCase("BSP")) {
			Map<String, String> bus_defines = new HashMap<String, String>();
			bus_defines = CodeGenerator.setBusdefines("bsp", context, bspName);
			List defines = new ArrayList();
			defines.add(bus_defines);
			inputs.put("BUS_DEFINES", defines);
		} else if (isPin) {
			Map<String, String> bus_defines = new HashMap<String, String>();
			bus_defines = (Map<String, String>) (CodeGenerator.getLabeldefinesPerComponent().get(gpioName));
			List defines = new ArrayList();
			defines.add(bus_defines);
			inputs.put("BUS_DEFINES", defines);
		}
		List<ConfigModel> pinsConfigList = null;
		String driver = CodeGenerator.getDriverToBeUsed("GPIO");
		if (!isPin) {

			// With a BSP name only the IOs used by that BSP function driver are configured;
			// otherwise all pins are.
			if (bspName != null && bspName.isEmpty() == false) {
				List<String> ioUsedyBspFucntionDriver = (List) CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context)
						.get(bspName);
				pinsConfigList = getPinoutConfigModelList("Init", driver, context, ioUsedyBspFucntionDriver);
			} else {
				pinsConfigList = getPinoutConfigModelList("Init", driver, context, null);
			}
		} else {
			List<String> pins = new ArrayList<String>();
			pins.add(gpioName);
			pinsConfigList = getPinoutConfigModelList("Init", driver, context, pins);

		}
		
		// Returns null when no pin configuration list could be built.
		if (pinsConfigList != null) {
			// set the Includes
			List<String> includeFiles = new ArrayList<String>();

			if (CodeGenerator.configCache.getIpIncludes() != null
					&& (CodeGenerator.configCache.getIpIncludes().get("GPIO") != null)) {
				Map<String, List<String>> all_includes = CodeGenerator.configCache.getIpIncludes();
				if (all_includes != null && (all_includes.get("GPIO") != null)) {

					for (String include : all_includes.get("GPIO")) {
						includeFiles.add(include);
					}
				}
			}

			File mainhFile = new File(CodeGenerator.getCodeGendbPath() + "templates/mxconstant.ftl");

			PinoutConfigModel datasGPIO = null;
			if (!bsp) {
				if (!isPin) {
					// get the full GPIO pinout config
					datasGPIO = getPinoutConfigModelForIP("GPIO", "Init", "", context, "");

				} else {

					datasGPIO = getPinoutConfigModelForIP(gpioName, "Init", "", context, "");

				}
			} else {
				datasGPIO = getPinoutConfigModelForIP("BSP", "Init", "", context, bspName);
			}

			if (datasGPIO != null) {
				// Sorting the variables list by name
				Collections.sort(datasGPIO.getVariables(), new Comparator<Variable>() {
					public int compare(Variable a, Variable b) {
						return a.getName().compareTo(b.getName());
					}

				});
				pinoutConfigData.add(datasGPIO);
			}

			if (log.isDebugEnabled()) {
				log.debug("Create Pinout Configuration data --> END <--");
			}

			// Without HAL support each in-use IP gets its own pinout block; system-like IPs fall
			// back to the plain "gpio" block.
			if (!MxSystem.getMxMcu().isHALSupported()) {
				List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
				for (IP ip : ips) {
					PinoutConfigModel datasIP;
					if ((ip.getName().equals("IRTIM")) || (ip.getName().startsWith("SYS"))
							|| (ip.getName().equals("RCC")) || (ip.getName().equals("VREFBUF"))
							|| (ip.getName().equals("PWR"))) {
						datasIP = getPinoutConfigModelForIP("gpio", "Init", "", context, bspName);
					} else {
						datasIP = getPinoutConfigModelForIP(ip.getInstanceName(), "Init", "", context, bspName);
					}

					if ((datasIP != null)) {
						datasIP.setIpName(ip.getName());
						// Sorting the variables list by name
						Collections.sort(datasIP.getVariables(), new Comparator<Variable>() {
							public int compare(Variable a, Variable b) {
								return a.getName().compareTo(b.getName());
							}

						});
						pinoutConfigData.add(datasIP);
					}
				}
			}
			// sets the clock enables
			List<String> clockEnableMacros = new ArrayList();
			// Clock macros are deduplicated in order of first use.
			Iterator<ConfigModel> configIt = pinsConfigList.iterator();
			while (configIt.hasNext()) {

				// Every model must carry a "clock" list here; a null one stops the loop with an
				// exception.
				List<String> clkmacros = (List) configIt.next().getInitServices().get("clock");
				for (String macro : clkmacros) {
					if (!clockEnableMacros.contains(macro)) {
						clockEnableMacros.add(macro);
					}
				}
			}

			inputs.put("datas", pinoutConfigData);
			inputs.put("includes", includeFiles);
			inputs.put("clock", clockEnableMacros);

			NVICService nvic = CodeGenerator.getNvicService(context);

			MxSystem.getMxMcu();
			List<NvicStruct> nvicInitServices = new ArrayList<>();

			if (nvic != null) {
				List<String> nvicIRQList = nvic.getEnabledVectorStrings("EXTI");
				List<NvicVector> extiVector = nvic.isExtiUsed();
				nvicIRQList.add("EXTI2_3_IRQn");
				// sets the Nvic Init Services
				if (extiVector != null) {

					for (NvicVector vector : extiVector) {
						NvicStruct nvicServ = new NvicStruct();
						nvicServ.setVector(vector.getName());
						if (!vector.isHalUsed() && CodeGenerator.isMCULLSupported()) {
							nvicServ.setUsedDriver("LL");
						}
						int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
						nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
						int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
						nvicServ.setPreemptionPriority(new Integer(interruptPremptionPriority).toString());
						String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null);
						nvicServ.setGroup(interruptGroupPriority);
						// Inverse flag: code is placed in MspInit unless the vector says it goes
						// outside.
						nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());
						nvicInitServices.add(nvicServ);
					}
				}

				// The same list serves both Init and DeInit.
				inputs.put("InitNvic", nvicInitServices);
				inputs.put("DeInitNvic", nvicInitServices);
			}
			if ((driver.equals("LL") && CodeGenerator.isMCULLSupported())) {
				// For LL the includes are replaced by the LL GPIO includes, which may be null; the
				// next block handles that.
				includeFiles = (List) CodeGenerator.llConfigCache.getIpIncludes().get("GPIO");
				List<String> drivers = new ArrayList<String>();
				drivers.add(driver);
				inputs.put("driver", drivers);
			}

			if (mainhFile.isFile()) {
				if (includeFiles == null) {
					includeFiles = new ArrayList<String>();
				}
				// Copied before adding main.h so the list taken from the include cache is not
				// changed.
				List<String> ls = new ArrayList<>(includeFiles);
				ls.add("main.h");
				includeFiles = ls;
			}
			// Replaces the "includes" entry put earlier.
			inputs.put("includes", includeFiles);

			result.addAll(createGenericCodeInput(gpioName, inputs, context, bspName));
			return result;
		}
		return null;
	}

	/**
	 * get List of ConfigMode related to the IP DMA .
	 * 
	 * @param configType
	 *            the type of configuration "Init" or "Deinit"
	 * @param driver
	 *            designates the Driver ("HAL","LL" not used)
	 * @param ipName
	 *            the IP name
	 * @param context
	 *            the context
	 * @return list of ConfigModel used to create the HAL Init configuration for
	 *         the IPs that are using DMA. contains call methods to Init/DeInit
	 *         DMA and enable switch of the communcation channel for the IP
	 */
	static List<ConfigModel> getDMAConfigModelList(String configType, String driver, String ipName, Context context)
			throws DbException {

		Mcu mcu = MxSystem.getMxMcu();
		List<ConfigModel> dmaRequestsConfigList = new ArrayList<ConfigModel>();
		// DmainitConfigs is taked from DMAService Instance Name
		List<DMAService> dmaServiceList = mcu.getDmaServiceList(ipName);

		if (dmaServiceList != null && !dmaServiceList.isEmpty()) {

			for (DMAService dmaService : dmaServiceList) {
				// A null entry ends processing of all remaining services.
				if (dmaService == null) {
					break;
				}
				// stop at the first MDMA service
				if (dmaService instanceof MDMAService) {
					break;
				}
		
				String dmaName = dmaService.getInstanceName();
				CodeGenerator.getDriverToBeUsed(dmaName);
				ConfigModel dmaInitConfigs = null;
				// Both paths read "<configFile>_Configs.xml"; only the loader differs by driver.
				if ((driver.equals("LL") && CodeGenerator.isMCULLSupported())) {
					dmaInitConfigs = initLLConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
				} else {
					dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
				}

				List<UserDMARequest> userDMARequests = dmaService.getUserRequests();

				if (userDMARequests != null) {
					for (UserDMARequest dmaRequest : userDMARequests) {
						ConfigModel newConfigModel;
						RefParameter refParam = dmaRequest.getRequestParameter("Channel_SEC_NSEC");
						// Skip the request if this is a secure context and the current DMA
						// request is not secure (or vice versa)
						if (refParam != null && MxSystem.getMxMcu().getTrustZoneEnable()) {
							String dmaChannelSecure = dmaRequest.getRequestParameterValue("Channel_SEC_NSEC");
							// Only these two values are skipped; any other value, or no parameter,
							// or TrustZone off keeps the request.
							if (("DMA_CHANNEL_NSEC_DISABLE".equals(dmaChannelSecure) && context.isSecure())
									|| ("DMA_CHANNEL_SEC_ENABLE".equals(dmaChannelSecure) && !context.isSecure())) {
								continue;
							}
						}
						if (dmaRequest.isMemoryToMemoryTransfer()) {
							// '/' is replaced by '_' in all names, e.g. request "A/B" with flow
							// "F" gives "A_B_F".
							newConfigModel = new ConfigModel(dmaName, dmaRequest.getRequestName().replace("/", "_") + "_"
									+ dmaRequest.getFlowName());
							newConfigModel.setUsedDriver(driver);
						} else if (dmaRequest.isGeneratedRequest()) {
							newConfigModel = new ConfigModel(dmaName, dmaRequest.getRequestName().replace("/", "_"));
							newConfigModel.setUsedDriver(driver);
						} else {
							newConfigModel = new ConfigModel(dmaName, dmaRequest.getPeripheralName().replace("/", "_"),
									dmaRequest.getRequestName().replace("/", "_"));

							newConfigModel.setUsedDriver(driver);
						}
						dmaRequest.getConfigs();
						
						newConfigModel.setDmaHandel(dmaService.getDMAHandle(dmaRequest));
						// The model is listed before its configs are filled, so a request with no
						// used configs still appears.
						dmaRequestsConfigList.add(newConfigModel);
						List<String> usedConfigs = dmaService.getRefModeConfigs(dmaRequest.getMode().getInternalName());
						if (usedConfigs != null) {
							Iterator<String> confIt = usedConfigs.iterator();
							while (confIt.hasNext()) {
								String tmp = confIt.next();
								Config config = dmaInitConfigs.getConfig(tmp);
								if (config != null) {
									config.setParser(dmaService.parser);
									config.setLibMethod(config.getLibMethod(dmaService, null, dmaRequest));
									config.updateArguments(dmaService, dmaRequest, null, driver);
									for (LibMethod tmpLM : config.getLibMethod()) {
										// HAL methods are typed HAL; for other drivers they are
										// marked as not returning a HAL status.
										if (driver.equals("HAL")) {
											(tmpLM).setType("HAL");
										} else {
											(tmpLM).setReturnHAL("false");
										}
									}
									newConfigModel.addConfig(config);
								} else {
									log.error("ERROR: the RefConfig " + tmp
											+ " is not available in your config.xml file");
								}

							}
							// Methods are built only when at least one config was found.
							if (!newConfigModel.getConfigs().isEmpty()) {
								newConfigModel.setMethods();
							}
						}
					}

					// The module is registered when the service has any user request, even if all
					// were skipped for security.
					if (CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL")
							&& (!userDMARequests.isEmpty())) {
						CodeGenerator.addPppUsedModules(dmaName);
					}
				}
			}

			// An unknown IP or no services gives an empty list, never null.
			return dmaRequestsConfigList;
		}
		return dmaRequestsConfigList;
	}
}
