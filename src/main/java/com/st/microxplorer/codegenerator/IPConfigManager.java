package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * Static helpers that build ConfigModel and PinoutConfigModel objects for IPs and for the GPIO
 * pinout from the IP config XML files. Loaded files are recorded in CodeGenerator.configCache, so
 * later calls for the same target reuse them.
 *
 * Builds the code-generation ConfigModel list for an IP or gpio name: one model per instance,
 * holding its configs, HAL mode, clock, GPIO, DMA, MDMA, NVIC and peripheral-clock init and deinit
 * services. Results are kept per ipName in ipConfigModelCache.
 * Builds template inputs for IP code generation and collects SYS, PWR, VREFBUF and clock config
 * models.
 * Builds pin lists and the main.c, main.h and mxconstants.h generation inputs; every method is
 * static and reads the current MCU from MxSystem.
 */
public class IPConfigManager {
	/** Standard log class */
	static final Logger log = Logger.getLogger(IPConfigManager.class.getName());
	
	/**
	 * Collects every instance ConfigModel computed by getIPConfigModelsList, across IPs and calls.
	 * getIpInstanceConfigModel searches it and clearData sets it back to null. It grows only when
	 * a list is actually computed: a hit in ipConfigModelCache appends nothing.
	 */
	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static List<Pin> notUsedPin = null;
	/**
	 * Read only in getIPConfigModelsList. While it is true, instances used by a middleware are not
	 * flagged with setIsMWUsed. It is private and starts false.
	 */
	private static boolean bUseGetHandle = false;
	
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
	private static Map<String, List<String>> lldrivers = new HashMap<String, List<String>>();
	
	/**ip-multi config */
	public static Map<String, List<ConfigModel>> ipConfigModelCache = new HashMap<String, List<ConfigModel>>();
	
	/**
	 * Shared name list exposed through getVariables_Name, setVariables_Name and addVariables_Name.
	 * The setter swaps the reference, so later adds go to whatever list was passed in.
	 */
	private static List<String> variables_Name = new ArrayList<String>();
	
