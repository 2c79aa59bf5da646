/*
 * Gathers the shared constants for the finder tool in an interface, so a class that implements it
 * can use them without qualifying them. The groups are: the catalogue service host and its request
 * paths, dialog and button texts, keys for stored preferences, unit suffixes for displayed values,
 * action and pane titles, network result codes, and the status words used by the example browser.
 */
package com.st.microxplorer.mcufinder.db;

public interface McuFinderConstants {

	public static final String URLMCUBASE = "http://catalog-api.example";

	/**
	 * These paths start with "/" and hold no host.
	 */
	public static final String URLMCU_MCUFINDER = "/API/getMCUsForMCUFinderPC.php";
	public static final String URLBOARDS = "/API/getEvaluationBoard.php";
	public static final String URLBOARDSDOCS = "/API/getEvalFiles.php";
	public static final String URLBOARDIMAGES = "/uploads/board_image/";
	/**
	 * These two paths end with "?", so a query string can be added straight after them without
	 * another separator.
	 */
	public static final String URLFILES = "/API/getFiles.php?";
	public static final String URLPOSTS = "/API/getPosts.php?";

	// Dialogs
	public static final String Button_CancelCte = "Cancel";
	/**
	 * Button texts shown to the user; the refresh and download labels are in capitals, unlike the
	 * longer label and tooltip texts.
	 */
	public static final String Button_OkCte = "OK";
	public static final String RefreshCte = "REFRESH";
	public static final String RefreshTooltipCte = "Download new MCUs and Boards descriptions and tech. Docs list";
	public static final String DownloadCte = "DOWNLOAD";
	public static final String DataRefreshLabelCte = "Data Refresh";
	public static final String DownloadLabelCte = "Download all documents";
	public static final String DownloadTooltipCte = "Download all the technical documents in one shot";
	public static final String ResetTooltipCte = "Reset all filters";
	public static final String ShowFavoritesTooltipCte = "Show favorites";
	public static final String CheckBox_DataAutoRefresh = "Auto-refresh Data Only at application start";
	public static final String CheckBox_DataAndDocsAutoRefresh = "Auto-refresh Data and Docs at application start";
	// Storage
	public static final String forceDataRefreshKey = "forceDataRefresh";
	/**
	 * These are key names only; the values stored under them come from code elsewhere, so renaming
	 * a key loses the setting already saved under the old name.
	 */
	public static final String forceDocsDownloadKey = "forceDocsDownload";
	public static final String dataAutoRefreshKey = "dataAutoRefresh";
	public static final String dataAndDocsAutoRefreshKey = "dataAndDocsAutoRefresh";

	/**
	 * The two price suffixes start with a space, unlike the other units, so the code that appends
	 * them to a number must not add its own separator.
	 */
	public static final String mcuUnitPriceUnit = " for 10kU (US$)";
	public static final String boardUnitPriceUnit = " (US$)";
	public static final String flashUnit = "kBytes";
	public static final String ramUnit = "kBytes";
	public static final String eepromUnit = "Bytes";
	public static final String frequencyUnit = "MHz";
	/**
	 * The Unicode escape is the degree sign, so this renders as degrees Celsius.
	 */
	public static final String temperatureUnit = "\u00b0C";
	public static final String voltageUnit = "V";
	public static final String currentUnit = "mA";
	public static final String matchingRatioUnit = "%";

	// Action
	public static final String DIAGRAMACTION_NAME = "Block Diagram";
	public static final String DATASHEETACTION_NAME = "Datasheet";
	public static final String BUYACTION_NAME = "Buy";
	public static final String DOCACTION_NAME = "Docs & Resources";
	public static final String FEATUREACTION_NAME = "Features";
	public static final String PICTUREACTION_NAME = "Large Picture";
	public static final String MXRUNACTION_NAME = "STM32CubeMX";
	public static final String MXSTARTPROJECTACTION_NAME = "Start Project";

	public static final String SHOWEXAMPLEACTION_NAME = "Show Example";

	public static final String CLOSE_SELECTOR_BUTTON_NAME = "SimilarItems";
	public static final String CLOSE_SELECTOR_DISPLAY = "Display similar items";
	public static final String CLOSE_SELECTOR_HIDE = "Hide similar items";

	public static final String EXPORT_EXCEL = "Export to Excel";
	public static final String LOAD_SEARCHES = "Load Searches";
	public static final String SAVE_SEARCH = "Save Search";
	public static final String LOAD_COMPARISONS = "Load comparison";
	public static final String SAVE_COMPARISON = "Save comparison";

	// Scroll pane names
	public static final String ADVERTISINGCROLLPANENAME = "";
	public static final String FEATURESCROLLPANENAME = "Features";
	public static final String DIAGRAMSCROLLPANENAME = "Functional Block Diagram";
	public static final String DOCSSCROLLPANENAME = "Technical Docs";
	public static final String PICTURESCROLLPANENAME = "Large Picture";

	// Network status codes
	public static final int Network_ProxyTest_FailCte = 2;
	/**
	 * The found and not-found codes are 1 and 0, and a failed proxy test is 2. Callers compare
	 * against these exact ints, so renumbering them changes what results mean.
	 */
	public static final int Network_ReturnNotFoundCte = 0;
	public static final int Network_ReturnFoundCte = 1;

	// Advertising scrollpane
	public static final String sampleBuyCte = "#samplebuy-scroll";

	// Banner
	public static final String UrlStMcuFinder = "https://www.vendor-portal.example";

	// Example browser constants
	public static final String URL_PROMO_IMAGE ="https://www.vendor-portal.example/content/dam/STM32Ecosystem/stm32cubemx-promo_image.jpg";
	/**
	 * Refer to these statuses by constant: a name does not always match its text, for example
	 * EXAMPLEMKTSTATUS_UNDER_DEV holds "Proposal".
	 */
	public static final String EXAMPLEMKTSTATUS_ACTIVE="Active";
	public static final String EXAMPLEMKTSTATUS_OBSOLETE="Obsolete";
	public static final String EXAMPLEMKTSTATUS_UNDER_DEV="Proposal";
	public static final String EXAMPLEMKTSTATUS_DOESNOTBUILD="NRND";
	/**
	 * This is the name of an environment variable; the three show_ values below are the texts that
	 * variable is compared against.
	 */
	public static final String EXAMPLEBROWSERSTATUS_ENV_VAR="EXAMPLE_BROWSER_STATUS";
	public static final String EXAMPLEBROWSERSTATUS_ALL="show_all";
	public static final String EXAMPLEBROWSERSTATUS_OBSOLETE="show_obsolete";
	public static final String EXAMPLEBROWSERSTATUS_UNDER_DEV="show_under_development";
}
