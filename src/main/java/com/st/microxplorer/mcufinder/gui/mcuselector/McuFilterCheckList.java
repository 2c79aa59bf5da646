package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.selector.CheckListModel;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * a check list for the MCU selector
 *
 */
public abstract class McuFilterCheckList extends FilterCheckList implements PropertyChangeListener
{
	static final Logger log   = Logger.getLogger(McuFilterCheckList.class.getName());

	/**
	 * return the list of available items depending od the mcus list
	 * @param listMcus the list of filtered mcus
	 * @return the list of available items depending od the mcus list
	 */
	public abstract List<String>  getSelectableItems(List<McuInfo> listMcus);
	/**
	 * return the list of not available items depending od the mcus list
	 * @param listMcus the list of filtered mcus
	 * @return the list of not available items depending od the mcus list
	 */
	public abstract List<String>  getNotSelectableItems(List<McuInfo> listMcus);


	/**
	 * create a MCU filter checklist
	 * @param defaultSort sort flag passed to the parent checklist
	 */
	public McuFilterCheckList(boolean defaultSort){
		super(defaultSort);
	}


	@Override
	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}

	
	/**
	 * action done to an unchecked check box
	 * @param name : name of the caller
	 */
	@Override
	protected void uncheckButtonClicked(final String name) {
		// A disabled list ignores clicks and sends no filter change to the MCU DB.
		if (!this.isEnabled()){
			return;
		}

		// The action string stays empty when some items are checked and others are not.
		String checkUncheckAction="";
		List<String> filters = new ArrayList<String>();
		getDB().startFiltering(name);

		// With every item checked, the action is "Force_All"; the filter list only fills when the
		// click came from this list's own "check all" box.
		if (isAllChecked()){
			checkUncheckAction="Force_All";
			// When every item is checked and the name belongs to another list, "Force_All" is sent
			// with an empty filter list.
			if( getName().equals(name))
			{// "check all" selected -> uncheck it -> force to uncheck all items of the list = filter = all model items   
				filters = getAllModelFilters();
			}
		}
		else {
			if (isAllUnChecked()){
				checkUncheckAction="Force_None";
			}
		}

		// An empty filter list with an empty action string is still sent, so the DB always gets a
		// filter update between the start and stop calls.
		getDB().setFilters(name, filters,checkUncheckAction);
		getDB().stopFiltering(name);
	}



	/**
	 * action done to an checked check box
	 * @param index : index of the click (&ge;0)
	 * @param name : name of the caller
	 */
	@Override
	protected void itemClicked(final int index, final String name) {
		// Items marked not selectable are ignored, so greyed entries never change the filters.
		CheckListModel model = (CheckListModel)getModel();
		// Every model element is cast to CheckListItem, so the model must hold only that type.
		CheckListItem item = (CheckListItem) model.getElementAt(index);
		if (!item.isSelectable()){
			return;
		}
		getDB().startFiltering(name);
		// Every filter change is wrapped in startFiltering and stopFiltering with the same name,
		// and listeners treat that name as the list that caused the change.
		getDB().setFilters(name, getSelectedFilters(index),"");
		getDB().stopFiltering(name);
	}

	
	/**
	 * action received from the MCU DB
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The old value holds the name of the list that started the filter change and is assumed
		// to be a non-null String.
		String selectedCheckList = (String)evt.getOldValue();
		// The cast above runs for every event, before this source test. Events from other sources
		// must also carry a String old value, or the cast throws.
		if (evt.getSource() instanceof DbMcus) {
			// ignore event due to the range filter
			if (evt.getPropertyName().equals("changeRangeFilter")){
				return ;
			}

			boolean uncheckAllBtClic =false;
			boolean checkAllBtClic =false;
			// Only the list that caused the change reacts to "Force_None" and "Force_All"; the
			// other lists just refresh their items.
			if (selectedCheckList.equals(getName())){ // the selected filter list is the current one : force to check or uncheck all
				uncheckAllBtClic = evt.getNewValue().equals("Force_None");
				checkAllBtClic = evt.getNewValue().equals("Force_All");	
			}

			
			// The selectable items come from the mcus the DB reports for this list's name, and
			// sortItems orders them.
			List<McuInfo> listSelectableMcus = getDB().getSelectableMcus(getName());

			List<String> listSelectableItems = getSelectableItems(listSelectableMcus);
			sortItems(listSelectableItems);

			// Items that are not selectable come from the mcus left out of the selectable set,
			// and each list is sorted before display.
			List<McuInfo> listMcusNotSelectable = getDB().getNotSelectableMcus(listSelectableMcus);
			List<String> listItemsNotSelectable = getNotSelectableItems(listMcusNotSelectable);
			sortItems(listItemsNotSelectable);


			// When the change comes from "Favorites", every selectable item is moved to the not
			// selectable list, which leaves no item selectable in this list.
			if (selectedCheckList.equals("Favorites")){
				// A fresh list replaces the computed not-selectable items. On "Favorites", the
				// mcus left out earlier therefore do not appear as greyed entries.
				listItemsNotSelectable=new ArrayList<String>();
				for (String item : listSelectableItems){
					listItemsNotSelectable.add(item);
				}
				// The clear must follow the copy loop, or nothing would move to the not-selectable
				// list.
				listSelectableItems.clear();
			}



			List<String> selectedItems = getFilteredSelectedItems();
			sortItems(selectedItems);



			if (log.isDebugEnabled()){
				log.debug("filter "+getName()+ ": selectable items="+listSelectableItems );
				log.debug("filter "+getName()+ ": selected items="+selectedItems );
			}


			// On a new search, every selectable item becomes selected before the update.
			if (evt.getPropertyName().equals("LoadNewSearch")){
				// When a new search comes from "Favorites", the list above has just been emptied,
				// so this selects nothing.
				setSelectedItems(listSelectableItems);
			}


			// selectedItems was read before setSelectedItems, so on a new search updateItems still
			// receives the previous selection.
			updateItems(listSelectableItems, selectedItems, checkAllBtClic, uncheckAllBtClic, listItemsNotSelectable);
		}
	}
}
