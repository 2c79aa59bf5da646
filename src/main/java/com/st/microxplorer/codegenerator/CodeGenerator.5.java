package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * Class to generate all .c/.h files.<br>
 * It generates MX_FunctionName in main.c,then all needed MX_FunctionName in peripherals/middlewares .c/.h files
 */
public class CodeGenerator {
	
	static final Logger log = Logger.getLogger(CodeGenerator.class.getName());
	
	/** Static configuration caches kept between two generations */ 
	public static ConfigCacheType configCache = new ConfigCacheType();
	public static ConfigCacheType llConfigCache = new ConfigCacheType();
	
    private static boolean freePinsAsAnalog = false;
	
	/** Cache of code inputs by IP name. */
	public static Map<String, List<CodeInput>> codeInputCache =  new HashMap<String,List<CodeInput>>();
	
	/** When true, no peripheral instance init function is added to the default function list */
	private static boolean bUseGetHandle = false;
	
    /** Full list of peripheral Function name */
	private static ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();
    
    /**
     * Maps a pack name to the vendors of the selected third parties using it; the size of each
     * list decides how their init names are built.
     */
    private static LinkedHashMap<String, List<String>> packNameByVendor = new LinkedHashMap<String, List<String>>();
    
    /**
     * Maps a third-party instance name to its generated init function name.
     */
    private static LinkedHashMap<String, String> thirdPartiesFunctionList = new LinkedHashMap<String, String>();
    
    /**Is the static InitialisationFunctionList for Pinctrl context already initialize*/
	private static boolean functionListDone = false;
	
	private static int FCT_NAME_MISA_RULES_SIZE_MAX = 100;
	
    /** Boot mode, boot0 by default */
    private static String bootMode = "boot0";

