/*
 * Makes a service obey the MCU's TrustZone flag. When the flag is on, every leaf mode is made
 * available and the service reports itself enabled and used. When it is off, each check falls back
 * to the inherited rules.
 */
package com.st.microxplorer.mcu;

import org.apache.log4j.Logger;

public class TZService extends Service{
	
	final static Logger log = Logger.getLogger(TZService.class.getName());

	public TZService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	public void checkAvailability() {
		if(mcu.getTrustZoneEnable()) {
			// All leaf modes are available
			for (com.st.microxplorer.mcu.Mode mode : getLeafModes()){
				mode.setAvailability(true);
			}
		}
		else {
			// Without TrustZone, availability comes from the inherited rules instead of being
			// forced on.
			super.checkAvailability();
		}
	}


	@Override
	public boolean checkEnable() {
		boolean ret = false;
		if(mcu.getTrustZoneEnable()) {
			// Always enabled when TrustZone is enabled
			ret = true;
		}
		else {
			ret = super.checkEnable();
		}
		return ret;
	}


	@Override
	public boolean isUsed() {
		boolean ret = false;
		if(mcu.getTrustZoneEnable()) {
			// Always used when TrustZone is enabled
			ret = true;
		}
		else {
			ret = super.isUsed();
		}
		return ret;
	}
}
