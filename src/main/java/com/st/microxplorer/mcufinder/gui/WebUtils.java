/*
 * Wraps the updater plugin's generic task interface into download helpers for JSON web-service
 * calls, images, documentation PDFs and the finder's database files, plus a proxy check that can
 * prompt the user. Many entry points first run checkProxyStatus, which records its outcome in the
 * shared static proxyStatus. They then build a five-element request (progress-bar flag, unzip
 * flag, overwrite mode, target directory, list of [URL, file name] pairs), pass it to the updater
 * as task 12, and read the reply list's first element and optional per-file status list.
 * downloadDbFiles fetches every database and then resets the loaded data managers. downloadDocs
 * and requestDownloadUrl consult ApiFinderProperties to decide which documents need fetching.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.crossselector.core.WebServiceHttpErrorException;
import com.st.microxplorer.mcufinder.crossselector.core.WebServiceServerUnreachableException;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbBoardsDocs;
import com.st.microxplorer.mcufinder.db.DbBoardsJson;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbExamplesSqlite;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusDocs;
import com.st.microxplorer.mcufinder.db.DbMcusJson;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public class WebUtils implements PluginViewConstants{

    static final Logger log = Logger.getLogger(WebUtils.class.getName());
    /**
     * Dialog texts shown by downloadDbFiles and promptUserAboutProxyError; the ERROR_UPDATER_*
     * strings below only go to the log.
     */
    private static final String sError_DataRefresh = "Error during Data Refresh";
    private static final String sMessage_DownloadFailed = "Download has failed, some data may be not updated. Please retry later";
    private static final String sError_NetworkConnection = "A network connection is required to proceed";
    private static final String sPrompt_ProxySettings = "Do you want to set your connection parameters now?";
    private static final String sPrompt_ProxyTitle = "Proxy Error";
    private static final String ERROR_UPDATER_NOT_INITIALIZED = "Updater is not initialized yet";
    private static final String ERROR_UPDATER_BUSY = "Updater is busy";
    private static final String ERROR_UPDATER_UNEXPECTED_VALUE = "Unexpected return value sent by Updater: ";
    private static final String ERROR_UPDATER_UNEXPECTED_TYPE = "Unexpected object type sent by Updater: ";
    /**
     * Values stored in proxyStatus and returned by checkProxyStatus; checkProxyStatus never
     * returns PROXY_NOT_CHECKED, which only marks the state before any check has run.
     */
    public static final int PROXY_NOT_CHECKED = 0;
    public static final int PROXY_VALID = 1;
    public static final int PROXY_NOT_VALID = 2;
    /**
     * Set when the user picks "Remind me Later"; while it holds, non-forced checks return it at
     * once without asking the updater or the user again.
     */
    public static final int PROXY_NOT_VALID_NO_MORE_CHECK = 3;
    /**
     * Their values (4 and 5) do not overlap the PROXY_* values 0 to 3, so one int returned by
     * downloadUrlsAndCheckProxy or requestDownloadUrl can carry either a proxy refusal or a
     * download result.
     */
    public static final int DOWNLOAD_ISSUE = 4;
    public static final int DOWNLOAD_OK = 5;
    
    /**
     * Shared by every method here: overwritten by each checkProxyStatus call made through this
     * class and by downloadDbFile after a failed transfer, and read by the early-return test in
     * checkProxyStatus.
     */
    private static int proxyStatus = PROXY_NOT_CHECKED;

    public static int getProxyStatus() {
            return proxyStatus;
    }
    /**
     * Storing PROXY_NOT_VALID_NO_MORE_CHECK here makes later non-forced checks skip both the
     * updater query and the prompt.
     */
    public static void setProxyStatus(int status) {
        proxyStatus = status;
    }

    /**
     * Downloads a fixed image into a fresh temporary directory through downloadUrlToDir and
     * deletes the file and the directory only when the result is 1; on results 0 or 2 the
     * directory is left in place. Only the IOException from creating the directory is caught, and
     * it is just logged.
     */
    public static void cleaningSwab(Container parent){
        PluginView clPlugin;
        try {
            clPlugin = PluginManage.getPlugin("Updater");
            File tmpDir = Files.createTempDirectory("mcufinder").toFile(); //NOI18N
            String tmpFileName = "cleaningSwab.txt";
            int downloadResult = 
                    downloadUrlToDir(parent,
                        "https://www.vendor.example/content/dam/promo_image.jpg",
                        tmpFileName,clPlugin,false,
                        tmpDir.getAbsolutePath(),true,
                        0);
            if (1 == downloadResult) {
                File tmpFile = new File(tmpDir,tmpFileName);
                tmpFile.delete();
                tmpDir.delete();
            }
        } catch (IOException ex) {
            log.error("Cleaning swab error...", ex);
        }
    }

    /**
     * Reads the file as UTF-8 line by line; readLine strips line terminators, so the lines "{",
     * "a:1" and "}" come back as "{a:1}". Any exception is logged, and the text read so far,
     * possibly empty, is returned.
     */
    public static String readTextFile(File f){
        StringBuilder fileContent = new StringBuilder();
        try(BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(f), 
                        StandardCharsets.UTF_8))) {
            String str;
            while ((str = in.readLine()) != null) {
                fileContent.append(str);
            }
        } catch (UnsupportedEncodingException ex) {
            log.error("Exception caught", ex);
        } catch (IOException ex) {
            log.error("Exception caught", ex);
        } catch (Exception ex) {
            log.error("Exception caught", ex);
        }
        return fileContent.toString();
    }
    
    /**
     * Fetches a URL into a temporary file named result.json and returns its text.
     * downloadUrlToDir's codes are mapped as follows: 1 returns the file content after deleting
     * the file and directory, 2 (proxy not valid or updater error 13) throws
     * WebServiceServerUnreachableException, and 0 throws WebServiceHttpErrorException. An empty
     * string also comes back when creating the temporary directory throws IOException, which is
     * logged.
     */
    public static String callJsonWebService(Container parent,
                                                   String sUrl)
                                  throws WebServiceServerUnreachableException, 
                                         WebServiceHttpErrorException {
        try {
            PluginView clPlugin = PluginManage.getPlugin("Updater");
            File tmpDir = Files.createTempDirectory("mcufinder").toFile(); //NOI18N
            String tmpFileName = "result.json";
            // No progress bar, unzip requested, overwrite mode 0.
            int downloadResult = downloadUrlToDir(parent,sUrl,tmpFileName,clPlugin,false,
                                        tmpDir.getAbsolutePath(),true,
                                        0);
            if (1 == downloadResult) {
                File tmpFile = new File(tmpDir,tmpFileName);
                String result = WebUtils.readTextFile(tmpFile);
                tmpFile.delete();
                tmpDir.delete();
                return result;
            }
            else if (2 == downloadResult) {
                throw new WebServiceServerUnreachableException("Proxy Settings Issue");
            }
            else if (0 == downloadResult){
                throw new WebServiceHttpErrorException("Web service not found");
            }
        } catch (IOException ex) {
            log.error("Exception caught", ex);
        }
        return "";
    }

            
    
    /**
     * Downloads one URL to targetFileName inside targetPathName through updater task 12 and
     * reduces the outcome to 1, 2 or 0. It returns 2 when the proxy check fails or the updater's
     * per-file error list contains 13, and 1 when the reply's first element is 1. In every other
     * case it returns 0, including an uninitialized updater, an unexpected reply and a first
     * element of 2. callJsonWebService relies on exactly these three values.
     */
    private static int downloadUrlToDir(Container parent, 
                                        String sUrl,
                                        String targetFileName,
                                        PluginView clPlugin,
                                        boolean progressBar,
                                        String targetPathName,
                                        boolean doUnzip,
                                        int overwriteMode){
        // Non-forced check: after an earlier "Remind me Later" this returns
        // PROXY_NOT_VALID_NO_MORE_CHECK without prompting, and the download is refused with 2.
        proxyStatus = checkProxyStatus(GuiUtils.getParentDialog(parent),false);
        if (proxyStatus != PROXY_VALID) {
            return 2;
        }
        // Request layout sent to task 12, in this order: progress-bar flag, unzip flag, overwrite
        // mode, target directory, then a list of [URL, target file name] pairs, here a single
        // pair.
        List<List<String>> clListFileList = new ArrayList<>();
        List<String> fileList = new ArrayList<>();
        fileList.add(sUrl);
        fileList.add(targetFileName);
        clListFileList.add(fileList);
        List<Object> clObjectList = new ArrayList<>();
        List<Object> clReturnList = new ArrayList<>();
        clObjectList.add(progressBar);
        clObjectList.add(doUnzip);
        clObjectList.add(overwriteMode);
        clObjectList.add(targetPathName);
        clObjectList.add(clListFileList);
        // Task 12 answers with a List or with an Integer code, and 21 is logged as an
        // uninitialized updater. On any non-List answer clReturnList stays empty and the method
        // returns 0.
        if (clPlugin.isInitialized()) {
            Object obj = clPlugin.getSpecificTask(12,clObjectList);
            if (obj instanceof List) {
                clReturnList = (List<Object>) obj;
            } else if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        if (clReturnList.isEmpty()) {
            return 0;
        }
        // A first element of 2 is logged as busy and, like every value other than 1, ends in 0.
        if (clReturnList.get(0) instanceof Integer) {
            int ret = (int)clReturnList.get(0);
            switch(ret) {
                case 1:
                    return 1;
                case 2:
                    log.error(ERROR_UPDATER_BUSY);
                    break;
                default:
                    log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
            }
        }
        else if ((clReturnList.size() > 1) && (clReturnList.get(1) instanceof List)) {
            List<Integer> errorCodes = (List)clReturnList.get(1);
            if (errorCodes.contains(13)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Downloads a URL into the updater's own directory, which task 3 returns as a String; if that
     * fails, an empty path is passed. The empty target file name is passed on unchanged, with
     * unzip and overwrite mode 2. Returns downloadUrlToDir's 0, 1 or 2.
     */
    public static int downloadUrl(Container parent, 
                                  String sUrl,
                                  PluginView clPlugin,
                                  boolean progressBar){
        String targetPathName = "";
        if (clPlugin.isInitialized()) {
            Object obj = clPlugin.getSpecificTask(3,null);
            if (obj instanceof String) {
                targetPathName = (String)obj;
            } else if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        return downloadUrlToDir(parent,sUrl,"",clPlugin,progressBar,
                                targetPathName,true,2);
    }

    /**
     * Returns a File only when downloadUrl returns 1, built from pathRepository, "/" and the URL's
     * last path segment. For a URL ending in "/board.png" and repository "/repo", the result is
     * "/repo/board.png". On any other result, or on any exception (logged as fatal), it returns
     * null. The File is not checked for existence.
     */
    public static File downloadUrlIntoUpdaterRepository(Container parent, String sUrl,
                                    String pathRepository,
                                    PluginView clPlugin,
                                    boolean progressBar) {
        File file = null;
        try {
            if (downloadUrl(parent,sUrl,clPlugin,progressBar) == 1) {
                String sFileName = sUrl.substring(sUrl.lastIndexOf('/')+1);
                file = new File (pathRepository + "/" + sFileName);
            }
        }
        catch (Exception e) {
            log.fatal("Exception caught", e);
        }
        	
        return file;
        
    }



    /**
     * Returns the local path of the downloaded image, joining the updater directory and the file
     * name with the platform separator. It returns an empty string if the proxy check fails or no
     * File comes back. The proxy is checked again, non-forced, inside downloadUrlToDir.
     */
    public static String downloadImageFile(String imageUrl, Container parent){
        String sep = System.getProperty("file.separator");
        String fileName = "";
        proxyStatus = checkProxyStatus(GuiUtils.getParentDialog(parent),false);
        if (proxyStatus != PROXY_VALID) {
            return fileName;
        }
        String pathRepository = "";
        PluginView clPlugin = PluginManage.getPlugin("Updater");
        // Task 3 yields the updater's directory as a String; any other answer is logged and leaves
        // the path empty, and the download is still attempted with it.
        if (clPlugin.isInitialized()) {
            Object obj = clPlugin.getSpecificTask(3,null);
            if (obj instanceof String) {
                pathRepository = (String)obj;
            } else if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        File file = WebUtils.downloadUrlIntoUpdaterRepository(parent,imageUrl,
                                                              pathRepository,clPlugin,false);
        if (file != null) {
            fileName = pathRepository + sep + file.getName();
        }
        return fileName;
    }

    /**
     * Same flow as downloadImageFile, but it reports a code: 2 when the proxy is not valid, 1 when
     * downloadUrlIntoUpdaterRepository produced a File, and 0 otherwise.
     */
    public static int downloadImage(String imageUrl, Container parent){
        proxyStatus = checkProxyStatus(GuiUtils.getParentDialog(parent),false);
        if (proxyStatus != PROXY_VALID) {
            return 2;
        }
        String pathRepository = "";
        PluginView clPlugin = PluginManage.getPlugin("Updater");
        if (clPlugin.isInitialized()) {
            Object obj = clPlugin.getSpecificTask(3,null);
            if (obj instanceof String) {
                pathRepository = (String)obj;
            } else if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        File file = WebUtils.downloadUrlIntoUpdaterRepository(parent,imageUrl,
                                                              pathRepository,clPlugin,false);
        if (file == null) {
            return 0;
        }
        return 1;
    }


    /**
     * Submits every name in fileList as a URL with an empty target name, asking task 12 for
     * progress bar, unzip and overwrite mode 1. Returns true only for a non-empty reply starting
     * with 1; no proxy check is made, and per-file statuses are ignored. An empty fileList still
     * sends a request with no pairs.
     */
    public static boolean downloadUrls(String targetPathName,PluginView clPlugin,List<String> fileList) {
        List<Object> clObjectList = new ArrayList<>();
        List<Object> clReturnList = new ArrayList<>();
        List<List<String>> clListFileList = new ArrayList<>();
        clObjectList.add(true);
        clObjectList.add(true);
        clObjectList.add(1);
        clObjectList.add(targetPathName);
        for (String sFname : fileList) {
            List<String> clFileList = new ArrayList<>();
            clFileList.add(sFname);
            clFileList.add("");
            clListFileList.add(clFileList);
        }
        clObjectList.add(clListFileList);
        if (clPlugin.isInitialized()) {
            Object obj = clPlugin.getSpecificTask(12,clObjectList);
            if (obj instanceof List) {
                clReturnList = (List<Object>) obj;
            } else if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        if (clReturnList.isEmpty()) {
            return false;
        }
        if (clReturnList.get(0) instanceof Integer) {
            int ret = (int)clReturnList.get(0);
            switch(ret) {
                case 1:
                    return true;
                case 2:
                    log.error(ERROR_UPDATER_BUSY);
                    break;
                default:
                    log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
            }
        }
        return false;
    }

    /**
     * Downloads srcDbUrl into the directory from targetDbFile.getFullPath(), under getFileName()
     * or under an empty name when that is null, with progress bar, unzip and overwrite mode 0.
     * Returns true only for a reply starting with 1. No proxy check is made before the request.
     */
    public static boolean downloadDbFile(String  srcDbUrl, DbFile targetDbFile){
        String targetDbFileName = targetDbFile.getFileName();
        String targetDbPath = targetDbFile.getFullPath();
        PluginView clPlugin = PluginManage.getPlugin("Updater");
        List<Object> clObjectList = new ArrayList<>();
        List<Object> clReturnList = new ArrayList<>();
        List<String> clFileList = new ArrayList<>();
        List<List<String>> clListFileList = new ArrayList<>();
        clFileList.add(srcDbUrl);
        if (targetDbFileName != null) {
            clFileList.add(targetDbFileName);
        }
        else {
            clFileList.add("");
        }
        clListFileList.add(clFileList);
        clObjectList.add(true);
        clObjectList.add(true);
        clObjectList.add(0);
        clObjectList.add(targetDbPath);
        clObjectList.add(clListFileList);
        if (clPlugin.isInitialized()) {
            Object obj = clPlugin.getSpecificTask(12,clObjectList);
            if (obj instanceof List) {
                clReturnList = (List<Object>) obj;
            } else if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        if (clReturnList.isEmpty()) {
            return false;
        }
        if (clReturnList.get(0) instanceof Integer) {
            int ret = (int)clReturnList.get(0);
            switch(ret) {
                case 1:
                    return true;
                // On a first element of 0, the updater's task 8 is queried again, and its Boolean
                // overwrites proxyStatus with PROXY_VALID or PROXY_NOT_VALID, which getProxyStatus
                // then exposes; the method still returns false.
                case 0:
                    //check if proxy error is not a cause of the download issue
                    if ((boolean) clPlugin.getSpecificTask(8,null)) {
                        proxyStatus = PROXY_VALID;
                    }
                    else {
                        proxyStatus = PROXY_NOT_VALID;
                    }
                    break;
                case 2:
                    log.error(ERROR_UPDATER_BUSY);
                    break;
                default:
                    log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
            }
        }
        return false;
    }

    public static int downloadDbFiles(Component parent){
        int ret = 1;
        // force=true makes the check run even after "Remind me Later", so this refresh can prompt
        // the user again.
        proxyStatus = checkProxyStatus(GuiUtils.getParentDialog(parent),true);
        if (proxyStatus != PROXY_VALID) {
            return 2;
        }
        boolean updaterReturn = false;

        //Download mcus documents
        try {
            // Temp-file mode is switched on for the four docs and JSON files before their
            // downloads, and their isTempFileOk results are tested after the resets below; the
            // examples and cross-reference files are downloaded without it.
            DbMcusDocs.getDbFile().setTempFileMode(true);
            updaterReturn = downloadDbFile(DbMcusDocs.getDbUrl(),DbMcusDocs.getDbFile());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each download sits in its own try, so an exception in one step does not skip the rest;
        // ret only ever drops to 0 and is never raised back to 1.
        if (!updaterReturn) {
            ret = 0;
        }
        //Download mcus Json
        try {
            DbMcusJson.getDbFile().setTempFileMode(true);
            updaterReturn = downloadDbFile(DbMcusJson.getDbUrl(),DbMcusJson.getDbFile());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!updaterReturn) {
            ret = 0;
        }
        //Download Boards documents
        try {
            DbBoardsDocs.getDbFile().setTempFileMode(true);
            updaterReturn = downloadDbFile(DbBoardsDocs.getDbUrl(),DbBoardsDocs.getDbFile());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!updaterReturn) {
            ret = 0;
        }
        //Download Boards Json
        try {
            DbBoardsJson.getDbFile().setTempFileMode(true);
            updaterReturn = downloadDbFile(DbBoardsJson.getDbUrl(),DbBoardsJson.getDbFile());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!updaterReturn) {
            ret = 0;
        }
        
        //Download Examples database
        try {
            updaterReturn = downloadDbFile(DbExamplesSqlite.getDbUrl(),DbExamplesSqlite.getDbFile());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!updaterReturn) {
            ret = 0;
        }
        try {
            updaterReturn = downloadDbFile(CrossReferenceDbSqlite.getDbUrl(),CrossReferenceDbSqlite.getDbFile());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!updaterReturn) {
            ret = 0;
        }
        
        // The tutorial-video database comes from that plugin: task 3 gives its URL and task 4 its
        // DbFile, and task 5 runs after the resets below. When the plugin is absent, both steps
        // are skipped.
        PluginView tutoVideoPlugin = PluginManage.getPlugin("Tutorial Videos");
        if (tutoVideoPlugin != null) {
                String dbUrl = (String)tutoVideoPlugin.getSpecificTask(3, null);
                DbFile dbFile = (DbFile)tutoVideoPlugin.getSpecificTask(4, null);
                try {
                        updaterReturn = downloadDbFile(dbUrl,dbFile);
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
                if (!updaterReturn) {
                        ret = 0;
                }
        }
        
        // The wait cursor covers only the resets; it is restored before the possible error dialog.
        if (parent != null) {
            parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
        
        // isResetOk turns false when a temp-file check fails; it drives only the dialog, not the
        // return value, so 0 can be returned with no dialog shown.
        boolean isResetOk = true;
        //Reset mcus docs
        DbMcusDocs.resetDbManager();
        if (!DbMcusDocs.getDbFile().isTempFileOk()) {
            log.error("Download has failed, no update of DbMcusDocs was done");
            isResetOk = false;
        }
        //reset Mcus data if it has already been loaded
        if (DbMcus.isLoaded()) {
            DbMcus finderDbMcus = DbMcus.resetDbManager();
            // The MCU JSON file is checked only when MCU data was loaded; otherwise a failed JSON
            // download shows up only in ret.
            if (!DbMcusJson.getDbFile().isTempFileOk()) {
                log.error("Download has failed, no update of DbMcusJson was done");
                isResetOk = false;
            }
            // Filtering is restarted on the manager returned by resetDbManager with
            // startFiltering, resetFilters and stopFiltering, all tagged "Reset", passing the
            // current getFilteredBigFamily value.
            finderDbMcus.startFiltering("Reset");
            finderDbMcus.resetFilters("Reset",DbMcus.getFilteredBigFamily());
            finderDbMcus.stopFiltering("Reset");
        }
        
        //Reset boards docs
        DbBoardsDocs.resetDbManager();
        if (!DbBoardsDocs.getDbFile().isTempFileOk()) {
            log.error("Download has failed, no update of DbBoardsDocs was done");
            isResetOk = false;
        }
        //reset boards data if it has already been loaded
        if (DbBoards.isLoaded()) {
            DbBoards finderDbBoards = DbBoards.resetDbManager();
            if (!DbBoardsJson.getDbFile().isTempFileOk()) {
                log.error("Download has failed, no update of DbBoardsJson was done");
                isResetOk = false;
            }
            finderDbBoards.startFiltering("Reset");
            finderDbBoards.resetFilters("Reset",DbBoards.getFilteredBigFamily());
            finderDbBoards.stopFiltering("Reset");
        }
        
        //reset examples data if it has already been loaded
        if (DbExamples.isLoaded()) {
            DbExamples finderDbExamples = DbExamples.resetDbManager();
            finderDbExamples.startFiltering("Reset");
            finderDbExamples.resetFilters("Reset",DbExamples.getFilteredBigFamily());
            finderDbExamples.stopFiltering("Reset");
        }
	// The cross-reference connection is reset unconditionally, whether or not its download
	// succeeded.
	CrossReferenceDbSqlite.getDbManager().resetConnection();

        if (tutoVideoPlugin != null)
                tutoVideoPlugin.getSpecificTask(5, null);
        if (parent != null) {
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        if (!isResetOk) {
            // Shown after the cursor is restored, when any docs or JSON temp-file check failed.
            JOptionPane.showMessageDialog(parent,sMessage_DownloadFailed,
                    sError_DataRefresh,JOptionPane.ERROR_MESSAGE);
        }

        return ret;
    }
    
	/**
	 * @fn static int downloadDocs(Component parent)
	 *
	 * @brief Downloads all documents related to mcus and boards
	 *
	 * @param[in,out] parent component from which to look for a connection
	 *
	 * @return 2 if the proxy is not valid, 1 otherwise
	 */
	public static int downloadDocs(Component parent){
		// Forced check, so the user may be prompted even after "Remind me Later"; a non-valid
		// state returns 2 before anything is downloaded.
		proxyStatus = checkProxyStatus(GuiUtils.getParentDialog(parent),true);
		if (proxyStatus != PROXY_VALID) {
			return 2;
		}
		// MCU and board documents are merged into one list. updateValueAfterPrompt decides, for
		// each document, whether it must be fetched, given its version, title, the target
		// directory and the parent for prompts.
		List<TechDoc> docsList = new ArrayList<>();
		docsList.addAll(DbMcusDocs.getMcusDocsList());
		docsList.addAll(DbBoardsDocs.getBoardsDocsList());
		List<List<String>> clListFileList = new ArrayList<>();
		ApiFinderProperties propertiesManager = ApiFinderProperties.getPropertiesManager();
		String targetPathName = "";
		PluginView clPlugin = PluginManage.getPlugin("Updater");
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(3,null);
			if (obj instanceof String) {
				targetPathName = (String)obj;
			} else if (obj instanceof Integer) {
				int ret = (int)obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}
			}
			else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		}
		else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		//collect list files
		for (TechDoc doc:docsList) {
			String displayName = doc.getDisplayName();
			boolean downloadNeeded = propertiesManager.updateValueAfterPrompt(displayName,
					doc.getVersionNumber(),
					doc.getTitle(),
					targetPathName,parent);
			if (downloadNeeded) {
                                // Each accepted document becomes a [URL, displayName.pdf] pair.
                                // The order of clListFileList is what lets the per-file status
                                // list below be matched by index.
                                List<String> clFileList = new ArrayList<>();
				clFileList.add(doc.getURL());
				clFileList.add(displayName + ".pdf");
				clListFileList.add(clFileList);
			}
		}
        // Uses the four-argument downloadUrls, which returns the updater's raw reply; no further
        // proxy check happens here.
        List<Object> clReturnList = 
                WebUtils.downloadUrls(targetPathName,clPlugin, 
                                    clListFileList,(Container)parent);
		// Rollback runs only for a reply starting with 0 that carries a per-file status list. For
		// each file whose status is not 1, the new property is removed and the saved key.old
		// value, if present, is restored; key.old is then dropped for every listed file. Example:
		// statuses [1, 0] for "DS1.pdf" and "AN2.pdf" keep DS1 and restore AN2 from AN2.old.
		if ((clReturnList != null) && !clReturnList.isEmpty()) {
			if ((clReturnList.get(0) instanceof Integer) && 
                                ((int)clReturnList.get(0) == 0) &&
                                (clReturnList.size() > 1)) {
				List<Integer> listDownloadStatus = (List<Integer>)clReturnList.get(1);
				for (int i=0;i<listDownloadStatus.size();i++) {
					Integer status = listDownloadStatus.get(i);
                    List<String> strList = clListFileList.get(i);
                    String fileName = strList.get(1);
					// key is the file name without its ".pdf" extension
					String key = fileName.endsWith(".pdf")
							? fileName.substring(0, fileName.length() - ".pdf".length())
							: fileName;
					if (status != 1) {
						propertiesManager.remove(key);
						if (propertiesManager.getProperty(key + ".old") != null) {
							propertiesManager.setProperty(key, propertiesManager.getProperty(key + ".old"));
						}
					}
					propertiesManager.remove(key + ".old");
				}
			}
		}
		//remove obsolet settings
		Enumeration keys = propertiesManager.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			File f = new File(targetPathName + key + ".pdf");
			if (!f.exists() || !f.isFile()) {
				propertiesManager.remove(key);
			}
		}
		// Returns 1 whenever the proxy was valid, whatever the download outcome.
		return 1;
    }

    /**
     * Shows a modal error dialog with the network message as HTML and three buttons. JOptionPane
     * returns the chosen index (0 Yes, 1 No, 2 Remind me Later) or -1 when the dialog is closed,
     * and checkProxyStatus maps these indexes to proxy states.
     */
    public static int promptUserAboutProxyError(Component parent) throws HeadlessException {
        String textHtml = "<div style=\"font-size: 10px\">"
                                + "<font face=\"arial\" >"
                                + "<span style=\"background-color:"+ STGraphicChart.WhiteBG.getHexaColor() +
                                        "; color:" + STGraphicChart.BlackTypo.getHexaColor() + "\">"
                                + sError_NetworkConnection + "<br>"
                                + sPrompt_ProxySettings
                                + "</span></font>"
                                + "</div>";
        JTextPane htmlTextPane = GuiUtils.createHtmlTextPane(textHtml,STGraphicChart.WhiteBG.getColor());
        Object[] options = {"Yes","No","Remind me Later"};
        int ret = JOptionPane.showOptionDialog(parent, htmlTextPane,
                sPrompt_ProxyTitle, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null, options, options[0]);
        return ret;
    }

    /**
     * Decides and stores the proxy state. Unless forced, a stored PROXY_NOT_VALID_NO_MORE_CHECK is
     * returned at once. Otherwise the Boolean from updater task 8 is read: true keeps PROXY_VALID,
     * and false leads to the user prompt, or straight to the Yes path in mode 2. Yes runs task 6
     * and then rereads task 8; No or a closed dialog gives PROXY_NOT_VALID, and Remind me Later
     * gives PROXY_NOT_VALID_NO_MORE_CHECK.
     */
    public static int checkProxyStatus(final Component parent,final boolean force) throws HeadlessException {
        
        if (!force && (proxyStatus == PROXY_NOT_VALID_NO_MORE_CHECK)) {
            return proxyStatus;
        }
        // Default result. It stays in place when task 8 answers true, and also when Yes is chosen
        // but the updater stays busy.
        proxyStatus = PROXY_VALID;
        // In mode 2 without connected mode, PROXY_NOT_VALID is returned without prompting. The
        // field keeps the PROXY_VALID set above, and the callers in this class store the returned
        // value themselves.
        if ((McuFinderGlobals.getMode() == 2) &&
            !McuFinderGlobals.isMcuFinderConnectedMode()) {
            return PROXY_NOT_VALID;
        }
        boolean checkValue = false;
        PluginView updaterPlugin = PluginManage.getPlugin("Updater");
        if (updaterPlugin.isInitialized()) {
            Object obj = updaterPlugin.getSpecificTask(8,null);
            if (obj instanceof Boolean) {
                checkValue = (Boolean)obj;
            } else 
            if (obj instanceof Integer) {
                int ret = (int)obj;
                switch(ret) {
                    case 21:
                        log.error(ERROR_UPDATER_NOT_INITIALIZED);
                        break;
                    default:
                        log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
                }
            }
            else {
                log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
            }
        }
        else {
            log.error(ERROR_UPDATER_NOT_INITIALIZED);
        }
        // A non-Boolean answer or an uninitialized updater leaves checkValue false and so leads to
        // the prompt. Example: task 8 answers false and the user clicks Remind me Later, so
        // proxyStatus becomes 3. The next non-forced call returns 3 at once, while
        // downloadDbFiles, which forces, prompts again.
        if (!checkValue) {
            int ret;
            // In mode 2 the prompt is skipped and ret 0, the Yes path, is taken directly.
            if (McuFinderGlobals.getMode() != 2) {
                ret = promptUserAboutProxyError(parent);
            }
            else {
                ret = 0;
            }
            switch(ret) {
                case 0:
                    // Tasks 6 and 8 run only after isPluginBusy reports the updater free; the cast
                    // requires task 8 to answer a Boolean at that point.
                    if (!isPluginBusy(updaterPlugin)) {
						updaterPlugin.getSpecificTask(6,null);
						if ((Boolean) updaterPlugin.getSpecificTask(8,null))  {
	                        proxyStatus = PROXY_VALID;
						}
						else {
							proxyStatus = PROXY_NOT_VALID;
						}
	                }
	                break;
                case 1:
                    proxyStatus = PROXY_NOT_VALID;
                    break;
                case 2:
                    proxyStatus = PROXY_NOT_VALID_NO_MORE_CHECK;
                    break;
                default:
                    proxyStatus = PROXY_NOT_VALID;
            }
        }
        return proxyStatus;
    }
	
	/**
	 * @fn static Object[] requestDownloadUrl(TechDoc doc,String targetFileName,Component parentComponent,Container parentContainer)
	 *
	 * @brief request the download of a document
	 *
	 * @param[in] doc the document to download
	 * @param[in] targetFileName the name of the result file
	 * @param[in,out] parentComponent the component associated to the prompt dialog
	 * @param[in,out] parentContainer the container associated to a possible prompt dialog
	 *
	 * @return An Object array with
	 *     /- 0 if no download was needed, otherwise the result of downloadUrlsAndCheckProxy
	 *     \- the target Path
	 */
	public static Object[] requestDownloadUrl(TechDoc doc,String targetFileName,Component parentComponent,Container parentContainer){
		List<List<String>> clListFileList = new ArrayList<>();
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");
		String targetPath = "";
		if (updaterPlugin.isInitialized()) {
			Object obj = updaterPlugin.getSpecificTask(3,null);
			if (obj instanceof String) {
				// The separator is appended here, so updateValueAfterPrompt and the download both
				// get a path ending in File.separator.
				targetPath = ((String)obj) + File.separator;
			} else if (obj instanceof Integer) {
				int ret = (int)obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}
			}
			else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		}
		else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		ApiFinderProperties propertiesManager = ApiFinderProperties.getPropertiesManager();
		//check if download is needed
		boolean downloadNeeded = propertiesManager.updateValueAfterPrompt(doc.getDisplayName(),
				doc.getVersionNumber(),
				doc.getTitle(),
				targetPath,parentComponent);
		if (log.isDebugEnabled()) log.debug("document " + targetFileName + ": downloadNeeded=" + downloadNeeded);
		// res 0 means no download was needed. It cannot clash with the results of
		// downloadUrlsAndCheckProxy, which are 2, 3, 4 or 5, because checkProxyStatus never
		// returns 0.
		int res = 0;
		if (downloadNeeded) {			
			List<String> fileList = new ArrayList<>();
			fileList.add(doc.getURL());
			fileList.add(targetFileName);
			clListFileList.add(fileList);
			res = WebUtils.downloadUrlsAndCheckProxy(targetPath, updaterPlugin,
				                                     clListFileList, parentContainer);
		}
		return new Object[]{res,targetPath};
	}
    
    /**
     * @fn private static boolean isPluginBusy(PluginView updaterPlugin)
     * 
     * @brief Test if updater plugin is busy within a certain amount of time
     * 
     * @param[in] updaterPlugin plugin to test
     * 
     * @return `true` if the plugin is still busy after some time
     *         `false` otherwise
     */
    private static boolean isPluginBusy(PluginView updaterPlugin){
      // Polls up to three times, sleeping 500 ms after each busy reading, so it waits about 1.5 s
      // at most; an uninitialized updater counts as busy. The state after the third sleep is not
      // read again, so true is returned then. An interrupt ends the loop at once, restores the
      // thread's interrupt flag and returns true.
      final int maxRetryCount = 3;
      boolean isBusy = true;
      int retryCount = 0;
      while (retryCount < maxRetryCount && isBusy) {
        isBusy = !updaterPlugin.isInitialized() || updaterPlugin.isBusy();
        if (isBusy) {
          try {
            Thread.sleep(500);
            retryCount++;
          } catch (InterruptedException ex) {
            retryCount=maxRetryCount;
            Thread.currentThread().interrupt();
          }
        } 
      }
      return isBusy;
    }
    
	/**
	 * @fn public static int downloadUrlsAndCheckProxy(String targetPathName,PluginView clPlugin,List<List<String>> clListFileList,Container parent)
	 *
	 * @brief download a list of files in a given target directory 
	 *
	 * @param[in] targetPathName path to the directory that will contain the downloaded files
	 * @param[in] clPlugin plugin that will do the actual download
	 * @param[in] clListFileList list of pairs Web address target file name
	 *                       \- eg.  "http://files.example/foo/bar.txt", "newbar.txt"
	 * @param[in,out] parent component to use for dialogs
	 * 
	 * @return the status of the proxy manager if the proxy is not valid,
	 *         otherwise DOWNLOAD_OK or DOWNLOAD_ISSUE
	 */
	public static int downloadUrlsAndCheckProxy(String targetPathName,PluginView clPlugin,List<List<String>> clListFileList,Container parent){
		// Returns the non-valid proxy state (2 or 3) without downloading. Otherwise it returns
		// DOWNLOAD_OK only for a reply starting with 1, and DOWNLOAD_ISSUE for anything else,
		// including an empty reply or a reply starting with 0.
		proxyStatus = checkProxyStatus(GuiUtils.getParentDialog(parent),false);
		if (proxyStatus != PROXY_VALID) {
			return proxyStatus;
		}
		List<Object> clReturnList = downloadUrls(targetPathName,clPlugin,clListFileList,parent);
		if ((clReturnList != null) && !clReturnList.isEmpty()) {
			if ((clReturnList.get(0) instanceof Integer) && 
					((int)clReturnList.get(0) == 1)) {
				return DOWNLOAD_OK;
			}
		}
		return DOWNLOAD_ISSUE;
	}
	
	/**
	 * @fn public static List<Object> downloadUrls(String targetPathName,PluginView clPlugin,List<List<String>> clListFileList,Container parent)
	 *
	 * @brief download a list of files in a given target directory 
	 *
	 * @param[in] targetPathName path to the directory that will contain the downloaded files
	 * @param[in] clPlugin plugin that will do the actual download
	 * @param[in] clListFileList list of pairs Web address target file name
	 *                       \- eg.  "http://files.example/foo/bar.txt", "newbar.txt"
	 * @param[in,out] parent component to use for dialogs
	 * 
	 * @return a list of objects returned by the updater
	 *         -# first element (0) is an integer indicating the global download status
	 *            - 1 in case of success
	 *         -# second element (1) is a list of integers giving the status of each requested file
	 */
	public static List<Object> downloadUrls(String targetPathName,PluginView clPlugin,List<List<String>> clListFileList,Container parent){
		// The request uses progress bar, unzip and overwrite mode 1, with the caller's pairs as
		// given. An empty list is returned when the updater is not initialized or answers with
		// anything but a List; no proxy check is made.
		List<Object> clObjectList = new ArrayList<>();
		List<Object> clReturnList = new ArrayList<>();
		clObjectList.add(true);
		clObjectList.add(true);
		clObjectList.add(1);
		clObjectList.add(targetPathName);
		clObjectList.add(clListFileList);
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(12,clObjectList);
			if (obj instanceof List) {
				clReturnList = (List<Object>) obj;
			} else if (obj instanceof Integer) {
				int ret = (int)obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}
			}
			else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		}
		else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		return clReturnList;
	}
}
