package com.st.microxplorer.codegenerator;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

public class CodeGenerator {
	static final Logger log = Logger.getLogger(CodeGenerator.class.getName());
	 
	private static ProjectSettings projectSettings = new ProjectSettings();
	private static List<String>  pppUsedModules = new ArrayList<String>();
	private static boolean halCompliantMode = false ;
	private static boolean cleanEnv=true;
	private static String mspForSingleUSB = "true";
	private static List <String> ipListRequireMsp = new ArrayList<String>();
	/**
	 * Used as a cache mechanism, to avoid re reading the xml content all the times.
	 */
	public static Map<String, List<CodeInput>> specifCodeInputCache = new HashMap<String, List<CodeInput>>();
	
	/**
	 * boolean to know if the code generation should use
	 * the lib_get_handle() method or no
	 */
	private static boolean bUseGetHandle = false;
	/**
	 * Map to get the IP that requires a Function or not
	 */
	private static LinkedHashMap<String, String> thirdPartiesFunctionList = new LinkedHashMap<String, String>();
	private static String FUNCTION_NAME_CTE = "fctName";
	private static String FUNCTION_PROCESS_NAME_CTE = "fctProcessName";
	private static String INIT_CTE = "Init";
	private static String PROCESS_CTE = "Process";
	
	/**
	 * List of IPs used by BSP in BUS-IO-DRIVER mode
	 */
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<String>();

	/**
	 * Map of IPs used by BSP : « Drivers/BSP/* » in FUNCTIONAL-IO-DRIVER mode by(LCD/SDRAM/QSPI/..etc...)
	 */
	private static Map<String,List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<String,List<String>>();

	/**
	 * List of IPs used by BSP in COMMON driver
	 */
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();

