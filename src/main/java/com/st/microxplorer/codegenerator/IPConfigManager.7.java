package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds pin lists and the main.c, main.h and mxconstants.h generation inputs; every method is
 * static and reads the current MCU from MxSystem.
 */
public class IPConfigManager {

	//logger for IP config manager class
	static final Logger log = Logger.getLogger(IPConfigManager.class.getName());

	private static List<Pin> notUsedPin = null;

	/**
	 * Return the non free pins of the current mcu that belong to the given context
	 * 
	 * @param projectContext name of the context, may be null or empty
	 * @return the used pins
	 */
	public static List<Pin> getUsedPins(String projectContext) {
		List<Pin> result = new ArrayList<Pin>();
		Mcu mcu = MxSystem.getMxMcu();
		List<Pin> pins = mcu.pinOut;
		Iterator<Pin> pinsIT = pins.iterator();
		while (pinsIT.hasNext()) {
			Pin tmpPin = pinsIT.next();
			// A pin with no current signal is treated as belonging to GPIO.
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
			
			// The test below keeps every non-free pin when projectContext is null or empty. RCC
			// pins on STM32MP are never excluded. For a context ending in "M33S", only pins with
			// no context name and no owner context are excluded.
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
			// The per-context map may be null; then only the pin-context rules below can select a
			// pin.
			if (CodeGenerator.getUsedIpInstancePerCubeContext() != null) {
				List<String> ips = CodeGenerator.getUsedIpInstancePerCubeContext().get(coreName);
				if (ips != null && ips.contains(ip.getInstanceName())) {
					ipCore.add(coreName);
				}
			}
			// A null context does not exclude the pin; otherwise its generation type must be
			// "CUBE".
			Context context = CodeGenerator.getIPUSedContext(ip);

			Context pinContext = mcu.getContext(tmpPin.getPinContextName());
			boolean isDualCore = CodeGenerator.isMCUDualCore();
			// GPIO pins on a dual core are matched by pin context name only. On a single core with
			// several contexts, pins in a non-secure context are kept for every coreName, secure
			// ones only when their context name equals coreName.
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
	 * Builds the inputs for one context and changes ipNames in place: "gpio", FMC, FSMC and
	 * application file names may be added, unusable IPs removed. The context must not be null,
	 * since its core name is read unconditionally.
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
		 
		 // Outputs go under the workspace of the context's core, as
		 // <workspace>/<sourceDir>/main.c.
		 String outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/main.c");
		 String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/main.h");
		 String outputMXConstanteFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/mxconstants.h");

		 // Each template input is a list, so single objects such as the defines map, the labels
		 // and the FreeRTOS flag are wrapped in one-element lists.
		 Map<String, List> inputs = new HashMap<String, List>(); 
		 List<Variable> vars = new ArrayList<Variable>();
		 // Upper case with spaces and dashes replaced, so "Cortex-M4" becomes "CORTEX_M4".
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
		 // PWR settings reach the templates only when the PWR driver is LL.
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
		 String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		 if (MxDBVersion.isEmpty()) {
			 MxDBVersion = "DB.4.0.80";
		 }
		 // "DB.4.0.80" splits into DB, 4, 0, 80; fewer than four parts, or a non-numeric fourth or
		 // second part, throws.
		 String[] elems = MxDBVersion.split("\\.");
		 Integer.parseInt(elems[3]);
		 int MajorMxVersionInt = Integer.parseInt(elems[1]);
		 // Only a database older than DB.4.0.120 with major version 4 or less gets bare function
		 // names; otherwise the full function definitions are passed.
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
		
		 if ((getUsedPins(contextName).size() != 0) || CodeGenerator.isFreePinsAsAnalog()) {
			 // add GPIO ip template 
			 ipNames.add("gpio");

		 }
		 
		 
		 if (MxSystem.getMxMcu().getRCCService().isRCCSecure()) {
			 vars.add(new Variable("rccIsSecure", "TRUE"));
		 }

		 // NVIC settings are added only when a clock configuration is given.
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
							  // Driver is HAL when HAL is used, else LL when supported, else left
							  // unset.
							  if (CodeGenerator.isHALUsed()) {
									nvicServ.setUsedDriver("HAL");
							  }  else if (CodeGenerator.isMCULLSupported()) {
									nvicServ.setUsedDriver("LL");
							  }
			    
							  int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
							  // Priorities are passed to the templates as decimal strings.
							  nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
							  int interruptPremptionPriority =  vector.getInterruptPreemptionPriority();
							  nvicServ.setPreemptionPriority(new Integer(interruptPremptionPriority).toString());
							  nvicServ.setSystemHandler(vector.isSystemHandler() + "");
							  nvicServ.setCodeInMspInit(! vector.isCodeOutsideMspInit());
							  nvicInitServices.add(nvicServ);
						  }
					      inputs.put("systemVectors", nvicInitServices); 

					      // The RCC driver variable is set only when at least one system vector is
					      // enabled.
					      vars.add(new Variable("rccUsedDriver", rccUsedDriver));
					 }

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
		 // "gpio" is never removed. Another IP is removed when it has no instance or when every
		 // instance is used by a BSP bus IO or common driver.
		 for (String ipName: ipNames) {
			 List<IP> instanceList = CodeGenerator.getIPInstances(ipName);
			 boolean ipToRemove =false;
			 if (!ipName.equals("gpio")) {
					 if (instanceList.isEmpty()) {
						 ipToRemove = true;
						 listOfIpToRemove.add(ipName);
					 }
					 else {
						 // Starts true and is cleared by the first instance not claimed by a BSP
						 // driver.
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
		 // Removal happens after the loop so ipNames is not changed while it is being iterated.
		 for (String ipTorm: listOfIpToRemove) {
			 ipNames.remove(ipTorm);
		 }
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
			 List<String> currentIpList = new ArrayList<String>();
			 // Iterates a copy because ipNames is changed inside the loop.
			 currentIpList.addAll(ipNames);
			 for (String ip : currentIpList) {
				 IP myIp = mcu.getIP(ip);
				if (myIp instanceof ThirdPartySw) {
						// a third party sw is not part of the build
						ipNames.remove(ip);
						
						// Only generated third party software with a template and an applicative
						// component comes back, under its application file name; the rest is just
						// dropped.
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
			 // In this mode plain IPs are left out. Reassigning ip changes only the loop variable,
			 // not ipNames.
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
			 // Family "STM32F4" gives "stm32f4xx_hal_conf.h".
			 vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase()+"xx_hal_conf.h"));
		 }
		 // Template paths go through DbFinder before use; the mxconstants existence check is made
		 // on the resulting path.
		 templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
		 CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
		 
		 templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
		 CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
		 
		 templateMXConstant = DbFinder.getFilePathLinkedToMcu(templateMXConstant);
		// header files are not generated for a static library
		 if (!CodeGenerator.isStaticLibrary()) {
			 if (new File(templateMXConstant).exists()) {
				 new CodeInput(inputs, templateMXConstant, outputMXConstanteFile, vars);
				 result.add(inputH);
			 }
			 else {
				 CodeInput inputMXConstant = new CodeInput(inputs, templateHName, outputMXConstanteFile, vars);
				 result.add(inputMXConstant);
			 }
			 
		 }
		 // The main.c input is always added, and always last, even for a static library.
		 result.add(inputC);
		 
		 return result;
	}
}
