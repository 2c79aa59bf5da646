package com.st.microxplorer.mcu;

/**
 * constants used in middleware
 *
 */
public final class MiddleWareConstants {
  /**
   * The class holds only static constants and is never instantiated.
   */
  private MiddleWareConstants(){
    // Throwing here, rather than leaving the body empty, makes even a reflective call to this
    // constructor fail, so no instance can ever exist.
    throw new AssertionError();
  }
  /**
   * Changing a value here changes it for every user of the constant. Field names can be renamed
   * freely, but the string values cannot.
   */
  public static final String MW_FREERTOS = "FREERTOS";
  public static final String MW_FATFS = "FATFS";
  public static final String MW_USB_HOST = "USB_HOST";
  /**
   * The _M4 and _M7 variants are the base value with a core suffix appended, e.g. "USB_HOST" +
   * "_M4" gives "USB_HOST_M4".
   */
  public static final String MW_USB_HOST_M4 = "USB_HOST_M4";
  public static final String MW_USB_HOST_M7 = "USB_HOST_M7";
  /**
   * The device family is spelled "USB_Device" in mixed case, while the host family is all upper
   * case. String.equals is case-sensitive, so the two casings are not interchangeable.
   */
  public static final String MW_USB_DEVICE = "USB_Device";
  public static final String MW_USB_DEVICE_M4 = "USB_Device_M4";
  public static final String MW_USB_DEVICE_M7 = "USB_Device_M7";
  public static final String MW_LWIP = "LWIP";
  public static final String MW_PDM2PCM = "PDM2PCM";
  public static final String MW_STM32_WPAN = "STM32_WPAN";
  public static final String MW_USBPD = "USBPD";
  public static final String MW_OPENAMP = "OPENAMP";

  // middleware tags for .ioc file
  public static final String IOC_BSP_NUMBER = ".BSP.number";
  /**
   * Every IOC_BSP_* value starts with a dot, so it is a suffix appended after another key part
   * rather than a complete key.
   */
  public static final String IOC_BSP_NAME = ".BSP.name";
  public static final String IOC_BSP_IP = ".BSP.ip";
  public static final String IOC_BSP_MODE = ".BSP.mode";
  public static final String IOC_BSP_SOLUTION = ".BSP.solution";
  public static final String IOC_BSP_INSTANCE = ".BSP.instance";
  public static final String IOC_BSP_I2C_ADDR = ".BSP.i2caddr";
  public static final String IOC_BSP_I2C_REG = ".BSP.i2creg";
  public static final String IOC_BSP_ST_BOARD = ".BSP.STBoard";
  public static final String IOC_BSP_COMPONENT = ".BSP.component";
  public static final String IOC_BSP_API = ".BSP.api";
  public static final String IOC_BSP_CONDITION = ".BSP.condition";
  public static final String IOC_BSP_SEMAPHORE = ".BSP.semaphore";

  /**
   * json tag for middleware attribute
   */
  public static final String IP_DATA = "IPdatas";
  public static final String SW_IP_DATA = "SWIPdatas";
  public static final String BSP_IP_DATA = "BspIpDatas";
  public static final String BSP_COMPONENT_DATA = "BspComponentDatas";
  public static final String BSP_DRIVER_DATA = "BspDriverDatas";
  public static final String RTE_DATAS = "RTEdatas";
  
  public static final String INCLUDES = "includes";
  public static final String SW_INCLUDES = "SWIncludes";
  public static final String MIDDLEWARE_VOIDS = "middlewareVoids";

  public static final String HEADER = "header";

  /**
   * SOURCE and SOURCEC differ only by the trailing capital C. They are two separate tags and must
   * not be merged.
   */
  public static final String SOURCE = "source";
  
  public static final String SOURCEC = "sourceC";

  /**
   * This is the singular form. It is a different tag from INCLUDES ("includes") and SW_INCLUDES
   * ("SWIncludes").
   */
  public static final String INCLUDE = "include";

  public static final String LIBRARY = "library";
  
  public static final String TEMPLATE = "template";
  
  public static final String CONFIG = "config";

