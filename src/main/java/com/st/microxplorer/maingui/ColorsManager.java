package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

/**
 * Named colours that the main window lends to the plugins.
 */
public class ColorsManager implements IPluginColorsManager {

	protected PropertyChangeSupport boundSupport;

	protected HashMap<String, Color> listOfColors;

	public ColorsManager() {
		boundSupport = new PropertyChangeSupport(this);
		listOfColors = new HashMap<String, Color>();
	}

	/**
	 * Registers a colour under a name; listeners of the name are told of the change.
	 */
	public void registerColor(String colorName, Color color) {
		// put returns the previous colour, or null for a new name; PropertyChangeSupport fires
		// nothing when the old and new colours are equal and non-null.
		Color old = listOfColors.put(colorName, color);
		boundSupport.firePropertyChange(colorName, old, color);
	}

	/**
	 * @return the colour of this name, or null if none is registered
	 */
	@Override
	public Color getColor(String colorName) {
		return listOfColors.get(colorName);
	}
}
