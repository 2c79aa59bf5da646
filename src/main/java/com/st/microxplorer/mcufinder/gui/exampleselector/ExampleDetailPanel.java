/*
 * Shows the details of one selected example as an HTML features page inside a detail panel, and
 * reacts to events from the result table and from its own action buttons. A ResultSelectionChanged
 * event or the Features action leads to createFeatureScrollPane, which fills in the example's
 * missing fields from the examples database, stores it in m_current, rebuilds the HTML with
 * fillFeatureTextPane and sets up the actions for that example. Board, MCU and keyword links in
 * the page are caught by a hyperlink listener and sent on as property changes. m_current is the
 * state shared by the favorite button, the actions and the event handling. The actions built by
 * createActions are the same list that init and initActions enable or disable.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import org.apache.log4j.Logger;

/**
 * Listens to its own actions and to the result table through propertyChange, and sends Favorites
 * and link events to its own property listeners.
 */
public class ExampleDetailPanel extends DetailPanel implements PropertyChangeListener {

    static final Logger log = Logger.getLogger(ExampleDetailPanel.class.getName());

    /**
     * Created the first time something is shown and then reused for every example, so later
     * selections only replace its HTML content.
     */
    private JTextPane m_featureTextPane;
    /**
     * Example whose details are shown; null until a row is selected; replaced by the copy returned
     * from getMissingFields, so later reads see the completed fields.
     */
    private ExampleInfo m_current;
    /**
     * Kept so addMyHyperlinkListener can remove it before adding a new one; without this, each
     * rebuild of the page would add another listener and one click would fire one event per
     * listener.
     */
    private HyperlinkListener m_hyperlinkListener;

    /**
     * getMultiScanPanel casts m_multiScanPanel back to ExampleMultiScanPanel, so that field must
     * hold the panel passed in here.
     */
    public ExampleDetailPanel(ExampleMultiScanPanel exampleMultiScanPanel) {
        super(exampleMultiScanPanel);
        setName("ExampleDetail");
    }

    /**
     * Examples database accessor, used for the favorites list and to complete an example's fields.
     */
    public DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    /**
     * The cast holds only while m_multiScanPanel is the ExampleMultiScanPanel given to the
     * constructor.
     */
    @Override
    public ExampleMultiScanPanel getMultiScanPanel() {
        return (ExampleMultiScanPanel) m_multiScanPanel;
    }

