package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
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

    private static boolean halCompliantMode = false;

    /**
     * Bus defines per IP name, filled by generateTempFiles in the bus driver modes.
     */
    private static Map<String, Map<String, String>> listOfBusDefines = new HashMap();

    /**
     * to indicate if pin which is not used should be set as analog
     */
    private static boolean freePinsAsAnalog = false;
    
    /**
     * Insertion order of the IP handler lists is kept.
     */
    private static Map<String, List<IpHandler>>
            ipHandlers = new LinkedHashMap<>();

    /**
     * Shared by generatePeriphConfigCode and generateTempFiles under the IP name, so whichever
     * runs first fills the entry for both.
     */
    public static Map<String, List<CodeInput>>
            codeInputCache = new HashMap();

    /**
     * Read when the NVIC handlers are checked. It must be filled before NVIC code is generated for
     * the external-variable flags to be cleared.
     */
    private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();

    /**
     * Build the specific code inputs of the given IP for the given context
     *
     * @param ipName
     * @throws DbException
     */
    private static List<CodeInput> getSpecificCodeInput(String ipName, Context context) throws
            DbException {
        List<CodeInput> result = new ArrayList<>();
        List<String> templates = new ArrayList<>();
        List<String> outputs = new ArrayList<>();
        Mcu mcu = MxSystem.getMxMcu();
        IP ip = mcu.getIP(ipName);
        if (ip instanceof ThirdPartySw) {
            ThirdPartySw sw = (ThirdPartySw) ip;
            ContextAllowed contextAllowed = ip.getContextAllowed();
            ContextAllowed.ContextSplit contextSplit = contextAllowed.getActiveSplit();
            List<Context> contexts = contextSplit.getContexts();
            // Third party software that is not enabled in the active context split yields an empty
            // list rather than null.
            if (!contexts.contains(context)) {
                return result;
            }
            List<CodeInput> codeInputList = new ArrayList<>();
            codeInputList = sw.getSpecificCodeInput(ipName, context);
            return sortCodeInputs(codeInputList);
        } else if (ip instanceof Middleware) {
            Middleware mw = (Middleware) ip;
            return mw.getSpecificCodeInput(ipName, context);
        } else {
            boolean middleWare = false;
            List<IP> ipInstances = getIPInstances(ipName, context);
            SWIPConfigManager swIpConfigManager = null;
            for (Iterator<IP> instancesIt = ipInstances.iterator(); instancesIt.hasNext(); ) {
                // In case of middleware, the result is overwritten for each middleware
                IP ipTemp = instancesIt.next();
                if (ipTemp instanceof Middleware) {
                    Middleware middleware = (Middleware) ipTemp;
                    middleware.getIncludeFiles();
                    swIpConfigManager = new SWIPConfigManager(context);
                    // Each middleware instance replaces the whole result, so only the last
                    // middleware instance's inputs are returned.
                    result = swIpConfigManager.getSpecificCodeInputList(middleware, context);
                    String rootFolder = middleware.getRootFolder();
                    addFileToCompile(rootFolder, "RootFolder");
                    middleWare = true;

                } else {
                    for (Iterator<CodeInput> codeInputsIt =
                                 mcu.getIP(ipTemp.getInstanceName()).getCodeInputList().iterator(); codeInputsIt
                            .hasNext(); ) {
                        CodeInput tmpCodeInput = codeInputsIt.next();
                        if (!templates.contains(tmpCodeInput.getTemplate())) {
                            templates.add(tmpCodeInput.getTemplate());
                        }
                        // Entries are deduplicated by output file, so the first instance that
                        // names a file owns its template and condition.
                        if (!outputs.contains(tmpCodeInput.getOutputFile())) {
                            // If input is already in list, do not add again
                            outputs.add(tmpCodeInput.getOutputFile());
                            // copy so the original code input is left untouched
                            CodeInput newCodeInput = new CodeInput(tmpCodeInput.getComponents(),
                                                                   tmpCodeInput.getTemplate(), tmpCodeInput.getOutputFile());
                            newCodeInput.setCondition(tmpCodeInput.getCondition());
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            result.add(newCodeInput);
                        }
                    }
                }
                // Once a middleware instance has been seen the flag stays set, so no later
                // instance in this loop is merged.
                if (!middleWare) {
                    List<CodeInput> previousResult = result;
                    // Not for middleware: merge the components of all instances into the code inputs
                    // with the same output file
                    if (result != null && !ipName
                            .matches("FS*MC")) {// no merging for FMC/FSMC
                        for (Iterator<CodeInput> codeInputIt = result.iterator();
                             codeInputIt.hasNext(); ) {
                            CodeInput refCodeInput = codeInputIt.next();
                            String refTemplate = refCodeInput.getTemplate();
                            for (Iterator<IP> instanceIt = ipInstances.iterator(); instanceIt.hasNext(); ) {
                                IP instance = instanceIt.next();
                                // Some IPs have no code input list
                                if (mcu.getIP(instance.getInstanceName()).getCodeInputList() != null) {
                                    for (Iterator<CodeInput> iterator =
                                                 mcu.getIP(instance.getInstanceName()).getCodeInputList().iterator(); iterator
                                            .hasNext(); ) {
                                        CodeInput tmp1 = iterator.next();
                                        // Every instance whose code input writes the same output
                                        // file adds its components to the shared entry. That
                                        // includes the instance the entry was copied from.
                                        if (tmp1.getOutputFile().equals(refCodeInput.getOutputFile())) {
                                            refCodeInput.addComponents(tmp1.getComponents());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Sort code inputs to start with *_tmp_c.ftl templates and *.tmp outputs before other files.
     */
    private static List<CodeInput> sortCodeInputs(List<CodeInput> result) {
        List<CodeInput> resulttmp = new ArrayList<>();
        if (result != null) {
            int i = 0;
            for (CodeInput input : result) {
                // && binds tighter than ||, so an entry goes first when its template ends in
                // "_tmp_c.ftl" or its output ends in ".tmp".
                if (input.getTemplate() != null && input.getTemplate().endsWith("_tmp_c.ftl") ||
                    (input.getOutputFile() != null && input.getOutputFile().endsWith(".tmp"))) {
                    // The two passes keep the original relative order within each group, e.g.
                    // [a.c, b.tmp, c.h] becomes [b.tmp, a.c, c.h].
                    resulttmp.add(i, input);
                    i++;
                }
            }
            for (CodeInput input : result) {
                // An entry with a null template or null output file that did not match the first
                // pass is not carried over.
                if (input.getTemplate() != null && !input.getTemplate().endsWith("_tmp_c.ftl") &&
                    input.getOutputFile() != null && !input.getOutputFile().endsWith(".tmp")) {
                    resulttmp.add(i, input);
                    i++;
                }
            }
            return resulttmp;
        }
        // A null input is returned as null.
        return result;
    }

    // Generate the GPIO pinout configuration code
    private static void generatePinoutConfigCode(Context context) throws Exception {
        // A null context is looked up under the empty name.
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        // GPIO code is still generated when no pin is used if free pins are to be set as analog.
        if (!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog) {
            try {
                List<CodeInput> codeInputData =
                        IPConfigManager.getPinoutConfig("GPIO", context, false, "");
                if ((codeInputData != null) && (!codeInputData.isEmpty())) {
                    PinoutConfigModel gpioData = ((PinoutConfigModel) codeInputData.get(0)
                            .getComponents().get("datas").get(0));
                    generateOutputCode(codeInputData, context);

                } else {
                    setStatus("ERROR", "No code is generated!!! No Config data is available.");
                    log.info("No code is generated!!! No Config data is available.");
                }
            } catch (DbException e) {
                setStatus("ERROR", e.getErrorMessage());
            }
        }
    }

    // Generate the pinout configuration code in case of BSP
    private static void generateBspPinoutConfigCode(Context context, String bspName, String name,
                                                    boolean bsp, List<String> ioList) throws Exception {
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        if (!IPConfigManager.getUsedPins(contextName).isEmpty()) {
            try {

                List<CodeInput> codeInputData =
                        IPConfigManager.getPinoutConfig(name, context, bsp, bspName);
                if ((codeInputData != null) && (!codeInputData.isEmpty())) {
                    for (CodeInput input : codeInputData) {
                        // The IO list is attached to every input before output is generated from
                        // the list.
                        if (ioList != null) {
                            input.addData("IoList", ioList);
                        }
                        generateOutputCode(codeInputData, context);
                    }

                } else {
                    setStatus("ERROR", "No code is generated!!! No Config data is available.");
                    log.info("No code is generated!!! No Config data is available.");
                }
            } catch (DbException e) {
                setStatus("ERROR", e.getErrorMessage());
            }
        }
    }

    private static void generateTempFilesForResMgrUtility(Context context) throws Exception {

        try {
            List<CodeInput> codeInputData =
                    IPConfigManager.getIPGenericCodeInputs("RESMGR_UTILITY", context);
            if ((codeInputData != null) && (!codeInputData.isEmpty())) {
                generateOutputCode(codeInputData, context);
            } else {
                setStatus("ERROR", "No code is generated!!! No Config data is available.");
                log.info("No code is generated!!! No Config data is available.");
            }
        } catch (DbException e) {
            setStatus("ERROR", e.getErrorMessage());
        }

        return;

    }

    /**
     * Generates peripheral code from the IP's generic code inputs. Nothing is written when the IP
     * has none.
     */
    private static void generatePeriphConfigCode(String ipName, Context context) throws Exception {
        Mcu mcu = MxSystem.getMxMcu();
        List<CodeInput> codeInputData = new ArrayList<>();
        // The cache is keyed by IP name alone, so a later call for another context reuses the
        // inputs built for the first context that asked for this IP.
        if (codeInputCache.containsKey(ipName)) {
            codeInputData = codeInputCache.get(ipName);
        } else {
            codeInputData = IPConfigManager.getIPGenericCodeInputs(ipName, context);
            codeInputCache.put(ipName, codeInputData);
        }

        if (!codeInputData.isEmpty()) {

            String nvicinst = getNvicInstance(context);
            // The NVIC instance is generated only when at least one vector is enabled, and the
            // handler flags are adjusted first so the templates see them.
            if (ipName.equalsIgnoreCase(nvicinst)) {
                List<NvicVector> nvicVector = mcu.getNVICService().getEnabledVectors();
                if (!nvicVector.isEmpty()) {
                    checkExternalNvicHandler(codeInputData);
                    generateOutputCode(codeInputData, context);
                }
            } else {
                // Outside HAL compliant mode every non-NVIC IP with code inputs is generated. In
                // HAL compliant mode only SAI, DMA, BDMA*, MDMA, FMC/FSMC, CORTEX_M7 and CORTEX_M4
                // are generated. The SYS comparisons never exclude a name, because one name cannot
                // equal all three.
                if ((!halCompliantMode &&
                     (!ipName.equalsIgnoreCase("SYS") || !ipName.equalsIgnoreCase("SYS_NS") ||
                      !ipName.equalsIgnoreCase("SYS_S"))) || ipName.equalsIgnoreCase("SAI") ||
                    ipName.equalsIgnoreCase("DMA") || ipName.startsWith("BDMA") ||
                    ipName.equalsIgnoreCase("MDMA") || ipName.matches("FS*MC") ||
                    ipName.matches("CORTEX_M7") || ipName.matches("CORTEX_M4")) {
                    generateOutputCode(codeInputData, context);
                }
            }
        }
    }

    private static void checkExternalNvicHandler(List<CodeInput> nvicCodeInput) {
        List handlers = null;

        for (CodeInput codeInput : nvicCodeInput) {
            // Only the first input whose original output file contains "it.c" and has handlers is
            // used.
            if (codeInput.getOriginalOutputFile().contains("it.c") &&
                codeInput.getComponents().get("handlers") != null) {
                handlers = (List) codeInput.getComponents().get("handlers");
                break;
            }
        }

        if (handlers != null) {
            // IPs used by the BSP common driver get their handler's external-variable flag
            // cleared.
            if (!listOfIpsUsedByBspCommonDriver.isEmpty()) {
                for (String bspIpName : listOfIpsUsedByBspCommonDriver) {


                    IpHandler ipHanlder = getIpHandler(handlers, bspIpName);
                    if (ipHanlder != null) {
                        //we found that the ip is used in BSP drivers.
                        ipHanlder.setDeclareExtenalVariable(false);
                    }
                }
            }

        }

    }

    /**
     * The first list element must be a HashMap from IP name to handlers. Only the first handler of
     * the IP is returned, or null when the IP has none.
     */
    private static IpHandler getIpHandler(List ipHandlers, String bspIpName) {
        IpHandler ipHandler = null;
        // A first element of another type throws ClassCastException.
        HashMap<String, List<IpHandler>> cIpHandler = (HashMap) ipHandlers.get(0);
        if (cIpHandler.get(bspIpName) != null) {
            ipHandler = cIpHandler.get(bspIpName).get(0);
        }
        return ipHandler;

    }

    /**
     * Writes the .tmp fragments (variables, includes, HAL init, MSP, and optionally bus defines
     * and pin init) for one IP into the workspace tmp folder. The mode selects bus-driver
     * templates and output names.
     */
    private static void generateTempFiles(String ipName, Context context, String mode)
            throws Exception {
        Mcu mcu = MxSystem.getMxMcu();
        List<Variable> vars = new ArrayList<>();
        vars.add(new Variable("name", ipName));
        vars.add(new Variable("family", mcu.getFamily()));
        List defines = new ArrayList();
        if (mcu.isHALSupported()) {
            vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase() + "xx_hal_conf.h"));
        }
        List<CodeInput> codeInputData = new ArrayList<>();
        if (codeInputCache.containsKey(ipName)) {
            codeInputData = codeInputCache.get(ipName);
        } else {
            System.out.println("Command line test");
            List<CodeInput> codeInputDataNew = IPConfigManager.getPinoutConfig(ipName, context, false, "");

            codeInputData = IPConfigManager.getIPGenericCodeInputs(ipName, context);
            codeInputCache.put(ipName, codeInputData);
        }
        // This is the components map of the first cached input, and later puts change it in place,
        // so BUS_DEFINES and IPhandlers stay in the cache for later calls. An empty input list
        // fails here.
        Map<String, List> data = codeInputData.get(0).getComponents();

        List<IpHandler> fmcHandler = ipHandlers.get("FMC");
        List<IpHandler> ipHandler = ipHandlers.get(ipName);

        String templateForGV = projectSettings.getTemplateDirectory().concat("/ip_gv.ftl");
        String templateForInc = projectSettings.getTemplateDirectory().concat("/ip_inc.ftl");
        String templateForHalInit = projectSettings.getTemplateDirectory().concat("/ip_HalInit.ftl");
        String templateForMsp = projectSettings.getTemplateDirectory().concat("/ip_msp.ftl");

        String templateForBusDefines = null;

        String templateForpiconfiguration = null;

        // Both bus driver modes get a defines template. A pin configuration template is added only
        // when the MCU has a pin with the IP's name.
        if (mode.equals("IOBusDriver") || mode.equals("CommonDriver")) {
            templateForBusDefines = projectSettings.getTemplateDirectory().concat("/ip_bus_defines" +
                                                                                  ".ftl");
            Map<String, String> bus_defines = new HashMap();
            bus_defines = setBusdefines(ipName, context, "");
            defines.add(bus_defines);
            data.put("BUS_DEFINES", defines);
            // The defines are remembered per IP name. A later call for the same IP replaces them.
            listOfBusDefines.put(ipName, bus_defines);
            if (mcu.getPin(ipName) != null) {
                templateForpiconfiguration = projectSettings.getTemplateDirectory().concat("/BSP_c_HalCompliant.ftl");
            }


        }
        if (mode.equals("IOBusDriver") || mode.equals("CommonDriver")) {
            templateForMsp = getProjectSettings().getTemplateDirectory().concat("/ip_bus_msp" +
                                                                                ".ftl");
            templateForHalInit = projectSettings.getTemplateDirectory().concat("/ip_bus_HalInit" +
                                                                               ".ftl");


        }
        // The FMC/FSMC templates are chosen after the bus-mode ones, so they win for HalInit and
        // Msp.
        if (ipName.matches("FS*MC")) {
            // fmc specific files

            templateForHalInit = getProjectSettings().getTemplateDirectory().concat("/fmc_c_HC" +
                                                                                    ".ftl");
            templateForMsp = getProjectSettings().getTemplateDirectory().concat("/fmc_c_MSP" +
                                                                                ".ftl");
            templateForGV = getProjectSettings().getTemplateDirectory().concat("/fmc_c_GV" +
                                                                               ".ftl");
            if ((fmcHandler != null) && (!fmcHandler.isEmpty())) {
                data.put("IPhandlers", fmcHandler);
                for (IpHandler handler : fmcHandler) {
                    // handler name and handler type added as a variable
                    vars.add(new Variable(handler.getHandler(), handler.getHandlerType()));
                }
            }

        }
        // Worked example: workspace "/ws", tmp folder "tmp", IP "I2C1" and mode "IOBusDriver" give
        // "/ws/tmp/i2c1_IOBus_vars.tmp".
        String prefix = projectSettings.getWorkSpace() + "/" + projectSettings.getTmpFolder() + "/" +
                        ipName.toLowerCase();
        String defFilePrefix = prefix;
        if (mode.equals("IOBusDriver")) {
            prefix = prefix + "_IOBus";
        }
        if (mode.equals("CommonDriver")) {
            prefix = prefix + "_CommonD";
        }

        String outputForGV = prefix + "_vars" +
                             ".tmp";


        String outputForInc = prefix + "_inc" +
                              ".tmp";

        String outputForHalInit = prefix + "_HalInit" +
                                  ".tmp";

        String outputForMsp = (prefix + "_Msp" + ".tmp");

        // The defines file uses the prefix without the mode suffix, e.g.
        // "/ws/tmp/i2c1_define_h.tmp", so IOBusDriver and CommonDriver write the same file for one
        // IP.
        String outputForusDefines = defFilePrefix + "_define_h" +
                                    ".tmp";

        String outputForpinConfig = prefix + "_Init" + ".tmp";

        // When the IP has its own handlers they replace the FMC handlers put into IPhandlers
        // above. Their variables are still appended after the FMC ones.
        if ((ipHandler != null) && (!ipHandler.isEmpty())) {
            // add the IP handlers

            data.put("IPhandlers", ipHandler);
            for (IpHandler handler : ipHandler) {
                // handler name and handler type added as a variable
                vars.add(new Variable(handler.getHandler(), handler.getHandlerType()));
            }
        }
        // All the fragments share the same data map and variable list. Only template and output
        // file differ.
        codeInputData = new ArrayList<>();
        CodeInput inputForGV;
        inputForGV = new CodeInput(data, templateForGV, outputForGV, vars);
        codeInputData.add(inputForGV);
        CodeInput inputForInc = new CodeInput(data, templateForInc, outputForInc, vars);
        codeInputData.add(inputForInc);
        CodeInput inputForHalInit = new CodeInput(data, templateForHalInit, outputForHalInit, vars);
        codeInputData.add(inputForHalInit);
        CodeInput inputForMsp = new CodeInput(data, templateForMsp, outputForMsp, vars);
        codeInputData.add(inputForMsp);

        if (templateForBusDefines != null) {
            // bus defines file
            CodeInput inputForBusDefines = new CodeInput(data, templateForBusDefines, outputForusDefines, vars);
            codeInputData.add(inputForBusDefines);
        }
        if (templateForpiconfiguration != null) {
            CodeInput inputForBusDefines = new CodeInput(data, templateForpiconfiguration, outputForpinConfig, vars);
            codeInputData.add(inputForBusDefines);
        }


        // output data
        if (!codeInputData.isEmpty()) {
            generateOutputCode(codeInputData, context);
        }


        return;
    }

    /**
     * List the names of the third party software in use
     */
    public static List<String> getListOfThirdPartySw() {
        List<String> result = new ArrayList<>();
        Mcu mcu = MxSystem.getMxMcu();
        List<IP> usedIpList = mcu.getInUseIPs();

        for (IP ip : usedIpList) {

            if (ip instanceof ThirdPartySw) {
                result.add(ip.getName());

            }
        }
        return result;
    }

    /**
     * The IP list is cleared only on the first middleware, before any middleware is read. Names
     * are appended without deduplication, so one IP used by two middlewares appears twice.
     */
    public static List<String> getListOfIpsUsedByMW() {
        Mcu mcu = MxSystem.getMxMcu();
        boolean clearIpListDone = false;
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            String instanceName = ip.getInstanceName();
            if (ip instanceof Middleware) {
                Middleware middleware = (Middleware) ip;
                // clear the IP list once, before the first middleware is read
                if (!clearIpListDone) {
                    clearIpListDone = true;
                    middleware.clearIpList();
                }

                List<String> usedIpForMW = middleware.getIpsUsedByMW();

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }


            }
        }
        return result;
    }

    /**
     * Same as the overload above, but restricted to middlewares used in the given context.
     */
    public static List<String> getListOfIpsUsedByMW(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean clearIpListDone = false;
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            // Only middlewares used in the given context count here.
            if ((ip instanceof Middleware) && (isIpUsed(context, ip.getInstanceName()))) {
                Middleware middleware = (Middleware) ip;
                // clear the IP list once, before the first middleware is read
                if (!clearIpListDone) {
                    clearIpListDone = true;
                    middleware.clearIpList();
                }
                List<String> usedIpForMW = middleware.getIpsUsedByMW();

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }


            }
        }
        return result;
    }

    /**
     * Duplicates are kept when several middlewares report the same IP.
     */
    public static List<String> getListOfIpsUsedByBSP() {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            if (ip instanceof Middleware) {
                Middleware middleware = (Middleware) ip;
                List<String> usedIpForMW = middleware.getIpsUsedByBSP();

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }

            }
        }
        return result;
    }

    /**
     * Every in-use middleware is asked, and the context is passed on to it rather than used as a
     * filter here.
     */
    public static List<String> computeListOfIpsUsedByBspBusIODriver(Context context) {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            if (ip instanceof Middleware) {
                Middleware middleware = (Middleware) ip;
                List<String> usedIpForMW = middleware.getIpsUsedByBspBusIODriver(context);

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }

            }
        }
        return result;
    }

    /**
     * When two middlewares report the same key, the one later in the in-use list wins.
     */
    public static Map<String, List<String>> computeListOfIpsUsedByBspFunctionIODriver(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        Map<String, List<String>> result = new HashMap<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            if ((ip instanceof Middleware) && (isIpUsed(context, ip.getInstanceName()))) {
                Middleware middleware = (Middleware) ip;
                Map<String, List<String>> usedIpForMW = middleware.getGpioUsedByFunctionality(context);

                if (!usedIpForMW.isEmpty()) {
                    for (String key : usedIpForMW.keySet()) {

                        result.put(key, usedIpForMW.get(key));
                    }
                }

            }
        }
        return result;
    }

    /**
     * Same as the context overload, but passes a null context to each middleware.
     */
    public static List<String> computeListOfIpsUsedByBspBusIODriver() {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            if (ip instanceof Middleware) {
                Middleware middleware = (Middleware) ip;
                List<String> usedIpForMW = middleware.getIpsUsedByBspBusIODriver(null);

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }

            }
        }
        return result;
    }

    /**
     * Unlike the context overload, every in-use middleware counts. Duplicates are kept.
     */
    public static List<String> computeListOfIpsUsedByBspCommonDriver() {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            if (ip instanceof Middleware) {
                Middleware middleware = (Middleware) ip;
                List<String> usedIpForMW = middleware.getIpsUsedByBspCommonDriver();

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }

            }
        }
        return result;
    }

    public static List<String> computeListOfIpsUsedByBspCommonDriver(Context context) {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
            if ((ip instanceof Middleware) && (isIpUsed(context, ip.getInstanceName()))) {
                Middleware middleware = (Middleware) ip;
                List<String> usedIpForMW = middleware.getIpsUsedByBspCommonDriver();

                if (!usedIpForMW.isEmpty()) {
                    result.addAll(usedIpForMW);
                }

            }
        }
        return result;
    }


}
