package com.st.microxplorer.mcufinder.db;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * @ingroup mcuFinder
 *
 */

public class DbMcus extends ApiDb {
	//logger
	final static Logger log = Logger.getLogger(DbMcus.class.getName());

	/** Mcus DB manager instance */
	private static DbMcus dbManager = null;

	@Override
	protected void cleanUp() {
		log.debug("CleanUp MCUs DB manager !");
		super.cleanUp ();
		// The listeners are static and shared, so after cleanUp no listener of the old instance
		// receives events from the next one.
		resetPropertyChangeListeners ();
		isLoaded = false;
		// Clearing the static reference makes the next getDbManager() call build and load a fresh
		// instance.
		dbManager = null;
		mapAllMcus.clear ();
		filteredMcus.clear ();
		displayedMcus.clear ();
		mcusFeaturesList.clear ();
	}

	/** DB ready status */
	private static boolean isLoaded = false;

	private static String pluginImagesPath = "";

	/** Map of all MCUs, keyed by reference name */
	protected TreeMap<String, McuInfo> mapAllMcus = new TreeMap<String, McuInfo>();

	/** Current criteria filtered Mcus */
	protected List<McuInfo> filteredMcus = new ArrayList<McuInfo>();

	/** Current criteria filtered Mcus (displayed at each events) */
	protected List<McuInfo> displayedMcus = new ArrayList<McuInfo>();

	/** List of Mcus features */
	protected List<McuFeatures> mcusFeaturesList = new ArrayList<McuFeatures>();


	// Set of filtered MCUs with only non empty critrias
	private final Set<String> selectedCriteriaKeySet = new HashSet<> ();


	protected int maxFlashSize = 0;
	protected int minFlashSize = -1;
	protected int maxRamSize = 0;
	protected int minRamSize = -1;
	protected int maxFreq = 0;
	protected int minFreq = -1;
	protected int maxIONb = 0;
	protected int minIONb = -1;
	protected int maxPrice = 0;
	protected int minPrice = -1;
	protected int maxEepromSize = 0;
	protected int minEepromSize = -1;
	private boolean computedParams = false;

	private static PropertyChangeSupport internalBoundSupport;

	/** Current big family name (ex: STM32) */
	private static String filteredBigFamily = "STM32";

	/** Filter name "Search PN" */
	public final static String FILTER_SEARCH_PN = "SearchPN";
	/** Filter name "Core" */
	public final static String FILTER_CORE = "Core";
	/** Filter name "Series" */
	public final static String FILTER_SERIES = "Series";
	/** Filter name "Line" */
	public final static String FILTER_LINE = "Line";
	/** Filter name "Package" */
	public final static String FILTER_PACKAGE = "Package";
	/** Filter name "Flash" */
	public final static String FILTER_FLASH = "Flash";
	/** Filter name "Eeprom" */
	public final static String FILTER_EEPROM = "Eeprom";
	/** Filter name "Ram" */
	public final static String FILTER_RAM = "Ram";
	/** Filter name "Freq" */
	public final static String FILTER_FREQ = "Freq";
	/** Filter name "IO" */
	public final static String FILTER_IO = "IO";


	/**
	 * Standard constructor
	 */
	protected DbMcus() {
		internalBoundSupport = new PropertyChangeSupport (this);
		if (log.isDebugEnabled ()) log.debug ("create instance "+this);
	}


	/**
	 * Factory method for the DbManager
	 * @return the unique instance of the DbManager
	 */
	public static DbMcus getDbManager() {
		// Lazy singleton with no locking. Concurrent first calls could build two instances,
		// because the static dbManager is assigned before loading finishes.
		if (dbManager == null) {
			// Set false while loading so isLoaded() reports false until the ready event has been
			// fired.
			isLoaded = false;
			dbManager = new DbMcus ();
			DbMcusXml dbManagerXml =  new DbMcusXml ("STM32");
			DbMcusJson dbManagerJson = new DbMcusJson();
			int nb_mcus = 0;
			int nb_mcus_mxSupported = 0;
			int nb_mcus_mxVisible = 0;
			// Mode 0 takes MCUs from JSON and only copies the MX flags from XML. Modes 1 and 2
			// take XML as the source, complete it from JSON, then drop MCUs that are not visible.
			switch (McuFinderGlobals.getMode()) {
			case 0:
				dbManager.mapAllMcus.putAll (dbManagerJson.getMapAllMcus ());
				nb_mcus = dbManager.mapAllMcus.size ();
				for (McuInfo mcu : dbManager.mapAllMcus.values ()) {
					// Set mxSupported field from XML
					McuInfo mcuXml = dbManagerXml.getFilteredMcuInfo (mcu.getRefName ());
					// A JSON MCU with no XML counterpart keeps its default MX flags and is not
					// counted.
					if (mcuXml != null) {
						mcu.setMxSupported (mcuXml.isMxSupported ());
						// Set mxVisible field from XML
						mcu.setMxVisible (mcuXml.isMxVisible ());
						if (mcu.isMxSupported ()) nb_mcus_mxSupported++;
						if (mcu.isMxVisible ()) nb_mcus_mxVisible++;
					}
				}
				dbManager.mcusFeaturesList.addAll (dbManagerJson.getMcusFeaturesList ());

				//fill the filtered mcus at creation
				dbManager.filteredMcus.addAll (dbManagerJson.getFilteredMcus ());
				break;

			case 1:
			case 2:
				TreeMap<String, McuInfo> mapAllMcusJson = dbManagerJson.getMapAllMcus ();
				TreeMap<String, McuInfo> mapAllMcusXml = dbManagerXml.getMapAllMcus ();
				nb_mcus = mapAllMcusXml.size ();
				dbManager.mcusFeaturesList.addAll (dbManagerJson.getMcusFeaturesList ());
				//fill the filtered mcus at creation
				dbManager.filteredMcus.addAll (dbManagerXml.getFilteredMcus ());
				// Set completion
				dbManagerXml.mcusCompletion (mapAllMcusXml, mapAllMcusJson);
				dbManager.mapAllMcus.putAll(mapAllMcusXml);

				List<String> notVisibleMcus = new ArrayList<String>();
				for (McuInfo mcu:dbManager.mapAllMcus.values()) {
					if (!mcu.isMxVisible()) {
						notVisibleMcus.add(mcu.getRefName());
					}
				}
				// Removals are collected first, because removing from the TreeMap while iterating
				// its values would throw ConcurrentModificationException.
				for (String mcuRefName:notVisibleMcus) {
					dbManager.mapAllMcus.remove(mcuRefName);
				}

				for (McuInfo mcu : dbManager.mapAllMcus.values ()) {
					if (mcu.isMxSupported ()) nb_mcus_mxSupported++;
					if (mcu.isMxVisible ()) nb_mcus_mxVisible++;
				}
				break;
			default:
				log.error ("Unknown McuFinder mode: "+McuFinderGlobals.getMode ());
				break;
			}
			//release memory
			dbManagerXml.mapAllMcus.clear ();
			dbManagerXml.filteredMcus.clear ();
			dbManagerXml.mcusFeaturesList.clear ();
			dbManagerJson.mapAllMcus.clear ();
			dbManagerJson.filteredMcus.clear ();
			dbManagerJson.mcusFeaturesList.clear ();

			log.info ("Found " + nb_mcus + " MCUs ("+nb_mcus_mxSupported + " are supported by CubeMX, "+nb_mcus_mxVisible + " are visible in CubeMX)");

			// Set favorite MCUs
			List<String> favoritesList =  new ArrayList<String> ();
			// Favorites are applied after the MCU map is filled, since setFavoritesMcus looks
			// names up in it. Names not found are only logged.
			dbManager.loadFavorites(favoritesList);
			int nbFavorites = dbManager.setFavoritesMcus(favoritesList);
			log.info("Set "+nbFavorites+" / "+favoritesList.size()+" favorites MCUs");

			if (log.isDebugEnabled ()) log.debug ("MCUs DB manager is ready !");
			// Notify users of the loaded data
			internalBoundSupport.firePropertyChange ("DbManagerReady", "Mcus", null);
			isLoaded = true;

			// Print not MX supported MCUs list in log console
			CommandLineManager.addCommand ("list unsupported mcus", "list unsupported mcus", 0, new CommandLineListener() {	
				@Override
				public boolean onCommandEntered(String[] args) {
					for (McuInfo mcu:dbManager.getAllMcus()) {
						if (!mcu.isMxSupported()) {
							log.info(mcu.getRefName()+" "+mcu.getPackName());
						}
					}
					return true;
				}
			});
		}
		return dbManager;
	}


