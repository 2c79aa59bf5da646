/*
 * Builds and holds one shared board database for an MCU finder, and filters it for a view. On
 * first access, getDbManager merges boards from the PDSC and JSON sources according to the finder
 * mode, then attaches technical documents, links boards to MCUs, builds thumbnail images and
 * restores favorites, and only then notifies listeners. After that, each filter setter (check
 * lists, part-number search, range sliders, peripheral counts) stores its value in the inherited
 * filter maps. It then rebuilds a min and a max request BoardInfo and recomputes filteredBoards
 * from all boards, firing an event only when its key equals keyInitiator. The instance, the
 * PropertyChangeSupport and the filtered big family are static and shared by every caller.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;

import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Extends ApiDb, from which selectedValues, rangeFiltersMap, periphsFiltersMap, filteredPeriphs,
 * keyInitiator and the favorites and filtering helpers are inherited.
 */
public class DbBoards extends ApiDb {
    static final Logger log = Logger.getLogger(DbBoards.class.getName());
    /**
     * Single shared instance; it stays null until getDbManager builds it, and cleanUp and
     * resetDbManager set it back to null so the next access reloads everything.
     */
    private static DbBoards dbManager = null;
    /**
     * Set to false while getDbManager is building and to true only after the whole load, including
     * the MCU update, has finished.
     */
    private static boolean isLoaded = false;
    /**
     * Directory prefix joined directly to "boards/" plus the image file name, so it needs a
     * trailing separator; the empty default makes paths relative.
     */
    private static String pluginImagesPath = "";

    // data
    protected TreeMap<String, BoardInfo> mapAllBoards = new TreeMap<>();
    /**
     * Current filter result, replaced by a new list on each filter change rather than edited, so a
     * list a caller got earlier is not updated.
     */
    protected List<BoardInfo> filteredBoards = new ArrayList<>();
    /**
     * maxPrice and maxOscFreq start at 0, while -1 in the min fields means "not yet set";
     * computeBoardParameters fills all four lazily on first query.
     */
    protected int maxPrice = 0;
    protected int minPrice = -1;
    protected int maxOscFreq = 0;
    protected int minOscFreq = -1;
    /**
     * Becomes true once computeBoardParameters has scanned a non-empty database, so the four
     * limits are computed at most once per instance.
     */
    private boolean computedParams = false;

    /**
     * Static so that the static listener methods can use it; every constructor replaces it, which
     * drops all earlier listeners unless they are copied and re-added as resetDbManager does.
     */
    private static PropertyChangeSupport internalBoundSupport;

    /**
     * Big family applied to every request built by buildBoardsRequest and used to select
     * favorites; defaults to STM32.
     */
    private static String filteredBigFamily = "STM32";

    // Filters names
    public final static String FILTER_VENDOR = "Vendor";
    public final static String FILTER_TYPE = "Type";
    public final static String FILTER_MCUSERIES = "McuSeries";
    public final static String FILTER_OSCFREQ = "OscFreq";

    /**
     * Protected so that instances come from getDbManager; creating one also creates a new, empty
     * listener set.
     */
    protected DbBoards() {
        internalBoundSupport = new PropertyChangeSupport(this);
        if (log.isDebugEnabled()) {
            log.debug("create instance " + this);
        }
    }

    // --- DbManager ---------------------------------------------

