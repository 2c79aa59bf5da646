/*
 * Arranges four caller-supplied panels into a two-column home layout. The left column is a
 * light-blue box with the project panel and the new-task panel side by side. The right column is
 * white and stacks the update panel above the ad panel. The outer grid shares extra width 0.425 to
 * 0.575 between the columns, and every gap derives from MARGIN, which HomeNewTaskPanel also
 * reuses.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.stobjects.STPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class HomeMainPanel extends JPanel {
    /**
     * Base gap, passed through STGuiConst.resizeInt so spacing scales; HomeNewTaskPanel builds GAP
     * and BIG_GAP from this and MARGIN_HALF, so changing it respaces that panel too.
     */
    protected static final int MARGIN = STGuiConst.resizeInt(20.0);
    
    /**
     * Integer division, so an odd MARGIN such as 21 gives 10.
     */
    protected static final int MARGIN_HALF = MARGIN/2;

    public HomeMainPanel(JPanel projectPanel, JPanel newTaskPanel, JPanel updatePanel, JPanel adPanel) {
        // Pinning minimum to preferred size stops GridBagLayout from shrinking these three panels
        // when space runs short; adPanel is not pinned and can shrink.
        projectPanel.setMinimumSize(projectPanel.getPreferredSize());
        newTaskPanel.setMinimumSize(newTaskPanel.getPreferredSize());
        updatePanel.setMinimumSize(updatePanel.getPreferredSize());
        setBackground(STGraphicChart.WhiteBG.getColor());
        
        setLayout(new GridBagLayout());
        
        JPanel leftPanel = new STPanel(new GridBagLayout());
        leftPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
        GridBagConstraints leftConstraints = new GridBagConstraints();
        leftConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Leftover width is shared 0.8 to 0.2, i.e. 4:1, between the project and new-task cells;
        // fill HORIZONTAL stretches width only, so both keep their preferred height.
        leftConstraints.weightx = 0.8;
        leftConstraints.weighty = 1.0;
        leftConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        leftConstraints.gridx = 0;
        leftConstraints.gridy = 0;
        leftConstraints.insets = new Insets(0, 0, 0, 0);
        leftPanel.add(projectPanel, leftConstraints);
        // The constraints object is reused: fill, weighty and the insets carry over unless
        // reassigned. GridBagLayout copies constraints on add, so changing them here does not
        // alter the project cell.
        leftConstraints.weightx = 0.2;
        leftConstraints.anchor = GridBagConstraints.PAGE_START;
        leftConstraints.gridx = 1;
        leftConstraints.gridy = 0;
        leftConstraints.insets = new Insets(0, 0, 0, 0);
        leftPanel.add(newTaskPanel, leftConstraints);
        
        JPanel rightPanel = new STPanel(new GridBagLayout());
        rightPanel.setBackground(STGraphicChart.WhiteBG.getColor());
        GridBagConstraints rightConstraints = new GridBagConstraints();
        rightConstraints.fill = GridBagConstraints.BOTH;
        rightConstraints.weightx = 1.0;
        rightConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        rightConstraints.gridx = 0;
        rightConstraints.gridy = 0;
        // The update panel keeps the default weighty 0 and stays at its preferred height. Its
        // bottom inset plus the ad panel's top inset put MARGIN_HALF twice, i.e. one MARGIN,
        // between them.
        rightConstraints.insets = new Insets(0, MARGIN_HALF, MARGIN_HALF, MARGIN_HALF);
        rightPanel.add(updatePanel, rightConstraints);
        // Only the ad panel takes spare vertical space in the right column.
        rightConstraints.weighty = 1.0;
        rightConstraints.anchor = GridBagConstraints.LINE_START;
        rightConstraints.gridx = 0;
        rightConstraints.gridy = 1;
        rightConstraints.insets = new Insets(MARGIN_HALF, MARGIN_HALF, 0, MARGIN_HALF);
        rightPanel.add(adPanel, rightConstraints);
        
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        // Extra width is split 0.425/0.575. The insets set below are not reassigned for
        // rightPanel, so it also gets a right inset of 0 and a MARGIN_HALF gap from the left
        // column.
        c.weightx = 0.425;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(MARGIN_HALF, MARGIN_HALF, MARGIN_HALF, 0);
        add(leftPanel, c);
        c.weightx = 0.575;
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 1;
        c.gridy = 0;
        add(rightPanel, c);
    }
}
