package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import convertor.Convertor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import stm32Families.Families;

public class CodeGenerator {

	static final Logger log = Logger.getLogger(CodeGenerator.class.getName());	
	private static Map<String, Object> configs = new HashMap<String, Object>();
	private static List<String> pppUsedModules = new ArrayList<String>();
	//List of external files for e generated extra-code
	private static Map<String, Map<String, List<String>>> listOfExternalGeneratedFiles = new HashMap<String, Map<String, List<String>>>();;

	//whether extra files are generated from the external templates
	static private boolean generateExtraFile = true;
	//activate the approach of templateArgurments.xml description
	public static boolean isUsingTemplateArguments = false;
	//external path of templates provided by the user
	public static String sExternalTemplateFolder = null;
	//default path of extra templates
	public static String sExternalDefaultTemplateFolder = null;
	//destination code folder where to generate exteranl templates
	public static String sExternalDestinationFolder = null;
	//default destination folder of extra templates
	public static String sExternalDefaultDestinationFolder = null;
	//external list of customer templates
	private static List<String> customerTemplatesList = new ArrayList<String>();
	
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<String>();
	
	private static Map<String, List<String>> UsedIpInstancePerCubeContext =  new HashMap<String, List<String>>();
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();

	/*
	 * Cache to save value of define for each value (LL, HAL...)
	 */
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
	
	/*
	 * Save a copy of mcu config in order to be availabale for spread method
	 */
	private static McuDataModel mcuConfig= null;
	private static String mcuDevice = null;
	
	/**
	 * Every TIM instance shares the "TIM" config file. getIPInstances must return at least one
	 * instance, since get(0) is read.
	 */
	public static boolean isIPHALSupported(String _ipName) {
		String ipName=_ipName;
		if (_ipName.startsWith("TIM"))
			ipName = "TIM";
		
		String halConfigFile = MxSystem.getDataBasePath().concat("mcu/config/"+ ipName +"-"+ MxSystem.getMxMcu().getFamily() +"xx_Configs.xml");
		File configFile = new File(halConfigFile);
		List<IP> ipInstances = getIPInstances(ipName);
		String dbConfigFile = ipInstances.get(0).getConfigFile();
		if ((dbConfigFile != null && !dbConfigFile.isEmpty()) || configFile.exists())
			return true;
		return false;
	}
	
	
	/*
	 * 
	 * Return true if the MCU support LL driver
	 */
	public static boolean isMCULLSupported() {
		List<IP> ipList = MxSystem.getMxMcu().listOfIP;
		for (IP ip : ipList) {
			String name = ip.getName();
			if (name.startsWith("TIM"))
				name = "TIM";
			if (CodeGenerator.isIPLLSupported(name))
				return true;
		}
		
		return false;
	}
	

	public static Map<String, HALvsLL> getDefineMappingCache() {
		return defineMappingCache;
	}


	public static void setDefineMappingCache(Map<String, HALvsLL> _defineMappingCache) {
		CodeGenerator.defineMappingCache = _defineMappingCache;
	}

	private static List<String> externalEnabledModule = new ArrayList<String>();
	
	private static Map<String, List<String>> externalEnabledModulePerContext = new HashMap<String, List<String>>();
	
	public static List<String> getExternalEnabledModule() {
		return externalEnabledModule;
	}

	public static void setExternalEnabledModule(List<String> _externalEnabledModule) {
		externalEnabledModule = _externalEnabledModule;
	}

	/**
	 * Appends each ";"-separated module with no duplicate check, and also records them in
	 * pppUsedModules.
	 */
	public static void setExternalEnabledModule(String _externalEnabledModule) {
		if (_externalEnabledModule != null && !_externalEnabledModule.isEmpty()) {
			String modules[] = _externalEnabledModule.split(";");
			for (int i = 0; i < modules.length; i++) {
				externalEnabledModule.add(modules[i]);
			}
			pppUsedModules.addAll(externalEnabledModule);
		}
	}
	
	public static Map<String, List<String>> getExternalEnabledModulePerContext() {
		return externalEnabledModulePerContext;
	}


	public static void setExternalEnabledModulePerContext(Map<String, List<String>> _externalEnabledModule) {
		externalEnabledModulePerContext = _externalEnabledModule;
	}
	
