package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.SearchesSaveLoad;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Board-specific saved-search handler; the file name and the filtering calls target the boards
 * database.
 */
public class BoardSearchesSaveLoad extends SearchesSaveLoad {
    private BoardSearchesSaveLoad() {
        super();
    }

    private final static String m_propertiesFileName = "saveSearchesBoards.mfd";
    private static BoardSearchesSaveLoad m_boardSearchesManager;

    /**
     * Lazily creates the single instance on first call. If the constructor throws, the error is
     * logged and null is returned, and the next call tries again.
     */
    public static BoardSearchesSaveLoad getSearchesManager() {
        if (m_boardSearchesManager == null) {
            try {
                m_boardSearchesManager = new BoardSearchesSaveLoad();
            } catch (Exception ex) {
                log.fatal("Exception caught", ex);
                ex.printStackTrace();
            }
        }
        return m_boardSearchesManager;
    }

    public DbBoards getDB() {
        return DbBoards.getDbManager();
    }

    /**
     * <p>
     * Load the requested search information and populate user interface and db
     * accordingly.
     * </p>
     * 
     * <p>
     * In particular at each valid key of the properties file that are relative
     * to given searchName search files it calls the corresponding db methods in
     * order to populate the UI (checklist and sliders) and filter the boards as
     * they were on the database when the current search is saved.
     * </p>
     * 
     * @param event
     *            Event containing the information about the search to be loaded
     */
    protected void loadMenuAction(ActionEvent event) {
        /* PARSING PROPERTIES CORRESPONDING TO REQUESTED USER SEARCH */

        Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
        Map<String, Integer> periphsFiltersMap = new LinkedHashMap<String, Integer>();
        Map<String, Set<Object>> selectedValuesMap = new LinkedHashMap<String, Set<Object>>();
        Map<String, Integer[]> rangeFiltersMap = new LinkedHashMap<String, Integer[]>();

        String searchName = event.getActionCommand();
        log.info("Load user search: " + searchName);

        // May return null. createRequestedSet then returns a bare set with only the slider bounds
        // initialised.
        SortedProperties properties = loadProperties();

        // Two sets are built from the same properties, one holding lower bounds and one holding
        // upper bounds. The filter maps are filled twice with the same keys, so the second pass
        // overwrites the first with equal values.
        BoardInfo requestedSetMin = createRequestedSet(searchName, properties, false, textFiltersMap, periphsFiltersMap,
                selectedValuesMap, rangeFiltersMap);

        BoardInfo requestedSetMax = createRequestedSet(searchName, properties, true, textFiltersMap, periphsFiltersMap,
                selectedValuesMap, rangeFiltersMap);

        /* FILTER BOARDS USING SAVED SEARCH VALUES */
        // set the big family
        Set<Object> savedBigFamilySet = selectedValuesMap.get("BigFamily");
        // Assumes every saved search has a "BigFamily" checklist entry with at least one value. If
        // it is missing, this line throws.
        String savedBigFamily = savedBigFamilySet.iterator().next().toString();
        String currentSelectedFamily = DbBoards.getFilteredBigFamily();
        if (!currentSelectedFamily.equals(savedBigFamily)) {
            // Only mode 0 switches the big family. In other modes the current family is kept, only
            // an error is logged, and the filters are still reset.
            if (McuFinderGlobals.getMode() == 0)
                DbBoards.setFilteredBigFamily(savedBigFamily); // set the requested
                                                    // big family
            else
                log.error("Try to load unsupported big family: " + savedBigFamily);
            
          //reset the filters (without searching)
            final String key = "Reset";
            // Reset runs inside a start/stop filtering bracket under the key "Reset", so listeners
            // treat it as a reset and clear their inputs.
            getDB().startFiltering(key);
            getDB().resetFilters(key, DbBoards.getFilteredBigFamily());
            getDB().stopFiltering(key);  
        }
        
        // Clears any text search left over from the current session, so that a saved search
        // without a "Name" text filter does not keep the old text.
        getDB().setSearchPNText("");
        
        for (String key : textFiltersMap.keySet()) {
            String text = textFiltersMap.get(key);
            switch (key) {
            case "Name":
                getDB().setSearchPNText(text);
                break;
            default:
                // nothing
            }
        }

        // Peripheral filters are turned into a request before filtering so that the same list can
        // be used for the query and stored afterwards.
        List<PeriphInfo> filteredPeriphs = ApiDb.buildPeriphsRequest(periphsFiltersMap);

        List<BoardInfo> filteredBoards = getDB().getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);
        getDB().setFilteredBoards(filteredBoards); // save filtered results in DbBoards