    public static DbBoards getDbManager() {
        // The whole load runs only when no instance exists; later calls return the cached one at
        // once.
        if (dbManager == null) {
            isLoaded = false;
            dbManager = new DbBoards();
            // Load PDSC and JSON databases
            DbBoardsPdsc dbManagerPdsc = new DbBoardsPdsc();
            DbBoardsJson dbManagerJson = new DbBoardsJson();
            int nb_boards_mxSupported = 0;
            // Mode 0 takes the JSON boards and marks a board as supported when the PDSC source
            // contains its CPN. Modes 1 and 2 take the PDSC boards, which already carry the flag,
            // and complete them with the JSON map. Any other mode leaves the database empty.
            switch(McuFinderGlobals.getMode()){
                case 0:
                    dbManager.mapAllBoards.putAll(dbManagerJson.getMapAllBoards());
                    for(BoardInfo board:dbManager.mapAllBoards.values()){
                        // For example, a JSON board whose CPN the PDSC source also contains gets
                        // the flag and raises the supported count by one.
                        if(dbManagerPdsc.contains(board.getCPN())){
                            board.setMxSupported(true);
                            nb_boards_mxSupported++;
                        }
                    }
                    // Copied before any event is fired, so the first listener that reads
                    // filteredBoards already finds content.
                    dbManager.filteredBoards.addAll(dbManagerJson.getFilteredBoards());// before sendUpdate fire
                    break;
                case 1:
                case 2:
                    dbManager.mapAllBoards.putAll(dbManagerPdsc.getMapAllBoards());
                    for(BoardInfo board:dbManager.mapAllBoards.values()){
                        if(board.isMxSupported()) nb_boards_mxSupported++;
                    }
                    TreeMap<String, BoardInfo> mapAllBoardsJson = dbManagerJson.getMapAllBoards();
                    dbManager.filteredBoards.addAll(dbManagerPdsc.getFilteredBoards());// before sendUpdate fire
                    // boardsCompletion gets the merged map and the separate JSON map, so the
                    // completion works on the boards now owned by dbManager.
                    dbManagerPdsc.boardsCompletion(dbManager.mapAllBoards, mapAllBoardsJson);
                    break;
                default:
                    log.error("Unknown McuFinder mode: "+McuFinderGlobals.getMode());
                    break;
            }

            // putAll and addAll copied only the entries, so clearing the helper collections frees
            // them without emptying dbManager's map or list.
            dbManagerPdsc.mapAllBoards.clear();
            dbManagerPdsc.filteredBoards.clear();
            dbManagerJson.mapAllBoards.clear();
            dbManagerJson.filteredBoards.clear();

            log.info("Found "+dbManager.mapAllBoards.size()+" boards ("+nb_boards_mxSupported+" are supported by CubeMX)");

            // Load boards documents
            DbBoardsDocs.getDbManager();
            List<TechDoc> boardsDocsList = DbBoardsDocs.getBoardsDocsList();
            for (BoardInfo board : dbManager.mapAllBoards.values()) {
                List<String> docsIdList = board.getFiles();
                // A board without document ids keeps its current docs list and is only reported.
                if (docsIdList.isEmpty()) {
                    log.warn("board " + board.getCPN() + " has no document id list !");
                    continue;
                }
                List<TechDoc> docsList = board.getDocsList();
                List<TechDoc> docsToRemoveList = new ArrayList<>();
                // Each id is matched by linear search over all documents, and only the first
                // document with that id is added.
                for (String id : docsIdList){
                    // Find this document in the list of all TechDoc
                    boolean foundId = false;
                    for (TechDoc doc : boardsDocsList) {
                        if (doc.getId().equals(id)){
                            foundId = true;
                            // id found, add into board docs list
                            docsList.add(doc);

                            // check if docs with specific ids have the same names,
                            // in that case we remove docs with empty ids
                            for(TechDoc doc2 : docsList){
                                if(doc2.getId().isEmpty() && doc.getName().equals(doc2.getName())){
                                    docsToRemoveList.add(doc2);
                                }
                            }
                            break;
                        }
                    }
                    if (!foundId) log.warn("board " + board.getCPN() + " / document id not found: " + id);
                }
                // Removal is deferred until after the loops, because removing entries while
                // iterating docsList would break the iteration.
                docsList.removeAll(docsToRemoveList);
                if (docsList.isEmpty()) log.warn("board " + board.getCPN() + " has no document !");
            }

            // Set the boards list in each related Mcu
            for(McuInfo mcu:DbMcus.getDbManager().getAllMcus()){
                List<String> boardsList = new ArrayList<>();
                for(BoardInfo board:dbManager.getAllBoards()){
                    if(board.getMountedDevice().equals(mcu.getRefName())
                            || board.getMountedDevice().equals(mcu.getRPN())) boardsList.add(board.getCPN());
                }
                mcu.setBoardsList(boardsList);
                if(log.isDebugEnabled() && !boardsList.isEmpty()) log.debug("MCU "+mcu.getRefName()+" has "+boardsList.size()+" board(s): "+boardsList.toString());
            }

            // Build a scaled mini image for each board
            for (BoardInfo board : dbManager.getAllBoards()) {
                String imageURL = board.getImageURL();
                if (!imageURL.isEmpty()) {
                    // The file name is the text after the last '/', so "a/b/board.png" becomes
                    // "board.png", which is looked up under pluginImagesPath plus "boards/".
                    String imageFileName = imageURL.substring(imageURL.lastIndexOf('/') + 1);
                    String imageFilePath = getPluginImagesPath() + "boards/" + imageFileName;
                    File file = new File(imageFilePath);
                    if (file.exists()) {
                        ImageIcon imageIcon = new ImageIcon(imageFilePath);
                        // The scale keeps the aspect ratio inside a 60×80 box. A 600×400 image
                        // uses min(0.1, 0.2) = 0.1 and becomes 60×40, while a 30×20 image uses
                        // min(2, 4) = 2 and is enlarged to 60×40.
                        double scale = Math.min(60.0 / imageIcon.getIconWidth(), 80.0 / imageIcon.getIconHeight());
                        int scaledWidth = (int) (imageIcon.getIconWidth() * scale);
                        int scaledHeight = (int) (imageIcon.getIconHeight() * scale);
                        Image boardMiniImage = imageIcon.getImage().getScaledInstance(scaledWidth, scaledHeight,
                                Image.SCALE_SMOOTH);
                        imageIcon = new ImageIcon(boardMiniImage);
                        board.setMiniImage(imageIcon);
                    } else {
                        log.error("Image file not found for board " + board.getCPN() + ": " + imageFilePath);
                    }
                } else {
                    log.error("No image file URL for board " + board.getCPN());
                }
            }

            // Retrieve user favorite boards
            List<String> favoritesList = new ArrayList<>();
            dbManager.loadFavorites(favoritesList);

            int nbFavorites = dbManager.setFavoritesBoards(favoritesList);
            log.info("Set " + nbFavorites + " / " + favoritesList.size() + " favorites Boards");

            if (log.isDebugEnabled()) {
                log.debug("Boards DB manager is ready !");
            }

            // Fired before the MCU update and before isLoaded becomes true, so a listener handling
            // DbManagerReady still sees isLoaded() return false.
            internalBoundSupport.firePropertyChange("DbManagerReady", "Boards", null);

            // Update related MCUs
            DbMcus.getDbManager().sendUpdate();
            isLoaded = true;
        }
        return dbManager;
    }