  public static final String OTHER = "other";
  
  public static final String NO_DELETE = "nodelete";

 /*
  * standalone attribute, when this attribute find in file, file will not copy in TARGET folder
  */
  public static final String STAND_ALONE = "standalone";
  
  /*
  * empty attribute, when this attribute find in file, file will be empty, only tag and title
  */
  public static final String EMPTY = "empty";
  
  /*
  * all attribute, when this attribute find in file, file will copy all possible files
  */
  public static final String ALL = "all";
  
  public static final String PLATFORM = "Platform";
  
  public static final String BOARD_NAME = "BoardName";
  
  public static final String UNDEFINED = "Undefined";
  
  //---------------------------------------------------------
  public static final String TRUE = "true";
  
  /**
   * TRUE and FALSE are lower case, the same text Boolean.toString produces.
   * String.valueOf(boolean) therefore yields exactly these values.
   */
  public static final String FALSE = "false";

  /**
   * DISABLE, DISABLE_UPPER_LETTER and DISABLE_LOWER_LETTER are three spellings of one word. Since
   * string comparison is case-sensitive, each one matches only its own casing.
   */
  public static final String DISABLE = "Disable";
  
  public static final String DISABLE_UPPER_LETTER = "DISABLE";
  
  public static final String DISABLE_LOWER_LETTER = "disable";
  
  public static final String GPIO = "GPIO";
  
  public static final String ADC = "ADC";
  
  //---------------------------------------------------------
  //Tag identification for IOC file 
  public static final String VAR_IP_NAME = "IpName";
  
  public static final String VAR_IP_INSTANCE = "IpInstance";

  public static final String VAR_GPIO_IP = "GPIO_IP";

  public static final String VAR_GPIO_INT_NUM = "GPIO_INT_NUM";

  public static final String VAR_EXTI_LINE_NUMBER = "EXTI_LINE_NUMBER";
  
  /**
   * name of board 
   */
  public static final String VAR_BSP_NAME = "bspName";

  /**
   * HAL communication mode
   */
  public static final String VAR_HAL_MODE = "HAL_MODE";
  
  /**
   * used for BSP com instance number
   */
  public static final String VAR_INSTANCE_NUMBER = "INSTANCE_NUMBER";
  
  /**
   * I2C address
   */
  public static final String VAR_I2C_ADDR = "I2CAddr";
  
  /**
   * I2C register
   */
  public static final String VAR_I2C_REG = "I2CReg";
  
  /**
   * BSP common files names
   */
  public static final String VAR_BSP_COMMON_FILE_NAME = "BspCommonFileName";
  
  /**
   * names for BSP components
   */
  public static final String VAR_BSP_COMPONENT = "BspComponent";
  /**
   * non modifiable variables
   */
  /**
   * middleware in use variable
   */
  public static final String VAR_MIDDLE_WARE_IN_USE = "MiddlewareInUse";
  /**
   * third party in use variable
   */
  public static final String VAR_THIRD_PARTY_IN_USE = "ThirdPartyInUse";
  /**
   * HAL compliant variable
   */
  public static final String VAR_HAL_COMPLIANT = "HALCompliant";
  /**
   * CMSIS version variable
   */
  public static final String VAR_CMSIS_VERSION = "CMSIS_version";
  /**
   * number of led used in BSP
   */
  public static final String VAR_NUMBER_OF_LED = "NumberOfLed";
  /**
   * number of button used in BSP
   */
  public static final String VAR_NUMBER_OF_BUTTON = "NumberOfButton";
  
  public static final String VAR_HAL_EXTI_USING_DEFINE = "HalExtiUseDefine";
  
  /**
   * This holds the same text as TRUE but is defined separately, so changing TRUE does not change
   * it.
   */
  public static final String VAR_HAL_EXTI_USING_DEFINE_VALUE = "true";
  
  /**
   * This is a different key from BOARD_NAME ("BoardName"). The two are not aliases.
   */
  public static final String VAR_BOARD_NAME = "Board_RPN";
  
  /**
   * identification char for freemarker
   */
  public static final String VALUE_YES = "YES";

