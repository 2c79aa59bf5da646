/*
 * Lists the RTOS APIs the tool knows and gives each one lazily created implementation; callers
 * reach it through getInstance, and importConfiguration copies settings from another constant's
 * implementation.
 */
package com.st.microxplorer.mcu.rtos;

import com.st.microxplorer.mcu.rtos.api.NativeRtos;
import com.st.microxplorer.mcu.rtos.api.RtosCmsisV1;
import com.st.microxplorer.mcu.rtos.api.RtosCmsisV2;

public enum SupportedApi{
	//list here the supported RTOS
	CMSIS_V1(RtosCmsisV1.class),
	CMSIS_V2(RtosCmsisV2.class),
	NATIVE(NativeRtos.class),
	;
	
	private final Class<? extends RtosApi> mImplementationClass;
	/**
	 * Set on the first getInstance call and reused afterwards, so every caller of a constant gets
	 * the same object.
	 */
	private RtosApi mInstance = null;
	private SupportedApi(Class<? extends RtosApi> implementationClass) {
		mImplementationClass = implementationClass;
	}
	
	public RtosApi getInstance(){
		if(mInstance==null)
			try {
				// Needs an accessible no-argument constructor; on failure a new DummyRtos is
				// returned but not cached, so the next call tries again.
				mInstance = mImplementationClass.newInstance();
			}catch (InstantiationException | IllegalAccessException e) {
				/* Never should happen */
				return new DummyRtos();
			}
		
		return mInstance;
	}
	
	public void importConfiguration(SupportedApi lastConfigurableApi) {
		// Both implementations come from getInstance, so either may be created here on demand.
		getInstance().importConfiguration(lastConfigurableApi.getInstance());
	}
}
