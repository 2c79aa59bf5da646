/*
 * Builds one row of the home screen's project list. A row is a title, a caption, or a recent
 * project file with its modification date, plus an optional clickable icon on the right. The
 * constructor picks the layout from its arguments. Clicks on the file label or the icon come back
 * to mouseClicked, which routes by the label's name. A name ending in .ioc opens that file through
 * the main panel's file-manager plugin, and any other name runs the plugin's task 3 with no
 * argument. After a file opens, the row rewrites the shared recent list and fires a refresh event
 * that HomeProjectPanel listens for.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.util.FileProperty;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The Class HomeProjectLinePanel implement a full line of the project panel.
 */
public class HomeProjectLinePanel extends JPanel implements MouseListener, MxSystemChangeEvents {
  

  //Parent
  private final MainPanel m_mainPanel;
  /**
   * Same list object the panel passes to every row it builds, so removing an entry here changes
   * the panel's list too.
   */
  private final ArrayList m_fileList;  
  /**
   * Instantiates a new project line panel.
   *
   * @param mainPanel the main panel
   * @param dimx the width (unused)
   * @param istitle true to display the text as a title
   * @param text the text or project file path to display, or null
   * @param button the icon to use or null
   * @param sep true to add a line separator above
   * @param fileList the list of recent project files
   */
  
  HomeProjectLinePanel(MainPanel mainPanel, int dimx, boolean istitle, String text, String button, boolean sep, ArrayList fileList) {

    m_mainPanel = mainPanel;
    m_fileList = fileList;
   

    setLayout(new BorderLayout());
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    // The separator goes NORTH, so a title label, which is also placed NORTH, would replace it in
    // the BorderLayout; the callers in HomeProjectPanel build title rows without a separator.
    if (sep == true) {
      JSeparator SepLine = new JSeparator(SwingConstants.HORIZONTAL);
      SepLine.setForeground(STGraphicChart.WhiteFG.getColor());
      add(SepLine, BorderLayout.NORTH);
    }
           
    if (text != null) {
      if(istitle){
        JLabel LabelLine = new JLabel(text) ;
        LabelLine.setFont(STFonts.getFONT_LARGE_BOLD());
        LabelLine.setForeground(STGraphicChart.DarkBlue.getColor());
        add(LabelLine, BorderLayout.NORTH);
      }
      else{
        // Only the last path element is shown; the full path stays in the tooltip and in the
        // label's name, which mouseClicked and jButtonLoadConfigurationActionPerformed read back.
        File f = new File(text);
        String nameProject = f.getName();
        
        
        JLabel LabelLine = new JLabel();
        LabelLine.setForeground(STGraphicChart.DarkBlue.getColor());
                    
        // The test ignores case, so C:/work/Board.IOC shows as Board.IOC and becomes clickable;
        // any other text is a plain caption with no listener.
        if ( nameProject.toLowerCase().endsWith(".ioc") ) {
          LabelLine.setText(nameProject);
          LabelLine.setFont(STFonts.getFONT_LARGE_REGULAR());
          LabelLine.setToolTipText(text);	
          LabelLine.setName(text);
          LabelLine.addMouseListener(this);
          add(LabelLine, BorderLayout.CENTER);
          
          
          FileProperty fileProperty = new FileProperty(text);
          String fileDate = fileProperty.getFormatedDate();

          // No date label is added when FileProperty gives an empty string, which leaves the SOUTH
          // region free.
          if (!fileDate.isEmpty()){
            JLabel LabelDateLine = new JLabel("Last modified date : "+ fileDate) ;
            LabelDateLine.setFont(STFonts.getFONT_SMALL_ITALIC());
            LabelDateLine.setForeground(STGraphicChart.DarkBlue.getColor());              
            add(LabelDateLine, BorderLayout.SOUTH);
          }
        }else {
          LabelLine.setText(text);
          LabelLine.setFont(STFonts.getFONT_MEDIUM_BOLD());
          add(LabelLine, BorderLayout.CENTER);
        }
      }
    }else{
      // With no text, eleven HTML line breaks give a blank label of fixed height that acts as a
      // spacer.
      JLabel panel = new JLabel("<html><br><br><br><br><br><br><br><br><br><br><br></html>");
      panel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
      add(panel, BorderLayout.CENTER);
    }

    if (button != null) {
      JLabel ImageOpen = null;
      // Only the folder icon is special; "LoadConfig.png" and any unrecognised name both fall back
      // to the product icon.
      if (button.equals("ChoiceAndLoadConfig.png") ) {
        ImageOpen = new JLabel(IconsList.DirectoryBig.getIcon(STGuiConst.resizeIntMax(32)));
      }else if (button.equals("LoadConfig.png") ) {
        ImageOpen = new JLabel(IconsList.ProductIcon.getIcon(STGuiConst.resizeIntMax(32)));
      }
      else{
        ImageOpen = new JLabel(IconsList.ProductIcon.getIcon(STGuiConst.resizeIntMax(32)));
      }
      ImageOpen.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
      // The icon carries the same name as the text, so a click on a file row's icon opens the same
      // path as a click on its label, and on a caption row it runs task 3.
      ImageOpen.setName(text);
      ImageOpen.setBorder(BorderFactory.createEmptyBorder(STGuiConst.resizeInt(5), 0, 0, STGuiConst.resizeInt(10)));
      ImageOpen.addMouseListener(this);

      add(ImageOpen, BorderLayout.EAST);
    }
    
  }


