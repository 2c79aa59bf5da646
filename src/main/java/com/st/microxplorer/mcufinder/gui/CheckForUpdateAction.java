/*
 * Swing action that, when performed, asks the plugin registered under the name "Updater" to run
 * its specific task 18 with a null argument. The constructor sets the displayed name and tooltip,
 * and listener registration and removal both go through the boundSupport object.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.mcufinder.db.McuFinderConstants;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class CheckForUpdateAction extends FinderAction implements McuFinderConstants {
  
      public CheckForUpdateAction(String name) {
        super(name);
        putValue(Action.NAME, name);
        // The tooltip reuses the action name, so both always show the same text.
        putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
      }
  
      /*
       * (non-Javadoc)
       * 
       * @see
       * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent e){

    	  PluginView clPlugin = PluginManage.getPlugin("Updater");
    	  
    	  clPlugin.getSpecificTask(18, null);
    	  
    }
      
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l){
	  // Adding and removing both use boundSupport, so a listener added here must be removed
	  // through this class too.
	  boundSupport.addPropertyChangeListener(l);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l){
    	boundSupport.removePropertyChangeListener(l);
    }
  }
