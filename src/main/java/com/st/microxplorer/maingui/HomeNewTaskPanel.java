package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.stobjects.STPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class HomeNewTaskPanel extends STPanel {
    /**
     * Kept only to hand to each row, which uses it when its button is clicked.
     */
    private final MainPanel m_mainPanel;
    
    private static final int GAP = HomeMainPanel.MARGIN;
    
    /**
     * One and a half margins: if MARGIN is 20, GAP is 20 and BIG_GAP is 30.
     */
    private static final int BIG_GAP = GAP + HomeMainPanel.MARGIN_HALF;
    
    /**
     * Each value is both a button caption and a case label in
     * HomeNewTaskLinePanel.actionPerformed, so the four must stay distinct and edits change the
     * dispatch.
     */
    public static final String START_FROM_MCU_BUTTON_TXT = "ACCESS TO MCU SELECTOR";
    public static final String START_FROM_BOARD_BUTTON_TXT = "ACCESS TO BOARD SELECTOR";
    public static final String START_FROM_EXAMPLE_BUTTON_TXT = "ACCESS TO EXAMPLE SELECTOR";
    public static final String START_FROM_CROSSSELECTOR_BUTTON_TXT = "ACCESS TO CROSS SELECTOR";

    public HomeNewTaskPanel(MainPanel mainPanel) {
        
        m_mainPanel = mainPanel;
        setLayout(new GridBagLayout()); 
        setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
        
        
        JPanel CreateNewTask_topPanel = new JPanel (new GridBagLayout());
        GridBagConstraints c_top = new GridBagConstraints();
        c_top.fill = GridBagConstraints.HORIZONTAL;
        CreateNewTask_topPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
        
        JPanel CreateNewTask_middlePanel = new STPanel (new GridBagLayout());
        GridBagConstraints c_middle = new GridBagConstraints();
        c_middle.fill = GridBagConstraints.HORIZONTAL;
        CreateNewTask_middlePanel.setBackground(STGraphicChart.DarkBlue.getColor());
        
        JPanel CreateNewTask_bottomPanel = new JPanel (new GridBagLayout());
        GridBagConstraints c_bottom = new GridBagConstraints();
        // The bottom panel fills both ways so its spacer row can stretch.
        c_bottom.fill = GridBagConstraints.BOTH;
        CreateNewTask_bottomPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

        // PART 1: title for new project test -------------------------------------------------------
        HomeNewTaskLinePanel NewTaskLine1 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.LightBlueForGenericBoxes.getColor(), true, "<html><br>New Project<br><br><br></html>", null, STGraphicChart.DarkBlue.getColor());
        c_top.weightx = 1;
        // The title is indented BIG_GAP on the left and GAP on the right inside the top strip.
        c_top.insets = new java.awt.Insets(0, BIG_GAP, 0, GAP);
        c_top.anchor = GridBagConstraints.FIRST_LINE_START;
        c_top.gridx = 0;
        c_top.gridy = 0;
        CreateNewTask_topPanel.add(NewTaskLine1,c_top);
        
        
        //PART 2: MIDDLE INFORMATION LINES ----------------------------------------------------------
        HomeNewTaskLinePanel NewTaskLine2 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.DarkBlue.getColor(), true, "<html>I need to :<br><br></html>", null, STGraphicChart.White.getColor());
        c_middle.weightx = 1;
        c_middle.gridx = 0;
        c_middle.gridy = 0;
        // Only the heading has top padding; the rows below use bottom insets to space themselves.
        c_middle.insets = new java.awt.Insets(GAP, BIG_GAP, 0, GAP);
        CreateNewTask_middlePanel.add(NewTaskLine2,c_middle);
        
        HomeNewTaskLinePanel NewTaskLine3 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.DarkBlue.getColor(), false, "Start My project from MCU", HomeNewTaskPanel.START_FROM_MCU_BUTTON_TXT, STGraphicChart.White.getColor());
        c_middle.weightx = 1;
        c_middle.gridx = 0;
        c_middle.gridy = 1;
        // weightx 1 is not reassigned later, so it carries to every following row through the
        // reused constraints.
        c_middle.insets = new java.awt.Insets(0, BIG_GAP, GAP, BIG_GAP);
        CreateNewTask_middlePanel.add(NewTaskLine3,c_middle);
         
        HomeNewTaskLinePanel NewTaskLine5 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.DarkBlue.getColor(), false, "Start My project from ST Board", HomeNewTaskPanel.START_FROM_BOARD_BUTTON_TXT, STGraphicChart.White.getColor());
        c_middle.gridx = 0;
        c_middle.gridy = 2;
        c_middle.insets = new java.awt.Insets(0, BIG_GAP, GAP, BIG_GAP);
        CreateNewTask_middlePanel.add(NewTaskLine5,c_middle);
        
        HomeNewTaskLinePanel NewTaskLine6 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.DarkBlue.getColor(), false, "Start My project from Example", HomeNewTaskPanel.START_FROM_EXAMPLE_BUTTON_TXT, STGraphicChart.White.getColor());
        c_middle.gridx = 0;
        c_middle.gridy = 3;
        // The Cross Selector row below reuses these constraints unchanged, so it also gets a
        // BIG_GAP bottom inset. Rows sit in gridy order 1 to 4: MCU, Board, Example, Cross
        // Selector; the variable numbers do not follow that order.
        c_middle.insets = new java.awt.Insets(0, BIG_GAP, BIG_GAP, BIG_GAP);
        CreateNewTask_middlePanel.add(NewTaskLine6,c_middle);
        HomeNewTaskLinePanel NewTaskLine4 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.DarkBlue.getColor(), false, "Start My project from Cross Selector", HomeNewTaskPanel.START_FROM_CROSSSELECTOR_BUTTON_TXT, STGraphicChart.White.getColor());
        c_middle.gridy = 4;
        CreateNewTask_middlePanel.add(NewTaskLine4,c_middle);
        
        
        // PART 3 BOTTOM INFORMATION LINE -----------------------------------------------------------
        HomeNewTaskLinePanel NewTaskLine12 = new HomeNewTaskLinePanel(m_mainPanel,STGraphicChart.LightBlueForGenericBoxes.getColor(), false, null, null, STGraphicChart.LightBlue.getColor());
        // The spacer row has null text, so it is an empty label whose line breaks give the bottom
        // panel height.
        c_bottom.weightx = 1;
        c_bottom.gridx = 0;
        c_bottom.gridy = 0;
        c_bottom.insets = new java.awt.Insets(0, 0, 0, GAP);
        CreateNewTask_bottomPanel.add(NewTaskLine12,c_bottom);
        
        // PART 4: MAIN NEW TASK PANEL ---------------------------------------------------------------
        GridBagConstraints c = new GridBagConstraints();
        // The top and middle panels keep weighty 0, so they stay at preferred height. Only the
        // bottom panel (weighty 1, fill BOTH) absorbs leftover height.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // The top strip has no left inset, unlike the two panels below; the title row's own
        // BIG_GAP inset indents its text.
        c.insets = new java.awt.Insets(0, 0, 0, HomeMainPanel.MARGIN);
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        add(CreateNewTask_topPanel,c);
        
        c.insets = new java.awt.Insets(0, HomeMainPanel.MARGIN, 0, HomeMainPanel.MARGIN);
        c.gridx = 0;
        c.gridy = 1;
        add(CreateNewTask_middlePanel,c);
        
        // These settings apply only to the bottom panel, which is added last.
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new java.awt.Insets(0, HomeMainPanel.MARGIN, HomeMainPanel.MARGIN, HomeMainPanel.MARGIN);
        c.gridx = 0;
        c.gridy = 2;
        add(CreateNewTask_bottomPanel,c);
    }    
}
