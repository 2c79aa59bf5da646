package com.st.microxplorer.mcufinder.db;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class provides access to McuFinder examples database. Examples are
 * documented in the DbExamplesSqlite instance, loaded from the sqlite DB. This
 * class extends generic ApiDb class which manages generic filtering.
 *
 */
public class DbExamples extends ApiDb {

	static final Logger log = Logger.getLogger(DbExamples.class.getName());

	/**
	 * McuFinder examples database root instance
	 */
	private static DbExamples dbManager = null;
	private static DbExamplesSqlite dbManagerSqlite = null;
	private static boolean isLoaded = false;

	/**
	 * Updated date for reference DB.
	 */
	protected static Date dbDate = new Date();
	private static String pluginImagesPath = "";

	/**
	 * Full database of examples from McuFinder DB
	 */
	protected TreeMap<String, ExampleInfo> mapAllExamples = new TreeMap<>();
	/**
	 * Filtered version of the database containing only selected examples
	 */
	protected List<ExampleInfo> filteredExamples = new ArrayList<>();

	/**
	 * MCU peripherals list filtered from selected examples
	 */
	protected List<PeriphInfo> filteredMcuPeriphs = new ArrayList<>();
	/**
	 * Board peripherals list filtered from selected examples
	 */
	protected List<PeriphInfo> filteredBoardPeriphs = new ArrayList<>();
	/**
	 * Middleware peripherals list filtered from selected examples
	 */
	protected List<PeriphInfo> filteredMiddlewarePeriphs = new ArrayList<>();

	private List<String> duplicatedPeriphNames = new ArrayList<>();

	private Map<String, Integer> mcuPeriphsFiltersMap = new LinkedHashMap<>();
	private Map<String, Integer> boardPeriphsFiltersMap = new LinkedHashMap<>();
	private Map<String, Integer> mwPeriphsFiltersMap = new LinkedHashMap<>();

	/**
	 * Search keyword text
	 */
	protected String searchKeywordText = "";
	/**
	 * Search MCU name text
	 */
	protected String searchMcuNameText = "";
	/**
	 * Search board name text
	 */
	protected String searchBoardNameText = "";	

    /**
     * PropertyChangesListener support
     */
    private static PropertyChangeSupport internalBoundSupport;

	/**
	 * filter on STM32 by default
	 */
	private static String filteredBigFamily = "STM32";

	/**
	 * Filter and event names
	 */
	public final static String FILTER_TEXT_MCUNAME = "McuName";
	public final static String FILTER_TEXT_BOARDNAME = "BoardName";
	public final static String FILTER_VENDOR = "Vendor";
	public final static String FILTER_PROJECTTYPE = "ProjectType";
	public final static String FILTER_LIBRARYTYPE = "LibraryType";
	public final static String FILTER_TOOLCHAIN = "Toolchain";
	public final static String FILTER_MCUSERIES = "McuSeries";
	public final static String FILTER_MCULINE = "McuLine";
	public final static String FILTER_BOARDTYPE = "BoardType";
	public final static String FILTER_MXVERSION = "MxVersion";
	public static final String SET_MCUNAME_SEARCH_FILTER = "setMcuNameSearchFilter";
	public final static String MCUNAME_SEARCH = "McuName_search";
	public static final String SET_BOARDNAME_SEARCH_FILTER = "setBoardNameSearchFilter";
	public final static String BOARDNAME_SEARCH = "BoardName_search";
			
	/**
	 * Optimization of getFilteredExamples requests, often redone with same values.
	 * Store last 2 results (old1 + old2)
	 */
	private int nextOldIndex = 1;
	private int sqlQueryHashOld1 = 0;
	private int sqlQueryHashOld2 = 0;
	private List<ExampleInfo> foundExamplesOld1 = null;
	private List<ExampleInfo> foundExamplesOld2 = null;

	/**
	 * Constructor, to be called through getDbManager()
	 */
	protected DbExamples() {
		super();
		internalBoundSupport = new PropertyChangeSupport(this);
		if (log.isDebugEnabled())
			log.debug("create instance " + this);
	}