	 /**
    * Construct default peripheral and middleware function call list for main.c<br>
     */
    private static LinkedHashMap<String, LinkedHashMap<String, String>> getDefaultFunctionList(Context context) {
    	
    	// Stays empty when no context is given, and that empty name is then passed to the pin and
    	// IP lookups.
    	String currentContext = ""; 
    	boolean isIpSelectedForThisContext = true;
    	
    	if (context != null) {
            currentContext = context.getName(); 
        	}
    	
    	List<String> ipList = new ArrayList<String>();
    	
    	if (isMCUMultiContext()) {
            ipList = getListOfUsedIP(currentContext);
    	} else {
            ipList = getListOfUsedIP();
    	}
    	
    	LinkedHashMap<String, LinkedHashMap<String, String>> result = new LinkedHashMap<String, LinkedHashMap<String, String>>(); 
    	LinkedHashMap<String, String> peripheralInits = new LinkedHashMap<String, String>();
    	LinkedHashMap<String, String> middlewareInits = new LinkedHashMap<String, String>();
    	LinkedHashMap<String, String> thirdPartyInits = new LinkedHashMap<String, String>();

        Mcu mcu = MxSystem.getMxMcu();
        /* SystemClock_Config() */
        RCCService rcc = mcu.getRCCService();    
        if (rcc != null) {
            // SystemClock_Config is emitted on single-core parts, and on dual-core parts only for
            // the context whose core name ends with "M7" in boot0 mode. On a dual-core part this
            // reads the context, so it must not be null there.
            if (!isMCUDualCore() || (bootMode.equals("boot0") && (context.getCoreName().endsWith("M7")))) {
                // Entries keep insertion order: clock config, GPIO, BDMA, BDMA1, BDMA2, DMA, MDMA,
                // then the instance inits in ipList order.
                peripheralInits.put("RCC","SystemClock_Config");
            }
        }
        
        /* MX_GPIO_Init() */
    	if (!IPConfigManager.getUsedPins(currentContext).isEmpty() || freePinsAsAnalog) {
            peripheralInits.put("GPIO", "MX_GPIO_Init");
        }
        
        /* MX_BDMA_Init() */
        if(ipList.contains("BDMA")) {
            peripheralInits.put("BDMA", "MX_BDMA_Init");
        }
        /* MX_BDMA1_Init() and MX_BDMA2_Init() */
        if(ipList.contains("BDMA1")) {
            peripheralInits.put("BDMA1", "MX_BDMA1_Init");
        }
        if(ipList.contains("BDMA2")) {
            peripheralInits.put("BDMA2", "MX_BDMA2_Init");
        }
        
        /* MX_DMA_Init() */
        if(ipList.contains("DMA")) {
            peripheralInits.put("DMA", "MX_DMA_Init");
        }
        
        /* MX_MDMA_Init() */
        if(ipList.contains("MDMA")) {
            peripheralInits.put("MDMA", "MX_MDMA_Init");
        }

        // The maps are stored before they are filled. Later puts still show in the result, and the
        // key order stays Peripherals, Middlewares, ThirdParties.
        result.put("Peripherals",peripheralInits);
        result.put("Middlewares",middlewareInits);
        result.put("ThirdParties",thirdPartyInits);

        List<String> ipFunctionName = new ArrayList<String>();

        List<IP> usedMiddlewareList = new ArrayList<IP>();
        
        Iterator<String> ipIt = ipList.iterator();
        
        /* Obtain all the dependencies between THIRDPARTIES and their corresponding middleware
		 * build a list for each middleware included contain all the corresponding thirParty using this middleware (i.e fatfs)
		 * */
        while (ipIt.hasNext()) {
            isIpSelectedForThisContext = true;
            String ipName = ipIt.next();
            if (!ipName.equalsIgnoreCase("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&!ipName.equalsIgnoreCase("SYS_S")&& !ipName.equalsIgnoreCase("DMA") && !ipName.startsWith("BDMA")  && !ipName.equalsIgnoreCase("MDMA") && !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")) {
            	IP ip = mcu.getIP(ipName);
                if (ip instanceof ThirdPartySw) {
                    List<String> vendorList = new ArrayList<String>();
                    ThirdPartySw thirdParty = (ThirdPartySw)ip;
                    if(context != null) {
                    	if(!context.isIPSelected(thirdParty))
                    		isIpSelectedForThisContext = false;
                    	}
                    if(isIpSelectedForThisContext) {
                        if (thirdParty.hasTemplate()) {
                        	String packName = thirdParty.getPackName();
                        	// The map is keyed by pack name, and each selected third party that
                        	// has a template appends its vendor to the list for its pack.
                        	if(packNameByVendor.get(packName) == null) {
                           		vendorList.add(thirdParty.getVendor());
                                packNameByVendor.put(packName, vendorList);
                        	}
                        	else {	    
                        		thirdParty.getVendor();
                        		packNameByVendor.get(packName).add(thirdParty.getVendor());
                        	}
                        }
                    }
                }
            } 
            }
        /* MX_xxxx_Init() for ThirdParty*/
        ipIt = ipList.iterator();
        while (ipIt.hasNext()) {
        	isIpSelectedForThisContext = true;
            String ipName = ipIt.next();
            // This exclusion list must match the one in the first pass. Otherwise packNameByVendor
            // would count vendors for IPs this pass never visits. DMA, BDMA*, MDMA and RCC are
            // skipped because their calls were added above.
            if (!ipName.equalsIgnoreCase("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&!ipName.equalsIgnoreCase("SYS_S")&& !ipName.equalsIgnoreCase("DMA") && !ipName.startsWith("BDMA") && !ipName.equalsIgnoreCase("MDMA") && !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")) {
            	IP ip = mcu.getIP(ipName);
                if (ip instanceof ThirdPartySw) {
                    ThirdPartySw thirdParty = (ThirdPartySw)ip;
                    if(context != null) {
                    	if(!context.isIPSelected(thirdParty))
                    		isIpSelectedForThisContext = false;
                    	}
                    if(isIpSelectedForThisContext) {
                    	if (thirdParty.hasTemplate() && thirdParty.hasComponentChecked() && thirdParty.hasAnApplicativeComponent() && packNameByVendor.get(thirdParty.getPackName()) != null) {
                            String instanceName = thirdParty.getInstanceName();
                            String fctName = "";

                            List<String> vendorList = packNameByVendor.get(thirdParty.getPackName());
                            // With a single vendor for the pack, the short module name is used.
                            // Otherwise the name is built from vendor, pack and version. For
                            // example, vendor "V", pack "X-PACK" and version "1.2.0" give
                            // "MX_V_X-PACK_1.2.0_Init", which becomes "MX_V_X_PACK_1_2_0_Init"
                            // after the two replacements below.
                            if (vendorList.size() == 1)
                            	fctName = thirdParty.getModuleName();
                            else {
                            	fctName = thirdParty.getVendor() + "_" + thirdParty.getPackName() + "_" + thirdParty.getVersion(); 
                            }
                            String ipVoidName = "MX_" + fctName + "_Init";
                            // Dots and dashes cannot appear in a C identifier, so both become
                            // underscores.
                            ipVoidName = ipVoidName.replaceAll("\\.", "_");
                            ipVoidName = ipVoidName.replaceAll("-", "_");
                            if (ipVoidName.length() > FCT_NAME_MISA_RULES_SIZE_MAX) {
                            	}
                            thirdPartyInits.put(instanceName, ipVoidName);
                            thirdPartiesFunctionList.put(instanceName,ipVoidName);
                        }
                    }
                }
            	// This runs for every IP that passed the exclusion test, third parties included,
            	// not only for plain peripherals.
            	List<IP> instances = getIPInstances(ipName, context);
                if (instances != null) {
                    for (IP instIt : instances) {
                    	/* last condition to not add instances used by a middleware inside peripheral initialisation function */
                        if (!bUseGetHandle && !getListOfIpsUsedByMW().contains(instIt.getInstanceName())) {
                            String instanceName = instIt.getInstanceName();
                            String ipn = instIt.getInstanceName();
                            String ipVoidName = "MX_" + instanceName;
                            ConfigModel instanceConfigModel = null;
                            if (!(instIt instanceof Middleware)) {
                                instanceConfigModel = IPConfigManager.getIpInstanceConfigModel(ipn);
                                List<String> halMode = getHalModes(mcu.getIP(instanceName));
                                // The HAL mode is appended only when the instance name is not that
                                // mode plus digits, and is not FMC/FSMC (the regex "FS*MC"), a
                                // timer or a CEC. For example, USART2 in mode "UART" gives
                                // MX_USART2_UART_Init, while I2C1 in mode "I2C" gives
                                // MX_I2C1_Init.
                                if (!halMode.isEmpty() && !(halMode.get(0).isEmpty()) && !(instanceName.matches(halMode.get(0) + "\\d*")) && !instanceName.matches("FS*MC") && !instanceName.matches(".*TIM.*") && !instanceName.matches(".*CEC")) {
                                    ipVoidName = ipVoidName + "_" + halMode.get(0) + "_Init";
                                } else if(instanceName.startsWith("USB")) {
                                    ipVoidName = ipVoidName + "_USB_Init";    
                                } else {
                                	ipVoidName = ipVoidName + "_Init";
                                }
                                ipFunctionName.add(ipVoidName);
                                peripheralInits.put(instanceName,ipVoidName);
                            } else {
                            	usedMiddlewareList.add(instIt);
                            }
                        } 
                    }
                }
            } 
        }
        /* No MX_PWR_Init() for databases older than DB.5.0.50 */
        if (isDBversionOlderThan("DB.5.0.50")) {
        	// The two-argument remove drops the PWR entry only if it still maps to exactly
        	// "MX_PWR_Init".
        	peripheralInits.remove("PWR", "MX_PWR_Init");
        }
        
        /* MX_XXX_Init() for middlewares */
        for (IP instIt : usedMiddlewareList) {
            // Third-party software got its init name in the loop above, so only regular
            // middlewares are handled here.
            if (!(instIt instanceof ThirdPartySw)) {
                String instanceName = instIt.getInstanceName();
                instIt.getInstanceName();
                Middleware middleware = (Middleware)instIt;		
                String ipVoidName = "MX_" + middleware.getName();
                ipVoidName = ipVoidName + "_Init";
                // FREERTOS never gets an MX_..._Init entry in the middleware list.
                if (!instanceName.equals("FREERTOS")) {
                	middlewareInits.put(instanceName,ipVoidName);
                	}
            } 
        }
        functionListDone = true;
        return result;
    }
    
    
    
