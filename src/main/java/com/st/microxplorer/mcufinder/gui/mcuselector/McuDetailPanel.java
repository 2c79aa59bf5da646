/*
 * Shows the details of the MCU selected in the results table. On a selection event it records the
 * MCU, builds an HTML feature sheet in a text pane and enables only the actions that the MCU's
 * feature record can back. Each action reports back through propertyChange, which switches the
 * info panel to the docs, datasheet, block diagram or features view. The selected MCU in m_current
 * is read by the favorite button, the actions and every view, so a selection has to set it before
 * those handlers run. Board link clicks and favorite toggles are passed on as property change
 * events.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.log4j.Logger;

/**
 * Registered as listener of every action in createActions; events whose source is McuResultTable
 * are handled here too.
 */
public class McuDetailPanel extends DetailPanel implements PropertyChangeListener {

    static final Logger log = Logger.getLogger(McuDetailPanel.class.getName());

    // fields
    private JTextPane m_featureTextPane;

    /**
     * MCU whose details are shown; null until the first selection, and a cleared selection leaves
     * it unchanged.
     */
    private McuInfo m_current;

    /**
     * Kept so the listener attached by a previous fill can be removed before a new one is added.
     */
    private HyperlinkListener m_hyperlinkListener;

    // constructor
    public McuDetailPanel(McuMultiScanPanel mcuMultiScanPanel) {
        super(mcuMultiScanPanel);
        setName("McuDetail");
    }

    /**
     * Shared database manager, used here only to log the favorites list.
     */
    public DbMcus getDB() {
        return DbMcus.getDbManager();
    }

    @Override
    public McuMultiScanPanel getMultiScanPanel() {
        return (McuMultiScanPanel) m_multiScanPanel;
    }

