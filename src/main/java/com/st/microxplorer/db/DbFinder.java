/*
 * Resolves MCU names to XML files in the MCU database and reads facts out of those files.
 * getMcuXML maps a reference name, possibly with a parenthesised variant list, to an existing file
 * name, through a lazily built singleton that lists the database directories once and applies
 * fixed rewrite rules. getFilePathLinkedToMcu re-roots a database path into the directory that
 * actually holds the MCU's file, which also decides whether an MCU counts as patched. Context
 * projects and TrustZone support are parsed from the resolved MCU file, and patched firmware per
 * die is cached statically from patch.xml.
 */
package com.st.microxplorer.db;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class DbFinder {

    static final Logger log = Logger.getLogger(DbFinder.class.getName());

    /**
     * Returns context projects keyed by name, in document order. An unresolved MCU yields an empty
     * map, and a logged parse or read failure returns whatever was collected before it. Each
     * project's cores to keep come from looking up every listed context in the Name-to-Core map of
     * the Context elements, e.g. Contexts "A,B" with A on core C1 and B on core C2 gives {C1, C2}.
     */
    public static LinkedHashMap<String, ContextProject> getContextProjectList(Mcu mcu, String strMcu) {
        LinkedHashMap<String, ContextProject> foundContextProjectList = new LinkedHashMap<>();

        try {
            String mcuxml = getMcuXML(strMcu, strMcu, mcu);
            if (mcuxml == null || mcuxml.isEmpty()) {
                return foundContextProjectList;
            }
            // Retrieve corresponding Mcu database file
            mcuxml = mcuxml + ".xml";
            // mcuxml already ends in ".xml", so the resolver does not append the extension again
            // when probing for the MCU file.
            String mcuPath = getFilePathLinkedToMcu(ApiDbMcu.getDataBasePath(), mcuxml, ApiDbMcu.getMcuPath() + mcuxml);

            SAXBuilder jdomBuilder = new SAXBuilder();
            jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FileInputStream in = new FileInputStream(mcuPath);
            final Document jdomDocument = jdomBuilder.build(in);

            if (jdomDocument == null) {
                return foundContextProjectList;
            }

            // Search for contexts in current mcu
            final Element root = jdomDocument.getRootElement();

            final List<Element> contextAttributList = root.getChildren("Context", root.getNamespace());
            // Built first because ContextProject elements refer to contexts only by name.
            final HashMap<String, String> coreOfContext = new HashMap<>();
            for (Element lElement : contextAttributList) {
                coreOfContext.put(lElement.getAttributeValue("Name"), lElement.getAttributeValue("Core"));
            }

            final List<Element> contextProjectAttributList = root.getChildren("ContextProject", root.getNamespace());

            // for each context project found
            for (Element lElement : contextProjectAttributList) {
                String cpName = lElement.getAttributeValue("Name");
                String lCtxtList = lElement.getAttributeValue("Contexts");
                ContextProject contextProject = new ContextProject(cpName,
                        lElement.getAttributeValue("Comment"),
                        lElement.getAttributeValue("Attributes"),
                        lCtxtList);

                // A repeated project name replaces the earlier value but keeps its original
                // position in the LinkedHashMap.
                foundContextProjectList.put(cpName, contextProject);

                Set<String> cpCoresToKeep = new HashSet<>();
                // Split on commas without trimming, so each entry must equal a Context Name
                // exactly; an entry with no matching Context contributes null to the set.
                String[] ctxtArray = lCtxtList.split(",");

                for (String ctxt : ctxtArray) {
                    cpCoresToKeep.add(coreOfContext.get(ctxt));
                }
                contextProject.setCoresToKeep(cpCoresToKeep);
            }
        } catch (JDOMException | IOException ex) {
            java.util.logging.Logger.getLogger(DbFinder.class.getName()).log(Level.SEVERE, null, ex);
        }
        return foundContextProjectList;
    }

    /**
     * True only when the MCU resolves to a file whose first TrustZone element has a first content
     * node reading "available", ignoring case. A missing element, any other value, an unresolved
     * name or a logged read or parse error gives false.
     */
    public static boolean isTrustZoneAvailable(Mcu mcu, String strMcu) {
        boolean ret = false;
        try {
            String mcuxml = getMcuXML(strMcu, strMcu, mcu);
            if (mcuxml == null || mcuxml.isEmpty()) {
                return false;
            }
            // Retrieve corresponding Mcu database file
            mcuxml = mcuxml + ".xml";
            String mcuPath = getFilePathLinkedToMcu(ApiDbMcu.getDataBasePath(), mcuxml, ApiDbMcu.getMcuPath() + mcuxml);

            SAXBuilder jdomBuilder = new SAXBuilder();
            jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FileInputStream in = new FileInputStream(mcuPath);
            final Document jdomDocument = jdomBuilder.build(in);

            // Search for the TrustZone element in current mcu
            final Element root = jdomDocument.getRootElement();

            final List<Element> tzAttributList = root.getChildren("TrustZone", root.getNamespace());
            if (tzAttributList.isEmpty()) {
                ApiDbMcu.log.debug("No TrustZone detected in " + mcuPath);
                ret = false;
            } else if (tzAttributList.get(0).getContent(0).getValue().equalsIgnoreCase("available")) {
                ret = true;
            }
            in.close();
        } catch (FileNotFoundException ex) {
            java.util.logging.Logger.getLogger(Mcu.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JDOMException ex) {
            java.util.logging.Logger.getLogger(Mcu.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(Mcu.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ret;
    }

    /**
     * Maps a regex built from each database file name to that file name, e.g. key
     * "STM32F105R[8B]Tx" for file "STM32F105R(8-B)Tx.xml".
     */
    private HashMap<String, String> mcuList = new HashMap<>();
    private String dbPath;
    /**
     * Pattern-to-reference-name rules consulted by find before the file patterns; iteration
     * follows HashMap order and the first matching pattern wins.
     */
    private HashMap<String, String> rewriteList = new HashMap<>();
    /**
     * Cache from die name to the firmware names listed for it in patch.xml; an empty list records
     * that nothing is patched or that the file could not be read.
     */
    private static HashMap<String, ArrayList<String>> firmware4patch = new HashMap<>();
    /**
     * Created by the first getMcuXML call that finds no direct file, and never rebuilt, so the
     * directory listing is taken only once.
     */
    private static DbFinder dbfinder = null;

    private DbFinder(String path) {
        this.dbPath = path;
        // Some MCU name patterns are rewritten to the reference MCU whose xml file is used
        rewriteList.put("STM32F105RxT.*", "STM32F105R8Tx");
        rewriteList.put("STM32F105VxH.*", "STM32F105V8Hx");
        rewriteList.put("STM32F105VxT.*", "STM32F105V8Tx");
        rewriteList.put("STM32F205RxT.*", "STM32F205RBTx");
        rewriteList.put("STM32F205RxY.*", "STM32F205REYx");
        rewriteList.put("STM32F205ZxT.*", "STM32F205ZCTx");
        rewriteList.put("STM32F205VxT.*", "STM32F205VBTx");
        rewriteList.put("STM32F107RxT.*", "STM32F107RBTx");
        rewriteList.put("STM32F107VxH.*", "STM32F107VBHx");
        rewriteList.put("STM32F107VxT.*", "STM32F107VBTx");
        rewriteList.put("STM32F207IxH.*", "STM32F207ICHx");
        rewriteList.put("STM32F207IxT.*", "STM32F207ICTx");
        rewriteList.put("STM32F207ZxT.*", "STM32F207ZCTx");
        rewriteList.put("STM32F207VxT.*", "STM32F207VCTx");
        rewriteList.put("STM32F215RxT.*", "STM32F215RETx");
        rewriteList.put("STM32F215VxT.*", "STM32F215VETx");
        rewriteList.put("STM32F215ZxT.*", "STM32F215ZETx");
        rewriteList.put("STM32F217IxH.*", "STM32F217IEHx");
        rewriteList.put("STM32F217IxT.*", "STM32F217IETx");
        rewriteList.put("STM32F217VxT.*", "STM32F217VETx");
        rewriteList.put("STM32F217ZxT.*", "STM32F217ZETx");
        rewriteList.put("STM32F405RGT.*", "STM32F405RGTx");
        rewriteList.put("STM32F405VGT.*", "STM32F405VGTx");
        rewriteList.put("STM32F405ZGT.*", "STM32F405ZGTx");
        rewriteList.put("STM32F415RGT.*", "STM32F415RGTx");
        rewriteList.put("STM32F415VGT.*", "STM32F415VGTx");
        rewriteList.put("STM32F415ZGT.*", "STM32F415ZGTx");
        rewriteList.put("STM32F030C6T.*", "STM32F030C6Tx");
        rewriteList.put("STM32F030C8T.*", "STM32F030C8Tx");
        rewriteList.put("STM32F030F4P.*", "STM32F030F4Px");
        rewriteList.put("STM32F030K6T.*", "STM32F030K6Tx");
        rewriteList.put("STM32F030R8T.*", "STM32F030R8Tx");
        rewriteList.put("STM32F313CCT.*", "STM32F358CCTx");
        rewriteList.put("STM32F313RCT.*", "STM32F358RCTx");
        rewriteList.put("STM32F313VCT.*", "STM32F358VCTx");
        rewriteList.put("STM32F107VxHx.*", "STM32F107VCHx");
        rewriteList.put("STM32F105VxHx.*", "STM32F105VBHx");

        // list all files in MCU DB directory
        for (String dir : ApplicationProperties.getDirectories(ApiDbMcu.getDataBasePath(), dbPath)) {
            File f = new File(dir);
            for (String cur : f.list()) {
                // Only names that start with STM and end with xml are indexed.
                if (cur.matches("STM.*xml")) {
                    // Turning "(8-B)" into "[8B]" makes the key a character class, so one file
                    // answers for each variant letter, e.g. both "STM32F105R8Tx" and
                    // "STM32F105RBTx" match "STM32F105R[8B]Tx".
                    mcuList.put(
                            cur
                                    .replaceAll("\\(", "[")
                                    .replaceAll("\\)", "]")
                                    .replaceAll("-", "")
                                    .replaceAll(".xml", ""),
                            cur);
                }
            }
        }
    }

    /**
     * Returns the matching database file name without ".xml", or null. A rewrite rule applies
     * first, e.g. "STM32F105RxT6" becomes "STM32F105R8Tx". Then a name of the form STM32L4…Hx has
     * Hx replaced by Ix, e.g. "STM32L476VGHx" becomes "STM32L476VGIx", and the new name is also
     * written back to mcu. String.matches is used, so the whole name must fit a key.
     */
    private String find(String mcuName, Mcu mcu) {

        for (String str : rewriteList.keySet()) {
            if (mcuName.matches(str)) {
                mcuName = rewriteList.get(str);
                break;
            }
        }
        if (mcuName.matches("STM32L4(.*)Hx")) {
            mcuName = mcuName.replaceFirst("STM32L4(.*)Hx", "STM32L4$1Ix");
            mcu.setName(mcuName);
        }

        for (String str : mcuList.keySet()) {
            if (mcuName.matches(str)) {
                return mcuList.get(str).replace(".xml", "");
            }
        }
        return null;
    }

    /**
     * Returns the database file name without extension for refName, or null when nothing matches.
     * A file named exactly refName.xml under the MCU path wins outright; otherwise the name goes
     * through find.
     */
    public static String getMcuXML(final String refName, String mcuName, final Mcu mcu) {

        String path = ApiDbMcu.getDataBasePath() + "/" + ApiDbMcu.getMcuPath();
        if (new File(path + refName + ".xml").exists()) {
            return refName;
        }

        if (dbfinder == null) {
            dbfinder = new DbFinder(ApiDbMcu.getMcuPath());
        }

        // Variant expansion applies only when no separate name was given or it equals refName.
        if ((mcuName == null) || (mcuName.equals(refName))) {
            int fstidx = refName.indexOf('(');
            int lstidx = refName.indexOf(')');
            // Without both parentheses the pattern cannot match, so the name is looked up
            // unchanged.
            if ((fstidx == -1) || (lstidx == -1)) {
                mcuName = refName.replaceAll("\\((.).*\\)", "$1");
                return dbfinder.find(mcuName, mcu);
            } else {
                // Each hyphen-separated token replaces the whole parenthesised group in turn, e.g.
                // "STM32F405R(G-E)Tx" tries "STM32F405RGTx" then "STM32F405RETx", returning the
                // first that resolves.
                String variantLetters = refName.substring(fstidx + 1, lstidx);
                StringTokenizer st = new StringTokenizer(variantLetters, "-");
                while (st.hasMoreTokens()) {
                    String tok = st.nextToken();
                    mcuName = refName.replaceAll("\\((.).*\\)", tok);
                    String xmlfile = dbfinder.find(mcuName, mcu);
                    if (xmlfile != null) {
                        return xmlfile;
                    }
                }
            }
        }
        // Reached with a separate mcuName, or after every variant failed, in which case the last
        // variant is looked up once more.
        return dbfinder.find(mcuName, mcu);
    }

    public static String getMcuXML(String refName, final Mcu mcu) {
        return getMcuXML(refName, null, mcu);
    }

    /**
     * Test if a mcu is patched by asking for a DB path that is different from the standard path
     *
     * @param mcuName Mcu name
     * @return true if the mcu is patched
     */
    public static boolean isPatchedMcu(String mcuName) {
        if (mcuName == null || mcuName.isEmpty()) {
            return false;
        }
        String dbPath = ApiDbMcu.getDataBasePath();
        String linkedFile = getFilePathLinkedToMcu(dbPath, mcuName, ApiDbMcu.getMcuPath() + mcuName + ".xml");
        // A resolved path that no longer contains the standard database path means the MCU file
        // was found in another directory listed for it.
        if (!linkedFile.contains(dbPath)) {
            return true;
        }
        return false;
    }

    /**
     * Get the path of a file depending on the current mcu, taking a patched DB path into account
     *
     * @param filename Filename with its full path (can contains ST or customer DB path)
     * @return the resolved path of the file
     */
    public static String getFilePathLinkedToMcu(String filename) {
        return getFilePathLinkedToMcu(ApiDbMcu.getDataBasePath(), MxSystem.getMxMcu().getInternalName(), filename);
    }

    /**
     * Get the path of a file depending on the input mcu, taking a DB path different from the input base path into account
     *
     * @param base DB path of the input file ({DBROOT} or {DBROOT_ST} )
     * @param mcuName Mcu name
     * @param filename Filename with its full path (can contains ST or customer DB path)
     * @return the resolved path of the file
     */
    public static String getFilePathLinkedToMcu(String base, String mcuName, String filename) {
        String relativeFileName = filename;
        // Everything up to and including the last db directory is stripped, e.g.
        // "a/b/db/mcu/X.xml" becomes "mcu/X.xml", so the file can be re-rooted under another
        // database directory.
        if (relativeFileName.matches(".*[/\\\\]db[/\\\\].*")) {
            // remove the db/ part (normal path) of the filename
            relativeFileName = relativeFileName.replaceFirst(".*[/\\\\]db[/\\\\]", "");
        }
        // Check if the filename depends on a patched mcu to return the correct path
        String realDir = base;
        // The first listed directory holding mcu/<name>.xml becomes the root; if none holds it,
        // base is kept.
        String mcuFileName = mcuName + (mcuName.endsWith(".xml") ? "" : ".xml");
        for (String dir : ApplicationProperties.getDirectories(base, null)) { // For each path
            if (new File(FilesUtils.normalizePath(dir + "/mcu/" + mcuFileName)).exists()) {
                realDir = dir;
                break;
            }
        }
        // Check if filename exists, if yes return its path 
        File f = new File((realDir + "/" + relativeFileName));
        // Falls back to a path under base even when the file is absent there too, so callers get a
        // path rather than null.
        if (f.exists()) {
            return f.getAbsolutePath();
        } else { // Else return a normal path
            return FilesUtils.normalizePath(base + "/" + relativeFileName);
        }
    }

    public static ArrayList<String> getPatchedMcuFirmware() {
        ArrayList<String> ret = null;

        String die = MxSystem.getMxMcu().getDie();
        if (die != null && die.startsWith("DIE")) {
            ArrayList<String> patchFirmware = firmware4patch.get(die);

            if (patchFirmware == null) {
                // A die absent from patch.xml stays absent after a successful read, so the file is
                // read again on each later call for that die.
                updateFirmware4Path(die);
            }
            // Retrieve the patched firmwares of the die
            patchFirmware = firmware4patch.get(die);
            // Check if the mcu is patched (if at least one firmware is patched)
            if (patchFirmware != null && !patchFirmware.isEmpty()) {
                ret = new ArrayList<>();
                for (String firm : patchFirmware) {
                    ret.add(firm.replace("FW.", "STM32Cube FW_").replaceFirst("\\.", " V"));
                }
            }
        }
        return ret;
    }

    public static boolean mcuPatchFirmware(String firmware) {
        firmware = firmware.replace("STM32Cube FW_", "FW.").replaceFirst(" V", ".");
        for (String die : firmware4patch.keySet()) {
            for (String firm : firmware4patch.get(die)) {
                if (firm.equals(firmware)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads patch.xml resolved against the current MCU and stores the firmware list of every DIE
     * element, not only the requested die.
     */
    private static void updateFirmware4Path(String die) {
        // Retrieve patch.xml file path for the current mcu
        String patch = DbFinder.getFilePathLinkedToMcu("plugins/updater/patch.xml");

        if (patch != null) {
            try {
                SAXBuilder jdomBuilder = new SAXBuilder();
                jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                FileInputStream in = new FileInputStream(patch);

                final Document jdomDocument = jdomBuilder.build(in);

                final Element root = jdomDocument.getRootElement();
                for (Element dieElement : (List<Element>) root.getChildren("DIE", root.getNamespace())) {
                    ArrayList<String> firmwares = new ArrayList<>();
                    String dieName = dieElement.getAttribute("Name", root.getNamespace()).getValue();
                    for (Element firmware : (List<Element>) dieElement.getChildren("Firmware", root.getNamespace())) {
                        firmwares.add(firmware.getValue());
                    }
                    firmware4patch.put(dieName, firmwares);
                }
            } catch (Exception e) { //empty list => no patch to apply on die
                // Only the requested die gets an empty list, so later calls treat it as unpatched
                // without rereading the file.
                firmware4patch.put(die, new ArrayList<String>());
            }
        } else {
            firmware4patch.put(die, new ArrayList<String>());
        }

    }
}