	/**
	 * Builds a ConfigModel for target from the HAL config XML, using CodeGenerator.configCache
	 * keyed by target so each target's file is parsed once. dbPath is first tried as a file path
	 * of its own; otherwise it is resolved under the codegen database's mcu/config folder for the
	 * current MCU. Returns null only when no file is found. A parse exception is printed and
	 * logged, and the model is still returned with whatever was set before it. After a load or a
	 * cache hit, the database's sources, headers, reference components, root folder and reference
	 * config files are registered.
	 */
	private static ConfigModel initConfig(String target, String type, String dbPath) throws DbException {
		ConfigModel configurationDataDB = new ConfigModel(target, type);
		ApiDbIPConfig xmlDb = null;
		// The cache test uses the target name only, so two calls with the same target but
		// different dbPath share whichever file was loaded first.
		boolean configIsAvailable = CodeGenerator.configCache.isAvailableConfig(target);
		if (!configIsAvailable) {
			// find the correct template for current MCU
			String ipXmlPath = CodeGenerator.getCodeGendbPath() + "mcu/config/" + dbPath;
			xmlDb = null;
			try {
				// getFilePathLinkedToMcu may swap in an MCU-specific variant of the database path;
				// that result is used only when dbPath is not itself an existing file.
				ipXmlPath = DbFinder.getFilePathLinkedToMcu(ipXmlPath);
				File xmlFile = new File(dbPath);
				if (!xmlFile.exists()) {
					xmlFile = new File(ipXmlPath);
				} else
					ipXmlPath = dbPath;
				if (xmlFile.exists()) {
					// Parsed with the HAL flavour; initLLConfig uses the same class with LL and
					// its own cache.
					xmlDb = new ApiDbIPConfig(target, ipXmlPath, "HAL");
					configurationDataDB.setConfig(xmlDb.getConfigList());
					configurationDataDB.setIncludeFiles(xmlDb.getIncludeFiles());
					// Registering the target, its includes and the parsed database is what sends
					// later calls down the cache branch. Include files are set on the returned
					// model only on this first load, not on cache hits.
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
			// On a cache hit only the config list is copied onto the new model. Callers that need
			// includes read them from configCache.getIpIncludes, as getPinoutConfigModelList and
			// getIPGenericCodeInputs do.
			xmlDb = CodeGenerator.configCache.getDbConfigList(target);
			configurationDataDB.setConfig(xmlDb.getConfigList());
		}
		// Runs on both the fresh-load and the cached path, so every call registers the database's
		// files with CodeGenerator again.
		if (xmlDb != null) {
			for (String fileName : xmlDb.getHalSources()) {
				CodeGenerator.addFileToCompile(fileName, "source");
			}
			for (String fileName : xmlDb.getHalHeaders()) {
				CodeGenerator.addFileToCompile(fileName, "header");
			}
			List<RefComponent> refComponnents = xmlDb.getRefComponentList();
			if (refComponnents != null) {
				// Reference components are added under target; getRefComponent uses
				// updateRefComponentDB for the other driver's file instead.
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
	 * Loads a config file only to register its HAL sources, headers, reference components and root
	 * folder with CodeGenerator. The path is relative to MxSystem's database root, and no cache is
	 * read or filled. getClockConfig calls it to pick up the other driver's RCC file (LL when RCC
	 * uses HAL, HAL when RCC uses LL), so components of both are known. A missing file is only
	 * logged.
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
				// A null driver flavour is passed, unlike the HAL or LL passed by initConfig and
				// initLLConfig.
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
				// update rather than add: in getClockConfig, initConfig or initLLConfig has just
				// added components for the same target before this call.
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
	 * Builds one GPIO ConfigModel per used pin of the context, holding that pin's Init or DeInit
	 * configs, its library methods and its port clock macros. The GPIO config file is loaded with
	 * the LL or HAL loader depending on driver, and an empty list is returned when it yields no
	 * configs. bspIO, when non-null, limits the output to the named pins; null means all used
	 * pins. Parser semaphores are pushed per pin and removed at the end of each iteration, so one
	 * pin's signal and security flags are not seen while the next pin is processed.
	 */
	static List<ConfigModel> getPinoutConfigModelList(String configType, String driver, Context context, List<String> bspIO)
			throws DbException {

		List<ConfigModel> pinsConfigList = new ArrayList<ConfigModel>();
		// getUsedPins leaves out free pins and, on dual-core, multi-context or STM32MP parts, pins
		// that belong to other contexts.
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

		// A missing file (null from the loader) or a file without configs gives an empty list, not
		// null.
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
			// Each pin's signal name is raised as a semaphore. NS_PIN is raised instead of
			// GENERATE_GPIO_CONFIG when the context is secure and the pin's context, or its owner
			// context when it has no pin context, is non-secure. All three are removed after the
			// pin is processed.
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
			// The IO mode of the current signal for the pin's mapped mode selects the RefMode
			// configs below.
			currentMode = ((Pin) currentPin).GetCurrentSignal().getIOMode(currentPin.getMappedMode());
			// if we build create list of configs is init mode add only
			// init/Deinit
			List<String> configs = new ArrayList<String>();

			// Init takes every config of the mode's RefMode. Any other configType produces a
			// single DeInit config, and only when the mode has at least one init config, so pins
			// whose mode has none get no DeInit call.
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
				// cfg belongs to the loaded GPIO model shared by all pins. A separate Config
				// object is built from it for each pin, and the per-pin lib method and arguments
				// are set on that object.
				Config cfg = pinoutConfig.getConfig(config);
				Config selectedConfig = null;
				if (cfg != null) {
					cfg.setParser(parser);
					selectedConfig = new Config(cfg);
				}

				if (selectedConfig != null) {
					// The per-pin Config is evaluated with the GPIO IP's parser, replacing the MCU
					// parser set on the shared config above.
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
							// On STM32F1 with a HAL-driven IP, the PinRemapConfig call becomes the
							// pin's default GPIO_AF macro: the first lib method is renamed to that
							// macro and its argument list emptied.
							remapLibMethod.setName(macroName);
							List<Argument> argumentlist=new ArrayList<Argument>();
							remapLibMethod.setArguments(argumentlist);
						}
					currentConfig.addConfig(selectedConfig);
				} else {
					log.error("ERROR: the RefConfig " + config + " is not available in your config.xml file");
				}

			}
			// A pin whose mode has no configs still gets a model, which carries only a comment
			// naming the pin and its mapped signal.
			if (configs.isEmpty() || configs.size() == 0) {
				if (log.isDebugEnabled())
					log.debug("Empty configs for mode: " + currentMode);
				String comments = "//--" + currentPin.getName() + " is used with " + ((Pin) currentPin).getMappedSignal() + " signal";
				currentConfig.setComments(comments);
			}

			// setMethods builds the model's method list from the configs added above, so it runs
			// once all configs are in.
			currentConfig.setMethods();
			List<String> initservices = new ArrayList<String>();

			//Get PortX clock enable instance + enable clock of all ports that need to be enabled as running 
			String [] gpioEnabledPortsTab=MxSystem.getMxMcu().getGpioService().getPortClockEnableMode(currentPin.getPortName(), currentPin, bspIO).split(";");

			// The clock init service holds the port clock macros of the pin, mapped to LL names
			// when driver is LL; getPinoutConfig later merges these per-pin lists without
			// duplicates.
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
		// The GPIO HAL module is registered whenever the context has any used pin, whatever the
		// bspIO filter kept.
		if (CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL")) {
			if (!pinoutData.isEmpty())
				CodeGenerator.addPppUsedModules("GPIO");
		}
		return pinsConfigList;
	}

	
	/**
	 * Returns the pinout model used in the init or deinit code of an IP, of GPIO, of BSP or of a
	 * single pin. For GPIO, BSP or a pin name it selects, from the per-pin models, those of pins
	 * configured in GPIO code. For other IPs with pins it delegates to getPinsConfigList, which
	 * keeps the IP's own pins filtered by direction, and for pinless IPs such as DMA, SYS or RCC
	 * it returns null. The driver is the GPIO driver for BSP and for names that are not IPs,
	 * otherwise the IP instance's driver.
	 */
	static PinoutConfigModel getPinoutConfigModelForIP(String ipName, String configType, String direction, Context context, String bspName)
			throws DbException {

		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();
		IP ip=mcu.getIP(ipName);
		String contextName = "";
		boolean isPin=mcu.getPin(ipName)!=null;
		// Legacy means single-core, single-context and not STM32MP; on such parts pin contexts are
		// not compared in the GPIO filter below.
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP"));
		if (context != null) {
			contextName = context.getName();
		}
		String driver ="HAL";
		List<String> ioUsedyBspFucntionDriver=null;
		if(ipName.equals("BSP")) {
			driver = CodeGenerator.getDriverToBeUsed("GPIO");	
			
		}else {
			if(ip!=null)driver = CodeGenerator.getDriverToBeUsed(ip.getInstanceName());
			else driver = CodeGenerator.getDriverToBeUsed("GPIO");
		}	
		// For a real pin name the per-pin list is limited to that pin. Otherwise it is limited to
		// the IO pins of the BSP function bspName; the lookup gives null for an empty or unknown
		// bspName, and null keeps all used pins.
		if(!isPin) {
			Map<String, List<String>> bspIp=CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver( context);
			ioUsedyBspFucntionDriver=bspIp.get(bspName);
		}
		else {
			ioUsedyBspFucntionDriver=new ArrayList<String>();
			ioUsedyBspFucntionDriver.add(ipName);
		}

		List<ConfigModel> pinsConfigList = IPConfigManager.getPinoutConfigModelList(configType, driver, context, ioUsedyBspFucntionDriver);
		List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);
		Iterator<Pin> itPin = pinoutData.iterator();
		
		
		List<String> bspIp=CodeGenerator.getListOfIpsUsedByBspBusIODriver();
		// create output list of config and Init service for the pinout
		if (ipName.equals("GPIO")||ipName.equals("BSP")||isPin) {
			boolean ioPins = false;
			List<ConfigModel> gpioPinsConfigList=new ArrayList<ConfigModel>();
			String configComments="";
			// Base text of the pinout comment; the free-pin sentence is appended when free pins
			// are set to analog.
			String comment =
					"as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output"
							+ "#n #t#t #t* EVENT_OUT"
							+ "#n #t#t #t* EXTI";
			if (CodeGenerator.isFreePinsAsAnalog()) {
				comment += "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			}
			// Names of the pins handled by BSP drivers; the GPIO case below leaves these pins out.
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

					// A pin enters the GPIO model when ipName is GPIO, the pin is not a BSP pin,
					// and either it is in this context (or the project is legacy) and is an IO,
					// EXTI or reserved non-power pin, or it is a pin owned by a non-secure context
					// seen from a secure context.
					ioPins = true;
					Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
					while (configModelIt.hasNext()) {
						ConfigModel configModel = configModelIt.next();
						
						if (mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName())) {
							String signalName = mcu.getPin(configModel.getInstanceName()).GetCurrentSignal().getName();
							gpioPinsConfigList.add(configModel);
							// A free pin whose current signal name is empty is given the GPIO_Mode
							// signal, and the full GPIO comment text becomes the model comment.
							if(cPin.isFree()&&signalName.equals("")) {
								cPin.setSignal("GPIO_Mode");
								signalName=cPin.getName();
								configComments = comment;
							}
						}
					}
				}else {
			        // Pins that failed the test above, and every pin when ipName is a pin name, go
			        // through their mapped signals; when ipName is BSP nothing is added in this
			        // branch.
			        if(!ipName.equals("BSP")) {
						List<Signal> ipnameList=mcu.getPin(cPin.getName()).getMappedSignals();
						
						Signal signal = cPin.GetCurrentSignal();
						if (signal instanceof SharedStack) {
							// For a shared-stack signal, its green signals replace the pin's
							// mapped signals.
							ipnameList=signal.getGreenSignals();
						}
						String mappedSignals="";
						// IP NOT SUPPORTEXD BY HAL WILL BE SUPPORE DIFFERENTLY
						Iterator<Signal> itetIpname = ipnameList.iterator();
						while(itetIpname.hasNext()) {
						     String ipname=itetIpname.next().getIpName();
							// A signal sends its pin to GPIO code when its IP is IRTIM, SYS*,
							// VREFBUF, PWR, ICACHE or RCC, or when the IP exists, is not HAL
							// supported while the MCU is, and is not GPIO outside the pin case.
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
											// mappedSignals holds 'name, ' entries, so one pin
											// adds its 'pin ------> signal' comment line only once
											// however many of its signals match. The test is a
											// substring check on that text.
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
			// Repeated lib method calls across the selected pins are merged into one method list.
			pinoutConfigData.factorizeLibMethod();
			if (ioPins) {
				// The comment is set only when at least one pin qualified; 'Configure pins ' is
				// put before the accumulated text.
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
	
	/**
	 * Builds the GPIO pinout model for an explicit pin list, such as the pins of one BSP function.
	 * ipName is overwritten with GPIO, the per-pin models are built with the GPIO instance's
	 * driver and limited to bspFucntionsPins, and names that are not pins are dropped. Unlike
	 * getPinoutConfigModelForIP, no context, BSP or signal test is made: the model of every listed
	 * pin that getPinoutConfigModelList produced is kept.
	 */
	static PinoutConfigModel getPinoutConfigModelForPin(String ipName,String bspFunctionName,List<String> bspFucntionsPins, String configType, String direction, Context context)
			throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();
		ipName="GPIO";
		IP ip=mcu.getIP(ipName);
		String contextName = "";
		boolean legacyProject = (!CodeGenerator.isMCUDualCore() && !CodeGenerator.isMCUMultiContext() && !mcu.getFamily().startsWith("STM32MP"));
		if (context != null) {
			contextName = context.getName();
		}
		
		List<ConfigModel> pinsConfigList = IPConfigManager.getPinoutConfigModelList(configType,CodeGenerator.getDriverToBeUsed(ip.getInstanceName()), context, bspFucntionsPins);
		List<Pin> pinoutData=new ArrayList<Pin>();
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

		// Selects, from the per-pin models, those of pins carrying a signal of ipName whose IO
		// direction fits direction, and wraps them in a PinoutConfigModel with one comment line
		// per pin. Returns null for the pinless IPs excluded by the test below.
		List<ConfigModel> ipPinsConfigList = new ArrayList<ConfigModel>();
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu = MxSystem.getMxMcu();

		/* creation of Init/DeInit GPIO method specific to IP */

		// TODO : have a list of ip with no pins
		if ((!(ipName.equals("IRTIM"))) && (!(ipName.startsWith("SYS"))) && (!(ipName.equals("RCC")))
				&& (!(ipName.equals("VREFBUF"))) && (!(ipName.equals("DMA"))) && (!(ipName.startsWith("BDMA")))
				&& (!(ipName.equals("MDMA")))) {
			// configComments grows across all pins, and each model is given the text built so far,
			// so a later pin's model also carries the lines of earlier pins.
			String configComments = "#t";
			String comment = "";
			Iterator<ConfigModel> configModelIt = pinsConfigList.iterator();
			while (configModelIt.hasNext()) {
				ConfigModel configModel = configModelIt.next();
				// Per-pin models are named by pin, so the instance name gives back the Pin.
				Pin pin = mcu.getPin(configModel.getInstanceName());
				// do not take into config the (potential) ExtiPinConfig
				if (pin.GetCurrentSignalIOMode().equals("EXTI")) {
					continue;
				}
				// Get the list of Signal (IP pin) available for this pin
				List<Signal> mappedSignals = pin.getMappedSignals();
				Signal signal = pin.GetCurrentSignal();
				if (signal instanceof SharedStack) {
					mappedSignals = signal.getGreenSignals();
				}
				for (Signal mappedSig : mappedSignals) {
					// Get the modes available for this Signal
					List<Mode> ipModes = mappedSig.getMappedModes();
					// get the IO direction from its mode and from signal
					String iodirection = "";
					// The direction comes from the signal's first mapped mode when it has modes,
					// otherwise from the pin's current signal.
					if (!ipModes.isEmpty()) {
						iodirection = mappedSig.getIODirection(ipModes.get(0));
					} else {
						iodirection = pin.GetCurrentSignalIODirection();
					}
					// A signal matches when it belongs to ipName and either its direction equals
					// direction ignoring case, or direction is empty and the signal is not Output,
					// or configType is DeInit. So with direction '' the IP's input and other pins
					// are kept and outputs dropped; with 'Output' only outputs are kept; DeInit
					// keeps every pin of the IP.
					if (mappedSig.getIpName().equals(ipName) && (iodirection.equalsIgnoreCase(direction)
							|| (direction.equals("")) && (!(iodirection.equalsIgnoreCase("Output")))
							|| configType.equals("DeInit"))) {
						// Pins whose model has no configs contribute neither a comment line nor a
						// model.
						if (!configModel.getConfigs().isEmpty()) {
							comment = configComments
									.concat("\n #t" + configModel.getInstanceName() + "#t ------> " + mappedSig.getName());
							configComments = comment;
							ipPinsConfigList.add(configModel);
						}
					}
				}
				configModel.setComments(configComments);
			}
			pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
			// factorize the libMethod functions (removing duplicate)
			if ((ipName.startsWith("I2C"))) {
				// For I2C instances HAL_GPIO_DeInit is passed as excluded from the factorization
				// that other IPs get in full.
				ArrayList<String> ListmethodsTonotOptimize = new ArrayList<String>();
				ListmethodsTonotOptimize.add("HAL_GPIO_DeInit");
				pinoutConfigData.factorizeLibMethod(ListmethodsTonotOptimize);
			}

			else {
				pinoutConfigData.factorizeLibMethod();
			}
			// The model comment is '<ip> GPIO Configuration' followed by one 'pin ------> signal'
			// line per kept pin, e.g. SPI1 with its lines.
			pinoutConfigData.setComments(ipName + " GPIO Configuration" + configComments);
			pinoutConfigData.setIpName(ipName);
			pinoutConfigData.setDirection(direction);
		}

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
		// Builds the pinout model of one SAI block; ipName is an instance name with a block suffix
		// such as SAI1_A. The per-pin models are built with the SAI driver for all used pins. A
		// pin is kept when one of its signals belongs to the SAI instance and the pin's mode fits
		// the block.
		PinoutConfigModel pinoutConfigData = null;

		Mcu mcu = MxSystem.getMxMcu();
		String driver = CodeGenerator.getDriverToBeUsed("SAI");
		List<ConfigModel> pinsConfigList = getPinoutConfigModelList(configType, driver, context, null);

		// The listed names give _A or _B. Any other ipName leaves the suffix empty, so replace
		// removes nothing and the mode test below compares against SAI.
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
				// ipName without its suffix is the SAI instance, e.g. SAI2_B gives SAI2.
				if (tmpIpname.equals(ipName.replace(pattern, ""))) {
					String mode = "";
					// The mode is read from the pin's mapped signal rather than the loop's signal:
					// it is its first mapped mode's internal name, or empty.
					List<Mode> mappedMode = mcu.getSignal(signalName).getMappedModes();
					if ((mappedMode != null) && (!mappedMode.isEmpty())) {
						mode = mappedMode.get(0).getInternalName();
					}

					// Block B keeps pins whose mode starts with SAI_B. Block A keeps pins whose
					// mode starts with SAI_A and also any pin whose mode does not start with SAI,
					// including an empty mode.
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
		// The comment is '<ipName>_Block<suffix> GPIO Configuration', e.g. SAI1_A gives
		// SAI1_A_Block_A GPIO Configuration, followed by the pin lines.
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

		// The cache key is 'DeviceTree' plus the instance name, which differs from the plain
		// instance-name key of getMappingDefines, so both maps of one IP can sit in
		// CodeGenerator's define mapping cache.
		String ipName = targetIP.getName();
		if ((CodeGenerator.getDefineMappingCache().get("DeviceTree" + targetIP.getInstanceName()) != null)) {
			return (HALvsLL) CodeGenerator.getDefineMappingCache().get("DeviceTree" + targetIP.getInstanceName());
		}
		String filePath = "";
		// Databases older than DB.5.0.40 keep the file in DTConfig as <ip>DT_DefMapping.xml; newer
		// ones keep it in llConfig as <ip>-<family>xx_DT_DefMapping.xml, e.g. RCC on STM32MP1
		// gives RCC-STM32MP1xx_DT_DefMapping.xml.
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
			// A missing file is not cached, so it is looked for again on every call.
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
		// Assembles the template inputs for the GPIO files, a BSP GPIO file or a single pin file:
		// bus defines, the PINOUT model, clock enables, EXTI NVIC settings and includes, which are
		// then handed to createGenericCodeInput. gpioName is GPIO, BSP or a pin name, and the pin
		// case is detected by looking the name up as a pin.
		List<PinoutConfigModel> pinoutConfigData = new ArrayList<PinoutConfigModel>();
		List<CodeInput> result = new ArrayList<CodeInput>();
		Map<String, List> inputs = new HashMap<String, List>();
		boolean isPin = (MxSystem.getMxMcu().getPin(gpioName)) != null ? true : false;

		// BSP gets the bus defines of bspName for this context; a pin gets the label defines
		// stored for it. Each map is wrapped in a one-element list, since every input value is a
		// list.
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
		// These per-pin models are used here only for their clock services; the PINOUT model comes
		// from getPinoutConfigModelForIP, which builds its own per-pin list.
		if (!isPin) {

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
		
		if (pinsConfigList != null) {
			// set the Includes
			List<String> includeFiles = new ArrayList<String>();

			// GPIO includes are copied from the HAL config cache when present.
			if (CodeGenerator.configCache.getIpIncludes() != null
					&& (CodeGenerator.configCache.getIpIncludes().get("GPIO") != null)) {
				Map<String, List<String>> all_includes = CodeGenerator.configCache.getIpIncludes();
				if (all_includes != null && (all_includes.get("GPIO") != null)) {

					for (String include : all_includes.get("GPIO")) {
						includeFiles.add(include);
					}
				}
			}

			// Whether this template exists decides below whether main.h is added to the includes.
			File mainhFile = new File(CodeGenerator.getCodeGendbPath() + "templates/mxconstant.ftl");

			PinoutConfigModel datasGPIO = null;
			// The bsp flag takes precedence: with it the BSP model is built even when gpioName is
			// a pin.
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

			// On MCUs without HAL support a pinout model is also added for each in-use IP. IRTIM,
			// SYS*, RCC, VREFBUF and PWR are looked up under the lower-case gpio name, and each
			// model is then renamed to its IP.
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
			// Clock macros of all per-pin models are merged in first-seen order without
			// duplicates, e.g. two pins on port A and one on port B give the port A macro then the
			// port B macro.
			Iterator<ConfigModel> configIt = pinsConfigList.iterator();
			while (configIt.hasNext()) {

				List<String> clkmacros = (List) configIt.next().getInitServices().get("clock");
				for (String macro : clkmacros) {
					if (!clockEnableMacros.contains(macro)) {
						clockEnableMacros.add(macro);
					}
				}
			}

			// 'includes' is put again at the end, and that later put replaces this value with the
			// list that may have LL includes and main.h.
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

					// One NVIC entry per EXTI vector returned by isExtiUsed. Vectors not used by
					// HAL get LL when the MCU supports LL, and the same list serves init and
					// deinit.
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
						nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());
						nvicInitServices.add(nvicServ);
					}
				}

				inputs.put("InitNvic", nvicInitServices);
				inputs.put("DeInitNvic", nvicInitServices);
			}
			// With LL GPIO the includes are replaced by the LL cache's GPIO includes and a
			// one-element driver input is added.
			if ((driver.equals("LL") && CodeGenerator.isMCULLSupported())) {
				includeFiles = (List) CodeGenerator.llConfigCache.getIpIncludes().get("GPIO");
				List<String> drivers = new ArrayList<String>();
				drivers.add(driver);
				inputs.put("driver", drivers);
			}

			if (mainhFile.isFile()) {
				if (includeFiles == null) {
					includeFiles = new ArrayList<String>();
				}
				// main.h goes into a new list, so the list obtained from a config cache is not
				// itself extended.
				List<String> ls = new ArrayList<>(includeFiles);
				ls.add("main.h");
				includeFiles = ls;
			}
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

		// Builds one ConfigModel per user request of the DMA services returned for ipName. Each
		// model is filled with the configs of the request's mode, taken from the DMA config file
		// loaded for the driver (LL or HAL).
		Mcu mcu = MxSystem.getMxMcu();
		List<ConfigModel> dmaRequestsConfigList = new ArrayList<ConfigModel>();
		// DmainitConfigs is taked from DMAService Instance Name
		List<DMAService> dmaServiceList = mcu.getDmaServiceList(ipName);

		if (dmaServiceList != null && !dmaServiceList.isEmpty()) {

			// The loop ends at the first null or MDMA service, so services listed after it are not
			// processed; MDMA has its own builder.
			for (DMAService dmaService : dmaServiceList) {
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
				if ((driver.equals("LL") && CodeGenerator.isMCULLSupported())) {
					dmaInitConfigs = initLLConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
				} else {
					// The loaded DMA configs are cached under the service instance name.
					dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
				}

				List<UserDMARequest> userDMARequests = dmaService.getUserRequests();

				if (userDMARequests != null) {
					for (UserDMARequest dmaRequest : userDMARequests) {
						ConfigModel newConfigModel;
						// With TrustZone on, requests flagged non-secure are skipped in a secure
						// context and secure ones in a non-secure context. A request without the
						// Channel_SEC_NSEC parameter is always kept.
						RefParameter refParam = dmaRequest.getRequestParameter("Channel_SEC_NSEC");
						// Skip the request if this is a secure context and the current DMA
						// request is not secure (or vice versa)
						if (refParam != null && MxSystem.getMxMcu().getTrustZoneEnable()) {
							String dmaChannelSecure = dmaRequest.getRequestParameterValue("Channel_SEC_NSEC");
							if (("DMA_CHANNEL_NSEC_DISABLE".equals(dmaChannelSecure) && context.isSecure())
									|| ("DMA_CHANNEL_SEC_ENABLE".equals(dmaChannelSecure) && !context.isSecure())) {
								continue;
							}
						}
						// Names use '_' in place of '/'. Memory-to-memory requests take the
						// request name plus '_' plus the flow name (request A/B on flow F gives
						// A_B_F), generated requests the request name alone, and peripheral
						// requests the peripheral name plus the request name.
						if (dmaRequest.isMemoryToMemoryTransfer()) {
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
						
						// The model is listed before its configs are added, so a request whose
						// mode has no configs still appears, with no methods.
						newConfigModel.setDmaHandel(dmaService.getDMAHandle(dmaRequest));
						dmaRequestsConfigList.add(newConfigModel);
						List<String> usedConfigs = dmaService.getRefModeConfigs(dmaRequest.getMode().getInternalName());
						if (usedConfigs != null) {
							Iterator<String> confIt = usedConfigs.iterator();
							while (confIt.hasNext()) {
								String tmp = confIt.next();
								Config config = dmaInitConfigs.getConfig(tmp);
								if (config != null) {
									config.setParser(dmaService.parser);
									// The Config returned by the loaded model is updated here with
									// this request's lib method and arguments.
									config.setLibMethod(config.getLibMethod(dmaService, null, dmaRequest));
									config.updateArguments(dmaService, dmaRequest, null, driver);
									for (LibMethod tmpLM : config.getLibMethod()) {
										// HAL methods are typed HAL; for other drivers the method
										// is marked as not returning a HAL status.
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
							if (!newConfigModel.getConfigs().isEmpty()) {
								newConfigModel.setMethods();
							}
						}
					}

					// The DMA HAL module is registered when the service has any user request, even
					// if every request was skipped for security.
					if (CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL")
							&& (!userDMARequests.isEmpty())) {
						CodeGenerator.addPppUsedModules(dmaName);
					}
				}
			}

			return dmaRequestsConfigList;
		}
		return dmaRequestsConfigList;
	}


	/**
	 * This method returns a MDMA requests ConfigModel list with configs from Init REFMode for code generator
	 * 
	 * @param configType
	 * @param driver (LL, HAL)
	 * @param ipName
	 * @param context
	 * @return the ConfigModel list
	 * @throws DbException
	 */
	static List<ConfigModel> getMDMAConfigModelList(String configType, String driver, String ipName, Context context) throws DbException {
		// Builds one ConfigModel per request of each request set of the single MDMA service, with
		// configs taken from the request's mode. Returns an empty list when there is no MDMA
		// service, and no models when its config file is missing.
		List<ConfigModel> dmaRequestsConfigList = new ArrayList<>();
		//MDMA
		Mcu mcu = MxSystem.getMxMcu();
		MDMAService dmaService =  mcu.getMdmaService();
		if (dmaService == null) {
			return dmaRequestsConfigList;
		}
		String dmaName = dmaService.getInstanceName();
		ConfigModel dmaInitConfigs = null;
		if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
			dmaInitConfigs = initLLConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
		} else {
			dmaInitConfigs = initConfig(dmaName, "IP", dmaService.getConfigFile() + "_Configs.xml");
		}
		List<MDMARequestSet> mdmaRequestSets = dmaService.getMdmaRequestSets();
		if (dmaInitConfigs != null && mdmaRequestSets != null) {

			//get all requests configs
			for (MDMARequestSet mdmaRequestSet : mdmaRequestSets) {
				boolean validRequest=true;

				// On dual-core parts with a context, a request set is kept only if the context
				// name ends with the unique context short name allowed for the IP associated with
				// its first request. Sets whose first request has no associated IP are kept.
				if(context != null && CodeGenerator.isMCUDualCore()){
					mdmaRequestSet.getPeripheral();
						MDMARequest req = mdmaRequestSet.getRequests().get(0);
						if (req != null) {
							if(dmaService.getAssociatedIP(req) != null){
								String dmaContext = dmaService.getAssociatedIP(req).getContextAllowed().getUniqueContextShortName();
								if(!context.getName().endsWith(dmaContext)){
									validRequest=false;
								}
							}
						} 
				}
				if (validRequest) {
					// Requests come from the set as updated for code generation, not from the
					// stored set.
					MDMARequestSet updatedRequestSet = mdmaRequestSet.updateRequestSetForCodeGenerator();

					for(MDMARequest mdmaRequest : updatedRequestSet.getRequests()){	
						ConfigModel newConfigModel = null;

						// MDMA-only sets name the model by flow name and full request name;
						// peripheral sets by peripheral name and request name.
						if(updatedRequestSet.isMdmaRequest()){
							newConfigModel = new ConfigModel(dmaName, mdmaRequest.getFlowName(), mdmaRequest.getFullRequestName());
							newConfigModel.setUsedDriver(driver);
						} else {
							newConfigModel = new ConfigModel(dmaName, updatedRequestSet.getPeripheral(), mdmaRequest.getRequestName());
							newConfigModel.setUsedDriver(driver);
						}

						newConfigModel.setDmaHandel(dmaService.getDMAHandle(mdmaRequest));
						dmaRequestsConfigList.add(newConfigModel);

						//Get the RefMode configs of this request
						List<String> usedConfigs = dmaService.getRefModeConfigs(mdmaRequest.getMode().getInternalName());
						if (usedConfigs != null) {

							//then add each RefConfig found for this request
							Iterator<String> confIt = usedConfigs.iterator();
							while (confIt.hasNext()) {
								String tmp = confIt.next();
								Config config = dmaInitConfigs.getConfig(tmp);

								if (config != null) {
									config.setParser(dmaService.parser);
									config.setLibMethod(config.getLibMethod(dmaService, null, mdmaRequest));
									config.updateArguments(dmaService, mdmaRequest, null, driver);
									for (LibMethod tmpLM : config.getLibMethod() ) {
										if (!driver.equals("HAL")) {
											tmpLM.setReturnHAL("false");
										}
									}
									newConfigModel.addConfig(config);
								} else {
									log.error("ERROR: the RefConfig "+ tmp + " is not available in your config.xml file");
								}
							}

							if (!newConfigModel.getConfigs().isEmpty()) {
								//Adding Methods
								newConfigModel.setMethods();	
							}
						}
					}
				}
			}

			// The HAL module depends on the list of request sets being non-empty, not on any model
			// being produced.
			if(CodeGenerator.getDriverToBeUsed(dmaName).equals("HAL") && !mdmaRequestSets.isEmpty()){
				CodeGenerator.addPppUsedModules(dmaName);
			}
		}
		return 	dmaRequestsConfigList;	
	}

	/**
	 * This method returns DMA ConfigModel list for code generator or null if none corresponding to indicated ip
	 * DMA ConfigModel list
	 * contains dma info needed by templates
	 * 
	 * @param ipName
	 * @param context
	 * @return the ConfigModel list
	 */
	public static List<ConfigModel> getDMAConfigModelForIP(String ipName, Context context) {

		// Filters the DMA request models for one IP, returning null rather than an empty list when
		// none match. For DMA or BDMA* it keeps only memory-to-memory and generator models and
		// registers their HAL handles. For a peripheral IP it keeps the models whose instance name
		// equals ipName.
		List<ConfigModel> result =  null;
		List<ConfigModel> allDmaRequestsConfigModel = null;

		IP targetIP = MxSystem.getMxMcu().getIP(ipName);

		try {
			// ipName must name an IP of the MCU, since targetIP is dereferenced for its driver.
			allDmaRequestsConfigModel = getDMAConfigModelList("Init", CodeGenerator.getDriverToBeUsed(targetIP.getInstanceName()), ipName, context);
		} catch (DbException ex) {
			log.fatal("Exception caught" , ex);
		}

		if (allDmaRequestsConfigModel != null) {
			for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
				if (ipName.equals("DMA") || ipName.startsWith("BDMA")) {
					if (requestConfigModel.getInstanceName().contains(ipName) || requestConfigModel.getIpName().equals("DMA") || requestConfigModel.getIpName().startsWith("BDMA")) {
						// Selection is by substring of the instance name: MEMTOMEM or GENERATOR.
						if ((requestConfigModel.getInstanceName().contains("MEMTOMEM") || requestConfigModel.getInstanceName().contains("GENERATOR"))) {
							if (result == null) {
								result = new ArrayList<>();	
							} 

							NVICService nvic = CodeGenerator.getNvicService(context);
							// All memory-to-memory and generated requests of the service are
							// scanned for each kept model.
							List<UserDMARequest> dmaReqs =  MxSystem.getMxMcu().getDmaService(ipName).getUserMemoryToMemoryRequests();
							dmaReqs.addAll(MxSystem.getMxMcu().getDmaService(ipName).getGeneratedRequests());

							// The handle is hdma_ plus the lower-cased request name (or instance
							// name when the request name is empty), registered under
							// '<ipName>_<name>'; e.g. request ABC on DMA gives key DMA_ABC and
							// handle hdma_abc.
							if (CodeGenerator.getDriverToBeUsed(requestConfigModel.getSafeInstanceName()).equals("HAL")) {
								if(!requestConfigModel.getDmaRequestName().equals("")){
									CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(), "hdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "DMA_HandleTypeDef");
								} else {
									CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName() , "hdma_" + requestConfigModel.getInstanceName().toLowerCase() , "DMA_HandleTypeDef");
								}
							}

							for(UserDMARequest req : dmaReqs){
								NvicVector nvicVector = nvic.getVectorFromFlow(req);
								if (nvicVector != null) {
									nvicVector.getHalHandler();
								}
								NvicVector dmamuxVector = null;
								// Handlers are flagged for NVIC use when the request is enabled
								// and its vector is enabled. In addition, either that vector
								// generates an IRQ handler, or the target is a DMAMUX service
								// whose vector does not and the DMAMUX vector does.
								if (req.isEnabled() && nvicVector != null && nvicVector.getEnable()) {
									if(!nvicVector.isIrqHandlerGenerated() && targetIP instanceof DMAMuxService){
										dmamuxVector = nvic.getDmamuxVector(ipName);
									}
									if (nvicVector.isIrqHandlerGenerated() || (dmamuxVector != null && dmamuxVector.isIrqHandlerGenerated())) {
										List<IpHandler> ipHList = null;
										if(!requestConfigModel.getDmaRequestName().equals("")){
											ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
										}else{
											ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
										}
										if(ipHList != null ){
											for(IpHandler ipH : ipHList){
												ipH.setUseNvic(true);
												ipH.setContextName(context.getName());
											}
										}
									}
								}

							}
							result.add(requestConfigModel);
						}
					}
				} else {
					if (requestConfigModel.getInstanceName().equals(ipName)) {
						if (result == null) {
							result = new ArrayList<>();	
						} 
						result.add(requestConfigModel);
					} 
				}
			}
		}

		return result;

	}

	/**
	 * This method returns MDMA ConfigModel list for code generator
	 * MDMA ConfigModel list
	 * contains MDMA info needed by templates
	 * 
	 * @param ipName
	 * @param context
	 * @return the ConfigModel list
	 */
	public static List<ConfigModel> getMDMAConfigModelForIP(String ipName, Context context) {

		// Same filtering for MDMA. With ipName MDMA every model whose instance name contains MDMA
		// is kept and handles are registered; otherwise the IP's own models are kept by instance
		// name. Returns null when nothing matches.
		List<ConfigModel> result =  null;
		List<ConfigModel> allDmaRequestsConfigModel = null;

		IP targetIP = MxSystem.getMxMcu().getIP(ipName);

		try {
			allDmaRequestsConfigModel = getMDMAConfigModelList("Init", CodeGenerator.getDriverToBeUsed(targetIP.getName()), ipName, context);
		} catch (DbException ex) {
			log.fatal("Exception caught" , ex);
		}

		if (allDmaRequestsConfigModel != null) {
			String currentMdmaChannel = "";
			boolean firstRequestOnChannel = false;
			for (ConfigModel requestConfigModel : allDmaRequestsConfigModel) {
				if (ipName.equals("MDMA")) {
					if (requestConfigModel.getInstanceName().contains("MDMA")) {
						// A model opens a new channel when its instance name differs from the
						// previous model's, so the handle is registered once per run of
						// consecutive models with the same instance name, in the order
						// getMDMAConfigModelList produced them.
						if(!requestConfigModel.getInstanceName().equals(currentMdmaChannel)) {
							currentMdmaChannel = requestConfigModel.getInstanceName();
							firstRequestOnChannel = true;
						} else {
							firstRequestOnChannel=false;
						}
						if (result == null) {
							result = new ArrayList<>();	
						} 

						if (firstRequestOnChannel && CodeGenerator.getDriverToBeUsed(requestConfigModel.getIpName()).equals("HAL")) {
							if(!requestConfigModel.getDmaRequestName().equals("")){
								// The handle is hmdma_ plus the lower-cased request or instance
								// name, keyed '<ipName>_<name>'.
								CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getDmaRequestName(), "hmdma_" + requestConfigModel.getDmaRequestName().toLowerCase(), "MDMA_HandleTypeDef");
							} else {
								CodeGenerator.addIphandler(ipName + "_" + requestConfigModel.getInstanceName(), "hmdma_" + requestConfigModel.getInstanceName().toLowerCase(), "MDMA_HandleTypeDef");
							}
						}

						NVICService nvic = CodeGenerator.getNvicService(context);
						NvicVector nvicVector = nvic.getMdmaVector();
						// Handlers are flagged only when the MDMA vector is enabled and generates
						// its IRQ handler.
						if (nvicVector != null && nvicVector.getEnable() && nvicVector.isIrqHandlerGenerated()) { 
							List<IpHandler> ipHList = null;
							if(!requestConfigModel.getDmaRequestName().equals("")){
								ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getDmaRequestName());
							}else{
								ipHList = CodeGenerator.getIpHandler(ipName + "_" + requestConfigModel.getInstanceName());
							}
							if(ipHList != null ){
								for(IpHandler ipH : ipHList){
									ipH.setUseNvic(true);
									ipH.setContextName(context.getName());
								}
							}
						}

						result.add(requestConfigModel);
					}
				} else {
					if (requestConfigModel.getInstanceName().equals(ipName)) {
						if (result == null) {
							result = new ArrayList<>();	
						} 
						result.add(requestConfigModel);
					} 
				}
			}
		}

		return result;

	}




	/**
	 * Makes one set of code inputs per in-use IP, each with a single ConfigModel built from the IP
	 * under 'datas'; createGenericCodeInput picks template and output by the IP's name.
	 */
	static List<CodeInput> getIPCodeInputs(Context context) throws DbException {
		List<CodeInput> result = new ArrayList<>();

		List<IP> peripheralsData = MxSystem.getMxMcu().getInUseIPs();

		Iterator<IP> periphIt = peripheralsData.iterator();

		while (periphIt.hasNext()) {
			IP periph = periphIt.next();

			List<ConfigModel> codeInputList= new ArrayList<>();

			codeInputList.add(new ConfigModel(periph, "IP"));

			Map<String, List> inputs = new HashMap<String, List>();
			inputs.put("datas", codeInputList);

			result.addAll(createGenericCodeInput(periph.getName().toString(),  inputs, context, ""));
		}
		return result;
	}

	
	
	/**
	 * Get the list of config models for the  given gpio or ip
	 */
	public static List<ConfigModel> getIPConfigModelsList(String ipName, Context context) throws DbException
	{
		// The cache key is ipName alone, so the context of the first computing call decides the
		// stored list until clearipConfigModelCache. A stored null is not treated as a hit, and
		// that IP is computed again.
		if(ipConfigModelCache.get(ipName)!=null)
		{
			return ipConfigModelCache.get(ipName);
		}
	
		List<ConfigModel> result = null;

		// get the corresponding ips
		List<IP> instances = CodeGenerator.getIPInstances(ipName, context);
		
		MxSystem.getMxMcu().getNVICServiceList();
		NVICService nvic = CodeGenerator.getNvicService(context);
		// No instances gives null, and nothing is cached.
		if(instances == null) return null;

		for(Iterator<IP> it = instances.iterator();it.hasNext();)
		{

			IP instance = it.next();
			
			
			ConfigModel instanceData = null ;
			
			String usedDriver  = "HAL";
			usedDriver = 	CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
		
			// Each instance gets its own model, named by IP name and instance name, tagged with
			// the core of the context and the driver of the instance.
			instanceData = new ConfigModel(instance.getName(),instance.getInstanceName());
			
			instanceData.setCore(context.getCoreName());
			
			
			instanceData.setUsedDriver(usedDriver);
			
			List<String> globalDmaHandlers = new ArrayList<String>();
			
			// Middleware, BSP and bus-driver flags are the string 'true', set only when the
			// instance appears in CodeGenerator's lists. Bus-driver use covers both BSP bus IO
			// drivers of this context and BSP common drivers.
			if(CodeGenerator.getListOfIpsUsedByMW().contains(instance.getInstanceName()) && ! bUseGetHandle)
			{				
				instanceData.setIsMWUsed("true");
			}
					
			if(CodeGenerator.getListOfIpsUsedByBSP().contains(instance.getInstanceName()))
			{			
				instanceData.setIsBSPUsed("true");	
			}
			
			
			if(CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context).contains(instance.getInstanceName())
					|| CodeGenerator.computeListOfIpsUsedByBspCommonDriver().contains(instance.getInstanceName()))
			{
				instanceData.setIsBusDriverUSed("true");	
			}
			
			List<Mode> usedModes = new ArrayList<Mode>();
			
			// cortx turns a core name like ARM Cortex-M4 into CORTEX_M4. The cortex IP takes all
			// its modes, ADC and SDADC take adcUsedModes, and other IPs their set modes.
			String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
			if(ipName.equals("ADC")||ipName.equals("SDADC")||ipName.equals(cortx))
			{
				if(ipName.equals(cortx))
				{
					usedModes  =instance.getAllModesSet();
				}
				else
				{
					usedModes =adcUsedModes(instance);
				}
			}
			else
			{
				usedModes = instance.getModesSet();	
			}
		
			
			List<String> usedConfigs=null;
			// An insertion-ordered map from mode id (the exact id when present) to that mode's
			// RefMode configs, so configs are added in mode order; a repeated id keeps its first
			// position but takes the last list.
			Map<String,List<String>> usedConfigsVsModeId = new LinkedHashMap<String,List<String>>();
		
			String halMode = "";
			List<String> halModeList = new ArrayList<String>();
			for(Iterator<Mode> it3= usedModes.iterator();it3.hasNext();)
			{
				Mode modeTmp = it3.next();
				
				// on STM32F3 the common ADC settings are skipped for ADC2 and ADC4
				if((MxSystem.getMxMcu().getFamily().equals("STM32F3"))
				&& (modeTmp.getName().equals("ADCs_Common_Settings"))
				&& ((instance.getInstanceName().equals("ADC2"))||(instance.getInstanceName().equals("ADC4"))))
				{
					continue;
				}
				
				
				
				if(usedConfigs == null)
				{
					usedConfigs = new ArrayList<String>();
				}

				List<String> requiredConfigList= instance.getRefModeConfigs(modeTmp.getInternalName());
				usedConfigs.addAll(requiredConfigList);			
				
				if(modeTmp.getExactId() != null)
				{
					usedConfigsVsModeId.put(modeTmp.getExactId(), instance.getRefModeConfigs(modeTmp.getInternalName()));
				}
				else
				{
					usedConfigsVsModeId.put(modeTmp.getId(), instance.getRefModeConfigs(modeTmp.getInternalName()));
				}
				
				
				
				{
					// Every non-empty HAL mode name of the modes is collected, and halMode is left
					// holding the last one.
					if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty())
					{
						halMode=instance.getHalMode(modeTmp.getInternalName());
						halModeList.add(halMode); 
					}
				}
			}	
			
		
			{
				// The first mode's HAL mode, when non-empty, replaces the one left by the loop.
				if(!usedModes.isEmpty())
				{
					Mode modeTmp = usedModes.get(0);
					if(!instance.getHalMode(modeTmp.getInternalName()).isEmpty())
					{
						halMode=instance.getHalMode(modeTmp.getInternalName());
					}
				}
			}
			
			// With no HAL mode it is derived from the IP name: the text before the first
			// underscore, with trailing digits then stripped one by one, e.g. TIM16 gives TIM and
			// USB_OTG_FS gives USB.
			if(halMode.equals(""))
			{
				halMode	= instance.getName();
				String[] strtab = halMode.split("_");
				if(strtab.length != 0)
				{
					halMode=strtab[0];
				}
				
				while(halMode.matches(".*\\d++"))
				{
					halMode	=	halMode.substring(0, halMode.length()-1);				
				}
			}
			
			if(halMode.equals(""))
			{
				halMode	= instance.getName();
				String[] strtab = halMode.split("_");
				if(strtab.length != 0)
				{
					halMode=strtab[0];
				}
				
				while(halMode.matches(".*\\d++"))
				{
					halMode	=halMode.substring(0, halMode.length()-1);				
				}
			}
			
			
			
			
			ConfigModel ipAllConfigs ;
			
			// An instance's own config file gets _Configs.xml appended unless it already contains
			// it. HAL loads it with initConfig and other drivers with initLLConfig, both keyed by
			// IP name, so instances of one IP share one load.
			if(instance.getConfigFile()!=null && ! instance.getConfigFile().isEmpty() )
			{
				String configFile = instance.getConfigFile();
				if(!configFile.contains("_Configs.xml"))
				{
					configFile+="_Configs.xml";
				}

				if(usedDriver.equals("HAL"))
				{
					ipAllConfigs	= initConfig(instance.getName(),"IP",configFile);
				}
				else
				{
					ipAllConfigs = initLLConfig(instance.getName(),"IP",configFile);
				}


			}
			else
			{
				// Without a config file, the name is built from the family. HAL uses halMode both
				// as cache key and in the file name (e.g. USART-STM32F4xx_Configs.xml), while LL
				// uses the IP name.
				if(usedDriver.equals("HAL"))
				{
					ipAllConfigs	= initConfig(halMode,"IP",halMode+"-"+MxSystem.getMxMcu().getFamily()+"xx_Configs.xml");
				}
				else
				{
					ipAllConfigs = initLLConfig(instance.getName(),"IP",instance.getName()+"-"+MxSystem.getMxMcu().getFamily()+"xx_Configs.xml");
				}

			}

			int i=0;
			
			if(!usedConfigsVsModeId.isEmpty())
			{	
				for(String modeId:usedConfigsVsModeId.keySet())
				{
					// Each mode's configs are looked up in the loaded file and evaluated with that
					// mode's id, so lib methods and arguments reflect the mode they came from.
					if(!usedConfigsVsModeId.get(modeId).isEmpty())
					{
						for(String tmp:usedConfigsVsModeId.get(modeId))
						{
							if(ipAllConfigs != null)
							{
				
								Config config= null;
								
								{	
									
									config =	ipAllConfigs.getConfig(tmp);
									
								}
								if(config != null)
								{
									config.setParser(instance.parser);
									
									// The Config from the loaded model is updated in place with
									// this instance's lib method and arguments before being added.
									config.setLibMethod(config.getLibMethod(instance,modeId,null));

									config.updateArguments(instance,null,modeId);
									
									instanceData.addConfig(config);		
									
									
									// For non-middleware IPs, each config file named by the config
									// is resolved in the loaded model. Every RefConfigFile
									// argument takes this instance's value of the parameter it
									// names, and the file is added to the instance model for
									// getRefConfigFileInputs to generate later.
									if(!(instance instanceof Middleware) 
											&& config.getConfigFileList()!=null 
											&& !config.getConfigFileList().isEmpty())
									{							
										List<String> configFiles  = config.getConfigFileList();
										
										for(String configF:configFiles)
										{
											List<RefConfigFile> refconfigFiles =ipAllConfigs.getRefConfigFile(configF);
											
											for(RefConfigFile refconfigFile:refconfigFiles)
											{
												if(refconfigFile != null )
												{
													List<Argument> argumentList = refconfigFile.getArguments();
													if(!argumentList.isEmpty())
													{
														for(Argument arg : argumentList)
														{
															RefParameter refParam = instance.getRefParameter(arg.getParameterName());
															arg.setArgumentValue(instance.getParameterValue(refParam));
														}	
													}
													instanceData.addRefConfigFiles(refconfigFile);
												}
												else
												{
													log.warn("WARNING: ConfigFile "+configF +" Not found");
												}
											}
										}
									}
								}
								else
								{
									log.error("ERROR: the RefConfig "+tmp+" is not available in your config.xml file");
								}
								
							}
				
							i++;
						}
					}
				}
		
				// Post-processing runs only when at least one config was added: HAL models and
				// TAMP are factorized, and HAL models and TIM are sorted.
				if(!instanceData.getConfigs().isEmpty() ||instanceData.getConfigs().size()>0)
				{
					instanceData.setMethods();
					if(usedDriver.equals("HAL") || instance.getName().startsWith("TAMP"))
					{
						instanceData.factorizeLibMethod(instance.getInstanceName());
						instanceData.factorizeConfigs();
					}
					if(usedDriver.equals("HAL") ||instance.getName().startsWith("TIM"))
					{
						instanceData.sortConfigs();
					}
				}
			}
			// HAL mode names are registered as used HAL modules, and every TIM* instance also
			// registers the common TIM module.
			if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL"))
			{
				CodeGenerator.addPppUsedModules(halMode);
				if(!halModeList.isEmpty())
				{
				
					CodeGenerator.addPppUsedModulesList(halModeList);	
				}
			}
			if(CodeGenerator.getDriverToBeUsed(instance.getInstanceName()).equals("HAL") && instance.getName().startsWith("TIM"))
			{
				CodeGenerator.addPppUsedModules("TIM");
			}
				
						instanceData.setHalMode(halMode);
			/******* ADD HAL_MODULE CLOCK FOR HAL DRIVERS ********/
			List<String> portClocks = getClkEnaleFucnt(instance.getInstanceName(),instance.getInstanceName(),"IP",halMode, null);
		
			// Clock macros are joined with ';', e.g. macros A and B give 'A;B'. No clock service
			// is added when the list is empty.
			String cloclMAcros= "";
			for(String clk:portClocks)
			{
				if(cloclMAcros.equals(""))
				{
					cloclMAcros	=clk;
				}
				else
				{
					cloclMAcros	=cloclMAcros+";"+clk;
				}
			}
			
			
	
			if(!cloclMAcros.isEmpty())
			{
				instanceData.addInitService("clock",cloclMAcros);
			}
			
			// On STM32F7x3 parts USB_OTG_HS also needs the OTGPHYC clock, put before the IP's own
			// clock list.
			if(instance.getInstanceName().equals("USB_OTG_HS")&& instance.parser.checkCondition("STM32F7x3"))
			{
				String clockList = instance.getClockEnableMode();
				if(clockList.isEmpty())
					clockList += "__HAL_RCC_OTGPHYC_CLK_ENABLE";
				else
					clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE; "+ clockList;
				instanceData.addInitService("clock",clockList);
			}
			
			/******* ADD HAL_MODULE CLOCK FOR HAL DRIVERS END ********/
			
			PinoutConfigModel pinoutConfig = null;					
			/************************* GPIO GENERATE INIT LIB FUNCTIONS FOR EACH IP ****************/
			if(!instance.getName().startsWith("SAI"))
			{
				// Non-SAI IPs get two GPIO services: 'gpio' built with direction '' (non-output
				// pins) and 'gpioOut' with Output pins. Each is added only when it has methods.
				pinoutConfig =	getPinoutConfigModelForIP(instance.getInstanceName(),"Init","",context,"");
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addInitService("gpio",pinoutConfig);
				
				PinoutConfigModel pinoutConfigForOut =	getPinoutConfigModelForIP(instance.getInstanceName(),"Init","Output",context,"");
				if(pinoutConfigForOut != null && !pinoutConfigForOut.getMethods().isEmpty())
					instanceData.addInitService("gpioOut",pinoutConfigForOut);
			}
			else
			{
				String inst = instance.getInstanceName();
				// SAI instances get one GPIO service per block, gpioA and gpioB.
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_A", "Init",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addInitService("gpioA",pinoutConfig);	
				
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_B", "Init",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addInitService("gpioB",pinoutConfig);	
				
			}
			/************************* GPIO GENERATE INIT LIB FUNCTIONS FOR EACH IP END ****************/
			/************************* DMA GENERATE INIT LIB FUNCTIONS FOR EACH IP ****************/
			List<ConfigModel> ipDmaConfigModels= getDMAConfigModelForIP(instance.getInstanceName(),context);
			// The dma service is added even when the list is empty; null (no model for this IP)
			// adds nothing.
			if(ipDmaConfigModels !=null)
			{
				instanceData.addInitService("dma",ipDmaConfigModels);
				if(!ipDmaConfigModels.isEmpty())
				{
					for(ConfigModel dmaConf:ipDmaConfigModels)
					{
						for(LibMethod method:dmaConf.getMethods())
						{
							if(method.getStatus().equals("OK"))
							{
								if(method.getArguments() != null && !method.getArguments().isEmpty())
								{
									for(Argument arg:method.getArguments())
									{
										if(arg.getGenericType().equals("struct"))
										{
								
											
											// Only struct arguments in the global context produce
											// a handle declaration.
											if(!arg.getContext().equals("global"))
											{
												continue;
											}
									
											if(!dmaConf.getDmaRequestName().equals(""))
											{
												{
													// The declaration is type, space, argument name, '_'
													// and the lower-cased request name. E.g. type
													// DMA_HandleTypeDef, name hdma and request USART1_RX
													// give 'DMA_HandleTypeDef hdma_usart1_rx',
													// registered under handler key DMA_USART1_RX.
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
										
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
										
												CodeGenerator.addIphandler("DMA_"+dmaConf.getDmaRequestName(),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
											}
											else
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
												CodeGenerator.addIphandler("DMA_"+dmaConf.getInstanceName(),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
											}
										
										
											// For each DMA service of the IP, only peripheral
											// requests whose name, with '/' turned into '_',
											// equals the model's request name are checked.
											List<DMAService> dmaList = MxSystem.getMxMcu().getDmaServiceList(dmaConf.getInstanceName());
											for(DMAService dma:dmaList)
											{
											
												List<UserDMARequest> dmaReqs = dma.getUserPeripheralRequests(dmaConf.getInstanceName());
								
												for(UserDMARequest req: dmaReqs)
												{
													String requestName = req.getRequestName().replaceAll("/", "_");
													if(!dmaConf.getDmaRequestName().equals(requestName))
														continue;
													NvicVector v = null;
									
													NvicVector dmamuxVector = null;

													if(nvic!= null)
													{
														v = nvic.getVectorFromFlow(req);
								
														// The DMAMUX vector is consulted only when the
														// request's own vector is enabled but does not
														// generate an IRQ handler.
														if(req.isEnabled() && v!=null && v.getEnable() && !v.isIrqHandlerGenerated())
														{
															dmamuxVector =nvic.getDmamuxVector(dmaConf.getIpName());
														}
													}						
													if(req.isEnabled() && v!=null && v.getEnable() && (v.isIrqHandlerGenerated() ||(dmamuxVector != null && dmamuxVector.isIrqHandlerGenerated())))
													{
														List<IpHandler> ipHList = null;
														if(!dmaConf.getDmaRequestName().equals(""))
														{
															ipHList = CodeGenerator.getIpHandler("DMA_"+dmaConf.getDmaRequestName());												
														}
														else
														{
															ipHList = CodeGenerator.getIpHandler("DMA_"+dmaConf.getInstanceName());
														}
														if(ipHList != null)
														{
															for(IpHandler ipH :ipHList)
															{
																ipH.setUseNvic(true);
																ipH.setContextName(context.getName());
													
															}
														}
													}
												}
											}
									
										}
									}
								}
							}
						}
					}
				}				
				// globalDmaHandlers collects both DMA and MDMA handles and is set again after the
				// MDMA part.
				instanceData.setDmaHandel(globalDmaHandlers);
				
				// SAI DMA models are split by request-name suffix: _A models go to the dmaA init
				// service, _B models to dmaB, and their handles to the matching deinit services.
				// Models with other suffixes go to neither block.
				if(instance.getName().startsWith("SAI"))
				{
					instance.getInstanceName();
					List<ConfigModel> ipDmaConfigModelsA =  new ArrayList<ConfigModel>();
					List<ConfigModel> ipDmaConfigModelsB =  new ArrayList<ConfigModel>();
					for(ConfigModel dmaConf:ipDmaConfigModels)
					{
						if(dmaConf.getDmaRequestName().endsWith("_A"))
						{
							ipDmaConfigModelsA.add(dmaConf);
						}
						else if(dmaConf.getDmaRequestName().endsWith("_B"))
						{
							ipDmaConfigModelsB.add(dmaConf);
						}
					}
					if(ipDmaConfigModelsA != null && !ipDmaConfigModelsA.isEmpty())
						instanceData.addInitService("dmaA",ipDmaConfigModelsA);
					
					if(!ipDmaConfigModelsB.isEmpty())
						instanceData.addInitService("dmaB",ipDmaConfigModelsB);
					
					if(ipDmaConfigModelsA != null && !ipDmaConfigModelsA.isEmpty())
					{
						List<String> dmaHandlers =  new ArrayList<String>();
						for(ConfigModel dConfig: ipDmaConfigModelsA)
						{
							dmaHandlers.addAll(dConfig.getDmaHandel());
						}
						instanceData.addDeInitService("dmaA",dmaHandlers);
					}
					if(ipDmaConfigModelsB != null && !ipDmaConfigModelsB.isEmpty())
					{
						List<String> dmaHandlers =  new ArrayList<String>();
						for(ConfigModel dConfig:ipDmaConfigModelsB)
						{
							dmaHandlers.addAll(dConfig.getDmaHandel());
						}
						instanceData.addDeInitService("dmaB",dmaHandlers);
					}
				}
			}	
			/************************* DMA GENERATE INIT LIB FUNCTIONS FOR EACH IP END ****************/
			/************************* MDMA GENERATE INIT LIB FUNCTIONS FOR EACH IP ****************/
			List<ConfigModel> ipMdmaConfigModels= getMDMAConfigModelForIP(instance.getInstanceName(),context);
			if(ipMdmaConfigModels !=null)
			{
				// MDMA models use the same 'dma' service key as the DMA models.
				instanceData.addInitService("dma",ipMdmaConfigModels);
				if(!ipMdmaConfigModels.isEmpty())
				{
					for(ConfigModel dmaConf:ipMdmaConfigModels)
					{
						for(LibMethod method:dmaConf.getMethods())
						{
							if(method.getStatus().equals("OK"))
							{
								if(method.getArguments() != null && !method.getArguments().isEmpty())
								{
									for(Argument arg:method.getArguments())
									{
										
										if(arg.getGenericType().equals("struct"))
										{
											if(!arg.getContext().equals("global"))
												continue;
									
											if(!dmaConf.getDmaRequestName().equals(""))
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase();
										
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
										
												// MDMA handlers are keyed MDMA_ plus the request (or
												// instance) name, and their NVIC test uses the
												// single MDMA vector.
												CodeGenerator.addIphandler("MDMA_"+dmaConf.getDmaRequestName(),arg.getName()+"_"+dmaConf.getDmaRequestName().toLowerCase(),arg.getTypeName());
											}
											else
											{
												{
													String dmaHandle =  arg.getTypeName()+" "+arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase();
													if(!globalDmaHandlers.contains(dmaHandle))
													{
														globalDmaHandlers.add(dmaHandle);
													}
												}
												CodeGenerator.addIphandler("MDMA_"+dmaConf.getInstanceName(),arg.getName()+"_"+dmaConf.getInstanceName().toLowerCase(),arg.getTypeName());
											}
										
										
											NvicVector v = null;
										
											if(nvic!= null)
											{
												v = nvic.getMdmaVector();
											}
											if(v!=null && v.getEnable() && v.isIrqHandlerGenerated())
											{
												List<IpHandler> ipHList = null;
												if(!dmaConf.getDmaRequestName().equals(""))
												{
													ipHList = CodeGenerator.getIpHandler("MDMA_"+dmaConf.getDmaRequestName());												
												}
												else
												{
													ipHList = CodeGenerator.getIpHandler("MDMA_"+dmaConf.getInstanceName());
												}
												if(ipHList != null)
												{
													for(IpHandler ipH :ipHList)
													{
														ipH.setUseNvic(true);
														ipH.setContextName(context.getName());
													}
												}
											}
									
										}
									}
								}
							}
						}
					}
				}
				instanceData.setDmaHandel(globalDmaHandlers);
			}	
			/************************* MDMA GENERATE INIT LIB FUNCTIONS FOR EACH IP END ****************/
			List<NvicStruct> nvicInitServices = new  ArrayList<NvicStruct>();
			if(nvic != null)
			{			
				// One NVIC entry per enabled vector of the instance; on STM32L5 a HAL RTC also
				// takes the TAMP vectors. Each entry carries driver, sub and preemption priority,
				// priority group, the shared flag and whether its code goes in MspInit. The same
				// list serves init and deinit.
				List<String> nvicIRQList = nvic.getEnabledVectorStrings(instance.getInstanceName()); 

				if (instance.getInstanceName().equals("RTC") 
						&& MxSystem.getMxMcu().getFamily().equals("STM32L5") 
						&& usedDriver.equals("HAL")) {
					List<String> nvicIRQListforTAMP = nvic.getEnabledVectorStrings("TAMP");
					if (nvicIRQListforTAMP != null && ! nvicIRQListforTAMP.isEmpty())
					{
						nvicIRQList.addAll(nvicIRQListforTAMP);
					}
				}

				for(String vector:nvicIRQList)
				{
					NvicVector nvicVect = nvic.getVectorMatches(vector);

					NvicStruct nvicServ = new NvicStruct();

					nvicServ.setVector(vector);
					nvicServ.setUsedDriver(usedDriver);

					int subPriorityNum = nvic.getInterruptSubPriority(vector);

					nvicServ.setSubPriority((new Integer(subPriorityNum)).toString());

					int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);

					nvicServ.setPreemptionPriority((new Integer(interruptPremptionPriority)).toString());

					String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null)  ;

					nvicServ.setGroup(interruptGroupPriority);
					if(nvicVect.isSharedVector())
					{
						nvicServ.setShared("true");
					}
					else
					{
						nvicServ.setShared("false");
					}
					nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());

					nvicInitServices.add(nvicServ);
				}
				instanceData.addInitService("nvic",nvicInitServices);
				instanceData.addDeInitService("nvic",nvicInitServices);
			}		

			/***************** GPIO DEINIT ****************/			
			if(!instance.getName().startsWith("SAI") && pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
			{
				// GPIO deinit is added only when the init pinout built with direction '' had
				// methods; with DeInit every pin of the IP is kept whatever its direction.
				instanceData.addDeInitService("gpio",getPinoutConfigModelForIP(instance.getInstanceName(),"DeInit","",context,""));
			}
			else if(instance.getName().startsWith("SAI"))
			{
				String inst = instance.getInstanceName();
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_A", "DeInit",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addDeInitService("gpioA",pinoutConfig);	
				
				pinoutConfig =	getPinoutConfigModelForSAI(inst+"_B", "DeInit",context);
				if(pinoutConfig != null && !pinoutConfig.getMethods().isEmpty())
					instanceData.addDeInitService("gpioB",pinoutConfig);	
				
				// When an RCC service exists, SAI also gets per-block peripheral clock configs
				// named <instance>_SAIA and <instance>_SAIB.
				if(MxSystem.getMxMcu().getRCCService() != null)
				{
					String instanceName = instance.getInstanceName();
					ConfigModel clockConfig = getClockConfig(instanceName+"_SAIA");
					if(clockConfig != null)
					instanceData.addInitService("pclockConfigA", clockConfig);
				
					clockConfig = getClockConfig(instanceName+"_SAIB");
					if(clockConfig != null)
					instanceData.addInitService("pclockConfigB", clockConfig);
				}
			}
			/***************** GPIO DEINIT END **************/

			/***************** CLOCK DEINIT **************/
			if(!instance.getClockEnableMode().equals(""))
			{
				// The IP's clock enable text is reused as its deinit clock list.
				instanceData.addDeInitService("clock",instance.getClockEnableMode());
			}
			
			if(instance.getInstanceName().equals("USB_OTG_HS")&& instance.parser.checkCondition("STM32F7x3"))
			{
				String clockList = instance.getClockEnableMode();
				if(clockList.isEmpty())
					clockList += "__HAL_RCC_OTGPHYC_CLK_ENABLE";
				else
					clockList = "__HAL_RCC_OTGPHYC_CLK_ENABLE;"+ clockList;
				instanceData.addDeInitService("clock",clockList);
			}
			
			// With an external PHY on a non-DIE452 part, USB_OTG_HS adds the HS and ULPI clocks
			// after its own list, to both the deinit and the init clock services. The macro names
			// depend on the DB version: before DB.4.0.140 they lack the HAL_RCC prefix.
			if(instance.getInstanceName().equals("USB_OTG_HS") && !instance.parser.checkCondition("DIE452")
					&& instance.parser.checkCondition("External_Phy"))
			{
				String clockList = instance.getClockEnableMode();
				if(!clockList.isEmpty())
					clockList += ";";
				if(CodeGenerator.isDBversionOlderThan("DB.4.0.140"))
					clockList += "__USB_OTG_HS_CLK_ENABLE;__USB_OTG_HS_ULPI_CLK_ENABLE";
				else
					clockList += "__HAL_RCC_USB_OTG_HS_CLK_ENABLE;__HAL_RCC_USB_OTG_HS_ULPI_CLK_ENABLE";
				instanceData.addDeInitService("clock",clockList);
			}
			
			if(instance.getInstanceName().equals("USB_OTG_HS") && !instance.parser.checkCondition("DIE452")
					&& instance.parser.checkCondition("External_Phy"))
			{
				String clockList = instance.getClockEnableMode();
				if(!clockList.isEmpty())
					clockList += ";";
				if(CodeGenerator.isDBversionOlderThan("DB.4.0.140"))
					clockList += "__USB_OTG_HS_CLK_ENABLE;__USB_OTG_HS_ULPI_CLK_ENABLE";
				else
					clockList += "__HAL_RCC_USB_OTG_HS_CLK_ENABLE;__HAL_RCC_USB_OTG_HS_ULPI_CLK_ENABLE";
				instanceData.addInitService("clock",clockList);
			}
			/***************** CLOCK DEINIT END **************/

			/***************** DMA DEINIT **************/
			if(ipDmaConfigModels !=null)
			{			

				// Deinit handles are those of the DMA models and, separately, of the MDMA models,
				// both under the dma key.
				List<String> dmaHandlers = new ArrayList<String>();
				{
					for(ConfigModel dConfig:ipDmaConfigModels)
					{
						dmaHandlers.addAll(dConfig.getDmaHandel());
					}
				}
				instanceData.addDeInitService("dma",dmaHandlers);
			}	
			if(ipMdmaConfigModels !=null)
			{			

				List<String> mdmaHandles = new ArrayList<String>();
				{
					for(ConfigModel mdmaConfig:ipMdmaConfigModels)
					{
						mdmaHandles.addAll(mdmaConfig.getDmaHandel());
					}
				}
				instanceData.addDeInitService("dma",mdmaHandles);
			}	
			/***************** DMA DEINIT END **************/
			
			if("RESMGR_UTILITY".equals(ipName)){ // if RESMGR => remove RefConfigList(s)
				
				log.debug("[RESMGR_UTILITY] remove RefConfigList(s)");				
				/*
				 * Exp:
				 * 
				 * <RefConfigList>
                         <Name>Request</Name>
                           <Arguments number="2"> 
                             <Argument>
                               <parameterName>RESMGR_REQUEST_1 (RESMGR_REQUEST_1)</parameterName>
                               <ordering>0.00</ordering>
                               <type>Mode:...</type>
                               <alternateValue>N/A</alternateValue>
                               <value/>
                             </Argument>
                             *** R E M O V E ( when value array (for RESMGR_REQUEST_1, RESMGR_REQUEST_2,..) == empty )
                           </Arguments>
                       </RefConfigList>
				 * 
				 */
				List<RefConfigFile> refConfigFilesList = instanceData.getRefConfigFiles();
				// A Request RefConfigFile is dropped when one of its RESMGR_REQUEST arguments has
				// an empty value. Iterating a copy lets the real list change inside the loop, and
				// removing the same file again has no further effect.
				for (RefConfigFile refC : new ArrayList<RefConfigFile>(refConfigFilesList)) {
					if(refC.getName().equals("Request")) {
						for(Argument arg: refC.getArguments()) {
							if(arg != null && arg.getName().startsWith("RESMGR_REQUEST")) {
								if (arg.getValue() != null) {
									if (arg.getValue().isEmpty()) {
										refConfigFilesList.remove(refC);
									}
								} else {
									log.error("this error should never occurs, please check the configuration of parameter "+arg.getName());
								}
							}							
						}
					}					
				}
			}
			
			// Peripheral clock config is skipped for gpio, DMA, BDMA*, MDMA, SYS*, VREFBUF, NVIC,
			// SAI and the cortex IP; matches treats cortx as a regular expression.
			if(!ipName.equals("gpio")
					&& !ipName.equals("DMA")
					&& !ipName.startsWith("BDMA") 
					&& !ipName.equals("MDMA")
					&& !ipName.startsWith("SYS")
					&& !ipName.equals("VREFBUF")
					&& !ipName.equals("NVIC")
					&& !ipName.equals("SAI")
					&& !ipName.matches(cortx))
			{
				
				String instanceName = instance.getInstanceName();

				ConfigModel clockConfig =null ;

				Mcu mcu = MxSystem.getMxMcu();
				RCCService rccService = mcu.getRCCService();

				if(rccService != null)
				{
					clockConfig = getClockConfig(instanceName);

					if (clockConfig != null) {
						// Any instance whose name contains HRTIM has its clock model named HRTIM1.
						if(instanceName.contains("HRTIM"))
							clockConfig.setIpName("HRTIM1");
						instanceData.addInitService("pclockConfig", clockConfig);
					}
				}
			}	

			// Every computed instance model is also appended to the shared list that
			// getIpInstanceConfigModel searches.
			if(ipInstancesConfigModelList==null) ipInstancesConfigModelList= new ArrayList<ConfigModel>();
			ipInstancesConfigModelList.add(instanceData);

			if(result== null) result = new ArrayList<ConfigModel>();

			result.add(instanceData);
		}
		// The list, even null, replaces any earlier entry for ipName.
		ipConfigModelCache.put(ipName, result);
		return result;
	}

	




