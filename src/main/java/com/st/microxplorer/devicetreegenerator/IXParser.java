/*
 * Parser contract: it is given a data model, turns condition strings into booleans, optionally
 * with a hint value or a device, and resolves value strings against a device.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

public interface IXParser {

	void setDataModel(IXParserDM pDM);


	boolean resolveCondition(String pCondition) throws DTException;
	boolean resolveCondition(String pCondition, String pHintValue) throws DTException;
	boolean tmpResolveCondition(String pCondition, Device pDevice) throws DTException;

	String tmpResolveValue(String pValue, Device pDevice) throws DTException;

}
