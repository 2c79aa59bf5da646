package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds template inputs for IP code generation and collects SYS, PWR, VREFBUF and clock config
 * models.
 */
public class IPConfigManager {

  static final Logger log = Logger.getLogger(IPConfigManager.class.getName());

  /**
   * Builds the C, header and MSP template inputs for one IP, followed by inputs for any referenced
   * config models. It mutates `inputs`.
   */
  public static List<CodeInput> createGenericCodeInput(String ipName, Map<String, List> inputs,
      Context context, String bspName) {
    List<CodeInput> result = new ArrayList<>();
    Mcu mcu = MxSystem.getMxMcu();

    // A name that resolves to an MCU pin uses the BSP templates and the per-pin temp outputs.
    boolean isPin = (mcu.getPin(ipName) != null);

    List<Variable> vars = new ArrayList<>();
    vars.add(new Variable("name", ipName));
    vars.add(new Variable("family", mcu.getFamily()));
    String tmpFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
        + CodeGenerator.getProjectSettings().getTmpFolder();

    if (mcu.isHALSupported()) {
      vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase() + "xx_hal_conf.h"));
    } else {
      vars.add(new Variable("mspForSingleUSB", CodeGenerator.getMspForSingleUSB()));
    }

    if (mcu.getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
        || mcu.getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
        || mcu.getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
      vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
    }


    List<fctDefinition> functionList = new ArrayList<>();
    // Multi-context MCUs keep one function list per context. Otherwise the list is stored under
    // the empty key.
    if (CodeGenerator.isMCUMultiContext()) {
      functionList = CodeGenerator.getFunctionList(context.getName());
    } else {
      functionList = CodeGenerator.getFunctionList("");
    }
    // This overwrites any existing "voids" entry in the caller's map. The same map is passed to
    // every CodeInput built here, so all templates see the same function list.
    inputs.put("voids", functionList);
    vars.add(new Variable("context", context.getName()));
    NVICService nvic = CodeGenerator.getNvicService(context);
    String NVICPriorityGroup = null;
    String NVIC_PriorityGroupDefValue = null;
    // Without an NVIC service for this context, no NVIC variables are passed to the templates.
    if (nvic != null) {
      NVICPriorityGroup = nvic.getPriorityGroup();
      NVIC_PriorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
      if (null != NVICPriorityGroup) {
        vars.add(new Variable("NVICPriorityGroup", NVICPriorityGroup));
      }
      if (null != NVIC_PriorityGroupDefValue) {
        vars.add(new Variable("NVICPriorityGroupDefValue", NVIC_PriorityGroupDefValue));
      }
      String usbRemapMacro = nvic.getRemapMacro("USB");

      if (usbRemapMacro != null) {
        vars.add(new Variable("USB_interruptRemapMacro", usbRemapMacro));
      }
    }

    String templateCName;
    String templateMspName = null;
    String templateHName;
    String outputMspFile = null;

    // The name is upper-cased before the replace, so the search text must be upper case. For
    // example, "ARM Cortex-M4" becomes "ARM CORTEX-M4" and then "CORTEX_M4". An empty core name
    // falls back to "CORTEX_M7".
    String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
    if (cortx.isEmpty()) {
      cortx = "CORTEX_M7";
    }

    // Template selection according to the MCU IP
    if (ipName.equalsIgnoreCase("gpio")) {
      vars.add(new Variable("usedDriver", CodeGenerator.getDriverToBeUsed("GPIO")));
      if (!mcu.isHALSupported()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_c_V3.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_h_V3.ftl");

      } else if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName.toLowerCase() + "_c_HalCompliant.ftl");
        templateHName = null;
      }

    } else if (ipName.equalsIgnoreCase("bsp") || isPin) {
      vars.add(new Variable("usedDriver", CodeGenerator.getDriverToBeUsed("GPIO")));
      if (!mcu.isHALSupported()) {
        // Unlike the GPIO branch, the template name keeps the IP or pin name in its original case.
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_c_V3.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_h_V3.ftl");
      } else if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/" + ipName + "_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
            .concat("/BSP_c_HalCompliant.ftl");
        if (isPin) {
          templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/ip_bus_defines.ftl");
        } else {
          templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/BSP_bus_defines.ftl");

        }
      }
    } else if (ipName.equals("DMA") || ipName.startsWith("BDMA")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_c_HalCompliant.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_variables.ftl");
      }

    } else if (ipName.equals("MDMA")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mdma_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mdma_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/mdma_c_HalCompliant.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/dma_variables.ftl");
      }

    } else if (ipName.equals("SAI")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/ip_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_Init.ftl");
        templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_msp.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_GV.ftl");
      }

    } else if (ipName.equals(cortx)) {
      templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/cortex_tmp.ftl");
      templateHName = null;

    } else if (ipName.matches("FS*MC")) {
      templateHName = null;
      if (!CodeGenerator.isIsHALCompliant()) {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_h.ftl");
      } else {
        templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_HC.ftl");
        templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_MSP.ftl");
        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_GV.ftl");
      }

    } else if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1")
        || ipName.equalsIgnoreCase("NVIC2")) {
      templateHName = null;
      templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/stm32xx_it_c.ftl");
      templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/stm32xx_it_h.ftl");
    } else if (ipName.equalsIgnoreCase("RESMGR_UTILITY")) {
      templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/resmgrutility_c.ftl");
      templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory()
          .concat("/resmgrutility_h.ftl");
    } else {
      // The IP-specific template is used only if that exact file exists on disk. Otherwise the
      // generic `ip_c.ftl` or `ip_h.ftl` is used. The check runs on the raw path, before the
      // DbFinder mapping below.
      File templateC =
          new File(CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/" + ipName.toLowerCase() + "_c.ftl"));
      File templateH =
          new File(CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/" + ipName.toLowerCase() + "_h.ftl"));
      if (!templateC.isFile()) {
        templateCName =
            CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/ip_c.ftl");
      } else {
        templateCName =
            CodeGenerator.getProjectSettings().getTemplateDirectory()
                .concat("/" + ipName.toLowerCase() + "_c.ftl");
      }
      if (!templateH.isFile()) {
        templateHName =
            CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/ip_h.ftl");
      } else {
        templateHName =
            CodeGenerator.getProjectSettings().getTemplateDirectory()
                .concat("/" + ipName.toLowerCase() + "_h.ftl");
      }
    }

    // output file selection according to the MCU IP and the selected core
    String outputCFile = null;
    String outputHFile = null;

    outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
        + CodeGenerator.getProjectSettings().getSourceCodeDir()
            .concat("/" + ipName.toLowerCase() + ".c");
    outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
        + CodeGenerator.getProjectSettings().getHeaderCodeDir()
            .concat("/" + ipName.toLowerCase() + ".h");

    // Output paths are decided by a chain of independent ifs, not an else-if chain, so a later
    // match overrides an earlier one. A pin whose name starts with the NVIC instance ends up with
    // the `xx_it` files, and "ALL" replaces both the C template and the C output. Keep this order
    // when adding cases.
    if ((ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA"))
        && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/" + ipName.toLowerCase() + ".tmp");
      outputHFile = tmpFolder.concat("/" + ipName.toLowerCase() + "_GV.tmp");
    }
    if (ipName.equalsIgnoreCase("gpio") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/" + ipName.toLowerCase() + ".tmp");
    }
    if (ipName.equalsIgnoreCase("bsp") && CodeGenerator.isIsHALCompliant()) {
      // Spaces in the BSP name become underscores, so "My Board" gives `my_board_GPIO.tmp`.
      // bspName must be non-null on this path.
      outputCFile = tmpFolder
          .concat("/" + bspName.replace(" ", "_").toLowerCase() + "_GPIO.tmp");
      outputHFile = tmpFolder
          .concat("/" + bspName.replace(" ", "_").toLowerCase() + "_define_GPIO.tmp");
    }
    if (isPin) {
      outputCFile = tmpFolder.concat("/" + ipName.replace(" ", "_").toLowerCase() + ".tmp");
      outputHFile = tmpFolder.concat("/" + ipName.replace(" ", "_").toLowerCase() + "_define.tmp");
    }

    String nvicinst = CodeGenerator.getNvicInstance(context);
    if (ipName.startsWith(nvicinst)) {
      outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
          + CodeGenerator.getProjectSettings().getSourceCodeDir()
              .concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_it.c");
      outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
          + CodeGenerator.getProjectSettings().getHeaderCodeDir()
              .concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_it.h");
    }
    if (ipName.equalsIgnoreCase("SAI") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/sai_init.tmp");
      outputMspFile = tmpFolder.concat("/sai_msp.tmp");
      outputHFile = tmpFolder.concat("/sai_GV.tmp");
    }
    if (ipName.equalsIgnoreCase(cortx)) {
      outputCFile = tmpFolder.concat("/cortex.tmp");

      String mpuEnable_Value =
          MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control", null);
      // "__NULL" marks an unset MPU_Control parameter, so no mpuControl variable is passed in that
      // case.
      if (!"__NULL".equals(mpuEnable_Value)) {
        vars.add(new Variable("mpuControl", mpuEnable_Value));
      }
    }
    // `matches` must match the whole name: F, any number of S, then MC. So both "FMC" and "FSMC"
    // take this path.
    if (ipName.matches("FS*MC") && CodeGenerator.isIsHALCompliant()) {
      outputCFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_HC.tmp");
      outputMspFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_MSP.tmp");
      outputHFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_GV.tmp");
    }
    // Only the C side is redirected, to `<family>xx_hal_msp.c`. The header template picked by the
    // default branch is still added with the `all.h` output.
    if (ipName.equals("ALL")) {
      templateCName =
          CodeGenerator.getProjectSettings().getTemplateDirectory()
              .concat("/" + mcu.getFamily().toLowerCase() + "xx_hal_msp_c.ftl");
      outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/"
          + CodeGenerator.getProjectSettings().getSourceCodeDir()
              .concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_hal_msp.c");
    }

    // Paths are mapped through DbFinder only after every override has run. The C input is always
    // added first, then the header input, then the MSP input.
    templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
    CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
    result.add(inputC);

    // The header input is skipped when no header template was chosen, as for HAL-compliant GPIO
    // and for the core IP. The MSP input exists only for HAL-compliant SAI and FMC/FSMC.
    if (templateHName != null) {
      templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
      CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
      result.add(inputH);
    }
    if (templateMspName != null) {
      templateMspName = DbFinder.getFilePathLinkedToMcu(templateMspName);
      CodeInput inputMsp = new CodeInput(inputs, templateMspName, outputMspFile, vars);
      result.add(inputMsp);
    }

    // Other inputs that are required for other templates of the current IP
    for (String key : inputs.keySet()) {
      // A null value fails `instanceof` and is skipped.
      if ((inputs.get(key) instanceof List) && !inputs.get(key).isEmpty()) {
        Object inputData = inputs.get(key).get(0);

        if (inputData instanceof IPConfigModel) {
          IPConfigModel data = (IPConfigModel) inputData;
          if (data != null && data.getConfigModelList() != null) {
            result.addAll(getRefConfigFileInputs(data.getConfigModelList(), inputs, context));
          }
        }
      }
    }
    return result;
  }

  /**
   * Picks the SYS IP instance. On dual-core parts a non-M7 core uses `SYS_<core>`, for example
   * "ARM Cortex-M4" gives "SYS_M4", while the M7 core keeps "SYS". With TrustZone, a secure
   * context uses "SYS_S".
   */
  static List<ConfigModel> getSysConfig(Context context) throws DbException {
    Mcu mcu = MxSystem.getMxMcu();
    String sysName = "SYS";
    IP sys;
    sys = mcu.getIP(sysName);
    if (CodeGenerator.isMCUDualCore() && context != null) {
      String prefix = context.getCoreName().replace("ARM Cortex-", "");
      sysName = "SYS_" + prefix;
      if (CodeGenerator.isMCUDualCore() && context.getCoreName().endsWith("M7")) {
        sysName = "SYS";
      }
      sys = mcu.getIP(sysName);
    }
    if (mcu.getTrustZoneEnable()) {
      if (context.isSecure())
        sysName = "SYS_S";
      sys = mcu.getIP(sysName);
    }
    // Configs are returned only when there is no context, or when the context name ends with the
    // core initializer of the chosen SYS instance. Otherwise an empty list is returned, never
    // null.
    if (context == null || context.getName().endsWith(CodeGenerator.getIPCoreInitializer(sys))) {
      return getIPConfigModelsList(sysName, context);
    }

    return new ArrayList<>();
  }

  static List<ConfigModel> getPwrConfig(Context context) throws DbException {
    new ConfigModel("PWR", "PWR");
    Mcu mcu = MxSystem.getMxMcu();
    mcu.getIP("PWR");
    return getIPConfigModelsList("PWR", context);
  }

  static List<ConfigModel> getVrefbufConfig(Context context) throws DbException {
    new ConfigModel("VREFBUF", "VREFBUF");
    Mcu mcu = MxSystem.getMxMcu();
    IP vref = mcu.getIP("VREFBUF");
    // Outside the STM32H7 family, only the context that initializes VREFBUF gets its configs
    if (context != null && !context.getName().endsWith(CodeGenerator.getIPCoreInitializer(vref))
        && !MxSystem.getMxMcu().getFamily().startsWith("STM32H7")) {
      return new ArrayList<>();
    }
    return getIPConfigModelsList("VREFBUF", context);
  }

  /**
   * Builds the clock config model for "RCC", "COMMONPERIPH" or an IP instance name. It returns
   * null, not an empty model, when there is nothing to generate.
   */
  static ConfigModel getClockConfig(String clockName) throws DbException {
    ConfigModel result = new ConfigModel(clockName, "Clock");

    IP clockIP = MxSystem.getMxMcu().getIP("RCC");
    ConfigModel clockConfig = null;
    String rccclockName = "RCC";
    String driver = "";
    String configFileName = "";
    driver = CodeGenerator.getDriverToBeUsed("RCC");
    // Without an IP config file, the name is derived from the family. For example, family
    // "STM32F4" gives "RCC-STM32F4xx_Configs.xml".
    if (clockIP.getConfigFile() != null && !clockIP.getConfigFile().isEmpty()) {
      configFileName = clockIP.getConfigFile().concat("_Configs.xml");
    } else {
      configFileName =
          "RCC" + "-" + MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
    }

    // we've to read the RCC configs.
    if (!clockName.equals("RCC")) {
      // Non-RCC clocks are looked up under a prefixed name, for example "COMMONPERIPH" becomes
      // "RCC-COMMONPERIPH".
      rccclockName = "RCC-" + clockName;
    }
    if (CodeGenerator.getDriverToBeUsed("RCC").equals("HAL")) {
      clockConfig = initConfig(rccclockName, "IP", configFileName);

      if (CodeGenerator.isLLUsed() && CodeGenerator.isMCULLSupported()) {
        // The LL file name is derived by suffix swap, for example "X_Configs.xml" becomes
        // "llConfig/X_LLConfigs.xml".
        getRefComponent(rccclockName, "IP",
            "mcu/config/llConfig/" + configFileName.replace("_Configs.xml", "_LLConfigs.xml"));
      }
    } else {// LL
      clockConfig = initLLConfig(rccclockName, "IP", configFileName);

      if (CodeGenerator.isHALUsed()) {
        getRefComponent(rccclockName, "IP", "mcu/config/" + configFileName);
      }

    }

    List<String> configForModeList = new ArrayList<>();
    RCCService rccService = MxSystem.getMxMcu().getRCCService();
    if (clockName.equals("RCC")) {
      configForModeList = rccService.getRefModeConfigs("ClockTree");
    } else if (clockName.equals("COMMONPERIPH")) {
      configForModeList = rccService.getRefModeConfigs("CommonPClockTree");
    }

    else {
      configForModeList = rccService.getRefModeConfigs("PClockTree");
    }
    // Callers must handle null here when the RCC service lists no ref configs for this clock tree.
    if (configForModeList.isEmpty()) {
      return null;
    }
    // The list is copied so the removals below do not touch the list returned by the RCC service.
    List<String> configs = new ArrayList<>();
    configs.addAll(configForModeList);
    // Each removal drops a ref config whose enabling parameter lacks the expected value. A missing
    // parameter (null) counts as disabled.
    String overDriveEnable = rccService.getParameterValue("PWREXT_OverDrive", null);
    if ("PWREXT_OverDrive_ACTIVATED"
        .equals(overDriveEnable) == false)
      configs.remove("PWR_ActivateOverDrive");

    String ccsEnable = rccService.getParameterValue("EnbaleCSS", null);
    if ("true".equals(ccsEnable) == false)
      configs.remove("RCC_CSS_Enable");
    String crsEnable = rccService.getParameterValue("EnableCRS", null);
    if ("true".equals(crsEnable) == false) {
      configs.remove("RCC_CRSConfig");
      configs.remove("CRS_CLK_ENABLE");
    }
    String cssLseEnable = rccService.getParameterValue("EnableCSSLSE", null);
    if ("true".equals(cssLseEnable) == false)
      configs.remove("RCC_CSS_EnableLSE");
    String MSIAutoCalibrationvalue =
        rccService.getParameterValue("MSIAutoCalibrationArg", null);
    if ("true".equals(MSIAutoCalibrationvalue) == false) {
      configs.remove("EnableMSIPLLMode");
    }
    String PLLI2SENABLEARG = rccService.getParameterValue("PLLI2SARG2", null);
    if ("true".equals(PLLI2SENABLEARG) == false) {
      configs.remove("__HAL_RCC_PLLI2S_ENABLE");
    }

    Iterator<String> configIt = configs.iterator();
    if (clockConfig != null) {
      while (configIt.hasNext()) {
        String config = configIt.next();
        Config selectedConfig = clockConfig.getConfig(config);
        if (selectedConfig != null) {
          selectedConfig.setParser(rccService.parser);
          selectedConfig.setLibMethod(
              selectedConfig.getLibMethod(rccService, null, null));
          // RCC and COMMONPERIPH arguments are resolved globally. Any other clock name resolves
          // them for that instance.
          if (clockName.equals("RCC") || clockName.equals("COMMONPERIPH")) {
            selectedConfig.updateArguments(rccService, null, null);
          } else {
            selectedConfig.updateArgumentsByIPInstance(rccService, clockName);
          }
          // RCC configs are always kept. Other clocks keep a config only if it is not null for the
          // RCC service.
          if (clockName.equals("RCC")) {
            result.addConfig(selectedConfig);
          } else if (selectedConfig.isNotNull(rccService)) {
            result.addConfig(selectedConfig);
          }
        } else {
          // A ref config absent from the loaded config file is logged and skipped, not treated as
          // an error.
          log.warn("Warning: the RefConfig " + config
              + " is not available in your config.xml file");
        }
      }
    }
    // Methods are derived before sorting. The result is null when neither configs nor methods were
    // gathered.
    result.setMethods();
    // Ensure the configs are ordered
    result.sortConfigs();
    if (result.getConfigs().isEmpty() && result.getMethods().isEmpty()) {
      return null;
    }
    return result;
  }

}