	@SuppressWarnings("javadoc")
	public static DbMcus resetDbManager(){
		log.debug ("Reset MCUs DB manager !");
		//Save FavoritesMcus
		getDbManager ().saveFavorites (getDbManager ().getFavoritesList(null));			
		// Listeners are captured before rebuilding because the constructor replaces
		// internalBoundSupport. They are then re-attached to the new support.
		PropertyChangeListener[] listeners = getPropertyChangeListeners ();	
		DbMcus.dbManager = null;
		getDbManager ();
		addPropertyChangeListeners (listeners);
		internalBoundSupport.firePropertyChange ("DbManagerReset", "Mcus", null);		
		return DbMcus.dbManager;
	}


	/**
	 * Return MCUs Db status.<br>
	 * @return true if Db is loaded.
	 */
	public static boolean isLoaded() {
		return isLoaded && dbManager!=null;
	}

	/**
	 * Unload the database
	 * @return true if the data base was loaded and is unloaded
	 */
	public static boolean unLoad(){
		if (isLoaded && dbManager!=null) {
			dbManager.cleanUp ();
			return true;
		}
		// This branch is reached either when the manager is null or when it exists but loading has
		// not finished.
		log.debug ("MCUs DB manager "+(dbManager==null?"is already":"cannot be")+" unloaded");
		return false;
	}

	@SuppressWarnings("javadoc")
	protected void sendUpdate() {
		log.debug ("sendUpdate");
		//Notify users of the loaded data
		internalBoundSupport.firePropertyChange ("DbManagerUpdated", "Mcus", null);
	}


	/**
	 * set the path for the image file. That method can be used
	 * only by code running inside the plugin.
	 * @param imagesPath the path to the plugin images
	 */
	static public void setPluginImagesPath(String imagesPath) {
		// Warns only when a different non-empty path is already set. The new path is applied in
		// every case.
		if (pluginImagesPath!=null && ! pluginImagesPath.equals ("") && ! pluginImagesPath.equals (imagesPath)) {
			log.warn ("Overriding images path with different value: "+pluginImagesPath+" => "+imagesPath);
		}
		else log.info ("Set plugin images path to: "+imagesPath);
		pluginImagesPath = imagesPath;
	}


	static public String getPluginImagesPath() {
		return pluginImagesPath;
	}

	/**
	 * Return list of all MCUs.
	 *
	 * @return full list of all MCUs.
	 */
	public List<McuInfo> getAllMcus() {
		return new ArrayList<McuInfo>(mapAllMcus.values());
	}

	@SuppressWarnings("javadoc")
	public TreeMap<String, McuInfo> getMapAllMcus() {
		return mapAllMcus;
	}


	/**
	 * Return list of all peripherals (one per peripheral name)
	 *
	 * @return full list of all peripherals found in the entire db.
	 */
	public List<PeriphInfo> getAllPeripherals() {
		List<PeriphInfo> periphsList = new ArrayList<PeriphInfo>();
		List<String> periphNamesList = new ArrayList<String>();
		for(McuInfo mcu:getAllMcus()){
			for(PeriphInfo periph:mcu.getPeriphsInfo()){
				// The first MCU seen for each peripheral name supplies the entry. The contains
				// check on a list is linear per peripheral.
				if(!periphNamesList.contains(periph.getName())){
					periphNamesList.add(periph.getName());
					periphsList.add(periph);
				}
			}
		}
		Collections.sort(periphsList);
		return periphsList;
	}


	/**
	 * Return the list of all MCUs filtered by the user inputs.
	 *
	 * @return the list of MCUs which are in the subset of filters selected by the user.
	 */
	public ArrayList<McuInfo> getFilteredMcus() {
		// The cast assumes filteredMcus is an ArrayList. setFilteredMcus accepts any List, and the
		// favorites path assigns the list built by getFavoritesMcus.
		return (ArrayList<McuInfo>) filteredMcus ;
	}

	public List<McuInfo> getFilteredMcusMxSupported() {
		List<McuInfo> mcusInMx = new ArrayList<McuInfo> ();
		for (McuInfo mcu:displayedMcus) {
			if (mcu.isMxSupported()) mcusInMx.add(mcu);
		}
		return mcusInMx;
	}


	/**
	 * Return the list display filtered by the user.
	 * @return the list of MCUs
	 */
	public List<McuInfo> getDisplayedMcus() {
		return displayedMcus;
	}


	@SuppressWarnings("javadoc")
	public List<McuFeatures> getMcusFeaturesList() {
		return mcusFeaturesList;
	}


	public void loadFavorites(List<String> favoritesList) {
		super.loadFavorites("MCUs",favoritesList);
	}



	public void saveFavorites(List<String> favoritesList) {
		super.saveFavorites("MCUs",favoritesList);
	}


	public int setFavoritesMcus(List<String> favoritesList) {
		int nbFavorites = 0;
		for(String name:favoritesList){
			boolean found = false;
			// Looks each name up by scanning a new copy of all MCUs, so the cost is favorites
			// times MCUs. Only the first match per name is flagged.
			for(McuInfo mcu:getAllMcus()){
				if(mcu.getRefName().equals(name)){
					mcu.setFavorite(true);
					nbFavorites++;
					found = true;
					break;
				}
			}
			if(found == false){
				log.warn("User favorite MCU not found: "+name);
			}
		}
		return nbFavorites;
	}

	public List<McuInfo> getFavoritesMcus(String bigFamily) {
		List<McuInfo> favoritesList = new ArrayList<McuInfo>();
		for(McuInfo mcu:getAllMcus()){
			if(mcu.isFavorite()){
				if(bigFamily!=null && !bigFamily.isEmpty()){
					// Matches either on the big family field or on the ref name prefix. A null or
					// empty family returns all favorites.
					if(mcu.getBigFamily().equals(bigFamily) || mcu.getRefName().startsWith(bigFamily)){
						favoritesList.add(mcu);
					}
				}else{
					favoritesList.add(mcu);
				}
			}
		}
		return favoritesList;
	}


