/*
 * Stacks labelled combo boxes so the user can narrow MCUs by series and package, each list being
 * built by filtering the MCU database singleton and reading the series, lines or packages of the
 * matching MCUs, with the "All" entry put first. Picking a series refills the line combo, which is
 * created but never added to the panel, and selecting a line refills the package combo. The
 * selection getters turn "All" or no selection into the empty string. The constructor fills the
 * combos before the listeners are attached, so its first refresh must be called by hand.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * this class allow the user to select the series and package to search for a
 * compatible MCU
 */
public class CompatibleMcuFilter extends JPanel {

	static final Logger log=Logger.getLogger(CompatibleMcuFilter.class.getName());

	/**
	 * box to select the series 
	 */
	JComboBox cbFamily;
	/**
	 * box to select the Line
	 */
	JComboBox cbSubFamily;
	/**
	 * box to select the package
	 **/
	JComboBox cbPackage;
	/**
	 * Last series picked in the series combo, put back when the series list is refilled.
	 */
	String strCurrentFamily;
	/**
	 * inner variables, used to implies not filter on the selected item
	 */
	private static final String anyItem = "All";

	public CompatibleMcuFilter(String packageName) {
		setLayout(new BoxLayout(this ,BoxLayout.Y_AXIS));
		//create the box to select the family
		JLabel seriesLabel = new JLabel("Series :");
		cbFamily = new JComboBox();
		cbFamily.setName("Series");
		//create the box to select the package
		JLabel packageLabel = new JLabel("Packages :");
		cbPackage = new JComboBox();
		cbPackage.setName("Package");

		//create the sub-family box as hidden 
		cbSubFamily = new JComboBox();

		//set the alignment to left
		seriesLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		packageLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		cbFamily.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
		cbPackage.setAlignmentX(JComboBox.LEFT_ALIGNMENT);

		//add the box to this panel
		add(seriesLabel);
		add(cbFamily);
		add(Box.createRigidArea(new Dimension(0, 5)));
		add(packageLabel);
		add(cbPackage);

		//initialize all the box
		updateFamilyCombo();
		// Listeners are not attached yet, so the family refill cannot cascade here and the package
		// list must be filled explicitly.
		updatePackageCombo();
		cbPackage.setSelectedItem(packageName);

		//add the listener to the gui item to check for update
		createListeners();

		// The package combo's preferred size is taken after filling, so it fits the listed
		// packages; using it as both combos' maximum keeps the vertical BoxLayout from stretching
		// them to the panel width.
		Dimension d=cbPackage.getPreferredSize();
		cbFamily.setMaximumSize(d); 
		cbPackage.setMaximumSize(d); 

	}

	public DbMcus getDB(){
		return DbMcus.getDbManager();
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean en) {
		super.setEnabled(en);
		// Disables every direct child too, labels and the spacer included, not just the panel.
		for (int i=0;i<getComponentCount();i++) {
			getComponent(i).setEnabled(en);
		}

	}

	public List<String> getFamiliesList(){
		McuInfo requestedSet=new McuInfo("STM32");
		List<McuInfo> mcusList=getDB().getFilteredMcus(requestedSet,null,null);
		List<String> seriesList=getDB().getFilteredSeries(mcusList);
		return seriesList;
	}

	public List<String> getSubFamiliesList(String family){
		McuInfo requestedSet=new McuInfo("STM32");
		requestedSet.setFamilyName(family);
		List<McuInfo> mcusList=getDB().getFilteredMcus(requestedSet,null,null);
		List<String> linesList=getDB().getFilteredLine(mcusList);
		return linesList;
	}

	public List<String> getPackagesList(String family,String subFamily){

		McuInfo requestedSet=new McuInfo(family,subFamily);
		List<McuInfo> mcusList=getDB().getFilteredMcus(requestedSet,null,null);
		List<String> packagesList=getDB().getFilteredPackage(mcusList);
		return packagesList;
	}

	private void FillCombo(JComboBox<String> cb,List<String> itemsList){

		// Assumes the combo keeps its default DefaultComboBoxModel; any other model would fail
		// this cast.
		DefaultComboBoxModel<String> model=(DefaultComboBoxModel<String>) cb.getModel();
		model.removeAllElements();
		for(String item : itemsList)
			model.addElement(item);


	}
	
	protected void updateFamilyCombo(){
	
		List<String> familiesList=getFamiliesList();

		// The list returned by the database must accept insertion, since "All" is inserted at
		// index 0.
		familiesList.add(0, anyItem);
		//fill the combo box with the filtered item
		FillCombo(cbFamily,familiesList);
		//if there is a current item 

		if (strCurrentFamily!=null){
			cbFamily.setSelectedItem(strCurrentFamily);
		}
	}

	protected void updateSubFamilyCombo(){

		List<String> subfamiliesList=getSubFamiliesList(getFamilySelection());

		subfamiliesList.add(0, anyItem);
		// Filling an emptied default model auto-selects its first element, "All", which fires the
		// line listener and so refreshes packages.
		FillCombo(cbSubFamily,subfamiliesList);

	}

	protected void updatePackageCombo(){
		
		List<String> packagesList=getPackagesList(getFamilySelection(), getSubFamilySelection());

		packagesList.add(0, anyItem);

		// Read before refilling, because clearing the model drops the selection; for example
		// "LQFP64" is selected again if the new list still has it, otherwise "All" is chosen.
		String currentPack=getPackageSelection();

		FillCombo(cbPackage,packagesList);
		if(packagesList.contains(currentPack)){
			cbPackage.setSelectedItem(currentPack);
		}else{
			cbPackage.setSelectedItem(anyItem);
		}
	}



	public String getFamilySelection(){

		// "All" and an empty combo both map to the empty string, so callers get one value for no
		// filter.
		String family = (String)cbFamily.getSelectedItem();
		if(family==null){ 
			family="";
		}
		else{
			if(family.compareTo(anyItem)==0)
				family="";
		}
		return family;
	}

	public String getSubFamilySelection(){      

		String subFamily= (String)cbSubFamily.getSelectedItem();
		if(subFamily==null){ 
			subFamily="";
		}
		else{
			if(subFamily.compareTo(anyItem)==0)
				subFamily="";
		}
		return subFamily;
	}

	public String getPackageSelection(){

		String pack= (String)cbPackage.getSelectedItem();
		if(pack==null){ 
			pack="";
		}
		else{
			if(pack.compareTo(anyItem)==0)
				pack="";
		}
		return pack;
	}

	private void createListeners(){

		cbFamily.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events act; the DESELECTED event fired for the previous item is
				// ignored, so each change refreshes once.
				String strNewFamily= (String) e.getItem();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					strCurrentFamily=strNewFamily;
					updateSubFamilyCombo();
				}
			}

		});
		cbSubFamily.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {

					updatePackageCombo();
				}
			}
		});

		cbPackage.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
				}
			}
		});


	}


}
