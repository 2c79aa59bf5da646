/*
 * Adapts a DTDataModel to the parser's data model interface by forwarding each device parameter
 * lookup by path to it.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.devicetreegenerator.dtdatamodels.DTDataModel;
import com.st.microxplorer.dtexceptions.DTException;

import java.util.List;

public class DevicesDataModel implements IXParserDM {
	
	private DTDataModel dtDataModel = null;

	
	public DevicesDataModel(DTDataModel pDataModel) {
		dtDataModel = pDataModel;
	}

	
	@Override
	public Object getDeviceParameter(List<String> pParamPathAsList) throws DTException {
		
		return dtDataModel.getDeviceParameter(pParamPathAsList);
	}
	
}
