/*
 * Data model lookup for the parser: returns a device parameter by path.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;

import java.util.List;

public interface IXParserDM {

	Object getDeviceParameter(List<String> pParamPathAsList) throws DTException;

}