	public List<String> getFavoritesList(String bigFamily) {
		List<String> favoritesList = new ArrayList<String>();
		for(McuInfo mcuInfo:getFavoritesMcus(bigFamily)){
			favoritesList.add(mcuInfo.getRefName());
		}
		return favoritesList;
	}


	/**
	 * Reset Filter and select Favorites MCUs
	 */
	public void selectFavorites() {

		String key = "Reset";
		startFiltering(key);
		resetFilters(key,getFilteredBigFamily());			
		stopFiltering(key);		
		// Replaces the reset result with the favorites of the current big family. displayedMcus is
		// left unchanged.
		filteredMcus = getFavoritesMcus(getFilteredBigFamily());
		internalBoundSupport.firePropertyChange ("changeFilter", "Favorites", null);
	}


	/**
	 * Return maximum flash size over all found MCUs.
	 *
	 * @return maximum flash size.
	 */
	public int getMaxFlashSize() {
		if(!computedParams){
			computeMcuParameters();
		}
		return maxFlashSize;
	}

	/**
	 * Return minimum flash size over all found MCUs.
	 *
	 * @return minimum flash size.
	 */
	public int getMinFlashSize() {
		if(!computedParams){
			computeMcuParameters();
		}
		return minFlashSize;
	}

	/**
	 * Return maximum ram size over all found MCUs.
	 *
	 * @return maximum RAM size.
	 */
	public int getMaxRamSize() {
		if(!computedParams){
			computeMcuParameters();
		}
		return maxRamSize;
	}

	/**
	 * Return minimum ram size over all found MCUs.
	 *
	 * @return minimum RAM size.
	 */
	public int getMinRamSize() {
		if(!computedParams){
			computeMcuParameters();
		}
		return minRamSize;
	}
	/**
	 * Return maximum core frequency over all found MCUs.
	 *
	 * @return maximum frequency.
	 */
	public int getMaxFreq() {
		if(!computedParams){
			computeMcuParameters();
		}
		return maxFreq;
	}

	/**
	 * Return minimum core frequency over all found MCUs.
	 *
	 * @return minimum frequency.
	 */
	public int getMinFreq() {
		if(!computedParams){
			computeMcuParameters();
		}
		return minFreq;
	}

	/**
	 * Return maximum IO count over all found MCUs.
	 *
	 * @return maximum IO count.
	 */
	public int getMaxIOCount() {
		if(!computedParams){
			computeMcuParameters();
		}
		return maxIONb;
	}
	/**
	 * Return minimum IO count over all found MCUs.
	 *
	 * @return minimum IO count.
	 */
	public int getMinIOCount() {
		if(!computedParams){
			computeMcuParameters();
		}
		return minIONb;
	}

	/**
	 * Return maximum MCU price over all found MCUs.
	 *
	 * @return maximum MCU price.
	 */
	public int getMaxPrice() {
		if(!computedParams){
			computeMcuParameters();
		}
		return maxPrice;
	}

	/**
	 * Return minimum MCU price over all found MCUs.
	 *
	 * @return minimum MCU price.
	 */
	public int getMinPrice() {
		if(!computedParams){
			computeMcuParameters();
		}
		return minPrice;
	}

	/**
	 * Return maximum E2Prom size over all found MCUs.
	 *
	 * @return maximum E2Prom size.
	 */
	public int getMaxE2PromSize() {
		if(!computedParams){
			computeMcuParameters();
		}
		return maxEepromSize;
	}

	/**
	 * Return minimum E2Prom size over all found MCUs.
	 *
	 * @return minimum E2Prom size.
	 */
	public int getMinE2PromSize() {
		if(!computedParams){
			computeMcuParameters();
		}
		return minEepromSize;
	}

	/**
	 * Helper method to compute MCUs parameters (@see: getMaxFlashSize() ...)
	 */
	protected void computeMcuParameters(){

		// With no MCUs computedParams stays false, so each getter retries, and the minimums remain
		// -1 and the maximums 0.
		if(getAllMcus().isEmpty()){
			return;
		}

		for(McuInfo mcu:getAllMcus()){

			int mcuPrice = mcu.getPrice();
			if(mcuPrice>maxPrice){
				maxPrice = mcuPrice;
			}
			// -1 marks a minimum that is not set yet. Once computedParams is true the values are
			// never recomputed, even if the MCU list changes, until the instance is rebuilt.
			if(minPrice==-1 || minPrice>mcuPrice){
				minPrice = mcuPrice;
			}

			int mcuFlashSize = mcu.getFlashSize();
			if(mcuFlashSize>maxFlashSize){
				maxFlashSize = mcuFlashSize;
			}
			if(minFlashSize==-1 || minFlashSize>mcuFlashSize){
				minFlashSize = mcuFlashSize;
			}

			int mcuRamSize = mcu.getRamSize();
			if(mcuRamSize>maxRamSize){
				maxRamSize = mcuRamSize;
			}
			if(minRamSize==-1 || minRamSize>mcuRamSize){
				minRamSize = mcuRamSize;
			}

			int mcuFreq = mcu.getFrequency();
			if(mcuFreq>maxFreq){
				maxFreq = mcuFreq;
			}
			if(minFreq==-1 || minFreq>mcuFreq){
				minFreq = mcuFreq;
			}

			int mcuIONb = mcu.getIOCount();
			if(mcuIONb>maxIONb){
				maxIONb = mcuIONb;
			}
			if(minIONb==-1 || minIONb>mcuIONb){
				minIONb = mcuIONb;
			}


			int mcuEepromSize = mcu.getE2prom();
			if(mcuEepromSize>maxEepromSize){
				maxEepromSize = mcuEepromSize;
			}
			if(minEepromSize==-1 || minEepromSize>mcuEepromSize){
				minEepromSize = mcuEepromSize;
			}
		}
		computedParams=true;
	}



	/**
	 * Return the list of MCUs filtered by the user inputs
	 * (i.e. using selected Big family, Series, Line, PackName, MCU bounding values and part number search).
	 *
	 * @param requestedSetMin the minimum requested criteria
	 * @param requestedSetMax the maximum requested criteria
	 * @param requPeriphs the requested peripherals
	 * @return the list of MCUs that filter the user selection
	 */
	public List<McuInfo> getFilteredMcus(McuInfo requestedSetMin, McuInfo requestedSetMax, List<PeriphInfo> requPeriphs) {
		List<McuInfo> foundMcus = new ArrayList<McuInfo>();	

		for(McuInfo mcu: getAllMcus()){
			if(mcu.isMatching(requestedSetMin, requestedSetMax) && mcu.containsRequestedPeriphs(requPeriphs)){
				// Every exact match is marked 100%, which overwrites any ratio left from a
				// previous mismatch scoring on the same shared objects.
				mcu.setMatchingRatio(100);
				foundMcus.add(mcu);
			}
		}

		return foundMcus;
	}




	/********
	 * Filters Section.
	 ********/