        getDB().setSelectedValues(selectedValuesMap);
        getDB().setRangeFiltersMap(rangeFiltersMap);
        getDB().setPeriphsFiltersMap(periphsFiltersMap);
        getDB().setFilteredPeriphs(filteredPeriphs);

        // The UI is notified last, after every filter map has been stored in the database, so
        // listeners read the loaded state.
        getDB().fireFilteredBoardsChangeFromOutside(periphsFiltersMap);
    }

    /**
     * <p>
     * Creates the requested set from the data contained into a search properties
     * object.
     * </p>
     * 
     * <p>
     * In particular, given the properties parameter, at each valid key it
     * stores the information contained in it into the data
     * structure required for calling db methods in order to populate the UI
     * (checklist and sliders) and filter the boards as they were on the
     * database when the current search is saved.
     * </p>
     * 
     * @param searchName
     *            Requested search name
     * @param properties
     *            Information about searches
     * @param getRangeMax
     *            Boolean flag indicating if the set to be created contains the
     *            minimum (false) or the maximum (true) values for the sliders.
     * @param textFiltersMap
     *            Empty map to be filled with text filters information
     * @param periphsFiltersMap
     *            Empty map to be filled with peripherals filters information
     * @param selectedValuesMap
     *            Empty map to be filled with checklist filters information
     * @param rangeFiltersMap
     *            Empty map to be filled with sliders filters information
     * @return The requested set containing the information to be loaded to the
     *         UI and db
     */
    protected BoardInfo createRequestedSet(String searchName, SortedProperties properties, Boolean getRangeMax,
            Map<String, String> textFiltersMap, Map<String, Integer> periphsFiltersMap,
            Map<String, Set<Object>> selectedValuesMap, Map<String, Integer[]> rangeFiltersMap) {

        /* PARSING PROPERTIES CORRESPONDING TO REQUESTED USER SEARCH */

        BoardInfo requestedSet = new BoardInfo();

        // Unset sliders default to the widest bound on their side: MAX_VALUE for the upper set and
        // MIN_VALUE for the lower set. This way a slider missing from the file does not narrow the
        // results.
        if (getRangeMax)
            requestedSet.initSlidersRange(Integer.MAX_VALUE);
        else
            requestedSet.initSlidersRange(Integer.MIN_VALUE);

        if (properties == null) {
            log.error("properties is null!");
            return requestedSet;
        }

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {

            String propertyKey = entry.getKey().toString();
            String propertyValue = entry.getValue().toString();

            String search = getMatchingString(propertyKey, patternSelect, null, 1);
            String filterCategory = getMatchingString(propertyKey, patternSelect, null, 2);
            String filterName = getMatchingString(propertyKey, patternSelect, null, 3);

            // Skips keys that do not match the search pattern (empty filter name) and keys that
            // belong to other saved searches.
            if (filterName.equals("") || !search.equals(searchName))
                continue;

            switch (filterCategory) {
            case "Text":

                textFiltersMap.put(filterName, propertyValue);

                switch (filterName) {
                case "Name":
                    // The text is set in the database before building the request, because
                    // buildSearchPNRequest reads it from there.
                    getDB().setSearchPNText(propertyValue);
                    getDB().buildSearchPNRequest(requestedSet, "");
                    break;
                }
                break;

            case "Checklist":

                selectedValuesMap.put(filterName, stringToSet(propertyValue));
                break;

            case "Range":

                String minStr = getMatchingString(propertyValue, patternRange, null, 1);
                String maxStr = getMatchingString(propertyValue, patternRange, null, 2);
                // Throws NumberFormatException if the saved range is not an integer pair. Nothing
                // here catches it.
                int min = Integer.valueOf(minStr);
                int max = Integer.valueOf(maxStr);

                if (!ApiDb.putRangeFilterMap(filterName, min, max, 0, 0, rangeFiltersMap)) {
                }

                break;

            case "Periph":

                String nbOccurStr = getMatchingString(propertyValue, patternPeriph, null, 1);
                // Stores the saved occurrence count for this peripheral. A non-numeric value
                // throws here.
                periphsFiltersMap.put(filterName, Integer.valueOf(nbOccurStr));

                break;
            }
        }

        // Checklists and sliders are applied after the whole properties file has been read, so the
        // maps hold every entry for this search.
        getDB().buildChecklistsRequest(requestedSet, "", selectedValuesMap);
        getDB().buildSlidersRequest(getRangeMax, requestedSet, "", rangeFiltersMap);
        return requestedSet;
    }

    protected String getPropertiesFileName() {
        return m_propertiesFileName;
    }
}
