/*
 * Builds one row of the home screen's updater section: an optional separator, a title or text
 * label, and an optional button below. Button presses come to actionPerformed, which matches the
 * button text and passes the matching task code to the main panel's updater plugin.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.gui.CheckForUpdateAction;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

  public class HomeUpdateMngrLinePanel extends JPanel implements ActionListener,MouseListener  {
    
  private MainPanel m_mainPanel;
  HomeUpdateMngrLinePanel(MainPanel mainPanel, boolean istitle, String text, String icone, String button, String CheckBox, String CommentCheckBox, boolean sep) {
    
    m_mainPanel = mainPanel;
        
    setLayout(new BorderLayout(0,5));
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    // A title label is also put NORTH, so it replaces the separator in the BorderLayout if both
    // are requested.
    if (sep == true) {
      JSeparator SepLine = new JSeparator(SwingConstants.HORIZONTAL);
      SepLine.setForeground(STGraphicChart.WhiteFG.getColor());
      add(SepLine, BorderLayout.NORTH);
    }
    if (text != null) {
      final JLabel LabelLine;
      LabelLine = new JLabel(text);
      if(istitle==true){
        
        LabelLine.setFont(STFonts.getFONT_LARGE_BOLD());
        LabelLine.setForeground(STGraphicChart.DarkBlue.getColor());
        
        add(LabelLine, BorderLayout.NORTH);
      }
      else {
      LabelLine.setFont(STFonts.getFONT_LARGE_REGULAR());
      LabelLine.setForeground(STGraphicChart.DarkBlue.getColor());
      add(LabelLine, BorderLayout.CENTER);
      }
    }
    if (button != null) {
      final JButton Button = new JButton(button);
      Button.addMouseListener(this);
      Button.addActionListener(this);
      // ButtonLine keeps JPanel's default FlowLayout, which ignores the BorderLayout.CENTER
      // constraint and centres the button by flow.
      final JPanel ButtonLine = new JPanel();
      ButtonLine.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
      ButtonLine.add(Button, BorderLayout.CENTER);
      // When an updater plugin is present, the check button drops this listener and runs
      // CheckForUpdateAction instead, so actionPerformed handles only the other button. Without
      // the plugin, this class keeps handling the check button as well.
      if (button.equals("CHECK FOR UPDATES")){
        if ( m_mainPanel.getUpdaterPlugin() != null ) {
          Button.removeActionListener(this);
          Button.setAction(new CheckForUpdateAction(button));
        }
      }
      
      
      add(ButtonLine, BorderLayout.SOUTH);
    }
    
    
    
  }

  
  public void actionPerformed(ActionEvent actionEvent) {
    final JButton btn = (JButton)actionEvent.getSource(); 
    
  
    // Dispatch is by exact button text: "CHECK FOR UPDATES" goes to updater task 18 and "INSTALL /
    // REMOVE" goes to task 29, while any other text does nothing.
    if (btn.getText().equals("CHECK FOR UPDATES")) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      m_mainPanel.getUpdaterPlugin().getSpecificTask(18, null);
      setCursor(Cursor.getDefaultCursor());
    }
    if (btn.getText().equals("INSTALL / REMOVE")) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      m_mainPanel.getUpdaterPlugin().getSpecificTask(29, null);
      setCursor(Cursor.getDefaultCursor());
    }
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    
  }

  @Override
  public void mousePressed(MouseEvent e) {
    
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // The only cursor handling here resets the panel to the default cursor when the pointer leaves
    // the button.
    setCursor(Cursor.getDefaultCursor());
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    
  }
  
}