  /**
   * identification char for freemarker
   */
  public static final String SUFFIX_FOR_C_FTL_SOURCE_FILE = "_c";

  /**
   * identification char for freemarker
   */
  public static final String SUFFIX_FOR_C_FTL_HEADER_FILE = "_h";

  /**
   * The extension for a c source file
   */
  public static final String SUFFIX_FOR_C_SOURCE_FILE = ".c";

  /**
   * The extension for a c header file
   */
  public static final String SUFFIX_FOR_C_HEADER_FILE = ".h";

  /**
   * identification char for the init.c template files
   */
  public static final String INIT_C_FTL_TEMPLATE_CTE= "init_c.ftl";
  
  /**
   * identification char for the init.h template files
   */
  public static final String INIT_H_FTL_TEMPLATE_CTE= "init_h.ftl";
  
  /**
   * identification char for the RTE_Components.h template files
   */
  public static final String RTE_COMPONENT_FTL_TEMPLATE_CTE= "RTE_Components.ftl";

  /**
   * SPI cube identification define
   */
  public static final String SPI = "SPI";

  /**
   * I2C cube identification define
   */
  public static final String I2C = "I2C";

  /**
   * UART cube identification define
   */
  public static final String UART = "UART";

  /**
   * USART cube identification define
   */
  public static final String USART = "USART";

  /**
   * LPUART cube identification define
   */
  public static final String LPUART = "LPUART";

  /**
   * EXTI cube identification define
   */
  public static final String EXTI = "EXTI";

  /**
   * directory app name
   */
   public static final String FOLDER_APP = "App/";
  
  /**
   * directory target name
   */
  public static final String FOLDER_TARGET = "Target/";
  
  /**
   * directory core name
   */
  public static final String FOLDER_CORE = "Core/";
  
  /**
   * directory core/src name
   */
  public static final String FOLDER_CORE_SRC = FOLDER_CORE + "Src";
  
  /**
   * directory core/inc name
   */
  public static final String FOLDER_CORE_INC = FOLDER_CORE + "Inc";
  
  /**
   * directory src name
   */
  public static final String FOLDER_SRC = "Src";
  
  /**
   * directory inc name
   */
  public static final String FOLDER_INC = "Inc";
  
  /**
   * directory bsp name
   */
  public static final String FOLDER_BSP = "BSP/";

  /**
   * directory BOARD name
   */
  public static final String FOLDER_BOARD = "Board/";

  /**
   * directory BOARD name
   */
  public static final String FOLDER_DEFAULT_BSP_BOARD = "Drivers/BSP/"+ FOLDER_BOARD;
  
  /**
   * directory BOARD name
   */
  public static final String FOLDER_BSP_BOARD = "Drivers/"+ FOLDER_BSP;
  
  /**
   * directory BOARD name
   */
  public static final String FOLDER_BOARD_PN = "Board_PN";

  /**
   * template name for BSP BUS hardware file
   */
  public static final String TEMPLATE_BSP_BUS_DRIVER_H = "templates/bsp/bus_io_driver_h.ftl";

  /**
   * template name for BSP BUS software file
   */
  public static final String TEMPLATE_BSP_BUS_DRIVER_C = "templates/bsp/bus_io_driver_c.ftl";

  /**
   * template name for BSP errno header file
   */
  public static final String TEMPLATE_BSP_ERRNO_H = "templates/bsp/bsp_errno_h.ftl";

  /**
   * bus suffix
   */
  public static final String BSP_BUS_SUFFIX_H = "_bus.h";
  
  /**
   * bus suffix
   */
  public static final String BSP_BUS_SUFFIX_C = "_bus.c";
  
  /**
   * erro no.h suffix
   */
  public static final String BSP_ERRNO_SUFFIX_H = "_errno.h";
  
  /**
   * defined COMPONENT_DRIVER attribute name
   */
  public static final String BSP_COMPONENT_DRIVER = "BSP_COMPONENT_DRIVER";

  /**
   * defined BUS_IO_DRIVER attribute name
   */
  public static final String BSP_BUS_DRIVER = "BSP_BUS_DRIVER";

