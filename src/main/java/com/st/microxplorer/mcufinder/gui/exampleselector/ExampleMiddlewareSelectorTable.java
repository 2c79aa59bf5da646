/*
 * Peripheral selector table bound to the middleware filters of the shared example database,
 * mirroring the MCU peripheral table. It offers the currently selectable middlewares, sorted, and
 * forwards each choice to setPeriphsFilter. It also registers console commands that map onto the
 * inherited list and set helpers.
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

public class ExampleMiddlewareSelectorTable extends PeriphSelectorTable {

	/**
	 * create an example middleware selector table
	 * @param searchPanel
	 * @param mainFrame
	 */
	public ExampleMiddlewareSelectorTable(Object searchPanel,Frame mainFrame) {
		super(searchPanel,mainFrame,true);
	}

	public DbExamples getDB(){
		return DbExamples.getDbManager();
	}

	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		// The list the database returns is sorted in place by PeriphInfo's natural ordering before
		// it is shown.
		List<PeriphInfo> list = getDB().getSelectableMiddlewarePeripherals();
		Collections.sort(list);
		return list;
	}


	/**
	 * set a filter
	 * @param key: item key
	 * @param nbInstance: number of instance (-1 for unselect)
	 */
	@Override
	public void setPeriphsFilter(String key, int nbInstance) {
		// The start/stop pair wraps the middleware update, keyed by the middleware name; a count
		// of -1 removes that filter.
		getDB().startFiltering(key);
		getDB().setMiddlewarePeriphsFilter(key, nbInstance);
		getDB().stopFiltering(key);
	}

	@Override
	protected void setCommandLines() {
		CommandLineManager.addCommand("exampleselector list middlewares", "exampleselector list middlewares",0,new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args){
				return listPeripherals();
			}
		});
		
		CommandLineManager.addCommand("exampleselector list selected middlewares", "exampleselector list selected middlewares",0,new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args){
				return listSelectedPeripherals();
			}
		});
		
		// The argument count of 2 matches the middleware name and instance count in the usage
		// text; the list commands take 0.
		CommandLineManager.addCommand("exampleselector set middleware", "exampleselector set middleware <periphName> <nbinstance>",2,new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args){
				return setPeripheral(args);
			}
		});


	}

}
