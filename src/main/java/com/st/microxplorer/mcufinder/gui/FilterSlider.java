package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Range slider of a finder filter.<br>
 * The subclasses apply the selected range to their database in onUserAction, called on each drag,
 * mouse release and key release. The associated label name is the text shown; a "%s" in it takes
 * the selected range.
 */
@SuppressWarnings("serial")
public abstract class FilterSlider extends RangeSlider {
	static final Logger log = Logger.getLogger(FilterSlider.class.getName());

	protected JLabel associatedLabel = null;
	/** Value kept when the slider is frozen, -1 when not frozen */
	protected int frozenValue = -1;
	/** Lower value at the last user action, -1 before any */
	protected int lastUserValue = -1;
	protected int minSliderValue;
	protected int maxSliderValue;
	protected int oldVal = -1;
	protected int oldValUp = 0xFFFF;
	protected int oldFingerEvent = -1;
	/** Sorted values the thumbs can stop at, per slider name */
	protected Map<String, ArrayList<Integer>> slidersTicksMap = new HashMap<String, ArrayList<Integer>>();

	public FilterSlider(int min, int max, int init) {
		super(min, max);
		setValue(init);
		// Read back after setValue, which clamps, rather than taking init as given.
		minSliderValue = getValue();
		maxSliderValue = getUpperValue();
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Kept in step with every model change, including changes made by code.
				minSliderValue = getValue();
				maxSliderValue = getUpperValue();
			}
		});
		// One adapter serves both as mouse and motion listener, so drags and releases both reach
		// userAction.
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				userAction(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				userAction(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				userAction(e);
			}
		});
	}

	private void userAction(InputEvent e) {
		// Recorded before onUserAction so a label update made from it sees this action's lower
		// value.
		lastUserValue = getValue();
		onUserAction(e);
	}

	/** Applies the slider selection to the filters. */
	protected abstract void onUserAction(InputEvent e);

	/** Freezes the slider on the given value. */
	public abstract void displayNoLongerEnabled(int forceValue);

	public void setLabel(JLabel label, String name) {
		associatedLabel = label;
		setName(name);
		updateSliderLabels();
	}

	public void changeMinMax(int min, int max) {
		// Lower value clamped into the new bounds, then the upper kept between it and max. E.g.
		// 10..50 with new bounds 20..40 becomes 20..40.
		int low = Math.max(min, Math.min(getValue(), max));
		int up = Math.max(low, Math.min(getUpperValue(), max));
		// One model call, so no listener sees the new values with the old bounds.
		getModel().setRangeProperties(low, up - low, min, max, false);
		updateSliderLabels();
	}

	public void changeValues(int low, int up) {
		// Low is clamped first, so up is never below it and the extent never negative.
		low = Math.max(getMinimum(), Math.min(low, getMaximum()));
		up = Math.max(low, Math.min(up, getMaximum()));
		getModel().setRangeProperties(low, up - low, getMinimum(), getMaximum(), false);
		updateSliderLabels();
	}

	/**
	 * Labels the extremities, highlighting a reached one, and writes the selected range in the
	 * associated label.
	 */
	public void updateSliderLabels() {
		JLabel minLabel = new JLabel("" + getMinimum());
		JLabel maxLabel = new JLabel("" + getMaximum());
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(2);
		labelTable.put(getMinimum(), minLabel);
		labelTable.put(getMaximum(), maxLabel);
		// Max label turns fuchsia only when the lower thumb sits on the maximum; min label only
		// when the last user action left the lower thumb on the minimum.
		if (getValue() == getMaximum()) {
			maxLabel.setForeground(STGraphicChart.Fuchsia.getColor());
		}
		if (lastUserValue != -1 && lastUserValue == getMinimum()) {
			minLabel.setForeground(STGraphicChart.Fuchsia.getColor());
		}
		// Every label update enables the slider again and, at the end, unfreezes it.
		setEnabled(true);
		if (associatedLabel != null) {
			// The associated label's name is the template and must be set: setLabel names the
			// slider, not the label.
			if (associatedLabel.getName().contains("%s")) {
				// E.g. name "Flash%s" with thumbs at 64 and 512 shows "Flash From 64 to 512".
				associatedLabel.setText(associatedLabel.getName().replace("%s", " From " + getValue() + " to " + getUpperValue()));
			} else if (!associatedLabel.getName().isEmpty()) {
				associatedLabel.setText(associatedLabel.getName());
			}
		}
		setLabelTable(labelTable);
		setPaintLabels(true);
		frozenValue = -1;
	}

	public ArrayList<Integer> getSlidersTicks(String sliderName) {
		return slidersTicksMap.get(sliderName);
	}

	/**
	 * Moving up, the thumb stops at the first tick at or above the value; moving down, at the last
	 * tick at or below it.
	 *
	 * @return the tick, or -1 when there is none
	 */
	public int getClosestValue(int value, int previousValue, ArrayList<Integer> ticks) {
		// Ticks must be sorted ascending. E.g. ticks 16, 32, 64: value 40 moving up gives 64,
		// moving down gives 32.
		int closest = -1;
		if (ticks != null) {
			for (int tick : ticks) {
				// An unchanged value counts as moving up.
				if (value >= previousValue) {
					if (tick >= value) {
						return tick;
					}
				} else if (tick <= value) {
					closest = tick;
				}
			}
		}
		return closest;
	}

	public boolean isFiltered() {
		// True as soon as either thumb has left its end.
		return getValue() > getMinimum() || getUpperValue() < getMaximum();
	}

	/**
	 * Sets a thumb from a typed value and applies it as a user action.
	 *
	 * @param upper true for the upper thumb, false for the lower one
	 * @return false when the value is not a number
	 */
	public boolean setFilterSlider(boolean upper, String value) {
		int val;
		try {
			// Surrounding spaces are accepted; a null value throws NullPointerException, which is
			// not caught.
			val = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			log.error(getName() + ": not a number: " + value);
			return false;
		}
		if (upper) {
			// RangeSlider clamps an out-of-range value.
			setUpperValue(val);
		} else {
			setValue(val);
		}
		// A synthetic key release, so subclasses apply the typed value as if the user had moved
		// the thumb.
		userAction(new KeyEvent(this, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
		return true;
	}
}