    /**
     * get the configuration for an instance of the IP
     *
     * @param instanceIpName (like USART3)
     * @return the configuration to be applied to the instance. Null if not found
     */
    public static ConfigModel getIpInstanceConfigModel(String instanceIpName) {
        // Scans the whole list without stopping, so when the same instance was computed more than
        // once the model appended last wins. Returns null if the list is unset or has no match.
        ConfigModel result = null;
        if (ipInstancesConfigModelList != null) {
            Iterator<ConfigModel> configsIt = ipInstancesConfigModelList.iterator();
            while (configsIt.hasNext()) {
                ConfigModel tmp = configsIt.next();
                if (tmp.getInstanceName() != null && tmp.getInstanceName().equals(instanceIpName)) {
                    result = tmp;
                }
            }
        }
        return result;
    }

    /**
     * Groups the instance models of ipName into one IPConfigModel, inserting each under its HAL
     * instance name, HAL mode and instance index. CodeGenerator then collects the IP's reference
     * component files. With no instance models the IPConfigModel is returned empty.
     */
    public static IPConfigModel getIPConfigModel(String ipName, Context context)
            throws DbException {

        IPConfigModel result = new IPConfigModel(ipName);
        MxSystem.getMxMcu().getIP(ipName);
        // get all the instances config
        List<ConfigModel> ipConfigModels = getIPConfigModelsList(ipName, context);
        if (ipConfigModels != null) {
            Iterator<ConfigModel> ipConfigIt = ipConfigModels.iterator();
            while (ipConfigIt.hasNext()) {
                ConfigModel instanceData = ipConfigIt.next();
                result.insertInstanceData(instanceData.getHalInstanceName(), instanceData.getHalMode(),
                        instanceData, instanceData.getInstIndex());
            }
        }

        CodeGenerator.getRefComponentsFileForIP(ipName, ipConfigModels, context);
        return result;
    }

