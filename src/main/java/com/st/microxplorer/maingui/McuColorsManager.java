/*
 * Maps context, domain and core names to display colors for the current MCU. registerMcuColors
 * rebuilds the inherited color map from MxSystem's MCU contexts, then adds fixed domain and core
 * names. Secure A7 or A35 and M7 share one color, non-secure A7 or A35 another, and M4 a third.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;

/**
 * Colors manager linked with MCU products.
 */

public class McuColorsManager extends com.st.microxplorer.maingui.ColorsManager {

	/**
	 * Shared by secure A7 and A35 contexts, M7 contexts, domain D1 and the M7 and secure A7 core
	 * names.
	 */
	private final Color colorCortexA7S=STGraphicChart.Fuchsia.getColor();
	private final Color colorCortexA7NS=STGraphicChart.DarkBlue.getColor();
	private final Color colorCortexM4=STGraphicChart.LightBlue.getColor();
	// domain D3
	private final Color colorDomain3=STGraphicChart.LightGreen.getColor();

	public McuColorsManager() {
		        
		// The map starts empty; no colors exist until registerMcuColors runs.
		boundSupport = new PropertyChangeSupport(this);
		listOfColors= new HashMap<String, Color>();
	}
	
	/**
	 * Registers a color for each context of the current MCU, based on its core,
	 * then the fixed colors of the known domain and core names.
	 */
	public void registerMcuColors() {
		// Clearing first ensures that colors from a previously loaded MCU do not remain.
		listOfColors.clear();
		
		List<Context> contexts = MxSystem .getMxMcu().getContexts();
		for (Context c : contexts) {
			String contextName = c.getName();
			// The key is the long name when it is non-empty, otherwise the plain name; name, short
			// name and long name are all dereferenced, so none may be null.
			if (c.getLongName().isEmpty()== false) contextName = c.getLongName();
			// Tests run in order and the first match wins. A context named "CM4" with long name
			// "Cortex-M4" fails the first two tests, matches "M4", and is stored under "Cortex-M4"
			// with the M4 color. A context matching none gets no entry.
			if ( c.getName().contains("A7S") || c.getShortName().contains("A7S")  || c.getLongName().contains("A7S") ||
				 c.getName().contains("A35S")|| c.getShortName().contains("A35S") || c.getLongName().contains("A35S") ||
				 c.getName().contains("M7")  || c.getShortName().contains("M7")   || c.getLongName().contains("M7") 
			   ) {
				registerColor(contextName,colorCortexA7S);
			}
			else if ( c.getName().contains("A7NS")|| c.getShortName().contains("A7NS") || c.getLongName().contains("A7NS") ||
					  c.getName().contains("A35NS") || c.getShortName().contains("A35NS") || c.getLongName().contains("A35NS")
					) {
				registerColor(contextName,colorCortexA7NS);
			}
			else if ( c.getName().contains("M4")  || c.getShortName().contains("M4") || c.getLongName().contains("M4")) {
				registerColor(contextName,colorCortexM4);
			}
		}
		// domains D1, D2, D3
		registerColor("D1",colorCortexA7S);
		registerColor("D2",colorCortexM4);
		registerColor("D3",colorDomain3);
		// core names
		registerColor("CortexM7",colorCortexA7S);
		registerColor("CortexM4",colorCortexM4);
		registerColor("CortexA7S",colorCortexA7S);
		registerColor("CortexA7NS",colorCortexA7NS);
		registerColor("Cortex-M7",colorCortexA7S);
		registerColor("Cortex-M4",colorCortexM4);
		registerColor("Cortex-A7 secure",colorCortexA7S);
		registerColor("CortexA7 non secure",colorCortexA7NS);
	}
	
	/**
	 * Tells whether contexts are colored.
	 * 
	 * @return always true
	 */
	public boolean isColoredContexts() {
		return true;
	}
		
}
