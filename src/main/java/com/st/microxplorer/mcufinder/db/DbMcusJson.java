/*
 * Builds the in-memory MCU catalogue from a JSON file. The constructor reads the array under
 * "MCUs" through LoadJsonArrayFromFile and passes it to fillMcuInfosFromJson. That method turns
 * each entry into an McuInfo and an McuFeatures and stores them in the inherited mapAllMcus,
 * filteredMcus and mcusFeaturesList. The file is read first in the DbFile's current mode and
 * reread in non-temporary mode if that fails; a successful temporary read is then handed to
 * copyAndDeleteTempFile. The static dbFile and dbDate are shared by every instance, and entries
 * declaring subpackages are expanded after the main loop into one deep copy per ref name.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.components.util.DeepClone;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the collections it inherits from DbMcus, and all loading happens in the constructor, so
 * each new instance rereads the file.
 */
public class DbMcusJson extends DbMcus implements McuFinderConstants {
  static final Logger log = Logger.getLogger(DbMcusJson.class.getName());
  
/*------------------------------------------------------------------------------
 *                         STATIC DESCRIPTION START
 *----------------------------------------------------------------------------*/
  private static final DbFile dbFile      = new DbFile("mcusFeaturesAndDescription.json");
  /**
   * Shared by all instances and returned by getDbDate as this same object. It starts as the time
   * the class was initialised and is changed in place with setTime when a loaded file carries
   * lastEditTime, so callers already holding it see the new value.
   */
  private static Date         dbDate      = new Date();
  
/*------------------------------------------------------------------------------
 *                         STATIC DESCRIPTION STOP
 *==============================================================================
 *                         INSTANCE DESCRIPTION START
 *----------------------------------------------------------------------------*/
  // Constructor
  protected DbMcusJson() {
    if (log.isDebugEnabled()) {
      log.debug("create instance " + this);
    }
    // The collections must exist before fillMcuInfosFromJson runs, because it adds to them and may
    // replace mcusFeaturesList; if the file yields no entries they stay empty.
    mapAllMcus     = new TreeMap<>();
    filteredMcus   = new ArrayList<>();
    mcusFeaturesList = new ArrayList<>();
    
    JSONArray mcuJsonArray = LoadJsonArrayFromFile();
    fillMcuInfosFromJson(mcuJsonArray);
  }
  
/*------------------------------------------------------------------------------
 *                          INSTANCE DESCRIPTION STOP
 *----------------------------------------------------------------------------*/
  
  public static DbFile getDbFile() {
    return dbFile;
  }
  
  /**
   * Changes the location of the shared dbFile for every instance; it only affects instances
   * constructed afterwards, since loading happens in the constructor.
   */
  public static void setDbPaths(String path, String subPath) {
    getDbFile().setPath(path);
    getDbFile().setSubPath(subPath);
    
    log.info("Set database path to: " + getDbFile().getFullPath());
  }
  
  /**
   * Returns a constant remote address that does not depend on the paths set by setDbPaths.
   */
  public static String getDbUrl() {
      return "http://catalog.example/API/getMCUsForMCUFinderPC.php";
  }
  
  public static Date getDbDate() {
    return dbDate;
  }
  
