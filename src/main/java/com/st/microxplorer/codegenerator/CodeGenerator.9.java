package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class CodeGenerator {
	private static String status = "DONE";
	private static String resultMessage;
	private static List<String> pppUsedModules = new ArrayList<String>();



	private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<String, RefComponent>();


	/**
	 * Global Flag to indicate whether existing user code shall be maintained when
	 * generating the code.
	 */
	private static boolean keepUserCode = true;
	private static boolean isFreeRTOSInUse = false;

	public static Map<String,List<CodeInput>> codeInputCache = new HashMap<String,List<CodeInput>>();

	/**
	 * Names of the environment variables (or system properties) holding the
	 * template and destination folder paths.
	 */
	public static String sExternalTemplateFolder = null;
	public static String sExternalDestinationFolder = null;

	private static LinkedHashMap<String, String> labeldefines = new LinkedHashMap<>();
	private static String repositoryFolder = "";

	/**
	 * Returns the HAL mode of the first mode, in set order, that has one, or "" if none has.
	 */
	public static String getUsedHalModes(IP ip) {

		List<String> modeList = new ArrayList<String>(); 

		List<Mode> modes = ip.getModesSet();
		for (Mode mode : modes ) {
			String halmode = ip.getHalMode(mode.getName());
			if ((halmode != null) && (!halmode.isEmpty())) {
				return halmode;
			}
		}
		return "";  
	}

	/**
	 * Names that do not end in a digit are returned unchanged. Otherwise trailing digits are
	 * stripped, only the text before the first "_" is kept, and trailing digits are stripped
	 * again. For example, "TIM_17" gives "TIM" and "I2C3" gives "I2C".
	 */
	private static String cleanIPName(String ipName) {

		if (ipName.matches(".*\\d++")) {
			while(ipName.matches(".*\\d++")) {
				ipName = ipName.substring(0, ipName.length() - 1);
			}
			String[] strtab = ipName.split("_");
			// A name made only of underscores splits into an empty array, so index 0 is read only
			// when something is left.
			if (strtab.length != 0) {
				ipName =  strtab[0];	
			}
			while(ipName.matches(".*\\d++")) {
				ipName = ipName.substring(0, ipName.length() - 1);
			}
		}
		return ipName;
	}

	public static void setStatus(String _status,String msg) {
		status =  _status;
		resultMessage = msg;
	}

	public static String getStatus() {
		return status;
	}

	public static String getResultMessage(){
		return resultMessage;
	}

	public static void setResultMessage(String _resultMessage){
		resultMessage = _resultMessage;
	}	

	public static void setPppUsedModules(List<String> _pppUsedModules) {
		// The given list itself is kept, so later adds also change the caller's list.
		pppUsedModules = _pppUsedModules;
	}
	public static void addPppUsedModules(String _pppUsedModules) {
		// Duplicates are ignored and insertion order is kept.
		if(!pppUsedModules.contains(_pppUsedModules))
		{
			pppUsedModules.add(_pppUsedModules);
		}
	}
	public static void addPppUsedModulesList(List<String> _pppUsedModules) {
		for(String pppmode: _pppUsedModules)
		{
			if(!pppUsedModules.contains(pppmode))
			{
				pppUsedModules.add(pppmode);
			}
		}
	}

	/**
	 * Returns the last l characters, or the whole string when it is shorter. stringEnd("GPIOA", 3)
	 * gives "IOA". l must not be negative, or substring throws.
	 */
	static String stringEnd(String s, int l)
	{
		if (s.length() < l) {
			return  s;
		}else {
			return s.substring(s.length() - l);
		}
	}

	static boolean useFreeRtos(String freeRTOSName) {
		Mcu mcu = MxSystem.getMxMcu();
		IP freeRtos = mcu.getIP(freeRTOSName);
		if ((freeRtos != null) && (mcu.getInUseIPs().contains(freeRtos))) {
			// The flag is only ever set here, never cleared, so it stays true after a later false
			// result.
			isFreeRTOSInUse = true ;
			return true ;
		}
		return false ;
	}
	
	static boolean useHSEM() {
		Mcu mcu = MxSystem.getMxMcu();
		IP hsem = mcu.getIP("HSEM");
		if ((hsem != null) && (mcu.getInUseIPs().contains(hsem))) {
			return true ;
		}
		return false ;
	}
	
	static boolean useRNG() {
		Mcu mcu = MxSystem.getMxMcu();
		NVICService nvic = mcu.getNVICService();
		IP rng = mcu.getIP("RNG");
		// True only when RNG is in use and its interrupt is used in the NVIC.
		if ((rng != null) && (nvic != null) && (mcu.getInUseIPs().contains(rng)) && (nvic.interruptIsUsed(rng.getName()))) {
			return true ;
		}
		return false ;
	}

	/**
	 * @return true if USB_HOST Middleware is in use
	 */
	static boolean useUSB_HOST_MW() {
		Mcu mcu = MxSystem.getMxMcu();
		IP usb_host = mcu.getIP("USB_HOST");		
		if ((usb_host != null) && (mcu.getInUseIPs().contains(usb_host))) {
			return true ;
		}
		return false ;
	}
	

	
	static boolean useTouchSensing() {
		Mcu mcu = MxSystem.getMxMcu();
		IP touchSensing = mcu.getIP("TOUCHSENSING");
		if ((touchSensing != null) && (mcu.getInUseIPs().contains(touchSensing))) {
			return true ;
		}
		return false ;
	}
	
	static boolean useTouchSensing(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		IP touchSensing = mcu.getIP("TOUCHSENSING");
		// Also requires the TouchSensing instance to be used in the given context.
		if ((touchSensing != null) && (mcu.getInUseIPs().contains(touchSensing)) && isIpUsed(context, touchSensing.getInstanceName()) ) {
			return true ;
		}
		return false ;
	}
	
	static boolean useResMgrUtility() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean result = false;
		List<IP> resmgrUtilities = mcu.getIPs("RESMGR_UTILITY");

		for (IP resmgrUtility : resmgrUtilities) {
			if ((resmgrUtility != null) && (mcu.getInUseIPs().contains(resmgrUtility))) {
				result = true ;
				break;
			}
		}
		
		return result;
	}

	static boolean useUsbPD() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean result = false;
		IP usbpd = mcu.getIP("USBPD");
		if ((usbpd != null) && (mcu.getInUseIPs().contains(usbpd))) {
			result = true;
		}
		return result;
	}
	static boolean useGuiInterface() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean result = false;
		IP guiInterfaceUtility = mcu.getIP("GUI_INTERFACE");
		if ((guiInterfaceUtility != null) && (mcu.getInUseIPs().contains(guiInterfaceUtility))) {
			result = true;
		}
		return result;
	}	
	
	static boolean useOpenAmp() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean result = false;
		IP openAmps = mcu.getIP("OPENAMP");
		if ((openAmps != null) && (mcu.getInUseIPs().contains(openAmps))) {
			return true ;
		}
		return false ;
	}
	/**
	 * Set the keepUserCode variable
	 * 
	 * @param _keepUserCode
	 *            boolean value
	 */
	public static void setKeepUserCode(boolean _keepUserCode) {
		keepUserCode = _keepUserCode;
	}

	/**
	 * Get the keepUserCode variable
	 * 
	 * @return boolean keepUserCode.
	 */
	public static boolean isKeepUserCode() {
		return keepUserCode;
	}

	/**
	 * Returns the cached code input section for a IP instance.
	 * 
	 * @param ip
	 *            IP name
	 */
	public static List<CodeInput> getIPCodeInputFromCache(String ip) {
		return codeInputCache.get(ip);
	}

	/**
	 * Build the list of the third party software instances in use that have modes
	 * @return the list of third party instances in use
	 */
	public static List<String> getListOfUsedThirdParty() {
		List<IP> usedIPs =  MxSystem.getMxMcu().getInUseIPs();
		List<String> result = new ArrayList<>();
		for (IP ip:usedIPs) {
			// Only third-party instances that define at least one mode are listed.
			if ((ip instanceof ThirdPartySw) &&  (!ip.getAllModesSet().isEmpty())) {
					result.add(ip.getInstanceName());
			}
		}
		return result;		
	}

	/**
	 * @brief Getters for the Template path
	 * @details Reads the template folder path from the environment, falling back to the system properties
	 * @retval The path where the template folder should be found
	 */
	public static String getTpl_Path() {
		// sExternalTemplateFolder must be set first, since System.getenv and System.getProperty
		// throw NullPointerException on a null name. The environment wins over system properties.
		String sTpl_Path = System.getenv(sExternalTemplateFolder);

		if (sTpl_Path == null) {
			sTpl_Path = System.getProperty(sExternalTemplateFolder);
		}

		return sTpl_Path;
	}
	
	/**
	 * @brief Getters for the Destination folder path
	 * @details Reads the destination folder path from the environment, falling back to the system properties
	 * @retval The path where the destination folder should be found
	 */
	public static String getDest_Path() {
		// sExternalDestinationFolder must be set first for the same reason. The environment wins
		// over system properties.
		String sDest_Path = System.getenv(sExternalDestinationFolder);

		if (sDest_Path == null) {
			sDest_Path = System.getProperty(sExternalDestinationFolder);
		}
		return sDest_Path;
	}

	public static LinkedHashMap<String, String> getLabeldefines() {
		return labeldefines;
	}

	/**
	 * Build the defines of the labelled GPIO pins used by the HAL for the given core
	 * (pin, port and EXTI interrupt labels).
	 */
	public static void setLabeldefines(String core) {
		// A new map replaces the old one on each call, so a map obtained earlier from
		// getLabeldefines is not updated. Insertion order is kept.
		labeldefines = new LinkedHashMap<>();
		NVICService nvic = getNvicService(core);
		List<Pin> pinoutData = IPConfigManager.getOnlyHALUsedPins(core);
		IP gpio = MxSystem.getMxMcu().getGpioService();
		for (Pin pin : pinoutData) {
			boolean bsp = false;
			String label = pin.getPinLabel();
			/* Check that pin is linked with a BSP function */
			if (getIOBspFunctionLabel(pin) != null) {
				label = getIOBspFunctionLabel(pin);
				bsp = true;
			}
			String signal = pin.getMappedSignal();
			if (label.isEmpty()) {
				continue;
			}
			HALvsLL mappignDefines=null;
			if(!getDriverToBeUsed("GPIO").equals("HAL")) {
				mappignDefines=IPConfigManager.getMappingDefines(gpio);
			}

			Pattern p = Pattern.compile("[\\[\\)]");
			String[] items = p.split(label, 0);
			// Labels starting with '[' or ')' are skipped.
			if (items[0].isEmpty()) {
				continue;
			}
			String labelF = items[0];
			try {
				// Bracketed and parenthesised parts are dropped greedily, then spaces, punctuation
				// and non-word characters become "_". For example, "LED Green (PA5)" becomes
				// "LED_Green".
				labelF = label.replaceAll("\\[.*\\]", "").replaceAll("\\(.*\\)", "").trim().replaceAll("\\p{Space}+",
						"_");
				labelF = labelF.replaceAll("\\p{Punct}", "_");
				labelF = labelF.replaceAll("\\W", "_");
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean exist = false;
			// Existing keys are compared with their suffixes removed, so a second pin labelled
			// "LED" matches "LED_Pin". It then gets its port letter and pin number appended, e.g.
			// GPIOB and GPIO_PIN_3 give "LEDB3".
			for (String k : labeldefines.keySet()) {
				String formattedKey = k.replaceAll("_Pin", "").replaceAll("_GPIO_Port", "").replaceAll("_PIN", "")
						.replaceAll("_GPIO_PORT", "");
				if (formattedKey.equals(labelF)) {
					exist = true;
					break;
				}
			}

			String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
			String aFLabelValue = pin.getGPIOParameterValue("GPIO_AF");
			List<String> clks = IPConfigManager.getClkEnaleFucnt("GPIO", pin.getName(), "Pin", "", getDriverToBeUsed("GPIO"));
			String clkEnableLabelValue = null;
			String clkDisableLabelValue = null;
			// Only the first clock macro is used. "()" is added when missing, and the disable form
			// is derived by swapping ENABLE/EnableClock for DISABLE/DisableClock.
			if(clks!=null&&!clks.isEmpty()) {
				clkEnableLabelValue = clks.get(0);
				if(!clkEnableLabelValue.endsWith(")")) {
					clkEnableLabelValue=clkEnableLabelValue+"()";
				}
				clkDisableLabelValue = clks.get(0).replace("ENABLE", "DISABLE")
						.replace("EnableClock", "DisableClock");
				if(!clkDisableLabelValue.endsWith(")")) {
					clkDisableLabelValue=clkDisableLabelValue+"()";
				}
			}
			String portLabelValue = pin.getGPIOParameterValue("GPIOx");
			// Pins without a port or pin value produce no define. This check comes after the
			// duplicate check, so a skipped pin does not affect later names.
			if ((portLabelValue == null) || (pinLabelValue == null)) {
				continue;
			}
			String pinIndex = pinLabelValue.replace("GPIO_PIN_", "");
			if (exist) {
				String port = portLabelValue.replace("GPIO", "");
				labelF += port + pinIndex;
			}
			String oldPinLabel = labelF + "_Pin";
			String pinLabel = labelF + "_GPIO_PIN";
			String aFLabel = labelF + "_AF";
			String clkEnableLabel = labelF + "_GPIO_CLK_ENABLE()";
			String clkDisableLabel = labelF + "GPIO_DISABLE()";
			String oldPortLabel = labelF + "_GPIO_Port";
			String portLabel = labelF + "_GPIO_PORT";
			HALvsLLItem item;
			// For a non-HAL GPIO driver, HAL values are replaced by their LL defines. A value
			// without a mapping stays as it is.
			if(!getDriverToBeUsed("GPIO").equals("HAL")&&mappignDefines!=null) {
				item=mappignDefines.getLLDefine("GPIO_Pin", "Pin", pinLabelValue, gpio,null);
				if(item!=null) {
					pinLabelValue=item.getNewValue();
				}
				item=mappignDefines.getLLDefine("GPIOx", "GPIOx", portLabelValue, gpio,null);
				if(item!=null) {
					portLabelValue=item.getNewValue();
				}

				item=mappignDefines.getLLDefine("GPIO_AF", "GPIO_AF", aFLabelValue, gpio,null);
				if(item!=null) {
					aFLabelValue=item.getNewValue();
				}
			}
			Map<String, String> pinlabel = new HashMap<>();
			if (!bsp) {
				labeldefines.put(oldPinLabel, pinLabelValue);
				labeldefines.put(oldPortLabel, portLabelValue);
				pinlabel.put(oldPinLabel, pinLabelValue);
				pinlabel.put(oldPortLabel, portLabelValue);
			}
			String irq = "EXTI_IRQn";
			if (pin.getMappedSignal().contains("GPXTI")) {
				// pinIndex comes from the HAL value before the LL mapping, so "GPIO_PIN_13" gives
				// 13. A value that is not a number throws NumberFormatException.
				int pinNumb = new Integer(pinIndex);
				irq = nvic.getExtiVector(pinNumb);
				NvicVector vector = nvic.getInterrupt(irq);
				if (vector != null) {
					// The IRQ define is written only when the EXTI vector exists and is enabled.
					if (vector.isEnabled()) {
						String irqLabel = labelF + "_EXTI_IRQn";
						String irqLabelValue = irq;
						labeldefines.put(irqLabel, irqLabelValue);
					}
				}
			}
		}

	}

	private static String specificExtension = "";
	static FileFilter filterSearchSpecificFiles = new FileFilter() {
		@Override
		public boolean accept(File clFile) {
			return (!clFile.isDirectory() && clFile.getName().endsWith(specificExtension));
		}
	};

	/**
	 * @brief Expand some file path in order to have specific file
	 * @details When a file path contain a pattern, such as *.h. all the subfile 	which match with the pattern should be used in the code generation
	 * @param component One file possibly matching with the pattern
	 * @param ipName The name of the IP to which this file belong
	 * @return return the list of MWFile which match with the pattern
	 */
	public static List<MwFile> ExpandFiles(MwFile component, String ipName) {
		List<MwFile> result = new ArrayList<>();
		String path = component.getFullName();
		String subDir = path.substring(0, path.length() - 3);
		if (component.getName().startsWith("*.")) {
			// This must be set before listFiles, because the shared filter reads specificExtension
			// when each file is checked. The extension starts at the first dot in the full name,
			// so a dot in a folder name would be taken instead.
			specificExtension = path.substring(component.getFullName().indexOf("."));
			File dir = new File(repositoryFolder + "/" + path.substring(0, path.length() - 4));
			File[] clFileList = dir.listFiles(filterSearchSpecificFiles);
			if (clFileList != null) {
				for (int i = 0; i < clFileList.length; i++) {
					MwFile newFile = new MwFile((subDir + clFileList[i].getName()), component.getCategory());
					newFile.setIpName(ipName);
					newFile.setVersion(component.getVersion());
					newFile.setCondition(component.getCondition());
					result.add(newFile);
				}
			}
		} else {
			result.add(component);
		}
		return result;
	}




	public static Map<String, RefComponent> getListOfComponentForGPDSC() {
		return listOfComponentForGPDSC;
	}


	// get function definition object in the list of function
	private static fctDefinition searchFunctionDef(String ipName) {
		for (fctDefinition fct:functionList) {
			if (fct.getIpName().equals(ipName)) {
				return fct;		
			}
		}
		return null;	
	}
	
	//get function definition object per core in the list of function
		private static fctDefinition searchFunctionDefPerCore(String ipName,String core) {
			for (fctDefinition fct:allFunctionList) {
				// On STM32MP1, a definition with an empty core matches any core. IPs listed in
				// listofreserIP have their settings reset each time they are looked up, until
				// prepareFunctionList clears that list.
				if ((fct.getIpName().equals(ipName))&&((MxSystem.getMxMcu().getFamily().equals("STM32MP1")&&fct.getCore().isEmpty())||(fct.getCore().equals(core)))) {
					if (listofreserIP.contains(ipName)) {
						fct.resetSettings();
					}
					return fct;		
				}
			}
			return null;	
		}
		
		private static fctDefinition searchFunctionDefPerCore(String ipName,String core,String fctName) {
			for (fctDefinition fct:allFunctionList) {
				// The core is normalised first, so "Cortex-M4" is compared as "CORTEX_M4". The
				// function name is matched by substring, and the first match wins.
				if ((fct.getIpName().equals(ipName))&&(fct.getFunctionName().contains(fctName))&&(fct.getCore().equals(core.toUpperCase().replace("-", "_").replace(" ", "_")))) {
					if (listofreserIP.contains(ipName)) {
						fct.resetSettings();
					}
					return fct;		
				}
			}
			return null;	
		}
	
	// get function definition in the list of function based on instance name and fct name
	private static fctDefinition searchFunctionDef(String ipName,String fctName) {
		for (fctDefinition fct:functionList) {
			if ((fct.getIpName().equals(ipName))&& (fct.getFunctionName().contains(fctName))) {
				return fct;		
			}
		}
		return null;	
	}

	private static ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();
	private static LinkedHashMap<String,List<String>> packNameByVendor = new LinkedHashMap<>();
	private static LinkedHashMap<String,String> thirdPartiesFunctionList = new LinkedHashMap<>();
	public static Map<String, ArrayList<fctDefinition>> prepareFunctionList() {
		Map<String, ArrayList<fctDefinition>> result = new HashMap<String, ArrayList<fctDefinition>>();
		List<fctDefinition> newAllFunctionList = new ArrayList<fctDefinition>();
		thirdPartiesFunctionList.clear();
		packNameByVendor.clear();
		// Study which context are in use
		CodeGenerator.setUsedIpInstancePerCubeContext();
		CodeGenerator.ComputeListOfUsedIP();
		MxSystem.getMxMcu().getCores();

		// A single-context MCU outside the STM32MP families gets one list under the key "".
		// Otherwise each context generated as "cube" gets its own list, built after clearing the
		// shared function list.
		if (!isMCUMultiContext() && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP") ) {
			String core ="";
			ArrayList<fctDefinition> functionListForCore = prepareFunctionList(null);
			result.put(core, functionListForCore);
			newAllFunctionList.addAll(functionListForCore);
		}else {
			for (Context context : MxSystem.getMxMcu().getContexts()) {
				if (context.getGenType().equalsIgnoreCase("cube")) {
					clearFunctionList();
					ArrayList<fctDefinition> functionListForCore = prepareFunctionList(context);
					result.put(context.getName(), functionListForCore);
					newAllFunctionList.addAll(functionListForCore);
				}
			}
		}

		// allFunctionList is replaced only after every context is built, so lookups during the
		// build still see the previous lists.
		allFunctionList = new ArrayList<fctDefinition>();
		allFunctionList.addAll(newAllFunctionList);
		listofreserIP.clear();
		return result;
	}





	private static final List<String> IP_WITHOUT_INIT = Arrays
			.asList(new String[] { "PWR", "VREFBUF", "CORTEX_M4", "CORTEX_M7","HSEM" });
	private static List listofreserIP = new ArrayList();
}
