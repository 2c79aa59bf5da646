package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * Events the cross selector view sends to its presenter, with the data they carry.
 */
public enum CrossSelectorEvents {
	/** A part number (String) to find the replacement MCUs of */
	SEARCH_PART_NUMBER,
	/** The switches or importances (SwitchesStatus) changed: the ratios must be computed again */
	UPDATE_CRITERIA,
	/** A replacement MCU (CrossMcu) was double-clicked: it is shown in the MCU selector */
	MCU_SELECTED
}