  /**
   * Returns the MCU array, or an empty JSONArray when neither read yields one; both attempts catch
   * every exception, so it does not throw. The second attempt reads getFile again after temporary
   * mode has been switched off.
   */
  public JSONArray LoadJsonArrayFromFile() {
    if (log.isDebugEnabled()) {
      log.debug("Get MCUs data from " + getDbFile().getFile());
    }
    
    JSONArray  posts = new JSONArray();
    String key;    

    // The temporary file is assumed usable until a read proves otherwise; the catch block below
    // clears this flag.
    dbFile.setTempFileOk(true);
    try {
      JSONObject json = DbUtils.getJsonFromFile(getDbFile().getFile());

      // A file without a true "success" or without "MCUs" is unusable: throwing makes the code
      // fall back to the non-temporary file.
      if (DbUtils.getBooleanFromJson(json, "success") && json.has("MCUs")) {

        // get date of Json generation
        key = "lastEditTime";
        if (json.has(key)) {
          // The file holds seconds since the epoch while Date expects milliseconds, so 1234
          // becomes 1234000; the long literal keeps the product in long arithmetic.
          Long epochDate = DbUtils.getIntFromJson(json, key) * 1000L;
          dbDate.setTime(epochDate);
          log.info("JSON generation date=" + dbDate.toString() +
                          " (" + dbDate.getTime()/1000 + ")");
        }
        posts = json.getJSONArray("MCUs");
      } else {
        throw new Exception("Invalid MCUs JSON content");
      }
    } catch (Exception e) {
      // Any failure of the first read lands here, including a missing file, a parse error or the
      // invalid-content exception thrown above. Both flags are cleared before rereading, so
      // getFile is asked again in non-temporary mode and the copy step at the end is skipped.
      log.error("Temporary JSON file is corrupted => switch to non-temporary and retry");
      dbFile.setTempFileOk(false);
      dbFile.setTempFileMode(false);
      if (log.isDebugEnabled()) {
        log.debug("Get MCUs data from " + getDbFile().getFile());
      }
      
      try {
        JSONObject json  = DbUtils.getJsonFromFile(getDbFile().getFile());
        
        // Unlike the first attempt, invalid content here throws nothing; posts simply stays the
        // empty array.
        if (DbUtils.getBooleanFromJson(json, "success")) {
          if (json.has("MCUs")) {
            
            // get date of Json generation
            key = "lastEditTime";
            if (json.has(key)) {
              Long epochDate = DbUtils.getIntFromJson(json, key) * 1000L;
              dbDate.setTime(epochDate);
              log.info("JSON generation date=" + dbDate.toString() +
                  " (" + dbDate.getTime()/1000 + ")");
            }
            posts = json.getJSONArray("MCUs");
          }
        }
      } catch (Exception e2) {
        // Both reads failed, so posts stays empty and the constructor ends up with an empty
        // catalogue.
        log.fatal("Exception caught", e2);
        e2.printStackTrace();
      }
    }
    
    // True only when the first read succeeded, since the catch block clears temporary mode. The
    // temporary file is then handed to copyAndDeleteTempFile and the mode reset, so later loads
    // read the non-temporary file.
    if (dbFile.isTempFileMode()) {
      dbFile.copyAndDeleteTempFile();
      dbFile.setTempFileMode(false);
    }
    
    return posts;
  }
  
