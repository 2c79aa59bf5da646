package com.st.microxplorer.codegenerator;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.devicetreegenerator.DTGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;

// This file is an excerpt of the CodeGenerator class. It holds the code-generation
// flow: generating the project's code for each context, the custom template
// handling, and the generation of specific code for peripherals.
// Members used here and declared elsewhere in the class:
//   public static boolean setProjectSettings(String workSpace, String _dbPath, String _instalDbPath, boolean createSourceDir)
//   public static void generateCodeFiles(String workSpace, String _dbPath, String coreSpecifFolder, Context context) throws Exception
//   public static List<String> computeListOfIpsUsedByBspBusIODriver(Context context)
//   public static Map<String, List<String>> computeListOfIpsUsedByBspFunctionIODriver(Context context)
//   public static List<String> computeListOfIpsUsedByBspCommonDriver(Context context)
//   public static void generateSpecificCode(List<CodeInput> inputs, Context context) throws Exception
//   public static List<IP> getIPInstances(String ipName, Context context)
//   public static void setStatus(String _status, String msg)
//   public static void addPppUsedModulesList(List<String> pppUsedModule)
//   public static void setLabeldefines(String core)
//   public static ArrayList<fctDefinition> prepareFunctionList(Context context)
//   public static Map<String, ArrayList<fctDefinition>> prepareFunctionList()
//   public static boolean isHALUsed()
//   private static void addRefComponentForExternalEnabledModule(String context)
//   public static String setMcuDevice()
//   private static void generateExternalExtraFiles(String workSpace, String _dbPath) throws Exception
//   public static void setContextFolder(String contextFolder)
//   private static void generateDefaultConfig(Context context, String workSpace, String _dbPath) throws Exception
public class CodeGenerator {
	static final Logger log = Logger.getLogger(CodeGenerator.class.getName());

	// Store config data for each context
	private static Map<String, Object> configs = new HashMap<String, Object>();

	/**
	 * Kept across generations. Replaced when the target MCU changes or when clearConfigCache is
	 * called.
	 */
	public static ConfigCacheType configCache = new ConfigCacheType();
	public static ConfigCacheType llConfigCache = new ConfigCacheType();

	private static ProjectSettings projectSettings = new ProjectSettings();

	private static String dbConfigPath;
	private static String installationDbConfigPath;

	private static String status = "DONE";
	private static List<String> pppUsedModules = new ArrayList<String>();

	private static boolean halCompliantMode = false;
	private static List<NvicVector> nonSecureInterruptinputs = null;
	private static Map<String, List<String>> listOfRefComponent = new HashMap<>();

	private static Map<String, List<String>> listOfGeneratedFiles = new HashMap<>();
	private static Map<String, List<Variable>> listOfGeneratedDefinesMap = new HashMap<String, List<Variable>>();
	private static List<Variable> listOfGeneratedDefines = new ArrayList<Variable>();

	private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<>();

	private static boolean freePinsAsAnalog = false;

	/**
	 * Handlers keep their insertion order.
	 */
	private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();
	public static Map<String, List<CodeInput>> codeInputCache = new HashMap<>();
	public static Map<String, List<CodeInput>> specifCodeInputCache = new HashMap<>();
	private static Map<String, Map<String, String>> labeldefinesPerComponent = new HashMap<>();
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
	private static Map<String, List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<>();
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<>();
	private static McuDataModel mcuConfig = null;
	private static List<String> externalEnabledModule = new ArrayList<>();
	private static Map<String, List<String>> externalEnabledModulePerContext = new HashMap<>();
	/**
	 * Holds the core name of the context being processed in the multi-context loop.
	 */
	private static String cpucore = "";
	private static DTGenerator dtGenerator = new DTGenerator();
	private static String currentContext = "";

	public static void initListOfHalFilesToCompile() {
		List<String> sources = new ArrayList<String>();
		List<String> headers = new ArrayList<String>();
		List<String> rootFolders = new ArrayList<String>();

		listOfRefComponent.put("sources", sources);
		listOfRefComponent.put("headers", headers);
		// "libraries" and "headers" share one list object, so an entry added under either key
		// appears under both.
		listOfRefComponent.put("libraries", headers);
		listOfRefComponent.put("RootFolders", rootFolders);
	}

	public static void setListOfRefComponent(Map<String, List<String>> listOfRefComponent) {
		CodeGenerator.listOfRefComponent = listOfRefComponent;
	}