	/**
	 * Define a filter to set back to maxima the parameters requested by the user.
	 * This method should be called when restarting the navigation with the radio-button.
	 * @param key the widget that caused this filter to be changed.
	 * @param bigFamilyName  to big family to focus the research
	 */
	@Override
	public void resetFilters(String key, String bigFamilyName) {
		setFilteredBigFamily(bigFamilyName);
		if (selectedValues!=null) {
			selectedValues.clear ();
			Set<Object> value = new HashSet<> ();
			value.add (bigFamilyName);
			selectedValues.put ("BigFamily",value);
		}
		rangeFiltersMap.clear ();
		periphsFiltersMap.clear ();
		// Clears the search text before building the request, so the reset results are not
		// narrowed by an earlier part number search.
		setSearchPNText ("");
		McuExtendedFiltersManager.getFiltersMap().clear();

		McuInfo requestedSetMin = buildMcusRequest ("",false);
		McuInfo requestedSetMax = buildMcusRequest ("",true);

		filteredPeriphs = buildPeriphsRequest (periphsFiltersMap);
		filteredMcus = getFilteredMcus (requestedSetMin, requestedSetMax, filteredPeriphs);
		// Only the widget that started the change fires the event. Other widgets applying the same
		// update stay silent, which avoids event loops.
		if (key.equals (keyInitiator)) {
			if (log.isDebugEnabled ()) log.debug ("firePropertyChange "+key);
			// Notify users of the loaded data
			internalBoundSupport.firePropertyChange ("changeFilter", key, bigFamilyName);
		}

	}


	public static String getFilteredBigFamily() {
		return filteredBigFamily;
	}


	public static void setFilteredBigFamily(String bigFamily) {
		filteredBigFamily = bigFamily;
	}



	/**
	 * Set the string to match the part number.
	 * @param key the paneId and the widget origin of the modifier
	 * @param inputText the text to search in the criteria string
	 */
	public void setPNSearchFilter(String key, String inputText) {
		if (log.isDebugEnabled ()) log.debug ("--> key="+key+", value="+inputText);
		if (inputText==null) return;	//no input text ==>  widget not used
		setSearchPNText (inputText);
		McuInfo requestedSetMin = buildMcusRequest ("",false);
		McuInfo requestedSetMax = buildMcusRequest ("",true);
		filteredMcus = getFilteredMcus (requestedSetMin, requestedSetMax, filteredPeriphs);
		if (key.equals (keyInitiator)) {
			if (log.isDebugEnabled ()) log.debug ("firePropertyChange "+key);
			// Notify users of the loaded data
			internalBoundSupport.firePropertyChange ("setPNSearchFilter", key, "Never Mind");
		}
		if (log.isDebugEnabled ()) log.debug ("<-- key="+key+", value="+inputText);

	}



	/**
	 * Set the filter request.<br>
	 * The method use the max limits to set the range of values.<br>
	 * This method is called when the maxima of a slider must be changed.
	 * 
	 * @param key identify the range widget.
	 * @param minSliderLimit the minimum limit of the slider.
	 * @param maxSliderLimit the maximum limit of the slider.
	 */
	public void setRangeFilterLimit(String key, int minSliderLimit, int maxSliderLimit) {
		if (log.isDebugEnabled ()) log.debug ("--> key="+key+", limit="+minSliderLimit+"-"+maxSliderLimit);
		Integer[] oldRange = rangeFiltersMap.get (key);
		if (oldRange != null) {
			// entries: min, max, min limit, max limit
			if (oldRange[0].equals (oldRange[1])) {
				oldRange[2] = oldRange[0];
				oldRange[3] = oldRange[1];
			}
			else {
				oldRange[2] = minSliderLimit;
				oldRange[3] = maxSliderLimit;
			}
			if (log.isDebugEnabled ()) log.debug ("<-- key="+key+"range=["+
					oldRange[0]+","+oldRange[1]+","+oldRange[2]+","+oldRange[3]+"]");
		}
	}

	/**
	 * Set the filter request.
	 * @param key identify the range widget
	 * @param minValue minimum value to be matched
	 * @param maxValue maximum value to be matched
	 * @param minSliderLimit minimum limit of the slider
	 * @param maxSliderLimit maximum limit of the slider
	 * @param fingerRelease true if the owner widget is no more fired
	 */
	@Override
	public void setRangeFilter(String key,int minValue, int maxValue, int minSliderLimit, int maxSliderLimit, boolean fingerRelease) {
		if (log.isDebugEnabled ()) log.debug ("--> key="+key+", value="+minValue+"-"+maxValue+", limit="+minSliderLimit+"-"+maxSliderLimit);
		putRangeFilterMap (key, minValue, maxValue, minSliderLimit, maxSliderLimit,rangeFiltersMap);
		McuInfo requestedSetMin = buildMcusRequest ("",false);
		McuInfo requestedSetMax = buildMcusRequest ("",true);
		filteredMcus = getFilteredMcus (requestedSetMin, requestedSetMax, filteredPeriphs);

		//test update if the widget key is the widget that initiate the change
		if (key.equals (keyInitiator)) {
			if (log.isDebugEnabled ()) log.debug ("firePropertyChange "+key);
			// Notify users of the loaded data
			internalBoundSupport.firePropertyChange (fingerRelease?"changeRangeFilterMouseReleased":"changeRangeFilter", key, "Never Mind");
		}

		if (log.isDebugEnabled ()) log.debug ("<-- key="+key+", value="+minValue+"-"+maxValue);
	}

	public void setPeriphsFilter(String key, int nbOccurs) {
		if (log.isDebugEnabled ()) log.debug ("--> key="+key+", nbOccurs="+nbOccurs);
		Integer oldValue = periphsFiltersMap.get (key);

		if (oldValue==null || !oldValue.equals (nbOccurs)) {
			periphsFiltersMap.put (key, nbOccurs);
			McuInfo requestedSetMin = buildMcusRequest ("",false);
			McuInfo requestedSetMax = buildMcusRequest ("",true);
			filteredPeriphs = buildPeriphsRequest (periphsFiltersMap);
			filteredMcus = getFilteredMcus (requestedSetMin, requestedSetMax, filteredPeriphs);
			//test update if the widget key is the widget that initiate the change
			if (key.equals (keyInitiator)) {
				if (log.isDebugEnabled ()) log.debug ("firePropertyChange "+key);
				// Notify users of the loaded data
				internalBoundSupport.firePropertyChange ("changePeriphsFilter", "periph", key);
			}
		}

		if (log.isDebugEnabled ()) log.debug ("<-- key="+key+", nbOccurs="+nbOccurs);
	}



	/**
	 * excludedFilter names one filter to leave out, so the result shows what that filter could
	 * still select. An empty string applies every filter.
	 */
	public McuInfo buildMcusRequest(String excludedFilter, boolean getRangeMax) {
		McuInfo requestedSet = new McuInfo(getFilteredBigFamily());
		buildSearchPNRequest (requestedSet,excludedFilter);		
		buildChecklistsRequest (requestedSet, excludedFilter, selectedValues);
		if (getRangeMax) {
			// The max request starts every slider at Integer.MAX_VALUE, so sliders that are not
			// set do not bound the upper side. The sliders request then overrides only the keys
			// present in rangeFiltersMap.
			requestedSet.initSlidersRange (Integer.MAX_VALUE);
		}
		buildSlidersRequest (getRangeMax, requestedSet, excludedFilter, rangeFiltersMap);
		return requestedSet;
	}


