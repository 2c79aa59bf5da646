package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPConfigManager {





	/**
	 * Get the code inputs for the HAL config header file
	 */
	static List<CodeInput> getHalConfigFileInputs(List<String> usedModules, Context context) {
		List<CodeInput> result = new ArrayList<>();
		Mcu mcu = MxSystem.getMxMcu();
		// Turns a core name such as "Arm Cortex-M7" into "CORTEX_M7", the IP name used further
		// down to read prefetch and ART values from the core.
		String cortx = context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/" + mcu.getFamily().toLowerCase() + "xx_hal_conf_h" + ".ftl");
		String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getHeaderCodeDir()
				.concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_hal_conf.h");

		Map<String, List> inputs = new HashMap<String, List>();
		RCCService rccService = mcu.getRCCService();
		NVICService nvic = CodeGenerator.getNvicService(context);

		inputs.put("modules", usedModules);
		List<Variable> vars = new ArrayList<>();
		if (mcu.isHALSupported()) {
			vars.add(new Variable("halConfFile", mcu.getFamily().toLowerCase() + "xx_hal_conf.h"));
		}
		if (rccService != null) {
			String hseCurrentValue = "";
			String hse_TimeoutCurrentValue = "";
			String lseCurrentValue = "";
			String lse_TimeoutCurrentValue = "";
			String lsiCurrentValue = "";
			String hsiCurrentValue = "";
			String msiCurrentValue = "";
			String sai1CurrentValue = "";
			String sai2CurrentValue = "";
			String externalClockValue = "";

			String hseval = rccService.getParameterValue("HSE_VALUE", null);
			if (hseval != null) {
				// The value is parsed as a double and cut down to an int, so "8000000.0" becomes
				// "8000000". There is no try block here, so a non-numeric HSE_VALUE throws out of
				// the method. LSE, external clock, MSI and SAI values behave the same way.
				double currentVDoubleValue = Double.parseDouble(hseval);
				hseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
			}
			String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
			if (hse_TimeoutVal != null) {
				// Unlike the clock frequencies, a timeout that is not a number is passed to the
				// template as its raw text.
				try {
					double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
					hse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
				} catch (NumberFormatException e) {
					hse_TimeoutCurrentValue = hse_TimeoutVal;
				}
			}
			String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
			if (lse_TimeoutVal != null) {
				try {
					double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
					lse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
				} catch (NumberFormatException e) {
					lse_TimeoutCurrentValue = lse_TimeoutVal;
				}
			}
			String lseval = rccService.getParameterValue("LSE_VALUE", null);
			if (lseval != null) {
				double currentVDoubleValueLSE = Double.parseDouble(lseval);
				lseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
			}
			String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
			if (externalClockVal != null) {
				double currentexternalClockValue = Double.parseDouble(externalClockVal);
				externalClockValue = new Integer(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();
			}

			List advancedParams = new ArrayList<>();
			// The whole collection of current RCC values goes in as a single list element under
			// "advancedSettings".
			advancedParams.add(rccService.getCurrentParameterValues());
			inputs.put("advancedSettings", advancedParams);

			String msiValue = rccService.getParameterValue("MSI_VALUE", null);
			if (msiValue != null) {
				double currentMsiDoubleValue = Double.parseDouble(msiValue);
				msiCurrentValue = new Integer(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();
				vars.add(new Variable("msi_value", msiCurrentValue));
			}

			String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
			if (sai1Value != null) {
				double currentSai1DoubleValue = Double.parseDouble(sai1Value);
				sai1CurrentValue = new Integer(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();
				vars.add(new Variable("sai1_value", sai1CurrentValue));
			}

			String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
			if (sai2Value != null) {
				double currentSai2DoubleValue = Double.parseDouble(sai2Value);
				sai2CurrentValue = new Integer(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();
				vars.add(new Variable("sai2_value", sai2CurrentValue));
			}

			String vddval = rccService.getParameterValue("VDD_VALUE", null);
			if (vddval != null) {
				try {
					// The volt value becomes millivolts, so "3.3" gives "3300". The result is
					// truncated, not rounded. Text that is not a number is passed through
					// unchanged.
					double currentVDDValue = Double.parseDouble(vddval) * 1000;
					vars.add(new Variable("vdd_value", new Integer(BigDecimal.valueOf(currentVDDValue).intValue()).toString()));
				} catch (NumberFormatException e) {
					vars.add(new Variable("vdd_value", vddval));
				}
			}

			// PREFETCH_ENABLE and ART_ACCLERATOR_ENABLE are taken from the cortex IP
			// when RCC has no value for them
			String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
			// A value from RCC is normalized to an integer string. A value taken from the core IP
			// is passed through as written.
			if (prefetchVal != null) {
				vars.add(new Variable("PREFETCH_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString()));
			} else {
				IP cortex = mcu.getIP(cortx);
				if (cortex != null) {
					prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
					if (prefetchVal != null) {
						vars.add(new Variable("PREFETCH_ENABLE", prefetchVal));
					}
				}
			}

			String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
			if (instCahceVal != null) {
				vars.add(new Variable("INSTRUCTION_CACHE_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString()));
			}

			String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE", null);
			if (dataCahceVal != null) {
				vars.add(new Variable("DATA_CACHE_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString()));
			}

			String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
			if (artVal != null) {
				vars.add(new Variable("ART_ACCLERATOR_ENABLE",
						new Integer(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString()));
			} else {
				IP cortex = mcu.getIP(cortx);
				if (cortex != null) {
					artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
					if (artVal != null) {
						vars.add(new Variable("ART_ACCLERATOR_ENABLE", artVal));
					}
				}
			}

				// With no timebase interrupt, the tick priority falls back to the NVIC's highest
				// preemption priority value.
				if (nvic != null) {
					NvicVector vectorTick = nvic.getTimebaseInterrupt();
					if (vectorTick != null) {
						vars.add(new Variable("TICK_INT_PRIORITY",
								new Integer(vectorTick.getInterruptPreemptionPriority()).toString()));
					} else {							
						vars.add(new Variable("TICK_INT_PRIORITY", new Integer(nvic.getPreemptionPriorityMax()).toString()));
					}
					// A TIM or RTC timebase registers its driver module even when the user did not
					// enable that IP.
					if (vectorTick != null && vectorTick.getIpName() != null && vectorTick.getIpName().startsWith("TIM")) {
						CodeGenerator.addPppUsedModules("TIM");
					}
					if (vectorTick != null && vectorTick.getIpName() != null && vectorTick.getIpName().startsWith("RTC")) {
						CodeGenerator.addPppUsedModules("RTC");
					}
				}


			IP hsem = mcu.getIP("HSEM");
			if (hsem != null && hsem.isUsed()) {
				CodeGenerator.addPppUsedModules("HSEM");
			}
			// These five variables are always added when RCC exists, set to an empty string if RCC
			// gave no value. The MSI, SAI, HSI and LSI variables are added only when a value is
			// present.
			vars.add(new Variable("hse_value", hseCurrentValue));
			vars.add(new Variable("HSE_Timout", hse_TimeoutCurrentValue));
			vars.add(new Variable("lse_value", lseCurrentValue));
			vars.add(new Variable("LSE_Timout", lse_TimeoutCurrentValue));
			vars.add(new Variable("external_clock_value", externalClockValue));
			String hsival = rccService.getParameterValue("HSI_VALUE", null);
			if (hsival != null) {
				double currentVDoubleValue = Double.parseDouble(hsival);
				hsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("hsi_value", new Integer(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString()));
			}
			
			String lsival = rccService.getParameterValue("LSI_VALUE", null);
			if (lsival != null) {
				double currentVDoubleValue = Double.parseDouble(lsival);
				lsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("lsi_value", new Integer(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString()));
			}

		}

		// CRC_SPI and USE_SD_TRANSCEIVER are always set, as C unsigned literals, whether or not
		// RCC exists.
		if (CodeGenerator.isHal_CRC_SPI_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("CRC_SPI", "1U"));
		} else {
			vars.add(new Variable("CRC_SPI", "0U"));
		}

		if (CodeGenerator.isHalFullAssert()) {
			vars.add(new Variable("fullAssert", "true"));
		}

		// USE_SD_TRANSCEIVER is enabled when any SDMMC instance is used
		String useSdTransceiver = "0U";
		List<IP> listSd = mcu.getIPs("SDMMC");
		// Null entries are skipped. The first used SDMMC instance decides the result.
		for (IP sdmmc : listSd) {
			if (sdmmc != null && sdmmc.isUsed()) {
				useSdTransceiver = "1U";// if used put 1 and break
				break;
			}
		}
		vars.add(new Variable("USE_SD_TRANSCEIVER", useSdTransceiver));

		// The generic template path is swapped for the MCU-specific file before the input is
		// built.
		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);

		CodeInput inputC = new CodeInput(inputs, templateCName, outputHFile, vars);
		result.add(inputC);



		return result;
	}
	
	/**
	 * Returns every mode of the ADC. The "WatchDog" mode is the exception and is kept only when
	 * enabled.
	 */
	public static List<Mode>  adcUsedModes(IP adc){
		List<Mode> result = new ArrayList<>();
		
		List<Mode> nonPinoutModes = adc.getAllModesSet();
		for(Mode m : nonPinoutModes) {
			if(!m.getInternalName().equals("WatchDog")) {
				result.add(m);
			}else {
				if(m.isEnabled()) {
					result.add(m);
				}
			}
		}
		
		return  result;
	}

	/*
	 * get List of CodeInputs for MSP file generation
	 */
	static List<CodeInput> getMspFileInputs(List<String> ipList, Context context) throws DbException {
		List<CodeInput> result = new ArrayList<>();
		Map<String, List> inputs = new HashMap<String, List>();
		List<IPConfigModel> inputData = new ArrayList<>();
		List<Variable> vars = new ArrayList<>();
		List<IPConfigModel> ipConfigs = new ArrayList<>();
		IPConfigModel ipConfigModel = new IPConfigModel("");
		Mcu mcu = MxSystem.getMxMcu();
		IP sys =  mcu.getIP("SYS");

		vars.add(new Variable("family", MxSystem.getMxMcu().getFamily()));
		vars.add(new Variable("HalCompliant", "true"));
		String contextName = ""; 
		if(context != null) {
			contextName = context.getName();
		}

		/*
		 * Gets all the configurations of all IPs
		 */
		String nvicinst = CodeGenerator.getNvicInstance(context);
		// On multi-core parts other than STM32MP1, the M7 core keeps "SYS". Any other core takes
		// "SYS_S" when TrustZone is on and the context is secure, or "SYS_M4" on STM32H7.
		if (CodeGenerator.isMCUMultiContext() && !mcu.getFamily().equals("STM32MP1")) {
			if (context.getCoreName().endsWith("M7")) {
				sys = mcu.getIP("SYS");
			}else {
				if(mcu.getTrustZoneEnable()) {
					String sysName = "SYS";
					if(context.isSecure()) {
						sysName = "SYS_S";
					}
					sys = mcu.getIP(sysName);
				}else {
					if(mcu.getFamily().equals("STM32H7")) {
						sys = mcu.getIP("SYS_M4");
					}
				}
			}
		}

		for (String ipName : ipList) {

			// These IPs get no generic code input here. Only "gpio" adds data, and only when the
			// context has used pins. "FS*MC" is a regex matching "FMC", "FSMC" and so on. The
			// core-name test must match the whole IP name.
			if (ipName.equals("gpio") || ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA") || ipName.startsWith("SYS") || 
					ipName.startsWith(nvicinst) || ipName.equals("SAI") || ipName.matches("FS*MC") || ipName.matches(context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_"))) {


				if (ipName.equals("gpio") && !getUsedPins(contextName).isEmpty()) {
					List<CodeInput> codeInputData = getPinoutConfig("GPIO", context, false, "");
					if (codeInputData != null && !codeInputData.isEmpty()) {
						Map<String, List> inputsGpio = codeInputData.get(0).getComponents();
						inputs.put("datas", inputsGpio.get("datas"));
						inputs.put("includes", inputsGpio.get("includes"));
						inputs.put("clock", inputsGpio.get("includes"));
					}
				}

			} else

			{
				List<CodeInput> instancesCodeInputs = new ArrayList<CodeInput>();
				// getting code inputs for the IP (each IP instance)
				if (CodeGenerator.codeInputCache.containsKey(ipName)) {
					instancesCodeInputs = CodeGenerator.codeInputCache.get(ipName);
				} else {
					instancesCodeInputs = getIPGenericCodeInputs(ipName, context);
					CodeGenerator.codeInputCache.put(ipName, instancesCodeInputs);
				}

				if (!instancesCodeInputs.isEmpty()) {

					// Only the first instance input's "IPdatas" list is merged. Each instance
					// input is expected to carry the IPs' combined data.
					List<IPConfigModel> ipData = (List<IPConfigModel>) instancesCodeInputs.get(0).getComponents()
							.get("IPdatas");
					inputData.addAll(ipData);

				}

			}
		}

		// Any failure while collecting clock-enable calls is swallowed. When that happens, "clock"
		// keeps the value from the GPIO branch or stays absent.
		try {
			String sysName = "SYS";
			if(context.isSecure()) {
				sysName = "SYS_S";
			}
			
			List<String> sysClocks = getClkEnaleFucnt(sysName, sysName, "IP", "", null);
			
			IP hsem = mcu.getIP("HSEM");
			if (hsem != null && hsem.isUsed()) {
				sysClocks.addAll(getClkEnaleFucnt("HSEM", "HSEM", "IP", "", CodeGenerator.getDriverToBeUsed("HSEM")));
			}
			IP gtzc = mcu.getIP("GTZC");
			if(gtzc != null && gtzc.isUsed() && context.isSecure()) {
				sysClocks.add("__HAL_RCC_GTZC_CLK_ENABLE");
			}
			if (!sysClocks.isEmpty()) {
				// This replaces the "clock" entry written by the GPIO branch, so the order of
				// these steps matters.
				inputs.put("clock", sysClocks);
			}

		} catch (Exception e) {
		}
		NVICService nvic = CodeGenerator.getNvicService(context);

		if (nvic != null) {
			String priorityGroup = nvic.getPriorityGroup();
			String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
			if (priorityGroup != null) {
				vars.add(new Variable("NVICPriorityGroup", priorityGroup));
			}
			if (priorityGroupDefValue != null) {
				vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
			}

			List<NvicVector> sysInterrupts = nvic.getEnabledSystemVectors();
			
			// On STM32L5, enabled ICACHE vectors are initialised along with the system vectors.
			if (mcu.getFamily().equals("STM32L5")) {
				List<NvicVector> iCACHEInterrupts = nvic.getVector("ICACHE");
				for (NvicVector vect : iCACHEInterrupts) {
					if (vect.isEnabled()) {						
						sysInterrupts.add(vect);
					}					
				}
			}			
			if (!sysInterrupts.isEmpty()) {
				List<NvicStruct> nvicInitServices = new ArrayList<NvicStruct>();

				for (NvicVector vector : sysInterrupts) {

					NvicStruct nvicServ = new NvicStruct();
					nvicServ.setVector(vector.getName());
					// Vectors handled outside HAL are marked LL only when the MCU supports LL.
					// Otherwise no driver is set.
					if (!vector.isHalUsed() && CodeGenerator.isMCULLSupported()) {
						nvicServ.setUsedDriver("LL");
					}
					int subPriorityNum = nvic.getInterruptSubPriority(vector.getName());
					nvicServ.setSubPriority(new Integer(subPriorityNum).toString());
					int interruptPremptionPriority = vector.getInterruptPreemptionPriority();
					nvicServ.setPreemptionPriority(new Integer(interruptPremptionPriority).toString());
					nvicServ.setSystemHandler(vector.isSystemHandler() + "");
					nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());
					nvicInitServices.add(nvicServ);
				}
				inputs.put("systemVectors", nvicInitServices);
			}
		}

		List<ConfigModel> sysConfigmodels = getSysConfig(context);
		if (sysConfigmodels != null && !sysConfigmodels.isEmpty()) {
			inputs.put("systemConfig", sysConfigmodels);
		}
		List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
		
		// PWR and VREFBUF settings reach the template only when those IPs use the HAL driver.
		if (pwrConfigmodels != null && !pwrConfigmodels.isEmpty() && CodeGenerator.getDriverToBeUsed("PWR").equals("HAL")) {
			inputs.put("pwrConfig", pwrConfigmodels);
		}
		List<ConfigModel> vrefConfigmodels = getVrefbufConfig(context);
		
		if (vrefConfigmodels != null && !vrefConfigmodels.isEmpty() && CodeGenerator.getDriverToBeUsed("VREFBUF").equals("HAL")) {
			inputs.put("vrefbufConfig", vrefConfigmodels);
		}

		// The same inputs map is passed to every code input built below, so all generated files
		// see the same data.
		inputs.put("IPdatas", inputData);
		inputs.put("listOfIPUsedWithBusIoDriver", CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context));
		inputs.put("listOfIPUsedWithCommonDriver", CodeGenerator.computeListOfIpsUsedByBspCommonDriver());
		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32xx_hal_msp_c" + ".ftl");
		String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getSourceCodeDir()
				.concat("/" + MxSystem.getMxMcu().getFamily().toLowerCase() + "xx_hal_msp.c");

		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);


		// The MSP file is produced only when HAL is used. The system.tmp file is produced only
		// when the MCU has a system template. The assert header is produced only when LL is used
		// for this context.
		if(CodeGenerator.isHALUsed()) {
			CodeInput inputC = new CodeInput(inputs, templateCName, outputHFile, vars);
			result.add(inputC);
		}
		/* Generate temporary system file */
		String tplTempSystemCode = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/system.ftl");
		String outputtempSysFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getTmpFolder()
				.concat("/system.tmp");

		tplTempSystemCode = DbFinder.getFilePathLinkedToMcu(tplTempSystemCode);
		if (new File(tplTempSystemCode).exists()) {
			CodeInput inputSystem = new CodeInput(inputs, tplTempSystemCode, outputtempSysFile, vars);
			result.add(inputSystem);
		}

		String templateAssert = CodeGenerator.getProjectSettings().getTemplateDirectory()
				.concat("/stm32_assert_template" + ".ftl");
		String outputAssert = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getHeaderCodeDir()
				.concat("/stm32_assert.h");

		templateCName = DbFinder.getFilePathLinkedToMcu(templateAssert);


		if(CodeGenerator.isLLUsed(context.getName())) {
			CodeInput inputAssert = new CodeInput(inputs, templateAssert, outputAssert, vars);
			result.add(inputAssert);
		}

		// one code input per file referenced by the system configuration models

		if (sysConfigmodels != null && !sysConfigmodels.isEmpty()) {

			// The SYS "instance" default names the timebase source. RTC and timer sources look up
			// different interrupts. If none is found, the name stays empty.
			String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";

			if (nvic != null) {
				if (tbInstance != null) {
					if(tbInstance.equals("RTC")) {						
						timeBaseInterrupt = nvic.getRTCInterrupt(tbInstance);
					}else {
						timeBaseInterrupt = nvic.getTimerUpdateInterrupt(tbInstance);
					}
					if (timeBaseInterrupt != null) {
						timeBaseInterruptName = timeBaseInterrupt.getName();
					}
				}
			}

			for (ConfigModel config : sysConfigmodels) {
				List<RefConfigFile> refConfigFiles = config.getRefConfigFiles();
				for(RefConfigFile configFile : refConfigFiles) {

					String templateName = CodeGenerator.getProjectSettings().getTemplateDirectory()
							.concat("/" + configFile.getTemplate()); 
					String outputFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/"+CodeGenerator.getProjectSettings().getSourceCodeDir()
							.concat("/" + configFile.getFileName());
					// Each referenced file gets its own copy of the shared variables. Its own
					// arguments then cannot leak into the variables used by other inputs.
					List<Variable> arguments = new ArrayList<>();
					arguments.addAll(vars);
					if(configFile.getArguments() != null) {						
						for(Argument arg : configFile.getArguments()) {
							Variable newVar = new Variable(arg.getName(),arg.getValue());
							arguments.add(newVar);
						}
					}
					// APB prescalers are added only for a TIM timebase. Either one may be null if
					// RCC lacks the parameter.
					if(tbInstance != null && tbInstance.startsWith("TIM")) {
						String apb1Presc = mcu.getRCCService().getParameterValue("APB1TimCLKDivider", null);
						arguments.add(new Variable("TIMAPB1Presc", apb1Presc));
						String apb2Presc = mcu.getRCCService().getParameterValue("APB2TimCLKDivider", null);
						arguments.add(new Variable("TIMAPB2Presc", apb2Presc));
					}
					arguments.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));

					templateName = DbFinder.getFilePathLinkedToMcu(templateName); 
					CodeInput input = new CodeInput(inputs, templateName, outputFile, arguments);
					input.setType("ConfigInput");
					result.add(input);
				}
			}
		}

		return result;
	}


}