	public static Map<String, List<String>> getListOfRefComponent() {

		/* Workaround: add the TSC HAL driver files for the STM32L0 family */
		if (pppUsedModules.contains("TSC") && MxSystem.getMxMcu().getFamily().startsWith("STM32L0")) {
			List<String> currentsource = listOfRefComponent.get("sources");
			currentsource.add("Drivers/STM32L0xx_HAL_Driver/Src/stm32l0xx_hal_tsc.c");
			List<String> currentheaders = listOfRefComponent.get("headers");
			currentsource.add("Drivers/STM32L0xx_HAL_Driver/Inc/stm32l0xx_hal_tsc.h");
		}

		return listOfRefComponent;
	}

	public static Map<String, Map<String, Map<String, Map<String, List<String>>>>> getListOfAllThirdPartyComponent() {
		ThirdPartySw.createComponentSemaphore();

		return ThirdPartySw.getListOfAllThirdPartyComponent();
	}

	/**
	 * Only "source" and "header" are recorded, under the plural keys; any other category is
	 * ignored. Duplicates and names ending in ".tmp" or "_tmp.c" are skipped.
	 */
	public static void addGeneratedFile(String fileName, String category) {
		if (category.equals("source")) {
			if (!listOfGeneratedFiles.containsKey("sources")) {
				listOfGeneratedFiles.put("sources", new ArrayList<String>());
			}
			List<String> sources = listOfGeneratedFiles.get("sources");
			if (!sources.contains(fileName) && !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) {
				sources.add(fileName);
			}
		}

		if (category.equals("header")) {
			if (!listOfGeneratedFiles.containsKey("headers")) {
				listOfGeneratedFiles.put("headers", new ArrayList<String>());
			}
			List<String> headers = listOfGeneratedFiles.get("headers");
			if (!headers.contains(fileName) && !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) {
				headers.add(fileName);
			}
		}
	}

	public static void initListOfGeneratedFiles() {
		List<String> sources = new ArrayList<String>();
		List<String> headers = new ArrayList<String>();

		listOfGeneratedFiles.put("sources", sources);
		listOfGeneratedFiles.put("headers", headers);
	}

	public static void setListOfGeneratedFiles(Map<String, List<String>> listOfRefComponent) {
		CodeGenerator.listOfGeneratedFiles = listOfRefComponent;
	}

	public static Map<String, List<String>> getListOfGeneratedFiles() {
		return listOfGeneratedFiles;
	}

	public static List<Variable> getListOfGeneratedDefines() {
		return listOfGeneratedDefines;
	}

	/**
	 * Returns null for a context that has produced no define.
	 */
	public static List<Variable> getListOfGeneratedDefines(String context) {
		return listOfGeneratedDefinesMap.get(context);
	}

	public static void setListOfGeneratedDefines(List<Variable> listOfGeneratedDefines) {
		CodeGenerator.listOfGeneratedDefines = listOfGeneratedDefines;
	}

	public static void addGeneratedDefine(Variable define) {
		listOfGeneratedDefines.add(define);
	}

	public static Map<String, List<Variable>> getListOfGeneratedDefinesMap() {
		return listOfGeneratedDefinesMap;
	}

	public static void setListOfGeneratedDefinesMap(Map<String, List<Variable>> listOfGeneratedDefinesMap) {
		CodeGenerator.listOfGeneratedDefinesMap = listOfGeneratedDefinesMap;
	}

	/**
	 * The list for a context is created on its first define.
	 */
	public static void addGeneratedDefineMap(Variable define, String context) {
		if (listOfGeneratedDefinesMap.get(context) != null) {
			listOfGeneratedDefinesMap.get(context).add(define);
		} else {
			List<Variable> newlist = new ArrayList<Variable>();
			listOfGeneratedDefinesMap.put(context, newlist);
			listOfGeneratedDefinesMap.get(context).add(define);
		}
	}

	public static void initListOfGeneratedDefinesMap() {
		listOfGeneratedDefinesMap.clear();
	}

	public static void initListOfGeneratedDefines() {
		listOfGeneratedDefines.clear();
	}

	/**
	 * Falls back to the system database path while no code-generation path has been set.
	 */
	public static String getCodeGendbPath() {
		if (dbConfigPath == null) {
			return MxSystem.getDataBasePath();
		}

		return dbConfigPath;
	}

