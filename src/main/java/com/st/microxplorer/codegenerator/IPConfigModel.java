package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The config models of every instance of one IP, as one template sees them.
 */
public class IPConfigModel {
	private String ipName;
	private List<ConfigModel> configModelList = new ArrayList<ConfigModel>();

	public IPConfigModel(String ipName) {
		this.ipName = ipName;
	}

	public List<ConfigModel> getConfigModelList() {
		return configModelList;
	}

	/**
	 * Only the model is kept, one entry per call, in insertion order. Adding the same model twice
	 * lists it twice.
	 */
	public void insertInstanceData(String halInstanceName, String halMode, ConfigModel instanceData, String instIndex) {
		configModelList.add(instanceData);
	}
}