  @Override
  public void mouseClicked(MouseEvent e) {
    // Only JLabels get this listener, so the cast holds for every event delivered here.
    JLabel lbl = (JLabel)e.getSource(); 
    if (isnameProject(lbl.getName())){
      // The wait cursor is set and then restored around a plugin call that runs synchronously on
      // the event thread.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      jButtonLoadConfigurationActionPerformed(e);
      setCursor(Cursor.getDefaultCursor());
    }
    else{
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      jButtonChoiceAndLoadConfigurationActionPerformed(e);
      setCursor(Cursor.getDefaultCursor());
    }

  }
  @Override
  public void mouseEntered(MouseEvent e) {
    // Every source registered here is a JLabel, so the hand cursor is shown; the else branch
    // covers any other source.
    if(e.getSource() instanceof JLabel){
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }else {
      setCursor(Cursor.getDefaultCursor());

    }
  }

  @Override
  public void mousePressed(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {
    setCursor(Cursor.getDefaultCursor());
  }

  @Override
  public void mouseReleased(MouseEvent e) {

  }
  
    /**
     * Compares the last four characters with ".ioc", ignoring case; for "demo.ioc" the length 8
     * gives substring(4, 8) = ".ioc", so it returns true.
     */
    private boolean isnameProject(String s){
    int n=4;
    int length = s.length();
    boolean ret;
    String ext = s.substring(length-n, length);
    if (ext.equalsIgnoreCase(".ioc")) ret=true;
    else ret = false;
    return ret;
  }
    /**
     * Runs file-manager task 3 with no argument, and does nothing when the plugin is absent.
     */
    private void jButtonChoiceAndLoadConfigurationActionPerformed(MouseEvent evt) {                                                  
      if (m_mainPanel.getFileManagerPlugin() != null) {
        m_mainPanel.getFileManagerPlugin().getSpecificTask(3, null); 
      }
    }   
    private void jButtonLoadConfigurationActionPerformed(MouseEvent evt) {                                                  
      String sFilePathName = ((JLabel)evt.getSource()).getName();
      if (m_mainPanel.getFileManagerPlugin() != null) {
        // Task 2 gets the full path and returns an Integer status; only a status of 0 updates the
        // list and triggers the refresh.
        int iOpenProjectStatus = (Integer) m_mainPanel.getFileManagerPlugin().getSpecificTask(2, sFilePathName);
        if (iOpenProjectStatus == 0) {
          // The opened path is removed from the shared list before the list is saved, so the
          // stored list no longer holds that entry.
          m_fileList.remove(sFilePathName);
          updateListInRegistry(m_fileList);
          
          // Deferred with invokeLater so the rebuild of the enclosing panel runs after this click
          // handler returns, not while this row's own event is being handled.
          SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  MxSystem.MxFirePropertyChange( "EventGuiListProjectRefresh", "ProjectLine", "null");
                }
              });
        }
      }
    }
    
    /**
     * Joins the entries with semicolons and no trailing separator, so [a.ioc, b.ioc] gives
     * "a.ioc;b.ioc" and an empty list gives "". The string goes to task 16, and
     * HomeProjectPanel.propertyChange splits the result of task 17 on the same separator. The only
     * caller reaches this after a non-null plugin check.
     */
    private void updateListInRegistry(ArrayList sFL){
      String sCurrentList = ""; 
      
           
      for(int i=0; i<sFL.size(); i++){
          if (sCurrentList.isEmpty()){
            sCurrentList = ((String)(sFL.get(i)));
          }
          else{
            sCurrentList += ";"+((String)(sFL.get(i)));
          } 
        
      }
      m_mainPanel.getFileManagerPlugin().getSpecificTask(16, sCurrentList);
    }
}
