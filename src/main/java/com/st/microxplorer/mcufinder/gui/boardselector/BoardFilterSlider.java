package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.gui.FilterSlider;
import com.st.microxplorer.mcufinder.gui.RangeSlider;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

//===============================================================
//===============================================================
public class BoardFilterSlider extends FilterSlider implements PropertyChangeListener {
   //===============================================================

   final static Logger log = Logger.getLogger(BoardFilterSlider.class.getName());

   /** @return the singleton to access the boards */
   //===============================================================      
   public DbBoards getDB() {
      //===============================================================      
      return DbBoards.getDbManager();
   }

   
   //===============================================================
   public void updateSlidersTicks(String sliderName, List<BoardInfo> selectableBoard)
   {
      //===============================================================

      ArrayList<Integer> ticks = new ArrayList<Integer>();

      // Integer.MIN_VALUE is used when the slider name is neither OscFreq nor Price, so such
      // sliders get a single MIN_VALUE tick.
      int newValue;
      for (BoardInfo board: selectableBoard)
      {
         newValue = Integer.MIN_VALUE;
         switch(sliderName)
         {
            case "OscFreq":
               newValue = board.getOscFreq();
               break;               
            case "Price":
               newValue = board.getPrice();
               break;                
         }

         // A sliders can have more than one tick for the same value, do not add them several times         
         if (! ticks.contains(newValue)) ticks.add(newValue);
      }
      // Need to sort to find closest value in increase and decrease
      Collections.sort(ticks);
      // The ticks are rebuilt on every call, so boards that no longer pass the filter leave no
      // ticks behind.
      slidersTicksMap.remove(sliderName);
      slidersTicksMap.put(sliderName, ticks);
   }


   /**
    * Return the selectable min and max 
    * @param selectableBoards
    * @return
    */
   //===============================================================
   private Map<String, Integer> getSelectableMinMax (List<BoardInfo> selectableBoards)
   {
      //===============================================================
      Map<String, Integer> minMaxMap = new HashMap<String, Integer>();

      // With no boards the range falls back to 0..0 rather than keeping the MAX/MIN sentinels.
      if (selectableBoards.isEmpty())
      {
         minMaxMap.put("Min", 0);
         minMaxMap.put("Max", 0);
         return minMaxMap;
      }

      // Sentinels that any real value replaces; a slider name not matched below returns them
      // unchanged.
      minMaxMap.put("Min", Integer.MAX_VALUE);
      minMaxMap.put("Max", Integer.MIN_VALUE);
      
      for (BoardInfo board: selectableBoards)
         switch (getName())
         {
            case "OscFreq":
               if (board.getOscFreq() <  minMaxMap.get("Min")) minMaxMap.put("Min",board.getOscFreq());            
               if (board.getOscFreq() >  minMaxMap.get("Max")) minMaxMap.put("Max",board.getOscFreq());         
               break;
               
            case "Price":
               if (board.getPrice() <  minMaxMap.get("Min")) minMaxMap.put("Min",board.getPrice());            
               if (board.getPrice() >   minMaxMap.get("Max")) minMaxMap.put("Max",board.getPrice());            
               break;
                        }
      return minMaxMap;
   }

   //===============================================================   
   public BoardFilterSlider(int minSize, int maxSize, int initVal) {
      //===============================================================   
      super(minSize, maxSize, initVal);

      // Register to be aware of any changes in the board database
      getDB();
      // The listener list is static and is never cleared here, so each new slider adds one more
      // listener.
      DbBoards.addPropertyChangeListener(this);

   }



   //================================================================
   @Override
   public void setLabel(JLabel label, String name) {
      //================================================================

      super.setLabel(label, name);

      // Restores stored thumb positions; this needs getName(), so it has to run after
      // super.setLabel.
      Map<String,  int[]>   sliderRanges = getDB().getSlidersThumbValues();
      if (sliderRanges != null && sliderRanges.get(getName()) != null) {
         changeValues(sliderRanges.get(getName())[0], sliderRanges.get(getName())[1]);
      }
   } 

   
   //===============================================================   
   public void displayNoLongerEnabled(int forceValue) {
      //===============================================================   
      
      // Freeze the unselected slider
      if (isEnabled() && forceValue != getMaximum()) {
         log.debug(getName() + " freeze:"+ getValue() );
          this.frozenValue = getValue();
      }
      
      // Update the texts
      if (associatedLabel != null) {
         if (associatedLabel.getName().contains("%s")) {
            // Unlike the double slider, the forced value itself is shown, without scaling.
            associatedLabel.setText(associatedLabel.getName().replace("%s", " = "+forceValue));

         }else {
          
            if (associatedLabel.getName().isEmpty())
               associatedLabel.setText("Value must be " + getMaximum());               
            else   
               associatedLabel.setText(associatedLabel.getName() + " = " + getMaximum());
         }
         
         // Freeze the slider with the forced value
         java.util.Hashtable labelTable = new java.util.Hashtable(3);
         // Labels are put at both ends and at the midpoint, and painting is then switched off.
         labelTable.put(getMinimum(), new JLabel("" + getMinimum()));
         labelTable.put(getMaximum(), new JLabel("" + getMaximum()));
         labelTable.put(getMaximum()/2, new JLabel());

         this.setPaintTicks(false);
         this.setLabelTable(labelTable);
         this.setPaintLabels(false);
         this.setEnabled(false);

         // The slider is disabled just before, so onUserAction ignores this programmatic value
         // change.
         this.setValue(forceValue);
      }         
   }