    /**
     * Starts with no example: initActions with null disables every action, and update(false, "")
     * sets the buttons for an empty status, so nothing can be clicked before a row is selected.
     */
    @Override
    protected void init() {
        m_buttonsPanel = new ExampleButtonsPanel(m_actions);
        initActions(m_actions, null);
        disableFocus(m_buttonsPanel.getButtons());

        m_buttonsPanel.update(false, "");

        // set advertising pane into information pane
        setInfoPanelWithAds(m_infoPanel);

        // Add action listener for Favorite button
        m_FavoriteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // With no example shown, a favorite click does nothing.
                if (m_current != null) {
                    // swap favorite flag of the current displayed example and display favorite icon consequently
                    m_current.setFavorite(!m_current.isFavorite());
                    // The flag is changed on the ExampleInfo object itself, so anything that holds
                    // the same object sees the new state.
                    log.info((m_current.isFavorite() ? "Mark" : "Unmark") + " Example id "
                            + m_current.getId() + "(" + m_current.getName() + ") as favorite");

                    if (log.isDebugEnabled()) {
                        log.debug("User favorite Examples=" + getDB().getFavoritesList(null));
                    }

                    // The button icon follows the new flag at once, before listeners hear about
                    // the change.
                    updateFavoriteButton(true, m_current.isFavorite());
                    // send a property change with the id of the modified example and new state of the favorite flag
                    firePropertyChange("FavoritesUpdated", m_current.isFavorite(), m_current.getId());
                }
            }
        });
    }

    @Override
    protected void createActions() {
        // Features is always the first action. The mode decides a second one: mode 0 and mode 1
        // each add a different action, mode 2 adds none, and an unknown mode logs an error and
        // keeps Features only.
        m_actions = new ArrayList();

        m_actions.add(new ExampleFeatureAction("Features"));
        switch (McuFinderGlobals.getMode()) {
            case 0:
                m_actions.add(new ExampleMxRunAction("STM32CubeMX"));
                break;
            case 1:
                m_actions.add(new ExampleMxStartProjectAction("Start Project"));
                break;
            case 2:
                break;
            default:
                log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
        }

        // add property change listener for all actions
        for (FinderAction action : m_actions) {
            // Lets propertyChange see events from ExampleFeatureAction and redraw the Features
            // page.
            action.addPropertyChangeListener(this);
        }
    }

    /**
     * Builds one HTML document for the example: a table with series, name and version, FW and MX
     * versions, board, MCU, toolchains and keywords, then the short and long descriptions. A
     * section whose source field is empty keeps its empty string, so its cell shows blank. The
     * finished text goes into m_featureTextPane and the link listener is attached again.
     * BadLocationException is declared so the caller can handle it.
     */
    private void fillFeatureTextPane(ExampleInfo example) throws BadLocationException {

        String seriesName = example.getMcuSeries();
        String descString = "";
        String seriesHtml = "";
        String exampleHtml = "";
        String fwPackVersionHtml = "";
        String mxVersionHtml = "";
        String boardHtml = "";
        String mcuHtml = "";
        String toolchainsHtml = "";
        String keywordsHtml = "";

        // add series name to HTML table
        if ((seriesName != null) && (!seriesName.equals("")) && (!seriesName.equals("ST"))) {
            // The dark series cell stays empty when the series is null, empty or equal to the
            // excluded literal.
            seriesHtml
                    = "<font face=\"arial\" size=\"5\">\n"
                    + " <span title=\"Series\">\n"
                    + seriesName + "\n"
                    + " </span>"
                    + "\n"
                    + "</font>";
        }

        // Add Example marketing status icon
        File fileMktStatus = null;
        int height = 0, width = 0;
        // NRND gets the warning icon at 25x28 and any other status gets the green circle at 12x12.
        // If the file is missing, width and height stay 0 and the img tag below is skipped.
        if ((example.getMarketingStatus()).equals("NRND")) {
            // set warning icon
            String filePath = DbMcus.getPluginImagesPath() + "warning25_28_down.png";
            fileMktStatus = new File(filePath);
            if (!fileMktStatus.exists()) {
                log.error("Image file not found for Example Status : NRND");
            } else {
                width = 25;
                height = 28;
            }
        } else {
            // set green circle icon
            String filePath = DbMcus.getPluginImagesPath() + "greencircle.png";
            fileMktStatus = new File(filePath);
            if (!fileMktStatus.exists()) {
                log.error("Image file not found for Example Status : Active or Obsolete or Proposal");
            } else {
                width = 12;
                height = 12;
            }
        }

        // add example name and version to HTML paragraph
        exampleHtml = "<span title=\"Example\">\n";

        // For example, a missing greencircle.png leaves both sizes at 0, so only the name and
        // version are written.
        if (height > 0 && width > 0) {
            try {
                // The src value is the path part of the file URL after "file:", with no quotes.
                exampleHtml += "<img src=file:" + fileMktStatus.toURI().toURL().getPath()
                        + " alt=\"Build Status\"  width=\"" + width + "\" height=\"" + height + "\">" + "\n";
            } catch (MalformedURLException ex) {
                log.fatal("Exception caught", ex);
            }
        }
        // Two non-breaking spaces keep the name apart from the icon. The version gets a V prefix,
        // so version 1.2.0 shows as V1.2.0.
        exampleHtml += "&nbsp;&nbsp;" + example.getName() + "\n"
                + "    <p>V" + example.getVersion() + "</p>"
                + "\n"
                + "</span>"
                + "\n";

        // add FW pack version to HTML table
        if (!example.getFwPackVersion().isEmpty()) {
            // Each detail section uses the same layout: a small size-2 label, then a size-3 value
            // indented by 16.
            fwPackVersionHtml
                    = "<span title=\"FW pack\">\n"
                    + "  <font face=\"arial\" size=\"2\" color=\"black\">"
                    + "    <p style=\"padding-left:0; \">"
                    + "      FW pack"
                    + "    </p>"
                    + "  </font>";

            fwPackVersionHtml
                    += "<font face=\"arial\" size=\"3\" color=\"black\">"
                    + "  <p style=\"padding-left:16; \">\n"
                    + example.getFwPackVersion()
                    + "  </p>"
                    + "\n"
                    + "</font></span>"
                    + "\n";
        }

        // add MX version to HTML table
        if (!example.getMxVersion().isEmpty()) {
            mxVersionHtml
                    = "<span title=\"Mx Version\">\n"
                    + "<font face=\"arial\" size=\"2\" color=\"black\">"
                    + "  <p style=\"padding-left:0; \">\n    CubeMX"
                    + "  </p>"
                    + "</font>";

            mxVersionHtml
                    += "<font face=\"arial\" size=\"3\" color=\"black\">"
                    + "  <p style=\"padding-left:16; \">\n"
                    + example.getMxVersion()
                    + "  </p>"
                    + "\n"
                    + "</font></span>"
                    + "\n";
        }

        // add board to HTML table
        if (!example.getBoardName().isEmpty()) {
            // The "Board" title on this span is what the hyperlink listener checks to tell a board
            // link from other links.
            boardHtml
                    = "<span title=\"Board\">\n"
                    + "<font face=\"arial\" size=\"2\" color=\"black\">"
                    + "  <p style=\"padding-left:0; \">"
                    + "    Board"
                    + "  </p>"
                    + "</font>";

            // The href is the board name itself, so the event description in the listener gives
            // the name and not a URL.
            boardHtml
                    += "<font face=\"arial\" size=\"3\" color=\"black\">"
                    + "  <p style=\"text-align:center; \">"
                    + "    <a href=\"" + example.getBoardName() + "\" alt=\"Open in Board Selector\">"
                    + example.getBoardName() + "</a>"
                    + "  </p>"
                    + "</font></span>"
                    + "\n";

            // add board image to HTML table

            // retrieve board info
            BoardInfo board = DbBoards.getBoardInfoFromCPN(example.getBoardName());

            // try with RPN if CPN is not found
            if (board == null) {
                // Looks up the board by CPN first and falls back to RPN.
                board = DbBoards.getBoardInfoFromRPN(example.getBoardName());
            }

            if (board != null) { // if ok, get image path for that board
                String imageURL = board.getImageURL();
                if (!imageURL.isEmpty()) { // add board image to HTML table
                    // Only the last path segment of the image URL is used, and it is looked up in
                    // the local boards folder. For example, a/b/board.jpg becomes
                    // boards/board.jpg.
                    String imageFileName = imageURL.substring(imageURL.lastIndexOf('/') + 1);
                    String imageFilePath = DbBoards.getPluginImagesPath() + "boards/" + imageFileName;

                    File file = new File(imageFilePath);
                    if (file.exists()) {
                        // get image size
                        int w = board.getMiniImage().getIconWidth();
                        int h = board.getMiniImage().getIconHeight();
                        try {
                            boardHtml += "  <p style=\"text-align:center; \">"
                                    + "<img"
                                    + " src=file:"
                                    + file.toURI().toURL().getPath()
                                    + " alt=\"Board image\""
                                    + "  width=" + w
                                    + " height=" + h + ">"
                                    + "  </p>";
                        } catch (MalformedURLException ex) {
                            log.fatal("Exception caught", ex);
                        }
                    } else {
                        log.error("Image file not found for board " + board.getCPN() + ": " + imageFilePath);
                    }
                } else {
                    log.error("No image file URL for board " + board.getCPN());
                }
            } else {
                log.error("Unknown board " + example.getBoardName());
            }
        }

        // add MCU/MPU to HTML table
        if (!example.getMcuName().isEmpty()) {
            // The "MCU/MPU" title is what marks links in this cell as MCU links for the listener.
            mcuHtml
                    = "<span title=\"MCU/MPU\">\n"
                    + "  <font face=\"arial\" size=\"2\" color=\"black\">"
                    + "    <p style=\"padding-left:0; \">"
                    + "      Mounted device"
                    + "    </p>"
                    + "  </font>";

            mcuHtml
                    += "  <font face=\"arial\" size=\"3\" color=\"black\">"
                    + "    <p style=\"padding-left:16; \">"
                    + "      <a href=\"" + example.getMcuName() + "\" alt=\"Open in MCU/MPU Selector\">"
                    + example.getMcuName() + "</a>"
                    + "    </p>"
                    + "  </font></span>"
                    + "\n";

            // add MCU package icon to HTML table

            // retrieve MCU info
            McuInfo mcu = DbMcus.getMcuInfoFromRefName(example.getMcuName());
            // try with RPN if ref name is not found
            if (mcu == null) {
                // Looks up the MCU by reference name first and falls back to RPN.
                mcu = DbMcus.getMcuInfoFromRPN(example.getMcuName());
            }

            if (mcu != null) { // if ok, get package image path for that MCU
                String packageName = mcu.getPackName();
                if (packageName != null && (!packageName.equals(""))) {
                    // The package image name is the first space-separated token plus .jpg. For
                    // example, "LQFP64 10x10" becomes LQFP64.jpg. Because the name is not empty
                    // here, the "(" split is reached only when the name holds nothing but spaces.
                    StringTokenizer strTok = new StringTokenizer(packageName, " ");
                    String packageFileName;
                    try {
                        packageFileName = strTok.nextToken() + ".jpg";
                    } catch (NoSuchElementException e) {
                        strTok = new StringTokenizer(packageName, "(");
                        packageFileName = strTok.nextToken() + ".jpg";
                    }
                    String packageFilePath = DbMcus.getPluginImagesPath() + "packages/" + packageFileName;
                    File file = new File(packageFilePath);
                    if (file.exists()) {
                        try {
                            // The package icon is always drawn at 36x36, followed by the full
                            // package name as a label.
                            mcuHtml += "<span title=\"Package\">\n"
                                    + "<img src=file:" + file.toURI().toURL().getPath() + " hspace=\"10\" alt=\"" + packageName + " package\" title=" + packageName + " width=\"36\" height=\"36\" >"
                                    + "\n"
                                    + "<label title=\"Package type\"><font face=\"arial\" size=\"3\" color=\"black\">" + packageName + "</font></label>"
                                    + "\n"
                                    + "\t</span>"
                                    + "\n";
                        } catch (MalformedURLException ex) {
                            log.fatal("Exception caught", ex);
                        }
                    } else {
                        log.error("Image file not found for MCU package " + packageName + ": " + packageFilePath);
                    }
                }
            } else {
                log.error("Unknown MCU " + example.getMcuName());
            }
        }

        // add toolchains to HTML table
        if (!example.getToolchains().isEmpty()) {
            // Toolchains are joined with ", " as plain text, not links. For example, [A, B]
            // becomes "A, B".
            String toolchains = "";
            for (String toolchain : example.getToolchains()) {
                if (!toolchains.isEmpty()) {
                    toolchains += ", ";
                }
                toolchains += toolchain;
            }
            toolchainsHtml
                    = "<span title=\"Toolchain/IDE\">\n"
                    + "  <font face=\"arial\" size=\"2\" color=\"black\">"
                    + "    <p style=\"padding-left:0; \">"
                    + "      Toolchain/IDE"
                    + "    </p>"
                    + "  </font>";

            toolchainsHtml
                    += "  <font face=\"arial\" size=\"3\" color=\"black\">"
                    + "    <p style=\"padding-left:16; \">\n"
                    + toolchains + "\n"
                    + "    </p>"
                    + "\n"
                    + "  </font>"
                    + "\n"
                    + "</span>"
                    + "\n";
        }

        // add keywords to HTML table
        if (!example.getKeywords().isEmpty()) {
            // Each keyword becomes a link whose href is the keyword itself. The "Keywords" span
            // title makes a click fire KeywordLinkClicked.
            String keywords = "";
            for (String keyword : example.getKeywords()) {
                if (!keywords.isEmpty()) {
                    keywords += ", ";
                }
                keywords += "<a href=\"" + keyword + "\">" + keyword + "</a>";
            }
            keywordsHtml
                    = "<span title=\"Keywords\">\n"
                    + "<font face=\"arial\" size=\"2\" color=\"black\">"
                    + "   <p style=\"padding-left:0; \">"
                    + "      Keywords"
                    + "   </p>"
                    + "</font>";

            keywordsHtml
                    += "<font face=\"arial\" size=\"3\" color=\"black\">"
                    + "   <p style=\"padding-left:16; \">\n"
                    + keywords + "\n"
                    + "   </p>"
                    + "\n"
                    + "</font>"
                    + "\n"
                    + "</span>"
                    + "\n";
        }

        // Build HTML header and features table
        descString
                = "<head>\n"
                + "<style>\n"
                + "table, th, td {\n"
                + "    border: 1px solid black;\n"
                + "    border-color: " + STGraphicChart.LightBlueForGenericBoxes.getHexaColor() + ";"
                + "\n"
                + "    border-collapse: collapse;}"
                + "\n"
                + "td.noBordureUp {"
                + "\n"
                + "    border: 1px solid black;"
                + "\n"
                + "    border-color: " + STGraphicChart.LightBlueForGenericBoxes.getHexaColor()
                + ";    border-width: 0px 1px 1px 1px;}"
                + "\n"
                + "th, td {"
                + "\n"
                + "    padding: 5px;"
                + "\n"
                + "    text-align: left;"
                + "\n"
                + "}"
                + "\n"
                + "td {"
                + "\n"
                + "    border-bottom-width: 1px;"
                + "\n"
                + "}"
                + "\n"
                + "p, ul, li, h2 {"
                + "\n"
                + "    font-style: normal;\n    font-weight: normal;\n    font-size: 11px;"
                + "}th, h2 {"
                + "\n"
                + "    font-style: normal;\n    font-weight: bold;\n    font-size: 13px;"
                + "}</style>"
                + "\n"
                + "</head>"
                + "\n"
                + "<body>"
                + "\n"
                + "<font face=\"arial\">"
                + "\n"
                + "<table style=\"width:100%\">"
                + "\n"
                + "  <tr>"
                + "\n"
                + "    <th style=\"background-color: " + STGraphicChart.DarkBlueNewBranding.getHexaColor() + "; color:white;\" align=\"center\" rowspan=\"1\">"
                + seriesHtml
                + "    </th>"
                + "\n"
                + "    <th colspan=\"2\" style=\"text-align:center; font-family:arial;border-width:0px 0px 0px 0px;width:70%;\">"
                + exampleHtml
                + "    </th>"
                + "  </tr>"
                + "\n"
                + "  <tr>"
                + "\n"
                + "    <td>"
                + fwPackVersionHtml + mxVersionHtml
                + "</td>"
                + "\n"
                + "    <td rowspan=\"2\">"
                + boardHtml
                + "</td>"
                + "\n"
                + "    <td rowspan=\"2\">"
                + mcuHtml
                + "</td>"
                + "\n"
                + "  </tr>"
                + "\n"
                + "  <tr>"
                + "\n"
                + "    <td colspan=\"1\" font-family:arial;border-width:1px 1px 1px 1px;\">"
                + toolchainsHtml
                + "</td>"
                + "\n"
                + "  </tr>"
                + "\n"
                + "  <tr>"
                + "\n"
                + "    <td colspan=\"3\" text-align:left; font-family:arial;border-width:1px 1px 1px 1px;\">"
                + keywordsHtml
                + "   </td>"
                + "\n"
                + "  </tr>"
                + "\n"
                + "</table>"
                + "\n";

        // add Short Description info
        String shortDesc = "";
        String shortDescHtml = "";
        // The short description is shown as a centered heading only when it is not null and not
        // empty.
        if ((example.getDescription() != null) && (!example.getDescription().equals(""))) {
            shortDesc = example.getDescription();
            shortDescHtml = "<h4 style=\"text-align:center;\">"
                    + "<font face=\"arial\" size=\"4\">" + shortDesc + "</font>"
                    + "</h4>"
                    + "\n";
        }

        // add Long Description info
        String longDesc = "";
        // Both descriptions are appended only inside the branch below, so a short description
        // appears only when a long description exists too.
        String longDescHtml = "<p>";
        if ((example.getLongDescription() != null) && (!example.getLongDescription().equals(""))) {
            longDesc = example.getLongDescription();

            if (!shortDescHtml.isEmpty()) {
                // remove first sentence because short description is already present
                longDesc = longDesc.replaceFirst("[^\\.]*\\.\\n*", "");
            }

            // convert Long Description lines to HTML
            boolean inPreBlock = false;
            boolean inCodeSection = false;
            // Each line is converted on its own: markup markers are rewritten and code or drawing
            // lines are put in pre blocks.
            String[] longDescLines = longDesc.split("\n");
            for (String line : longDescLines) {

                line = line.trim();
                // These markers are removed. @note becomes a bold "Note:", and a line with @par
                // becomes an h2 heading without the marker.
                line = line.replaceAll("@subpage|@verbatim|@endverbatim", "");
                line = line.replaceAll("@note|@Note", "<b>Note:</b>");
                if (line.contains("@par")) {
                    line = "<h2><font face=\"arial\">" + line.replace("@par", "") + "</font></h2>";
                }
                // detect if code portion is present
                if (line.contains("@code")) {
                    line = line.replace("@code", "");
                    longDescHtml += "<pre>";
                    inCodeSection = true;
                }
                if (line.contains("@endcode")) {
                    line = line.replace("@endcode", "");
                    longDescHtml += "</pre>";
                    inCodeSection = false;
                }
                // lines with drawing characters are shown as preformatted text
                if (line.matches(".*(__|--|\\|).*")) {
                    if (inPreBlock == false) {
                        longDescHtml += "<pre>";
                        inPreBlock = true;
                    }
                } else {
                    if (inPreBlock) {
                        longDescHtml += "</pre>";
                        inPreBlock = false;
                    }
                    // Inside a code section, lines are not wrapped in the font tag.
                    if (inCodeSection == false) {
                        line = "<font face=\"arial\">" + line + "</font>";
                    }
                }

                line = line.trim();
                // An empty line outside code still has a font wrapper here, so it is kept and adds
                // a line break. Only empty lines inside a code section are dropped.
                if (!line.isEmpty()) {
                    longDescHtml += line + "<br />";
                }
            }
            // add closing paragraph
            longDescHtml += "</p>";

            descString += shortDescHtml + longDescHtml;
        }

        // add closing body token
        descString += "\n" + "</body>";

        // put all info into text pane
        GuiUtils.insertTextIntoTextPane(m_featureTextPane, descString);

        // add hyperlink listener for board/mcu/keyword links in text pane
        addMyHyperlinkListener(m_featureTextPane);
    }

    /**
     * Add an hyperlink listener to a JTextPane in order to detect user
     * click on a Board, MCU or keyword link
     *
     * @param textPane to add hyper link listener
     */
    private void addMyHyperlinkListener(JTextPane textPane) {

        // remove previously added listener
        if (m_hyperlinkListener != null) {
            // Removing the earlier listener keeps exactly one listener on the pane, however many
            // times the page is rebuilt.
            textPane.removeHyperlinkListener(m_hyperlinkListener);
        }

        // create new HyperlinkListener
        m_hyperlinkListener = new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                // Only clicks count; entering or leaving a link is ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    // In Swing's HTML model, enclosing inline tags such as span and a show up as
                    // attributes whose values are attribute sets. The span title written in
                    // fillFeatureTextPane is matched here to find which section the clicked link
                    // belongs to.
                    AttributeSet attributes = hle.getSourceElement().getAttributes();
                    Enumeration names = attributes.getAttributeNames();
                    while (names.hasMoreElements()) {
                        Object name = names.nextElement();
                        Object value = attributes.getAttribute(name);
                        if (value instanceof SimpleAttributeSet) {
                            SimpleAttributeSet attr = (SimpleAttributeSet) value;
                            if (attr.containsAttribute(HTML.Attribute.TITLE, "Board")) {
                                // getDescription returns the raw href text, which
                                // fillFeatureTextPane set to the board name.
                                String boardName = hle.getDescription();
                                if (log.isDebugEnabled()) {
                                    log.debug("fire event BoardLinkClicked with Board=" + boardName);
                                }
                                // A null old value makes the event fire each time, even when the
                                // same link is clicked again.
                                firePropertyChange("BoardLinkClicked", null, boardName);
                            }
                            if (attr.containsAttribute(HTML.Attribute.TITLE, "MCU/MPU")) {
                                String mcuName = hle.getDescription();
                                if (log.isDebugEnabled()) {
                                    log.debug("fire event McuLinkClicked with MCU=" + mcuName);
                                }
                                firePropertyChange("McuLinkClicked", null, mcuName);
                            }
                            if (attr.containsAttribute(HTML.Attribute.TITLE, "Keywords")) {
                                String keyword = hle.getDescription();
                                if (log.isDebugEnabled()) {
                                    log.debug("fire event KeywordLinkClicked with keyword=" + keyword);
                                }
                                firePropertyChange("KeywordLinkClicked", null, keyword);
                            }
                        }
                    }
                }
            }
        };

        // add new HyperlinkListener to text pane
        textPane.addHyperlinkListener(m_hyperlinkListener);
    }

    /**
     * Makes the given example current, replaces it with the database-completed version and
     * rebuilds the page if it is still not null. Actions and buttons are reset even when it is
     * null, and the same text pane is wrapped in a new scroll pane each call.
     */
    private STScrollPane createFeatureScrollPane(ExampleInfo exampleInfo) {
        // set current example and complete its fields
        m_current = exampleInfo;

        m_current = getDB().getMissingFields(m_current);

        // feature info pane
        if (m_featureTextPane == null) {
            // Create the HTML text pane for example features
            m_featureTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
        }

        try {
            if (m_current != null) {
                fillFeatureTextPane(m_current);
            }

            initActions(m_actions, m_current);
            // Buttons are enabled with the example's marketing status, or an empty status when
            // there is no example.
            m_buttonsPanel.update(true, (m_current == null) ? "" : m_current.getMarketingStatus());
        } catch (BadLocationException ex) {
            log.fatal("Exception caught", ex);
        }

        STScrollPane featureScrollPane = createTextScrollPane("Features", m_featureTextPane);

        return featureScrollPane;
    }

    /**
     * With an example, every action is enabled and given its id and info, then disabled again if
     * the id is not found in the examples database. With null, every action is disabled. The casts
     * require every action in the list to be an ExampleAction.
     */
    private void initActions(List<FinderAction> actions, ExampleInfo current) {
        if (current != null) {
            // init action with selected example
            ExampleInfo example = DbExamples.getExampleInfoFromId(current.getId());
            for (FinderAction action : actions) {
                action.setEnabled(true);
                ((ExampleAction) action).setExampleId(current.getId());
                ((ExampleAction) action).setExampleInfo(current);
                if (example == null) {
                    action.setEnabled(false);
                }
            }
        } else {
            for (FinderAction action : actions) {
                action.setEnabled(false);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // check if event comes from ExampleFeatureAction
        if (evt.getSource() instanceof ExampleFeatureAction) {
            // The Features action redraws the page for the example already shown, titled with its
            // folder name.
            setHighlight("Features");
            disableFocus("Features");
            STScrollPane featureScrollPane = createFeatureScrollPane(m_current);
            setInfoPanelContent("Features", m_current.getFolderName(), featureScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
        } else if (evt.getSource() instanceof ExampleResultTable) {
            if (evt.getPropertyName().equals("ResultSelectionChanged")) {
                // display selected example details
                if (log.isDebugEnabled()) {
                    log.debug("event from ExampleResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new=" + evt.getNewValue() + " h=" + evt.hashCode());
                }
                // A non-null selection shows its features and sets the favorite button from its
                // flag. A null selection disables all actions and buttons and puts the advertising
                // pane back.
                ExampleInfo selectedExampleInfo = (ExampleInfo) evt.getNewValue();
                if (selectedExampleInfo != null) {
                    setHighlight("Features");
                    disableFocus("Features");
                    STScrollPane featureScrollPane = createFeatureScrollPane(selectedExampleInfo);
                    setInfoPanelContent("Features", m_current.getFolderName(), featureScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
                    updateFavoriteButton(true, selectedExampleInfo.isFavorite());
                } else {
                    setHighlight(null);
                    disableFocus(m_buttonsPanel.getButtons());
                    initActions(m_actions, null);
                    m_buttonsPanel.update(false, "");
                    updateFavoriteButton(false, false);

                    // With no selection, the advertising pane replaces the features page and no
                    // title is shown.
                    setInfoPanelContent("", "", m_advertisingScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
                }
            }

            // When the table changes a favorite, the flag of m_current is read again so the button
            // matches it.
            if (evt.getPropertyName().equals("FavoritesUpdated")) { // update favorite button state
                if (log.isDebugEnabled()) {
                    log.debug("event from ExampleResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new=" + evt.getNewValue());
                }
                if (m_current != null) {
                    updateFavoriteButton(true, m_current.isFavorite());
                }
            }
        }
    }
}
