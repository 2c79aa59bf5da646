package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/** Peripheral selector table of the MCU selector, also providing the context doc
*/
@SuppressWarnings("serial")
public class McuPeriphSelectorTable extends PeriphSelectorTable implements ICtxDocContext {
	
	/** Logger */
	static final Logger log = Logger.getLogger( McuPeriphSelectorTable.class.getName() );

	
	/** Constructor
	 * @param parent parent whose type is generic object
	 * @param mainFrame parent used for the MessageManager
	 */
	public McuPeriphSelectorTable(Object parent, Frame mainFrame) {
		super(parent, mainFrame, false);	
		setName("Peripherals");
		
      /* Connect this table to context doc */
		PanelToolTipUI.setToolTip(this, new CtxDoc(this));
	}
	
	
	/** Get an instance of the DB manager
	 * @return DB instance
	 */
	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}
	
    /** Get the sorted list of selectable peripherals from the data base.
     */
    @Override
    public List<PeriphInfo> getListOfAvailablePeripherals() {
		List<PeriphInfo> periphList = getDB().getSelectablePeripherals();
		// Sorts the list returned by the DB in place, so the DB's own list is reordered if it is
		// not a copy.
		Collections.sort(periphList);
    	return periphList;
    }
    

	/** Set the filters for periphs 
	 * @param key Identifier of the caller.
	 * @param nbOccurs Number of occurrences
	 */
    @Override
	public void setPeriphsFilter(String key, int nbOccurs) {
		// Every filter change is wrapped in start/stop calls using the same key, so the DB can
		// treat the update as a single operation.
		getDB().startFiltering(key);
		getDB().setPeriphsFilter(key, nbOccurs);
		getDB().stopFiltering(key);
    }
	
    /** Specific commands added to the console
     * 
     */
    @Override
	protected void setCommandLines() {
    	
    	CommandLineManager.addCommand
    	("selector list peripherals",
		 "selector list peripherals", 
		 0, new CommandLineListener() 
    	{
			@Override
			public boolean onCommandEntered(String[] args) 
			{
				return listPeripherals();
			} 
    	});		  
    	
    	CommandLineManager.addCommand
    	("selector list selected peripherals",
    	 "selector list selected peripherals",
    	 0, new CommandLineListener() 
    	{
    		@Override
    		public boolean onCommandEntered(String[] args) 
    		{
    			return listSelectedPeripherals();
    		} 
    	});	
    	
    	CommandLineManager.addCommand
    	("selector set peripheral",
    	 "selector set peripheral <periphName> <nbinstance>",
    	 2, new CommandLineListener() 
    	{
    		@Override
    		public boolean onCommandEntered(String[] args) 
    		{
    			return setPeripheral (args);
    		} 
    	});			  		  
    	
    	
    }

    
    /** Getter giving the context doc panel title
	 * @param c: JTable computed by getCtxDoc 
	 * @return the context help document selection which also becomes the panel title
	 */
	public String getCtxTitle (JComponent c) { 		
		/* Initialize the selection*/
		String strID="";
		
		/* Get the selection */
		if (c instanceof JTable) {
			 // The selection is converted with toString, so this assumes PanelToolTipUI always
			 // returns a non-null selection for a table.
			 strID=PanelToolTipUI.getSelection(c).toString();
			 log.debug("getCtxTitle()" + strID);
			/* Handle 2 String */
			if ("DES/TDES".equals(strID))
			{
				// The "/" in "DES/TDES" is mapped to "-", and doesMcuHasIp maps it back before
				// querying the result table, so the two mappings must stay in step.
				strID = "DES-TDES";
			}
		}
		return strID; 
	}
    
	/** Getter giving the context doc ShortDesc body
	 * @param c: JTable computed by getCtxDoc 
	 * @return the context help document short description
	 */
	public String getCtxShortDesc (JComponent c) { 		
		// There is no short description; returns null.
		return null;
	}

	/** Getter giving the context doc ExtDesc body
	 * @param c: JTable computed by getCtxDoc 
	 * @return the context help document extended description
	 */
	public String getCtxExtDesc (JComponent c) { 		
		return null;
	}
 

	/** Getter giving the Mcu selected by the user
	 * The selected Mcu is read from the MultiScanPanel of the parent.
	 * @param c
	 * @return the name of the current Mcu Selected, if there is no it's return "".
	 */
	public String getCtxMcuName(JComponent c) {
		String ctxDocMcuName = "";
		//XXX The bare cast to McuFilterPanel should be removed and the getMultiScanPanel method should be
        //added to the ICtxDocContext interface (see comment below in getCtxMcuFamily).
		McuFilterPanel parentPanel = (McuFilterPanel) m_parent;
		McuInfo ctxdocMcu = parentPanel.getMultiScanPanel().getSelectedMcu();
		if(ctxdocMcu != null && ctxdocMcu.getRefName()!=null){
			ctxDocMcuName = ctxdocMcu.getRefName();
		} 
		return ctxDocMcuName;
	}
	
	/** Getter giving the selected Mcu family
	 * This method aim to complete the CtxDocContext class.
	 * The original idea was to call getCtxMcuFamily method from a McuSelectorTable (his parent). But the interface CtxDocContext 
	 * only join component of the top of the tree.(Frames) not the other. So we added several straight cast from parent object 
	 * to access & get Mcu family for the selected Mcu.
	 * @param c
	 * @return String : "" if nothing.
	 */
	public String getCtxMcuFamily (JComponent c){
		String ctxDocMcuFamily = "";
		McuFilterPanel parentPanel = (McuFilterPanel) m_parent;
		McuInfo ctxdocMcu = parentPanel.getMultiScanPanel().getSelectedMcu();
		if(ctxdocMcu != null && ctxdocMcu.getFamilyName()!=null){
			ctxDocMcuFamily = ctxdocMcu.getFamilyName();
			/* Map two belong Families */
			if (ctxDocMcuFamily.equals("STM32L4+")){
				ctxDocMcuFamily = "STM32L4";
			}
		} 
		return ctxDocMcuFamily;
	}
	
	/** Check if the Ip is present in the selected Mcu
	 * @param c : JComponent (Muliscan result Table)
	 * @param ip: Ip to check in the Mcu
	 * @return true if present.
	 */
	public Boolean doesMcuHasIp(JComponent c, String ip) {
		Boolean isIPPresentInMcu = false;
		McuFilterPanel parentPanel = (McuFilterPanel) m_parent;
		McuMultiScanPanel ctxdocMultiScanPanel = parentPanel.getMultiScanPanel();
		if (ctxdocMultiScanPanel.getSelectedName() !=null)
		{
			/* Get the list of IP in scan result table and check is Ip is included*/
			McuResultTable resultTable = ctxdocMultiScanPanel.getResultTable();
			/* Handle 2 strings */
			if ("DES-TDES".equals(ip))
			{
				ip = "DES/TDES";
			}
			/* 0 means no ocurrence of IP in the Mcu*/
			if ( resultTable.getPeriphsOcurrences(ctxdocMultiScanPanel.getSelectedMcu(), ip) !=0){
				isIPPresentInMcu = true;
			}
		}
		return isIPPresentInMcu;
	}
	
	/** Getter giving JComponent diagnostic
	 * @param c
	 * @return String: "" for this case.
	 */
	public String getCtxDiagnostic(JComponent c) {
		return "";
	}
	
	/** Enrich map contain list of  help documents.
	 * First the parent cast to get Mcu in the Multiscan panel.
	 * Second get all the docs at direct link the DB provide by the selected MCU.
	 * The map contain Doc Type as a key, and Tech doc the value.
	 * @param c: JTable computed by getCtxDoc 
	 * @return a map with all Mcu docs. If the map is empty, there are no links
	 */
	public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
		TreeMap<String, TechDoc> docsMap =new TreeMap<String, TechDoc>();
		McuFilterPanel parentPanel = (McuFilterPanel) m_parent;
	    McuInfo ctxdocMcu = parentPanel.getMultiScanPanel().getSelectedMcu();
		if (ctxdocMcu != null)
		{
		    /* Use this method to access features of the selected Mcu */
		    McuFeatures mcuFeatures = DbUtils.getRPNFeature(ctxdocMcu.getRPN());
		    if (mcuFeatures != null)
		    	{ 
				    /* Enrich the map,with TechDoc as value and type for the key */
				   for (TechDoc doc : mcuFeatures.getMcuDocs()) {
					   docsMap.put(doc.getType(), doc);
				   }
		    }
		}
		return docsMap;
	} 
	
	/** Activate the tooltip only for column 1, otherwise display null
	 * @param e Mouse event
	 * @return Tooltip
	 */
    @Override
	public String getToolTipText(MouseEvent e) {
		String tip = null;
		try{
			// A tooltip is shown only over column 1; the text is a placeholder that activates the
			// tooltip UI, which then shows the context doc.
			if (columnAtPoint(e.getPoint()) == 1) {
				tip = "Activate the Tooltip";
			}
		}
		catch(RuntimeException runtimeException){
		// exceptions raised by the JTable methods are ignored
	    }
		return tip;
	}
	
}
