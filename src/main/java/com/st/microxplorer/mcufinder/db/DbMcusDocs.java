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
 * Static singleton holding the MCU document list read from mcusDocs.json. Only documents whose
 * id_file is known to the MCU database are kept.
 */
public class DbMcusDocs {

    static final Logger log = Logger.getLogger(DbMcusDocs.class.getName());

    private static final DbFile dbFile=new DbFile("mcusDocs.json");
    private static Date dbDate = new Date();
    private static DbMcusDocs dbManager = null;
    private static final List<TechDoc> mcusDocsList=new ArrayList<>();
    private static PropertyChangeSupport boundSupport;
    private static final String JSON_KEY_ID_FILE="id_file";

    // Make the constructor private
    private DbMcusDocs(){
        if (log.isDebugEnabled()) log.debug("create instance " + this);
        boundSupport=new PropertyChangeSupport(this);
    }

    /**
     * The list is loaded lazily. The temporary JSON file is tried first. If it fails to parse, the
     * code switches to the normal file and retries. If the retry also fails, the list stays empty,
     * and the next call tries again because the list is still empty. After any load attempt made
     * in temporary mode, the temp file is copied over and deleted.
     */
    public static DbMcusDocs getDbManager() {
        if(dbManager==null) {
            dbManager = new DbMcusDocs();
        }

        if (mcusDocsList.isEmpty()) {
            //----- Fill the list of related documents to MCUs

            // -------------------------------------
            // Fill from JSON

            // Suppose by default that JSON file is valid
            dbFile.setTempFileOk(true);

            // Read API files inventory data from JSON file and fill document list
            try {
                // If parsing fails partway, the documents already added stay in the list before
                // the retry. The retry can then add them a second time.
                JSONArray mcuDocsJsonArray=dbManager.GetFilesData();
                dbManager.fillDocsList(mcuDocsJsonArray);
            } catch (JSONException | IOException e) {
                log.error("Temporary JSON file is corrupted => switch to non-temporary and retry");
                // report error, then remove error possibility for next calls
                dbFile.setTempFileOk(false);
                dbFile.setTempFileMode(false);

                // Retry with standard DB file
                try {
                    JSONArray mcuDocsJsonArray=dbManager.GetFilesData();
                    dbManager.fillDocsList(mcuDocsJsonArray);
                } catch (JSONException | IOException e2) {
                    // A fatal json parsing error means we are missing our main DB
                    // => the list stays empty
                    log.fatal("Exception caught", e2);
                    // Debugging help
                    e2.printStackTrace();
                }
            }

            // Final result
            if (!mcusDocsList.isEmpty())
                log.info("Found " + dbManager.mcusDocsList.size() + " MCUs documents");
            else
                log.error("No MCUs documents found !");

            // Manage temporary JSON DB file
            if (dbFile.isTempFileMode()) {
                // Force database reconstruction without consistency check to ensure it will always suceed
                dbFile.copyAndDeleteTempFile();
                // Stop using temporary DB file => restore normal mode
                dbFile.setTempFileMode(false);
            }
        }

        return dbManager;
    }

    /**
     * Listeners live on boundSupport, which the new instance replaces. So they are saved first and
     * restored on the new support before the reset event is fired, and every listener receives it.
     */
    public static DbMcusDocs resetDbManager() {
        log.debug("Reset McusDocs DB manager !");
        //--- Save property change listeners
        PropertyChangeListener[] listeners = getPropertyChangeListeners();

        mcusDocsList.clear();
        dbManager = null;
        getDbManager();

        //--- Restore property change listeners
        addPropertyChangeListeners(listeners);

        // The reset event is always sent, because the old and new values differ.
        boundSupport.firePropertyChange("DbManagerReset","McusDocs","Dont care");

        return getDbManager();
    }

    public static DbFile getDbFile() {
        return dbFile;
    }

    public static void setDbPaths(String path, String subPath) {
        getDbFile().setPath(path);
        getDbFile().setSubPath(subPath);
        log.info("Set database path to: "+getDbFile().getFullPath());
    }

    public static List<TechDoc> getMcusDocsList() {
        // Check if List is not empty & fill-it with file data if necessary
        getDbManager();
        // Return
        return mcusDocsList;
    }

    public static String getDbUrl() {
        return "http://mcu-catalog.example/API/getFiles.php?";
    }

