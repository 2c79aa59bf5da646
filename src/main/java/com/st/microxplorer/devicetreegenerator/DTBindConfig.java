package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

/**
 * Class representing the bindings matcher specified in the 
 * Firmware JSON file
 *
 */
public class DTBindConfig {

	// ----> start of internal data Model definition section 														

	// [ ] Begin JSON
	// [ ] 	attributes
	private IXParser	parser = null;
	private DTDbFeaturesListDM dbFeaturesList = null;
	private String 		matcherFw = null;
	private String 		matcherDeviceAssignableCtxt = null;
	private String 		condition = null;

	// [ ] End JSON
	
	// <---- end of internal data Model definition section 														

	
    DTBindConfig(DTDbFeaturesListDM pDbFeaturesList, IXParser pParser) throws DTException {
    	// The features list is kept unchecked here. isAllowedConfig dereferences it on every call.
    	this.dbFeaturesList = pDbFeaturesList;

    	if (pParser != null) {
        	this.parser = pParser;
    	} else {
            // A parser is required because every allowed-config decision ends by resolving the
            // condition through it.
            throw new DTException("null parser");
    	}
	}

	/**
	 * Set Firmware name to be bind
	 * @param pMatcherFw Firmware name to set
	 */
	public void setMatcherFw(String pMatcherFw) {
		// Null becomes empty. isAllowedConfig treats an empty matcher as "matches any firmware",
		// and any other value is used as a regular expression.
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
	 * Set assignable context to be bind without any available device for this context
	 * @param pMatcherDeviceAssignableCtxt Assignable context to set
	 */
	public void setMatcherDeviceAssignableCtxt(String pMatcherDeviceAssignableCtxt) {
		if (pMatcherDeviceAssignableCtxt == null) {
			pMatcherDeviceAssignableCtxt = "";
		}
		this.matcherDeviceAssignableCtxt = pMatcherDeviceAssignableCtxt;
	}

	/**
	 * Get assignable context matcher
	 * @return assignable context matcher
	 */
	public String getMatcherDeviceAssignableCtxt() {
		return this.matcherDeviceAssignableCtxt;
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
	 * @param pTargetedFwName Firmware name to set
	 * @param pFwTargetedCtxt Firmware targeted context among context supported by this Firmware
	 * @param pNotAllowedCtxt the not allowed context to bind to
	 * @param pDevice Device to bind
	 * @return true if bind configuration is allowed, false otherwise
	 * @throws DTException
	 */
	public boolean isAllowedConfig(String pTargetedFwName, String pFwTargetedCtxt, String pNotAllowedCtxt, Device pDevice) throws DTException {
		// A missing device is passed to condition resolution as an empty name.
		String deviceName = (pDevice != null) ? pDevice.getName() : "";
		boolean matchingCtxt = false;

		// Firmware targeted context configured in DT (by procgen) is always part of context(s) assigned in 
		// cubemx config => ensure it's also part of context(s) assignable to this device in cubemx config 
		// database or not in a context disabled in cubemx MCU config
		if (! this.dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.ALLOWDISABLEDSTATUS)) {
			// The firmware and context matchers must be set through their setters before this
			// call, otherwise isEmpty throws on null. A null device skips all context checks.
			matchingCtxt = (getMatcherFw().isEmpty() || pTargetedFwName.matches(getMatcherFw())) && 
						   (
							 pDevice == null || 
							 (pDevice.getCtxtAssignmentsList().contains(pFwTargetedCtxt) && 
									 !pDevice.getCtxtAssignmentsList().contains(pNotAllowedCtxt)) 
						   );

			// Here the targeted context must already be assigned to the device. The
			// assignable-context matcher, when set, further requires that context to be assignable
			// as well.
			return matchingCtxt
					&& ((getMatcherDeviceAssignableCtxt().isEmpty())
						||
						( pFwTargetedCtxt.matches(getMatcherDeviceAssignableCtxt()) && 
							( pDevice == null || pDevice.getAssignableCtxtsList().contains(pFwTargetedCtxt) )
						))
					&& parser.resolveCondition(getCondition(), deviceName);
		}

		if (deviceName.equals("usart1")) {
			String myPause = deviceName;
		}
		// Firmware targeted context configured in user app. FW JSON file is not necessarily part of context(s) assigned in 
		// cubemx config for this device, but at least it is part of context(s) assignable to this device in cubemx config database 
		// and not in context which device is disabled in cubemx MCU config
		matchingCtxt = (getMatcherFw().isEmpty() || pTargetedFwName.matches(getMatcherFw())) && 
					   (
						 pDevice == null || (
						 pDevice.getAssignableCtxtsList().contains(pFwTargetedCtxt) && 
						 !pDevice.getCtxtAssignmentsList().contains(pNotAllowedCtxt)
						 )
					   );

		return (matchingCtxt && parser.resolveCondition(getCondition(), deviceName));
	}
}
