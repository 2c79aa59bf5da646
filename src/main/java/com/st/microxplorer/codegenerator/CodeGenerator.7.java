package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * Builds the template variables and component map for each code input, then renders it through
 * CodeEngine.
 */
public class CodeGenerator {

	static final Logger log = Logger.getLogger(CodeGenerator.class.getName());
	
	/**
	 * These static settings are shared by every call, so all generated files see the same values.
	 */
	private static String halVersion="1";
	
	private static String isHalSupported = "false";
	
	private static boolean bUseGetHandle = false;
	
	private static String bootMode = "boot0";

	private static String cpucore = "";

	/**
	 * Single-context generation. Inputs that are null, or whose condition fails on the MCU parser,
	 * are skipped.
	 */
	public static void generateOutputCode(List<CodeInput> codeInputData) throws Exception
	{	
		Iterator<CodeInput> dataIt = codeInputData.iterator();
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = mcu.getNVICService();
		while(dataIt.hasNext())
		{
			CodeInput currentData = dataIt.next();

			if (currentData == null || !parser.checkCondition(currentData.getCondition())) {
				continue;
			}

			// The input's own component map receives the "handlers", "configs" and
			// "BspExtiHandler" entries in place.
			Map componentList = currentData.getComponents();

			// expose the IP handlers to the templates
			if (bUseGetHandle == true)
			{
				List handlers = new ArrayList();

				handlers.add(getIpHandler());
				componentList.put("handlers", handlers);
			}

			List datalist = new ArrayList();
			
			datalist.add(getMcuConfig());
			// Templates read "configs" as a one-element list holding the MCU configuration.
			componentList.put("configs", Arrays.asList(getMcuConfig()));

			String templatePath = currentData.getTemplate();
			// When the input carries its own variable list, every addition below is appended to
			// that same list, not to a copy.
			List<Variable> vars = currentData.getVariables();
			if(vars == null)
				vars = new ArrayList<Variable>();
			
			vars.add(new Variable("main_h","main.h"));

			vars.add(new Variable("bootMode", bootMode));
			vars.add(new Variable("HalExtiUseDefine", "true"));

			if(isMCUDualCore())
			{
				vars.add(new Variable("McuDualCore", "1"));
			}
			
			vars.add(new Variable("hal_version",halVersion));
			// On dual-core parts FreeRTOS is looked up per core. For example, cpucore "ARM
			// Cortex-M4" gives "FREERTOS_M4".
			String freeRTOSName = "FREERTOS";
			if(!cpucore.isEmpty()){
				if(isMCUDualCore()){
					freeRTOSName = "FREERTOS_"+cpucore.replace("ARM Cortex-","");
				}
			}
			if(useFreeRtos(freeRTOSName))
				vars.add(new Variable("FREERTOS","true"));
			if(useRNG())
				vars.add(new Variable("RNG","true"));
			if(useUSB_HOST_MW())
				vars.add(new Variable("USB_HOST","true"));
			if(useTouchSensing())
				vars.add(new Variable("TOUCHSENSING","true"));
			if(useResMgrUtility()) {
				vars.add(new Variable("RESMGR_UTILITY", "true"));
			}
			if(useUsbPD()) {
				vars.add(new Variable("USBPD", "true"));
			}
			if(useOpenAmp())
				vars.add(new Variable("OPENAMP", "true"));
			if(isHalFullAssert())
				vars.add(new Variable("fullAssert","true"));
			if(isNoMain())
				vars.add(new Variable("noMain","true"));
			else
				vars.add(new Variable("noMain","false"));
		
			IP eth = mcu.getIP("ETH");
			mcu.getIP("LWIP");
		
			if(eth != null && eth.isUsed()) {
				List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();
			  for(RefParameter param: curentParams) {
					Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param,param.getId()));
			    vars.add(parmaVar);
			  }
			}

