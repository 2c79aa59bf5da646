/*
 * Shows a four-line crypto summary in the middle panel. It reads the current filter and MCU lists
 * from the DbMcus singleton. Database events rebuild the first three lines through refresh.
 * Result-table selection events also refresh and then fill the fourth line with the selected MCU's
 * crypto IPs.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * 
 *	Class: A content for the middle panel
 * 
 */
@SuppressWarnings("serial")
public class McuCryptoMiddlePanel extends ExtendedMiddlePanel implements PropertyChangeListener {
	final static Logger log = Logger.getLogger(McuCryptoMiddlePanel.class.getName());
	
	/**
	 * Rows 0 to 2 are rewritten by refresh. The fourth label changes only on a result-table
	 * selection event and is empty until then.
	 */
	private JLabel m_label1;
	private JLabel m_label2;
	private JLabel m_label3;
	private JLabel m_label4;
	
	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}
	
	public McuCryptoMiddlePanel() {
		super();
		
		setName("Crypto Summary");
	    setLayout(new GridBagLayout());

		// One constraints object is reused for all four labels, and only gridy changes. The labels
		// therefore stack in column 0 with the same fill, weight and a scaled left inset.
		GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        c.weightx = 0.5;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, STGuiConst.resizeInt(5.0), 0, 0); // top, left, bottom, right

        m_label1 = new JLabel("");
        this.add(m_label1, c);
        c.gridx = 0;
        c.gridy = 1;
        m_label2 = new JLabel("");
        this.add(m_label2, c);
        c.gridx = 0;
        c.gridy = 2;
        m_label3 = new JLabel("");
        this.add(m_label3, c);
        c.gridx = 0;
        c.gridy = 3;
        m_label4 = new JLabel("");
        this.add(m_label4, c);
	}
	
	@Override
	public void refresh( )
	{
		// The filter is looked up by this panel instance. If none is registered, the first label
		// keeps its previous text.
		ExtendedFilter filter = McuExtendedFiltersManager.getFilterFromMiddlePanel(this);
		if(filter != null) {
			boolean status = filter.isAvailable();
			// The availability flag only toggles the word "not", giving "Filter 'X' is available
			// (...)" or "Filter 'X' is not available (...)".
			m_label1.setText("Filter '" + filter.getName() + "' is " + (status ? "" : "not ") + 
					"available (global criteria is: IPs contains any of AES|CRYP|DES/TDES|HASH|HMAC|MD5|*RNG|SHA)");
		}
		// Counts the MCUs currently passing every active database filter, not just the crypto one.
		List<McuInfo> listMcus = getDB().getFilteredMcus();
		m_label2.setText("Number of matching items = " + listMcus.size());
		// Crypto IPs are extracted from the selectable peripheral list, and the label shows both
		// their count and the list itself.
		List<String> listCryptoIPs = McuCryptoFilter.getCryptoIpListFromPeriphsList(getDB().getSelectablePeripherals());
		m_label3.setText("Number of matching IPs = " + listCryptoIPs.size() + " " + listCryptoIPs.toString());
	}
	
	/**
	 * Handle function for events sent by the database
	 * and for result table selection changes
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Event send by DB
		if (evt.getSource() instanceof DbMcus) {
			if(log.isDebugEnabled())
				log.debug("event from DbMcus: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + 
						", new=" + evt.getNewValue());
			// Any DbMcus event, whatever its property name, triggers a full refresh.
			refresh();
		}
		// Event send by ResultTable
		if (evt.getSource() instanceof ResultTable && evt.getPropertyName().equals("ResultSelectionChanged")) {
			if(log.isDebugEnabled())
				log.debug("event from McuResultTable: " + evt.getPropertyName() + 
						" value=" + evt.getNewValue() + " h=" + evt.hashCode());
			// The selection check is a separate if, not an else, so a ResultTable event refreshes
			// the shared lines before the selection line is written.
			refresh();
			
			// The event's new value is cast to McuInfo; a null value means the selection was
			// cleared.
			McuInfo selectedMcuInfo = (McuInfo)evt.getNewValue();
			if(selectedMcuInfo != null) {
				List<String> listCryptoIPs = McuCryptoFilter.getCryptoIpListFromPeriphsList(selectedMcuInfo.getPeriphsInfo());
				m_label4.setText("Selected MCU: " + selectedMcuInfo.getRefName() + ", crypto IPs=" + listCryptoIPs.toString());
			} else {
				// Clearing the table selection resets only this line; the three summary lines keep
				// their refreshed values.
				m_label4.setText("No selection");
			}
		}
	} // end of propertychange

}	// end class McuCryptoMiddlePanel
