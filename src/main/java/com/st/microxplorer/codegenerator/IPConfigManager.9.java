package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IPConfigManager {

	static final Logger log = Logger.getLogger(IPConfigManager.class.getName());
	private static List<ConfigModel> ipInstancesConfigModelList = null;
	private static List<Pin> notUsedPin = null;
	public static Map<String, List<ConfigModel>> ipConfigModelCache= new HashMap<String, List<ConfigModel>>();
	
	private static List<String> variables_Name = new ArrayList<String>();
	
	
	/**
	 * For each IP in use, links its enabled NVIC vectors to its registered IP handlers and tags
	 * those handlers with this context's name. The returned list comes from
	 * nvic.getGeneratedVectors(), not from anything built in this loop.
	 */
	static List<NvicVector> getNVICConfigModelList(String configType, NVICService nvic, Context context) throws DbException{
		List<NvicVector> nvicVectors = new ArrayList<NvicVector>();
		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<IP> ipsWithNvic = new ArrayList<IP>();
	
		for(IP ip:ips){
			List<String> enabledVectorNameForInstance = nvic.getEnabledIrqHandlerVectorStrings(ip.getInstanceName());
			// If the instance name has no enabled vectors, the generic IP name is tried next.
			if(enabledVectorNameForInstance==null||enabledVectorNameForInstance.isEmpty()){
				enabledVectorNameForInstance =nvic.getEnabledIrqHandlerVectorStrings(ip.getName());
				// On STM32L5 the RTC also takes the enabled TAMP vectors, so RTC counts as having
				// NVIC even when only TAMP interrupts are enabled.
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
							// A handle is set only on vectors that are enabled and whose IRQ
							// handler is generated.
							if(vect.getEnable()&&vect.isIrqHandlerGenerated()){
								String ipName = ip.getName();
								List<IpHandler> ipHList = CodeGenerator.getIpHandler(ip.getInstanceName());
								
								if(ipHList!=null){
									for(IpHandler ipH:ipHList){
										boolean nvicSupported = false;
										if ((ipName.equals("FMC")||ipName.equals("FSMC"))){
											// Only handlers of memories that support interrupts use the NVIC
											List<String> memoryList = ip.getListOfMemoriesWithInterrupt();
											for(String mem : memoryList){
												// Memory names are lowercased and used as a regex
												// that must match the whole handler. For example,
												// "SRAM" gives ".*sram", which matches "hsram" but
												// not "hsram1".
												if(ipH.getHandler().matches(".*" +mem.toLowerCase())){
													nvicSupported = true;
													break;													
												}											
											}
											if (nvicSupported){
												ipH.setUseNvic(true);
												ipH.setContextName(context.getName());
												// Each matching handler overwrites the vector's
												// handle, so the last one in the list wins.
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
	 * Only these two lists are reset. ipConfigModelCache and variables_Name are kept.
	 */
	public static void clearData(){
		ipInstancesConfigModelList=null;
		notUsedPin=null;
		
	}
	/**
	 * Results are cached per instance name. A missing file returns null and is not cached, so the
	 * lookup is repeated on every call.
	 */
	public static HALvsLL getMappingDefines(IP targetIP){
		
		String ipName=targetIP.getName();
		if (CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName())!=null){
			return (HALvsLL) CodeGenerator.getDefineMappingCache().get(targetIP.getInstanceName());
		}else{
		// All TIM instances share one mapping file. For example, TIM3 on family STM32F4 reads
		// "TIM-STM32F4xx_DefMapping.xml".
		if (ipName.startsWith("TIM"))
			ipName="TIM";
		String defaultConfigFile=targetIP.getConfigFile();
		String filePath="";
		if ((defaultConfigFile==null)|| (defaultConfigFile.isEmpty())){
			filePath=(CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/")+ipName+"-"
					+MxSystem.getMxMcu().getFamily()+"xx"+"_DefMapping.xml";
		}else{
			File specificFile = new File(CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/"+defaultConfigFile+"_DefMapping.xml");
			// The IP's own config file is used only if it exists. Otherwise the family default is
			// used.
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
		
	private static ConfigModel initLLConfig(String target,String type,String dbPath) throws DbException{
		ConfigModel configurationDataDB=null;
		configurationDataDB = new ConfigModel(target,type);
		ApiDbIPConfig xml_db = null;
				boolean configIsAvailable=CodeGenerator.llConfigCache.isAvailableConfig(target);
				if (!configIsAvailable ){
					// For example, "ADC_Configs.xml" is looked up as "ADC_LLConfigs.xml".
					String ip_xmlPath=CodeGenerator.getCodeGendbPath()+"mcu/config/llConfig/"+dbPath.replace("_Configs", "_LLConfigs");
				
					xml_db=null;	 
					try{
						ip_xmlPath =DbFinder.getFilePathLinkedToMcu(ip_xmlPath);
						File xmlFile=new File(ip_xmlPath);
						if (!xmlFile.exists()){
							log.warn("WARNING: Missing Config File for "+target+" ip!!");
							// A missing file yields null. Any other failure returns a model with
							// no config and registers nothing.
							return  null;
							}
						xml_db= new  ApiDbIPConfig(target,ip_xmlPath,"LL");
									configurationDataDB.setConfig(xml_db.getConfigList());
									configurationDataDB.setIncludeFiles(xml_db.getIncludeFiles());
									// Marking the target as available makes later calls take the
									// cache branch, which sets the config list only.
									CodeGenerator.llConfigCache.addIpList(target);
									CodeGenerator.llConfigCache.addIpIncludes(target, xml_db.getIncludeFiles());
									CodeGenerator.llConfigCache.addDbConfigList(xml_db);
					} catch (Exception e) {
						e.printStackTrace();
						log.info( "Problem in initConfig. ");
					}
			
				}else{ 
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
	 * Returns the clock-enable macros for an IP (type "IP") or for the port of a pin (any other
	 * type), in LL form when the LL driver is used.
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
				String instIndex =Integer.valueOf(instance.getInstanceNumber()).toString();
				RefParameter paramInstance = instance.getRefParameter("Instance"); 
				if (paramInstance!=null){	
				instanceName=instance.getParameterValue(paramInstance,null);
				if (!instIndex.equals("0")){
					// The "Instance" parameter gets its index filled in. For example,
					// "USART$Index" with instance number 2 becomes "USART2", and with 0 it becomes
					// "USART".
					instanceName=instanceName.replaceAll("\\$Index.*", instIndex).replace("$Index",instIndex);
				}else{
					instanceName=instanceName.replaceAll("\\$Index.*", "");
					}
				}
			}
			// Now compute the right function to call.
			if((((name.startsWith("DMA")||name.startsWith("BDMA"))||name.startsWith("MDMA"))&& !name.startsWith("DMA2D"))||instance==null){
				
				instance= mcu.getIP(ipName);
				result=mcu.getDmaService(ipName).getDMAControllerClockEnableMode(name);

			} else {
				if (instance!=null)
				result=instance.getClockEnableMode(); 
			}
			if (result != null){
				// An empty mode falls back to a default macro, except for SYS and VREFBUF. For
				// example, USART2 gives "__HAL_RCC_USART2_CLK_ENABLE", or "__USART2_CLK_ENABLE" on
				// databases older than DB.4.0.140.
				if (result.isEmpty()&&(!(name.startsWith("SYS")||name.startsWith("VREFBUF")))){
					if (CodeGenerator.isDBversionOlderThan("DB.4.0.140")){
						result="__"+instanceName+"_CLK_ENABLE";
					}else{
						result="__HAL_RCC_"+instanceName+"_CLK_ENABLE";
					}
				}
				// One mode may hold several ';'-separated macros. Each is trimmed and mapped on
				// its own.
				String[] clockMacro = result .split(";");
				if (driver==null||driver.isEmpty())
					driver=CodeGenerator.getDriverToBeUsed(instance.getInstanceName());
				for(int k=0; k<clockMacro.length;k++){
					String macro = clockMacro[k].trim();
					
					// Under LL, a macro is replaced through the RCC mapping. A macro with no
					// mapping is kept as it is.
					if (driver.equals("LL")){
						if (mappignDefines!=null){
						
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
			result =gpio.getPortClockEnableMode(pin.getPortName(),pin,null);
			
			if (result != null){
				String[] clockMacro = result .split(";");
				if (driver==null||driver.isEmpty())
					driver=CodeGenerator.getDriverToBeUsed("GPIO");
				for(int k=0; k<clockMacro.length;k++){
					// Unlike the IP branch, these macros are not trimmed.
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
	 * Builds one template input per reference config file. The output goes to
	 * workspace/folder/fileName.
	 */
	private static List getRefConfigFileInputs(List<ConfigModel> configModels, Map<String, List> inputs,Context context) {
		List<CodeInput> result = new ArrayList<CodeInput>();
		for(ConfigModel config: configModels){
			List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
			
			for(RefConfigFile configFile: refConfigFiles){
			
				String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + configFile.getTemplate());
				String specificPath = "";
				if(!configFile.getDestinationFolder().isEmpty()) {
					// An explicit destination folder wins over the category folder. When a core
					// name is set, the folder is taken one level up.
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

	public static void clearipConfigModelCache(){
		ipConfigModelCache.clear();
	}
	
	

	
	public static List<String> getVariables_Name() {
		return variables_Name;
	}

	/**
	 * Replaces the shared list itself. Callers holding the old list from the getter keep the old
	 * one.
	 */
	public static void setVariables_Name(List<String> _variables_Name) {
		variables_Name = _variables_Name;
	}
	public static void addVariables_Name(String _variables_Name) {
		variables_Name.add(_variables_Name);
	}

	/**
	 * Merges the IP lists of all IO bus functions. Duplicates are kept.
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
