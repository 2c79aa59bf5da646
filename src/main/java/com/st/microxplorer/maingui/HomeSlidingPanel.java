/*
 * Plain panel of fixed preferred size showing one text label, used by HomeSliderPanel as test
 * slide content.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HomeSlidingPanel extends JPanel  {
  
  public HomeSlidingPanel(int tailleX, int tailleY, String text){
    setBackground(STGraphicChart.Fuchsia.getColor());
    setPreferredSize(new Dimension(tailleX, tailleY));
    add(new JLabel(text));
  }
  
}
