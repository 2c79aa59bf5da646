/*
 * Shows the cross-selector comparison grid as a Swing table and serves both user edits and context
 * help from it. A click on the switch column toggles a criterion, and a click on the importance
 * column picks one of three levels from where it lands. Each change is written back to the model,
 * and the model's switches status is sent to the compare UI as UPDATE_CRITERIA. As context-help
 * source it turns the tooltip-selected cell into a help key, an MCU name and family, an IP flag
 * and a document map. configureAppearanceAndListeners must be called after construction, since the
 * constructor installs neither listener nor tooltip.
 */
package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.ctxdoc.ToolTipSelection;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorEvents;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class CrossMcuCompareTable extends JTable implements ICtxDocContext {
  
    private static final Logger LOG = Logger.getLogger(CrossMcuCompareTable.class.getName());
    /**
     * A cell string containing this marker means the MCU lacks the feature, and doesMcuHasIp then
     * reports false.
     */
    private static final String NO_VALUE_PATTERN = ">no<";
    private static final String NAME = "Compare Table";
    
    /**
     * Receives an UPDATE_CRITERIA event each time a click changes a switch or an importance.
     */
    private CrossMcuCompareUi compareUi = null;
    
    public CrossMcuCompareTable(CrossMcuCompareUi compareUi) {
        super();
        this.compareUi = compareUi;
    }
    
    
   
    
    /**
     * The name is fixed, so a value given through setName does not change what getName returns.
     */
    @Override
    public String getName() {
        return NAME;
    }
  
    
    /**
     * Installs the click handler and tooltip and sets column-only selection; each call adds
     * another mouse listener, so calling it twice would run the handler twice per click.
     */
    public void configureAppearanceAndListeners()
    {
        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // rowAtPoint and columnAtPoint return -1 outside the table, which the range check
                // below rejects.
                int row = rowAtPoint(event.getPoint());
                int col = columnAtPoint(event.getPoint());
                if( ( row >=0) && (row <=getRowCount() ) &&(col >=0) && (col<=getColumnCount())){
                    // Switch cells hold a SwitchesStatus.Status; only an activatable one toggles,
                    // and other clicks on this column do nothing.
                    if( CompareTableModel.getSwitchColumnIndex() == col ) {
                        SwitchesStatus.Status status = (SwitchesStatus.Status) getValueAt(row, col);
                        if(status.isActivatable()){
                            status.switchActivation();
                            setValueAt(status, row, col);
                            CompareTableModel model = (CompareTableModel) getModel();
                            // The whole switches status of the model is sent, not only the changed
                            // row.
                            compareUi.sendEvent(CrossSelectorEvents.UPDATE_CRITERIA, model.getSwitchesStatus());
                        }
                    }else if(CompareTableModel.getImportanceColumnIndex() == col ){
                        SwitchesStatus.Status status = (SwitchesStatus.Status) getValueAt(row, col);
                        if(status.isActive()){
                            // pick the importance from the click position inside the three-state icon
                            int pcw = 0; 
                            // Adding up the widths of the columns left of the clicked one turns
                            // the table x coordinate into an offset inside the clicked cell.
                            for (int i =  0; i<col; i++)
                                pcw+=getColumnModel().getColumn(i).getWidth();
                            int pos = event.getPoint().x-pcw;
                            int width = getColumnModel().getColumn(col).getWidth();
                            SwitchesStatus.Importance oldImportance = status.getImportance();
                            // Width of the hover icon for the current importance; for any other
                            // importance it stays 0, every range below is empty and nothing
                            // changes.
                            int iconWidth=0;
                            switch(status.getImportance()){
                                case WEIGHT1:
                                    iconWidth = (int) IconsList.ThreeState1Hover.getIcon().getIconWidth();
                                    break;
                                case WEIGHT5:
                                    iconWidth = (int) IconsList.ThreeState2Hover.getIcon().getIconWidth();
                                    break;
                                case MANDATORY:
                                    iconWidth = (int) IconsList.ThreeState3Hover.getIcon().getIconWidth();
                                    break;
                            }
                            int importanceOrdinal = oldImportance.ordinal();
                            // The ranges treat the icon as centred in the cell and split into
                            // thirds: with a cell 90 wide and an icon 60 wide, 15<pos<35 gives 0,
                            // 35<pos<55 gives 1 and 55<pos<75 gives 2; a click exactly on 15, 35,
                            // 55 or 75, or outside the icon, keeps the old ordinal.
                            if(pos > width/2-iconWidth/2 && pos < width/2-iconWidth/6)
                                importanceOrdinal=0;
                            else if(pos > width/2-iconWidth/6 && pos < width/2+iconWidth/6)
                                importanceOrdinal=1;
                            else if(pos > width/2+iconWidth/6 && pos < width/2+iconWidth/2)
                                importanceOrdinal=2;
                            // Only a real change is written back and announced, so clicking the
                            // current level sends no event.
                            if(oldImportance.ordinal()!= importanceOrdinal){
                                status.setImportance(importanceOrdinal);
                                setValueAt(status, row, col);
                                CompareTableModel model = (CompareTableModel) getModel();
                                compareUi.sendEvent(CrossSelectorEvents.UPDATE_CRITERIA, model.getSwitchesStatus());
                            }
                        }
                    }
                }else{
                  LOG.debug("click is out of table");  
                }
                    
            }           
        };
        // add a mouse event listener for these events
        addMouseListener(mouseListener);
        
        setAlignmentX(LEFT_ALIGNMENT);
        
        // Adjust this table settings
        setShowGrid(false);
        
        // Allow column be selected independently
        
        setColumnSelectionAllowed(true);
        // Together with changeSelection, this makes the selection whole columns, limited to those
        // the model marks selectable.
        setRowSelectionAllowed(false);

        setToolTipText("Compare Table tooltip");
        // The tooltip UI queries this table, through CtxDoc, with the ICtxDocContext methods below
        // for the tooltip-selected cell.
        PanelToolTipUI.setToolTip(this, new CtxDoc(this));
    }
    
    public void changeSelection(final int rowIndex, 
            final int columnIndex, 
            final boolean toggle, 
            final boolean extend){
        // The model decides which columns can be selected, so the view index is converted first,
        // which keeps the rule right after columns are reordered; requests for other columns are
        // dropped and the selection stays as it was.
        int modelColumn = convertColumnIndexToModel(columnIndex);
        if(!CompareTableModel.isSelectableColumn(modelColumn))
            return;
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
    
    
    @Override
    public String getCtxTitle( JComponent c ) {
        int modelRow;
        int modelColumn;
        // Stays empty when the component is not a table backed by a CompareTableModel.
        String ctxKey="";
        if(c instanceof JTable){
            TableModel model = ((JTable)c).getModel();
            if(model instanceof CompareTableModel){
                // The tooltip selection holds the model row in X and the model column in Y.
                ToolTipSelection selectedCell =PanelToolTipUI.getToolTipSelection(c);
                modelRow = selectedCell.getX();
                modelColumn = selectedCell.getY();
                ctxKey = getCtxKey((CompareTableModel) model, modelRow,modelColumn);
                if (LOG.isTraceEnabled()) LOG.trace("getCtxTitle()"+ctxKey);
              
            }
        }
        
        return ctxKey;
    }
    
    @Override
    public String getCtxShortDesc( JComponent c ) {
        return null;
    }
    
    @Override
    public String getCtxExtDesc( JComponent c ) {
        return null;
    }
    
    /**
     * The MCU depends only on the selected column; the result is null when the component is not a
     * CompareTableModel table or that column offers no context help.
     */
    private CrossMcu getCtxMcu(JComponent c){
        int modelColumn;
        CrossMcu mcu = null;
        if(c instanceof JTable){
            TableModel model = ((JTable)c).getModel();
            if(model instanceof CompareTableModel){
                CompareTableModel ctModel = (CompareTableModel) model; 
                ToolTipSelection selectedCell =PanelToolTipUI.getToolTipSelection(c);
                modelColumn = selectedCell.getY();
                
                if (ctModel.doesColumnSupportCtxHelp(modelColumn))
                    mcu = ctModel.getCrossMcuAt(modelColumn);
            }
        }
        return mcu;
    }
    
    @Override
    public String getCtxMcuName(JComponent c) {
        CrossMcu mcu = getCtxMcu(c);
        if(mcu==null) {
            if (LOG.isTraceEnabled()) LOG.trace("getCtxMcuName()=>not found!");
            return "";
        }
        
        if (LOG.isTraceEnabled()) LOG.trace("getCtxMcuName()"+mcu.getRefname());
        
        return mcu.getRefname();      
    }
    
    @Override
    public String getCtxMcuFamily(JComponent c){
        CrossMcu mcu = getCtxMcu(c);
        if(mcu==null) {
            if (LOG.isTraceEnabled()) LOG.trace("getCtxMcuName()=>not found!");
            return "";
        }
        String family = mcu.getFamily();
        // A missing family, like a missing MCU, becomes an empty string, so this method never
        // returns null.
        if( family == null)
            family = "";
        if (LOG.isTraceEnabled()) LOG.trace("getCtxMcuName() "+family);
        return family;
    }
    
    
    @Override
    public Boolean doesMcuHasIp(JComponent c, String ip) {
        int modelRow,modelColumn;
        boolean has= false;
      // The answer comes only from the selected cell: true when it holds a String without the
      // no-value marker, false for a null or non-String value or for any other component.
      if(c instanceof JTable){
          TableModel model = ((JTable)c).getModel();
          if(model instanceof CompareTableModel){
              ToolTipSelection selectedCell =PanelToolTipUI.getToolTipSelection(c);
              modelRow = selectedCell.getX();
              modelColumn = selectedCell.getY();
              Object value = ((CompareTableModel) model).getValueAt(modelRow, modelColumn);
              if( value!= null && (value instanceof String))
                  has = !((String)value).contains(NO_VALUE_PATTERN);
              if (LOG.isTraceEnabled()) LOG.trace("doesMcuHasIp()"+ip+" => " +has);
          }
      }
        
        return has;
        
    }
    
    @Override
    public String getCtxDiagnostic(JComponent c) {
        return "";
    }
    
    @Override
    public SortedMap<String, TechDoc> getCtxDoc(JComponent c) {
        // The map is sorted by document type and stays empty when no MCU is selected or DbUtils
        // finds no features for mcu.getRpn().
        TreeMap<String, TechDoc> docsMap = new TreeMap<String, TechDoc>();
        CrossMcu mcu = getCtxMcu(c);
        if( mcu != null)
        {
            McuFeatures mcuFeatures = DbUtils.getRPNFeature(mcu.getRpn());
            if ( mcuFeatures != null){
                for (TechDoc doc : mcuFeatures.getMcuDocs()){
                    // Documents of the same type overwrite each other, so the last one listed for
                    // a type is kept.
                    docsMap.put(doc.getType(), doc);
                }
            }
        }
        
        return docsMap;
    }
    
    
    /**
     * Text is returned only for cells whose row and column both support context help; the text is
     * fixed, and a null result shows no tooltip.
     */
    @Override
    public String getToolTipText(final MouseEvent e) {
        String tip = null;
        // Any RuntimeException, such as a ClassCastException when the model is not a
        // CompareTableModel, is swallowed and leaves tip null.
        try {
            final CompareTableModel model = (CompareTableModel) getModel();
            final int modelRow = convertRowIndexToModel(rowAtPoint(e.getPoint()));
            final int modelColumn = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
        
            if (model.doesColumnSupportCtxHelp(modelColumn)
                && model.doesRowSupportCtxHelp(modelRow)) {           
                 tip = "Activate the Tooltip";
            }
        } catch (final RuntimeException ex) {}

        return tip;
    }
    
    /**
     * Takes the key from the row label, then renames some keys to fixed values; USB and Timer rows
     * also read the selected cell's value to choose among variants.
     */
    private String getCtxKey(CompareTableModel model, int modelRow, int modelColumn){
        String ctxKey = "";
        String attrName=model.getParametricAttributeLabelAt(modelRow);
        ctxKey = attrName;
        // a label of the form "Name (KEY)" uses the text in parentheses as key
        Pattern p = Pattern.compile("^([^\\(]+)\\(([^\\)]+)\\)\\s*$");
        Matcher m = p.matcher(attrName);
        // For a label "Universal Serial Bus (USB) " the key becomes USB; a label without
        // parentheses is kept whole.
        if(m.find())
            ctxKey=m.group(2);
        
        // Only trailing whitespace is removed, so a label such as "Timer  " still reaches its case
        // below.
        ctxKey = ctxKey.replaceFirst("\\s+$", "");
        
        // Keys not listed here keep their value.
        switch (ctxKey)
        {
            case "Segment":
                ctxKey = "Segment LCD";
                break;
            case "TFT LTDC":
                ctxKey = "TFT LCD";
                break;
            case "FreeRTOS":
                ctxKey = "FREERTOS";
                break;
            case "lwIP":
                ctxKey = "LWIP";
                break;
            case "Type-C Power Delivery":
                ctxKey = "UCPD";
                break;
            case "USB Power Delivery":
                ctxKey = "USBPD";
                break;
            case "HDMI":
                ctxKey = "HDMI_CEC";
                break;
            case "ADC 24-bit":
                ctxKey = "SDADC";
                break;
            case "DES/TDES":
                ctxKey = "DES-TDES";
                break;
                
                
                
            // Defaults to USB Device; a String value containing OTG becomes USB OTG_HS when it
            // also contains HS, otherwise USB OTG_FS, and non-String values keep the default.
            case "USB":{
                ctxKey = "USB Device";
                Object attrValue = model.getValueAt(modelRow, modelColumn);
                if(attrValue instanceof String) {
                    String value = (String) attrValue;
                    if( value.contains("OTG") ) {
                        if( value.contains("HS"))
                            ctxKey ="USB OTG_HS";
                        else 
                            ctxKey = "USB OTG_FS";
                    }

                
                }
                break;
            }
                
                
            // Defaults to Timer 8-bit; 32-bit is tested before 16-bit, so a value naming both
            // gives Timer 32-bit.
            case "Timer":{
                ctxKey = "Timer 8-bit";
                Object timerAttrValue = model.getValueAt(modelRow, modelColumn);
                if(timerAttrValue instanceof String) {
                    String value = (String) timerAttrValue;
                    if( value.contains("32-bit") )
                        ctxKey ="Timer 32-bit";
                    else if( value.contains("16-bit") )
                        ctxKey ="Timer 16-bit";
                }
                
                break;
            }
           
        }
        return ctxKey;
    }
}