	/**
	 * This method is used to generate the CODE Files.
	 *
	 * @param coreSpecifFolder
	 * @throws Exception
	 */
	public static void generateCodeFiles(String workSpace, String _dbPath, String coreSpecifFolder, Context context) throws Exception {
		
		List <String> ipList = new ArrayList<String>(); 
		List<String> listOfIpsUsedByMW = null;
		String contextName="";
		if(context!=null)
			contextName = context.getName();
		List<String> includesFiles = new ArrayList<String>();
		String fs_mode = "";
		String hs_mode = "";
		String hs_halMode = "";
		String fs_halMode = "";
		// Map containing all the Rte inputs
		Map<String, List> rteInputs = new HashMap<String, List>();
		Mcu mcu =  MxSystem.getMxMcu();
		rteInputs = getAllRteCodeInput(mcu, context);
		
		if (!isStaticLibrary()) {
			
			List<Pin> freePins = IPConfigManager.getFreePins();
			if (isFreePinsAsAnalog() && freePins != null) {
				// Free pins are switched to GPIO_Analog only while the pinout code is generated
				// and are released again right after it, so this must stay before
				// generatePinoutConfigCode.
				for (Pin freePin : freePins) {
					freePin.setSignalNoFire("GPIO_Analog");
				}
			}
			/* Generate Licence Text */
			generateLicenceText(coreSpecifFolder);

			// Generate temporary file if ResMgrUtility is selected
			if(useResMgrUtility())
				generateTempFilesForResMgrUtility(context);
			
			/* Generate Pinout config files */
			generatePinoutConfigCode(context);
			
			// Puts the free pins back to their unassigned state, so the analog setting reaches
			// only the generated pinout code and not the in-memory configuration.
			if (isFreePinsAsAnalog() && freePins != null) {
				for (Pin freePin : freePins) {
					freePin.makeFree();
				}
			}

			if(mcu.isHALSupported()) {
    			//Generate temp files for IPs used by middlewares and BSP drivers
				listOfIpsUsedByMW = getListOfIpsUsedByMW(context);
				
				if((!listOfIpsUsedByMW.isEmpty()) && (!bUseGetHandle))
					generateTempFilesForIpUsedWithMW(listOfIpsUsedByMW,context);
					
				if(!listOfIpsUsedByBspBusIODriver.isEmpty())
					generateTempFilesForIpUsedByBspBusIODriver(listOfIpsUsedByBspBusIODriver, context);
				
				if(!listOfIpsUsedByBspCommonDriver.isEmpty())
					generateTempFilesForIpUsedByBspCommonDriver(listOfIpsUsedByBspCommonDriver, context);
				
				if(!listOfIpsUsedByBspFunctionIODriver.isEmpty())
					generateTempFilesForIpUsedByBspFunctionIODriver(listOfIpsUsedByBspFunctionIODriver, context);
				generateTempLibCallLibMethod(getListOfUsedIP(contextName), context);

				//Get List of IPs
				ipList = getListOfUsedIpsWithRtosFirst(context, mcu);
				// ipList gains and loses entries inside the loop below, so the loop walks this
				// copy; iterating ipList itself while changing it would throw
				// ConcurrentModificationException.
				List<String> tmpList = new ArrayList<String>();
				tmpList.addAll(ipList);

				List<String> completeUsedIpList = getCompleteUsedIP(context);
				
				for(String ip : tmpList) {
					// System-level IPs are left out of per-peripheral generation.
					if(ip.startsWith("SYS") || ip.equals("PWR")|| ip.equals("VREFBUF") || ip.equals("HSEM") || ip.equals("DEBUG")) {
						ipList.remove(ip);
					}
					// IPs used by middleware or BSP drivers got temp files above and are taken out
					// of the direct list, unless the get-handle mode is on.
					if((listOfIpsUsedByMW.contains(ip) || listOfIpsUsedByBspBusIODriver.contains(ip) || listOfIpsUsedByBspCommonDriver.contains(ip))
							&& !bUseGetHandle) {
						ipList.remove(ip);
					}
					if(!bUseGetHandle) {
						// When middleware uses one USB_OTG core, USB_OTG is replaced by the other
						// core, but only if that core is in the complete used-IP list.
						if((ip.equals("USB_OTG") && listOfIpsUsedByMW.contains("USB_OTG_FS") && listOfIpsUsedByMW.contains("USB_OTG_HS")) 
								|| (ip.equals("USB") && listOfIpsUsedByMW.equals("USB"))) {	
							ipList.remove(ip);
						}
						else if(ip.equals("USB_OTG") && listOfIpsUsedByMW.contains("USB_OTG_HS")) {
							ipList.remove(ip);
							if(completeUsedIpList.contains("USB_OTG_FS")){
								ipList.add("USB_OTG_FS");
							}
						}
						else if(ip.equals("USB_OTG") && listOfIpsUsedByMW.contains("USB_OTG_FS")){
							ipList.remove(ip); 
							if(completeUsedIpList.contains("USB_OTG_HS")){
								ipList.add("USB_OTG_HS");
							}
						}
					}
					// ETZPC is never generated as a peripheral
					if(ip.equals("ETZPC"))
						ipList.remove(ip);
				} 
				if(log.isDebugEnabled())
					log.debug("Generate code for used IP-------------------------");
						
				// Treat ipList
				if (ipList != null) {
					Iterator<String> ipIt = ipList.iterator();
					while (ipIt.hasNext()) {
	
						String targetPeriph = ipIt.next();
						String nvicinst = "NVIC";
						// NVIC is skipped here and generated once, after the BSP drivers, through
						// getNvicInstance.
						if(!targetPeriph.equals(nvicinst))
						{
							List <CodeInput> ipSpecificCodeInput = new ArrayList<CodeInput>();
							
							// The cache is keyed by peripheral name and filled only with non-empty
							// results, so a peripheral with no specific input is read again on
							// every run.
							if(!specifCodeInputCache.containsKey(targetPeriph))
							{
								//Read content of the xml file
								System.out.println("Command line");
								ipSpecificCodeInput = getSpecificCodeInput(targetPeriph, context);
								
								if(!ipSpecificCodeInput.isEmpty())
								{
									String fctName = "";
									//Check if thirdPartiesFunctionList contains the IP that needs a dedicated Function or not to be initialized
									if(thirdPartiesFunctionList.containsKey(targetPeriph))
									{
										fctName = thirdPartiesFunctionList.get(targetPeriph);
									}
									if(!fctName.isEmpty())
									{
										//Update variable with the function name from thirdPartiesFunctionList 
										for (CodeInput codeInput : ipSpecificCodeInput) {
											codeInput.updateVariable(FUNCTION_NAME_CTE, new Variable(FUNCTION_NAME_CTE, fctName));
											// replaceAll takes a regex, which works here because
											// "Init" has no metacharacters; every occurrence is
											// replaced, e.g. "Foo_Init" gives "Foo_Process".
											String process = fctName.replaceAll(INIT_CTE, PROCESS_CTE);
											codeInput.updateVariable(FUNCTION_PROCESS_NAME_CTE, new Variable(FUNCTION_PROCESS_NAME_CTE, process));
										}
									}
									//Put the result in the cache
									specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
								}	
							} else {
								//Get the List of CodeInput from the cache
								ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
							}	
							
							// Without specific code input, the generic peripheral config is
							// generated only when a first instance exists and is not ThirdPartySw.
							if(ipSpecificCodeInput.isEmpty())
							{
								List<IP> instances = getIPInstances(targetPeriph);
								if(!instances.isEmpty() && (instances.get(0) != null) && !(instances.get(0) instanceof ThirdPartySw)){
									generatePeriphConfigCode(targetPeriph, context);
								}
							}
							else
							{	
								//ipSpecific Code
								if("GFXMMU".equals(targetPeriph))
									generatePeriphConfigCode(targetPeriph, context);
								//Check if CodeInput contains includeCodeInput
								for (CodeInput codeInput : ipSpecificCodeInput) {
									if (codeInput.isIncludedFile()) {
										//Apply the Include ==> Get Output File
										String fileToBeInclude = codeInput.getOriginalOutputFile();
										String[] regEx = null;
										// Keeps only the file name for the include list, e.g.
										// "Inc/foo.h" becomes "foo.h"; a "/" path is split on "/"
										// only, and a name with no separator is kept unchanged.
										if(fileToBeInclude.contains("/")){
											regEx = fileToBeInclude.split("/");
										}
										else if(fileToBeInclude.contains("\\")){
											// The Java literal "\\\\" is the regex for one
											// backslash.
											regEx =  fileToBeInclude.split("\\\\"); 
										}
										if(regEx != null){
											fileToBeInclude = regEx[regEx.length - 1];
										}
										if(!includesFiles.contains(fileToBeInclude))
											includesFiles.add(fileToBeInclude);
										
									}
								}
							
								// in case of ThirdPartySw, add RTE component if exist
								if(!rteInputs.isEmpty()) {
									
									if(mcu.getIP(targetPeriph) instanceof ThirdPartySw) {
										for (CodeInput codeInput : ipSpecificCodeInput) {
											codeInput.addComponents(rteInputs);
										}
									}
								}
								
	
								//Generate code for IP
								generateSpecificCodeFile(targetPeriph, ipSpecificCodeInput, context);
							}
						}
					}
	
					//BSP drivers Code Generation
					
					
					List <CodeInput> bspIoDriver = new ArrayList <CodeInput> ();
					List <CodeInput> bspCommonDriver = new ArrayList <CodeInput> ();
					// Second pass over the same filtered list, gathering BSP IO and common driver
					// inputs from middleware and third-party software.
					ipIt = ipList.iterator();
					while (ipIt.hasNext()){
						String targetPeriph = ipIt.next();
						IP ip = mcu.getIP(targetPeriph);
						
						// in case of middleware or third party software
						if((ip instanceof Middleware) || (ip instanceof ThirdPartySw)) {
							
							Middleware sw = (Middleware)ip;
									
							bspIoDriver.addAll(sw.getCodeInputForBspIoDriver(context));
							bspCommonDriver.addAll(sw.getCodeInputForBspCommonDriver());
							// EXTI is added to the HAL conf modules whenever a middleware uses the
							// EXTI driver.
							if(sw.isExtiDriverUsed()) 
								addPppUsedModules("EXTI");
						}
					}
								
					
					String boardName =  MxSystem.getMxBoard().getBoardName();
					projectSettings.getWorkSpace(); 
										
					if ( ( bspIoDriver != null) && ( !bspIoDriver.isEmpty()) ) {
						String boardFolderName = "";

						if (MxSystem.getMxBoard().isCustomOrNucleoBoard()) {
							boardFolderName = "Core/";
						} else
							boardFolderName = "Drivers/BSP/" + boardName;
							
						List <CodeInput> merged = new ArrayList <CodeInput> ();
						SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
							
						merged.addAll(swIpConfigManager.mergeCodeInputList(bspIoDriver));
						for (CodeInput codeInput : merged) {
							swIpConfigManager.updateOutputDir(codeInput,"BSP_BUS_DRIVER",boardName,context);
						}
						for (CodeInput codeInput : merged) {
							if (codeInput.isIncludedFile()) {
								//Apply the Include ==> Get Output File
								if(!includesFiles.contains(codeInput.getOriginalOutputFile()))
									includesFiles.add(codeInput.getOriginalOutputFile());
							}
						}
						generateSpecificCode(merged,context);
						
					} 
					
					// we made a copy of the Middleware code input array they must be copied in the good directory 
					if ( ( bspCommonDriver != null) && ( !bspCommonDriver.isEmpty()) ) {
						String boardFolderName = "";
						if (MxSystem.getMxBoard().isCustom())
							boardFolderName = "Core/";
						else
							boardFolderName = "Drivers/BSP/" + boardName;
						List <CodeInput> merged = new ArrayList <CodeInput> ();
						SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
						merged.addAll(swIpConfigManager.mergeCodeInputList(bspCommonDriver));
						for (CodeInput codeInput : merged) {

							swIpConfigManager.updateOutputDir(codeInput,"BSP_COMMON_DRIVER",boardName,context);
						}
						for (CodeInput codeInput : merged) {
							if (codeInput.isIncludedFile()) {
								//Apply the Include ==> Get Output File
								if(!includesFiles.contains(codeInput.getOriginalOutputFile()))
									includesFiles.add(codeInput.getOriginalOutputFile());
							}
						}
						generateSpecificCode(merged,context);
						
					} 
					//------------------------------------------------------------------------------------------
	
					//NVIC CodeGeneration
					IP nvic = getNvicService(context);
					String nvicinst = getNvicInstance(context);
					if(nvic != null && nvic.isUsed())
						generatePeriphConfigCode(nvicinst, context);

					//------------------------------------------------------------------------------------------
					//Third Party SW Code Generation
					
					
					
					ipIt = ipList.iterator();
					while (ipIt.hasNext()){
						String targetPeriph = ipIt.next();
						List<CodeInput> codeInputList = new ArrayList<CodeInput>();
						IP ip = mcu.getIP(targetPeriph);
						
						// in case of ThirdPartySw, add RTE component if exist
						if(ip instanceof ThirdPartySw) {
							ThirdPartySw sw = (ThirdPartySw)ip;
							if(sw.hasValidRteCodeInput()){
								CodeInput rteCodeInput = sw.getRteCodeInput(context);
								if(rteCodeInput != null)
								{
									log.info("Add RTE Code Input ");
									codeInputList.add(rteCodeInput);
								}
							}
						}
						
						if(!codeInputList.isEmpty())
							generateSpecificCode(codeInputList, context);							
					}
				}			
				if (halCompliantMode) {
					ipListRequireMsp = new ArrayList<String>();
					ipListRequireMsp = removeThirdPartyIp(ipList);
					if((ipList.contains("USB_OTG_FS") && listOfIpsUsedByMW.contains("USB_OTG_HS")) 
						|| (ipList.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS")) ||
							(listOfIpsUsedByMW.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS"))) {
						//Get the MCU_IPs for USB IPs
						IP ip = mcu.getIP("USB_OTG_FS");
						if (ip != null) {
							// Only the first mode name of the IP is used to look up its HAL mode.
							fs_mode = (String) ip.getAllModesNameSet().get(0);
							fs_halMode = ip.getHalMode(fs_mode);
						}	
						ip = mcu.getIP("USB_OTG_HS");
						if (ip != null) {
							hs_mode = (String) ip.getAllModesNameSet().get(0);
							hs_halMode = ip.getHalMode(hs_mode);
						}
						// Both USB cores share one MSP when their HAL modes match, when either
						// mode is empty, or when middleware uses both; mspForSingleUSB then
						// becomes "false".
						if(hs_halMode.equals(fs_halMode) || hs_halMode.equals("") || fs_halMode.equals("") || 
								(listOfIpsUsedByMW.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS"))){
							//Remove the two USB instances and create 1 msp for each board
							ipListRequireMsp.remove("USB_OTG_FS");
							ipListRequireMsp.remove("USB_OTG_HS");
							mspForSingleUSB = "false";
						}
					}
					//Read global MSP Template	
					generateMSPCode(ipListRequireMsp, context);
				} else {
					ipListRequireMsp = new ArrayList<String>();
					//Read global MSP Template
					generateMSPCode(ipListRequireMsp, context);
				}
				//------------------------------------------------------------------------------------------
				
				// Generate stm32xxxx_hal_conf_file.h for ppp
				if(!getStatus().equals("ERROR")) {
					if(ipList.isEmpty()) {}
					if(isHALUsed()) {
						generateHALConfCode(pppUsedModules, context);
					}
				}
			}
			if(!getStatus().equals("ERROR")) {
				if(ipList.isEmpty()) {}
				// The warning is set only when there are no used pins, no IPs and no RCC service;
				// a template project is still generated.
				if (IPConfigManager.getUsedPins(contextName).isEmpty() && ipList.isEmpty() && (mcu.getRCCService() == null)) {
					setStatus("WARNING", "No Configuration is done! Only template project is generated.");
				}
				
				//Generate main code
				if (!halCompliantMode) {
					generateMainCode(ipList, "Standard", context, includesFiles);
				} else {
					generateMainCode(ipList, "HALCompliant", context, includesFiles);
				}
				
				// The non-secure callable library is generated only with TrustZone enabled, after
				// the main code.
				if(mcu.getTrustZoneEnable() ) {
					generateNSCLib(ipList, context, includesFiles);
				}
				cleanDirectory();
			}
		} 
		else {
			// A static library build generates its main from an empty IP list.
			ipList = new ArrayList<String>();
			generateMainForStaticLib(ipList, "HALCompliant", context);
			cleanDirectory();
		}		
	}

	public static void cleanDirectory() throws IOException{
		String f_separator = File.separator;
		String userFolder = projectSettings.getWorkSpace().replace("/", f_separator) + f_separator;
		Mcu mcu =  MxSystem.getMxMcu();
		
		// Nothing is deleted unless cleanEnv is set; only ".tmp" and "_tmp.c" files are removed
		// from the workspace root and from the folders cleanDir accepts.
		if (cleanEnv) {
			File srcDir = new File(projectSettings.getWorkSpace());
		    File[] dirContents = srcDir.listFiles();
		    for(File f:dirContents){
		    	if(f.isFile()){
		    		if(f.getName().endsWith(".tmp") || f.getName().endsWith("_tmp.c")){
		    			FilesUtils.delete(f);
		    		}
		    	}
		    	else if(f.isDirectory()){
		    		cleanDir(f);
		    	}
		    }
		    File tmpDir = new File(userFolder+projectSettings.getTmpFolder());
		    if(tmpDir.isDirectory() && tmpDir.exists()){
		    	// The shared tmp folder is removed only once it is empty, while the per-core and
		    	// TrustZone tmp folders below are removed with their contents.
		    	if(tmpDir.listFiles().length == 0){
		    		deleteDir(tmpDir);
		    	}
		    }
		    
		    List<Context> contextList = mcu.getContexts();
			for (Context context : contextList) {
				// Per-core folder name, e.g. core "ARM Cortex-M4" gives "CM4".
				String dirByCore =  "C" +context.getCoreName().replace("ARM Cortex-", "");
				tmpDir = new File(userFolder + f_separator + dirByCore + f_separator + projectSettings.getTmpFolder());
				if(tmpDir.isDirectory() && tmpDir.exists()){
					deleteDir(tmpDir);
				}
			}

			if(mcu.getTrustZoneEnable() ) {
				List<String> dirList = new ArrayList<String>();
				dirList.add("Secure");
				dirList.add("NonSecure");
				dirList.add("Secure_nsclib");
				for (String dirByCore : dirList) {
					tmpDir = new File(userFolder + f_separator + dirByCore + f_separator + projectSettings.getTmpFolder());
					if(tmpDir.isDirectory() && tmpDir.exists()){
						deleteDir(tmpDir);
					}
				}
			}

		} 
	}

	/**
	 * Merges the "RTEdatas" lists of all third-party software into one map. The first input that
	 * has them supplies its whole component map; later inputs add only strings not yet present, so
	 * repeats across cores add nothing.
	 */
	private static Map<String, List> getAllRteCodeInput(Mcu mcu,Context context) {
		Map<String, List> rteInputs = new HashMap<String, List>();
		List<ThirdPartySw> listOfThirdParty = mcu.getThirdParties(); 
		List<String> cores = mcu.getCores();
		for (String core : cores) {
			for (ThirdPartySw sw : listOfThirdParty) {
				CodeInput codeInput = sw.getRteCodeInput(context);
				if(codeInput != null) {
					Map<String, List> inputs = codeInput.getComponents();
					if( inputs != null && inputs.get("RTEdatas") != null) {
						if(rteInputs.get("RTEdatas") == null) {
							rteInputs.putAll(inputs);
						}
						else {
							// Add only missing elements from code input
							List<String> currentValues = rteInputs.get("RTEdatas");
							List<String> newValues = inputs.get("RTEdatas");
							for (String s : newValues) {
								if(!currentValues.contains(s))
									currentValues.add(s);
								
							}
						}
						
					}
				}
			}
		}
		
		return rteInputs;
	}
	
	/**
	 * Recurses only into directories under Src, Middlewares, Core or the tmp folder of the
	 * workspace, deleting only temp-named files; other directories and files stay.
	 */
	private static void cleanDir(File dir) throws IOException{
		if(cleanEnv){
		String f_separator = File.separator;
		String userFolder = projectSettings.getWorkSpace().replace("/", f_separator) + f_separator;
			if(dir.getAbsolutePath().startsWith(userFolder + "Src") || dir.getAbsolutePath().startsWith(userFolder + "Middlewares")
					|| dir.getAbsolutePath().startsWith(userFolder + projectSettings.getTmpFolder()) || dir.getAbsolutePath().startsWith(userFolder + "Core") || 
					dir.getAbsolutePath().startsWith(userFolder + f_separator + "Src")){
				File[] srcDir = dir.listFiles();
				for(File f:srcDir){
					if(f.isFile()){
						if(f.getName().endsWith(".tmp") || f.getName().endsWith("_tmp.c")){
							FilesUtils.delete(f);
						}
					}
					else{
						cleanDir(f);
					}
				}	
			}
			if(dir.listFiles().length == 0){
			}
		}
	}
	/**
	 * Children are deleted before the directory itself because File.delete fails on a non-empty
	 * directory.
	 */
	private static void deleteDir(File dir) throws IOException{
		if(cleanEnv){
		String f_separator =File.separator;
		File[] srcDir = dir.listFiles();
		for(File f:srcDir){
			if(f.isFile()){
				FilesUtils.delete(f);
			}
			else{
				deleteDir(f);
			}
		}
		dir.delete();
	}
	}
}
