package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.ctxdoc.CtxInformationTypeEnum;
import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CtxDocDbReaderDefault extends CtxDocDbReader {
  private final static Logger LOG = Logger.getLogger(CtxDocDbReaderDefault.class.getName());

  // list of contextual DB type
  public static final String  CORE_CTE                          = "Core";
  public static final String  SERIES_CTE                        = "Series";
  public static final String  MCUSERIES_CTE                     = "McuSeries";
  public static final String  PERIPHERALS_CTE                   = "Peripherals";
  public static final String  BOARD_PERIPHERALS_CTE             = "Board Peripherals";
  public static final String  PINOUT_CTE                        = "Pinout";
  public static final String  CONFIGURATION_CTE                 = "Configuration";
  public static final String  SYSTEM_CORE_CTE                   = "System Core";
  public static final String  ANALOG_CTE                        = "Analog";
  public static final String  TIMERS_CTE                        = "Timers";
  public static final String  CONNECTIVITY_CTE                  = "Connectivity";
  public static final String  MULTIMEDIA_CTE                    = "Multimedia";
  public static final String  SECURITY_CTE                      = "Security";
  public static final String  COMPUTING_CTE                     = "Computing";
  public static final String  MIDDLEWARE_CTE                    = "Middleware";
  public static final String  APPLICATION_CTE                   = "Application";
  public static final String  TRACE_AND_DEBUG_CTE               = "Trace and Debug";
  public static final String  POWER_AND_THERMAL_CTE             = "Power and Thermal";
  public static final String  UTILITIES_CTE                     = "Utilities";
  public static final String  COMMON_CTE                        = "Common";

  public static final String  CROSS_SELECTOR_COMPARE_TABLE_CTE        = "Compare Table";
  
  // Categories whose title is the key name itself
  private static final Set<String> categories = new HashSet<String>(Arrays.asList( new String[] {
     PINOUT_CTE,
     CONFIGURATION_CTE,
     SYSTEM_CORE_CTE,
     ANALOG_CTE,
     TIMERS_CTE,
     CONNECTIVITY_CTE,
     MULTIMEDIA_CTE,
     SECURITY_CTE,
     COMPUTING_CTE,
     MIDDLEWARE_CTE,
     APPLICATION_CTE,
     TRACE_AND_DEBUG_CTE,
     POWER_AND_THERMAL_CTE,
     UTILITIES_CTE
  }));

  // Xpath prefixes of the contextual DB files
  private static final String XPATHPREFIX_CORE                  = "/ctx_core_help/core";
  private static final String XPATHPREFIX_SERIE                 = "/ctx_serie_help/serie";
  private static final String XPATHPREFIX_PERIPHERAL            = "/ctx_periph_help/serie";
  private static final String XPATHPREFIX_PINOUT                = "/ctx_pinout_help/serie";

  // Tags used to read XML attributes
  public static final String LINK_DISPLAY_TAG                   = "display";
  public static final String LINK_TYPE_TAG                      = "type";
  public static final String LINK_REFERENCE_TAG                 = "reference";
  public static final String LINK_INDEX_TAG                     = "index";
  // array of attibutes for Links
  private final static String[] LINK_ATTRIBUTES = {LINK_DISPLAY_TAG, LINK_TYPE_TAG, LINK_REFERENCE_TAG, LINK_INDEX_TAG};
  
  // xml reference values
  public static final String XMLREF_DATASHEET     = "dataSheet";
  public static final String XMLREF_DATABRIEF     = "dataBrief";
  public static final String XMLREF_REFMANUAL     = "refMan";
  public static final String XMLREF_USERMANUAL    = "usrMan";
  public static final String XMLREF_PROGMANUAL    = "prgMan";
  public static final String XMLREF_ERRATASHEET   = "errSheet";
  public static final String XMLREF_APPLINOTE     = "appNote";

  // Maps xml link references to MCU document names
  public static final Map<String, String> TechDocToXmlLinkReferenceMap = new HashMap<String, String>();
  static {
    TechDocToXmlLinkReferenceMap.put("dataSheet", "Datasheet");
    TechDocToXmlLinkReferenceMap.put("dataBrief", "Data brief");
    TechDocToXmlLinkReferenceMap.put("refMan", "Reference manual");
    TechDocToXmlLinkReferenceMap.put("usrMan", "User manual");
    TechDocToXmlLinkReferenceMap.put("prgMan", "Programming manual");
    TechDocToXmlLinkReferenceMap.put("errSheet", "Errata sheet");
    TechDocToXmlLinkReferenceMap.put("appNote", "Application note");
  }

  // Context of the CtxDB
  protected String contextName;
  protected String  ctxDbRootPath;
  
  // Xpath expression elements depending on the files and the prefixes
  protected String reference;
  
  // Contextual info attributes that change depending on context
  protected String keyName;
  protected String xpathPrefix;
  protected String mcuName;
  protected String familyName;
  protected SortedMap<String, TechDoc> mcuDocs;

  // Whether the Xpath expression goes through the peripheral node
  protected boolean  usePeripheral = false;
  
  /**
   * The CORTEX_M alternative is tried first so Cortex core names keep their digits; any other name
   * has its trailing digits dropped by the lazy group 2.
   */
  protected final Pattern removeInstancePattern = Pattern.compile("(CORTEX_M(?:[0-9]+)|(.*?)[0-9]*)$");

  @Override
  public String getCtxInformation(CtxInformationTypeEnum ctxInformationType) {
    String ctxInformation = "";

    // Titles of the listed categories come from the key name itself and are never read from the
    // database.
    if (ctxInformationType.equals(CtxInformationTypeEnum.CTX_INFO_TITLE) && categories.contains(contextName)) {
      ctxInformation = keyName;
    }
    else {
      ctxInformation = super.getCtxInformation(ctxInformationType);
    }

    return ctxInformation;
  }

  @Override
  public void setDbReaderContext(List<?> dbReaderContext) {
    // Get context attributes
    ctxDbRootPath = (String) dbReaderContext.get(0);
    contextName   = (String) dbReaderContext.get(1);
    keyName       = (String) dbReaderContext.get(2);
    familyName    = (String) dbReaderContext.get(3);
    mcuName       = (String) dbReaderContext.get(4);
    mcuDocs       = (SortedMap<String, TechDoc>) dbReaderContext.get(5);

    LOG.debug("contextName :" + contextName);
    LOG.debug("mcuName :" + mcuName);
    
    // Select Xpath prefixe depending on the focused Db
    switch (contextName) {
      // Core DB
      case CORE_CTE:
        // xpathPrefix and usePerihperal are fully linked, so take care
        filePath     = ctxDbRootPath + "core/core.xml";
        xpathPrefix  = XPATHPREFIX_CORE;
        usePeripheral = false;
        reference    = keyName;
        break;

      // Serie DB
      // Display help for both series (F0, F1,...) and for each mcus (STM32F042F6, STM32F042G6, ...)
      case SERIES_CTE:
      case MCUSERIES_CTE:
        // xpathPrefix and usePerihperal are fully linked, so take care
        filePath     = ctxDbRootPath + "serie/serie.xml";
        xpathPrefix  = XPATHPREFIX_SERIE;
        usePeripheral = false;
        reference    = keyName;
        break;

      // Peripheral DB
      // Display help both for peripheral family and instances
      case PERIPHERALS_CTE:
        // peripheral family
        String fam_filename = keyName.replaceAll("/", "-");
        // xpathPrefix and usePerihperal are fully linked, so take care
        filePath      = ctxDbRootPath + "peripherals/" + fam_filename + ".xml";
        xpathPrefix   = XPATHPREFIX_PERIPHERAL;
        usePeripheral = true;
        reference     = familyName;
        break;
      case BOARD_PERIPHERALS_CTE:
        // peripheral family
        String filename = keyName.replaceAll("/", "-");
        // xpathPrefix and usePerihperal are fully linked, so take care
        filePath      = ctxDbRootPath + "boardperipherals/" + filename + ".xml";
        xpathPrefix   = XPATHPREFIX_PERIPHERAL;
        usePeripheral = true;
        // Board peripherals are always read under the "Default" reference, whatever the family.
        reference     = "Default";
        break;

      // Pinout
      // Display help both for mcu pinout and instances
      case PINOUT_CTE:
      case CONFIGURATION_CTE:
      case SYSTEM_CORE_CTE:
      case ANALOG_CTE:
      case TIMERS_CTE:
      case CONNECTIVITY_CTE:
      case MULTIMEDIA_CTE:
      case SECURITY_CTE:
      case COMPUTING_CTE:
      case MIDDLEWARE_CTE:
      case APPLICATION_CTE:
      case TRACE_AND_DEBUG_CTE:
      case POWER_AND_THERMAL_CTE:
      case UTILITIES_CTE:
        // the xml file is named after the peripheral name, not the instance name
        // Exemple of use :
        // "*DEBUG_JTAG*" must use instances=DEBUG_JTAG.xml
        // "TIM1" must use instances=TIM.xml
        // "GPIO" must use pinout=GPIO.xml
        // "*CORTEX_M23*" must use instances=CORTEX_M23

        String ipName = keyName;

        // The pattern is anchored at the end, so the first find consumes the whole name and a
        // second find matches only the empty string at the end; its empty groups are skipped, so
        // ipName keeps the last non-empty group of the first match. For "TIM1" group 2 is "TIM",
        // giving TIM.xml; for "CORTEX_M23" group 1 is the full name, giving CORTEX_M23.xml.
        final Matcher matcher = removeInstancePattern.matcher(ipName);
        while (matcher.find()) {
          // keep the last non-empty group of the match
          for (int i = 0; i <= matcher.groupCount(); i++) {
            String name = matcher.group(i);
            if (name != null && !name.isEmpty()) {
              ipName= name;
            } // end of if
          } // end of for
        } // end of while

        // update file path with specific ip name value
        filePath      = ctxDbRootPath + "pinout/" + ipName + ".xml";

        // xpathPrefix and usePerihperal are fully linked, so take care
        xpathPrefix   = XPATHPREFIX_PINOUT;
        usePeripheral = true;
        reference     = familyName;
        break;
      case COMMON_CTE:
        filePath      = ctxDbRootPath + "pinout/Common.xml";

        // xpathPrefix and usePerihperal are fully linked, so take care
        xpathPrefix   = XPATHPREFIX_PINOUT;
        usePeripheral = true;
        reference     = familyName;
        break;

      // Cross selector compare table
      // Cross selector compare table need to check if table instance (keyName) need to query on perhiph or pinout file
      case CROSS_SELECTOR_COMPARE_TABLE_CTE:
        // Research preipherlas value
        filePath      = ctxDbRootPath + "peripherals/" + keyName + ".xml";
        xpathPrefix   = XPATHPREFIX_PERIPHERAL;
        
        File testingXmlFile = new File (filePath);
        // The peripherals folder has priority; the pinout file is used only when no peripheral
        // file exists, and its existence is not checked.
        if (!testingXmlFile.isFile()) {
          // Get pins value if file not found in peripherlas directory
          // Assumption is : file is a peripherlas or a pin
          filePath      = ctxDbRootPath + "pinout/"   + keyName + ".xml";
          xpathPrefix   = XPATHPREFIX_PINOUT;
        }

        // xpathPrefix and usePerihperal are fully linked, so take care
        usePeripheral = true;
        reference     = familyName;
        break;
      
      // Other context
      default:
        filePath      = "";
        xpathPrefix   = "";
        usePeripheral = false;
        reference     = "";
        break;
    }

    LOG.debug("filePath :" + filePath);
    LOG.debug("xpathPrefix :" + xpathPrefix);
    LOG.debug("reference :" + reference);
  }

  @Override
  public String buildExpression(CtxInformationTypeEnum ctxInformationType) {
    return buildExpression(ctxInformationType, reference);

  }

  @Override
  public String buildExpressionDefault(CtxInformationTypeEnum ctxInformationType) {
    // when information are not found with particular instance name
    // try with default name
    return buildExpression(ctxInformationType, "Default");

  }

  /**
   * buildExpression with reference to configure
   * 
   * @param ctxInformationType
   * @param reference
   * @return Xpath Expression
   */
  private String buildExpression(CtxInformationTypeEnum ctxInformationType, String reference) {
    StringBuilder expression = new StringBuilder();
    // The reference is pasted inside single quotes without escaping, so a reference containing an
    // apostrophe produces an invalid XPath expression.
    expression.append(xpathPrefix + "[@ref='" + reference + "']");
    // For pinout linking
    if (usePeripheral) {
      expression.append("/peripheral");
    }
    switch (ctxInformationType) {
      case CTX_INFO_TITLE:
        // Only the first title is taken when a node has several.
        expression.append("/title[1]");
        break;
      case CTX_INFO_ABSTRACT:
        expression.append("/extract");
        break;
      case CTX_INFO_EXTENDED_HELP:
        expression.append("/help_text");
        break;
      case CTX_INFO_LINK:
        expression.append("/link");
        break;
    }
    LOG.debug("expression " + expression);
    return expression.toString();
  }

  @Override
  public String getLinksString(NodeList links) {
    // Get information from node
    List<HashMap<String, String>> linksList = getLinksList(links);

    // Transform link into html string
    StringBuilder resultLinkList = new StringBuilder();
    for (HashMap<String, String> link : linksList) {
      // Tutorial browser links are kept only when their reference is a video keyword; every other
      // link type is always kept.
      if (!"tutorialbrowser".equals(link.get(LINK_TYPE_TAG))
          || CtxTutoBrowser.isVideoKeyword(link.get(LINK_REFERENCE_TAG))) {
        // Each href has the form type#reference#index, which link handlers split on '#'.
        resultLinkList.append("- <a style=\"color: " + STGraphicChart.BlueTypo.getHexaColor() + "\" href=\"")
            .append(link.get(LINK_TYPE_TAG)).append("#").append(link.get(LINK_REFERENCE_TAG)).append("#")
            .append(link.get(LINK_INDEX_TAG)).append("\">");
        resultLinkList.append(" ").append(link.get(LINK_DISPLAY_TAG)).append(" </a>").append("<br/>");
      }
    }

    return resultLinkList.toString();
  }

  /**
   * Get links list
   * @param links: Nodelist of links
   * @return list of links, sorted for the Core context
   */
  private List<HashMap<String, String>> getLinksList(NodeList links) {
    List<HashMap<String, String>> linksList = new ArrayList<>();
    
    // Pinout and Configuration links must integrates Common links
    if (contextName.equals(PINOUT_CTE) || contextName.equals(CONFIGURATION_CTE)){
      // Get Common links attributes list
      for (HashMap<String, String> link : getPinoutChmLink()) {
        linksList.add(link);
      }
    }
    
    if (links != null) {
      // Get Mcu_docs links attributes list
      for (HashMap<String, String> link : getAttributesFromFilteredLinks(links)) {
        linksList.add(link);
      }
    }

    // Only Core links are sorted; other contexts keep Common links first, then document order. The
    // comparator throws if a link has no display attribute.
    if (contextName.equals(CORE_CTE)){
      // Sort core links by display name
      Collections.sort(linksList,ctxDocDbReaderComparator);      
    }
    return linksList;
  }
  
  /**
   * @return links list of the Common context
   */
  private List<HashMap<String, String>> getPinoutChmLink(){
    List<HashMap<String, String>> linksList = new ArrayList<>();

    // Retrieve specific information
    NodeList links = null;
    // This is always true here; the nested reader is built with the Common context, whose
    // getLinksList does not recurse, so the lookup stops after one level.
    if (this instanceof CtxDocDbReaderDefault) {
      CtxDocDbReader ctxChmDbReader = new CtxDocDbReaderDefault();
      // The order must match the indexes read in setDbReaderContext: root path, context, key,
      // family, MCU, MCU documents.
      List<Object> list = new ArrayList<>();
      list.add(ctxDbRootPath);
      list.add(COMMON_CTE);
      list.add(keyName);
      list.add(familyName);
      list.add(mcuName);
      list.add(mcuDocs);
      ctxChmDbReader.setDbReaderContext(list);
      links = ctxChmDbReader.getCtxInformationList(CtxInformationTypeEnum.CTX_INFO_LINK);
    }

    if (links != null) {
      // Get Mcu_docs links attributes list
      linksList = getAttributesFromFilteredLinks(links);
    }


    return linksList;
  }
  
  protected List<HashMap<String, String>> getAttributesFromFilteredLinks(NodeList links) {
    List<HashMap<String, String>> linksList = new ArrayList<HashMap<String, String>>();

    // for each node get the attributes in it
    for (int i = 0; i < links.getLength(); i++) {
      Element node = (Element) links.item(i);

      // get the attributes
      HashMap<String, String> attrMap = new HashMap<>();
      // A link that fails the filter keeps an empty map and is skipped below.
      if (isFilterSucceed(node)) {
        attrMap = (HashMap<String, String>) getAttributes(LINK_ATTRIBUTES, node);
      }

      // Add link to the list only if requested information are in the file
      if (!attrMap.isEmpty()) {

        // Dynamic links are added only if the referenced MCU document is available
        if (!attrMap.get(LINK_TYPE_TAG).equals("dynamic") || mcuDocs.containsKey(TechDocToXmlLinkReferenceMap.get(attrMap.get(LINK_REFERENCE_TAG)))) {
          linksList.add(attrMap);
        }
      }

    }
    return linksList;
  }

  @Override
  // filter can be described on this manner [MCU|IP|MCUIP]:Regexp using java regular expression inside
  // below some sample of differente implementation
  //<reference type="external" display="[CHM]Core documentation" reference="Core\ARMCM0.h" />
  //<reference type="external" source="CMSIS" display="Common.chm" reference="Templates\STM32F0xx\system_stm32f0xx.c"
  //                                                                       filter="IP:(EXTI|IWDG|RCC|SPI|TIM1|TIM14|TIM17|USART1)" />
  //<reference type="external" display="Datasheet" reference="STM32F042F6" filter="MCU:STM32F042F6T6" />
  //<reference type="external" display="Datasheet" reference="STM32F042"
  //                          filter="MCUIP:(stm32f042[fg]6.*)#(EXTI|IWDG|RCC|SPI|TIM[1-4].*|TIM[1-5].*|TIM6|TIM7|TIM14|TIM15|TIM16|TIM17|USART[1-2].*|USART[1-3].*|USART4|USART5|USART6)" />
  public boolean isFilterSucceed(Element node) {

    boolean filtered = false;

    // get to the custom query for links
    String filterPrefix = "";
    String filterRegexp = "";
    // Without a filter, the quoted names make each check a literal comparison of the MCU and key
    // names against themselves.
    String filterRegexpMCU = Pattern.quote(mcuName);
    String filterRegexpIP = Pattern.quote(keyName);

    String regexp = "";
    
    // Read filter pattern
    try {
      XPathFactory xpf = XPathFactory.newInstance();
      XPath path = xpf.newXPath();
      // A missing filter attribute evaluates to the empty string, so the link is then kept unless
      // the name checks fail.
      regexp = path.evaluate("@filter", node);
    }
    catch (XPathExpressionException ex) {
      LOG.error("filter field does not exist in link node in xml file: " + ex);
    }

    // No regexp filter no need to read and check filter pattern
    if (!"".equals(regexp)) {
      // Only the first colon splits the prefix, so colons inside the regular expression are kept.
      int indexString = regexp.indexOf(':');
      if (indexString != -1) {
        filterPrefix = regexp.substring(0, indexString);
        filterRegexp = regexp.substring(indexString + 1);
      } else {
        filterRegexp = regexp;
      }

      switch (filterPrefix) {
        case "MCU":
        // A filter with no prefix is treated as an MCU filter.
        case "":
          filterRegexpMCU = filterRegexp;
          break;
        case "IP":
          filterRegexpIP = filterRegexp;
          break;
        case "MCUIP":
          // MCUIP filters use '#' between the MCU part and the IP part, as in
          // "MCUIP:(stm32f042[fg]6.*)#(TIM14|USART1)".
          indexString = filterRegexp.indexOf('#');
          if (indexString != -1) {
            filterRegexpMCU = filterRegexp.substring(0, indexString);
            filterRegexpIP = filterRegexp.substring(indexString + 1);
          } else {
            // A malformed MCUIP filter leaves both checks on the literal names, so the link still
            // passes.
            LOG.error("the filter for MCUIP is not well build, please improve " + filterRegexp);
          }
          break;
        // An unknown prefix disables the filter: both checks stay on the literal names.
        default:
          break;

      }      
    }

    // Check if mcu name and IP name in regexp
    if (    isRegexFound(mcuName, filterRegexpMCU)
        &&  isRegexFound(keyName, filterRegexpIP)){
      filtered = true;      
    }

    return filtered;
  }

  protected Comparator<Map<String, String>> ctxDocDbReaderComparator = new Comparator<Map<String, String>>() { 
    @Override
    public int compare(Map<String, String> m1, Map<String, String> m2) { 
        return m1.get(LINK_DISPLAY_TAG).compareTo(m2.get(LINK_DISPLAY_TAG)); 
    } 
};  
}