			// If any context is secure, the time base is read from SYS_S instead of SYS.
			String sysName = "SYS";
			for (Context context : mcu.getContexts()) {
				if (context.isSecure()) {
					sysName="SYS_S";
				}
			}
			IP sys = mcu.getIP(sysName);
			if(sys != null) {
				String tbInstance = sys.getParameterDefaultValue("instance");
				NvicVector timeBaseInterrupt = null;
				String timeBaseInterruptName = "";
				// In this overload, time base variables are produced only on single-core parts.
				// Dual-core parts go through the per-context overload.
				if(nvic!=null && tbInstance!=null && !isMCUDualCore()) {
					if(tbInstance.equals("RTC")) {
						vars.add(new Variable("timeBaseHandlerType","RTC_HandleTypeDef"));
					} else {
						vars.add(new Variable("timeBaseHandlerType","TIM_HandleTypeDef"));
					}
					timeBaseInterrupt = nvic.getTimebaseInterrupt();
					if(timeBaseInterrupt!=null)
						timeBaseInterruptName = timeBaseInterrupt.getName();
					vars.add(new Variable("timeBaseInterrupt",timeBaseInterruptName));
					// The handle name is "h" plus the lowercased instance. For example, "TIM6"
					// gives "htim6".
					vars.add(new Variable("timeBaseHandler","h"+tbInstance.toLowerCase()));
					// RTC and TIM instances name themselves as the source. Any other instance
					// reports SysTick if a time base interrupt exists, and None otherwise.
					if(tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
						vars.add(new Variable("timeBaseSource", tbInstance));
					} else {
						if(timeBaseInterrupt!=null) {
							timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
							vars.add(new Variable("timeBaseSource","SysTick"));
						} else {
							vars.add(new Variable("timeBaseSource","None"));
						}
					}
				}
			}
			// For example, "ARM Cortex-M4" becomes "CORTEX_M4". An empty cpucore falls back to
			// CORTEX_M7.
			String cortx = cpucore.replace("ARM Cortex-","CORTEX_");
			if(cortx.isEmpty())
				cortx = "CORTEX_M7";
			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if(cortex!=null) {
				String iCache = cortex.getParameterValue("CPU_ICache", null);
				// Cache variables are emitted only when the parameter is set and not "Disabled".
				if(iCache!=null && !iCache.equals("Disabled")) {
					vars.add(new Variable("ICache", iCache));
				}
				String dCache = cortex.getParameterValue("CPU_DCache", null);
				if(dCache!=null && !dCache.equals("Disabled")) {
					vars.add(new Variable("DCache", dCache));
				}
				String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);
				// With LL drivers, the MPU_Control value is replaced by its LL mapping when one
				// exists. Otherwise the HAL value is kept.
				if(getDriverToBeUsed(cortx).equals("LL")) {
					// try to use MX definition now :
					vars.add(new Variable("LL_Used","true"));
					HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
					HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex, null);
					if(item!=null) {
						mpuEnable_Value = item.getNewValue();
					}
				} else {
					vars.add(new Variable("LL_Used","false"));
				}
				// "__NULL" marks an unset MPU control, so no mpuControl variable is emitted.
				if(mpuEnable_Value!=null && !mpuEnable_Value.equals("__NULL")) {
					vars.add(new Variable("mpuControl", mpuEnable_Value));
				}
			}
			List<NVICService.Handle> bspExtiHandler = nvic.getBspExtihandles();
			componentList.put("BspExtiHandler", bspExtiHandler);
			// Any one of the three USB wakeup conditions sets the single USB_INTERRUPT_WAKEUP
			// flag.
			if ( MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
			}
			if (parser.checkCondition("S_FATFS_SDIO")) {
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}
			// The NVIC service is fetched again from the current MCU before the USB remap macro is
			// read.
			nvic = MxSystem.getMxMcu().getNVICService();
			if(nvic != null)
			{
				String remapMacro = nvic.getRemapMacro("USB");
				if(remapMacro != null)
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
			}
			vars.add(new Variable("isHalSupported", isHalSupported));
			if(isLLUsed())
				vars.add(new Variable("isLLUsed", "true"));
			if(isHALUsed())
				vars.add(new Variable("isHALUsed", "true"));
			String rccdriver = getDriverToBeUsed("RCC");
			if(rccdriver.equals("LL"))
				vars.add(new Variable("isClockLL", "true"));
			else 
				vars.add(new Variable("isClockLL", "false"));
			if(isUsedMiddleware())
				vars.add(new Variable("isUsedMiddleware", "true"));
			IP gfxmmu = mcu.getIP("GFXMMU");
			if (gfxmmu!=null && gfxmmu.isUsed()){
				vars.add(new Variable("GFXMMUisUsed", "true"));
			}

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - template path: " + templatePath);

			// Outputs ending in ".c" or ".cpp" are registered as sources. Everything else, such as
			// ".h", is registered as a header.
			String CodeResultPath = currentData.getOutputFile();
			if(CodeResultPath.endsWith(".c")||CodeResultPath.endsWith(".cpp"))
				addGeneratedFile(CodeResultPath, "source");
			else
				addGeneratedFile(CodeResultPath, "header");

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - code result path: " + CodeResultPath);

			// The engine must run after all variables and components are added, since it receives
			// these exact collections.
			CodeEngine codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);
			
			codeEngine.genCode();

			if(componentList.isEmpty() == true)
			{
				setStatus("WARNING","Warning: No Configuration is done! Template code files are generated.");
			}
		}
	}

	/**
	 * Per-context generation. Conditions are resolved for the context's core, and NVIC data comes
	 * from this context. TrustZone variables and core-prefixed time base variables are added.
	 */
	public static void generateOutputCode(List<CodeInput> codeInputData, Context context) throws Exception
	{
		Iterator<CodeInput> dataIt = codeInputData.iterator();
		String core = context.getCoreName();
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = getNvicService(context);
		while(dataIt.hasNext())
		{
			CodeInput currentData = dataIt.next();

			// The condition is resolved against this core, not the global parser, so inputs for
			// other cores are skipped.
			if (currentData == null || !conditionIsResolved(currentData.getCondition(), core)) {
				continue;
			}

			Map componentList = currentData.getComponents();

			// expose the IP handlers to the templates
			if (bUseGetHandle == true)
			{
				List handlers = new ArrayList();

				handlers.add(getIpHandler());
				componentList.put("handlers", handlers);
			}

			List datalist = new ArrayList();

			datalist.add(getMcuConfig());
			componentList.put("configs", Arrays.asList(getMcuConfig()));

			String templatePath = currentData.getTemplate();
			List<Variable> vars = currentData.getVariables();
			if(vars == null)
				vars = new ArrayList<Variable>();

			vars.add(new Variable("main_h","main.h"));

			vars.add(new Variable("bootMode", bootMode));
			vars.add(new Variable("HalExtiUseDefine", "true"));

			if(isMCUDualCore())
			{
				vars.add(new Variable("McuDualCore", "1"));
			}

			vars.add(new Variable("hal_version",halVersion));
			// With TrustZone, TZEN is "1" and Secure is "true" or "false" per context. Without it,
			// TZEN is "0" and Secure is "-1".
			if(mcu.getTrustZoneEnable()){
				vars.add(new Variable("TZEN","1"));
				if(context.isSecure()){
					vars.add(new Variable("Secure","true"));
				}
				else{
					vars.add(new Variable("Secure","false"));
				}
			}
			else{
				vars.add(new Variable("TZEN","0"));
				vars.add(new Variable("Secure","-1"));

			}
			String freeRTOSName = "FREERTOS";
			if(!cpucore.isEmpty()){
				if(isMCUDualCore()){
					freeRTOSName = "FREERTOS_"+cpucore.replace("ARM Cortex-","");
				}
			}
			// FreeRTOS is never flagged for a secure context.
			if(useFreeRtos(freeRTOSName) && !context.isSecure())
				vars.add(new Variable("FREERTOS","true"));
			if(useRNG())
				vars.add(new Variable("RNG","true"));
			if(useUSB_HOST_MW())
				vars.add(new Variable("USB_HOST","true"));
			// The touch-sensing check is scoped to this context.
			if(useTouchSensing(context))
				vars.add(new Variable("TOUCHSENSING","true"));
			if(useResMgrUtility()) {
				vars.add(new Variable("RESMGR_UTILITY", "true"));
			}
			if(useUsbPD()) {
				vars.add(new Variable("USBPD", "true"));
				// Core library, board and PD type values are read straight from the USBPD and
				// GUI_INTERFACE IPs once USB PD is in use.
				vars.add(new Variable("USBPD_CORELIB",mcu.getIP("USBPD").getParameterValue("USBPD_CoreLib", null)));
				if(useGuiInterface()){
					vars.add(new Variable("GUI_INTERFACE","true"));
					vars.add(new Variable("BOARD_NAME",mcu.getIP("GUI_INTERFACE").getParameterValue("HWBoardVersionName", null)));
					vars.add(new Variable("PD_TYPE_NAME",mcu.getIP("GUI_INTERFACE").getParameterValue("PDTypeName", null)));
				}
			}
			if(useOpenAmp())
				vars.add(new Variable("OPENAMP", "true"));
			if(isHalFullAssert())
				vars.add(new Variable("fullAssert","true"));
			if(isNoMain())
				vars.add(new Variable("noMain","true"));
			else
				vars.add(new Variable("noMain","false"));

			IP eth = mcu.getIP("ETH");
			IP lwip = mcu.getIP("LWIP");
			// Sets H7_ETH_NoLWIP only on STM32H7 when ETH is used both globally and in this
			// context's IP list, and LWIP is either unused globally (or absent on a single-core
			// part) or missing from this context's list.
			if ("STM32H7".equals(mcu.getFamily()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH") &&
					(!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())) ||
							(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP") && getListOfUsedIP(context.getName()).contains("ETH")))) {
				vars.add(new Variable("H7_ETH_NoLWIP", "1"));
				vars.add(new Variable("ETH_Core", getIPCoreInitializer(eth)));
			}

			if(eth != null && eth.isUsed()) {
				List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();
				for(RefParameter param: curentParams) {
					Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param,param.getId()));
					vars.add(parmaVar);
				}
			}

			String sysName = "SYS";
			String timebasePrefix = "";
			// On dual-core parts each core has its own SYS IP and prefixed time base variables.
			// For example, core "ARM Cortex-M4" gives sysName "SYS_M4" and prefix "_M4", so the
			// template reads timeBaseSource_M4. An M7 core keeps "SYS" but still gets the "_M7"
			// prefix.
			if(isMCUDualCore() && !core.isEmpty()){
				sysName = "SYS_"+core.replace("ARM Cortex-","");

				if(isMCUDualCore() && core.endsWith("M7")){
					sysName = "SYS";
				}
				timebasePrefix = "_"+core.toUpperCase().replace("ARM CORTEX-","");
			}

			// A secure TrustZone context overrides the per-core choice, so its time base always
			// comes from SYS_S.
			if(mcu.getTrustZoneEnable() && context.isSecure()){
				sysName = "SYS_S";
			}
			IP sys = mcu.getIP(sysName);
			String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";
			if(nvic!=null && tbInstance!=null) {
				if(tbInstance.equals("RTC")) {
					vars.add(new Variable("timeBaseHandlerType"+timebasePrefix,"RTC_HandleTypeDef"));
				} else {
					vars.add(new Variable("timeBaseHandlerType"+timebasePrefix,"TIM_HandleTypeDef"));
				}
				timeBaseInterrupt = nvic.getTimebaseInterrupt();
				if(timeBaseInterrupt!=null)
					timeBaseInterruptName = timeBaseInterrupt.getName();
				// timeBaseInterrupt is the one time base variable added without the core prefix.
				vars.add(new Variable("timeBaseInterrupt",timeBaseInterruptName));
				vars.add(new Variable("timeBaseHandler"+timebasePrefix,"h"+tbInstance.toLowerCase()));
				if(tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
					timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
					vars.add(new Variable("timeBaseSource"+timebasePrefix, tbInstance));
				} else {
					if(timeBaseInterrupt!=null) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
						vars.add(new Variable("timeBaseSource"+timebasePrefix,"SysTick"));
					} else {
						vars.add(new Variable("timeBaseSource"+timebasePrefix,"None"));
					}
				}
			}
			String cortx = cpucore.replace("ARM Cortex-","CORTEX_");
			if(cortx.isEmpty())
				cortx = "CORTEX_M7";
			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if(cortex!=null) {
				String iCache = cortex.getParameterValue("CPU_ICache", null);
				if(iCache!=null && !iCache.equals("Disabled")) {
					vars.add(new Variable("ICache", iCache));
				}
				String dCache = cortex.getParameterValue("CPU_DCache", null);
				if(dCache!=null && !dCache.equals("Disabled")) {
					vars.add(new Variable("DCache", dCache));
				}
				String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);
				if(getDriverToBeUsed(cortx).equals("LL")) {
					// try to use MX definition now :
					vars.add(new Variable("LL_Used","true"));
					HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
					HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex, null);
					if(item!=null) {
						mpuEnable_Value = item.getNewValue();
					}
				} else {
					vars.add(new Variable("LL_Used","false"));
				}
				if(mpuEnable_Value!=null && !mpuEnable_Value.equals("__NULL")) {
					vars.add(new Variable("mpuControl", mpuEnable_Value));
				}
			}
			List<NVICService.Handle> bspExtiHandler = nvic.getBspExtihandles();
			componentList.put("BspExtiHandler", bspExtiHandler);
			if ( MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
			}
			if (parser.checkCondition("S_FATFS_SDIO")) {
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}
			if(nvic != null)
			{
				String remapMacro = nvic.getRemapMacro("USB");
				if(remapMacro != null)
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
			}
			vars.add(new Variable("isHalSupported", isHalSupported));
			// The LL check is scoped to this context's name, while the HAL check just below is
			// not.
			if(isLLUsed(context.getName()))
				vars.add(new Variable("isLLUsed", "true"));
			if(isHALUsed())
				vars.add(new Variable("isHALUsed", "true"));
			String rccdriver = getDriverToBeUsed("RCC");
			if(rccdriver.equals("LL"))
				vars.add(new Variable("isClockLL", "true"));
			else
				vars.add(new Variable("isClockLL", "false"));
			if(isUsedMiddleware())
				vars.add(new Variable("isUsedMiddleware", "true"));
			IP gfxmmu = mcu.getIP("GFXMMU");
			if (gfxmmu!=null && gfxmmu.isUsed()){
				vars.add(new Variable("GFXMMUisUsed", "true"));
			}

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - template path: " + templatePath);

			String CodeResultPath = currentData.getOutputFile();
			if(CodeResultPath.endsWith(".c")||CodeResultPath.endsWith(".cpp"))
				addGeneratedFile(CodeResultPath, "source");
			else
				addGeneratedFile(CodeResultPath, "header");

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - code result path: " + CodeResultPath);

			CodeEngine codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);

			codeEngine.genCode();

			if(componentList.isEmpty() == true)
			{
				setStatus("WARNING","Warning: No Configuration is done! Template code files are generated.");
			}
		}
	}
}
