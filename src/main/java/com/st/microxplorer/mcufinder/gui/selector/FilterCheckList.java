package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.stobjects.STLevelThreeButton;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * This class implements a custom renderer for the JList class, displaying the
 * list items as a checklist.
 */
public abstract class FilterCheckList extends JList {
	
	/** The logger. */
	static final Logger log = Logger.getLogger(FilterCheckList.class.getName());
	
	private final boolean defaultSort;
	
    private JButton uncheckButton;

    public JButton getUncheckButton() {
		return uncheckButton;
	}

	/**
     * @return current items displayed in this list
     */
    public abstract List<String > getFilteredItems();
    
    /**
     * Callback called when the check/uncheck all button is clicked
     * @param title name of the selection
     */
    protected abstract void uncheckButtonClicked(String title);
    
    /**
     * Callback called when the item is clicked
     * @param index index of the item
     * @param title name of the selection
     */
    protected abstract void itemClicked(int index, String title);
    
    /**
     * Class that display list items in the table
     */
    private final static ListCellRenderer checkListRenderer = new CheckListRenderer();
    /**
     * Create the FilterCheckList filled with the filtered items
     */
    public FilterCheckList(boolean defaultSort) {
    		// defaultSort is assigned first because sortItems, called later in this constructor,
    		// reads it.
    		this.defaultSort=defaultSort;
    		// The button has to exist before createActionListeners attaches listeners to it, and
    		// before setEnabled/isEnabled, which both use it.
    		createControls();
        createActionListeners();
    		CheckListModel model=new CheckListModel();
    		setModel(model);
    		
    		// This abstract method runs from the superclass constructor, before any subclass
    		// constructor body or field initializer has run, so implementations can only rely on
    		// state that is already available at that point.
    		List<String> list=getFilteredItems();
    		// The list is sorted in place, so getFilteredItems must return a modifiable list;
    		// Collections.sort rejects an unmodifiable one.
    		sortItems(list);
    		
    		model.removeAllElements();
    		for (String item:list) {
    		    // Empty labels are never turned into items, here or in the update methods.
    		    if (!item.isEmpty()) {
    		        model.addElement(new CheckListItem(item));
    		    }
    		}
        
        setCellRenderer(checkListRenderer);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setBorder(new EmptyBorder(0, STGuiConst.resizeInt(4), 0, 0));
    }
    
