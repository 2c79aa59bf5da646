package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.SearchesSaveLoad;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Class handling the save /load menus of MCU searches
 * 
 *  This class is derived from SearchesSaveLoad, which is class that allows
 *  saving the search criteria from the Filters Panels and load them.
 *
 */

@SuppressWarnings("serial")
public class McuSearchesSaveLoad extends SearchesSaveLoad {
	
	// Local instance of SearchesSaveLoad to only have one generated
	private static McuSearchesSaveLoad m_mcuSearchesManager = null;
	
	/* Name of the properties file */
	private static final String m_propertiesFileName = "saveSearchesMcus.mfd";

	/** Constructor
	 */
	private McuSearchesSaveLoad() {
		super();
	}
	
	/** Getter on the SearchesSaveLoad manager as a static method to ensure the 
	 *  single instantiation of SearchesSaveLoad class 
	 * 
	 * @return Instance of the SearchesSaveLoad manager
	 */
	public static McuSearchesSaveLoad getSearchesManager() {
	    // The instance is created lazily without synchronization, so this must be called from one
	    // thread. If the constructor throws, null is returned and the next call tries again.
	    if (m_mcuSearchesManager == null)
	    {   
	    	try {
	    		m_mcuSearchesManager = new McuSearchesSaveLoad();
	    	} catch (Exception ex) {
	    		log.fatal("Exception caught", ex);
	    		ex.printStackTrace(); 
	    	}
	    }
	    return m_mcuSearchesManager;
	}

