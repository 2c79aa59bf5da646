package com.st.microxplorer.plugin;

import java.awt.Color;

/**
 * Colours the host lends to the plugins, by name (e.g. "PeriphUnvailableColor").
 */
public interface IPluginColorsManager {
	Color getColor(String colorName);
}
