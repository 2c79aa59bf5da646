package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IPConfigManager {

    /*
     * List of all the peripherals instances configuration associated to the selected config
     */
    private static List<ConfigModel> ipInstancesConfigModelList = null;


    /**
     * get the configuration for an instance of the IP
     *
     * @param instanceIpName (like USART3)
     * @return the configuration to be applied to the instance. Null if not found
     */
    public static ConfigModel getIpInstanceConfigModel(String instanceIpName) {
        ConfigModel result = null;
        if (ipInstancesConfigModelList != null) {
            Iterator<ConfigModel> configsIt = ipInstancesConfigModelList.iterator();
            while (configsIt.hasNext()) {
                ConfigModel tmp = configsIt.next();
                // Configs with no instance name are skipped. Names must match exactly, case
                // included, and the loop does not stop, so with duplicate names the last match in
                // the list wins.
                if (tmp.getInstanceName() != null && tmp.getInstanceName().equals(instanceIpName)) {
                    result = tmp;
                }
            }
        }
        return result;
    }

    /**
     * Builds one model per IP from all its instance configs, keyed by HAL instance name, HAL mode
     * and instance index. When there are no configs the model is empty, and
     * getRefComponentsFileForIP still runs, with a null list.
     */
    public static IPConfigModel getIPConfigModel(String ipName, Context context)
            throws DbException {

        IPConfigModel result = new IPConfigModel(ipName);
        MxSystem.getMxMcu().getIP(ipName);
        // get all the instances config
        List<ConfigModel> ipConfigModels = getIPConfigModelsList(ipName, context);
        if (ipConfigModels != null) {
            Iterator<ConfigModel> ipConfigIt = ipConfigModels.iterator();
            while (ipConfigIt.hasNext()) {
                ConfigModel instanceData = ipConfigIt.next();
                result.insertInstanceData(instanceData.getHalInstanceName(), instanceData.getHalMode(),
                        instanceData, instanceData.getInstIndex());
            }
        }

        CodeGenerator.getRefComponentsFileForIP(ipName, ipConfigModels, context);
        return result;
    }

    static List<CodeInput> getIPGenericCodeInputs(String ipName, Context context) throws DbException {
        List<CodeInput> result = new ArrayList<>();
        Map<String, List> inputs = new HashMap<>();
        List<String> includeFiles = new ArrayList<>();
        NVICService nvic;
        nvic = CodeGenerator.getNvicService(context);
        String nvicinst;
        nvicinst = CodeGenerator.getNvicInstance(context);
        MxSystem.getMxMcu();

        // Ordinary peripherals go here. NVIC instances, RCC and GPIO fall to the next branch, and
        // the DMA family (DMA, BDMA*, MDMA) to the last.
        if (!ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA") &&
        		!ipName.startsWith(nvicinst) && !ipName.equals("RCC") && !ipName.equalsIgnoreCase("gpio")) {
                IPConfigModel ipDataInputs = getIPConfigModel(ipName, context);
                List<IPConfigModel> codeInputList = new ArrayList<>();
                codeInputList.add(ipDataInputs);
                inputs.put("IPdatas",codeInputList);

                List<String> usbFlags = new ArrayList<String>();
                usbFlags.add(CodeGenerator.getMspForSingleUSB());
                inputs.put("mspForSingleUSB",usbFlags);
        }
        else if (!ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA")) {
            // Only the NVIC names add inputs in this branch. RCC, GPIO and other names starting
            // with the NVIC instance leave with just the include list added below.
            if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2")) {
                nvic = CodeGenerator.getNvicService(context);
                List<IP> services = new ArrayList<>();
                services.add(nvic);
                // The map holds this same list object, so the includes gathered after the branches
                // show up under this key too.
                inputs.put("includes", includeFiles);
                List<NvicVector> NvicData = getNVICConfigModelList("Init", nvic, context);

                List handlers = new ArrayList();
                handlers.add(CodeGenerator.getIpHandler());
                inputs.put("handlers", handlers);

                inputs.put("nvic",NvicData);
                // M33 TrustZone: non-secure interrupt handling
                if(MxSystem.getMxMcu().getParser().checkCondition("SEM_M33NS")==true) {
                    com.st.microxplorer.codegenerator.CodeGenerator.setNonSecureInterruptinputs(NvicData);
                }
                inputs.put("services", services);
                List<String> usedInstances = new ArrayList<>();
                for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
                    usedInstances.add(ip.getInstanceName());
                }

                inputs.put("supportedIps", usedInstances);
            }
        }
        // Specific Inputs for DMA : do not handle the ConfigModel but use the Config Arguments of the configModels
        else {
            {
                List<String> dmas = new ArrayList<>();
                dmas.add(ipName);
                inputs.put("dmas", dmas);
            }

            inputs.put("includes", includeFiles);
            getPinoutConfigModelForIP(ipName,"Init","",context,"") ;

            List<String> clocks = null;
            DMAService dmaService = null;
            List<String> usedController = null;
            {
                dmaService = MxSystem.getMxMcu().getDmaService(ipName);
                // collect the DMA controllers used by the user requests
                for(UserDMARequest dmaUserRequests : dmaService.getUserRequests()) {
                    // With no user requests the list stays null and no "clocks" key is added at
                    // all.
                    if(usedController == null) {
                        usedController =  new ArrayList<>();
                    }
                    if(usedController.contains(dmaUserRequests.getDMAControllerName()) == false) {
                        usedController.add(dmaUserRequests.getDMAControllerName());
                    }
                }
            }

            if(usedController != null) {
                for (String dmaCtr : usedController) {
                    // The list is made before the device-tree check. If every controller is
                    // skipped, "clocks" is an empty list rather than absent.
                    if (clocks == null) {
                        clocks = new ArrayList<>();
                    }
                    DMAController controller = dmaService.getDMAController(dmaCtr);
                    
                    // A controller used only in a device-tree context gets no clock-enable call
                    // here.
                    if (controller != null && controller.hasOnlyDeviceTreeContext()) {
                        continue;
                    }
                	
                    List<String> portClocks = getClkEnaleFucnt(ipName, dmaCtr, "IP", "", null);
    				for (String clock : portClocks) {
    				    // Duplicates are dropped and first-seen order is kept, so each clock is
    				    // enabled once even when several controllers share it.
    				    if (!clocks.contains(clock)) {
    				        clocks.add(clock);
    				    }
    				}
                }
                inputs.put("clocks", clocks);
            }
            List<ConfigModel> dmaData = null;
            if (ipName.equals("MDMA")) {
            	dmaData = getMDMAConfigModelForIP(ipName, context);
            } else {
            	dmaData = getDMAConfigModelForIP(ipName, context);
            }

            // "datas" is always present, empty when no DMA config exists.
            if (dmaData != null) {
                inputs.put("datas", dmaData);
            } else {
                inputs.put("datas", new ArrayList<>());
            }

            MxSystem.getMxMcu().getIP(ipName);
            {;
                // InitNvic and DeInitNvic share this one list instance, so a change to one also
                // changes the other.
                List<NvicStruct> nvicInitServices = new ArrayList<>();
                if(nvic!=null) {
                    List<String> nvicIRQList = nvic.getEnabledVectorStrings(ipName);
                    for (String vector : nvicIRQList) {
                        NvicVector nvicVect = nvic.getVectorMatches(vector);
                        NvicStruct nvicServ = new NvicStruct();
                        nvicServ.setVector(vector);
                        /* vectors not handled by HAL get LL code when the MCU supports LL */
                        if (!nvicVect.isHalUsed() && CodeGenerator.isMCULLSupported()) {
                            nvicServ.setUsedDriver("LL");
                        }
                        int subPriorityNum = nvic.getInterruptSubPriority(vector);
                        // Priorities are passed as decimal strings, so a sub-priority of 3 becomes
                        // "3".
                        nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
                        int interruptPremptionPriority = nvic.getInterruptPremptionPriority(vector);
                        nvicServ.setPreemptionPriority(new	Integer(interruptPremptionPriority).toString());
                        // The group is the NVIC-wide PriorityGroup parameter, the same for every
                        // vector.
                        String interruptGroupPriority = nvic.getParameterValue("PriorityGroup", null);
                        nvicServ.setGroup(interruptGroupPriority);
                        // True when the vector's code belongs inside the MSP init, the inverse of
                        // isCodeOutsideMspInit.
                        nvicServ.setCodeInMspInit(!nvicVect.isCodeOutsideMspInit());
                        nvicInitServices.add(nvicServ);
                    }
                    inputs.put("InitNvic", nvicInitServices);
                    inputs.put("DeInitNvic", nvicInitServices);
                }
            }


            List<Variable> dmaVariables = null;
            List<String> varNames = null;
            if (dmaData != null) {
                for (ConfigModel dmaconfig : dmaData) {
                    List<Argument> arguments = dmaconfig.getConfigArguments();
                    if (!arguments.isEmpty()) {
                        Iterator<Argument> argIt = arguments.iterator();
                        while (argIt.hasNext()) {
                            Argument arg = argIt.next();
                            if (arg.getContext().equals("global")) {
                                // Both lists are made at the first global argument. If dmaData has
                                // no global argument, "variables" is put as null, not as an empty
                                // list.
                                if ((dmaVariables == null)) {
                                    varNames = new ArrayList<>();
                                    dmaVariables = new ArrayList<>();
                                }
                                String insatnceHandler =  dmaconfig.getInstanceName();
                                // MDMA variables are suffixed with the DMA request name
                                if (ipName.equals("MDMA")) {
                                	insatnceHandler = dmaconfig.getDmaRequestName();
                                }
                                varNames.add(arg.getName());
                                // The name is the argument name plus "_" and the lower-cased
                                // handler. For example, argument "hdma" with instance
                                // "DMA1_Stream0" gives "hdma_dma1_stream0".
                                Variable var = new Variable(arg.getName().concat("_" + insatnceHandler.toLowerCase()), arg.getTypeName());
                                if (!dmaVariables.contains(var))
                                    dmaVariables.add(var);
                            }
                        }
                    }
                }
                inputs.put("variables", dmaVariables);
            } else {
                inputs.put("variables", new ArrayList<>());
            }
        }
        // collect the include files of each instance for the driver it uses

        List<IP> ips = CodeGenerator.getIPInstances(ipName, context);
        includeFiles.clear();
        List<String> drivers = null;
        // Each instance adds the includes of the driver it uses. When its own IP has no entry, it
        // falls back to the GPIO entry of that driver's cache.
        for(IP ip : ips) {
            String ipOriginalName = ip.getName();
            if(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("HAL")==true)
            {
                if(CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get(ipOriginalName) != null) {
                    includeFiles.addAll(CodeGenerator.configCache.getIpIncludes().get(ipOriginalName));
                } else{
                    if(CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get("GPIO")!=null) {
                            includeFiles.addAll(CodeGenerator.configCache.getIpIncludes().get("GPIO"));
                    }
                }
            } else if(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL")==true &&  CodeGenerator.isMCULLSupported()) {
                if(CodeGenerator.llConfigCache.getIpIncludes() != null && CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName) != null) {
                    includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName));
                } else{
                    if(CodeGenerator.llConfigCache.getIpIncludes() != null && CodeGenerator.llConfigCache.getIpIncludes().get("GPIO")!=null) {
                            includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get("GPIO"));
                    }
                }
            }
            // Only LL instances whose IP has LL includes append "LL" to "driver", one entry per
            // such instance. Without one, the key is never set.
            if(CodeGenerator.llConfigCache.getIpIncludes() != null && CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName) != null && CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("LL") && CodeGenerator.isMCULLSupported()) {
                includeFiles.addAll(CodeGenerator.llConfigCache.getIpIncludes().get(ipOriginalName));
                if(drivers==null) {
                    drivers = new ArrayList<>();
                }
                drivers.add(CodeGenerator.getDriverToBeUsed(ip.getInstanceName()));
                inputs.put("driver",drivers);

            }
        }
        // main.h is included unless the DB is older than DB.4.0.170
        if(CodeGenerator.isDBversionOlderThan("DB.4.0.170") != true) {
            // Added last, so main.h comes after all the driver includes.
            includeFiles.add("main.h");
        }

        inputs.put("includes", includeFiles);

        String coreSpecifFolder = "";
        if (MxSystem.getMxMcu().getCores().size() > 1) {
            coreSpecifFolder = "C" + context.getCoreName().replace("ARM Cortex-", "");
        }
        // The empty last argument is passed as is; coreSpecifFolder is not used by this call.
        result.addAll(createGenericCodeInput(ipName, inputs, context, ""));
        return result;
    }

}