	/** Getter on the DB manager
	 * @return the instance of the DB
	 */
	@Override
	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}
	
	/** Handling of the load menu action
	 * @param event Description of the saved user search
	 */
	@Override
	protected void loadMenuAction(ActionEvent event) {
		Map<String, String>       textFiltersMap    = new LinkedHashMap<String, String>();
		Map<String, Integer>      periphsFiltersMap = new LinkedHashMap<String, Integer>();
		Map<String, Set<Object>>  selectedValuesMap = new LinkedHashMap<String, Set<Object>>();
		Map<String,Integer[]>     rangeFiltersMap   = new LinkedHashMap<String,Integer[]>();          
	
		String searchName = event.getActionCommand();
		log.info("Load user search: " + searchName);
		
	 	 
		 // get all properties from file
		 SortedProperties properties = loadProperties();	 
	 	 
		// create the requested set, by updating the filter related maps
		// while reading the property file. First call for setting min value and
		// second call for setting max value on the Dbs
		 McuInfo requestedSetMin = createRequestedSet  (searchName, properties, false,
	 			    textFiltersMap, periphsFiltersMap, selectedValuesMap, rangeFiltersMap);
		 
		 // The same maps are filled twice; map puts overwrite, so the second pass gives the same
		 // contents. Only the slider bounds differ: the max pass starts at Integer.MAX_VALUE and
		 // the min pass at Integer.MIN_VALUE.
		 McuInfo requestedSetMax = createRequestedSet  (searchName, properties, true,
		 			    			textFiltersMap, periphsFiltersMap, selectedValuesMap, rangeFiltersMap);
	 		 
		 // manage the update of the selected Big Family if needed
	 	 Set<Object> savedBigFamilySet= selectedValuesMap.get("BigFamily");
	 	 // Assumes every saved search has a non-empty "BigFamily" checklist; otherwise this throws
	 	 // NullPointerException or NoSuchElementException.
	 	 String savedBigFamily =savedBigFamilySet.iterator().next().toString();
		 String currentSelectedFamily = DbMcus.getFilteredBigFamily();
		 if (!currentSelectedFamily.equals(savedBigFamily))
		 {
              // Set the new one only in mode 0, other modes are not handled
			  if ((McuFinderGlobals.getMode())==0)
			  {
				  DbMcus.setFilteredBigFamily(savedBigFamily);
			  }
			  else
			  {
				  log.error("Try to load unsupported big family: " + savedBigFamily );
			  }
			  // reset selection on the family filter
			  final String key = "Reset";
			  getDB().startFiltering(key);
			  getDB().resetFilters(key, DbMcus.getFilteredBigFamily());
			  getDB().stopFiltering(key); 
		 }
		 
		 // clear the part number search text
		 getDB().setSearchPNText("");
	  	 
		 // set each field text map
		 for (String key: textFiltersMap.keySet())
		 {
			 String text=textFiltersMap.get(key);
			 switch (key)
			 {
			   case "Name":
				 {
					 // set auto complete search
					 getDB().setSearchPNText(text);
				 }
			     break;
			     
			   default:
				 // do nothing yet			   			   
				 break;
			 }
		 }
		 
		 // convert the periph filter map into a list of periphs and
		 // derive the full list of Mcu corresponding to the filters of Mcu and periphs
		 List<PeriphInfo>  filteredPeriphs = ApiDb.buildPeriphsRequest(periphsFiltersMap);		 
		 // The filtered list is computed before the filter maps are stored, and the event is fired
		 // last, so listeners see a complete state.
		 List<McuInfo> filteredMcus = getDB().getFilteredMcus(requestedSetMin,requestedSetMax,filteredPeriphs);
		 // set the filtered Mcus of the database
		 getDB().setFilteredMcus(filteredMcus);
		 // set all the other filter maps
		 getDB().setSelectedValues(selectedValuesMap);
		 getDB().setRangeFiltersMap(rangeFiltersMap);
		 getDB().setPeriphsFiltersMap(periphsFiltersMap);
		 getDB().setFilteredPeriphs(filteredPeriphs);
		 
		 getDB().fireFilteredMcusChangeFromOutside(periphsFiltersMap);	
		
	}


	 /** Create the Mcu filter requested set
	 *  Ensure a single call to the database for the Filter tables and for other filter maps
	 * @param searchName The name of the search to load
	 * @param properties The sorted properties read from the property file
	 * @param getRangeMax Flag to tag if it is the min or max of the range
	 * @param textFiltersMap The map of the filter name and text filter
	 * @param periphsFiltersMap The map of the filter name and periph filter
	 * @param selectedValuesMap The map of the filter name and checklist values
	 * @param rangeFiltersMap The map of the filter name and range values
	 * @return The complete Mcu information filled with range values, string search or periph selection.
	 */
	protected McuInfo createRequestedSet  (String searchName, SortedProperties properties, Boolean getRangeMax, Map<String, String> textFiltersMap, Map<String, Integer> periphsFiltersMap , Map<String, Set<Object>> selectedValuesMap,Map<String,Integer[]> rangeFiltersMap)  {
	
		String propertyKey;
		String propertyValue;
		McuInfo requestedSet = new McuInfo();
		String search;
		String filterCategory;
		String filterName;
		String nbOccurStr;
		

		if (getRangeMax)  {
			// Sliders start at their widest bound, so a range that is not saved does not restrict
			// the result.
			requestedSet.initSlidersRange(Integer.MAX_VALUE);
		}
		else {
			requestedSet.initSlidersRange(Integer.MIN_VALUE);
		}

		if (properties == null) {
			log.error("properties is null!" );
			return requestedSet;
		}
		
		 // Parsing of the properties file
	   	for (Map.Entry<Object, Object> entry : properties.entrySet()) {
	   		propertyKey=entry.getKey().toString();
	   		propertyValue=entry.getValue().toString();
	   		
	   		// Get the search name of the property
	   		search=getMatchingString(propertyKey, patternSelect, null, 1);
	   		
	   		// Get the filter category of the property
	   		filterCategory=getMatchingString(propertyKey, patternSelect, null, 2);
	   		
	   		// Get the filter name of the property
	   		filterName=getMatchingString(propertyKey, patternSelect, null, 3);
	   		// Keys without a filter-name group hold search metadata, not filters, and are skipped.
	   		if (filterName.equals(""))
	   		{
	   			// no filter attached to the current search name
	   			continue;
	   		}
	   		
	   		if (search.equals(searchName))
	   		{
	               // property found, let's update the map according to filter name
 			   switch (filterCategory)
    		   {			  
    		      case "Text":
    		    	  // get the text of search from the value
    		    	  textFiltersMap.put(filterName, propertyValue);
    		    	  switch (filterName) 
   			          {
      			        case "Name":
      			      	  // set auto complete search
      			        	getDB().setSearchPNText(propertyValue);
       		                // build the list of searched MCUs filtered by the matching string
                            getDB().buildSearchPNRequest(requestedSet, "");
      			          break;
      			     
      			        default:		      	    	    
      			      		// metadata   			   
      			          break;
      		          }       		    	 
    		    	  break;
    		    	  
    		        case "Checklist":
    		        	 // get the set of string from the value
    		        	  selectedValuesMap.put(filterName, stringToSet(propertyValue));   
     		    	      break;
     		    	      
    		      	case "Range": 
    		    	  // get the min and max values from string with pattern
    	    		  String minStr=getMatchingString(propertyValue, patternRange, null, 1);
    	    		  String maxStr=getMatchingString(propertyValue, patternRange, null, 2);    

    	    		  // A non-numeric bound throws NumberFormatException, which stops the whole
    	    		  // load.
    	    		  int min =Integer.valueOf(minStr);
    	    		  int max =Integer.valueOf(maxStr);
    	    		  // A false result means the filter name is not recognised; the entry is
    	    		  // dropped.
    	    		  if (!ApiDb.putRangeFilterMap(filterName,min, max, 0, 0, rangeFiltersMap))
    	    		  {
    	    			  // an unexpected filter name has been found, let's just ignore it	    			 
    	    		  }
      		          break;
      		          
    		      	case "Periph": 
      		    	  // get the number of occurrences from string with pattern
     	    		  nbOccurStr=getMatchingString(propertyValue, patternPeriph, null, 1);    	    		
     	    		  // The value is stored as an occurrence count; for example "2" requires at
     	    		  // least two instances, with the meaning applied by
     	    		  // ApiDb.buildPeriphsRequest.
     	    		  periphsFiltersMap.put(filterName,Integer.valueOf(nbOccurStr));
      		          break;
    		      	  
    		      	default:
    		         // do nothing
    		      break;    
    		   }
	   		}   	   			   	   		
	   	}
	   	 
		 // Also build the list of MCUs filtered by the checklist filters, if any
        getDB().buildChecklistsRequest(requestedSet, "", selectedValuesMap);
        // Also build the list of MCUs filtered by the sliders filters, if any
	    getDB().buildSlidersRequest(getRangeMax, requestedSet, "",  rangeFiltersMap);
	   	       
		 return requestedSet; 		 
	 }


	@Override
	protected String getPropertiesFileName() {		
		return m_propertiesFileName;
	}

}