    /**
     * Favorites are saved from the current instance first; getDbManager builds one if none exists.
     * Listeners are copied out before the rebuild, because the constructor replaces the support
     * that holds them.
     */
    public static DbBoards resetDbManager() {
        log.debug("Reset Boards DB manager !");
        // Save current favorites from internal DB to external file !
        getDbManager().saveFavorites(getDbManager().getFavoritesList(null));
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        // Reset boards DB manager instance
        dbManager = null;
        // The rebuild fires DbManagerReady to the new, empty listener set, so restored listeners
        // miss it and are told of the reset through DbManagerReset instead.
        DbBoards dbm = getDbManager();
        addPropertyChangeListeners(listeners);
        internalBoundSupport.firePropertyChange("DbManagerReset", "Boards", null);
        return dbm;
    }

    /**
     * Removes every listener and detaches the singleton before emptying this instance's
     * collections; unLoad relies on this so the next getDbManager starts fresh.
     */
    @Override
    protected void cleanUp() {
        log.debug("CleanUp Boards DB manager !");

        super.cleanUp();
        resetPropertyChangeListeners();
        isLoaded = false;
        dbManager = null;
        mapAllBoards.clear();
        filteredBoards.clear();
    }

    /**
     * Both conditions are required, so a cleaned-up or never-built manager reports false.
     */
    public static boolean isLoaded() {
        return isLoaded && (dbManager != null);
    }

    /**
     * Unloads only a fully loaded manager and returns false otherwise; the log message tells an
     * already-null manager apart from one still loading.
     */
    public static boolean unLoad() {
        if (isLoaded && (dbManager != null)) {
            dbManager.cleanUp();
            return true;
        }
        log.debug("Boards DB manager " + (dbManager == null ? "is already" : "cannot be") + " unloaded");
        return false;
    }

    /**
     * Old value "Boards" and new value null differ, so PropertyChangeSupport delivers the event
     * every time.
     */
    protected void sendUpdate() {
        log.debug("sendUpdate");
        internalBoundSupport.firePropertyChange("DbManagerUpdated", "Boards", null);
    }

    /**
     * Warns only when a non-empty path is replaced by a different one, but always assigns the new
     * value.
     */
    public static void setPluginImagesPath(String imagesPath) {
        if ((pluginImagesPath != null) && !pluginImagesPath.equals("") && !pluginImagesPath.equals(imagesPath)) {
            log.warn("Overriding images path with different value: " + pluginImagesPath + " => " + imagesPath);
        } else {
            log.info("Set plugin images path to: " + imagesPath);
        }
        pluginImagesPath = imagesPath;
    }

    public static String getPluginImagesPath() {
        return pluginImagesPath;
    }

    /**
     * Returns a constant base for remote board images, independent of pluginImagesPath.
     */
    public static String getImageUrl() {
        return "http://mcufinder.example/uploads/board_image/";
    }

    /**
     * return a copy of the local list
     */
    public List<BoardInfo> getAllBoards() {
        // The map is keyed by CPN, as getBoardInfoFromCPN relies on, so the list comes out in
        // ascending CPN order; it holds the same BoardInfo objects as the map.
        return new ArrayList<>(mapAllBoards.values());
    }

    /**
     * Returns the live map, so changes made by callers change the database itself.
     */
    public TreeMap<String, BoardInfo> getMapAllBoards() {
        return mapAllBoards;
    }

