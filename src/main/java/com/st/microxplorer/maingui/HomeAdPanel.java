package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuDetailPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * add in the home page a panel showing the "tip of the day"
 *
 */
public class HomeAdPanel extends STPanel 
implements MouseListener, ComponentListener {

	/**
	 * logger used to display error or info messages
	 */
	static final Logger log=Logger.getLogger(HomeAdPanel.class.getName());

	private Image img=null;
	private JLabel adLabel=null;
	private JPanel adInfoPanel=null;
	private final McuDetailPanel AdDetailPanel;
	private final JPanel PanelTipOfTheDay;

	/**
	 * create the panel
	 */
	public HomeAdPanel(){
		super();
		// check Proxy status 
		if(!MainPanel.isIdeMode()){
			int proxyStatus = WebUtils.getProxyStatus();
			// A zero proxy status or any nonzero refresh preference forces a proxy check before
			// the home page is built.
			if(proxyStatus == WebUtils.PROXY_NOT_CHECKED || getRefreshTypePreferences() != 0){
				log.info("Auto-refresh data requested => check proxy status ongoing");
				proxyStatus = WebUtils.checkProxyStatus(this,false);
				WebUtils.setProxyStatus(proxyStatus);
			}else{
				log.info("No data refresh => no check proxy status");
			}
		}

		//set the layout of this container
		setLayout(new GridBagLayout());
		//set the background color
		setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
		//create the sub-panel hosting the tip of the day
		JPanel Tip_middlePanel = new JPanel(new GridBagLayout());
		
		Tip_middlePanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

		PanelTipOfTheDay=new JPanel(new BorderLayout());

		AdDetailPanel=new McuDetailPanel(null);

		AdDetailPanel.setInfoPanelWithAds(PanelTipOfTheDay);

		adInfoPanel=AdDetailPanel.getInfoPanel();

		img=AdDetailPanel.getAdImage()!=null ? AdDetailPanel.getAdImage().getImage() : null;

		// The tip panel's preferred size is copied from the info panel at construction time.
		PanelTipOfTheDay.setPreferredSize(new Dimension((adInfoPanel.getPreferredSize().width),(adInfoPanel.getPreferredSize().height)));

		adLabel=AdDetailPanel.getAdLabel();

		GridBagConstraints c_middle = new GridBagConstraints();
		c_middle.fill = GridBagConstraints.BOTH;
		c_middle.insets=new Insets(HomeMainPanel.MARGIN_HALF,0,0,0) ;
		c_middle.anchor=GridBagConstraints.FIRST_LINE_START;
		c_middle.gridx = 0;
		c_middle.gridy = 0;
		c_middle.weightx = 1.0;
		c_middle.weighty = 1.0;


		Tip_middlePanel.add(PanelTipOfTheDay, c_middle);
		PanelTipOfTheDay.addComponentListener(this);



		//create the grid bag constraint to put the panels inside the main panel
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets=new Insets(0,HomeMainPanel.MARGIN_HALF,HomeMainPanel.MARGIN_HALF,HomeMainPanel.MARGIN_HALF) ;
		// setup tip of the day panel
		c.gridx = 0;
		c.gridy = 0;
		// The container asks for half the tip panel's size and can shrink to a tenth, e.g. 800x400
		// gives 400x200 preferred and 80x40 minimum.
		Tip_middlePanel.setPreferredSize(new Dimension((int)(PanelTipOfTheDay.getPreferredSize().width*0.5),(int)(PanelTipOfTheDay.getPreferredSize().height*0.5)));
		Tip_middlePanel.setMinimumSize(new Dimension((int)(PanelTipOfTheDay.getPreferredSize().width*0.1),(int)(PanelTipOfTheDay.getPreferredSize().height*0.1)));
		add(Tip_middlePanel, c);

	}

	/**
	 * @return the data refresh type set in the Updater plugin preferences
	 */
	private int getRefreshTypePreferences() {
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");
		// Assumes the plugin exists and task 16 returns an Integer; otherwise this throws.
		return (Integer) updaterPlugin.getSpecificTask(16, null);
	}



	/**
	 * The smaller of the two ratios keeps the aspect ratio, e.g. 400x200 into 300x300 gives
	 * min(0.75, 1.5) = 0.75.
	 */
	private double determineImageScale(int sourceWidth,int sourceHeight,int targetWidth,int targetHeight) {  
		double scalex = (double) targetWidth / sourceWidth;  
		double scaley = (double) targetHeight / sourceHeight;  
		return Math.min(scalex, scaley);  
	} 


	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		//no action on mouse clicked
	}
	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		//set the cursor this component and all component inside this one
		if (e.getSource() instanceof JButton)
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());

	}
	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		//no action on mouse pressed


	}
	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		//set the cursor this component and all component inside this one
		setCursor(Cursor.getDefaultCursor());

	}
	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		//no action on mouse released
	}

	@Override
	public void componentResized(ComponentEvent e) {
		double scale=1;
		// When there is no image the call fails, the scale stays 1, and the null check below skips
		// rescaling.
		try{
			scale = determineImageScale(img.getWidth(null), img.getHeight(null),PanelTipOfTheDay.getWidth(), PanelTipOfTheDay.getHeight()); 
		}catch(Exception ex)
		{

		}

		// A zero scale (panel not yet sized) would produce a zero-size image, so it is skipped.
		if (scale!=0.0 && img!=null){
			//scale image to display the new image 
			log.info("scale :"+scale);
			Image newimg = img.getScaledInstance((int)(img.getWidth(null)*scale), (int)(img.getHeight(null)*scale),java.awt.Image.SCALE_SMOOTH);  
			ImageIcon icon=new ImageIcon(newimg);
			adLabel.setIcon(icon);
			adLabel.setBackground(STGraphicChart.WhiteBG.getColor());
			adLabel.getParent().setBackground(STGraphicChart.WhiteBG.getColor());
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentShown(ComponentEvent e) {

	}

	@Override
	public void componentHidden(ComponentEvent e) {

	}



}
