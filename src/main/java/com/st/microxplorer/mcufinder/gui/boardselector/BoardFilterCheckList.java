/*
 * A check-list filter over the shared board database. A user click, on one item or on a check-all
 * or uncheck-all button, is sent to DbBoards as a filter change wrapped in startFiltering and
 * stopFiltering under the clicked list's name. DbBoards then fires property change events, and
 * propertyChange rebuilds this list's selectable, not-selectable and selected items from them.
 * Subclasses turn boards into item strings through the two abstract methods.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.gui.selector.CheckListModel;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

//===============================================================
//===============================================================
public abstract class BoardFilterCheckList extends FilterCheckList implements PropertyChangeListener {
   //===============================================================
   final  static Logger log = Logger.getLogger(BoardFilterCheckList.class.getName());


   // ====================================================
   // Abstract classes to be implemented by the subclasses 
   // ====================================================
   abstract public List<String> getSelectableItems(List<BoardInfo> selectableBoards);
   /**
    * Receives the boards that getNotSelectableBoards derives from the current selectable boards;
    * the returned strings are shown next to the selectable ones but cannot be clicked.
    */
   abstract public List<String> getNotSelectableItems(List<BoardInfo> notSelectableBoards);

   //===========================================
   public BoardFilterCheckList(boolean defaultSort) {
      //===========================================
      super(defaultSort);
   }

   /** @return the singleton to access the boards */
   //===============================================================      
   public DbBoards getDB() {
      //===============================================================      
      return DbBoards.getDbManager();
   }

   //============================================================================
   @Override
   protected void  uncheckButtonClicked(String name) {
      //============================================================================

      if (! isEnabled()) 
         return;   

      // Stays empty unless every item is checked and the name passed in is this list's own name,
      // so Force_None and a check-all reported under another name both send an empty filter list.
      List<String> filters = new ArrayList<String>();


      // Every setFilters call in this class sits between a startFiltering and a stopFiltering that
      // use the same name.
      getDB().startFiltering(name);
      // The action stays empty when the list is only partly checked.
      String checkUncheckAction = "";
      
      if (isAllChecked()) {
         checkUncheckAction = "Force_All";
         // Example: for a list named "Core" clicked as "Core", the full set of model filters goes
         // with Force_All.
         if (this.getName().equals(name))
            filters = this.getAllModelFilters();
      }
      else if (isAllUnChecked())
         checkUncheckAction ="Force_None";

      // The action string comes back as the event's new value, which propertyChange reads to set
      // its force flags.
      getDB().setFilters(name, filters, checkUncheckAction);      
      getDB().stopFiltering(name);
   }

   //====================================================
   @Override
   protected void itemClicked(int index, String name) {
      //===================================================
      // Update the filter with the new selection

      CheckListModel model = (CheckListModel)this.getModel();
      // Items in this model are CheckListItem, which gives the selectable test below.
      CheckListItem item = (CheckListItem)model.getElementAt(index);
      // A click on an item that cannot be selected changes nothing in the database.
      if (!item.isSelectable())
         return;

 
      getDB().startFiltering(name);
      // The empty action string marks a plain selection change, so propertyChange sets neither
      // force flag for it.
      getDB().setFilters(name, getSelectedFilters(index),"");
      getDB().stopFiltering(name);
      
   }


   //=====================================================
   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      //====================================================     

      String selectedCheckList = (String)evt.getOldValue();



      // Manage events from DB
      if (evt.getSource() instanceof DbBoards) {
         // Ignore range filter changes
         if (evt.getPropertyName().equals("changeRangeFilter")) {            

             // Slider range changes leave the check list as it is.
             return;
            
          }


         // Both flags stay false unless the event names this list as its source.
         boolean uncheckAllBtClic = false;
         boolean checkAllBtClic = false;
         // The event's old value holds the name passed to the filtering calls, and it is compared
         // with this list's name, so a check-all in one list never forces another list.
         if (selectedCheckList.equals(getName())) {
            uncheckAllBtClic = evt.getNewValue().equals("Force_None");
            checkAllBtClic = evt.getNewValue().equals("Force_All");
         }

         // Selectable boards are computed for this filter's name, and the not-selectable boards
         // below are derived from that same list.
         List<BoardInfo> selectableBoards = getDB().getSelectableBoards(getName());
         List<String> selectableItems = getSelectableItems(selectableBoards);
         sortItems(selectableItems);
         
         List<BoardInfo> notSelectableBoards = getDB().getNotSelectableBoards(selectableBoards);
         List<String> notSelectableItems = getNotSelectableItems(notSelectableBoards);
         sortItems(notSelectableItems); 
         
         // With "Favorites" as the source, every selectable item moves to the not-selectable list
         // and the old not-selectable items are dropped: selectable [A,B] and not selectable [C]
         // become selectable [] and not selectable [A,B].
         if (selectedCheckList.equals("Favorites") ) {
            // When filters are applied with the favorite check list its items are not selectable
            notSelectableItems = new ArrayList<>();
            for (String selItem  : selectableItems) {
               notSelectableItems.add(selItem);
            }
            selectableItems.clear();;
         }

         
         // Update selected items  
         List<String> selectedItems = getFilteredSelectedItems();
         // Sorted like the two item lists, which updateItems gets in matching order.
         sortItems(selectedItems);
         
         if (log.isDebugEnabled()) {
            log.debug("filter "+getName()+": selectable items="+selectableItems);
            log.debug("filter "+getName()+": selected items="+selectedItems);
         }

              
         // Update the shown of those elements
         
         if (evt.getPropertyName().equals("LoadNewSearch")) {
            // On a new search all the selectable items are selected
            
            // Note: selectableItems and selectedItems are sorted !!!
            setSelectedItems(selectableItems);
         }
         
         // Receives the lists as they are after the Favorites swap and any new-search reselection,
         // together with the two force flags.
         updateItems(selectableItems, selectedItems, checkAllBtClic, uncheckAllBtClic,notSelectableItems );
         
      }
   }

}
