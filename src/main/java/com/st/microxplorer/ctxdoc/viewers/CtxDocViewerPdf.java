/*
 * Opens PDF documentation for contextual help, either in the desktop's default application or in a
 * platform-specific viewer launched at a chosen page. The TechDoc variant of displayAtChapter
 * resolves a local path and may start its search at the page of a top-level "Contents" bookmark.
 * It then scans the table-of-contents pages with a regex built by prepareForPattern to read the
 * chapter's page number, and passes that page to displayAtPage, falling back to openDefaultViewer.
 * displayAtPage picks Acrobat through a WinRegistry lookup on Windows, the first installed program
 * from a fixed Linux list, or Preview plus a bundled script on macOS. On Windows, two static weak
 * maps link each file to its viewer process, so reopening a file ends the earlier viewer; an exit
 * listener clears the entries when that process ends.
 */
package com.st.microxplorer.ctxdoc.viewers;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.components.swing.GuiUtils;
import com.st.components.util.WinRegistry;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.db.TechDoc;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Contextual help viewer in case of document's extension is .pdf
 *
 */
public class CtxDocViewerPdf extends CtxDocViewer {

    private static final Logger LOG = Logger.getLogger(CtxDocViewerPdf.class.getName());

    private static final String VIEWER_NAME = "PDF Viewer";
    private static final String FILE_OPENING_ERROR = "Can't open file: ";

    private static final String TITLE = "Title";
    private static final String CONTENTS = "Contents";
    private static final String PAGE = "Page";

    /**
     * Splits on single spaces, not underscores; it is used to take the first token of a bookmark's
     * Page value as the page number.
     */
    private static final Pattern REGEX_SPLIT_UNDERSCORE = Pattern.compile(" ");

    //**  BE CAREFUL; 
    //Order is :
    // {"Path", "Page option placed before the file name", "Page option placed after the file name"}
    //**
    private static final String[][] LINUX_PDF_VIEWERS = {{"/usr/bin/evince", " -p ", ""}, {"/usr/bin/gpdf", " --page-label=", ""}, {"/usr/bin/okular", " -p ", ""}, {"/usr/bin/kpdf", " --page-label=", ""}, {"/usr/bin/xpdf", "", " :"}, {"/usr/bin/gv", " --page=", ""}};

    /**
     * File path to the Acrobat process last started for it, consulted before each Windows launch.
     * Both maps are static, so they are shared by every instance and updated both here and from
     * the exit listener's thread.
     */
    private static final Map<String, java.lang.Process> openedFilesProcess = new WeakHashMap<>();
    /**
     * Reverse of openedFilesProcess, letting the exit listener find which file a finished process
     * had open.
     */
    private static final Map<java.lang.Process, String> openedProcessFiles = new WeakHashMap<>();

    public CtxDocViewerPdf() {
        super();
        setViewerName(VIEWER_NAME);
    }

    @Override
    public void display(String filePathName) {
        // Always goes through the default application at page 1, so no page positioning happens
        // here.
        openDefaultViewer(filePathName, 1);
    }

    @Override
    public Process displayAtChapter(String filePathName,  String chapter) {
        Process proc = null;
        // Remote documents are opened directly in the default viewer
        if (filePathName.startsWith("http")) {
            proc= openDefaultViewer(filePathName, 1);
        } else {
            PdfReader reader = null;
            try {
                // The reader only tests that the local file parses as a PDF; an unreadable file
                // goes to the default viewer instead of a page-specific one.
                reader = new PdfReader(filePathName);
            } catch (IOException e) {
                LOG.debug("exception " + e.getMessage());
                proc= openDefaultViewer(filePathName, 1);                
            }
            if (reader != null)
            {
                proc=displayAtPage(filePathName, Integer.parseInt(chapter));
            }
        
        }
        return proc;
    }
    
