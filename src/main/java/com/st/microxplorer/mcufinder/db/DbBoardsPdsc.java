package com.st.microxplorer.mcufinder.db;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.boards.Board;
import com.st.components.pdscmanager.xml.boards.BoardBook;
import com.st.components.pdscmanager.xml.boards.BoardDevice;
import com.st.components.pdscmanager.xml.boards.BoardFeature;
import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.TechDoc;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Board catalogue built from PDSC files found in the board plugin directories. The constructor
 * fills mapAllBoards and filteredBoards at once, so the plugin path must be set before the first
 * instance is made.
 */
public class DbBoardsPdsc extends DbBoards implements McuFinderConstants{

    static final Logger log = Logger.getLogger(DbBoardsPdsc.class.getName());

    private static String boardPluginDbPath="";         // Plugin path for Boards PDSC database files
    private static final String FileExtension_PdscCte=".pdsc";
    private PdscPackages pdscPackages=null;

    // Prevent "default" constructor usage
    protected DbBoardsPdsc(){
        if (log.isDebugEnabled()) log.debug("create instance " + this);
        mapAllBoards=new TreeMap<String, BoardInfo>();                   // Full list (avoids doublon)
        filteredBoards = new ArrayList<BoardInfo>();                     // Filtered list

        // Read all PDSC files in all directories found
        readPdscFiles();

        // Fill boards features from PDSC files content
        fillBoardInfosFromPdsc();
    }

    /**
     * The path may be changed at any time, but only instances built afterwards see it. A change
     * from a different non-empty value is logged as a warning.
     */
    public static void setBoardPluginDbPath(String dbPath) {
        if ((boardPluginDbPath!=null) && !boardPluginDbPath.equals("") && !boardPluginDbPath.equals(dbPath)) {
            log.warn("Overriding database path with different value: "+boardPluginDbPath+" => "+dbPath);
        } else
            log.info("Set plugin database path to: "+dbPath);
        boardPluginDbPath = dbPath;
    }

    public static String getBoardPluginDbPath() {
        return boardPluginDbPath;
    }

    public String getDbUrl() {
        return "";
    }

    /**
     * Collects every file ending in .pdsc from each directory that ApplicationProperties returns
     * for the plugin path, then merges their boards into a single PdscPackages. A directory that
     * cannot be listed gives null and is skipped. A file that fails to parse is logged and left
     * out, and the rest are still read.
     */
    private void readPdscFiles() {
        // Get the PDSC files list from all Boards plugins directories
        List<File> clPdscFilesList = new ArrayList<File>();
        pdscPackages = new PdscPackages();
        for(String dir: ApplicationProperties.getDirectories(boardPluginDbPath,"")) {
            File[] list=new File(dir).listFiles(clPdscFileFilter);
            if (list!=null) {
                Collections.addAll(clPdscFilesList,list);
            }
        }

        //--- Parse XML PDSC files to add their boards to the global boards list
        if (!clPdscFilesList.isEmpty()) {
            for (File clFile : clPdscFilesList) {
                if (log.isDebugEnabled()) log.debug("Read PDSC file : " + clFile.getPath());
                PdscPackages subPdscPackage = new PdscPackages();
                // Each file is parsed into its own PdscPackages, so a failed read adds nothing to
                // the merged board list.
                boolean bRet = subPdscPackage.readFile(clFile.getPath(), 0);
                if (bRet) {
                    log.info("Found " + subPdscPackage.getBoardList().size() + " items");
                    pdscPackages.addToBoardList(subPdscPackage.getBoardList());
                } else
                    log.error("Error while reading PDSC file");
            }
        } else {
            log.info("No PDSC file found");
        }
    }

    /**
     * Filter to search only PDSC XML files
     */
    private final FileFilter clPdscFileFilter = new FileFilter() {
        // Override the accept method of the FileFilter class
        @Override public boolean accept(File clFile) {
            // Check if the file is a PDSC file
            return( ( clFile.isFile() ) && clFile.getName().endsWith(FileExtension_PdscCte) );
        }
    };

