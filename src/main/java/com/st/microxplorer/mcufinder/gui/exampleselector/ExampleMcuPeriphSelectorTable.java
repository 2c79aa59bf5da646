/*
 * Peripheral selector table bound to the MCU/MPU peripheral filters of the shared example
 * database. The parent table asks it for the peripherals to offer, which it returns sorted, and
 * hands each user choice to setPeriphsFilter. It also registers console commands that delegate to
 * the inherited list and set helpers.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable;

import java.awt.Frame;
import java.util.Collections;
import java.util.List;

public class ExampleMcuPeriphSelectorTable extends PeriphSelectorTable {
	
	/**
	 * create a example mcu peripheral selector table
	 * @param searchPanel
	 * @param mainFrame
	 */
	public ExampleMcuPeriphSelectorTable(Object searchPanel,Frame mainFrame) {
		super(searchPanel,mainFrame,true);
	}
	
	
	public DbExamples getDB(){
		return DbExamples.getDbManager();
	}
	
	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals()
	{
		// Collections.sort orders the list the database returns in place, using PeriphInfo's
		// natural ordering.
		List<PeriphInfo> list = getDB().getSelectableMcuPeripherals();
		Collections.sort(list);
		return list;
	}


	/**
	 * set a filter
	 * @param key: item key
	 * @param nbInstance: numbner of instance (-1 for unselect)
	 */
	@Override
	public void setPeriphsFilter(String key, int nbInstance) {
		// The filter update is bracketed by startFiltering and stopFiltering with the same key,
		// the peripheral name, as every database filter change in this package is.
		getDB().startFiltering(key);
		getDB().setMcuPeriphsFilter(key, nbInstance);
		getDB().stopFiltering(key);
	}

	@Override
	protected void setCommandLines() {

		CommandLineManager.addCommand("exampleselector list mcuperipherals", "exampleselector list mcuperipherals",0,new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args){
				return listPeripherals();
			}
		});
		CommandLineManager.addCommand("exampleselector list selected mcuperipherals", "exampleselector list selected mcuperipherals",0,new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args){
				return listSelectedPeripherals();
			}
		});
		
		// The number after the usage text is the argument count: 0 for the two list commands, 2
		// here for the peripheral name and the instance count.
		CommandLineManager.addCommand("exampleselector set mcuperipheral", "exampleselector set mcuperipheral <periphName> <nbinstance>",2,new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args){
				return setPeripheral(args);
			}
		});

	}

}