    public static Date getDbDate() {
        return dbDate;
    }

    // Get files info from a json file
    private JSONArray GetFilesData () throws IOException {
        JSONObject json = DbUtils.getJsonFromFile(getDbFile().getFile());
        JSONArray posts = new JSONArray();

        // Read the list of data only if query result is "true"
        if (DbUtils.getBooleanFromJson(json,"success") && json.has("Files")) {
            // Get generation date to log it
            if (json.has("lastEditTime")) {
                Long epochDate = Long.valueOf(DbUtils.getStringFromJson(json, "lastEditTime")) * (long)1000; // getTime() is in ms!
                // The shared dbDate object is changed in place, so callers holding the result
                // of getDbDate see the update.
                dbDate.setTime(epochDate);
                log.info("JSON generation date="+dbDate.toString()+" ("+dbDate.getTime()/1000+")");
            }
            posts = json.getJSONArray("Files");
        } else {
            throw new IOException("Invalid MCU docs JSON content");
        }

        return posts;
    }

    // Fill the files list from data recovered with GetFilesData()
    private void fillDocsList(JSONArray mcuDocsJsonArray) {
        // DbMcus must already be loadable, because documents are filtered by its id set.
        if(mcuDocsJsonArray!=null && mcuDocsJsonArray.length()>0) {
            DbMcus mcuDbMgr=DbMcus.getDbManager();
            for (int i = 0; i < mcuDocsJsonArray.length(); i++) {
                try {
                    JSONObject docJSON=mcuDocsJsonArray.getJSONObject(i);

                    // Keep only documents referenced by the MCUs database
                    String idFile="";
                    if(docJSON.has(JSON_KEY_ID_FILE))
                        idFile=DbUtils.getStringFromJson(docJSON, JSON_KEY_ID_FILE);
                    if(mcuDbMgr.containsDocId(idFile)) {
                        TechDoc doc=new TechDoc();

                        if(docJSON.has(JSON_KEY_ID_FILE))
                            doc.setId(DbUtils.getStringFromJson(docJSON, JSON_KEY_ID_FILE));
                        if(docJSON.has("name"))
                            doc.setName(DbUtils.getStringFromJson(docJSON, "name"));
                        if(docJSON.has("displayName"))
                            doc.setDisplayName(DbUtils.getStringFromJson(docJSON, "displayName")
                                    .replaceAll("/", "_")); // replace name character that is forbidden for Windows file, for download

                        // Some docs have no title but a name...
                        if(docJSON.has("title"))
                            doc.setTitle(DbUtils.getStringFromJson(docJSON, "title"));
                        if(docJSON.has("URL")) {
                            doc.setURL(DbUtils.getStringFromJson(docJSON, "URL"));
                        }
                        if(docJSON.has("type"))
                            doc.setType(DbUtils.getStringFromJson(docJSON, "type"));
                        if(docJSON.has("versionNumber"))
                            doc.setVersionNumber(DbUtils.getStringFromJson(docJSON, "versionNumber"));
                        if(docJSON.has("related_MCU_count"))
                            doc.setRelatedCount(DbUtils.getStringFromJson(docJSON, "related_MCU_count"));

                        mcusDocsList.add(doc);
                    }
                } catch (Exception e) {
                    log.fatal("Exception caught", e);
                    // Debugging...
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * This removes only the listeners registered without a property name. The code assumes
     * boundSupport exists, which is true once getDbManager has run.
     */
    public static void resetPropertyChangeListeners() {
        PropertyChangeListener[] listeners = boundSupport.getPropertyChangeListeners();

        for (PropertyChangeListener cur : listeners) {
            boundSupport.removePropertyChangeListener(cur);
        }
    }

    public static PropertyChangeListener[] getPropertyChangeListeners() {
        if (boundSupport!=null)
            return boundSupport.getPropertyChangeListeners();
        else
            return new PropertyChangeListener[]{};
    }

    public static void addPropertyChangeListeners(PropertyChangeListener[] listeners) {
        if (listeners!=null) {
            for (PropertyChangeListener l: listeners)
                addPropertyChangeListener(l);
        }
    }

    /**
     * This throws if called before getDbManager has created boundSupport.
     */
    public static void addPropertyChangeListener(PropertyChangeListener l) {
        boundSupport.addPropertyChangeListener(l);
    }
}