	/**
	 * Returns McuFinder example database instance. This instance contains full
	 * mapAllExamples list from MCU Finder database. Document is initialized from DB
	 * on 1st call, then always the similar instance is returned.
	 *
	 * @return McuFinder example database instance
	 */
	public static DbExamples getDbManager() {
		// Lazy singleton with no synchronization. Two threads making the first call at the same
		// time could each build an instance.
		if (dbManager == null) {
			// isLoaded stays false until every step below has run, including listener
			// notification. isLoaded() therefore reports false while loading is in progress.
			isLoaded = false;
			dbManager = new DbExamples();
			dbManagerSqlite = new DbExamplesSqlite();

			// Modes 0 to 2 all load the full map from SQLite. Any other mode leaves mapAllExamples
			// empty, but the checks below still run and report zero examples.
			switch (McuFinderGlobals.getMode()) {
			case 0:
			case 1:
			case 2:
				dbManager.mapAllExamples.putAll(dbManagerSqlite.getMapAllExamples());                
                dbManager.filteredExamples = new ArrayList<>(dbManager.mapAllExamples.values());
				dbManager.sqlQueryHashOld1 = 0;
				dbManager.sqlQueryHashOld2 = 0;
				// Both cache slots start as the full list with hash 0, matching the state
				// resetFilters produces.
				dbManager.foundExamplesOld1 = dbManager.filteredExamples;
				dbManager.foundExamplesOld2 = dbManager.filteredExamples;
				break;
			default:
				log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
				break;
			}
			log.info("Found " + dbManager.mapAllExamples.size() + " examples");

			// perform error checking
			int nb_errors = 0;

			TreeMap<String, Integer> boardExMap = new TreeMap<>();
			TreeMap<String, Integer> mcuExMap = new TreeMap<>();
			// Validation pass. It normalises board names and fills counters while counting
			// inconsistencies. It iterates a copy of the values, but setters on each ExampleInfo
			// change the shared objects.
			for (ExampleInfo example : dbManager.getAllExamples()) {
				String boardName = example.getBoardName();
				BoardInfo board = DbBoards.getBoardInfoFromCPN(boardName);
				// An example's board name may be a CPN or an RPN. An RPN match is rewritten to its
				// CPN, so later lookups and counts are keyed by CPN only.
				if (board == null) {
					board = DbBoards.getBoardInfoFromRPN(boardName);
					if (board != null) {
						boardName = board.getCPN();
						example.setBoardName(boardName);
					}
				}
				String mcuName = example.getMcuName();
				McuInfo mcu = DbMcus.getMcuInfoFromRPN(mcuName);

				// Always false here, so the per-example messages are never built. Only the total
				// error count at the end is logged.
				boolean verboseErrors = false;
				boolean isError = false;
				String errorMsg = "";
				if (board == null || mcu == null) {
					if (board == null) {
						isError = true;
						if (verboseErrors) {
							if (!errorMsg.isEmpty()) {
								errorMsg = errorMsg + ", ";
							}
							errorMsg = errorMsg + "Board " + boardName + " not found";
						}

					}
					if (mcu == null) {
						isError = true;
						if (verboseErrors) {
							if (!errorMsg.isEmpty()) {
								errorMsg = errorMsg + ", ";
							}
							errorMsg = errorMsg + "MCU " + mcuName + " not found for board " + boardName;
						}
					}
				} else {
					// An example whose MCU is not among the board's mounted device is counted as
					// an error but is still kept and counted in the statistics below.
					if (!board.getMountedDevice().contains(mcuName)) {
						isError = true;
						if (verboseErrors) {
							errorMsg = "Board " + boardName + " mounted device " + board.getMountedDevice()
									+ " does not match MCU " + mcuName;
						}
					}
				}

				if (isError) {
					nb_errors++;
					if (verboseErrors) {
						log.error("Example id " + example.getId() + " (" + example.getName() + ") has invalid data: "
								+ errorMsg);
					}
				}

				// build statistics
				int nb_examples = 0;
				if (board != null) {
					if (example.getBoardType().isEmpty()) {
						example.setBoardType(board.getType());
					}
					// Whenever a board is found, the example's MCU name is overwritten with the
					// board's mounted device. This happens after the MCU lookup, so the MCU counts
					// below use the original name.
					example.setMcuName(board.getMountedDevice());

					Object value = boardExMap.get(boardName);
					if (value != null) {
						nb_examples = (Integer) value;
					}
					boardExMap.put(boardName, nb_examples + 1);

				}
				if (mcu != null) {
					// nb_examples is reused from the board branch and must be reset here, or the
					// MCU count would start from the board's count.
					nb_examples = 0;
					Object value = mcuExMap.get(mcuName);
					if (value != null) {
						nb_examples = (Integer) value;
					}
					mcuExMap.put(mcuName, nb_examples + 1);
				}
			}
			if (nb_errors > 0) {
				log.error("Found " + nb_errors + " examples with invalid data (board or MCU)");
			}

			// All board counters are zeroed first, so boards without examples show 0 rather than a
			// value left over from an earlier load.
			for (BoardInfo board : DbBoards.getDbManager().getAllBoards()) {
				board.setNbExamples(0);
			}
			for (String boardCPN : boardExMap.keySet()) {
				BoardInfo board = DbBoards.getBoardInfoFromCPN(boardCPN);
				if (board != null) {
					board.setNbExamples(boardExMap.get(boardCPN));
				} else {
					log.error("Board CPN " + boardCPN + " not found");
				}
			}
			log.info("Found " + boardExMap.size() + " boards with related examples");

			// MCU counters are also zeroed first. One RPN can map to several McuInfo entries, and
			// each of them gets the same count.
			for (McuInfo mcu : DbMcus.getDbManager().getAllMcus()) {
				mcu.setNbExamples(0);
			}
			for (String mcuRPN : mcuExMap.keySet()) {
				List<McuInfo> mcuList = DbMcus.getMcuInfoListFromRPN(mcuRPN);
				for (McuInfo mcu : mcuList) {
					mcu.setNbExamples(mcuExMap.get(mcuRPN));
				}
			}
			log.info("Found " + mcuExMap.size() + " MCUs with related examples");

			// Look for duplicates peripheral names from MCU & Board
			List<String> mcuPeriphNamesList = PeriphInfo.toStringList(dbManager.getAllMcuPeripherals());
			List<String> boardPeriphNamesList = PeriphInfo.toStringList(dbManager.getAllBoardPeripherals());
			// Intersection of MCU and board peripheral names. The copy keeps mcuPeriphNamesList
			// unchanged, and retainAll keeps duplicates in MCU list order.
			dbManager.duplicatedPeriphNames = new ArrayList<>(mcuPeriphNamesList);
			dbManager.duplicatedPeriphNames.retainAll(boardPeriphNamesList);
			if (log.isDebugEnabled()) {
				log.debug("Found " + dbManager.duplicatedPeriphNames.size()
						+ " duplicated peripheral names between MCU & Board: "
						+ dbManager.duplicatedPeriphNames.toString());
			}

			// load/set export favorites
			List<String> favoritesList = new ArrayList<>();
			// Favorites are applied after the map is loaded, because setFavoritesExamples looks up
			// IDs in mapAllExamples.
			dbManager.loadFavorites(favoritesList);
			int nbFavorites = dbManager.setFavoritesExamples(favoritesList);
			log.info("Set " + nbFavorites + " / " + favoritesList.size() + " favorites Examples");

			if (log.isDebugEnabled())
				log.debug("Examples DB manager is ready !");

			// Listeners are told the DB is ready before the MCU and board counts are pushed out
			// and before isLoaded becomes true.
			internalBoundSupport.firePropertyChange("DbManagerReady", "Examples", null);
			DbMcus.getDbManager().sendUpdate(); // send back mcu nbExamples updates
			DbBoards.getDbManager().sendUpdate(); // send back board nbExamples updates
			isLoaded = true;
		}
		return dbManager;
	}

	/**
	 * Reset the database manager.
	 *
	 * @return DB manager reference
	 *
	 */
	public static DbExamples resetDbManager() {
		log.debug("Reset Examples DB manager !");
		// Favorites are saved from the current instance before it is dropped, so the reload below
		// reads them back. getDbManager() would build an instance if none existed yet.
		getDbManager().saveFavorites(getDbManager().getFavoritesList(null));
		// Listeners are captured before the reload because getDbManager() builds a new
		// PropertyChangeSupport in the constructor, which would discard them.
		PropertyChangeListener listeners[] = getPropertyChangeListeners();
		dbManagerSqlite.resetConnection(); 
		dbManager = null;
		getDbManager();
		// Listeners are re-added only after the load completes, so "DbManagerReady" from the
		// reload reaches no old listener. Only "DbManagerReset" below does.
		addPropertyChangeListeners(listeners);
		internalBoundSupport.firePropertyChange("DbManagerReset", "Examples", null);
		return dbManager;
	}

	/**
	 * Clean-up loaded database
	 */
	@Override
	protected void cleanUp() {
		log.debug("CleanUp Examples DB manager !");
		// Clears listeners and nulls the singleton, so the next getDbManager() performs a full
		// reload. dbManagerSqlite is nulled at the end, so resetDbManager must not be called until
		// after such a reload.
		super.cleanUp();
		resetPropertyChangeListeners();
		isLoaded = false;
		dbManager = null;

		// clean-up maps
		mapAllExamples.clear();
		filteredExamples.clear();
		filteredMcuPeriphs.clear();
        filteredBoardPeriphs.clear();
        filteredMiddlewarePeriphs.clear();
		mcuPeriphsFiltersMap.clear();
		boardPeriphsFiltersMap.clear();
		mwPeriphsFiltersMap.clear();
		duplicatedPeriphNames.clear();
		// The cached lists can be the same object as filteredExamples, which was already cleared
		// above, so clearing them again is harmless.
		if (foundExamplesOld1 != null) {
			foundExamplesOld1.clear();
		}
		if (foundExamplesOld2 != null) {
			foundExamplesOld2.clear();
		}

        dbManagerSqlite.resetConnection(); 
        dbManagerSqlite.mapAllExamples.clear();
		dbManagerSqlite = null;

	}

	public static boolean isLoaded() {
		return (isLoaded && dbManager != null);
	}

	public static boolean unLoad() {
		// Unloading is refused while a load is still in progress or after an unload has already
		// happened.
		if (isLoaded && dbManager != null) {
			dbManager.cleanUp();
			return true;
		} else {
			log.debug("Examples DB manager " + ((dbManager == null) ? "is already" : "cannot be") + " unloaded");
			return false;
		}
	}

