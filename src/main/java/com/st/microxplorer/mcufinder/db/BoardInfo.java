package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Class which contains all relevant information of a Board
 * 
 */

public class BoardInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  static final Logger log = Logger.getLogger(BoardInfo.class.getName());

  protected static final String BOARD_TYPES[] = {
      "Nucleo",
      "Discovery Kit",
      "Evaluation Board"
  };

  private boolean mxSupported = false;
  private boolean isFavorite = false;

  private String bigFamily = ""; // STM32F0
  private String vendor = "";
  private String CPN = ""; // NUCLEO-F072RB
  private String RPN = ""; // NUCLEO-F072RB
  private String mcuSeries = "";
  private String mountedDevice = ""; // STM32F722IC
  private String type = "";
  private int price = 0; // in cts
  private String marketingStatus = "NA"; // NA by default
  private String description = "";
  private String longDescription = "";
  private String featuresDescription = "";
  private String productURL = "";
  private String orderURL = "";
  private String ARMmbedURL = "";
  private String iconURL = "";
  private String imageURL = "";
  private String bigImageURL = "";
  private File matchingFiles[] = null; // used by searchConfigFile
  private List<ParamInfo> paramsList = new ArrayList<ParamInfo>(); // params: MCLK=80 & IDD=60 & ...
  private List<PeriphInfo> periphsList = new ArrayList<PeriphInfo>();
  private List<String> docsIdList = new ArrayList<String>();
  private List<TechDoc> docsList = new ArrayList<TechDoc>();
  private List<String> kitContentsList = new ArrayList<String>();
  private List<String> fromKitList = new ArrayList<String>();

  /**
   * @return the paramsInfo
   */
  public List<ParamInfo> getParamsInfo() {
    return paramsList;
  }

  /**
   * @param paramsList the paramsInfo to set
   */
  public void setParamsInfo(List<ParamInfo> paramsList) {
    this.paramsList = paramsList;
  }

  /**
   * @return the periphsInfo
   */
  public List<PeriphInfo> getPeriphsInfo() {
    return periphsList;
  }

  /**
   * @param periphsList the periphsInfo to set
   */
  public void setPeriphsInfo(List<PeriphInfo> periphsList) {
    this.periphsList = periphsList;
  }

  /**
   * @return the docsIdList
   */
  public List<String> getFiles() {
    return docsIdList;
  }

  /**
   * @param docsIdList the docsIdList to set
   */
  public void setFiles(List<String> docsIdList) {
    this.docsIdList = docsIdList;
  }

  /**
   * @return the docsList
   */
  public List<TechDoc> getDocsList() {
    return docsList;
  }

  /**
   * @param docsList the docsList to set
   */
  public void setDocsList(List<TechDoc> docsList) {
    this.docsList = docsList;
  }

  /**
   * Search for first datasheet found in docsList, if no datasheet found search first databrief found
   * @return Return corresponding datasheet or databrief (first found), null if none
   */
  public TechDoc getDataSheetOrDataBrief() {
    for (TechDoc doc : docsList) {
      if (doc.isDatasheetType()) {
        return doc; // datasheet found
      }
    }
    for (TechDoc doc : docsList) {
      if (doc.isDatabriefType()) {
        return doc; // databrief found
      }
    }
    return null;
  }
  
  /**
   * Constructor (empty board)
   */
  public BoardInfo() {
    setVendor("");
    setRPN("");
    setCPN("");
  }

  /**
   * Constructor with specific RPN & CPN value (vendor is empty)
   * @param boardName
   */
  public BoardInfo(String boardName) {
    setRPN(boardName);
    setCPN(boardName);
  }

  public void setMxSupported(boolean supported) {
    mxSupported = supported; 
  }

  public boolean isMxSupported() {
    return mxSupported;
  }

  public boolean isFavorite() {
    return isFavorite;
  }

  public void setFavorite(boolean isFavorite) {
    this.isFavorite = isFavorite;
  }

  public void setBigFamily(String bigFamily) {
    this.bigFamily = bigFamily;
  }

  public String getBigFamily() {
    return bigFamily;
  }

  public String searchConfigFile(String sPath, boolean bAllIpInit) {
    String sBoardTypeIocPrefix;

    // The Nucleo test uses contains while the other two use equals, so a type such as "~Nucleo~"
    // built by addType still selects the Nucleo prefix, but a combined Discovery or Evaluation
    // type falls through to an empty prefix.
    if (this.getType().contains(BOARD_TYPES[0])) { // stm32f091_NUCLEO-F091RC_2014-07-14_1_1_Nucleo.ioc: contains "Nucleo"
      sBoardTypeIocPrefix = BOARD_TYPES[0];
    } else if (this.getType().equals(BOARD_TYPES[1])) { // stm32_Discovery_STM32F072RB_greenhouse_rtc_Board.ioc: starts with "Discovery"
      sBoardTypeIocPrefix = "Discovery";
    } else if (this.getType().equals(BOARD_TYPES[2])) { // stm32_Evaluation_Board_STM32F100RB_RGB_led_Board.ioc: starts with "Evaluation_Board"
      sBoardTypeIocPrefix = "Evaluation_Board";
    } else {
      // With an empty prefix the pattern needs a double underscore before the CPN, so unknown
      // types usually match no file.
      sBoardTypeIocPrefix = "";
    }
    final String sOptionSuffix = bAllIpInit ? "_AllConfig" : "";  // e.g. stm32_......<Development_board_Ref>_ip_Board_AllConfig.ioc
    File f = new File(sPath);
    // listFiles returns null when sPath is not a readable directory; that case is handled below by
    // returning an empty string. The order of the returned files is not defined, so "first match"
    // can vary between systems.
    matchingFiles = f.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // The board CPN is inserted into the pattern unescaped, so any regex metacharacters in it
        // act as pattern syntax. The "." before "ioc" matches any character. With bAllIpInit false
        // the pattern requires "_Board.ioc" right after the free part, so "_Board_AllConfig.ioc" files are excluded,
        // and vice versa.
        return name.matches(".*_"+sBoardTypeIocPrefix+"_"+BoardInfo.this.getCPN()+"_.*_Board"+sOptionSuffix+".ioc");
      }
    });
    // ex: for STM32F072RB
    // stm32_Discovery_STM32F072RB_greenhouse_rtc_Board.ioc
    // stm32_Discovery_STM32F072RB_posture_Board_AllConfig.ioc
    // stm32_Discovery_STM32F072RB_posture_Board.ioc
    if (matchingFiles == null || matchingFiles.length == 0) {
      return "";  // no match
    }
    return matchingFiles[0].toString();  // matching file (full path)
  }

  /** 
   * Search for all IOC configuration file corresponding to this board.
   * @return List of matching IOC file paths (empty if none)
   */
  public List<String> searchAllConfigFile(String sPath, boolean bAllIpInit) {
    List<String> lFiles = new ArrayList<String>();
    matchingFiles = null;
    // The result is used only to test for a match; the file list is read from matchingFiles, which
    // searchConfigFile fills as a side effect. Both calls must stay in this order.
    String sFiles = searchConfigFile(sPath, bAllIpInit);  // call searchConfigFile and set matchingFiles
    if (sFiles.equals("") == false) {
      for (File lFile : matchingFiles) {
        lFiles.add(lFile.toString());
      }
    }
    return lFiles;
  }
  
  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  public String getVendor() {
    return vendor;
  }

  public void setRPN(String RPN) {
    this.RPN = RPN;
  }

  public String getRPN() {
    return RPN;
  }

  public void setCPN(String CPN) {
    this.CPN = CPN;
  }

  public String getCPN() {
    return CPN;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public int getPrice() {
    return price;
  }

  public String getUnitPriceStr() {
    // Zero and the two int extremes mean an unknown price. Otherwise the value is in cents, so
    // 1299 gives "12.99" and 1000 gives "10.0".
    if ( (price == 0) || (price == Integer.MIN_VALUE) || (price == Integer.MAX_VALUE) ) {
      return "NA";
    }
    double priceDbl = (double)price / 100;  // convert cents into units
    return Double.toString(priceDbl);
  }

  public void setMcuSeries(String mcuSeries) {
    this.mcuSeries = mcuSeries;
  }

  public String getMcuSeries() {
    return this.mcuSeries;
  }

  public void setARMmbedURL(String ARMmbedURL) {
    this.ARMmbedURL = ARMmbedURL;
  }

  public String getARMmbedURL() {
    return ARMmbedURL;
  }

  public void setIconURL(String iconURL) {
    this.iconURL = iconURL;
  }

  public String getIconURL() {
    return iconURL;
  }

  public void setImageURL(String imageURL) {
    this.imageURL = imageURL;
  }

  public String getImageURL() {
    return imageURL;
  }

  public void setBigImageURL(String bigImageURL) {
    this.bigImageURL = bigImageURL;
  }

  public String getBigImageURL() {
    return bigImageURL;
  }

  public void setMarketingStatus(String marketingStatus) {
    this.marketingStatus = marketingStatus;
  }

  public String getMarketingStatus() {
    return marketingStatus;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public void setFeaturesDescription(String featuresDescription) {
    this.featuresDescription = featuresDescription;
  }

  public String getFeaturesDescription() {
    return featuresDescription;
  }

  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  public String getLongDescription() {
    return longDescription;
  }

  public void setMountedDevice(String mountedDevice) {
    this.mountedDevice = mountedDevice;
  }

  public String getMountedDevice() {
    return mountedDevice;
  }

  public void setProductURL(String productURL) {
    this.productURL = productURL;
  }

  public String getProductURL() {
    return productURL;
  }

  public void setOrderURL(String orderURL) {
    this.orderURL = orderURL;
  }

  public String getOrderURL() {
    return orderURL;
  }

  public void setKitContentsList(List<String> kitContentsList) {
    this.kitContentsList = kitContentsList;
  }

  public List<String> getKitContentsList() {
    return kitContentsList;
  }

  public void setFromKitList(List<String> fromKitList) {
    this.fromKitList = fromKitList;
  }

  public List<String> getFromKitList() {
    return fromKitList;
  }

  /**
   * Return corresponding param info; if not found, a ParamInfo with value=0.0 is added and returned
   * @param aParamName param name (also support ParamInfo long name format)
   * @return Corresponding ParamInfo (with value=0.0 if not found)
   */
  public ParamInfo getParam(String aParamName) {
    ParamInfo param;
    if (! paramsList.isEmpty()) {
      for (ParamInfo lParam : paramsList) {
        // The name is compared both as given and in long-name form, so a short name and its long
        // form find the same entry.
        if (lParam.getName().equals(aParamName) || ParamInfo.toLongName(lParam.getName()).equals(ParamInfo.toLongName(aParamName))) {
          return lParam; // param found
        }
      }
    }
    // param not found
    param = new ParamInfo(ParamInfo.toLongName(aParamName), 0.0);
    paramsList.add(param);
    return param;  
  }

  public void setOscFreq(int oscFreq) {
    // Reading or writing the oscillator frequency always creates an "XTAL" parameter if there is
    // none, so check(false) then no longer sees an empty paramsList.
    ParamInfo param = getParam("XTAL");
    param.setValue(oscFreq);
  }

  public int getOscFreq() {
    ParamInfo param = getParam("XTAL");
    // The stored double is truncated toward zero, so 8.9 reads back as 8.
    return (int)param.getValue();
  }

  private ImageIcon miniImageIcon;
  public static final int MINIIMAGE_MAX_HEIGHT = 80;
  public static final int MINIIMAGE_MAX_WIDTH = 60;

  public void setMiniImage(ImageIcon miniImageIcon) {
    this.miniImageIcon = miniImageIcon;
  }

  public ImageIcon getMiniImage() {
    return miniImageIcon;
  }
  
  public double getMiniImageRatio() {
    if (miniImageIcon == null) {
      return 0; // no image
    }
    // Width divided by height, so a 60x80 icon gives 0.75. A missing icon or a zero height gives 0
    // instead of dividing by zero.
    return (miniImageIcon.getIconHeight() != 0) ?
        (double)miniImageIcon.getIconWidth() / (double)miniImageIcon.getIconHeight()
        : 0;
  }

  /**
   * -1 means the count has not been computed yet. A value of 0 means the board has no examples.
   */
  private int nbExamples = -1; // init(not calculated)

  public void setNbExamples(int nbExamples) {
    this.nbExamples = nbExamples;
  }

  public int getNbExamples() {
    return nbExamples;
  }

  /**
   * Check if board start request conditions are fulfilled (requiredMin)
   * @param requSetMin requiredMin board filters
   * @param requSetMax requiredMax board filters (null means no max filters)
   * @return True if board configuration match for start request, false otherwise
   */
  public boolean isMatching(BoardInfo requSetMin, BoardInfo requSetMax) {
    // Each text filter of requSetMin is compared through ApiDb.equalsOrContains, in the order
    // family, CPN, RPN, vendor, type, series. The first failing filter returns false.
    if (! ApiDb.equalsOrContains(requSetMin.getBigFamily(), this.getBigFamily(), false)) {
      return false;
    }
    if (! requSetMin.getCPN().isEmpty()) {
      // A non-empty CPN or RPN filter is used as a regular expression on lower-cased text, and it
      // must match the whole board value.
      if (! this.getCPN().toLowerCase().matches(requSetMin.getCPN().toLowerCase())) {
        return false;
      }
    }
    if (! requSetMin.getRPN().isEmpty()) {
      if (! this.getRPN().toLowerCase().matches(requSetMin.getRPN().toLowerCase())) {
        return false;
      }
    }
    if (! ApiDb.equalsOrContains(requSetMin.getVendor(), this.getVendor(), false)) {
      return false;
    }
    if (! ApiDb.equalsOrContains(requSetMin.getType(), this.getType(), false)) {
      return false;
    }
    if (! ApiDb.equalsOrContains(requSetMin.getMcuSeries(), this.getMcuSeries(), false)) {
      return false;
    }
    // checkRanges or checkMinRanges depending on max filters
    if (requSetMax == null) {
      if (checkMinRanges(requSetMin) == false) {
        return false;
      }
    } else {
      if (checkRanges(requSetMin, requSetMax) == false) {
        return false;
      }      
    }
    return true; // B matching A
  }

  private boolean checkRanges(BoardInfo requSetMin, BoardInfo requSetMax) {
    // Out of range values are not considered
    return 
        ( ((this.getPrice() == Integer.MIN_VALUE) || (this.getPrice() == Integer.MAX_VALUE)) ||
          ((this.getPrice() >= requSetMin.getPrice()) && (this.getPrice() <= requSetMax.getPrice()))
            )
        &&
        ( ((this.getOscFreq() == Integer.MIN_VALUE) || (this.getOscFreq() == Integer.MAX_VALUE)) ||
          ((this.getOscFreq() >= requSetMin.getOscFreq()) && (this.getOscFreq() <= requSetMax.getOscFreq()))
            );
  }
  
  private boolean checkMinRanges(BoardInfo requSetMin) {
    if (this.getPrice() < requSetMin.getPrice()) {
      return false;
    }
    if (this.getOscFreq() < requSetMin.getOscFreq()) {
      return false;
    }
    return true; // B matching A
  }

  public boolean containsRequestedPeriphs(List<PeriphInfo> requPeriphs) {
    return ApiDb.containsRequestedPeriphs(this.getPeriphsInfo(), requPeriphs);
  }

  public void initSlidersRange(int maxValue) {
    // Both the price and the oscillator frequency are set to the same value. setOscFreq adds an
    // "XTAL" parameter if it is missing.
    this.setOscFreq(maxValue);
    this.setPrice(maxValue);
  }

  public void addBigFamily(String val) {
    // Unlike the other add methods, this one replaces the previous family instead of appending to
    // it.
    bigFamily =val;
  }

  public void addVendor(String val) {
    // The values are kept as "~a~b~". A value is added only if its "~val~" form is not already
    // present, and the "~~" produced at each join is collapsed.
    if (! vendor.contains("~"+val+"~")) {
      vendor = vendor.concat("~" + val + "~"); // first time is empty
      vendor = vendor.replace("~~", "~");
    }
  }
  
  public void addType(String val) {
    if (! type.contains("~"+val+"~")) {
      type = type.concat("~" + val + "~"); // first time is empty
      type = type.replace("~~", "~");
    }
  }

  public void addMcuSeries(String val) {
    if (! mcuSeries.contains("~"+val+"~")) {
      mcuSeries = mcuSeries.concat("~" + val + "~"); // first time is empty
      mcuSeries = mcuSeries.replace("~~", "~");
    }
  }

  /**
   * Return hash calculated on list of board (CPN part). Usually used on matching boards list to check if list changed (new filter applied)
   * @param boardsList (corresponding to boardsMatchList)
   * @return hash value corresponding to boardsList content
   */
  public static int getHash(List<BoardInfo> boardsList) {
    // Boards with the same CPN count once, and a HashSet hash does not depend on order, so
    // reordering or duplicating boards gives the same hash. A null or empty list gives 0.
    Set<String> uniqueSet = new HashSet<String>(); // Use of an unique set allow to not take into account identical boards, would not affect hash, which is desired
    if (boardsList != null) {
      for (BoardInfo board : boardsList) {
          uniqueSet.add(board.getCPN());
      }
    }
    return uniqueSet.hashCode();
  }
  
  /**
   * Check if board instance contains required information
   * @param verbose display data if true
   * @return true if all board info fields are not empty, false otherwise
   */
  public boolean check(boolean verbose) {
    // Every missing field is logged, not just the first one, and each one sets the result to
    // false. The verbose flag only adds logging of the present values and never changes the
    // result.
    boolean res = true;

    log.debug("Checking board @" + this + " RPN=" + RPN + " CPN=" + CPN);

    if (bigFamily.isEmpty()) {
      log.debug("bigFamily is empty!");
      res = false;
    } else if (verbose) {
      log.debug("bigFamily = " + bigFamily);
    }
    if (vendor.isEmpty()) {
      log.debug("vendor is empty!");
      res = false;
    }
    if (RPN.isEmpty()) {
      log.debug("RPN is empty!");
      res = false;
    }
    if (CPN.isEmpty()) {
      log.debug("CPN is empty!");
      res = false;
    }
    // Equal or different RPN and CPN never affects the result.
    if (RPN.equals(CPN)) {
      log.debug("RPN and CPN are equal"); // no error, just for debug purpose
    } else {
      log.debug("RPN and CPN are different"); // no error, just for debug purpose              
    }
    if (mcuSeries.isEmpty()) {
      log.debug("mcuSeries is empty!");
      res = false;
    } else if (verbose) {
      log.debug("mcuSeries=" + mcuSeries);
    }    
    if (mountedDevice.isEmpty()) {
      log.debug("mountedDevice is empty!");
      res = false;
    } else if (verbose) {
      log.debug("mountedDevice=" + mountedDevice);
    }    
    if (type.isEmpty()) {
      log.debug("type is empty!");
      res = false;
    } else if (verbose) {
      log.debug("type=" + type);
    }    
    // A price of 0 fails the check, but the int extremes used elsewhere as unknown values pass it.
    if (price == 0.0) {
      log.debug("price is zero!");
      res = false;
    } else if (verbose) {
      log.debug("price=" + price);
    }
    if (marketingStatus.isEmpty()) {
      log.debug("marketingStatus is empty!");
      res = false;
    } else if (verbose) {
      log.debug("marketingStatus=" + marketingStatus);
    }
    if (description.isEmpty()) {
      log.debug("description is empty!");
      res = false;
    }
    if (longDescription.isEmpty()) {
      log.debug("longDescription is empty!");
      res = false;
    }
    if (featuresDescription.isEmpty()) {
      log.debug("featuresDescription is empty!");
      res = false;
    }
    if (productURL.isEmpty()) {
      log.debug("productURL is empty!");
      res = false;
    } else if (verbose) {
      log.debug("productURL=" + productURL);
    }
    if (orderURL.isEmpty()) {
      log.debug("orderURL is empty!");
      res = false;
    } else if (verbose) {
      log.debug("orderURL=" + orderURL);
    }
    if (ARMmbedURL.isEmpty()) {
      log.debug("ARMmbedURL is empty!");
      res = false;
    } else if (verbose) {
      log.debug("ARMmbedURL=" + ARMmbedURL);
    }
    if (iconURL.isEmpty()) {
      log.debug("iconURL is empty!");
      res = false;
    } else if (verbose) {
      log.debug("iconURL=" + iconURL);
    }
    if (imageURL.isEmpty()) {
      log.debug("imageURL is empty!");
      res = false;
    } else if (verbose) {
      log.debug("imageURL=" + imageURL);
    }
    if (bigImageURL.isEmpty()) {
      log.debug("bigImageURL is empty!");
      res = false;
    } else if (verbose) {
      log.debug("bigImageURL=" + bigImageURL);
    }
    if (paramsList.isEmpty()) {
      log.debug("paramsList is empty!");
      res = false;
    } else if (verbose) {
      String paramsList_str = "";
      for (ParamInfo param : paramsList) {
        if (! paramsList_str.isEmpty()) {
          paramsList_str += ", ";
        }
        paramsList_str += param.getName() + "=" + (int)param.getValue();
      }
      log.debug("paramsList=[" + paramsList_str + "]");
    }
    if (periphsList.isEmpty()) {
      log.debug("periphsList is empty!");
      res = false;
    } else if (verbose) {
      String periphsList_str = "";
      for (PeriphInfo periph : periphsList) {
          if (! periphsList_str.isEmpty()) {
            periphsList_str += ", ";
          }
          periphsList_str += periph.getName() + ":" + periph.getMaxOccur();
        }
      log.debug("periphsList=[" + periphsList_str + "]");
    }
    if (docsIdList.isEmpty()) {
      log.debug("docsIdList is empty!");
      res = false;
    } else if (verbose) {
      log.debug("docsIdList=" + docsIdList.toString());
    }
    if (docsList.isEmpty()) {
      log.debug("docsList is empty!");
      res = false;
    } else if (verbose) {
      String sDocsList = "";
      for (TechDoc doc : docsList) {
        // Document field problems found here are only logged and never change the result. They are
        // checked only when verbose is true.
        if (doc.getType().isEmpty() || doc.getName().isEmpty() || doc.getDisplayName().isEmpty() || doc.getVersionNumber().isEmpty()) {
          log.debug("invalid document field!");
        }
        if (doc.getName().equals(doc.getDisplayName())) {
          log.debug("name and display name are equal");
        }
        sDocsList += "{ type=" + doc.getType() + ", name=" + doc.getName() + " (" + doc.getDisplayName() + "), version=" + doc.getVersionNumber() + "}, ";
      }
      log.debug("docsList=[" + sDocsList + "]");
    }
    return res;
  }
}
