/*
 * Lays out the home screen's project section as three stacked sub-panels. The top one holds the
 * headings, the middle one holds one HomeProjectLinePanel per existing recent file, and the bottom
 * one holds the entry for other projects. updateOpenedProjectsList clears and refills all three
 * from a list of paths, where a first entry of "" stands for no recent projects. propertyChange
 * reacts to the refresh event a row fires after opening a file: it reads the stored list back from
 * the file-manager plugin as a semicolon-separated string and rebuilds.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

public class HomeProjectPanel  extends JPanel implements PropertyChangeListener, MxSystemChangeEvents {
  
 
  private final MainPanel m_mainPanel;

  /**
   * Replaced on every rebuild; an entry 0 equal to "" marks an empty history.
   */
  private ArrayList m_filesList;
  
  private final JPanel ProjectLine_topPanel;
  private final JPanel ProjectLine_middlePanel;
  private final JPanel ProjectLine_bottomPanel;
  
  
  /**
   * Insets are scaled through STGuiConst.resizeInt; each field name gives the unscaled top, left,
   * bottom and right values.
   */
  private final Insets inset_0_15_0_10 = new Insets(0, STGuiConst.resizeInt(15), 0, STGuiConst.resizeInt(10));
  private final Insets inset_0_10_0_10 = new Insets(0, STGuiConst.resizeInt(10), 0, STGuiConst.resizeInt(10));
  private final Insets inset_0_0_0_10 = new Insets(0, 0, 0, STGuiConst.resizeInt(10));
  private final Insets inset_10_15_10_10 = new Insets(STGuiConst.resizeInt(10), STGuiConst.resizeInt(15), STGuiConst.resizeInt(10), STGuiConst.resizeInt(10));
  private final Insets inset_0_25_10_10 = new Insets(0, STGuiConst.resizeInt(25), STGuiConst.resizeInt(10), STGuiConst.resizeInt(10));

  
  /**
   * Width kept from the constructor so propertyChange can rebuild with it; it is passed on to each
   * row.
   */
  int dim_X;

  /**
   * Instantiates a new project panel.
   *
   * @param mainPanel the main panel
   * @param dimx the width
   * @param FilesList the list of recent project files
   */
  public HomeProjectPanel(MainPanel mainPanel, int dimx, ArrayList FilesList){
    m_mainPanel = mainPanel;
    dim_X=dimx;
    m_filesList = FilesList;
    setLayout(new GridBagLayout());
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    
    ProjectLine_topPanel = new JPanel(new GridBagLayout());
    ProjectLine_topPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    ProjectLine_middlePanel = new JPanel(new GridBagLayout());
    ProjectLine_middlePanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    ProjectLine_bottomPanel = new JPanel(new GridBagLayout());
    ProjectLine_bottomPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

    MxSystem.getMxSystem().removePropertyChangeListener(this);
    
    updateOpenedProjectsList(dimx, FilesList);
  }
  
  public void updateOpenedProjectsList(int dimx, ArrayList FilesList) {
    
    int line = 0; 
    final int lengthFileList = FilesList.size();
    // The display cap is 5 scaled by STGuiConst.resizeIntMax; any longer list is cut rather than
    // scrolled.
    final int MAX_PROJECTS_DISPLAYED = STGuiConst.resizeIntMax(5);

    m_filesList = FilesList;
    
    // Clearing the three sub-panels first means that a second call replaces the rows instead of
    // appending to them.
    ProjectLine_middlePanel.removeAll();
    ProjectLine_topPanel.removeAll();
    ProjectLine_bottomPanel.removeAll();
    
    HomeProjectLinePanel Line0 = new HomeProjectLinePanel(m_mainPanel, dimx, true ,"<html><br>Existing Projects<br><br><br></html>",null,false,FilesList);
    GridBagConstraints c_top = new GridBagConstraints();
    c_top.fill = GridBagConstraints.HORIZONTAL;
    c_top.weightx = 1;
    c_top.insets = inset_0_0_0_10;
    c_top.gridx = 0;
    c_top.gridy = 0;
    ProjectLine_topPanel.add(Line0, c_top);
    
    // Precondition: the list has at least one element; propertyChange ensures this by adding ""
    // when the plugin returns null.
    if (m_filesList.get(0).equals("")){
      // Empty history: the open entry goes in the middle panel at row 1, and the bottom panel
      // stays empty.
      HomeProjectLinePanel Line6 = new HomeProjectLinePanel(m_mainPanel, dimx, false, "<html>Open Existing Projects</html>","ChoiceAndLoadConfig.png",true,FilesList);
      c_top.insets = inset_0_10_0_10;
      c_top.gridx = 0;
      c_top.gridy = line+1;
      ProjectLine_middlePanel.add(Line6, c_top);
    }
    else{
      HomeProjectLinePanel Line1 = new HomeProjectLinePanel(m_mainPanel, dimx, false, "<html>Recent Opened Projects<br><br></html>",null,false,FilesList);
      c_top.insets = inset_0_15_0_10;
      c_top.gridx = 0;
      c_top.gridy = 1;
      ProjectLine_topPanel.add(Line1, c_top);


      // Stops at whichever is smaller, the list length or the cap; files that no longer exist on
      // disk are skipped.
      for(; line<lengthFileList && line<MAX_PROJECTS_DISPLAYED; line++){
        File clFile = new File((String)(m_filesList.get(line)));
      
        if (clFile.exists() == true){
          HomeProjectLinePanel Line2 = new HomeProjectLinePanel(m_mainPanel, dimx,false, (String)(m_filesList.get(line)),"LoadConfig.png",true,FilesList);
          final GridBagConstraints c_middle = new GridBagConstraints();
          c_middle.fill = GridBagConstraints.HORIZONTAL;
          c_middle.weightx = 1;
          c_middle.insets = inset_0_25_10_10;
          c_middle.gridx = 0;
          // The row index is the list index, so skipped files leave gaps that GridBagLayout
          // closes: with entries 0 and 2 present, rows 0 and 2 are used and show one directly
          // after the other.
          c_middle.gridy = line;
          ProjectLine_middlePanel.add(Line2, c_middle);
        }
      }
     
      HomeProjectLinePanel Line6 = new HomeProjectLinePanel(m_mainPanel, dimx, false, "<html>Other Projects</html>","ChoiceAndLoadConfig.png",true,FilesList);
      final GridBagConstraints c_bottom = new GridBagConstraints();
      c_bottom.fill = GridBagConstraints.HORIZONTAL;
      c_bottom.weightx = 1;
      c_bottom.insets = inset_10_15_10_10;
      c_bottom.gridx = 0;
      c_bottom.gridy = 0;
      ProjectLine_bottomPanel.add(Line6, c_bottom);
    }
    // The three sub-panels are added on every call, which puts them back after the removeAll in
    // propertyChange.
    final GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.insets = new Insets(0, HomeMainPanel.MARGIN, 0, HomeMainPanel.MARGIN);
    c.anchor=GridBagConstraints.FIRST_LINE_START;
    c.gridx = 0;
    c.gridy = 0;
    add(ProjectLine_topPanel, c);
    c.insets = new Insets(0, HomeMainPanel.MARGIN, 0, HomeMainPanel.MARGIN);
    c.gridx = 0;
    c.gridy = 1;
    add(ProjectLine_middlePanel, c);
    // Only the bottom panel takes extra vertical space, and PAGE_START keeps its content at the
    // top, so the rows above stay packed together.
    c.weighty = 1;
    c.anchor=GridBagConstraints.PAGE_START;
    c.insets = new Insets(0, HomeMainPanel.MARGIN, HomeMainPanel.MARGIN_HALF, HomeMainPanel.MARGIN);
    c.gridx = 0;
    c.gridy = 2;
    add(ProjectLine_bottomPanel, c);
  }
  
  /**
   * Lays the panel out again and repaints it after its children change.
   */
  void update(){	
    revalidate();
    repaint();
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Reacts only to the refresh event fired through MxSystem, which HomeProjectLinePanel sends
    // after a project opens.
    if ((evt.getSource() instanceof MxSystem) &&
    evt.getPropertyName().equals("EventGuiListProjectRefresh") ) {
     
      ArrayList alFilesList = new ArrayList();
      // Task 17 returns the stored list as one string; splitting on ";" mirrors the join in
      // HomeProjectLinePanel.updateListInRegistry, so "a.ioc;b.ioc" gives two entries.
      final String sFilesList = (String) m_mainPanel.getFileManagerPlugin().getSpecificTask(17, "");
      if (sFilesList != null) {        
        String[] clFilesList = sFilesList.split(";");
        for (int i =0; i < clFilesList.length; i++){
          final String filename = clFilesList[i];
          alFilesList.add(filename);
        }
      }else{
        // A null result becomes the single entry "", which updateOpenedProjectsList reads as no
        // recent projects.
        alFilesList.add("");
      }
      
      // removeAll drops the three sub-panels from this container before the rebuild adds them
      // back.
      removeAll();
      update();
      updateOpenedProjectsList(dim_X, alFilesList);
      update();
    }    

  }
}
