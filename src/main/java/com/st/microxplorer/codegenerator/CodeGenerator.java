/*
 * Generates the C sources and headers of a configured microcontroller project. For each output it
 * gathers code inputs, each holding a template, an output path, a data map and variables, from the
 * MCU model and renders them through CodeEngine. generateCode checks that the workspace can be
 * written, calls setProjectSettings and prepareFunctionList, then runs generateCodeFiles once per
 * code-generating context, or once through generateDefaultConfig. That pass writes temporary
 * fragments first, then the peripheral, BSP, NVIC, MSP, HAL configuration and main files. Every
 * setting, cache and collected list is a static field shared by all callers, so the order of calls
 * matters: initConfig clears the per-context lists, the renderers append to them, and
 * setConfigData copies them into configs per context.
 */
package com.st.microxplorer.codegenerator;
import com.st.components.util.FilesUtils;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.devicetreegenerator.DTGenerator;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;
import convertor.Convertor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import stm32Families.Families;

/**
 * Holds all code generation settings and collected inputs as static state shared by every caller.
 * Values set before setProjectSettings persist unless that method resets them.
 *
 * Class to generate all .c/.h files.<br>
 * It generates MX_FunctionName in main.c,then all needed MX_FunctionName in peripherals/middlewares .c/.h files
 * Builds the template variables and component map for each code input, then renders it through
 * CodeEngine.
 * All generator state lives in static fields and persists across calls within the JVM.
 */
public class CodeGenerator {
  final static Logger log = Logger.getLogger(CodeGenerator.class.getName());
  
  /* map to store the configuration parameter */
  private static Map<String, Object> configs = new HashMap<String, Object>();
  
  /* store the different version of the config file in memory */
  public static ConfigCacheType configCache = new ConfigCacheType();
  /**
   * Both caches survive between runs. generateCode replaces either one when the target MCU name it
   * holds differs from the current MCU name, and clearConfigCache replaces both. getAllIncludes
   * reads LL include lists from llConfigCache and HAL include lists from configCache.
   */
  public static ConfigCacheType llConfigCache = new ConfigCacheType();
  
  /**
   *  settings about the location of the project to generate
   *  the code, and the dbPath
   */
  private static ProjectSettings projectSettings = new ProjectSettings();
  
  /**
   * Path of the configuration DB
   */
  private static String dbConfigPath;
  /**
   * Stored by setProjectSettings together with dbConfigPath. getCodeGendbPath returns
   * dbConfigPath, or the MxSystem database path while dbConfigPath is still null, so code that
   * runs before setProjectSettings reads templates from the system database.
   */
  private static String installationDbConfigPath;
  
  /**
   * Error status
   */
  private static String status = "DONE";
  /**
   * status starts as DONE and only setStatus changes it, to ERROR, WARNING or whatever the device
   * tree generator reports, with resultMessage as the text. generateCodeFiles skips the HAL
   * configuration, main and clean-up steps while the status reads ERROR, so a stale ERROR status
   * blocks those steps.
   */
  private static String resultMessage;
  
  /**
   * Store all the required code inputs, that will be used by the different IP
   * source code generation
   */
  private static HashMap<String, List<CodeInput>> codeGenInputs = new HashMap<String, List<CodeInput>>();

  /**
   * Module names that the HAL configuration header must enable. initConfig replaces the list with
   * a new one seeded from the externally enabled modules, generateSpecificCodeFile and
   * addPppUsedModules add names without duplicates, and generateHALConfCode hands the list to the
   * hal_conf inputs.
   */
  private static List<String> pppUsedModules = new ArrayList<String>();

  /**
   * Verification if MX will use the new code structuring
   */
  private static boolean halCompliantMode = false;

  /**
   * list of the NVIC vector wich are non secure (used for the vector file
   * generation of the non securise part)
   */
  private static List<NvicVector> nonSecureInterruptinputs = null;

  /**
   * Map that contains the path of the files to inject in the makefile
   */
  private static Map<String, List<String>> listOfRefComponent = new HashMap<String, List<String>>();
  private static Map<String, Map<String, List<String>>> listOfRefComponentPerConfig = new HashMap<String, Map<String, List<String>>>();

  /**
   * map that contains the Bus defines
   */
  private static Map<String, Map<String, String>> listOfBusDefines = new HashMap<String, Map<String, String>>();

  /**
   * third party componenet to add in the project (ex FATfs , CMSIS NN....)
   * List of component per target or "shared" , then component type <br>
   * - key: Instance name or shared for the complete bin group ( FATFS, MSC.)<br>
   * - key : group name (Middleware , Device,..)
   */
  private static Map<String, Map<String, Map<String, List<String>>>> listOfThirdPartyComponent = new HashMap<String, Map<String, Map<String, List<String>>>>();

  /**
   * list of file generated and need to be copied in the worspace (per instance)
   */
  private static Map<String, List<String>> listOfGeneratedFiles = new HashMap<String, List<String>>();

  private static Map<String, Map<String, List<String>>> listOfGeneratedFilesPerConfig = new HashMap<String, Map<String, List<String>>>();

  /** external generated files per instance */
  private static Map<String, Map<String, List<String>>> listOfExternalGeneratedFiles = new HashMap<String, Map<String, List<String>>>();

  /**
   * List of the generated Defines from the current java application.
   * List of Variable per macro 
   * Ex: #ifdef value (value 1 2 3) #ifdef value (value 2 3 4) #ifndef samething
   * 
   * Structure 
   * key: String The define name 
   * Value:
   *  - key: String the value of the define 
   *  - list: all the extension where the define is use (undefine, ifndef,...) 
   */
  private static Map<String, List<Variable>> listOfGeneratedDefinesMap = new HashMap<String, List<Variable>>();
  /**
   * Flat list of the defines collected from middleware and IP configurations during the current
   * context. initConfig clears it, and setConfigData copies it into the context snapshot.
   * listOfGeneratedDefinesMap holds the same defines grouped by context name and is cleared only
   * once per generateCode run.
   */
  private static List<Variable> listOfGeneratedDefines = new ArrayList<Variable>();
  private static Map<String, List<Variable>> mapOfGeneratedDefines = new HashMap<String, List<Variable>>();

  /**
   * list of component needed by MX. This component come from the component tab
   * and are required by the different ip selected
   */
  private static Map<String, List<RefComponent>> listOfRefComponentDB = new ConcurrentHashMap<String, List<RefComponent>>();
  /**
   * list of file related to a component
   */
  private static Map<String, List<String>> listOfFilesPerComponent = new ConcurrentHashMap<String, List<String>>();

  /**
   * list of component and the linked file of the static lib
   */
  private static Map<String, List<MwFile>> listOfComponentPerModule = new ConcurrentHashMap<String, List<MwFile>>();
  /**
   * list of component used to generate the gpdsc
   */
  private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<String, RefComponent>();
  /**
   * list of component per config to generate the gpdsc
   */
  private static Map<String, RefComponent> listOfComponentForGPDSCPerConfig = new ConcurrentHashMap<String, RefComponent>();

  /**
   * Verification if the user want to clear the content of the workspace before
   * the project generation
   */
  private static boolean clearWorkspaceFlag = false;

  /**
   * Verification if the user want to configure the GPIO pins as Analog by
   * default
   */
  private static boolean freePinsAsAnalog = false;

  /**
   * When false, cleanDirectory, cleanDir and deleteDir do nothing, so temporary .tmp and _tmp.c
   * fragments stay in the workspace. setProjectSettings forces it to true for an MCU without HAL
   * support.
   */
  private static boolean cleanEnv = true;
  /**
   * Handlers per instance name, kept in insertion order. generateCode replaces the map at the
   * start of every run, and addIphandler appends to it without duplicates. generateTempFiles and
   * generateOutputCode expose these handlers to the templates as IPhandlers or handlers.
   */
  private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();
  /**
   * Same structure as ipHandlers, filled by addIpConstants. It is not reset by generateCode, so
   * entries stay until setIpConstants replaces the map.
   */
  private static Map<String, List<IpHandler>> ipConstants = new LinkedHashMap<>();

  /**
   * These hold C literals. The prefetch, instruction cache and data cache setters store "1" for
   * the string "true" and "0" for any other string, so a value such as "TRUE" or "yes" becomes
   * "0".
   */
  private static String prefetchEnable = "1";
  private static String iCacheEnable = "1";
  private static String dCacheEnable = "1";
  private static String halVersion = "1";

  /**
   * Compiler name
   */
  private static String compilerName = "IAR";

  /**
   * Target tool chain
   */
  private static String targetToolChain = CodeGenerator.compilerName;

  /**
   * setProjectSettings forces this to true when the MCU has no HAL support; otherwise it keeps
   * whatever setKeepUserCode stored last.
   */
  private static boolean keepUserCode = true;
  
  private static List <String> supportedMcus = new ArrayList<String>() ;

  /**
   * Flag to verify of FreeRTOS is in used
   */
  private static boolean isFreeRTOSInUse = false;
  /**
   * setProjectSettings copies isFreeRTOSInUse into this field. useFreeRtos sets isFreeRTOSInUse as
   * a side effect when it finds the RTOS IP among the used IPs, so the copy holds what was found
   * before setProjectSettings was called.
   */
  private static boolean isFreeRTOSUsed = false;

  /**
   * Passed to templates as a string. generateCodeFiles sets it to "false" when, in HAL-compliant
   * mode, both USB OTG instances are dropped from the MSP list and one MSP serves them.
   */
  private static String mspForSingleUSB = "true";
  /**
   * Recomputed by generateCodeFiles for each context before the MSP code is rendered. It is empty
   * in the non-HAL-compliant mode and otherwise holds the IP list without the third-party packages
   * that have specific code inputs.
   */
  private static List<String> ipListRequireMsp = new ArrayList<String>();
  /**
   * Template string. setProjectSettings sets "true" when the MCU supports HAL, and
   * generateOutputCode passes the value as the isHalSupported variable.
   */
  private static String isHalSupported = "false";

  private static boolean isMXOldVersion = false;

  /**
   * Label defines of the current context, from define name to C value. setLabeldefines rebuilds
   * the map from scratch, and insertion order follows the pin order.
   */
  private static LinkedHashMap<String , String> labeldefines =  new LinkedHashMap<String , String>();
  /**
   * Per-pin and per-IP maps of bus defines built by setBusdefines. The map is cleared before each
   * context is generated, so it only ever holds the context being generated.
   */
  private static Map<String ,Map<String,String> > labeldefinesPerComponent =  new HashMap<String , Map<String,String>>();
  /**
   * Root folder that ExpandFiles prefixes to a component path before listing the files that match
   * a wildcard.
   */
  private static String repositoryFolder = "";

  /**
   * Function definitions of the context being prepared or generated. prepareFunctionList builds
   * this list, and generateMainCode reloads it from allFunctionList for its context before
   * rendering main.
   */
  private static ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();

  /**
   * list of function called by HAL to register the user callback
   * ip_name ==> Callback function to generate
   */
  private static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<String, String>();

  /**
   * Function to keep trace if we have to register the callback in the _it file
   */
  private static List<String> enabledRegCallBacks = new ArrayList<String>();

  /**
   * set of fct to generate in the process way :
   * - one file per fct
   * - fct definition
   * - fct body
   */
  private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();
  /**
   * fct not take in the function list because no select
   */
  private static ArrayList<fctDefinition> functionNotGeneratedList = new ArrayList<fctDefinition>();

  /**
   * list of package names per vendor
   */
  private static LinkedHashMap<String, List<String>> packNameByVendor = new LinkedHashMap<String, List<String>>();

  /**
   * List of the function use to generate the third parties code
   */
  private static LinkedHashMap<String, String> thirdPartiesFunctionList = new LinkedHashMap<String, String>();

  /**
   * Tags used in the definition of process function
   */
  private static String FUNCTION_NAME_CTE = "fctName";
  private static String FUNCTION_PROCESS_NAME_CTE = "fctProcessName";
  private static String INIT_CTE = "Init";
  /**
   * INIT_CTE and PROCESS_CTE turn an init function name into its process twin by plain text
   * replacement of every Init. For example, MX_Pack_Init becomes MX_Pack_Process, both in
   * generateCodeFiles and in prepareFunctionList.
   */
  private static String PROCESS_CTE = "Process";

  /**
   * Flag to verify if it is mandatory to mark the fct definition as DONE
   */
  private static boolean functionListDone = false;

  public static boolean isSecureProject() 
{
	  // Reads the TrustZone enable flag from the MCU model currently held by MxSystem at every
	  // call.
	  Mcu mcu = MxSystem.getMxMcu();
	  return mcu.getTrustZoneEnable();
}

  public static void setSecureProject(boolean secureProject) {
    CodeGenerator.secureProject = secureProject;
  }

  public static String getPrefetchEnabl() {
    return prefetchEnable;
  }

  public static void setLibraryCopyType(int iLibraryCopyType) {
    m_iLibraryCopyType = iLibraryCopyType;
  }

  public static int getLibraryCopyType() {
    return m_iLibraryCopyType;
  }

  /**
   * Only copy type 2 makes this return true; any other stored value gives false.
   */
  public static boolean isUseLibraryAsReference() {
    if (m_iLibraryCopyType == 2) {
      return true;
    }
    return false;
  }

  /**
   * Register the driver selected for an IP; only kept when the IP supports LL
   */
  public static void addIPDriver(String IPname, String Driver) {
    String str = null;
    str = driversIPList.get(IPname);
    // A driver is stored only when the database holds an LL configuration file for the IP, because
    // isIPLLSupported checks for that file. A request for LL on an IP without the file is printed
    // to standard output and otherwise dropped.
    boolean supported = isIPLLSupported(IPname);
    if (supported) {
      if (str != null) {
        // remove followed by put moves the IP to the end of the LinkedHashMap, so changing the
        // driver also changes the iteration order. Storing the same driver again leaves the entry
        // where it is.
        if (!str.equals(Driver)) {
          driversIPList.remove(IPname);
          driversIPList.put(IPname, Driver);
        }
      } else {
        driversIPList.put(IPname, Driver);
      }
    } else if (Driver.equals("LL")) {
      System.out.println("LL is not supported");
    }
  }

  public static Map<String, String> getIPDriverList() {
    // Returns the live map, so changes made by the caller change what getFunctionList later
    // applies to the definitions.
    return driversIPList;
  }

  public static boolean isNoMain() {
    return noMain;
  }

  public static void setNoMain(boolean noMain) {
    CodeGenerator.noMain = noMain;
  }

  public static void setPrefetchEnable(String prefetchEnablee) {
    // Only the exact string "true" enables prefetch; a null argument throws NullPointerException.
    if (prefetchEnablee.equals("true")) {
      prefetchEnable = "1";
    } else {
      prefetchEnable = "0";
    }
  }

  /**
   * List of the selected driver per IP
   */
  private static Map<String, String> driversIPMap = new LinkedHashMap<String, String>();
  /**
   * Driver chosen per IP name, filled by addIPDriver. getFunctionList and getAllFunctionList copy
   * these drivers into each definition with a matching generic name, and every TIM instance uses
   * the single TIM entry.
   */
  private static Map<String, String> driversIPList = new LinkedHashMap<String, String>();

  /**
   * List of IP  used by the BSP
   */
  private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<String>();
  /**
   * Map of property for the IP and key (busExt / instance + extention...)
   */
  private static Map<String, List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<String, List<String>>();
  /**
   * List of IP  used by the BSP done 
   */
  private static Map<String, List<String>> listOfUsedIP = new HashMap<>();
  
  /**
   * Map of used IP per instance and per context
   */
 private static  Map<String, List<String>> UsedIpInstancePerCubeContext= new HashMap<>();
  /**
   * List of IP Clock used by the BSP generate file 
   */
  private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();
  
  /**
   *  specific extension of file to find
   */
  private static String  specificExtension = "";

  /**
   * Cached result of the last isHal_CRC_SPI_Flag scan, or the value given to the setter.
   */
  private static boolean hal_CRC_SPI_Flag = false;

  /**
   * Cache of HAL-to-LL define mappings, emptied by clearConfigCache together with the two config
   * caches.
   */
  private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
  private static Map<String, List<CodeInput>> listTmpToInclude = new HashMap<String, List<CodeInput>>();
  /**
   * Data model that every template receives under the configs key. generateCode creates a new one
   * for each run, so before the first run getMcuConfig returns null.
   */
  private static McuDataModel mcuConfig = null;
  /**
   * Device define chosen by setMcuDevice. generateNSCLib lower-cases it to name the partition
   * header.
   */
  private static String mcuDevice = null;
  /**
   * Modules enabled from outside the GUI for all contexts; initConfig adds them to pppUsedModules.
   */
  private static List<String> externalEnabledModule = new ArrayList<String>();
  /**
   * Modules enabled from outside per context name; initConfig(String) and setConfigData add the
   * list of their context.
   */
  private static Map<String, List<String>> externalEnabledModulePerContext = new HashMap<String, List<String>>();
  private static int FCT_NAME_MISA_RULES_SIZE_MAX = 100;
  private static final String SEM_USE_FULL_LL = "USE_FULL_LL_DRIVER";
  /**
   * Peripherals picked as BSP solutions by the middlewares of the context being prepared.
   * prepareFunctionList marks their init definitions as not generated and BSP-used.
   */
  private static List<String> listOfIpUsedByBspComponent = new ArrayList<String>();
  private static boolean noMain = false;
  private static int mpuArchitecture = 0;
  private static boolean enableHALGenerationForMPU = true;
  /**
   * boot0 by default. getDefaultFunctionList lists SystemClock_Config on a dual-core part only for
   * the context whose core name ends in M7 while the mode is boot0, and templates receive the
   * value as bootMode.
   */
  private static String bootMode = "boot0";
  /**
   * Core name of the context being generated. generateCode sets it in the multi-context loop, and
   * the renderers use it to build the FREERTOS_ and CORTEX_ instance names. It stays empty for
   * single-context generation, where the renderers fall back to CORTEX_M7.
   */
  private static String cpucore = "";
  private static boolean staticLibrary = false;
  private static String sourceNature = "C";
  /**
   * Device tree generator, called through generateDTConfig when a context runs on a core whose
   * folder name starts with CA.
   */
  private static DTGenerator dtGenerator = new DTGenerator();
  private static int m_iLibraryCopyType;
  /**
   * Instance names added by addRestInstance. A search in allFunctionList that finds a definition
   * for one of these IPs resets that definition's settings first, and prepareFunctionList empties
   * this list at the end.
   */
  private static List listofreserIP = new ArrayList<>();
  private static boolean secureProject = true;
  /**
   * Name of the context being generated, set by generateCode in the multi-context loop.
   */
  private static String currentContext = "";
  /**
   * Secure or NonSecure for TrustZone contexts and empty otherwise, set per context by
   * generateCode before rendering.
   */
  private static String contextFolder = "";
  private static final String AIRCR_BFHFNMINS = "AIRCR_BFHFNMINS";
  private static final String AIRCR_PRIS = "AIRCR_PRIS";
  private static final String FLASH_SIZE = "FLASH_SIZE";

  /**
   * Accepts the files (not directories) ending with the specific extension
   */
  static FileFilter filterSearchSpecificFiles = new FileFilter() {
    @Override
    public boolean accept(File clFile) {
      // Reads the static specificExtension at the moment of the call, so ExpandFiles must set that
      // field before it lists a folder. With the empty default every entry that is not a directory
      // matches, because any name ends with the empty string.
      return !clFile.isDirectory() && clFile.getName().endsWith(CodeGenerator.specificExtension);
    }
  };

  public static boolean isHal_CRC_SPI_Flag(List<IP> ipList) {
    // The scan checks IPs named exactly SPI for a CRCCalculation parameter. The first one whose
    // value contains ENABLE stores true and returns; when none matches, the flag is reset to
    // false, so every call overwrites it.
    for (IP ip : ipList) {
      if (ip.getName().equals("SPI")) {
        RefParameter crcEnabaleParam = ip.getRefParameter("CRCCalculation");
        if (crcEnabaleParam != null) {
          String value =ip.getParameterValue(crcEnabaleParam);
          if (value != null)
            if (value.matches(".*ENABLE.*")) {
              hal_CRC_SPI_Flag = true;
              return hal_CRC_SPI_Flag;
            }
        }
      }
    }
    // Reached when no SPI has CRC calculation enabled, including an empty list.
    hal_CRC_SPI_Flag = false;
    return hal_CRC_SPI_Flag;
  }

  public static void setHal_CRC_SPI_Flag(boolean hal_CRC_SPI_Flag) {
    CodeGenerator.hal_CRC_SPI_Flag = hal_CRC_SPI_Flag;
  }

  public static String getRepositoryFolder() {
    return repositoryFolder;
  }

  public static void setRepositoryFolder(String repositoryFolder) {
    // Folder that ExpandFiles treats as the root of wildcard component paths.
    CodeGenerator.repositoryFolder = repositoryFolder;
  }

  public static boolean isIsMXOldVersion() {
    return isMXOldVersion;
  }

  public static void addRestInstance(String instName)
  {listofreserIP.add(instName);
  }
  public static void setIsMXOldVersion(boolean isMXOldVersion) {
    CodeGenerator.isMXOldVersion = isMXOldVersion;
  }

  /**
   * List of files that will not be deleted from the destination folder during
   * project generation when performing a clean project generation of a already
   * existing workspace
   */
  private static List<String> nodeleteFiles = new ArrayList<String>();

  public static List<String> getNodeleteFiles() {
    // Returns the live list. getAllRefComponents adds the name of every file in the nodelete
    // category, and addNodeleteFiles never checks for duplicates.
    return nodeleteFiles;
  }

  public static void addNodeleteFiles(String fileName) {
    nodeleteFiles.add(fileName);
  }

  /**
   * Selects the branch of generateExternalExtraFiles. When true, every .ftl file under the default
   * extra template folder is rendered; when false, the customer template list is rendered from the
   * external folders.
   */
  public static boolean isUsingTemplateArguments = false;
  public static void setUseTemplateArguments(boolean isUsingTemplateArguments) {
    CodeGenerator.isUsingTemplateArguments = isUsingTemplateArguments;
  }

  /**
   * Variables that store the specific template and destination folders
   */
  public static String sExternalTemplateFolder = null;
  /**
   * Besides being used as folders by generateExternalExtraFiles, the template and destination
   * values are looked up by getTpl_Path and getDest_Path as the names of environment variables or
   * system properties.
   */
  public static String sExternalDefaultTemplateFolder = null;
  public static String sExternalDestinationFolder = null;
  public static String sExternalDefaultDestinationFolder = null;

  public static void setsExternalTemplateFolder(
      String sExternalTemplateFolder) {
    CodeGenerator.sExternalTemplateFolder = sExternalTemplateFolder;
  }

  public static void setsExternalDestinationFolder(
      String sExternalDestinationFolder) {
    CodeGenerator.sExternalDestinationFolder = sExternalDestinationFolder;
  }

  public static void setsExternalDefaultTemplateFolder(
      String sExternalTemplateFolder) {
    CodeGenerator.sExternalDefaultTemplateFolder = sExternalTemplateFolder;
  }

  public static void setsExternalDefaultDestinationFolder(
      String sExternalDefaultDestinationFolder) {
    CodeGenerator.sExternalDefaultDestinationFolder =
        sExternalDefaultDestinationFolder;
  }

  public static String getsExternalTemplateFolder() {
    return sExternalTemplateFolder;
  }

  public static String getsExternalDestinationFolder() {
    return sExternalDestinationFolder;
  }

  public static String getsExternalDefaultTemplateFolder() {
    return sExternalDefaultTemplateFolder;
  }

  public static String getsExternalDefaultDestinationFolder() {
    return sExternalDefaultDestinationFolder;
  }

  /**
   * Template file names relative to sExternalTemplateFolder. generateExternalExtraFiles renders
   * them only when the list is not empty and both external folders are set.
   */
  private static List<String> customerTemplatesList = new ArrayList<String>();

  public static String sInitTaskOption = "EachInTask";

  /**
   * When true, generateOutputCode gives every input the whole handler map under handlers, and the
   * MW and BSP exclusions in generateCodeFiles, getIPInstances and returnFunctionList are skipped.
   */
  private static boolean bUseGetHandle = false;

  public static String getsInitTaskOption() {
    return sInitTaskOption;
  }

  public static void setsInitTaskOption(String sInitTaskOption) {
    CodeGenerator.sInitTaskOption = sInitTaskOption;
  }

  private static boolean halFullAssert = false;

  public static boolean isHalFullAssert() {
    return halFullAssert;
  }

  public static void setHalFullAssert(boolean halFullAssert) {
    CodeGenerator.halFullAssert = halFullAssert;
  }

  /**
   * Generic code inputs per IP name, filled on first request by generatePeriphConfigCode,
   * generateTempFiles and generateMainCode. initConfig clears this cache and specifCodeInputCache,
   * so each context starts with empty caches.
   */
  public static Map<String, List<CodeInput>> codeInputCache =  new HashMap<String, List<CodeInput>>();
  /**
   * Specific code inputs per IP name, filled by generateCodeFiles, generateMSPCode and the
   * temporary-file helpers. Third-party inputs are stored after the init and process names have
   * been written into them.
   */
  public static Map<String, List<CodeInput>> specifCodeInputCache =  new HashMap<String, List<CodeInput>>();

  /**
   * Must stay true for generateExternalExtraFiles to render anything.
   */
  private static boolean generateExtraFile = true;
  
  public static String getiCacheEnable() {
    return iCacheEnable;
  }

  public static String getHalVersion() {
    return halVersion;
  }

  public static String getCompilerName() {
    return compilerName;
  }
  
  public static void setCompilerName(String compilerName) {
    CodeGenerator.compilerName = compilerName;
  }

  public static Map<String, List<RefComponent>> getListOfRefComponentDB() {
    return listOfRefComponentDB;
  }

  public static void setListOfRefComponentDB(
      Map<String, List<RefComponent>> _listOfRefComponentDB) {
    listOfRefComponentDB = _listOfRefComponentDB;
  }

  public static void addRefComponentDB(String ipName, List<RefComponent> listOfRefComponent) {
    // An existing list for this IP is replaced, not extended; updateRefComponentDB is the method
    // that appends.
    listOfRefComponentDB.put(ipName, listOfRefComponent);
    // update of the map with file and component
    for (RefComponent component : listOfRefComponent) {
      List<MwFile> mwFilesList = component.getFiles();
      List<String> files = new ArrayList<String>();
      for (MwFile mwF : mwFilesList) {
        files.add(mwF.getFullName());
      }
      String compoenentName = component.getCgroup();
      // The three maps are keyed by the component group alone, so a later component with the same
      // Cgroup, even one from another IP, replaces the earlier entries.
      listOfComponentPerModule.put(compoenentName, mwFilesList);
      listOfFilesPerComponent.put(compoenentName, files);
      listOfComponentForGPDSC.put(component.getCgroup(), component);
    }
  }

  public static void updateRefComponentDB(String ipName, List<RefComponent> listOfRefComponent) {
    List<RefComponent> currentComponent = listOfRefComponentDB.get(ipName);
    // A missing or empty list is replaced by the given one; otherwise the stored list object is
    // extended in place.
    if (currentComponent == null || currentComponent.isEmpty()) {
      listOfRefComponentDB.put(ipName, listOfRefComponent);
    } else {
      currentComponent.addAll(listOfRefComponent);
      listOfRefComponentDB.put(ipName, currentComponent);
    }
    for (RefComponent component : listOfRefComponent) {
      List<MwFile> mwFilesList = component.getFiles();
      List<String> files = new ArrayList<String>();
      for (MwFile mwF : mwFilesList) {
        files.add(mwF.getFullName());
      }
      String compoenentName = component.getCgroup();
      listOfComponentPerModule.put(compoenentName, mwFilesList);
      listOfFilesPerComponent.put(compoenentName, files);
      listOfComponentForGPDSC.put(component.getCgroup(), component);
    }
  }

  public static Map<String, List<String>> getListOfFilesPerComponent() {
    listOfFilesPerComponent.clear();
    for (String s : listOfComponentPerModule.keySet()) {
    }
    return listOfFilesPerComponent;
  }

  public static void setHalVersion(String halVersion) {
    CodeGenerator.halVersion = halVersion;
  }

