package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTNodeDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the bindings matcher specified in the 
 * Firmware JSON file
 *
 */
public class DTBindingConfig {

	// ----> start of internal data Model definition section 														

	// Configuration JSON: begining
	// [Y] 	attributes:
	private String 							matcherFw = null;
	private String 							condition = null;
	private String 							name = null;
	// Configuration JSON: ending

	// Internal: begining
	private List<DTNodeDef> 				nodeDefsList = new ArrayList<>();
	// Internal: ending
	
	// <---- end of internal data Model definition section 														

	
	DTBindingConfig() {
	}

	/**
	 * Set Firmware name to be bind
	 * @param pMatcherFw Firmware name to set
	 */
	public void setMatcherFw(String pMatcherFw) {
		// Null becomes empty, which as a regular expression matches only an empty firmware name,
		// unlike the DTBindConfig check.
		if (pMatcherFw == null) {
			pMatcherFw = "";
		}
		this.matcherFw = pMatcherFw;
	}

	/**
	 * Get Firmware name to be bind
	 * @return Firmware name
	 */
	public String getMatcherFw() {
		return this.matcherFw;
	}

	/**
	 * Set the bind condition
	 * @param pCondition the bind condition
	 */
	public void setCondition(String pCondition) {
		if (pCondition == null) {
			pCondition = "";
		}
		this.condition = pCondition;
	}

	/**
	 * Get bind condition
	 * @return condition bind condition
	 */
	public String getCondition() {
		return this.condition;
	}

	/**
	 * Set the bind name
	 * @param pName the bind name
	 */
	public void setName(String pName) {
		if (pName == null) {
			pName = "";
		}
		this.name = pName;
	}

	/**
	 * Get bind name
	 * @return name bind name
	 */
	public String getName() {
		return this.name;
	}

   /**
     * Add node definition to bind configuration
     * @param pNodeDef node definition element to add
     */
    public void addNodeDef(DTNodeDef pNodeDef) {
    	this.nodeDefsList.add(pNodeDef);
    }

	/**
	 * Get node definition elements list to bind configuration
	 * @return the node definitions elements list 
	 */
	public List<DTNodeDef> getNodeDefsList() {
		return this.nodeDefsList;
	}
	
	/**
	 * @param pTargetedFwName Firmware name to set
	 * @return true if bind configuration is allowed, false otherwise
	 */
	public boolean isAllowedConfig(String pTargetedFwName) {
		// matcherFw must have been set first, otherwise this throws on null. The whole firmware
		// name must match the pattern, as String.matches requires.
		boolean matchingFw = pTargetedFwName.matches(getMatcherFw());
		
		return (matchingFw);
	}
}
