package com.st.microxplorer.mcufinder.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class ApiDb {

	static final Logger log=Logger.getLogger(ApiDb.class.getName());

	// Separator to avoid a substring belonging to more than one name
	public static final String separator = "~";

	// Map of selected filtering values. For instance the number of pins
	// For each filter different values can be selected 
	protected Map<String, Set<Object>> 		selectedValues = new LinkedHashMap<>();
	
	// Range filters map: 4 integers are needed to define a range: 
	// 1st: Min - 2nd: Max of the range filter itself
	// 3rd: Min - 4th Max of the slider range
	protected Map<String, Integer[]>		rangeFiltersMap = new LinkedHashMap<>();
	
	// Peripherals filter map: requested number of instances per peripheral name
	protected Map<String, Integer> 			periphsFiltersMap = new LinkedHashMap<>();

	// List of filtered peripherals
	protected List<PeriphInfo> 				filteredPeriphs = new ArrayList<>();

	// Search text 
	protected String						searchPNText = "";
	
	// Key of the initiator of a filter (string) requested by the user - NULL if none
	protected String keyInitiator = null;

	protected ApiDb() {
	}

	// Clears all filter data
	protected void cleanUp() {
    	// The search text and keyInitiator are left as they are.
    	selectedValues.clear();
    	rangeFiltersMap.clear();
    	periphsFiltersMap.clear();
    	filteredPeriphs.clear();		
	}

	public abstract void setFilters(String filterName, List<String> filterVals, String range);
	
	public abstract void resetFilters(String excludedKey, String searchPNText);
	
	public void startFiltering(String key) { 
		// Only the first key is kept; later keys are ignored until that same key calls
		// stopFiltering.
		if (keyInitiator == null) // Record only first event
			keyInitiator = key;
	}
	
	public void stopFiltering(String key) { 
		// Throws if key is null.
		if (key.equals(keyInitiator)) // Reset only if it is the key initiator
			keyInitiator = null;
	}
		
	public String getSearchPNText() {
		return searchPNText;
	}

	public void setSearchPNText(String searchPNText) {
		this.searchPNText = searchPNText;
	}

	public abstract void setRangeFilter(String rangeName, int min, int max, int shortLimit,
			int longLimit, boolean autoRefresh);

	//-----------------------------------------------------------------------------------------------
	//-------------------- Static methods declarations and definitions -----------------------------

	public static void putMap(String s, Object o, Map<String, Set<Object>> hashMapWithMultiString) {
		Set<Object> set = hashMapWithMultiString.get(s);
		if (set == null) {
			set = new HashSet<Object>();
		}
		// A HashSet, so a duplicate value is stored once and the order is not kept.
		set.add(o);
		// The put is needed for a newly created set; for an existing one it stores the same set
		// again.
		hashMapWithMultiString.put(s, set);
	}

	public static void putMapWithList(String s, Object o, Map<String, List<Object>> mapWithMultiString) {
		List<Object> list=mapWithMultiString.get(s);
		if(list==null) {
			list=new ArrayList<>();
		}
		// Unlike putMap, duplicates and insertion order are kept.
		list.add(o);
		mapWithMultiString.put(s,list);
	}

	//-----------------------------------------------------------------------------------------------
	//-------------------- Getters and Setters declarations and definitions -------------------------

	// Possible status of auto-refresh tabs
	public static final int AUTOREFRESH_NONE = 0;
	public static final int AUTOREFRESH_DATA = 1;
	public static final int AUTOREFRESH_DOCS = 2;
	private int autoRefreshStatus = AUTOREFRESH_NONE;

	public void setAutoRefreshStatus(int val) {
		autoRefreshStatus = val;
	}

	public int getAutoRefreshStatus() {
		return autoRefreshStatus;
	}
	
    private String getFavoritesFileName(String itemsId) {
		// Lowercased, so ids differing only in case share a file: "MCU" gives "favorites.mcu.txt".
		return "favorites." + itemsId.toLowerCase() + ".txt";
	}
	
    public void loadFavorites(String itemsId, List<String> l) {
		String dirPath = McuFinderGlobals.getApplicationUserDir();
		File dir = new File(dirPath);
		if (!dir.exists()) {// create the directory
			// Creates only the last directory level; failures are not checked and surface as a
			// logged error when the file is opened.
			dir.mkdir();
		}
		String fileName = dirPath + "/" + getFavoritesFileName(itemsId);
		// Cleared before the file is checked, so a missing file leaves the list empty; a read
		// error can leave it holding the lines read so far.
		l.clear();
    	File file = new File(fileName);    	
    	if (!file.exists()) {
    			log.info("User favorites file not found: " + fileName);
    			return;
    	}
    		
    	try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
    		String s = reader.readLine();
    		while (s != null) {
    			l.add(s);
    			s = reader.readLine();
    		}
    		log.info("Load user favorites file " + fileName + ": " + l.size() + " item(s)");
    	} catch (Exception ex) {
    		log.error("Cannot open file: " + fileName);
    	}
		log.info("User favorites " + itemsId + "=" + l);		
	}
    
    public void saveFavorites(String itemsId, List<String> l) {
		String dirPath = McuFinderGlobals.getApplicationUserDir();
		File dir = new File(dirPath);
		if (!dir.exists()) {// create the directory
			dir.mkdir();
		}
		String fileName = dirPath + "/" + getFavoritesFileName(itemsId);
    	// Overwrites any existing file; an error is only logged.
    	try (PrintWriter writer = new PrintWriter(fileName)) {
    		for (String s: l)
    			writer.println(s);
    		log.info("Save user favorites file " + fileName + ": " + l.size() + " item(s)");
    	} catch (Exception ex) {
    		log.error("Cannot create file: " + fileName);
    	}
		log.info("User favorites " + itemsId + "=" + l);				
	}
    
	//-----------------------------------------------------------------------------------------------
	//----------------------------- Utilities for Range filters -------------------------------
	
	public static boolean putRangeFilterMap(String rangeName, int min, int max, int shortLimit, int longLimit, Map<String, Integer[]> rangeFiltersMap) {
		Integer[] range=rangeFiltersMap.get(rangeName);
		// Replaces the entry only when the key is new or its min or max changed; a change to the
		// slider limits alone keeps the stored array and returns false. With {10,50,0,100} stored,
		// (10,50,0,200) returns false, while (10,60,0,100) stores a new array and returns true.
		if(range==null || (!range[0].equals(min) || !range[1].equals(max))) {
			range=new Integer[4];
			range[0]=min;
			range[1]=max;
			range[2]=shortLimit;
			range[3]=longLimit;
			rangeFiltersMap.put(rangeName,range);
			return true;
		} 
		return false;
	}
	
	//--------------- Getters and setters for filter maps --------------------------------------------
	
	public Map<String, Set<Object>> getSelectedValues() {
		// Returns the live map, so changes by the caller change the filters.
		return selectedValues;
	}

	public void setSelectedValues(Map<String, Set<Object>> selectedValues) {
		this.selectedValues = selectedValues;
	}

	public Map<String, Integer> getPeriphsFiltersMap() {
		return periphsFiltersMap;
	}

	public void setPeriphsFiltersMap(Map<String, Integer> periphsFiltersMap) {
		this.periphsFiltersMap = periphsFiltersMap;
	}

	public Map<String, Integer[]> getRangeFiltersMap() {
		return rangeFiltersMap;
	}

	public void setRangeFiltersMap(Map<String, Integer[]> rangeFiltersMap) {
		this.rangeFiltersMap = rangeFiltersMap;
	}

	public List<PeriphInfo> getFilteredPeriphs() {
		return filteredPeriphs;
	}

	public void setFilteredPeriphs(List<PeriphInfo> filteredPeriphs) {
		this.filteredPeriphs = filteredPeriphs;
	}
	
	
	public static Integer getRangeValue(String rangeName, Boolean isGetMax, Map<String, Integer[]> rangeFiltersMap) {
		Integer value=null;
		if(isGetMax) {
			// Throws if rangeName has no entry or if isGetMax is null.
			value=rangeFiltersMap.get(rangeName)[1];
		}else {	
			value=rangeFiltersMap.get(rangeName)[0];
		}
		return value;
	}
	
	// Checks whether the requested value equals the value or contains it as a
	// separator-delimited item. When not strict, an empty request matches anything
	public static boolean equalsOrContains(String reqVal, String val, Boolean strictlyMatch) {
		if (!strictlyMatch) {
			if (reqVal.isEmpty()) {
				return true;
			}
			// With non-strict matching, an empty value never matches a non-empty request.
			// Otherwise the value must equal the request or sit between two separators in it:
			// "~A~B~" holds "B" as "~B~", so a substring such as "A" inside "AB" is not taken.
			if (!val.isEmpty() && (reqVal.equalsIgnoreCase(val) || reqVal.contains(separator + val + separator))) {
				return true;
			}
		} else if (reqVal.equalsIgnoreCase(val) || reqVal.contains(separator + val + separator)) {
			return true;
		}
		return false;
	}

	// Every requested pattern must match (case-insensitive regex) at least one string of the list
	public static boolean equalsStrictly(List<String> reqListStr, List<String> listStr) {
		// A list holding one empty string counts as empty, the same as a list with no items.
		boolean reqListStrIsEmpty = reqListStr.isEmpty() || (reqListStr.size() == 1 && reqListStr.get(0).isEmpty());
		boolean listStrIsEmpty = listStr.isEmpty() || (listStr.size() == 1 && listStr.get(0).isEmpty());
		if (reqListStrIsEmpty && listStrIsEmpty) {
			return true;
		}
		for (String reqStr : reqListStr) {
			boolean found = false;
			for (String str : listStr) {
				// Each request is a regex that must match the whole lowercased string, so
				// "stm32.*" matches "STM32F4" but "F4" alone does not.
				if (str.toLowerCase().matches(reqStr.toLowerCase())) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	// Every requested peripheral must be present with at least the requested number of instances
	public static boolean containsRequestedPeriphs(List<PeriphInfo> periphsInfo, List<PeriphInfo> requPeriphs) {
		// A null or empty request accepts every peripheral list, and entries that are not
		// requested are skipped.
		if (requPeriphs != null && !requPeriphs.isEmpty()) {
			for (PeriphInfo requPeriph : requPeriphs) {
				if (requPeriph.isRequested()) {
					boolean found = false;
					for (PeriphInfo periph : periphsInfo) {
						if (requPeriph.getName().equalsIgnoreCase(periph.getName())
								&& requPeriph.getRequestedOccur() <= periph.getMaxOccur()) {
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
			return true;
		}
		return true;
	}

	public static List<PeriphInfo> buildPeriphsRequest(Map<String, Integer> periphsFiltersMap) {
		List<PeriphInfo> periphs = new ArrayList<>();
		for (String key : periphsFiltersMap.keySet()) {
			// Entries with zero or negative counts are left out of the request; a null count
			// throws here.
			if (periphsFiltersMap.get(key).intValue() > 0) {
				PeriphInfo periphInfo = new PeriphInfo(key, -1, periphsFiltersMap.get(key).intValue());
				periphs.add(periphInfo);
			}
		}
		return periphs;
	}

	// Wraps the text with '%' unless it is empty or already holds two '%'
	public static String textToLikeExpr(String text) {
		String regex = ".*\\%.*\\%.*";
		// Checks for two '%' anywhere: "F4" becomes "%F4%", "%F4%" is kept as is, and "F%4", with
		// a single '%', becomes "%F%4%".
		if (!text.isEmpty() && !text.matches(regex)) {
			return "%" + text + "%";
		}
		return text;
	}
	
	//-----------------------------------------------------------------------------------------------
	// Command ID's for inter-panel communications
	
	// Command signalling that the DB manager is ready
	public static final String DBMANAGER_READY = "DbManagerReady";

	// Command to reset the DB manager filters
	public static final String DBMANAGER_RESET = "DbManagerReset";
	
	// Command signalling that the DB manager data has been updated
	public static final String DBMANAGER_UPDATED = "DbManagerUpdated";

	// Special filter identification
	public static final String FILTER_BIGFAMILY = "BigFamily";

	// Big families supported
	public static final String VALUE_STM8 = "STM8";
	public static final String VALUE_STM32 = "STM32";

	// Reset of the filters
	public static final String FILTER_RESET = "Reset";

	// Price filter
	public static final String FILTER_PRICE = "Price";

	// Text to search by name
	public static final String FILTER_TEXT_NAME = "Name";
	// Text to search by keyword
	public static final String FILTER_TEXT_KEYWORD = "Keyword";

	// Force filter values opt-out (uncheck)
	public static final String UNCHECK_ALL_BT_CLIC = "Force_None";
	// Force filter values opt-in (check)
	public static final String CHECK_ALL_BT_CLIC = "Force_All";

	// Command to set a part number search filter
	public static final String SET_PN_SEARCH_FILTER = "setPNSearchFilter";
	// Part number search
	public static final String PN_SEARCH = "PN_search";

	// Command to set a search filter to match a given key word
	public static final String SET_KEYWORD_SEARCH_FILTER = "setKeywordSearchFilter";
	// Key word search
	public static final String KEYWORD_SEARCH = "Keyword_search";

	// Command to change filter values
	public static final String CHANGE_FILTER = "changeFilter";

	// Command to change the peripherals filter
	public static final String CHANGE_PERIPHS_FILTER = "changePeriphsFilter";

	// Command to change a range filter while the slider is being moved
	public static final String CHANGE_RANGE_FILTER_NO_FINGER_RELEASE = "changeRangeFilter";

	// Command to change a range filter when the slider is released
	public static final String CHANGE_RANGE_FILTER_FINGER_RELEASE = "changeRangeFilterMouseReleased";

	// Command to load a new search
	public static final String LOAD_NEW_SEARCH = "LoadNewSearch";
}