    /**
     * Generate main.c code with MX_FunctionName calls with final HAL Init parameter<br>
     * Use of ConfigInput containing : polling/gpio pin configurator/main dmavar ...
     * @param includesFiles the 3rdparty modules includes
     * @throws Exception
     */
    private static void generateMainCode(List<String> ipList ,String codeMode, Context context , List<String> includesFiles) throws Exception {
    	Mcu mcu = MxSystem.getMxMcu();
    	
    	String contextName = "";
    	if(context != null)
    		contextName = context.getName();
    	
    	List<String> ipFunctionName = new ArrayList<String>();
    	List<IP> usedMiddlewareList = new ArrayList<IP>();
    	List<ThirdPartySw> usedThirdPartyList = new ArrayList<ThirdPartySw>();
    	
    	ConfigModel clockConfigs = null;
    	ConfigModel commonClockConfigs = null;
    	List<NvicStruct> enabledSystemVectors = null;
    	if(mcu.isHALSupported() && mcu.getRCCService() != null) {
    	        clockConfigs = IPConfigManager.getClockConfig("RCC");
    	        commonClockConfigs  = IPConfigManager.getClockConfig("COMMONPERIPH");
         }

    	String sysName = "SYS";
    	// With TrustZone enabled, this reads the context, so it must not be null there.
    	if(mcu.getTrustZoneEnable() && context.isSecure())
    		sysName = "SYS_S";
    	
    	// List.remove(Object) drops only the first match. For a secure context both "SYS_S" and
    	// "SYS" are removed. These removals and the ones below change the caller's list.
    	ipList.remove(sysName);
    	ipList.remove("SYS");
    	
        if (isDBversionOlderThan("DB.5.0.50")) {
    		ipList.remove("PWR");
    		ipList.remove("VREFBUF");
        }
    	
    	ipList.remove("DEBUG");
    	ipList.remove("TINY_LPM");
    	ipList.remove("SEQUENCER");
    	
    	/* MX_GPIO_Init() */
    	if (!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog) {
    		ipFunctionName.add("MX_GPIO_Init");
    	}
    	
    	/* MX_BDMA_Init() */
        if(ipList.contains("BDMA")) {
        	ipFunctionName.add("MX_BDMA_Init");
        }
    	/* MX_BDMA1_Init() and MX_BDMA2_Init() */
        if(ipList.contains("BDMA1"))
        	ipFunctionName.add("MX_BDMA1_Init");
        if(ipList.contains("BDMA2"))
        	ipFunctionName.add("MX_BDMA2_Init");
        
        /* MX_DMA_Init() */
        if(ipList.contains("DMA")) {
        	ipFunctionName.add("MX_DMA_Init");
        }
        /* MX_MDMA_Init() */
        if(ipList.contains("MDMA")) {
        	ipFunctionName.add("MX_MDMA_Init");
        }
        
        // usedMiddlewareList is still empty at this point. It goes to returnFunctionList first and
        // then to getAllRefComponents, so keep this order.
        ipFunctionName = returnFunctionList(ipList, usedMiddlewareList, context);

        //get all the ref components for each Middleware
        getAllRefComponents(usedMiddlewareList, context);

        //get all the bsp components for each ThirdParty
        usedThirdPartyList = mcu.getThirdParties();
        if(!usedThirdPartyList.isEmpty())
           getAllBspComponents(usedThirdPartyList);

        if(isMCUMultiContext())
    	   functionList = getFunctionList(contextName);
    	else
    	   functionList = getFunctionList("");
    	
		// On the non-compliant path, FMC and FSMC are dropped before the main config is built, and
		// LL includes are always added.
		if (!codeMode.equals("HALCompliant")) {
			ipList.remove("FMC");
			ipList.remove("FSMC");
			List<CodeInput> codeInputData = IPConfigManager.getMainConfig(functionList, ipList, clockConfigs, commonClockConfigs, enabledSystemVectors , context);			
			// add list of general includes(bspConf, common, ...)  to main files ,in order to have them  before MX_.. includes 
			 Map<String,List> datatModels = codeInputData.get(0).getComponents();
			 datatModels.put("LLincludes", getAllIncludes());
			 if(!includesFiles.isEmpty()) {
		    	   datatModels.put("BspConfIncludes", includesFiles);
			 }
		
			
			 generateOutputCode(codeInputData, context);
			 
			 if (log.isDebugEnabled()) {
				 log.debug("generateMainCode() - Generate main code done.");
			 }
	  
		} else {
	      List<CodeInput> codeInputData = IPConfigManager.getMainConfig(functionList, ipList, clockConfigs, commonClockConfigs, enabledSystemVectors , context);
	      Map<String,List> datatModels = codeInputData.get(0).getComponents();
	      Map<String,List> peripheralsMap = new HashMap<String,List>();
	      List<Variable> variables =  codeInputData.get(0).getVariables();
	      variables.add(new Variable("HALCompliant", codeMode));
	      variables.add(new Variable("FamilyName", mcu.getFamily()));
	      variables.add(new Variable("CoreName", context.getCoreName()));
	      variables.add(new Variable("Line", mcu.getMcuSubFamily()));
	      // Every input shares the variable list of the first one, including the four variables
	      // added above.
	      for (CodeInput in : codeInputData) {
	    	  in.setVariables(variables);
			}
	      
	      List peripheralsInitData = new ArrayList();
	      peripheralsMap.put("Peripherals",peripheralsInitData);
	      for(String ipName :ipList){
	    	  IP ip = mcu.getIpByName(ipName);
	    	  // A null IP is not a Middleware, so an unknown name still goes through peripheral
	    	  // generation after the warning.
	    	  if (ip != null) {
	    	  } else
	    		  log.warn("IP not found : " + ipName);
	    	   if (!(ip instanceof Middleware) && !ipName.matches("FS*MC") && !ipName.startsWith("NVIC")) {  	  
	    	  	  //Continue here peripherals config generation for HALCompliant
			       List<CodeInput> codeInputDataForIP = new ArrayList<CodeInput>();
				   // The cache is keyed only by IP name, so a cached entry is reused for whatever
				   // context is passed.
				   if (codeInputCache.containsKey(ipName))
				     {	 
					  codeInputDataForIP = codeInputCache.get(ipName);
					 } else {	  
	    	    	codeInputDataForIP = IPConfigManager.getIPGenericCodeInputs(ipName,context);
	    	    	codeInputCache.put(ipName, codeInputDataForIP); 
					 }
				   // Only the IPdatas component of the first input goes into the Peripherals list,
				   // which means getIPGenericCodeInputs must return at least one input.
				   peripheralsInitData.add(codeInputDataForIP.get(0).getComponents().get("IPdatas"));
	    	    	for (CodeInput in : codeInputDataForIP) {
					   // Only ConfigInput entries are appended to the main inputs and generated
					   // with them.
					   if (in.getType().equals("ConfigInput")) {
						   codeInputData.add(in);
					   }
	    	        }   
	    	  }
	         } 
	     datatModels.put("Peripherals",peripheralsInitData);
	    // LL includes are added here only when LL is used for this context and the MCU supports
	    // it.
	    if (isLLUsed(context.getName()) && isMCULLSupported()) {
			  datatModels.put("LLincludes", getAllIncludes());
		}
	    if (!includesFiles.isEmpty()) {
	    	   datatModels.put("BspConfIncludes", includesFiles);
	    }
        generateOutputCode(codeInputData, context);
		}

    }
    
