package com.st.microxplorer.codegenerator;
import com.st.microxplorer.devicetreegenerator.DTGenerator;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;

/**
 * Holds all code generation settings and collected inputs as static state shared by every caller.
 * Values set before setProjectSettings persist unless that method resets them.
 */
public class CodeGenerator {
  final static Logger log = Logger.getLogger(CodeGenerator.class.getName());
  
  /* map to store the configuration parameter */
  private static Map<String, Object> configs = new HashMap<String, Object>();
  
  /* store the different version of the config file in memory */
  public static ConfigCacheType configCache = new ConfigCacheType();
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
  private static String installationDbConfigPath;
  
  /**
   * Error status
   */
  private static String status = "DONE";
  private static String resultMessage;
  
  /**
   * Store all the required code inputs, that will be used by the different IP
   * source code generation
   */
  private static HashMap<String, List<CodeInput>> codeGenInputs = new HashMap<String, List<CodeInput>>();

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

  private static boolean cleanEnv = true;
  /**
   * LinkedHashMap keeps instances in first-registration order, which consumers iterating these
   * maps will see.
   */
  private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();
  private static Map<String, List<IpHandler>> ipConstants = new LinkedHashMap<>();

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

  private static boolean keepUserCode = true;
  
  private static List <String> supportedMcus = new ArrayList<String>() ;

  /**
   * Flag to verify of FreeRTOS is in used
   */
  private static boolean isFreeRTOSInUse = false;
  private static boolean isFreeRTOSUsed = false;

  private static String mspForSingleUSB = "true";
  private static List<String> ipListRequireMsp = new ArrayList<String>();
  private static String isHalSupported = "false";

  private static boolean isMXOldVersion = false;

  private static LinkedHashMap<String , String> labeldefines =  new LinkedHashMap<String , String>();
  private static Map<String ,Map<String,String> > labeldefinesPerComponent =  new HashMap<String , Map<String,String>>();
  private static String repositoryFolder = "";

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
  private static String PROCESS_CTE = "Process";

  /**
   * Flag to verify if it is mandatory to mark the fct definition as DONE
   */
  private static boolean functionListDone = false;