	/**
	 * Replaces any earlier list for this context instead of appending to it.
	 */
	public static void setExternalEnabledModulePerContext(String _externalEnabledModule, String context) {
		if (_externalEnabledModule != null && !_externalEnabledModule.isEmpty()) {
			String modules[] = _externalEnabledModule.split(";");
			externalEnabledModulePerContext.put(context, new ArrayList<String>());
			for (int i = 0; i < modules.length; i++) {
				externalEnabledModulePerContext.get(context).add(modules[i]);
			}
			pppUsedModules.addAll(externalEnabledModulePerContext.get(context));
		}
	}

	/* 
	 * This method allow to add ref component for external enabled module
	 */
	public static void addExternalEnabledModule(String _externalEnabledModule) {
		externalEnabledModule.add(_externalEnabledModule);			
		String configFileName = "mcu/config/" + _externalEnabledModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
		//add ref component for defauft mcu core
		IPConfigManager.getRefComponent(_externalEnabledModule, "IP", configFileName);
	}
	
	/**
	 * Appends to the list of the context, creating it on first use. Blank names are ignored.
	 */
	public static void addExternalEnabledModulePerContext(String _externalEnabledModule, String context) {
		if (_externalEnabledModule != null && !_externalEnabledModule.isEmpty()) {
			if (externalEnabledModulePerContext.get(context) == null)
				externalEnabledModulePerContext.put(context, new ArrayList<String>());
			externalEnabledModulePerContext.get(context).add(_externalEnabledModule);			
			String configFileName = "mcu/config/" + _externalEnabledModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
			//add ref component for defauft mcu core
			IPConfigManager.getRefComponent(_externalEnabledModule, "IP", configFileName);
		}
	}
	
	private static void addRefComponentForExternalEnabledModule() {
		if (externalEnabledModule != null && !externalEnabledModule.isEmpty()) {
			for (String externalModule : externalEnabledModule) {
				String configFileName = "mcu/config/" + externalModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
				//add ref component for defauft mcu core
				IPConfigManager.getRefComponent(externalModule, "IP", configFileName);
			}
		}
	}
	
	private static void addRefComponentForExternalEnabledModule(String context) {
		if (externalEnabledModulePerContext != null && externalEnabledModulePerContext.get(context) != null  && !externalEnabledModulePerContext.get(context).isEmpty()) {
			for (String externalModule : externalEnabledModulePerContext.get(context)) {
				String configFileName = "mcu/config/" + externalModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
				//add ref component for defauft mcu core
				IPConfigManager.getRefComponent(externalModule, "IP", configFileName);
			}
		}
	}
	
	public static void clearExternalEnabledModule() {
		if (externalEnabledModule != null)
			externalEnabledModule.clear();
		if (externalEnabledModulePerContext != null)
			externalEnabledModulePerContext.clear();
	}
	
	/*
	 * Sets the device define of the current MCU (the first default define starting with STM32)
	 */
	public static String setMcuDevice() {
		mcuDevice = null;
		String mcuName =  MxSystem.getMxMcu().getName();
		try {
			Vector<String> defaultMcuDefines = Families.getDefaultDefines(mcuName, new Convertor().getDeviceDataBase());
			boolean exist = false;
			for (int i = 0; i < defaultMcuDefines.size() && !exist ; i++) {
				if (defaultMcuDefines.get(i).startsWith("STM32")) {
					mcuDevice = defaultMcuDefines.get(i);
					exist = true;
				}
			}
		} catch(Exception ex) {
			// STM32MP devices fail here without a warning.
			if(!MxSystem.getMxMcu().getName().startsWith("STM32MP"))
				log.warn("The "+mcuName+" device is not yet supported");			
		}
		return null;
	}
	
	
	public static String getMcuDevice() {
		return mcuDevice;
	}