    /**
     * Builds the generic code inputs of one IP in three branches. A regular IP gets its
     * IPConfigModel under IPdatas. NVIC gets vectors, handlers and the names of in-use instances.
     * DMA, BDMA* and MDMA get controller clocks, request models, NVIC settings and handle
     * variables. Other names that start with the NVIC instance, RCC and gpio add nothing in their
     * branch. Includes are then rebuilt from each instance's driver, and everything is passed to
     * createGenericCodeInput.
     */
    static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context) throws DbException {
        List<CodeInput> result = new ArrayList<>();
        Map<String, List> inputs = new HashMap<>();
        List<String> includeFiles = new ArrayList<>();
        NVICService nvic;
        nvic = CodeGenerator.getNvicService(context);
        String nvicinst;
        nvicinst = CodeGenerator.getNvicInstance(context);
        MxSystem.getMxMcu();

        if (!ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA") &&
        		!ipName.startsWith(nvicinst) && !ipName.equals("RCC") && !ipName.equalsIgnoreCase("gpio")) {
                IPConfigModel ipDataInputs = getIPConfigModel(ipName, context);
                List<IPConfigModel> codeInputList = new ArrayList<>();
                codeInputList.add(ipDataInputs);
                inputs.put("IPdatas",codeInputList);

                List<String> usbFlags = new ArrayList<String>();
                // The single-USB MSP flag is passed as a one-element list.
                usbFlags.add(CodeGenerator.getMspForSingleUSB());
                inputs.put("mspForSingleUSB",usbFlags);
        }
        else if (!ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA")) {
            if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2")) {
                nvic = CodeGenerator.getNvicService(context);
                List<IP> services = new ArrayList<>();
                services.add(nvic);
                inputs.put("includes", includeFiles);
                // Computing the vectors also flags IP handlers for NVIC use and sets the handler
                // names on the vectors.
                List<NvicVector> NvicData = getNVICConfigModelList("Init", nvic, context);

                List handlers = new ArrayList();
                handlers.add(CodeGenerator.getIpHandler());
                inputs.put("handlers", handlers);

                inputs.put("nvic",NvicData);
                // M33 TrustZone: non-secure interrupt handling
                if(MxSystem.getMxMcu().getParser().checkCondition("SEM_M33NS")==true) {
                    com.st.microxplorer.codegenerator.CodeGenerator.setNonSecureInterruptinputs(NvicData);
                }
                inputs.put("services", services);
                List<String> usedInstances = new ArrayList<>();
                for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
                    usedInstances.add(ip.getInstanceName());
                }

                inputs.put("supportedIps", usedInstances);
            }
        }
        // Specific Inputs for DMA : do not handle the ConfigModel but use the Config Arguments of the configModels
        else {
            {
                List<String> dmas = new ArrayList<>();
                dmas.add(ipName);
                inputs.put("dmas", dmas);
            }

            inputs.put("includes", includeFiles);
            getPinoutConfigModelForIP(ipName,"Init","",context,"") ;

            List<String> clocks = null;
            DMAService dmaService = null;
            List<String> usedController = null;
            {
                // Controllers are gathered from the user requests in first-seen order without
                // duplicates. usedController stays null when there are no requests, and then no
                // clocks input is set.
                dmaService = MxSystem.getMxMcu().getDmaService(ipName);
                // collect the DMA controllers used by the user requests
                for(UserDMARequest dmaUserRequests : dmaService.getUserRequests()) {
                    if(usedController == null) {
                        usedController =  new ArrayList<>();
                    }
                    if(usedController.contains(dmaUserRequests.getDMAControllerName()) == false) {
                        usedController.add(dmaUserRequests.getDMAControllerName());
                    }
                }
            }

            if(usedController != null) {
                for (String dmaCtr : usedController) {
                    if (clocks == null) {
                        clocks = new ArrayList<>();
                    }
                    DMAController controller = dmaService.getDMAController(dmaCtr);
                    
                    // Controllers used only in a device-tree context contribute no clock.
                    if (controller != null && controller.hasOnlyDeviceTreeContext()) {
                        continue;
                    }
                	
                    // Each controller's clock macros are merged into clocks without duplicates.
                    List<String> portClocks = getClkEnaleFucnt(ipName, dmaCtr, "IP", "", null);
    				for (String clock : portClocks) {
    				    if (!clocks.contains(clock)) {
    				        clocks.add(clock);
    				    }
    				}
                }
                inputs.put("clocks", clocks);
            }
            List<ConfigModel> dmaData = null;
            // MDMA uses the MDMA filter and DMA or BDMA* the DMA filter; a null result becomes an
            // empty datas list.
            if (ipName.equals("MDMA")) {
            	dmaData = getMDMAConfigModelForIP(ipName, context);
            } else {
            	dmaData = getDMAConfigModelForIP(ipName, context);
            }

            if (dmaData != null) {
                inputs.put("datas", dmaData);
            } else {
                inputs.put("datas", new ArrayList<>());
            }

            MxSystem.getMxMcu().getIP(ipName);
            {;
                List<NvicStruct> nvicInitServices = new ArrayList<>();
                if(nvic!=null) {
                    List<String> nvicIRQList = nvic.getEnabledVectorStrings(ipName);
                    for (String vector : nvicIRQList) {
                        NvicVector nvicVect = nvic.getVectorMatches(vector);
                        NvicStruct nvicServ = new NvicStruct();
                        nvicServ.setVector(vector);
                        /* vectors not handled by HAL get LL code when the MCU supports LL */
                        if (!nvicVect.isHalUsed() && CodeGenerator.isMCULLSupported()) {
                            nvicServ.setUsedDriver("LL");
                        }
                        int subPriorityNum = nvic.getInterruptSubPriority(vector);
                        nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
                        int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);
                        nvicServ.setPreemptionPriority(new	Integer(interruptPremptionPriority).toString());
                        String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null);
                        nvicServ.setGroup(interruptGroupPriority);
                        nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());
                        nvicInitServices.add(nvicServ);
                    }
                    inputs.put("InitNvic", nvicInitServices);
                    inputs.put("DeInitNvic", nvicInitServices);
                }
            }


            List<Variable> dmaVariables = null;
            List<String> varNames = null;
            if (dmaData != null) {
                for (ConfigModel dmaconfig : dmaData) {
                    List<Argument> arguments = dmaconfig.getConfigArguments();
                    if (!arguments.isEmpty()) {
                        Iterator<Argument> argIt = arguments.iterator();
                        while (argIt.hasNext()) {
                            Argument arg = argIt.next();
                            // Each global argument of a request model becomes a variable named
                            // argument plus '_' plus the lower-cased instance name (the request
                            // name for MDMA). E.g. argument hdma on model MEMTOMEM_X gives
                            // hdma_memtomem_x.
                            if (arg.getContext().equals("global")) {
                                if ((dmaVariables == null)) {
                                    varNames = new ArrayList<>();
                                    dmaVariables = new ArrayList<>();
                                }
                                String insatnceHandler =  dmaconfig.getInstanceName();
                                // MDMA variables are suffixed with the DMA request name
                                if (ipName.equals("MDMA")) {
                                	insatnceHandler = dmaconfig.getDmaRequestName();
                                }
                                varNames.add(arg.getName());
                                Variable var = new Variable(arg.getName().concat("_" + insatnceHandler.toLowerCase()), arg.getTypeName());
                                if (!dmaVariables.contains(var))
                                    dmaVariables.add(var);
                            }
                        }
                    }
                }
                inputs.put("variables", dmaVariables);
            } else {
                inputs.put("variables", new ArrayList<>());
            }
        }
        // collect the include files of each instance for the driver it uses

        List<IP> ips = CodeGenerator.getIPInstances(ipName, context);
        // includeFiles is the same list object already put under 'includes' in the NVIC and DMA
        // branches, so clearing and refilling it here changes that input as well.
        includeFiles.clear();
        List<String> drivers = null;
        for(IP ip : ips) {
            String ipOriginalName = ip.getName();
            // HAL instances take their IP's HAL includes, or the GPIO includes when the IP has
            // none cached. LL instances on LL-capable MCUs do the same from the LL cache.
            if(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("HAL")==true)
            {
                if(CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get(ipOriginalName) != null) {
                    includeFiles.addAll(CodeGenerator.configCache.getIpIncludes().get(ipOriginalName));
                } else{
                    if(CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get("GPIO")!=null) {
                            includeFiles.addAll(CodeGenerator.configCache.getIpIncludes().get("GPIO"));
                    }
                }
            } else if(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL")==true &&  CodeGenerator.isMCULLSupported()) {
                if(CodeGenerator.llConfigCache.getIpIncludes() != null && CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName) != null) {
                    includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName));
                } else{
                    if(CodeGenerator.llConfigCache.getIpIncludes() != null && CodeGenerator.llConfigCache.getIpIncludes().get("GPIO")!=null) {
                            includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get("GPIO"));
                    }
                }
            }
            // An LL instance with its own LL includes also adds its driver to the 'driver' input,
            // once per such instance.
            if(CodeGenerator.llConfigCache.getIpIncludes() != null && CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName) != null && CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL") && CodeGenerator.isMCULLSupported()) {
                includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName));
                if(drivers==null) {
                    drivers = new ArrayList<>();
                }
                drivers.add(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()));
                inputs.put("driver",drivers);

            }
        }
        // main.h is included unless the DB is older than DB.4.0.170
        if(CodeGenerator.isDBversionOlderThan("DB.4.0.170") != true) {
            includeFiles.add("main.h");
        }

        inputs.put("includes", includeFiles);

        String coreSpecifFolder = "";
        if (MxSystem.getMxMcu().getCores().size() > 1) {
            coreSpecifFolder = "C" + context.getCoreName().replace("ARM Cortex-", "");
        }
        result.addAll(createGenericCodeInput(ipName, inputs, context, ""));
        return result;
    }



  /**
   * Turns an input map into code inputs: one for the C template, one for the header template when
   * there is one, and one for the MSP template in the SAI and FMC HAL-compliant cases. One more
   * input is added per RefConfigFile of any IPConfigModel found in the map. Template and output
   * paths are chosen from ipName, and all inputs share the same map and variable list. The map is
   * modified: the function list is put under 'voids'.
   */
  public static List<CodeInput> createGenericCodeInput(String ipName, Map<String, List> inputs,
      Context context, String bspName) {
    List<CodeInput> result = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();

    boolean isPin = (mcu.getPin(ipName) != null);

    List<Variable> vars = new ArrayList<>();
    vars.add(new Variable("name", ipName));
    vars.add(new Variable("family", mcu.getFamily()));
    // tmpFolder holds the intermediate .tmp outputs used in HAL-compliant mode and for pins.
    String tmpFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
        + CodeGenerator.getProjectSettings().getTmpFolder();

    if (mcu.isHALSupported()) {
      vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase() + "xx_hal_conf.h"));
    } else {
      vars.add(new Variable("mspForSingleUSB", CodeGenerator.getMspForSingleUSB()));
    }

    if (mcu.getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
        || mcu.getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
        || mcu.getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
      vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
    }


    List<fctDefinition> functionList = new ArrayList<>();
    // Multi-context MCUs take the function list of this context; others take the list stored under
    // the empty name.
    if (CodeGenerator.isMCUMultiContext()) {
      functionList = CodeGenerator.getFunctionList(context.getName());
    } else {
      functionList = CodeGenerator.getFunctionList("");
    }
    inputs.put("voids", functionList);
    vars.add(new Variable("context", context.getName()));
    NVICService nvic = CodeGenerator.getNvicService(context);
    String NVICPriorityGroup = null;
    String NVIC_PriorityGroupDefValue = null;
    if (nvic != null) {
      NVICPriorityGroup = nvic.getPriorityGroup();
      NVIC_PriorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
      if (null != NVICPriorityGroup) {
        vars.add(new Variable("NVICPriorityGroup", NVICPriorityGroup));
      }
      if (null != NVIC_PriorityGroupDefValue) {
        vars.add(new Variable("NVICPriorityGroupDefValue", NVIC_PriorityGroupDefValue));
      }
      String usbRemapMacro = nvic.getRemapMacro("USB");

      if (usbRemapMacro != null) {
        vars.add(new Variable("USB_interruptRemapMacro", usbRemapMacro));
      }
    }

    String templateCName;
    String templateMspName = null;
    String templateHName;
    String outputMspFile = null;

    String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
    // An empty core name leaves cortx empty, and it is then replaced by CORTEX_M7.
    if (cortx.isEmpty()) {
      cortx = "CORTEX_M7";
    }

    // Template selection according to the MCU IP
    if (ipName.equalsIgnoreCase("gpio")) {
      // GPIO uses _V3 templates when the MCU has no HAL support and plain c and h templates
      // otherwise. In HAL-compliant mode it uses only gpio_c_HalCompliant, with no header.
      vars.add(new Variable("usedDriver", CodeGenerator.getDriverToBeUsed("GPIO")));
      if (!mcu.isHALSupported()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_c_V3.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_h_V3.ftl");

      } else if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_c_HalCompliant.ftl");
        templateHName = null;
      }

    } else if (ipName.equalsIgnoreCase("bsp") || isPin) {
      // BSP and pin names keep their case in template names. In HAL-compliant mode they share
      // BSP_c_HalCompliant, with ip_bus_defines as header for a pin and BSP_bus_defines for BSP.
      vars.add(new Variable("usedDriver", CodeGenerator.getDriverToBeUsed("GPIO")));
      if (!mcu.isHALSupported()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_c_V3.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_h_V3.ftl");
      } else if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/BSP_c_HalCompliant.ftl");
        if (isPin) {
          templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/ip_bus_defines.ftl");
        } else {
          templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/BSP_bus_defines.ftl");

        }
      }
    } else if (ipName.equals("DMA") || ipName.startsWith("BDMA")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_c_HalCompliant.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_variables.ftl");
      }

    } else if (ipName.equals("MDMA")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mdma_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mdma_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mdma_c_HalCompliant.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_variables.ftl");
      }

    } else if (ipName.equals("SAI")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/ip_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_Init.ftl");
        templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_msp.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_GV.ftl");
      }

    } else if (ipName.equals(cortx)) {
      templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/cortex_tmp.ftl");
      templateHName = null;

    } else if (ipName.matches("FS*MC")) {
      // The pattern FS*MC is F, any number of S, then MC, so it matches FMC and FSMC.
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_HC.ftl");
        templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_MSP.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_GV.ftl");
      }

    } else if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1")
        || ipName.equalsIgnoreCase("NVIC2")) {
      templateHName = null;
      templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/stm32xx_it_c.ftl");
      templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/stm32xx_it_h.ftl");
    } else if (ipName.equalsIgnoreCase("RESMGR_UTILITY")) {
      templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/resmgrutility_c.ftl");
      templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/resmgrutility_h.ftl");
    } else {
      // Any other IP uses <ip>_c.ftl and <ip>_h.ftl when those files exist, else the generic
      // ip_c.ftl and ip_h.ftl, chosen separately for C and header.
      File templateC =
          new File(CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/" + ipName.toLowerCase() + "_c.ftl"));
      File templateH =
          new File(CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/" + ipName.toLowerCase() + "_h.ftl"));
      if (!templateC.isFile()) {
        templateCName =
            CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/ip_c.ftl");
      } else {
        templateCName =
            CodeGenerator.getProjectSettings().getTemplateDirectory()
                .concat("/" + ipName.toLowerCase() + "_c.ftl");
      }
      if (!templateH.isFile()) {
        templateHName =
            CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/ip_h.ftl");
      } else {
        templateHName =
            CodeGenerator.getProjectSettings().getTemplateDirectory()
                .concat("/" + ipName.toLowerCase() + "_h.ftl");
      }
    }

    // output file selection according to the MCU IP and the selected core
    String outputCFile = null;
    String outputHFile = null;

    // Default outputs are <ip>.c and <ip>.h in the core's source and header folders. The tests
    // below override them case by case, and a later test wins when several apply.
    outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
        + CodeGenerator.getProjectSettings().getSourceCodeDir()
            .concat("/" + ipName.toLowerCase() + ".c");
    outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
        + CodeGenerator.getProjectSettings().getHeaderCodeDir()
            .concat("/" + ipName.toLowerCase() + ".h");

    // In HAL-compliant mode, DMA-family outputs go to the temporary files <ip>.tmp and
    // <ip>_GV.tmp.
    if ((ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA"))
        && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/" + ipName.toLowerCase() + ".tmp");
      outputHFile = tmpFolder.concat("/" + ipName.toLowerCase() + "_GV.tmp");
    }
    if (ipName.equalsIgnoreCase("gpio") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/" + ipName.toLowerCase() + ".tmp");
    }
    // BSP outputs are named from bspName lower-cased with spaces turned into underscores, e.g.
    // 'Led Button' gives led_button_GPIO.tmp and led_button_define_GPIO.tmp; bspName must be
    // non-null here.
    if (ipName.equalsIgnoreCase("bsp") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder
          .concat("/" + bspName.replace(" ", "_").toLowerCase() + "_GPIO.tmp");
      outputHFile = tmpFolder
          .concat("/" + bspName.replace(" ", "_").toLowerCase() + "_define_GPIO.tmp");
    }
    // Pin outputs are always temporary files, whatever the HAL-compliant setting.
    if (isPin) {
      outputCFile = tmpFolder.concat("/" + ipName.replace(" ", "_").toLowerCase() + ".tmp");
      outputHFile = tmpFolder.concat("/" + ipName.replace(" ", "_").toLowerCase() + "_define.tmp");
    }

    String nvicinst = CodeGenerator.getNvicInstance(context);
    // NVIC names write to <family>xx_it.c and .h, e.g. stm32f4xx_it.c for STM32F4.
    if (ipName.startsWith(nvicinst)) {
      outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
          + CodeGenerator.getProjectSettings().getSourceCodeDir()
              .concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_it.c");
      outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
          + CodeGenerator.getProjectSettings().getHeaderCodeDir()
              .concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_it.h");
    }
    if (ipName.equalsIgnoreCase("SAI") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/sai_init.tmp");
      outputMspFile = tmpFolder.concat("/sai_msp.tmp");
      outputHFile = tmpFolder.concat("/sai_GV.tmp");
    }
    if (ipName.equalsIgnoreCase(cortx)) {
      outputCFile = tmpFolder.concat("/cortex.tmp");

      // The cortex MPU_Control value becomes a variable unless it is the literal __NULL.
      String mpuEnable_Value =
          MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control", null);
      if (!"__NULL".equals(mpuEnable_Value)) {
        vars.add(new Variable("mpuControl", mpuEnable_Value));
      }
    }
    if (ipName.matches("FS*MC") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_HC.tmp");
      outputMspFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_MSP.tmp");
      outputHFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_GV.tmp");
    }
    // ALL selects the family's HAL MSP template and writes <family>xx_hal_msp.c.
    if (ipName.equals("ALL")) {
      templateCName =
          CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/" + mcu.getFamily().toLowerCase() + "xx_hal_msp_c.ftl");
      outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
          + CodeGenerator.getProjectSettings().getSourceCodeDir()
              .concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_hal_msp.c");
    }

    // Template paths are resolved to MCU-specific variants just before the inputs are built;
    // output paths are used as computed.
    templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
    CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
    result.add(inputC);

    if (templateHName != null) {
      templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
      CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
      result.add(inputH);
    }
    if (templateMspName != null) {
      templateMspName = DbFinder.getFilePathLinkedToMcu(templateMspName);
      CodeInput inputMsp = new CodeInput(inputs, templateMspName, outputMspFile, vars);
      result.add(inputMsp);
    }

    // Other inputs that are required for other templates of the current IP
    for (String key : inputs.keySet()) {
      // Only the first element of each list is tested, so RefConfigFile inputs come from lists led
      // by an IPConfigModel, such as IPdatas.
      if ((inputs.get(key) instanceof List) && !inputs.get(key).isEmpty()) {
        Object inputData = inputs.get(key).get(0);

        if (inputData instanceof IPConfigModel) {
          IPConfigModel data = (IPConfigModel) inputData;
          if (data != null && data.getConfigModelList() != null) {
            result.addAll(getRefConfigFileInputs(data.getConfigModelList(), inputs, context));
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns the SYS instance models for the context, or an empty list when the context does not
   * initialize SYS. On dual-core parts the SYS IP is SYS_<core>, e.g. ARM Cortex-M4 gives SYS_M4,
   * while the M7 core keeps SYS. With TrustZone, a secure context uses SYS_S.
   */
  static List<ConfigModel> getSysConfig(Context context) throws DbException {
    Mcu mcu = MxSystem.getMxMcu();
    String sysName = "SYS";
    IP sys;
    sys = mcu.getIP(sysName);
    if (CodeGenerator.isMCUDualCore() && context != null) {
      String prefix = context.getCoreName().replace("ARM Cortex-", "");
      sysName = "SYS_" + prefix;
      if (CodeGenerator.isMCUDualCore() && context.getCoreName().endsWith("M7")) {
        sysName = "SYS";
      }
      sys = mcu.getIP(sysName);
    }
    if (mcu.getTrustZoneEnable()) {
      if (context.isSecure())
        sysName = "SYS_S";
      sys = mcu.getIP(sysName);
    }
    // A null context takes the SYS models directly; otherwise the context name must end with the
    // core that initializes the SYS IP.
    if (context == null || context.getName().endsWith(CodeGenerator.getIPCoreInitializer(sys))) {
      return getIPConfigModelsList(sysName, context);
    }

    return new ArrayList<>();
  }

  /**
   * Returns the PWR models from getIPConfigModelsList, so they come from its ipName cache when
   * already computed.
   */
  static List<ConfigModel> getPwrConfig(Context context) throws DbException {
    new ConfigModel("PWR", "PWR");
    Mcu mcu = MxSystem.getMxMcu();
    mcu.getIP("PWR");
    return getIPConfigModelsList("PWR", context);
  }

  /**
   * Returns the VREFBUF models through the cached getIPConfigModelsList path, or an empty list
   * when the test below excludes the context.
   */
  static List<ConfigModel> getVrefbufConfig(Context context) throws DbException {
    new ConfigModel("VREFBUF", "VREFBUF");
    Mcu mcu = MxSystem.getMxMcu();
    IP vref = mcu.getIP("VREFBUF");
    // Outside the STM32H7 family, only the context that initializes VREFBUF gets its configs
    if (context != null && !context.getName().endsWith(CodeGenerator.getIPCoreInitializer(vref))
        && !MxSystem.getMxMcu().getFamily().startsWith("STM32H7")) {
      return new ArrayList<>();
    }
    return getIPConfigModelsList("VREFBUF", context);
  }

  /**
   * Builds the clock ConfigModel from the RCC config file and RCC RefMode lists, for RCC itself,
   * for COMMONPERIPH, or for one peripheral clock named by clockName (such as USART1 or
   * SAI1_SAIA). Returns null when the matching RefMode list is empty, or when no config or method
   * results.
   */
  static ConfigModel getClockConfig(String clockName) throws DbException {
    ConfigModel result = new ConfigModel(clockName, "Clock");

    IP clockIP = MxSystem.getMxMcu().getIP("RCC");
    ConfigModel clockConfig = null;
    String rccclockName = "RCC";
    String driver = "";
    String configFileName = "";
    driver = CodeGenerator.getDriverToBeUsed("RCC");
    // The RCC file name is the RCC IP's config file plus _Configs.xml, or
    // RCC-<family>xx_Configs.xml when none is set.
    if (clockIP.getConfigFile() != null && !clockIP.getConfigFile().isEmpty()) {
      configFileName = clockIP.getConfigFile().concat("_Configs.xml");
    } else {
      configFileName =
          "RCC" + "-" + MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
    }

    // we've to read the RCC configs.
    if (!clockName.equals("RCC")) {
      // Each clock name gets its own cache target, e.g. RCC-USART1, so per-peripheral loads are
      // kept apart from the RCC one in the config caches.
      rccclockName = "RCC-" + clockName;
    }
    // The file of the driver RCC uses is loaded as configs. When the other driver is also in use,
    // its file is read only for its reference components.
    if (CodeGenerator.getDriverToBeUsed("RCC").equals("HAL")) {
      clockConfig = initConfig(rccclockName, "IP", configFileName);

      if (CodeGenerator.isLLUsed() && CodeGenerator.isMCULLSupported()) {
        getRefComponent(rccclockName, "IP",
            "mcu/config/llConfig/" + configFileName.replace("_Configs.xml", "_LLConfigs.xml"));
      }
    } else {// LL
      clockConfig = initLLConfig(rccclockName, "IP", configFileName);

      if (CodeGenerator.isHALUsed()) {
        getRefComponent(rccclockName, "IP", "mcu/config/" + configFileName);
      }

    }

    List<String> configForModeList = new ArrayList<>();
    RCCService rccService = MxSystem.getMxMcu().getRCCService();
    // RCC uses the ClockTree mode, COMMONPERIPH CommonPClockTree, and any peripheral PClockTree.
    if (clockName.equals("RCC")) {
      configForModeList = rccService.getRefModeConfigs("ClockTree");
    } else if (clockName.equals("COMMONPERIPH")) {
      configForModeList = rccService.getRefModeConfigs("CommonPClockTree");
    }

    else {
      configForModeList = rccService.getRefModeConfigs("PClockTree");
    }
    if (configForModeList.isEmpty()) {
      return null;
    }
    // Optional configs are removed unless an RCC parameter enables them. Overdrive needs
    // PWREXT_OverDrive_ACTIVATED; CSS, CRS, LSE CSS, MSI PLL mode and PLLI2S need 'true'. Removing
    // a name that is not in the list does nothing.
    List<String> configs = new ArrayList<>();
    configs.addAll(configForModeList);
    String overDriveEnable = rccService.getParameterValue("PWREXT_OverDrive", null);
    if ("PWREXT_OverDrive_ACTIVATED"
        .equals(overDriveEnable) == false)
      configs.remove("PWR_ActivateOverDrive");

    String ccsEnable = rccService.getParameterValue("EnbaleCSS", null);
    if ("true".equals(ccsEnable) == false)
      configs.remove("RCC_CSS_Enable");
    String crsEnable = rccService.getParameterValue("EnableCRS", null);
    if ("true".equals(crsEnable) == false) {
      configs.remove("RCC_CRSConfig");
      configs.remove("CRS_CLK_ENABLE");
    }
    String cssLseEnable = rccService.getParameterValue("EnableCSSLSE", null);
    if ("true".equals(cssLseEnable) == false)
      configs.remove("RCC_CSS_EnableLSE");
    String MSIAutoCalibrationvalue =
        rccService.getParameterValue("MSIAutoCalibrationArg", null);
    if ("true".equals(MSIAutoCalibrationvalue) == false) {
      configs.remove("EnableMSIPLLMode");
    }
    String PLLI2SENABLEARG = rccService.getParameterValue("PLLI2SARG2", null);
    if ("true".equals(PLLI2SENABLEARG) == false) {
      configs.remove("__HAL_RCC_PLLI2S_ENABLE");
    }

    Iterator<String> configIt = configs.iterator();
    if (clockConfig != null) {
      while (configIt.hasNext()) {
        String config = configIt.next();
        Config selectedConfig = clockConfig.getConfig(config);
        if (selectedConfig != null) {
          selectedConfig.setParser(rccService.parser);
          selectedConfig.setLibMethod(
              selectedConfig.getLibMethod(rccService, null, null));
          // RCC and COMMONPERIPH take their arguments from the RCC service as a whole, and a
          // peripheral clock takes them for that instance. RCC keeps every config, while a
          // peripheral keeps a config only when isNotNull holds for it.
          if (clockName.equals("RCC") || clockName.equals("COMMONPERIPH")) {
            selectedConfig.updateArguments(rccService, null, null);
          } else {
            selectedConfig.updateArgumentsByIPInstance(rccService, clockName);
          }
          if (clockName.equals("RCC")) {
            result.addConfig(selectedConfig);
          } else if (selectedConfig.isNotNull(rccService)) {
            result.addConfig(selectedConfig);
          }
        } else {
          log.warn("Warning: the RefConfig " + config
              + " is not available in your config.xml file");
        }
      }
    }
    // Methods are built once all configs are in, and the configs are then sorted.
    result.setMethods();
    // Ensure the configs are ordered
    result.sortConfigs();
    if (result.getConfigs().isEmpty() && result.getMethods().isEmpty()) {
      return null;
    }
    return result;
  }



	/**
	 * Return the non free pins of the current mcu that belong to the given context
	 * 
	 * @param projectContext name of the context, may be null or empty
	 * @return the used pins
	 */
	public static List<Pin> getUsedPins(String projectContext) {
		// Walks every pin of the MCU pinout and keeps the non-free ones. On dual-core,
		// multi-context or STM32MP parts with a non-empty projectContext, a pin is also dropped
		// when its context does not match. With a null or empty projectContext, or on other parts,
		// every non-free pin is kept.
		List<Pin> result = new ArrayList<Pin>();
		Mcu mcu = MxSystem.getMxMcu();
		List<Pin> pins = mcu.pinOut;
		Iterator<Pin> pinsIT = pins.iterator();
		while (pinsIT.hasNext()) {
			Pin tmpPin = pinsIT.next();
			String currentIp = "GPIO";
			Signal currentSignal = tmpPin.GetCurrentSignal();
			if (currentSignal != null) {
				currentIp = tmpPin.GetCurrentSignal().getIpName();
			}
			mcu.getIP(currentIp);
			List<String> ipContext = new ArrayList<String>();
			Context pinContext = mcu.getContext(tmpPin.getPinContextName());
			Context pinOwnContext = tmpPin.getContextOwner();
			// keep the pin context name when a context is requested
			if ((projectContext != null) && (!projectContext.isEmpty()) && (pinContext != null)) {
				ipContext.add(pinContext.getName());
			}
			
			// For most contexts a pin is dropped when its pin context is missing or differs from
			// projectContext. For a context ending in M33S, a pin is dropped only when it has
			// neither a pin context nor an owner context. RCC pins on STM32MP are never dropped by
			// this test.
			boolean isDualCore = CodeGenerator.isMCUDualCore();
			boolean isMultiCOntext = CodeGenerator.isMCUMultiContext();

			/* Skip free pins, and on dual core, multi context or STM32MP mcus skip pins
			 * whose context does not match the requested one.
			 */
			if (!(((projectContext != null) && (!projectContext.isEmpty()) && (isDualCore||isMultiCOntext || MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) 
	                 && ((ipContext.isEmpty()) || ((!ipContext.contains(projectContext))) && ! projectContext.endsWith("M33S")) 
	                 && (!(currentIp.equals("RCC") && MxSystem.getMxMcu().getFamily().startsWith("STM32MP")))
	                  && ! (projectContext.endsWith("M33S") && ipContext.isEmpty()&& (pinOwnContext != null))
                    )
	           || tmpPin.isFree())) 

			{
				result.add(tmpPin);
			}
		}
		return result;
	}

	/**
	 * Same as getUsedPins, but consider only HAL Used pins
	 * 
	 * @param coreName
	 * @return
	 */
	public static List<Pin> getOnlyHALUsedPins(String coreName) {
		// Keeps non-free pins whose signal's IP is used in no context, or in a CUBE context, and
		// that pass one ownership test. The IP instance may be listed for coreName (any IP but
		// GPIO, or GPIO on single-core single-context parts), or the pin's context name may equal
		// coreName on single-context parts. On multi-context parts the pin may sit in a secure
		// context named coreName or in any non-secure context, and on dual-core a GPIO pin may sit
		// in coreName's context.
		List<Pin> result = new ArrayList<Pin>();
		Mcu mcu = MxSystem.getMxMcu();
		List<Pin> pins = mcu.pinOut;
		Iterator<Pin> pinsIT = pins.iterator();
		while (pinsIT.hasNext()) {
			Pin tmpPin = pinsIT.next();
			String currentIp = "GPIO";
			Signal currentSignal = tmpPin.GetCurrentSignal();
			if (currentSignal != null) {
				currentIp = tmpPin.GetCurrentSignal().getIpName();
			}
			IP ip = mcu.getIP(currentIp);
			List<String> ipCore = new ArrayList<String>();
			// ipCore holds coreName only when the per-context map lists the instance of the
			// signal's IP under coreName.
			if (CodeGenerator.getUsedIpInstancePerCubeContext() != null) {
				List<String> ips = CodeGenerator.getUsedIpInstancePerCubeContext().get(coreName);
				if (ips != null && ips.contains(ip.getInstanceName())) {
					ipCore.add(coreName);
				}
			}
			Context context = CodeGenerator.getIPUSedContext(ip);

			Context pinContext = mcu.getContext(tmpPin.getPinContextName());
			boolean isDualCore = CodeGenerator.isMCUDualCore();
			if (((ipCore != null && ipCore.contains(coreName) && ! currentIp.equals("GPIO"))||
					             (ipCore != null && ipCore.contains(coreName) && ! isDualCore && !CodeGenerator.isMCUMultiContext() && currentIp.equals("GPIO")) ||
					             (! isDualCore && !CodeGenerator.isMCUMultiContext() && coreName.equals(tmpPin.getPinContextName())) ||
					             (!isDualCore && CodeGenerator.isMCUMultiContext() && coreName.equals(tmpPin.getPinContextName()) && (pinContext != null ) && pinContext.isSecure())  
					             ||  (!isDualCore && CodeGenerator.isMCUMultiContext() &&  (pinContext != null ) && !pinContext.isSecure())
					             ||  (isDualCore && currentIp.equals("GPIO") && coreName.equals(tmpPin.getPinContextName())) )
				  && (context == null || (context != null &&  context.getGenType().equals("CUBE")) ) 
				  && !tmpPin.isFree() ) {
				result.add(tmpPin);
			}
		}
		return result;
	}

	/**
	 * Return the list of free Pins for the current mcu
	 * 
	 * @return
	 */
	public static List<Pin> getFreePins() {
		List<Pin> result = new ArrayList<Pin>();
		List<Pin> pins = MxSystem.getMxMcu().getPins();
		Iterator<Pin> pinsIT = pins.iterator();
		while (pinsIT.hasNext()) {
			Pin tmpPin = pinsIT.next();
			// skip reserved and power pins
			if (tmpPin.isFree() && !tmpPin.isReservedPin() && !tmpPin.isPowerPin()) {
				result.add(tmpPin);
			}
		}
		return result;
	}

	public static void unSetFreePinsAsAnalog() {
		notUsedPin.iterator();
	}

	/**
	 * Builds the inputs for main.c plus main.h or mxconstants.h: user and label defines, clock
	 * configs with system and ordered NVIC vectors, PWR and VREFBUF models when their driver is
	 * LL, and the list of IPs to initialize. ipNames is changed in place: gpio may be added, IPs
	 * with no instances or only BSP-driven instances are removed, and third-party packages are
	 * replaced by their application file names.
	 */
	static List<CodeInput> getMainConfig(List<fctDefinition> ipConfigFunctionNames,
			List<String> ipNames, ConfigModel clockConfig, ConfigModel commonClockConfig
		      , List<NvicStruct> systemVectors
			  , Context context) throws DbException {
		 List <CodeInput> result = new ArrayList<CodeInput>();
		 String contextName = "";
		 if (context != null) {
			 contextName = context.getName();
		 }
		 String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/tpl_main_c.ftl");
		 String templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
					.concat("/tpl_main_h.ftl");
		 
		 String templateMXConstant = CodeGenerator.getProjectSettings().getTemplateDirectory()
					.concat("/mxconstant.ftl");
		 
		 String outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/main.c");
		 String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/main.h");
		 String outputMXConstanteFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/mxconstants.h");

		 Map<String, List> inputs = new HashMap<String, List>(); 
		 List<Variable> vars = new ArrayList<Variable>();
		 // The core name is upper-cased with spaces and dashes turned into underscores, e.g. ARM
		 // Cortex-M4 gives ARM_CORTEX_M4.
		 vars.add(new Variable("cpucoreName", context.getCoreName().toUpperCase().
					replace(" ", "_").replace("-", "_")
		 ));

		 List <ConfigModel> clockConfigs = null;
		 List <ConfigModel> commonClockConfigs = null;
		 String rccUsedDriver  = CodeGenerator.getDriverToBeUsed("RCC");
		 Mcu mcu = MxSystem.getMxMcu();
		 if (clockConfig != null ) {
			 clockConfigs = new ArrayList<ConfigModel>();
			 clockConfigs.add(clockConfig);
		 }
		 if (commonClockConfig != null) {
			 commonClockConfigs = new ArrayList<ConfigModel>();
			 commonClockConfigs.add(commonClockConfig);
		 }

		 List defines = new ArrayList<>();
		 LinkedHashMap<String, String> mcuDefines = MxSystem.getMxSystem().getDefines();
			defines.add(mcuDefines);
			inputs.put("UserDefines", defines);
			
		 // add pwrConfig
		 List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
		 // main.c takes the PWR and VREFBUF models only with the LL driver; the HAL case is
		 // handled in getMspFileInputs.
		 if ((pwrConfigmodels != null) && (!pwrConfigmodels.isEmpty()) &&
				 CodeGenerator.getDriverToBeUsed("PWR").equals("LL")) {
			inputs.put("pwrConfig", pwrConfigmodels);
		 }
		 
		 // add VrefbufConfig
		 List<ConfigModel> vrefConfigmodels = getVrefbufConfig(context);
		 if ((vrefConfigmodels != null) && (!vrefConfigmodels.isEmpty()) &&
				 CodeGenerator.getDriverToBeUsed("VREFBUF").equals("LL")) {
			inputs.put("vrefbufConfig", vrefConfigmodels);
		 }
		 getUsedPins(contextName);
		 List labelList = new ArrayList<>();
		 labelList.add(CodeGenerator.getLabeldefines());
		 inputs.put("LabelDefines", labelList);
		 if (ipNames.contains("FREERTOS") &&
		      ! (mcu.getFamily().equals("STM32L5") && context.isSecure())) {
			    // no FreeRTOS flag for the STM32L5 secure context
		        List freeRtosFlag = new ArrayList<>();
		        freeRtosFlag.add("true");
				inputs.put("FREERTOS", freeRtosFlag);
		 }
		 // An empty database version falls back to DB.4.0.80. Splitting on dots needs four fields
		 // with numeric second and fourth fields, e.g. DB.4.0.110 gives major 4; other forms make
		 // the parse throw.
		 String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		 if (MxDBVersion.isEmpty()) {
			 MxDBVersion = "DB.4.0.80";
		 }
		 String[] elems = MxDBVersion.split("\\.");
		 Integer.parseInt(elems[3]);
		 int MajorMxVersionInt = Integer.parseInt(elems[1]);
		 // Databases older than DB.4.0.120 with major version at most 4 get plain function names;
		 // newer ones get the full function definitions.
		 if (CodeGenerator.isDBversionOlderThan("DB.4.0.120") && MajorMxVersionInt <= 4) {
		    
		    List<String> voidsList = new ArrayList<String>();
		    // older databases expect only the function names
            for ( fctDefinition fct : ipConfigFunctionNames ) {
                voidsList.add(fct.getFunctionName());
            }
            inputs.put("voids", voidsList);
		 } else {
		     inputs.put("voids", ipConfigFunctionNames);
		 }
		
		 // gpio is added when the context has used pins or free pins are set to analog.
		 if ((getUsedPins(contextName).size() != 0) || CodeGenerator.isFreePinsAsAnalog()) {
			 // add GPIO ip template 
			 ipNames.add("gpio");

		 }
		 
		 
		 if (MxSystem.getMxMcu().getRCCService().isRCCSecure()) {
			 vars.add(new Variable("rccIsSecure", "TRUE"));
		 }

		 // The NVIC priority variables and vectors are added only when a clock config is given.
		 if (clockConfigs != null) {
			 inputs.put("clockConfig", clockConfigs);
			 NVICService nvic = CodeGenerator.getNvicService(context);
			 if (nvic != null) {
				  String priorityGroup = nvic.getPriorityGroup();
					 if (priorityGroup != null ) {
					   vars.add(new Variable("NVICPriorityGroup", priorityGroup));
					 }
					 String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
					 if (priorityGroupDefValue != null ) {
					   vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
					 }
					 List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
					 if (! sysInterrupts.isEmpty()) {
					      List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>(); 
						  for (NvicVector vector : sysInterrupts) {
							  NvicStruct nvicServ = new NvicStruct();
							  nvicServ.setVector(vector.getName());
							  // System vectors use HAL when HAL is used anywhere, else LL when the
							  // MCU supports it; with neither, no driver is set.
							  if (CodeGenerator.isHALUsed()) {
									nvicServ.setUsedDriver("HAL");
							  }  else if (CodeGenerator.isMCULLSupported()) {
									nvicServ.setUsedDriver("LL");
							  }
			    
							  int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
							  nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
							  int interruptPremptionPriority =  vector.getInterruptPreemptionPriority();
							  nvicServ.setPreemptionPriority(new Integer(interruptPremptionPriority).toString());
							  nvicServ.setSystemHandler(vector.isSystemHandler() + "");
							  nvicServ.setCodeInMspInit(! vector.isCodeOutsideMspInit());
							  nvicInitServices.add(nvicServ);
						  }
					      inputs.put("systemVectors", nvicInitServices); 

					      vars.add(new Variable("rccUsedDriver", rccUsedDriver));
					 }

					 // Vectors come in NVIC-init order, and LL is set only for those HAL does not
					 // use.
					 List<NvicVector> interrupts = nvic.getOrderedVectorsInNvicInit();
					 if (! interrupts.isEmpty()) {
					      List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>(); 
						  for (NvicVector vector : interrupts) {
							  NvicStruct nvicServ = new NvicStruct();
							  nvicServ.setVector(vector.getName());
							  // vectors used by HAL get no driver set
							  if (! vector.isHalUsed()) {
							     if ( CodeGenerator.isMCULLSupported()) {
								    nvicServ.setUsedDriver("LL");
							     }
							  }
			    
							  int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
							  nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
							  int interruptPremptionPriority =  vector.getInterruptPreemptionPriority();
							  nvicServ.setPreemptionPriority(new Integer(interruptPremptionPriority).toString());
							  nvicServ.setSystemHandler(vector.isSystemHandler() + "");
							  nvicServ.setCodeInMspInit(! vector.isCodeOutsideMspInit());
							  nvicInitServices.add(nvicServ);
						  }
					      inputs.put("vectors", nvicInitServices); 
					 }
					 
			 }
		 } 
		 if (commonClockConfigs != null) {
			 inputs.put("commonClockConfig", commonClockConfigs);
		 }
		 // remove Ip with no instance or whose instances are all used by BSP drivers
		 List<String> listOfIpToRemove = new ArrayList<String>();
		 // An IP other than gpio is removed when it has no instances or when every instance is
		 // used by a BSP bus IO or common driver; one instance outside those lists keeps it.
		 for (String ipName: ipNames) {
			 List<IP> instanceList = CodeGenerator.getIPInstances(ipName);
			 boolean ipToRemove =false;
			 if (!ipName.equals("gpio")) {
					 if (instanceList.isEmpty()) {
						 ipToRemove = true;
						 listOfIpToRemove.add(ipName);
					 }
					 else {
						 ipToRemove =true;
						 for (IP ip: instanceList) {
						
							 if (CodeGenerator.getListOfIpsUsedByBspBusIODriver().contains(ip.getInstanceName()) ||
								 CodeGenerator.getListOfIpsUsedByBspCommonDriver().contains(ip.getInstanceName())){
							} else {
							    ipToRemove = false;	
							}
					    }
						 if (ipToRemove) {
						    listOfIpToRemove.add(ipName);
						 }
					 }

			 }
		 }
		 // Removal is done after the scan, so ipNames is not changed while it is being iterated.
		 for (String ipTorm: listOfIpToRemove) {
			 ipNames.remove(ipTorm);
		 }
		 // Outside HAL-compliant mode, FMC and FSMC are appended when used in this context, having
		 // parameters in it, and not claimed by a middleware.
		 if (! CodeGenerator.isHalCompliantMode()) {
			 // FMC and FSMC are added only when used in this context and not used by a middleware
			 List<String> ipUsedByMW = CodeGenerator.getListOfIpsUsedByMW();
			 IP fmc = mcu.getIP("FMC");
			 IP fsmc = mcu.getIP("FSMC");
			 if (fmc != null && CodeGenerator.getListOfUsedIP(contextName).contains(fmc.getName()) && fmc.isUsed() && fmc.hasParametersInContext() && !ipUsedByMW.contains("FMC") ) {
				 ipNames.add(fmc.getName());
			 }
			 if (fsmc != null && fsmc.isUsed() && CodeGenerator.getListOfUsedIP(contextName).contains(fsmc.getName()) && fsmc.hasParametersInContext()&& !ipUsedByMW.contains("FSMC")) {
				 ipNames.add(fsmc.getName());
			 }
			 inputs.put("ips", ipNames);
			 
			// replace third party software names by their application file names
			 List<String> mwIpList = new ArrayList<String>();
			 // Iterating a copy lets third-party entries be removed from ipNames. Generated ones
			 // with a template and an application component are appended at the end under their
			 // application file name.
			 List<String> currentIpList = new ArrayList<String>();
			 currentIpList.addAll(ipNames);
			 for (String ip : currentIpList) {
				 IP myIp = mcu.getIP(ip);
				if (myIp instanceof ThirdPartySw) {
						// a third party sw is not part of the build
						ipNames.remove(ip);
						
						if (((ThirdPartySw)myIp).isGenerated() && ((ThirdPartySw)myIp).hasTemplate() && ((ThirdPartySw)myIp).hasAnApplicativeComponent()  ) {
							String swIp = ip.replaceAll("\\.", "_");
							ThirdPartySw  sw =(ThirdPartySw)myIp;
							swIp = sw.getAppFileName();
							mwIpList.add(swIp);
							
						}
				}
			 } 

			 ipNames.addAll(mwIpList);
			
			 inputs.put("ips", ipNames);
			 
		 } else {
			 // in HAL compliant mode only middlewares and generated third party software are listed
			 List<String> mwIpList = new ArrayList<String>();
			 // In HAL-compliant mode the ips input holds only middleware names, with dots turned
			 // into underscores, and the application file names of qualifying third-party
			 // packages; ipNames itself keeps its entries.
			 for (String ip : ipNames) {
				 IP myIp = mcu.getIpByName(ip);
				 if (myIp == null ) {
					 log.warn("IP not found : " + ip);
				 }
				 if (myIp instanceof ThirdPartySw) {
					  if (((ThirdPartySw)myIp).isGenerated() && ((ThirdPartySw)myIp).hasTemplate() && ((ThirdPartySw)myIp).hasAnApplicativeComponent()) {	 
						ip = ip.replaceAll("\\.", "_");
						ThirdPartySw sw =(ThirdPartySw)myIp;
						ip = sw.getAppFileName();
						mwIpList.add(ip);
						
					}
				 } else if (myIp instanceof Middleware) {
					 // reformat name
					 ip = ip.replaceAll("\\.", "_");
					 mwIpList.add(ip);
				 }
			 } 
			 inputs.put("ips", mwIpList);
		 }
		
		 if (mcu.isHALSupported()) {
			 vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase()+"xx_hal_conf.h"));
		 }
		 templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
		 CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
		 
		 templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
		 CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
		 
		 templateMXConstant = DbFinder.getFilePathLinkedToMcu(templateMXConstant);
		// header files are not generated for a static library
		 if (!CodeGenerator.isStaticLibrary()) {
			 // With the mxconstant template present, main.h is generated from tpl_main_h; without
			 // it, the tpl_main_h output goes to mxconstants.h instead.
			 if (new File(templateMXConstant).exists()) {
				 new CodeInput(inputs, templateMXConstant, outputMXConstanteFile, vars);
				 result.add(inputH);
			 }
			 else {
				 CodeInput inputMXConstant = new CodeInput(inputs, templateHName, outputMXConstanteFile, vars);
				 result.add(inputMXConstant);
			 }
			 
		 }
		 // main.c is always generated, after any header input.
		 result.add(inputC);
		 
		 return result;
	}






	/**
	 * Get the code inputs for the HAL config header file
	 */
	static List<CodeInput> getHalConfigFileInputs(List<String> usedModules, Context context) {
		// Builds the single input for <family>xx_hal_conf.h: the used HAL modules plus oscillator
		// values, timeouts, VDD, cache and accelerator flags, tick priority and a few feature
		// flags. These are read from RCC, the cortex IP, NVIC and IP usage. It also registers TIM,
		// RTC or HSEM modules with CodeGenerator as a side effect.
		List<CodeInput> result = new ArrayList<>();
		Mcu mcu = MxSystem.getMxMcu();
		String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/" + mcu.getFamily().toLowerCase() + "xx_hal_conf_h" + ".ftl");
		String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getHeaderCodeDir()
				.concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_hal_conf.h");

		Map<String, List> inputs = new HashMap<String, List>();
		RCCService rccService = mcu.getRCCService();
		NVICService nvic = CodeGenerator.getNvicService(context);

		inputs.put("modules", usedModules);
		List<Variable> vars = new ArrayList<>();
		if (mcu.isHALSupported()) {
			vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase() + "xx_hal_conf.h"));
		}
		if (rccService != null) {
			String hseCurrentValue = "";
			String hse_TimeoutCurrentValue = "";
			String lseCurrentValue = "";
			String lse_TimeoutCurrentValue = "";
			String lsiCurrentValue = "";
			String hsiCurrentValue = "";
			String msiCurrentValue = "";
			String sai1CurrentValue = "";
			String sai2CurrentValue = "";
			String externalClockValue = "";

			// Numeric RCC values are parsed as double and written as integers, e.g. 8000000 or
			// 8000000.0 gives 8000000. A missing parameter leaves an empty string, and non-numeric
			// text throws except for the timeouts and VDD, which keep the raw text.
			String hseval = rccService.getParameterValue("HSE_VALUE", null);
			if (hseval != null) {
				double currentVDoubleValue = Double.parseDouble(hseval);
				hseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
			}
			String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
			if (hse_TimeoutVal != null) {
				try {
					double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
					// Timeouts use long, so values beyond the int range still convert.
					hse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
				} catch (NumberFormatException e) {
					hse_TimeoutCurrentValue = hse_TimeoutVal;
				}
			}
			String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
			if (lse_TimeoutVal != null) {
				try {
					double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
					lse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
				} catch (NumberFormatException e) {
					lse_TimeoutCurrentValue = lse_TimeoutVal;
				}
			}
			String lseval = rccService.getParameterValue("LSE_VALUE", null);
			if (lseval != null) {
				double currentVDoubleValueLSE = Double.parseDouble(lseval);
				lseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
			}
			String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
			if (externalClockVal != null) {
				double currentexternalClockValue = Double.parseDouble(externalClockVal);
				externalClockValue = new Integer(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();
			}

			// All current RCC parameter values are passed as one map under advancedSettings.
			List advancedParams = new ArrayList<>();
			advancedParams.add(rccService.getCurrentParameterValues());
			inputs.put("advancedSettings", advancedParams);

			String msiValue = rccService.getParameterValue("MSI_VALUE", null);
			if (msiValue != null) {
				double currentMsiDoubleValue = Double.parseDouble(msiValue);
				msiCurrentValue = new Integer(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();
				vars.add(new Variable("msi_value", msiCurrentValue));
			}

			String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
			if (sai1Value != null) {
				double currentSai1DoubleValue = Double.parseDouble(sai1Value);
				sai1CurrentValue = new Integer(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();
				vars.add(new Variable("sai1_value", sai1CurrentValue));
			}

			String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
			if (sai2Value != null) {
				double currentSai2DoubleValue = Double.parseDouble(sai2Value);
				sai2CurrentValue = new Integer(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();
				vars.add(new Variable("sai2_value", sai2CurrentValue));
			}

			String vddval = rccService.getParameterValue("VDD_VALUE", null);
			if (vddval != null) {
				try {
					// VDD is given in volts and written in millivolts, e.g. 3 gives 3000.
					double currentVDDValue = Double.parseDouble(vddval) * 1000;
					vars.add(new Variable("vdd_value", new Integer(BigDecimal.valueOf(currentVDDValue).intValue()).toString()));
				} catch (NumberFormatException e) {
					vars.add(new Variable("vdd_value", vddval));
				}
			}

			// PREFETCH_ENABLE and ART_ACCLERATOR_ENABLE are taken from the cortex IP
			// when RCC has no value for them
			String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
			// A numeric RCC value is converted to an integer, while the cortex fallback is passed
			// as read.
			if (prefetchVal != null) {
				vars.add(new Variable("PREFETCH_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString()));
			} else {
				IP cortex = mcu.getIP(cortx);
				if (cortex != null) {
					prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
					if (prefetchVal != null) {
						vars.add(new Variable("PREFETCH_ENABLE", prefetchVal));
					}
				}
			}

			String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
			if (instCahceVal != null) {
				vars.add(new Variable("INSTRUCTION_CACHE_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString()));
			}

			String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE", null);
			if (dataCahceVal != null) {
				vars.add(new Variable("DATA_CACHE_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString()));
			}

			String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
			if (artVal != null) {
				vars.add(new Variable("ART_ACCLERATOR_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString()));
			} else {
				IP cortex = mcu.getIP(cortx);
				if (cortex != null) {
					artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
					if (artVal != null) {
						vars.add(new Variable("ART_ACCLERATOR_ENABLE", artVal));
					}
				}
			}

				// Tick priority is the time-base vector's preemption priority, or NVIC's maximum
				// preemption priority when there is no time-base vector. A TIM or RTC time base
				// also registers that HAL module.
				if (nvic != null) {
					NvicVector vectorTick = nvic.getTimebaseInterrupt();
					if (vectorTick != null) {
						vars.add(new Variable("TICK_INT_PRIORITY",
								new Integer(vectorTick.getInterruptPreemptionPriority()).toString()));
					} else {							
						vars.add(new Variable("TICK_INT_PRIORITY", new Integer(nvic.getPreemptionPriorityMax()).toString()));
					}
					if (vectorTick != null && vectorTick.getIpName() != null && vectorTick.getIpName().startsWith("TIM")) {
						CodeGenerator.addPppUsedModules("TIM");
					}
					if (vectorTick != null && vectorTick.getIpName() != null && vectorTick.getIpName().startsWith("RTC")) {
						CodeGenerator.addPppUsedModules("RTC");
					}
				}


			IP hsem = mcu.getIP("HSEM");
			if (hsem != null && hsem.isUsed()) {
				CodeGenerator.addPppUsedModules("HSEM");
			}
			vars.add(new Variable("hse_value", hseCurrentValue));
			vars.add(new Variable("HSE_Timout", hse_TimeoutCurrentValue));
			vars.add(new Variable("lse_value", lseCurrentValue));
			vars.add(new Variable("LSE_Timout", lse_TimeoutCurrentValue));
			vars.add(new Variable("external_clock_value", externalClockValue));
			String hsival = rccService.getParameterValue("HSI_VALUE", null);
			if (hsival != null) {
				double currentVDoubleValue = Double.parseDouble(hsival);
				hsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("hsi_value", new Integer(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString()));
			}
			
			String lsival = rccService.getParameterValue("LSI_VALUE", null);
			if (lsival != null) {
				double currentVDoubleValue = Double.parseDouble(lsival);
				lsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("lsi_value", new Integer(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString()));
			}

		}

		if (CodeGenerator.isHal_CRC_SPI_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("CRC_SPI", "1U"));
		} else {
			vars.add(new Variable("CRC_SPI", "0U"));
		}

		if (CodeGenerator.isHalFullAssert()) {
			vars.add(new Variable("fullAssert", "true"));
		}

		// USE_SD_TRANSCEIVER is enabled when any SDMMC instance is used
		String useSdTransceiver = "0U";
		List<IP> listSd = mcu.getIPs("SDMMC");
		for (IP sdmmc : listSd) {
			if (sdmmc != null && sdmmc.isUsed()) {
				useSdTransceiver = "1U";// if used put 1 and break
				break;
			}
		}
		vars.add(new Variable("USE_SD_TRANSCEIVER", useSdTransceiver));

		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);

		CodeInput inputC = new CodeInput(inputs, templateCName, outputHFile, vars);
		result.add(inputC);



		return result;
	}
	
	/**
	 * Returns every mode of the ADC except the WatchDog mode, which is kept only when enabled;
	 * order follows getAllModesSet.
	 */
	public static List<Mode>  adcUsedModes(IP adc){
		List<Mode> result = new ArrayList<>();
		
		List<Mode> nonPinoutModes = adc.getAllModesSet();
		for(Mode m : nonPinoutModes) {
			if(!m.getInternalName().equals("WatchDog")) {
				result.add(m);
			}else {
				if(m.isEnabled()) {
					result.add(m);
				}
			}
		}
		
		return  result;
	}

	/*
	 * get List of CodeInputs for MSP file generation
	 */
	static List<CodeInput> getMspFileInputs(List<String> ipList, Context context) throws DbException {
		// Builds the inputs for the HAL MSP file and its companions. These are a temporary system
		// file when its template exists, stm32_assert.h when LL is used in the context, and one
		// file per RefConfigFile of the SYS models. IP data come from each IP's generic code
		// inputs.
		List<CodeInput> result = new ArrayList<>();
		Map<String, List> inputs = new HashMap<String, List>();
		List<IPConfigModel> inputData = new ArrayList<>();
		List<Variable> vars = new ArrayList<>();
		List<IPConfigModel> ipConfigs = new ArrayList<>();
		IPConfigModel ipConfigModel = new IPConfigModel("");
		Mcu mcu = MxSystem.getMxMcu();
		IP sys =  mcu.getIP("SYS");

		vars.add(new Variable("family", MxSystem.getMxMcu().getFamily()));
		vars.add(new Variable("HalCompliant", "true"));
		String contextName = ""; 
		if(context != null) {
			contextName = context.getName();
		}

		/*
		 * Gets all the configurations of all IPs
		 */
		String nvicinst = CodeGenerator.getNvicInstance(context);
		// SYS choice on multi-context parts other than STM32MP1: an M7 core uses SYS. Otherwise a
		// TrustZone part uses SYS_S for a secure context and SYS for a non-secure one, and a part
		// without TrustZone uses SYS_M4 on STM32H7. Other parts keep SYS.
		if (CodeGenerator.isMCUMultiContext() && !mcu.getFamily().equals("STM32MP1")) {
			if (context.getCoreName().endsWith("M7")) {
				sys = mcu.getIP("SYS");
			}else {
				if(mcu.getTrustZoneEnable()) {
					String sysName = "SYS";
					if(context.isSecure()) {
						sysName = "SYS_S";
					}
					sys = mcu.getIP(sysName);
				}else {
					if(mcu.getFamily().equals("STM32H7")) {
						sys = mcu.getIP("SYS_M4");
					}
				}
			}
		}

		for (String ipName : ipList) {

			// gpio, the DMA family, SYS*, NVIC, SAI, FMC/FSMC and the cortex IP are not taken as
			// IP data. gpio with used pins instead supplies datas and includes from the GPIO
			// pinout inputs.
			if (ipName.equals("gpio") || ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA") || ipName.startsWith("SYS") || 
					ipName.startsWith(nvicinst) || ipName.equals("SAI") || ipName.matches("FS*MC") || ipName.matches(context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_"))) {


				if (ipName.equals("gpio") && !getUsedPins(contextName).isEmpty()) {
					List<CodeInput> codeInputData = getPinoutConfig("GPIO", context, false, "");
					if (codeInputData != null && !codeInputData.isEmpty()) {
						Map<String, List> inputsGpio = codeInputData.get(0).getComponents();
						inputs.put("datas", inputsGpio.get("datas"));
						inputs.put("includes", inputsGpio.get("includes"));
						inputs.put("clock", inputsGpio.get("includes"));
					}
				}

			} else

			{
				// Generic inputs are computed once per IP name and reused through
				// CodeGenerator.codeInputCache, whatever the context of later calls.
				List<CodeInput> instancesCodeInputs = new ArrayList<CodeInput>();
				// getting code inputs for the IP (each IP instance)
				if (CodeGenerator.codeInputCache.containsKey(ipName)) {
					instancesCodeInputs = CodeGenerator.codeInputCache.get(ipName);
				} else {
					instancesCodeInputs = getIPGenericCodeInputs(ipName, context);
					CodeGenerator.codeInputCache.put(ipName, instancesCodeInputs);
				}

				if (!instancesCodeInputs.isEmpty()) {

					// The IPdatas list of the first code input holds the IP's IPConfigModel.
					List<IPConfigModel> ipData = (List<IPConfigModel>) instancesCodeInputs.get(0).getComponents()
							.get("IPdatas");
					inputData.addAll(ipData);

				}

			}
		}

		// SYS clocks use SYS_S in a secure context. HSEM clocks are added when HSEM is used, and
		// the GTZC clock in a secure context using GTZC. Any exception here leaves the clock input
		// as it was.
		try {
			String sysName = "SYS";
			if(context.isSecure()) {
				sysName = "SYS_S";
			}
			
			List<String> sysClocks = getClkEnaleFucnt(sysName, sysName, "IP", "", null);
			
			IP hsem = mcu.getIP("HSEM");
			if (hsem != null && hsem.isUsed()) {
				sysClocks.addAll(getClkEnaleFucnt("HSEM", "HSEM", "IP", "", CodeGenerator.getDriverToBeUsed("HSEM")));
			}
			IP gtzc = mcu.getIP("GTZC");
			if(gtzc != null && gtzc.isUsed() && context.isSecure()) {
				sysClocks.add("__HAL_RCC_GTZC_CLK_ENABLE");
			}
			if (!sysClocks.isEmpty()) {
				inputs.put("clock", sysClocks);
			}

		} catch (Exception e) {
		}
		NVICService nvic = CodeGenerator.getNvicService(context);

		if (nvic != null) {
			String priorityGroup = nvic.getPriorityGroup();
			String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
			if (priorityGroup != null) {
				vars.add(new Variable("NVICPriorityGroup", priorityGroup));
			}
			if (priorityGroupDefValue != null) {
				vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
			}

			List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
			
			// On STM32L5 the enabled ICACHE vectors are added to the system vectors.
			if (mcu.getFamily().equals("STM32L5")) {
				List<NvicVector> iCACHEInterrupts = nvic.getVector("ICACHE");
				for (NvicVector vect : iCACHEInterrupts) {
					if (vect.isEnabled()) {						
						sysInterrupts.add(vect);
					}					
				}
			}			
			if (!sysInterrupts.isEmpty()) {
				List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();

				for (NvicVector vector : sysInterrupts) {

					NvicStruct nvicServ = new NvicStruct();
					nvicServ.setVector(vector.getName());
					if (!vector.isHalUsed() && CodeGenerator.isMCULLSupported()) {
						nvicServ.setUsedDriver("LL");
					}
					int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
					nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
					int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
					nvicServ.setPreemptionPriority(new Integer(interruptPremptionPriority).toString());
					nvicServ.setSystemHandler(vector.isSystemHandler() + "");
					nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());
					nvicInitServices.add(nvicServ);
				}
				inputs.put("systemVectors", nvicInitServices);
			}
		}

		List<ConfigModel> sysConfigmodels = getSysConfig(context);
		if (sysConfigmodels != null && !sysConfigmodels.isEmpty()) {
			inputs.put("systemConfig", sysConfigmodels);
		}
		List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
		
		// PWR and VREFBUF models go here only with the HAL driver, complementing the LL case in
		// getMainConfig.
		if (pwrConfigmodels != null && !pwrConfigmodels.isEmpty() && CodeGenerator.getDriverToBeUsed("PWR").equals("HAL")) {
			inputs.put("pwrConfig", pwrConfigmodels);
		}
		List<ConfigModel> vrefConfigmodels = getVrefbufConfig(context);
		
		if (vrefConfigmodels != null && !vrefConfigmodels.isEmpty() && CodeGenerator.getDriverToBeUsed("VREFBUF").equals("HAL")) {
			inputs.put("vrefbufConfig", vrefConfigmodels);
		}

		inputs.put("IPdatas", inputData);
		inputs.put("listOfIPUsedWithBusIoDriver", CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context));
		inputs.put("listOfIPUsedWithCommonDriver", CodeGenerator.computeListOfIpsUsedByBspCommonDriver());
		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32xx_hal_msp_c" + ".ftl");
		String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getSourceCodeDir()
				.concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_hal_msp.c");

		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);


		// The MSP file is produced only when HAL is used by the project.
		if(CodeGenerator.isHALUsed()) {
			CodeInput inputC = new CodeInput(inputs, templateCName, outputHFile, vars);
			result.add(inputC);
		}
		/* Generate temporary system file */
		String tplTempSystemCode = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/system.ftl");
		String outputtempSysFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getTmpFolder()
				.concat("/system.tmp");

		tplTempSystemCode = DbFinder.getFilePathLinkedToMcu(tplTempSystemCode);
		if (new File(tplTempSystemCode).exists()) {
			CodeInput inputSystem = new CodeInput(inputs, tplTempSystemCode, outputtempSysFile, vars);
			result.add(inputSystem);
		}

		String templateAssert = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32_assert_template" + ".ftl");
		String outputAssert = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getHeaderCodeDir()
				.concat("/stm32_assert.h");

		templateCName = DbFinder.getFilePathLinkedToMcu(templateAssert);


		if(CodeGenerator.isLLUsed(context.getName())) {
			CodeInput inputAssert = new CodeInput(inputs, templateAssert, outputAssert, vars);
			result.add(inputAssert);
		}

		// one code input per file referenced by the system configuration models

		if (sysConfigmodels != null && !sysConfigmodels.isEmpty()) {

			// The time-base source is the SYS default 'instance' parameter. RTC uses the RTC
			// interrupt and any other instance its timer update interrupt; the vector name is
			// passed to every SYS file as timeBaseInterrupt.
			String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";

			if (nvic != null) {
				if (tbInstance != null) {
					if(tbInstance.equals("RTC")) {						
						timeBaseInterrupt = nvic.getRTCInterrupt(tbInstance);
					}else {
						timeBaseInterrupt = nvic.getTimerUpdateInterrupt(tbInstance);
					}
					if (timeBaseInterrupt != null) {
						timeBaseInterruptName = timeBaseInterrupt.getName();
					}
				}
			}

			for (ConfigModel config : sysConfigmodels) {
				List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
				for(RefConfigFile configFile : refConfigFiles) {

					String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory()
							.concat("/" + configFile.getTemplate()); 
					String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getSourceCodeDir()
							.concat("/" + configFile.getFileName());
					List<Variable> arguments = new ArrayList<>();
					// Each file gets the common variables followed by its own RefConfigFile
					// arguments.
					arguments.addAll(vars);
					if(configFile.getArguments() != null) {						
						for(Argument arg : configFile.getArguments()) {
							Variable newVar = new Variable(arg.getName(),arg.getValue());
							arguments.add(newVar);
						}
					}
					// A TIM time base also passes the APB1 and APB2 timer clock dividers read from
					// RCC.
					if(tbInstance != null && tbInstance.startsWith("TIM")) {
						String apb1Presc = mcu.getRCCService().getParameterValue("APB1TimCLKDivider", null);
						arguments.add(new Variable("TIMAPB1Presc", apb1Presc));
						String apb2Presc = mcu.getRCCService().getParameterValue("APB2TimCLKDivider", null);
						arguments.add(new Variable("TIMAPB2Presc", apb2Presc));
					}
					arguments.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));

					templateName = DbFinder.getFilePathLinkedToMcu(templateName); 
					CodeInput input = new CodeInput(inputs, templateName, outputFile, arguments);
					input.setType("ConfigInput");
					result.add(input);
				}
			}
		}

		return result;
	}



	
	
	/**
	 * Links IP handlers to NVIC vectors. For each in-use IP that has enabled IRQ-handler vectors
	 * and registered handlers, every enabled vector that generates its handler marks those
	 * handlers as NVIC-using in this context and records a handler name on the vector. The
	 * returned list is NVIC's generated vectors.
	 */
	static List<NvicVector> getNVICConfigModelList(String configType, NVICService nvic, Context context) throws DbException{
		List<NvicVector> nvicVectors = new ArrayList<NvicVector>();
		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<IP> ipsWithNvic = new ArrayList<IP>();
	
		for(IP ip:ips){
			List<String> enabledVectorNameForInstance = nvic.getEnabledIrqHandlerVectorStrings(ip.getInstanceName());
			// Vectors are looked up by instance name first, then by IP name; in the latter case an
			// STM32L5 RTC also takes the TAMP vectors.
			if(enabledVectorNameForInstance==null||enabledVectorNameForInstance.isEmpty()){
				enabledVectorNameForInstance =nvic.getEnabledIrqHandlerVectorStrings(ip.getName());
				if ((ip.getInstanceName().equals("RTC"))&&(MxSystem.getMxMcu().getFamily().equals("STM32L5"))){
					List<String> enabledVectorNameForInstanceforTAMP = nvic.getEnabledIrqHandlerVectorStrings("TAMP");
					if(enabledVectorNameForInstanceforTAMP!=null && !enabledVectorNameForInstanceforTAMP.isEmpty()){
						enabledVectorNameForInstance.addAll(enabledVectorNameForInstanceforTAMP);
					}
				}
			}
			if(!enabledVectorNameForInstance.isEmpty()) {
				ipsWithNvic.add(ip);
				if(CodeGenerator.getIpHandler(ip.getInstanceName())!=null){
					
					List<NvicVector> ipNvicVectors = nvic.getVector(ip.getInstanceName());
					if (ip.getInstanceName().equals("RTC")&&(MxSystem.getMxMcu().getFamily().equals("STM32L5"))){
						List<NvicVector> nvicIRQListforTAMP = nvic.getVector("TAMP");
						if(nvicIRQListforTAMP!=null && !nvicIRQListforTAMP.isEmpty()){
							ipNvicVectors.addAll(nvicIRQListforTAMP);
						}
					
					}
					if(ipNvicVectors!=null){
						for(NvicVector vect:ipNvicVectors){
							if(vect.getEnable()&&vect.isIrqHandlerGenerated()){
								String ipName = ip.getName();
								List<IpHandler> ipHList = CodeGenerator.getIpHandler(ip.getInstanceName());
								
								if(ipHList!=null){
									for(IpHandler ipH:ipHList){
										boolean nvicSupported = false;
										// For FMC and FSMC a handler is linked only when its name
										// ends with a memory listed as having interrupts, compared
										// in lower case; e.g. memory X matches handler hx. Each
										// linked handler overwrites the vector's handle, so the
										// last one wins.
										if ((ipName.equals("FMC")||ipName.equals("FSMC"))){
											// Only handlers of memories that support interrupts use the NVIC
											List<String> memoryList = ip.getListOfMemoriesWithInterrupt();
											for(String mem : memoryList){
												if(ipH.getHandler().matches(".*" +mem.toLowerCase())){
													nvicSupported = true;
													break;													
												}											
											}
											if (nvicSupported){
												ipH.setUseNvic(true);
												ipH.setContextName(context.getName());
												vect.setIpHandle(ipH.getHandler());
											}
										}
										else {
												ipH.setUseNvic(true);
												ipH.setContextName(context.getName());
												vect.setIpHandle(ipH.getHandler());										
										}
									}
								}
							}
						}
					}
				}
			}
		}
		List<NvicVector> nvicVectors1= nvic.getGeneratedVectors();
		
	return nvicVectors1;
	}
	
	
	
	
	static  McuDataModel getMcuConfigModel(String configType,Context context) {
		
		McuDataModel result = new McuDataModel(context);
		
		return result;
		
	}
	
	/**
	 * Resets the instance model list and notUsedPin; ipConfigModelCache is cleared separately by
	 * clearipConfigModelCache.
	 */
	public static void clearData(){
		ipInstancesConfigModelList=null;
		notUsedPin=null;
		
	}
	/**
	 * Loads and caches, by instance name, the HAL-to-LL define mapping of targetIP, which
	 * getClkEnaleFucnt uses to turn HAL clock macros into LL ones. All TIM* IPs share the TIM
	 * file. The file is <config file>_DefMapping.xml in llConfig when the IP has a config file and
	 * that file exists, otherwise <ip>-<family>xx_DefMapping.xml; e.g. TIM16 on STM32F4 gives
	 * TIM-STM32F4xx_DefMapping.xml. Returns null, uncached, when the file is missing.
	 */
	public static HALvsLL getMappingDefines(IP targetIP){
		
		String ipName=targetIP.getName();
		if (CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName())!=null){
			return (HALvsLL) CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName());
		}else{
		if (ipName.startsWith("TIM"))
			ipName="TIM";
		String defaultConfigFile=targetIP.getConfigFile();
		String filePath="";
		if ((defaultConfigFile==null)|| (defaultConfigFile.isEmpty())){
			filePath=(CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/")+ipName+"-"
					+MxSystem.getMxMcu().getFamily()+"xx"+"_DefMapping.xml";
		}else{
			File specificFile = new File(CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/"+defaultConfigFile+"_DefMapping.xml");
			if (specificFile.exists()){
				filePath=(CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/")+defaultConfigFile+"_DefMapping.xml";
			}else{
				filePath=(CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/")+ipName+"-"
						+MxSystem.getMxMcu().getFamily()+"xx"+"_DefMapping.xml";
			}
		}
		
		File file = new File(filePath);
		if (file.exists()){
			HALvsLL result =ApiDbHALvsLL.loadHALvsLL(filePath);
			CodeGenerator.getDefineMappingCache().put(targetIP.getInstanceName(), result);
			return result;
		}
		else
			return null;
		}
		
	}
		
	/**
	 * LL counterpart of initConfig, using CodeGenerator.llConfigCache and the llConfig folder.
	 * dbPath has _Configs replaced by _LLConfigs, e.g. USART_Configs.xml becomes
	 * mcu/config/llConfig/USART_LLConfigs.xml. Returns null when the file is missing, and unlike
	 * initConfig it never uses dbPath as a direct file path.
	 */
	private static ConfigModel initLLConfig(String target,String type,String dbPath) throws DbException{
		ConfigModel configurationDataDB=null;
		configurationDataDB = new ConfigModel(target,type);
		ApiDbIPConfig xml_db = null;
				boolean configIsAvailable=CodeGenerator.llConfigCache.isAvailableConfig(target);
				if (!configIsAvailable ){
					String ip_xmlPath=CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/"+dbPath.replace("_Configs", "_LLConfigs");
				
					xml_db=null;	 
					try{
						ip_xmlPath =DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
						File xmlFile=new File(ip_xmlPath);
						if (!xmlFile.exists()){
							log.warn("WARNING: Missing Config File for "+target+" ip!!");
							return  null;
							}
						xml_db= new  ApiDbIPConfig(target,ip_xmlPath,"LL");
									configurationDataDB.setConfig(xml_db.getConfigList());
									configurationDataDB.setIncludeFiles(xml_db.getIncludeFiles());
									CodeGenerator.llConfigCache.addIpList(target);
									CodeGenerator.llConfigCache.addIpIncludes(target, xml_db.getIncludeFiles());
									CodeGenerator.llConfigCache.addDbConfigList(xml_db);
					} catch (Exception e) {
						e.printStackTrace();
						log.info( "Problem in initConfig. ");
					}
			
				}else{ 
					// A cache hit copies only the config list, as in initConfig.
					xml_db=CodeGenerator.llConfigCache.getDbConfigList(target);
					configurationDataDB.setConfig(xml_db.getConfigList());
				}
		if (xml_db!=null){
					
				
					for(String fileName: xml_db.getHalSources()){
						CodeGenerator.addFileToCompile(fileName,"source");
					}
					for(String fileName: xml_db.getHalHeaders()){
						CodeGenerator.addFileToCompile(fileName,"header");
					}
					List<RefComponent> refComponnents=xml_db.getRefComponentList();
					if (refComponnents!=null)
						CodeGenerator.addRefComponentDB(target,refComponnents);
					CodeGenerator.addFileToCompile(xml_db.getRootFolder(),"RootFolder");
				
					if (xml_db.getRefConfigFileList()!=null){
						for(RefConfigFile fileName: xml_db.getRefConfigFileList()){
							configurationDataDB.addRefConfigFiles(fileName);
						}
					}
					
				}
		
		return configurationDataDB;
	}
	/**
	 * Returns the clock enable macros, one per entry, for an IP instance (type IP) or for a pin's
	 * port (any other type). They are translated to LL names through the RCC define mapping when
	 * the driver is LL. A null or empty driver means the instance's driver, or the GPIO driver for
	 * pins.
	 */
	public static  List<String> getClkEnaleFucnt(String ipName ,String name,String type,String halMode,String driver){
		List<String> results =new  ArrayList<String>();
		String result = "";
		Mcu mcu =  MxSystem.getMxMcu();
		IP rcc= mcu.getIP("RCC");
		GPIOService gpio =mcu.getGpioService();
		HALvsLL mappignDefines = IPConfigManager.getMappingDefines(rcc);
		if(type.equals("IP")){
			
			IP instance=mcu.getIP(name);
			String instanceName =name;
			if(instance!=null){
				// instanceName comes from the Instance parameter, with $Index and anything after
				// it replaced by the instance number, e.g. USART$Index with number 3 gives USART3;
				// with number 0 that part is dropped.
				String instIndex =Integer.valueOf(instance.getInstanceNumber()).toString();
				RefParameter paramInstance = instance.getRefParameter("Instance"); 
				if (paramInstance!=null){	
				instanceName=instance.getParameterValue(paramInstance,null);
				if (!instIndex.equals("0")){
					instanceName=instanceName.replaceAll("\\$Index.*", instIndex).replace("$Index",instIndex);
				}else{
					instanceName=instanceName.replaceAll("\\$Index.*", "");
					}
				}
			}
			// Now compute the right function to call.
			if((((name.startsWith("DMA")||name.startsWith("BDMA"))||name.startsWith("MDMA"))&& !name.startsWith("DMA2D"))||instance==null){
				
				// Names starting with DMA, BDMA or MDMA (but not DMA2D), and names that are not
				// IPs, take the controller clock from the DMA service of ipName.
				instance= mcu.getIP(ipName);
				result=mcu.getDmaService(ipName).getDMAControllerClockEnableMode(name);

			} else {
				if (instance!=null)
				result=instance.getClockEnableMode(); 
			}
			if (result != null){
				// An empty clock text, except for SYS* and VREFBUF, is replaced by a default built
				// from instanceName: __HAL_RCC_<name>_CLK_ENABLE, or __<name>_CLK_ENABLE before
				// DB.4.0.140; e.g. __HAL_RCC_USART3_CLK_ENABLE.
				if (result.isEmpty()&&(!(name.startsWith("SYS")||name.startsWith("VREFBUF")))){
					if (CodeGenerator.isDBversionOlderThan("DB.4.0.140")){
						result="__"+instanceName+"_CLK_ENABLE";
					}else{
						result="__HAL_RCC_"+instanceName+"_CLK_ENABLE";
					}
				}
				// The text is split on ';' and each macro trimmed; an empty text yields one empty
				// entry.
				String[] clockMacro = result .split(";");
				if (driver==null||driver.isEmpty())
					driver=CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
				for(int k=0; k<clockMacro.length;k++){
					String macro = clockMacro[k].trim();
					
					if (driver.equals("LL")){
						if (mappignDefines!=null){
						
							// A mapping miss keeps the HAL macro unchanged.
							HALvsLLItem item = mappignDefines.getLLDefine(name, name, macro, rcc, null);
							if (item!=null){
								macro=item.getNewValue();
							}
						}
					}

					results.add(macro);
				}
			}
		}else{
			Pin pin = MxSystem.getMxMcu().getPin(name);
			// Pins take their port's clock enable text; these macros are not trimmed.
			result =gpio.getPortClockEnableMode(pin.getPortName(),pin,null);
			
			if (result != null){
				String[] clockMacro = result .split(";");
				if (driver==null||driver.isEmpty())
					driver=CodeGenerator.getDriverToBeUsed("GPIO");
				for(int k=0; k<clockMacro.length;k++){
					String macro = clockMacro[k];
					if (driver.equals("LL")){
						if (mappignDefines!= null){
							HALvsLLItem item = mappignDefines.getLLDefine(pin.getPortName(), pin.getPortName(), macro, rcc, null);
							if (item!=null){
								macro=item.getNewValue();
							}
						}
					}
					
					results.add(macro);
				}
			}
		}
		return results;
	}
	
	
	/**
	 * Builds one ConfigInput per RefConfigFile of the given models, all sharing the inputs map,
	 * with the file's own arguments as variables.
	 */
	private static List getRefConfigFileInputs(List<ConfigModel> configModels, Map<String, List> inputs,Context context) {
		List<CodeInput> result = new ArrayList<CodeInput>();
		for(ConfigModel config: configModels){
			List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
			
			for(RefConfigFile configFile: refConfigFiles){
			
				String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + configFile.getTemplate());
				String specificPath = "";
				// The output folder is the file's destination folder, prefixed by ../ when the
				// context has a core name. Without a destination folder it is the source folder
				// for source files, the temporary folder for temporary files and the header folder
				// otherwise, all under the core's workspace.
				if(!configFile.getDestinationFolder().isEmpty()) {
					specificPath = (context.getCoreName().isEmpty()? "" : "../") + configFile.getDestinationFolder();
				}
				else if(configFile.getFileCategory().equalsIgnoreCase("source")){
					specificPath = CodeGenerator.getProjectSettings().getSourceCodeDir();
				}
				else if (configFile.getFileCategory().equalsIgnoreCase("temporary")) {
					specificPath = CodeGenerator.getProjectSettings().getTmpFolder();
				}
				else{
					specificPath = CodeGenerator.getProjectSettings().getHeaderCodeDir();
				}
				String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + specificPath + "/" + configFile.getFileName();
				List<Variable> arguments = new ArrayList<Variable>();
				if(configFile.getArguments() != null){
					for (Argument arg: configFile.getArguments()){
						Variable newVar = new Variable(arg.getName(), arg.getValue());
						arguments.add(newVar);
					}
				}
				templateName=DbFinder.getFilePathLinkedToMcu(templateName);
				CodeInput input = new CodeInput(inputs, templateName, outputFile, arguments);
				input.setType("ConfigInput");
				input.setDestinationFolder(configFile.getDestinationFolder());
				result.add(input);
			}
		}
		return result;
	}

	/**
	 * Empties the per-IP model cache of getIPConfigModelsList; the shared instance list is reset
	 * by clearData.
	 */
	public static void clearipConfigModelCache(){
		ipConfigModelCache.clear();
	}
	
	

	
	public static List<String> getVariables_Name() {
		return variables_Name;
	}

	public static void setVariables_Name(List<String> _variables_Name) {
		variables_Name = _variables_Name;
	}
	public static void addVariables_Name(String _variables_Name) {
		variables_Name.add(_variables_Name);
	}

	/**
	 * Flattens the IO pin lists of all BSP functions of the context into one list, in map order.
	 * Duplicates are kept, and a null or empty map gives an empty list.
	 */
	public static List<String> getListofIOusedbyioBusFunction(Context context) {
		Map<String, List<String>> ioBusFunction = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context);
		List<String> result = new ArrayList<String>();
		if (ioBusFunction!=null && !ioBusFunction.isEmpty())
		for (String key : ioBusFunction.keySet()){
			result.addAll(ioBusFunction.get(key));
		}
		return result;
	}
}