	public static boolean isIsHALCompliant() {
		return halCompliantMode;
	}

	public static String getInstallationDbConfigPath() {
		return installationDbConfigPath;
	}

	public static void setInstallationDbConfigPath(String installationDbConfigPath) {
		CodeGenerator.installationDbConfigPath = installationDbConfigPath;
	}

	/**
	 * Also resets freePinsAsAnalog, which is a setting rather than a cache.
	 */
	public static void clearConfigCache() {
		configCache = new ConfigCacheType();
		llConfigCache = new ConfigCacheType();
		defineMappingCache.clear();
		freePinsAsAnalog = false;
	}

	// Reset caches and generation lists
	private static void initConfig() {
		codeInputCache.clear();
		specifCodeInputCache.clear();
		listOfComponentForGPDSC.clear();
		handlerRename.clear();
		pppUsedModules = new ArrayList<String>();
		IPConfigManager.clearipConfigModelCache();
		initListOfHalFilesToCompile();
		initListOfGeneratedFiles();
		initListOfGeneratedDefines();
		setMcuDevice();
		pppUsedModules.addAll(externalEnabledModule);
	}

	/**
	 * Same reset as initConfig(), but adds only the external modules of the given context. An
	 * unknown context adds none.
	 */
	private static void initConfig(String context) {
		codeInputCache.clear();
		specifCodeInputCache.clear();
		listOfComponentForGPDSC.clear();
		handlerRename.clear();
		pppUsedModules = new ArrayList<String>();
		IPConfigManager.clearipConfigModelCache();
		initListOfHalFilesToCompile();
		initListOfGeneratedFiles();
		initListOfGeneratedDefines();
		setMcuDevice();
		if (externalEnabledModulePerContext.get(context) != null)
			pppUsedModules.addAll(externalEnabledModulePerContext.get(context));
	}

	// Copy current config in HashMap for current context
	private static void setConfigData(String configName) {
		setMcuDevice();
		if (externalEnabledModulePerContext.get(configName) != null)
			pppUsedModules.addAll(externalEnabledModulePerContext.get(configName));
		// Snapshots the current lists into fresh lists under the context name. The resets done for
		// the next context then leave this context's data intact.
		Map configData = new HashMap<>();

		Map<String, List<String>> listOfRefComponentForConfig = new HashMap();

		Iterator<String> keys = listOfRefComponent.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();

			List<String> dataList = new ArrayList<>();

			String path;
			try {
				// Normalizing turns a key such as "a/./b" into "a/b". A key that is not a valid
				// URI is used unchanged.
				path = new URI(key).normalize().getPath();
			} catch (URISyntaxException e) {
				path = key;
			}

			dataList.addAll(listOfRefComponent.get(path));
			listOfRefComponentForConfig.put(path, dataList);
		}

		configData.put("listOfRefComponent", listOfRefComponentForConfig);

		Map<String, List<String>> listOfGeneratedFilesForConfig = new HashMap();

		Iterator<String> keys2 = listOfGeneratedFiles.keySet().iterator();
		while (keys2.hasNext()) {
			String key = keys2.next();

			List<String> dataList = new ArrayList<>();

			dataList.addAll(listOfGeneratedFiles.get(key));
			listOfGeneratedFilesForConfig.put(key, dataList);
		}
		configData.put("listOfGeneratedFiles", listOfGeneratedFilesForConfig);

		// A copy is needed because initListOfGeneratedDefines clears this list in place, which
		// would also empty the stored snapshot.
		List<Variable> listOfGeneratedDefinesForConfig = new ArrayList<Variable>();
		listOfGeneratedDefinesForConfig.addAll(listOfGeneratedDefines);
		configData.put("listOfGeneratedDefines", listOfGeneratedDefinesForConfig);

