package com.st.microxplorer.codegenerator;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.log4j.Logger;

public class CodeGenerator {

    final static Logger log = Logger.getLogger(CodeGenerator.class.getName());
    private static String status = "DONE";

    //Non secure Nvic interrupts inputs 
    private static List<NvicVector> nonSecureInterruptinputs = null;

    //Label defines per component
    static private Map<String, Map<String, String>> labeldefinesPerComponent = new HashMap<>();

    //Registers CallBack
    private static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<>(); // associate a modules and their status enable or disable
    private static List<String> enabledRegCallBacks = new ArrayList<>(); // list the enabled register callbacks

    private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
    private static Map<String, List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<>();
    private static Map<String, List<String>> listOfUsedIP = new HashMap<>();
    private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();

    private static String mcuDevice = null;

    private static List<String> listOfIpUsedByBspComponent = new ArrayList<>();

    /**
     * return List Of IP Used by All Core if core=="" or IP Used by the core
     */
    public static List<String> getListOfUsedIP(String core) {
        // An empty core name means all cores merged.
        if (core.isEmpty()) {
            return getListOfUsedIP();
        } else {
            // Returns a fresh list, so callers may reorder it without touching the stored per-core
            // lists.
            List<String> result = new ArrayList();
            if (listOfUsedIP == null || listOfUsedIP.get(core) == null) {
                return result;
            } 
            result.addAll(listOfUsedIP.get(core));
            return result;
        }
    }

    /**
     * return List Of IP Used by the specified context, with the RTOS owner
     * first when an RTOS is activated
     *
     * @param context
     */
    private static List<String> getListOfUsedIpsWithRtosFirst(Context context, Mcu mcu) {
        List<String> ipList = getListOfUsedIP(context.getName());
        RtosManager rtosManager = mcu.getRtosManager();
        if (rtosManager.isRtosActivated(context)) {
            String rtosOwner = rtosManager.getCurrentRtosOwner(context);
            if (ipList.contains(rtosOwner)) {
                // Remove then insert keeps the owner exactly once. For example, [A, OWNER, B]
                // becomes [OWNER, A, B].
                ipList.remove(rtosOwner);
                ipList.add(0, rtosOwner); //insert in first position
            } else {
                // The list is then returned in its stored order.
                log.error("The current RTOS owner has not been found in the list of IPs");
            }
        }
        return ipList;
    }

    /**
     * return List Of IP Used by All Core
     */
    public static List<String> getListOfUsedIP() {
        // Concatenates all cores' lists. An IP used by two cores appears twice, and core order
        // follows HashMap iteration.
        List<String> result = new ArrayList();
        if (listOfUsedIP != null) {

            for (String key : listOfUsedIP.keySet()) {
                if (listOfUsedIP.get(key) != null) {
                    result.addAll(listOfUsedIP.get(key));
                }
            }

        }

        return result;
    }

    /**
     * get NvicService a list exists if more than one core
     *
     * @param core
     */
    public static NVICService getNvicService(String core) {
        List<NVICService> nvicList = MxSystem.getMxMcu().getNVICServiceList();
        List<String> coreList = MxSystem.getMxMcu().getCores();
        NVICService nvic = MxSystem.getMxMcu().getNVICService(); //default NVIC service

        // With at most one NVIC service, the default one is returned. On dual core, the core at
        // position i in the core list gets nvicList.get(i), and an unknown core name falls back to
        // the default. Otherwise the first service is used.
        if (nvicList != null && nvicList.size() > 1) {
            if (isMCUDualCore()) {
                int i = 0;
                for (String coreElem : coreList) {
                    if (coreElem.equals(core)) {
                        return nvicList.get(i);
                    }
                    i++;
                }
                return nvic;

            } else {
                return nvicList.get(0);
            }
        }

        return nvic;
    }

    /**
     * used to remove Doublons in an ArrayList
     *
     * @param list
     */
    public static ArrayList removeDoublons(ArrayList list) {

        // Keeps the first occurrence and the original order without modifying the input. For
        // example, [a, b, a, c] gives [a, b, c].
        ArrayList functionList = new ArrayList();  // create the final output list
        for (int i = 0; i < list.size(); i++)  // from 0 to last element
        {
            Object o = list.get(i);  // get the element in the original list
            if (!functionList.contains(o)) // check if the output list doesn't contain this element
            {
                functionList.add(o);  // add this element
            }
        }
        return functionList;
    }
    private static String cpucore = "";
    private static String currentContext = "";
    private static String contextFolder = "";