  /**
   * defined COMMON_DRIVER attribute name
   */
  public static final String BSP_COMMON_DRIVER = "BSP_COMMON_DRIVER";

  /**
   * defined GPIO_FOR_SHIELD attribute name
   */
  public static final String GPIO_FOR_SHIELD = "GPIO_FOR_SHIELD";

  /**
   * defined LED category attribute name
   */
  public static final String BSP_LED = "BSP LED";

  /**
   * defined BUTTON category attribute name
   */
  public static final String BSP_BUTTON = "BSP BUTTON";

  /**
   * defined POTARS category attribute name
   */
  public static final String BSP_POTAR = "BSP POTAR";

  /**
   * defined JOYSTICK category attribute name
   */
  public static final String BSP_JOY_STICK = "BSP JOY_STICK";

  /**
   * defined CLASS_DRIVER attribute name
   */
  public static final String BSP_CLASS_DRIVER = "BSP_CLASS_DRIVER";

  /**
   * defined interface_driver category attribute name
   */
  public static final String INTERFACE_DRIVER = "InterfaceDriver";

  /**
   * defined unknown_driver category attribute name
   */
  public static final String UNKNOWN_BSP_DRIVER = "UnknownBspDriver";

  /**
   * defined UNKNOWN category attribute name
   */
  public static final String UNKNOWN = "Unknown";
  
  /**
   * HAL EXTI driver
   */
  public static final String HAL_EXTI_DRIVER = "HAL_EXTI_DRIVER";
  
  /**
   * HAL handle type definition for EXTI
   */
  public static final String HAL_EXTI_HANDLE_TYPE_DEF = "EXTI_HandleTypeDef";
 
  /**
   * HAL handle for EXTI
   */
  public static final String HAL_EXTI_HANDLE = "hexti";
  
  /**
   * HAL handle for EXTI
   */
  public static final String HAL_EXTI_HANDLE_CAPITAL_LETTER = "H_EXTI_";
  

  /**
   * RTE driver attribute name
   */
  public static final String RTE_DRIVER = "RTE_DRIVER";

  /**
   * TEMPLATE driver attribute name
   */
  public static final String TEMPLATE_DRIVER = "TEMPLATE_DRIVER";
  
  /**
   * Constants for Middlewares BSP IP attribute
   */
  /**
   * middleware is not use by BSP
   */
  public static final int IP_NOT_USED_BY_BSP = -1;
  
  /**
   * middleware is not use by BSP in current context
   */
  public final static int IP_USED_BY_BSP_WITH_CHANGE = 0;
  
  /**
   * middleware is use by BSP in current context
   */
  public final static int IP_USED_BY_BSP_WITHOUT_CHANGE = 1;
  
  /**
   * middleware is use by BSP in all context
   */
  public final static int IP_USED_BY_BSP = 2;

  
  /**
   * middlewares descriptor.xml constants
   */
  
