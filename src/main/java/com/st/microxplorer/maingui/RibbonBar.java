/*
 * Builds and redraws the breadcrumb bar along the top of the main window. The bar holds Home, MCU,
 * project, configuration and plugin-location buttons in a horizontal BoxLayout, with a
 * right-aligned generate-code button. UpdateRibbonBar clears and rebuilds the bar on every call,
 * keeping the previous call's labels in fields so an empty argument can fall back to them. Clicks
 * on the breadcrumbs navigate through the main panel, and the generate button runs Project Manager
 * plugin tasks. The home button's enabled flag marks whether the Home ribbon is showing, and both
 * the project click and the generate action read it.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.stobjects.STBreadCrumbButton;
import com.st.microxplorer.stobjects.STTopLevelButton;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Listens for mouse events only on its own breadcrumb buttons, which are registered in
 * setListeners.
 */
public final class RibbonBar extends JPanel implements IPluginRibbonBar, MouseListener {
	final static Logger log = Logger.getLogger(RibbonBar.class.getName());
	
	private static final long serialVersionUID = 1L;
	
	public static final String RIBBON_HOME = "Home";
	private static final String PATHSEPARATOR = "  /  ";
	private final IMainframe m_clMainFrame;
	private final MainPanel m_clMainPanel;
	@SuppressWarnings("unused")
	private final RibbonManager m_clRibbonManager;
	
	private final STBreadCrumbButton homeButton;
	private final STBreadCrumbButton mcuButton;
	private final STBreadCrumbButton projectButton;
	private final STBreadCrumbButton configurationButton;
	private final STBreadCrumbButton pluginButton;
	private final STTopLevelButton generateCodeButton;
	
	/**
	 * The labels passed to the previous UpdateRibbonBar call, with an empty string meaning none;
	 * each is replaced at the end of every update.
	 */
	private String currentRibbonLocation = "";
	private String mcuButtonLbl = "";
	private  String projectButtonLbl = "";
	private  String configurationButtonLbl = "";
	private final JSeparator sepRibbon;
	
	private final BoxLayout bl;

	
	/**
	 * The order matters here: the buttons must exist before setListeners registers on them, and
	 * the layout must be set before setStandardRibbon adds components. m_clMainPanel must also be
	 * assigned first, because UpdateRibbonBar queries it.
	 */
	public RibbonBar(IMainframe clMainFrame) {
		m_clRibbonManager = new RibbonManager();
		m_clMainFrame = clMainFrame;
		m_clMainPanel = m_clMainFrame.getMainPanel();
		setBackground(STGraphicChart.DarkBlue.getColor());
			
		homeButton = new STBreadCrumbButton();
		mcuButton = new STBreadCrumbButton();
		projectButton = new STBreadCrumbButton();
		configurationButton = new STBreadCrumbButton();
		pluginButton = new STBreadCrumbButton();
		generateCodeButton = new STTopLevelButton("GENERATE CODE");
		
		setListeners();
		
		sepRibbon = new JSeparator(SwingConstants.VERTICAL);
		bl = new BoxLayout(this, BoxLayout.LINE_AXIS);
		setLayout(bl);
		setStandardRibbon();
	}
	
	/**
	 * Reset
	 */
	@Override
	public void reset() {
		// The bar is emptied before the Home ribbon is rebuilt, although UpdateRibbonBar also
		// calls removeAll itself.
		removeAll();
		setStandardRibbon();
		
		revalidate();
		repaint();
	}

	@Override
	public JPanel getStandardRibbon(standardRibbon stdRibbon) {
		return null;
	}
	
