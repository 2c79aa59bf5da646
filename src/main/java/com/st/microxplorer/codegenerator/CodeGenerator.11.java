package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;

/**
 * All generator state lives in static fields and persists across calls within the JVM.
 */
public class CodeGenerator {

    static final Logger log = Logger.getLogger(CodeGenerator.class.getName());

    private static Map<String, Object> configs = new HashMap<String, Object>();

    private static ProjectSettings projectSettings = new ProjectSettings();

    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    private static Map<String, List<RefComponent>> listOfRefComponentDB = new ConcurrentHashMap<String, List<RefComponent>>();

    private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<String, RefComponent>();

    /**
     * Subcomponents whose cSub equals this name are selected alongside the mode keys.
     */
    private static String compilerName = "IAR";

    /**
     * The value "GPDSC" makes toolchain subcomponents be collected for GPDSC.
     */
    private static String targetToolChain = "IAR";

    public static Map<String, List<CodeInput>> codeInputCache = new HashMap<String, List<CodeInput>>();

    private static boolean bUseGetHandle = false;

    private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();

    private static Map<String, String> driversIPMap = new LinkedHashMap<String, String>();
    private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<String>();
    private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();
    private static Map<String, List<CodeInput>> listTmpToInclude = new HashMap<String, List<CodeInput>>();

    private static McuDataModel mcuConfig = null;
    
    private static final List<String> IP_WITHOUT_INIT = Arrays.asList("PWR", "VREFBUF", "CORTEX_M4", "CORTEX_M7", "HSEM");    

    /**
     * This returns init function names "MX_<instance>_Init" or "MX_<instance>_<halMode>_Init". As
     * a side effect, middleware instances are appended to the caller's usedMiddlewareList, and
     * third-party instances are skipped. Instances used by middleware or BSP drivers get no name.
     */
    private static List<String> returnFunctionList(List<String> ipList, List<IP> usedMiddlewareList, Context context) {

        List<String> ipFunctionName = new ArrayList<String>();
        Mcu mcu = MxSystem.getMxMcu();

        for (Iterator<String> ipIt = ipList.iterator(); ipIt.hasNext(); ) {
            String ipName = ipIt.next();
            String nvicIpName = getNvicInstance(context);
            // Names starting with "DMA" or "NVIC" are matched by prefix, so e.g. DMA2D and NVIC1
            // are skipped as well. IP_WITHOUT_INIT needs an exact name.
            if ((ipName.equalsIgnoreCase("SYS") && ipName
                    .equalsIgnoreCase("SYS_S") && ipName
                    .equalsIgnoreCase("SYS_NS")) || ipName.equals("DEBUG") || ipName
                    .startsWith("DMA")
                    || ipName.equalsIgnoreCase("BDMA")
                    || ipName.equalsIgnoreCase("MDMA")
                    || ipName.equalsIgnoreCase("RCC")
                    || ipName.startsWith("NVIC")
                    || IP_WITHOUT_INIT.contains(ipName)) {
                continue;
            }

            List<IP> instances = getIPInstances(ipName, context);
            if (instances != null) {
                for (Iterator<IP> instIt = instances.iterator(); instIt.hasNext(); ) {
                    IP ip_instance = instIt.next();
                    // While bUseGetHandle is set, every instance is skipped and the list comes
                    // back empty.
                    if (bUseGetHandle || getListOfIpsUsedByMW().contains(ip_instance.getInstanceName())
                            || listOfIpsUsedByBspBusIODriver.contains(ip_instance.getInstanceName())
                            || listOfIpsUsedByBspCommonDriver.contains(ip_instance.getInstanceName())) {
                        continue;
                    }
                    String instanceName = ip_instance.getInstanceName();
                    String ipn = ip_instance.getInstanceName();
                    String ipVoidName = "MX_" + instanceName;
                    ConfigModel instanceConfigModel = null;
                    IPConfigModel ipConfigModel = null;
                    if (ip_instance instanceof ThirdPartySw) {
                        continue;
                    }
                    else if (ip_instance instanceof Middleware) {
                        usedMiddlewareList.add(ip_instance);
                        continue;
                    } else {
                        instanceConfigModel = IPConfigManager.getIpInstanceConfigModel(ipn);
                        if (instanceConfigModel != null) {
                            // getHalMode must not be null. An empty mode gives the plain suffix,
                            // e.g. USART1 becomes "MX_USART1_Init".
                            if (instanceConfigModel.getHalMode().equals("")) {
                                ipVoidName = ipVoidName + "_Init";
                            } else {
                                String halMode = instanceConfigModel.getHalMode();
                                String realIpName = instanceConfigModel.getRealIpName();
                                // Example: instance "USART2" with halMode "UART" and real name
                                // "USART" gives "MX_USART2_UART_Init". matches needs the whole
                                // name: "FS*MC" accepts "FMC" or "FSMC", and any name containing
                                // TIM or ending in CEC keeps the plain suffix.
                                if (halMode.equals(realIpName)
                                        || instanceName.matches("FS*MC")
                                        || instanceName.matches(".*TIM.*")
                                        || instanceName.matches(".*CEC")) {
                                    ipVoidName = ipVoidName + "_Init";
                                } else {
                                    ipVoidName = ipVoidName + "_" + halMode + "_Init";
                                }
                            }
                        } else {
                            ipVoidName = ipVoidName + "_Init";
                        }
                    }
                    ipFunctionName.add(ipVoidName);
                }
            }
        }
        return ipFunctionName;
    }