    /**
     * Turns each PDSC Board into a BoardInfo. When boards share a CPN, the later one replaces the
     * earlier in mapAllBoards, but both stay in filteredBoards. Kit links are resolved only after
     * every board is known, because a kit may list a board defined later or in another file.
     */
    private void fillBoardInfosFromPdsc() {
        if(pdscPackages==null)
            return;

        if (log.isDebugEnabled()) log.debug("Fill Boards features from PDSC ("+pdscPackages.getBoardList().size()+ " items)");
        List<String> allKitContentsList=new ArrayList<>();
        // Loop on all boards found in PDSC import
        for(Board board: pdscPackages.getBoardList()) {
            BoardInfo boardInfo = new BoardInfo();
            List<ParamInfo> paramList = new ArrayList<>();
            List<PeriphInfo> periphList = new ArrayList<>();
            List<String> kitContentsList = new ArrayList<>();

            //--- Global information
            boardInfo.setMxSupported(true);
            boardInfo.setVendor(board.getVendor());
            boardInfo.setCPN(board.getName());

            // Board reference with mounted devices (=MCUs)
            if (!board.getMountedDeviceList().isEmpty()) {
                // Only first MCU is kept and all filters are linked to this item only
                BoardDevice boardDevice = (BoardDevice) board.getMountedDeviceList().get(0);
                boardInfo.setMcuSeries(boardDevice.getDfamily());
                String mcuName = boardDevice.getDname();
                boardInfo.setMountedDevice(mcuName);
                // Only the STM32 and STM8 name prefixes set a big family. Other MCU names leave it
                // unset.
                if(mcuName.startsWith("STM32")) {
                    boardInfo.setBigFamily("STM32");
                } else if(mcuName.startsWith("STM8")) {
                    boardInfo.setBigFamily("STM8");
                }
            } else { // No mounted MCU: force STM32 for Backlog filter compatibility
                boardInfo.setBigFamily("STM32"); // To be done even if Backlog is not used because of Filter "Activate & Deactivate All Filters" Button
            }
            boardInfo.setType(board.getType());
            // This assumes getType never returns null. A null here would throw before the type
            // check below.
            if (boardInfo.getType().equals("Unknown")) {
                log.warn("Board " + boardInfo.getCPN() + ": unknown type");
            }
            // The types are matched as a whole-string regex, so a type such as "Evaluation Kit X"
            // stays supported.
            if (board.getType().matches("Evaluation Kit|Nucleo-RF Kit")) // FIXME: not generic; get info from board & boardObject xml files
                boardInfo.setMxSupported(false);

            // Description: only short description in PDSC, summary is built from features name
            boardInfo.setDescription(board.getDescription());
            // boardsCompletion only copies the JSON long description when this one is empty, so it
            // must stay empty here.
            boardInfo.setLongDescription("");  // used field ; don't modify mapAllBoards.put(key, value) behavior
            String featuresDesc="<ul>";

            //--- Features information
            for(BoardFeature feature : board.getFeatureList()) {
                // The feature list is built as HTML, for example "<ul><li>USB<br/></li></ul>".
                // Nameless features add no item but are still classified below.
                if (!feature.getName().isEmpty()) {
                    featuresDesc = featuresDesc + "<li>" + feature.getName() + "<br/></li>";
                }
                switch (feature.getFeatureType()) {
                    case "Accelerometer":
                    case "ArduinoFF":
                    case "AIO":
                    case "Batt":
                    case "Button":
                    case "Camera":
                    case "CAN":
                    case "Compass":
                    case "ConnOther":
                    case "ContOther":
                    case "CoreOther":
                    case "CustomFF":
                    case "Curr":
                    case "DIO":
                    case "Edge":
                    case "ETH":
                    case "FreedomFF":
                    case "GLCD":
                    case "Gyro":
                    case "Gyroscope":
                    case "I2C":
                    case "IrDA":
                    case "Joystick":
                    case "LCD":
                    case "LED":
                    case "LightSens":
                    case "LineIn":
                    case "LineOut":
                    case "Magnetometer":
                    case "Memory":
                    case "MemoryOther":
                    case "MemCard":
                    case "MIC":
                    case "ODbg":
                    case "Other":
                    case "Poti":
                    case "PressSens":
                    case "Proto":
                    case "PWR":
                    case "PWRSock":
                    case "RAM":
                    case "ROM":
                    case "RS232":
                    case "RS422":
                    case "RS485":
                    case "SDRAM":
                    case "SensOther":
                    case "Speaker":
                    case "SPI":
                    case "SRAM":
                    case "TempSens":
                    case "Touch":
                    case "TowerFF":
                    case "USB":
                        // The formfactor features use the same types as connectors but are not
                        // counted as peripherals.
                        if(!feature.getName().contains("Board Formfactor")) {
                            String periphName = feature.getFeatureType();
                            PeriphInfo periphInfo = new PeriphInfo(PeriphInfo.toLongName(periphName), feature.getNValue());
                            // Repeated peripheral types are summed rather than listed twice. For
                            // example, two "LED" features with n=2 and n=3 give one LED entry with
                            // 5.
                            addPeripheral(periphList, periphInfo);
                        }
                        break;
                    case "XTAL":
                        // Converted to MHz
                        String paramName = feature.getFeatureType();
                        // The Hz value is divided by 1000000 to give MHz, for example 8000000
                        // becomes 8. Any fraction is dropped if getNValue is integral, so 32768 Hz
                        // would give 0.
                        ParamInfo paramInfo = new ParamInfo(ParamInfo.toLongName(paramName), feature.getNValue() / 1000000);
                        paramList.add(paramInfo);
                        break;
                    case "ExpansionBoard":
                    case "Board":
                        // Sub-boards are recorded only for board types containing "Kit". Anywhere
                        // else they are logged as errors and ignored.
                        if (board.getType().contains("Kit")) {
                            if (log.isDebugEnabled()) log.debug("Feature "+feature.getFeatureType()+" (name="+feature.getName()+") of Kit " + board.getType());
                            kitContentsList.add(feature.getName());
                            if(!allKitContentsList.contains(feature.getName()))
                                allKitContentsList.add(feature.getName());
                        } else {
                            log.error("Feature "+feature.getFeatureType()+" (name="+feature.getName()+") is expected only within a Kit definition");
                        }
                        break;
                    default:
                        // not managed, but should be added!
                        log.warn("Board " + boardInfo.getCPN() + ": unknown feature type=" + feature.getFeatureType()+", name="+feature.getFeatureName()+", username="+feature.getName()+", n="+feature.getNValue());
                        break;
                }
            } // End of features
            featuresDesc=featuresDesc+"</ul>";
            boardInfo.setFeaturesDescription(featuresDesc);
            boardInfo.setOrderURL(board.getOrderForm());
            boardInfo.setARMmbedURL(board.getArmMbedLink());
            boardInfo.setIconURL(""); // not provided in PDSC
            if(board.getImage()!=null) {
                boardInfo.setImageURL(board.getImage().getSmallPath());
                boardInfo.setBigImageURL(board.getImage().getLargePath());
            }
            boardInfo.setParamsInfo(paramList);
            boardInfo.setPeriphsInfo(periphList);
            boardInfo.setKitContentsList(kitContentsList);

            //--- Document information
            List<TechDoc> docsList = new ArrayList<>();
            for(BoardBook book: board.getBookList()) {
                switch (book.getCategory()) {
                    // Only manuals are managed for the moment
                    case "manual":
                        TechDoc doc = new TechDoc();
                        doc.setId(""); // for CPN => unneeded since it is provided at JSON import and then merged, for dED => enough to provide PDSC documentation URL
                        doc.setType("User manual"); // Documentation Type used in DocFilters.java
                        doc.setTitle(book.getTitle()); // "Features" for instance
                        doc.setURL(book.getName());
                        // Get the user manual name from the end of PDSC Book Name
                        String[] urlParts=book.getName().split("/");
                        if (urlParts.length>1) {
                            String[] fileParts=urlParts[urlParts.length-1].split("\\.");
                            if (fileParts.length<=2) {
                                doc.setName(fileParts[0].toUpperCase()); // "UM2723" for instance
                            } else
                                doc.setName(fileParts[1].toUpperCase()); // "UM2723" for instance
                        } else
                            doc.setName("");
                        doc.setDisplayName(doc.getName());
                        doc.setVersionNumber(""); // not used
                        doc.setRelatedCount(""); // not used
                        docsList.add(doc);
                        break;
                    case "overview":
                        // Product overview is used as product URL
                        boardInfo.setProductURL(book.getName());
                        break;
                    // These categories fall through to default on purpose, so they are only
                    // logged.
                    case "other":
                    case "schematic":
                    case "setup":
                        // Not for now!
                    default:
                        if (log.isDebugEnabled()) log.debug("board "+board.getName()+" / unknown document type: " + book.getCategory());
                        break;
                }
            }
            boardInfo.setDocsList(docsList);

            // Add or replace it in/with the other data sources dedicated objects
            mapAllBoards.put(boardInfo.getCPN(), boardInfo);
            filteredBoards.add(boardInfo);
        }
        // Fill fromKitList field
        if (log.isDebugEnabled()) log.debug("allKitContentsList="+allKitContentsList.toString());
        // For each kit item, every kit that lists it becomes its fromKitList. A kit item with no
        // matching CPN is logged as an error and has no list set.
        for(String kitItemName:allKitContentsList) {
            List<String> fromKitList=new ArrayList<>();
            BoardInfo kitItem=null;

            // Compute fromKitList
            for(BoardInfo kit:getAllBoards()) {
                if(kit.getKitContentsList().contains(kitItemName))
                    fromKitList.add(kit.getCPN());
                if(kit.getCPN().equals(kitItemName))
                    kitItem=kit;
            }
            // Update Kit Item
            if(kitItem!=null) {
                if (log.isDebugEnabled()) log.debug("set fromKitList="+fromKitList.toString()+" for kit item "+kitItem.getCPN());
                kitItem.setFromKitList(fromKitList);
            } else {
                log.error("Unknown board "+kitItemName+" from Kit definition");
            }
        }
    }

