/*
 * Builds one row of the home "new project" box and turns a click on its button into a file-manager
 * task request. The constructor produces one of three shapes: a bold title label, a regular label
 * under a separator, or an empty spacer when text is null. Either labelled shape gets a button row
 * when buttonTxt is non-null. On a click, actionPerformed compares the button's text with
 * HomeNewTaskPanel's constants. The match picks the task name sent through getSpecificTask with
 * code 1.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class HomeNewTaskLinePanel extends JPanel implements ActionListener, MouseListener {
    
    /**
     * Used only to reach the file-manager plugin, looked up afresh on every click rather than
     * cached.
     */
    private final MainPanel m_mainPanel;
    HomeNewTaskLinePanel(MainPanel mainPanel, Color colorBackGround, boolean isTitle, String text, String buttonTxt, Color colorText) {
        // The vertical gap of 5 separates the separator, label and button row.
        setLayout(new BorderLayout(0, 5));  
        setBackground(colorBackGround);
        
        m_mainPanel = mainPanel;
        // With null text the spacer branch runs, and isTitle, buttonTxt and colorText are ignored.
        if (text != null) {
            JLabel LabelTextLine = new JLabel(text);

            // Titles get no separator, but the button check below still applies to them.
            if (isTitle) {
                LabelTextLine.setFont(STFonts.getFONT_LARGE_BOLD());
                LabelTextLine.setForeground(colorText);
                add(LabelTextLine, BorderLayout.CENTER);
            } else {
                JSeparator SepLine = new JSeparator(JSeparator.HORIZONTAL);
                SepLine.setForeground(STGraphicChart.WhiteFG.getColor());
                add(SepLine, BorderLayout.NORTH);

                LabelTextLine.setFont(STFonts.getFONT_LARGE_REGULAR());
                LabelTextLine.setForeground(colorText);
                // The tooltip shows the same text on hover.
                LabelTextLine.setToolTipText(text);
                add(LabelTextLine, BorderLayout.CENTER);
            }
            if (buttonTxt != null) {
                JPanel ButtonLine = new JPanel();
                ButtonLine.setBackground(STGraphicChart.DarkBlue.getColor());
                JButton Button = new JButton(buttonTxt);
                // This panel is both listeners for its button; of the mouse callbacks only
                // mouseExited does anything.
                Button.addActionListener(this);
                Button.addMouseListener(this);
                ButtonLine.add(Button, BorderLayout.CENTER);
                add(ButtonLine, BorderLayout.SOUTH);
            }
        }else{
            // Eight HTML line breaks give the spacer height without visible text.
            JLabel panel = new JLabel("<html><br><br><br><br><br><br><br><br></html>");
            panel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
            add(panel, BorderLayout.CENTER);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Within this class only the row's own button registers this listener, so the source is
        // that button.
        JButton btn = (JButton) e.getSource();
        // The wait cursor is set before the synchronous dispatch and reset after it; mouseExited
        // also restores the default cursor when the pointer leaves.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Dispatch keys on the exact button label, and a label matching no constant does nothing.
        // The constants are compile-time Strings, which string case labels require.
        switch(btn.getText()){
            case HomeNewTaskPanel.START_FROM_MCU_BUTTON_TXT:
                jButtonNewConfigurationMCUActionPerformed(e); break;
            case HomeNewTaskPanel.START_FROM_BOARD_BUTTON_TXT:
                jButtonNewConfigurationBoardActionPerformed(e); break;
            case HomeNewTaskPanel.START_FROM_EXAMPLE_BUTTON_TXT:
                jButtonNewConfigurationExampleSelectorActionPerformed(e); break;
            case HomeNewTaskPanel.START_FROM_CROSSSELECTOR_BUTTON_TXT:
                jButtonNewConfigurationCrossSelectorActionPerformed(e); break;
        }
        setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseReleased(MouseEvent e) {}
    
    
    /**
     * Each handler skips the request while the plugin is null, so an early click does nothing. It
     * sends code 1 with a selector name and ignores the return value.
     */
    private void jButtonNewConfigurationMCUActionPerformed(java.awt.event.ActionEvent evt) {
        if (m_mainPanel.getFileManagerPlugin() != null) {
            m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "Mcu");
        }
    }

    private void jButtonNewConfigurationBoardActionPerformed(java.awt.event.ActionEvent evt) {
        if (m_mainPanel.getFileManagerPlugin() != null) {
            m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "Board");
        }
    }

    private void jButtonNewConfigurationExampleSelectorActionPerformed(java.awt.event.ActionEvent evt) {
        if (m_mainPanel.getFileManagerPlugin() != null) {
            m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "Example");
        }
    }

    private void jButtonNewConfigurationCrossSelectorActionPerformed(java.awt.event.ActionEvent evt) {
        if (m_mainPanel.getFileManagerPlugin() != null) {
            m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "CrossSelector");
        }
    }

}