  /**
   * Works in two phases: the loop reads every entry and records subpackage declarations in
   * rpnsMap, then a second pass expands those RPNs into per-ref-name copies. A null or empty array
   * leaves the collections untouched. One try surrounds everything, so an exception in any entry
   * stops the loop; entries already added stay, and the expansion phase is skipped.
   */
  private void fillMcuInfosFromJson(JSONArray mcuArray) {
    
    if (mcuArray == null || mcuArray.length() <= 0) {
      return;
    }
    
    if (log.isDebugEnabled()) {
      log.debug("Fill MCUs features from JSON (" + mcuArray.length() + " items)");
    }
    
    // RPN -> (ref name -> [package, IO count]) for MCUs declared with subpackages
    Map<String, Map<String, List<String>>> rpnsMap = new HashMap<>();
    
    try {
      for (int i = 0; i < mcuArray.length(); i++) {
        McuFeatures mcuFeatures = new McuFeatures();
        // Fresh objects for each entry; every field below is optional and keeps its default when
        // its key is absent.
        McuInfo mcuInfo = new McuInfo(getFilteredBigFamily());
        List<PeriphInfo> periphList = new ArrayList<>();
        
        String key;
        JSONObject mcuJSON = mcuArray.getJSONObject(i);

        JSONArray subPackagesJsonArray;
        key = "subpackages";
        // An entry either lists subpackages or carries its own package and refname; the two
        // branches are exclusive.
        if (mcuJSON.has(key)) {
          subPackagesJsonArray = mcuJSON.getJSONArray(key);
          if (subPackagesJsonArray != null) {
            Map<String, List<String>> refSubPackMap = new HashMap<>();
            for (int j = 0; j < subPackagesJsonArray.length(); j++) {
              // Positions matter, because PACKAGE_INDEX 0 and IO_INDEX 1 are read back in the
              // expansion phase, e.g. ["PKG64", "51"]. A subpackage without a package puts its IO
              // count at index 0.
              List<String> packageAndIoList = new ArrayList<>();
              JSONObject subPackJsonObj = subPackagesJsonArray.getJSONObject(j);
              key = "package";
              if (subPackJsonObj.has(key)) {
                String packageName = DbUtils.getStringFromJson(subPackJsonObj, key);
                if (McuFinderGlobals.getMode() != 0) {
                  // When the mode is not 0, only the text before the first space is kept, e.g.
                  // "PKG64 extra" becomes "PKG64"; a name without a space is unchanged.
                  packageName = packageName.replaceAll(" (.*)", "");
                }
                packageAndIoList.add(packageName);
              }
              key = "iONb";
              if (subPackJsonObj.has(key)) {
                packageAndIoList.add(DbUtils.getStringFromJson(subPackJsonObj, key));
              }
              key = "refname";
              if (subPackJsonObj.has(key)) {
                // Subpackages without a refname are dropped, and a repeated refname keeps only the
                // last pair.
                refSubPackMap.put(DbUtils.getStringFromJson(subPackJsonObj, key), packageAndIoList);
              }
            }
            // Keyed by the parent RPN; if two entries share an RPN, the later map replaces the
            // earlier one.
            rpnsMap.put(DbUtils.getStringFromJson(mcuJSON, "RPN"), refSubPackMap);
          }
        } else {
          key = "package";
          if (mcuJSON.has(key)) {
            key = "refname";
            if (mcuJSON.has(key)) {
              String refname = DbUtils.getStringFromJson(mcuJSON, key);
              mcuFeatures.setRefname(refname);
              mcuInfo.setRefName(refname);
            }
            // Only the first element of the package array is used; a value that is not an array
            // throws and stops the whole loop.
            JSONArray packArray = mcuJSON.getJSONArray(JSON_KEY_PACKAGE);
            String packageName = packArray.getString(0);
            if (McuFinderGlobals.getMode() != 0) {
              packageName = packageName.replaceAll(" (.*)", "");
            }
            mcuInfo.setPackName(packageName);
          }
        }
        
        
        key = "family";
        if (mcuJSON.has(key)) {
          // Read before core, because an empty core string falls back to this value.
          mcuFeatures.setBigFamily(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "serie";
        if (mcuJSON.has(key)) {
          mcuInfo.setFamilyName(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "line";
        if (mcuJSON.has(key)) {
          mcuInfo.setSubFamilyName(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "public_price";
        if (mcuJSON.has(key)) {
          double MCU_PRICE_LIMIT = 100.0;
          
            // Prices of 100 or more are zeroed. The rest are stored in thousandths as an int, so
            // 2.345 becomes 2345 and 0.9999 truncates to 999.
            double price = DbUtils.getDoubleFromJson(mcuJSON, key);
            
            //-- check limit for public price
            if (price >= MCU_PRICE_LIMIT) {
              log.debug("MCU price is too high (" + price +" >= " + MCU_PRICE_LIMIT +
                  ") in Line " + mcuInfo.getSubFamilyName() + " => set to zero");
              price = 0.;
            }
            mcuInfo.setPrice((int) (price * 1000));
          }
        key = "RPN";
        if (mcuJSON.has(key)) {
          String rpn = DbUtils.getStringFromJson(mcuJSON, key);
          mcuFeatures.setRPN(rpn);
          mcuInfo.setRPN(rpn);
          
          String str = "";
          // The McuInfo big family comes from the RPN prefix alone; an RPN matching neither of the
          // two prefixes gets an empty string.
          if (rpn.startsWith("STM32")) {
            str = "STM32";
          } else if (rpn.startsWith("STM8")) {
            str = "STM8";
          }
          mcuInfo.setBigFamily(str);
        }
        key = "name";
        if (mcuJSON.has(key)) {
          // Runs after the package branch, so when both keys exist this name replaces the refname
          // set there; for subpackage entries it is the only source of the ref name.
          mcuInfo.setRefName(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "core";
        if (mcuJSON.has(key)) {
          String core = DbUtils.getStringFromJson(mcuJSON, key);
          // An empty core falls back to the family read earlier; otherwise the uppercase vendor
          // spelling is rewritten in mixed case.
          if (core.isEmpty()) {
            mcuInfo.setCore(mcuFeatures.getBigFamily());
          } else {
            core = core.replace("ARM", "Arm");
            mcuInfo.setCore(core);
          }
        }
        key = "frequency";
        if (mcuJSON.has(key)) {
          mcuInfo.setFrequency(DbUtils.getIntFromJsonString(mcuJSON, key));
        }
        key = "ram";
        if (mcuJSON.has(key)) {
          mcuInfo.setRamSize(DbUtils.getIntFromJsonString(mcuJSON, key));
        }
        key = "adc16bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.setAdc16bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          
          int maxOccur = mcuFeatures.getAdc16bit();
          // Each count or flag read from here on also becomes a PeriphInfo when positive or true;
          // see addTypeToPeriphList.
          addTypeToPeriphList(periphList, "ADC 16-bit", maxOccur);
        }
        key = "iONb";
        if (mcuJSON.has(key)) {
          mcuInfo.setIOCount(DbUtils.getIntFromJsonString(mcuJSON, key));
        }
        key = "flash";
        if (mcuJSON.has(key)) {
          mcuInfo.setFlashSize(DbUtils.getIntFromJsonString(mcuJSON, key));
          // Tracks the flash range across all entries. minFlashSize uses -1 as not yet set, so
          // sizes 64, 32 and 128 end with min 32, and with max 128 if max started below 64.
          if (mcuInfo.getFlashSize() > maxFlashSize) {
            maxFlashSize = mcuInfo.getFlashSize();
          }
          if ((minFlashSize == -1) || (minFlashSize > mcuInfo.getFlashSize())) {
            minFlashSize = mcuInfo.getFlashSize();
          }
        }
        key = "voltageMin";
        if (mcuJSON.has(key)) {
          mcuInfo.setVoltage_min(DbUtils.getDoubleFromJsonString(mcuJSON, key));
        }
        key = "voltageMax";
        if (mcuJSON.has(key)) {
          mcuInfo.setVoltage_max(DbUtils.getDoubleFromJsonString(mcuJSON, key));
        }
        key = "currentMin";
        if (mcuJSON.has(key)) {
          mcuInfo.setCurrent_lowest(DbUtils.getDoubleFromJsonString(mcuJSON, key));
        }
        key = "currentMax";
        if (mcuJSON.has(key)) {
          mcuInfo.setCurrent_run(DbUtils.getDoubleFromJsonString(mcuJSON, key));
        }
        key = "temperatureMin";
        if (mcuJSON.has(key)) {
          mcuInfo.setTemp_min(DbUtils.getDoubleFromJsonString(mcuJSON, key));
        }
        key = "temperatureMax";
        if (mcuJSON.has(key)) {
          mcuInfo.setTemp_max(DbUtils.getDoubleFromJsonString(mcuJSON, key));
        }

        key = "adc12bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.setAdc12bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "ADC 12-bit", mcuFeatures.getAdc12bit());
        }
        key = "sdadc";
        if (mcuJSON.has(key)) {
          mcuFeatures.setSdadc(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "SDADC", mcuFeatures.getSdadc());
        }
        key = "dac12bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.setDac12bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "DAC 12-bit", mcuFeatures.getDac12bit());
        }
        key = "comp";
        if (mcuJSON.has(key)) {
          mcuFeatures.setComp(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "COMP", mcuFeatures.getComp());
        }
        key = "opamp";
        if (mcuJSON.has(key)) {
          mcuFeatures.setOpamp(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "OPAMP", mcuFeatures.getOpamp());
        }
        key = "timer16bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.setTimer16bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "Timer 16-bit", mcuFeatures.getTimer16bit());
        }
        key = "timer32bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.setTimer32bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "Timer 32-bit", mcuFeatures.getTimer32bit());
        }
        key = "can";
        if (mcuJSON.has(key)) {
          mcuFeatures.setCan(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "CAN", mcuFeatures.getCan());
        }
        key = "ethernet";
        if (mcuJSON.has(key)) {
          mcuFeatures.setEthernet(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "Ethernet", mcuFeatures.getEthernet());
        }
        key = "i2C";
        if (mcuJSON.has(key)) {
          mcuFeatures.setI2C(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "I2C", mcuFeatures.getI2C());
        }
        key = "i2S";
        if (mcuJSON.has(key)) {
          mcuFeatures.setI2S(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "I2S", mcuFeatures.getI2S());
        }
        key = "fREERTOS";
        if (mcuJSON.has(key)) {
          mcuFeatures.setfREERTOS(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "FreeRTOS", mcuFeatures.isfREERTOS());
        }
        key = "sDIO";
        if (mcuJSON.has(key)) {
          mcuFeatures.setsDIO(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "SDIO", mcuFeatures.issDIO());
        }
        key = "sPI";
        if (mcuJSON.has(key)) {
          mcuFeatures.setsPI(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "SPI", mcuFeatures.getsPI());
        }
        key = "uART";
        if (mcuJSON.has(key)) {
          mcuFeatures.setuART(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "UART", mcuFeatures.getuART());
        }
        key = "uSART";
        if (mcuJSON.has(key)) {
          mcuFeatures.setuSART(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "USART", mcuFeatures.getuSART());
        }
        key = "USB";
        if (mcuJSON.has(key)) {
          mcuFeatures.setUSB(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "USB Device", mcuFeatures.isUSB());
        }
        key = "cortex_event";
        if (mcuJSON.has(key)) {
          mcuFeatures.setCortex_event(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "Cortex Event", mcuFeatures.isCortex_event());
        }
        key = "dCMI";
        if (mcuJSON.has(key)) {
          mcuFeatures.setdCMI(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "DCMI", mcuFeatures.isdCMI());
        }
        key = "fATFS";
        if (mcuJSON.has(key)) {
          mcuFeatures.setfATFS(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "FATFS", mcuFeatures.isfATFS());
        }
        key = "fMC";
        if (mcuJSON.has(key)) {
          mcuFeatures.setfMC(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "FMC", mcuFeatures.isfMC());
        }
        key = "fSMC";
        if (mcuJSON.has(key)) {
          mcuFeatures.setfSMC(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "FSMC", mcuFeatures.isfSMC());
        }
        key = "hDMI";
        if (mcuJSON.has(key)) {
          mcuFeatures.sethDMI(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "HDMI CEC", mcuFeatures.ishDMI());
        }
        key = "iRTIM";
        if (mcuJSON.has(key)) {
          mcuFeatures.setiRTIM(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "IRTIM", mcuFeatures.isiRTIM());
        }
        key = "lCD";
        if (mcuJSON.has(key)) {
          mcuFeatures.setlCD(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "Segment LCD", mcuFeatures.islCD());
        }
        key = "lTDC";
        if (mcuJSON.has(key)) {
          mcuFeatures.setlTDC(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "TFT LCD", mcuFeatures.islTDC());
        }
        key = "lWIP";
        if (mcuJSON.has(key)) {
          mcuFeatures.setlWIP(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "LWIP", mcuFeatures.islWIP());
        }
        key = "rTC";
        if (mcuJSON.has(key)) {
          mcuFeatures.setrTC(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "RTC", mcuFeatures.isrTC());
        }
        key = "sAI";
        if (mcuJSON.has(key)) {
          mcuFeatures.setsAI(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "SAI", mcuFeatures.getsAI());
        }
        key = "touchSensing";
        if (mcuJSON.has(key)) {
          mcuFeatures.setTouchSensing(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "Touch Sensing", mcuFeatures.isTouchSensing());
        }
        key = "marketingStatus";
        if (mcuJSON.has(key)) {
          mcuInfo.setMarketingStatus(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "description";       
        if (mcuJSON.has(key)) {
          mcuFeatures.setDescription(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "URL";
        if (mcuJSON.has(key)) {
          mcuFeatures.setProductURL(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "feature";       
        if (mcuJSON.has(key)) {
          mcuFeatures.setFeatures(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "longDescription";
        if (mcuJSON.has(key)) {
          String _longDescription = DbUtils.getStringFromJson(mcuJSON, key);
          // Newlines are replaced by HTML line-break tags in the stored text.
          mcuFeatures.setLongDescription(_longDescription.replaceAll("\n", "<br />"));
        }
        key = "fbdiagram";
        if (mcuJSON.has(key)) {
          mcuFeatures.setFunctionalBlockDiagramURL(DbUtils.getStringFromJson(mcuJSON, key));
        }
        key = "uSBotgfs";
        if (mcuJSON.has(key)) {
          mcuFeatures.setuSBotgfs(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "USB OTG_FS", mcuFeatures.isuSBotgfs());
        }
        key = "uSBotghs";
        if (mcuJSON.has(key)) {
          mcuFeatures.setuSBotghs(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "USB OTG_HS", mcuFeatures.isuSBotghs());
        }
        key = "dataEprom";
        if (mcuJSON.has(key)) {
          String dataEprom = DbUtils.getStringFromJson(mcuJSON, key);
          // A non-empty string of digits with an optional leading minus is stored as its value;
          // anything else, such as "4K" or an empty string, stores 0. A digit string too long for
          // an int makes parseInt throw, which ends the loop.
          if (!dataEprom.isEmpty()) {
            if (isNumber(dataEprom)) {
              int val = Integer.parseInt(dataEprom);
              mcuInfo.setE2prom(val);
            } else {
              mcuInfo.setE2prom(0);  
            }
          } else {
            mcuInfo.setE2prom(0);
          }
        }
        key = "HRTIM";
        if (mcuJSON.has(key)) {
          mcuFeatures.sethRTIM(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "HRTIM", mcuFeatures.ishRTIM());
        }
        key = "FMPI2C";
        if (mcuJSON.has(key)) {
          mcuFeatures.setFMPI2C(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "FMPI2C", mcuFeatures.isFMPI2C());
        }
        key = "LPTIM";
        if (mcuJSON.has(key)) {
          mcuFeatures.setLPTIM(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "LPTIM", mcuFeatures.getLPTIM());
        }
        key = "SPDIFRX";
        if (mcuJSON.has(key)) {
          mcuFeatures.setSPDIFRX(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "SPDIFRX", mcuFeatures.isSPDIFRX());
        }
        key = "QUADSPI";
        if (mcuJSON.has(key)) {
          mcuFeatures.setQUADSPI(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "QUADSPI", mcuFeatures.isQUADSPI());
        }
        key = "DSIHOST";
        if (mcuJSON.has(key)) {
          mcuFeatures.setDSIHOST(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "DSIHOST", mcuFeatures.isDSIHOST());
        }
        key = "SDMMC";
        if (mcuJSON.has(key)) {
          mcuFeatures.setSDMMC(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "SDMMC", mcuFeatures.isSDMMC());
        }
        key = "LPUART";
        if (mcuJSON.has(key)) {
          mcuFeatures.setLPUART(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "LPUART", mcuFeatures.getLPUART());
        }
        key = "DFSDM";
        if (mcuJSON.has(key)) {
          mcuFeatures.setDFSDM(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "DFSDM", mcuFeatures.isDFSDM());
        }
        key = "SWPMI";
        if (mcuJSON.has(key)) {
          mcuFeatures.setSWPMI(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "SWPMI", mcuFeatures.isSWPMI());
        }
        key = "AES";
        if (mcuJSON.has(key)) {
          mcuFeatures.setAES(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "AES", mcuFeatures.isAES());
        }
        key = "DES/TDES";
        if (mcuJSON.has(key)) {
          mcuFeatures.setDES_TDES(DbUtils.getBooleanFromJson(mcuJSON, key));
          
          addTypeToPeriphList(periphList, "DES/TDES", mcuFeatures.isDES_TDES());
        }
        key = "SHA";
        if (mcuJSON.has(key)) {
          mcuFeatures.setSHA(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "SHA", mcuFeatures.isSHA());
        }
        key = "MD5";
        if (mcuJSON.has(key)) {
          mcuFeatures.setMD5(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "MD5", mcuFeatures.isMD5());
        }
        key = "HMAC";
        if (mcuJSON.has(key)) {
          mcuFeatures.setHMAC(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "HMAC", mcuFeatures.isHMAC());
        }
        key = "TRNG";
        if (mcuJSON.has(key)) {
          mcuFeatures.setTRNG(DbUtils.getBooleanFromJson(mcuJSON, key));
          addTypeToPeriphList(periphList, "TRNG", mcuFeatures.isTRNG());
        }
        key = "timer8bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.settimer8bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "Timer 8-bit", mcuFeatures.gettimer8bit());
        }
        key = "adc10bit";
        if (mcuJSON.has(key)) {
          mcuFeatures.setadc10bit(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "ADC 10-bit", mcuFeatures.getadc10bit());
        }
        key = "LIN-UART";
        if (mcuJSON.has(key)) {
          mcuFeatures.setLIN_UART(DbUtils.getIntFromJsonString(mcuJSON, key));
          addTypeToPeriphList(periphList, "LINUART", mcuFeatures.getLIN_UART());
        }
        
        key = "files";
        if (mcuJSON.has(key)) {
          // This inner try means a malformed files array only loses the file list; the entry
          // itself is still added.
          try {
            JSONArray filesArray = mcuJSON.getJSONArray(key);
            List<String> files = DbUtils.getArrayListFromStrJSONArray(filesArray, "file_id");
            mcuFeatures.setFiles(files);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        
        // The ref name is the map key, so a later entry with the same ref name replaces the
        // earlier McuInfo in mapAllMcus, while filteredMcus keeps both. A null ref name would make
        // the TreeMap throw under natural ordering.
        mcuInfo.setPeriphsInfo(periphList);
        mcusFeaturesList.add(mcuFeatures);
        
        mapAllMcus.put(mcuInfo.getRefName(), mcuInfo);
        filteredMcus.add(mcuInfo);
      }
      
      // Each McuInfo whose RPN declared subpackages gains one deep copy per ref name, carrying
      // that subpackage's package and IO count. The copies go into mapAllMcus only, and
      // filteredMcus is not extended. The parent stays in the map under its own ref name unless a
      // copy reuses that name.
      if (!rpnsMap.isEmpty()) {
        for (McuInfo mcuInfo : getAllMcus()) {
          Map<String, List<String>> refSubPackMap = rpnsMap.get(mcuInfo.getRPN());
          if (refSubPackMap == null) {
            continue;
          }
          for (Map.Entry<String, List<String>> entry : refSubPackMap.entrySet()) {
              String refName = entry.getKey();
              List<String> packageAndIoList = entry.getValue();
              McuInfo newMcuInfo = (McuInfo)  DeepClone.copy(mcuInfo);
              newMcuInfo.setRefName(refName);
              newMcuInfo.setPackName(packageAndIoList.get(PACKAGE_INDEX));
              // Parses the stored IO string. A subpackage that lacked a package or an IO count
              // leaves too few elements or a non-number here, and the exception ends the
              // expansion.
              newMcuInfo.setIOCount(Integer.parseInt(packageAndIoList.get(IO_INDEX)));
              mapAllMcus.put(newMcuInfo.getRefName(), newMcuInfo);
          }
        }
        // Unlike the McuInfo pass, features are rebuilt into a new list where the parent entry is
        // dropped and replaced by one copy per ref name. Other fields, such as description and
        // files, are duplicated by the deep copy.
        List<McuFeatures> newMcuFeatures = new ArrayList<>();
        for (McuFeatures mcuFeature : mcusFeaturesList) {
          Map<String, List<String>> refSubPackMap = null;
          // Entries whose RPN has no subpackage map are kept as they are.
          if ((refSubPackMap = rpnsMap.get(mcuFeature.getRPN())) == null) {
            newMcuFeatures.add(mcuFeature);
            continue;
          }
          for (Map.Entry<String, List<String>> entry : refSubPackMap.entrySet()) {
              String refName = entry.getKey();
              McuFeatures newMcuFeature = (McuFeatures)  DeepClone.copy(mcuFeature);
              newMcuFeature.setRefname(refName);
              newMcuFeatures.add(newMcuFeature);
          }
        }
        // Each features entry whose RPN has subpackages is replaced by its expanded copies.
        mcusFeaturesList = newMcuFeatures;
      }

    } catch (Exception e) {
      log.fatal("Exception caught", e);
    }
  }

  /**
   * Counts of zero or less add nothing; a positive count is stored as the maximum occurrence, e.g.
   * 3 UARTs give one PeriphInfo with 3.
   */
  private void addTypeToPeriphList(List<PeriphInfo> periphList,
                                   String pInfoType,
                                   int pMaxOccur) {
    if (pMaxOccur > 0) {
      periphList.add(new PeriphInfo(pInfoType, pMaxOccur));
    }
  }
  /**
   * Boolean features are recorded with an occurrence of 1 when present and skipped when false.
   */
  private void addTypeToPeriphList(List<PeriphInfo> periphList,
                                   String pInfoType,
                                   boolean isPresent) {
    if (isPresent) {
      periphList.add(new PeriphInfo(pInfoType, 1));
    }
  }
  
  /**
   * Positions inside each subpackage's [package, IO count] list built in fillMcuInfosFromJson.
   */
  private static final int PACKAGE_INDEX = 0;
  private static final int IO_INDEX = 1;
  private static final String JSON_KEY_PACKAGE = "package";
  
  /**
   * Accepts an optional leading minus followed by at least one digit, so "-12" and "007" pass
   * while "-", "1.5" and "+3" fail; it does not check the int range.
   */
  private static boolean isNumber(String string) {
    if (string == null || string.isEmpty()) {
      return false;
    }
    int i = 0;

      if (string.charAt(0) == '-') {
          if (string.length() > 1) {
              i++;
          } else {
              return false;
          }
      }
      for (; i < string.length(); i++) {
          if (!Character.isDigit(string.charAt(i))) {
              return false;
          }
      }

    return true;
  }
}
