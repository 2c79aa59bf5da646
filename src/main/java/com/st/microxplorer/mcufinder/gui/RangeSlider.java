/*
 * Turns JSlider into a two-thumb range selector by reusing its model: the value is the lower
 * bound, and value plus extent is the upper bound. setValue and setUpperValue clamp their input so
 * the lower bound never passes the upper one and the upper bound never passes the maximum. A
 * nested UI delegate keeps a second thumb rectangle, paints it over the standard thumb, and sends
 * mouse presses and drags to the thumb that was hit.
 */
package com.st.microxplorer.mcufinder.gui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider with two thumbs selecting a range.<br>
 * The lower thumb is the slider value, the upper thumb is the value plus the extent.
 */
@SuppressWarnings("serial")
public class RangeSlider extends JSlider {

	public RangeSlider(int min, int max) {
		super(min, max, min);
		// An extent of max - min puts the upper thumb at the maximum, so the range starts full.
		// For example, 0..100 gives lower 0 and upper 100.
		setExtent(max - min);
	}

	@Override
	public void updateUI() {
		// JSlider calls updateUI on construction and on look-and-feel changes, so the two-thumb
		// delegate survives a theme switch.
		setUI(new RangeSliderUI(this));
		updateLabelUIs();
	}

	/** Sets the lower value, keeping the upper value where it is. */
	@Override
	public void setValue(int value) {
		int oldValue = getValue();
		if (oldValue == value) {
			return;
		}
		// The upper bound is taken from the old value, then held fixed while the extent shrinks or
		// grows. For example, value 10 with extent 30 (upper 40) and setValue(25) gives value 25
		// and extent 15. A value above 40 is clamped to 40.
		int upper = oldValue + getExtent();
		int newValue = Math.min(Math.max(getMinimum(), value), upper);
		getModel().setRangeProperties(newValue, upper - newValue, getMinimum(), getMaximum(), getValueIsAdjusting());
	}

	public int getUpperValue() {
		return getValue() + getExtent();
	}

	public void setUpperValue(int value) {
		int lower = getValue();
		// The extent is clamped to at least 0 and so that lower plus extent stays within the
		// maximum. With max 100 and lower 20, setUpperValue(10) gives extent 0, and
		// setUpperValue(150) gives extent 80.
		setExtent(Math.min(Math.max(0, value - lower), getMaximum() - lower));
	}

	/** Paints and drags the two thumbs. */
	private static class RangeSliderUI extends BasicSliderUI {
		private final Rectangle upperThumbRect = new Rectangle();
		private boolean upperSelected = false;
		private boolean lowerDragging = false;
		private boolean upperDragging = false;

		RangeSliderUI(JSlider slider) {
			super(slider);
		}

		@Override
		protected TrackListener createTrackListener(JSlider slider) {
			return new RangeTrackListener();
		}

		@Override
		protected ChangeListener createChangeListener(JSlider slider) {
			return new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// During a drag, moveThumb places the thumbs itself, so this listener only
					// repaints.
					if (!lowerDragging && !upperDragging) {
						calculateThumbLocation();
					}
					RangeSliderUI.this.slider.repaint();
				}
			};
		}

		@Override
		protected void calculateThumbSize() {
			super.calculateThumbSize();
			upperThumbRect.setSize(thumbRect.width, thumbRect.height);
		}

		@Override
		protected void calculateThumbLocation() {
			super.calculateThumbLocation();
			int upper = slider.getValue() + slider.getExtent();
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				upperThumbRect.x = xPositionForValue(upper) - upperThumbRect.width / 2;
				upperThumbRect.y = trackRect.y;
			} else {
				upperThumbRect.x = trackRect.x;
				upperThumbRect.y = yPositionForValue(upper) - upperThumbRect.height / 2;
			}
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			Rectangle lower = thumbRect;
			// paintThumb draws whatever thumbRect holds, so the field points at the upper
			// rectangle for one call. It is then restored, so layout and hit tests keep using the
			// lower thumb.
			thumbRect = upperThumbRect;
			paintThumb(g);
			thumbRect = lower;
		}

		private void moveThumb(Rectangle rect, int x, int y) {
			boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
			int value = horizontal ? valueForXPosition(x) : valueForYPosition(y);
			if (rect == thumbRect) {
				slider.setValue(value);
			} else {
				((RangeSlider) slider).setUpperValue(value);
			}
			calculateThumbLocation();
			slider.repaint();
		}

		private class RangeTrackListener extends TrackListener {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!slider.isEnabled()) {
					return;
				}
				if (slider.isRequestFocusEnabled()) {
					slider.requestFocus();
				}
				boolean inLower = thumbRect.contains(e.getX(), e.getY());
				boolean inUpper = upperThumbRect.contains(e.getX(), e.getY());
				// When the thumbs overlap, the press goes to the upper thumb only if it was the
				// last one selected; otherwise the lower thumb takes it.
				upperDragging = inUpper && (upperSelected || !inLower);
				lowerDragging = inLower && !upperDragging;
				// upperSelected remembers the last thumb grabbed, and a press outside both thumbs
				// keeps the previous choice.
				upperSelected = upperDragging || (upperSelected && !lowerDragging);
				slider.setValueIsAdjusting(lowerDragging || upperDragging);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (slider.isEnabled() && (lowerDragging || upperDragging)) {
					moveThumb(lowerDragging ? thumbRect : upperThumbRect, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				lowerDragging = false;
				upperDragging = false;
				slider.setValueIsAdjusting(false);
			}

			@Override
			public boolean shouldScroll(int direction) {
				// Returning false keeps the base track behaviour from stepping a thumb.
				return false;
			}
		}
	}
}
