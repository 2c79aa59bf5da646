/*
 * Drives one range slider over a single MCU attribute, chosen by the component's name: Flash,
 * Price, IO, Ram, Freq or Eeprom. The slider listens to DbMcus: on each database event it narrows
 * its bounds to the values held by the selectable MCUs and reapplies the stored thumb positions.
 * When the user moves a thumb, onUserAction sends a first range filter and snaps the thumbs to the
 * nearest value among the filtered MCUs. It then sends a second filter with the snapped range.
 * oldVal, oldValUp and oldFingerEvent carry state between user events, and propertyChange resets
 * the first two.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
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

public class McuFilterSlider extends FilterSlider implements PropertyChangeListener {

  final static Logger log = Logger.getLogger(McuFilterSlider.class.getName());

  public DbMcus getDB() {
    return DbMcus.getDbManager();
  }

  // Update a slider slidersTicks map based on a list of mcus
  public void updateSlidersTicks(String sliderName, List<McuInfo> mcus) {
    // Builds the distinct attribute values in ascending order; for example, flash sizes 256, 64,
    // 256 and 128 give [64, 128, 256]. For an unrecognised slider name, every MCU maps to
    // Integer.MIN_VALUE, so the list holds that single value.
    ArrayList<Integer> ticks = new ArrayList<Integer>();
    for (McuInfo mcu : mcus) {
      int newValue = Integer.MIN_VALUE;
      switch (sliderName) {
        case "Flash":
          newValue = mcu.getFlashSize();
          break;
        case "Price":
          newValue = mcu.getPrice();
          break;
        case "IO":
          newValue = mcu.getIOCount();
          break;
        case "Ram":
          newValue = mcu.getRamSize();
          break;
        case "Freq":
          newValue = mcu.getFrequency();
          break;
        case "Eeprom":
          newValue = mcu.getE2prom();
          break;
        default:
          break;
      }
      if (!ticks.contains(newValue))
        ticks.add(newValue);
    }
    // Sorting keeps the ticks ascending, which the closest-value lookup in onUserAction relies on.
    Collections.sort(ticks);
    slidersTicksMap.remove(sliderName);
    slidersTicksMap.put(sliderName, ticks);
  }

  /**
   * The attribute comes from this slider's getName(), not from a parameter. An empty list yields
   * Min = Max = 0. For example, RAM sizes 20, 64 and 32 yield Min 20 and Max 64. With an unknown
   * name, the MAX_VALUE and MIN_VALUE starting values are returned unchanged.
   */
  private Map<String, Integer> getSelectableMinMax(List<McuInfo> selectableMcus) {
    Map<String, Integer> minMaxMap = new HashMap<>();
    if (selectableMcus.isEmpty()) {
      minMaxMap.put("Min", 0);
      minMaxMap.put("Max", 0);
      return minMaxMap;
    }
    minMaxMap.put("Min", Integer.MAX_VALUE);
    minMaxMap.put("Max", Integer.MIN_VALUE);

    for (McuInfo mcu : selectableMcus) {
      switch (getName()) {
        case "Flash":
          if (mcu.getFlashSize() < minMaxMap.get("Min"))
            minMaxMap.put("Min", mcu.getFlashSize());
          if (mcu.getFlashSize() > minMaxMap.get("Max"))
            minMaxMap.put("Max", mcu.getFlashSize());
          break;
        case "Price":
          if (mcu.getPrice() < minMaxMap.get("Min"))
            minMaxMap.put("Min", mcu.getPrice());
          if (mcu.getPrice() > minMaxMap.get("Max"))
            minMaxMap.put("Max", mcu.getPrice());
          break;
        case "IO":
          if (mcu.getIOCount() < minMaxMap.get("Min"))
            minMaxMap.put("Min", mcu.getIOCount());
          if (mcu.getIOCount() > minMaxMap.get("Max"))
            minMaxMap.put("Max", mcu.getIOCount());
          break;
        case "Ram":
          if (mcu.getRamSize() < minMaxMap.get("Min"))
            minMaxMap.put("Min", mcu.getRamSize());
          if (mcu.getRamSize() > minMaxMap.get("Max"))
            minMaxMap.put("Max", mcu.getRamSize());
          break;
        case "Freq":
          if (mcu.getFrequency() < minMaxMap.get("Min"))
            minMaxMap.put("Min", mcu.getFrequency());
          if (mcu.getFrequency() > minMaxMap.get("Max"))
            minMaxMap.put("Max", mcu.getFrequency());
          break;
        case "Eeprom":
          if (mcu.getE2prom() < minMaxMap.get("Min"))
            minMaxMap.put("Min", mcu.getE2prom());
          if (mcu.getE2prom() > minMaxMap.get("Max"))
            minMaxMap.put("Max", mcu.getE2prom());
          break;
        default:
          break;
      }
    }
    return minMaxMap;
  }

  /**
   * Registers with DbMcus through a static method, so this slider receives every database property
   * event. The getDB() result is discarded, so the call only runs getDbManager before the listener
   * is added.
   */
  public McuFilterSlider(int minSize, int maxSize, int initVal) {
    super(minSize, maxSize, initVal);
    this.getDB();
    DbMcus.addPropertyChangeListener(this);
  }

  @Override
  public void setLabel(JLabel label, String name) {
    super.setLabel(label, name);
    // Index 0 is taken as the lower thumb value and index 1 as the upper. Nothing changes when the
    // database has no entry for this slider's name.
    Map<String, int[]> sliderRanges = getDB().getSlidersThumbValues();
    if (sliderRanges != null && sliderRanges.get(getName()) != null) {
      changeValues(sliderRanges.get(getName())[0], sliderRanges.get(getName())[1]);
    }
  }

  @Override
  public void displayNoLongerEnabled(int forceValue) {
    // Store the current value before freezing
    if (this.isEnabled() && forceValue != this.getMaximum()) {
      log.debug(getName() + " freeze:" + this.getValue());
      frozenValue = this.getValue();
    }

    if (this.associatedLabel != null) {
      // The label's name acts as a template. For example, "Flash%s" with forceValue 512 shows
      // "Flash = 512". The other two branches display the maximum rather than forceValue.
      if (this.associatedLabel.getName().contains("%s")) {
        this.associatedLabel.setText(
            this.associatedLabel.getName().replace("%s", " = " + forceValue));
      } else
        if (this.associatedLabel.getName().isEmpty()) {
          this.associatedLabel.setText("Value must be " + this.getMaximum());
        } else {
          this.associatedLabel.setText(this.associatedLabel.getName() + " = " + this.getMaximum());
        }

      // Shows only the minimum, the maximum and a blank midpoint label, then turns off ticks and
      // labels, so the frozen slider draws no scale.
      Hashtable<Integer, JLabel> labelTable = new Hashtable<>(3);
      labelTable.put(this.getMinimum(), new JLabel("" + this.getMinimum()));
      labelTable.put(this.getMaximum(), new JLabel("" + this.getMaximum()));
      labelTable.put(this.getMaximum() / 2, new JLabel());
      this.setPaintTicks(false);
      this.setLabelTable(labelTable);
      this.setPaintLabels(false);
      this.setEnabled(false);
      this.setValue(forceValue); // Force a position
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The event's old value is read as the name of the slider that started the change and is
    // compared with this slider's name below.
    String selectedSlider = (String) evt.getOldValue();

    if (evt.getSource() instanceof DbMcus) {
      List<McuInfo> selectableMcus = null;
      // A new search uses the full filtered list. Other events use the MCUs still selectable for
      // this slider.
      if (evt.getPropertyName().equals("LoadNewSearch")) {
        selectableMcus = getDB().getFilteredMcus();
      } else {
        selectableMcus = getDB().getSelectableMcus(getName());
      }
      Map<String, Integer> selectableMinMax = getSelectableMinMax(selectableMcus);
      Map<String, int[]> selectedValues = getDB().getSlidersThumbValues();

      if (selectedValues != null) {
        // Other sliders take the new bounds and stored thumbs and report their limits back to the
        // database. The slider that started the change keeps its bounds.
        if (!selectedSlider.equals(getName())) {
          // Step 1 : Change MinMax of sliders
          changeMinMax(selectableMinMax.get("Min"), selectableMinMax.get("Max"));

          // Step 2 : have to update the values of all those sliders accordingly to those selectables mcu ranges
          this.changeValues(selectedValues.get(getName())[0], selectedValues.get(getName())[1]); // new Selected values
          getDB().setRangeFilterLimit(getName(), getMinimum(), getMaximum()); // new Limit range value
          // Syncs the remembered thumb positions with the new bounds for the next user event.
          oldVal = this.getMinimum();
          oldValUp = this.getMaximum();
        } else {
          // The changed slider keeps its range, only its labels are updated
          updateSliderLabels();
        }
        setEnabled(true);
      } else {
        // With no stored thumb values, the database has no active ranges, so the slider is
        // disabled.
        this.setEnabled(false);
      }
    }
  }

  @Override
  protected void onUserAction(InputEvent e) {
    if (!this.isEnabled()) {
      return;
    }

    final int val = this.getValue();
    final int valUp = this.getUpperValue();
    // Don't generate a dynamic filter change if the finger didn't move.
    final boolean fingerRelease = e.getID() == MouseEvent.MOUSE_RELEASED
        || e.getID() == KeyEvent.KEY_RELEASED;
    // Skips a repeat of the same event type when neither thumb moved and it is not a release. If
    // oldVal is -1 or oldValUp is 0xFFFF, the event is never skipped.
    if (e.getID() == oldFingerEvent
        && !fingerRelease
        && oldVal != -1 && oldVal == val && oldValUp != 0xFFFF && oldValUp == valUp) {
      return;
    }
    oldFingerEvent = e.getID();

    RangeSlider slider = (RangeSlider) e.getSource();
    String key = slider.getName();

    // The first filter pass uses the inherited minSliderValue and maxSliderValue, bracketed by
    // startFiltering and stopFiltering for this key.
    getDB().startFiltering(key);
    getDB().setRangeFilter(key, minSliderValue, maxSliderValue, minSliderValue, maxSliderValue,
        fingerRelease);
    getDB().stopFiltering(key);
    // Only mouse events are reported to the analytics plugin: task 99 receives the event, then
    // task 0 receives a per-filter action name.
    if (e instanceof MouseEvent) {
      PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
      if (analytics != null) {
        switch (key) {
          case "Flash":
            analytics.getSpecificTask(99, e);
            analytics.getSpecificTask(0, "filterAchoiceFlash");
            break;
          case "Ram":
            analytics.getSpecificTask(99, e);
            analytics.getSpecificTask(0, "filterAchoiceRam");
            break;
          case "Eeprom":
            analytics.getSpecificTask(99, e);
            analytics.getSpecificTask(0, "filterAchoiceEeprom");
            break;
          case "Freq":
            analytics.getSpecificTask(99, e);
            analytics.getSpecificTask(0, "filterAchoiceFreq");
            break;
          case "Price":
            analytics.getSpecificTask(99, e);
            analytics.getSpecificTask(0, "filterAchoiceMCUPrice");
            break;
          case "IO":
            analytics.getSpecificTask(99, e);
            analytics.getSpecificTask(0, "filterAchoiceIO");
            break;
          default:
            if (log.isDebugEnabled()) log.debug("UNKNOWN FILTER for ANALYTICS");
            break;
        }
      }
    }

    // Get possible slider Ticks to have the closest value when replacing the thumb position
    updateSlidersTicks(key, getDB().getFilteredMcus());
    ArrayList<Integer> slidersTicks = getSlidersTicks(key);
    // The lower thumb is snapped only when it is above the minimum, and a result of -1 leaves it
    // in place.
    if (val > this.getMinimum()) {
      int closest = getClosestValue(val, oldVal, slidersTicks);
      if (closest != -1) { // if closest value == -1, don't change thumb position
        this.setValue(closest);
        oldVal = val;
      }
    }
    // The upper thumb is snapped only when it is below the maximum; its result is applied without
    // a -1 check.
    if (valUp < this.getMaximum()) {
      int closest = getClosestValue(valUp, oldValUp, slidersTicks);
      this.setUpperValue(closest);
      oldValUp = valUp;
    }
    this.updateSliderLabels();
    getDB().startFiltering(key);
    // The second pass sends the snapped thumb values together with the slider's full bounds.
    getDB().setRangeFilter(key, slider.getValue(), slider.getUpperValue(),
        slider.getMinimum(), slider.getMaximum(),
        fingerRelease);
    getDB().stopFiltering(key);
  }
}
