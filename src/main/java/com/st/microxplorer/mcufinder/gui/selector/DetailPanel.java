/*
 * Provides the shared layout of a detail view: a favorite button at the left, a scrollable row of
 * action buttons across the top, and an info panel below that fills the remaining space. The
 * constructor builds the info panel, then calls the subclass hooks createActions and init, which
 * must supply m_buttonsPanel and the advertising scroll pane before layout and listener setup
 * continue. The info panel's content is swapped through setInfoPanelContent. setInfoPanelWithAds
 * fills it with an advertising image chosen from the proxy status and a download through a plugin,
 * and a resize listener rescales that image to the viewport. Static helpers render technical
 * documents as HTML grouped by type.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public abstract class DetailPanel extends JPanel implements PropertyChangeListener {
	
	static final Logger log = Logger.getLogger(DetailPanel.class.getName());
	/**
	 * When null, the favorite button is still created but is not added to the panel.
	 */
	protected MultiScanPanel m_multiScanPanel = null;


	protected JPanel m_infoPanel = null;
	protected ButtonsPanel m_buttonsPanel = null;
	private static final Dimension m_dimPreferredButtonPanel = new Dimension(STGuiConst.resizeInt(800),STGuiConst.resizeInt(50));
	private static final Dimension m_dimMinButtonPanel = new Dimension(STGuiConst.resizeInt(400),STGuiConst.resizeInt(50));
	private static final Dimension m_dimMinButtonScrollPanel = new Dimension(STGuiConst.resizeInt(400),STGuiConst.resizeInt(60));
	protected List<FinderAction> m_actions = null;
	protected STScrollPane m_advertisingScrollPane = null;
	protected ImageIcon m_adImg = null;
	protected JLabel m_adLabel = null;
	/**
	 * Added to m_advertisingScrollPane by createListeners and removed by removeListeners, which
	 * cleanUp calls.
	 */
	protected ComponentListener m_AdComponentListener = null;
	
	/** The favorite button. */
	protected JButton m_FavoriteButton = null;
	
	protected static final String SEPARATOR = System.getProperty("file.separator");
	protected static final String NEWLINE = "\n";
	
	  public static final String largeFontHtml =
	            "    font-style: normal;\n" +
	            "    font-weight: normal;\n" +
	            "    font-size: 13px;";
	  public static final String largeBoldFontHtml =
	            "    font-style: normal;\n" +
	            "    font-weight: bold;\n" +
	            "    font-size: 13px;";
   public static final String normalFontHtml =
	            "    font-style: normal;\n" +
	            "    font-weight: normal;\n" +
	            "    font-size: 11px;";

	
	public MultiScanPanel getMultiScanPanel(){
		return m_multiScanPanel;
	}
	public JPanel getInfoPanel(){
		 return m_infoPanel;
	 }
	 
	 public ButtonsPanel getButtonsPanel(){
		 return m_buttonsPanel;
	 }
	 public List<FinderAction> getActions(){
		 return m_actions;
	 }


	 public STScrollPane getAdScrollPane(){
		 return m_advertisingScrollPane;
	 }
	 public ImageIcon getAdImage(){
		 return m_adImg;
	 }
	 public JLabel getAdLabel(){
		 return m_adLabel;
	 }



	
	public DetailPanel(MultiScanPanel multiScanPanel) {
		this.m_multiScanPanel = multiScanPanel;
		setLayout(new GridBagLayout());		
		setBorder(BorderFactory.createEmptyBorder(STGuiConst.resizeInt(5), STGuiConst.resizeInt(5), STGuiConst.resizeInt(5), STGuiConst.resizeInt(5)));
		
				
		JPanel leftPanel = new JPanel();
		leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
 		m_FavoriteButton = createFavoriteButton();
 		// The button is created either way, so updateFavoriteButton, called at the end of the
 		// constructor, does not meet a null field.
 		if(m_multiScanPanel != null){
 		leftPanel.add(m_FavoriteButton);
 		}
		// One constraints object is reused for all three adds. GridBagLayout copies it on add, so
		// later changes do not affect cells already placed, but fields that are not reset carry
		// over, such as weightx staying 0 for the buttons row.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(STGuiConst.resizeInt(10),0,0,0);
		add(leftPanel,c); 
				 
		m_infoPanel = createInfoPanel();
		// The subclass hooks run here in this order; init must assign m_buttonsPanel, since the
		// next statement dereferences it.
		createActions();

		init();
	     
		this.m_buttonsPanel.setPreferredSize(m_dimPreferredButtonPanel);
		this.m_buttonsPanel.setMinimumSize(m_dimMinButtonPanel);
		JScrollPane buttonsScrollpanel = new JScrollPane(this.m_buttonsPanel);
		buttonsScrollpanel.setMinimumSize(m_dimMinButtonScrollPanel);

		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.PAGE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0;
		c.insets = new Insets(0,0,0,STGuiConst.resizeInt(10));
		add(buttonsScrollpanel,c);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.PAGE_START;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(STGuiConst.resizeInt(10),0,0,STGuiConst.resizeInt(10));
		add(m_infoPanel,c);
		// Starts disabled and unmarked until a subclass enables it.
		updateFavoriteButton(false,false);
		// Registers on m_advertisingScrollPane, so by now a hook must have created it, for example
		// through setInfoPanelWithAds.
		createListeners();
	}

	protected abstract void init();
	protected abstract void createActions();

	/**
	 * Removes the ad resize listener, then each property change listener;
	 * getPropertyChangeListeners returns an array, so removing listeners inside the loop does not
	 * disturb the iteration.
	 */
	public void cleanUp(){
		removeListeners();
		for(PropertyChangeListener listener: getPropertyChangeListeners())
		{
			removePropertyChangeListener(listener);
		}
	}

	/**
	 * Static, so a panel with the same etched, empty-titled white look can be made without an
	 * instance; setInfoPanelContent later replaces the title.
	 */
	public static JPanel createInfoPanel() {
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());
		infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "",TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,McuFinderGUIConstants.largeBoldFont,STGraphicChart.BlackFG.getColor()));
		infoPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		return infoPanel;
	 }

	/**
	 * Create favorite button.
	 *
	 * @return the favorite button
	 */
	private JButton createFavoriteButton(){
	  // Icon-only button with no border, no content fill and no focus, so only its icons show.
	  JButton button = new JButton();
	  button.setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON);
	  button.setPressedIcon(McuFinderGUIConstants.FAVORITECLICKED_ICON);
	  button.setDisabledIcon(McuFinderGUIConstants.FAVORITEDISABLED_ICON);
	  button.setOpaque(false);
	  button.setName("Favorite");
	  button.setToolTipText("Mark/Unmark as favorite");
	  button.setBorderPainted(false);
	  button.setBorder(null);  
	  button.setMargin(new Insets(0, 0, 0, 0));
	  button.setContentAreaFilled(false);
	  button.setFocusPainted(false);
	  button.setFocusable(false);
	  return button;
	}

	/**
	 * Update favorite button.
	 *
	 * @param isEnabled whether the button is enabled
	 * @param isMarked the is marked
	 */
	protected void updateFavoriteButton(boolean isEnabled, boolean isMarked){
		// The pressed and disabled icons were fixed in createFavoriteButton; only the normal icon
		// depends on isMarked.
		m_FavoriteButton.setEnabled(isEnabled);
	  if(isMarked){
		m_FavoriteButton.setIcon(McuFinderGUIConstants.ISFAVORITE_ICON);
	  }else{
		m_FavoriteButton.setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON);
	  }
	}

	/**
	 * Only STToggleButton instances change: the one whose name equals buttonName is selected and
	 * each other toggle is cleared, while plain buttons are left as they are. For toggles named A
	 * and B, setHighlight("B") leaves A off and B on; a name that matches none clears every
	 * toggle.
	 */
	public void setHighlight(Object buttonName){
		List<AbstractButton> buttons = m_buttonsPanel.getButtons();
		if (buttons != null) {
			for (AbstractButton button : buttons) {
				if (button instanceof STToggleButton) {
					if (button.getName().equals(buttonName)) {
						((STToggleButton) button).setSelected(true);
					} else {
						((STToggleButton) button).setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Stops at the first button whose name matches, so with duplicate names only the first one
	 * loses focusability.
	 */
	public void disableFocus(String buttonName){
		List<AbstractButton> buttons = m_buttonsPanel.getButtons();
		if (buttons != null) {
			for (AbstractButton button : buttons) {
				if (button.getName().equals(buttonName)) {
					button.setFocusable(false);
					break;
				}
			}
		}
	}

	/**
	 * Works on the given list, which need not come from m_buttonsPanel; a null list is ignored.
	 */
	public void disableFocus(List<AbstractButton> buttons) {
		if (buttons != null) {
			for (AbstractButton button : buttons) {
				button.setFocusable(false);
			}
		}
	}

	public void setInfoPanelWithAds(JPanel infoPanel) {
		boolean lNetProxyRepositoryExists = false;
		
		int proxyStatus = WebUtils.getProxyStatus();
		// The proxy counts as usable for any status other than the three listed, and only then is
		// a download attempted.
		if (proxyStatus!=WebUtils.PROXY_NOT_CHECKED && proxyStatus!=WebUtils.PROXY_NOT_VALID_NO_MORE_CHECK && proxyStatus!=WebUtils.PROXY_NOT_VALID)
			lNetProxyRepositoryExists = true;
			
		if (lNetProxyRepositoryExists) {
			String adImagePath = getAdImagePath();
			// A null path means there was no repository or no downloaded file, so the bundled
			// default image is used.
			if (adImagePath != null) {
				m_adImg = new ImageIcon(adImagePath);
				log.info("Set advertising image to " + adImagePath);
			} else {
				m_adImg = new ImageIcon(IconsList.DefaultAd.getImage());
				log.warn("Failed to get advertising image, set to default");
			}
		} else {
			m_adImg = new ImageIcon(IconsList.DefaultAd.getImage());
			log.debug("Proxy not ready, set default advertising image");
		}
		
		// Both scrollbars are off; createImageScrollPane also replaces m_adLabel, which the resize
		// listener updates.
		m_advertisingScrollPane = createImageScrollPane("", m_adImg, false, false);	
		setInfoPanelContent("", "", m_advertisingScrollPane, infoPanel, McuFinderGUIConstants.normalFont);
	}
	
	private String getAdImagePath() {
		// Fixed source image; the last segment of its path also becomes the local file name.
		String urlImage = "https://downloads.vendor.example/media/promo_image.jpg"; //DEFAULT HARDCODED		
		PluginView clPlugin = PluginManage.getPlugin("Updater");
		String pathRepository = null;
		// Without the plugin, or when its task returns no path, this method returns null and the
		// caller falls back to the default image.
		if (clPlugin != null) {
			pathRepository = (String) clPlugin.getSpecificTask(3, null);
		}
		
		if (pathRepository==null)
			return null;
		
		// get images from web server
		File file = WebUtils.downloadUrlIntoUpdaterRepository(this, urlImage, pathRepository, clPlugin, false);
		
		// set the ad image path
		String sFileName = urlImage.substring(urlImage.lastIndexOf('/')+1);
		// The local path is the repository directory, the platform file separator and the text
		// after the URL's last '/'; it is returned only when the download produced a file.
		if (file != null && sFileName != null)
			return pathRepository + SEPARATOR + sFileName;
		else
			return null;

	}
	
	/**
	 * Replaces whatever infoPanel held with targetComponent in the center and rebuilds the titled
	 * border with borderName; a null font falls back to normalFont.
	 */
	public void setInfoPanelContent(String targetComponentName, String borderName, JComponent targetComponent, JPanel infoPanel, Font borderFont) {
		infoPanel.removeAll();
		
		if (borderFont==null)
			borderFont = McuFinderGUIConstants.normalFont;
		
    targetComponent.setName(targetComponentName);
    targetComponent.setBorder(BorderFactory.createEmptyBorder());
    targetComponent.setBackground(STGraphicChart.WhiteBG.getColor());
    infoPanel.add(targetComponent,BorderLayout.CENTER);  
    infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), borderName,TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,borderFont,STGraphicChart.BlackFG.getColor()));
    
    // This name requires targetComponent to be a DocPanel. The scroll reset is queued with
    // invokeLater, so it runs after this method and its revalidate have returned and the document
    // list starts at the top.
    if (targetComponentName.equals("Technical Docs") ) {
			DocPanel docpanel = (DocPanel) targetComponent;
			final STScrollPane scroll = docpanel.getDocsScrollPane();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					scroll.getVerticalScrollBar().setValue(0);				
				}
			});
		}		
    // Needed after removeAll and add, so the panel lays out its new child.
    infoPanel.revalidate();		
	}


	/**
	 * Besides returning the pane, this stores the new label in m_adLabel, so the resize listener
	 * draws into the latest label.
	 */
	protected STScrollPane createImageScrollPane(String name, ImageIcon ii,boolean horizontalScroll,boolean verticalScroll) {
		m_adLabel = new JLabel(ii);
		STScrollPane scrollPane = new STScrollPane(m_adLabel);
		scrollPane.setName(name);
		if(horizontalScroll){
			scrollPane.setHorizontalScrollBarPolicy(STScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}else{
			scrollPane.setHorizontalScrollBarPolicy(STScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		if(verticalScroll){
			scrollPane.setVerticalScrollBarPolicy(STScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}else{
			scrollPane.setVerticalScrollBarPolicy(STScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(STGraphicChart.WhiteBG.getColor());
	    return scrollPane;
	}

	/**
	 * Only horizontal scrolling is switched off; the vertical policy stays at the pane's default.
	 */
	protected STScrollPane createTextScrollPane(String name, JTextPane textPane) {
		STScrollPane scrollPane = new STScrollPane(textPane);
		scrollPane.setName(name);
		scrollPane.setHorizontalScrollBarPolicy(STScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(STGraphicChart.WhiteBG.getColor());
	    return scrollPane;
	}


	protected void createListeners(){
		m_AdComponentListener = new ComponentListener() {
			// The image is captured once, when createListeners runs; a later change of m_adImg
			// does not change what gets scaled.
			private final Image img = (m_adImg != null) ? m_adImg.getImage() : null;
			@Override
			public void componentResized(ComponentEvent e) {
				// The scale is the smaller of the width and height ratios, so the image fits the
				// viewport and keeps its aspect ratio. Example: an 800x400 image in a 400x300
				// viewport gives ratios 0.5 and 0.75, so the scale is 0.5 and the result is
				// 400x200.
				double scale = determineImageScale(img.getWidth(null),
						img.getHeight(null),
						m_advertisingScrollPane.getViewport().getWidth(),
						m_advertisingScrollPane.getViewport().getHeight());

				// Create shiny new image 
				int scaledWidth = (int) (img.getWidth(null) * scale);
				int scaledHeight = (int) (img.getHeight(null) * scale);

				// The int casts truncate, so a viewport too small for one scaled pixel yields 0
				// and the icon is left unchanged.
				if (scaledWidth != 0 && scaledHeight != 0) {
					Image newimg = img.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
					ImageIcon icon = new ImageIcon(newimg);
					m_adLabel.setIcon(icon);
					m_adLabel.setBackground(STGraphicChart.WhiteBG.getColor());
					// The label's parent, the viewport, is also painted white around the smaller
					// image.
					m_adLabel.getParent().setBackground(STGraphicChart.WhiteBG.getColor());
				}
			}
			@Override
			public void componentMoved(ComponentEvent e) {}
			@Override
			public void componentShown(ComponentEvent e) {}
			@Override
			public void componentHidden(ComponentEvent e) {}

			private double determineImageScale(
				int sourceWidth,
				int sourceHeight,
				int targetWidth,
				int targetHeight) {
				double scalex = (double) targetWidth / sourceWidth;
				double scaley = (double) targetHeight / sourceHeight;
				return Math.min(scalex, scaley);
			}  
		};
		m_advertisingScrollPane.addComponentListener(m_AdComponentListener);
	}

	protected void removeListeners(){
		m_advertisingScrollPane.removeComponentListener(m_AdComponentListener);
	}


	/**
	 * Groups documents by getType into a map ordered by DocTypeComparator; each value joins the
	 * HTML of all documents of that type in list order. Example: documents of types A, B, A map A
	 * to the first and third blocks and B to the second; an empty list gives an empty map.
	 */
	public static TreeMap<String, String> getDocsMap(List<TechDoc> docs){
		TreeMap<String, String> docsMap = new TreeMap<String, String> (new TechDoc.DocTypeComparator());	
		String imgHtml = "";
		URL iconURL = IconsList.Pdf.getUrl();
		// imgHtml stays empty when the PDF icon URL is null, so entries are rendered without an
		// icon.
		if (iconURL != null) {
			String iconPath = iconURL.toString();
			imgHtml = " <img src=" + iconPath + " alt=\"pdf\" border=\"0\" align=\"bottom\" \" width=\"24\" height=\"24\">";
		}
		for(TechDoc doc: docs){
			String mcuDocsHtml = "";
			String key = doc.getType();
			if (docsMap.containsKey(key)) {
				mcuDocsHtml = docsMap.get(key);
			}
			mcuDocsHtml +=  getDocHtml(doc, imgHtml);
			docsMap.put(key, mcuDocsHtml);
		}
		return docsMap;
	}

	/**
	 * Builds one div holding a link to the document URL, with the icon, the bold display name, the
	 * blue title and the bold version number.
	 */
	private static String getDocHtml(TechDoc doc, String imgHtml) {
		String docHtml = "<div style=\"font-size: 10px;\"><font face=\"arial\" >" + 
				" <a href=\"" + doc.getURL() + "\"" +
				"style=\"text-decoration:none;\">" +
				imgHtml + 
				"<span style=\"color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-weight: bold;\">" +
				"&nbsp " +  doc.getDisplayName() + "</span>" +
				"<span style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + ";\">" +
				"&nbsp " + doc.getTitle() + "</span>" +
				"<span style=\"color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-weight: bold;\">" +
				"&nbsp (version " + doc.getVersionNumber() + ")" + "</span></a></font></div>";

		return docHtml; 
	}

}
