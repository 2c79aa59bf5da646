/*
 * Wraps a SwingX JXCollapsiblePane with a thin toggle button so that a content panel can slide in
 * and out from one side. Each constructor installs the content, starts the pane collapsed, binds
 * the button to the pane's "toggle" action and places both button and pane in a host panel. The
 * first two constructors use the public slider field as the host, and the third uses a panel given
 * by the caller. doClick and ActivToogle press the button from code, which flips the pane the same
 * way a user click does.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * The Class HomeSliderPanel.
 */
public class HomeSliderPanel extends JXCollapsiblePane implements MouseListener,ActionListener {
  
  /**
   * Bound to the pane's "toggle" action, so each press flips the pane between collapsed and
   * expanded.
   */
  JButton slider_toggle;
  /** The slider. */
  public JPanel slider = new JPanel(new BorderLayout());
  /** The sliding content panel. */
  HomeSlidingPanel SlidingPanel;
    
  /**
   * Instantiates a new slider panel with a test content.
   *
   * @param type the slider side: "right", "left" or "south"
   */
  public HomeSliderPanel(String type)
  {
    setLayout(new BorderLayout());
    
    // type must be "right", "left" or "south", which set the slide direction to RIGHT, LEFT and
    // UP.
    if ( type.equals("right")){
      
      // Test content with a fixed preferred size of 200 by 800.
      SlidingPanel = new HomeSlidingPanel(200, 800, "Slider de test Droit");
      SlidingPanel.setBackground(STGraphicChart.LightGray.getColor());
      
      slider_toggle = new JButton(getActionMap().get("toggle"));
      slider_toggle.setText("<html><b>.<br>.<br>.<br></b></html>");
      setDirection(Direction.RIGHT);
    }else if ( type.equals("left")){
      
      SlidingPanel = new HomeSlidingPanel(200, 800, "Slider de test Gauche");
      SlidingPanel.setBackground(STGraphicChart.LightGray.getColor());
      
      slider_toggle = new JButton(getActionMap().get("toggle"));
      slider_toggle.setText("<html><b>.<br>.<br>.<br></b></html>");
      setDirection(Direction.LEFT);
    } else if ( type.equals("south")){
      
      SlidingPanel = new HomeSlidingPanel(200, 800, "Slider de test bottom");
      SlidingPanel.setBackground(STGraphicChart.LightGray.getColor());
      
      slider_toggle = new JButton(getActionMap().get("toggle"));
      slider_toggle.setText("<html><b>.<br>.<br>.<br></b></html>");
      setDirection(Direction.UP);
    }
    
    slider_toggle.setBorderPainted(false);
    slider_toggle.setFocusPainted(false);
    // A preferred size of 10 by 10 keeps the toggle a narrow strip beside the pane.
    slider_toggle.setPreferredSize(new Dimension(10,10));
    
    
    setContentPane(SlidingPanel);
    // Starts hidden; the first press of the toggle expands it.
    setCollapsed(true);
    
    slider.add(slider_toggle,BorderLayout.CENTER);
    // This constructor always puts the pane EAST of the button, whatever the type.
    slider.add(this,BorderLayout.EAST);
    
  }
  
  public HomeSliderPanel(String type, JPanel SliderContent)
  {
    setLayout(new BorderLayout());
    
    if ( type.equals("right")){
            
      slider_toggle = new JButton(getActionMap().get("toggle"));
      slider_toggle.setText("<html><b>.<br>.<br>.<br></b></html>");
      setDirection(Direction.RIGHT);
    }else if ( type.equals("left")){
            
      slider_toggle = new JButton(getActionMap().get("toggle"));
      slider_toggle.setText("<html><b>.<br>.<br>.<br></b></html>");
      setDirection(Direction.LEFT);
    }else if ( type.equals("south")){
            
      slider_toggle = new JButton(getActionMap().get("toggle"));
      slider_toggle.setText("<html><b>.<br>.<br>.<br></b></html>");
      setDirection(Direction.UP);
    }
    
    slider_toggle.setBorderPainted(false);
    slider_toggle.setFocusPainted(false);
    slider_toggle.setPreferredSize(new Dimension(10,10));
    
    
    setContentPane(SliderContent);
    setCollapsed(true);
    
    slider.add(slider_toggle,BorderLayout.CENTER);
    // Here the pane's side follows type: WEST for left, EAST for right and SOUTH for south.
    if ( type.equals("left")){
      slider.add(this,BorderLayout.WEST);
    }else if ( type.equals("right")){
      slider.add(this,BorderLayout.EAST);
    }else if ( type.equals("south")){
      slider.add(this,BorderLayout.SOUTH);
    }
    
  }
    
  public HomeSliderPanel(JPanel Slider, JPanel SliderContent,
                         Direction direction, String position)
  {
    setBackground(STGraphicChart.Fuchsia.getColor());
    setLayout(new BorderLayout());
    // Caps the pane at the content's preferred size as measured at construction time.
    setMaximumSize(new Dimension(SliderContent.getPreferredSize()));
    setDirection(direction);
    
    setContentPane(SliderContent);
    setCollapsed(true);
    slider_toggle = new JButton(getActionMap().get("toggle"));
    slider_toggle.setBackground(STGraphicChart.Yellow.getColor());
    // The text is spelled one letter per line for the two side directions; any other direction
    // than the three listed gets no text.
    if ( direction == Direction.RIGHT ) {
      slider_toggle.setText("<html>S<br>L<br>I<br>D<br>E<br>R<br><br>L<br>E<br>F<br>T</html>");
    }else if ( direction == Direction.LEFT ){
      slider_toggle.setText("<html>S<br>L<br>I<br>D<br>E<br>R<br><br>R<br>I<br>G<br>H<br>T</html>");
    }else if ( direction == Direction.UP ){
      slider_toggle.setText("<html>SLIDER BOTTOM</html>");
    }
    slider_toggle.setBorderPainted(false);
    slider_toggle.setFocusPainted(false);

    Slider.add(slider_toggle,BorderLayout.CENTER);
    // position is a BorderLayout constraint for the caller's panel; the slider field stays empty
    // with this constructor.
    Slider.add(this,position);
    
  }

  
  
  /**
   * Only expands the pane; unlike the toggle action, it never collapses it.
   */
  public void actionPerformed(ActionEvent arg0) {
    setCollapsed(false);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // The hand cursor goes on the button, and any other source resets the pane's cursor.
    if(e.getSource() instanceof JButton){
      slider_toggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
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
   * Both doClick and ActivToogle fire the toggle action as if the button had been pressed.
   */
  void doClick(){
    slider_toggle.doClick();
  }
  
  void ActivToogle(){
    slider_toggle.doClick();
  }
}