	/**
	 * Build a request with selected values
	 * @param requestedSet
	 * @param excludedFilter
	 * @param selectedValues
	 */
	public void buildChecklistsRequest(McuInfo requestedSet, String excludedFilter, Map<String,Set<Object>> selectedValues) {

		for(String key : selectedValues.keySet()){

			Set<Object> keyVals = selectedValues.get(key);
			for(Object val : keyVals){
				switch (key) {
				case "BigFamily" :
					if (!excludedFilter.equals ("BigFamily")) {
						requestedSet.addBigFamily((String) val);
					}
					break;
				case FILTER_CORE :
					if (!excludedFilter.equals (FILTER_CORE)) {
						requestedSet.addCoreName(( String) val);
					}
					break;
				case FILTER_SERIES :
					if (!excludedFilter.equals (FILTER_SERIES)) {
						requestedSet.addFamilyName((String) val);
					}
					break;
				case FILTER_LINE :
					if (!excludedFilter.equals (FILTER_LINE)) {
						requestedSet.addSubFamilyName((String) val);
					}
					break;
				case FILTER_PACKAGE :
					if (!excludedFilter.equals (FILTER_PACKAGE)) {
						requestedSet.addPackName((String) val);
					}
					break;
				default :
					log.debug ("unexpected filter: "+key);
					break;
				}

			}
		}
	}


	/**
	 * Build the requested set with the found Part Number substring
	 * @param requestedSet the set of criteria
	 * @param excludedFilter id of the caller
	 */
	public void buildSearchPNRequest(McuInfo requestedSet, String excludedFilter) {
		if (!excludedFilter.equals ("PN_search")) {
			String searchText = getSearchPNText ();
			requestedSet.setRPN(DbUtils.textToRegexp(searchText));
		}
	}


	/**
	 * Build the set of isMatching information from the map of (min,max) range values stored for each slider.
	 *  @param getRangeMax true if the range maximum must be used for the building
	 * @param requestedSet the set of criteria
	 * @param excludedFilter id of the caller
	 * @param rangeFiltersMap the map on which the criteria are stored (Key:id-String, value: (min,max, minLimit, maxLimit)-Integer[]
	 */
	public void buildSlidersRequest(Boolean getRangeMax, McuInfo requestedSet,  String excludedFilter, Map<String, Integer[]> rangeFiltersMap) {
		for(String key : rangeFiltersMap.keySet()){

			Integer rangeValue = getRangeValue (key,  getRangeMax, rangeFiltersMap);

			switch (key) {
			case FILTER_FLASH :
				if (!excludedFilter.equals (FILTER_FLASH)) {
					requestedSet.setFlashSize(rangeValue);
				}
				break;
			case "Price" :
				if (!excludedFilter.equals ("Price")) {
					requestedSet.setPrice (rangeValue);
				}
				break;

			case FILTER_IO :
				if (!excludedFilter.equals (FILTER_IO)) {
					requestedSet.setIOCount (rangeValue);
				}
				break;

			case FILTER_RAM :
				if (!excludedFilter.equals (FILTER_RAM)) {
					requestedSet.setRamSize (rangeValue);
				}
				break;

			case FILTER_FREQ :
				if (!excludedFilter.equals (FILTER_FREQ)) {
					requestedSet.setFrequency (rangeValue);
				}
				break;
			case FILTER_EEPROM :
				if (!excludedFilter.equals (FILTER_EEPROM)) {
					requestedSet.setE2prom (rangeValue);
				}
				break;	
			default :
				log.debug ("unexpected filter: "+key);
				break;
			}		

		}
	}


	public Map<String, int[]> getParametersRange(McuInfo requestedSet) {
		return null;
	}


	public List<String> getFilteredRPN (List<McuInfo> mcus) {
		SortedSet<String> rpns = new TreeSet<String>();
		for (McuInfo mcu:mcus) {
			rpns.add (mcu.getRPN());
		}
		return new ArrayList<String>(rpns);	
	}


	public List<String> getFilteredCore (List<McuInfo> mcus) {
		SortedSet<String> cores = new TreeSet<String>();
		for (McuInfo mcu:mcus) {
			cores.add (mcu.getCore());
		}
		return new ArrayList<String>(cores);
	}


	public List<String> getFilteredSeries (List<McuInfo> mcus) {
		SortedSet<String> series = new TreeSet<String>();
		for (McuInfo mcu:mcus) {
			series.add (mcu.getFamilyName());
		}
		return new ArrayList<String>(series);
	}


	public List<String> getFilteredLine (List<McuInfo> mcus) {
		SortedSet<String> lines = new TreeSet<String>();
		for (McuInfo mcu:mcus) {
			lines.add (mcu.getSubFamilyName());
		}
		return new ArrayList<String>(lines);
	}

	public List<String> getFilteredPackage (List<McuInfo> mcus) {
		SortedSet<String> packages = new TreeSet<String>();
		for (McuInfo mcu:mcus) {
			packages.add (mcu.getPackName());
		}
		return new ArrayList<String>(packages);
	}





	/***** Checklist Filter Section ************************************************************************/

	public Map<String, List<Object>> getFilteredValues() {
		Map<String,List<Object>> filteredCheckListMap = new LinkedHashMap<>();
		putMapWithList("Core", getFilteredCore (getFilteredMcus ()),filteredCheckListMap);
		putMapWithList("Series", getFilteredSeries (getFilteredMcus ()),filteredCheckListMap);
		putMapWithList("Line", getFilteredLine (getFilteredMcus ()),filteredCheckListMap);
		putMapWithList("Package", getFilteredPackage (getFilteredMcus ()),filteredCheckListMap);
		return filteredCheckListMap;
	}



	public List<PeriphInfo> getSelectablePeripherals() {
		List<PeriphInfo> periphs = new ArrayList<>();
		Map<String,Integer> periphsMax = new LinkedHashMap<> ();
		for (McuInfo mcu : filteredMcus) {
			for (PeriphInfo periph:mcu.getPeriphsInfo()) {
				if (periphsMax.get (periph.getName ()) == null) {
					periphsMax.put (periph.getName (), periph.getMaxOccur ());
					PeriphInfo copyPeriph = new PeriphInfo (periph);
					periphs.add (copyPeriph);
				}
				else {
					// Keeps the largest occurrence count seen per peripheral name. The copies made
					// above are then updated with it, so the shared PeriphInfo objects are not
					// changed.
					periphsMax.put (periph.getName (), Math.max (periphsMax.get (periph.getName ()), periph.getMaxOccur ()));
				}
			}
		}
		for (PeriphInfo periph:periphs) {
			if (periphsMax.get (periph.getName ()) != null) {
				periph.setMaxOccur (periphsMax.get (periph.getName ()));
			}
			else periph.setMaxOccur (0);

		}
		Collections.sort (periphs);
		return periphs;
	}

