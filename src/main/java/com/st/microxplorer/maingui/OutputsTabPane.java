package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Outputs pane below the views: the messages, the MCUs found by a search, the MCUs whose pinout is
 * compatible with the loaded one, the DDR interactive log and the tabs the plugins add.
 */
@SuppressWarnings("serial")
public class OutputsTabPane extends STTabbedPane implements PropertyChangeListener {
	static final Logger log = Logger.getLogger(OutputsTabPane.class.getName());

	public static final String MESSAGES_TAB = "Messages";
	public static final String MCU_SELECTION_TAB = "MCUs Selection";
	public static final String PINOUT_COMPATIBLE_TAB = "Pinout compatible MCUs";
	public static final String DDR_LOG_TAB = "DDR Interactive Log";

	private final MainPanel m_clMainPanel;
	private final JTextArea messages = new JTextArea();
	private final JTextArea ddrLog = new JTextArea();
	private final JScrollPane ddrLogPane = new JScrollPane(ddrLog);
	private final JPanel compatiblePanel = new JPanel(new BorderLayout());
	private CompatibleMcuFilter compatibleFilter;

	public OutputsTabPane(MainPanel mainPanel) {
		// Must be set before addOwnTabs, which takes the search result panel from the main panel.
		m_clMainPanel = mainPanel;
		messages.setEditable(false);
		ddrLog.setEditable(false);
		addOwnTabs();
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	private void addOwnTabs() {
		addTab(MESSAGES_TAB, new JScrollPane(messages));
		addTab(MCU_SELECTION_TAB, m_clMainPanel.getMcuSelectorResult());
		addTab(PINOUT_COMPATIBLE_TAB, compatiblePanel);
	}

	/**
	 * Removes the tabs the plugins added and the DDR log.
	 */
	public void reset() {
		// Drops every tab, the DDR log included; the own tabs return in a fixed order, reusing the
		// same components, so the messages text is kept.
		removeAll();
		addOwnTabs();
	}

	/** The pane shows no help of its own: nothing to set. */
	public void displayHelpInModelessDialog(boolean modeless) {
	}

	/**
	 * Appends a message to the Messages tab.
	 * @param indent count of blanks before the message
	 * @param msg the message
	 * @param typeofMsg kind of message (0 information, 1 warning, 2 error)
	 */
	public void printMessage(int indent, String msg, int typeofMsg) {
		StringBuilder line = new StringBuilder();
		// An indent of zero or less adds no blanks.
		for (int i = 0; i < indent; i++) {
			line.append(' ');
		}
		// Any other type, 0 included, gets no prefix.
		if (typeofMsg == 1) {
			line.append("WARNING: ");
		} else if (typeofMsg == 2) {
			line.append("ERROR: ");
		}
		messages.append(line.append(msg).append('\n').toString());
	}

	/** Selects the Messages tab. */
	public void setOutTabVisible() {
		showTab(MESSAGES_TAB);
	}

	public void showMcuSelection() {
		showTab(MCU_SELECTION_TAB);
	}

	public void showPinoutCompatible() {
		showTab(PINOUT_COMPATIBLE_TAB);
	}

	private void showTab(String title) {
		// A title with no tab leaves the selection unchanged.
		int idx = indexOfTab(title);
		if (idx != -1) {
			setSelectedIndex(idx);
		}
	}

	/**
	 * Builds the series and package filter for the package of the loaded MCU and lists the
	 * compatible MCUs; a change of the filter lists them again and shows them.
	 */
	public void resetCompatibleTab() {
		compatiblePanel.removeAll();
		McuInfo loaded = getLoadedMcuInfo();
		// With no MCU loaded, the filter gets an empty package name.
		compatibleFilter = new CompatibleMcuFilter(loaded != null ? loaded.getPackName() : "");
		ItemListener filterListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo change fires DESELECTED for the old item and SELECTED for the new one;
				// reacting only to SELECTED lists the MCUs once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					m_clMainPanel.updatePinoutCompatibleList(new CompatibleMcuListUI(getCompatibleMcus()));
				}
			}
		};
		compatibleFilter.cbFamily.addItemListener(filterListener);
		compatibleFilter.cbPackage.addItemListener(filterListener);
		compatiblePanel.add(compatibleFilter, BorderLayout.WEST);
		CompatibleMcuListUI list = new CompatibleMcuListUI(getCompatibleMcus());
		list.addSelectIcon();
		list.addSelectListener(m_clMainPanel::selectCompatibleMcu);
		updateCompatibleTab(list);
	}

	/**
	 * Shows this list of compatible MCUs beside the filter.
	 */
	public void updateCompatibleTab(CompatibleMcuListUI mcuCompatible) {
		// Only the centre component is swapped, so the filter on the west side stays.
		Component center = ((BorderLayout) compatiblePanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if (center != null) {
			compatiblePanel.remove(center);
		}
		compatiblePanel.add(mcuCompatible, BorderLayout.CENTER);
		// The panel may already be on screen, so its layout and painting are redone after the
		// change.
		compatiblePanel.revalidate();
		compatiblePanel.repaint();
	}

	/**
	 * @return the MCUs of the filter's series and package
	 */
	List<McuInfo> getCompatibleMcus() {
		List<McuInfo> compatible = new ArrayList<McuInfo>();
		// With no filter, before resetCompatibleTab or after a close, the list is empty.
		if (compatibleFilter == null) {
			return compatible;
		}
		String family = compatibleFilter.getFamilySelection();
		String pack = compatibleFilter.getPackageSelection();
		for (McuInfo mcu : DbMcus.getDbManager().getFilteredMcus(new McuInfo("STM32"), null, null)) {
			// An empty series or package selection matches any value.
			if ((family.isEmpty() || family.equals(mcu.getFamilyName())) && (pack.isEmpty() || pack.equals(mcu.getPackName()))) {
				compatible.add(mcu);
			}
		}
		return compatible;
	}

	/**
	 * @return the finder's record of the loaded MCU, or null
	 */
	private McuInfo getLoadedMcuInfo() {
		String name = MxSystem.getMxMcu().getName();
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (McuInfo mcu : DbMcus.getDbManager().getFilteredMcus(new McuInfo("STM32"), null, null)) {
			// The loaded name may be either the reference or the MCU name.
			if (name.equals(mcu.getRefName()) || name.equals(mcu.getMcuName())) {
				return mcu;
			}
		}
		return null;
	}

	public void displayDdrLogOutputPanel(boolean status) {
		int idx = indexOfComponent(ddrLogPane);
		// The index test stops the tab from being added twice or removed when absent; adding it
		// also selects it.
		if (status && idx == -1) {
			addTab(DDR_LOG_TAB, ddrLogPane);
			setSelectedComponent(ddrLogPane);
		} else if (!status && idx != -1) {
			removeTabAt(idx);
		}
	}

	public void printDdrInteractiveLogMessage(String msg) {
		ddrLog.append(msg + "\n");
	}

	/**
	 * A new configuration lists the MCUs compatible with its MCU; closing it empties the list.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof MxSystem) {
			if (evt.getPropertyName().equals("EventMxSystemChangeProject")) {
				m_clMainPanel.resetPinoutCompatibleList();
			} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
				// Clearing the filter makes getCompatibleMcus return an empty list until the next
				// project change.
				compatiblePanel.removeAll();
				compatibleFilter = null;
			}
		}
	}
}
