package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.STGraphicChart;

import java.util.Hashtable;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

//===============================================================
//===============================================================
public class McuDoubleFilterSlider extends McuFilterSlider {
   //===============================================================
   final static Logger log = Logger.getLogger(McuDoubleFilterSlider.class.getName());

   /**
    * Number of decimal digits the integer slider positions encode; the label text divides each
    * position by ten to this power.
    */
   int nbDecimals = 2;

   //===============================================================
   private int getDivisor() {
      //===============================================================
      return  (int) Math.pow(10, nbDecimals);
   }
   
   //===============================================================
   public McuDoubleFilterSlider(int nbDecimals, int minVal, int maxVal, int initVal) {
      //===============================================================
      super(minVal, maxVal, initVal);


      // Set after super() has run, so anything the superclass constructor does with the divisor
      // sees the default of 2 rather than this value.
      this.nbDecimals = nbDecimals;

      // Create the label table
      Hashtable labelTable = new Hashtable(2);

      // Positions are scaled integers: with nbDecimals 2, a minVal of 150 is labelled "1.5".
      labelTable.put(minVal, new JLabel(String.valueOf((double)minVal/getDivisor())));
      // Keys are Integer positions, as a JSlider label table expects. With nbDecimals 2 and a
      // maxVal of 1000, this label reads "10.0".
      labelTable.put(maxVal, new JLabel(String.valueOf((double)maxVal/getDivisor())));
      // Only the two extremities get labels; other positions stay unlabelled until
      // updateSliderLabels rebuilds the table.
      this.setLabelTable(labelTable);
      // Label painting is switched off later by displayNoLongerEnabled and switched back on by
      // updateSliderLabels.
      this.setPaintLabels(true);
   }

   

   /** 
    * Remove old slider values and add the new ones. 
    * Highlight the extremity labels matching the selected values.
    */
   //================================================================      
   public  void updateSliderLabels() {
      //================================================================      


      JLabel maxLabel = new JLabel(""+(double)getMaximum()/getDivisor());
      // Extremity labels are rebuilt on every call, so a highlight colour set on an earlier pass
      // never lingers.
      JLabel minLabel = new JLabel(""+(double)getMinimum()/getDivisor());
      

      // A fresh table replaces the previous one, which drops any label added for an earlier
      // selected value.
      java.util.Hashtable labelTable = new java.util.Hashtable(2);
      // Keys come from the current slider bounds, so a changed minimum or maximum is picked up on
      // each call. With a divisor of 100, a position of 150 shows "1.5".
      labelTable.put(getMinimum(),minLabel);
      labelTable.put(getMaximum(),maxLabel);

        

      // Force selection of one extremity to display  
      if (getValue() == getMaximum()) {
         // The maximum is highlighted when the lower thumb has reached it.
         maxLabel.setForeground(STGraphicChart.Fuchsia.getColor());
      }
      // -1 means no user value has been recorded yet, so the minimum is not highlighted in that
      // case.
      if (lastUserValue != -1 && lastUserValue == getMinimum()) {
         // The two checks are independent, so both extremities are highlighted on one pass when
         // the value sits at the maximum and the last user value is the minimum.
         minLabel.setForeground(STGraphicChart.Fuchsia.getColor());
      }
      // and unfreeze eventually
      setEnabled(true);

      // Display the extremity values 
      if (associatedLabel != null) {
         // A label name holding "%s" acts as a template; the placeholder is replaced by the
         // selected range in decimal form.
         if (associatedLabel.getName().contains("%s")) {
            // Display interval for the selected values
            associatedLabel.setText(associatedLabel.getName().replace("%s", " From "+(double)getValue()/getDivisor() +" to "+ (double)getUpperValue()/getDivisor()));
            
         }else {
            // Like the extremities, the label added for the selected value shows the position
            // divided by the divisor.
            if (associatedLabel.getName().isEmpty()) 
               labelTable.put(getValue(),new JLabel("" + (double)getValue()/getDivisor()));   
            else {
               // A plain non-empty name is shown unchanged, and the selected value also gets its
               // own label on the scale. An empty name only adds that scale label.
               associatedLabel.setText(associatedLabel.getName());
               labelTable.put(getValue(),new JLabel("" + (double)getValue()/getDivisor()));   
               }
         }
      }

      // When getValue() equals an extremity, the put above has replaced that extremity's
      // highlighted label, so no highlight is shown.
      this.setLabelTable(labelTable);
      // frozenValue is reset after the new table is in place. The saved position is discarded here
      // and is not written back into the slider.
      this.setPaintLabels(true);
      
      // Clears the value saved by displayNoLongerEnabled, since the slider is usable again.
      frozenValue = -1;

   }

   /** 
    * Force the given value as selected value, freeze the slider, remove other values and update extremity labels
    * @param forceValue the value the slider is frozen to
    */
   
   
   //================================================================      
   public   void displayNoLongerEnabled(int forceValue) {
      //================================================================      
      
      // Freeze the unselected slider
      if (isEnabled() && forceValue != getMaximum()) {
         // The current value is kept only the first time the slider is frozen (while it is still
         // enabled), and not when the forced value is the maximum.
         log.debug(getName() + " freeze:"+ getValue() );
          // frozenValue is kept in raw slider units: freezing at position 250 with a divisor of
          // 100 saves 250, not 2.5.
          this.frozenValue = getValue();
      }

      // Update the texts
      if (associatedLabel != null) {
         // This whole block needs an associated label. Without one the slider stays enabled and
         // unmoved, and at most frozenValue changes. For example, forceValue 300 with a divisor of
         // 100 fills "%s" with " = 3.0".
         if (associatedLabel.getName().contains("%s")) {
            // The template shows the forced value scaled down.
            associatedLabel.setText(associatedLabel.getName().replace("%s", " = "+(double)forceValue/getDivisor()));

         }else {
            
            // In the fallback texts the maximum is shown divided by the divisor.
            if (associatedLabel.getName().isEmpty())
               associatedLabel.setText("Value must be " + (double)getMaximum()/getDivisor());               
            else   
               associatedLabel.setText(associatedLabel.getName() + " = " + (double)getMaximum()/getDivisor());
         }

         // Freeze the slider with the forced value
         java.util.Hashtable labelTable = new java.util.Hashtable(2);
         // Only the forced value is labelled, and painting is switched off on the next lines, so
         // the label is not drawn.
         labelTable.put(forceValue, new JLabel(String.valueOf((double)forceValue/getDivisor())));
         // Both ticks and labels are switched off while frozen. updateSliderLabels turns label
         // painting back on but leaves ticks off.
         this.setPaintTicks(false);
         this.setLabelTable(labelTable);
         this.setPaintLabels(false);
         // Within this class, only updateSliderLabels enables the slider again.
         this.setEnabled(false);

         // The value is forced after the slider has been disabled; onUserAction returns early on a
         // disabled slider, so this change does not start a new filtering pass.
         this.setValue(forceValue);
      }         
      
   }

}