    /**
     * Generate the source file of a static library project
     * @throws Exception
     */
    private static void generateMainForStaticLib(List<String> ipList ,String codeMode, Context context) throws Exception {
    	Mcu mcu = MxSystem.getMxMcu();        
    	
    	List<String> ipFunctionName = new ArrayList<String>();
    	List<IP> usedMiddlewareList = new ArrayList<IP>();
    	List<ThirdPartySw> usedThirdPartyList = new ArrayList<ThirdPartySw>();
    	
    	ConfigModel clockConfigs = null;
    	List<NvicStruct> enabledSystemVectors = null;
    	
    	List<CodeInput> codeInputData = getStaticLibConfig(context);

    	Map<String,List> datatModels = codeInputData.get(0).getComponents();

        Map<String,List> peripheralsMap = new HashMap<String,List>();
        List<Variable> variables = new ArrayList<Variable>();
        // The static-library source is always generated as HALCompliant, whatever codeMode is
        // passed.
        variables.add(new Variable("HALCompliant", "HALCompliant"));
        variables.add(new Variable("FamilyName", mcu.getFamily()));
        variables.add(new Variable("CoreName", context.getCoreName()));
        variables.add(new Variable("Line", mcu.getMcuSubFamily()));
        for (CodeInput in : codeInputData) {
      	  in.setVariables(variables);
  		}

        generateOutputCode(codeInputData, context);
	}
    