  public static boolean isSecureProject() 
{
	  // Derived from the current MCU's TrustZone setting on every call.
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

  public static boolean isUseLibraryAsReference() {
    // Only copy type 2 makes the library count as a reference.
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
    // Drivers for IPs without LL support are dropped, and only an "LL" request prints a notice.
    boolean supported = isIPLLSupported(IPname);
    if (supported) {
      if (str != null) {
        if (!str.equals(Driver)) {
          // Removing before re-putting moves the IP to the end of the LinkedHashMap order, where a
          // plain put would keep its original slot. Asking again for the same driver leaves the
          // order unchanged.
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
    // Returns the live map, so changes made by the caller affect later generation.
    return driversIPList;
  }

  public static boolean isNoMain() {
    return noMain;
  }

  public static void setNoMain(boolean noMain) {
    CodeGenerator.noMain = noMain;
  }

  public static void setPrefetchEnable(String prefetchEnablee) {
    // Only the exact string "true" enables. "TRUE" or any other value gives "0", and null throws
    // NullPointerException.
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

  private static boolean hal_CRC_SPI_Flag = false;

  private static Map<String, HALvsLL> defineMappingCache = new HashMap<String, HALvsLL>();
  private static Map<String, List<CodeInput>> listTmpToInclude = new HashMap<String, List<CodeInput>>();
  private static McuDataModel mcuConfig = null;
  private static String mcuDevice = null;
  private static List<String> externalEnabledModule = new ArrayList<String>();
  private static Map<String, List<String>> externalEnabledModulePerContext = new HashMap<String, List<String>>();
  private static int FCT_NAME_MISA_RULES_SIZE_MAX = 100;
  private static final String SEM_USE_FULL_LL = "USE_FULL_LL_DRIVER";
  private static List<String> listOfIpUsedByBspComponent = new ArrayList<String>();
  private static boolean noMain = false;
  private static int mpuArchitecture = 0;
  private static boolean enableHALGenerationForMPU = true;
  private static String bootMode = "boot0";
  private static String cpucore = "";
  private static boolean staticLibrary = false;
  private static String sourceNature = "C";
  private static DTGenerator dtGenerator = new DTGenerator();
  private static int m_iLibraryCopyType;
  private static List listofreserIP = new ArrayList<>();
  private static boolean secureProject = true;
  private static String currentContext = "";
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
      // specificExtension is read on every accept call, not captured when the filter is created,
      // so it must be set before the directory is listed. Directories are always rejected.
      return !clFile.isDirectory() && clFile.getName().endsWith(CodeGenerator.specificExtension);
    }
  };

  public static boolean isHal_CRC_SPI_Flag(List<IP> ipList) {
    for (IP ip : ipList) {
      // Only an IP whose name is exactly "SPI" is checked, and the first one with CRC enabled ends
      // the search.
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
    // The static flag is overwritten on every call, so it reflects the last list checked.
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
    return nodeleteFiles;
  }

  public static void addNodeleteFiles(String fileName) {
    nodeleteFiles.add(fileName);
  }

  public static boolean isUsingTemplateArguments = false;
  public static void setUseTemplateArguments(boolean isUsingTemplateArguments) {
    CodeGenerator.isUsingTemplateArguments = isUsingTemplateArguments;
  }

  /**
   * Variables that store the specific template and destination folders
   */
  public static String sExternalTemplateFolder = null;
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

  private static List<String> customerTemplatesList = new ArrayList<String>();

  public static String sInitTaskOption = "EachInTask";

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

  public static Map<String, List<CodeInput>> codeInputCache =  new HashMap<String, List<CodeInput>>();
  public static Map<String, List<CodeInput>> specifCodeInputCache =  new HashMap<String, List<CodeInput>>();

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
    // Replaces any list already held for this IP. Entries from components no longer listed stay in
    // the per-component maps.
    listOfRefComponentDB.put(ipName, listOfRefComponent);
    // update of the map with file and component
    for (RefComponent component : listOfRefComponent) {
      List<MwFile> mwFilesList = component.getFiles();
      List<String> files = new ArrayList<String>();
      for (MwFile mwF : mwFilesList) {
        files.add(mwF.getFullName());
      }
      String compoenentName = component.getCgroup();
      // These maps are keyed by cgroup, so a later component with the same cgroup replaces the
      // earlier one's entries. They are ConcurrentHashMaps, so a null cgroup or null file list
      // throws NullPointerException.
      listOfComponentPerModule.put(compoenentName, mwFilesList);
      listOfFilesPerComponent.put(compoenentName, files);
      listOfComponentForGPDSC.put(component.getCgroup(), component);
    }
  }

  public static void updateRefComponentDB(String ipName, List<RefComponent> listOfRefComponent) {
    List<RefComponent> currentComponent = listOfRefComponentDB.get(ipName);
    // When no list is stored yet, or the stored one is empty, the caller's list object itself is
    // stored. Later updates for this IP then append into that same object.
    if (currentComponent == null || currentComponent.isEmpty()) {
      listOfRefComponentDB.put(ipName, listOfRefComponent);
    } else {
      // Appends in place to the list already held. Components already present are not filtered
      // out, so repeated updates accumulate them.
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
    // Only the exact string "true" gives "1", and everything else gives "0".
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
    // Only the exact string "true" gives "1", and everything else gives "0".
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
    // These options are forced back to defaults only when HAL is unsupported. isHalSupported is
    // set to "true" here and this method never sets it back.
    if (!mcu.isHALSupported()) {
      CodeGenerator.halCompliantMode = false;
      CodeGenerator.cleanEnv = true;
      CodeGenerator.freePinsAsAnalog = false;
      CodeGenerator.keepUserCode = true;
    } else {
      CodeGenerator.isHalSupported = "true";
    }

    // Projects on a DB older than "DB.4.0.260" keep temporary files in Src, and newer ones use
    // MXTmpFiles.
    if (isDBversionOlderThan("DB.4.0.260")) {
      projectSettings.setTmpFolder("Src");
    } else {
      projectSettings.setTmpFolder("MXTmpFiles");
    }

    // Takes a snapshot of the in-use flag. Later changes to isFreeRTOSInUse are not seen until
    // this runs again.
    CodeGenerator.isFreeRTOSUsed = CodeGenerator.isFreeRTOSInUse;
    // Component lists are cleared so a new generation starts without entries from the previous
    // project. Other collections in this class are not reset here.
    listOfRefComponent.clear();
    listOfRefComponentDB.clear();
    listOfComponentForGPDSC.clear();
    listOfThirdPartyComponent.clear();
    dbConfigPath = _dbPath;
    installationDbConfigPath = _instalDbPath;
    projectSettings.setDone(true);
    // _dbPath is concatenated as is, so it needs a trailing separator: "db/" gives "db/templates".
    projectSettings.setTemplateDirectory(_dbPath + "templates");
    projectSettings.setWorkSpace(workSpace);
    log.info("code generatio: config db path: " + CodeGenerator.dbConfigPath);
    Properties codeOptions = new Properties();
    try {
      // The path is relative to the JVM working directory. A missing or unreadable file is only
      // logged at debug level, and the arguments stay in effect.
      codeOptions.load(new FileInputStream("codeGenOption.properties"));
    } catch (Exception ex) {
      if (log.isDebugEnabled())
        log.debug("no options is available: use default one!!!!!!");
    }
    // Values from the file override the arguments, which is why these run after the defaults are
    // set. WorkSpace falls back to the workSpace argument.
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
    // Repositories are created only after the workspace is final, so they follow any override from
    // the file.
    if(createSourceDir) {
      projectSettings.createApplicationRepositories();
    }
    // Returns the done flag as it stands after repository creation.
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

    // This is an exact string comparison. A source directory other than "Core/Src" or "Src" makes
    // both this check and isBasicFolderStructure false.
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
    // The first call for an instance fixes its name, and later calls return the cached value
    // whatever handler they pass. An instance the MCU does not know returns its own name and is
    // not cached, so it is looked up again next time.
    if (!handlerRename.containsKey(instance)) {
      IP cur = MxSystem.getMxMcu().getIP(instance);
      if (cur == null) {
        return instance;
      }
      String userName = cur.getUserName();
      if (!userName.equals(instance)) {
        // A renamed handle is "h" plus the user label in lower case, with every non-alphanumeric
        // character turned into '_'. For example, the label "My-Uart" gives "hmy_uart". When the
        // label equals the instance name, the handler passed in is kept.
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
    // Duplicates are filtered with List.contains, so IpHandler.equals decides what counts as the
    // same handler. Instances keep the order in which they were first registered.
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
    // Follows the same rule as addIphandler but fills a separate map.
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
  // A category other than "source", "header" or "library" is ignored without notice. Each category
  // list keeps first-insertion order and drops repeated paths.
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

}