  public static final String APPLICATION_CTE = "Application";
  /**
   * Several descriptor keys below contain a space ("api version", "max instances") or a dash
   * ("sub-group"). They are text keys and cannot be used unchanged as identifiers.
   */
  public static final String DEVICE_CTE = "Device";
  public static final String VENDOR_CTE = "vendor";
  public static final String NAME_CTE = "name";
  public static final String VERSION_CTE = "version";
  public static final String CLASS_CTE = "class";
  public static final String GROUP_CTE = "group";
  public static final String SUB_GROUP_CTE = "sub-group";
  public static final String VARIANT_CTE = "variant";
  public static final String CMP_VERSION_CTE = "cmp_version";
  public static final String CMP_API_VERSION_CTE = "cmp_api_version";
  public static final String DOWNLOADED_CTE = "downloaded";
  public static final String DESCRIPTION_CTE = "description";
  public static final String SUPPORTED_CORE_CTE = "supportedCore";
  public static final String LICENSE_CTE = "license";
  /**
   * This key uses a space, while CMP_API_VERSION_CTE uses underscores. They are different keys.
   */
  public static final String API_VERSION_CTE = "api version";
  public static final String DOCUMENTATION_CTE = "documentation";
  public static final String COMPONENT_DOC_CTE = "componentDoc";
  public static final String MAX_INSTANCES_CTE = "max instances";
  public static final String PACK_VERSION_CTE = "packVersion";
  public static final String PACK_DESCRIPTION_CTE = "packDescription";
  public static final String SELECTED_CTE = "selected";
  public static final String BUNDLE_CTE = "bundle";
  public static final String SIZE_CTE = "size";
  public static final String COMPONENT_CTE = "component";
  public static final String RTE_COMPONENT_CTE = "RteComponent";
  public static final String THIRD_PARTY_REPO_PATH_CTE = "thirdPartyRepoPath";
  public static final String SEVERITY_CTE = "sevirity";
  public static final String PARAM_NAME_CTE = "paramName";
  public static final String PERIPHERAL_NAME_CTE = "peripheralName";
  public static final String DIAGNOSTIC_CTE = "diagnostic";
  public static final String API_SIZE_CTE = "apiSize";
  public static final String API_COMPONENT_CTE = "apiComponent";
  public static final String API_DOC_CTE = "apiDoc";
  public static final String API_USED_CTE = "apiUsed";

  
  /**
   * RTE descriptor.xml constants
   */
  public static final String PARAMETER_CTE = "SwParameter";
  
  /**
   * constants for SW If
   */
  /**
   * checked modes
   */
  public static final String CHECKED_CTE = "Checked";
  /**
   * number of middlewares
   */
  public static final String NUMBER_OF_MW_CTE = "NumberOfMw";
  /**
   * middleware name
   */
  public static final String MW_NAME_CTE = "MwName";
  /**
   * module name of project
   */
  public static final String MODULE_NAME_CTE = "ModuleName";
  /**
   * vendor key of selected pack
   */
  public static final String VENDOR_KEY_CTE = "VendorKey";
  /**
   * vendor key of selected component
   */
  public static final String COMPONENT_VENDOR_KEY_CTE = "ComponentVendorKey";
  /**
   * vendor key of selected pack max size
   */
  public static final String VENDOR_KEY_SIZE_CTE = "VendorKeySize";
  
  /**
   * Pack name is used in the source code, to avoid compilation bug
   * NB : programmer must respect these constantes order
   */

  public final static String PATCH_BLANK_CTE = "Oo";
  /**
   * The PATCH tokens are two-letter values, each an upper-case letter followed by the same letter
   * in lower case. No two tokens share a value, so each replacement stays distinguishable from the
   * others.
   */
  public final static String PATCH_DASH_CTE = "Aa";
  public final static String PATCH_SLASH_CTE = "Bb";
  public final static String PATCH_BUNDLE_CTE = "Cc";
  public final static String PATCH_PAR_OPEN_CTE = "Dd";
  public final static String PATCH_PAR_CLOSE_CTE = "Ee";
  public final static String PATCH_SHARP_CTE = "Ff";
  public final static String PATCH_DOT_CTE = "Gg";
  public final static String PATCH_PLUS_CTE = "Hh";
  /**
   * PATCH_SEMAPHORE_CTE is built from this value: "SI" + "Ii" gives "SIIi". Changing this token
   * changes that pattern as well.
   */
  public final static String PATCH_UNDERSCORE_CTE = "Ii";
  /**
   * sprcial pattern used in mw codes, do not change (use by regex mechanism)
   */
  public static final String PACK_SEPARATOR_CTE = "Jj";
  /**
   * This token continues the letter sequence after the separator's "Jj". Like the other tokens it
   * contains only letters, so it needs no escaping inside a regular expression.
   */
  public static final String PATCH_LOGICAL_AND_CTE = "Kk";
  
  /**
   * Unlike the letter tokens above, this separator is a single punctuation character.
   */
  public static final String PACK_VARIANT_SEPARATOR_CTE = ":";

  /**
   * pattern used in mw codes
   */
  public final static String PATCH_SEMAPHORE_CTE = "SI" + PATCH_UNDERSCORE_CTE;
}
