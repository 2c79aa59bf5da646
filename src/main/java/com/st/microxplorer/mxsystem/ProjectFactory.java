/*
 * Reads, validates and writes a project configuration kept as a properties file, and can also
 * build a fresh default configuration for a chosen MCU. Loading clears the properties object,
 * reads the file, rejects newer-version or foreign-family files, picks a context project,
 * initializes the Mcu, adds extra middleware, and then hands the properties to the Mcu and the
 * Board and parses user constants into the defines map. Saving is two-step: a start-save method
 * records the path and lets the Mcu write into the properties, then completeSaveConfig adds flags
 * and writes the file. Failures return false, store a message for getError and set a numeric code
 * on the Mcu.
 */
package com.st.microxplorer.mxsystem;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.ApplicableRules;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProjectFactory {
    static final Logger log = Logger.getLogger(ProjectFactory.class.getName());
    protected Mcu mMcu;
    protected Board mBoard;
    private DbConfProperties mConfProperties;
    /**
     * User constants by name. Insertion order is kept, so saveProperties writes them back in the
     * order they were loaded or added.
     */
    private LinkedHashMap<String, String> mDefines = new LinkedHashMap<>();

    private String mMxCubeVersion = "";
    private String mMxDataBaseVersion = "";
    /**
     * Empty means no loaded version is set. getMxVersionLoaded then falls back to the current cube
     * version, and closeConfig clears it again.
     */
    private String mMxLoadedVersion = "";
    private String mDbLoadedVersion = "";
    /**
     * Filled by load: missedPack only when the Mcu reports code 9, loadedPack on every load that
     * reaches the Mcu loading step.
     */
    protected List<String> missedPack = new ArrayList<>();
    protected List<String> loadedPack = new ArrayList<>();
    /**
     * Message of the last failure. load and finishSave reset it to empty at their start.
     */
    protected String mError = "";
    /**
     * Target file of the pending save. The start-save methods set it, and finishSave writes to it.
     */
    private String mPath = "";
    /**
     * Static, so it is shared by every ProjectFactory instance.
     */
    private static boolean exampleMode = false;

    public ProjectFactory() {
        // The Mcu receives this factory, and the compatibility rules are loaded once here, not on
        // each load.
        mMcu = new Mcu(this);
        mBoard = new Board();
        mConfProperties = new DbConfProperties(this);
        mConfProperties.loadCompatibilityRules();
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Returns the live map, so a caller's changes go straight into the next save.
     */
    public LinkedHashMap<String, String> getDefines() {
        return mDefines;
    }

    public void setDefines(LinkedHashMap<String, String> defines) {
        mDefines = defines;
    }

    public String getError() {
        return mError;
    }

    public Mcu getMcu() {
        return mMcu;
    }

    public List<String> getMissedPack() {
        return missedPack;
    }

    public List<String> getLoadedPack() {
        return loadedPack;
    }

    // -----------------------------------------------
    // Access to the configuration elements management
    // -----------------------------------------------

    public DbConfProperties getProperties() {
        return mConfProperties;
    }

    public void importConfProperties(DbConfProperties importConfProperties) {
        mConfProperties = importConfProperties;
    }

    public String getProperty(String key, String defaultValue) {
        if (mConfProperties == null) {
            return defaultValue;
        } else {
            return mConfProperties.getProperty(key, defaultValue);
        }
    }

    /**
     * A null key or value is ignored silently. Without a properties object, a level-2 message is
     * printed and nothing is stored.
     */
    public void setProperty(String key, String value) {
        if (key != null && value != null) {
            if (mConfProperties == null) {
                MxSystem.output().optionalMessage(2, "ProjectFactory : trying to set property out of save process");
                return;
            }
            mConfProperties.setProperty(key, value);
        }
    }

    // -------------------------
    // Methods used on load
    // -------------------------

    public boolean startLoadConfig(String configFileName) {
        return load(configFileName);
    }

    public void completeLoadConfig() {
    }

    public void closeConfig() {
        mMxLoadedVersion = "";
    }

    // ----------------
    // Methods used on save
    // ----------------

    public boolean startSaveConfig(String path) {
        // The path is stored before the empty check, so an empty path still replaces the previous
        // one.
        mPath = path;
        if (path.isEmpty()) {
            mError = "ProjectFactory: File name is not specified";
            return false;
	    }

        // saveProperties swaps in a new properties object instead of writing into the loaded one.
        return saveProperties(mMcu);
    }

    public boolean startSaveConfigEx(String path) {
        mPath = path;

        if (path.isEmpty()) {
            mError = "ProjectFactory: File name is not specified";
            return false;
        }

        // Unlike startSaveConfig, the Mcu writes into the existing properties object.
        return savePropertiesExt(mMcu);
    }

    public boolean completeSaveConfig(Mcu thisMcu) {
        return finishSave();
    }

    /**
     * Error codes set here: 3 for a newer cube version, 5 for invalid content or a failed Mcu
     * step, 2 for a missing file, 6 for any other exception. Returns true only if every step,
     * including mMcu.loadConfProperties, succeeds.
     */
    private boolean load(String iocfile) {
        Boolean ret = true;
        mError = "";

        /* At beginning of loading, ensure that all previous events are not delayed */
        mMcu.resetEventPostponementMcu();

        try {
            FileInputStream in = null;

            mBoard.setBoardLoaded(false); // if board is already loaded, must be reinitialized
            // Cleared first so keys from a previously loaded file do not mix with the new one.
            mConfProperties.clear();
            in = new FileInputStream(iocfile);
            mConfProperties.load(in);
            in.close();
            // Check if the version of the CubeMX is > than the last supported
            // -----------------------------------------------------------------------
            if (mConfProperties.isMoreRecentCubeMxVersion()) {
                mError = "Try to load a project generated with a more recent version of MXCube";
                mMcu.setErrorCode(3);
                return false;
            }

            String version = mConfProperties.getProperty("File.Version", "");
            String internalName = mConfProperties.getProperty("Mcu.Name", "");
            // Maps context names such as "TrustZoneDisabled", "TrustZoneEnabled" and "MonoCore" to
            // context projects. It may be null, which every lookup below guards against.
            HashMap<String, ContextProject> lContextProjectList = DbFinder.getContextProjectList(mMcu, internalName);

            // Resets the context and trust zone so values from an earlier project do not carry
            // over.
            mMcu.setContextProject(null);
            mMcu.setTrustZoneEnable(false);

            // Trust zone setting saved in IOC
            String trustZoneSaved = mConfProperties.getProperty("Mcu.TrustZone", "unknown");
            // Later steps override this one. For example, with TrustZone=enable and
            // Mcu.ContextProject=X, the context ends as the entry for X, or null if X is not in
            // the list.
            if (trustZoneSaved.equalsIgnoreCase("disable")) {
                mMcu.setTrustZoneEnable(false);
                log.debug("TZEN=0 option detected in IOC");
                if (lContextProjectList != null)
                    mMcu.setContextProject(lContextProjectList.get("TrustZoneDisabled"));
            } else if (trustZoneSaved.equalsIgnoreCase("enable")) {
                mMcu.setTrustZoneEnable(true);
                log.debug("TZEN=1 option detected in IOC");
                if (lContextProjectList != null)
                    mMcu.setContextProject(lContextProjectList.get("TrustZoneEnabled"));
            }

            // use only Mono Core context if requested
            String lUseOnlyContext = mConfProperties.getProperty("Mcu.UseOnlyContext", "unknown");
            // Any value other than "unknown" selects the mono-core context.
            if (!lUseOnlyContext.equals("unknown") && lContextProjectList != null) {
                mMcu.setContextProject(lContextProjectList.get("MonoCore"));
            }

            // Context project saved in IOC
            // ------------------------------
            String lContextProject = mConfProperties.getProperty("Mcu.ContextProject", "unknown");
            if (!lContextProject.equals("unknown")) {
                if (lContextProjectList != null)
                    mMcu.setContextProject(lContextProjectList.get(lContextProject));
            } else {
                // No trust zone setting saved: use trust zone disabled context project if available
                ContextProject lContextProjectTrustZoneDisabled = lContextProjectList != null
                        ? lContextProjectList.get("TrustZoneDisabled") : null;
                // Applies only when no TrustZone key was saved. If Mcu.UseOnlyContext is set but
                // Mcu.ContextProject is not, this replaces the MonoCore choice whenever a
                // trust-zone-disabled context exists.
                if (trustZoneSaved.equals("unknown") && lContextProjectTrustZoneDisabled != null)
                    mMcu.setContextProject(lContextProjectTrustZoneDisabled);
            }

            // These checks run after the context selection, so a rejected file can still leave the
            // context project changed.
            if (internalName.isEmpty() || version.isEmpty()) {
                mError = "Not a valid ioc file";
                mMcu.setErrorCode(5);
                return false;
            } else if (!(internalName.startsWith("STM32") || internalName.startsWith("STM8"))) {
                mError = "Unknown MCU " + internalName;
                mMcu.setErrorCode(5);
                return false;
            } else if (!internalName.startsWith(MxSystem.getTarget())) {
                mError = "Can't load ";
                if (internalName.startsWith("STM32")) {
                    mError += "STM32";
                } else if (internalName.startsWith("STM8")) {
                    mError += "STM8";
                }
                mError += " projects in " + MxSystem.getTarget() + "CubeMX";
                mMcu.setErrorCode(5);
                return false;
            }

            //----------
            // Initialize Mcu
            //----------
            String refName = mConfProperties.getProperty("Mcu.UserName", internalName);
            mMcu.setMcuPackage(mConfProperties.getProperty("Mcu.Package", ""));
            if (!mMcu.initializeNewMcu(internalName, refName)) {
                mError = mMcu.getError();
                mMcu.setErrorCode(5);
                return false;
            }

            // -------
            // Add extra MW (configurable)
            // --------
            String extraMW = mConfProperties.getProperty("ExtraMW", null);

            if (extraMW != null) {
                // Comma-separated names. For each name N, the keys "ExtraMW.N.Root", ".Mode",
                // ".Config" and ".Template" are read. The first middleware that fails stops the
                // load with code 5.
                String [] tExtraMW = extraMW.split(",");
                for (String ipName : tExtraMW) {
                    String root = mConfProperties.getProperty("ExtraMW." + ipName + ".Root", null);
                    String modeFile = mConfProperties.getProperty("ExtraMW." + ipName + ".Mode", null);
                    String configFile = mConfProperties.getProperty("ExtraMW." + ipName + ".Config", null);
                    String templateDir = mConfProperties.getProperty("ExtraMW." + ipName + ".Template", "");

                    if (!mMcu.addMW(ipName, root, modeFile, configFile, templateDir)) {
                        mMcu.setErrorCode(5);
                        mError = mMcu.getError();
                        return false;
                    }
                }
            }

            //----------
            // read configuration file and build internal data structure
            //----------

            mConfProperties.ensureCompatibility();
            // Both conversions run before the Mcu reads the properties, so it only sees the
            // converted keys and defines.
            mConfProperties.ReplaceOldDefinesByNewDefines();
            ret = mMcu.loadConfProperties(mConfProperties);

            // There is no early return here: packs, user constants and the board are still
            // processed, and false is returned at the end.
            if (!ret) {
                mMcu.setErrorCode(5);
                mError = mMcu.getError();
            }

            // Trace missed sw package and errors
            // ----------------------------------
            if (mMcu.getErrorCode() == 9) {
                // Only on code 9. Otherwise missedPack keeps its previous contents.
                missedPack = mMcu.getMissingSwPack();
            }
            loadedPack = mMcu.getLoadedSwPack();

            LinkedHashMap<String, String> tmpElems = new LinkedHashMap<>();

            try {
                String savedDefines = mConfProperties.getProperty("Mcu.UserConstants", "");
                // Stored format is "NAME,VALUE;NAME2,VALUE2". A repeated name keeps its last value
                // because put overwrites.
                String[] savedElem = savedDefines.split(";");
                for (int i = 0; i < savedElem.length; i++) {
                    String[] elms = savedElem[i].split(",");
                    // An entry with no comma, or with an empty value ("A,"), is skipped. In
                    // "A,1,2" only "1" is kept.
                    if (elms.length > 1 && !elms[0].isEmpty() && !elms[1].isEmpty()) tmpElems.put(elms[0], elms[1]);
                }
                setDefines(tmpElems);
            } catch (Exception e) {
                // Any parsing exception leaves the defines empty rather than partly filled.
                tmpElems.clear();
                setDefines(tmpElems);
            }

            // The board reads the properties last, after the Mcu has loaded them.
            mBoard.loadConfProperties(mConfProperties);

        } catch (NumberFormatException ex) {
            // A malformed number in the file is reported as an invalid file with code 5, not as
            // the generic code 6.
            log.fatal("Exception caught", ex);
            mError = "Not a valid ioc file";
            mMcu.setErrorCode(5);
            ret = false;
        } catch (FileNotFoundException ex) {
            log.fatal("Exception caught", ex);
            mError = ex.getMessage();
            mMcu.setErrorCode(2);
            ret = false;
        } catch (Exception ex) {
            log.fatal("Exception caught", ex);
            mError = ex.getMessage();
            mMcu.setErrorCode(6);
            ret = false;
        }
        return ret;
    }

    public boolean savePropertiesExt(Mcu mcu) {
        return mMcu.savePropertiesExt(mConfProperties);
    }

    public boolean saveProperties(Mcu mcu) {
        // Starts from a new properties object, so only what this method and the Mcu write ends up
        // in the saved file.
        mConfProperties = new DbConfProperties(this);
        Map<String, String> userDefines = getDefines();

        String definesForSave = "";
        int i = 0;
        for (String define : userDefines.keySet()) {
            i++;
            // Joins entries without a trailing separator: {A=1, B=2} gives "A,1;B,2" (the last
            // entry, i == size, gets no ";"), and an empty map gives "". This matches the parsing
            // in load.
            String tmp = definesForSave.concat(define + "," + userDefines.get(define));

            if (i < userDefines.size()) {
                definesForSave = tmp + ";";
            } else definesForSave = tmp;
        }

        mConfProperties.setProperty("Mcu.UserConstants", definesForSave);
        return mMcu.saveProperties(mConfProperties);
    }

    public boolean finishSave() {
        mError = "";
        // Clears any earlier failure so the code reflects only this save.
        mMcu.setErrorCode(0);

        try {
            // setProperty does nothing if there is no properties object.
            setProperty("KeepUserPlacement", mMcu.isKeepUserPlacement() + "");
            // The board key is written only when a board is loaded, so its saved value is always
            // "true".
            if (mBoard.isBoardLoaded())
                setProperty(Board.boardIocPropertyName, mBoard.isBoardLoaded() + "");
            saveConfigFile(mPath);

        } catch (FileNotFoundException ex) {
            log.fatal("Exception caught", ex);
            mError = ex.getMessage();
            mMcu.setErrorCode(2);
            return false;
        } catch (IOException ex) {
            log.fatal("Exception caught", ex);
            mMcu.setErrorCode(8);
            mError = ex.getMessage();
            return false;
        }

        return true;
    }

    private void saveConfigFile(String mcuFileName) throws FileNotFoundException, IOException {

        // Creates or overwrites the file and writes the properties with a fixed header comment.
        FileOutputStream out = new FileOutputStream(mcuFileName);
        mConfProperties.store(out, "MicroXplorer Configuration settings - do not modify");
        out.close();
    }

    /**
     * Builds a configuration without reading a file. It resets the board returned by
     * MxSystem.getMxBoard(), not the mBoard field. Family and package are set before
     * initializeNewMcu. On failure it returns false, leaving the properties already cleared.
     */
    public boolean createV3NewConfig(String strFamily, String strMcu, String strPackage, String refName) {
        MxSystem.getMxBoard().setBoardLoaded(false); // if board is already loaded, must be reinitialized

        /* At beginning of loading, ensure that all previous events are not delayed */
        mMcu.resetEventPostponementMcu();

        mConfProperties.clear();
        mMcu.setMcuFamily(strFamily);
        mMcu.setMcuPackage(strPackage);

        MxSystem.output().printMessage("Creating: " + refName);
        if (mMcu.initializeNewMcu(strMcu, refName)) {
            //----------
            // Mcu initialization OKs : Initialize the default configuration of the MCu
            // ---------
            mMcu.checkAvailability();

            //----------
            // Set the default configuration for the MCU
            //----------
            mMcu.setDefaultModes();

            return true;
        }
        return false;
    }

    public boolean createV3NewConfig(String strFamily, String strMcu, String strPackage) {
        // Uses an empty reference name.
        return createV3NewConfig(strFamily, strMcu, strPackage, "");
    }

    public void setMxCubeVersion(String sVersion) {
        mMxCubeVersion = sVersion;
        // The patch directory is "<user.home>/.stm32cubemx/patch/<version>/" and changes each time
        // the version is set.
        ApplicationProperties.setPatchDir(System.getProperty("user.home") + "/.stm32cubemx/patch/" + mMxCubeVersion + "/");

    }

    public String getMxCubeVersion() {
        return mMxCubeVersion;
    }

    public void setMxDataBaseVersion(String sVersion) {
        mMxDataBaseVersion = sVersion;
    }

    public String getMxDataBaseVersion() {
        return mMxDataBaseVersion;
    }

    public void setMxVersionLoaded(String sVersion) {
        mMxLoadedVersion = sVersion;
    }

    public String getMxVersionLoaded() {
        // Lazily falls back to the current cube version and caches it, so a later setMxCubeVersion
        // does not change an already filled value.
        if (mMxLoadedVersion.isEmpty()) {
            mMxLoadedVersion = getMxCubeVersion();
        }
        return mMxLoadedVersion;
    }

    public void setDbVersionLoaded(String sVersion) {
        mDbLoadedVersion = sVersion;
    }

    public String getDbVersionLoaded() {
        return mDbLoadedVersion;
    }

    public static void setDataBasePath(String path, boolean bFirst) {
        // ApiDbMcu always receives the path, but DbUtils receives it only when bFirst is true.
        ApiDbMcu.setDataBasePath(path);
        if (bFirst) {
            DbUtils.setDataBasePath(path);
        }
    }

    public static void setUpdatableDataBasePath(String path, boolean bFirst) {
        // Does nothing when bFirst is false.
        if (bFirst) {
            DbUtils.setUpdatableDataBasePath(path);
        }
    }

    public static String getDataBasePath() {
        String  dbPath = ApiDbMcu.getDataBasePath();
        // Adds a trailing slash, so "/db" becomes "/db/". A null path is returned as null.
        if (dbPath != null && !dbPath.endsWith("/")) {
            dbPath += "/";
        }
        return dbPath;
    }

    public ApplicableRules getApplicableRules() {
        // Reads the rules of the current properties object, which is a new one after
        // saveProperties.
        ApplicableRules rules = mConfProperties.getRulesReader().getRules();
        return rules;
    }

    public static boolean isExampleMode() {
        return exampleMode;
    }

    public static void setExampleMode(boolean exampleMode) {
        ProjectFactory.exampleMode = exampleMode;
    }
}
