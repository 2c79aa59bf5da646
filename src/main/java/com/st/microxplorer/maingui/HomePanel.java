/*
 * Builds the home page. It asks the file-manager plugin for recent project names, then creates the
 * four home sub-panels and passes them to HomeMainPanel. That panel is hosted in a JLayeredPane
 * inside a JRootPane. Construction registers the project panel as a property-change listener on
 * the MxSystem singleton, and doCleanup removes it, so doCleanup belongs on the page's teardown
 * path. A resize listener sizes the layered pane's content, because JLayeredPane has no layout
 * manager.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class HomePanel extends JPanel implements PluginViewConstants{
    
    private MainPanel m_clMainPanel;
    private JRootPane mainContainer;
    private HomeProjectPanel projectPanel;
    private HomeNewTaskPanel newTaskPanel;
    private HomeUpdatePanel updatePanel;
    private HomeAdPanel adPanel;
    private HomeMainPanel MainPanelWelcomePage;
    private JPanel TopPanelTemp;
    private JLayeredPane MainLayeredPane;
    private JPanel TopPanel;
    /**
     * The screen size is read once when the page is created; field initialisers run before the
     * constructor body, so it is ready for InitStartupPanel.
     */
    private final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize(); 
    public HomePanel(MainPanel clMainPanel) {
        m_clMainPanel = clMainPanel;
        InitStartupPanel(dim.width, dim.height);
    }
    
    public HomePanel(){
           InitStartupPanel(dim.width, dim.height);
    }

    private void InitStartupPanel(int screenWidth, int screenHeight) {
        // Real initialization of startup Panel
        String[] clFilesList = null;
        String sFilesList;
        ArrayList alFilesList = new ArrayList();
        
        setLayout(new BorderLayout());
        TopPanel = new JPanel(new BorderLayout());
        // Initial size is a fraction of the screen: 1920x1080 gives 1881x842 after truncation.
        TopPanel.setSize((int) (0.98 * screenWidth), (int) (0.78 * screenHeight));
        // Task 17 returns the recent project names as a ';'-separated list
        sFilesList = (String) m_clMainPanel.getFileManagerPlugin().getSpecificTask(17, "");
        // A null reply yields a one-element list, so the project panel always gets at least one
        // entry. A reply like "a;b;" gives ["a","b"], because split drops trailing empty strings.
        if (sFilesList != null) {
            clFilesList = sFilesList.split(";");
            for (int i = 0; i < clFilesList.length; i++) {
                alFilesList.add(clFilesList[i]);
            }
        }else{
            alFilesList.add("");
        }
        projectPanel = new HomeProjectPanel(m_clMainPanel,screenWidth,alFilesList);
        // Paired with the removal in doCleanup; without it the singleton keeps referring to this
        // panel.
        MxSystem.getMxSystem().addPropertyChangeListener(projectPanel);
        // Scaled width of 500 and full screen height; HomeMainPanel then pins the minimum size to
        // this.
        projectPanel.setPreferredSize(new Dimension(STGuiConst.resizeInt(500.0), screenHeight));
        
        newTaskPanel = new HomeNewTaskPanel(m_clMainPanel);
        
        updatePanel = new HomeUpdatePanel(m_clMainPanel);
        
        adPanel = new HomeAdPanel();
        

        MainPanelWelcomePage = new HomeMainPanel(projectPanel, newTaskPanel, updatePanel, adPanel);
        TopPanelTemp = new JPanel(new BorderLayout());
        TopPanelTemp.setBackground(STGraphicChart.LightBlue.getColor());
        TopPanelTemp.add(MainPanelWelcomePage, BorderLayout.CENTER);

        // With no layout manager, TopPanelTemp stays at zero size until the listener below sets
        // it.
        MainLayeredPane = new JLayeredPane();
        MainLayeredPane.add(TopPanelTemp, JLayeredPane.DEFAULT_LAYER);
        TopPanel.add(MainLayeredPane, BorderLayout.CENTER);

        MainLayeredPane.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                // Sizes the content to the root pane rather than the layered pane. mainContainer
                // is read when the event fires, so assigning it after registration works.
                TopPanelTemp.setSize(mainContainer.getWidth(), mainContainer.getHeight());
                // validate lays the content out at its new size; repaint then redraws it.
                TopPanelTemp.validate();
                TopPanelTemp.repaint();
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
            }

            public void componentHidden(ComponentEvent e) {
            }
        });

        // The root pane's own layout is replaced by BorderLayout so TopPanel fills it.
        mainContainer = new JRootPane();
        mainContainer.setLayout(new BorderLayout());
        mainContainer.add(TopPanel, BorderLayout.CENTER);
        this.add(mainContainer, BorderLayout.CENTER);
    }
    
    /**
     * Undoes the registration made in InitStartupPanel.
     */
    public void doCleanup(){
        MxSystem.getMxSystem().removePropertyChangeListener(projectPanel);
    }
}