    private static List<CodeInput> getStaticLibConfig(Context context){
    	List<CodeInput> result = new ArrayList<CodeInput>();

    	
    	String templateCName = getProjectSettings().getTemplateDirectory().concat("/tpl_staticLib_c.ftl");
    	// Workspace "/ws", source dir "Src" and project "lib" give the output path
    	// "/ws/Src/lib.c".
    	String outputCFile = getProjectSettings().getWorkSpaceByCore(context)  +"/" + getProjectSettings().getSourceCodeDir().concat("/" + getProjectSettings().getProjectName() + ".c");
    	Map<String,List> inputs = new HashMap<String,List>();
    	
    	List<Variable> vars = new ArrayList<Variable>();
    	// The template path is resolved through the MCU-specific lookup before use.
    	templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
    	// The components and variables start empty; the caller adds the variables with
    	// setVariables before generation.
    	CodeInput inputC = new CodeInput(inputs, templateCName,outputCFile,vars);
		result.add(inputC);
		
    	return result;
    }
    

    
    /**
     * Collect the driver includes (LL and HAL) of the IPs in use
     * @return the list of include file names
     */
	private static List getAllIncludes() {
		Mcu mcu = MxSystem.getMxMcu();  
		
    	List<String> llIncludes = new ArrayList<String>();

		// BDMA1 and BDMA2 headers are taken from the LL cache whenever present, whatever driver is
		// chosen.
		List<String> resources = Arrays.asList( "BDMA1",
				                             	"BDMA2"
				                               );
		for (IP ip : mcu.getInUseIPs()) {

			if (getDriverToBeUsed(ip.getInstanceName()).equals("LL") &&
	    		llConfigCache.getIpIncludes() != null &&
	   			llConfigCache.getIpIncludes().get(ip.getName()) != null ) {
	   				llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(ip.getName()));
	   		}
	   		if (ip instanceof Peripheral) {
	   			if (getDriverToBeUsed(ip.getInstanceName()).equals("HAL") && configCache.getIpIncludes() != null && configCache.getIpIncludes().get(ip.getName()) != null) {
	   				llIncludes.addAll((Collection) configCache.getIpIncludes().get(ip.getName()));
	   			}
	   		} 
	    }
	      	
