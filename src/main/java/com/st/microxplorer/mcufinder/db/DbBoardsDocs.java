/*
 * Keeps one shared list of board documents read from a JSON database file, keeping only documents
 * whose id the boards database accepts. getDbManager builds the single instance on first use and,
 * whenever the list is empty, reads the file with GetFilesData and turns its entries into TechDoc
 * objects in fillDocsList. If the temporary file fails, it retries with the non-temporary one. The
 * list, date, file handle and listener support are static, and resetDbManager rebuilds them and
 * announces a "DbManagerReset" property change.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mapping from boards to their TechDocs
 */
public class DbBoardsDocs  
{
	static final Logger log = Logger.getLogger( DbBoardsDocs.class.getName() );

	/**
	 * Shared by every caller, so a path set through setDbPaths only affects loads that run after
	 * it.
	 */
	private static final DbFile dbFile = new DbFile ("boardsDocs.json");
	/**
	 * Updated in place by GetFilesData from the file's lastEditTime; until then it holds the time
	 * the class was loaded.
	 */
	private static Date dbDate = new Date();
	private static DbBoardsDocs dbManager = null;
	private static final List <TechDoc> boardsDocsList = new ArrayList<TechDoc>();
	
	/**
	 * Each constructor call replaces this with an empty support object, so a new instance starts
	 * with no listeners.
	 */
	private static PropertyChangeSupport boundSupport;
	
	
	// JSON keys
	private static final String JSON_KEY_ID_FILE		= "id_eval_file";		
	
	private DbBoardsDocs ()
	{
		if (log.isDebugEnabled() )	log.debug("create instance " + this);
		boundSupport = new PropertyChangeSupport(this);
	}
	
	public static DbBoardsDocs getDbManager ()				 
	{
		if ( dbManager == null ) {
			dbManager = new DbBoardsDocs ();
		}

		// The load runs on any call that finds the list empty, so when no document was kept, every
		// later call reads the file again.
		if (boardsDocsList.isEmpty() ) {
			
			// Get documents data, preferably from local database file
			JSONArray boardDocsJsonArray;
			dbFile.setTempFileOk(true);	// reset the possible default flag
			try {
				boardDocsJsonArray = dbManager.GetFilesData();
				dbManager.fillDocsList ( boardDocsJsonArray );
			} catch (JSONException | IOException e) {
				// If an exception occurs, try non-temporary DB file
				log.error("Temporary JSON file is corrupted => switch to non-temporary and retry");
				// Leaves temporary mode so the retry reads the non-temporary file; a second
				// failure is only logged.
				dbFile.setTempFileOk(false);
				dbFile.setTempFileMode(false);
				try {
					boardDocsJsonArray = dbManager.GetFilesData();
					dbManager.fillDocsList ( boardDocsJsonArray );
				} catch (JSONException | IOException e1) {
					log.fatal("Exception caught", e1);
					e1.printStackTrace();
				}
			}
			
			if ( ! dbManager.boardsDocsList.isEmpty() ) {
				log.info("Found " + dbManager.boardsDocsList.size() + " boards documents" );
			} else {
				log.error("No boards documents found !" );
			}
			// Copy and delete the temporary file if still in temporary mode
			if ( dbFile.isTempFileMode() ) {
				dbFile.copyAndDeleteTempFile();
				dbFile.setTempFileMode( false );
			}

		}
		return DbBoardsDocs.dbManager;
	} 
	
	public static DbBoardsDocs resetDbManager ()
	{
		// Reset DB manager
		log.debug("Reset BoardsDocs DB manager !" );
		// Listeners are saved first because building a new instance replaces boundSupport, and
		// they are re-added before the event so existing subscribers receive it.
		PropertyChangeListener listeners[] = DbBoardsDocs.getPropertyChangeListeners();
		DbBoardsDocs.boardsDocsList.clear();
		dbManager = null;
		DbBoardsDocs.getDbManager();
		DbBoardsDocs.addPropertyChangeListeners(listeners);
		// fire property change
		boundSupport.firePropertyChange("DbManagerReset", "BoardsDocs", "Dont care");
		// The list was just refilled, so this returns the instance without reading again unless
		// nothing was kept.
		return DbBoardsDocs.getDbManager();
	}
	
	public static DbFile getDbFile ()
	{
		return dbFile;
	}
	
	public static void setDbPaths (String path, String subPath)
	{
		getDbFile().setPath( path );
		getDbFile().setSubPath( subPath );
		log.info("Set database path to: " + getDbFile().getFullPath() );
	}
	
	public static List <TechDoc> getBoardsDocsList ()
	{
		// Goes through getDbManager so the list is loaded, or retried when empty, before it is
		// returned.
		dbManager=DbBoardsDocs.getDbManager();
		return dbManager.boardsDocsList;
	}
	