	protected void sendUpdate() {
		log.debug("sendUpdate");
		internalBoundSupport.firePropertyChange("DbManagerUpdated", "Examples", null);
	}

        public static void setPluginImagesPath(String imagesPath) {
            // Overwriting an existing non-empty path with a different value is allowed but logged
            // as a warning. The first set, or setting the same value again, is logged as info.
            if ((pluginImagesPath != null) && (!pluginImagesPath.equals("")) && (!pluginImagesPath.equals(imagesPath))) {
                log.warn("Overriding images path with different value: " + pluginImagesPath + " => " + imagesPath);
            }
            else {
                log.info("Set plugin images path to: " + imagesPath);
            }
        pluginImagesPath = imagesPath;
    }
	
	public static Date getDbDate() {
		// Forces a load so callers never see the date before the database exists.
		getDbManager(); // ensure db is loaded
		return dbDate;
	}

	public static String getPluginImagesPath() {
		return pluginImagesPath;
	}

	/**
	 * Returns full list of all MCU Finder examples.
	 *
	 * @return Full list of all MCU Finder examples
	 */
	public List<ExampleInfo> getAllExamples() {
		// Returns a new list on each call, in TreeMap key order, so callers may modify it without
		// touching the map. The ExampleInfo objects themselves are shared.
		return new ArrayList<>(mapAllExamples.values());
	}

	/**
	 * get full example map
	 * 
	 * @return Map of all examples by Id
	 */
	public TreeMap<String, ExampleInfo> getMapAllExamples() {
		// Returns the live map, so changes made by the caller affect the database instance.
		return mapAllExamples;
	}