  public static void setiCacheEnable(String iCacheEnable) {
    // Only the exact string "true" stores "1"; anything else stores "0".
    if (iCacheEnable.equals("true")) {
      CodeGenerator.iCacheEnable = "1";
    } else {
      CodeGenerator.iCacheEnable = "0";
    }
  }

  public static String getdCacheEnable() {

    return dCacheEnable;
  }

  public static void setdCacheEnable(String dCacheEnable) {
    // Same mapping as the instruction cache: "true" stores "1" and anything else stores "0".
    if (dCacheEnable.equals("true")) {
      CodeGenerator.dCacheEnable = "1";
    } else {
      CodeGenerator.dCacheEnable = "0";
    }
  }

  public static String getMspForSingleUSB() {
    return mspForSingleUSB;
  }

  public static List<String> getIpListRequireMsp() {
    return ipListRequireMsp;
  }

  public static String getTargetToolChain() {
    return targetToolChain;
  }

  public static void setTargetToolChain(String targetToolChain) {
    CodeGenerator.targetToolChain = targetToolChain;
  }

  /**
   * Set project settings into the CodeGnerator class
   *
   * @param workSpace
   *            : Project workspace
   * @param _dbPath
   *            : DB path
   * @param _instalDbPath
   *            : Installation DB path
   * @param createSourceDir
   *            : create the application repositories
   */
  public static boolean setProjectSettings(String workSpace, String _dbPath, String _instalDbPath, boolean createSourceDir) {
    Mcu mcu = MxSystem.getMxMcu();
    // Without HAL support the folder clean-up, free-pin and user-code options are forced to fixed
    // values. With HAL support only isHalSupported changes, and the other flags keep what the
    // earlier setters stored.
    if (!mcu.isHALSupported()) {
      CodeGenerator.halCompliantMode = false;
      CodeGenerator.cleanEnv = true;
      CodeGenerator.freePinsAsAnalog = false;
      CodeGenerator.keepUserCode = true;
    } else {
      CodeGenerator.isHalSupported = "true";
    }

    // Databases older than DB.4.0.260 write temporary fragments into Src. Newer ones use
    // MXTmpFiles, which cleanDirectory removes once it is left empty.
    if (isDBversionOlderThan("DB.4.0.260")) {
      projectSettings.setTmpFolder("Src");
    } else {
      projectSettings.setTmpFolder("MXTmpFiles");
    }

    CodeGenerator.isFreeRTOSUsed = CodeGenerator.isFreeRTOSInUse;
    // These clears discard everything that addFileToCompile, addRefComponentDB or the third-party
    // helpers registered before this call, so components must be registered after
    // setProjectSettings.
    listOfRefComponent.clear();
    listOfRefComponentDB.clear();
    listOfComponentForGPDSC.clear();
    listOfThirdPartyComponent.clear();
    dbConfigPath = _dbPath;
    installationDbConfigPath = _instalDbPath;
    projectSettings.setDone(true);
    // The template folder is the database path followed by templates with no separator added, so
    // _dbPath must end with a separator.
    projectSettings.setTemplateDirectory(_dbPath + "templates");
    projectSettings.setWorkSpace(workSpace);
    log.info("code generatio: config db path: " + CodeGenerator.dbConfigPath);
    Properties codeOptions = new Properties();
    try {
      // An optional codeGenOption.properties in the working directory can override Root,
      // WorkSpace, UserCode and ProjectIDE. When the file is missing or cannot be read, the
      // defaults stay and the failure is only logged at debug level.
      codeOptions.load(new FileInputStream("codeGenOption.properties"));
    } catch (Exception ex) {
      if (log.isDebugEnabled())
        log.debug("no options is available: use default one!!!!!!");
    }
    if (codeOptions.getProperty("Root") != null) {
      projectSettings.setRoot(codeOptions.getProperty("Root"));
    }
    if (codeOptions.getProperty("WorkSpace") != null) {
      projectSettings.setWorkSpace(codeOptions.getProperty("WorkSpace"));
    } else {
      projectSettings.setWorkSpace(workSpace);
    }
    if (codeOptions.getProperty("UserCode") != null) {
      projectSettings.setUserCodeDir(codeOptions.getProperty("UserCode"));
    }
    if (codeOptions.getProperty("ProjectIDE") != null) {
      projectSettings.setTargetIDE(codeOptions.getProperty("ProjectIDE"));
    }

    if(log.isDebugEnabled()) log.debug("DEBUG: " + projectSettings.getWorkSpace());
    if(createSourceDir) {
      // Creates the application folders only when the caller asks for them.
      projectSettings.createApplicationRepositories();
    }
    // Returns the done flag set earlier in this method, as it stands after the repositories step.
    if (projectSettings.isDone())
      return true;
    else
      return false;
  }

  /**
   * @return The above CodeGenerator project settings
   */
  public static ProjectSettings getProjectSettings(){
    return CodeGenerator.projectSettings;
  }

  public static boolean isAdvancedFolderStructure(){
    boolean result = false;

    // The source folder is compared literally, so Core/Src gives the advanced layout and Src the
    // basic one; any other value makes both checks false.
    if(CodeGenerator.projectSettings.getSourceCodeDir().equals("Core/Src")){
      result = true;
    }

    return result;
  }

  public static boolean isBasicFolderStructure(){
    boolean result = false;

    if(CodeGenerator.projectSettings.getSourceCodeDir().equals("Src")){
      result = true;
    }

    return result;
  }

  private static HashMap<String, String> handlerRename = new HashMap<String, String>();

  public static String getHandlerName(String instance, String handler) {
    // One handler name is cached per instance in handlerRename, which initConfig clears. For a
    // renamed IP the name becomes h plus the lower-cased user name with every character that is
    // not a letter or digit turned into an underscore, so user name My-Uart gives hmy_uart.
    // Without a rename the given handler is kept.
    if (!handlerRename.containsKey(instance)) {
      IP cur = MxSystem.getMxMcu().getIP(instance);
      if (cur == null) {
        // An instance unknown to the MCU gets its own name back, and that name is not cached.
        return instance;
      }
      String userName = cur.getUserName();
      if (!userName.equals(instance)) {
        handler = "h" + userName.toLowerCase().replaceAll("[^a-zA-Z0-9]", "_");
      }
      handlerRename.put(instance, handler);

    }
    return handlerRename.get(instance);
  }
  
  /**
   * Add the handler for the instance called in the paramter
   *
   * @param instance
   * @param handler
   * @param handlerType
   */
  public static void addIphandler(String instance, String handler, String handlerType) {
    IpHandler handlerElem = new IpHandler(handler, handlerType);
    // A handler list per instance is created on first use, so getIpHandler(instance) returns null
    // for an instance that never had a handler added.
    List<IpHandler> oldList = ipHandlers.get(instance);
    if (oldList == null) {
      oldList = new ArrayList<IpHandler>();
      oldList.add(handlerElem);
      ipHandlers.put(instance, oldList);
    } else if (!oldList.contains(handlerElem)) {
      oldList.add(handlerElem);
    }
  }

  public static void addIpConstants(String instance, String handler, String handlerType) {
    // Same per-instance rule as addIphandler, kept in a separate map that generateCode does not
    // reset.
    IpHandler handlerElem = new IpHandler(handler, handlerType);
    List<IpHandler> oldList = ipConstants.get(instance);
    if (oldList == null) {
      oldList = new ArrayList<IpHandler>();
      oldList.add(handlerElem);
      ipConstants.put(instance, oldList);
    } else if (!oldList.contains(handlerElem)) {
      oldList.add(handlerElem);
    }
  }

  public static Map<String, List<IpHandler>> getIpConstants() {
    return ipConstants;
  }

  public static void setIpConstants(Map<String, List<IpHandler>> ipConstants) {
    CodeGenerator.ipConstants = ipConstants;
  }

  /**
   *
   * @param instanceName
   * @return the handler instance for the instance
   */
  public static List<IpHandler> getIpHandler(String instanceName) {
    return ipHandlers.get(instanceName);
  }

  /**
   * @return the list of all handler
   */
  public static Map<String, List<IpHandler>> getIpHandler() {
    return ipHandlers;
  }

  /**
   * Set the Active Project Workspace of the Code Generator
   * @param _workSpace : New Project Workspace
   */
  public static void setWorkSpace(String _workSpace){
  CodeGenerator.getProjectSettings().setWorkSpace(_workSpace);
}

public static boolean isHalCompliantMode() {
  return halCompliantMode;
}

public static void setHalCompliantMode(boolean halCompliantMode) {
  CodeGenerator.halCompliantMode = halCompliantMode;
}

public static boolean isClearWorkspaceFlag() {
  return clearWorkspaceFlag;
}

public static void setClearWorkspaceFlag(boolean clearWorkspaceFlag) {
  CodeGenerator.clearWorkspaceFlag = clearWorkspaceFlag;
}

public static boolean isFreePinsAsAnalog() {
  return freePinsAsAnalog;
}

public static void setFreePinsAsAnalog(boolean freePinsAsAnalog) {
  CodeGenerator.freePinsAsAnalog = freePinsAsAnalog;
}

/**
 * add a file to the list of files to compile, sorted by category
 * (sources, headers, libraries)
 * @param fileName
 *          path of the file
 * @param category
 *          "source", "header" or "library"
 */
public static void addFileToCompile(String fileName, String category) {
  // Files are grouped under the fixed keys sources, headers and libraries, each created on first
  // use. A name already present is skipped, and any other category, such as nodelete or
  // RootFolder, is ignored here.
  if (category.equals("source")) {
    if (!listOfRefComponent.containsKey("sources")) {
      listOfRefComponent.put("sources", new ArrayList<String>());
    }
    List<String> sources = listOfRefComponent.get("sources");
    if (!sources.contains(fileName)) {
      sources.add(fileName);
    }
  }
  if (category.equals("header")) {
    if (!listOfRefComponent.containsKey("headers")) {
      listOfRefComponent.put("headers", new ArrayList<String>());
    }
    List<String> headers = listOfRefComponent.get("headers");
    if (!headers.contains(fileName)) {
      headers.add(fileName);
    }
  }
  if (category.equals("library")) {
    if (!listOfRefComponent.containsKey("libraries")) {
      listOfRefComponent.put("libraries", new ArrayList<String>());
    }
    List<String> headers = listOfRefComponent.get("libraries");
    if (!headers.contains(fileName)) {
      headers.add(fileName);
    }
  }
}



	public static void initListOfHalFilesToCompile() {
		List<String> sources = new ArrayList<String>();
		List<String> headers = new ArrayList<String>();
		List<String> rootFolders = new ArrayList<String>();

		// Puts new empty lists under the sources, headers, libraries and RootFolders keys; only
		// this method creates the RootFolders key.
		listOfRefComponent.put("sources", sources);
		listOfRefComponent.put("headers", headers);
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

		// Returns the live map, so later additions by addFileToCompile are visible to callers that
		// keep it.
		return listOfRefComponent;
	}

	public static Map<String, Map<String, Map<String, Map<String, List<String>>>>> getListOfAllThirdPartyComponent() {
		ThirdPartySw.createComponentSemaphore();

		return ThirdPartySw.getListOfAllThirdPartyComponent();
	}