	@SuppressWarnings("javadoc")
	public static void addPropertyChangeListener(PropertyChangeListener l) {
		// Skips a listener that is already registered, so re-adding after a reset does not deliver
		// events twice.
		for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners ()) {
			if (cur.equals(l)) return;
		}
		internalBoundSupport.addPropertyChangeListener(l);
	}

	@SuppressWarnings("javadoc")
	public static void resetPropertyChangeListeners() {
		for (PropertyChangeListener cur : internalBoundSupport.getPropertyChangeListeners ()) {
			internalBoundSupport.removePropertyChangeListener(cur);
		}
	}

	@SuppressWarnings("javadoc")
	public static PropertyChangeListener[] getPropertyChangeListeners() {
		if (internalBoundSupport!=null) return internalBoundSupport.getPropertyChangeListeners();
		return new PropertyChangeListener[]{};
	}

	@SuppressWarnings("javadoc")
	public static void addPropertyChangeListeners(PropertyChangeListener[] listeners) {
		if (listeners!=null)
			for (PropertyChangeListener l:listeners) {
				addPropertyChangeListener (l);
			}
	}

	@SuppressWarnings("javadoc")
	public void removePropertyChangeListener(PropertyChangeListener l) {
		internalBoundSupport.removePropertyChangeListener(l);
	}


	public Map<String, int[]> getSlidersThumbValues() {
		int maxPrice = 0 ;
		int maxRam = 0;
		int maxFreq = 0;
		int maxFlash = 0;
		int maxIO = 0;
		int maxE2prom = 0;

		// Minimums start at the global maximums so any filtered MCU lowers them. These fields are
		// only valid once computeMcuParameters has run, and this method does not trigger it.
		int minPrice = this.maxPrice ;
		int minRam = this.maxRamSize;
		int minFreq = this.maxFreq;
		int minFlash = this.maxFlashSize;
		int minIO = this.maxIONb;
		int minE2prom = this.maxEepromSize;

		// With no filtered MCUs, every range is reported as [0,0].
		if (filteredMcus.isEmpty ()) {
			maxPrice = 0 ;
			maxRam = 0;
			maxFreq = 0;
			maxFlash = 0;
			maxIO = 0;
			maxE2prom = 0;

			minPrice = 0 ;
			minRam = 0;
			minFreq = 0;
			minFlash = 0;
			minIO = 0;
			minE2prom = 0;
		}

		for(McuInfo mcuInfo :filteredMcus ){

			int value = mcuInfo.getPrice ();
			if(value>maxPrice) maxPrice = value;
			if(minPrice>value) minPrice = value;

			value = mcuInfo.getFlashSize ();
			if(value>maxFlash) maxFlash = value;
			if(minFlash>value) minFlash = value;

			value = mcuInfo.getRamSize ();
			if(value>maxRam) maxRam = value;
			if(minRam>value) minRam = value;

			value = mcuInfo.getFrequency ();
			if(value>maxFreq) maxFreq = value;
			if(minFreq>value) minFreq = value;

			value = mcuInfo.getIOCount ();
			if(value>maxIO) maxIO = value;
			if(minIO>value) minIO = value;

			value = mcuInfo.getE2prom ();
			if(value>maxE2prom) maxE2prom = value;
			if(minE2prom>value) minE2prom = value;
		}

		return buildRangeInfo(minPrice,maxPrice, minFlash,maxFlash, minFreq,maxFreq, minRam,maxRam, minIO,maxIO, minE2prom,maxE2prom );
	}


	private Map<String, int[]> buildRangeInfo(
			int minPrice, int maxPrice, int minFlash,int maxFlash, int minFreq,int maxFreq, int minRam,int maxRam, int minIO,int maxIO, int minE2prom,int maxE2prom) {
		Map<String, int[]> rangeInfo = new LinkedHashMap<String, int[]>();
		int[] range = new int[2];

		range = new int[2];range[0] = minPrice; range[1] = maxPrice;
		rangeInfo.put ("Price", range);

		range = new int[2];range[0] = minIO; range[1] = maxIO;
		rangeInfo.put ("IO", range);

		range = new int[2];range[0] = minE2prom; range[1] = maxE2prom;
		rangeInfo.put ("Eeprom", range);

		range = new int[2];range[0] = minFlash; range[1] = maxFlash;
		rangeInfo.put ("Flash", range);

		range = new int[2];range[0] = minRam; range[1] = maxRam;
		rangeInfo.put ("Ram", range);

		range = new int[2];range[0] = minFreq; range[1] = maxFreq;
		rangeInfo.put ("Freq", range);

		return rangeInfo;

	}


	@Override
	public void setFilters(String key, List<String> filters, String checkUncheckAllBt) {
		if (filters==null) return;
		//clear caller key filters
		if (selectedValues.get (key)!=null) selectedValues.get(key).clear();
		//update selection with new values
		for (String value : filters){
			if (log.isDebugEnabled ()) log.debug ("--> key="+key+", value="+value);
			putMap(key, value,selectedValues);			
		}
		McuInfo requestedSetMin = buildMcusRequest ("",false);
		McuInfo requestedSetMax = buildMcusRequest ("",true);
		filteredMcus = getFilteredMcus (requestedSetMin, requestedSetMax, filteredPeriphs);

		//test update if the widget key is the widget that initiate the change
		if (key.equals (keyInitiator)) {
			if (log.isDebugEnabled ()) log.debug ("firePropertyChange "+key);
			// Notify users of the loaded data
			internalBoundSupport.firePropertyChange ("changeFilter", key, checkUncheckAllBt);
		}

	}


	public List<McuInfo> getSelectableMcus(String filterName) {
		// Drops the given filter so its own checklist still lists values that the user has
		// currently unchecked.
		McuInfo reqSetMin = buildMcusRequest(filterName,false);
		McuInfo reqSetMax = buildMcusRequest(filterName,true);
		List<McuInfo> selectableMcus = getFilteredMcus(reqSetMin,reqSetMax,filteredPeriphs);
		if(log.isDebugEnabled()) log.debug("filter "+filterName+" => "+selectableMcus.size()+" selectable MCUs");
		return selectableMcus;
	}


	public McuInfo getFilteredMcuInfo(String refName){
		McuInfo requestedMcu = new McuInfo ();
		requestedMcu.setRefName (refName);
		// A null max request and the ref name on the min request find the MCU with this ref name
		// among the current peripheral filter matches. The first match is returned.
		List<McuInfo> listMcusMatch = getFilteredMcus (requestedMcu, null, filteredPeriphs);
		if ((listMcusMatch!=null) && !listMcusMatch.isEmpty()) return listMcusMatch.get (0);
		else return null;
	}


	/**
	 * Return matching score depending on selected peripheral and number of found peripherals
	 * @param mcuInfo the Mcu that is compared
	 * @param key the peripheral name to match with
	 * @return 0 if the Mcu has no or not enough resources, <1 if short in resources and 1. if enough resources
	 */
	private float getPeriphMatchingScore(McuInfo mcuInfo, String key){
		for(PeriphInfo periphInfo : mcuInfo.getPeriphsInfo()){
			if (key.equalsIgnoreCase (periphInfo.getName ())) {
				if (periphsFiltersMap.containsKey (key)) {
					int requested = periphsFiltersMap.get (key);
					int maxOccur = periphInfo.getMaxOccur ();
					if (maxOccur > 0) {
						// Full score when the MCU has at least the requested count. Otherwise it
						// is partial. Example: 2 available for 4 requested gives 0.5. A maxOccur
						// of 0 scores 0.
						if (maxOccur >= requested) return 1.f;
						else return (float)maxOccur/((float)requested);							
					}
				}
				return 0.f;
			}
		}
		return 0.f;
	}


	/**
	 * return the score of matching between a selected value and the searched MCUs for a filter
	 * @param key the identifier of the isMatching Criteria
	 * @param value the searched value in the MCUs list
	 * @return score >0 if the filter matching is good
	 */
	private float getSelectedValuesMatchingScore(String key, String value){
		if (value==null) return 0.f;
		Set<Object> keyVals =  selectedValues.get (key);
		// Throws if the key has no entry in selectedValues. Callers reach this only for keys that
		// getSelectedCriteriaKeySet added from a non-empty selectedValues entry.
		for(Object val : keyVals){
			if(value.equalsIgnoreCase((String) val)) return 1.f;
		}
		return 0.f;
	}


	/**
	 * Return matching score depending on selected values (min or max) of the key
	 * @param key slider identification string
	 * @param value the value to be compared with requested
	 * @param getRangeMax true if the range max value should be used
	 * @return the score 
	 */
	private float getRangeFilterMatchingScore(String key, Integer value, Boolean getRangeMax){
		float matchingScore = 0;
		Integer rangeValue = getRangeValue (key,  getRangeMax, rangeFiltersMap);

		if(getRangeMax){
			if(value>rangeValue){
				// Price uses the range max and higher is worse. Example: requested max 10 and
				// price 20 give a score of 0.5.
				matchingScore += (float)rangeValue/value;
			}else{
				matchingScore += 1.f;
			}
		}else{
			if(value<rangeValue){
				// Other sliders use the range min and lower is worse. Example: requested min 256
				// and value 128 give 0.5. A range value of 0 is never reached here, because value
				// < 0 would be needed.
				matchingScore += (float)value/rangeValue;
			}else{
				matchingScore += 1.f;
			}
		}
		return matchingScore;
	}


	/**
	 * Compare one parameter of an MCU to the requested value.
	 * @param value Returned value from the MCU
	 * @param key type of parameter
	 * @return the comparison of the two values (negative if value is smaller than the requested value
	 */

	public int compareMcuValueToRequest(Object value, String key) {
		int cmp = 0;
		// Keys outside the set built by the last getSelectedCriteriaKeySet call always compare as
		// 0. That method must run first, or the results are stale.
		if (selectedCriteriaKeySet.contains (key)) {	//only process non empty parameters
			if (periphsFiltersMap.containsKey (key)) {	//the requested value is a peripheral value
				Integer requestedValue = (Integer) periphsFiltersMap.get (key);
				cmp = ((Integer) value).compareTo (requestedValue);
				// Having more peripherals than requested is not a mismatch, so positive results
				// are clamped to 0.
				if (cmp>0) cmp = 0;
			}
			else {
				if (selectedValues.containsKey (key)) {	//the requested value is a selected value
					Set<Object> keyVals = selectedValues.get (key);
					cmp = -1;
					for (Object val : keyVals){
						if (((String) value).equalsIgnoreCase((String) val)) {
							cmp = 0;
							break;
						}
					}						
				}
				else if (rangeFiltersMap.containsKey (key)) {	//the requested value is a range filter ==> flash, ram ...
					// Above the requested max gives a positive result. Below the min gives a
					// negative one. Anything within [min, max] gives 0.
					cmp = ((Integer) value).compareTo (getRangeValue (key, true, rangeFiltersMap));
					//value is below the highest requested value ==> compare it with the lowest one
					if (cmp < 0) {
						cmp = ((Integer) value).compareTo (getRangeValue (key, false, rangeFiltersMap));
						//set to 0 if value is above the lowest requested value
						if (cmp>0) { 
							cmp = 0;
						}
					}
					// Price is inverted, so an expensive MCU compares as negative (short), like a
					// small value on the other criteria.
					if (key.equalsIgnoreCase ("Price")) cmp = -cmp;
				}
			}
		}
		return cmp;
	}


	/**
	 * Return selected criteria (keySet() of this map is compared with each mcuInfo.get (key)
	 * @return a set that stores keys to be tested
	 */
	public Set<String> getSelectedCriteriaKeySet() {
		selectedCriteriaKeySet.clear ();	
		for (Map.Entry<String, Integer[]> entry : rangeFiltersMap.entrySet ()) {
			String key = entry.getKey ();
			Integer[] value = entry.getValue ();
			switch (key) {
			// A price filter counts as selected only when its max thumb is below the max limit.
			// Each entry holds min, max, min limit, max limit.
			case "Price" :
				{
					Integer rangeValue = value[1];
					Integer sliderLimit = value[3];
					if (rangeValue.compareTo (sliderLimit)<0) selectedCriteriaKeySet.add (key);
				}
				break;

			default :
				{
					// All other ranges count as selected only when the min thumb is above the min
					// limit, so at its lower limit a slider adds no criterion.
					Integer rangeValue = value[0];
					Integer sliderLimit = value[2];
					if (rangeValue.compareTo (sliderLimit)>0) selectedCriteriaKeySet.add (key);
				}
				break;
			}
		}
		for (String key: periphsFiltersMap.keySet()) {
			if (periphsFiltersMap.get (key)>0) selectedCriteriaKeySet.add (key);
		}
		for (String key: selectedValues.keySet ()) {
			// BigFamily is always present after resetFilters and is excluded, so it never counts
			// as a user criterion.
			if (!key.equals ("BigFamily") && !selectedValues.get (key).isEmpty ()) selectedCriteriaKeySet.add (key);
		}
		return selectedCriteriaKeySet;
	}


	private boolean partNumberSearchMode(){return !getSearchPNText().isEmpty();}


	public List<McuInfo> getMcusMismatchSortedByRatio() {
		List<McuInfo> listMcusMismatch = new ArrayList<McuInfo>();
		// A non-empty part number search turns off mismatch scoring, and the result is then always
		// empty.
		if(!partNumberSearchMode()){
			Set<String> keySet = getSelectedCriteriaKeySet();	
			for(McuInfo mcuInfo : getAllMcus()){
				// Only MCUs outside the current filtered list are scored. The contains check is
				// linear, so the loop costs all MCUs times filtered MCUs.
				if(filteredMcus.contains(mcuInfo)) continue;  // only MCU out of criteria are to be considered
				float matchingScore = 0.f;
				if (!mcuInfo.getBigFamily().equalsIgnoreCase (getFilteredBigFamily())) continue;	//skip different Big Family MCUs
				for (String key : keySet){
					switch (key) {
					case FILTER_CORE:
						matchingScore += getSelectedValuesMatchingScore (key, mcuInfo.getCore());
						break;			
					case FILTER_SERIES:
						matchingScore += getSelectedValuesMatchingScore (key, mcuInfo.getFamilyName());
						break;
					case FILTER_LINE:
						matchingScore += getSelectedValuesMatchingScore (key, mcuInfo.getSubFamilyName());
						break;
					case FILTER_PACKAGE:
						matchingScore += getSelectedValuesMatchingScore (key, mcuInfo.getPackName());
						break;
					case FILTER_FLASH:
						matchingScore += getRangeFilterMatchingScore (key, mcuInfo.getFlashSize(),false);
						break;
					case "Price":
						matchingScore += getRangeFilterMatchingScore (key, mcuInfo.getPrice(),true);
						break;
					case FILTER_IO:
						matchingScore += getRangeFilterMatchingScore (key, mcuInfo.getIOCount(),false);
						break;
					case FILTER_RAM:
						matchingScore += getRangeFilterMatchingScore (key, mcuInfo.getRamSize(),false);
						break;
					case FILTER_FREQ:
						matchingScore += getRangeFilterMatchingScore (key, mcuInfo.getFrequency(),false);
						break;
					case FILTER_EEPROM:
						matchingScore += getRangeFilterMatchingScore (key, mcuInfo.getE2prom(),false);
						break;						
					default:
						matchingScore += getPeriphMatchingScore (mcuInfo, key);
					}
				}		
				// With no selected criteria there is nothing to divide by, so no ratio is set and
				// no MCU is added.
				if(!keySet.isEmpty()){
					// The average score over the selected criteria, as a percentage. Example:
					// three keys scoring 1, 0.5 and 0 give round(1.5/3*100) = 50.
					int matchingRatio = Math.round(matchingScore/(keySet.size())*100);
					if      (matchingRatio<0)	{	matchingRatio = 0; log.error ("Error on matchingRatio calculation"); }
					else if (matchingRatio>100) {	matchingRatio = 0; log.error ("Error on matchingRatio calculation"); }
					// A ratio of 100 is lowered to 99, so an MCU outside the filtered list never
					// shows as a full match. Ratios below 0 or above 100 are logged as errors and
					// set to 0, which drops the MCU from the result.
					if (matchingRatio == 100) matchingRatio = 99; // prevent 100% mismatch !!
					mcuInfo.setMatchingRatio(matchingRatio);
					if(matchingRatio>0) listMcusMismatch.add(mcuInfo);
				}
			}	
			Collections.sort(listMcusMismatch, new McuInfoMatchingRatioComparator());
		}
		return listMcusMismatch;
	}



	/**
	 * Custom comparator to sort by the Mcu Matching ratio.
	 * @see: getMcusMismatchSortedByRatio()
	 */
	public class McuInfoMatchingRatioComparator implements Comparator<McuInfo>
	{
		@Override
		public int compare(McuInfo o1, McuInfo o2){		
			// Sorts by descending ratio. Ratios stay within 0..99, so the subtraction cannot
			// overflow.
			int iResult = o2.getMatchingRatio()-o1.getMatchingRatio();
			return iResult;
		}
	}




	/**
	 * Set the list of found MCUs that match the filtering criterias.
	 * @param filteredMcus
	 */
	public void setFilteredMcus(List<McuInfo> filteredMcus) {		
		this.filteredMcus = filteredMcus;
	}



	/**
	 * Notify CMX about a fresh new list of good candidates to be loaded.
	 *
	 * @param newValue saved list to be loaded.
	 */
	public void fireFilteredMcusChangeFromOutside(Map<String,Integer> newValue){
		internalBoundSupport.firePropertyChange ("LoadNewSearch", "SavedSearches", newValue);
	}


	/**
	 *  Search for a document ID in the MCU FeaturesList.
	 * @param docId Id searched in the list
	 * @return true is the Id is found
	 */
	public boolean containsDocId(String docId){
		List<McuFeatures> featuresList = getDbManager().getMcusFeaturesList();
		for(McuFeatures feature : featuresList){
			List<String> docsIds = feature.getDocsId();
			if (docsIds.contains(docId)) return true;
		}	
		return false;		
	}


	/***
	 * Extract not selectable MCUs
	 * @param selectableMcus list of allMcus with selectable mcus
	 * @return list with not Selectable mcus
	 */
	public List<McuInfo> getNotSelectableMcus(List<McuInfo> selectableMcus) {
		McuInfo requestedSet = new McuInfo(getFilteredBigFamily());
		// The base request carries only the big family. Removing the selectable ones leaves the
		// family's MCUs that the other filters hide.
		List<McuInfo> notSelectableMcus = getFilteredMcus(requestedSet,null,null);
		notSelectableMcus.removeAll(selectableMcus);
		return notSelectableMcus;
	}


	/**
	 * Find the first MCU with the entered part number (case insensitive)
	 * @param rpn rpn to be searched
	 * @return McuInfo associated with the part number
	 */
	public static McuInfo getMcuInfoFromRPN (String rpn) {
		if (rpn == null || rpn.isEmpty ()) return null; //don't bother to search
		for (McuInfo mcu:getDbManager ().getAllMcus ()) {
			// Several MCUs can share one part number. This returns the first in ref name order,
			// and getMcuInfoListFromRPN returns all of them.
			if (mcu.getRPN ().equalsIgnoreCase (rpn)) return mcu;
		}
		return null;
	}
	
	/**
	 * Find list of MCUs with the entered part number (case insensitive)
	 * @param rpn rpn to be searched
	 * @return List of McuInfo associated with the part number
	 */
	public static List<McuInfo> getMcuInfoListFromRPN (String rpn) {
		List<McuInfo> mcuList = new ArrayList<> ();
		if (rpn == null || rpn.isEmpty ()) return mcuList; //don't bother to search
		for (McuInfo mcu:getDbManager ().getAllMcus ()) {
			if (mcu.getRPN ().equalsIgnoreCase (rpn)) mcuList.add (mcu);
		}
		return mcuList;
	}

	/**
	 * Get MCU with this name in list of all MCUs
	 *
	 * @param refName MCU RefName
	 * @return MCU object
	 */
	public static McuInfo getMcuInfoFromRefName(String refName){
		if(refName==null || refName.isEmpty()){
			return null;
		}
		return getDbManager().getMapAllMcus().get(refName);
	}

	public static int getIndexFromRefName(String refName) {
		return getIndexFromRefName(getDbManager().getAllMcus(),refName);
	}
	/**
	 * Find index of the McuInfo from the refName 
	 * @param refName the refName searched
	 * @return index of the McuInfo
	 */
	public static int getIndexFromRefName (List<McuInfo> mcuInfoList, String refName) {
		if (mcuInfoList==null || mcuInfoList.isEmpty ()) return -1;
		if (refName==null || refName.isEmpty ()) return -1;
		// Compared case-insensitively, unlike getMcuInfoFromRefName, whose map lookup is exact.
		for (int idx=0;idx<mcuInfoList.size ();idx++) {
			if (mcuInfoList.get (idx).getRefName ().equalsIgnoreCase (refName))
				return idx;
		}
		return -1;
	}

	public void setExtendedFilter(String key, Set<Object> values) {
		if (values==null) return;
		for (Object value : values){
			if (log.isDebugEnabled ()) log.debug ("--> key="+key+", value="+value);
		}
		Map<String,Set<Object>> extendedFiltersMap =  McuExtendedFiltersManager.getFiltersMap();
		// Clears the old set in place before replacing it, so any holder of the old set sees it
		// empty. An empty set removes the key.
		if (extendedFiltersMap.get(key)!=null) extendedFiltersMap.get(key).clear();
		if (!values.isEmpty())	extendedFiltersMap.put(key, values);
		else extendedFiltersMap.remove (key);
		McuInfo requestedSetMin = buildMcusRequest ("",false);
		McuInfo requestedSetMax = buildMcusRequest ("",true);
		filteredMcus = getFilteredMcus (requestedSetMin, requestedSetMax, filteredPeriphs);
		//test update if the widget key is the widget that initiate the change
		if (key.equals (keyInitiator)) {
			if (log.isDebugEnabled ()) log.debug ("firePropertyChange "+key);
			// Notify users of the loaded data
			internalBoundSupport.firePropertyChange (key+"Filter", key, "Never Mind");
		}
	}




}
