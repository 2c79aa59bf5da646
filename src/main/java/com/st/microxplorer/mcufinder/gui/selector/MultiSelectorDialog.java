/*
 * Builds a modal dialog around a MultiSelectorPanel whose tabs select an MCU (0), a board (1), an
 * example (2) or a cross-reference view (3). The constructor picks the first tab from words in the
 * title, fills the search fields from the current name, registers console commands and then shows
 * the dialog, which blocks until it is hidden. Hiding it by close button or command saves its size
 * and the panel's preferences, cleans up the panel and disposes the window. Callers then call
 * isCancelled and the selection getters, which read the panel's state.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMultiScanPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class MultiSelectorDialog extends JDialog {

  static final Logger log = Logger.getLogger(MultiSelectorDialog.class.getName());

  /** Default dialog size */
  private static final Dimension DEFAULT_DIALOG_SIZE = new Dimension(STGuiConst.resizeInt(1400.0), STGuiConst.resizeInt(924.0));

  /** Selector panel */
  private MultiSelectorPanel m_MultiSelectorPanel;

  /** User canceled flag */
  private boolean m_bCancel = false;

  /** Dialog constructor */
  public MultiSelectorDialog(Frame mainFrame, String sTitle, String currentName, Image iconImage) {

    // The true argument makes the dialog modal, so the setVisible(true) call at the end of the
    // constructor does not return until the dialog is hidden.
    super(mainFrame, sTitle, true);

    setIconImage(iconImage);

    // Create the other UI components
    m_MultiSelectorPanel = new MultiSelectorPanel(mainFrame, this);
    setContentPane(m_MultiSelectorPanel);

    // Default selected page
    if ( sTitle.contains("MCU")) {
      setSelectedTabIndex(0);
    }
    else if ( sTitle.contains("Board")) {
      setSelectedTabIndex(1);
    }
    else if ( sTitle.contains("Cross") ) {
      setSelectedTabIndex(3);
    }
    else if ( sTitle.contains("Example") ) {
      setSelectedTabIndex(2);
    }
    else {
      setSelectedTabIndex(0);
    }

    // If current name is provided
    if (currentName != null && !currentName.isEmpty()) {
      // Analyse current name (whether valid or not)
      if ( sTitle.contains("MCU") ) {
        // The given reference name is kept as the link name, and its converted RPN form seeds the
        // MCU part-number search.
        String mcuRefName = currentName;
        String mcuRPN = DbUtils.convertRefNameToRPN(mcuRefName);
        m_MultiSelectorPanel.setMcuLinkName(mcuRefName);
        m_MultiSelectorPanel.getMcuMultiScanPanel().setPartNumberSearch(mcuRPN);
      }
      else if ( sTitle.contains("Board") ) {
        String boardCPN = currentName;
        m_MultiSelectorPanel.setBoardLinkName(boardCPN);
        m_MultiSelectorPanel.getBoardMultiScanPanel().setPartNumberSearch(boardCPN);
        // Get board info
        BoardInfo board = DbBoards.getBoardInfoFromCPN(boardCPN);
        if ( board != null ) {
          // Select MCU tab
          setSelectedTabIndex(0);
          // Get MCU info
          String mcuRefName = board.getMountedDevice();
          String mcuRPN = DbUtils.convertRefNameToRPN(mcuRefName);
          m_MultiSelectorPanel.setMcuLinkName(mcuRefName);
          m_MultiSelectorPanel.getMcuMultiScanPanel().setPartNumberSearch(mcuRPN);
          // Back to Board tab
          setSelectedTabIndex(1);
        }
      }
    }

    // Commands are registered before the dialog is shown because the constructor blocks once the
    // dialog is visible.
    setCommandLines();

    // Close processing
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    addWindowListener(clWindowClose);

    // pack computes a preferred size, but restorePreferences, called from the later
    // setVisible(true), replaces it with the saved, default or screen-fitted size.
    pack();

    // Show the modal dialog
    setVisible(true);
  }

  /**
   * Every "close" command sets the cancel flag before hiding. Every "open" command only hides, so
   * the caller treats the current tab's selection as accepted. Each hide goes through the
   * overridden setVisible, which saves preferences and disposes the dialog.
   */
  private void setCommandLines() {
    CommandLineManager.addCommand("selector close", "selector close", 0, new CommandLineListener() {

      @Override
      public boolean onCommandEntered(String[] args) {
        m_bCancel = true;
        setVisible(false);
        return true;
      }
    });

    CommandLineManager.addCommand("selector open", "selector open", 0, new CommandLineListener() {

      @Override
      public boolean onCommandEntered(String[] args) {

        setVisible(false);
        return true;
      }

    });

    CommandLineManager.addCommand("boardselector close", "boardselector close", 0, new CommandLineListener() {

      @Override
      public boolean onCommandEntered(String[] args) {
        m_bCancel = true;
        setVisible(false);
        return true;
      }
    });

    CommandLineManager.addCommand("boardselector open", "boardselector open", 0, new CommandLineListener() {

      @Override
      public boolean onCommandEntered(String[] args) {

        setVisible(false);
        return true;
      }

    });
    
    CommandLineManager.addCommand("exampleselector open", "exampleselector open", 0, new CommandLineListener() {

      @Override
      public boolean onCommandEntered(String[] args) {

        setVisible(false);
        return true;
      }

    });

    CommandLineManager.addCommand("exampleselector close", "exampleselector close", 0, new CommandLineListener() {

      @Override
      public boolean onCommandEntered(String[] args) {
        m_bCancel = true;
        setVisible(false);
        return true;
      }
    });

  }

  /**
   * True only after a "close" command or the window close button. The "open" commands leave it
   * false.
   */
  public boolean isCancelled() {
    return( m_bCancel );
  }

  public int getSelectedTabIndex() {
    return( m_MultiSelectorPanel.getSelectedTabIndex() );
  }
  public void setSelectedTabIndex(int index) {
    m_MultiSelectorPanel.setSelectedTabIndex(index);
  }

  /**
   * These tests compare against the tab numbering used in the constructor. Tab 3 matches none of
   * them.
   */
  public boolean isSelectedMcu() {
    return( getSelectedTabIndex() == 0 );
  }
  public boolean isSelectedBoard() {
    return( getSelectedTabIndex() == 1 );
  }
  public boolean isSelectedExample() {
    return( getSelectedTabIndex() == 2 );
  }

  /**
   * The result's type depends on the tab: the MCU, board or example panel's selection. Tab 3, any
   * other index, or a panel that does not exist gives null.
   */
  public Object getSelectedItemInfo() {
    switch (getSelectedTabIndex()) {
    case 0:
      McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
      return( mcuPanel != null ? mcuPanel.getSelectedMcu() : null );
    case 1:
      BoardMultiScanPanel boardPanel = m_MultiSelectorPanel.getBoardMultiScanPanel();
      return( boardPanel != null ? boardPanel.getSelectedBoard() : null );
    case 2:
      ExampleMultiScanPanel examplePanel = m_MultiSelectorPanel.getExampleMultiScanPanel();
      return( examplePanel != null ? examplePanel.getSelectedExample() : null );
    default:
      return( null );
    }
  }

  /**
   * Uses the same tab dispatch as getSelectedItemInfo, but asks each panel for its selected name
   * instead.
   */
  public String getSelectedName() {
    switch (getSelectedTabIndex()) {
    case 0:
      McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
      return( mcuPanel != null ? mcuPanel.getSelectedName() : null );
    case 1:
      BoardMultiScanPanel boardPanel = m_MultiSelectorPanel.getBoardMultiScanPanel();
      return( boardPanel != null ? boardPanel.getSelectedName() : null );
    case 2:
      ExampleMultiScanPanel examplePanel = m_MultiSelectorPanel.getExampleMultiScanPanel();
      return( examplePanel != null ? examplePanel.getSelectedName() : null );
    default:
      return( null );
    }
  }

  public boolean isMcuFiltered() {
    McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
    // Reports false when there is no MCU panel.
    return( mcuPanel != null ? mcuPanel.isFiltered() : false );
  }

  public List<PeriphInfo> getListOfMcuRequiredPeripherals() {
    McuMultiScanPanel mcuPanel = m_MultiSelectorPanel.getMcuMultiScanPanel();
    // When there is no MCU panel, a new empty list is returned instead of null, so callers can
    // iterate over the result without checking it.
    return( mcuPanel != null ? mcuPanel.getListOfRequiredPeripherals() : new ArrayList<PeriphInfo>() );
  }

  /** Set dialog visibility */
  @Override
  public void setVisible(boolean bVisible) {

    // Careful: setVisible is called when dialog is shown
    // and when dialog is hidden...

    if ( bVisible == isVisible() ) {
      // Already in the requested state: nothing to do
      return;
    }

    // The early return above means a second hide request, for example a command after the close
    // button, does not save, clean up or dispose the dialog again.
    if ( !bVisible ) {
      // Hide => Save preferences and cleanup before
      savePreferences();
      // Preferences are saved before cleanUp and dispose, so getSize still reports the size the
      // user left the dialog at.
      cleanUp();
      // Invoke parent method
      super.setVisible(false);
      // Destroy dialog
      dispose();
    }
    else {
      // Show => restore preferences before displaying
      restorePreferences();
      // Invoke parent method
      super.setVisible(true);
    }

  }

  /** Save Preferences */
  private void savePreferences() {

    // Dialog height and width
    ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
    // Width and height are stored as decimal strings under the shared key with ".width" and
    // ".height" suffixes, and restorePreferences reads them back.
    String key = McuFinderGlobals.getPreferencesKey();
    prefs.writeString(key+".width",getSize().width+"");
    prefs.writeString(key+".height",getSize().height+"");

    // Panels Preferences
    m_MultiSelectorPanel.savePreferences();

  }

  /** Restore Preferences */
  private void restorePreferences() {

    // Dialog height and width
    ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
    String key = McuFinderGlobals.getPreferencesKey();
    // Retrieve saved dialog size
    String widthStr = prefs.readString(key+".width", null);
    String heightStr = prefs.readString(key+".height", null);
    // Compute screen and adjusted dialog sizes
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    // The fallback size is the screen size minus a resized margin of 40 on each axis. For example,
    // on a 1920x1080 screen with a margin of 40 it is 1880x1040.
    Dimension adjustedDim = new Dimension((int)screenDim.getWidth() - STGuiConst.resizeInt(40.0),
        (int)screenDim.getHeight() - STGuiConst.resizeInt(40.0));
    // The guard avoids building the debug strings when debug logging is off.
    if ( log.isDebugEnabled() ) {
      log.debug("Screen size is "+(int)screenDim.getWidth()+"x"+(int)screenDim.getHeight());
      log.debug("Adjusted size is "+(int)adjustedDim.getWidth()+"x"+(int)adjustedDim.getHeight());
    }
    // Set dialog size
    if ( (widthStr == null) || (heightStr == null) ) {
      // Saved dialog size does not exist => use default values
      if ( (screenDim.getWidth() < DEFAULT_DIALOG_SIZE.getWidth()) || (screenDim.getHeight() < DEFAULT_DIALOG_SIZE.getHeight()) ) {
        // Screen size is smaller than default dialog size => adjust!
        log.info("Default dialog size does not fit screen size => adjust");
        // The fallback is used if the default fails on either axis. For example, a default of
        // 1400x924 on a 1366x768 screen fails on width, so the dialog gets the screen minus the
        // margin.
        setSize(adjustedDim);
      }
      else {
        // Use default dialog size anyway
        log.debug("Default dialog size fits screen size");
        setSize(DEFAULT_DIALOG_SIZE);
      }
    }
    else {
      // Saved dialog size exists
      if ( log.isDebugEnabled() ) {
        log.debug("Saved dialog size is "+widthStr + "x" + heightStr);
      }
      try {
        int width = Integer.parseInt(widthStr);
        int height = Integer.parseInt(heightStr);
        // A saved size larger than the screen on either axis, such as 1800x900 after moving to a
        // 1600x900 screen, is replaced by the screen-fitted size. A saved size that fits is used
        // as it is.
        if ( (screenDim.getWidth() < width) || (screenDim.getHeight() < height) ) {
          // Screen size is smaller than saved dialog size => adjust!
          log.info("Saved dialog size does not fit screen size => adjust");
          setSize(adjustedDim);
        }
        else {
          // Use saved dialog size anyway
          log.debug("Saved dialog size fits screen size");
          setSize(new Dimension(width,height));
        }
      } catch (NumberFormatException e) {
        log.error("Cannot restore saved dialog size: width="+widthStr + ", height=" + heightStr + " => adjust");
        setSize(adjustedDim);
      }
    }

    // Panels Preferences
    m_MultiSelectorPanel.restorePreferences();

  }

  /** Cleanup (done at dialog hiding, not destruction) */
  private void cleanUp() {
    // Called on every hide before dispose, so the panel releases its resources even when the
    // dialog is closed by a console command.
    m_MultiSelectorPanel.cleanUp();
  }

  /** Window close listener */
  private final WindowAdapter clWindowClose = new WindowAdapter() {
    /** JDialog close button listener => cancel selection */
    @Override
    public void windowClosing(final WindowEvent clEvent) {
      // The window close button counts as a cancel. Hiding through the overridden setVisible here
      // runs the same save, cleanup and dispose path as the commands, before the DISPOSE_ON_CLOSE
      // default operation takes effect.
      m_bCancel = true;
      setVisible(false);
    }
  };

}