		configs.put(configName, configData);
	}

	/**
	 * This methods constructs configuration for each contexts or cores
	 */
	public static void generateCode(String workSpace, String _dbPath, String _instalDbpatah) throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		File workSpaceFile = new File(workSpace);

		// Cleared once per run, not per context, so the defines of every context accumulate here,
		// keyed by context name.
		initListOfGeneratedDefinesMap();

		// Init config for current session
		ipHandlers = new LinkedHashMap<String, List<IpHandler>>();

		// Write-access probe. The file goes in the workspace's parent folder, or in the workspace
		// itself when it has no parent. If creation fails, the error status is set and nothing is
		// generated.
		File file = new File(workSpaceFile + "/testAccess.txt");
		if (workSpaceFile.getParent() != null) {
			file = new File(workSpaceFile.getParent() + "/testAccess.txt");
		}

		try {
			file.createNewFile();
			FilesUtils.delete(file);
		} catch (IOException e) {
			setStatus("ERROR", workSpaceFile.getParent() + ": " + e.getMessage() + ".");
			return;
		}

		if (setProjectSettings(workSpace, _dbPath, _instalDbpatah, true)) {

			prepareFunctionList();

			mcuConfig = new McuDataModel(null);

			nonSecureInterruptinputs = null;
			mcuConfig.setProjectName(projectSettings.getProjectName());

			// Init configs and Caches
			if (!configCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
				configCache = new ConfigCacheType();
			}
			if (!llConfigCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
				llConfigCache = new ConfigCacheType();
			}

			List<String> coreList = mcu.getCores();
			List<Context> contextListTmp = mcu.getContexts();
			List<Context> contextList = new ArrayList<Context>();

			// With TrustZone on, every non-secure context is placed before every secure one, so
			// non-secure code is generated first. Without TrustZone the MCU's own order is kept.
			if (!mcu.getTrustZoneEnable())
				contextList.addAll(contextListTmp);
			if (mcu.getTrustZoneEnable()) {
				for (Context ctx : contextListTmp) {
					if (!ctx.isSecure())
						contextList.add(ctx);
				}
				for (Context ctx : contextListTmp) {
					if (ctx.isSecure())
						contextList.add(ctx);
				}
			}

			if (contextList.size() == 1) { // Context mono core

				generateDefaultConfig(contextList.get(0), workSpace, _dbPath);

			} else { // Context multi core

				// Several contexts on a single core without TrustZone are generated as one default
				// configuration, using the first context only.
				if (!mcu.getTrustZoneEnable() && (coreList.size() == 1)) {
					generateDefaultConfig(contextList.get(0), workSpace, _dbPath);
				} else {
					boolean generateDT = false;
					for (Context context : contextList) {
						String coreName = context.getCoreName();
						String sem = cpucore.toUpperCase().replace(" ", "_").replace("-", "_");
						String contextSem = "SEM_" + context.getShortName();
						cpucore = coreName;
						currentContext = context.getName();
						// Select the context folder when trustZone is enabled

						if (mcu.getTrustZoneEnable()) {

							if (context.isSecure())
								setContextFolder("Secure");
							else
								setContextFolder("NonSecure");// NOSONAR
						} else
							setContextFolder("");
						// Strips the "ARM Cortex-" prefix and prepends "C", so "ARM Cortex-M4"
						// gives "CM4" and "ARM Cortex-A7" gives "CA7". This prefix decides below
						// whether C code or a device tree is produced.
						String coreSpecifFolder = "C"
								+ coreName.replace("ARM Cortex-", "");
						// Only Cortex-M contexts with generation type "CUBE" get C code. Cortex-A
						// contexts only set a flag, so the device tree is generated once after all
						// contexts.
						if (coreSpecifFolder.startsWith("CM") && context.getGenType().equals("CUBE")) {
							if (parser != null) {
								// These semaphores make template conditions on this core and
								// context evaluate true. They are removed at the end of each
								// iteration so they don't carry over to the next context.
								parser.addSemaphore(sem, new SemaphoreTrue(sem));
								parser.addSemaphore(contextSem, new SemaphoreTrue(contextSem));
							}

							// Label defines and the BSP IP lists are recomputed for each context
							// before its code files are generated.
							labeldefinesPerComponent.clear();
							listOfIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver(context);
							listOfIpsUsedByBspFunctionIODriver = computeListOfIpsUsedByBspFunctionIODriver(context);
							listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver(context);
							setLabeldefines(context.getName());

							// initConfig replaces pppUsedModules, so the previous context's
							// modules are dropped before this context's external modules are
							// added.
							initConfig(context.getName());
							addRefComponentForExternalEnabledModule(context.getName());
							/* if no hal is used, we add option to enable Full_LL_Driver */
							if (!isHALUsed() && parser != null)
								parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));

							// Refreshing is enabled while the code files are generated
							MxSystem.getMxSystem().refreshing(true);
							generateCodeFiles(workSpace, _dbPath, coreSpecifFolder, context);
							MxSystem.getMxSystem().refreshing(false);

							setConfigData(context.getName());

							if (parser != null)
								parser.removeSemaphore(sem);
						} else if (coreSpecifFolder.startsWith("CA"))
							generateDT = true;
						// This cleanup runs for every context, including ones that generated no
						// code.
						if (parser != null) {
							parser.removeSemaphore(sem);
							parser.removeSemaphore(contextSem);
							parser.removeSemaphore("USE_FULL_LL_DRIVER");
						}
					}
					// Runs at most once, even when several Cortex-A contexts exist.
					if (generateDT) {
						generateDTConfig();
					}
				}
			}
			if (log.isDebugEnabled())
				log.debug("Debug: RefComponents: " + getListOfRefComponent().get("headers"));
			if (log.isDebugEnabled())
				log.debug("Debug: RefComponents: " + getListOfRefComponent().get("sources"));
			if (log.isDebugEnabled())
				log.debug("Debug: RefComponents: " + getListOfRefComponent().get("libraries"));
			generateExternalExtraFiles(workSpace, _dbPath);

		} else {
			setStatus("ERROR", "Code Generation has encountred an error.\n" + workSpace + " access denied!");
		}
	}

	public static void generateDTConfig() {
		// A non-empty result is read as the status followed by the message.
		String[] status = dtGenerator.generate(mcuConfig, projectSettings.getDtGenDir(),
				getCodeGendbPath() + projectSettings.getDtTemplatesDir(), getCodeGendbPath());
		if (status != null && status.length != 0)
			setStatus(status[0], status[1]);
	}

	/**
	 * The output name comes from the template name, with the last "_" separating base and
	 * extension, so "main_c.ftl" gives "main.c". Returns null when tmpFile is not a file or not a
	 * ".ftl" template. mkdir creates only the last folder level.
	 */
	public static CodeInput customCodeGeneration(String outPath, String outName, File tmpFile, McuDataModel mcuConfig) {
		String tplFile = tmpFile.toString();
		if (tmpFile.isFile()) {
			String tpl = tplFile.substring(tplFile.lastIndexOf(File.separator) + 1);
			if (tpl.endsWith(".ftl")) {
				Map<String, List> data = new HashMap<String, List>() {
					{
						put("configs", Arrays.asList(mcuConfig));
					}
				};
				int ind = tpl.lastIndexOf("_");

				if (outName == null) {
					outName = tpl.substring(0, ind) + "." + tpl.substring(ind + 1, tpl.lastIndexOf("."));
				}
				if (!(new File(outPath)).isDirectory()) {
					new File(outPath).mkdir();
				}

				return new CodeInput(data, tplFile, outPath + File.separator + outName, new ArrayList<String>());
			}

		}
		return null;
	}

	private static void generateSpecificCodeFile(String targetPeriph, List<CodeInput> ipSpecificCodeInput,
			Context context) throws Exception {

		if ((ipSpecificCodeInput != null) && (!ipSpecificCodeInput.isEmpty())) {
			List<String> ipHalModes = new ArrayList<String>();
			List<IP> instances = getIPInstances(targetPeriph, context);
			// When the peripheral has no instances, no module is registered and no code is
			// generated.
			if (instances == null) {
				return;
			}

			for (IP instance : instances) {
				List<String> instanceHalModes = new ArrayList<String>();
				List<Mode> modeSets = instance.getAllModesSet();
				for (Mode usedMode : modeSets) {
					String hMode = instance.getHalMode(usedMode.getInternalName());
					if (!hMode.equals(""))
						instanceHalModes.add(hMode);
				}
				// Used only when no set mode of the instance maps to a HAL mode. The peripheral
				// name then stands in as the module name.
				if (instanceHalModes.isEmpty()) {
					String halMode = targetPeriph;
					String[] strtab = halMode.split("_");
					if (strtab.length != 0) {
						halMode = strtab[0];
					}
					// Strips trailing digits one at a time. For example, "TIM17_xyz" becomes
					// "TIM17" after the split and then "TIM".
					while (halMode.matches(".*\\d++")) {
						halMode = halMode.substring(0, halMode.length() - 1);
					}
					ipHalModes.add(halMode);
				} else {
					ipHalModes.addAll(instanceHalModes);
				}
			}
			addPppUsedModulesList(ipHalModes);
			generateSpecificCode(ipSpecificCodeInput, context);
		}
	}

	static private HashMap<String, String>  handlerRename = new HashMap<>();
}
