/*
 * Shows the details of one board. An HTML feature sheet is built into a text pane, and a row of
 * actions covers picture, docs, datasheet, buy and a mode-dependent extra. A selection event from
 * a BoardResultTable calls createFeatureScrollPane, which sets m_current, rebuilds the HTML,
 * re-enables the actions from the board's data and updates the buttons. Each action then fires a
 * property change back to propertyChange, which swaps the info panel content. m_current is the
 * shared state read by the favorite button and every action response, and a click on the
 * mounted-device link fires "McuLinkClicked" with the device name.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbBoardsPdsc;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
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

public class BoardDetailPanel extends DetailPanel implements PropertyChangeListener{

  final static Logger log = Logger.getLogger(BoardDetailPanel.class.getName());

  /**
   * Created lazily once in createFeatureScrollPane and then refilled for each board, so every
   * scroll pane built wraps this same pane.
   */
  private JTextPane    m_featureTextPane;

  /**
   * Board whose details are shown; null until a selection arrives, and replaced on each call to
   * createFeatureScrollPane.
   */
  private BoardInfo    m_current;

  /**
   * Kept so the previous listener can be removed before a new one is attached; otherwise each
   * refill would add another listener and one click would fire the event several times.
   */
  private HyperlinkListener m_hyperlinkListener;

  public BoardDetailPanel(BoardMultiScanPanel boardMultiScanPanel) {
    super(boardMultiScanPanel);
    this.setName("BoardDetail");
  }

  /**
   * Returns the shared board database manager; in this class it is used only to log the favorites
   * list.
   */
  public DbBoards getDB() {
    return DbBoards.getDbManager();
  }

  @Override
  public BoardMultiScanPanel getMultiScanPanel() {
    return (BoardMultiScanPanel) m_multiScanPanel;
  }

  @Override
  protected void init() {
    // The buttons panel is built from m_actions, so the action list must already be filled when
    // this runs.
    m_buttonsPanel = new BoardButtonsPanel(m_actions);

    // Passing a null board disables every action until a board is selected.
    initActions(m_actions, null);
    disableFocus(m_buttonsPanel.getButtons());
    m_buttonsPanel.update(false, "");
    setInfoPanelWithAds(m_infoPanel);

    // Toggles the favorite flag of the shown board, refreshes the button and fires
    // "FavoritesUpdated" with the new flag as old value and the CPN as new value; with no board
    // shown the click does nothing.
    m_FavoriteButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (m_current != null) {
          m_current.setFavorite(!m_current.isFavorite());
          log.info(((m_current.isFavorite()) ? "Mark" : "Unmark") + " Board " + m_current.getCPN()
              + " as favorite");
          if (log.isDebugEnabled()) {
            log.debug("User favorite Boards=" + getDB().getFavoritesList(null));
          }
          updateFavoriteButton(true, m_current.isFavorite());
          firePropertyChange("FavoritesUpdated", m_current.isFavorite(), m_current.getCPN());
        }
      }
    });
  }

  @Override
  protected void createActions() {
    m_actions = new ArrayList<FinderAction>();
    m_actions.add(new BoardFeatureAction("Features"));
    m_actions.add(new BoardPictureAction("Large Picture"));
    m_actions.add(new BoardDocsAction("Docs & Resources"));
    m_actions.add(new BoardDatasheetAction("Datasheet"));
    m_actions.add(new BoardBuyAction("Buy"));

    // The mode-specific action is added only when a multi-scan panel is attached: mode 0 adds the
    // CubeMX run action, mode 1 adds Start Project, and mode 2 adds nothing.
    if (m_multiScanPanel != null) {
      switch (McuFinderGlobals.getMode()) {
      case 0:
        m_actions.add(new BoardMxRunAction("STM32CubeMX"));
        break;
      case 1:
        m_actions.add(new BoardMxStartProjectAction("Start Project"));
        break;
      case 2:
        // nothing to do here
        break;
      default:
        log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
        break;
      }
    }

    // Registers this panel on each action, so every action's property change reaches
    // propertyChange below.
    for (final FinderAction action : m_actions) {
      action.addPropertyChangeListener(this);
    }
  }

  /**
   * Builds one HTML document and inserts it into the pane. A header table holds the CPN, short
   * description, marketing status, part numbers, price and mounted-device link. A borderless table
   * follows with the picture on the left and the long description and features on the right.
   */
  private void fillFeatureTextPane(BoardInfo board) throws BadLocationException {

    String descString = "";

    String rpnHtml = "";
    String mktStatusHtml = "";
    String priceHtml = "";
    String boardHtml = "";
    String mcuHtml = "";
    String textDisplayed;
    String mStatusDisplayed;

    rpnHtml += " <font face=\"arial\" size=\"5\">" + "\n" +
        "     <span title=\"CPN\">" + "\n" +
        board.getCPN() + "\n" +
        "     </span>" + "\n" +
        " </font>";

    final String mStatus = board.getMarketingStatus();

    // The status block is built only for a non-empty status; the icon name comes from the
    // lower-cased status, for example "Active" gives marketing_status_active.png under the plugin
    // images path.
    if (mStatus != null && !mStatus.equals("")) {
      String mStatusFileName = "marketing_status_" + mStatus.toLowerCase() + ".png";
      final String mStatusFilePath = DbBoards.getPluginImagesPath() + mStatusFileName;
      File file = new File(mStatusFilePath);
      String title = "";
      textDisplayed = "";
      mStatusDisplayed = "";
      // NRND shows the expanded label with an empty title. NA leaves the status label empty, so
      // only the explanatory text shows. An unknown status leaves title, label and text all empty.
      switch (mStatus) {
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
      case "Preview":
        title = "Product is in design stage";
        textDisplayed = title;
        mStatusDisplayed = mStatus;
        break;
      case "Target":
        title = "?";
        textDisplayed = title;
        mStatusDisplayed = mStatus;
        break;
      case "Proposal":
        title = "Product is under study";
        textDisplayed = title;
        mStatusDisplayed = mStatus;
        break;
      case "Obsolete":
        title = "Product is discontinued";
        textDisplayed = title;
        mStatusDisplayed = mStatus;
        break;
      case "NRND":// Not Recommended for New Design
        title = "";
        textDisplayed = title;
        mStatusDisplayed = "Not Recommended for New Design";
        break;
      case "NA":// Not Available
        title = "Not available";
        textDisplayed = title + "<br>" + "\n" + "Please contact your sales representative if interested by this product";
        break;
      default:
        log.debug("unexpected marketing status " + mStatus);
        break;
      }
      // These rules go into the editor kit's stylesheet on every fill, not only the first.
      final HTMLEditorKit kit = (HTMLEditorKit) m_featureTextPane.getEditorKit();
      final StyleSheet ss = kit.getStyleSheet();
      ss.addRule("ul { list-style-type: disc }");
      ss.addStyle("ToolTipText", null);
      // When the icon file is missing, the whole status block is left out, text included.
      if (file.exists()) {
        try {
          mktStatusHtml +=
              "<span title=\"Marketing Status\">" + "\n" +
                  "<p style=\"padding-left:0; font-size:11px; font-family:arial\">" + "\n" +
                  "<img src=file:" + file.toURI().toURL().getPath()
                  + " hspace=\"10\" alt=" + mStatus + " title=" + title + ">"
                  + "\n" + mStatusDisplayed + "</p>" + "\n"
                  + "<p style=\"padding-left:10; font-size:9px; font-family:arial\">" + textDisplayed
                  + "</p>" + "\n"
                  + "</span>" + "\n";
        } catch (MalformedURLException ex) {
          log.fatal("Exception caught", ex);
        }
      } else {
        log.error("Image file not found for marketing status " + mStatus + ": " + mStatusFilePath);

      }
    }

    // The part-number block appears only when the CPN is non-empty.
    if (!board.getCPN().isEmpty()) {
      boardHtml +=
          "<span title=\"MCU/MPU\">" + "\n" +
              "<font face=\"arial\" size=\"3\" color=\"black\">" +
              "Part Number : " + board.getRPN() +
              "<br>Commercial Part Number : " + board.getCPN() +
              "</font></span>" + "\n";
    }

    // Integer.MIN_VALUE marks a board without a price, which leaves the price cell empty.
    if (board.getPrice() != Integer.MIN_VALUE) {
      final String price = board.getUnitPriceStr();
      priceHtml =
          "<span title=\"Price\"><font face=\"arial\" size=\"3\" color=\"black\">" +
              "Unit Price (US$)<b> : " +
              price + "</b></font></span>";
    }

    if (!board.getMountedDevice().isEmpty()) {
      mcuHtml =
          "<span title=\"MCU/MPU\">" + "\n" +
              "<font face=\"arial\" size=\"3\" color=\"black\">" +
              "Mounted Device : ";
      // The href is the device name itself; the hyperlink listener reads it back with
      // getDescription and sends it as the clicked MCU.
      mcuHtml +=
          "<a href=\"" + board.getMountedDevice() + "\" alt=\"Open in MCU/MPU Selector\">" + board.getMountedDevice()
              + "</a></font></span>"
              + "\n";

    }

    String shortDesc = "";
    if (board.getDescription() != null && !board.getDescription().equals("")) {
      shortDesc += board.getDescription();
    }

    //------------------------------------------------------------------------
    descString =
        "<head>" + "\n" +
            "<style>" + "\n" +
            "table, th, td {" + "\n" +
            "    border: 1px solid black;" + "\n" +
            "    border-color: " + STGraphicChart.LightBlueForGenericBoxes.getHexaColor()
            + ";" + "}" + "\n" +
            "th, td {" + "\n" +
            "    padding: 5px;" + "\n" +
            "    text-align: left;" + "\n" +
            "}" + "\n" +
            "td {" + "\n" +
            "    border-bottom-width: 2px;" + "\n" +
            "}" + "\n" +
            "p, ul, li, h2 {" + "\n" +
            "    font-style: normal;\n" +
            "    font-weight: normal;\n" +
            "    font-size: 11px;" +
            "}" + "th, h2 {" + "\n" +
            "    font-style: normal;\n" +
            "    font-weight: bold;\n" +
            "    font-size: 13px;" +
            "}" +
            "</style>" + "\n" +
            "</head>" + "\n" +
            "<body>" + "\n" +
            "\n" +
            "<table style=\"width:100%\">" + "\n" +
            "  <tr>" + "\n" +
            "    <th style=\"background-color: " + STGraphicChart.DarkBlueNewBranding.getHexaColor()
            + "; color:white;\" align=\"center\" rowspan=\"1\">" +
            rpnHtml +
            "    </th>" + "\n" +
            "    <th colspan=\"2\" style=\"font-family:arial\">" + shortDesc + "</th>" + "\n" +
            "  </tr>" + "\n" +
            "  <tr>" + "\n" +
            "    <td rowspan=\"2\">" + mktStatusHtml + "</td>" + "\n" +
            "    <td rowspan=\"2\">" + boardHtml + "</td>" + "\n" +
            "    <td>" + priceHtml + "</td>" + "\n" +
            "  </tr>" + "\n" +
            "  <tr>" + "\n" +
            "    <td>" + mcuHtml + "</td>" + "\n" +
            "  </tr>" + "\n" +
            "</table>" + "\n";
    //------------------------------------------------------------------------

    descString += "<table style=\"border:none\"><tr><td style=\"border:none\" valign=\"top\">";

    // The local copy lives under boards/ and is named after the last path segment of the URL, so
    // "images/abc.jpg" maps to boards/abc.jpg; a download is tried only when that file is absent.
    String imageURL = board.getImageURL();
    if (!imageURL.isEmpty()) {

      String imageFileName = imageURL.substring(imageURL.lastIndexOf('/') + 1);
      String imageFilePath = DbBoards.getPluginImagesPath() + "boards/" + imageFileName;
      File file = new File(imageFilePath);

      if (file.exists()) {
        try {
          descString += "<span title=\"Picture\">" + "\n" +
              "<img src=file:" + file.toURI().toURL().getPath() + " alt=\"Picture\">" + "\n" +
              "</span>" + "\n";
        } catch (MalformedURLException ex) {
          log.fatal("Exception caught", ex);
        }
      } else {
        if (log.isDebugEnabled())
          log.debug("Image file not found for board " + board.getCPN() + ": " + imageFilePath
              + ", try to download");

        // A relative URL is resolved against the DbBoards image base; replace removes every
        // "images/" occurrence, so "images/x.jpg" becomes base + "x.jpg".
        if (!imageURL.startsWith("http")) {
          if (imageURL.startsWith("images/")) {
            imageURL = imageURL.replace("images/", "");
          }
          imageURL = DbBoards.getImageUrl() + imageURL;
        }
        String fileName = WebUtils.downloadImageFile(imageURL, this.getParent());
        // An empty returned name is treated as a failed download, and no picture is added.
        if (!fileName.equals("")) {
          file = new File(fileName);
          if (file.exists()) {
            try {
              descString += "<span title=\"Picture\">\n" +
                  "<img src=file:" + file.toURI().toURL().getPath() + " alt=\"Picture\">" + "\n" +
                  "</span>" + "\n";
            } catch (MalformedURLException ex) {
              log.fatal("Exception caught", ex);
            }
          } else {
            log.error("Image file not found for board " + board.getCPN() + ": " + fileName);
          }
        } else {
          log.error("No image available for board " + board.getCPN());
        }
      }
    } else {
      log.error("No image file URL for board " + board.getCPN());
    }
    // The picture cell is closed whatever happened above, so the table stays well formed when
    // there is no picture.
    descString += "</td><td style=\"border:none\">";

    if (board.getLongDescription() != null && !board.getLongDescription().equals("")) {
      descString += "<p><font face=\"arial\">" + board.getLongDescription() + "</font></p>" + "\n";
    }
    if (board.getFeaturesDescription() != null && !board.getFeaturesDescription().equals("")) {
      descString += "<h2><font face=\"arial\">Features</font></h2><div><font face=\"arial\">"
          + board.getFeaturesDescription() + "</font></div>" + "\n";
    }

    descString += "</td></tr></table>";

    //------------------------------------------------------------------------

    descString += "\n</body>";
    GuiUtils.insertTextIntoTextPane(m_featureTextPane, descString);

    // Re-attached after every fill; addMyHyperlinkListener drops the previous listener first.
    addMyHyperlinkListener(m_featureTextPane);
  }

  /**
   * add an hyperlink listener to the text pane
   * 
   * @param textPane
   *          text pane with hyperlink to monitor
   */
  private void addMyHyperlinkListener(JTextPane textPane) {
    if (m_hyperlinkListener != null)
      textPane.removeHyperlinkListener(m_hyperlinkListener);
    m_hyperlinkListener = new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent hle) {
        // Only a click (ACTIVATED) fires the event; entering or leaving a link is ignored.
        if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
          final String mcuName = hle.getDescription();
          if (log.isDebugEnabled())
            log.debug("fire event McuLinkClicked with MCU=" + mcuName);
          firePropertyChange("McuLinkClicked", null, mcuName);
        }
      }
    };
    textPane.addHyperlinkListener(m_hyperlinkListener);

  }

  /**
   * Fills the pane for the given board and re-evaluates the actions. It then marks the board as
   * CubeMX-supported when searchConfigFile finds a config under the board plugin "boards" folder,
   * and returns a new scroll pane around the shared text pane.
   */
  public STScrollPane createFeatureScrollPane(BoardInfo boardInfo) {
    m_current = boardInfo;

    if (m_featureTextPane == null) {
      m_featureTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
    }

    try {
      if (m_current != null) {
        fillFeatureTextPane(m_current);
      }

      initActions(m_actions, m_current);
      String str = DbBoardsPdsc.getBoardPluginDbPath() + File.separator + "boards";
      final String configFilePath = m_current.searchConfigFile(str, true);
      // Support is decided only by whether the search returned a non-empty path, and the buttons
      // panel follows that flag.
      m_current.setMxSupported(!configFilePath.isEmpty());
      m_buttonsPanel.update(m_current.isMxSupported(), "");

    } catch (BadLocationException ex) {
      log.fatal("Exception caught", ex);
    }

    STScrollPane featureScrollPane = createTextScrollPane("Features", m_featureTextPane);
    return featureScrollPane;
  }

  /**
   * Each action gets the board's CPN and info and starts enabled, and all are disabled when the
   * CPN is not in the database. Specific themes are disabled when their data is missing: a big
   * image URL for Large Picture, a datasheet or data brief for Datasheet, documents for Docs &
   * Resources and a product URL for Buy. A null board disables everything, and every action in the
   * list must be a BoardAction because of the casts.
   */
  private void initActions(List<FinderAction> actions, BoardInfo current) {
    if (current != null) {
      // The availability checks use the database record found by CPN, not the passed object.
      final BoardInfo board = DbBoards.getBoardInfoFromCPN(current.getCPN());

      for (FinderAction action : actions) {
        action.setEnabled(true);
        ((BoardAction) action).setBoardName(current.getCPN());
        ((BoardAction) action).setBoardInfo(current);

        if (board == null) {
          action.setEnabled(false);
          continue;
        }

        if (action.getTheme().equals("Large Picture") &&
            (board.getBigImageURL() == null || board.getBigImageURL().isEmpty())) {
          action.setEnabled(false);
          continue;
        }

        if (action.getTheme().equals("Datasheet")) {
          if (board.getDataSheetOrDataBrief() == null) {
            action.setEnabled(false);
          }
          continue;
        }

        if (action.getTheme().equals("Docs & Resources")) {
          if (board.getDocsList().isEmpty()) {
            action.setEnabled(false);
          }
          continue;
        }

        if (action.getTheme().equals("Buy") &&
            board.getProductURL().isEmpty()) {
          action.setEnabled(false);
          continue;
        }
      }
    } else {
      for (FinderAction action : actions)
        action.setEnabled(false);
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Handling is chosen by the event source's type; each action passes its payload as the old
    // value.
    if (evt.getSource() instanceof BoardDocsAction) {
      setHighlight("Docs & Resources");
      disableFocus("Docs & Resources");
      try {
        // The database lookup only gates the display; the documents themselves come from the
        // event.
        BoardInfo board = DbBoards.getBoardInfoFromCPN(m_current.getCPN());
        if (board != null) {
          final List<TechDoc> boardDocs = (List<TechDoc>) evt.getOldValue();

          // The document list is turned into a sorted name map that BoardDocPanel renders.
          final TreeMap<String, String> docsMap = DetailPanel.getDocsMap(boardDocs);
          final BoardDocPanel docsPanel = new BoardDocPanel(docsMap);

          setInfoPanelContent("Technical Docs", m_current.getCPN(), docsPanel, m_infoPanel,
              McuFinderGUIConstants.largeBoldFont);
        }
      } catch (Exception ex) {
        log.fatal("Exception caught", ex);
      }
    } else if (evt.getSource() instanceof BoardFeatureAction) {
      setHighlight("Features");
      disableFocus("Features");

      // Rebuilds the feature sheet for the board already shown.
      final STScrollPane featureScrollPane = createFeatureScrollPane(m_current);
      setInfoPanelContent("Features", m_current.getMcuSeries() + " Series", featureScrollPane, m_infoPanel,
          McuFinderGUIConstants.largeBoldFont);
    } else if (evt.getSource() instanceof BoardDatasheetAction) {
      disableFocus("Datasheet");

      // The datasheet action sends its TechDoc. If the URL cannot be parsed, url stays null and
      // the file is not opened, though the download request still runs.
      final TechDoc doc = (TechDoc) evt.getOldValue();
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
      final String targetFileName = doc.getDisplayName() + ".pdf";
      final Object[] result = WebUtils.requestDownloadUrl(doc, targetFileName, this.getParent(),
          GuiUtils.getParentDialog(this));
      // requestDownloadUrl returns a result code and a target path; a code of 4 skips opening the
      // file.
      int res = (Integer) result[0];
      String targetPathName = (String) result[1];

      if (url != null && res != 4) {
        try {
          GuiUtils.editFile(targetPathName, targetFileName, url.toURI());
        } catch (URISyntaxException ex) {
          // If the URL cannot become a URI, the document is opened in the desktop browser instead.
          try {
            Desktop.getDesktop().browse(new URL(doc.getURL()).toURI());
          } catch (Exception e) {
            log.fatal("Exception caught", e);
          }
        }
      }
    } else if (evt.getSource() instanceof BoardPictureAction) {
      setHighlight("Large Picture");
      disableFocus("Large Picture");

      // The picture URL arrives as the old value and is resolved like the feature image; no
      // local-file check happens before downloadImageFile is called.
      String sourceUrl = (String) evt.getOldValue();
      String fileName = "";
      if (!sourceUrl.isEmpty()) {
        if (!sourceUrl.startsWith("http")) {
          if (sourceUrl.startsWith("images/")) {
            sourceUrl = sourceUrl.replace("images/", "");
          }
          sourceUrl = DbBoards.getImageUrl() + sourceUrl;
        }
        fileName = WebUtils.downloadImageFile(sourceUrl, this.getParent());
      }

      if (!fileName.equals("")) {
        ImageIcon ii = new ImageIcon(fileName);

        final STScrollPane pictureScrollPane = createImageScrollPane("Large Picture", ii, true, true);
        setInfoPanelContent("Large Picture", m_current.getCPN(), pictureScrollPane, m_infoPanel,
            McuFinderGUIConstants.largeBoldFont);
      } else {
        // An empty panel replaces the picture area when no file was obtained, so a stale picture
        // is not left on screen.
        setInfoPanelContent("Large Picture", m_current.getCPN(), new JPanel(), m_infoPanel,
            McuFinderGUIConstants.largeBoldFont);
        log.debug("No large picture available for board " + m_current.getCPN());
      }

    } else if (evt.getSource() instanceof BoardResultTable) {

      // A non-null selection shows that board's features and favorite state. A null selection
      // resets to the advertising panel with all actions disabled and the buttons cleared.
      if (evt.getPropertyName().equals("ResultSelectionChanged")) {
        if (log.isDebugEnabled()) {
          log.debug("event from BoardResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue()
              + ", new=" + evt.getNewValue() + " h=" + evt.hashCode());
        }
        final BoardInfo selectedBoardInfo = (BoardInfo) evt.getNewValue();
        if (selectedBoardInfo != null) {
          setHighlight("Features");
          disableFocus("Features");

          final STScrollPane featureScrollPane = createFeatureScrollPane(selectedBoardInfo);
          // m_current was just set by createFeatureScrollPane, so the series title belongs to the
          // new selection.
          setInfoPanelContent("Features", m_current.getMcuSeries() + " Series", featureScrollPane, m_infoPanel,
              McuFinderGUIConstants.largeBoldFont);

          updateFavoriteButton(true, selectedBoardInfo.isFavorite());
        } else { // no device selected
          setHighlight(null);
          disableFocus(m_buttonsPanel.getButtons());
          initActions(m_actions, null);
          m_buttonsPanel.update(false, "");
          updateFavoriteButton(false, false);
          setInfoPanelContent("", "", m_advertisingScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
        }
      }

      // A favorites change reported by the table only refreshes the favorite button for the board
      // shown.
      if (evt.getPropertyName().equals("FavoritesUpdated")) {
        if (log.isDebugEnabled()) {
          log.debug("event from BoardResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new="
              + evt.getNewValue());
        }
        if (m_current != null) {
          updateFavoriteButton(true, m_current.isFavorite());
        }

      }
    }
  }
}