		// GPIO is checked on its own, in addition to the in-use IP loop.
		if(getDriverToBeUsed("GPIO").equals("LL") &&
			llConfigCache.getIpIncludes() != null &&
			llConfigCache.getIpIncludes().get("GPIO") != null) {
			llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get("GPIO"));	
		}

	    for(String rsc : resources) {
	    	if(llConfigCache.getIpIncludes() != null &&
			   llConfigCache.getIpIncludes().get(rsc) != null)
			{
	   			llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(rsc));
	   		}
	    }

		// base LL includes when LL drivers are used
	    if (isLLUsed() && isMCULLSupported())
	    {
	    	// The base LL headers are added once each, named from the lowercased family. For
	    	// example, family "STM32F4" gives "stm32f4xx_ll_bus.h".
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_bus.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_bus.h");
	    	// STM32MP1 never gets the cortex LL header.
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_cortex.h") && !mcu.getFamily().equalsIgnoreCase("STM32MP1"))
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_cortex.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_rcc.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_rcc.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_system.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_system.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_utils.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_utils.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_pwr.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_pwr.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_gpio.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_gpio.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_dma.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_dma.h");
	    }
		return llIncludes;
	}

	/**
	 * Get the thirdParty Bsp component files 
	 */
	 private static void getAllBspComponents(List<ThirdPartySw> usedThirdPartyList) {
		 for (ThirdPartySw instIt : usedThirdPartyList) {
	            List<MwFile> bspComponentFiles = instIt.getBspComponentFiles();
	          
	            for (MwFile mwFile : bspComponentFiles) {
	            	
	                String refComponentName = mwFile.getFullName();
	                String category =  mwFile.getCategory();                
	                addFileToCompile(refComponentName, category);
	            }
	        }
	}



}