    /**
     * Returns null when the document has no resolved path or cannot be read as a PDF; otherwise it
     * returns the process from displayAtPage, or the default viewer's result.
     */
    public Process displayAtChapter(final TechDoc pMcuDocJson, final String pChapter) {
        Process proc = null;
        String localFilePath = CtxDocAppliHandler.getHandler().getAppliInfo().getUrl(pMcuDocJson);
        if (localFilePath == null) {
            return null;
        }
       
        // Hyphens are replaced only in this log message; the search below uses the chapter text
        // unchanged.
        LOG.info("Open pdf file: " + localFilePath + " in chapter: " + pChapter.replaceAll("-", " "));

        PdfReader reader = null;
        try {
            reader = new PdfReader(localFilePath);
        } catch (IOException e) {
            LOG.debug("exception " + e.getMessage());
        }
        if (reader != null) {
            int nbpages = reader.getNumberOfPages();
            // Without a matching bookmark, the table-of-contents scan starts at page 1.
            int startpage = 1;
            List<HashMap<String, String>> bookmarks = (ArrayList) SimpleBookmark.getBookmark(reader);
            // Only top-level bookmarks are checked, and the title must equal "Contents" exactly,
            // including case.
            if (bookmarks != null) {
                LOG.debug("search '" + CONTENTS + "' through Bookmarks");
                //iterate the ArrayList
                for (HashMap<String, String> bookmarkMap : bookmarks) {
                    //Fast case not need to iterate over all Map, bookmark is found
                    if (bookmarkMap.containsKey(TITLE) && bookmarkMap.get(TITLE).equals(CONTENTS)) {
                        String bookmarkPage = bookmarkMap.get(PAGE);
                        LOG.debug("found bookmark " + PAGE + " : " + bookmarkPage);
                        String[] pageElements = REGEX_SPLIT_UNDERSCORE.split(bookmarkPage);
                        for (int i = 0; i < pageElements.length; i++) {
                            LOG.debug("page element " + i + " : " + pageElements[i]);
                        }
                        // The first space-separated token is taken as the page number, so a Page
                        // value beginning "12 " gives a start page of 12.
                        startpage = Integer.parseInt(pageElements[0]);
                        LOG.debug("startpage " + startpage);
                        break;
                    } else {
                        for (Map.Entry<String, String> bookmark : bookmarkMap.entrySet()) {
                            LOG.debug("Bookmark : " + bookmark.getKey());
                            if (bookmark.getValue() instanceof String) {
                                LOG.debug("Value : " + bookmark.getValue());
                            }
                        }
                        LOG.debug("Bookmark with " + TITLE + " '" + CONTENTS + "' not found");
                    }
                }
            }

            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            boolean isEnteredInContent=false;
            // Stays "1" when no table-of-contents line matches, so the document then opens at its
            // first page.
            String pageNb = "1";
            // Matches a numbered table-of-contents line ending in its page number. For "I2C
            // interface" the fragment is \s*I\s*2\s*C\s*\s*interface, so "5.3 I2C interface
            // ....... 42" matches and group 1 is "42". Because the dot does not match line breaks,
            // the title and page number must be on the same line.
            Pattern regex = Pattern.compile("[0-9]+(?:\\.*[0-9]*).*?" + prepareForPattern(pChapter)+ ".*?[ .]+([0-9]+)",Pattern.CASE_INSENSITIVE);
            // Pages before the first one containing "Contents" are skipped; once such a page has
            // been seen, the first later page without the word ends the scan.
            for (int i = startpage; i <= nbpages; i++) {
                try {
                    LOG.debug("reading page =" + i);
                    String textfrompage = extractor.getTextFromPage(i);
                    LOG.debug("Page: "  + i  + " content: " + textfrompage); 
                    if (textfrompage.contains(CONTENTS)) {
                        isEnteredInContent = true;
                        Matcher numberMatcher = regex.matcher(textfrompage);
                        if (numberMatcher.find()) {
                            LOG.debug("group " + numberMatcher.group());
                            pageNb = numberMatcher.group(1);
                            LOG.info("item " + pChapter + " is on page " + pageNb);
                            LOG.debug("Content found in page " + i);
                            break;
                        }

                    } else {
                        if (isEnteredInContent) {
                            //optimization if not found and contents is finished, stop
                            LOG.debug("exit from Content without found " + pChapter);
                            break;
                        }
                    }
                } catch (Exception e) {
                    LOG.debug("exception " + e.getMessage());
                } catch (Error e) {
                    LOG.debug("error " + e.getMessage());
                }
            }
            proc=displayAtPage(localFilePath, Integer.parseInt(pageNb));
            // The fallback is reached when no platform viewer could be started; its page argument
            // matters only for http URLs.
            if ( proc == null)
					proc=openDefaultViewer(localFilePath, Integer.parseInt(pageNb));
            return proc;
        }
				else return null;
    }