    /**
     * Keeps one peripheral per name, taken from the first board in CPN order, then sorts by the
     * natural order of PeriphInfo; the name check is a list scan.
     */
    public List<PeriphInfo> getAllPeripherals() {
        List<PeriphInfo> periphsList = new ArrayList<>();
        List<String> periphNamesList = new ArrayList<>();
        for (BoardInfo board : getAllBoards()) {
            for (PeriphInfo periph : board.getPeriphsInfo()) {
                if (!periphNamesList.contains(periph.getName())) {
                    periphNamesList.add(periph.getName());
                    periphsList.add(periph);
                }
            }
        }
        Collections.sort(periphsList);
        return periphsList;
    }

    /**
     * Returns the live list that the filter setters replace.
     */
    public List<BoardInfo> getFilteredBoards() {
        return filteredBoards;
    }

    /**
     * Builds a new list that keeps the filtered order.
     */
    public List<BoardInfo> getFilteredBoardsMxSupported() {
        List<BoardInfo> boardsInMx = new ArrayList<>();
        for(BoardInfo board:filteredBoards){
            if(board.isMxSupported()) boardsInMx.add(board);
        }
        return boardsInMx;
    }

    public void loadFavorites(List<String> favoritesList) {
        super.loadFavorites("Boards", favoritesList);
    }

    public void saveFavorites(List<String> favoritesList) {
        super.saveFavorites("Boards", favoritesList);
    }

    /**
     * Each name is matched by a linear scan over CPNs, so a name listed twice counts twice. The
     * return value is the number of names found, and each missing name is logged.
     */
    public int setFavoritesBoards(List<String> favoritesList) {
        int nbFavorites = 0;
        for (String name : favoritesList) {
            boolean found = false;
            // search matching board in DB
            for (BoardInfo board : getAllBoards()) {
                if (board.getCPN().equals(name)) {
                    board.setFavorite(true);
                    nbFavorites++;
                    found = true;
                    break;
                }
            }
            if (!found) {
                log.warn("User favorite Board not found: " + name);
            }
        }
        return nbFavorites;
    }

    /**
     * A null or empty family accepts every favorite. Otherwise a board matches on its big family
     * or on a mounted device that starts with the family, so "STM32" matches a mounted device
     * "STM32F4..." even when the board's big family differs.
     */
    public List<BoardInfo> getFavoritesBoards(String bigFamily) {
        List<BoardInfo> favoritesList = new ArrayList<>();
        for (BoardInfo board : getAllBoards()) {
            if (board.isFavorite()) {
                if ((bigFamily == null) || bigFamily.isEmpty()
                        || board.getBigFamily().equals(bigFamily)
                        || board.getMountedDevice().startsWith(bigFamily)) {
                    favoritesList.add(board);
                }
            }
        }
        return favoritesList;
    }

    // Used to save user favorites to stored file
    public List<String> getFavoritesList(String bigFamily) {
        List<String> favoritesList = new ArrayList<>();
        for (BoardInfo board : getFavoritesBoards(bigFamily)) {
            favoritesList.add(board.getCPN());
        }
        return favoritesList;
    }

    /**
     * Clears all filters for the current big family, then sets filteredBoards to that family's
     * favorites without applying the cleared filters, and announces the change as "Favorites".
     */
    public void selectFavorites() {
        String key = "Reset";
        startFiltering(key);
        resetFilters(key, getFilteredBigFamily());
        stopFiltering(key);
        filteredBoards = getFavoritesBoards(getFilteredBigFamily());
        internalBoundSupport.firePropertyChange("changeFilter", "Favorites", null);
    }

    /**
     * Each of the four limit getters triggers the one-time scan on its first call.
     */
    public int getMaxPrice() {
        if (!computedParams) {
            computeBoardParameters();
        }
        return maxPrice;
    }

    public int getMinPrice() {
        if (!computedParams) {
            computeBoardParameters();
        }
        return minPrice;
    }

    public int getMaxOscFreq() {
        if (!computedParams) {
            computeBoardParameters();
        }
        return maxOscFreq;
    }

    public int getMinOscFreq() {
        if (!computedParams) {
            computeBoardParameters();
        }
        return minOscFreq;
    }

    /**
     * Price 10, 25 and 5 give min 5 and max 25; the min starts from the -1 sentinel and the max
     * from 0. An empty database returns without setting the flag, so a later call scans again.
     */
    protected void computeBoardParameters() {
        if (getAllBoards().isEmpty()) {
            return;
        }
        for (BoardInfo board : getAllBoards()) {
            int boardPrice = board.getPrice();
            if (boardPrice > maxPrice) {
                maxPrice = boardPrice;
            }
            if ((minPrice == -1) || (minPrice > boardPrice)) {
                minPrice = boardPrice;
            }
            int oscFreq = board.getOscFreq();
            if (oscFreq > maxOscFreq) {
                maxOscFreq = oscFreq;
            }
            if ((minOscFreq == -1) || (minOscFreq > oscFreq)) {
                minOscFreq = oscFreq;
            }
        }
        computedParams = true;
    }