   //========================================================================================         
   public void propertyChange(PropertyChangeEvent evt) {
      //========================================================================================         

      String selectedSlider = (String)evt.getOldValue();

      // Manage events from DB
      if (evt.getSource() instanceof DbBoards) {


         // A new search uses every filtered board; other events leave out this slider's own
         // restriction.
         List<BoardInfo> selectableBoards = null;
         if (evt.getPropertyName().equals("LoadNewSearch")) {
            // On a new search take all the filtered boards
            selectableBoards = getDB().getFilteredBoards();
         }
         else {
            selectableBoards = getDB().getSelectableBoards(getName());
         }
         
        
         Map<String, Integer> selectableMinMax = getSelectableMinMax(selectableBoards);
         Map<String, int[]>   selectedValues = getDB().getSlidersThumbValues(); 



         // Change minimum and maximum of the other sliders, only the labels of the changed one
         if (selectedValues != null)  {                                  

            // Sliders other than the one being moved get a new range and thumbs; resetting the
            // moving slider's range would fight the user's drag.
            if (!selectedSlider.equals(getName()))
            {            
               changeMinMax(selectableMinMax.get("Min"),selectableMinMax.get("Max"));  
               changeValues(selectedValues.get(getName())[0], selectedValues.get(getName())[1]);

               // The old positions are reset to the ends, so the duplicate-event check in
               // onUserAction compares against the new range.
               oldVal = getMinimum();
               oldValUp = getMaximum();
            }
            else
            { // Only update labels
               updateSliderLabels();
            }
                        // A slider is enabled again whenever thumb values exist, which undoes
                        // displayNoLongerEnabled.
                        setEnabled(true);

         }else {
            // If the database has no thumb values, every slider is disabled.
            setEnabled(false); 
         }
      }
   }


   /** Do action related to a user change
    */
   //============================================================================
   @Override
   protected void onUserAction(InputEvent e) {
      //============================================================================

      if (! isEnabled()) 
         return;               

      // Get new values
      int val = getValue();
      // The positions are read before ticks snap them, so they record where the thumb was
      // released.
      int valUp = getUpperValue();
      

      // Avoid duplicated events (when click is on handles, seems to receive a duplicated event with the upper boundary value)
      // ... check if fingers released
      boolean fingerRelease = e.getID()==MouseEvent.MOUSE_RELEASED || e.getID() == KeyEvent.KEY_RELEASED;
      // A repeat of the same event type with unchanged thumbs is dropped unless it is a release;
      // -1 and 0xFFFF mark positions not known yet.
      if (e.getID() == oldFingerEvent && !fingerRelease && oldVal !=-1 && oldVal == val && oldValUp != 0xFFFF && oldValUp == valUp )
         return;

      // Remember the last event type
      oldFingerEvent = e.getID();

      // Update the filter with the new selection 
      RangeSlider slider = (RangeSlider) e.getSource();          
      String key = slider.getName();

      getDB().startFiltering(key);
      // The filter is applied first with the unsnapped slider fields; a second call after snapping
      // sends the final positions.
      getDB().setRangeFilter(key, minSliderValue, maxSliderValue, minSliderValue, maxSliderValue, fingerRelease) ;
      getDB().stopFiltering(key);
      // Analytics directive
      PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            if (analytics != null ){
            switch ( key){
               case "Price":
               {
                  // Two calls: 99 passes the input event, then 0 passes the name of the filter
                  // that was used.
                  analytics.getSpecificTask(99, e);
                  analytics.getSpecificTask(0, "filterBoardPrice");
               }
               break;
               case "OscFreq":
               {
                  analytics.getSpecificTask(99, e);
                  analytics.getSpecificTask(0, "filterOscillatorFrequency");
               }
               break;
            default:
               if(log.isDebugEnabled()) {
                  log.debug("UNKNOWN FILTER for ANALYTICS");
               }
               break;
            }
            }

      // Fix min and max so that it is matching one value in list of (ordered!) minima/maxima
      // => find interval for closest value when stopping at the mouse hub position
      // * when going in ascending way, mouse hub is at the beginning of matching interval
      // * when going in descending way, mouse hub is at the end of matching interval

      updateSlidersTicks (key, getDB().getFilteredBoards());
      // Ticks come from all filtered boards, sorted without duplicates, so the thumb snaps to a
      // value some board has.
      ArrayList<Integer> slidersTicks = getSlidersTicks(key);
      int closest;
      
      // The lower thumb snaps only when it is above the minimum, and keeps its position if no
      // closest value is found (-1).
      if (val > getMinimum()) { 
         closest = getClosestValue(val, oldVal, slidersTicks);
         if (closest != -1) {
            setValue(closest);                     
            oldVal = val;
         }
      }

      // Unlike the lower thumb, the upper thumb is set even when getClosestValue returns -1.
      if (valUp < getMaximum()) {            
         closest = getClosestValue(valUp, oldValUp, slidersTicks);
         setUpperValue(closest);
         oldValUp = valUp;
      }
      

      // Labels are rebuilt from the snapped values before those values are sent to the database.
      updateSliderLabels();
      // Update again the filter with the new selected values 
      getDB().startFiltering(key);
      getDB().setRangeFilter( key, slider.getValue(), slider.getUpperValue(),slider.getMinimum(), slider.getMaximum(), fingerRelease);
      getDB().stopFiltering(key);
   }


}