	public static void addGeneratedFile(String fileName, String category) {
		if (category.equals("source")) {
			if (!listOfGeneratedFiles.containsKey("sources")) {
				listOfGeneratedFiles.put("sources", new ArrayList<String>());
			}
			List<String> sources = listOfGeneratedFiles.get("sources");
			// Each source path is recorded once. Temporary fragments ending in .tmp or _tmp.c are
			// never recorded, since cleanDirectory deletes them after generation.
			if (!sources.contains(fileName) && !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) {
				sources.add(fileName);
			}
		}

		// Any category other than source or header is ignored.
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

		// Replaces both lists with new empty ones; other keys of the map, if any, are left as they
		// are.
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

	public static List<Variable> getListOfGeneratedDefines(String context) {
		// Returns null for a context that has no define recorded yet.
		return listOfGeneratedDefinesMap.get(context);
	}

	public static void setListOfGeneratedDefines(List<Variable> listOfGeneratedDefines) {
		CodeGenerator.listOfGeneratedDefines = listOfGeneratedDefines;
	}

	public static void addGeneratedDefine(Variable define) {
		// Duplicates are kept; setConfigData later copies the whole list into the context
		// snapshot.
		listOfGeneratedDefines.add(define);
	}

	public static Map<String, List<Variable>> getListOfGeneratedDefinesMap() {
		return listOfGeneratedDefinesMap;
	}

	public static void setListOfGeneratedDefinesMap(Map<String, List<Variable>> listOfGeneratedDefinesMap) {
		CodeGenerator.listOfGeneratedDefinesMap = listOfGeneratedDefinesMap;
	}

	public static void addGeneratedDefineMap(Variable define, String context) {
		// The per-context list is created on first use, and a define added twice is stored twice.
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

	public static String getCodeGendbPath() {
		// Before setProjectSettings has run, template and configuration paths resolve against the
		// system database path.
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

	public static void clearConfigCache() {
		// Besides replacing both config caches and emptying the define mapping cache, this resets
		// freePinsAsAnalog, so a caller must set that option again after clearing.
		configCache = new ConfigCacheType();
		llConfigCache = new ConfigCacheType();
		defineMappingCache.clear();
		freePinsAsAnalog = false;
	}

	// Reset caches and generation lists
	private static void initConfig() {
		// Reset used by single-context generation. It clears the code input caches, the GPDSC
		// component map and the handler renames, resets the compile, generated-file and flat
		// define lists, refreshes mcuDevice and reseeds pppUsedModules with the globally enabled
		// external modules.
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

	private static void initConfig(String context) {
		// Same reset as initConfig(), except that pppUsedModules is seeded only from the external
		// modules registered for this context name, so a context without an entry starts with no
		// modules.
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
		// Copies the lists built for one context into configs under configName. Each list is
		// copied, so the reset that initConfig does for the next context leaves this snapshot as
		// it is.
		setMcuDevice();
		if (externalEnabledModulePerContext.get(configName) != null)
			pppUsedModules.addAll(externalEnabledModulePerContext.get(configName));
		Map configData = new HashMap<>();

		Map<String, List<String>> listOfRefComponentForConfig = new HashMap();

		Iterator<String> keys = listOfRefComponent.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();

			List<String> dataList = new ArrayList<>();

			String path;
			try {
				// Each key is normalized as a URI path, so a key such as a/./b becomes a/b, and a
				// key that is not a valid URI is used unchanged. The fixed keys sources, headers,
				// libraries and RootFolders come out unchanged.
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

		// The flat define list is copied too; the per-context define map is not part of the
		// snapshot.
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

		// The per-context define map is cleared once per run, while initConfig clears the flat
		// list for every context, so the map gathers the defines of all contexts of this run.
		initListOfGeneratedDefinesMap();

		// Init config for current session
		ipHandlers = new LinkedHashMap<String, List<IpHandler>>();

		// Write access is probed by creating and deleting testAccess.txt in the parent of the
		// workspace, or in the workspace itself when it has no parent. For a workspace
		// C:/work/proj the probe file is C:/work/testAccess.txt.
		File file = new File(workSpaceFile + "/testAccess.txt");
		if (workSpaceFile.getParent() != null) {
			file = new File(workSpaceFile.getParent() + "/testAccess.txt");
		}

		try {
			file.createNewFile();
			FilesUtils.delete(file);
		} catch (IOException e) {
			// A failed probe sets ERROR with the parent path and returns before setProjectSettings
			// is called.
			setStatus("ERROR", workSpaceFile.getParent() + ": " + e.getMessage() + ".");
			return;
		}

		// The true argument makes setProjectSettings create the application folders.
		if (setProjectSettings(workSpace, _dbPath, _instalDbpatah, true)) {

			// prepareFunctionList computes the used IPs per context and the ordered init
			// definitions before anything is rendered. Later steps read the listOfUsedIP and
			// allFunctionList that it fills.
			prepareFunctionList();

			mcuConfig = new McuDataModel(null);

			// Reset for every run, so generateNSCLib adds NVIC data to the partition header only
			// when something sets this list again before that step runs.
			nonSecureInterruptinputs = null;
			mcuConfig.setProjectName(projectSettings.getProjectName());

			// Init configs and Caches
			if (!configCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
				// The caches are kept between runs as long as they were built for the MCU with the
				// same name.
				configCache = new ConfigCacheType();
			}
			if (!llConfigCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
				llConfigCache = new ConfigCacheType();
			}

			List<String> coreList = mcu.getCores();
			List<Context> contextListTmp = mcu.getContexts();
			List<Context> contextList = new ArrayList<Context>();

			// With TrustZone, non-secure contexts are listed before secure ones, so the secure
			// context is generated last. For contexts [S, NS] the order becomes [NS, S]; without
			// TrustZone the MCU's order is kept.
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

			// A single context, or several contexts on a single core without TrustZone, is
			// generated once through generateDefaultConfig with the first context. Every other
			// case generates each context in turn below.
			if (contextList.size() == 1) { // Context mono core

				generateDefaultConfig(contextList.get(0), workSpace, _dbPath);

			} else { // Context multi core

				if (!mcu.getTrustZoneEnable() && (coreList.size() == 1)) {
					generateDefaultConfig(contextList.get(0), workSpace, _dbPath);
				} else {
					boolean generateDT = false;
					for (Context context : contextList) {
						String coreName = context.getCoreName();
						String contextSem = "SEM_" + context.getShortName();
						// cpucore and currentContext are static fields read deep inside the
						// renderers, so they must hold this context before it is rendered.
						cpucore = coreName;
						// The semaphore name is the core name upper-cased with spaces and hyphens
						// turned into underscores; ARM Cortex-M7 gives ARM_CORTEX_M7.
						String sem = cpucore.toUpperCase().replace(" ", "_").replace("-", "_");
						currentContext = context.getName();
						// Select the context folder when trustZone is enabled

						if (mcu.getTrustZoneEnable()) {

							if (context.isSecure())
								setContextFolder("Secure");
							else
								setContextFolder("NonSecure");// NOSONAR
						} else
							setContextFolder("");
						// The core folder is C followed by the core name without ARM Cortex-, so
						// ARM Cortex-M4 gives CM4 and ARM Cortex-A7 gives CA7. Only CM cores with
						// CUBE generation are rendered here; a CA core only requests the device
						// tree step that runs after the loop.
						String coreSpecifFolder = "C"
								+ coreName.replace("ARM Cortex-", "");
						if (coreSpecifFolder.startsWith("CM") && context.getGenType().equals("CUBE")) {
							if (parser != null) {
								// The core and context semaphores let the parser's conditions
								// select this context while it is rendered.
								parser.addSemaphore(sem, new SemaphoreTrue(sem));
								parser.addSemaphore(contextSem, new SemaphoreTrue(contextSem));
							}

							// The BSP lists and label defines must be recomputed for this context
							// before initConfig, because initConfig does not reset them.
							labeldefinesPerComponent.clear();
							listOfIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver(context);
							listOfIpsUsedByBspFunctionIODriver = computeListOfIpsUsedByBspFunctionIODriver(context);
							listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver(context);
							setLabeldefines(context.getName());

							initConfig(context.getName());
							// After loading the external module components, USE_FULL_LL_DRIVER is
							// raised when no HAL is used, so LL-only conditions hold for this
							// context; the semaphore is removed at the end of the iteration.
							addRefComponentForExternalEnabledModule(context.getName());
							/* if no hal is used, we add option to enable Full_LL_Driver */
							if (!isHALUsed() && parser != null)
								parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));

							// Refreshing is enabled while the code files are generated
							MxSystem.getMxSystem().refreshing(true);
							// refreshing is switched on while this context's files are written and
							// switched off afterwards.
							generateCodeFiles(workSpace, _dbPath, coreSpecifFolder, context);
							MxSystem.getMxSystem().refreshing(false);

							// The snapshot is stored under the context name before the next
							// context's initConfig clears the lists.
							setConfigData(context.getName());

							if (parser != null)
								parser.removeSemaphore(sem);
						} else if (coreSpecifFolder.startsWith("CA"))
							generateDT = true;
						// Semaphores are removed for every context, rendered or not, so the next
						// context starts without them.
						if (parser != null) {
							parser.removeSemaphore(sem);
							parser.removeSemaphore(contextSem);
							parser.removeSemaphore("USE_FULL_LL_DRIVER");
						}
					}
					// The device tree is generated once, after all contexts, when any context ran
					// on a CA core.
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
			// Extra files are rendered once after all contexts, with the data model of this run.
			generateExternalExtraFiles(workSpace, _dbPath);

		} else {
			// Reached when setProjectSettings reports that it is not done.
			setStatus("ERROR", "Code Generation has encountred an error.\n" + workSpace + " access denied!");
		}
	}

	public static void generateDTConfig() {
		// The device tree generator gets the data model, the device tree output folder, its
		// template folder under the database and the database path.
		String[] status = dtGenerator.generate(mcuConfig, projectSettings.getDtGenDir(),
				getCodeGendbPath() + projectSettings.getDtTemplatesDir(), getCodeGendbPath());
		// A non-empty status array gives status and message as its first two entries.
		if (status != null && status.length != 0)
			setStatus(status[0], status[1]);
	}

	public static CodeInput customCodeGeneration(String outPath, String outName, File tmpFile, McuDataModel mcuConfig) {
		String tplFile = tmpFile.toString();
		// Returns null when the path is not a file or the file name does not end with .ftl.
		if (tmpFile.isFile()) {
			String tpl = tplFile.substring(tplFile.lastIndexOf(File.separator) + 1);
			if (tpl.endsWith(".ftl")) {
				Map<String, List> data = new HashMap<String, List>() {
					{
						put("configs", Arrays.asList(mcuConfig));
					}
				};
				int ind = tpl.lastIndexOf("_");

				// Without an output name, the last underscore of the template name becomes the dot
				// of the extension, so main_c.ftl gives main.c.
				if (outName == null) {
					outName = tpl.substring(0, ind) + "." + tpl.substring(ind + 1, tpl.lastIndexOf("."));
				}
				if (!(new File(outPath)).isDirectory()) {
					// mkdir creates only the last folder level, so the parent of outPath must
					// already exist.
					new File(outPath).mkdir();
				}

				return new CodeInput(data, tplFile, outPath + File.separator + outName, new ArrayList<String>());
			}

		}
		return null;
	}

	private static void generateSpecificCodeFile(String targetPeriph, List<CodeInput> ipSpecificCodeInput,
			Context context) throws Exception {

		// Works out the HAL modules the IP needs, adds them to pppUsedModules and then renders its
		// specific code inputs. A null or empty input list, or an IP without instances in the
		// context, renders nothing.
		if ((ipSpecificCodeInput != null) && (!ipSpecificCodeInput.isEmpty())) {
			List<String> ipHalModes = new ArrayList<String>();
			List<IP> instances = getIPInstances(targetPeriph, context);
			if (instances == null) {
				return;
			}

			for (IP instance : instances) {
				List<String> instanceHalModes = new ArrayList<String>();
				List<Mode> modeSets = instance.getAllModesSet();
				for (Mode usedMode : modeSets) {
					// Each set mode contributes its HAL mode; empty HAL modes are skipped.
					String hMode = instance.getHalMode(usedMode.getInternalName());
					if (!hMode.equals(""))
						instanceHalModes.add(hMode);
				}
				if (instanceHalModes.isEmpty()) {
					// An instance without HAL modes falls back to the IP name cut at its first
					// underscore, with trailing digits removed one at a time. I2C1 gives I2C, and
					// UART_2 gives UART.
					String halMode = targetPeriph;
					String[] strtab = halMode.split("_");
					if (strtab.length != 0) {
						halMode = strtab[0];
					}
					while (halMode.matches(".*\\d++")) {
						halMode = halMode.substring(0, halMode.length() - 1);
					}
					ipHalModes.add(halMode);
				} else {
					ipHalModes.addAll(instanceHalModes);
				}
			}
			// The module list is completed before rendering, so the HAL configuration header
			// generated later enables these modules.
			addPppUsedModulesList(ipHalModes);
			generateSpecificCode(ipSpecificCodeInput, context);
		}
	}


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
		// RTE data from every third-party package is merged once and later attached to the
		// specific inputs of third-party IPs.
		rteInputs = getAllRteCodeInput(mcu, context);
		
		// A static library project skips all of this and only renders its single source file.
		if (!isStaticLibrary()) {
			
			List<Pin> freePins = IPConfigManager.getFreePins();
			// Free pins are given the GPIO_Analog signal for the duration of the pinout generation
			// so the GPIO code configures them, then freed again right after. Anything rendered in
			// between sees them as used pins.
			if (isFreePinsAsAnalog() && freePins != null) {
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
			
			// Undoes the temporary analog signal on the same free pins.
			if (isFreePinsAsAnalog() && freePins != null) {
				for (Pin freePin : freePins) {
					freePin.makeFree();
				}
			}

			// Everything up to the HAL configuration header applies only to MCUs with HAL support;
			// without it, only main is generated below.
			if(mcu.isHALSupported()) {
    			//Generate temp files for IPs used by middlewares and BSP drivers
				listOfIpsUsedByMW = getListOfIpsUsedByMW(context);
				
				// IPs used by middlewares get temporary fragments that the middleware code
				// includes, and they are taken off the peripheral list below.
				if((!listOfIpsUsedByMW.isEmpty()) && (!bUseGetHandle))
					generateTempFilesForIpUsedWithMW(listOfIpsUsedByMW,context);
					
				// Pins and IPs owned by BSP bus IO drivers, BSP common drivers and BSP function IO
				// drivers get their own fragments and defines.
				if(!listOfIpsUsedByBspBusIODriver.isEmpty())
					generateTempFilesForIpUsedByBspBusIODriver(listOfIpsUsedByBspBusIODriver, context);
				
				if(!listOfIpsUsedByBspCommonDriver.isEmpty())
					generateTempFilesForIpUsedByBspCommonDriver(listOfIpsUsedByBspCommonDriver, context);
				
				if(!listOfIpsUsedByBspFunctionIODriver.isEmpty())
					generateTempFilesForIpUsedByBspFunctionIODriver(listOfIpsUsedByBspFunctionIODriver, context);
				// Call-lib templates are rendered for every used IP of the context before the IP
				// loop.
				generateTempLibCallLibMethod(getListOfUsedIP(contextName), context);

				//Get List of IPs
				ipList = getListOfUsedIpsWithRtosFirst(context, mcu);
				// Entries are removed from ipList while the copy is iterated, which keeps the loop
				// valid.
				List<String> tmpList = new ArrayList<String>();
				tmpList.addAll(ipList);

				List<String> completeUsedIpList = getCompleteUsedIP(context);
				
				for(String ip : tmpList) {
					// SYS, PWR, VREFBUF, HSEM and DEBUG get no peripheral generation in this loop.
					if(ip.startsWith("SYS") || ip.equals("PWR")|| ip.equals("VREFBUF") || ip.equals("HSEM") || ip.equals("DEBUG")) {
						ipList.remove(ip);
					}
					// IPs owned by a middleware or a BSP driver are removed, since their code
					// comes through those components.
					if((listOfIpsUsedByMW.contains(ip) || listOfIpsUsedByBspBusIODriver.contains(ip) || listOfIpsUsedByBspCommonDriver.contains(ip))
							&& !bUseGetHandle) {
						ipList.remove(ip);
					}
					if(!bUseGetHandle) {
						if((ip.equals("USB_OTG") && listOfIpsUsedByMW.contains("USB_OTG_FS") && listOfIpsUsedByMW.contains("USB_OTG_HS")) 
								|| (ip.equals("USB") && listOfIpsUsedByMW.equals("USB"))) {	
							ipList.remove(ip);
						}
						else if(ip.equals("USB_OTG") && listOfIpsUsedByMW.contains("USB_OTG_HS")) {
							// When a middleware owns one USB OTG instance, the generic USB_OTG
							// entry is replaced by the other instance, if the MCU uses it. When
							// the middleware owns both instances, USB_OTG is removed.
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
						// The NVIC is skipped in this loop and generated once after the BSP
						// drivers.
						if(!targetPeriph.equals(nvicinst))
						{
							List <CodeInput> ipSpecificCodeInput = new ArrayList<CodeInput>();
							
							// Specific inputs are read once per IP and context; later requests
							// reuse the cached list.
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
									// Third-party packages with an entry in
									// thirdPartiesFunctionList get their init name as fctName and
									// the process twin as fctProcessName, so MX_Pack_Init also
									// gives MX_Pack_Process.
									if(!fctName.isEmpty())
									{
										//Update variable with the function name from thirdPartiesFunctionList 
										for (CodeInput codeInput : ipSpecificCodeInput) {
											codeInput.updateVariable(FUNCTION_NAME_CTE, new Variable(FUNCTION_NAME_CTE, fctName));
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
							
							// An IP without specific inputs goes through the generic peripheral
							// path, unless no instance is found or the first instance is
							// third-party software.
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
									// For inputs marked as included files, only the bare file name
									// is kept. The path is split on / or on a backslash, so
									// Core/Inc/app_conf.h gives app_conf.h; the list later feeds
									// the BSP include block of main.
									if (codeInput.isIncludedFile()) {
										//Apply the Include ==> Get Output File
										String fileToBeInclude = codeInput.getOriginalOutputFile();
										String[] regEx = null;
										if(fileToBeInclude.contains("/")){
											regEx = fileToBeInclude.split("/");
										}
										else if(fileToBeInclude.contains("\\")){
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
									
									// RTE data is attached only to third-party packages and only
									// when some package provided RTE data.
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
					// BSP inputs are collected across all middleware and third-party IPs of the
					// list, so each driver kind is rendered as a single merged batch.
					List <CodeInput> bspCommonDriver = new ArrayList <CodeInput> ();
					ipIt = ipList.iterator();
					while (ipIt.hasNext()){
						String targetPeriph = ipIt.next();
						IP ip = mcu.getIP(targetPeriph);
						
						// in case of middleware or third party software
						if((ip instanceof Middleware) || (ip instanceof ThirdPartySw)) {
							
							Middleware sw = (Middleware)ip;
									
							bspIoDriver.addAll(sw.getCodeInputForBspIoDriver(context));
							bspCommonDriver.addAll(sw.getCodeInputForBspCommonDriver());
							// A middleware that uses the EXTI driver adds EXTI to the HAL modules.
							if(sw.isExtiDriverUsed()) 
								addPppUsedModules("EXTI");
						}
					}
								
					
					String boardName =  MxSystem.getMxBoard().getBoardName();
					projectSettings.getWorkSpace(); 
										
					// The IO bus driver inputs are merged, redirected to the board's BSP bus
					// driver folder and rendered together. Their included files go to the main
					// includes with their full original path, unlike the bare names taken from the
					// specific inputs above.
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
						// Same treatment for the common driver inputs, redirected to the BSP
						// common driver folder.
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
					// The NVIC of this context is rendered only when the service exists and
					// reports itself as used.
					if(nvic != null && nvic.isUsed())
						generatePeriphConfigCode(nvicinst, context);

					//------------------------------------------------------------------------------------------
					//Third Party SW Code Generation
					
					
					
					ipIt = ipList.iterator();
					// Each third-party package with valid RTE data renders its RTE input as a
					// separate batch.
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
				// In HAL-compliant mode the MSP list is the IP list without the third-party
				// packages that have specific code inputs.
				if (halCompliantMode) {
					ipListRequireMsp = new ArrayList<String>();
					ipListRequireMsp = removeThirdPartyIp(ipList);
					// When the two USB OTG instances are split between the middleware and the
					// peripheral list, or both belong to middlewares, their first modes are
					// compared. If the HAL modes match or either is missing, or a middleware owns
					// both, both instances leave the MSP list and mspForSingleUSB becomes false.
					if((ipList.contains("USB_OTG_FS") && listOfIpsUsedByMW.contains("USB_OTG_HS")) 
						|| (ipList.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS")) ||
							(listOfIpsUsedByMW.contains("USB_OTG_HS") && listOfIpsUsedByMW.contains("USB_OTG_FS"))) {
						//Get the MCU_IPs for USB IPs
						IP ip = mcu.getIP("USB_OTG_FS");
						if (ip != null) {
							fs_mode = (String) ip.getAllModesNameSet().get(0);
							fs_halMode = ip.getHalMode(fs_mode);
						}	
						ip = mcu.getIP("USB_OTG_HS");
						if (ip != null) {
							hs_mode = (String) ip.getAllModesNameSet().get(0);
							hs_halMode = ip.getHalMode(hs_mode);
						}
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
					// Outside HAL-compliant mode the MSP step still runs, with an empty IP list.
					ipListRequireMsp = new ArrayList<String>();
					//Read global MSP Template
					generateMSPCode(ipListRequireMsp, context);
				}
				//------------------------------------------------------------------------------------------
				
				// Generate stm32xxxx_hal_conf_file.h for ppp
				if(!getStatus().equals("ERROR")) {
					if(ipList.isEmpty()) {}
					// The HAL configuration header is rendered only while no ERROR status is set
					// and HAL is used somewhere.
					if(isHALUsed()) {
						generateHALConfCode(pppUsedModules, context);
					}
				}
			}
			if(!getStatus().equals("ERROR")) {
				if(ipList.isEmpty()) {}
				// With no used pins, no used IP and no RCC service, a warning is stored and a
				// template-only main is still generated.
				if (IPConfigManager.getUsedPins(contextName).isEmpty() && ipList.isEmpty() && (mcu.getRCCService() == null)) {
					setStatus("WARNING", "No Configuration is done! Only template project is generated.");
				}
				
				//Generate main code
				if (!halCompliantMode) {
					// The mode string selects the main rendering path: Standard renders the main
					// inputs directly, and HALCompliant also pulls in each peripheral's
					// ConfigInput inputs.
					generateMainCode(ipList, "Standard", context, includesFiles);
				} else {
					generateMainCode(ipList, "HALCompliant", context, includesFiles);
				}
				
				// generateNSCLib returns at once for non-secure contexts, so only the secure pass
				// writes the NSC files.
				if(mcu.getTrustZoneEnable() ) {
					generateNSCLib(ipList, context, includesFiles);
				}
				// Temporary fragments are deleted after main, which is the last step that reads
				// them.
				cleanDirectory();
			}
		} 
		else {
			// The static library source is rendered without any IP.
			ipList = new ArrayList<String>();
			generateMainForStaticLib(ipList, "HALCompliant", context);
			cleanDirectory();
		}		
	}

	public static void cleanDirectory() throws IOException{
		String f_separator = File.separator;
		String userFolder = projectSettings.getWorkSpace().replace("/", f_separator) + f_separator;
		Mcu mcu =  MxSystem.getMxMcu();
		
		// With cleanEnv set, removes temporary fragments from the workspace tree and then the
		// temporary folders.
		if (cleanEnv) {
			File srcDir = new File(projectSettings.getWorkSpace());
		    File[] dirContents = srcDir.listFiles();
		    for(File f:dirContents){
		    	if(f.isFile()){
		    		// Only .tmp and _tmp.c files at the top level of the workspace are deleted
		    		// here; subfolders go through cleanDir.
		    		if(f.getName().endsWith(".tmp") || f.getName().endsWith("_tmp.c")){
		    			FilesUtils.delete(f);
		    		}
		    	}
		    	else if(f.isDirectory()){
		    		cleanDir(f);
		    	}
		    }
		    File tmpDir = new File(userFolder+projectSettings.getTmpFolder());
		    // The workspace temporary folder is removed only when it is left empty.
		    if(tmpDir.isDirectory() && tmpDir.exists()){
		    	if(tmpDir.listFiles().length == 0){
		    		deleteDir(tmpDir);
		    	}
		    }
		    
		    List<Context> contextList = mcu.getContexts();
			for (Context context : contextList) {
				// Per-core temporary folders, such as CM7/<tmp>, are removed with everything in
				// them.
				String dirByCore =  "C" +context.getCoreName().replace("ARM Cortex-", "");
				tmpDir = new File(userFolder + f_separator + dirByCore + f_separator + projectSettings.getTmpFolder());
				if(tmpDir.isDirectory() && tmpDir.exists()){
					deleteDir(tmpDir);
				}
			}

			// With TrustZone, the Secure, NonSecure and Secure_nsclib temporary folders are
			// removed the same way.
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

	private static Map<String, List> getAllRteCodeInput(Mcu mcu,Context context) {
		// Merges the RTEdatas lists of all third-party packages into one map. The first package
		// that provides RTEdatas supplies its whole components map, and later packages add only
		// the entries not yet present.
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
	
	private static void cleanDir(File dir) throws IOException{
		// Only folders whose absolute path starts with the workspace's Src, Middlewares, temporary
		// folder or Core prefix are searched, recursively, for .tmp and _tmp.c files; other
		// folders are left untouched.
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
	private static void deleteDir(File dir) throws IOException{
		// Deletes a folder tree depth-first: files first, then subfolders, then the folder itself.
		// Nothing is deleted when cleanEnv is false.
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


    /**
     * Build the specific code inputs of the given IP for the given context
     *
     * @param ipName
     * @throws DbException
     */
    private static List<CodeInput> getSpecificCodeInput(String ipName, Context context) throws
            DbException {
        // Returns the specific code inputs of one IP name. Third-party packages delegate and put
        // temporary inputs first. Middlewares delegate directly. Other IPs copy one input per
        // distinct output file from all instances and merge into each copy the components of every
        // instance that writes the same output.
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
            // A third-party package that is not active in this context's split gives an empty
            // list.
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
            // Instances are resolved for the context, so instances owned by BSP drivers are
            // already left out.
            List<IP> ipInstances = getIPInstances(ipName, context);
            SWIPConfigManager swIpConfigManager = null;
            for (Iterator<IP> instancesIt = ipInstances.iterator(); instancesIt.hasNext(); ) {
                // In case of middleware, the result is overwritten for each middleware
                IP ipTemp = instancesIt.next();
                if (ipTemp instanceof Middleware) {
                    Middleware middleware = (Middleware) ipTemp;
                    middleware.getIncludeFiles();
                    swIpConfigManager = new SWIPConfigManager(context);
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
                        // Inputs are deduplicated by output path: two instances whose inputs write
                        // the same file yield a single copy, which the merge below completes.
                        if (!outputs.contains(tmpCodeInput.getOutputFile())) {
                            // If input is already in list, do not add again
                            outputs.add(tmpCodeInput.getOutputFile());
                            // copy so the original code input is left untouched
                            CodeInput newCodeInput = new CodeInput(tmpCodeInput.getComponents(),
                                                                   tmpCodeInput.getTemplate(), tmpCodeInput.getOutputFile());
                            // The copy keeps the condition of the original input, so the renderer
                            // still filters it.
                            newCodeInput.setCondition(tmpCodeInput.getCondition());
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            result.add(newCodeInput);
                        }
                    }
                }
                // Merging is done only when no middleware instance was seen in the loop.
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
        // Temporary inputs, whose template ends with _tmp_c.ftl or whose output ends with .tmp,
        // come first, then the inputs whose template and output are both set and not temporary.
        // Order inside each group is kept, and a null list is returned as null.
        List<CodeInput> resulttmp = new ArrayList<>();
        if (result != null) {
            int i = 0;
            for (CodeInput input : result) {
                if (input.getTemplate() != null && input.getTemplate().endsWith("_tmp_c.ftl") ||
                    (input.getOutputFile() != null && input.getOutputFile().endsWith(".tmp"))) {
                    resulttmp.add(i, input);
                    i++;
                }
            }
            // A non-temporary input with a null template or output appears in neither group and is
            // dropped.
            for (CodeInput input : result) {
                if (input.getTemplate() != null && !input.getTemplate().endsWith("_tmp_c.ftl") &&
                    input.getOutputFile() != null && !input.getOutputFile().endsWith(".tmp")) {
                    resulttmp.add(i, input);
                    i++;
                }
            }
            return resulttmp;
        }
        return result;
    }

    // Generate the GPIO pinout configuration code
    private static void generatePinoutConfigCode(Context context) throws Exception {
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        // The GPIO pinout is rendered only when the context has used pins or free pins are
        // configured as analog.
        if (!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog) {
            try {
                List<CodeInput> codeInputData =
                        IPConfigManager.getPinoutConfig("GPIO", context, false, "");
                if ((codeInputData != null) && (!codeInputData.isEmpty())) {
                    PinoutConfigModel gpioData = ((PinoutConfigModel) codeInputData.get(0)
                            .getComponents().get("datas").get(0));
                    generateOutputCode(codeInputData, context);

                } else {
                    // An empty or null pinout result, like a database error, sets ERROR, which
                    // blocks the later HAL configuration and main steps.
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
        // Same pattern for a BSP pin or function: the pinout inputs come from name, the bsp flag
        // and bspName. Nothing happens when the context has no used pins.
        if (!IPConfigManager.getUsedPins(contextName).isEmpty()) {
            try {

                List<CodeInput> codeInputData =
                        IPConfigManager.getPinoutConfig(name, context, bsp, bspName);
                if ((codeInputData != null) && (!codeInputData.isEmpty())) {
                    for (CodeInput input : codeInputData) {
                        if (ioList != null) {
                            // ioList is attached as IoList to every input before rendering.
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

    private static void generatePeriphConfigCode(String ipName, Context context) throws Exception {
        Mcu mcu = MxSystem.getMxMcu();
        List<CodeInput> codeInputData = new ArrayList<>();
        // Generic inputs are read once per IP per context and cached.
        if (codeInputCache.containsKey(ipName)) {
            codeInputData = codeInputCache.get(ipName);
        } else {
            codeInputData = IPConfigManager.getIPGenericCodeInputs(ipName, context);
            codeInputCache.put(ipName, codeInputData);
        }

        if (!codeInputData.isEmpty()) {

            String nvicinst = getNvicInstance(context);
            // The NVIC instance of the context is rendered only when it has enabled vectors, after
            // the handlers of BSP common driver IPs are adjusted.
            if (ipName.equalsIgnoreCase(nvicinst)) {
                List<NvicVector> nvicVector = mcu.getNVICService().getEnabledVectors();
                if (!nvicVector.isEmpty()) {
                    checkExternalNvicHandler(codeInputData);
                    generateOutputCode(codeInputData, context);
                }
            } else {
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
            // The first NVIC input that writes an it.c file and carries a handlers component is
            // the one adjusted.
            if (codeInput.getOriginalOutputFile().contains("it.c") &&
                codeInput.getComponents().get("handlers") != null) {
                handlers = (List) codeInput.getComponents().get("handlers");
                break;
            }
        }

        if (handlers != null) {
            // For each IP used by a BSP common driver whose handler appears in that component, the
            // external declaration of the handler is switched off.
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

    private static IpHandler getIpHandler(List ipHandlers, String bspIpName) {
        IpHandler ipHandler = null;
        // The first element of the handlers list must be a map from instance name to handler list;
        // the first handler of the IP is returned, or null when the IP has none.
        HashMap<String, List<IpHandler>> cIpHandler = (HashMap) ipHandlers.get(0);
        if (cIpHandler.get(bspIpName) != null) {
            ipHandler = cIpHandler.get(bspIpName).get(0);
        }
        return ipHandler;

    }

    private static void generateTempFiles(String ipName, Context context, String mode)
            throws Exception {
        // Renders the temporary fragments of an IP used by a middleware or a BSP driver: global
        // variables, includes, HAL init and MSP, written to the temporary folder as <ip>_vars.tmp,
        // <ip>_inc.tmp, <ip>_HalInit.tmp and <ip>_Msp.tmp.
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
        // Only the first cached input's components are used. That map is changed below, with
        // BUS_DEFINES and IPhandlers, so the cached entry of the IP carries these additions
        // afterwards.
        Map<String, List> data = codeInputData.get(0).getComponents();

        List<IpHandler> fmcHandler = ipHandlers.get("FMC");
        List<IpHandler> ipHandler = ipHandlers.get(ipName);

        String templateForGV = projectSettings.getTemplateDirectory().concat("/ip_gv.ftl");
        String templateForInc = projectSettings.getTemplateDirectory().concat("/ip_inc.ftl");
        String templateForHalInit = projectSettings.getTemplateDirectory().concat("/ip_HalInit.ftl");
        String templateForMsp = projectSettings.getTemplateDirectory().concat("/ip_msp.ftl");

        String templateForBusDefines = null;

        String templateForpiconfiguration = null;

        // The IOBusDriver and CommonDriver modes add the bus define data and a define header.
        // listOfBusDefines also receives the defines, and a pin name additionally gets a pin
        // configuration fragment.
        if (mode.equals("IOBusDriver") || mode.equals("CommonDriver")) {
            templateForBusDefines = projectSettings.getTemplateDirectory().concat("/ip_bus_defines" +
                                                                                  ".ftl");
            Map<String, String> bus_defines = new HashMap();
            bus_defines = setBusdefines(ipName, context, "");
            defines.add(bus_defines);
            data.put("BUS_DEFINES", defines);
            listOfBusDefines.put(ipName, bus_defines);
            if (mcu.getPin(ipName) != null) {
                templateForpiconfiguration = projectSettings.getTemplateDirectory().concat("/BSP_c_HalCompliant.ftl");
            }


        }
        // The same two modes switch the MSP and HAL init fragments to the bus templates.
        if (mode.equals("IOBusDriver") || mode.equals("CommonDriver")) {
            templateForMsp = getProjectSettings().getTemplateDirectory().concat("/ip_bus_msp" +
                                                                                ".ftl");
            templateForHalInit = projectSettings.getTemplateDirectory().concat("/ip_bus_HalInit" +
                                                                               ".ftl");


        }
        // FMC and FSMC use their own init, MSP and variable templates, and the FMC handlers become
        // template variables.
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
        // The prefix is the temporary folder plus the lower-cased IP name. I2C1 in IOBusDriver
        // mode writes i2c1_IOBus_vars.tmp, while the define header keeps the plain prefix,
        // i2c1_define_h.tmp.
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

        String outputForusDefines = defFilePrefix + "_define_h" +
                                    ".tmp";

        String outputForpinConfig = prefix + "_Init" + ".tmp";

        // Handlers recorded for this IP are both passed as IPhandlers and turned into variables
        // named after each handler, with the handler type as value.
        if ((ipHandler != null) && (!ipHandler.isEmpty())) {
            // add the IP handlers

            data.put("IPhandlers", ipHandler);
            for (IpHandler handler : ipHandler) {
                // handler name and handler type added as a variable
                vars.add(new Variable(handler.getHandler(), handler.getHandlerType()));
            }
        }
        // All inputs share the same data map and variable list.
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
        // Only IPs the MCU reports as in use are checked; the IP name, not the instance name, is
        // collected.
        List<IP> usedIpList = mcu.getInUseIPs();

        for (IP ip : usedIpList) {

            if (ip instanceof ThirdPartySw) {
                result.add(ip.getName());

            }
        }
        return result;
    }

    public static List<String> getListOfIpsUsedByMW() {
        Mcu mcu = MxSystem.getMxMcu();
        // Collects the IP names used by all in-use middlewares, whatever the context. clearIpList
        // is called once, on the first middleware found, before any list is read, and duplicates
        // across middlewares are kept.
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

    public static List<String> getListOfIpsUsedByMW(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        // Same as the context-free version, restricted to middlewares that isIpUsed accepts for
        // the context.
        boolean clearIpListDone = false;
        List<String> result = new ArrayList<>();
        List<IP> usedIpList = mcu.getInUseIPs();
        for (IP ip : usedIpList) {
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

    public static List<String> getListOfIpsUsedByBSP() {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        // Names used by the BSPs of all in-use middlewares, whatever the context; duplicates are
        // kept.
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

    public static List<String> computeListOfIpsUsedByBspBusIODriver(Context context) {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        // Middlewares are not filtered by context here; the context is only passed to each
        // middleware's own query.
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

    public static Map<String, List<String>> computeListOfIpsUsedByBspFunctionIODriver(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        Map<String, List<String>> result = new HashMap<>();
        // Pins used per BSP function by the context's middlewares; a function reported by two
        // middlewares keeps the list of the last one.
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

    public static List<String> computeListOfIpsUsedByBspBusIODriver() {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        // Context-free form, passing a null context to each middleware.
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

    public static List<String> computeListOfIpsUsedByBspCommonDriver() {

        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<>();
        // Context-free list of IPs used by BSP common drivers; prepareFunctionList uses this form.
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
        // Same list, restricted to middlewares used in the context.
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




	 /**
    * Construct default peripheral and middleware function call list for main.c<br>
     */
    private static LinkedHashMap<String, LinkedHashMap<String, String>> getDefaultFunctionList(Context context) {
    	
    	// Builds three ordered maps of init function names for main: Peripherals from instance to
    	// MX_..._Init, Middlewares and ThirdParties. SystemClock_Config, GPIO and the BDMA, DMA
    	// and MDMA initializers are inserted first, so the LinkedHashMap keeps them ahead of the
    	// other peripherals.
    	String currentContext = ""; 
    	boolean isIpSelectedForThisContext = true;
    	
    	if (context != null) {
            currentContext = context.getName(); 
        	}
    	
    	List<String> ipList = new ArrayList<String>();
    	
    	// A part with several CUBE contexts uses only this context's IPs; otherwise the IPs of all
    	// contexts are used.
    	if (isMCUMultiContext()) {
            ipList = getListOfUsedIP(currentContext);
    	} else {
            ipList = getListOfUsedIP();
    	}
    	
    	LinkedHashMap<String, LinkedHashMap<String, String>> result = new LinkedHashMap<String, LinkedHashMap<String, String>>(); 
    	LinkedHashMap<String, String> peripheralInits = new LinkedHashMap<String, String>();
    	LinkedHashMap<String, String> middlewareInits = new LinkedHashMap<String, String>();
    	LinkedHashMap<String, String> thirdPartyInits = new LinkedHashMap<String, String>();

        Mcu mcu = MxSystem.getMxMcu();
        /* SystemClock_Config() */
        RCCService rcc = mcu.getRCCService();    
        if (rcc != null) {
            // On a single-core part SystemClock_Config is listed whenever an RCC service exists;
            // on a dual-core part only for the M7 context in boot0 mode.
            if (!isMCUDualCore() || (bootMode.equals("boot0") && (context.getCoreName().endsWith("M7")))) {
                peripheralInits.put("RCC","SystemClock_Config");
            }
        }
        
        /* MX_GPIO_Init() */
    	if (!IPConfigManager.getUsedPins(currentContext).isEmpty() || freePinsAsAnalog) {
            peripheralInits.put("GPIO", "MX_GPIO_Init");
        }
        
        /* MX_BDMA_Init() */
        if(ipList.contains("BDMA")) {
            peripheralInits.put("BDMA", "MX_BDMA_Init");
        }
        /* MX_BDMA1_Init() and MX_BDMA2_Init() */
        if(ipList.contains("BDMA1")) {
            peripheralInits.put("BDMA1", "MX_BDMA1_Init");
        }
        if(ipList.contains("BDMA2")) {
            peripheralInits.put("BDMA2", "MX_BDMA2_Init");
        }
        
        /* MX_DMA_Init() */
        if(ipList.contains("DMA")) {
            peripheralInits.put("DMA", "MX_DMA_Init");
        }
        
        /* MX_MDMA_Init() */
        if(ipList.contains("MDMA")) {
            peripheralInits.put("MDMA", "MX_MDMA_Init");
        }

        result.put("Peripherals",peripheralInits);
        result.put("Middlewares",middlewareInits);
        result.put("ThirdParties",thirdPartyInits);

        List<String> ipFunctionName = new ArrayList<String>();

        List<IP> usedMiddlewareList = new ArrayList<IP>();
        
        // First pass: vendors are grouped by pack name for the third-party packages that have
        // templates and are selected in this context. The second pass uses this to tell whether
        // several vendors share a pack name.
        Iterator<String> ipIt = ipList.iterator();
        
        /* Obtain all the dependencies between THIRDPARTIES and their corresponding middleware
		 * build a list for each middleware included contain all the corresponding thirParty using this middleware (i.e fatfs)
		 * */
        while (ipIt.hasNext()) {
            isIpSelectedForThisContext = true;
            String ipName = ipIt.next();
            if (!ipName.equalsIgnoreCase("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&!ipName.equalsIgnoreCase("SYS_S")&& !ipName.equalsIgnoreCase("DMA") && !ipName.startsWith("BDMA")  && !ipName.equalsIgnoreCase("MDMA") && !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")) {
            	IP ip = mcu.getIP(ipName);
                if (ip instanceof ThirdPartySw) {
                    List<String> vendorList = new ArrayList<String>();
                    ThirdPartySw thirdParty = (ThirdPartySw)ip;
                    if(context != null) {
                    	if(!context.isIPSelected(thirdParty))
                    		isIpSelectedForThisContext = false;
                    	}
                    if(isIpSelectedForThisContext) {
                        if (thirdParty.hasTemplate()) {
                        	String packName = thirdParty.getPackName();
                        	// packNameByVendor is cleared only by prepareFunctionList, so calling
                        	// this method again adds the vendor again.
                        	if(packNameByVendor.get(packName) == null) {
                           		vendorList.add(thirdParty.getVendor());
                                packNameByVendor.put(packName, vendorList);
                        	}
                        	else {	    
                        		thirdParty.getVendor();
                        		packNameByVendor.get(packName).add(thirdParty.getVendor());
                        	}
                        }
                    }
                }
            } 
            }
        /* MX_xxxx_Init() for ThirdParty*/
        ipIt = ipList.iterator();
        while (ipIt.hasNext()) {
        	isIpSelectedForThisContext = true;
            String ipName = ipIt.next();
            if (!ipName.equalsIgnoreCase("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&!ipName.equalsIgnoreCase("SYS_S")&& !ipName.equalsIgnoreCase("DMA") && !ipName.startsWith("BDMA") && !ipName.equalsIgnoreCase("MDMA") && !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")) {
            	IP ip = mcu.getIP(ipName);
                if (ip instanceof ThirdPartySw) {
                    ThirdPartySw thirdParty = (ThirdPartySw)ip;
                    if(context != null) {
                    	if(!context.isIPSelected(thirdParty))
                    		isIpSelectedForThisContext = false;
                    	}
                    if(isIpSelectedForThisContext) {
                    	if (thirdParty.hasTemplate() && thirdParty.hasComponentChecked() && thirdParty.hasAnApplicativeComponent() && packNameByVendor.get(thirdParty.getPackName()) != null) {
                            String instanceName = thirdParty.getInstanceName();
                            String fctName = "";

                            List<String> vendorList = packNameByVendor.get(thirdParty.getPackName());
                            // A pack name with one vendor gives MX_<module>_Init. Otherwise
                            // vendor, pack and version are joined, then dots and hyphens become
                            // underscores: vendor V, pack P and version 1.2.0 give
                            // MX_V_P_1_2_0_Init.
                            if (vendorList.size() == 1)
                            	fctName = thirdParty.getModuleName();
                            else {
                            	fctName = thirdParty.getVendor() + "_" + thirdParty.getPackName() + "_" + thirdParty.getVersion(); 
                            }
                            String ipVoidName = "MX_" + fctName + "_Init";
                            ipVoidName = ipVoidName.replaceAll("\\.", "_");
                            ipVoidName = ipVoidName.replaceAll("-", "_");
                            if (ipVoidName.length() > FCT_NAME_MISA_RULES_SIZE_MAX) {
                            	}
                            // The same name is stored in thirdPartiesFunctionList, which
                            // generateCodeFiles later writes into the package's code inputs.
                            thirdPartyInits.put(instanceName, ipVoidName);
                            thirdPartiesFunctionList.put(instanceName,ipVoidName);
                        }
                    }
                }
            	List<IP> instances = getIPInstances(ipName, context);
                if (instances != null) {
                    for (IP instIt : instances) {
                    	/* last condition to not add instances used by a middleware inside peripheral initialisation function */
                        if (!bUseGetHandle && !getListOfIpsUsedByMW().contains(instIt.getInstanceName())) {
                            String instanceName = instIt.getInstanceName();
                            String ipn = instIt.getInstanceName();
                            String ipVoidName = "MX_" + instanceName;
                            ConfigModel instanceConfigModel = null;
                            if (!(instIt instanceof Middleware)) {
                                instanceConfigModel = IPConfigManager.getIpInstanceConfigModel(ipn);
                                List<String> halMode = getHalModes(mcu.getIP(instanceName));
                                // The HAL mode is appended unless the instance name is that mode
                                // plus optional digits, or the instance is FMC, FSMC, a timer or
                                // CEC. USART2 in UART mode gives MX_USART2_UART_Init, while USART2
                                // in USART mode gives MX_USART2_Init.
                                if (!halMode.isEmpty() && !(halMode.get(0).isEmpty()) && !(instanceName.matches(halMode.get(0) + "\\d*")) && !instanceName.matches("FS*MC") && !instanceName.matches(".*TIM.*") && !instanceName.matches(".*CEC")) {
                                    ipVoidName = ipVoidName + "_" + halMode.get(0) + "_Init";
                                } else if(instanceName.startsWith("USB")) {
                                    // A USB instance without a usable HAL mode gets the _USB_Init
                                    // suffix.
                                    ipVoidName = ipVoidName + "_USB_Init";    
                                } else {
                                	ipVoidName = ipVoidName + "_Init";
                                }
                                ipFunctionName.add(ipVoidName);
                                peripheralInits.put(instanceName,ipVoidName);
                            } else {
                            	// Middleware instances are collected here and named in the loop
                            	// after the old-database check.
                            	usedMiddlewareList.add(instIt);
                            }
                        } 
                    }
                }
            } 
        }
        /* No MX_PWR_Init() for databases older than DB.5.0.50 */
        if (isDBversionOlderThan("DB.5.0.50")) {
        	// remove(key, value) drops the PWR entry only when its value is exactly MX_PWR_Init.
        	peripheralInits.remove("PWR", "MX_PWR_Init");
        }
        
        /* MX_XXX_Init() for middlewares */
        for (IP instIt : usedMiddlewareList) {
            if (!(instIt instanceof ThirdPartySw)) {
                String instanceName = instIt.getInstanceName();
                instIt.getInstanceName();
                Middleware middleware = (Middleware)instIt;		
                // A middleware init is named from the middleware name, not the instance name, and
                // FREERTOS gets no entry.
                String ipVoidName = "MX_" + middleware.getName();
                ipVoidName = ipVoidName + "_Init";
                if (!instanceName.equals("FREERTOS")) {
                	middlewareInits.put(instanceName,ipVoidName);
                	}
            } 
        }
        functionListDone = true;
        return result;
    }
    
    
    
    /**
     * Generate main.c code with MX_FunctionName calls with final HAL Init parameter<br>
     * Use of ConfigInput containing : polling/gpio pin configurator/main dmavar ...
     * @param includesFiles the 3rdparty modules includes
     * @throws Exception
     */
    private static void generateMainCode(List<String> ipList ,String codeMode, Context context , List<String> includesFiles) throws Exception {
    	// Renders main and its related files for a context. SYS, DEBUG, TINY_LPM and SEQUENCER
    	// come off the list first, this context's function definitions are loaded, and middleware
    	// and third-party compile files are registered before rendering.
    	Mcu mcu = MxSystem.getMxMcu();
    	
    	String contextName = "";
    	if(context != null)
    		contextName = context.getName();
    	
    	List<String> ipFunctionName = new ArrayList<String>();
    	List<IP> usedMiddlewareList = new ArrayList<IP>();
    	List<ThirdPartySw> usedThirdPartyList = new ArrayList<ThirdPartySw>();
    	
    	ConfigModel clockConfigs = null;
    	ConfigModel commonClockConfigs = null;
    	List<NvicStruct> enabledSystemVectors = null;
    	// Clock configurations are read only for MCUs with HAL support and an RCC service.
    	if(mcu.isHALSupported() && mcu.getRCCService() != null) {
    	        clockConfigs = IPConfigManager.getClockConfig("RCC");
    	        commonClockConfigs  = IPConfigManager.getClockConfig("COMMONPERIPH");
         }

    	String sysName = "SYS";
    	// A secure TrustZone context drops SYS_S; SYS is dropped in every case.
    	if(mcu.getTrustZoneEnable() && context.isSecure())
    		sysName = "SYS_S";
    	
    	ipList.remove(sysName);
    	ipList.remove("SYS");
    	
        // Databases older than DB.5.0.50 do not initialize PWR and VREFBUF in main.
        if (isDBversionOlderThan("DB.5.0.50")) {
    		ipList.remove("PWR");
    		ipList.remove("VREFBUF");
        }
    	
    	ipList.remove("DEBUG");
    	ipList.remove("TINY_LPM");
    	ipList.remove("SEQUENCER");
    	
    	/* MX_GPIO_Init() */
    	if (!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog) {
    		ipFunctionName.add("MX_GPIO_Init");
    	}
    	
    	/* MX_BDMA_Init() */
        if(ipList.contains("BDMA")) {
        	ipFunctionName.add("MX_BDMA_Init");
        }
    	/* MX_BDMA1_Init() and MX_BDMA2_Init() */
        if(ipList.contains("BDMA1"))
        	ipFunctionName.add("MX_BDMA1_Init");
        if(ipList.contains("BDMA2"))
        	ipFunctionName.add("MX_BDMA2_Init");
        
        /* MX_DMA_Init() */
        if(ipList.contains("DMA")) {
        	ipFunctionName.add("MX_DMA_Init");
        }
        /* MX_MDMA_Init() */
        if(ipList.contains("MDMA")) {
        	ipFunctionName.add("MX_MDMA_Init");
        }
        
        // returnFunctionList also fills usedMiddlewareList with the middleware instances of the
        // list, which getAllRefComponents reads next.
        ipFunctionName = returnFunctionList(ipList, usedMiddlewareList, context);

        //get all the ref components for each Middleware
        getAllRefComponents(usedMiddlewareList, context);

        //get all the bsp components for each ThirdParty
        usedThirdPartyList = mcu.getThirdParties();
        // BSP component files of the MCU's third-party packages are added to the compile lists.
        if(!usedThirdPartyList.isEmpty())
           getAllBspComponents(usedThirdPartyList);

        // With several CUBE contexts only this context's definitions are used; otherwise all
        // definitions are used.
        if(isMCUMultiContext())
    	   functionList = getFunctionList(contextName);
    	else
    	   functionList = getFunctionList("");
    	
		// Standard mode takes FMC and FSMC out of the list given to the main configuration.
		if (!codeMode.equals("HALCompliant")) {
			ipList.remove("FMC");
			ipList.remove("FSMC");
			List<CodeInput> codeInputData = IPConfigManager.getMainConfig(functionList, ipList, clockConfigs, commonClockConfigs, enabledSystemVectors , context);			
			// add list of general includes(bspConf, common, ...)  to main files ,in order to have them  before MX_.. includes 
			 Map<String,List> datatModels = codeInputData.get(0).getComponents();
			 // The LL and HAL driver includes of all used IPs and the BSP includes are added to
			 // the first input's data, so they appear before the MX_ includes in main.
			 datatModels.put("LLincludes", getAllIncludes());
			 if(!includesFiles.isEmpty()) {
		    	   datatModels.put("BspConfIncludes", includesFiles);
			 }
		
			
			 generateOutputCode(codeInputData, context);
			 
			 if (log.isDebugEnabled()) {
				 log.debug("generateMainCode() - Generate main code done.");
			 }
	  
		} else {
	      List<CodeInput> codeInputData = IPConfigManager.getMainConfig(functionList, ipList, clockConfigs, commonClockConfigs, enabledSystemVectors , context);
	      Map<String,List> datatModels = codeInputData.get(0).getComponents();
	      Map<String,List> peripheralsMap = new HashMap<String,List>();
	      List<Variable> variables =  codeInputData.get(0).getVariables();
	      // The variable list of the first input gains the mode, family, core and line, and every
	      // main input is given that same list object.
	      variables.add(new Variable("HALCompliant", codeMode));
	      variables.add(new Variable("FamilyName", mcu.getFamily()));
	      variables.add(new Variable("CoreName", context.getCoreName()));
	      variables.add(new Variable("Line", mcu.getMcuSubFamily()));
	      for (CodeInput in : codeInputData) {
	    	  in.setVariables(variables);
			}
	      
	      List peripheralsInitData = new ArrayList();
	      peripheralsMap.put("Peripherals",peripheralsInitData);
	      for(String ipName :ipList){
	    	  IP ip = mcu.getIpByName(ipName);
	    	  if (ip != null) {
	    	  } else
	    		  log.warn("IP not found : " + ipName);
	    	   if (!(ip instanceof Middleware) && !ipName.matches("FS*MC") && !ipName.startsWith("NVIC")) {  	  
	    	  	  //Continue here peripherals config generation for HALCompliant
			       List<CodeInput> codeInputDataForIP = new ArrayList<CodeInput>();
				   // Each remaining peripheral's generic inputs are read once per context through
				   // the cache.
				   if (codeInputCache.containsKey(ipName))
				     {	 
					  codeInputDataForIP = codeInputCache.get(ipName);
					 } else {	  
	    	    	codeInputDataForIP = IPConfigManager.getIPGenericCodeInputs(ipName,context);
	    	    	codeInputCache.put(ipName, codeInputDataForIP); 
					 }
				   // Only the IPdatas component of the IP's first input is collected for the
				   // Peripherals list, and only inputs typed ConfigInput join the main batch so
				   // they render with it.
				   peripheralsInitData.add(codeInputDataForIP.get(0).getComponents().get("IPdatas"));
	    	    	for (CodeInput in : codeInputDataForIP) {
					   if (in.getType().equals("ConfigInput")) {
						   codeInputData.add(in);
					   }
	    	        }   
	    	  }
	         } 
	     datatModels.put("Peripherals",peripheralsInitData);
	    // LL includes are added in this mode only when this context uses LL and the MCU supports
	    // LL.
	    if (isLLUsed(context.getName()) && isMCULLSupported()) {
			  datatModels.put("LLincludes", getAllIncludes());
		}
	    if (!includesFiles.isEmpty()) {
	    	   datatModels.put("BspConfIncludes", includesFiles);
	    }
        generateOutputCode(codeInputData, context);
		}

    }
    
    /**
     * Generate the source file of a static library project
     * @throws Exception
     */
    private static void generateMainForStaticLib(List<String> ipList ,String codeMode, Context context) throws Exception {
    	Mcu mcu = MxSystem.getMxMcu();        
    	
    	List<String> ipFunctionName = new ArrayList<String>();
    	List<IP> usedMiddlewareList = new ArrayList<IP>();
    	List<ThirdPartySw> usedThirdPartyList = new ArrayList<ThirdPartySw>();
    	
    	ConfigModel clockConfigs = null;
    	List<NvicStruct> enabledSystemVectors = null;
    	
    	// The static library project consists of a single source built from tpl_staticLib_c.ftl.
    	List<CodeInput> codeInputData = getStaticLibConfig(context);

    	Map<String,List> datatModels = codeInputData.get(0).getComponents();

        Map<String,List> peripheralsMap = new HashMap<String,List>();
        List<Variable> variables = new ArrayList<Variable>();
        // The variables carry the HALCompliant mode, the family, the core name and the MCU line.
        variables.add(new Variable("HALCompliant", "HALCompliant"));
        variables.add(new Variable("FamilyName", mcu.getFamily()));
        variables.add(new Variable("CoreName", context.getCoreName()));
        variables.add(new Variable("Line", mcu.getMcuSubFamily()));
        for (CodeInput in : codeInputData) {
      	  in.setVariables(variables);
  		}

        generateOutputCode(codeInputData, context);
	}
    
    private static List<CodeInput> getStaticLibConfig(Context context){
    	List<CodeInput> result = new ArrayList<CodeInput>();

    	
    	String templateCName = getProjectSettings().getTemplateDirectory().concat("/tpl_staticLib_c.ftl");
    	// The output is <core workspace>/<source folder>/<project name>.c.
    	String outputCFile = getProjectSettings().getWorkSpaceByCore(context)  +"/" + getProjectSettings().getSourceCodeDir().concat("/" + getProjectSettings().getProjectName() + ".c");
    	Map<String,List> inputs = new HashMap<String,List>();
    	
    	List<Variable> vars = new ArrayList<Variable>();
    	// The template path is replaced by the MCU-specific variant that DbFinder returns.
    	templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
    	CodeInput inputC = new CodeInput(inputs, templateCName,outputCFile,vars);
		result.add(inputC);
		
    	return result;
    }
    

    
    /**
     * Collect the driver includes (LL and HAL) of the IPs in use
     * @return the list of include file names
     */
	private static List getAllIncludes() {
		Mcu mcu = MxSystem.getMxMcu();  
		
    	List<String> llIncludes = new ArrayList<String>();

		List<String> resources = Arrays.asList( "BDMA1",
				                             	"BDMA2"
				                               );
		// Collects include file names: LL includes for in-use IPs driven by LL, and HAL includes
		// for peripherals driven by HAL, taken from the two config caches by IP name.
		for (IP ip : mcu.getInUseIPs()) {

			if (getDriverToBeUsed(ip.getInstanceName()).equals("LL") &&
	    		llConfigCache.getIpIncludes() != null &&
	   			llConfigCache.getIpIncludes().get(ip.getName()) != null ) {
	   				llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(ip.getName()));
	   		}
	   		if (ip instanceof Peripheral) {
	   			if (getDriverToBeUsed(ip.getInstanceName()).equals("HAL") && configCache.getIpIncludes() != null && configCache.getIpIncludes().get(ip.getName()) != null) {
	   				llIncludes.addAll((Collection) configCache.getIpIncludes().get(ip.getName()));
	   			}
	   		} 
	    }
	      	
		// GPIO and the BDMA1 and BDMA2 resources are checked separately because they are not
		// in-use IPs of their own.
		if(getDriverToBeUsed("GPIO").equals("LL") &&
			llConfigCache.getIpIncludes() != null &&
			llConfigCache.getIpIncludes().get("GPIO") != null) {
			llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get("GPIO"));	
		}

	    for(String rsc : resources) {
	    	if(llConfigCache.getIpIncludes() != null &&
			   llConfigCache.getIpIncludes().get(rsc) != null)
			{
	   			llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(rsc));
	   		}
	    }

		// base LL includes when LL drivers are used
	    if (isLLUsed() && isMCULLSupported())
	    {
	    	// When LL is used and supported, the base LL headers are added once each, named from
	    	// the lower-cased family: family FAM gives famxx_ll_bus.h, famxx_ll_rcc.h and so on.
	    	// The cortex header is skipped for the family checked in the condition.
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_bus.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_bus.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_cortex.h") && !mcu.getFamily().equalsIgnoreCase("STM32MP1"))
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_cortex.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_rcc.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_rcc.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_system.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_system.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_utils.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_utils.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_pwr.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_pwr.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_gpio.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_gpio.h");
	    	if (!llIncludes.contains(mcu.getFamily().toLowerCase()+"xx_ll_dma.h")) 
	    		llIncludes.add(mcu.getFamily().toLowerCase()+"xx_ll_dma.h");
	    }
		return llIncludes;
	}

	/**
	 * Get the thirdParty Bsp component files 
	 */
	 private static void getAllBspComponents(List<ThirdPartySw> usedThirdPartyList) {
		 // Every BSP component file of each third-party package goes to the compile list under its
		 // own category.
		 for (ThirdPartySw instIt : usedThirdPartyList) {
	            List<MwFile> bspComponentFiles = instIt.getBspComponentFiles();
	          
	            for (MwFile mwFile : bspComponentFiles) {
	            	
	                String refComponentName = mwFile.getFullName();
	                String category =  mwFile.getCategory();                
	                addFileToCompile(refComponentName, category);
	            }
	        }
	}



 


    private static void  getAllRefComponents(List<IP> usedMiddlewareList, Context context){

    	// For each middleware instance, turns its configuration into compile lists, generated
    	// defines and GPDSC components. Modes come from the reference configs, defines whose
    	// condition resolves are registered, and the matching files of each reference component
    	// and sub-component are added to the compile or generated lists.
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
    		// BSP component files of the middleware are always compiled, whatever its modes.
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
    			// Only reference configs named for one of the middleware's set modes are read.
    			for (Mode mode : mwModes) { 
    				List<Config> refConfigList = middleware.getListOfRefConfigs();
    				List<String> refConfigNameList = middleware.getRefModeConfigs(mode.getInternalName());

    				for( Config config : refConfigList){
    					if(refConfigNameList.contains(config.getName())) {
    						List<String> componentList = config.getComponentList();
    						if (componentList != null) {
    							for (String refcomponent: componentList) {
    								String[] refComponentElems = refcomponent.split(":");
    								// Component strings are colon-separated. With three fields the
    								// third is the mode, so a:b:Lib gives Lib; with four, the
    								// fourth is a variant and the entry becomes Lib:Variant.
    								if (refComponentElems.length == 3) { // Standard compilers case
    									middlewareModes.add(refComponentElems[2]);
    								} else if (refComponentElems.length == 4) { // GETS Compilers case
    									if (!refComponentElems[3].startsWith("$")){
    										middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3]));
    									} else {
    										// A $name variant is read from the middleware
    										// parameter name. A null value falls back to the bare
    										// mode, while a missing parameter leaves an empty
    										// variant, giving Lib: with a trailing colon.
    										String paramName = refComponentElems[3].replace("$", "");
    										RefParameter refParameter = middleware.getRefParameter(paramName);
    										String variant = "";
    										if (refParameter != null) {
    											variant = middleware.getParameterValue(refParameter);
    										}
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
    							Variable defToGenerate = new Variable(def.getName(), def.getValue(), def.getType());
    							defToGenerate.setCondition(def.getCondition());
    							// A define is kept when its condition resolves for this core; a
    							// value starting with $ is replaced by the named middleware
    							// parameter when that parameter exists.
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
    				// HAL components are rooted at the empty path. Generated components are rooted
    				// at the core's workspace folder and go to the generated file lists instead of
    				// the compile lists.
    				if(refComp.getcClass().equals("HAL")){
    					componentRootFolder = "";
                        toadd = false;
    				}
    				if(refComp.getcClass().equals("Generated")){
    					componentRootFolder = projectSettings.getWorkSpaceByCore(context)+"/";
    					generated=true;
    				}
    				if(mwFiles != null){
    					for(MwFile mxfile : mwFiles){
    						String refComponentName = mxfile.getFullName();
    						String category = mxfile.getCategory();
    						String condition = mxfile.getCondition();
    						// Condition filter: standalone files are taken only without FREERTOS
    						// in the context, FreeRTOS files only with it, and null, empty,
    						// "empty" or "all" conditions always. Any other condition is evaluated
    						// with conditionIsResolved, and a file taken that way gets no GPDSC
    						// entry.
    						if((condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")) ||
    								(condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")) ||
    								condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
    							if (generated) {
    								addGeneratedFile(componentRootFolder + refComponentName, category);
    							} else {
    								String path;
    								try {
    									// The path is normalized as a URI, so
    									// Middlewares/A/../B/x.c gives Middlewares/B/x.c; an
    									// invalid URI leaves the plain concatenation.
    									path = new URI(componentRootFolder + refComponentName).normalize().getPath();
    								} catch (URISyntaxException e) {
    									path = componentRootFolder + refComponentName;
    								} 
    								addFileToCompile(path, category);
    							}
    							// Files of the nodelete category are left out of the GPDSC. The
    							// other files are copied with the root prefixed to their name and
    							// expanded when they use a wildcard.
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
    						// nodelete files are also recorded so a clean generation does not
    						// delete them.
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
    						// A sub-component with both a variant and a cSub is matched as
    						// cSub:variant.
    						if (variant != null && !variant.isEmpty() && subComp.getcSub() != null && !subComp.getcSub().isEmpty()) {
    							cSub = subComp.getcSub().concat(":").concat(variant);
    						}
    						// A sub-component is taken when it matches a collected mode or equals
    						// compilerName, such as IAR with compilerName IAR. A compiler
    						// sub-component's GPDSC copy gets a toolchain condition, where Keil
    						// becomes ARM Toolchain and IAR becomes IAR Toolchain.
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
    				
    				 // One GPDSC component per reference component, keyed by group, replaces any
    				 // earlier entry with the same group.
    				 RefComponent newComp = new RefComponent(refComp.getcClass(), refComp.getCgroup(), refComp.getcVersion());
                     newComp.setFiles(mwFileForGPDSC);
                     listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
    			}
    		}
    	}
    }

 private static List<String> removeThirdPartyIp(List<String> ipList) {
        // Returns a new list without the third-party packages that supply specific code inputs;
        // other names, including names unknown to the MCU, are kept.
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
		
		// The hal_conf inputs are rendered first, then the callback defines of the written header
		// are rewritten from enabledRegCallBacks.
		generateOutputCode(codeInputData, context);
		// The first input's output is taken as the header path.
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
			// SAI, FMC and FSMC go through the generic peripheral path before the MSP file.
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
	    	  // BDMA, BDMA1, BDMA2, DMA and MDMA render their specific inputs, read once per
	    	  // context through the cache.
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
	     
	     // Finally the MSP file inputs for the whole list are rendered.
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
		// Each IP used by a middleware renders its specific inputs when it has any, and its
		// temporary fragments in every case.
		for (String targetPeriph: ipList ) {
			List<CodeInput> ipSpecificCodeInput = new ArrayList<>();
			if(!specifCodeInputCache.containsKey(targetPeriph)) {
				ipSpecificCodeInput = getSpecificCodeInput(targetPeriph,context);
			    specifCodeInputCache.put(targetPeriph, ipSpecificCodeInput);
			}
			else
				ipSpecificCodeInput = specifCodeInputCache.get(targetPeriph);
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
                        // A pin name gets a BSP pinout fragment. Any other IP gets IOBusDriver
                        // fragments only when it has no specific inputs.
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
                                   generateTempFiles( targetPeriph, context, "IOBusDriver");
                                }
                        }
		}
	}
        private static void generateTempFilesForIpUsedByBspFunctionIODriver(Map<String,List<String>> functionMap, Context context) throws Exception{
		// Each BSP function renders the pinout fragment of its pin list.
		for (String functionN: functionMap.keySet() ) {
                        generateBspPinoutConfigCode(context,functionN , "BSP", true, functionMap.get(functionN));
		}
	}
        private static void generateTempFilesForIpUsedByBspCommonDriver( List<String> ipList, Context context) throws Exception{
		for (String targetPeriph: ipList ) {
                        // Same split as for bus IO drivers, using the CommonDriver fragments.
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
		// A null input list is ignored.
		if(inputs != null) {
			generateOutputCode(inputs, context);
		}
	}




	/**
	 * Context-free renderer used for the licence text and external extra files. Each input whose
	 * whole condition holds in the parser gets the data model under configs and a fixed set of
	 * template variables, has its output recorded as a generated file, and is passed to
	 * CodeEngine. The variables are appended to the input's own list, so an input rendered twice
	 * gathers them twice.
	 */
	public static void generateOutputCode(List<CodeInput> codeInputData) throws Exception
	{	
		Iterator<CodeInput> dataIt = codeInputData.iterator();
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = mcu.getNVICService();
		while(dataIt.hasNext())
		{
			CodeInput currentData = dataIt.next();

			// A null input, or one whose condition the parser rejects, is skipped.
			if (currentData == null || !parser.checkCondition(currentData.getCondition())) {
				continue;
			}

			Map componentList = currentData.getComponents();

			// expose the IP handlers to the templates
			if (bUseGetHandle == true)
			{
				List handlers = new ArrayList();

				handlers.add(getIpHandler());
				// The handler map is exposed only in the get-handle mode.
				componentList.put("handlers", handlers);
			}

			List datalist = new ArrayList();
			
			datalist.add(getMcuConfig());
			componentList.put("configs", Arrays.asList(getMcuConfig()));

			String templatePath = currentData.getTemplate();
			List<Variable> vars = currentData.getVariables();
			if(vars == null)
				vars = new ArrayList<Variable>();
			
			// Every rendered file receives the fixed main_h, bootMode and HalExtiUseDefine
			// variables.
			vars.add(new Variable("main_h","main.h"));

			vars.add(new Variable("bootMode", bootMode));
			vars.add(new Variable("HalExtiUseDefine", "true"));

			if(isMCUDualCore())
			{
				vars.add(new Variable("McuDualCore", "1"));
			}
			
			vars.add(new Variable("hal_version",halVersion));
			// On a dual-core part the RTOS instance name carries the core suffix, so cpucore ARM
			// Cortex-M4 gives FREERTOS_M4.
			String freeRTOSName = "FREERTOS";
			if(!cpucore.isEmpty()){
				if(isMCUDualCore()){
					freeRTOSName = "FREERTOS_"+cpucore.replace("ARM Cortex-","");
				}
			}
			if(useFreeRtos(freeRTOSName))
				vars.add(new Variable("FREERTOS","true"));
			if(useRNG())
				vars.add(new Variable("RNG","true"));
			if(useUSB_HOST_MW())
				vars.add(new Variable("USB_HOST","true"));
			if(useTouchSensing())
				vars.add(new Variable("TOUCHSENSING","true"));
			if(useResMgrUtility()) {
				vars.add(new Variable("RESMGR_UTILITY", "true"));
			}
			if(useUsbPD()) {
				vars.add(new Variable("USBPD", "true"));
			}
			if(useOpenAmp())
				vars.add(new Variable("OPENAMP", "true"));
			if(isHalFullAssert())
				vars.add(new Variable("fullAssert","true"));
			if(isNoMain())
				vars.add(new Variable("noMain","true"));
			else
				vars.add(new Variable("noMain","false"));
		
			IP eth = mcu.getIP("ETH");
			mcu.getIP("LWIP");
		
			// Every required ETH parameter becomes a variable when ETH is used.
			if(eth != null && eth.isUsed()) {
				List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();
			  for(RefParameter param: curentParams) {
					Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param,param.getId()));
			    vars.add(parmaVar);
			  }
			}

			String sysName = "SYS";
			// SYS_S is used when any context is secure.
			for (Context context : mcu.getContexts()) {
				if (context.isSecure()) {
					sysName="SYS_S";
				}
			}
			IP sys = mcu.getIP(sysName);
			if(sys != null) {
				String tbInstance = sys.getParameterDefaultValue("instance");
				NvicVector timeBaseInterrupt = null;
				String timeBaseInterruptName = "";
				// Time-base variables are set only on single-core parts. An RTC source uses
				// RTC_HandleTypeDef, any other source TIM_HandleTypeDef, and the handler is h plus
				// the lower-cased instance, so TIM6 gives htim6.
				if(nvic!=null && tbInstance!=null && !isMCUDualCore()) {
					if(tbInstance.equals("RTC")) {
						vars.add(new Variable("timeBaseHandlerType","RTC_HandleTypeDef"));
					} else {
						vars.add(new Variable("timeBaseHandlerType","TIM_HandleTypeDef"));
					}
					timeBaseInterrupt = nvic.getTimebaseInterrupt();
					if(timeBaseInterrupt!=null)
						timeBaseInterruptName = timeBaseInterrupt.getName();
					vars.add(new Variable("timeBaseInterrupt",timeBaseInterruptName));
					vars.add(new Variable("timeBaseHandler","h"+tbInstance.toLowerCase()));
					// timeBaseSource is the instance itself for RTC or TIM sources. For any other
					// source it is SysTick when a time-base interrupt exists and None when none
					// does.
					if(tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
						vars.add(new Variable("timeBaseSource", tbInstance));
					} else {
						if(timeBaseInterrupt!=null) {
							timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
							vars.add(new Variable("timeBaseSource","SysTick"));
						} else {
							vars.add(new Variable("timeBaseSource","None"));
						}
					}
				}
			}
			// The core IP name is built from cpucore, so ARM Cortex-M7 gives CORTEX_M7; an empty
			// cpucore defaults to CORTEX_M7.
			String cortx = cpucore.replace("ARM Cortex-","CORTEX_");
			if(cortx.isEmpty())
				cortx = "CORTEX_M7";
			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if(cortex!=null) {
				String iCache = cortex.getParameterValue("CPU_ICache", null);
				// Cache variables are passed only when the parameter exists and is not Disabled.
				if(iCache!=null && !iCache.equals("Disabled")) {
					vars.add(new Variable("ICache", iCache));
				}
				String dCache = cortex.getParameterValue("CPU_DCache", null);
				if(dCache!=null && !dCache.equals("Disabled")) {
					vars.add(new Variable("DCache", dCache));
				}
				String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);
				// When the core IP is driven by LL, the MPU_Control value is translated through
				// the HAL-to-LL define mapping; a missing or __NULL value gives no mpuControl
				// variable.
				if(getDriverToBeUsed(cortx).equals("LL")) {
					// try to use MX definition now :
					vars.add(new Variable("LL_Used","true"));
					HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
					HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex, null);
					if(item!=null) {
						mpuEnable_Value = item.getNewValue();
					}
				} else {
					vars.add(new Variable("LL_Used","false"));
				}
				if(mpuEnable_Value!=null && !mpuEnable_Value.equals("__NULL")) {
					vars.add(new Variable("mpuControl", mpuEnable_Value));
				}
			}
			List<NVICService.Handle> bspExtiHandler = nvic.getBspExtihandles();
			componentList.put("BspExtiHandler", bspExtiHandler);
			// USB wake-up handling is flagged when any of the three USB wake-up conditions holds.
			if ( MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
			}
			if (parser.checkCondition("S_FATFS_SDIO")) {
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}
			nvic = MxSystem.getMxMcu().getNVICService();
			if(nvic != null)
			{
				String remapMacro = nvic.getRemapMacro("USB");
				if(remapMacro != null)
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
			}
			vars.add(new Variable("isHalSupported", isHalSupported));
			if(isLLUsed())
				vars.add(new Variable("isLLUsed", "true"));
			if(isHALUsed())
				vars.add(new Variable("isHALUsed", "true"));
			// isClockLL follows the driver chosen for RCC.
			String rccdriver = getDriverToBeUsed("RCC");
			if(rccdriver.equals("LL"))
				vars.add(new Variable("isClockLL", "true"));
			else 
				vars.add(new Variable("isClockLL", "false"));
			if(isUsedMiddleware())
				vars.add(new Variable("isUsedMiddleware", "true"));
			IP gfxmmu = mcu.getIP("GFXMMU");
			if (gfxmmu!=null && gfxmmu.isUsed()){
				vars.add(new Variable("GFXMMUisUsed", "true"));
			}

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - template path: " + templatePath);

			// Outputs ending in .c or .cpp are recorded as sources and all others as headers;
			// addGeneratedFile drops temporary outputs.
			String CodeResultPath = currentData.getOutputFile();
			if(CodeResultPath.endsWith(".c")||CodeResultPath.endsWith(".cpp"))
				addGeneratedFile(CodeResultPath, "source");
			else
				addGeneratedFile(CodeResultPath, "header");

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - code result path: " + CodeResultPath);

			CodeEngine codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);
			
			codeEngine.genCode();

			// An input without components is still rendered, but it sets a WARNING status.
			if(componentList.isEmpty() == true)
			{
				setStatus("WARNING","Warning: No Configuration is done! Template code files are generated.");
			}
		}
	}

	/**
	 * Per-context renderer used for all files of a context. Conditions go through
	 * conditionIsResolved with the context's core. TrustZone adds TZEN and Secure, secure contexts
	 * do not get the RTOS flag, USB PD and GUI interface values are added, and on dual-core parts
	 * the SYS instance and the time-base variable names follow the core. The NVIC service comes
	 * from the context.
	 */
	public static void generateOutputCode(List<CodeInput> codeInputData, Context context) throws Exception
	{
		Iterator<CodeInput> dataIt = codeInputData.iterator();
		String core = context.getCoreName();
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = getNvicService(context);
		while(dataIt.hasNext())
		{
			CodeInput currentData = dataIt.next();

			// Conditions are evaluated with conditionIsResolved, so semicolon-separated parts and
			// the $context placeholder are handled for this core.
			if (currentData == null || !conditionIsResolved(currentData.getCondition(), core)) {
				continue;
			}

			Map componentList = currentData.getComponents();

			// expose the IP handlers to the templates
			if (bUseGetHandle == true)
			{
				List handlers = new ArrayList();

				handlers.add(getIpHandler());
				componentList.put("handlers", handlers);
			}

			List datalist = new ArrayList();

			datalist.add(getMcuConfig());
			componentList.put("configs", Arrays.asList(getMcuConfig()));

			String templatePath = currentData.getTemplate();
			List<Variable> vars = currentData.getVariables();
			if(vars == null)
				vars = new ArrayList<Variable>();

			vars.add(new Variable("main_h","main.h"));

			vars.add(new Variable("bootMode", bootMode));
			vars.add(new Variable("HalExtiUseDefine", "true"));

			if(isMCUDualCore())
			{
				vars.add(new Variable("McuDualCore", "1"));
			}

			vars.add(new Variable("hal_version",halVersion));
			// TZEN is "1" or "0", and Secure is "true" or "false" with TrustZone and "-1" without
			// it.
			if(mcu.getTrustZoneEnable()){
				vars.add(new Variable("TZEN","1"));
				if(context.isSecure()){
					vars.add(new Variable("Secure","true"));
				}
				else{
					vars.add(new Variable("Secure","false"));
				}
			}
			else{
				vars.add(new Variable("TZEN","0"));
				vars.add(new Variable("Secure","-1"));

			}
			String freeRTOSName = "FREERTOS";
			if(!cpucore.isEmpty()){
				if(isMCUDualCore()){
					freeRTOSName = "FREERTOS_"+cpucore.replace("ARM Cortex-","");
				}
			}
			// Secure contexts never get the FREERTOS flag, even when the RTOS IP is in use.
			if(useFreeRtos(freeRTOSName) && !context.isSecure())
				vars.add(new Variable("FREERTOS","true"));
			if(useRNG())
				vars.add(new Variable("RNG","true"));
			if(useUSB_HOST_MW())
				vars.add(new Variable("USB_HOST","true"));
			if(useTouchSensing(context))
				vars.add(new Variable("TOUCHSENSING","true"));
			if(useResMgrUtility()) {
				vars.add(new Variable("RESMGR_UTILITY", "true"));
			}
			if(useUsbPD()) {
				vars.add(new Variable("USBPD", "true"));
				// With USB PD in use, its core library setting is passed, and the GUI interface
				// board and PD type names are added when that IP is used too.
				vars.add(new Variable("USBPD_CORELIB",mcu.getIP("USBPD").getParameterValue("USBPD_CoreLib", null)));
				if(useGuiInterface()){
					vars.add(new Variable("GUI_INTERFACE","true"));
					vars.add(new Variable("BOARD_NAME",mcu.getIP("GUI_INTERFACE").getParameterValue("HWBoardVersionName", null)));
					vars.add(new Variable("PD_TYPE_NAME",mcu.getIP("GUI_INTERFACE").getParameterValue("PDTypeName", null)));
				}
			}
			if(useOpenAmp())
				vars.add(new Variable("OPENAMP", "true"));
			if(isHalFullAssert())
				vars.add(new Variable("fullAssert","true"));
			if(isNoMain())
				vars.add(new Variable("noMain","true"));
			else
				vars.add(new Variable("noMain","false"));

			IP eth = mcu.getIP("ETH");
			IP lwip = mcu.getIP("LWIP");
			// For the family named in the check, when ETH is used in this context and LWIP is
			// unused or absent, H7_ETH_NoLWIP is set and ETH_Core names the context or core that
			// initializes ETH.
			if ("STM32H7".equals(mcu.getFamily()) && eth != null && eth.isUsed() && getListOfUsedIP(context.getName()).contains("ETH") &&
					(!isMCUDualCore() && (lwip == null || (lwip != null && !lwip.isUsed())) ||
							(lwip != null && !lwip.isUsed()) || (!getListOfUsedIP(context.getName()).contains("LWIP") && getListOfUsedIP(context.getName()).contains("ETH")))) {
				vars.add(new Variable("H7_ETH_NoLWIP", "1"));
				vars.add(new Variable("ETH_Core", getIPCoreInitializer(eth)));
			}

			if(eth != null && eth.isUsed()) {
				List<RefParameter> curentParams = eth.getAllRequiredRefParametersVariable();
				for(RefParameter param: curentParams) {
					Variable parmaVar = new Variable(param.getName(), eth.getParameterValue(param,param.getId()));
					vars.add(parmaVar);
				}
			}

			String sysName = "SYS";
			String timebasePrefix = "";
			// On dual-core parts the SYS instance is SYS_<core> except on the M7 core, which keeps
			// SYS, and the time-base variables get a core suffix. ARM Cortex-M4 gives SYS_M4 and
			// timeBaseHandler_M4.
			if(isMCUDualCore() && !core.isEmpty()){
				sysName = "SYS_"+core.replace("ARM Cortex-","");

				if(isMCUDualCore() && core.endsWith("M7")){
					sysName = "SYS";
				}
				timebasePrefix = "_"+core.toUpperCase().replace("ARM CORTEX-","");
			}

			// A secure TrustZone context always reads its time base from SYS_S.
			if(mcu.getTrustZoneEnable() && context.isSecure()){
				sysName = "SYS_S";
			}
			IP sys = mcu.getIP(sysName);
			String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";
			// Same time-base rules as the context-free renderer, except that they apply on every
			// part and the names carry the core suffix.
			if(nvic!=null && tbInstance!=null) {
				if(tbInstance.equals("RTC")) {
					vars.add(new Variable("timeBaseHandlerType"+timebasePrefix,"RTC_HandleTypeDef"));
				} else {
					vars.add(new Variable("timeBaseHandlerType"+timebasePrefix,"TIM_HandleTypeDef"));
				}
				timeBaseInterrupt = nvic.getTimebaseInterrupt();
				if(timeBaseInterrupt!=null)
					timeBaseInterruptName = timeBaseInterrupt.getName();
				vars.add(new Variable("timeBaseInterrupt",timeBaseInterruptName));
				vars.add(new Variable("timeBaseHandler"+timebasePrefix,"h"+tbInstance.toLowerCase()));
				if(tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")) {
					timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
					vars.add(new Variable("timeBaseSource"+timebasePrefix, tbInstance));
				} else {
					if(timeBaseInterrupt!=null) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
						vars.add(new Variable("timeBaseSource"+timebasePrefix,"SysTick"));
					} else {
						vars.add(new Variable("timeBaseSource"+timebasePrefix,"None"));
					}
				}
			}
			String cortx = cpucore.replace("ARM Cortex-","CORTEX_");
			if(cortx.isEmpty())
				cortx = "CORTEX_M7";
			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if(cortex!=null) {
				String iCache = cortex.getParameterValue("CPU_ICache", null);
				if(iCache!=null && !iCache.equals("Disabled")) {
					vars.add(new Variable("ICache", iCache));
				}
				String dCache = cortex.getParameterValue("CPU_DCache", null);
				if(dCache!=null && !dCache.equals("Disabled")) {
					vars.add(new Variable("DCache", dCache));
				}
				String mpuEnable_Value = cortex.getParameterValue("MPU_Control", null);
				if(getDriverToBeUsed(cortx).equals("LL")) {
					// try to use MX definition now :
					vars.add(new Variable("LL_Used","true"));
					HALvsLL mappignDefines = IPConfigManager.getMappingDefines(cortex);
					HALvsLLItem item = mappignDefines.getLLDefine("MPU_Control", "MPU_Control", mpuEnable_Value, cortex, null);
					if(item!=null) {
						mpuEnable_Value = item.getNewValue();
					}
				} else {
					vars.add(new Variable("LL_Used","false"));
				}
				if(mpuEnable_Value!=null && !mpuEnable_Value.equals("__NULL")) {
					vars.add(new Variable("mpuControl", mpuEnable_Value));
				}
			}
			List<NVICService.Handle> bspExtiHandler = nvic.getBspExtihandles();
			componentList.put("BspExtiHandler", bspExtiHandler);
			if ( MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
					|| MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
			}
			if (parser.checkCondition("S_FATFS_SDIO")) {
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}
			if(nvic != null)
			{
				String remapMacro = nvic.getRemapMacro("USB");
				if(remapMacro != null)
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
			}
			vars.add(new Variable("isHalSupported", isHalSupported));
			// isLLUsed is checked for this context only, while isHALUsed stays global.
			if(isLLUsed(context.getName()))
				vars.add(new Variable("isLLUsed", "true"));
			if(isHALUsed())
				vars.add(new Variable("isHALUsed", "true"));
			String rccdriver = getDriverToBeUsed("RCC");
			if(rccdriver.equals("LL"))
				vars.add(new Variable("isClockLL", "true"));
			else
				vars.add(new Variable("isClockLL", "false"));
			if(isUsedMiddleware())
				vars.add(new Variable("isUsedMiddleware", "true"));
			IP gfxmmu = mcu.getIP("GFXMMU");
			if (gfxmmu!=null && gfxmmu.isUsed()){
				vars.add(new Variable("GFXMMUisUsed", "true"));
			}

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - template path: " + templatePath);

			// Outputs are recorded as sources or headers exactly as in the context-free renderer.
			String CodeResultPath = currentData.getOutputFile();
			if(CodeResultPath.endsWith(".c")||CodeResultPath.endsWith(".cpp"))
				addGeneratedFile(CodeResultPath, "source");
			else
				addGeneratedFile(CodeResultPath, "header");

			if(log.isDebugEnabled())
				log.debug("generateOutputCode() - code result path: " + CodeResultPath);

			CodeEngine codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);

			codeEngine.genCode();

			// An input without components sets a WARNING status here as well.
			if(componentList.isEmpty() == true)
			{
				setStatus("WARNING","Warning: No Configuration is done! Template code files are generated.");
			}
		}
	}


    /**
     * Renders GPDSC-related inputs without checking their conditions and with a reduced variable
     * set: HAL version, RTOS, RNG, USB host, time base, caches, MPU and the driver flags. Unlike
     * the other renderers it adds no data model under configs and passes MPU_Control without LL
     * translation.
     */
    public static void generateGPDSCOutputCode(List<CodeInput> codeInputData) throws Exception {
        Iterator<CodeInput> dataIt = codeInputData.iterator();
        Mcu mcu = MxSystem.getMxMcu();
        LogicalParser parser = mcu.getParser();
        NVICService nvic = mcu.getNVICService();
        while (dataIt.hasNext()) {
            CodeInput currentData = dataIt.next();
            Map componentList = currentData.getComponents();
            if (bUseGetHandle) {
                List handlers = new ArrayList<>();
                handlers.add(getIpHandler());
                componentList.put("handlers", handlers);
            }
            new ArrayList<>();
            String templatePath = currentData.getTemplate();
            List<Variable> vars = currentData.getVariables();
            if (vars == null) {
                vars = new ArrayList<>();
            }
            vars.add(new Variable("hal_version", halVersion));

            // on dual core parts the FreeRTOS instance carries the core suffix
            String freeRTOSName = "FREERTOS";
            // The RTOS instance name follows the same core suffix rule as in the other renderers.
            if (!cpucore.isEmpty() && isMCUDualCore()) {
                freeRTOSName = "FREERTOS_" + cpucore.replace("ARM Cortex-", "");
            }
            if (useFreeRtos(freeRTOSName)) {
                vars.add(new Variable("FREERTOS", "true"));
            }
            if (useRNG()) {
                vars.add(new Variable("RNG", "true"));
            }
            if (useUSB_HOST_MW()) {
                vars.add(new Variable("USB_HOST", "true"));
            }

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
            String tbInstance = sys.getParameterDefaultValue("instance");
            NvicVector timeBaseInterrupt = null;
            String timeBaseInterruptName = "";
            // time base settings
            if (nvic != null && tbInstance != null && !isMCUDualCore()) {
                if (tbInstance.equals("RTC")) {
                    vars.add(new Variable("timeBaseHandlerType", "RTC_HandleTypeDef"));
                }
                else {
                    vars.add(new Variable("timeBaseHandlerType", "TIM_HandleTypeDef"));
                }
                timeBaseInterrupt = nvic.getTimebaseInterrupt();
                if (timeBaseInterrupt != null) {
                    timeBaseInterruptName = timeBaseInterrupt.getName();
                }
                vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));
                vars.add(new Variable("timeBaseHandler", "h" + tbInstance.toLowerCase()));
                if (!tbInstance.startsWith("RTC") && !tbInstance.startsWith("TIM")) {
                    if (timeBaseInterrupt != null) {
                        timeBaseInterrupt.setIpHandle("h" + tbInstance.toLowerCase());
                    }
                    vars.add(new Variable("timeBaseSource", "SysTick"));
                }
                else {
                    if (timeBaseInterrupt != null) {
                        timeBaseInterrupt.setIpHandle("h" + tbInstance.toLowerCase());
                    }
                    vars.add(new Variable("timeBaseSource", tbInstance));
                }
            }

            // cache and MPU settings of the cortex core
            String cortx = cpucore.replace("ARM Cortex-", "CORTEX_");
            if (cortx.isEmpty()) {
                cortx = "CORTEX_M7";
            }
            IP cortex = MxSystem.getMxMcu().getIP(cortx);
            if (cortex != null) {
                String iCache = cortex.getParameterValue("CPU_ICache", null);
                if (iCache != null && !iCache.equals("Disabled")) {
                    vars.add(new Variable("ICache", iCache));
                }
                String dCache = cortex.getParameterValue("CPU_DCache", null);
                if (dCache != null && !dCache.equals("Disabled")) {
                    vars.add(new Variable("DCache", dCache));
                }
                String mpuEnable_Value = MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control", null);
                if (mpuEnable_Value != null && !mpuEnable_Value.equals("__NULL")) {
                    vars.add(new Variable("mpuControl", mpuEnable_Value));
                }
            }

            if (MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON")
                    || MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON")
                    || MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")) {
                vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
            }
            if (parser.checkCondition("S_FATFS_SDIO")) {
                vars.add(new Variable("S_FATFS_SDIO", "true"));
            }
            nvic = MxSystem.getMxMcu().getNVICService();
            if (nvic != null) {
                String remapMacro = nvic.getRemapMacro("USB");
                if (remapMacro != null) {
                    vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
                }
            }
            vars.add(new Variable("isHalSupported", isHalSupported));
            if (isLLUsed()) {
                vars.add(new Variable("isLLUsed", "true"));
            }
            if (isHALUsed()) {
                vars.add(new Variable("isHALUsed", "true"));
            }
            if (isUsedMiddleware()) {
                vars.add(new Variable("isUsedMiddleware", "true"));
            }
            if (log.isDebugEnabled()) {
                log.debug("generateOutputCode() - template path: " + templatePath);
            }
            String CodeResultPath = currentData.getOutputFile();
            // The output is recorded as a header unless it ends with .c or .cpp.
            if (!CodeResultPath.endsWith(".c") && !CodeResultPath.endsWith(".cpp")) {
                addGeneratedFile(CodeResultPath, "header");
            }
            else {
                addGeneratedFile(CodeResultPath, "source");
            }
            if (log.isDebugEnabled()) {
                log.debug("generateOutputCode() - code result path: " + CodeResultPath);
            }
            CodeEngine codeEngine = new CodeEngine(componentList, templatePath, CodeResultPath, vars);
            codeEngine.genCode();
            if (componentList.isEmpty()) {
                setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");
            }
        }
    }

    private static void ComputeListOfUsedIP() {
        // Rebuilds listOfUsedIP with one entry per MCU context, keyed by context name;
        // getListOfUsedIP and its callers read these entries.
        if (listOfUsedIP == null) {
            listOfUsedIP = new HashMap<String, List<String> >();
        }
        else {
            listOfUsedIP.clear();
        }
        Mcu mcu = MxSystem.getMxMcu();

	Map<String, List<String> > result = null;
	MxSystem.getMxMcu().getCores();

            for(Context context : MxSystem.getMxMcu().getContexts()) {
                listOfUsedIP.put(context.getName(), ComputeListOfUsedIP(context));
            }
    }

    private static List<String> ComputeListOfUsedIP(Context context) {
    	// Builds the generic IP names used by a context. Third-party packages count when selected
    	// and having modes. Other IPs lose instance digits and suffixes, and serial and USB OTG
    	// names are folded, so LPUART1 gives USART and USB_OTG_FS gives USB_OTG.
    	Mcu mcu = MxSystem.getMxMcu();
    	String contextName = "";
    	if (context != null) contextName = context.getName();
    	
		NVICService nvic = mcu.getNVICService(context);
		if (nvic == null) nvic = mcu.getNVICService();
    	
    	String nvicinst = "NVIC";
    	if (nvic != null) {
    		nvicinst = nvic.getInstanceName();
    	}
		List<String> result = null;
		// the NVIC is added once at the end, only when it has enabled vectors
        boolean addNvic = false;
        String nvicIpName = "";

        if (mcu.getInUseIPs()!=null) {
        	result = new ArrayList<String>();
        	for(IP currentIP : mcu.getInUseIPs()) {
        		String ipName = currentIP.getName();
        		// skip IPs which are not selected for the context
        		if (! isIpUsed(context, currentIP.getInstanceName())) {
        			if (! getDMACoreInitializers(currentIP).contains(contextName)) {
        			if (context != null) {
        				if (! (currentIP instanceof ThirdPartySw))
		    			if (!(currentIP.getInstanceName().equals("FreeRTOS") && contextName.endsWith("M33NS"))) {
        				continue;
        				}
        			}
        			}
        		}

        		if (currentIP instanceof ThirdPartySw) {
        			ThirdPartySw sw = (ThirdPartySw) currentIP;
        			if (context.isIPSelected(sw)) {
        				if (! (currentIP.getModesSet().isEmpty()) ) {
        					if (result.contains(ipName) == false)
        						result.add(ipName);
        				}
                    }
        			continue;
        		}
        		else {
        			// The core IPs and BDMA names keep their digits; every other name loses its
        			// trailing digits, then everything from the first underscore, then trailing
        			// digits again. I2C3 gives I2C, and UART_7 gives UART.
        			if ( !ipName.equals("CORTEX_M7") && !ipName.equals("CORTEX_M4") && (!((ipName.startsWith("BDMA")))) ) {
        				if (ipName.matches(".*\\d++")) {
	        			while (ipName.matches(".*\\d++") ) {
	        				ipName = ipName.substring(0, ipName.length() - 1);
	        			}
	        			
	        			String[] strtab = ipName.split("_");
	        			if (strtab.length != 0) {
	        				ipName = strtab[0];
	        			}
	        			while (ipName.matches(".*\\d++") ) {
	        				ipName = ipName.substring(0, ipName.length() - 1);
	        			}
        				}
        			
    				// L*P*US*ART folds USART, UART, LPUART and LPUSART into one USART entry.
    				if (ipName.matches("L*P*US*ART")) {
    					ipName = "USART";
    				}
    				if (ipName.matches("USB_OTG.*")) {
    					ipName="USB_OTG";
    				}
        			}

    				if (result.contains(ipName) == false) {
    					// IPs whose config file is none are left out. With HAL support RCC is left
    					// out, and the NVIC instance is only remembered when it has enabled
    					// vectors.
    					if (!"none".equals(currentIP.getConfigFile())) {
    						if (MxSystem.getMxMcu().isHALSupported()) {
    							if ( (!(ipName.equals("RCC"))) &&
    									(!(ipName.equalsIgnoreCase(nvicinst)))) {
    								result.add(ipName);
    							}
    							else {
    								if (ipName.equalsIgnoreCase(nvicinst)) {
    									List<NvicVector> nvicVector = nvic.getEnabledVectors();
    									if (!(nvicVector.isEmpty())) {
    										addNvic = true;
    										nvicIpName = ipName;
    									}
    								}
    							}
    						}
    						else {
    							result.add(ipName);
    						}
    					}
    				}
        		}
        	}
        }

		// The NVIC goes last, so its generation follows every peripheral.
		if( true == addNvic){
			result.add(nvicinst);
		}
        // RESMGR_UTILITY is removed from the list when that utility is in use, since
        // generateCodeFiles renders its fragments separately.
        if (useResMgrUtility()) {
            int index = result.indexOf("RESMGR_UTILITY");
            if (index != -1) {
                result.remove(index);
            }
        }
        return result;
    }

    public static List<String> getCompleteUsedIP() {
        // All in-use IPs of the MCU, whatever the context, with digits and suffixes stripped but
        // serial and USB names not folded. With HAL support SYS names, DEBUG and RCC are left out,
        // and NVIC names are subject to the enabled-vector check of the default service.
        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<String>();
        List<IP> ipList = mcu.getInUseIPs();
        if ( null != ipList &&   !ipList.isEmpty()) {
          result = new ArrayList<String> ();
          Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
          while (ipIt.hasNext()) {
            IP currentIP = ipIt.next();
            String ipName = currentIP.getName();

            if (currentIP instanceof ThirdPartySw) {
    			if (! (currentIP.getAllModesSet().isEmpty()))  {
    				if ( result.contains(ipName)== false)
    					result.add(ipName);
                }
    			continue;
            }
           else {
            if (ipName.matches(".*\\d++")) {
		while (ipName.matches(".*\\d++") ) {
			ipName = ipName.substring(0, ipName.length() - 1);
		}

		String[] strtab = ipName.split("_");

		if (strtab.length != 0) {
			ipName = strtab[0];
		}

		while (ipName.matches(".*\\d++") ) {
			ipName = ipName.substring(0, ipName.length() - 1);
		}
            }
			}

            if(result.contains(ipName)== false  ) {
              if (!"none".equals(currentIP.getConfigFile())) {
                if (MxSystem.getMxMcu().isHALSupported()) {
                  if ( !(ipName.startsWith("SYS")) &&
		        	  !(ipName.equals("DEBUG")) &&
                      !(ipName.equals("RCC")) &&
                      !(ipName.equalsIgnoreCase("NVIC"))  &&
                      !(ipName.equalsIgnoreCase("NVIC1")) &&
                      !(ipName.equalsIgnoreCase("NVIC2"))) {
                    result.add(ipName);
                  }
                  else {
                      if (ipName.equalsIgnoreCase("NVIC")  ||
                          ipName.equalsIgnoreCase("NVIC1") ||
                          ipName.equalsIgnoreCase("NVIC2")) {
                          List<NvicVector> nvicVector = mcu.getNVICService().getEnabledVectors();
                        if (! nvicVector.isEmpty())
                          result.add(ipName);
                      }
                  }
                }
                else {
                  result.add(ipName);
                }
              }
            }
          }
        }
        return result;
    }

    public static List<String> getCompleteUsedIP(Context context) {
        // Context version: only IPs used by the context are listed, and the NVIC1 or NVIC2 checks
        // read the vectors of that instance's own service.
        Mcu mcu = MxSystem.getMxMcu();
        List<String> result = new ArrayList<String>();
        List<IP> ipList = mcu.getInUseIPs();        
    	String nvicInstance = getNvicInstance(context);
        
        if ( null != ipList &&   !ipList.isEmpty()) {
                result = new ArrayList<String> ();
                Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
                while (ipIt.hasNext()) {
                	IP currentIP = ipIt.next();
                	if (isIpUsed(context, currentIP.getInstanceName())) {
                		String ipName = currentIP.getName();

                		if (currentIP instanceof ThirdPartySw) {
                			if (! (currentIP.getAllModesSet().isEmpty()))  {
                				if ( result.contains(ipName)== false)
                					result.add(ipName);
                            }
                			continue;
                		}
                		else {
                		  if (ipName.matches(".*\\d++")) {
	                        while (ipName.matches(".*\\d++") ) {
	                                ipName = ipName.substring(0, ipName.length() - 1);
	                        }

	                        String[] strtab = ipName.split("_");

	                        if (strtab.length != 0) {
	                                ipName = strtab[0];
	                        }
	                        
                        while (ipName.matches(".*\\d++") ) {
                            ipName = ipName.substring(0, ipName.length() - 1);
                        }
                		  }
                		}
                        
                        if (result.contains(ipName)== false ) {
                    		if (MxSystem.getMxMcu().isHALSupported()) {
                    			if ( !(ipName.startsWith("SYS")) &&
                    			     !(ipName.equals("DEBUG")) &&
                    			     !(ipName.equals("RCC")) &&
                    			     !(ipName.startsWith("NVIC"))
                    		        ) {
                    				result.add(ipName);
                    			}
                    			else {
                    				// only the NVIC instance of this context is kept
                    				if (ipName.equalsIgnoreCase("NVIC1") && 
                    					nvicInstance.equals(ipName)) {
                    					NVICService nvic= (NVICService)mcu.getIP("NVIC1");
                    					List <NvicVector> nvicVector = nvic.getEnabledVectors();
                    					if (! nvicVector.isEmpty())
                    						result.add(ipName);
                    				}                    				
                    				else if (ipName.equalsIgnoreCase("NVIC2") && 
                    						nvicInstance.equals(ipName)) {
                    					NVICService nvic= (NVICService)mcu.getIP("NVIC2");
                    					List <NvicVector> nvicVector = nvic.getEnabledVectors();
                    					if (! nvicVector.isEmpty())
                    						result.add(ipName); 
                    				}
                    			}
                    		}
                    		else {
                    			result.add(ipName);
                    		}
                        }
                	}
                }
        }
        return result;
    }

    public static List<IP> getIPInstances(String ipName, Context context){
    	// Resolves a generic IP name to the instances to generate in a context. A name that is
    	// itself an IP, other than a USB name, returns that IP alone; otherwise the in-use
    	// instances are matched below.
    	Mcu mcu = MxSystem.getMxMcu();
        String contextName = "";
    	String cortx = cpucore.replace("ARM Cortex-", "CORTEX_");
        if (context != null) contextName = context.getName();
        List<IP> ips = new ArrayList<IP>();

        if (mcu.getIP(ipName)!= null && (!ipName.matches("USB.*"))){
            ips.add( mcu.getIP(ipName) );
            return ips;
        }
        List<String> instanceName = new ArrayList<String>();

        // For the family checked here, SYS resolves directly to its single IP.
        if(mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")){
          ips.add( mcu.getIP("SYS") );
          return ips;
        }

        if(ipName.equals(cortx)){
          ips.add( mcu.getIP(cortx) );
          return ips;
        }

        Iterator<IP> periphIT = mcu.getInUseIPs().iterator();
        boolean separateUSB=false;
        // When a middleware uses a USB instance, the USB instances are grouped only if the first
        // modes of OTG HS and of FS or plain USB map to the same non-empty HAL mode; otherwise
        // each instance is matched separately.
        if (  ipName.matches("USB.*") && (bUseGetHandle==false) &&
        	((getListOfIpsUsedByMW().contains("USB_OTG_HS")||getListOfIpsUsedByMW().contains("USB_OTG_FS")
        	|| getListOfIpsUsedByMW().contains("USB")))

        	)
        {
        	String hs_mode="";
        	String fs_mode="";
        	String hs_halMode="";
        	String fs_halMode="";

        	List<String> stringList=null;
        	IP fsIp = mcu.getIP("USB_OTG_FS");
        	if(fsIp!=null){
        		stringList = fsIp.getAllModesNameSet() ;
        		if(stringList.size()>0)
        			fs_mode=stringList.get(0);
        		fs_halMode = fsIp.getHalMode(fs_mode);
        	}
        	IP hsIp = mcu.getIP("USB_OTG_HS");
        	if(hsIp!=null){
        		stringList = hsIp.getAllModesNameSet() ;
        		if(stringList.size()>0)
        			hs_mode=stringList.get(0);
        		hs_halMode=hsIp.getHalMode(hs_mode);
        	}
        	IP Ip = mcu.getIP("USB");
        	if(Ip!=null){
        		stringList = Ip.getAllModesNameSet() ;
        		if(stringList.size()>0)
        			fs_mode=stringList.get(0);
        		fs_halMode = Ip.getHalMode(fs_mode);
        	}

        	// USB handlers in different or missing modes are treated separately
        	if( ((!hs_halMode.equals(fs_halMode)) || (hs_halMode.equals("")) || (fs_halMode.equals("")))) separateUSB=true;
        }

        // Timer names are cleaned first, so TIM15 looks for TIM instances.
        if (ipName.contains("TIM")){
        	ipName=cleanIPName(ipName);
        }

        while(periphIT.hasNext()){
		  IP tmpPeriph=periphIT.next();
		  // skip IPs which are not selected for the context
		  if (! isIpUsed(context, tmpPeriph.getInstanceName())) {
			  if (! getDMACoreInitializers(tmpPeriph).contains(contextName)) {
			if (context != null) {
				continue;
			}
		  }
		  }
          // Instances match by cleaned name, by the serial family, by the USB OTG or USB family
          // when USB is grouped, or by HAL mode. An UART request therefore also picks USART2 when
          // USART2 runs in UART mode.
          String periphIpName=cleanIPName(tmpPeriph.getName());
          //  For instance, if ipName=="USART" add the "LPUSART" and others IPs starting with "LP"
        	  if(
        			  ((! instanceName.contains(tmpPeriph.getInstanceName())) &&
        			  (periphIpName.equals(ipName)
        			  ||(ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART")  )
                	  ||((ipName.matches("USB_OTG.*") ) && periphIpName.matches("USB_OTG.*") && (separateUSB==false))  ))
        			  ||((ipName.matches("USB")) && periphIpName.matches("USB")  && (separateUSB==false))
        	  ){
        		if(ips==null)ips = new ArrayList<IP>();
        			ips.add(tmpPeriph);
        			instanceName.add(tmpPeriph.getInstanceName());
        	  }
        	  else if( getHalModes(tmpPeriph).contains(ipName)){
        		ips.add(tmpPeriph);
        		instanceName.add(tmpPeriph.getInstanceName());
        	  }
        }

        List<IP> tmp = new ArrayList<IP>();
  	  for( IP ip : ips) {
  		  tmp.add(ip);
  	  }

  	  // Instances owned by a BSP bus IO or common driver are removed from the result.
  	  List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
  	  List<String> ipUSedWithBspCommonDriver = getListOfIpsUsedByBspCommonDriver();

  	  for( IP ip : tmp) {
  		if(ipUSedWithBusIoDriver.contains(ip.getInstanceName()) == true){
  			ips.remove(ip);
  		}
  		if(ipUSedWithBspCommonDriver.contains(ip.getInstanceName()) == true){
  			ips.remove(ip);
  		}
  	  }

        return ips;
    }

    public static List<IP> getIPInstances(String ipName){
    	// Context-free version with the same matching rules and no context filter; instances
    	// listed by either BSP driver list are removed at the end.
    	Mcu mcu = MxSystem.getMxMcu();
    	List<IP> ips = new ArrayList<IP>();
    	String cortx = cpucore.replace("ARM Cortex-", "CORTEX_");

    	if (mcu.getIP(ipName)!= null && (!ipName.matches("USB.*"))){
    		ips.add( mcu.getIP(ipName) );
    		return ips;
    	}
    	List<String> instanceName = new ArrayList<String>();

    	if(mcu.getFamily().equals("STM32F1") && ipName.equals("SYS")){
    		ips.add( mcu.getIP("SYS") );
    		return ips;
    	}

    	if(ipName.equals(cortx)){
    		ips.add( mcu.getIP(cortx) );
    		return ips;
    	}

    	Iterator<IP> periphIT = mcu.getInUseIPs().iterator();
    	boolean separateUSB=false;
    	if (  ipName.matches("USB.*") && (bUseGetHandle==false) &&
    			((getListOfIpsUsedByMW().contains("USB_OTG_HS")||getListOfIpsUsedByMW().contains("USB_OTG_FS")||getListOfIpsUsedByMW().contains("USB"))
    					)
    	) {
    		String hs_mode="";
    		String fs_mode="";
    		String hs_halMode="";
    		String fs_halMode="";
    		List<String> stringList=null;
    		IP fsIp = mcu.getIP("USB_OTG_FS");
    		if(fsIp!=null){
    			stringList = fsIp.getAllModesNameSet() ;
    			if(stringList.size()>0) fs_mode=stringList.get(0);
    			fs_halMode = fsIp.getHalMode(fs_mode);
    		}
    		IP hsIp = mcu.getIP("USB_OTG_HS");
    		if(hsIp!=null){
    			stringList = hsIp.getAllModesNameSet() ;
    			if(stringList.size()>0) hs_mode=stringList.get(0);
    			hs_halMode=hsIp.getHalMode(hs_mode);
    		}
    		IP Ip = mcu.getIP("USB");
    		if(Ip!=null){
    			stringList = Ip.getAllModesNameSet() ;
    			if(stringList.size()>0) fs_mode=stringList.get(0);
    			fs_halMode = Ip.getHalMode(fs_mode);
    		}
    		// USB handlers in different or missing modes are treated separately
    		if( ((!hs_halMode.equals(fs_halMode)) || (hs_halMode.equals("")) || (fs_halMode.equals("")))) separateUSB=true;
    	}

    	if (ipName.contains("TIM")){
        	ipName=cleanIPName(ipName);
    	}

    	while(periphIT.hasNext()){
    		IP tmpPeriph=periphIT.next();
    		String periphIpName=cleanIPName(tmpPeriph.getName());
    		//  For instance, if ipName=="USART" add the "LPUSART" and others IPs starting with "LP"
    			if(
    					((! instanceName.contains(tmpPeriph.getInstanceName())) &&
    					(periphIpName.equals(ipName)
    							||(ipName.matches("L*P*US*ART") && periphIpName.matches("L*P*US*ART")  )
    							||((ipName.matches("USB_OTG.*") ) && periphIpName.matches("USB_OTG.*") && (separateUSB==false))  ))
    							||((ipName.matches("USB")) && periphIpName.matches("USB")  && (separateUSB==false))
    			  ) {
    				if(ips==null)ips = new ArrayList<IP>();
    				ips.add(tmpPeriph);
    				instanceName.add(tmpPeriph.getInstanceName());
    			}
    			else if( getHalModes(tmpPeriph).contains(ipName)){
    				ips.add(tmpPeriph);
        			instanceName.add(tmpPeriph.getInstanceName());
    		  }
    	  }

    	List<IP> tmp = new ArrayList<IP>();
    	for( IP ip : ips) {
      		  tmp.add(ip);
      	}

      	List<String> ipUSedWithBusIoDriver = getListOfIpsUsedByBspBusIODriver();
      	ipUSedWithBusIoDriver.addAll(getListOfIpsUsedByBspCommonDriver());
      	
      	for( IP ip : tmp) {
      		if(ipUSedWithBusIoDriver.contains(ip.getInstanceName()) == true){
      			ips.remove(ip);
      		}
      	}

    	return ips;
    }

    private static List<String> getHalModes(IP ip){
      // One HAL mode per mode name, including empty strings for modes without one.
      List<String> result = new ArrayList<String>();
      List<String> modes = ip.getAllModesNameSet();
      for( String mode : modes){
        result.add(ip.getHalMode(mode));
      }
      return result;
    }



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

	private static String cleanIPName(String ipName) {

		// A name ending in a digit loses its trailing digits, then everything from the first
		// underscore, then trailing digits again, so TIM15 gives TIM and ADC_2 gives ADC. A name
		// without a trailing digit, such as USB_OTG_FS, is returned unchanged.
		if (ipName.matches(".*\\d++")) {
			while(ipName.matches(".*\\d++")) {
				ipName = ipName.substring(0, ipName.length() - 1);
			}
			String[] strtab = ipName.split("_");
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
		// The status and message are overwritten together, so the last call wins.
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
		pppUsedModules = _pppUsedModules;
	}
	public static void addPppUsedModules(String _pppUsedModules) {
		// Adds a module name only when it is not already listed.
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

	static String stringEnd(String s, int l)
	{
		// Returns the last l characters, so ("abcdef", 3) gives def; a shorter string is returned
		// whole.
		if (s.length() < l) {
			return  s;
		}else {
			return s.substring(s.length() - l);
		}
	}

	static boolean useFreeRtos(String freeRTOSName) {
		Mcu mcu = MxSystem.getMxMcu();
		// As a side effect, sets isFreeRTOSInUse to true when the RTOS IP is found in use; nothing
		// here sets it back to false.
		IP freeRtos = mcu.getIP(freeRTOSName);
		if ((freeRtos != null) && (mcu.getInUseIPs().contains(freeRtos))) {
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
		// RNG counts only when the IP is in use and its interrupt is used in the NVIC service.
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
		// Context version: the IP must also be used in this context.
		if ((touchSensing != null) && (mcu.getInUseIPs().contains(touchSensing)) && isIpUsed(context, touchSensing.getInstanceName()) ) {
			return true ;
		}
		return false ;
	}
	
	static boolean useResMgrUtility() {
		Mcu mcu = MxSystem.getMxMcu();
		boolean result = false;
		// Several RESMGR_UTILITY IPs can exist; any one in use is enough.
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
		// Returns null for an IP whose inputs were not cached in the current context.
		return codeInputCache.get(ip);
	}

	/**
	 * Build the list of the third party software instances in use that have modes
	 * @return the list of third party instances in use
	 */
	public static List<String> getListOfUsedThirdParty() {
		List<IP> usedIPs =  MxSystem.getMxMcu().getInUseIPs();
		List<String> result = new ArrayList<>();
		// Third-party instances count only when they have set modes.
		for (IP ip:usedIPs) {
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
		// sExternalTemplateFolder is used as a variable name: the environment is checked first,
		// then the system properties, and null comes back when neither defines it.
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
		// Same lookup for the destination folder name.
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
		// The map is rebuilt from scratch for the named context from the pins used with HAL, with
		// the NVIC service of that context.
		labeldefines = new LinkedHashMap<>();
		NVICService nvic = getNvicService(MxSystem.getMxMcu().getContext(core));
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

			// A label starting with [ or ) gives an empty first item and is skipped.
			Pattern p = Pattern.compile("[\\[\\)]");
			String[] items = p.split(label, 0);
			if (items[0].isEmpty()) {
				continue;
			}
			String labelF = items[0];
			try {
				// Bracketed and parenthesized parts are removed, the rest is trimmed, and spaces,
				// punctuation and other non-word characters become underscores, so LED Green (PA5)
				// gives LED_Green.
				labelF = label.replaceAll("\\[.*\\]", "").replaceAll("\\(.*\\)", "").trim().replaceAll("\\p{Space}+",
						"_");
				labelF = labelF.replaceAll("\\p{Punct}", "_");
				labelF = labelF.replaceAll("\\W", "_");
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean exist = false;
			// A label that already has defines is made unique by appending the port letter and pin
			// number, so a second LED_Green on GPIOB pin 3 becomes LED_GreenB3.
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
			// Pins lacking a port or pin value produce no define.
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
			// When GPIO does not use HAL, the pin, port and AF values are translated through the
			// LL define mapping.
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
				// Non-BSP pins give <label>_Pin and <label>_GPIO_Port defines.
				labeldefines.put(oldPinLabel, pinLabelValue);
				labeldefines.put(oldPortLabel, portLabelValue);
				pinlabel.put(oldPinLabel, pinLabelValue);
				pinlabel.put(oldPortLabel, portLabelValue);
			}
			String irq = "EXTI_IRQn";
			// For EXTI pins, whose signal contains GPXTI, the vector of the pin number is looked
			// up, and <label>_EXTI_IRQn is defined only when that vector exists and is enabled.
			if (pin.getMappedSignal().contains("GPXTI")) {
				int pinNumb = new Integer(pinIndex);
				irq = nvic.getExtiVector(pinNumb);
				NvicVector vector = nvic.getInterrupt(irq);
				if (vector != null) {
					if (vector.isEnabled()) {
						String irqLabel = labelF + "_EXTI_IRQn";
						String irqLabelValue = irq;
						labeldefines.put(irqLabel, irqLabelValue);
					}
				}
			}
		}

	}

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
			// specificExtension is set before the folder is listed, because the filter reads it
			// during listFiles.
			specificExtension = path.substring(component.getFullName().indexOf("."));
			File dir = new File(repositoryFolder + "/" + path.substring(0, path.length() - 4));
			File[] clFileList = dir.listFiles(filterSearchSpecificFiles);
			// A missing folder gives null from listFiles, and the result stays empty.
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
		// First definition in functionList with this exact IP name, or null.
		for (fctDefinition fct:functionList) {
			if (fct.getIpName().equals(ipName)) {
				return fct;		
			}
		}
		return null;	
	}
	
	//get function definition object per core in the list of function
		private static fctDefinition searchFunctionDefPerCore(String ipName,String core) {
			// Searches allFunctionList by IP name and core; for the family checked here a
			// definition without a core also matches. A found IP listed by addRestInstance has its
			// settings reset first.
			for (fctDefinition fct:allFunctionList) {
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
				// The core argument is compared in upper case with spaces and hyphens turned into
				// underscores, so ARM Cortex-M4 matches ARM_CORTEX_M4.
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
		// The function name only has to contain fctName, so a name ending in _Init matches a
		// search for Init.
		for (fctDefinition fct:functionList) {
			if ((fct.getIpName().equals(ipName))&& (fct.getFunctionName().contains(fctName))) {
				return fct;		
			}
		}
		return null;	
	}
	public static Map<String, ArrayList<fctDefinition>> prepareFunctionList() {
		// Rebuilds allFunctionList: one pass with a null context for a part with a single CUBE
		// context outside the MP families, or one pass per CUBE context otherwise. The result maps
		// each context name, or the empty string in the single case, to its definitions.
		Map<String, ArrayList<fctDefinition>> result = new HashMap<String, ArrayList<fctDefinition>>();
		List<fctDefinition> newAllFunctionList = new ArrayList<fctDefinition>();
		thirdPartiesFunctionList.clear();
		packNameByVendor.clear();
		// Study which context are in use
		CodeGenerator.setUsedIpInstancePerCubeContext();
		CodeGenerator.ComputeListOfUsedIP();
		MxSystem.getMxMcu().getCores();

		if (!isMCUMultiContext() && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP") ) {
			String core ="";
			ArrayList<fctDefinition> functionListForCore = prepareFunctionList(null);
			result.put(core, functionListForCore);
			newAllFunctionList.addAll(functionListForCore);
		}else {
			for (Context context : MxSystem.getMxMcu().getContexts()) {
				if (context.getGenType().equalsIgnoreCase("cube")) {
					// functionList is emptied before each context so definitions of one context do
					// not leak into the next.
					clearFunctionList();
					ArrayList<fctDefinition> functionListForCore = prepareFunctionList(context);
					result.put(context.getName(), functionListForCore);
					newAllFunctionList.addAll(functionListForCore);
				}
			}
		}

		// allFunctionList is replaced only at the end. During the passes, each context still reads
		// the previous list, so existing definitions are reused with their rank, driver and flags.
		allFunctionList = new ArrayList<fctDefinition>();
		allFunctionList.addAll(newAllFunctionList);
		listofreserIP.clear();
		return result;
	}





	/**
	 * IPs that keep a definition but take no rank in the init order.
	 */
	private static final List<String> IP_WITHOUT_INIT = Arrays
			.asList(new String[] { "PWR", "VREFBUF", "CORTEX_M4", "CORTEX_M7","HSEM" });

	
	public static ArrayList<fctDefinition> prepareFunctionList(Context context) {
		String contextName=""; if (null != context) contextName = context.getName();

		if (null != context) {
			log.debug("Start prepareFunctionList("+contextName+")");
		} else {
			log.debug("Start prepareFunctionList()");			
		}

		// Produces the ordered init definitions of one context, or of the whole part for a null
		// context.
		List<String> instancesToIgnore = new ArrayList<>();
		instancesToIgnore.add("TINY_LPM");
		instancesToIgnore.add("SEQUENCER");
		
		List<String> ipList = getListOfUsedInstances(context);
		listOfIpUsedByBspComponent = getListOfIPUsedWithBsp(context);
		listOfIpsUsedByBspBusIODriver  = computeListOfIpsUsedByBspBusIODriver(context);
		listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver();
		LinkedHashMap<String, LinkedHashMap<String, String>> defaultList = getDefaultFunctionList(context);

		// The common driver list is appended to the bus IO list, so later checks against the bus
		// list also cover common driver IPs.
		listOfIpsUsedByBspBusIODriver.addAll(getListOfIpsUsedByBspCommonDriver());

		int i = 1;
		int j;
		List<fctDefinition> unusedIP = new ArrayList<fctDefinition>();
		List<String> listOfUsedIPsWithMw = CodeGenerator.getListOfIpsUsedByMW();
		List<String> listOfUsedIPsWithBSP = getListOfIpsUsedByBSP();

		// Previous definitions are pruned when ignored, no longer used in this context, or not
		// used at all on a single-context part, and when owned by a middleware or a BSP driver.
		if (!allFunctionList.isEmpty()){ 
			for (fctDefinition fct:allFunctionList) {
				// Unload unused IPs, IPs handled by middlewares and IPs handled by BSP drivers
				if (instancesToIgnore.contains(fct.getIpName())
						|| (isMCUMultiContext() && !ipList.contains(fct.getIpName()) && fct.getCore().equals(contextName))
						|| (!isMCUMultiContext() && !ipList.contains(fct.getIpName()))
						|| listOfUsedIPsWithMw.contains(fct.getIpName()) 
						|| listOfIpsUsedByBspBusIODriver.contains(fct.getIpName()) 
						|| listOfIpsUsedByBspCommonDriver.contains(fct.getIpName()))
				{
					unusedIP.add(fct);
				}
			}

			for (fctDefinition fct:unusedIP) {
				allFunctionList.remove(fct);				
			}


			j = 1;
			i = allFunctionList.size() + 1;	// Even if no item in allFunctionList, next item should have a rank of 1

		}

		// functionList is reloaded from the pruned allFunctionList for this context.
		functionList = getFunctionList(contextName);

		j = 1;
		// Ranks are renumbered 1..n over definitions that have an init call, and i ends one past
		// them. Three definitions including PWR give ranks 1 and 2, with i equal to 3.
		i = functionList.size() + 1;	// Even if no item in functionList, next item should have a rank of 1

		for (fctDefinition fct:functionList) {
			if (!IP_WITHOUT_INIT.contains(fct.getIpName()) ) {		
				fct.setRank(j);
				j++;
			}
			else
				i--;	
		}

		LinkedHashMap<String, String> periphInits = defaultList.get("Peripherals");
		
		// A new GPIO definition takes rank 1, and the other definitions move down one rank.
		if (CodeGenerator.isGPIOUsed(contextName) && searchFunctionDefPerCore("GPIO", contextName)==null){
			
			fctDefinition fct = new fctDefinition(
			1,"GPIO","GPIO",periphInits.get("GPIO"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (!f.getIpName().equals("GPIO")) {	// skip GPIO

					if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
						continue;	
					
					int r= f.getRank();
					f.setRank(r+1);

				}
			}
			i+=1;
		}
		
        

		// A new BDMA definition takes rank i, and definitions outside GPIO and the DMA family move
		// down one rank; the BDMA1, BDMA2, DMA and MDMA blocks below follow the same rule.
		if (CodeGenerator.isBDMAUsed(contextName) && searchFunctionDefPerCore("BDMA",contextName)==null) {
			fctDefinition fct = new fctDefinition(i,"BDMA","BDMA",periphInits.get("BDMA"),false);
			fct.setCore(contextName);
			functionList.add(fct);
			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) //skip GPIO,DMA,BDMA
					continue;
				
      			if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	
				
				int r= f.getRank();
				f.setRank(r+1);}

			i+=1;
		}
		
		if (CodeGenerator.isBDMA1Used(contextName) && searchFunctionDefPerCore("BDMA1",contextName)==null){
			
			fctDefinition fct = new fctDefinition(i,"BDMA1","BDMA1",periphInits.get("BDMA1"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) //skip GPIO,DMA,BDMA
					continue;	
				
				
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	
					
				int r= f.getRank();
				f.setRank(r+1);
			}

			i+=1;
		}
		
		if (CodeGenerator.isBDMA2Used(contextName) && searchFunctionDefPerCore("BDMA2",contextName)==null){
			fctDefinition fct = new fctDefinition(i,"BDMA2","BDMA2",periphInits.get("BDMA2"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) //skip GPIO,DMA,BDMA
					continue;	
				
								
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	

				int r= f.getRank();
				f.setRank(r+1);	
			}
			i+=1;
		}

        
		if (CodeGenerator.isDMAUsed(contextName) && searchFunctionDefPerCore("DMA",contextName)==null) {
			fctDefinition fct = new fctDefinition(i,"DMA","DMA",periphInits.get("DMA"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().equals("BDMA") || f.getIpName().equals("MDMA")) // skip GPIO,DMA,BDMA
					continue;	
				
				
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	
								
				int r= f.getRank();
				f.setRank(r+1);
			}

			i+=1;
		}
		
		if (CodeGenerator.isMDMAUsed(contextName) && searchFunctionDefPerCore("MDMA",contextName)==null) {
			fctDefinition fct = new fctDefinition(i,"MDMA","MDMA",periphInits.get("MDMA"),false);
			fct.setCore(contextName);
			functionList.add(fct);

			for (fctDefinition f:functionList) {
				if (f.getIpName().equals("GPIO") || f.getIpName().equals("DMA") || f.getIpName().startsWith("BDMA") || f.getIpName().equals("MDMA")) 
					continue;	
				
				
				if(IP_WITHOUT_INIT.contains(fct.getIpName())) 
					continue;	

				int r= f.getRank();
				f.setRank(r+1);
			}

			i+=1;
		}
		
		

		for (String instance : periphInits.keySet()) {
			if (instancesToIgnore.contains(instance))
				continue;

			fctDefinition fct = searchFunctionDefPerCore(instance, contextName);
			IP ip =MxSystem.getMxMcu().getIP(instance);

			// An instance without a definition gets a new one at rank i, except GPIO, the DMA
			// family and instances owned by BSP drivers. Its driver comes from getDriverToBeUsed.
			if (fct == null && instance.equals("GPIO") == false &&  instance.equals("DMA") == false && !instance.startsWith("BDMA") && !instance.equals("MDMA")) {
				if (!listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName()) && !listOfIpsUsedByBspCommonDriver.contains(ip.getInstanceName())){
					String driver = getDriverToBeUsed(ip.getInstanceName());
					fct = new fctDefinition(i, instance, ip.getName(), periphInits.get(instance), null, driver, contextName);
					fct.setCore(contextName);
					functionList.add(fct);
					// An IP picked as a BSP solution is marked not generated, BSP-used and
					// non-static; RCC is always non-static.
					if (listOfIpUsedByBspComponent.contains(fct.getIpName()) || listOfUsedIPsWithBSP.contains(fct.getIpName())) {
						fct.setIsNotGenerated(true);
						fct.setBspUsed(true);
						fct.setIsStatic(false);
					}

					if (instance.equals("RCC")==true) 
					{
						fct.setIsStatic(false);
					}
					i++;
				} 
				else {
					continue;

				}
			} else if (fct != null && periphInits.get(instance) != null) {
				if (!listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName())) {
					fct.setFunctionName(periphInits.get(instance));
					if (listOfUsedIPsWithBSP.contains(instance)) {
						fct.setIsNotGenerated(true);
						fct.setBspUsed(true);
						fct.setIsStatic(false);
					}
				}
			}
		}

		LinkedHashMap<String, String> mwdphInits = defaultList.get("Middlewares");
		
		for (String instance : mwdphInits.keySet()) {
			if (instancesToIgnore.contains(instance))
				continue;

			fctDefinition fct = searchFunctionDefPerCore(instance, contextName);
			
			// New middleware definitions get type middleware; STM32_WPAN uses APPE_Init, and every
			// middleware definition is made non-static.
			if (fct == null) {
				IP ip =MxSystem.getMxMcu().getIP(instance);
				fct = new fctDefinition(i, instance, ip.getName(), mwdphInits.get(instance), false);
				fct.setCore(contextName);
				if (fct != null && "STM32_WPAN".equals(instance))
				{
					fct.setFunctionName("APPE_Init");
				}

				fct.setIpType("middleware");
				functionList.add(fct);
				i++;
			} else {
				if ("STM32_WPAN".equals(instance))
				{
				fct.setFunctionName("APPE_Init");
				}		
			}
			if (fct != null){
				fct.setIsStatic(false); 
			}
		}

		int k, l;
		ArrayList<fctDefinition> tmp = new ArrayList<fctDefinition>();
		tmp.addAll(functionList);

		// Definitions are placed by rank: rank r from 1 to the list size goes to slot r-1, rank 0
		// to the last slot. Since set overwrites, the list can hold repeated entries, which
		// removeDoublons removes at the end.
		for (fctDefinition fct:tmp) {
			k = functionList.size()-1;
			l = fct.getRank();
			if ((l>0) && (l<=functionList.size())){
				functionList.set(l-1,fct);
			}
			else if (l==0) { 
				functionList.set(k, fct);
				k++; 
			}
		}	

		// Third-party definitions are taken out and the remaining ones renumbered, so the packages
		// are always appended after peripherals and middlewares.
		List<fctDefinition> functionListToRemove = new ArrayList<fctDefinition>();
		for (fctDefinition fct:functionList) {
			if ((fct.getIpType()).contentEquals("thirdparty")){
				functionListToRemove.add(fct);
			}
		}

		for (fctDefinition fct:functionListToRemove) {
			functionList.remove(fct);
		}

		k = 1;
		
		if (!functionListToRemove.isEmpty()){
			for (fctDefinition fct:functionList) {
				if (!IP_WITHOUT_INIT.contains(fct.getIpName())) {
					fct.setRank(k);
					k++;
				}
			}
			i = functionList.size() + 1;
		}

		String fctName;
		LinkedHashMap<String, String> swPackInits = defaultList.get("ThirdParties");
		for (String instance : swPackInits.keySet()) {
			if (instancesToIgnore.contains(instance))
				continue;

			fctName = swPackInits.get(instance);
			ThirdPartySw ip = (ThirdPartySw)MxSystem.getMxMcu().getIP(instance);
			boolean isfunctionGenerated =false;
			fctDefinition crtFct=null;

			for(fctDefinition fctInit : functionListToRemove) {
				if ((fctInit.getFunctionName()).contentEquals(fctName)) {
					crtFct = fctInit;
					break;
				}
			}
			
			if(crtFct!= null)
				isfunctionGenerated = crtFct.getIsNotGenerated();
			
			// Each package gets an Init definition at rank i and its Process twin at rank i+1.
			// Each one keeps the not-generated flag of the removed definition with the same
			// function name.
			fctDefinition fct = new fctDefinition(i, instance, ip.getName(), fctName, isfunctionGenerated);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setIsStatic(false);
			functionList.add(fct);
			String  UserProcess= fctName.replace(INIT_CTE, PROCESS_CTE);
			crtFct=null;
			isfunctionGenerated =false;
			for(fctDefinition fctProcess  : functionListToRemove) {
				if((fctProcess.getFunctionName()).contentEquals(UserProcess)) {
					crtFct = fctProcess;
					break;
				}
			}
			
			if(crtFct!= null)
				isfunctionGenerated = crtFct.getIsNotGenerated();
						
			fct = new fctDefinition(i+1, instance, ip.getName(), UserProcess, isfunctionGenerated);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setIsStatic(false);
			functionList.add(fct);
		}
		
		log.debug("End prepareFunctionList()");
		// Listeners are told that the function definitions changed.
		MxSystem.MxFirePropertyChange("FctUpdates", "", "Never Mind");

		//Handle doublons
		functionList = removeDoublons(functionList);

		return functionList;
	}

	public static ArrayList<fctDefinition> getFunctionList(){
		fctDefinition fct;
		
		// Cleans functionList in place: DDR entries are dropped, and so are PWR and VREFBUF on
		// databases older than DB.5.0.50. The i-- keeps the index on the element that moved into
		// the removed slot.
		for (int i = 0; i < functionList.size(); i++) {
			fct = functionList.get(i);
			
			if (fct.getIpgenericName().matches("DDR")){
				functionList.remove(i--);
				continue;			
			}
			
			if (isDBversionOlderThan("DB.5.0.50") && (fct.getIpgenericName().matches("PWR") || fct.getIpgenericName().startsWith("VREFBUF"))){
				functionList.remove(i--);
				continue;
			}
				
			boolean isIpLLSupported;
			if (fct.getIpgenericName().startsWith("TIM")) {
				isIpLLSupported= isIPLLSupported("TIM");
			}
			else
			{
				isIpLLSupported= isIPLLSupported(fct.getIpgenericName());
			}

			// An LL-capable IP takes the driver recorded in driversIPList, with every TIM instance
			// using the TIM entry, and UCPD is forced to LL.
			if (isIpLLSupported){
				if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") !=  null)
					fct.setDriver(driversIPList.get("TIM"));
				else if (driversIPList.containsKey(fct.getIpgenericName()))
						fct.setDriver(driversIPList.get(fct.getIpgenericName()));
			}
			if (fct.getIpgenericName().equals("UCPD"))
				fct.setDriver("LL");
		}
			functionList= removeDoublons(functionList);

		return functionList;
	}

	
	public static ArrayList<fctDefinition> getFunctionList(String core){
		
		// An empty core returns every definition; the list is new but holds the same definition
		// objects.
		ArrayList<fctDefinition> result = new ArrayList<fctDefinition>();

		for (fctDefinition fct:allFunctionList) {
			if (!core.isEmpty())
				if (!fct.getCore().equals(core))
					continue;
			result.add(fct);
		}

		return result;
	}
	public static ArrayList<fctDefinition> getAllFunctionList(){
		fctDefinition fct;
		
		// Same cleaning and driver rules as getFunctionList, applied to allFunctionList.
		for (int i = 0; i < allFunctionList.size(); i++) {
			fct = allFunctionList.get(i);
			
			if (fct.getIpgenericName().matches("DDR")){
				allFunctionList.remove(i--);
				continue;	
			}
			
			if (isDBversionOlderThan("DB.5.0.50") && (fct.getIpgenericName().matches("PWR") || fct.getIpgenericName().startsWith("VREFBUF"))){
				allFunctionList.remove(i--);
				continue;	
			}
									
			boolean isIpLLSupported;
			if (fct.getIpgenericName().startsWith("TIM")) {
				isIpLLSupported= isIPLLSupported("TIM");
			}
			else
			{
				isIpLLSupported= isIPLLSupported(fct.getIpgenericName());
				
			}
				
			if (isIpLLSupported){
				if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") !=  null)
					fct.setDriver(driversIPList.get("TIM"));
				else if (driversIPList.containsKey(fct.getIpgenericName()))
					fct.setDriver(driversIPList.get(fct.getIpgenericName()));
				}
		
			if (fct.getIpgenericName().equals("UCPD"))
				fct.setDriver("LL");
		}
			allFunctionList= removeDoublons(allFunctionList);
		return allFunctionList;
	}

	public static void clearFunctionList(){
		functionList.clear();
	}
	
	public static void clearAllFunctionList(){
		allFunctionList.clear();
	}

	public static void setFunctionList(ArrayList<fctDefinition> functionList){
		// The list is copied shallowly, so the definitions themselves are shared with the caller.
		CodeGenerator.functionList  = (ArrayList<fctDefinition>) functionList.clone();
	}

	public static void setAllFunctionList(ArrayList<fctDefinition> functionList){
		allFunctionList  = (ArrayList<fctDefinition>) functionList.clone();
	}		

	
	
	
	
	public static void addFunctionList(fctDefinition functionList){
		CodeGenerator.functionList.add(functionList);
	}
	
	/**
	 * @return List of used instances, plus GPIO if needed
	 */
	public static List<String> getListOfUsedInstances(Context context) {

		String contextName=""; if (null != context) contextName = context.getName();

		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<String> usedInstances = new ArrayList<String>();

		for (IP ip : ips) {
			// Instances used by the context are kept, plus DMA instances whose initializer list
			// contains the context name.
			if (!isIpUsed(context, ip.getInstanceName()) && !(getDMACoreInitializers(ip).contains(contextName)))
				continue;
			usedInstances.add(ip.getInstanceName());
		}
				
		// Process IP "GPIO" (specific processing)
		if (CodeGenerator.isGPIOUsed(contextName))
			usedInstances.add("GPIO");
				
		return usedInstances;
	}
	
	/**
	 * @return List of used IP names, plus GPIO and DMA if needed
	 */
	public static List<String> getListOfUsedIPName(Context context) {

		List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
		List<String> usedInstances = new ArrayList<String>();
		String contextName="";
		if (null != context){
			contextName = context.getName();
		}
		
		for (IP ip : ips) {
			// IP names rather than instance names are listed, so two instances of one IP give the
			// name twice.
			if (!isIpUsed(context, ip.getInstanceName()))
				continue;
			usedInstances.add(ip.getName());
		}
		
		// Process IP "GPIO" (specific processing)
		if (CodeGenerator.isGPIOUsed(contextName))
			usedInstances.add("GPIO");

		// Process IP "DMA" (specific processing)
		if (CodeGenerator.isDMAUsed(contextName))
			usedInstances.add("DMA");
				
		return usedInstances;
	}
	
	public static List<String> getCustomerTemplatesList() {
		return customerTemplatesList;
	}

	public static void setCustomerTemplatesList(List<String> customerTemplatesList) {
		CodeGenerator.customerTemplatesList = customerTemplatesList;
	}
	
	private static List<Pin> getUsedPins() {
		List<Pin> result = new ArrayList<Pin>();
		Pin tmpPin;
		List<Pin> pins;
		pins = MxSystem.getMxMcu().pinOut;

		Iterator<Pin> pinsIT = pins.iterator();
		while (pinsIT.hasNext()) {

			tmpPin = (Pin) pinsIT.next();
			if (log.isDebugEnabled()) {
				log.debug("IPConfigManager: pinlout info Pin: " + tmpPin.getName() + ", signal: " + tmpPin.getMappedSignal() + ", mode: ");
			}
			if (!tmpPin.isFree()) {
				result.add(tmpPin);
			}
		}
		return result;
	}
	
	public static boolean isGPIOUsed (String context){
		// GPIO counts as used when the context has used pins or free pins are configured as
		// analog.
		if (IPConfigManager.getUsedPins(context).isEmpty() && !freePinsAsAnalog)
			return false;
		else
			return true;
	}
	
	public static boolean isDMAUsed (String core){
		// The argument is a context name key of listOfUsedIP; the empty string checks all
		// contexts.
		if (getListOfUsedIP(core).contains("DMA"))
			return true;
		else
			return false;
	}
	
	public static boolean isBDMAUsed (String core){
		if (getListOfUsedIP(core).contains("BDMA"))
			return true;
		else
			return false;
	}
	public static boolean isBDMA1Used (String core){
		if (getListOfUsedIP(core).contains("BDMA1"))
			return true;
		else
			return false;
	}
	
	public static boolean isBDMA2Used (String core){
		if (getListOfUsedIP(core).contains("BDMA2"))
			return true;
		else
			return false;
	}
	public static boolean isMDMAUsed (String core){
		if (getListOfUsedIP(core).contains("MDMA"))
			return true;
		else
			return false;
	}
	
	/**
	 *  Check if the MX database is older than DbVersionMax  == DB.MAIN.SUB.XXX
	 * @return true if database is older
	 */	
	public static boolean isDBversionOlderThan(String DbVersionMax){
		// Compares DB.<main>.<sub>.<build> strings by main version, then by the fourth field; the
		// third field is ignored. With database DB.5.0.40, the argument DB.5.0.50 gives true and
		// DB.4.0.260 gives false.
		String MxDbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		// An empty database version counts as DB.4.0.80.
		if (MxDbVersion.isEmpty())
			MxDbVersion = "DB.4.0.80"; // default DB version
		
		String MxDbVersionFields[] = MxDbVersion.split("\\.");
		String DbVersionMaxFields[] = DbVersionMax.split("\\.");
		// A version without exactly four fields gives false, and fails the assert when assertions
		// are enabled.
		if (MxDbVersionFields.length != 4) {
			assert false : "Bad Mx Data Base Version";
			return false;
		}
		if (DbVersionMaxFields.length != 4) {
			assert false : "Bad argument DbVersionMax";
			return false;
		}
		int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
		int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);
		if (MxMainVersion < MainVersionMax)
			return true;
		else if (MxMainVersion == MainVersionMax)
		{
			int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
			int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);
			if (MxSecondaryVersion < SecondaryVersionMax)
				return true;
		}
				
		return false;
	}
	
	/**
	 *  Check if the loaded MX version is older than DbVersionMax  == DB.MAIN.SUB.XXX
	 * @return true if database is older
	 */	
	public static boolean isLoadedDBversionOlderThan(String DbVersionMax){
		// Same check as above, on the loaded version
		String MxDbVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		if (MxDbVersion.isEmpty())
			MxDbVersion = "DB.4.0.80"; // default DB version
		
		String MxDbVersionFields[] = MxDbVersion.split("\\.");
		String DbVersionMaxFields[] = DbVersionMax.split("\\.");
		if (MxDbVersionFields.length != 4) {
			assert false : "Bad Mx Data Base Version";
			return false;
		}
		if (DbVersionMaxFields.length != 4) {
			assert false : "Bad argument DbVersionMax";
			return false;
		}
		int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
		int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);
		if (MxMainVersion < MainVersionMax)
			return true;
		else if (MxMainVersion == MainVersionMax)
		{
			int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
			int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);
			if (MxSecondaryVersion < SecondaryVersionMax)
				return true;
		}
				
		return false;
	}

	/**
	 * Check if the MX database sub-version is older than current, for databases before major version 5
	 * @return true if database is older
	 */	
	public static boolean isDBversionOlderThan(int current){
		// Only the fourth field is compared, and only for main versions below 5: DB.4.0.80 with
		// current 100 gives true, while DB.5.0.10 gives false whatever current is.
		String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		if (MxDBVersion.isEmpty())
			MxDBVersion = "DB.4.0.80"; // default DB version
		String elems[] = MxDBVersion.split("\\.");
		int MxVersionInt = Integer.parseInt(elems[3]);
		int MajorMxVersionInt = Integer.parseInt(elems[1]);
                if (MxVersionInt < current && MajorMxVersionInt < 5)
			return true;
		return false;		
	}
    

    private static List<String> returnFunctionList(List<String> ipList, List<IP> usedMiddlewareList, Context context) {

        // Builds MX init names for the instances of each listed IP and collects middleware
        // instances into usedMiddlewareList. Names starting with DMA, BDMA, MDMA, RCC, NVIC and
        // DEBUG, and the IPs without init, are skipped.
        List<String> ipFunctionName = new ArrayList<String>();
        Mcu mcu = MxSystem.getMxMcu();

        for (Iterator<String> ipIt = ipList.iterator(); ipIt.hasNext(); ) {
            String ipName = ipIt.next();
            String nvicIpName = getNvicInstance(context);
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
                    // Instances owned by a middleware or a BSP driver are skipped, and so is every
                    // instance in the get-handle mode.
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
                            // The HAL mode is appended only when it differs from the real IP name
                            // and the instance is not FMC, FSMC, a timer or CEC, so USART1 in UART
                            // mode gives MX_USART1_UART_Init.
                            if (instanceConfigModel.getHalMode().equals("")) {
                                ipVoidName = ipVoidName + "_Init";
                            } else {
                                String halMode = instanceConfigModel.getHalMode();
                                String realIpName = instanceConfigModel.getRealIpName();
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

    public static void getRefComponentsFileForIP(String ipName,
                                                 List<ConfigModel> ipConfigModelData,
                                                 Context context) throws DbException {
        String contextName = "";
        if (context != null) {
            contextName = context.getName();
        }
        // Runs only when some IP registered reference components. For each non-middleware
        // instance, modes and defines are collected from the given config models, then the IP's
        // component files are compiled under the standalone, FreeRTOS and all condition rules.
        if (listOfRefComponentDB.isEmpty() == false) {
            List<String> keyOfRefComponenetList = new ArrayList<String>();
            keyOfRefComponenetList.add(ipName);
            List<IP> ipInstances = getIPInstances(ipName, context);
            for (IP instanceName : ipInstances) {
                if (!(instanceName instanceof Middleware)) {
                    List<String> middlewareModes = new ArrayList<String>();
                    List<Mode> mwModes = instanceName.getModesSet();
                    if (mwModes != null) {
                        for (Mode mode : mwModes) {

                            List<Config> configs = new ArrayList<Config>();
                            for (ConfigModel model : ipConfigModelData) {
                                configs.addAll(model.getConfigs());
                            }

                            for (Config config : configs) {
                                if (config != null) {
                                    List<String> componentList = config.getComponentList();
                                    if (componentList != null) {
                                        for (String refcomponent : componentList) {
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
                                    for (Variable def : defineList) {
                                        Variable defToGenerate = new Variable(def.getName(), def.getValue(), def.getType());
                                        defToGenerate.setCondition(def.getCondition());
                                        // Defines follow the same rules as in getAllRefComponents:
                                        // the condition must resolve for the core, and a $ value
                                        // becomes the parameter value.
                                        if (conditionIsResolved(def.getCondition(), context.getCoreName())) {
                                            String defValue = defToGenerate.getValue();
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
                    // Components are looked up by the generic IP name given, not by the instance.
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
                                    // Each sub-component's GPDSC list starts from the parent's
                                    // matching files.
                                    List<MwFile> submwFileForGPDSC = new ArrayList<>();
                                    submwFileForGPDSC.addAll(mwFileForGPDSC);
                                    String variant = subComp.getcVariant();
                                    String cSub = subComp.getcSub();
                                    if (variant != null && !variant.isEmpty()) {
                                        cSub = subComp.getcSub().concat(":").concat(variant);
                                    }
                                    // A matching sub-component, by mode or by compiler name, is
                                    // compiled and listed.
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
                                    // The GPDSC entry of a sub-component uses its cSub as both
                                    // class and group.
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

    public static String getDriverToBeUsed(String ipName) {

        // SYS and NVIC names follow global HAL use, with LL only when HAL is unused and the MCU
        // supports LL; if neither holds, the later rules apply.
        if (ipName.startsWith("SYS") || ipName.equals("NVIC") | ipName.equals("NVIC1") | ipName.equals("NVIC2")) {
            if (isHALUsed()) {
                return "HAL";
            } else {
                if (isMCULLSupported()) {
                    return "LL";
                }
            }
        }
        // Any name starting with UCPD, in any case, is LL.
        if (ipName.toUpperCase().startsWith("UCPD")) {
            return "LL";
        }
        // Otherwise the first definition in allFunctionList with this exact IP name decides.
        if (!allFunctionList.isEmpty()) {
            for (fctDefinition ipdetail : allFunctionList) {
                if (ipdetail.getIpName().equals(ipName)) {
                    return ipdetail.getDriver();
                }
            }
        }
        String family = MxSystem.getMxMcu().getFamily();
        // VREFBUF, PWR and GPIO without a definition follow the SYS rule, and every other name
        // defaults to HAL.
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

    public static String getDriverToBeUsedForIP(String ipName) {
        // SYS and ICACHE follow global HAL use first, as in getDriverToBeUsed.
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
        // Gathers the drivers of all definitions with this generic name, every TIM definition
        // counting for a TIM name; any driver other than LL counts as HAL.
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
        // Both drivers give HAL_LL, one gives that driver, and none gives HAL.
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

    public static void setDriversIPMap(Map<String, String> driversIPMap) {
        CodeGenerator.driversIPMap = driversIPMap;
    }

    public static void addDriversIPMap(String ipName, String driver) {
        CodeGenerator.driversIPMap.put(ipName, driver);
    }

    public static Map<String, List<CodeInput>> getListTmpToInclude() {
        return listTmpToInclude;
    }

    public static void addListTmpToInclude(Map<String, List<CodeInput>> listTmpToInclude) {
        CodeGenerator.listTmpToInclude = listTmpToInclude;
    }

    private static void generateTempLibCallLibMethod(List<String> ipList, Context context) throws DbException, Exception {
        // For each used IP, the IPConfigModel data of its generic inputs is scanned. Every
        // call-lib template declared by its config models that exists in the database yields an
        // input with the same data.
        Map<String, CodeInput> temparoryInputs = new HashMap<String, CodeInput>();

        for (String targetPeriph : ipList) {
            IP ip = MxSystem.getMxMcu().getIP(targetPeriph);
            List<CodeInput> ipCodeInput = null;
            if (!codeInputCache.containsKey(targetPeriph)) {
                ipCodeInput = IPConfigManager.getIPGenericCodeInputs(targetPeriph, context);
                // Generic inputs are cached here only for IPs used by a middleware.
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
                                                String[] tmpArray = temp.split("/");
                                                String filesName = tmpArray[tmpArray.length - 1];
                                                String output = projectSettings.getWorkSpace() + "/" + projectSettings
                                                        .getTmpFolder().concat("/" + filesName.replace(".ftl", ".tmp"));
                                                CodeInput tempCodeInput = new CodeInput(datas, template, output);
                                                // Only one input is kept per IP, the last one found.
                                                temparoryInputs.put(targetPeriph, tempCodeInput);
                                            } else {
                                                // A missing template is logged and skipped;
                                                // generation goes on.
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

        // Rendering happens after the scan, one single-input batch per IP.
        for (String key : temparoryInputs.keySet()) {
            List<CodeInput> codeInputList = new ArrayList<>();
            CodeInput newCodeInput = temparoryInputs.get(key);
            codeInputList.add(newCodeInput);
            CodeGenerator.generateOutputCode(codeInputList, context);
        }
    }

    public static boolean isLLUsed() {

        boolean result = false;
        // True as soon as any definition, in any context, uses LL.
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
            // A definition without a core counts for every context.
            if (fct.getDriver().equals("LL") && (fct.getCore().isEmpty() || fct.getCore().equals(context))) {
                return true;
            }
        }
        return result;
    }

    public static boolean isHALUsed() {
        boolean result = false;
        Mcu mcu = MxSystem.getMxMcu();
        // The FLASH_IRQn condition alone is enough to report HAL use.
        if (mcu.getParser().checkCondition("FLASH_IRQn")) {
            return true;
        }

        List<IP> sysList = new ArrayList<>();

        String sysName = "SYS";

        // The SYS instance is SYS_S when any context is secure. On a dual-core part of the family
        // checked below, each core's SYS instance is collected instead.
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
            // A SYS instance with an RTC or TIM time base, or HSEM used without LL, means HAL is
            // used.
            if ((tbInstance != null && (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")))
                    || (useHSEM() && !getDriverToBeUsed("HSEM").equals("LL"))) {
                return true;
            }
        }

        // With no definitions yet, HAL is assumed.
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
        // Context version: with no definitions HAL is assumed; otherwise a HAL definition of this
        // context, or without a core, is needed.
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
        // True as soon as any in-use IP is a middleware.
        for(IP ip :mcu.getInUseIPs()){
            if (ip instanceof Middleware){
                return true;
            }
        }
        return false;
    }

    private static void generateLicenceText(String core) throws Exception {
        String template = projectSettings.getTemplateDirectory().concat("/BSD_License.ftl");
        // The licence text is rendered into license.tmp in the temporary folder. A separate
        // licence template replaces the default one when any middleware is in use.
        if(isUsedMiddleware()){
            template = projectSettings.getTemplateDirectory().concat("/Ultimate_Liberty_License.ftl");
        }
        template = DbFinder.getFilePathLinkedToMcu(template);
        List<CodeInput> codeInputData = new ArrayList<CodeInput>();
        try {
            Map<String, List> data = new HashMap<String, List>();
            List<Variable> vars = new ArrayList<Variable>();
            File tempFile = new File(template);
            // Nothing is written when the MCU-specific template file does not exist.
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
    
    public static boolean isIPLLSupported(String ipName) {
        // LL support means the database holds mcu/config/llConfig/<ip>-<family>xx_LLConfigs.xml,
        // and every TIM instance checks the TIM file; TIM3 on family FAM looks for
        // TIM-FAMxx_LLConfigs.xml.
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
	
	public static boolean isIPHALSupported(String _ipName) {
		String ipName=_ipName;
		if (_ipName.startsWith("TIM"))
			ipName = "TIM";
		
		// HAL support means either the family configuration file exists or the first instance
		// names a config file.
		String halConfigFile = MxSystem.getDataBasePath().concat("mcu/config/"+ ipName +"-"+ MxSystem.getMxMcu().getFamily() +"xx_Configs.xml");
		File configFile = new File(halConfigFile);
		List<IP> ipInstances = getIPInstances(ipName);
		String dbConfigFile = ipInstances.get(0).getConfigFile();
		if ((dbConfigFile != null && !dbConfigFile.isEmpty()) || configFile.exists())
			return true;
		return false;
	}
	
	
	/*
	 * 
	 * Return true if the MCU support LL driver
	 */
	public static boolean isMCULLSupported() {
		// True when any IP of the MCU has an LL configuration file; each call checks the file
		// system once per IP until the first hit.
		List<IP> ipList = MxSystem.getMxMcu().listOfIP;
		for (IP ip : ipList) {
			String name = ip.getName();
			if (name.startsWith("TIM"))
				name = "TIM";
			if (CodeGenerator.isIPLLSupported(name))
				return true;
		}
		
		return false;
	}
	

	public static Map<String, HALvsLL> getDefineMappingCache() {
		return defineMappingCache;
	}


	public static void setDefineMappingCache(Map<String, HALvsLL> _defineMappingCache) {
		CodeGenerator.defineMappingCache = _defineMappingCache;
	}
	
	public static List<String> getExternalEnabledModule() {
		return externalEnabledModule;
	}

	public static void setExternalEnabledModule(List<String> _externalEnabledModule) {
		externalEnabledModule = _externalEnabledModule;
	}

	public static void setExternalEnabledModule(String _externalEnabledModule) {
		// Splits a semicolon list, so A;B gives A and B, and appends the modules to the global
		// list. The whole global list is then appended to pppUsedModules, and duplicates are kept.
		if (_externalEnabledModule != null && !_externalEnabledModule.isEmpty()) {
			String modules[] = _externalEnabledModule.split(";");
			for (int i = 0; i < modules.length; i++) {
				externalEnabledModule.add(modules[i]);
			}
			pppUsedModules.addAll(externalEnabledModule);
		}
	}
	
	public static Map<String, List<String>> getExternalEnabledModulePerContext() {
		return externalEnabledModulePerContext;
	}


	public static void setExternalEnabledModulePerContext(Map<String, List<String>> _externalEnabledModule) {
		externalEnabledModulePerContext = _externalEnabledModule;
	}
	
	public static void setExternalEnabledModulePerContext(String _externalEnabledModule, String context) {
		// Replaces the context's module list with the split names and appends them to
		// pppUsedModules.
		if (_externalEnabledModule != null && !_externalEnabledModule.isEmpty()) {
			String modules[] = _externalEnabledModule.split(";");
			externalEnabledModulePerContext.put(context, new ArrayList<String>());
			for (int i = 0; i < modules.length; i++) {
				externalEnabledModulePerContext.get(context).add(modules[i]);
			}
			pppUsedModules.addAll(externalEnabledModulePerContext.get(context));
		}
	}

	/* 
	 * This method allow to add ref component for external enabled module
	 */
	public static void addExternalEnabledModule(String _externalEnabledModule) {
		// Also loads the module's reference components from
		// mcu/config/<module>-<family>xx_Configs.xml.
		externalEnabledModule.add(_externalEnabledModule);			
		String configFileName = "mcu/config/" + _externalEnabledModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
		//add ref component for defauft mcu core
		IPConfigManager.getRefComponent(_externalEnabledModule, "IP", configFileName);
	}
	
	public static void addExternalEnabledModulePerContext(String _externalEnabledModule, String context) {
		// Adds to the context's list, creating it when needed, and loads the module's reference
		// components.
		if (_externalEnabledModule != null && !_externalEnabledModule.isEmpty()) {
			if (externalEnabledModulePerContext.get(context) == null)
				externalEnabledModulePerContext.put(context, new ArrayList<String>());
			externalEnabledModulePerContext.get(context).add(_externalEnabledModule);			
			String configFileName = "mcu/config/" + _externalEnabledModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
			//add ref component for defauft mcu core
			IPConfigManager.getRefComponent(_externalEnabledModule, "IP", configFileName);
		}
	}
	
	private static void addRefComponentForExternalEnabledModule() {
		// Reloads the reference components of every globally enabled module; generateDefaultConfig
		// calls it after initConfig.
		if (externalEnabledModule != null && !externalEnabledModule.isEmpty()) {
			for (String externalModule : externalEnabledModule) {
				String configFileName = "mcu/config/" + externalModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
				//add ref component for defauft mcu core
				IPConfigManager.getRefComponent(externalModule, "IP", configFileName);
			}
		}
	}
	
	private static void addRefComponentForExternalEnabledModule(String context) {
		// Per-context form, called by generateCode after initConfig(String).
		if (externalEnabledModulePerContext != null && externalEnabledModulePerContext.get(context) != null  && !externalEnabledModulePerContext.get(context).isEmpty()) {
			for (String externalModule : externalEnabledModulePerContext.get(context)) {
				String configFileName = "mcu/config/" + externalModule + "-"+ MxSystem.getMxMcu().getFamily() + "xx_Configs.xml";
				//add ref component for defauft mcu core
				IPConfigManager.getRefComponent(externalModule, "IP", configFileName);
			}
		}
	}
	
	public static void clearExternalEnabledModule() {
		if (externalEnabledModule != null)
			externalEnabledModule.clear();
		if (externalEnabledModulePerContext != null)
			externalEnabledModulePerContext.clear();
	}
	
	/*
	 * Sets the device define of the current MCU (the first default define starting with STM32)
	 */
	public static String setMcuDevice() {
		// Stores in mcuDevice the first default define that starts with the prefix tested below.
		// mcuDevice stays null when none matches or the device lookup throws, and the returned
		// value is always null, so callers read the result through getMcuDevice.
		mcuDevice = null;
		String mcuName =  MxSystem.getMxMcu().getName();
		try {
			Vector<String> defaultMcuDefines = Families.getDefaultDefines(mcuName, new Convertor().getDeviceDataBase());
			boolean exist = false;
			for (int i = 0; i < defaultMcuDefines.size() && !exist ; i++) {
				if (defaultMcuDefines.get(i).startsWith("STM32")) {
					mcuDevice = defaultMcuDefines.get(i);
					exist = true;
				}
			}
		} catch(Exception ex) {
			// The warning is not logged for MP part names.
			if(!MxSystem.getMxMcu().getName().startsWith("STM32MP"))
				log.warn("The "+mcuName+" device is not yet supported");			
		}
		return null;
	}
	
	
	public static String getMcuDevice() {
		return mcuDevice;
	}


	/*
	 * This method allow to calculate list of used clock enable define for IP (ip) and/or gpio (port)
	 */
	public static List<String> getHALClkEnaleFucnt(String name, String type, String halMode) {
		List<String> results = new ArrayList<String>();
		String result = "";
		IP instance = null;
		Mcu mcu = MxSystem.getMxMcu();
		IP rcc = mcu.getIP("RCC");
		GPIOService gpio =  mcu.getGpioService();
		
		HALvsLL mappignDefines = IPConfigManager.getMappingDefines(rcc);
	
		// For type IP the instance name comes from its Instance parameter with $Index replaced by
		// the instance number, so TIM$Index with number 3 gives TIM3, while number 0 removes the
		// placeholder.
		if (type.equals("IP")) {
			String instanceName = name;
			instance = mcu.getIP(name);
				
			if (instance != null) {
				String instIndex =  ((Integer)instance.getInstanceNumber()).toString();
				RefParameter paramInstance = instance.getRefParameter("Instance");
				if (paramInstance != null) {
						instanceName = instance.getParameterValue(paramInstance, null);
						if (!instIndex.equals("0"))
							//instance name = TIM$Index(3)
							instanceName = instanceName.replaceAll("\\$Index.*", instIndex).replace("$Index", instIndex);
						else
							instanceName = instanceName.replaceAll("\\$Index.*", "");
				} 
					
				
			}
			
			// A DMA service, or a name unknown to the MCU, asks the DMA service for the
			// controller's clock macro.
			if (instance != null && !(instance instanceof DMAService)) {
				result = instance.getClockEnableMode();
			}
			else {
				instance  = mcu.getIP("DMA");
				result =  mcu.getDmaService().getDMAControllerClockEnableMode(name);
			}
			
			if (result != null) {

				// An empty macro, except for SYS, falls back to __HAL_RCC_<name>_CLK_ENABLE, or to
				// __<name>_CLK_ENABLE before DB.4.0.140.
				if (result.isEmpty() && !name.equals("SYS") ) {
					if(isDBversionOlderThan("DB.4.0.140"))
						result = "__"+instanceName + "_CLK_ENABLE";
					else
						result = "__HAL_RCC_"+instanceName + "_CLK_ENABLE";
				}				
				// Several macros separated by semicolons become separate entries.
				String[] clockMacro = result.split(";");
				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k];
					results.add(macro);
				}
			}
		} else {
			Pin pin = MxSystem.getMxMcu().getPin(name);
			// Any other type reads the clock macro of the pin's port, translated to LL when GPIO
			// uses LL.
			result = gpio.getPortClockEnableMode(pin.getPortName(), pin, null);
			if (result != null) {
				String[] clockMacro = result.split(";");
				for (int k = 0; k < clockMacro.length; k++) {
					String macro = clockMacro[k];
					if (getDriverToBeUsed("GPIO").equals("LL") && mappignDefines != null) {
						HALvsLLItem item = mappignDefines.getLLDefine(pin.getPortName(),pin.getPortName(), macro, rcc, null);
						if (item !=null)
							macro = item.getNewValue();
					}
					results.add(macro);
				}
			}
		}
		
		return results;
	}

	
	
	/*
	 * This method is to check if metaCondition is resolved or not
	 */
	public static boolean conditionIsResolved (String condition, String core) {
		
		boolean b=true;
		String[] conditions = condition.split(";");
		
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		// With two or more semicolon-separated parts, the first part is ignored and every later
		// part must hold, the first failure ending the check. With a null parser the parts are not
		// checked and the result is true.
		if (conditions.length >= 2) {
			for(int i=1;i<conditions.length;i++) {
				String value = conditions[i];
				if (parser != null) {
					//replace $context by the core name without ARM of the context if the MCU is dual core for ex _M7
					if((isMCUDualCore() && !core.isEmpty()) || mcu.getFamily().equals("STM32MP1") ){
						value = value.replace("$context", core.replace("ARM Cortex-", "_"));
					}
					else {
						value = value.replace("$context", "");
					}
					b = parser.checkCondition(value);
					if (b == false) {
						return b;
					}
				}
			}
		} else {
			//replace $context by the core name without ARM of the context if the MCU is dual core for ex _M7
			if((isMCUDualCore() && !core.isEmpty()) || mcu.getFamily().equals("STM32MP1") ) {
				condition = condition.replace("$context", core.replace("ARM Cortex-", "_"));
			}
			else {
				condition = condition.replace("$context", "");
			}
			// A single part is evaluated whole after the same placeholder replacement.
			b = parser.checkCondition(condition);
		}
		return b;
	}
	
	
	/*
	 * this method is to get list of IPs that can be used when using specif module of BSP
	 * ex. if we use FATFS the Middlewareused Peripheral will be SDCard 
	 */
	private static List<String> getListOfIPUsedWithBsp(Context context) {
		//peripheral to return
		List<String> result = new ArrayList<String>();
		//get list of used middleware
		List<Middleware> mwList = new ArrayList<Middleware>();
		
		// For each middleware used in the context, the peripherals chosen as solutions in its BSP
		// configuration are collected; duplicates are kept.
		List<String> usedIP = CodeGenerator.getListOfUsedIPName(context);
		for(String ipname : usedIP) {
			IP ip=MxSystem.getMxMcu().getIP(ipname);
			if(ip!=null && (ip instanceof Middleware)){
				mwList.add((Middleware)ip);
			}
		}
		
		//iterate on middleware to get used BSP by middlware
		for (Middleware mw: mwList){
			Map<String, BspDependency> bspSolution = mw.getBspConfig();
			if (bspSolution != null && !bspSolution.isEmpty()) {
				for (String bsp: bspSolution.keySet() ){
					BspDependency solution = bspSolution.get(bsp);
					String solIpNamme = solution.getSolution();
					IP solIP = MxSystem.getMxMcu().getIP(solIpNamme);
					if (solIP != null  && solIP instanceof Peripheral) {
						result.add(solIpNamme);
					}
				}
			}	
		}
		return result;
	}
	

	/*
	 * Ths method return the list of external generated files per IP, grouped by category
	 */

	public static Map<String, Map<String, List<String>>> getListOfExternalGeneratedFiles() {
		return listOfExternalGeneratedFiles;
	}

	public static void setListOfExternalGeneratedFiles(Map<String, Map < String, List<String> > > listOfExternalGeneratedFiles) {
		CodeGenerator.listOfExternalGeneratedFiles = listOfExternalGeneratedFiles;
	}
	public static void clearListOfExternalGeneratedFiles(String ipName) {
		// Empties the category lists of one IP and keeps the IP's map.
		for (String key : listOfExternalGeneratedFiles.keySet()) {
			if (key.equals(ipName)) 
				listOfExternalGeneratedFiles.get(key).clear();
		}
	}
	public static void addOfExternalGeneratedFiles(String ipName, String fileName, String category) {
		// Adds a file under an IP and category, creating the maps as needed. A file already listed
		// is left as it is.
		Map<String, List<String>> generatedMap = listOfExternalGeneratedFiles.get(ipName);
		if (generatedMap != null) {
			if (generatedMap.get(category) != null && !generatedMap.get(category).contains(fileName) )
				generatedMap.get(category).add(fileName);
			else {
				List<String> files = new ArrayList<String>();			
				files.add(fileName);
				if (generatedMap.get(category) == null)
					generatedMap.put(category, files);
				}
		}else {
			generatedMap = new HashMap<String, List<String>>();
			List<String> files = new ArrayList<String>();
			files.add(fileName);
			generatedMap.put(category, files);
			listOfExternalGeneratedFiles.put(ipName, generatedMap);								
		}
		
	}
	
	/*
	 * 	Method for external database extra-files generation
	 */
	private static void generateExternalExtraFiles(String workSpace, String _dbPath) throws Exception {
		// With template arguments, every .ftl found recursively under the default extra template
		// folder, or under <db>/extra_templates, is rendered with the data model of the run.
		if (isUsingTemplateArguments) {
			// DEFAULT SYSTEM PART
			String extra_templatePath = sExternalDefaultTemplateFolder;
			if (extra_templatePath == null)
				extra_templatePath = _dbPath + "extra_templates"; // Database path

			File folder = new File(extra_templatePath);

			if (generateExtraFile && (folder.exists())) {
				String[] extensions = new String[] { "ftl" };
				boolean recursive = true;
				MxSystem.getMxMcu().getAllThirdPartyIp();
				Collection files = FileUtils.listFiles(folder, extensions, recursive);
				if(files != null && files.size() > 0) {
					List<CodeInput> extraCodesInputs = new ArrayList<CodeInput>();
					for (Iterator iterator = files.iterator(); iterator.hasNext();) {
						//Variable declaration
						String tplFile = ((File) iterator.next()).toString();
						if (new File(tplFile).isFile()) {
							String tpl = tplFile.replace(folder.toString(), "");
							if (tpl.endsWith(".ftl")) {
								Map<String, List> data = new HashMap<String, List>();
								List datalist = new ArrayList<>();
								List<Variable> vars = new ArrayList<Variable>();
								final McuDataModel mcuConfig = CodeGenerator.getMcuConfig();

								datalist.add(mcuConfig);
								data.put("configs", datalist);
								int ind = tpl.lastIndexOf("_");
								String outName = tpl;
								// The last underscore becomes a dot and .ftl is dropped, so
								// /app_h.ftl gives /app.h under the default destination folder or
								// the workspace. A template without an underscore after its first
								// character is skipped.
								if (ind > 0) {
									outName = new StringBuilder(outName).replace(ind, ind + 1, ".").toString()
											.replace(".ftl", "");
									String extra_destPath = sExternalDefaultDestinationFolder;
									if (extra_destPath == null)
										extra_destPath = workSpace;
									String dir = extra_destPath;
									if (!(new File(dir).isDirectory())) {
										new File(dir).mkdir();
									}
									String output = extra_destPath + outName;

									String template = folder + "/" + tpl;

									CodeInput inputData = new CodeInput(data, template, output, vars);
									extraCodesInputs.add(inputData);
									log.info(tpl);
								}
							}
						}
					}
					// These templates render through the context-free renderer, since they belong
					// to no context.
					generateOutputCode(extraCodesInputs);
				}
			}
			
		}
		else {
		
			//Get the external paths
			String extra_templatePath = sExternalTemplateFolder;
			String extra_destPath = sExternalDestinationFolder;
			//Generate extra-files for external database	
			if (generateExtraFile && customerTemplatesList != null && customerTemplatesList.size() > 0) {
				if (extra_templatePath != null && extra_destPath != null) {
					List<CodeInput> extraCodesInputs = new ArrayList<>();
					for (String fileName : customerTemplatesList) {
						String destinationPath = "";
						int lastIndex = fileName.lastIndexOf("\\");
						if (lastIndex > 0)
							destinationPath = extra_destPath + fileName.substring(0, lastIndex);
						else
							destinationPath = extra_destPath;
						File f = new File(extra_templatePath+fileName);
						CodeInput inputData = customCodeGeneration(destinationPath, null, f, mcuConfig);
						if (inputData != null)
							extraCodesInputs.add(inputData);
					}
					generateOutputCode(extraCodesInputs);
				}
			}	
		}


	}
	
	public static Context getIPUSedContext(IP _ip) {
		Mcu mcu = MxSystem.getMxMcu();		
		mcu.getCores();
		List<Context> contexts = mcu.getContexts();
		// Returns the first context whose used IPs include an instance with the same instance
		// name, or null.
		for (Context context : contexts) {
			List<IP> ips = context.getIPs(true);
			for (IP ip : ips) {
				if (context.getIPs(true).contains(ip)) {
					if (ip.getInstanceName().equals(_ip.getInstanceName())) {
						return context;
					}
				}
			}
		}
		return null;
	}
	
	public static String getIPCoreInitializer(IP _ip) {
		String result = "";
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip != null) {
			List<Context> contexts = mcu.getContexts();			
			// The first CUBE context that reports itself as initializer of the IP wins. Otherwise
			// the first core whose used IPs contain it is returned, and an empty string when
			// neither applies.
			for (Context context : contexts) {
				if (context.getGenType().equals("CUBE")) {
					context.getIPs(true);
					if(context.isInitializerContext(_ip)) {
						return context.getName();
					}
				}
			}
			
			List<String> cores = mcu.getCores();
			for (String core : cores) {
				List<IP> ips = mcu.getUsedCoreIps(core);
				if (ips.contains(_ip)) {
					return core;
				}
			}
		}	
		return result;
	}
	
	
	public static void setUsedIpInstancePerCubeContext() {
		Map<String, List<String>> result =  new HashMap<String, List<String>>();
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = mcu.getContexts();
		// Maps each CUBE context name to its used instance names and replaces the whole map;
		// isIpUsed reads it.
		for (Context context : contexts) {
			if (context.getGenType().equals("CUBE")) {
				List<String> ips = context.getIPsInstances(true);
				result.put(context.getName(), ips);
			}
		}
		UsedIpInstancePerCubeContext = result;
	}
	
	
	
	public static Map<String, List<String>> getUsedIpInstancePerCubeContext() {
		return UsedIpInstancePerCubeContext;
	}


	public static boolean isIpUsed(Context context, String ipInstance) {
		// FreeRTOS, in any case, and a null context always count as used.
		if (ipInstance.equalsIgnoreCase("FreeRTOS"))
			return true;
		
		if (context == null) 
			return true;
		else if ((isMCUDualCore() || isMCUMultiContext() || MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) && context != null && (getUsedIpInstancePerCubeContext().get(context.getName()) == null || !getUsedIpInstancePerCubeContext().get(context.getName()).contains(ipInstance))) {
			return false;
		}
		return true;
	}

	
	public static List<String> getDMACoreInitializers(IP dmaIp) {
		List<String> dmaCores = new ArrayList<String>();
		
		// Non-DMA IPs give an empty list.
		if (!(dmaIp instanceof DMAService))
			return dmaCores;
		
		DMAService dma = (DMAService)dmaIp;
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = mcu.getContexts();
		// Core names of contexts that initialize the DMA or one of its controllers; exceptions
		// from a context's IP are ignored.
		for (Context context : contexts) {			
			List<IP> ips = context.getIPs(true);
			for (IP ip : ips) {
				try {
					if ((ip instanceof DMAController && ((DMAController)ip).getDmaName().equals(dma.getInstanceName()))|| (ip instanceof DMAService && ip.getInstanceName().equals(dma.getInstanceName()))) {
						if(context.isInitializerContext(ip)) {
							if(!dmaCores.contains(context.getCoreName())) {
								dmaCores.add(context.getCoreName());
							}
						}
					}
				}catch (Exception e) {}
			}
		}
		if (!dmaCores.isEmpty())
			return dmaCores;
		//otherwise fall back to the first core that uses the DMA
		List<String> cores = mcu.getCores();
		for (String core : cores) {
			List<IP> ips = mcu.getUsedCoreIps(core);
			for (IP ip : ips) {
				try {
					if (ip instanceof DMAService && ip.getInstanceName().equals(dma.getInstanceName())) {
						dmaCores.add(core);
						return dmaCores;
					}
				}catch (Exception e) {}
			}
		}
		
		return dmaCores;
		
	}
	
	public static Map<String, Object> getConfigs() {
		// Returns the live map of context snapshots filled by setConfigData, keyed by context name
		// or default.
		return configs;
	}


	public static void setConfigs(Map<String, Object> _configs) {
		CodeGenerator.configs = _configs;
	}



	public static String getBootMode() {
		return bootMode;
	}


	public static void setBootMode(String bootMode) {
		CodeGenerator.bootMode = bootMode;
	}
	
	public static boolean isMCUDualCore() {
		// More than one core counts as dual-core, except for the family checked here.
		List<String> cores = MxSystem.getMxMcu().getCores();
		if(cores.size() > 1 && !(MxSystem.getMxMcu().getFamily().equals("STM32MP1") ))
			return true;
		else return false;
	}
	
	
	public static boolean isMCUMultiContext() {
		// More than one CUBE context makes the part multi-context.
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		int cubeContextNbr = 0 ;
		for (Context context :contexts) {
			if ( context.getGenType().equalsIgnoreCase("cube") )
				cubeContextNbr++;
		}
		if(cubeContextNbr > 1)
			return true;
		else return false;
	}
	
	
	
	public static List<String> getListOfIpsUsedByBspCommonDriver() {
		// Recomputed for each context by generateCode and generateDefaultConfig.
		return listOfIpsUsedByBspCommonDriver;
	}
	public static void setListOfIpsUsedByBspCommonDriver(List<String> _list) {
		listOfIpsUsedByBspCommonDriver = _list;
	}


	public static List<String> getListOfIpsUsedByBspBusIODriver() {
		return listOfIpsUsedByBspBusIODriver;
	}


	public static void setListOfIpsUsedByBspBusIODriver(List<String> _list) {
		listOfIpsUsedByBspBusIODriver = _list;
	}

	public static boolean isStaticLibrary() {
		return staticLibrary ;
	}
	
	public static void setStaticLibrary(boolean _statiLibrary) {
		staticLibrary = _statiLibrary;
	}
	public static String getSourceNature() {
		return sourceNature;
	}

	public static void setSourceNature(String sourceNature) {
		CodeGenerator.sourceNature = sourceNature;
	}  
	
	


    /**
     * return List Of IP Used by All Core if core=="" or IP Used by the core
     */
    public static List<String> getListOfUsedIP(String core) {
        // The argument is a context name key of listOfUsedIP; the empty string concatenates all
        // contexts. A copy is returned, so callers may change it, and an unknown name gives an
        // empty list.
        if (core.isEmpty()) {
            return getListOfUsedIP();
        } else {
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
        // When an RTOS is active in the context, its owner moves to the front, so [I2C, FREERTOS]
        // becomes [FREERTOS, I2C], and its code is generated before the other IPs.
        List<String> ipList = getListOfUsedIP(context.getName());
        RtosManager rtosManager = mcu.getRtosManager();
        if (rtosManager.isRtosActivated(context)) {
            String rtosOwner = rtosManager.getCurrentRtosOwner(context);
            if (ipList.contains(rtosOwner)) {
                ipList.remove(rtosOwner);
                ipList.add(0, rtosOwner); //insert in first position
            } else {
                // An owner missing from the list is only logged.
                log.error("The current RTOS owner has not been found in the list of IPs");
            }
        }
        return ipList;
    }

    /**
     * return List Of IP Used by All Core
     */
    public static List<String> getListOfUsedIP() {
        // Concatenates the lists of all contexts, so a name used by two contexts appears twice.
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

        // With several NVIC services on a dual-core part, the service at the core's index in the
        // core list is returned, and an unknown core gets the default service. Other parts with
        // several services get the first one.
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

        // Keeps the first occurrence of each element by equals, preserving order, so [A, B, A]
        // gives [A, B]; each contains call scans the output, so the cost grows with the square of
        // the size.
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

    private static List<Pin> getIpUSedPins(IP ip, Context context, List<Pin> pinout) {
        // Pins not in EXTI mode are returned for every mapped signal whose IP name equals the IP's
        // instance name. For a shared stack signal the green signals are checked instead, and a
        // pin matching twice appears twice.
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

    public static LinkedHashMap setBusdefines(String ipName, Context context, String bspName) {
        // Builds BUS_ defines for an IP, a single pin or a BSP function: an instance define,
        // BUS_<inst>_INSTANCE or the function name for bsp, then per pin the pin, AF, port and
        // clock enable and disable defines.
        LinkedHashMap busdefines = new LinkedHashMap<>();
        String contextName = "";
        boolean globalDefine = true;
        if (context != null) {
            contextName = context.getName();
        }
        Mcu mcu = MxSystem.getMxMcu();
        boolean isPin = (mcu.getPin(ipName) != null);
        IP ip = mcu.getIP(ipName);
        // A name unknown as an IP falls back to GPIO, which passes the check below only for a pin
        // or bsp name.
        if (ip == null) {
            ip = mcu.getIP("GPIO");
        }
        GPIOService gpio = mcu.getGpioService();
        HALvsLL mappignDefines = null;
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
                // Define names start from BUS_<mapped signal>, BUS_<function> for a pin, or the
                // bare function name for bsp. A pin with signal I2C1_SCL gives
                // BUS_I2C1_SCL_GPIO_PIN, BUS_I2C1_SCL_GPIO_PORT and so on.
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
                if (portLabelValue != null && pinLabelValue != null) {
                    String pinValue = pinLabelValue.replace("GPIO_PIN_", "");
                    String portValue = portLabelValue.replace("GPIO", "");

                    String pinLabel2 = labelF + "_GPIO_PIN";
                    String aFLabel = labelF + "_GPIO_AF";
                    String clkEnableLabel = labelF + "_GPIO_CLK_ENABLE()";
                    String clkDisableLabel = labelF + "_GPIO_CLK_DISABLE()";
                    String portLabel = labelF + "_GPIO_PORT";

                    // Values are translated through the LL mapping when GPIO does not use HAL.
                    if (!getDriverToBeUsed("GPIO").equals("HAL")) {
                        if (mappignDefines != null) {
                            HALvsLLItem item;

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
                    if (aFLabelValue != null) {
                        pinLabels.put(aFLabel, aFLabelValue);
                    }
                    pinLabels.put(clkEnableLabel, clkEnableLabelValue);
                    pinLabels.put(portLabel, portLabelValue);
                    pinLabels.put(clkDisableLabel, clkDisableLabelValue);
                }

                // Each pin's defines are stored under the pin name, and the whole set under the IP
                // name.
                labeldefinesPerComponent.put(pin.getName(), pinLabels);

                busdefines.putAll(pinLabels);
            }
        }
        if (!busdefines.isEmpty()) {
            labeldefinesPerComponent.put(ipName, busdefines);
        }
        return busdefines;
    }

    private static void generateDefaultConfig(Context context, String workSpace, String _dbPath) throws Exception {
        // Single-pass generation for one context, or null: the BSP lists and label and bus defines
        // are computed, initConfig resets the lists, the external module components are loaded,
        // and rendering runs with an empty core folder.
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
                setBusdefines(bspIP, context, bspFunction);
            }
        }
        for (String bspIP : listOfIpsUsedByBspCommonDriver) {
                  
            // Pins listed by the common and bus IO drivers are skipped here, since
            // generateTempFiles computes their defines.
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
        // The snapshot is stored under default.
        setConfigData("default");
        if (parser != null) {
            //deactivate semaphore
            parser.removeSemaphore("USE_FULL_LL_DRIVER");
        }
    }

    private static void generateNSCLib(List<String> ipList, Context context, List<String> includesFiles) throws DbException, Exception {
        // Only a secure context gets the NSC files.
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

        // secure_nsc.c goes to the context's source folder, secure_nsc.h to the shared
        // Secure_nsclib folder, and the partition header is named from the lower-cased mcuDevice.
        String outputC_NSCFile = getProjectSettings().getWorkSpaceByCore(context) + "/" + getProjectSettings().getSourceCodeDir().concat("/secure_nsc.c");
        String outputH_NSCFile = getProjectSettings().getWorkSpace() + "/Secure_nsclib/secure_nsc.h";
        String outputH_partitionFile = getProjectSettings().getWorkSpaceByCore(context) + "/" + getProjectSettings().getHeaderCodeDir().concat("/partition_" + mcuDevice.toLowerCase() + ".h");
        CodeInput inputC_NSCFile = new CodeInput(inputs, templateC_NSCFile, outputC_NSCFile, vars);
        CodeInput inputH_NSCFile = new CodeInput(inputs, templateH_NSCFile, outputH_NSCFile, vars);
        // NVIC data and the AIRCR and flash values are added only when the non-secure interrupt
        // list is set; the AIRCR values are passed as decimal strings.
        if (nonSecureInterruptinputs != null) {
            inputs.put("nvic", nonSecureInterruptinputs);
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

    public static String  getNvicInstance(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        String nvicInstance = "NVIC";
        // Instance name of the context's NVIC service, such as NVIC1 or NVIC2 on parts with
        // several services.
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

    public static String getIOBspFunctionLabel(Pin pin) {
        String result = null;
        // Returns the BSP function name, with spaces turned into underscores, whose pin list
        // contains the pin; the last matching key in map order wins, and null comes back when none
        // matches.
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

    public static List<String> listOfUsedipBspDriver() {
        List<String> result = new ArrayList<>();
        // Concatenates the four BSP lists, so a name present in several lists appears several
        // times.
        result.addAll(listOfIpsUsedByBspFunctionIODriver.keySet());
        result.addAll(listOfIpUsedByBspComponent);
        result.addAll(listOfIpsUsedByBspBusIODriver);
        result.addAll(listOfIpsUsedByBspCommonDriver);

        return result;
    }

    public static LinkedHashMap<String, String> getRegCallBackList() {
        return regCallBackList;
    }

    public static void setRegCallBackList(LinkedHashMap<String, String> _regCallBackList) {
        // Replaces the list and keeps enabledRegCallBacks in step: ENABLE adds the module, and any
        // other value removes it.
        regCallBackList = _regCallBackList;
        for (String key : _regCallBackList.keySet()) {
            if (_regCallBackList.get(key).equals("ENABLE")) {
                addEnableRegCallB(key);
            } else {
                removeEnableRegCallB(key);
            }
        }
    }

    public static void initRegCallBackList() throws FileNotFoundException {
        Properties regCallBackProperties;
        regCallBackProperties = new SortedProperties();

        regCallBackList = new LinkedHashMap<>();
        String propFileName = "RegisterCallBack";
        // From DB.6.0.00 on, the comma-separated module list for the MCU family is read from
        // mcu/config/RegisterCallBack, and every module starts as DISABLE, so UART,SPI gives
        // UART=DISABLE and SPI=DISABLE. Older databases get an empty list, and a missing file
        // throws FileNotFoundException.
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

        // Enabled callbacks are reset in both cases, so setRegCallBackList must run again
        // afterwards.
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

    static void setRegisterCallBack(String halConfName) throws IOException {
        // Nothing happens when the header does not exist yet.
        if (new File(halConfName).exists()) {
            String tmpLinker = halConfName + "_tmp";
            InputStream ltfile;
            OutputStreamWriter fw = null;
            String line = null;
            Scanner sc = null;

            try {
                ltfile = new FileInputStream(halConfName);
                sc = new Scanner(ltfile, "UTF-8");

                // The header is copied line by line into <name>_tmp with CRLF line endings and
                // then replaces the original.
                fw = new OutputStreamWriter(new FileOutputStream(tmpLinker), StandardCharsets.UTF_8);
                BufferedWriter out = new BufferedWriter(fw);
                while (sc.hasNextLine()) {
                    try {
                        line = sc.nextLine();
                        Pattern p = Pattern.compile("#define(\\s)*USE_HAL_(.*)_REGISTER_CALLBACKS(.*)");
                        Matcher m = p.matcher(line);
                        // For each USE_HAL_<X>_REGISTER_CALLBACKS define, every 0 becomes 1 when X
                        // is enabled and every 1 becomes 0 otherwise, so #define
                        // USE_HAL_UART_REGISTER_CALLBACKS 0U becomes 1U for an enabled UART.
                        if (m.matches()) {
                            if (getEnabledRegCallBacks().contains(m.group(2))) {
                                line = line.replace("0", "1")+ "\r\n";
                            } else {
                                line= line.replace("1", "0") + "\r\n";
                            }
                        } else {
                            line += "\r\n";
                        }
                        out.write(line);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                sc.close();
                out.close();
                // The original is deleted before the rename, since renameTo does not replace an
                // existing file on every platform.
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
