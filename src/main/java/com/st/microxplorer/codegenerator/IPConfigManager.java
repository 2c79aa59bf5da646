package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Static helpers that build ConfigModel and PinoutConfigModel objects for IPs and for the GPIO
 * pinout from the IP config XML files. Loaded files are recorded in CodeGenerator.configCache, so
 * later calls for the same target reuse them.
 */
public class IPConfigManager {
	/** Standard log class */
	static final Logger log = Logger.getLogger(IPConfigManager.class.getName());
	
	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static List<Pin> notUsedPin = null;
	private static boolean bUseGetHandle = false;
	
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
	private static Map<String, List<String>> lldrivers = new HashMap<String, List<String>>();
	
	/**ip-multi config */
	public static Map<String, List<ConfigModel>> ipConfigModelCache = new HashMap<String, List<ConfigModel>>();
	
	private static List<String> variables_Name = new ArrayList<String>();
	
	/**
	 * Builds the config model for one target IP. Returns null only when no config file can be
	 * found. If loading throws, the error is logged and a model with no configs is returned.
	 * Callers test for null and for an empty config list.
	 */
	private static ConfigModel initConfig(String target, String type, String dbPath) throws DbException {
		ConfigModel configurationDataDB = new ConfigModel(target, type);
		ApiDbIPConfig xmlDb = null;
		// A cached target skips the file lookup, but its HAL files are still registered for
		// compilation below.
		boolean configIsAvailable = CodeGenerator.configCache.isAvailableConfig(target);
		if (!configIsAvailable) {
			// find the correct template for current MCU
			String ipXmlPath = CodeGenerator.getCodeGendbPath() + "mcu/config/" + dbPath;
			xmlDb = null;
			try {
				// dbPath is first tried as a direct file path. Only if that file does not exist is
				// the database path resolved for the current MCU used.
				ipXmlPath = DbFinder.getFilePathLinkedToMcu(ipXmlPath);
				File xmlFile = new File(dbPath);
				if (!xmlFile.exists()) {
					xmlFile = new File(ipXmlPath);
				} else
					ipXmlPath = dbPath;
				if (xmlFile.exists()) {
					xmlDb = new ApiDbIPConfig(target, ipXmlPath, "HAL");
					configurationDataDB.setConfig(xmlDb.getConfigList());
					configurationDataDB.setIncludeFiles(xmlDb.getIncludeFiles());
					// Registering the target here makes the next call for it take the cached
					// branch.
					CodeGenerator.configCache.addIpList(target);
					CodeGenerator.configCache.addIpIncludes(target, xmlDb.getIncludeFiles());
					CodeGenerator.configCache.addDbConfigList(xmlDb);
				} else {
					log.warn("WARNING: Missing Config File for " + target + " ip!!");
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.info("Problem in initConfig. ");
			}
		} else {
			xmlDb = CodeGenerator.configCache.getDbConfigList(target);
			// On the cached branch only the configs are set on the new model. Include files are
			// read from configCache.getIpIncludes() by callers.
			configurationDataDB.setConfig(xmlDb.getConfigList());
		}
		// This runs for fresh and cached loads alike, so every call adds the HAL sources, headers
		// and root folder again.
		if (xmlDb != null) {
			for (String fileName : xmlDb.getHalSources()) {
				CodeGenerator.addFileToCompile(fileName, "source");
			}
			for (String fileName : xmlDb.getHalHeaders()) {
				CodeGenerator.addFileToCompile(fileName, "header");
			}
			List<RefComponent> refComponnents = xmlDb.getRefComponentList();
			if (refComponnents != null) {
				CodeGenerator.addRefComponentDB(target, refComponnents);
			}
			CodeGenerator.addFileToCompile(xmlDb.getRootFolder(), "RootFolder");
			if (xmlDb.getRefConfigFileList() != null) {
				for (RefConfigFile fileName : xmlDb.getRefConfigFileList()) {
					configurationDataDB.addRefConfigFiles(fileName);
				}
			}
		}
		return configurationDataDB;
	}

	/**
	 * Unlike initConfig, this resolves the path against the system database path and uses
	 * updateRefComponentDB rather than addRefComponentDB. A missing file is only logged.
	 */
	protected static void getRefComponent(String target, String type, String dbPath) {
		ConfigModel configurationDataDB = new ConfigModel(target, type);
		ApiDbIPConfig xmlDb = null;
		boolean configIsAvailable = CodeGenerator.configCache.isAvailableConfig(target);
		// find the correct template for current MCU
		String ipXmlPath = MxSystem.getDataBasePath() + dbPath;
		xmlDb = null;
		try {
			ipXmlPath = DbFinder.getFilePathLinkedToMcu(ipXmlPath);
			File xmlFile = new File(ipXmlPath);
			if (xmlFile.exists()) {
				xmlDb = new ApiDbIPConfig(target, ipXmlPath, null);
			} else {
				log.warn("WARNING: Missing Config File for " + target + " ip!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.info("Problem in initConfig. ");
		}

		if (xmlDb != null) {
			for (String fileName : xmlDb.getHalSources()) {
				CodeGenerator.addFileToCompile(fileName, "source");
			}
			for (String fileName : xmlDb.getHalHeaders()) {
				CodeGenerator.addFileToCompile(fileName, "header");
			}
			List<RefComponent> refComponnents = xmlDb.getRefComponentList();
			if (refComponnents != null) {
				CodeGenerator.updateRefComponentDB(target, refComponnents);
			}
			CodeGenerator.addFileToCompile(xmlDb.getRootFolder(), "RootFolder");
			if (xmlDb.getRefConfigFileList() != null) {
				for (RefConfigFile fileName : xmlDb.getRefConfigFileList()) {
					configurationDataDB.addRefConfigFiles(fileName);
				}
			}
		}
	}

	

	/**
	 * Returns one ConfigModel per used pin of the context. A null bspIO means every used pin. A
	 * non-null bspIO keeps only the pins named in it. The result is empty when no GPIO config file
	 * or no GPIO configs are found.
	 */
	static List<ConfigModel> getPinoutConfigModelList(String configType, String driver, Context context, List<String> bspIO)
			throws DbException {

		List<ConfigModel> pinsConfigList = new ArrayList<ConfigModel>();
		List<Pin> pinoutData = getUsedPins(context.getName());
		Iterator<Pin> itPin = pinoutData.iterator();

		Mcu mcu = MxSystem.getMxMcu();

		IP gpio = mcu.getIP("GPIO");

		ConfigModel pinoutConfig = null;

		// GPIO used with ll driv
		if (driver.equals("LL") && CodeGenerator.isMCULLSupported())
			pinoutConfig = initLLConfig("GPIO", "IP", gpio.getConfigFile() + "_Configs.xml");

		else
			pinoutConfig = initConfig("GPIO", "IP", gpio.getConfigFile() + "_Configs.xml");

		if (pinoutConfig == null || pinoutConfig.getConfigs() == null || pinoutConfig.getConfigs().isEmpty())
			return pinsConfigList;
		List<String> includeFiles = new ArrayList<String>();
		if (CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get("GPIO") != null)
			includeFiles = CodeGenerator.configCache.getIpIncludes().get("GPIO");
		int i = 0;

		LogicalParser parser = mcu.getParser();
		// create output list of config and init service for the pinout
		for (Pin currentPin : pinoutData) {

			// pins that are only used by the bsp (default pins) will be conf in
			// bsp util gen along with ip that uses them
			if (bspIO != null)
				if (bspIO == null || !bspIO.contains(currentPin.getName()))
					continue;
			String currentMode = "";
			Signal curSignal = currentPin.GetCurrentSignal();
			// Semaphores set here select which parts of the config templates apply to this pin.
			// They are removed at the end of each iteration so they do not carry over to the next
			// pin.
			if (parser != null) {
				parser.addSemaphore(curSignal.getName(), curSignal);
				Context pinContext = mcu.getContext(currentPin.getPinContextName());
				Context ipContext = ((Pin) currentPin).getContextOwner();
				// non-secure pin inside a secure context
				if (context != null && context.isSecure()
						&& ((pinContext != null && !pinContext.isSecure()) || (pinContext == null && ipContext != null && !ipContext.isSecure())))
					parser.addSemaphore("NS_PIN", curSignal);
				else
					parser.addSemaphore("GENERATE_GPIO_CONFIG", curSignal);
			}

			// also inclue the used ip to select the correct remmap function
			String currentIp = currentPin.GetCurrentSignal().getIpName();
			currentMode = ((Pin) currentPin).GetCurrentSignal().getIOMode(currentPin.getMappedMode());
			// if we build create list of configs is init mode add only
			// init/Deinit
			List<String> configs = new ArrayList<String>();

			// In Init mode every reference config of the pin mode is generated. In any other mode
			// only DeInit is generated, and only if the mode has at least one init config.
			if (configType.equals("Init"))
				configs = MxSystem.getMxMcu().getGpioService().getRefModeConfigs(currentMode);
			else {
				List<String> initConfig = MxSystem.getMxMcu().getGpioService().getRefModeConfigs(currentMode);

				if (initConfig != null && !initConfig.isEmpty())
					configs.add("DeInit");
			}

			Iterator<String> configIt = configs.iterator();

			ConfigModel currentConfig = new ConfigModel("GPIO", currentPin.getName());
			currentConfig.setUsedDriver(driver);
			while (configIt.hasNext()) {
				String config = configIt.next();
				Config cfg = pinoutConfig.getConfig(config);
				Config selectedConfig = null;
				if (cfg != null) {
					// Each pin works on a new Config built from the template held by pinoutConfig.
					// The copy then gets the GPIO IP's parser.
					cfg.setParser(parser);
					selectedConfig = new Config(cfg);
				}

				if (selectedConfig != null) {
					selectedConfig.setParser(gpio.parser);
					selectedConfig.setLibMethod(selectedConfig.getgpioLibMethod(gpio, "gpio", currentPin));
					// this the config arguments are initialised with the Init struct

					selectedConfig.updateArguments(currentPin, driver);

					// only few case for code autmorphism REWORK
					if (selectedConfig.getName().equals("PinRemapConfig") && mcu.getFamily().equals("STM32F1") && currentIp != null
							&& CodeGenerator.getDriverToBeUsed(currentIp).equals("HAL"))
						if (selectedConfig.getLibMethod() != null && !selectedConfig.getLibMethod().isEmpty()) {
							// remap function is already added with the default pin AF
							LibMethod remapLibMethod = selectedConfig.getLibMethod().get(0);
							// get the default afciated with the pin
							String macroName = MxSystem.getMxMcu().getGpioService().getGPIOParameterDefaultValue(currentPin, "GPIO_AF");
							remapLibMethod.setName(macroName);
							List<Argument> argumentlist=new ArrayList<Argument>();
							remapLibMethod.setArguments(argumentlist);
						}
					currentConfig.addConfig(selectedConfig);
				} else {
					log.error("ERROR: the RefConfig " + config + " is not available in your config.xml file");
				}

			}
			// A pin with no configs still gets a model, carrying only a comment that names the pin
			// and its mapped signal.
			if (configs.isEmpty() || configs.size() == 0) {
				if (log.isDebugEnabled())
					log.debug("Empty configs for mode: " + currentMode);
				String comments = "//--" + currentPin.getName() + " is used with " + ((Pin) currentPin).getMappedSignal() + " signal";
				currentConfig.setComments(comments);
			}

			currentConfig.setMethods();
			List<String> initservices = new ArrayList<String>();

			//Get PortX clock enable instance + enable clock of all ports that need to be enabled as running 
			String [] gpioEnabledPortsTab=MxSystem.getMxMcu().getGpioService().getPortClockEnableMode(currentPin.getPortName(), currentPin, bspIO).split(";");

			// Every pin model gets a clock init service for its port.
			List<String> portClocks = getClkEnaleFucnt("GPIO", currentPin.getName(), "Pin", "", driver);
			currentConfig.addInitService("clock", portClocks);

			i++;
			currentConfig.setIncludeFiles(includeFiles);
			pinsConfigList.add(currentConfig);

			if (parser != null) {
				parser.removeSemaphore(curSignal.getName());
				parser.removeSemaphore("NS_PIN");
				parser.removeSemaphore("GENERATE_GPIO_CONFIG");
			}
		}
		// The HAL GPIO module is registered when the context has any used pin, even if bspIO
		// filtered them all out.
		if (CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL")) {
			if (!pinoutData.isEmpty())
				CodeGenerator.addPppUsedModules("GPIO");
		}
		return pinsConfigList;
	}

	
	/**
	 * Builds the pinout model for an IP, for BSP, or for a single pin when ipName is a pin name.
	 * Returns null for IRTIM, SYS*, VREFBUF, RCC, DMA, BDMA* and MDMA.
	 */
	static PinoutConfigModel getPinoutConfigModelForIP(String ipName, String configType, String direction, Context context, String bspName)
			throws DbException {

		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();
		IP ip=mcu.getIP(ipName);
		String contextName = "";
		boolean isPin=mcu.getPin(ipName)!=null;
		// For a legacy project (single core, single context, not STM32MP) pins are not matched
		// against the context.
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP"));
		if (context != null) {
			contextName = context.getName();
		}
		// BSP and names that are not IPs, such as pin names, take the GPIO driver. An IP takes the
		// driver of its instance.
		String driver ="HAL";
		List<String> ioUsedyBspFucntionDriver=null;
		if(ipName.equals("BSP")) {
			driver = CodeGenerator.getDriverToBeUsed("GPIO");	
			
		}else {
			if(ip!=null)driver = CodeGenerator.getDriverToBeUsed(ip.getInstanceName());
			else driver = CodeGenerator.getDriverToBeUsed("GPIO");
		}	
		// For a pin name the filter is that pin alone. Otherwise it is the pin list of bspName,
		// which may be null and then means no filtering.
		if(!isPin) {
			HashMap<String, List<String>> bspIp=CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver( context);
			ioUsedyBspFucntionDriver=bspIp.get(bspName);
		}
		else {
			ioUsedyBspFucntionDriver=new ArrayList<String>();
			ioUsedyBspFucntionDriver.add(ipName);
		}

		List<ConfigModel> pinsConfigList = IPConfigManager.getPinoutConfigModelList(configType, driver, context, ioUsedyBspFucntionDriver);
		List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);
		Iterator<Pin> itPin = pinoutData.iterator();
		
		
		HashMap<String, List<String>> bspIp=CodeGenerator.getListOfIpsUsedByBspBusIODriver();
		// create output list of config and Init service for the pinout
		if (ipName.equals("GPIO")||ipName.equals("BSP")||isPin) {
			boolean ioPins = false;
			List<ConfigModel> gpioPinsConfigList=new ArrayList<ConfigModel>();
			String configComments="";
			String comment =
					"as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output"
							+ "#n #t#t #t* EVENT_OUT"
							+ "#n #t#t #t* EXTI";
			if (CodeGenerator.isFreePinsAsAnalog()) {
				comment += "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			}
			List<String> listofipBspDriver=CodeGenerator.listOfUsedipBspDriver();
			while (itPin.hasNext()) {
				Pin cPin = itPin.next();
			    Context pinContext = mcu.getContext(cPin.getPinContextName());
				Context ipContext = cPin.getContextOwner();
				if(cPin.getName().equals("PF7")) System.out.println("hhhhhh");
				Context contextCPin = cPin.getContextOwner();
				//IF PIN IS NOT USED BY BSP
				if(ipName.equals("GPIO")&&!listofipBspDriver.contains(cPin.getName()) &&
						
						((legacyProject||(pinContext!=null && context.getName().equals(pinContext.getName()))) 
								&&(cPin.isMappedWithIO()||cPin.GetCurrentSignalIOMode().equals("EXTI")||cPin.isMappedWithEXTI()||(!cPin.isPowerPin()&&cPin.isReservedPin()))
								
				   ||(context!=null&&context.isSecure()&&ipContext!=null&&!ipContext.isSecure()))
					
					) {

					ioPins = true;
					Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
					while (configModelIt.hasNext()) {
						ConfigModel configModel = configModelIt.next();
						
						if (mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName())) {
							String signalName = mcu.getPin(configModel.getInstanceName()).GetCurrentSignal().getName();
							gpioPinsConfigList.add(configModel);
							// A free pin with no signal is set to GPIO_Mode, and the comment
							// becomes the mode list.
							if(cPin.isFree()&&signalName.equals("")) {
								cPin.setSignal("GPIO_Mode");
								signalName=cPin.getName();
								configComments = comment;
							}
						}
					}
				}else {
			        if(!ipName.equals("BSP")) {
						List<Signal> ipnameList=mcu.getPin(cPin.getName()).getMappedSignals();
						
						Signal signal = cPin.GetCurrentSignal();
						// For a shared stack signal the green signals are inspected instead of the
						// pin's mapped signals.
						if (signal instanceof SharedStack) {
							ipnameList=signal.getGreenSignals();
						}
						String mappedSignals="";
						// IP NOT SUPPORTEXD BY HAL WILL BE SUPPORE DIFFERENTLY
						Iterator<Signal> itetIpname = ipnameList.iterator();
						while(itetIpname.hasNext()) {
						     String ipname=itetIpname.next().getIpName();
							// Besides the listed IPs, a signal is configured here when its IP
							// exists, is not HAL supported, the MCU is HAL supported, and it is
							// not GPIO unless a pin was requested.
							if(ipname.equals("IRTIM")||ipname.startsWith("SYS")||ipname.equals("VREFBUF")||
									ipname.equals("PWR")||ipname.equals("ICACHE")||ipname.equals("RCC")||
									!(mcu.getIP(ipname)==null ||(ipname.equals("GPIO")&& !isPin)||mcu.getIP(ipname).isHalSupported()||!mcu.isHALSupported())) {

								ioPins = true;
								
								Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
								while (configModelIt.hasNext()) {
									ConfigModel configModel = configModelIt.next();
									
									if (mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName())) {
										String signalName = mcu.getPin(configModel.getInstanceName()).getMappedSignal();
										gpioPinsConfigList.add(configModel);
										if(!configModel.getConfigs().isEmpty()) {
											// mappedSignals holds "name, " entries, so each signal
											// is added to the comment once. For example, after
											// USART1_TX it holds "USART1_TX, ".
											if(!mappedSignals.contains(signalName+",")) {
												comment = configComments.concat("\n #t#t " + cPin.getName() + "#t ------> " + signalName);
												mappedSignals+=signalName+", ";
											}
										}
										configComments=comment;
									}
								}
							}
						}
					}
				}
			}
			pinoutConfigData = new PinoutConfigModel("PINOUT", gpioPinsConfigList);
			// Factorizing runs once, after all pin models have been collected.
			pinoutConfigData.factorizeLibMethod();
			if (ioPins) {
				pinoutConfigData.setComments("Configure pins " + configComments);
			}
			pinoutConfigData.setIpName("gpio");
		} else {
			if(ipName.equals("IRTIM")||ipName.startsWith("SYS")||ipName.equals("VREFBUF")|| ipName.equals("RCC")
				||ipName.equals("DMA")||ipName.startsWith("BDMA")||ipName.equals("MDMA")) {
				pinoutConfigData = null;
			}
			else
				pinoutConfigData = IPConfigManager.getPinsConfigList(ipName, configType, pinsConfigList, pinoutData, direction);
		}
		return pinoutConfigData;
	
	}
	
	static PinoutConfigModel getPinoutConfigModelForPin(String ipName,String bspFunctionName,List<String> bspFucntionsPins, String configType, String direction, Context context)
			throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();
		// ipName is always replaced by GPIO, so only the GPIO branch below ever runs.
		ipName="GPIO";
		IP ip=mcu.getIP(ipName);
		String contextName = "";
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP"));
		if (context != null) {
			contextName = context.getName();
		}
		
		List<ConfigModel> pinsConfigList = IPConfigManager.getPinoutConfigModelList(configType,CodeGenerator.getDriverToBeUsed(ip.getInstanceName()), context, bspFucntionsPins);
		List<Pin> pinoutData=new ArrayList<Pin>();
		// Names in bspFucntionsPins that are not pins of the MCU are skipped.
		for (String pName :bspFucntionsPins) {
			 Pin pinS=mcu.getPin(pName);
			 
			 if(pinS!=null) pinoutData.add(pinS);
		}
		if (ipName.equals("GPIO")) {
			boolean ioPins = false;
			List<ConfigModel> gpioPinsConfigList=new ArrayList<ConfigModel>();
			String configComments="";
			String comment =
					"as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output"
							+ "#n #t#t #t* EVENT_OUT"
							+ "#n #t#t #t* EXTI";
			if (CodeGenerator.isFreePinsAsAnalog()) {
				comment += "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			}

			Iterator<Pin> itPin = pinoutData.iterator();
			while (itPin.hasNext()) {

				Pin cPin = itPin.next();
				if(bspFucntionsPins.contains(cPin.getName())) {
					
					ioPins = true;
					Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
					while (configModelIt.hasNext()) {
						ConfigModel configModel = configModelIt.next();
						
						if (mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName())) {
							String signalName = mcu.getPin(configModel.getInstanceName()).GetCurrentSignal().getName();
						
							gpioPinsConfigList.add(configModel);
							if(cPin.isFree()&&signalName.equals("")) {
								cPin.setSignal("GPIO_Mode");
								signalName=cPin.getName();
								configComments = comment;
							}
						}
					}
					
				}
			}
			
			pinoutConfigData = new PinoutConfigModel("PINOUT",  gpioPinsConfigList);
			pinoutConfigData.factorizeLibMethod();
			

			if (ioPins) {
				pinoutConfigData.setComments("Configure pins " + configComments);
			}
			pinoutConfigData.setIpName("gpio");
		}
		
		
		return pinoutConfigData;

	}
	
	static PinoutConfigModel getPinoutConfigModelForBSPFunction(String ipName,String bspFucntion,List<String> pinFunctions, String configType, Context context)
	throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();

		IP ip=mcu.getIP(ipName);
		String contextName = "";
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP"));
		if (context != null) {
			contextName = context.getName();
		}

		getPinoutConfigModelForPin("GPIO",bspFucntion,pinFunctions, configType, "", context);

		return pinoutConfigData;

	}
	
}
