/*
 * Adapts the generic peripheral selector table to the board peripherals of the DbExamples
 * database. It supplies the selectable board peripherals in sorted order, sends peripheral count
 * filters to the database, and registers console commands that list and set them.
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

public class ExampleBoardPeriphSelectorTable extends PeriphSelectorTable {
	
	public ExampleBoardPeriphSelectorTable(Object parent, Frame mainFrame) {
		super(parent,mainFrame, true);
	}
	
	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable#getListOfAvailablePeripherals()
	 */
	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		List<PeriphInfo> periphList = getDB().getSelectableBoardPeripherals();
		// Sorted in place by PeriphInfo's natural ordering before the table shows it.
		Collections.sort(periphList);
		return periphList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable#setPeriphsFilter(java.lang.String, int)
	 */
	@Override
	public void setPeriphsFilter(String key, int nbOccurs) {
		
		// The board filter call sits between start and stop with the same key.
		getDB().startFiltering(key);
		getDB().setBoardPeriphsFilter(key, nbOccurs);
		getDB().stopFiltering(key);
	
	}
	
	@Override
	protected void setCommandLines(){		
		
		CommandLineManager.addCommand("exampleselector list boardperipherals", "exampleselector list boardperipherals", 0, new CommandLineListener(){
			@Override
			public boolean onCommandEntered(String[] args) {
				return listPeripherals();
			}
		});
		
		CommandLineManager.addCommand("exampleselector list selected boardperipherals", "exampleselector list selected boardperipherals", 0, new CommandLineListener(){
			@Override
			public boolean onCommandEntered(String[] args) {
				return listSelectedPeripherals();
			}
		});
		
		// Unlike the two listing commands registered with 0, this one passes 2, matching the two
		// arguments in its usage text; setPeripheral receives the raw argument array.
		CommandLineManager.addCommand("exampleselector set boardperipheral", "exampleselector set boardperipheral <periphName> <nbinstance>", 2, new CommandLineListener(){
			@Override
			public boolean onCommandEntered(String[] args) {
				return setPeripheral(args);
			}});		
	}
}