    /**
     * For each non-middleware instance of ipName, this collects component keys and defines from
     * the configs. It then adds matching reference component files to the compile list and to
     * listOfComponentForGPDSC. It does nothing while listOfRefComponentDB is empty.
     */
    public static void getRefComponentsFileForIP(String ipName,
                                                 List<ConfigModel> ipConfigModelData,
                                                 Context context) throws DbException {
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        if (listOfRefComponentDB.isEmpty() == false) {
            List<String> keyOfRefComponenetList = new ArrayList<String>();
            keyOfRefComponenetList.add(ipName);
            List<IP> ipInstances = getIPInstances(ipName, context);
            for (IP instanceName : ipInstances) {
                if (!(instanceName instanceof Middleware)) {
                    List<String> middlewareModes = new ArrayList<String>();
                    List<Mode> mwModes = instanceName.getModesSet();
                    if (mwModes != null) {
                        // The mode value itself is not read. An instance with a null or empty mode
                        // set collects no component keys and no defines, so below only
                        // subcomponents whose cSub equals compilerName can be selected.
                        for (Mode mode : mwModes) {

                            // This local list shadows the static configs field.
                            List<Config> configs = new ArrayList<Config>();
                            for (ConfigModel model : ipConfigModelData) {
                                configs.addAll(model.getConfigs());
                            }

                            for (Config config : configs) {
                                if (config != null) {
                                    List<String> componentList = config.getComponentList();
                                    if (componentList != null) {
                                        for (String refcomponent : componentList) {
                                            // Component entries are colon-separated. Three parts
                                            // keep the third, e.g. "a:b:Core" gives "Core". Four
                                            // parts keep "third:fourth", e.g. "a:b:Core:V1" gives
                                            // "Core:V1". Any other count adds nothing.
                                            String[] refComponentElems = refcomponent.split(":");
                                            if (refComponentElems.length == 3) {
                                                middlewareModes.add(refComponentElems[2]);
                                            } else if (refComponentElems.length == 4) {
                                                if (!refComponentElems[3].startsWith("$")) {
                                                    middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3]));
                                                } else {
                                                    // "$name" refers to a parameter of the instance holding the variant
                                                    String paramName = refComponentElems[3].replace("$", "");
                                                    RefParameter refParameter =  instanceName.getRefParameter(paramName);
                                                    String variant = "";
                                                    if(null!=refParameter){
                                                        variant = instanceName.getParameterValue(refParameter);
                                                    }
                                                    if (variant != null) {
                                                        middlewareModes.add(refComponentElems[2].concat(":").concat(variant));
                                                    } else {
                                                        middlewareModes.add(refComponentElems[2]);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    List<Variable> defineList = config.getDefineList();
                                    // getDefineList must return a non-null list; it is iterated
                                    // without a check.
                                    for (Variable def : defineList) {
                                        // A copy is made so the "$" substitution below does not
                                        // change the Variable held by the config.
                                        Variable defToGenerate = new Variable(def.getName(), def.getValue(), def.getType());
                                        defToGenerate.setCondition(def.getCondition());
                                        // context is dereferenced here, so it must be non-null
                                        // whenever a config carries defines, even though
                                        // contextName above tolerates null.
                                        if (conditionIsResolved(def.getCondition(), context.getCoreName())) {
                                            String defValue = defToGenerate.getValue();
                                            // A "$param" value is replaced by the instance's
                                            // parameter value. An unknown parameter leaves the
                                            // "$param" text as the value.
                                            if (defValue != null && defValue.startsWith("$")) {
                                                 RefParameter refparam = instanceName.getRefParameter(defValue.replace("$", ""));
                                                 if (refparam != null) {
                                                    String val = instanceName.getParameterValue(refparam);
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
                    // Components are looked up by ipName, not by instance, so every non-middleware
                    // instance adds the same files again. Entries in listOfComponentForGPDSC are
                    // keyed by group, so the last instance processed wins.
                    List<RefComponent> refComponents = listOfRefComponentDB.get(ipName);
                    if (refComponents != null) {
                        for (RefComponent refComp : refComponents) {
                            List<MwFile> mwFileForGPDSC = new ArrayList<MwFile>();
                            List<MwFile> mwFiles = refComp.getFiles();
                            if (mwFiles != null) {
                                for (MwFile mxfile : mwFiles) {
                                    String refComonentName = mxfile.getFullName();
                                    String category = mxfile.getCategory();
                                    String condition = mxfile.getCondition();
                                    // Filter rule for files: "standalone" only when FREERTOS is
                                    // not among the context's used IPs, "FreeRTOS" only when it
                                    // is, and null, "", "empty" or "all" always. Anything else is
                                    // dropped. "empty" is compared case-sensitively, the others
                                    // ignore case.
                                    if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")) {
                                        addFileToCompile(refComonentName, category);
                                        mwFileForGPDSC.add(mxfile);
                                    } else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")) {
                                        addFileToCompile(refComonentName, category);
                                        mwFileForGPDSC.add(mxfile);
                                    } else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
                                        addFileToCompile(refComonentName, category);
                                        mwFileForGPDSC.add(mxfile);
                                    } else {
                                        continue;
                                    }
                                }
                            }


                            List<SubComponent> subComponents = refComp.getSubComponents();
                            if (subComponents != null) {
                                for (SubComponent subComp : subComponents) {
                                    // Each subcomponent starts from a copy of the parent's
                                    // accepted files, so those files appear in every
                                    // subcomponent's GPDSC entry.
                                    List<MwFile> submwFileForGPDSC = new ArrayList<>();
                                    submwFileForGPDSC.addAll(mwFileForGPDSC);
                                    String variant = subComp.getcVariant();
                                    String cSub = subComp.getcSub();
                                    // This builds the key the same way as the mode keys, e.g. cSub
                                    // "Core" with variant "V1" gives "Core:V1", so it can match
                                    // middlewareModes.
                                    if (variant != null && !variant.isEmpty()) {
                                        cSub = subComp.getcSub().concat(":").concat(variant);
                                    }
                                    if (middlewareModes.contains(cSub) || cSub.equals(compilerName)) {
                                        List<MwFile> subMwFiles = subComp.getFiles();
                                        if (subMwFiles != null) {
                                            for (MwFile mxfile : subMwFiles) {
                                                String refComonentName = mxfile.getFullName();
                                                String category = mxfile.getCategory();
                                                String condition = mxfile.getCondition();
                                                if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")){
                                                    addFileToCompile(refComonentName, category);
                                                    submwFileForGPDSC.add(mxfile);
                                                }
                                                else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")){
                                                    addFileToCompile(refComonentName, category);
                                                    submwFileForGPDSC.add(mxfile);
                                                }
                                                else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")){
                                                    addFileToCompile(refComonentName, category);
                                                    submwFileForGPDSC.add(mxfile);
                                                }
                                                else continue;
                                            }
                                        }
                                    } else if (targetToolChain.equals("GPDSC") && (cSub.equals("GCC") || cSub.equals("IAR") || cSub.equals("Keil"))) {
                                        List<MwFile> subMwFiles = subComp.getFiles();
                                        if (subMwFiles != null) {
                                            for (MwFile mxfile : subMwFiles) {
                                                String condition = mxfile.getCondition();
                                                if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")){
                                                    submwFileForGPDSC.add(mxfile);
                                                }
                                                else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")){
                                                    submwFileForGPDSC.add(mxfile);
                                                }
                                                else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")){
                                                    submwFileForGPDSC.add(mxfile);
                                                }
                                                else continue;
                                            }
                                        }
                                    }
                                    // cSub serves as both class and group and, without the
                                    // variant, as the map key. Subcomponents sharing a cSub
                                    // overwrite each other. ConcurrentHashMap rejects a null key,
                                    // so a null cSub throws NullPointerException.
                                    RefComponent newComp = new RefComponent(subComp.getcSub(), subComp.getcSub(), subComp.getcVersion());
                                    newComp.setFiles(submwFileForGPDSC);
                                    listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
                                }
                            } else if (!refComp.getCgroup().equals("COMMON")) {
                                RefComponent newComp = new RefComponent(refComp.getcClass(), refComp.getCgroup(), refComp.getcVersion());
                                newComp.setFiles(mwFileForGPDSC);
                                listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The order of checks decides the result. SYS and NVIC follow the global HAL use. UCPD is
     * always LL. Then the first exact ipName match in allFunctionList applies, then the
     * VREFBUF/PWR/GPIO rule, then HAL by default. SYS and NVIC fall through when neither HAL is
     * used nor LL is supported. "HSEM" hits none of the HAL-use checks, so the call from isHALUsed
     * does not recurse.
     */
    public static String getDriverToBeUsed(String ipName) {

        if (ipName.startsWith("SYS") || ipName.equals("NVIC") | ipName.equals("NVIC1") | ipName.equals("NVIC2")) {
            if (isHALUsed()) {
                return "HAL";
            } else {
                if (isMCULLSupported()) {
                    return "LL";
                }
            }
        }
        if (ipName.toUpperCase().startsWith("UCPD")) {
            return "LL";
        }
        if (!allFunctionList.isEmpty()) {
            for (fctDefinition ipdetail : allFunctionList) {
                if (ipdetail.getIpName().equals(ipName)) {
                    return ipdetail.getDriver();
                }
            }
        }
        String family = MxSystem.getMxMcu().getFamily();
        if (ipName.startsWith("VREFBUF") || ipName.startsWith("PWR") || ipName.startsWith("GPIO")) {
            if (isHALUsed()) {
                return "HAL";
            } else {
                if (isMCULLSupported()) {
                    return "LL";
                }
            }
        }
        return "HAL";
    }

    /**
     * This works on generic names, and all TIM-prefixed entries are pooled. With TIM1 on HAL and
     * TIM2 on LL, any TIM request returns "HAL_LL". No matching entry returns "HAL".
     */
    public static String getDriverToBeUsedForIP(String ipName) {
        if (ipName.startsWith("SYS") || ipName.equalsIgnoreCase("ICACHE")) {
            if (isHALUsed()) {
                return "HAL";
            } else {
                if (isMCULLSupported()) {
                    return "LL";
                }
            }
        }
        boolean isHalUsed = false;
        boolean isLlUsed = false;
        if (!allFunctionList.isEmpty()) {
            for (fctDefinition ipdetail : allFunctionList) {
                if (ipdetail.getIpgenericName().equals(ipName)) {
                    if (ipdetail.getDriver().equals("LL")) {
                        isLlUsed = true;
                    } else {
                        isHalUsed = true;
                    }
                }
                if (ipName.startsWith("TIM") && ipdetail.getIpgenericName().startsWith("TIM")) {
                    if (ipdetail.getDriver().equals("LL")) {
                        isLlUsed = true;
                    } else {
                        isHalUsed = true;
                    }
                }
            }

        }
        if (isHalUsed && isLlUsed) {
            return "HAL_LL";
        }
        if (isHalUsed) {
            return "HAL";
        } else if (isLlUsed) {
            return "LL";
        }
        return "HAL";
    }

    public static Map<String, String> getDriversIPMap() {
        return driversIPMap;
    }

    /**
     * The caller's map is kept by reference, so later addDriversIPMap calls write into it.
     */
    public static void setDriversIPMap(Map<String, String> driversIPMap) {
        CodeGenerator.driversIPMap = driversIPMap;
    }

    public static void addDriversIPMap(String ipName, String driver) {
        CodeGenerator.driversIPMap.put(ipName, driver);
    }

    public static Map<String, List<CodeInput>> getListTmpToInclude() {
        return listTmpToInclude;
    }

    /**
     * This replaces the map rather than merging into it.
     */
    public static void addListTmpToInclude(Map<String, List<CodeInput>> listTmpToInclude) {
        CodeGenerator.listTmpToInclude = listTmpToInclude;
    }

    /**
     * This renders each IP's call-lib templates into .tmp files in the workspace tmp folder.
     * temparoryInputs holds one input per peripheral, so only the last existing template of an IP
     * is generated.
     */
    private static void generateTempLibCallLibMethod(List<String> ipList, Context context) throws DbException, Exception {
        Map<String, CodeInput> temparoryInputs = new HashMap<String, CodeInput>();

        for (String targetPeriph : ipList) {
            IP ip = MxSystem.getMxMcu().getIP(targetPeriph);
            List<CodeInput> ipCodeInput = null;
            // Results are cached only for IPs used by middleware, but any cached entry is reused.
            if (!codeInputCache.containsKey(targetPeriph)) {
                ipCodeInput = IPConfigManager.getIPGenericCodeInputs(targetPeriph, context);
                if (ip != null && getListOfIpsUsedByMW().contains(ip.getName())) {
                    codeInputCache.put(targetPeriph, ipCodeInput);
                }
            } else {
                ipCodeInput = codeInputCache.get(targetPeriph);
            }
            if (ipCodeInput != null) {
                List<String> temporaryTemplates = new ArrayList<String>();
                for (CodeInput input : ipCodeInput) {
                    Map<String, List> datas = input.getComponents();
                    for (String key : datas.keySet()) {
                        if (!(datas.get(key) instanceof List)) {
                            continue;
                        }
                        List dataIn = (List) datas.get(key);
                        if (dataIn != null && !dataIn.isEmpty()) {
                            // Only the first element is checked; every element is then cast, so
                            // the whole list must hold IPConfigModel.
                            if (dataIn.get(0) instanceof IPConfigModel) {
                                for (Iterator it = dataIn.iterator(); it.hasNext(); ) {
                                    IPConfigModel configModel = (IPConfigModel) it.next();
                                    List<ConfigModel> ipConfigModels = configModel.getConfigModelList();
                                    for (ConfigModel conf : ipConfigModels) {
                                        temporaryTemplates.addAll(conf.getTemplateCallLib());
                                        for (String temp : conf.getTemplateCallLib()) {
                                            String template = getCodeGendbPath().concat(temp);
                                            File tempFile = new File(template);
                                            if (tempFile.exists()) {
                                                // Example: "a/b/foo.ftl" is written to
                                                // "<workspace>/<tmpFolder>/foo.tmp".
                                                String[] tmpArray = temp.split("/");
                                                String filesName = tmpArray[tmpArray.length - 1];
                                                String output = projectSettings.getWorkSpace() + "/" + projectSettings
                                                        .getTmpFolder().concat("/" + filesName.replace(".ftl", ".tmp"));
                                                // The input carries the whole components map, not
                                                // only this config model.
                                                CodeInput tempCodeInput = new CodeInput(datas, template, output);
                                                temparoryInputs.put(targetPeriph, tempCodeInput);
                                            } else {
                                                log.error("ERROR: temporary template " + template + " is missing");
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

        for (String key : temparoryInputs.keySet()) {
            List<CodeInput> codeInputList = new ArrayList<>();
            CodeInput newCodeInput = temparoryInputs.get(key);
            codeInputList.add(newCodeInput);
            CodeGenerator.generateOutputCode(codeInputList, context);
        }
    }

    public static boolean isLLUsed() {

        boolean result = false;
        for (fctDefinition fct : allFunctionList) {
            if (fct.getDriver().equals("LL")) {
                return true;
            }
        }
        return result;
    }

    public static boolean isLLUsed(String context) {

        boolean result = false;
        for (fctDefinition fct : allFunctionList) {
            // Entries with an empty core count for every context.
            if (fct.getDriver().equals("LL") && (fct.getCore().isEmpty() || fct.getCore().equals(context))) {
                return true;
            }
        }
        return result;
    }

    /**
     * FLASH_IRQn short-circuits to true. With TrustZone on and any secure context, SYS_S is
     * checked instead of SYS. A timebase instance on RTC or TIM, or HSEM not driven by LL, forces
     * HAL. An empty function list also counts as HAL.
     */
    public static boolean isHALUsed() {
        boolean result = false;
        Mcu mcu = MxSystem.getMxMcu();
        if (mcu.getParser().checkCondition("FLASH_IRQn")) {
            return true;
        }

        List<IP> sysList = new ArrayList<>();

        String sysName = "SYS";

        if (mcu.getTrustZoneEnable()) {
            List<Context> contextList = mcu.getContexts();
            for (Context context : contextList) {
                if (context.isSecure()) {
                    sysName = "SYS_S";
                }
            }
        }
        IP sys = mcu.getIP(sysName);
        if (sys != null) {
            sysList.add(sys);
        } else {
            if (isMCUDualCore() && sys == null) {
                if (mcu.getFamily().equals("STM32H7")) {
                    for (String core : mcu.getCores()) {
                        // Example: "ARM Cortex-M4" gives "SYS_M4". On a dual-core part the M7 core
                        // uses plain "SYS".
                        String sysN = "SYS_" + core.replace("ARM Cortex-", "");
                        if (isMCUDualCore() && core.endsWith("M7")) {
                            sysN = "SYS";
                        }

                        if (mcu.getIP(sysN) != null) {
                            sysList.add(mcu.getIP(sysN));
                        }
                    }
                }
            }
            if (mcu.getTrustZoneEnable()) {
                List<Context> contextList = mcu.getContexts();
                for (Context context : contextList) {
                    if (context.isSecure()) {
                        sysName = "SYS_S";
                    }
                }
            }
            if (mcu.getIP(sysName) != null) {
                sysList.add(mcu.getIP(sysName));
            }
        }

        for (IP system : sysList) {
            String tbInstance = system.getParameterDefaultValue("instance");
            if ((tbInstance != null && (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")))
                    || (useHSEM() && !getDriverToBeUsed("HSEM").equals("LL"))) {
                return true;
            }
        }

        if (allFunctionList.size() == 0) {
            return true;
        }

        for (fctDefinition fct : allFunctionList) {
            if (fct.getDriver().equals("HAL")) {
                return true;
            }

        }
        return result;
    }

    public static boolean isHALUsed(String context) {
        boolean result = false;
        // No function definitions yet means HAL is assumed for every context.
        if (allFunctionList.size() == 0) {
            return true;
        }

        for (fctDefinition fct : allFunctionList) {
            if (fct.getDriver().equals("HAL") && (fct.getCore().isEmpty() || fct.getCore().equals(context))) {
                return true;
            }
        }
        return result;
    }
    public static McuDataModel getMcuConfig(){
        return mcuConfig;
    }

    public static boolean isUsedMiddleware(){
        Mcu mcu = MxSystem.getMxMcu();
        for(IP ip :mcu.getInUseIPs()){
            if (ip instanceof Middleware){
                return true;
            }
        }
        return false;
    }

    /**
     * With any middleware in use, the other license template is used. If the resolved file is
     * missing, nothing is written and no status is set.
     */
    private static void generateLicenceText(String core) throws Exception {
        String template = projectSettings.getTemplateDirectory().concat("/BSD_License.ftl");
        if(isUsedMiddleware()){
            template = projectSettings.getTemplateDirectory().concat("/Ultimate_Liberty_License.ftl");
        }
        // The path is resolved against the MCU-specific location before the existence check.
        template = DbFinder.getFilePathLinkedToMcu(template);
        List<CodeInput> codeInputData = new ArrayList<CodeInput>();
        try {
            Map<String, List> data = new HashMap<String, List>();
            List<Variable> vars = new ArrayList<Variable>();
            File tempFile = new File(template);
            if (tempFile.exists()) {
                String output = projectSettings.getWorkSpace() + "/" + projectSettings
                        .getTmpFolder().concat("/license.tmp");
                CodeInput tempCodeInput = new CodeInput(data, template, output, vars);
                codeInputData.add(tempCodeInput);
                //write in tmp file
                if (!codeInputData.isEmpty()) {
                    CodeGenerator.generateOutputCode(codeInputData);
                } else {
                    setStatus("ERROR", "No code is generated!!! No Config data is available.");
                    log.info("No code is generated!!! No Config data is available.");
                }
            }
        } catch (DbException e) {
            setStatus("ERROR", e.getErrorMessage());
        }
    }
    
    /**
     * LL support means the config file exists. For example, TIM3 on STM32H7 looks for
     * "mcu/config/llConfig/TIM-STM32H7xx_LLConfigs.xml" under the database path. Every
     * TIM-prefixed name maps to "TIM".
     */
    public static boolean isIPLLSupported(String ipName) {
        if (ipName.startsWith("TIM")) {
            ipName = "TIM";
        }
        
        String llConfigFile1 = MxSystem.getDataBasePath().concat("mcu/config/llConfig/"+ipName  + "-" 
        		+ MxSystem.getMxMcu().getFamily()+"xx_LLConfigs.xml");
        File configFile = new File(llConfigFile1);
        if (configFile.exists()) {
            return true;
        }
        return false;
    }   
}