    /**
     * Returns the launched process, or null when no viewer could be started or the platform is not
     * recognized.
     */
    @Override
    public Process displayAtPage(String filePathName, int page) {
        Process proc = null;
        LOG.info("Opening file: " + filePathName + " at page: " + page);
        if (isWindows()) {
            String acrobatViewerPath = null;
            try {
                String registryKey = "HKEY_CLASSES_ROOT\\Software\\Adobe\\Acrobat\\Exe";
                // Reads the key's default value, which is used as the Acrobat executable path; a
                // missing key leaves it null and leads to the error dialog.
                acrobatViewerPath = WinRegistry.readValue(registryKey, "");
            } catch (WinRegistry.RegError ex) {
                LOG.debug("com.st.components.util.WinRegistry$RegError: " + "Key not found"+ ex);
            }

            if (acrobatViewerPath != null) {
                // Kills the viewer this class last started for the same file and waits for it to
                // end before launching a new one, so each file has at most one tracked process.
                if (openedFilesProcess.containsKey(filePathName)) {
                    java.lang.Process oldProc = openedFilesProcess.get(filePathName);
                    LOG.debug("destroy process" + oldProc.toString());
                    oldProc.destroy();
                    try {
                        oldProc.waitFor();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String command = acrobatViewerPath + " /n /A " + '"' + "page=" + page + '"' + " " + '"' + filePathName + '"';
                    LOG.debug("command " + command);
                    proc = Runtime.getRuntime().exec(acrobatViewerPath + " /n /A " + '"' + "page=" + page + '"' + " " + '"' + filePathName + '"');
                    LOG.debug("new process" + proc.toString());
                    // The detector runs on its own thread and notifies the listener when the
                    // process ends.
                    final PdfProcessExitDetector pdfExitDetector = new PdfProcessExitDetector(proc);
                    pdfExitDetector.addProcessListener(new PdfProcessListener() {

                        @Override
                        public void processFinished(Process process) {
                            LOG.debug("The subprocess has finished.");
                            LOG.debug("destroyed process" + process.toString());
                            String filename = openedProcessFiles.get(process);
                            // The file's entry is removed only if it still points to this process,
                            // so an entry for a newer launch of the same file is kept.
                            if (openedFilesProcess.containsKey(filename)) {
                                Process oldProcess = openedFilesProcess.get(filename);
                                if (process.equals(oldProcess)) {
                                    openedFilesProcess.remove(filename);
                                }
                            }
                            if (openedProcessFiles.containsKey(process)) {
                                openedProcessFiles.remove(process);
                            }

                        }
                    });
                    pdfExitDetector.start();

                    // Registered only after a successful exec, so a failed launch leaves no map
                    // entries.
                    openedFilesProcess.put(filePathName, proc);
                    openedProcessFiles.put(proc, filePathName);
                    return proc;
                } catch (IOException ex) {
                    LOG.error(FILE_OPENING_ERROR + filePathName, ex);

                }
            } else {
                GuiUtils.showOptionDialog(null,
                        FILE_OPENING_ERROR + filePathName + "; the application Adobe Acrobat Reader not found",
                        VIEWER_NAME,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE, CtxDocAppliHandler.getHandler().getAppliInfo().
                        getApplicationIcon());
                LOG.error(FILE_OPENING_ERROR + filePathName);
            }
        } else if (isUnix()) {
            // Viewers are tried in table order, and the first existing program that starts wins;
            // if none exists, an error is logged for each and null is returned.
            for (String[] viewerEntry : LINUX_PDF_VIEWERS) {
                File pdfViewer = new File(viewerEntry[0]);
                String application = viewerEntry[0];
                // The page option is placed before or after the file name, depending on the
                // viewer's table entry. For example, evince at page 5 gives "/usr/bin/evince -p 5
                // file " and xpdf gives "/usr/bin/xpdf file  :5". The options are split on spaces,
                // while the file path stays a single argument.
                String preOption = (!"".equals(viewerEntry[1])) ? viewerEntry[1] + page + " " : " ";
                String postOption = (!"".equals(viewerEntry[2])) ? " " + viewerEntry[2] + page : " ";
                if (pdfViewer.exists() && (!pdfViewer.isDirectory())) {

                    try {
                            List<String> command = new ArrayList<>();
                            command.add(application);
                            addOptionTokens(command, preOption);
                            command.add(filePathName);
                            addOptionTokens(command, postOption);
                            proc = Runtime.getRuntime().exec(command.toArray(new String[0]));
                            if (proc != null) {
                            LOG.debug("file: " + filePathName + " opened by PDF reader application : " + viewerEntry[0]);
                            return proc;
                        }

                    } catch (IOException ex) {
                        LOG.error(FILE_OPENING_ERROR + filePathName, ex);
                    }
                } else {
                    LOG.error(FILE_OPENING_ERROR + filePathName + "; PDF reader application " + viewerEntry[0] + " not found");
                }
            }

        } else if (isMac()) {
            try {
                String cmdRunPreview = "open -a Preview " + filePathName;
                LOG.debug("MAC PDF application cmd : " + cmdRunPreview);
                // Preview is opened first; proc is then replaced by the script process, so the
                // returned process is the page-jump script, not Preview.
                proc = Runtime.getRuntime().exec(new String[] {"open", "-a", "Preview", filePathName});
                URL opentopageScriptPath = this.getClass().getClassLoader().getResource("macscript/opentopage");
                // The bundled script gets the page number as its only argument; its resource URL
                // path is used directly as a file path.
                String cmdOpenToPage = "bash " + opentopageScriptPath.getPath() + " " + page;
                LOG.debug("MAC PDF application cmd : " + cmdOpenToPage);
                proc = Runtime.getRuntime().exec(cmdOpenToPage);
                StringBuilder scriptBuilder = new StringBuilder();
                String line = null;
                // The script text is read only to be logged.
                try (BufferedReader bufferReader = new BufferedReader(new InputStreamReader((InputStream) opentopageScriptPath.getContent()))) {
                    while ((line = bufferReader.readLine()) != null) {
                        scriptBuilder.append(line + "\n");
                    }
                }
                LOG.debug("opentopage script content : " + scriptBuilder.toString());
            } catch (IOException ex) {
                // Any IOException from the launches or the script read shows an error dialog, and
                // proc keeps whatever was last assigned.
                GuiUtils.showOptionDialog(null,
                        FILE_OPENING_ERROR + filePathName + "; the application PDF not found",
                        VIEWER_NAME,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE, CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                LOG.error(FILE_OPENING_ERROR + filePathName, ex);
            }
        }
        return proc;
    }

    /**
     * Opens the document with the desktop default application, falling back to the browser.
     *
     * @param filePathName path or URL of the document
     * @param page page used when the document is a remote URL
     * @return always null
     */
    private Process openDefaultViewer(String filePathName, int page) {
        Process proc=null;
        // Without desktop support nothing is opened and no error is reported.
        if (Desktop.isDesktopSupported()) {
            LOG.debug("Opening file: " + filePathName + "at page: " + page);
            try {
                // Opening the file with its associated application is tried first; if that fails,
                // http addresses go to the browser with a page fragment, e.g. page 3 gives
                // "...#page=3", and other paths are browsed as file URIs.
                Desktop.getDesktop().open(new File(filePathName));
            } catch (IOException | UnsupportedOperationException | IllegalArgumentException e) {
                try {
                    // Case of URL is an external document not a local document
                    if (filePathName.startsWith("http")) {
                        Desktop.getDesktop().browse(new URL(filePathName + "#page=" + page).toURI());
                    } else {
                        Desktop.getDesktop().browse(new File(filePathName).toURI());
                    }
                } catch (URISyntaxException | IOException | IllegalArgumentException ex) {
                    LOG.debug(FILE_OPENING_ERROR + filePathName, ex);                    
                }
            }
        }
        return proc;
    }

    /**
     * Splits an option string into separate exec arguments, dropping empty tokens: " -p 5 " gives
     * "-p" and "5", while " " adds nothing because trimming leaves an empty string.
     */
    private static void addOptionTokens(List<String> command, String options) {
        for (String token : options.trim().split("\\s+")) {
            if (!token.isEmpty()) {
                command.add(token);
            }
        }
    }

    /**
     * Turns a chapter title into a regex fragment: words are kept literally, each whitespace
     * character becomes \s*, and every other character is escaped with a backslash. For example,
     * "USART/UART" becomes USART\/UART.
     */
    private String prepareForPattern(final String input) {
        StringBuilder preOutput = new StringBuilder();

       // Every character falls into one of the three groups (word run, single whitespace, single
       // other character), so no part of the input is lost.
       Pattern regex = Pattern.compile("(\\w+)|(\\s)|(\\W)");
        Matcher stringMatcher = regex.matcher(input);

        while (stringMatcher.find()) {

            LOG.debug("group '" + stringMatcher.group() + "'");

            // word
            if (stringMatcher.group(1) != null) {
                // words that may be split by spaces in the PDF text, e.g. "I2C" becomes \s*I\s*2\s*C\s*
                List<String> splitList = Arrays.asList("I2C", "I2S");
                // The match is exact and case-sensitive, so only the bare words I2C and I2S get
                // optional spaces between their characters.
                if (splitList.contains(stringMatcher.group(1))) {
                    Pattern regexSplit = Pattern.compile("\\w");
                    LOG.debug("split group '" + stringMatcher.group(1) + "'");
                    Matcher splitMatcher = regexSplit.matcher(stringMatcher.group(1));
                    preOutput.append("\\s*");
                    while (splitMatcher.find()) {
                        LOG.debug("append split : " + splitMatcher.group());
                        preOutput.append(splitMatcher.group());
                        preOutput.append("\\s*");
                    }
                } else {
                    LOG.debug("append group 1 : " + stringMatcher.group(1));
                    preOutput.append(stringMatcher.group(1));
                }
            }
            // whitespace
            if (stringMatcher.group(2) != null) {
                LOG.debug("append group 2 : \\s*");
                preOutput.append("\\s*");
            }
            // other character, escaped
            if (stringMatcher.group(3) != null) {
                // The registered-trademark sign gets optional whitespace on both sides, because
                // extracted text may place spaces around it.
                if (stringMatcher.group(3).equals("®"))
                {
                    LOG.debug("append special character group 3 : " +"\\s*" + "\\"+ stringMatcher.group(3)+ "\\s*");
                    preOutput.append("\\s*");
                    preOutput.append("\\"+stringMatcher.group(3));
                    preOutput.append("\\s*");
                }
                else
                {
                  LOG.debug("append group 3 : \\" + stringMatcher.group(3));
                   preOutput.append("\\" + stringMatcher.group(3));
                }
                
            }

        }
        // An empty title yields an empty fragment, so the search regex then matches any numbered
        // line that ends in a number.
        return preOutput.toString();
    }
}
