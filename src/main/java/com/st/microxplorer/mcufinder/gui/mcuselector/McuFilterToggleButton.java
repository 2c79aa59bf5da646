/*
 * Toggle button that follows MCU database events. When a DbMcus event has "Reset" as its old
 * value, the button ends selected only if its text equals the new value.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.stobjects.STToggleButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

public class McuFilterToggleButton extends STToggleButton  implements PropertyChangeListener
{
	static final Logger log   = Logger.getLogger(McuFilterToggleButton.class.getName());


	public McuFilterToggleButton(String name, boolean selected) {
		super(name, selected);
	}

	public DbMcus getDB(){
		return DbMcus.getDbManager();
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof DbMcus) {

			if (log.isDebugEnabled()){
				log.debug("event " + evt.getPropertyName()  +" old="+evt.getOldValue() +", new=" + evt.getNewValue());
			}


			// Any other old value, or an event from another source, leaves the selection as it is.
			if (evt.getOldValue().equals("Reset")){
				String newBigFamily = evt.getNewValue().toString();
				String oldBigFamily = getText();
				// The new value is compared as text with the button label.
				setSelected (newBigFamily.equals(oldBigFamily));
			}
		}
	}

}