	/**
	 * MCU Project Home Ribbon
	 */
	@Override
	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
			String newProjectButtonLbl, String newConfigurationButtonLbl) {		
		
		// No project open: fall back to the Home ribbon
		Boolean projectClosed = !m_clMainPanel.isConfigLoaded() && !m_clMainPanel.isMcuLoaded();
		
		// When neither a configuration nor an MCU is loaded, the stored labels are cleared too, so
		// the fallback branches below cannot bring back stale labels. The bar then shows only Home
		// (outside IDE mode), and the generate button is hidden.
		if (projectClosed){
			newCurrentRibbonLocation = RIBBON_HOME;
			newMcuButtonLbl = "";
			newProjectButtonLbl = "";
			newConfigurationButtonLbl = "";
			currentRibbonLocation = newCurrentRibbonLocation;
			mcuButtonLbl = newMcuButtonLbl;
			projectButtonLbl = newProjectButtonLbl;
			configurationButtonLbl = newConfigurationButtonLbl;
		}
		
		// remove actual Ribbon
		removeAll();	
		homeButton.setName(RIBBON_HOME);
		homeButton.setText(RIBBON_HOME);
		mcuButton.setText(newMcuButtonLbl);
		projectButton.setText(newProjectButtonLbl);
		configurationButton.setText(newConfigurationButtonLbl);
		// The plugin button first takes the location stored by the previous call; the non-Home
		// branch below overwrites it.
		pluginButton.setText(currentRibbonLocation);
		pluginButton.setEnabled(true);
		projectButton.setEnabled(true);
		homeButton.setEnabled(true);

		// In IDE mode no breadcrumb button is ever added, so only the glue, the generate button
		// and the strut appear.
		if (!MainPanel.isIdeMode()) add(homeButton);
		
		// MCU Location
		if (!newMcuButtonLbl.equals("")){
			mcuButton.setText(newMcuButtonLbl);
			if (!MainPanel.isIdeMode()) add(mcuButton);
		} else if (!mcuButtonLbl.equals("")) {
				mcuButton.setText(mcuButtonLbl);
				if (!MainPanel.isIdeMode()) add(mcuButton);
		}
		
		// Project Location
		if (!newProjectButtonLbl.equals("")){	
			projectButton.setText(newProjectButtonLbl);
			if (!MainPanel.isIdeMode()) add(projectButton);
		} else if (! projectButtonLbl.equals("")){
				projectButton.setText(projectButtonLbl);
				if (!MainPanel.isIdeMode()) add(projectButton);
			}
		
		// Configuration Location 
		if (!newConfigurationButtonLbl.equals("")){
			configurationButton.setText(newConfigurationButtonLbl);
			if (!MainPanel.isIdeMode()) add(configurationButton);
		} else if (! configurationButtonLbl.equals("")){
				configurationButton.setText(configurationButtonLbl);
				if (!MainPanel.isIdeMode()) add(configurationButton);
			}
		
		// Current Ribbon Location != Ribbon Home
		if(!newCurrentRibbonLocation.equals(RIBBON_HOME)){
			pluginButton.setEnabled(false);
			projectButton.setEnabled(false);
			// Plugin Location 
			if (!newCurrentRibbonLocation.equals("")){	
				pluginButton.setText(newCurrentRibbonLocation);
				if (!MainPanel.isIdeMode()) add(pluginButton);
			} else {
				if (! currentRibbonLocation.equals("")){
					pluginButton.setText(currentRibbonLocation);
					if (!MainPanel.isIdeMode()) add(pluginButton);
				}
			}
		}else{
			homeButton.setEnabled(false);
			projectButton.setEnabled(true);
			pluginButton.setEnabled(true);
		}
		
		// These are stored only after rendering, so the fallbacks above used the earlier values.
		currentRibbonLocation = newCurrentRibbonLocation;
		mcuButtonLbl = newMcuButtonLbl;
		projectButtonLbl = newProjectButtonLbl;
		configurationButtonLbl = newConfigurationButtonLbl;
		
		add(Box.createHorizontalGlue());
		add(generateCodeButton);
		// The generate button is visible only while a configuration or an MCU is loaded.
		generateCodeButton.setVisible(projectClosed?false:true);
		// Merge plugin label into project button & hide pluginButton
		projectButton.setText(projectButton.getTextWithoutPadding()+" - "+pluginButton.getTextWithoutPadding());
		pluginButton.setVisible(false);
		
		// A fixed trailing gap after the generate button, its width scaled through resizeIntMax.
		this.add(Box.createHorizontalStrut(STGuiConst.resizeIntMax(155.0)));
	
		// With the home-on-top setting and a configuration loaded, the enabled flags switch to the
		// Home-ribbon state even when a plugin location is shown.
		if(MainPanel.IsHomeOnTop() && homeButton.isEnabled() && m_clMainPanel.isConfigLoaded()){
			pluginButton.setEnabled(true);
			projectButton.setEnabled(true);
			homeButton.setEnabled(false);
		}
		
		revalidate();
		repaint();
	}
	
	/**
	 * Every breadcrumb button shares this object as its mouse listener; the generate button uses
	 * an action listener instead.
	 */
	private void setListeners() {
		homeButton.addMouseListener(this);
		mcuButton.addMouseListener(this);
		projectButton.addMouseListener(this);
		configurationButton.addMouseListener(this);
		pluginButton.addMouseListener(this);
		generateCodeButton.addActionListener(clGenCodeListener);
	}
	
	
	/**
	 * Shows a wait cursor, returns to the project view when the Home ribbon is up, and runs plugin
	 * task 26. If that task's result prints as empty, the listener shows the Project Manager view
	 * and runs task 31. Task 19 then runs the generation, and the default cursor is restored.
	 */
	private final ActionListener clGenCodeListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Go back to Project (if Home)
			if(homeButton.isEnabled()==false){
				m_clMainPanel.goBackProject();
			}
			// Select the project tab if no project is selected
			if (PluginManage.getPlugin("Project Manager")
					.getSpecificTask(26, null)
					.toString().isEmpty()){
				MicroXplorer.getIMainFrame().getMainPanel().showPluginView("Project Manager");
				PluginManage.getPlugin("Project Manager")
					.getSpecificTask(31, null);
			}
			
			// Perform Generate Code Action
			PluginManage.getPlugin("Project Manager")
					.getSpecificTask(19, null);
			
			m_clMainPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	};
	
	public void setStandardRibbon() {
		UpdateRibbonBar(RibbonBar.RIBBON_HOME, "", "", "");
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		// Each button's check runs independently. Home acts only when enabled, and project acts
		// only when home is disabled, which means the Home ribbon is showing. The plugin and
		// configuration buttons only log.
		Object source = e.getSource();
		if (source == homeButton && homeButton.isEnabled()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			log.debug("Breadcrumb Home Button Clicked");
			m_clMainPanel.goBackDashboard();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		if (source == mcuButton) {
			log.debug("Breadcrumb MCU/Board Button Clicked");
			// When a board name is known, the file-manager task gets "Board:" plus that name;
			// otherwise it gets "Mcu:" plus the MCU name.
			if (m_clMainPanel.getCurrentBoardName().isEmpty())
				m_clMainPanel.getFileManagerPlugin()
						.getSpecificTask(1, "Mcu:"+m_clMainPanel.getCurrentMcuName());
			else
				m_clMainPanel.getFileManagerPlugin()
						.getSpecificTask(1, "Board:"+m_clMainPanel.getCurrentBoardName());
		}
		if (source == projectButton && !homeButton.isEnabled()){
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			log.debug("Breadcrumb Project Button Clicked");
			m_clMainPanel.goBackProject();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		if (source == pluginButton) log.debug("Breadcrumb Plugin Button Clicked");
		if (source == configurationButton) log.debug("Breadcrumb Configuration Button Clicked");
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		// The cursor is set on the bar rather than on the button: a hand for enabled breadcrumbs
		// and the default for disabled ones.
		if (e.getSource() instanceof STBreadCrumbButton){
			if (((STBreadCrumbButton) e.getSource()).isEnabled())
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			else
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof STBreadCrumbButton)
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	

}