    /**
     * Scans all boards, not the current selection; a board must match the min/max request first
     * and then contain the requested peripherals.
     */
    public List<BoardInfo> getFilteredBoards(BoardInfo requestedSetMin, BoardInfo requestedSetMax,
                                             List<PeriphInfo> requPeriphs) {
        List<BoardInfo> foundBoards = new ArrayList<>();
        for (BoardInfo board : getAllBoards()) {
            if (board.isMatching(requestedSetMin, requestedSetMax)) {
                if (board.containsRequestedPeriphs(requPeriphs)) {
                    foundBoards.add(board);
                }
            }
        }
        return foundBoards;
    }

    @Override
    public void resetFilters(String key, String bigFamilyName) {
        setFilteredBigFamily(bigFamilyName);
        if (selectedValues != null) {
            selectedValues.clear();
            Set<Object> value = new HashSet<>();
            value.add(bigFamilyName);
            selectedValues.put("BigFamily", value);
        }
        rangeFiltersMap.clear();
        periphsFiltersMap.clear();
        setSearchPNText("");

        BoardInfo requestedSetMin = buildBoardsRequest("", false);
        BoardInfo requestedSetMax = buildBoardsRequest("", true);
        filteredPeriphs = buildPeriphsRequest(periphsFiltersMap);
        filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

        if (key.equals(keyInitiator)) {
            if (log.isDebugEnabled()) {
                log.debug("firePropertyChange " + key);
            }
            internalBoundSupport.firePropertyChange("changeFilter", key, bigFamilyName);
        }
    }

    public static String getFilteredBigFamily() {
        return filteredBigFamily;
    }

    public static void setFilteredBigFamily(String bigFamily) {
        filteredBigFamily = bigFamily;
    }

    /**
     * A null text changes nothing, while an empty string is stored and filtering runs again; the
     * existing peripheral request is reused.
     */
    public void setPNSearchFilter(String key, String inputText) {
        if (log.isDebugEnabled()) {
            log.debug("--> key=" + key + ", value=" + inputText);
        }

        if (inputText == null) {
            return;
        }
        setSearchPNText(inputText);
        BoardInfo requestedSetMin = buildBoardsRequest("", false);
        BoardInfo requestedSetMax = buildBoardsRequest("", true);
        filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

        if (key.equals(keyInitiator)) {
            if (log.isDebugEnabled()) {
                log.debug("firePropertyChange " + key);
            }
            internalBoundSupport.firePropertyChange("setPNSearchFilter", key, "Never Mind");
        }
        if (log.isDebugEnabled()) {
            log.debug("<-- key=" + key + ", value=" + inputText);
        }
    }

    /**
     * Stores the range, then recomputes the result; fingerRelease picks the event name so
     * listeners can tell dragging apart from the final release.
     */
    @Override
    public void setRangeFilter(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit,
                               boolean fingerRelease) {
        if (log.isDebugEnabled()) {
            log.debug("--> key=" + key + ", value=" + minValue + "-" + maxValue
                    + ", limit=" + minSliderLimit + "-" + maxSliderLimit);
        }

        putRangeFilterMap(key, minValue, maxValue, minSliderLimit, maxSliderLimit, rangeFiltersMap);

        BoardInfo requestedSetMin = buildBoardsRequest("", false);
        BoardInfo requestedSetMax = buildBoardsRequest("", true);

        filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

        if (key.equals(keyInitiator)) {
            if (log.isDebugEnabled()) {
                log.debug("firePropertyChange " + key);
            }
            internalBoundSupport.firePropertyChange(
                    fingerRelease ? "changeRangeFilterMouseReleased" : "changeRangeFilter", key, "Never Mind");
        }
        if (log.isDebugEnabled()) {
            log.debug("<-- key=" + key + ", value=" + minValue + "-" + maxValue);
        }
    }

