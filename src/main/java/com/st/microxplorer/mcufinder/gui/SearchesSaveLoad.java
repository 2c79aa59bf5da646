/*
 * Saves named filter searches as entries in a properties file in the user's application data
 * directory, and lists them again in a popup menu for loading or deletion. Each saved filter
 * becomes a key of the form SaveSearch.<name>.Selected.<Text|Checklist|Range|Periph>.<filter>, so
 * a search is identified only by the name part of its keys. Saving asks for a name, removes that
 * name's older keys if the user agrees to overwrite, adds the new keys and rewrites the whole
 * file. The popup built by fillPopupMenu is kept in a field that the delete action later edits in
 * place. Subclasses supply the file name, the database and the load action.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public abstract class SearchesSaveLoad {
	protected static Logger log = Logger.getLogger(SearchesSaveLoad.class.getName());

	/**
	 * Built once in the constructor and shared by every popup rebuild; both listeners read the
	 * search name from the menu item's action command.
	 */
	protected ActionListener m_loadListener;
	protected ActionListener m_deleteListener;
	
	public static final String fileSeparator = System.getProperty("file.separator");
	protected static final String NO_FILTER = "";
	protected static final String FILTER_TEXT = "Text";
	protected static final String FILTER_CHECKLIST = "Checklist";
	protected static final String FILTER_PERIPH = "Periph";
	protected static final String FILTER_RANGE = "Range";

	/**
	 * Group 1 is the search name, which is how search names are read back from keys; matching uses
	 * find, so the pattern need not cover the whole key. Example: "SaveSearch.Low
	 * power.Selected.Range.Frequency" gives group 1 "Low power".
	 */
	protected static final Pattern patternSelect = Pattern.compile("SaveSearch\\.(.*)\\.Selected\\.(.*)\\.(.*)");
	protected static final Pattern patternNotSelect = Pattern.compile("SaveSearch\\.(.*)\\.Notselected\\.(.*)\\.(.*)");
	/**
	 * Extracts the text between brackets, e.g. "[A, B]" gives "A, B"; stringToSet relies on it to
	 * parse stored checklist values.
	 */
	protected static final Pattern patternWithBrakets = Pattern.compile("\\[+([^\\[\\]]+)\\]+"); 
	/**
	 * Group 1 drops leading spaces only, e.g. " B" gives "B"; trailing spaces are kept.
	 */
	protected static final Pattern patternWithBlanks = Pattern.compile(" *(.*)");
	/**
	 * Matches the "min to max" text that fillProperties writes for range filters, e.g. "8 to 64"
	 * gives groups "8" and "64".
	 */
	protected static final Pattern patternRange = Pattern.compile("([0-9\\\\.]+) to ([0-9\\\\.]+)");
	protected static final Pattern patternPeriph = Pattern.compile("([0-9]+)");

	/**
	 * Holds the name last typed in storeSaveSearch; it is overwritten on each prompt, including
	 * with null when the dialog is cancelled.
	 */
	private String m_searchName = "";
	private static final String KEY_SAVESEARCH = "SaveSearch";
	private static final String KEY_SELECTED_FILTER = "Selected";
	private static final String KEY_TEXT = "Text";
	private static final String KEY_CHECKLIST = "Checklist";
	private static final String KEY_PERIPH = "Periph";
	private static final String KEY_RANGE = "Range";
	private static final String KEY_SEPARATOR = ".";
	/**
	 * Replaced by each fillPopupMenu call; deleteMenuItemAction removes items from whichever popup
	 * was built last.
	 */
	private JPopupMenu loadPopupMenu = null;

	// Abstract methods definitions ..............................................................................

	/**
	 * Get the name of the file use to externalize properties
	 * @return the name of the file to read or to write
	 */
	protected abstract String getPropertiesFileName();

	// Abstract methods definitions END...........................................................................

	public SearchesSaveLoad() {
		// These factory methods are overridable and run during construction, so an override runs
		// before any subclass field initializers.
		m_loadListener = createLoadListener();
		m_deleteListener = createDeleteListener();
		loadPopupMenu = new JPopupMenu();
	}

	/*
	 * Open the properties file for appending, creating it if needed. 
	 */
	public FileWriter createFileWriter() {
		FileWriter fileWriter = null;

		String userPath = McuFinderGlobals.getApplicationDataUserDir();
		File path = new File(userPath);

		// Check if the directory already exists
		if (!path.exists()) {
			path.mkdirs();
		}

		String filePath = userPath +  "/" + getPropertiesFileName();

		// Check if the file already exists
		File f = new File(filePath);

		// If the File does not exist, Create a new File.
		if (!f.exists()) {			
			try {
				// A false result makes the method return null without opening anything; if
				// creation throws instead, the error is logged and opening is still attempted.
				if (f.createNewFile() == false)
					return null;
			} catch (IOException ex) {
				log.error("Cannot create file " + ex.getMessage());
			}
		}

		try {
			// Opened in append mode, so callers that need a full rewrite must empty the file
			// first, as storeProperties does.
			fileWriter = new FileWriter(f, true);  
		} catch (IOException ex) {
			log.error("Cannot open file " + ex.getMessage());
		}				    

		return fileWriter;
	}

	/*
	 * Open the properties file for reading, creating it if needed. 
	 */
	public FileReader createFileReader() {
		FileReader fileReader = null;

		String userPath = McuFinderGlobals.getApplicationDataUserDir();
		File path = new File(userPath);
		// check if the directory already exists
		if (!path.exists()) {
			path.mkdirs();
		}

		String filePath = userPath +  "/" + getPropertiesFileName();

		// check if the file already exists
		File f = new File(filePath);

		// If the File does not exist, Create a new File.
		if (!f.exists()) {			
			try {
				if (f.createNewFile() == false)
					return null;
			} catch (IOException ex) {
				log.error("Cannot create file " + ex.getMessage());
			}
		}

		try {
			// Returns null if opening fails; loadProperties(FileReader) then yields null
			// properties, which callers treat as "nothing loaded".
			fileReader = new FileReader(f);  
		} catch (IOException ex) {
			log.error("Cannot open file " + ex.getMessage());
		}				    

		return fileReader;
	}

	/**
	 * Prompts in a loop until a name is accepted or the user cancels; nothing is written when the
	 * name dialog returns null. The filter maps and peripheral lists are passed unchanged to
	 * fillProperties.
	 */
	public void storeSaveSearch(JComponent parent, Map<String, String> textFiltersMap, Map<String, Set<Object>> selectedValues, 
			Map<String, Integer[]> rangeFiltersMap, Map<String, int[]> allSlidersThumbs,
			List<PeriphInfo> filteredPeriphs, List<PeriphInfo> selectablePeriphs,
			Map<String, Set<Object>> extendedSelectedValues) {
		SortedProperties properties = loadProperties();
		TreeSet<String> searchNames = getSearchNames(properties);

		while (true) {
			m_searchName = JOptionPane.showInputDialog(parent, "Enter the name of your search:");
			if (m_searchName == null) {
				return;
			}

			// Check if entry exists in names
			if (searchNames == null || searchNames.contains(m_searchName)) {
				// The overwrite dialog is also shown when searchNames is null, that is, when the
				// file could not be read.
				Object[] options = {"Yes", "No", "Cancel"};
				int ret = JOptionPane.showOptionDialog(parent, 
						"<html>" + m_searchName + " already exists!<br>Do you want to overwrite it?</html>", 
						"Overwrite " + m_searchName + "?", 
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, 
						null,
						options,
						options[1]);
				// The return value is the index into options: 0 is Yes, 2 is Cancel, and 1 or -1
				// (dialog closed) falls to default and asks for a name again.
				switch (ret) {
				case 0:
					// Case Yes
					break;

				case 2:
					// Case cancel: exit without storing
					return;

				default:
					// Case No or dialog closed: ask for another name
					continue;
				}
				
				// Removing the old keys first keeps filters that are absent from the new search
				// from surviving under the same name; the file is rewritten straight away with the
				// reduced set.
				properties = deleteSubKeyEntries(m_searchName, properties);
				storeProperties(properties);
			}
		
			// Create the entry for this search
			ApiFinderProperties.getPropertiesManager();

			// If filling throws, the error is logged and whatever entries were already added are
			// still stored below.
			try {
				properties = fillProperties(properties, m_searchName, textFiltersMap, selectedValues, rangeFiltersMap, allSlidersThumbs, 
						filteredPeriphs, selectablePeriphs, extendedSelectedValues);
				log.info("Save user search: " + m_searchName);
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}

			// Writes the whole property set, old searches included, since storeProperties replaces
			// the file contents.
			storeProperties(properties);

			break;
		}
	}

	private void storeProperties(SortedProperties properties) {
		FileWriter fileWriter = null;
		
		String userPath = McuFinderGlobals.getApplicationDataUserDir();
		File path = new File(userPath);

		// Check if the directory already exists
		if (!path.exists()) {
			path.mkdirs();
		}

		String filePath = userPath +  "/" + getPropertiesFileName();

		// Empty the file before writing the properties
		try {
			File f = new File(filePath);

			// Truncating the file must come before createFileWriter, whose writer appends;
			// otherwise the stored properties would be added after the old ones.
			PrintWriter writer = new PrintWriter(f);
			writer.print("");
			writer.close();

			fileWriter = createFileWriter();

			if (fileWriter != null) {
				properties.store(fileWriter, null);
				closeFileWriter(fileWriter);
			}
		} catch (IOException io) {
			closeFileWriter(fileWriter);			
			log.fatal("Exception caught", io);
		}		
	}

	protected void closeFileWriter(FileWriter fileWriter) {
		if (fileWriter != null) {
			try {
				fileWriter.close();
			} catch (IOException ex) {
				log.fatal("Exception caught", ex);
			}
		}
	}

	/**
	 * Builds the full key from its parts, e.g. searchName "Low power", prefix "Selected.Range" and
	 * key "Frequency" give "SaveSearch.Low power.Selected.Range.Frequency".
	 */
	private void writeFilter(String key, Object value, String prefix, 
			String searchName, SortedProperties properties) {
		key = KEY_SAVESEARCH + KEY_SEPARATOR + searchName + KEY_SEPARATOR + prefix + KEY_SEPARATOR + key;
		createEntry(key, value, properties);
	}

	/**
	 * Turns a supported value into text; any other type leaves the text empty, so nothing is
	 * stored for it.
	 */
	private void createEntry(String key, Object value, SortedProperties properties) {
		String entryStr = "";

		if (value instanceof String) {
			entryStr = (String)value;					
		} else if (value instanceof Date) {
			entryStr = ((Date)value).toString();
		} else if (value instanceof Boolean) {
			entryStr = Boolean.toString((boolean) value);
		} else if (value instanceof Double) {
			entryStr = Double.toString((double) value);
		} else if (value instanceof Integer) {
			entryStr = Integer.toString((int) value);
		} else if (value instanceof List) {
			// Elements are joined with ", " and each one is cast to String, so a list ["A", "B"]
			// is stored as "A, B".
			List list = (List)value;
			Iterator listItr = list.iterator();

			while (listItr.hasNext()) {
				Object str = listItr.next();
				if (entryStr.isEmpty() == false) entryStr += ", ";
				entryStr += (String)str;				
			}			
		}

		// Empty or unsupported values produce no entry, so a blank text filter is never saved.
		if (entryStr.equals("") == false) {
			try {
				properties.setProperty(key, entryStr);
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}
		}
		
	}

	/**
	 * Returns a new property set without the keys whose search name (group 1 of patternSelect)
	 * equals subKey; a null or empty subKey returns the input unchanged.
	 */
	private SortedProperties deleteSubKeyEntries(String subKey, SortedProperties properties) {		
		if (subKey == null || subKey.equals("")) {
			return properties;
		}
		
		SortedProperties newProperties = new SortedProperties();
		Set<Entry<Object, Object>> entries = properties.entrySet();
		
		for (Entry<Object, Object> entry : entries) {
			String propertyKey = entry.getKey().toString();
			
			// Keys that do not match give "", which never equals a non-empty subKey, so they are
			// copied across.
			String searchName = getMatchingString(propertyKey, patternSelect, null, 1);

			if (searchName.equals(subKey)) {
				continue;
			}

			// TODO: Manage the case when patternNotSelect exists

			try {
				String propertyValue = entry.getValue().toString();
				// Copying goes through createEntry, so entries with empty values are dropped from
				// the new set.
				createEntry(propertyKey, propertyValue, newProperties);
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}
		}

		// Clears the caller's object as well, so callers must use the returned set, as both
		// callers do by reassigning.
		properties.clear();
		properties = newProperties;
		
		return properties;
	}

	public void openPopupMenu(Component parent) {
		SortedProperties properties = loadProperties();
		TreeSet<String> searchNames = getSearchNames(properties);

		JPopupMenu popupMenu = fillPopupMenu(m_loadListener, m_deleteListener, searchNames);

		// The popup is null when the file could not be read; with no saved searches an empty popup
		// is still shown at the parent's top-left corner.
		if (popupMenu != null) {
			popupMenu.show(parent, 0, 0);
		}
	}

	/**
	 * Opens, reads and closes the file in one call; the result is null when the file could not be
	 * opened.
	 */
	protected SortedProperties loadProperties() {					
		FileReader fileReader = createFileReader();
		SortedProperties properties = loadProperties(fileReader);
		closeFileReader(fileReader);
		
		return properties;
	}

	private JPopupMenu fillPopupMenu(
			final ActionListener loadListener, final ActionListener deleteListener,
			TreeSet<String> searchNames) {

		if (searchNames == null) return null;
		
		// Each row holds the search name in column 0 and a delete icon in column 1, both named
		// after the search.
		loadPopupMenu = new JPopupMenu();
		loadPopupMenu.setLayout(new GridBagLayout());
		Iterator<String> searchNamesItr = searchNames.iterator();
		int nbRows = 0;
		
		while (searchNamesItr.hasNext()) {
			String searchName = searchNamesItr.next();
			
			// The main item to load
			JMenuItem item = new JMenuItem(searchName) {
				// Sizes the item from a plain menu item that has only the same text and icon.
				public Dimension getPreferredSize() {
					JMenuItem jmi = new JMenuItem(getText(), getIcon());
					return jmi.getPreferredSize();
				}
			};

			item.setName(searchName);
			// The action command carries the search name to loadMenuAction and
			// deleteMenuItemAction.
			item.setActionCommand(item.getName());
			item.addActionListener(loadListener);
			
			GridBagConstraints c1 = new GridBagConstraints();
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.gridwidth = 1;
			c1.ipadx = 10;
			c1.gridx = 0;
			c1.gridy = nbRows;
			loadPopupMenu.add(item, c1);
		
			JMenuItem itemDelete = new JMenuItem(IconsList.garbageGrey.getIcon(STGuiConst.resizeIntMax(12.0))) {
				public Dimension getPreferredSize() {
					JMenuItem jmi = new JMenuItem(getText(), getIcon());
					return jmi.getPreferredSize();
				}
			};
			
			itemDelete.setName(searchName);
            itemDelete.setActionCommand(itemDelete.getName());
            itemDelete.setToolTipText("Delete " + itemDelete.getName() + " ?");
			itemDelete.addActionListener(deleteListener);

            GridBagConstraints c2 = new GridBagConstraints();
	        c2.fill = GridBagConstraints.HORIZONTAL;
	        c2.gridwidth = 1;
	        c2.gridx = 1;
	        loadPopupMenu.add(itemDelete, c2);

			nbRows++;
		}

		return loadPopupMenu;
	}

	protected ActionListener createLoadListener() {
		ActionListener loadListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				loadMenuAction(event);
			}
		};

		return loadListener;
	}

	protected ActionListener createDeleteListener() {
		ActionListener deleteListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				deleteMenuItemAction(event);
			}
		};

		return deleteListener;
	}

	// Abstract methods declarations
	abstract public ApiDb getDB();
	abstract protected void loadMenuAction(ActionEvent event);

	/**
	 * A null reader gives null; if loading fails, the reader is closed, the error is logged and
	 * the properties read so far are returned.
	 */
	protected static SortedProperties loadProperties(FileReader fileReader) {
		SortedProperties properties = null;
		
		if (fileReader != null) {
			properties = new SortedProperties();
			
			try {
			properties.load(fileReader);				
			} catch (Exception ex) {
				closeFileReader(fileReader);
				log.fatal("Exception caught", ex);
			}
		}

		return properties;
	}

	protected void deleteMenuItemAction(ActionEvent event) {
		int n = JOptionPane.showConfirmDialog(
				null,
				"Delete the item '" + event.getActionCommand() + "' ?",
				"Confirm",
				JOptionPane.OK_CANCEL_OPTION);
		// Any answer other than OK (0), including closing the dialog, leaves the popup and the
		// file unchanged.
		if (n != 0) {
			return;
		}

		SortedProperties properties = loadProperties();
		Component[] items = this.loadPopupMenu.getComponents();

		for (Component comp : items) {
			try {
				JMenuItem item = (JMenuItem)comp;

				// Components that are not menu items throw on the cast and are skipped by the
				// catch. Only the first component whose name matches is removed before the loop
				// stops, and the search's keys are dropped only when such a component is found.
				if (item.getName().equals(event.getActionCommand())) {
					this.loadPopupMenu.remove(item);

					properties = deleteSubKeyEntries(item.getName(), properties);
					log.info("Delete user search: " + item.getName());
					break;
				}
			}catch (Exception e){
				log.error("Exception caught" , e);
			}
		}

		// Packing resizes the open popup to the remaining rows before the file is rewritten.
		this.loadPopupMenu.pack();
		this.loadPopupMenu.repaint();

		storeProperties(properties);
	}

	protected static void closeFileReader(FileReader fileReader) {
        try {
            if(fileReader!=null){
            	fileReader.close();
            }
        } catch (IOException e) {
            log.error("Failed to close FileReader", e);
        }
	}

	/**
	 * Collects names from both selected and not-selected keys into a sorted set, so a search with
	 * many filters appears once. Example: keys "SaveSearch.A.Selected.Text.x" and
	 * "SaveSearch.A.Selected.Range.y" give {"A"}.
	 */
	protected static TreeSet<String> getSearchNames(SortedProperties properties) {
		TreeSet<String> searchNames = null;

		if (properties != null) {

			try {
				Enumeration<?> e = properties.propertyNames();
				searchNames = new TreeSet<String>();

				while (e.hasMoreElements()) {
					String key = (String)e.nextElement();

					String searchName = getMatchingString(key, patternSelect, patternNotSelect, 1);
					if (searchName.length() > 0) {
						searchNames.add(searchName);
					}
				}					
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}
		}

		return searchNames;
	}

	/**
	 * Returns group groupNumber of the first match, or "" when neither pattern matches; pattern2
	 * is tried only when pattern1 finds nothing.
	 */
	protected static String getMatchingString(String initialString, Pattern pattern1, Pattern pattern2,	int groupNumber) {
		String matchingStr = "";

		Matcher matcher = pattern1.matcher(initialString);

		if (matcher.find()) {
			matchingStr = matcher.group(groupNumber);
		}
		// Try the second pattern only if the first one
		// does not match
		else if (pattern2 != null) {
			matcher = pattern2.matcher(initialString);

			if (matcher.find()) {
				matchingStr = matcher.group(groupNumber);
			}
		}

		return matchingStr;
	}	

	/**
	 * Parses bracketed, comma-separated text into an ordered set, e.g. "[A, B]" gives {"A", "B"};
	 * duplicates collapse, and text without brackets gives an empty set.
	 */
	protected Set<Object> stringToSet(String value) {		
		String namesStr = getMatchingString(value, patternWithBrakets, null, 1);
		Set<Object> set = new LinkedHashSet<Object>();

		StringTokenizer namesTk = new StringTokenizer(namesStr, ",");

		while (namesTk.hasMoreElements()) {
			String name = (String)namesTk.nextElement();
			String stripedName = getMatchingString(name, patternWithBlanks, null, 1);
			set.add(stripedName);
		} 

		return set;
	}

	/**
	 * Adds entries in four groups: text, checklist, range and peripheral filters; it returns the
	 * same properties object it was given.
	 */
	protected SortedProperties fillProperties(SortedProperties properties, String searchName, Map<String, String> textFiltersMap,
			Map<String, Set<Object>> selectedValues, Map<String, Integer[]> rangeFiltersMap, 
			Map<String, int[]> allSlidersThumbs, List<PeriphInfo> filteredPeriphs, List<PeriphInfo> selectablePeriphs,
			Map<String, Set<Object>> extendedSelectedValues) {

		// 1- Save Text filters
		String propertiesPrefix = KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_TEXT;
		Set<String> keys = textFiltersMap.keySet();
		Iterator<String> filterNamesItr = keys.iterator();			

		while (filterNamesItr.hasNext()) {
			String key = filterNamesItr.next();	        		
			writeFilter(key, textFiltersMap.get(key),  propertiesPrefix, searchName, properties);
		}

		// 2- Save Checklist filters
		propertiesPrefix = KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_CHECKLIST;
		keys = selectedValues.keySet();
		filterNamesItr = keys.iterator();			

		while (filterNamesItr.hasNext()) {
			String key = filterNamesItr.next();	        		
			// Stores the set's toString form, which stringToSet later parses through the bracket
			// pattern.
			writeFilter(key, selectedValues.get(key).toString(),  propertiesPrefix, searchName, properties);
		}

		// 3- Save for Range filters
		propertiesPrefix = KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_RANGE;

		keys = allSlidersThumbs.keySet();
		filterNamesItr = keys.iterator();			

		while (filterNamesItr.hasNext()) {
			String key = filterNamesItr.next();	        		

			// Only sliders that also appear in rangeFiltersMap are saved, and the values come from
			// the thumb positions, e.g. thumbs {8, 64} are stored as "8 to 64".
			if (rangeFiltersMap.containsKey(key) == false) {
				continue;
			}

			int[] values = allSlidersThumbs.get(key);
			int min = values[0];
			int max = values[1];
			
			writeFilter(key, min + " to " + max,  propertiesPrefix, searchName, properties);	        			        		
		}	

		// Save Periph
		// 4- Save if peripheral is used with its requested occurrence count
		propertiesPrefix = KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_PERIPH;
		
		// A selectable peripheral is saved only when a filtered one has the same name once '%' is
		// removed; the first such match supplies the count. Example: filtered "%USART" with count
		// 2 and selectable "USART" give "...Selected.Periph.USART=2".
		for (PeriphInfo periphInfo : selectablePeriphs) {
			boolean userSelected = false;
			
			// Get this name and its requested occurrence count
			int requestedOccur = 0; 

			for (PeriphInfo filteredPeriph : filteredPeriphs) {

				// Test if both names equal to consider that
				// the periph has also been selected by the user
				if (filteredPeriph.getName().replaceAll("%", "").equals(periphInfo.getName())) {
					// Save requirements
					requestedOccur = filteredPeriph.getRequestedOccur();	        				

					userSelected = true;
					break;	        				
				}
			}

			if (userSelected == true) {
				writeFilter(periphInfo.getName(), requestedOccur, propertiesPrefix, searchName, properties);						
			}
		}

		return properties;
	}

}