    @Override
    public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		uncheckButton.setEnabled(enabled);
    }
    
    @Override
    public boolean isEnabled() {
    		// The list counts as enabled only when both the list and its button are enabled;
    		// setEnabled keeps the two in step. The look and feel asks before the button exists.
    		return super.isEnabled() && (uncheckButton == null || uncheckButton.isEnabled());
    }
    
    protected void sortItems(List<String> list) {
    		if(defaultSort) {
    			Collections.sort(list);
    		} else {
    			Collections.sort(list,new NaturalOrderComparatorNZ());
    		}
    }

    /**
     * @return true if all items are selected
     */
    protected boolean isAllChecked() {
        // Items that are not selectable are ignored, and an empty model returns true, so a click
        // on an empty list goes through the uncheck branch and changes nothing.
        int clSize=getModel().getSize();
        for (int i=0;i<clSize;++i) {
            CheckListItem item=(CheckListItem)getModel().getElementAt(i);
            if (item.isSelectable() && !item.isSelected())
                return false;
        }
        return true;
    }
    
    /**
     * @return true if all items are unselected
     */
    protected boolean isAllUnChecked() {
        // Same rule as isAllChecked: only selectable items count, and an empty model returns true.
        int clSize=getModel().getSize();
        for (int i=0;i<clSize;++i) {
            CheckListItem item=(CheckListItem)getModel().getElementAt(i);
            if (item.isSelectable() && item.isSelected())
                return false;
        }
        return true;
    }

    /** check all items */
    protected void checkAll() {
        int clSize=getModel().getSize();
        for (int i=0;i<clSize;++i) {
            CheckListItem item=(CheckListItem)getModel().getElementAt(i);
            // Display-only items keep their checked state; only selectable items are changed.
            if (item.isSelectable()) {
                item.setSelected(true);
            }
        }
    }
    
    /** uncheck all items */
    protected void unCheckAll() {
        int clSize=getModel().getSize();
        for (int i=0;i<clSize;++i) {
            CheckListItem item=(CheckListItem)getModel().getElementAt(i);
            if (item.isSelectable()) {            
                item.setSelected(false);
            }
        }
    }
    
    private void createControls() {
    
        uncheckButton = new STLevelThreeButton("Check/Uncheck All");
        uncheckButton.setToolTipText("Uncheck all checkboxes.");
        uncheckButton.setContentAreaFilled(false);
        uncheckButton.setBorderPainted(false);
        uncheckButton.setOpaque(false);
        uncheckButton.setRolloverEnabled(true);
        uncheckButton.setForeground(STGraphicChart.BlackFG.getColor());
        uncheckButton.setVisible(true);
    }
    
    private void createActionListeners() {
        /**
         * Implements rollover effect 
         */
        uncheckButton.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
            	// This is the outer list's isEnabled, so a disabled list or button shows gray and
            	// ignores rollover.
            	if(!isEnabled()) {
                 uncheckButton.setForeground(STGraphicChart.LightGray.getColor());
                 return;
            	}
                ButtonModel model = (ButtonModel) event.getSource();
                if (model.isRollover()) {
                    uncheckButton.setForeground(STGraphicChart.Yellow.getColor());
                } else {
                    uncheckButton.setForeground(STGraphicChart.BlackFG.getColor());
                }
            }
        });
        
        uncheckButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
            	if(!isEnabled()) {
            		return;
            	}
                // if all are checked we will uncheck them
                if (isAllChecked()) {
                    unCheckAll();
                } else {
                    checkAll();
                }
                // getName() is this list's component name, which callers use as the filter key.
                uncheckButtonClicked(getName());
            }
        });
       
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	if(!isEnabled()) {
            		return;
            	}
                // locationToIndex returns the nearest cell, so a click below the last row gives
                // the last index, and an empty list gives -1; itemClicked has to accept both.
                int index = locationToIndex(e.getPoint());
                JList widget=(JList) e.getSource();
                
                String title=widget.getName();
                itemClicked(index,title);
            }
        });
    }
    
    /**
     * @param index item clicked
     * @return list of selected filters (after the given one has been toggled)
     */
    protected List<String> getSelectedFilters(int index) {
        List<String> filters=new ArrayList<String>();
        CheckListModel model=(CheckListModel) getModel();
        // Precondition: index must be a valid model index, because -1 makes getElementAt throw.
        // The clicked item is toggled here as a side effect, and checked display-only items are
        // included in the result.
        CheckListItem item=(CheckListItem) model.getElementAt(index);
        item.setSelected(!item.isSelected());
        for (int i=0;i<model.getSize();++i) {
            item=(CheckListItem) model.getElementAt(i);
            if (item.isSelected()) filters.add(item.label);
        }
        return filters;
    }

    /**
     * get all filters of all items stored in the panel
     * @return list containing each panel item
     */
    protected List<String> getAllModelFilters() {
        List<String> filters = new ArrayList<String>();
        CheckListModel model = (CheckListModel) getModel();
        for (int i = 0; i < model.getSize(); ++i) {
            CheckListItem item = (CheckListItem) model.getElementAt(i);
            filters.add(item.label);
        }
        return filters;
    }

    /**
     * @return filter DB in use by the MCU selector
     */
    protected abstract ApiDb getDB();
    
    /**
     * Renderer class for the CheckListItem class.
     */
    private static class CheckListRenderer extends JCheckBox implements ListCellRenderer {
    		/**
    		 * One shared instance draws every cell, so each property it depends on must be set on
    		 * every call.
    		 */
    		@Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean hasFocus) {
            setFont(list.getFont());
            // Display-only items are always drawn unchecked and disabled, whatever their stored
            // state. The list-selection flag is not used, so selection is never highlighted.
            if (!((CheckListItem)value).isSelectable()) {
                setForeground(STGraphicChart.getDisableColor());
                setDisabledIcon(getDisabledIcon());
                setEnabled(false);
                setSelected(false);
            }else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	            setEnabled(true);
	            setSelected(((CheckListItem)value).isSelected());
            }

            setText(value.toString());
            
            return this;
        }
    }
    
    /**
     * update the content of the current list
     * @param selectableItemsStr items that could be (de)selected by the user
     * @param selectedItemsStr item already checked
     * @param checkAll true for set an immutable check to all item
     * @param uncheckAll true for set an immutable uncheck to all item
     * @param itemsToShow items that as to be shown in disable mode
     */
    protected void updateItems(List<String> selectableItemsStr, List<String> selectedItemsStr, boolean checkAll, boolean uncheckAll, List<String> itemsToShow) {
      CheckListModel model=(CheckListModel) getModel();
      model.removeAllElements();
      for (String selectableItemStr:selectableItemsStr) {
          // Selectable entries are added first, then display-only ones, and the whole model is
          // sorted once at the end.
          if (selectableItemStr.isEmpty()) continue;
          
          CheckListItem item=new CheckListItem(selectableItemStr);
          
          item.setSelectable(true);
          // Only items listed in selectedItemsStr can start checked; uncheckAll clears them unless
          // checkAll is also true, because checkAll wins.
          if (selectedItemsStr.contains(selectableItemStr)) {
              // item already selected
              if (checkAll) item.setSelected(true);
              else if (uncheckAll) item.setSelected(false);
              else {
                  item.setSelected(true); 
              }
          } else
              item.setSelected(false);
          
          model.addElement(item);
      }
      
      // itemsToShow may be null; its items keep the checked state they have in selectedItemsStr
      // but are made non-selectable.
      if (itemsToShow!=null) {
              for (String itemToDisplay: itemsToShow) {
                  if (itemToDisplay.isEmpty()) continue;

                  CheckListItem item = new CheckListItem(itemToDisplay);
                  item.setSelected(selectedItemsStr.contains(item.getLabel()));
                  item.setSelectable(false);
                  model.addElement(item);
              }
      }
      model.sort(defaultSort);
    }
    
    /**
     * @param value label of the checkbox to return
     * @return checkbox corresponding to the name
     */
    public CheckListItem getItem(String value) {
        CheckListModel model=(CheckListModel) getModel();
        for (int i=0;i<model.getSize();++i) {
            CheckListItem item=(CheckListItem)model.get(i);
            // Returns the first item whose label matches, or null when none matches, including
            // when value is null.
            if (item.label.equals(value))
                return item;            
        }
        return null;
    }

    /**
     * @return label of the selected items
     */
    public List<String> getSelectedItems() {
        List<String> selectedItems=new ArrayList<String>();
        CheckListModel model=(CheckListModel) getModel();
        for (int i=0;i<model.getSize();++i) {
            CheckListItem item=(CheckListItem)model.get(i);
            if (item.isSelected()) selectedItems.add(item.label);           
        }
        return selectedItems;
    }

    /**
     * @return current configuration of all items, as a CSV string [name]=[checked].
     */
    public String getSelectedItemsCSV() {
        // Example: A checked and B unchecked give "A=true,B=false"; an empty model gives "".
        // Labels are written unescaped.
        String csv="";
        CheckListModel model=(CheckListModel) getModel();
        for (int i=0;i<model.getSize();++i) {
            CheckListItem item=(CheckListItem)model.get(i);
            if (! csv.isEmpty()) csv+=",";
            csv+=item.label+"="+item.isSelected();
        }
        return csv;
    }
    
    /**
     * @return current configuration of the selectable items, as a CSV string [name]=[checked].
     */
    public String getSelectableItemsCSV() {
        String csv="";
        CheckListModel model=(CheckListModel) getModel();
        for (int i=0;i<model.getSize();++i) {
            CheckListItem item=(CheckListItem)model.get(i);
            // Same format as getSelectedItemsCSV, but display-only items are left out.
            if (item.isSelectable()) {           
                if (! csv.isEmpty()) csv+=",";
                csv+=item.label+"="+item.isSelected();
            }
        }
        return csv;
    }
    
    /**
     * Represents a single item of a checklist.
     */
    public class CheckListItem {
        private String label;
        private boolean isSelected = false;
        private boolean isSelectable = true;
        
        /**
         * Creates a new CheckListItem with the string as it's label.
         */
        public CheckListItem(String label) {
            this.label = label;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        
        public boolean isSelectable() {
        	return isSelectable;
        }
        
        /**
         * This is private, so only the enclosing list can turn an item into a display-only one.
         */
        private void setSelectable(boolean b) {
        	isSelectable = b;
		}

        public String getLabel() {
        	return label;
        }
        
        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * @return list of the items selected for this list in the current filter DB
     */
    protected List<String> getFilteredSelectedItems() {
        List<String> selectedItems=new ArrayList<String>();
        Map<String,Set<Object> > selectedValuesMap=getDB().getSelectedValues();
        // Values are looked up under this list's name; a missing entry gives an empty result.
        // getDB().getSelectedValues() must not return null.
        Set<Object> selectedValues=selectedValuesMap.get(getName());
        if (selectedValues!=null) {
            for (Object selectedValue:selectedValues) {
                selectedItems.add(selectedValue.toString());
            }
        }
        return selectedItems;
    }
    
    /**
     * update the content of the current list, all items are set to selectable
     * @param items all selectable items
     */
    protected void setSelectedItems(List<String> items) {
        DefaultListModel model=(DefaultListModel) getModel();
        model.removeAllElements();
        List<String> selectedItems=getFilteredSelectedItems();
        // Items are added in the given order without sorting, and all stay selectable.
        for (String itemStr:items) {
            if (itemStr.isEmpty()) continue;
            
            CheckListItem item=new CheckListItem(itemStr);
            boolean isItemSelected=selectedItems.contains(itemStr);
            item.setSelected(isItemSelected);
            
            model.addElement(item);
        }
        
        // update widget status
        setEnabled(true);
    }

    
}