    /**
     * Merges by peripheral name, adding maxOccur to an existing entry, so periphList keeps one
     * entry per name.
     */
    private void addPeripheral(List<PeriphInfo> periphList, PeriphInfo newPeriph) {
        boolean found=false;
        for (PeriphInfo periph: periphList) {
            if (periph.getName().equals(newPeriph.getName())) {
                periph.setMaxOccur(periph.getMaxOccur()+newPeriph.getMaxOccur());
                found=true;
                break;
            }
        }
        if (!found)
            periphList.add(newPeriph);
    }

    /**
     * Merges the JSON catalogue into the PDSC boards, matched by CPN. Marketing status, price and
     * RPN always come from JSON. Descriptions, files and URLs are filled from JSON only when the
     * PDSC value is empty or is not an http link. For images, a relative link is kept when the
     * JSON link is empty. PDSC boards with no match get RPN "NA". JSON-only boards are added by
     * reference, so allBoards is changed in place.
     */
    void boardsCompletion(TreeMap<String, BoardInfo> allBoards, TreeMap<String, BoardInfo> allBoardsJson) {
        // Loops on boards from PDSC
        for(BoardInfo board: allBoards.values()) {
            boolean found = false;
            // Let's try to find the corresponding board in DB from JSON...
            for(BoardInfo boardJson: allBoardsJson.values()) {
                if(board.getCPN().equals(boardJson.getCPN())) {
                    // marketing status and price are only contained in DB JSON...
                    board.setMarketingStatus(boardJson.getMarketingStatus());
                    board.setPrice(boardJson.getPrice());

                    // JSON also contains the RPN...
                    board.setRPN(boardJson.getRPN());

                    // The json DB has stripped html from description. Whereas the PDSC data is still available
                    if (board.getLongDescription().isEmpty()) {
                        board.setLongDescription(boardJson.getLongDescription());
                    }
                    if (board.getFeaturesDescription().isEmpty()) {
                        board.setFeaturesDescription(boardJson.getFeaturesDescription());
                    }
                    if (board.getFiles().isEmpty()) {
                        board.setFiles(boardJson.getFiles());
                    }

                    // PDSC now provides the URLs, but let's refill the gaps...
                    if (board.getProductURL().isEmpty()||!board.getProductURL().startsWith("http"))
                        board.setProductURL(boardJson.getProductURL());
                    if (board.getOrderURL().isEmpty()||!board.getOrderURL().startsWith("http"))
                        board.setOrderURL(boardJson.getOrderURL());
                    if (board.getARMmbedURL().isEmpty()||!board.getARMmbedURL().startsWith("http"))
                        board.setARMmbedURL(boardJson.getARMmbedURL());
                    if (board.getIconURL().isEmpty()||!board.getIconURL().startsWith("http"))
                        board.setIconURL(boardJson.getIconURL());
                    if ((board.getImageURL().isEmpty() || (!board.getImageURL().startsWith("http") && !boardJson.getImageURL().isEmpty())))
                        board.setImageURL(boardJson.getImageURL());
                    if ((board.getBigImageURL().isEmpty() || (!board.getBigImageURL().startsWith("http") && !boardJson.getBigImageURL().isEmpty())))
                        board.setBigImageURL(boardJson.getBigImageURL());

                    found=true;
                    break;
                }
            }
            if (!found) {
                if (log.isDebugEnabled()) log.debug("Board from PDSC not found in JSON: "+board.getCPN());
                board.setRPN("NA");
            }
        }

        // Loop on the other way round : JSON => PDSC
        for(BoardInfo boardJson: allBoardsJson.values()) {
            boolean foundJsonInPdsc = allBoards.get(boardJson.getCPN()) != null;

            if (!foundJsonInPdsc) {
                if (log.isDebugEnabled()) log.debug("Board from JSON not found in PDSC: "+boardJson.getCPN());
                allBoards.put(boardJson.getCPN(),boardJson);
            }
        }

    }
}