    public static String getCpucore() {
        return cpucore;
    }

    public static void setCpucore(String cpucore) {
        CodeGenerator.cpucore = cpucore;
    }

    public static String getCurrentContext() {
        return currentContext;
    }

    public static void setCurrentContext(String currentContext) {
        CodeGenerator.currentContext = currentContext;
    }

    public static String getContextFolder() {
        return contextFolder;
    }

    public static void setContextFolder(String contextFolder) {
        CodeGenerator.contextFolder = contextFolder;
    }

    /**
     * Returns the pins carrying a signal of this IP instance. Null pins and pins in EXTI mode are
     * skipped, and a SharedStack signal contributes its green signals instead of the mapped ones.
     * A pin is added once per matching signal.
     */
    private static List<Pin> getIpUSedPins(IP ip, Context context, List<Pin> pinout) {
        String ipName = ip.getInstanceName();
        List<Pin> result = new ArrayList<>();

        for (Pin pin : pinout) {

            if (!(pin == null || pin.GetCurrentSignalIOMode().equals("EXTI"))) {
                List<Signal> mappedSignals = pin.getMappedSignals();
                Signal signal = pin.GetCurrentSignal();

                if (signal instanceof SharedStack) {
                    mappedSignals = ((SharedStack) signal).getGreenSignals();
                }

                for (Signal mappedSig : mappedSignals) {
                    List<Mode> ipModes = mappedSig.getMappedModes();
                    String iodirection = "";
                    if (!ipModes.isEmpty()) {
                        iodirection = mappedSig.getIODirection(ipModes.get(0));
                    } else {
                        iodirection = pin.GetCurrentSignalIODirection();
                    }
                    if (mappedSig.getIpName().equals(ipName)) {
                        result.add(pin);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Builds the bus defines (define name to value, in insertion order) for one of three inputs:
     * the case-insensitive "bsp" keyword, a pin name, or an IP instance. It records them per pin
     * and per ipName in labeldefinesPerComponent. When ipName is not an IP, the GPIO IP stands in,
     * so a bare non-pin, non-bsp GPIO name yields an empty map and nothing is recorded.
     */
    public static LinkedHashMap setBusdefines(String ipName, Context context, String bspName) {
        LinkedHashMap busdefines = new LinkedHashMap<>();
        String contextName = "";
        boolean globalDefine = true;
        if (context != null) {
            contextName = context.getName();
        }
        Mcu mcu = MxSystem.getMxMcu();
        boolean isPin = (mcu.getPin(ipName) != null);
        IP ip = mcu.getIP(ipName);
        if (ip == null) {
            ip = mcu.getIP("GPIO");
        }
        GPIOService gpio = mcu.getGpioService();
        HALvsLL mappignDefines = null;
        // The LL mapping is fetched only when GPIO is not generated with HAL. It is consulted
        // again under the same condition below.
        if (!getDriverToBeUsed("GPIO").equals("HAL")) {
            mappignDefines = IPConfigManager.getMappingDefines(gpio);
        }

        List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);
        if ((ip != null && !ip.getName().equals("GPIO")) || ipName.equalsIgnoreCase("bsp") || isPin) {
        //add Instance define
            String instanceDefName = "BUS__INSTANCE";
            String instanceDefValue = "";
            List<Pin> pinList = new ArrayList<>();

            if (ipName.equalsIgnoreCase("bsp")) {
                globalDefine = false;
                instanceDefName = bspName.replace(" ", "_");
                instanceDefValue = bspName.replace(" ", "_");
                List<String> pinListString = computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
                if (pinListString != null) {
                    for (String pinname : pinListString) {
                        pinList.add(mcu.getPin(pinname));
                    }
                }
            } else {
                // For example, instance SPI2 gives the define BUS_SPI2_INSTANCE with value SPI2.
                instanceDefName = "BUS_"+ip.getInstanceName() +"_INSTANCE";
                instanceDefValue = ip.getInstanceName() ;
                pinList = getIpUSedPins(ip, context, pinoutData);
            }
            if (!busdefines.containsKey(instanceDefName)) {
                    busdefines.put(instanceDefName, instanceDefValue);
                }
            List<Pin> pinListToUse = new ArrayList<>();
            if (!isPin) {
                pinListToUse = getIpUSedPins(ip, context, pinList);
            } else {
                pinListToUse.add(mcu.getPin(ipName));
            }

            //Calcluate All Pin defines
            for (Pin pin : pinListToUse) {
                Map<String, String> pinLabels = new HashMap<>();
                String pinLabel = pin.getPinLabel();
                String mappedSignal = pin.getMappedSignal();
                // Label prefix: BUS_<mapped signal> by default, BUS_<bspName> for a pin, and
                // bspName alone for "bsp", spaces becoming underscores. For example, bspName "LED
                // 1" with a pin gives BUS_LED_1_GPIO_PIN.
                String labelF = "BUS_" + mappedSignal;

                if (isPin) {
                    labelF = "BUS_" + bspName.replace(" ", "_");
                }

                if (ipName.equalsIgnoreCase("bsp")) {
                    labelF = bspName.replace(" ", "_");
                }
                String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
                String aFLabelValue = pin.getGPIOParameterValue("GPIO_AF");

                //------------------------------------------------------------------------------
                List<String> clks = IPConfigManager.getClkEnaleFucnt("GPIO", pin.getName(), "Pin", "", getDriverToBeUsed("GPIO"));
                String clkEnableLabelValue = null;
                String clkDisableLabelValue = null;
                // Only the first clock function is used, and "()" is appended unless it already
                // ends with ")". The disable macro is derived by text replacement, so
                // __HAL_RCC_GPIOA_CLK_ENABLE gives __HAL_RCC_GPIOA_CLK_ENABLE() and
                // __HAL_RCC_GPIOA_CLK_DISABLE().
                if ((clks != null) && (!clks.isEmpty())) {
                    clkEnableLabelValue = clks.get(0);
                    if (!clkEnableLabelValue.endsWith(")")) {
                        clkEnableLabelValue += "()";
                    }
                    clkDisableLabelValue = clks.get(0).replace("ENABLE", "DISABLE").replace("EnableClock", "DisableClock");
                    if (!clkDisableLabelValue.endsWith(")")) {
                        clkDisableLabelValue += "()";
                    }
                }
                //------------------------------------------------------------------------------        
                String portLabelValue = pin.getGPIOParameterValue("GPIOx");
                // Pin defines are produced only when both the port and the pin parameter are
                // known. Otherwise an empty map is still stored for the pin below.
                if (portLabelValue != null && pinLabelValue != null) {
                    String pinValue = pinLabelValue.replace("GPIO_PIN_", "");
                    String portValue = portLabelValue.replace("GPIO", "");

                    String pinLabel2 = labelF + "_GPIO_PIN";
                    String aFLabel = labelF + "_GPIO_AF";
                    String clkEnableLabel = labelF + "_GPIO_CLK_ENABLE()";
                    String clkDisableLabel = labelF + "_GPIO_CLK_DISABLE()";
                    String portLabel = labelF + "_GPIO_PORT";

                    if (!getDriverToBeUsed("GPIO").equals("HAL")) {
                        if (mappignDefines != null) {
                            HALvsLLItem item;

                            // Each HAL value is swapped for its LL counterpart when a mapping
                            // exists, and is kept as is otherwise.
                            item = mappignDefines.getLLDefine("GPIO_Pin", "Pin", pinLabelValue, gpio, null);
                            if (item != null) {
                                pinLabelValue = item.getNewValue();
                            }

                            item = mappignDefines.getLLDefine("GPIOx", "GPIOx", portLabelValue, gpio, null);
                            if (item != null) {
                                portLabelValue = item.getNewValue();
                            }

                            item = mappignDefines.getLLDefine("GPIO_AF", "GPIO_AF", aFLabelValue, gpio, null);
                            if (item != null) {
                                aFLabelValue = item.getNewValue();
                            }

                        }
                    }

                    pinLabels.put(pinLabel2, pinLabelValue);
                    // The AF define is written only for pins with a GPIO_AF parameter. The clock
                    // defines are written even when their value is null.
                    if (aFLabelValue != null) {
                        pinLabels.put(aFLabel, aFLabelValue);
                    }
                    pinLabels.put(clkEnableLabel, clkEnableLabelValue);
                    pinLabels.put(portLabel, portLabelValue);
                    pinLabels.put(clkDisableLabel, clkDisableLabelValue);
                }

                // Keyed by pin name, so a later call for the same pin replaces this entry.
                labeldefinesPerComponent.put(pin.getName(), pinLabels);

                busdefines.putAll(pinLabels);
            }
        }
        if (!busdefines.isEmpty()) {
            labeldefinesPerComponent.put(ipName, busdefines);
        }
        return busdefines;
    }

    /**
     * Order matters: label defines are cleared, the BSP IP lists are recomputed, and only then are
     * bus defines rebuilt for function, common and bus drivers before generation. The
     * USE_FULL_LL_DRIVER semaphore is active only while the files are generated. An exception from
     * generateCodeFiles propagates before refreshing(false) and the semaphore removal.
     */
    private static void generateDefaultConfig(Context context, String workSpace, String _dbPath) throws Exception {
        String contextName = "";
        LogicalParser parser = MxSystem.getMxMcu().getParser();
        if (context != null) {
            contextName = context.getName();
        }
        //Init Bus_define
        labeldefinesPerComponent.clear();

        //get List Of IP used by Bsp Drivers
        listOfIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver(context);
        listOfIpsUsedByBspFunctionIODriver = computeListOfIpsUsedByBspFunctionIODriver(context);
        listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver(context);

        setLabeldefines(contextName);

        for (String bspFunction : listOfIpsUsedByBspFunctionIODriver.keySet()) {
            for (String bspIP : listOfIpsUsedByBspFunctionIODriver.get(bspFunction)) {
                // Function-driver entries map a BSP function to pin names, so each call takes the
                // pin branch of setBusdefines with the function as label.
                setBusdefines(bspIP, context, bspFunction);
            }
        }
        for (String bspIP : listOfIpsUsedByBspCommonDriver) {
                  
            // Pin names in the common and bus lists are skipped here, so only IPs get bus defines
            // from these lists.
            if (MxSystem.getMxMcu().getPin(bspIP) == null) {
                setBusdefines(bspIP, context, "");
            }
        }
        for (String bspIP : listOfIpsUsedByBspBusIODriver) {                   
             if (MxSystem.getMxMcu().getPin(bspIP) == null) {
                setBusdefines(bspIP, context, "");
              }
        }
        labeldefinesPerComponent.keySet();

//      add Default configuration
        initConfig();
        //add enabled external componnents
        addRefComponentForExternalEnabledModule();
        //activate semaphore for full LL driver when HAL is not used
        if (!isHALUsed()) {
            if (parser != null) {
                parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));
            }
        }
        MxSystem.getMxSystem().refreshing(true);
        generateCodeFiles(workSpace, _dbPath, "", context);
        MxSystem.getMxSystem().refreshing(false);
        setConfigData("default");
        if (parser != null) {
            //deactivate semaphore
            parser.removeSemaphore("USE_FULL_LL_DRIVER");
        }
    }

    /**
     * Runs only for a secure context. It writes the secure C file and the partition header under
     * the core workspace, and secure_nsc.h under the shared Secure_nsclib folder. mcuDevice must
     * be set before this call. NVIC data and the AIRCR and flash variables are supplied only when
     * non-secure interrupt inputs have been set.
     */
    private static void generateNSCLib(List<String> ipList, Context context, List<String> includesFiles) throws DbException, Exception {
        if (context == null || !context.isSecure()) {
            return;
        }
        Mcu mcu = MxSystem.getMxMcu();
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        List<String> listOfFiles = new ArrayList<>();
        List<CodeInput> codeInputData = new ArrayList<>();
        if (context != null) {
            contextName = context.getName();
        }
        List<Variable> vars = new ArrayList<>();
        Map<String, List> inputs = new HashMap<>();
       
        String templateC_NSCFile = getProjectSettings().getTemplateDirectory().concat("/secure_nsc_c.ftl");
        String templateH_NSCFile = getProjectSettings().getTemplateDirectory().concat("/secure_nsc_h.ftl");
        String templateH_partitionFile = getProjectSettings().getTemplateDirectory().concat("/partition_stm32xx_h.ftl");

        String outputC_NSCFile = getProjectSettings().getWorkSpaceByCore(context) + "/" + getProjectSettings().getSourceCodeDir().concat("/secure_nsc.c");
        String outputH_NSCFile = getProjectSettings().getWorkSpace() + "/Secure_nsclib/secure_nsc.h";
        String outputH_partitionFile = getProjectSettings().getWorkSpaceByCore(context) + "/" + getProjectSettings().getHeaderCodeDir().concat("/partition_" + mcuDevice.toLowerCase() + ".h");
        CodeInput inputC_NSCFile = new CodeInput(inputs, templateC_NSCFile, outputC_NSCFile, vars);
        CodeInput inputH_NSCFile = new CodeInput(inputs, templateH_NSCFile, outputH_NSCFile, vars);
        if (nonSecureInterruptinputs != null) {
            inputs.put("nvic", nonSecureInterruptinputs);
            // BFHFNMINS and PRIS are passed to the templates as decimal strings.
            String s_BFHFNMINS = Integer.valueOf(mcu.getNVICService(context).getBFHFNMINSValue()).toString();
            String s_PRIS = Integer.valueOf(mcu.getNVICService(context).getPRISValue()).toString();

            vars.add(new Variable("AIRCR_BFHFNMINS", s_BFHFNMINS));
            vars.add(new Variable("AIRCR_PRIS", s_PRIS));
            vars.add(new Variable("FLASH_SIZE", MxSystem.getMxMcu().getFlash().toString()));

        }
        CodeInput inputH_partitionFile = new CodeInput(inputs, templateH_partitionFile, outputH_partitionFile, vars);
        codeInputData.add(inputC_NSCFile);
        codeInputData.add(inputH_NSCFile);
        codeInputData.add(inputH_partitionFile);
        
        generateOutputCode(codeInputData, context);

    }

    /**
     * Always the instance name of the context's NVIC service.
     */
    public static String  getNvicInstance(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        String nvicInstance = "NVIC";
        nvicInstance=mcu.getNVICService(context).getInstanceName();
       return nvicInstance;
    }
    public static NVICService  getNvicService(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        NVICService nvic= mcu.getNVICService();
        nvic=mcu.getNVICService(context);
        return nvic;
    }

    public static List<NvicVector> getNonSecureInterruptinputs() {
        return nonSecureInterruptinputs;
    }

    public static void setNonSecureInterruptinputs(List<NvicVector> nonSecureInterruptinputs) {
        CodeGenerator.nonSecureInterruptinputs = nonSecureInterruptinputs;
    }

    public static Map<String, List<String>> getListOfIpsUsedByBspFunctionIODriver() {
        return listOfIpsUsedByBspFunctionIODriver;
    }

    /**
     * Returns the function whose pin list contains the pin, with spaces as underscores. If several
     * match, the last one iterated wins. Returns null when nothing matches.
     */
    public static String getIOBspFunctionLabel(Pin pin) {
        String result = null;
        if (!listOfIpsUsedByBspFunctionIODriver.isEmpty()) {
            for (String key : listOfIpsUsedByBspFunctionIODriver.keySet()) {
                if (listOfIpsUsedByBspFunctionIODriver != null && listOfIpsUsedByBspFunctionIODriver.get(key) != null
                        && listOfIpsUsedByBspFunctionIODriver.get(key).contains(pin.getName())) {
                    result = key.replace(" ", "_");
                }
            }
            return result;
        }

        return null;
    }

    public static Map<String, Map<String, String>> getLabeldefinesPerComponent() {
        return labeldefinesPerComponent;
    }

    /**
     * Plain concatenation; duplicates across the four lists are kept.
     */
    public static List<String> listOfUsedipBspDriver() {
        List<String> result = new ArrayList<>();
        result.addAll(listOfIpsUsedByBspFunctionIODriver.keySet());
        result.addAll(listOfIpUsedByBspComponent);
        result.addAll(listOfIpsUsedByBspBusIODriver);
        result.addAll(listOfIpsUsedByBspCommonDriver);

        return result;
    }

    public static LinkedHashMap<String, String> getRegCallBackList() {
        return regCallBackList;
    }

    /**
     * Keeps the given map itself. Keys marked ENABLE are added to the enabled list and all other
     * keys removed. Enabled names absent from the map stay enabled.
     */
    public static void setRegCallBackList(LinkedHashMap<String, String> _regCallBackList) {
        regCallBackList = _regCallBackList;
        for (String key : _regCallBackList.keySet()) {
            if (_regCallBackList.get(key).equals("ENABLE")) {
                addEnableRegCallB(key);
            } else {
                removeEnableRegCallB(key);
            }
        }
    }

    /**
     * Registers, with status DISABLE, each comma-separated peripheral listed under the MCU family
     * key. This happens only when the database is not older than DB.6.0.00. A missing file throws
     * FileNotFoundException; a read error is logged and leaves the list empty. Enabled callbacks
     * are always cleared.
     */
    public static void initRegCallBackList() throws FileNotFoundException {
        Properties regCallBackProperties;
        regCallBackProperties = new SortedProperties();

        regCallBackList = new LinkedHashMap<>();
        String propFileName = "RegisterCallBack";
        if (!isDBversionOlderThan("DB.6.0.00")) {
            FileReader inputStream = new FileReader(MxSystem.getDataBasePath() + "/mcu/config/" + propFileName);
            List<String> halModeList = new ArrayList<>();
            try {
                regCallBackProperties.load(inputStream);
                String familyPeriphs = regCallBackProperties.getProperty(MxSystem.getMxMcu().getFamily(), "");
                StringTokenizer periphsListTok = new StringTokenizer(familyPeriphs, ",");
                boolean fullLL = true;
                if (!familyPeriphs.isEmpty()) {
                    while (periphsListTok.hasMoreTokens()) {
                        String token = periphsListTok.nextToken();
                        halModeList.add(token);
                    }
                }
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(CodeGenerator.class.getName()).log(Level.SEVERE, null, ex);
            }
            for (String module : halModeList) {
                String status = "DISABLE";
                regCallBackList.put(module, status);

            }
        }

        enabledRegCallBacks.clear();
    }

    public static List<String> getEnabledRegCallBacks() {
        return enabledRegCallBacks;
    }

    public static void setEnabledRegCallBacks(List<String> enabledRegCallBacks) {
        CodeGenerator.enabledRegCallBacks = enabledRegCallBacks;
    }

    static void addEnableRegCallB(String regCallB) {
        if (!enabledRegCallBacks.contains(regCallB)) {
            enabledRegCallBacks.add(regCallB);
        }
    }

    static void removeEnableRegCallB(String regCallB) {
        if (enabledRegCallBacks.contains(regCallB)) {
            enabledRegCallBacks.remove(regCallB);
        }
    }

    /**
     * Rewrites the HAL configuration header through a sibling "_tmp" file, then deletes the
     * original and renames the temporary file over it. If the header does not exist, nothing
     * happens. For each "#define USE_HAL_<module>_REGISTER_CALLBACKS" line, group 2 is the module
     * name. For example, "#define USE_HAL_UART_REGISTER_CALLBACKS 0U" becomes "...1U" when "UART"
     * is in the enabled list, and "1" is turned back to "0" otherwise.
     */
    static void setRegisterCallBack(String halConfName) throws IOException {
        if (new File(halConfName).exists()) {
            String tmpLinker = halConfName + "_tmp";
            InputStream ltfile;
            OutputStreamWriter fw = null;
            String line = null;
            Scanner sc = null;

            try {
                ltfile = new FileInputStream(halConfName);
                sc = new Scanner(ltfile, "UTF-8");

                fw = new OutputStreamWriter(new FileOutputStream(tmpLinker), StandardCharsets.UTF_8);
                BufferedWriter out = new BufferedWriter(fw);
                while (sc.hasNextLine()) {
                    try {
                        line = sc.nextLine();
                        Pattern p = Pattern.compile("#define(\\s)*USE_HAL_(.*)_REGISTER_CALLBACKS(.*)");
                        Matcher m = p.matcher(line);
                        if (m.matches()) {
                            if (getEnabledRegCallBacks().contains(m.group(2))) {
                                line = line.replace("0", "1")+ "\r\n";
                            } else {
                                line= line.replace("1", "0") + "\r\n";
                            }
                        } else {
                            // Every line written gets "\r\n", whatever line ending the input used.
                            line += "\r\n";
                        }
                        out.write(line);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                sc.close();
                out.close();
                File oldFile = new File(halConfName);
                oldFile.delete();
                File newFile = new File(tmpLinker);
                newFile.renameTo(oldFile);

            } catch (FileNotFoundException e2) {
                e2.printStackTrace();

            }

        }
    }
   
}
