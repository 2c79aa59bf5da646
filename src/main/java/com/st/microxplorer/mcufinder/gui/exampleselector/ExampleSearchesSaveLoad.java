/*
 * Restores a saved example search by name and pushes the rebuilt filter state into the DbExamples
 * manager. loadMenuAction takes the search name from the menu event's action command, loads the
 * properties file and calls createRequestedSet twice, once for each slider bound, with both calls
 * filling the same filter maps. If the saved big family differs from the current one, all filters
 * are reset first. The text searches are then cleared and set again, and the filtered examples and
 * every filter map are stored on the manager before the change event is fired.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.SearchesSaveLoad;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExampleSearchesSaveLoad extends SearchesSaveLoad {

  /**
   * Filled on the first call to getSearchesManager; it stays null if construction throws, and each
   * later call then tries again.
   */
  private static ExampleSearchesSaveLoad m_exampleSearchesManager = null;

  private static final String m_propertiesFileName = "saveSearchesExamples.mfd";

  private ExampleSearchesSaveLoad() {
    super();
  }

  /**
   * Returns the shared instance; if the constructor throws, the exception is logged and printed
   * and null is returned.
   */
  public static ExampleSearchesSaveLoad getSearchesManager() {
    if (m_exampleSearchesManager == null) {
      try {
        m_exampleSearchesManager = new ExampleSearchesSaveLoad();
      } catch (Exception ex) {
        log.fatal("Exception caught", ex);
        ex.printStackTrace();
      }
    }

    return m_exampleSearchesManager;
  }

  @Override
  public DbExamples getDB() {
    return DbExamples.getDbManager();
  }

  @Override
  protected void loadMenuAction(ActionEvent e) {
    Map<String, String> textFiltersMap = new LinkedHashMap<>();
    Map<String, Integer> mcuPeriphsFiltersMap = new LinkedHashMap<>();
    Map<String, Integer> boardPeriphsFiltersMap = new LinkedHashMap<>();
    Map<String, Integer> mwPeriphsFiltersMap = new LinkedHashMap<>();
    Map<String, Set<Object>> selectedValuesMap = new LinkedHashMap<>();
    Map<String, Integer[]> rangeFiltersMap = new LinkedHashMap<>();

    String searchName = e.getActionCommand();
    log.info("Load user search: " + searchName);

    SortedProperties properties = loadProperties();

    // Both calls read the same properties and put into the same maps; only the slider bound
    // differs, and the two results become the lower and upper request passed to
    // getFilteredExamples.
    ExampleInfo requestedSetMin = createRequestedSet(searchName, properties, false, textFiltersMap,
        mcuPeriphsFiltersMap, boardPeriphsFiltersMap, mwPeriphsFiltersMap,
        selectedValuesMap, rangeFiltersMap);

    ExampleInfo requestedSetMax = createRequestedSet(searchName, properties, true, textFiltersMap,
        mcuPeriphsFiltersMap, boardPeriphsFiltersMap, mwPeriphsFiltersMap,
        selectedValuesMap, rangeFiltersMap);

    // when loading a search with a big family different from the one
    // already filtered, one must reset all filters
    Set<Object> savedBigFamilySet = selectedValuesMap.get("BigFamily");
    // Requires the saved search to hold a "BigFamily" checklist entry with at least one value; the
    // first element of that set is taken as the saved family.
    String savedBigFamily = savedBigFamilySet.iterator().next().toString();

    // get filter big family of current filtered selection
    String currentSelectedFamily = DbExamples.getFilteredBigFamily();
    if (!currentSelectedFamily.equals(savedBigFamily)) {
      // Only in mode 0 does the saved family become the filtered one; in any other mode an error
      // is logged and the reset below uses the family that is already current.
      if (McuFinderGlobals.getMode() == 0) {
        DbExamples.setFilteredBigFamily(savedBigFamily);
      } else {
        log.error("Try to load unsupported big family: " + savedBigFamily);
      }

      String key = "Reset";
      // resetFilters is wrapped in startFiltering and stopFiltering called with the same key.
      getDB().startFiltering(key);

      getDB().resetFilters(key, DbExamples.getFilteredBigFamily());

      getDB().stopFiltering(key);
    }

    //back to original list
    getDB().setSearchPNText("");
    getDB().setSearchKeywordText("");
    getDB().setSearchMcuNameText("");
    getDB().setSearchBoardNameText("");
    // apply the list of text filters
    for (String key : textFiltersMap.keySet()) {
      // createRequestedSet has already set the texts it found; clearing them above and setting
      // them again here leaves any text field the saved search lacks empty instead of keeping an
      // earlier value. Unknown keys are ignored.
      String text = textFiltersMap.get(key);
      switch (key) {
        case "Name":
          getDB().setSearchPNText(text);
          break;
        case "Keyword":
          getDB().setSearchKeywordText(text);
          break;
        case "McuName":
          getDB().setSearchMcuNameText(text);
          break;
        case "BoardName":
          getDB().setSearchBoardNameText(text);
          break;
        default:
          break;
      }
    }

    // Build the Periphs Requests from the filtersMap
    List<PeriphInfo> filteredMcuPeriphs = ApiDb.buildPeriphsRequest(mcuPeriphsFiltersMap);
    List<PeriphInfo> filteredBoardPeriphs = ApiDb.buildPeriphsRequest(boardPeriphsFiltersMap);
    List<PeriphInfo> filteredMiddlewarePeriphs = ApiDb.buildPeriphsRequest(mwPeriphsFiltersMap);

    // Find the filteredExamples
    List<ExampleInfo> filteredExamples = getDB().getFilteredExamples(requestedSetMin,
            requestedSetMax, filteredMcuPeriphs,
            filteredBoardPeriphs, filteredMiddlewarePeriphs);

    // The filtered list and all filter maps are stored first so they are in place when the change
    // event is fired at the end.
    getDB().setFilteredExamples(filteredExamples);
    getDB().setSelectedValues(selectedValuesMap);
    getDB().setRangeFiltersMap(rangeFiltersMap);
    getDB().setMcuPeriphsFiltersMap(mcuPeriphsFiltersMap);
    getDB().setBoardPeriphsFiltersMap(boardPeriphsFiltersMap);
    getDB().setMiddlewarePeriphsFiltersMap(mwPeriphsFiltersMap);
    getDB().setFilteredMcuPeriphs(filteredMcuPeriphs);
    getDB().setFilteredBoardPeriphs(filteredBoardPeriphs);
    getDB().setFilteredMiddlewarePeriphs(filteredMiddlewarePeriphs);
    // One map holding the counts of all three categories, MCU first, then board, then middleware,
    // for the change event.
    Map<String, Integer> periphsFiltersMap = new LinkedHashMap<>();
    periphsFiltersMap.putAll(mcuPeriphsFiltersMap);
    periphsFiltersMap.putAll(boardPeriphsFiltersMap);
    periphsFiltersMap.putAll(mwPeriphsFiltersMap);

    getDB().fireFilteredExamplesChangeFromOutside(periphsFiltersMap);
  }

  /**
   * Builds one ExampleInfo request from the properties whose key matches patternSelect with group
   * 1 equal to searchName; group 2 gives the category and group 3 the filter name. As side effects
   * it fills the passed maps and sets the manager's search texts. With null properties it returns
   * a request that has only its slider range set and leaves the maps untouched.
   */
  protected ExampleInfo createRequestedSet(
      String searchName,
      SortedProperties properties,
      Boolean getRangeMax,
      Map<String, String> textFiltersMap,
      Map<String, Integer> mcuPeriphsFiltersMap,
      Map<String, Integer> boardPeriphsFiltersMap,
      Map<String, Integer> mwPeriphsFiltersMap,
      Map<String, Set<Object>> selectedValuesMap,
      Map<String, Integer[]> rangeFiltersMap) {

    ExampleInfo requestedSet = new ExampleInfo();
    // For example, the upper-bound request starts its sliders at Integer.MAX_VALUE and the
    // lower-bound request at Integer.MIN_VALUE.
    if (getRangeMax) {
      requestedSet.initSlidersRange(Integer.MAX_VALUE);
    } else {
      requestedSet.initSlidersRange(Integer.MIN_VALUE);
    }

    if (properties == null) {
      log.error("properties is null!");
      return requestedSet;
    }

    // Store list of periph
    Set<String> mcuPeriphs = new HashSet<>();
    Set<String> boardPeriphs = new HashSet<>();
    Set<String> mwPeriphs = new HashSet<>();

    // The key stores only a peripheral name, so the names used by all examples are gathered per
    // category to route each saved Periph entry to the right map.
    for (ExampleInfo example : getDB().getAllExamples()) {
      for (PeriphInfo periph : example.getMcuPeriphsInfo()) {
        mcuPeriphs.add(periph.getName());
      }
      for (PeriphInfo periph : example.getBoardPeriphsInfo()) {
        boardPeriphs.add(periph.getName());
      }
      for (PeriphInfo periph : example.getMiddlewarePeriphsInfo()) {
        mwPeriphs.add(periph.getName());
      }
    }

    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      String propertyKey = entry.getKey().toString();
      String propertyValue = entry.getValue().toString();

      // parse the key/value pair
      String search = getMatchingString(propertyKey, patternSelect, null, 1);
      String filterCategory = getMatchingString(propertyKey, patternSelect, null, 2);
      String filterName = getMatchingString(propertyKey, patternSelect, null,
          3);

      // Keys whose name group is empty are skipped before the search name is compared.
      if (filterName.equals("")) {
        // if this property do not match we continue with the next couple
        continue;
      }

      // nothing to do if this is not the selected search parameters
      if (!search.equals(searchName)) {
        continue;
      }

      // create the requested set
      switch (filterCategory) {
        case "Text":
          textFiltersMap.put(filterName, propertyValue);
          switch (filterName) {
            case "Name":
              getDB().setSearchPNText(propertyValue);
              getDB().buildSearchPNRequest(requestedSet, "");
              break;
            case "Keyword":
              getDB().setSearchKeywordText(propertyValue);
              getDB().buildSearchKeywordRequest(requestedSet, "");
              break;
            case "McuName":
              getDB().setSearchMcuNameText(propertyValue);
              getDB().buildSearchMcuNameRequest(requestedSet, "");
              break;
            case "BoardName":
              getDB().setSearchBoardNameText(propertyValue);
              getDB().buildSearchBoardNameRequest(requestedSet, "");
              break;
            default:
              break;
          }
          break;
        case "Checklist":
          selectedValuesMap.put(filterName, stringToSet(propertyValue));
          break;
        case "Periph":
          // The count is group 1 of patternPeriph applied to the value, and Integer.valueOf throws
          // NumberFormatException if it is not numeric. The MCU set is checked first, so a name
          // found in several categories goes into the MCU map only.
          String nbOccurStr = getMatchingString(propertyValue, patternPeriph, null, 1);

          if (mcuPeriphs.contains(filterName)) {
            mcuPeriphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
          } else if (boardPeriphs.contains(filterName)) {
            boardPeriphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
          } else if (mwPeriphs.contains(filterName)) {
            mwPeriphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));
          } else {
            log.error("unknown peripheral: " + filterName);
          }
          break;
        // Range entries are skipped here; rangeFiltersMap is only handed to buildSlidersRequest
        // below.
        case "Range":
        default:
          break;
      }
    }

    // Updates the examples list with checklists
    getDB().buildChecklistsRequest(requestedSet, "", selectedValuesMap);
    // Checklists and sliders are applied once after the loop, so every Checklist entry of the
    // search has been gathered first; getRangeMax selects the slider bound, matching the
    // initSlidersRange value set above.
    getDB().buildSlidersRequest(getRangeMax, requestedSet, "", rangeFiltersMap);

    return requestedSet;
  }

  @Override
  protected String getPropertiesFileName() {
    return m_propertiesFileName;
  }
}