	/*
	 * This method allow to calculate list of used clock enable define for IP (ip) and/or gpio (port)
	 */
	public static List<String> getHALClkEnaleFucnt(String name, String type, String halMode) {
		List<String> results = new ArrayList<String>();
		String result = "";
		IP instance = null;
		Mcu mcu = MxSystem.getMxMcu();
		IP rcc = mcu.getIP("RCC");
		GPIOService gpio =  mcu.getGpioService();
		
		HALvsLL mappignDefines = IPConfigManager.getMappingDefines(rcc);
	
		if (type.equals("IP")) {
			String instanceName = name;
			instance = mcu.getIP(name);
				
			if (instance != null) {
				String instIndex =  ((Integer)instance.getInstanceNumber()).toString();
				RefParameter paramInstance = instance.getRefParameter("Instance");
				if (paramInstance != null) {
						instanceName = instance.getParameterValue(paramInstance, null);
						if (!instIndex.equals("0"))
							//instance name = TIM$Index(3)
							instanceName = instanceName.replaceAll("\\$Index.*", instIndex).replace("$Index", instIndex);
						else
							instanceName = instanceName.replaceAll("\\$Index.*", "");
				} 
					
				
			}
			
			if (instance != null && !(instance instanceof DMAService)) {
				result = instance.getClockEnableMode();
			}
			else {
				instance  = mcu.getIP("DMA");
				result =  mcu.getDmaService().getDMAControllerClockEnableMode(name);
			}
			
			if (result != null) {

				// An empty clock-enable mode means no explicit macro, so one is built from the
				// instance name, e.g. "__HAL_RCC_USART1_CLK_ENABLE". SYS never gets one.
				if (result.isEmpty() && !name.equals("SYS") ) {
					if(isDBversionOlderThan("DB.4.0.140"))
						result = "__"+instanceName + "_CLK_ENABLE";
					else
						result = "__HAL_RCC_"+instanceName + "_CLK_ENABLE";
				}				
				// One IP or port can need several clock macros, joined by ";".
				String[] clockMacro = result.split(";");
				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k];
					results.add(macro);
				}
			}
		} else {
			Pin pin = MxSystem.getMxMcu().getPin(name);
			result = gpio.getPortClockEnableMode(pin.getPortName(), pin, null);
			if (result != null) {
				String[] clockMacro = result.split(";");
				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k];
					// With the LL driver on GPIO, each HAL macro is swapped for its LL equivalent
					// when the RCC mapping has one; otherwise the HAL name is kept.
					if (getDriverToBeUsed("GPIO").equals("LL") && mappignDefines != null) {
						HALvsLLItem item = mappignDefines.getLLDefine(pin.getPortName(),pin.getPortName(), macro, rcc, null);
						if (item !=null)
							macro = item.getNewValue();
					}
					results.add(macro);
				}
			}
		}
		
		return results;
	}

	
	
	/*
	 * This method is to check if metaCondition is resolved or not
	 */
	public static boolean conditionIsResolved (String condition, String core) {
		
		boolean b=true;
		String[] conditions = condition.split(";");
		
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		// Only the parts after the first ";" are checked, all of which must hold: "X;A;B"
		// evaluates A and B and stops at the first false one.
		if (conditions.length >= 2) {
			for(int i=1;i<conditions.length;i++) {
				String value = conditions[i];
				if (parser != null) {
					//replace $context by the core name without ARM of the context if the MCU is dual core for ex _M7
					if((isMCUDualCore() && !core.isEmpty()) || mcu.getFamily().equals("STM32MP1") ){
						value = value.replace("$context", core.replace("ARM Cortex-", "_"));
					}
					else {
						value = value.replace("$context", "");
					}
					b = parser.checkCondition(value);
					if (b == false) {
						return b;
					}
				}
			}
		} else {
			//replace $context by the core name without ARM of the context if the MCU is dual core for ex _M7
			if((isMCUDualCore() && !core.isEmpty()) || mcu.getFamily().equals("STM32MP1") ) {
				condition = condition.replace("$context", core.replace("ARM Cortex-", "_"));
			}
			else {
				condition = condition.replace("$context", "");
			}
			b = parser.checkCondition(condition);
		}
		return b;
	}
	
	
	/*
	 * this method is to get list of IPs that can be used when using specif module of BSP
	 * ex. if we use FATFS the Middlewareused Peripheral will be SDCard 
	 */
	private static List<String> getListOfIPUsedWithBsp(Context context) {
		//peripheral to return
		List<String> result = new ArrayList<String>();
		//get list of used middleware
		List<Middleware> mwList = new ArrayList<Middleware>();
		
		List<String> usedIP = CodeGenerator.getListOfUsedIPName(context);
		for(String ipname : usedIP) {
			IP ip=MxSystem.getMxMcu().getIP(ipname);
			if(ip!=null && (ip instanceof Middleware)){
				mwList.add((Middleware)ip);
			}
		}
		
		//iterate on middleware to get used BSP by middlware
		for (Middleware mw: mwList){
			Map<String, BspDependency> bspSolution = mw.getBspConfig();
			if (bspSolution != null && !bspSolution.isEmpty()) {
				for (String bsp: bspSolution.keySet() ){
					BspDependency solution = bspSolution.get(bsp);
					String solIpNamme = solution.getSolution();
					IP solIP = MxSystem.getMxMcu().getIP(solIpNamme);
					if (solIP != null  && solIP instanceof Peripheral) {
						result.add(solIpNamme);
					}
				}
			}	
		}
		return result;
	}
	

	/*
	 * Ths method return the list of external generated files per IP, grouped by category
	 */

	public static Map<String, Map<String, List<String>>> getListOfExternalGeneratedFiles() {
		return listOfExternalGeneratedFiles;
	}

	public static void setListOfExternalGeneratedFiles(Map<String, Map < String, List<String> > > listOfExternalGeneratedFiles) {
		CodeGenerator.listOfExternalGeneratedFiles = listOfExternalGeneratedFiles;
	}
	/**
	 * Empties the category map of the IP but keeps the IP key.
	 */
	public static void clearListOfExternalGeneratedFiles(String ipName) {
		for (String key : listOfExternalGeneratedFiles.keySet()) {
			if (key.equals(ipName)) 
				listOfExternalGeneratedFiles.get(key).clear();
		}
	}
	public static void addOfExternalGeneratedFiles(String ipName, String fileName, String category) {
		Map<String, List<String>> generatedMap = listOfExternalGeneratedFiles.get(ipName);
		if (generatedMap != null) {
			// A file already listed under the category is not added again. A category not yet
			// present starts with this file.
			if (generatedMap.get(category) != null && !generatedMap.get(category).contains(fileName) )
				generatedMap.get(category).add(fileName);
			else {
				List<String> files = new ArrayList<String>();			
				files.add(fileName);
				if (generatedMap.get(category) == null)
					generatedMap.put(category, files);
				}
		}else {
			generatedMap = new HashMap<String, List<String>>();
			List<String> files = new ArrayList<String>();
			files.add(fileName);
			generatedMap.put(category, files);
			listOfExternalGeneratedFiles.put(ipName, generatedMap);								
		}
		
	}
	
	/*
	 * 	Method for external database extra-files generation
	 */
	private static void generateExternalExtraFiles(String workSpace, String _dbPath) throws Exception {
		// With template arguments, every .ftl under the default folder, or the database folder, is
		// rendered with the MCU data model; otherwise only the customer template list is used.
		if (isUsingTemplateArguments) {
			// DEFAULT SYSTEM PART
			String extra_templatePath = sExternalDefaultTemplateFolder;
			if (extra_templatePath == null)
				extra_templatePath = _dbPath + "extra_templates"; // Database path

			File folder = new File(extra_templatePath);

			if (generateExtraFile && (folder.exists())) {
				String[] extensions = new String[] { "ftl" };
				boolean recursive = true;
				MxSystem.getMxMcu().getAllThirdPartyIp();
				Collection files = FileUtils.listFiles(folder, extensions, recursive);
				if(files != null && files.size() > 0) {
					List<CodeInput> extraCodesInputs = new ArrayList<CodeInput>();
					for (Iterator iterator = files.iterator(); iterator.hasNext();) {
						//Variable declaration
						String tplFile = ((File) iterator.next()).toString();
						if (new File(tplFile).isFile()) {
							// tpl keeps its leading separator once the folder prefix is removed,
							// so it can be appended directly to the folder and destination paths.
							String tpl = tplFile.replace(folder.toString(), "");
							if (tpl.endsWith(".ftl")) {
								Map<String, List> data = new HashMap<String, List>();
								List datalist = new ArrayList<>();
								List<Variable> vars = new ArrayList<Variable>();
								final McuDataModel mcuConfig = CodeGenerator.getMcuConfig();

								datalist.add(mcuConfig);
								data.put("configs", datalist);
								// The last "_" in the template name marks the extension:
								// "/main_c.ftl" is written as "/main.c". Templates without "_"
								// after the first character are skipped.
								int ind = tpl.lastIndexOf("_");
								String outName = tpl;
								if (ind > 0) {
									outName = new StringBuilder(outName).replace(ind, ind + 1, ".").toString()
											.replace(".ftl", "");
									String extra_destPath = sExternalDefaultDestinationFolder;
									if (extra_destPath == null)
										extra_destPath = workSpace;
									String dir = extra_destPath;
									// mkdir creates one level only, so the parent of the
									// destination must already exist.
									if (!(new File(dir).isDirectory())) {
										new File(dir).mkdir();
									}
									String output = extra_destPath + outName;

									String template = folder + "/" + tpl;

									CodeInput inputData = new CodeInput(data, template, output, vars);
									extraCodesInputs.add(inputData);
									log.info(tpl);
								}
							}
						}
					}
					generateOutputCode(extraCodesInputs);
				}
			}
			
		}
		else {
		
			//Get the external paths
			String extra_templatePath = sExternalTemplateFolder;
			String extra_destPath = sExternalDestinationFolder;
			//Generate extra-files for external database	
			if (generateExtraFile && customerTemplatesList != null && customerTemplatesList.size() > 0) {
				if (extra_templatePath != null && extra_destPath != null) {
					List<CodeInput> extraCodesInputs = new ArrayList<>();
					for (String fileName : customerTemplatesList) {
						String destinationPath = "";
						// Template names use "\" for subfolders; the part before the last one is
						// appended to the destination folder.
						int lastIndex = fileName.lastIndexOf("\\");
						if (lastIndex > 0)
							destinationPath = extra_destPath + fileName.substring(0, lastIndex);
						else
							destinationPath = extra_destPath;
						File f = new File(extra_templatePath+fileName);
						CodeInput inputData = customCodeGeneration(destinationPath, null, f, mcuConfig);
						if (inputData != null)
							extraCodesInputs.add(inputData);
					}
					generateOutputCode(extraCodesInputs);
				}
			}	
		}


	}
	
	/**
	 * Matches by instance name and returns the first context that lists it, or null.
	 */
	public static Context getIPUSedContext(IP _ip) {
		Mcu mcu = MxSystem.getMxMcu();		
		mcu.getCores();
		List<Context> contexts = mcu.getContexts();
		for (Context context : contexts) {
			List<IP> ips = context.getIPs(true);
			for (IP ip : ips) {
				if (context.getIPs(true).contains(ip)) {
					if (ip.getInstanceName().equals(_ip.getInstanceName())) {
						return context;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * CUBE contexts that initialize the IP come first, then the first core that uses it. Returns
	 * an empty string if there is none, including for a null IP.
	 */
	public static String getIPCoreInitializer(IP _ip) {
		String result = "";
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip != null) {
			List<Context> contexts = mcu.getContexts();			
			for (Context context : contexts) {
				if (context.getGenType().equals("CUBE")) {
					context.getIPs(true);
					if(context.isInitializerContext(_ip)) {
						return context.getName();
					}
				}
			}
			
			List<String> cores = mcu.getCores();
			for (String core : cores) {
				List<IP> ips = mcu.getUsedCoreIps(core);
				if (ips.contains(_ip)) {
					return core;
				}
			}
		}	
		return result;
	}
	
	
	/**
	 * Replaces the whole map, so contexts that are not CUBE have no entry.
	 */
	public static void setUsedIpInstancePerCubeContext() {
		Map<String, List<String>> result =  new HashMap<String, List<String>>();
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = mcu.getContexts();
		for (Context context : contexts) {
			if (context.getGenType().equals("CUBE")) {
				List<String> ips = context.getIPsInstances(true);
				result.put(context.getName(), ips);
			}
		}
		UsedIpInstancePerCubeContext = result;
	}
	
	
	
	public static Map<String, List<String>> getUsedIpInstancePerCubeContext() {
		return UsedIpInstancePerCubeContext;
	}


	public static boolean isIpUsed(Context context, String ipInstance) {
		// FreeRTOS and a null context are always treated as used.
		if (ipInstance.equalsIgnoreCase("FreeRTOS"))
			return true;
		
		if (context == null) 
			return true;
		else if ((isMCUDualCore() || isMCUMultiContext() || MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) && context != null && (getUsedIpInstancePerCubeContext().get(context.getName()) == null || !getUsedIpInstancePerCubeContext().get(context.getName()).contains(ipInstance))) {
			return false;
		}
		return true;
	}

	
	/**
	 * Returns every core whose context initializes this DMA, by controller or by service name. If
	 * none does, it returns the first core using the DMA service; it returns an empty list for
	 * non-DMA IPs.
	 */
	public static List<String> getDMACoreInitializers(IP dmaIp) {
		List<String> dmaCores = new ArrayList<String>();
		
		if (!(dmaIp instanceof DMAService))
			return dmaCores;
		
		DMAService dma = (DMAService)dmaIp;
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = mcu.getContexts();
		for (Context context : contexts) {			
			List<IP> ips = context.getIPs(true);
			for (IP ip : ips) {
				try {
					if ((ip instanceof DMAController && ((DMAController)ip).getDmaName().equals(dma.getInstanceName()))|| (ip instanceof DMAService && ip.getInstanceName().equals(dma.getInstanceName()))) {
						if(context.isInitializerContext(ip)) {
							if(!dmaCores.contains(context.getCoreName())) {
								dmaCores.add(context.getCoreName());
							}
						}
					}
				}catch (Exception e) {}
			}
		}
		if (!dmaCores.isEmpty())
			return dmaCores;
		//otherwise fall back to the first core that uses the DMA
		List<String> cores = mcu.getCores();
		for (String core : cores) {
			List<IP> ips = mcu.getUsedCoreIps(core);
			for (IP ip : ips) {
				try {
					if (ip instanceof DMAService && ip.getInstanceName().equals(dma.getInstanceName())) {
						dmaCores.add(core);
						return dmaCores;
					}
				}catch (Exception e) {}
			}
		}
		
		return dmaCores;
		
	}
	
	public static Map<String, Object> getConfigs() {
		return configs;
	}


	public static void setConfigs(Map<String, Object> _configs) {
		CodeGenerator.configs = _configs;
	}

	private static String bootMode = "boot0"; 	//boot mode of the MCU



	public static String getBootMode() {
		return bootMode;
	}


	public static void setBootMode(String bootMode) {
		CodeGenerator.bootMode = bootMode;
	}
	
	public static boolean isMCUDualCore() {
		List<String> cores = MxSystem.getMxMcu().getCores();
		// STM32MP1 is never counted as dual core, even with several cores; its $context handling
		// is done separately.
		if(cores.size() > 1 && !(MxSystem.getMxMcu().getFamily().equals("STM32MP1") ))
			return true;
		else return false;
	}
	
	
	public static boolean isMCUMultiContext() {
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		int cubeContextNbr = 0 ;
		for (Context context :contexts) {
			// Only contexts whose generation type is "cube", in any case, are counted.
			if ( context.getGenType().equalsIgnoreCase("cube") )
				cubeContextNbr++;
		}
		if(cubeContextNbr > 1)
			return true;
		else return false;
	}
	
	
	
	public static List<String> getListOfIpsUsedByBspCommonDriver() {
		return listOfIpsUsedByBspCommonDriver;
	}
	public static void setListOfIpsUsedByBspCommonDriver(List<String> _list) {
		listOfIpsUsedByBspCommonDriver = _list;
	}


	public static List<String> getListOfIpsUsedByBspBusIODriver() {
		return listOfIpsUsedByBspBusIODriver;
	}


	public static void setListOfIpsUsedByBspBusIODriver(List<String> _list) {
		listOfIpsUsedByBspBusIODriver = _list;
	}
	
	//whether the code is generated as a static library
	private static boolean staticLibrary = false;

	public static boolean isStaticLibrary() {
		return staticLibrary ;
	}
	
	public static void setStaticLibrary(boolean _statiLibrary) {
		staticLibrary = _statiLibrary;
	}

	//source language of the generated code, "C" by default
	static private String sourceNature = "C";
	public static String getSourceNature() {
		return sourceNature;
	}

	public static void setSourceNature(String sourceNature) {
		CodeGenerator.sourceNature = sourceNature;
	}  
	
	
}