    @Override
    protected void init() {
        // The buttons are built from m_actions, so createActions has to have filled the list
        // first. With no MCU yet, every action is disabled and the panel is updated with CubeMX
        // support off.
        m_buttonsPanel = new McuButtonsPanel(m_actions);
        initActions(m_actions, null);
        disableFocus(m_buttonsPanel.getButtons());
        m_buttonsPanel.update(false, "");

        setInfoPanelWithAds(m_infoPanel);

        // Toggles the favorite flag of the current MCU and does nothing before any selection. The
        // event carries the new flag as old value and the reference name as new value; a Boolean
        // never equals a String, so the event is never dropped as unchanged.
        m_FavoriteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (m_current != null) {
                    m_current.setFavorite(!m_current.isFavorite());
                    log.info((m_current.isFavorite() ? "Mark" : "Unmark") + " MCU " + m_current.getRefName()
                            + " as favorite");
                    if (log.isDebugEnabled()) {
                        log.debug("User favorite MCUs=" + getDB().getFavoritesList(null));
                    }
                    updateFavoriteButton(true, m_current.isFavorite());
                    firePropertyChange("FavoritesUpdated", m_current.isFavorite(), m_current.getRefName());
                }
            }
        });
    }

    @Override
    protected void createActions() {
        // These labels appear again as literals in initActions and in the setHighlight and
        // disableFocus calls of propertyChange, so they have to stay in step with those strings.
        m_actions = new ArrayList<>();
        m_actions.add(new McuFeatureAction("Features"));
        m_actions.add(new McuDiagramAction("Block Diagram"));
        m_actions.add(new McuDocsAction("Docs & Resources"));
        m_actions.add(new McuDatasheetAction("Datasheet"));
        m_actions.add(new McuBuyAction("Buy"));

        // The extra launch action depends on the global mode: 0 adds an STM32CubeMX run action, 1
        // a Start Project action and 2 nothing, while other values are only logged. No launch
        // action is added when there is no multi-scan panel.
        if (m_multiScanPanel != null) {
            switch (McuFinderGlobals.getMode()) {
            case 0:
                m_actions.add(new McuMxRunAction("STM32CubeMX"));
                break;
            case 1:
                m_actions.add(new McuMxStartProjectAction("Start Project"));
                break;
            case 2:
                break;
            default:
                log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
                break;
            }
        }
        // Registering this panel is what routes each action's events into propertyChange.
        for (FinderAction action : m_actions) {
            action.addPropertyChangeListener(this);
        }
    }

    /**
     * Builds one HTML string for the MCU and inserts it into the feature pane. With a feature
     * record the result is a table (RPN, description, marketing status, price, package, boards)
     * followed by the long description and feature list. Without one, only the RPN, package and
     * reference name heading are shown.
     */
    private void fillFeatureTextPane(McuInfo mcu) throws BadLocationException {
        String rpn = mcu.getRPN();
        String refName = mcu.getRefName();
        String packageName = mcu.getPackName();
        String descString = "";

        // prepare RPN html
        String rpnHtml = "";
        // The same RPN fragment is used in the table header and in the fallback layout.
        rpnHtml = " <font face=\"arial\" size=\"5\">\n" +
                "     <span title=\"RPN\">\n" + rpn + "\n" + "     </span>" + "\n" + " </font>";

        // prepare Package html
        String packageHtml = "";
        if (packageName != null && !packageName.equals("")) {
            // The image name is the first space-separated word of the package name, so "LQFP64
            // 10x10" gives LQFP64.jpg. A name made only of spaces has no such word and falls back
            // to the text before the first "(".
            StringTokenizer strTok = new StringTokenizer(packageName, " ");
            String packageFileName;
            try {
                packageFileName = strTok.nextToken() + ".jpg";
            } catch (NoSuchElementException e) {
                strTok = new StringTokenizer(packageName, "(");
                packageFileName = strTok.nextToken() + ".jpg";
            }
            String packageFilePath = DbMcus.getPluginImagesPath() + "packages/" + packageFileName;

            File f = new File(packageFilePath);
            // A missing image only logs an error; the package part then stays empty.
            if (f.exists()) {
                URL url;
                try {
                    url = f.toURI().toURL();
                    // The image source is the file URL path, and the package name is repeated as
                    // alt text, tooltip and label.
                    packageHtml = "<span title=\"Package\">" + "\n" + "<img src=file:" + url.getPath()
                            + " hspace=\"10\" alt=\"" + packageName + " package\" title=" + packageName
                            + " width=\"36\" height=\"36\" >" + "\n"
                            + "<label title=\"Package type\">" + "<font face=\"arial\" size=\"3\" color=\"black\">"
                            + packageName + "</font>" + "</label>" + "\n" + "	</span>" + "\n";

                } catch (MalformedURLException ex) {
                    log.fatal("Exception caught", ex);
                }
            } else {
                log.error("Image file not found for MCU package " + packageName + ": " + packageFilePath);
            }
        }

        // prepare Board html
        String boardHtml = "";
        // The label becomes plural for more than one board. Each board name is both the link text
        // and its href, which the hyperlink listener reads back as the event description. Boards A
        // and B give "Boards: A - B".
        if (!mcu.getBoardsList().isEmpty()) {
            boardHtml = "<span title=\"Board\">" + "\n" + "<font face=\"arial\" size=\"3\" color=\"black\">" + "Board";

            if (mcu.getBoardsList().size() > 1) {
                boardHtml += "s";
            }
            boardHtml += ": ";

            String boardLinksHtml = "";
            for (String boardName : mcu.getBoardsList()) {
                if (!boardLinksHtml.isEmpty()) {
                    boardLinksHtml += " - ";
                }
                boardLinksHtml += "<a href=\"" + boardName + "\" alt=\"Open in Board Selector\">" + boardName + "</a>";
            }
            boardHtml += boardLinksHtml + "</font></span>" + "\n";
        }

        // A null reference name becomes empty so that the heading does not print "null".
        if (refName == null) {
            refName = "";
        }

        // Get RPN features
        McuFeatures features = DbUtils.getRPNFeature(rpn);
        if (features == null) {
            // Fallback layout: the heading gets a negative 120px top margin, which lifts it up
            // over the content before it.
            descString += "<div>" + rpnHtml + packageHtml + "<h1 " + "style=\"color:rgb(41,59,107); text-align:center; margin:-120px 0px 0px 0px\">" + refName
                    + "</h1></div>";
        } else {
            // Marketing Status part
            String mktStatusHtml = "";
            String mStatus = mcu.getMarketingStatus();
            if (mStatus != null && !mStatus.equals("")) {
                // The status picks an image by its lower-cased name, so Active looks for
                // marketing_status_active.png.
                String mStatusFileName = "marketing_status_" + mStatus.toLowerCase() + ".png";
                String mStatusFilePath = DbMcus.getPluginImagesPath() + mStatusFileName;
                File f = new File(mStatusFilePath);
                String title = "";
                String textDisplayed = "";
                String mStatusDisplayed = "";
                // Each status sets a tooltip title, a caption and the label shown next to the
                // image. NRND has no tooltip but a spelled-out label, and NA leaves the label
                // empty. An unknown status leaves all three empty, so only the image remains.
                switch (mStatus) {
                case "Obsolete":
                    title = "Product is discontinued";
                    textDisplayed = title;
                    mStatusDisplayed = mStatus;
                    break;
                case "NRND":
                    title = "";
                    textDisplayed = title;
                    mStatusDisplayed = "Not Recommended for New Design";
                    break;
                case "Active":
                    title = "Product is in mass production";
                    textDisplayed = title;
                    mStatusDisplayed = mStatus;
                    break;
                case "Evaluation":
                    title = "Product is under characterization";
                    textDisplayed = title + "<br>" + "\n" + "Limited Engineering samples available";
                    mStatusDisplayed = mStatus;
                    break;
                case "Target":
                    title = "?";
                    textDisplayed = title;
                    mStatusDisplayed = mStatus;
                    break;
                case "Preview":
                    title = "Product is in design stage";
                    textDisplayed = title;
                    mStatusDisplayed = mStatus;
                    break;
                case "Proposal":
                    title = "Product is under study";
                    textDisplayed = title;
                    mStatusDisplayed = mStatus;
                    break;
                case "NA":
                    title = "Not available";
                    textDisplayed = title + "<br>" + "\n" + "Please contact your sales representative if interested by this product";
                    break;
                default:
                    log.debug("unexpected marketing status " + mStatus);
                    break;
                }
                // Style rules go into the editor kit's style sheet before the HTML is inserted;
                // this happens only when a status is present.
                HTMLEditorKit kit = (HTMLEditorKit) m_featureTextPane.getEditorKit();
                StyleSheet ss = kit.getStyleSheet();
                ss.addRule("ul { list-style-type: disc }");
                ss.addStyle("ToolTipText", null);

                if (f.exists()) {
                    URL url;
                    try {
                        url = f.toURI().toURL();
                        mktStatusHtml = "<span title=\"Marketing Status\">" + "\n"
                                + "<p style=\"padding-left:0; font-size:11px; font-family:arial\">" + "\n"
                                + "<img src=file:" + url.getPath() + " hspace=\"10\" alt=" + mStatus + " title="
                                + title + ">" + "\n" + mStatusDisplayed + "</p>" + "\n"
                                + "<p style=\"padding-left:10; font-size:9px; font-family:arial\">" + textDisplayed
                                + "</p>" + "\n" +
                                "</span>" + "\n";
                    } catch (MalformedURLException ex) {
                        log.fatal("Exception caught", ex);
                    }
                } else {
                    log.error("Image file not found for marketing status " + mStatus + ": " + mStatusFilePath);
                }
            }

            // Price part
            String priceHtml = "";
            // Integer.MIN_VALUE marks an MCU without a price, and in that case the price cell
            // stays empty.
            if (mcu.getPrice() != Integer.MIN_VALUE) {
                String price = mcu.getUnitPriceStr();
                priceHtml = "<span title=\"Price\">"
                        + "<font face=\"arial\" size=\"3\" color=\"black\">" + "Unit Price for 10kU (US$)<b> : "
                        + price + "</b></font></span>";
            }

            // Features part
            String shortDesc = "";
            // A null or empty description leaves the header cell beside the RPN empty.
            if (features.getDescription() != null && !features.getDescription().equals("")) {
                shortDesc = features.getDescription();
            }

            // Layout: the first row has the RPN in a dark blue header and the description across
            // two columns. The second row holds the marketing status and the package, each
            // spanning two rows, with the price between them. The third row puts the boards under
            // the price.
            descString += "<head>\n" + "<style>\n" + "table, th, td {\n"
                    + "    border: 1px solid black;\n" + "    border-color: "
                    + STGraphicChart.LightBlueForGenericBoxes.getHexaColor() + ";" + "}" + "\n"
                    + "th, td {" + "\n" + "    padding: 5px;" + "\n" + "    text-align: left;" + "\n"
                    + "}" + "\n" + "td {" + "\n" + "    border-bottom-width: 2px;" + "\n" + "}" + "\n" 
                    +"p, ul, li, h2 {"+"\n" +"    font-style: normal;\n" + 
                    "    font-weight: normal;\n" +
                    "    font-size: 11px;" +
                    "}" + 
                    "th, h2 {" + "\n" +"    font-style: normal;\n" + 
                            "    font-weight: bold;\n" +
                            "    font-size: 13px;" +
                            "}" +
                    "</style>" + "\n" + "</head>" + "\n" + "<body>" + "\n" + "\n" + "<table style=\"width:100%\">"
                    + "\n" + "  <tr>" + "\n" + "    <th style=\"background-color: "
                    +STGraphicChart.DarkBlueNewBranding.getHexaColor()+"; color:white;\" align=\"center\" rowspan=\"1\">" + rpnHtml + "    </th>" + "\n"
                    + "    <th colspan=\"2\" style=\"font-family:arial;width:75%;\">" + shortDesc + "</th>" + "\n" + "  </tr>"
                    + "\n" + "  <tr>" + "\n" + "    <td rowspan=\"2\">" + mktStatusHtml + "</td>" + "\n"
                    + "    <td>" + priceHtml + "</td>" + "\n" + "    <td rowspan=\"2\">" + packageHtml + "</td>" + "\n" + "  </tr>" + "\n"
                    + "  <tr>" + "\n" + "    <td>" + boardHtml + "</td>" + "\n" + "  </tr>" + "\n"
                    + "</table>" + "\n";

            // The long description and the feature list are appended below the table only when
            // present.
            if (features.getLongDescription() != null && !features.getLongDescription().equals("")) {
                descString += "<p>" + "<font face=\"arial\">" + features.getLongDescription() + "</font>" + "</p>"
                        + "\n";
            }
            if (features.getFeatures() != null && !features.getFeatures().equals("")) {
                descString += "<h2><font face=\"arial\">Features</font></h2>" + "<div><font face=\"arial\">"
                        + features.getFeatures() + "</font></div>" + "\n";
            }
        }
        descString += "\n" + "</body>";
        GuiUtils.insertTextIntoTextPane(m_featureTextPane, descString);
        // Called on every fill; addMyHyperlinkListener first drops the previous listener, so only
        // one stays active on the reused pane.
        addMyHyperlinkListener(m_featureTextPane);
    }

    private void addMyHyperlinkListener(JTextPane textPane) {
        // Without this removal, each past fill would leave a listener behind and one click would
        // fire BoardLinkClicked several times.
        if (m_hyperlinkListener != null) {
            textPane.removeHyperlinkListener(m_hyperlinkListener);
        }
        m_hyperlinkListener = new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(final HyperlinkEvent hle) {
                // Only clicks count, while hover enter and exit events are ignored. The
                // description is the href, that is the board name, sent as new value with a null
                // old value so equality never suppresses the event.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    String boardName = hle.getDescription();
                    if (log.isDebugEnabled()) {
                        log.debug("fire event BoardLinkClicked with Board=" + boardName);
                    }
                    firePropertyChange("BoardLinkClicked", null, boardName);
                }
            }
        };
        textPane.addHyperlinkListener(m_hyperlinkListener);
    }

    public STScrollPane createFeatureScrollPane(McuInfo mcuInfo) {
        // The current MCU is set first because the actions and later events read it.
        m_current = mcuInfo;
        // The text pane is created once and reused across selections, which is why the hyperlink
        // listener is swapped rather than added.
        if (m_featureTextPane == null) {
            m_featureTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
        }
        try {
            if (m_current != null) {
                fillFeatureTextPane(m_current);
            }
            // The actions get the new MCU and their enabled state before the button panel is
            // refreshed with the MCU's CubeMX support flag.
            initActions(m_actions, m_current);
            m_buttonsPanel.update(m_current.isMxSupported(), "");
        } catch (BadLocationException ex) {
            log.fatal("Exception caught", ex);
        }

        STScrollPane featureScrollPane = createTextScrollPane("Features", m_featureTextPane);
        return featureScrollPane;
    }

    /**
     * Enables every action and hands each one the MCU, its reference name and its features. It
     * then disables an action when its data is missing: all of them without a feature record,
     * Block Diagram without a diagram URL, Datasheet without a datasheet or data brief, Docs &
     * Resources without docs, and Buy without a product URL. A null MCU disables all actions. Each
     * entry is cast to McuAction, so any other action type would throw.
     */
    private void initActions(List<FinderAction> actions, McuInfo current) {
        if (current != null) {
            // Get current MCU features from DB
            McuFeatures mcuFeatures = DbUtils.getRPNFeature(current.getRPN());

            // Actions to be processed differently according to feature availability on the MCU
            for (FinderAction action : actions) {
                action.setEnabled(true);
                ((McuAction) action).setMcuRefName(current.getRefName());
                ((McuAction) action).setMcuInfo(current);
                ((McuAction) action).setMcuFeatures(mcuFeatures);

                // Process depending on action
                if (mcuFeatures == null) {
                    action.setEnabled(false);
                } else {
                    // Specific action.setEnabled(false)
                    if (action.getTheme().equals("Block Diagram")) {
                        if (mcuFeatures.getFunctionalBlockDiagramURL() == null
                                || mcuFeatures.getFunctionalBlockDiagramURL().equals("")) {
                            action.setEnabled(false);
                        }
                    } else if (action.getTheme().equals("Datasheet")) {
                        if (mcuFeatures.getDataSheetOrDataBrief() == null) {
                            action.setEnabled(false);
                        }
                    } else if (action.getTheme().equals("Docs & Resources")) {
                        if (mcuFeatures.getMcuDocs().isEmpty()) {
                            action.setEnabled(false);
                        }
                    } else if (action.getTheme().equals("Buy")) {
                        if (mcuFeatures.getProductURL().isEmpty()) {
                            action.setEnabled(false);
                        }
                    }
                    // Other actions = always enabled
                }
            }
        } else {
            for (FinderAction action : actions) {
                action.setEnabled(false);
            }
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Events are dispatched by source type; the action events carry their payload in the old
        // value.
        if (evt.getSource() instanceof McuDocsAction) {
            setHighlight("Docs & Resources");
            disableFocus("Docs & Resources");

            try {

                // Get current MCU features from DB
                McuFeatures mcuFeatures = DbUtils.getRPNFeature(m_current.getRPN());

                if (mcuFeatures != null) {
                    @SuppressWarnings("unchecked")
                    List<TechDoc> mcuDocs = (List<TechDoc>) evt.getOldValue();
                    TreeMap<String, String> docsMap = getDocsMap(mcuDocs);
                    McuDocPanel docsPanel = new McuDocPanel(docsMap);
                    setInfoPanelContent("Technical Docs", m_current.getRPN(), docsPanel, m_infoPanel,
                            McuFinderGUIConstants.largeBoldFont);
                }
            } catch (Exception ex) {
                log.fatal("Exception caught", ex);
            }
        } else if (evt.getSource() instanceof McuFeatureAction) {
            setHighlight("Features");
            disableFocus("Features");
            // Rebuilds the feature sheet for the current MCU to return from another view.
            STScrollPane featureScrollPane = createFeatureScrollPane(m_current);
            setInfoPanelContent("Features", m_current.getFamilyName() + " Series", featureScrollPane, m_infoPanel,
                    McuFinderGUIConstants.largeBoldFont);
        } else if (evt.getSource() instanceof McuDatasheetAction) {
            disableFocus("Datasheet");
            // The payload is the TechDoc. A URL that fails to parse leaves url null; the download
            // request still runs, but the file is not opened.
            TechDoc doc = (TechDoc) evt.getOldValue();
            // Check the URL of the document
            String srcUrl = "";
            try {
                srcUrl = doc.getURL();
            } catch (Exception e) {
                log.fatal("Exception caught", e);
            }

            URL url = null;
            try {
                url = new URL(srcUrl);
            } catch (MalformedURLException ex) {
                log.fatal("Exception caught", ex);
            }

            String targetFileName = doc.getDisplayName() + ".pdf";
            // requestDownloadUrl returns the status and the target path. The file is opened only
            // when the URL parsed and the status is not DOWNLOAD_ISSUE.
            Object[] result = WebUtils.requestDownloadUrl(doc, targetFileName, getParent(), GuiUtils.getParentDialog(this));
            int res = (int) result[0];
            String targetPathName = (String) result[1];
            if (url != null && res != WebUtils.DOWNLOAD_ISSUE) {
                try {
                    // Show PDF file if it is the case
                    GuiUtils.editFile(targetPathName, targetFileName, url.toURI());
                } catch (URISyntaxException ex) {
                    // If the URL cannot become a URI, the document's URL is handed to the desktop
                    // browser instead.
                    try {
                        // Not a supported URL => Display in Web Browser
                        Desktop.getDesktop().browse(new URL(doc.getURL()).toURI());
                    } catch (Exception e) {
                        log.fatal("Exception caught", e);
                    }
                }
            }
        } else if (evt.getSource() instanceof McuDiagramAction) {
            setHighlight("Block Diagram");
            disableFocus("Block Diagram");
            // The payload is the diagram URL. An empty URL or an empty file name from the download
            // shows an empty panel and logs an error.
            String sourceUrl = (String) evt.getOldValue();
            // Download image file
            String fileName = "";
            if (!sourceUrl.isEmpty()) {
                fileName = WebUtils.downloadImageFile(sourceUrl, getParent());
            }
            if (!fileName.equals("")) {
                ImageIcon ii = new ImageIcon(fileName);

                STScrollPane diagramScrollPane = createImageScrollPane("Functional Block Diagram", ii, true, true);
                setInfoPanelContent("Functional Block Diagram", m_current.getRPN(), diagramScrollPane, m_infoPanel,
                        McuFinderGUIConstants.largeBoldFont);
            } else {
                setInfoPanelContent("Functional Block Diagram", m_current.getRPN(), new JPanel(), m_infoPanel,
                        McuFinderGUIConstants.largeBoldFont);
                log.error("No block diagram available for MCU " + m_current.getRefName());
            }
        } else if (evt.getSource() instanceof McuResultTable) {
            // For a non-null MCU, createFeatureScrollPane sets m_current, and only then is
            // getFamilyName read from it for the title.
            if (evt.getPropertyName().equals("ResultSelectionChanged")) {
                if (log.isDebugEnabled()) {
                    log.debug("event from McuResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue()
                            + ", new=" + evt.getNewValue() + " h=" + evt.hashCode());
                }
                McuInfo selectedMcuInfo = (McuInfo) evt.getNewValue();
                if (selectedMcuInfo != null) {
                    setHighlight("Features");
                    disableFocus("Features");
                    STScrollPane featureScrollPane = createFeatureScrollPane(selectedMcuInfo);
                    setInfoPanelContent("Features", m_current.getFamilyName() + " Series", featureScrollPane,
                            m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                    updateFavoriteButton(true, selectedMcuInfo.isFavorite());
                } else { // selectedMcuInfo = null
                    // A cleared selection returns to the initial state: no highlight, all actions
                    // disabled, favorite button off and the advertising pane back in the info
                    // panel.
                    setHighlight(null);
                    disableFocus(m_buttonsPanel.getButtons());
                    initActions(m_actions, null);
                    m_buttonsPanel.update(false, "");
                    updateFavoriteButton(false, false);
                    setInfoPanelContent("", "", m_advertisingScrollPane, m_infoPanel,
                            McuFinderGUIConstants.normalFont);
                }
            }
            // Favorites changed in the table: the button is refreshed from the current MCU.
            if (evt.getPropertyName().equals("FavoritesUpdated")) {
                if (log.isDebugEnabled()) {
                    log.debug("event from McuResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue()
                            + ", new=" + evt.getNewValue());
                }
                if (m_current != null) {
                    updateFavoriteButton(true, m_current.isFavorite());
                }
            }
        }
    }
}
