package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;

public class CodeGenerator {
    static final Logger log = Logger.getLogger(CodeGenerator.class.getName());
    private static ProjectSettings projectSettings = new ProjectSettings();
    /**
     * Component group to the component rebuilt for the GPDSC, holding only the files selected for
     * this project.
     */
    private static Map<String,RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<String, RefComponent>();
    /**
     * Compared against subcomponent cSub values such as "GCC", "IAR" or "Keil" to pick
     * compiler-specific files.
     */
    private static String compilerName = "IAR";
    private static String targetToolChain = "IAR";

    /**
     * Cache of getSpecificCodeInput results keyed by IP name. Null and empty results are stored
     * too, so containsKey, not a null check, decides whether to recompute.
     */
    public static Map<String,List<CodeInput>> specifCodeInputCache = new HashMap <>(); 


    /**
     * Collects, for each used middleware, the files to compile, the generated files, the defines
     * and one file list per component group for the GPDSC. When context is null, contextName falls
     * back to "" for the FREERTOS lookups in the main file list.
     */
    private static void  getAllRefComponents(List<IP> usedMiddlewareList, Context context){

    	boolean usbMwHost=false;
    	boolean usbMwDevice=false;
    	String contextName ="";
    	if(context!=null) {
    		contextName = context.getName();
    	}
    	List<String> mwFunctionName = new ArrayList<String>();
    	for (IP instIt : usedMiddlewareList) {
    		String instanceName=instIt.getInstanceName();
    		String mwName=instIt.getInstanceName();
    		String ipVoidName = "MX_"+instanceName;
    		IPConfigModel ipConfigModel = null;
    		Middleware middleware = (Middleware) instIt;
    		SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
    		ipConfigModel = swIpConfigManager.getIpInstanceConfigModel();
    		if(ipConfigModel != null){
    		// Every iteration builds the same name, so it is recorded once. The USB flags depend
    		// on a case-sensitive substring match.
    		for(int i=0;i<ipConfigModel.getConfigModelList().size();i++){
    			
    			ipVoidName = "MX_"+middleware.getName();
             ipVoidName+="_Init";
             if(!mwFunctionName.contains(ipVoidName)) 
                    	mwFunctionName.add(ipVoidName);
                    if(ipVoidName.contains("USB_HOST") && !usbMwHost) 
                    	usbMwHost=true;
                    if(ipVoidName.contains("USB_Device") && !usbMwDevice) 
                    	usbMwDevice=true;
                    
            	}
            }
    		List<MwFile> bspComponentFiles = middleware.getBspComponentFiles();
    		for( MwFile mwFile: bspComponentFiles) {
    			String refComponentName=mwFile.getFullName();
    			String category= mwFile.getCategory();
    			addFileToCompile(refComponentName, category);
    		}
    		
    		String rootFolder = middleware.getRootFolder();;
    		List<String> middlewareModes = new ArrayList<String>();
    		List<Mode> mwModes = middleware.getModesSet();
    		if (mwModes != null) {
    			for (Mode mode : mwModes) { 
    				List<Config> refConfigList = middleware.getListOfRefConfigs();
    				List<String> refConfigNameList = middleware.getRefModeConfigs(mode.getInternalName());

    				for( Config config : refConfigList){
    					if(refConfigNameList.contains(config.getName())) {
    						List<String> componentList = config.getComponentList();
    						if (componentList != null) {
    							for (String refcomponent: componentList) {
    								// Only entries with 3 or 4 ':'-separated fields are used. For
    								// example "a:b:c" gives mode "c", "a:b:c:d" gives "c:d", and
    								// "a:b:c:$P" gives "c:" plus the value of parameter P. Entries
    								// with any other field count are ignored.
    								String[] refComponentElems = refcomponent.split(":");
    								if (refComponentElems.length == 3) { // Standard compilers case
    									middlewareModes.add(refComponentElems[2]);
    								} else if (refComponentElems.length == 4) { // GETS Compilers case
    									if (!refComponentElems[3].startsWith("$")){
    										middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3]));
    									} else {
    										// replace() strips every '$', not only the leading
    										// one.
    										String paramName = refComponentElems[3].replace("$", "");
    										RefParameter refParameter = middleware.getRefParameter(paramName);
    										String variant = "";
    										if (refParameter != null) {
    											variant = middleware.getParameterValue(refParameter);
    										}
    										// If P is not a known parameter, variant stays "" and
    										// the mode becomes "c:". It falls back to plain "c"
    										// only when getParameterValue returns null.
    										if (variant != null){
    											middlewareModes.add(refComponentElems[2].concat(":").concat(variant));
    										} else {
    											middlewareModes.add(refComponentElems[2]);
    										}
    									}
    								}
    							}
    						}
    						List<Variable> defineList = config.getDefineList();
    						for(Variable def : defineList){
    							// Copies the define so that resolving a "$name" value does not
    							// change the Variable held by the config.
    							Variable defToGenerate = new Variable(def.getName(), def.getValue(), def.getType());
    							defToGenerate.setCondition(def.getCondition());
    							// Only defines whose condition resolves for this core are emitted.
    							// A "$name" value with no matching parameter is emitted unchanged.
    							if (conditionIsResolved(def.getCondition(),context.getCoreName())){
    								String defValue = defToGenerate.getValue();
    								if (defValue != null && defValue.startsWith("$")){
    									RefParameter refparam = middleware.getRefParameter(defValue.replace("$", ""));
    									if (refparam != null) {
    										String val = middleware.getParameterValue(refparam);
    										defToGenerate.setValue(val);
    									}
    								}
    								addGeneratedDefine(defToGenerate);
    								addGeneratedDefineMap(defToGenerate, context.getName());
    							}
    						}
    					}
    				}
    			}
    		}

    		middleware.setConfigFileRead();
    		List<RefComponent> refComponents = middleware.getListOfRefComponents();
    		if(refComponents != null){
    			for(RefComponent refComp: refComponents){
    				boolean generated = false;
    				// The GetListOfRefComponent function returns both file that must be compiled
    				// and the nodelete
    				List<MwFile> mwFiles = refComp.getFiles();
    				List<MwFile> mwFileForGPDSC=new ArrayList<>();
    				boolean toadd=true;
    				String componentRootFolder = rootFolder;
    				// HAL component file names are used without the middleware root folder.
    				if(refComp.getcClass().equals("HAL")){
    					componentRootFolder = "";
                        toadd = false;
    				}
    				// Generated components are rooted in the core's workspace folder and go to
    				// addGeneratedFile instead of addFileToCompile.
    				if(refComp.getcClass().equals("Generated")){
    					componentRootFolder = projectSettings.getWorkSpaceByCore(context)+"/";
    					generated=true;
    				}
    				if(mwFiles != null){
    					for(MwFile mxfile : mwFiles){
    						String refComponentName = mxfile.getFullName();
    						String category = mxfile.getCategory();
    						String condition = mxfile.getCondition();
    						// "standalone" files are taken only without FREERTOS and "FreeRTOS"
    						// files only with it. A null, empty, "empty" or "all" condition is
    						// always taken. The null tests come before isEmpty/equals, so those
    						// calls never see null.
    						if((condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")) ||
    								(condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")) ||
    								condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
    							if (generated) {
    								addGeneratedFile(componentRootFolder + refComponentName, category);
    							} else {
    								String path;
    								try {
    									// normalize() collapses "." and ".." segments, so
    									// "Mw/X/../Y/a.c" becomes "Mw/Y/a.c". If the string is not
    									// a valid URI (a space or backslash, for instance), the
    									// raw concatenation is kept. Only this branch normalizes.
    									path = new URI(componentRootFolder + refComponentName).normalize().getPath();
    								} catch (URISyntaxException e) {
    									path = componentRootFolder + refComponentName;
    								} 
    								addFileToCompile(path, category);
    							}
    							// nodelete files are compiled but left out of the component's
    							// GPDSC file list.
    							if(!mxfile.getCategory().equalsIgnoreCase("nodelete")){
    								// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    								MwFile mxfilecp = (MwFile) mxfile.clone();
    								mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    								List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    								mwFileForGPDSC.addAll(expandedFile);
    							}
    						} else if (conditionIsResolved(condition,context.getCoreName())) {
    							if (generated) {
    								addGeneratedFile(componentRootFolder + refComponentName, category);
    							} else {
    								addFileToCompile(componentRootFolder + refComponentName, category);
    							}
    						}
    						// Every nodelete file in the main list is registered, whether or not
    						// its condition matched.
    						if (category.equals("nodelete")) {
    							addNodeleteFiles(refComponentName);
    						}
    					}
    				}
    				List<SubComponent> subComponents = refComp.getSubComponents();
    				if(subComponents != null){
    					for (SubComponent subComp : subComponents){
    						String variant = subComp.getcVariant();
    						String cSub = subComp.getcSub();
    						if (variant != null && !variant.isEmpty() && subComp.getcSub() != null && !subComp.getcSub().isEmpty()) {
    							cSub = subComp.getcSub().concat(":").concat(variant);
    						}
    						// cSub is built here in the same "sub:variant" form as the modes
    						// above, so both sides compare equal. A subcomponent named after the
    						// active compiler is taken even when no mode lists it.
    						if (middlewareModes.contains(cSub) || cSub.equals(compilerName)) {
    							List<MwFile> subMwFiles = subComp.getFiles();
    							if(subMwFiles != null){
    								for(MwFile mxfile : subMwFiles){
    									String refComponentName = mxfile.getFullName();
    									String category = mxfile.getCategory();
    									String condition = mxfile.getCondition();
    									if((condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(context.getCoreName()).contains("FREERTOS"))){
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    										if(!mxfile.getCategory().equalsIgnoreCase("nodelete")){
    	    									// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    	    									MwFile mxfilecp = (MwFile) mxfile.clone();
    	    									mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    	    									if (cSub.equals(compilerName)) {
    	    										// Only the active compiler's subcomponent gets a
    	    										// toolchain condition in the GPDSC copy. For example
    	    										// "Keil" becomes "ARM Toolchain" and "IAR" becomes
    	    										// "IAR Toolchain".
    	    										mxfilecp.setCondition(cSub.replace("Keil","ARM")+" Toolchain");
    	    									}
    	    									List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    	    									mwFileForGPDSC.addAll(expandedFile);
    	    								}
    									} else if(condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(context.getCoreName()).contains("FREERTOS")){
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    										if(!mxfile.getCategory().equalsIgnoreCase("nodelete")){
    	    									// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    	    									MwFile mxfilecp = (MwFile) mxfile.clone();
    	    									if (cSub.equals(compilerName)) {
    	    										mxfilecp.setCondition(cSub.replace("Keil","ARM")+" Toolchain");
    	    									}
    	    									mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    	    									List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    	    									mwFileForGPDSC.addAll(expandedFile);
    	    								}
    									} else if(condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    										MwFile mxfilecp = (MwFile) mxfile.clone();
    										// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    										mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    										if (cSub.equals(compilerName)) {
    	    									mxfilecp.setCondition(cSub.replace("Keil","ARM")+" Toolchain");
    	    								}
    										List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    										mwFileForGPDSC.addAll(expandedFile);
    									} else if (conditionIsResolved(condition,context.getCoreName())) {
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    									}
    								}
    							}
    						} else if (targetToolChain.startsWith("Other") && (cSub.equals("GCC") || cSub.equals("IAR") || cSub.equals("Keil"))) {
    							List<MwFile> subMwFiles = subComp.getFiles();
    							if(subMwFiles != null){
    								for(MwFile mxfile : subMwFiles){
    									String refComponentName = mxfile.getFullName();
    									String category = mxfile.getCategory();
    									String condition = mxfile.getCondition();
    									if((condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(context.getCoreName()).contains("FREERTOS"))){
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    										if(!mxfile.getCategory().equalsIgnoreCase("nodelete")){
    	    									// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    	    									MwFile mxfilecp = (MwFile) mxfile.clone();
    	    									mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    	    									mxfilecp.setCondition(cSub.replace("Keil","ARM")+" Toolchain");
    	    									List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    	    									mwFileForGPDSC.addAll(expandedFile);
    	    								}
    									} else if(condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(context.getCoreName()).contains("FREERTOS")){
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    										if(!mxfile.getCategory().equalsIgnoreCase("nodelete")){
    	    									// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    	    									MwFile mxfilecp = (MwFile) mxfile.clone();
    	    									mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    	    									mxfilecp.setCondition(cSub.replace("Keil","ARM")+" Toolchain");
    	    									List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    	    									mwFileForGPDSC.addAll(expandedFile);
    	    								}
    									} else if(condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
    										if (generated) {
    											addGeneratedFile(componentRootFolder + refComponentName, category);
    										} else {
    											addFileToCompile(componentRootFolder + refComponentName, category);
    										}
    										// The mxfile has the COMPONENT_PATH embedded in the fullname --> therefore needs to be replaced
    										MwFile mxfilecp = (MwFile) mxfile.clone();
    										mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
    										mxfilecp.setCondition(cSub.replace("Keil","ARM")+" Toolchain");
    										List<MwFile> expandedFile = ExpandFiles(mxfilecp,middleware.getName());
    										mwFileForGPDSC.addAll(expandedFile);
    									}
    								}
    							}
    						}
    					}
    				}
    				
    				 // Entries are keyed by component group, so a later component with the same
    				 // group replaces the earlier one. ConcurrentHashMap rejects a null key, so a
    				 // component without a group throws here.
    				 RefComponent newComp = new RefComponent(refComp.getcClass(), refComp.getCgroup(), refComp.getcVersion());
                     newComp.setFiles(mwFileForGPDSC);
                     listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
    			}
    		}
    	}
    }

 /**
  * Returns a new list in the same order, without the third-party packs that provide specific code
  * input. An empty list gives an empty list.
  */
 private static List<String> removeThirdPartyIp(List<String> ipList) {
        List<String> strings = new ArrayList<>();
        Mcu mcu = MxSystem.getMxMcu();

        for(String ipName : ipList) {
            IP ip = mcu.getIP(ipName);
            if(ip instanceof ThirdPartySw
                    && ((ThirdPartySw) ip).isSpecificCodeInput()) {
            } else {
                strings.add(ipName);
            }
        }
        return strings;
    }

    
	private static void generateHALConfCode(List<String> ipList, Context context) throws Exception {
		
		/*
		 *  IP (periph or MW) is in project = periph hal config file code 
		 */
		
		List<CodeInput> codeInputData =  IPConfigManager.getHalConfigFileInputs(ipList, context);
		
		generateOutputCode(codeInputData, context);
		// Assumes at least one input, and takes the first input's output file as the hal_conf
		// file. The callback setting is applied after that file has been generated.
		String halConfFileName = codeInputData.get(0).getOutputFile();
		setRegisterCallBack(halConfFileName);
		if (log.isDebugEnabled())
            log.debug("generateHALConfCode() - Generate hal_conf.h code done.");
  }
	
	private static void generateMSPCode(List<String> ipList, Context context) throws Exception {
		/*
		 * The msp.c code generation
		 */
		if(ipList.contains("SAI")){
			generatePeriphConfigCode("SAI", context);
           }
		if(ipList.contains("FMC")){
			generatePeriphConfigCode("FMC", context);
           }
		if(ipList.contains("FSMC")){
			generatePeriphConfigCode("FSMC", context);
           }
		
		/*
	     * Check about periph config code between tags:
	     */
		if(ipList.contains("BDMA") ){
	    	  // Generate code
	    	  List<CodeInput> dmaCodeInput= null;
	    	  // The lookup runs once per IP name; afterwards the cached value is reused, even when
	    	  // it is null.
	    	  if(!specifCodeInputCache.containsKey("BDMA")) {
	    		  dmaCodeInput = getSpecificCodeInput("BDMA",context);
	    		  specifCodeInputCache.put("BDMA", dmaCodeInput);
	    	  }
	    	  else
	    		  dmaCodeInput = specifCodeInputCache.get("BDMA");
	    	  if(dmaCodeInput!=null)
	    		  generateSpecificCodeFile("BDMA", dmaCodeInput, context);
	     }

		if(ipList.contains("BDMA1") ){
	    	  // Generate code
	    	  List<CodeInput> dmaCodeInput= null;
	    	  if(!specifCodeInputCache.containsKey("BDMA1")) {
	    		  dmaCodeInput = getSpecificCodeInput("BDMA1",context);
	    		  specifCodeInputCache.put("BDMA1", dmaCodeInput);
	    	  }
	    	  else
	    		  dmaCodeInput = specifCodeInputCache.get("BDMA1");
	    	  if(dmaCodeInput!=null)
	    		  generateSpecificCodeFile("BDMA1", dmaCodeInput, context);
	     }

		if(ipList.contains("BDMA2") ){
	    	  // Generate code
	    	  List<CodeInput> dmaCodeInput= null;
	    	  if(!specifCodeInputCache.containsKey("BDMA2")) {
	    		  dmaCodeInput = getSpecificCodeInput("BDMA2",context);
	    		  specifCodeInputCache.put("BDMA2", dmaCodeInput);
	    	  }
	    	  else
	    		  dmaCodeInput = specifCodeInputCache.get("BDMA2");
	    	  if(dmaCodeInput!=null)
	    		  generateSpecificCodeFile("BDMA2", dmaCodeInput, context);
	     }
	      
	     if(ipList.contains("DMA")){
	    	  // Generate code
	    	  List<CodeInput> dmaCodeInput= new ArrayList<>();
	    	  if(!specifCodeInputCache.containsKey("DMA")) {
	    		  dmaCodeInput = getSpecificCodeInput("DMA",context);
	    		  specifCodeInputCache.put("DMA", dmaCodeInput);
	    	  }
	    	  else
	    		  dmaCodeInput = specifCodeInputCache.get("DMA");
	    	  // DMA results are tested with isEmpty, while BDMA, BDMA1, BDMA2 and MDMA results are
	    	  // tested for null.
	    	  if(!dmaCodeInput.isEmpty() )
	    		  generateSpecificCodeFile("DMA", dmaCodeInput, context);
	    	  
	     }
	     
	     if(ipList.contains("MDMA") ){
	    	  // Generate code
	    	  List<CodeInput> dmaCodeInput= null;
	    	  if(!specifCodeInputCache.containsKey("MDMA")) {
	    		  dmaCodeInput = getSpecificCodeInput("MDMA",context);
	    		  specifCodeInputCache.put("MDMA", dmaCodeInput);
	    	  }
	    	  else
	    		  dmaCodeInput = specifCodeInputCache.get("MDMA");
	    	  if(dmaCodeInput!=null)
	    		  generateSpecificCodeFile("MDMA", dmaCodeInput, context);
	     }
	     
	     List<CodeInput> codeInputData =  IPConfigManager.getMspFileInputs(ipList, context);
	     generateOutputCode(codeInputData,  context);
	     if (log.isDebugEnabled())
				log.debug("generateHALConfCode() - Generate msp.c code done.");
	}

	/*
	 * Generates the temp files of the IPs used with a middleware, and their
	 * specific code file when they have a specific code input
	 */
	private static void generateTempFilesForIpUsedWithMW( List<String> ipList, Context context) throws Exception{
		for (String targetPeriph: ipList ) {
			List<CodeInput> ipSpecificCodeInput = new ArrayList<>();
			if(!specifCodeInputCache.containsKey(targetPeriph)) {
				ipSpecificCodeInput = getSpecificCodeInput(targetPeriph,context);
			    specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
			}
			else
				ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
			// When specific code input exists, its file is generated before the temp files.
			if (ipSpecificCodeInput.isEmpty()) {
			   generateTempFiles( targetPeriph, context, "");
			} else {
				generateSpecificCodeFile( targetPeriph, ipSpecificCodeInput, context);
				generateTempFiles( targetPeriph, context, "");
			}
		}
	}
        private static void generateTempFilesForIpUsedByBspBusIODriver( List<String> ipList, Context context) throws Exception{
		for (String targetPeriph: ipList ) {
                        // Names that resolve to a pin get BSP pinout code instead of temp files.
                        // Non-pin IPs that have specific code input produce nothing here.
                        boolean isPin = (MxSystem.getMxMcu().getPin(targetPeriph)!=null);
                        if (isPin) {                        
                            generateBspPinoutConfigCode(context,"" , targetPeriph, false, null);
                        } else {
                                List<CodeInput> ipSpecificCodeInput = new ArrayList<>();
                                if(!specifCodeInputCache.containsKey(targetPeriph)) {
                                        ipSpecificCodeInput = getSpecificCodeInput(targetPeriph,context);
                                        specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
                                }
                                else
                                        ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
                                if (ipSpecificCodeInput.isEmpty()) {
                                   // The "IOBusDriver" tag separates these temp files from the
                                   // "CommonDriver" and middleware ones.
                                   generateTempFiles( targetPeriph, context, "IOBusDriver");
                                }
                        }
		}
	}
        /**
         * Generates one BSP pinout block per function name, passing that function's pin list.
         */
        private static void generateTempFilesForIpUsedByBspFunctionIODriver(Map<String,List<String>> functionMap, Context context) throws Exception{
		for (String functionN: functionMap.keySet() ) {
                        generateBspPinoutConfigCode(context,functionN , "BSP", true, functionMap.get(functionN));
		}
	}
        private static void generateTempFilesForIpUsedByBspCommonDriver( List<String> ipList, Context context) throws Exception{
		for (String targetPeriph: ipList ) {
                        boolean isPin = (MxSystem.getMxMcu().getPin(targetPeriph)!=null);
                        if (isPin) {                        
                            generateBspPinoutConfigCode(context,"" , targetPeriph, false, null);
                        } else {
                                List<CodeInput> ipSpecificCodeInput = new ArrayList<>();
                                if(!specifCodeInputCache.containsKey(targetPeriph)) {
                                        ipSpecificCodeInput = getSpecificCodeInput(targetPeriph,context);
                                        specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
                                }
                                else
                                        ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
                                if (ipSpecificCodeInput.isEmpty()) {
                                   generateTempFiles( targetPeriph, context, "CommonDriver");
                                }
                        }
		}
	}

	private static void generateApplicationCode() throws Exception {
		if (log.isDebugEnabled())
			log.debug("generateApplicationCode() - start");

		if (log.isDebugEnabled())
			log.debug("generateApplicationCode() - Generate Application code in progress...");
        if (log.isDebugEnabled())
		log.debug("generateApplicationCode() - Generate Apllication code done.");

		if (log.isDebugEnabled())
			log.debug("generateApplicationCode() - end");
	}

	/** generateSpecificCode generate a single code 
	 * 
	 * @param inputs The code inputs data object
	 * @param context The context object 
	 * @throws Exception
	 */
	public static void generateSpecificCode(List<CodeInput> inputs, Context context) throws Exception {
		// Null inputs are ignored; an empty list is still passed on.
		if(inputs != null) {
			generateOutputCode(inputs, context);
		}
	}


}