    /**
     * Work happens only when the count changes, so setting 2 when 2 is already stored does
     * nothing; unlike the other setters, this one also rebuilds filteredPeriphs.
     */
    public void setPeriphsFilter(String key, int nbOccurs) {
        if (log.isDebugEnabled()) {
            log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
        }

        Integer oldValue = periphsFiltersMap.get(key);
        if ((oldValue == null) || (!oldValue.equals(nbOccurs))) {
            periphsFiltersMap.put(key, nbOccurs);

            BoardInfo requestedSetMin = buildBoardsRequest("", false);
            BoardInfo requestedSetMax = buildBoardsRequest("", true);
            filteredPeriphs = buildPeriphsRequest(periphsFiltersMap);
            filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

            if (key.equals(keyInitiator)) {
                if (log.isDebugEnabled()) {
                    log.debug("firePropertyChange " + key);
                }
                internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
        }
    }

    /**
     * @param excludedFilter
     * filter to exclude from boards filtering
     * note that Big Family filter is applied anyway !
     * @param getRangeMax
     * true=only get the max value ranges, i.e: max price, etc. for all filtered boards
     * false=only get the current range values with sliders
     * @return
     * Boards filtering request
     */
    public BoardInfo buildBoardsRequest(String excludedFilter, boolean getRangeMax) {
        BoardInfo requestedSet = new BoardInfo();
        requestedSet.setBigFamily(getFilteredBigFamily());
        buildSearchPNRequest(requestedSet, excludedFilter);
        buildChecklistsRequest(requestedSet, excludedFilter, selectedValues);
        if (getRangeMax) {
            requestedSet.initSlidersRange(Integer.MAX_VALUE);
        }
        buildSlidersRequest(getRangeMax, requestedSet, excludedFilter, rangeFiltersMap);
        return requestedSet;
    }

    /**
     * Each selected value of each key is added to the request unless that key is the excluded
     * filter; values are cast to String, and unknown keys are only logged.
     */
    public void buildChecklistsRequest(BoardInfo requestedSet, String excludedFilter,
                                       Map<String, Set<Object>> selectedValues ) {

        for (String key : selectedValues.keySet()) {
            Set<Object> keyVals = selectedValues.get(key);
            for (Object val : keyVals) {
                switch (key) {
                    case "BigFamily":
                        if (!excludedFilter.equals("BigFamily")) {
                            requestedSet.addBigFamily((String) val);
                        }
                        break;
                    case FILTER_VENDOR:
                        if (!excludedFilter.equals(FILTER_VENDOR)) {
                            requestedSet.addVendor((String) val);
                        }
                        break;
                    case FILTER_TYPE:
                        if (!excludedFilter.equals(FILTER_TYPE)) {
                            requestedSet.addType((String) val);
                        }
                        break;
                    case FILTER_MCUSERIES:
                        if (!excludedFilter.equals(FILTER_MCUSERIES)) {
                            requestedSet.addMcuSeries((String) val);
                        }
                        break;
                    default:
                        log.debug("unexpected filter: " + key);
                        break;
                }
            }
        }
    }

    /**
     * Excluding "PN_search" leaves the request's CPN unset; otherwise the search text is turned
     * into a pattern by DbUtils.textToRegexp.
     */
    public void buildSearchPNRequest(BoardInfo requestedSet, String excludedFilter) {
        if (!excludedFilter.equals("PN_search")) {
            String searchText = getSearchPNText();
            requestedSet.setCPN(DbUtils.textToRegexp(searchText));
        }
    }

    /**
     * getRangeValue takes the stored min or max of each key depending on getRangeMax; only OscFreq
     * and Price affect the request.
     */
    public void buildSlidersRequest( Boolean getRangeMax, BoardInfo requestedSet,
                                    String excludedFilter, Map<String, Integer[]> rangeFiltersMap) {
        for (String key : rangeFiltersMap.keySet()) {
            Integer rangeValue = getRangeValue(key, getRangeMax, rangeFiltersMap);
            switch (key) {
                case FILTER_OSCFREQ:
                    if (!excludedFilter.equals(FILTER_OSCFREQ)) {
                        requestedSet.setOscFreq(rangeValue);
                    }
                    break;
                case "Price":
                    if (!excludedFilter.equals("Price")) {
                        requestedSet.setPrice(rangeValue);
                    }
                    break;
                default:
                    log.debug("unexpected filter: " + key);
                    break;
            }
        }
    }

    public Map<String, int[]> getParametersRange(BoardInfo requestedSet) {
        return null;
    }

    /**
     * Each of these collectors returns distinct values in ascending order, because they pass
     * through a TreeSet.
     */
    public List<String> getFilteredVendor(List<BoardInfo> boards) {
        SortedSet<String> vendors = new TreeSet<>();
        for (BoardInfo board : boards) {
            vendors.add(board.getVendor());
        }
        return new ArrayList<>(vendors);
    }

    public List<String> getFilteredCPN(List<BoardInfo> boards) {
        SortedSet<String> cpns = new TreeSet<>();
        for (BoardInfo board : boards) {
            cpns.add(board.getCPN());
        }
        return new ArrayList<>(cpns);
    }

    public List<String> getFilteredType(List<BoardInfo> boards) {
        SortedSet<String> types = new TreeSet<>();
        for (BoardInfo board : boards) {
            types.add(board.getType());
        }
        return new ArrayList<>(types);
    }

    /**
     * Boards with an empty series add nothing here.
     */
    public List<String> getFilteredMcuSeries(List<BoardInfo> boards) {
        SortedSet<String> mcuSeries = new TreeSet<>();
        for (BoardInfo board : boards) {
            if (!board.getMcuSeries().isEmpty()) {
                mcuSeries.add(board.getMcuSeries());
            }
        }
        return new ArrayList<>(mcuSeries);
    }

    /**
     * The LinkedHashMap keeps the order Vendor, Type, McuSeries for the view.
     */
    public Map<String, List<Object>> getFilteredValues() {
        // Already calculated from filteredBoards list
        Map<String, List<Object>> filteredCheckListMap = new LinkedHashMap<>();
        putMapWithList(FILTER_VENDOR, getFilteredVendor(getFilteredBoards()), filteredCheckListMap);
        putMapWithList(FILTER_TYPE, getFilteredType(getFilteredBoards()), filteredCheckListMap);
        putMapWithList(FILTER_MCUSERIES, getFilteredMcuSeries(getFilteredBoards()), filteredCheckListMap);
        return filteredCheckListMap;
    }

    /**
     * Copies the first occurrence of each peripheral name, so the boards' own objects are not
     * changed, and keeps the largest maxOccur seen across the filtered boards. For example, USART
     * with 3 on one board and 5 on another gives a copy with 5.
     */
    public List<PeriphInfo> getSelectablePeripherals() {
        List<PeriphInfo> periphs = new ArrayList<>();
        Map<String, Integer> periphsMax = new LinkedHashMap<>();
        for (BoardInfo board : filteredBoards) {
            for (PeriphInfo periph : board.getPeriphsInfo()) {
                if (periphsMax.get(periph.getName()) == null) {
                    periphsMax.put(periph.getName(), periph.getMaxOccur());
                    PeriphInfo copyPeriph = new PeriphInfo(periph);
                    periphs.add(copyPeriph);
                    continue;
                }
                periphsMax.put(periph.getName(),
                        java.lang.Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur()));
            }
        }
        for (PeriphInfo periph : periphs) {
            if (periphsMax.get(periph.getName()) != null) {
                periph.setMaxOccur(periphsMax.get(periph.getName()));
            } else {
                periph.setMaxOccur(0);
            }
        }
        Collections.sort(periphs);
        return periphs;
    }