	/**
	 * Get sorted list of unique MCU peripherals
	 * 
	 * @return Sorted MCU peripherals list
	 */
	public List<PeriphInfo> getAllMcuPeripherals() {
		// Keeps the first PeriphInfo seen for each name across all examples; later entries with
		// the same name are ignored. The lookup uses a list, so the cost grows quadratically with
		// the number of names.
		List<PeriphInfo> periphsList = new ArrayList<>();
		List<String> periphNamesList = new ArrayList<>();

		for (ExampleInfo example : getAllExamples()) {
			for (PeriphInfo periph : example.getMcuPeriphsInfo()) {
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
	 * Get sorted list of unique Board peripherals
	 * 
	 * @return Sorted Board peripherals list
	 */
	public List<PeriphInfo> getAllBoardPeripherals() {
		List<PeriphInfo> periphsList = new ArrayList<>();
		List<String> periphNamesList = new ArrayList<>();

		for (ExampleInfo example : getAllExamples()) {
			for (PeriphInfo periph : example.getBoardPeriphsInfo()) {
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
	 * Get sorted list of unique Middleware peripherals
	 * 
	 * @return Sorted Middleware peripherals list
	 */
	public List<PeriphInfo> getAllMiddlewarePeripherals() {
		List<PeriphInfo> periphsList = new ArrayList<>();
		List<String> periphNamesList = new ArrayList<>();

		for (ExampleInfo example : getAllExamples()) {
			for (PeriphInfo periph : example.getMiddlewarePeriphsInfo()) {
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
	 * Get the list of peripheral names duplicated between MCU & Board
	 * 
	 * @return the duplicated names list
	 */
	public List<String> getDuplicatedPeriphNames() {
		return duplicatedPeriphNames;
	}

	/**
	 * Get filtered list of examples based on selected filters
	 * 
	 * @return filtered examples list
	 */
	public List<ExampleInfo> getFilteredExamples() {
		return filteredExamples;
	}

	public void loadFavorites(List<String> favoritesList) {
		super.loadFavorites("Examples", favoritesList);
	}

	public void saveFavorites(List<String> favoritesList) {
		super.saveFavorites("Examples", favoritesList);
	}

	/**
	 * Set favorite flag on examples from given list
	 * 
	 * @param favoritesList Favorites list
	 * @return Number of examples set as favorite
	 */
	public int setFavoritesExamples(List<String> favoritesList) {
		int nbFavorites = 0;
		for (String id : favoritesList) {
			ExampleInfo example = mapAllExamples.get(id);
			if (example != null) {
				example.setFavorite(true);
				nbFavorites++;
			} else {
				log.warn("User favorite Example not found: " + id);
			}
		}
		return nbFavorites;
	}

	public List<ExampleInfo> getFavoritesExamples(String bigFamily) {
		List<ExampleInfo> favoritesList = new ArrayList<>();
		// bigFamily null or empty means no family filter; otherwise the match is an exact equals
		// against each example's big family.
		if (mapAllExamples == null) {
			return favoritesList;
		}
		for (Map.Entry<String, ExampleInfo> entry : mapAllExamples.entrySet()) {
			ExampleInfo example = entry.getValue();
			if (example.isFavorite()) {
				if (bigFamily == null || bigFamily.isEmpty() || example.getBigFamily().equals(bigFamily)) {
					favoritesList.add(example);
				}
			}
		}
		return favoritesList;
	}

	/**
	 * Get list of favorites Examples IDs
	 * 
	 * @param bigFamily Big family to filter on, null or empty for all
	 * 
	 * @return Favorite Ids list
	 */
	public List<String> getFavoritesList(String bigFamily) {
		List<String> favoritesList = new ArrayList<>();
		List<ExampleInfo> favoritesExampleList = getFavoritesExamples(bigFamily);

		for (ExampleInfo example : favoritesExampleList) {
			favoritesList.add(example.getId());
		}
		return favoritesList;
	}

	/**
	 * Reset filters and select favorites examples
	 * 
	 */
	public void selectFavorites() {
		String key = "Reset";
		// Reset is bracketed by start and stop filtering with the key "Reset". resetFilters only
		// fires its own event when the key equals keyInitiator.
		startFiltering(key);
		resetFilters(key, getFilteredBigFamily());
		stopFiltering(key);
		// Replaces the full list that resetFilters installed with favorites only. The cache slots
		// still hold the full list.
		filteredExamples = getFavoritesExamples(getFilteredBigFamily());

		internalBoundSupport.firePropertyChange("changeFilter", "Favorites", null);
	}

	/**
	 * Returns filtered MCU peripherals map
	 *
	 * @return Peripherals map
	 */
	public Map<String, Integer> getMcuPeriphsFiltersMap() {
		return mcuPeriphsFiltersMap;
	}

	/**
	 * Returns filtered Board peripherals map
	 *
	 * @return Peripherals map
	 */
	public Map<String, Integer> getBoardPeriphsFiltersMap() {
		return boardPeriphsFiltersMap;
	}

	/**
	 * Returns filtered Middleware peripherals map
	 *
	 * @return Peripherals map
	 */
	public Map<String, Integer> getMiddlewarePeriphsFiltersMap() {
		return mwPeriphsFiltersMap;
	}

	/**
	 * Get missing fields from output ExampleInfo. Can be used to get table of
	 * available or missing fields.
	 *
	 * @param example Example information structure containing expected fields
	 * @return Example information structure with not null fields
	 */
	public ExampleInfo getMissingFields(ExampleInfo example) {
		return dbManagerSqlite.getSqliteMissingFields(example);
	}

	/**
	 * Returns a list of examples matching selected filters (selectedValues
	 * HashMap and Range min/max filters hashmap).
	 *
	 * @param requSetMin   Defines a selection of examples used to filters based
	 *                     elements (Min values for Range filters)
	 * @param requSetMax   Defines a selection of examples used to filters based
	 *                     elements (Max values for Range filters)
	 * @param requMcuPeriphs Filtered MCU peripherals to be included
	 * @param requBoardPeriphs Filtered Board peripherals to be included
	 * @param requMiddlewarePeriphs Filtered Middleware peripherals to be included
	 * @return List of Example containing not null fields
	 */
	public List<ExampleInfo> getFilteredExamples(
			ExampleInfo requSetMin, ExampleInfo requSetMax, 
			List<PeriphInfo> requMcuPeriphs, List<PeriphInfo> requBoardPeriphs, List<PeriphInfo> requMiddlewarePeriphs) {
		ExampleInfo defaultExample = new ExampleInfo();
		defaultExample.setBigFamily(getFilteredBigFamily());
		String sqlQueryDefault = dbManagerSqlite.buildSqlQuery(defaultExample, null, null, null);
		String sqlQuery = dbManagerSqlite.buildSqlQuery(requSetMin, requMcuPeriphs, requBoardPeriphs, requMiddlewarePeriphs);

		// A query identical to the default big-family-only query returns the whole example list
		// without touching SQLite. Comparison is by hashCode only, so two different queries with
		// equal hashes would share a result.
		if (sqlQuery.hashCode() == sqlQueryDefault.hashCode()) {
			log.debug("OPTIM ALL");
			return getDbManager().getAllExamples();
		} else if (sqlQuery.hashCode() == sqlQueryHashOld1) {
			log.debug("OPTIM use 1");
			return foundExamplesOld1;
		} else if (sqlQuery.hashCode() == sqlQueryHashOld2) {
			log.debug("OPTIM use 2");
			return foundExamplesOld2;
		} else {
			TreeMap<String, ExampleInfo> mapSelectedExamples = dbManagerSqlite.runSqlQuery(sqlQuery);
			List<ExampleInfo> foundExamples = new ArrayList<>(mapSelectedExamples.values());
			// Slots are overwritten alternately. For example, queries A, B, C fill slot 1 with A,
			// slot 2 with B, then slot 1 with C, so A is evicted and B is kept.
			switch (nextOldIndex) {
			case 1:
				log.debug("NO OPTIM => set 1");
				sqlQueryHashOld1 = sqlQuery.hashCode();
				foundExamplesOld1 = foundExamples;
				nextOldIndex = 2;
				break;
			case 2:
				log.debug("NO OPTIM => set 2");
				sqlQueryHashOld2 = sqlQuery.hashCode();
				foundExamplesOld2 = foundExamples;
				nextOldIndex = 1;
				break;
			default:
				break;
			}

			return foundExamples;
		}

	}

	/**
	 * Reset filters
	 * 
	 * @param key            Filter key event
	 * @param bigFamilyName  Selected STM32 big family
	 */
	@Override
	public void resetFilters(String key, String bigFamilyName) {
		setFilteredBigFamily(bigFamilyName);
		// BigFamily is re-added after clearing so the checklist request keeps filtering on the
		// current family.
		if (selectedValues != null) {
			selectedValues.clear();
			// Add current big family to reflect it in filters
			Set<Object> value = new HashSet<>();
			value.add(bigFamilyName);
			selectedValues.put("BigFamily", value);
		}
		rangeFiltersMap.clear();
		mcuPeriphsFiltersMap.clear();
		boardPeriphsFiltersMap.clear();
        mwPeriphsFiltersMap.clear();
		filteredMcuPeriphs.clear();
		filteredBoardPeriphs.clear();
		filteredMiddlewarePeriphs.clear();

		setSearchPNText("");
		setSearchKeywordText("");
		setSearchMcuNameText("");
		setSearchBoardNameText("");

		filteredExamples = new ArrayList<>(getMapAllExamples().values());
		sqlQueryHashOld1 = 0;
		// foundExamplesOld1 and foundExamplesOld2 may be the same object as the previous
		// filteredExamples. clear() empties that list for every holder before the cache slots are
		// pointed at the new full list.
		foundExamplesOld1.clear();
		// After a reset, both cache slots and filteredExamples refer to one list with hash 0. A
		// later query whose hash happens to be 0 would therefore return the full list.
		foundExamplesOld1 = filteredExamples;
		sqlQueryHashOld2 = 0;
		foundExamplesOld2.clear();
		foundExamplesOld2 = filteredExamples;

		// Events fire only for the filter that started the current filtering cycle. This avoids
		// cascading notifications while other filters update.
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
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
	 * Set Part Number search filter
	 *
	 * @param key  Filter key
	 * @param inputText The searched text
	 */
	public void setPNSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", value=" + inputText);
		if (inputText == null) {
			return;
		}
		setSearchPNText(inputText);

		// Min and max requests are built alike. The max one widens slider ranges, but examples
		// have no sliders, and getFilteredExamples ignores the max set apart from passing it
		// through.
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);
        filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("setPNSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", value=" + inputText);
	}

	/**
	 * Set keyword search filter
	 *
	 * @param key  Filter key
	 * @param inputText The searched text
	 */
	public void setKeywordSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", value=" + inputText);
		if (inputText == null) {
			return;
		}
		setSearchKeywordText(inputText);

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);
        filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("setKeywordSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", value=" + inputText);
	}

	/**
	 * Filter MCU name search
	 *
	 * @param key           Filter key
	 * @param inputText     The MCU name searched text	 
	 */
	public void setMcuNameSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", value=" + inputText);
		if (inputText == null) {
			return;
		}
		setSearchMcuNameText(inputText);

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

        filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("setMcuNameSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", value=" + inputText);
	}	
	
	/**
	 * Filter Board name search
	 *
	 * @param key           Filter key
	 * @param inputText     The board name searched text	 
	 */
	public void setBoardNameSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", value=" + inputText);
		if (inputText == null) {
			return;
		}
		setSearchBoardNameText(inputText);

		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

        filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange("setBoardNameSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", value=" + inputText);
	}	
	
	/**
	 * Set range filter
	 *
	 * @param key             Filter key
	 * @param minValue        Selected min value
	 * @param maxValue        Selected max value
	 * @param minSliderLimit Selected slider min limit
	 * @param maxSliderLimit Selected sliders max limit
	 * @param fingerRelease   Boolean set to true when user finger is removed from
	 *                        mouse button (end of sliders move)
	 */
	@Override
	public void setRangeFilter(String key, int minValue, int maxValue, int minSliderLimit, int maxSliderLimit,
			boolean fingerRelease) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", value=" + minValue + "-" + maxValue + ", limit=" + minSliderLimit + "-"
					+ maxSliderLimit);
		putRangeFilterMap(key, minValue, maxValue, minSliderLimit, maxSliderLimit, rangeFiltersMap);
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);

        filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);
		if (key.equals(keyInitiator)) {
			if (log.isDebugEnabled())
				log.debug("firePropertyChange " + key);
			internalBoundSupport.firePropertyChange(
					fingerRelease ? "changeRangeFilterMouseReleased"
							: "changeRangeFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", value=" + minValue + "-" + maxValue);
	}

	/**
	 * MCU peripherals filter: update peripherals map according to new key & nbOccurs 
	 * 
	 * @param key           Set filter key
	 * @param nbOccurs      Set filter
	 */
	public void setMcuPeriphsFilter(String key, int nbOccurs) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		Integer oldValue = mcuPeriphsFiltersMap.get(key);
		// Comparing to the old value skips a requery, and the event, when the same count is
		// selected again.
		if (oldValue == null || !oldValue.equals(nbOccurs)) {
			mcuPeriphsFiltersMap.put(key, nbOccurs);

			ExampleInfo requestedSetMin = buildExamplesRequest("", false);
			ExampleInfo requestedSetMax = buildExamplesRequest("", true);
			// All three peripheral lists are rebuilt, not only the MCU one, so the query always
			// matches the current state of every peripheral map.
			filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
			filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
			filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);			
            filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

			if (key.equals(keyInitiator)) {
				if (log.isDebugEnabled())
					log.debug("firePropertyChange " + key);
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
	}

	/**
	 * Board peripherals filter: update peripherals map according to new key & nbOccurs 
	 * 
	 * @param key           Set filter key
	 * @param nbOccurs      Set filter
	 */
	public void setBoardPeriphsFilter(String key, int nbOccurs) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		Integer oldValue = boardPeriphsFiltersMap.get(key);
		if (oldValue == null || !oldValue.equals(nbOccurs)) {
			boardPeriphsFiltersMap.put(key, nbOccurs);

			ExampleInfo requestedSetMin = buildExamplesRequest("", false);
			ExampleInfo requestedSetMax = buildExamplesRequest("", true);
			filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
			filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
			filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);						
			filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

			if (key.equals(keyInitiator)) {
				if (log.isDebugEnabled())
					log.debug("firePropertyChange " + key);
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
	}
	
	/**
	 * Middleware peripherals filter: update peripherals map according to new key & nbOccurs 
	 * 
	 * @param key           Set filter key
	 * @param nbOccurs      Set filter
	 */
	public void setMiddlewarePeriphsFilter(String key, int nbOccurs) {
		if (log.isDebugEnabled())
			log.debug("--> key=" + key + ", nbOccurs=" + nbOccurs);
		Integer oldValue = mwPeriphsFiltersMap.get(key);
		if (oldValue == null || !oldValue.equals(nbOccurs)) {
			mwPeriphsFiltersMap.put(key, nbOccurs);

			ExampleInfo requestedSetMin = buildExamplesRequest("", false);
			ExampleInfo requestedSetMax = buildExamplesRequest("", true);
			filteredMcuPeriphs = buildExamplesPeriphsRequest(mcuPeriphsFiltersMap);
			filteredBoardPeriphs = buildExamplesPeriphsRequest(boardPeriphsFiltersMap);
			filteredMiddlewarePeriphs = buildExamplesPeriphsRequest(mwPeriphsFiltersMap);									
			filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

			if (key.equals(keyInitiator)) {
				if (log.isDebugEnabled())
					log.debug("firePropertyChange " + key);
				internalBoundSupport.firePropertyChange("changePeriphsFilter", "periph", key);
			}
		}
		if (log.isDebugEnabled())
			log.debug("<-- key=" + key + ", nbOccurs=" + nbOccurs);
	}	

	/**
	 * Get peripheral filters to be applied for peripherals list
	 * 
	 * @return Filtered peripheral info
	 */
	public List<PeriphInfo> getFilteredMcuPeriphs() {
		return filteredMcuPeriphs;
	}

	/**
	 * Get Board peripheral filters to be applied for peripherals list
	 * 
	 * @return Filtered Board peripheral info
	 */
	public List<PeriphInfo> getFilteredBoardPeriphs() {
		return filteredBoardPeriphs;
	}

	/**
	 * Get Middleware peripheral filters to be applied for peripherals list
	 * 
	 * @return Filtered Middleware peripheral info
	 */
	public List<PeriphInfo> getFilteredMiddlewarePeriphs() {
		return filteredMiddlewarePeriphs;
	}

	/**
	 * Returns the requested examples based on the filtered checklists and Range
	 * sliders (capped to getRangeMax)
	 *
	 * @param excludedFilter A filter which is excluded from the request, to allow
	 *                       listing all possible items for this filter
	 * @param getRangeMax    Boolean to set to true to get the max range of sliders,
	 *                       based on current filters selection.
	 * @return The requested examples
	 */
	public ExampleInfo buildExamplesRequest(String excludedFilter, boolean getRangeMax) {
		ExampleInfo requestedSet = new ExampleInfo();
		requestedSet.setBigFamily(getFilteredBigFamily());

		buildSearchPNRequest(requestedSet, excludedFilter);
		buildSearchKeywordRequest(requestedSet, excludedFilter);
		buildSearchMcuNameRequest(requestedSet, excludedFilter);		
		buildSearchBoardNameRequest(requestedSet, excludedFilter);		
		buildChecklistsRequest(requestedSet, excludedFilter, selectedValues);

		if (getRangeMax) {
			// Only the max request gets widened slider bounds before sliders apply. For examples,
			// buildSlidersRequest does nothing.
			requestedSet.initSlidersRange(Integer.MAX_VALUE);
		}
		buildSlidersRequest(getRangeMax, requestedSet, excludedFilter, rangeFiltersMap);
		return requestedSet;
	}

	/**
	 * Generic filter by checklists
	 * 
	 * @param requestedSet   Requested Example filtered structure
	 * @param excludedFilter Excluded filter
	 * @param selectedValues Selected values by filter name
	 */
	public void buildChecklistsRequest(ExampleInfo requestedSet, String excludedFilter,
			Map<String, Set<Object>> selectedValues) {
		// Values in each set are combined through the add methods; a key equal to excludedFilter
		// is skipped so that filter's list can show every option.
		for (String key : selectedValues.keySet()) {
			Set<Object> keyVals = selectedValues.get(key);
			for (Object val : keyVals) {
				switch (key) {
				case "BigFamily":
					if (!excludedFilter.equals("BigFamily"))
						requestedSet.addBigFamily(textToLikeExpr((String) val));
					break;
				case "Vendor":
					if (!excludedFilter.equals(FILTER_VENDOR))
						requestedSet.addFwPackVendor(textToLikeExpr((String) val));
					break;
				case "ProjectType":
					if (!excludedFilter.equals(FILTER_PROJECTTYPE))
						requestedSet.addProjectType(textToLikeExpr((String) val));
					break;
				case "LibraryType":
					if (!excludedFilter.equals(FILTER_LIBRARYTYPE))
						requestedSet.addLibraryType(textToLikeExpr((String) val));
					break;
				case "Toolchain":
					if (!excludedFilter.equals(FILTER_TOOLCHAIN))
						requestedSet.addToolchain(textToLikeExpr((String) val));
					break;
				case "McuSeries":
					if (!excludedFilter.equals(FILTER_MCUSERIES))
						requestedSet.addMcuSeries(textToLikeExpr((String) val));
					break;
				case "McuLine":
					if (!excludedFilter.equals(FILTER_MCULINE))
						requestedSet.addMcuLine(textToLikeExpr((String) val));
					break;
				case "BoardType":
					if (!excludedFilter.equals(FILTER_BOARDTYPE))
						requestedSet.addBoardType(textToLikeExpr((String) val));
					break;
				case "MxVersion":
					if (!excludedFilter.equals(FILTER_MXVERSION))
						requestedSet.addMxVersion(textToLikeExpr((String) val));
					break;
				default:
					log.debug("unexpected filter: " + key);
				}
			}
		}
	}

	/**
	 * Add Part Number search filter with "like" command
	 *
	 * @param requestedSet   Requested Example filtered structure
	 * @param excludedFilter Excluded filter
	 */
	public void buildSearchPNRequest(ExampleInfo requestedSet, String excludedFilter) {
		if (!excludedFilter.equals("PN_search")) {
			/* Need to manage a search requests with a '_' */
			String searchText = getSearchPNText();
			// Escapes '_' as "\_" so an underscore in the part number is matched literally instead
			// of as the LIKE single-character wildcard. For example, "F4_A" becomes "F4\_A".
			searchText = searchText.replaceAll("_", "\\\\_");
			requestedSet.setName(textToLikeExpr(searchText));
		}
	}

	/**
	 * Add keywords search filter with "like" command
	 *
	 * @param requestedSet   Requested Example filtered structure
	 * @param excludedFilter Excluded filter
	 */
	public void buildSearchKeywordRequest(ExampleInfo requestedSet, String excludedFilter) {
		if (!excludedFilter.equals("Keyword_search")) {
			String searchText = getSearchKeywordText();
			List<String> keywords = new ArrayList<>();
			/* Single keyword entry built from the whole search text */
			keywords.add(textToLikeExpr(searchText));
			requestedSet.setKeywords(keywords);
		}
	}	

	/**
	 * Add MCU name search filter with "like" command
	 *
	 * @param requestedSet   Requested Example filtered structure
	 * @param excludedFilter Excluded filter
	 */
	public void buildSearchMcuNameRequest(ExampleInfo requestedSet, String excludedFilter) {
		if (!excludedFilter.equals(MCUNAME_SEARCH)) {
			String searchText = getSearchMcuNameText();			
			requestedSet.setMcuName(textToLikeExpr(searchText));
		}
	}	
	
	/**
	 * Add Board name search filter with "like" command
	 *
	 * @param requestedSet   Requested Example filtered structure
	 * @param excludedFilter Excluded filter
	 */
	public void buildSearchBoardNameRequest(ExampleInfo requestedSet, String excludedFilter) {
		if (!excludedFilter.equals(BOARDNAME_SEARCH)) {
			String searchText = getSearchBoardNameText();
			String rpn = searchText;
			// A board search given as a CPN (case-insensitive) is converted to its RPN when one is
			// known. "NA" means no RPN, and then the raw text is searched.
			BoardInfo board = DbBoards.getBoardInfoFromCPN(searchText.toUpperCase());
			if (board != null) {
				if (!board.getRPN().equals("NA")) {
					rpn = board.getRPN(); 
				} else {
					log.info("Board RPN is unknown for CPN: " + searchText + ", try search with CPN");
				}
			} else if (!searchText.isEmpty() && log.isDebugEnabled()) {
				log.debug("Board CPN not found: " + searchText + ", cannot get RPN to search for");
			}
			requestedSet.setBoardName(textToLikeExpr(rpn));
		}
	}		
	
	/**
	 * Sliders request, no sliders are used for examples.
	 *
	 * @param getRangeMax   Boolean to set to true to get the max range of sliders,
	 *                      based on current checklist filters selection
	 * @param requestedSet  Filtered example structure
	 * @param excludedFilter Excluded filter name
	 * @param rangeFilterMap Filter map
	 */
	public void buildSlidersRequest(Boolean getRangeMax, ExampleInfo requestedSet, String excludedFilter, Map<String, Integer[]> rangeFilterMap) {
		// Nothing to do here
	}	

	/**
	 * Parameters range for sliders, not used for examples.
	 *
	 * @param  mcuFiltered Filtered example structure
	 *
	 * @return null
	 */
	public Map<String, int[]> getParametersRange(ExampleInfo mcuFiltered) {
		return null; // nothing to do
	}

	/**
	 * Get filtered vendors
	 *
	 * @param examples Filtered Examples list
	 * @return List of vendors string
	 */
	public List<String> getFilteredVendor(List<ExampleInfo> examples) {
		SortedSet<String> vendors = new TreeSet<>();
		for (ExampleInfo example : examples) {
			vendors.add(example.getFwPackVendor());
		}
		return new ArrayList<>(vendors);
	}

	/**
	 * Get filtered names
	 *
	 * @param examples Filtered Examples list
	 * @return List of names string
	 */
	public List<String> getFilteredName(List<ExampleInfo> examples) {
		SortedSet<String> names = new TreeSet<>();
		for (ExampleInfo example : examples) {
			names.add(example.getName());
		}
		return new ArrayList<>(names);
	}

	/**
	 * Get filtered project type
	 *
	 * @param examples Filtered Examples list
	 * @return List of ProjectType strings
	 */
	public List<String> getFilteredProjectType(List<ExampleInfo> examples) {
		SortedSet<String> types = new TreeSet<>();
		for (ExampleInfo example : examples) {
			types.add(example.getProjectType());
		}
		return new ArrayList<>(types);
	}

	/**
	 * Get filtered LibraryType 
	 *
	 * @param examples Filtered Examples list
	 * @return List of LibraryType strings
	 */
	public List<String> getFilteredLibraryType(List<ExampleInfo> examples) {
		SortedSet<String> types = new TreeSet<>();
		for (ExampleInfo example : examples) {
			types.add(example.getLibraryType());
		}
		return new ArrayList<>(types);
	}

	/**
	 * Get filtered keyword
	 *
	 * @param examples Filtered Examples list
	 * @return List of key word strings
	 */
	public List<String> getFilteredKeyword(List<ExampleInfo> examples) {
		SortedSet<String> keywords = new TreeSet<>();
		for (ExampleInfo example : examples) {
			for (String keyword : example.getKeywords()) {
				keywords.add(keyword);
			}
		}
		return new ArrayList<>(keywords);
	}

	/**
	 * Get filtered toolchain
	 *
	 * @param examples Filtered Examples list
	 * @return List of toolchain strings
	 */
	public List<String> getFilteredToolchain(List<ExampleInfo> examples) {
		SortedSet<String> toolchains = new TreeSet<>();
		for (ExampleInfo example : examples) {
			for (String toolchain : example.getToolchains()) {
				toolchains.add(toolchain);
			}
		}
		return new ArrayList<>(toolchains);
	}

	/**
	 * Get filtered MCU name
	 *
	 * @param examples Filtered Examples list
	 * @return List of MCU name strings
	 */
	public List<String> getFilteredMcuName(List<ExampleInfo> examples) {
		SortedSet<String> names = new TreeSet<>();
		for (ExampleInfo example : examples) {
			names.add(example.getMcuName());
		}
		return new ArrayList<>(names);
	}

	/**
	 * Get filtered MCU Root Part Numbers
	 *
	 * @param examples Filtered Examples list
	 * @return List of Root Part Numbers strings
	 */
	public List<String> getFilteredMcuRPN(List<ExampleInfo> examples) {
		SortedSet<String> rpns = new TreeSet<>();
		for (ExampleInfo example : examples) {
			rpns.add(DbUtils.convertRefNameToRPN(example.getMcuName()));
		}
		return new ArrayList<>(rpns);
	}

	/**
	 * Get filtered MCU Series
	 *
	 * @param examples Filtered examples list
	 * @return List of McuSeries strings
	 */
	public List<String> getFilteredMcuSeries(List<ExampleInfo> examples) {
		SortedSet<String> mcuSeries = new TreeSet<>();
		for (ExampleInfo example : examples) {
			mcuSeries.add(example.getMcuSeries());
		}
		return new ArrayList<>(mcuSeries);
	}

	/**
	 * Get filtered MCU Lines
	 *
	 * @param examples Filtered Examples list
	 * @return List of MCU Line strings
	 */
	public List<String> getFilteredMcuLine(List<ExampleInfo> examples) {
		SortedSet<String> mcuLines = new TreeSet<>();
		for (ExampleInfo example : examples) {
			mcuLines.add(example.getMcuLine());
		}
		return new ArrayList<>(mcuLines);
	}

	/**
	 * Get filtered Board type
	 *
	 * @param examples Filtered examples list
	 * @return List of BoardType strings
	 */
	public List<String> getFilteredBoardType(List<ExampleInfo> examples) {
		SortedSet<String> types = new TreeSet<>();
		for (ExampleInfo example : examples) {
			types.add(example.getBoardType());
		}
		return new ArrayList<>(types);
	}

	/**
	 * Get filtered Board name
	 *
	 * @param examples Filtered Examples list
	 * @return List of Board name strings
	 */
	public List<String> getFilteredBoardName(List<ExampleInfo> examples) {
		SortedSet<String> names = new TreeSet<>();
		for (ExampleInfo example : examples) {
			names.add(example.getBoardName());
		}
		return new ArrayList<>(names);
	}	

	/**
	 * Get filtered CubeMx version
	 *
	 * @param examples Filtered Examples list
	 * @return List of CubeMx versions strings
	 */
	public List<String> getFilteredMxVersion(List<ExampleInfo> examples) {
		SortedSet<String> mxVersions = new TreeSet<>();
		for (ExampleInfo example : examples) {
			mxVersions.add(example.getMxVersion());
		}
		return new ArrayList<>(mxVersions);
	}

	/**
	 * Get filtered value list for all possible filters
	 *
	 * @return Map of value lists by filter name
	 */
	public Map<String, List<Object>> getFilteredValues() {
		Map<String, List<Object>> filteredCheckListMap = new LinkedHashMap<>();
		putMapWithList(FILTER_VENDOR, getFilteredVendor(getFilteredExamples()), filteredCheckListMap);
		putMapWithList(FILTER_PROJECTTYPE, getFilteredProjectType(getFilteredExamples()), filteredCheckListMap);
		putMapWithList(FILTER_LIBRARYTYPE, getFilteredLibraryType(getFilteredExamples()), filteredCheckListMap);
		putMapWithList(FILTER_TOOLCHAIN, getFilteredToolchain(getFilteredExamples()), filteredCheckListMap);
		putMapWithList(FILTER_MCUSERIES, getFilteredMcuSeries(getFilteredExamples()), filteredCheckListMap);
		putMapWithList(FILTER_BOARDTYPE, getFilteredBoardType(getFilteredExamples()), filteredCheckListMap);
		return filteredCheckListMap;
	}

	/**
	 * Get list of available peripheral filters from current filtered Example list
	 *  
	 * @return periphInfo list
	 */
	public List<PeriphInfo> getSelectableMcuPeripherals() {
		List<PeriphInfo> periphs = new ArrayList<>();
		Map<String, Integer> periphsMax = new LinkedHashMap<>();

		for (ExampleInfo example : filteredExamples) {
			for (PeriphInfo periph : example.getMcuPeriphsInfo()) {
				// Copies each periph on first sight so that setting maxOccur never changes the
				// shared database objects. The map records the highest maxOccur over the filtered
				// examples.
				if (periphsMax.get(periph.getName()) == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur()); // init max
					PeriphInfo copyPeriph = new PeriphInfo(periph);
					periphs.add(copyPeriph);
				} else {
					periphsMax.put(periph.getName(), Math.max(periphsMax.get(periph.getName()), periph.getMaxOccur())); // update max
				}
			}
		}

		// update all periphs maxOccur
		for (PeriphInfo periph : periphs) {
			if (periphsMax.get(periph.getName()) != null) {
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			} else {
				// Every name in periphs was added to periphsMax above, so this branch is not
				// reached.
				periph.setMaxOccur(0);
			}
		}
		Collections.sort(periphs);
		return periphs;
	}

	/**
	 * Get list of available Board peripheral filters from current filtered Example list
	 *   
	 * @return periphInfo list
	 */
	public List<PeriphInfo> getSelectableBoardPeripherals() {
		List<PeriphInfo> periphs =  new ArrayList<PeriphInfo>();
		Map<String,Integer> periphsMax = new LinkedHashMap<>();

		for (ExampleInfo example : filteredExamples) {
			for (PeriphInfo periph : example.getBoardPeriphsInfo()) {
				if (periphsMax.get(periph.getName()) == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur()); // init max
					PeriphInfo copyPeriph = new PeriphInfo(periph); 
					periphs.add(copyPeriph);
				} else {			
					periphsMax.put(periph.getName(),Math.max(periphsMax.get(periph.getName()),periph.getMaxOccur())); // update max
				}
			}
		}

		// update all periphs maxOccur
		for (PeriphInfo periph:periphs) {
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
	 * Get list of available Middleware peripheral filters from current filtered Example list
	 *   
	 * @return periphInfo list
	 */
	public List<PeriphInfo> getSelectableMiddlewarePeripherals() {
		List<PeriphInfo> periphs =  new ArrayList<PeriphInfo>();
		Map<String,Integer> periphsMax = new LinkedHashMap<>();

		for (ExampleInfo example : filteredExamples) {
			for (PeriphInfo periph : example.getMiddlewarePeriphsInfo()) {
				if (periphsMax.get(periph.getName()) == null) {
					periphsMax.put(periph.getName(), periph.getMaxOccur()); // init max
					PeriphInfo copyPeriph = new PeriphInfo(periph); 
					periphs.add(copyPeriph);
				} else {			
					periphsMax.put(periph.getName(),Math.max(periphsMax.get(periph.getName()),periph.getMaxOccur())); // update max
				}
			}
		}

		// update all periphs maxOccur
		for (PeriphInfo periph:periphs) {
			if (periphsMax.get(periph.getName()) != null) {
				periph.setMaxOccur(periphsMax.get(periph.getName()));
			} else {
				periph.setMaxOccur(0);
			}
		}		
		Collections.sort(periphs);
		return periphs;
	}

    public static void addPropertyChangeListener(PropertyChangeListener l) {
        // Skips a listener that is already registered, so re-adding listeners after a reset does
        // not create duplicates. Equality uses equals.
        for(PropertyChangeListener cur:internalBoundSupport.getPropertyChangeListeners()) {
            if(cur.equals(l)) {
                return;
            }
        }
        internalBoundSupport.addPropertyChangeListener(l);
    }
    
     public static void resetPropertyChangeListeners() {
        for(PropertyChangeListener cur:internalBoundSupport.getPropertyChangeListeners()) {
            internalBoundSupport.removePropertyChangeListener(cur);
        }
    }
    
    public static PropertyChangeListener [] getPropertyChangeListeners(){
        // Before the first instance is built, returns an empty array instead of failing.
        if(internalBoundSupport!=null){
            return internalBoundSupport.getPropertyChangeListeners();
        }
        return new PropertyChangeListener[0];
    }
    
    public static void addPropertyChangeListeners(PropertyChangeListener [] listeners) {
        if(listeners!=null) {
            for(PropertyChangeListener l:listeners) {
                addPropertyChangeListener(l);
            }
        }
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        internalBoundSupport.removePropertyChangeListener(l);
    }	

	/**
     * Sliders thumb values, none for examples
     *
     * @return Empty map
     */
    public Map<String, int[]> getSlidersThumbValues() {
        return new LinkedHashMap<>();
    }
    
   @Override
    public void setFilters(String key, List<String> filters, String checkUncheckAllBt) {
        if (filters == null) {
            return;
        }
        // Replaces rather than merges the values for this key. A null list leaves both the
        // selection and the result unchanged.
        if (selectedValues.get(key) != null) {
            selectedValues.get(key).clear();
        }
        for (String value : filters) {
            if (log.isDebugEnabled())
                log.debug("--> key=" + key + ", value=" + value);
            putMap(key, value, selectedValues);
        }
		ExampleInfo requestedSetMin = buildExamplesRequest("", false);
		ExampleInfo requestedSetMax = buildExamplesRequest("", true);
        filteredExamples = getFilteredExamples(requestedSetMin, requestedSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);

        if (key.equals(keyInitiator)) {
            if (log.isDebugEnabled())
                log.debug("firePropertyChange " + key);
            internalBoundSupport.firePropertyChange("changeFilter", key, checkUncheckAllBt);
        }
    }    

    /**
     * Get Selectable Examples based on given filterName
     *
     * @param filterName Filter name
     *
     * @return Selectable Examples based on filterName
     */
    public List<ExampleInfo> getSelectableExamples(String filterName) {
        // Excluding filterName widens the query so that filter can list every value still
        // reachable under the other filters.
        ExampleInfo reqSetMin = buildExamplesRequest(filterName, false);
        ExampleInfo reqSetMax = buildExamplesRequest(filterName, true);
        List<ExampleInfo> selectableExamples = getFilteredExamples(reqSetMin, reqSetMax, filteredMcuPeriphs, filteredBoardPeriphs, filteredMiddlewarePeriphs);
        if (log.isDebugEnabled()) {
            log.debug("filter " + filterName + " => " + selectableExamples.size() + " selectable examples");
        }
        return selectableExamples;
    }	

	/**
     * Get Example Info from Example Id
     *
     * @param id Example Id
     *
     * @return Example info from Example Id
     */
    public static ExampleInfo getExampleInfoFromId(String id) {
        if(id==null || id.isEmpty())
            return null;
		// Triggers a full load on first use. An unknown ID returns null.
		return DbExamples.getDbManager().getMapAllExamples().get(id);
    }
	
	/**
	 * Get search keyword text
	 * 
	 * @return search text
	 */
	public String getSearchKeywordText() {
	    return searchKeywordText;
	}

	/**
	 * Set search Keyword text
	 * 
	 * @param text search text
	 */	
	public void setSearchKeywordText(String text) {	
		searchKeywordText = text;
	}
	
	/**
	 * Get search MCU name text
	 * 
	 * @return search text
	 */
	public String getSearchMcuNameText() {
	    return searchMcuNameText;
	}

	/**
	 * Set search MCU name text
	 * 
	 * @param text search text
	 */	
	public void setSearchMcuNameText(String text) {	
		searchMcuNameText = text;
	}	
	
	/**
	 * Get search Board name text
	 * 
	 * @return search text
	 */
	public String getSearchBoardNameText() {
	    return searchBoardNameText;
	}

	/**
	 * Set search Board name text
	 * 
	 * @param text search text
	 */	
	public void setSearchBoardNameText(String text) {	
		searchBoardNameText = text;
	}	
	
    /**
     * Manually set the filteredExamples list. Shall only be called to restore a previous search !
     *
     * @param filteredExamples The new list
     */
    public void setFilteredExamples(List<ExampleInfo> filteredExamples) {
        // Stores the list given by the caller, not a copy. The cache slots are not updated.
        this.filteredExamples = filteredExamples;
    }

    /**
     * Called by saved searches to restore a previous search !
     *
     * @param newValue New value passed to listeners
     */	
    public void fireFilteredExamplesChangeFromOutside(Map<String, Integer> newValue) {
        internalBoundSupport.firePropertyChange("LoadNewSearch", "SavedSearches", newValue);
    }

    public void setMcuPeriphsFiltersMap(Map<String, Integer> mcuPeriphsFiltersMap) {
        this.mcuPeriphsFiltersMap = mcuPeriphsFiltersMap;
    }

    public void setFilteredMcuPeriphs(List<PeriphInfo> filteredMcuPeriphs) {
        this.filteredMcuPeriphs = filteredMcuPeriphs;
    }

    public void setBoardPeriphsFiltersMap(Map<String, Integer> boardPeriphsFiltersMap) {
        this.boardPeriphsFiltersMap = boardPeriphsFiltersMap;
    }

    public void setFilteredBoardPeriphs(List<PeriphInfo> filteredBoardPeriphs) {
        this.filteredBoardPeriphs = filteredBoardPeriphs;
    }

    public void setMiddlewarePeriphsFiltersMap(Map<String, Integer> mwPeriphsFiltersMap) {
        this.mwPeriphsFiltersMap = mwPeriphsFiltersMap;
    }

    public void setFilteredMiddlewarePeriphs(List<PeriphInfo> filteredMiddlewarePeriphs) {
        this.filteredMiddlewarePeriphs = filteredMiddlewarePeriphs;
    }	
	
    /**
     * Returns Examples of the current big family which cannot currently be selected using the filters
     *
     * @param selectableExamples The selectable ones
     * @return List of Examples which are not currently selectable
     */
    public List<ExampleInfo> getNotSelectableExamples(List<ExampleInfo> selectableExamples) {
        ExampleInfo requestedSet = new ExampleInfo();
        requestedSet.addBigFamily(getFilteredBigFamily());
        // The result can be a cached list or the list shared with filteredExamples. removeAll then
        // modifies that shared list in place, not a private copy.
        List<ExampleInfo> notSelectableExamples = getFilteredExamples(requestedSet, null, null, null, null);
        notSelectableExamples.removeAll(selectableExamples);
        return notSelectableExamples;
    }

	/**
	 * Returns a list of PeriphInfo elements from an MCU peripherals hashmap,
	 * where nbOccurs > 0 (0 corresponds to no filter for this peripheral). This
	 * requested list can then be passed to getFilteredExamples function,
	 * to retrieve the list of example which has or could have such peripherals.
	 *
	 * @param periphsFiltersMap MCU peripherals hashMap of ModuleName + nbOccurs
	 *                          selected values
	 * @return PeriphInfo list containing modules for nbOccurs > 0
	 */		
	public List<PeriphInfo> buildExamplesPeriphsRequest(Map<String, Integer> periphsFiltersMap) {
		List<PeriphInfo> periphs = new ArrayList<>();

		for (String key:periphsFiltersMap.keySet()) {
			// A count of 0 means no filter for that peripheral. A null value would throw on
			// unboxing. -1 is passed as the second PeriphInfo argument.
			if (periphsFiltersMap.get(key) > 0) {
				PeriphInfo periphInfo = new PeriphInfo(textToLikeExpr(key),-1,periphsFiltersMap.get(key));
				periphs.add(periphInfo);
			}
		}
		return periphs;
	}

}