	public static String getDbUrl ()
	{
		return "http://boards-db.example/API/getEvalFiles.php";
	}
	
	public static Date getDbDate() 
	{
		return dbDate;
	}
	
	/**
	 * Throws when "success" is false or "Files" is absent, like read and parse errors, so the
	 * caller can retry with the regular file.
	 */
	private JSONArray GetFilesData() throws IOException
	{
		JSONObject json = DbUtils.getJsonFromFile(getDbFile().getFile());
		JSONArray posts = new JSONArray();
		if ( DbUtils.getBooleanFromJson(json,"success") && json.has("Files") ) {
			// Get date of JSON file and use it later as DB date reference 
			if (json.has("lastEditTime") ) { 
				// lastEditTime is a string of seconds since the epoch, and times 1000 gives
				// milliseconds, so "90" sets the date to 90000 ms.
				Long epochDate = Long.valueOf(DbUtils.getStringFromJson(json, "lastEditTime"))*1000;
				dbDate.setTime(epochDate);
				log.info("JSON generation date=" + dbDate.toString() +  
						" (" + dbDate.getTime()/1000 + ")" );
			}
			
			posts =  json.getJSONArray("Files");
		} else {
			throw new IOException("Invalid boards docs JSON content");
		}
		
		
		return posts;
	}

	private void fillDocsList(JSONArray boardDocsJsonArray) 
	{
		// Null or empty input leaves the list as it is.
		if ( boardDocsJsonArray == null || boardDocsJsonArray.length()<=0 ) return;
		
		DbBoards boardDbMgr = DbBoards.getDbManager();	// Needed for mapping doc ID to board

		String key;
		
		for (int i = 0; i < boardDocsJsonArray.length(); i++) {
			try {
				JSONObject docJSON = boardDocsJsonArray.getJSONObject(i);
				// do not fill list of boards docs in case there is no associated board
				String idFile="";
				if ( docJSON.has(JSON_KEY_ID_FILE)) {
					idFile = DbUtils.getStringFromJson (docJSON, JSON_KEY_ID_FILE);
				}
				if ( ! boardDbMgr.containsDocId( idFile )) {
					continue;
				}
				TechDoc doc = new TechDoc();
			
				key = JSON_KEY_ID_FILE;
				if (docJSON.has(key)) {
					doc.setId( DbUtils.getStringFromJson(docJSON, key));
				}
				key = "name";
				if (docJSON.has(key)) {
					doc.setName(DbUtils.getStringFromJson(docJSON, key));
				}
				key = "displayName";
				if (docJSON.has(key)) {
					// Slashes become underscores, so "A/B" is stored as "A_B".
					doc.setDisplayName(DbUtils.getStringFromJson(docJSON, key).replaceAll("/","_"));
				}
				key = "title";
				if (docJSON.has(key)) {
					doc.setTitle(DbUtils.getStringFromJson(docJSON, key));
				}
				key = "URL";
				if (docJSON.has(key)) {
					doc.setURL(DbUtils.getStringFromJson(docJSON, key));
				}
				key = "type";
				if (docJSON.has(key)) {
					doc.setType(DbUtils.getStringFromJson(docJSON, key));
				}
				key = "versionNumber";
				if (docJSON.has(key)) {
					doc.setVersionNumber(DbUtils.getStringFromJson(docJSON, key));
				}
				key = "related_eval_count";
				if (docJSON.has(key)) {
					doc.setRelatedCount(DbUtils.getStringFromJson(docJSON, key));
				}
			
				boardsDocsList.add(doc);
			} catch (Exception e) {
				log.fatal("Exception caught", e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Remove all property change listeners 
	 */
	public static void resetPropertyChangeListeners ()
	{
		// Loops over the array returned by getPropertyChangeListeners, not the live set, so
		// removing inside the loop is allowed; boundSupport exists only once an instance has been
		// built.
		for ( PropertyChangeListener cur : boundSupport.getPropertyChangeListeners() ) {
			boundSupport.removePropertyChangeListener( cur );
		}
	}
	
	/**
	 * Get list of all property listeners
	 */
	public static PropertyChangeListener[] getPropertyChangeListeners ()
	{
		// Null before any instance exists, a value addPropertyChangeListeners accepts.
		if ( boundSupport != null ) {
			return boundSupport.getPropertyChangeListeners();
		} else {
			return null;
		}
		
	}
	
	/**
	 * Set all the listeners
	 */
	public static void addPropertyChangeListeners (PropertyChangeListener[] listeners)
	{
		if ( listeners != null ) {
			for ( PropertyChangeListener l : listeners ) {
				addPropertyChangeListener(l);
			}
		}
	}

	/**
	 * Add property change listener, via support class
	 */
	public static void addPropertyChangeListener (PropertyChangeListener l)
	{
		// Needs boundSupport, so getDbManager must have run at least once.
		boundSupport.addPropertyChangeListener( l );
	}
	

}