    /**
     * A listener equal to one already registered is not added again.
     */
    public static void addPropertyChangeListener(PropertyChangeListener l) {
        for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners()) {
            if (cur.equals(l)) {
                return;
            }
        }
        internalBoundSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes each listener from a copied array, so the support is not changed while it is being
     * iterated.
     */
    public static void resetPropertyChangeListeners() {
        for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners()) {
            internalBoundSupport.removePropertyChangeListener(cur);
        }
    }

    /**
     * Returns an empty array before any instance has created the support.
     */
    public static PropertyChangeListener[] getPropertyChangeListeners() {
        if (internalBoundSupport != null) {
            return internalBoundSupport.getPropertyChangeListeners();
        }
        return new PropertyChangeListener[]{};
    }

    /**
     * Accepts null, and drops duplicates through addPropertyChangeListener.
     */
    public static void addPropertyChangeListeners(PropertyChangeListener[] listeners) {
        if (listeners != null) {
            for (PropertyChangeListener l : listeners) {
                addPropertyChangeListener(l);
            }
        }
    }

    /**
     * An instance method that acts on the static support shared by all instances.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        internalBoundSupport.removePropertyChangeListener(l);
    }

    /**
     * Computes the thumb limits over the current result. Maxima start at 0 and minima start from
     * the stored maxPrice and maxOscFreq fields and are then lowered. For example, prices 12 and
     * 30 with maxPrice 50 give [12, 30], and an empty result gives zeros.
     */
    public Map<String, int[]> getSlidersThumbValues() {
        int _maxPrice = 0, _maxOscFreq = 0;
        int _minPrice = maxPrice, _minOscFreq = maxOscFreq;
        if (filteredBoards.isEmpty()) {
            _minPrice = 0;
            _minOscFreq = 0;
        }
        for (BoardInfo boardInfo : filteredBoards) {
            int value = boardInfo.getPrice();
            if (value > _maxPrice) {
                _maxPrice = value;
            }
            if (_minPrice > value) {
                _minPrice = value;
            }
            value = boardInfo.getOscFreq();
            if (value > _maxOscFreq) {
                _maxOscFreq = value;
            }
            if (_minOscFreq > value) {
                _minOscFreq = value;
            }
        }
        return buildRangeInfo(_minPrice, _maxPrice, _minOscFreq, _maxOscFreq);
    }

    /**
     * Uses a separate two-element array for each key, in the order Price then OscFreq.
     */
    private Map<String, int[]> buildRangeInfo(int minPrice, int maxPrice, int minOscFreq, int maxOscFreq) {
        Map<String, int[]> rangeInfo = new LinkedHashMap<>();
        int[] range = new int[2];
        range[0] = minPrice;
        range[1] = maxPrice;
        rangeInfo.put("Price", range);
        range = new int[2];
        range[0] = minOscFreq;
        range[1] = maxOscFreq;
        rangeInfo.put(FILTER_OSCFREQ, range);
        return rangeInfo;
    }

    // Apply filters selection from view's check boxes
    // key is a FILTER_xxx
    @Override
    public void setFilters(String key, List<String> filters, String checkUncheckAllBt) {
        if (filters == null) {
            return;
        }
        if (selectedValues.get(key) != null) {
            selectedValues.get(key).clear();
        }
        for (String value : filters) {
            if (log.isDebugEnabled()) {
                log.debug("--> key=" + key + ", value=" + value);
            }
            putMap(key, value, selectedValues);
        }
        BoardInfo requestedSetMin = buildBoardsRequest("", false);
        BoardInfo requestedSetMax = buildBoardsRequest("", true);

        filteredBoards = getFilteredBoards(requestedSetMin, requestedSetMax, filteredPeriphs);

        if (key.equals(keyInitiator)) {
            if (log.isDebugEnabled()) {
                log.debug("firePropertyChange " + key);
            }
            internalBoundSupport.firePropertyChange("changeFilter", key, checkUncheckAllBt);
        }
    }

    /**
     * Leaving out one filter's own constraint gives the boards that filter could still select, so
     * the view can show its options.
     */
    public List<BoardInfo> getSelectableBoards(String filterName) {
        BoardInfo reqSetMin = buildBoardsRequest(filterName, false);
        BoardInfo reqSetMax = buildBoardsRequest(filterName, true);
        List<BoardInfo> selectableBoards = getFilteredBoards(reqSetMin, reqSetMax, filteredPeriphs);
        if (log.isDebugEnabled()) {
            log.debug("filter " + filterName + " => " + selectableBoards.size() + " selectable boards");
        }
        return selectableBoards;
    }

    /**
     * Checks all boards with a request that sets only the CPN, with no max request, under the
     * current peripheral request.
     */
    public boolean contains(String cpn) {
        BoardInfo requestedBoard = new BoardInfo();
        requestedBoard.setCPN(cpn);
        List<BoardInfo> listBoardsMatch = getFilteredBoards(requestedBoard, null, filteredPeriphs);
        return (listBoardsMatch != null) && !listBoardsMatch.isEmpty();
    }

    /**
     * Scans in CPN order and returns the first board whose RPN matches ignoring case; getDbManager
     * loads the database if needed.
     */
    public static BoardInfo getBoardInfoFromRPN(String rpn) {
        if ((rpn == null) || rpn.isEmpty()) {
            return null;
        }
        for (BoardInfo board : getDbManager().getAllBoards()) {
            if (board.getRPN().equalsIgnoreCase(rpn)) {
                return board;
            }
        }
        return null;
    }

    /**
     * A direct map lookup, so the CPN must match the key exactly.
     */
    public static BoardInfo getBoardInfoFromCPN(String cpn) {
        if ((cpn == null) || cpn.isEmpty()) {
            return null;
        }
        return getDbManager().getMapAllBoards().get(cpn);
    }

    // --- methods for SearchNFind --------------------------------------------

    public void setFilteredBoards(List<BoardInfo> filteredBoards) {
        this.filteredBoards = filteredBoards;
    }

    /**
     * Event to set sliders and check boxes from saved filters
     */
    public void fireFilteredBoardsChangeFromOutside(Map<String, Integer> newValue) {
        internalBoundSupport.firePropertyChange("LoadNewSearch", "SavedSearches", newValue);
    }

    /**
     * Goes through getDbManager, which may trigger a load, and checks each board's id list
     * linearly.
     */
    boolean containsDocId(String docId) {
        List<BoardInfo> boardsList = DbBoards.getDbManager().getAllBoards();
        for (BoardInfo board : boardsList) {
            List<String> docsIds = board.getFiles();
            if (docsIds.contains(docId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes every board of the current big family with no other filter, then removes the
     * selectable ones, comparing them with BoardInfo equality.
     */
    public List<BoardInfo> getNotSelectableBoards(List<BoardInfo> selectableBoards) {
        BoardInfo requestedSet = new BoardInfo();
        requestedSet.addBigFamily(getFilteredBigFamily());
        List<BoardInfo> notSelectableBoards = getFilteredBoards(requestedSet, null, null);
        notSelectableBoards.removeAll(selectableBoards);
        return notSelectableBoards;
    }
}
