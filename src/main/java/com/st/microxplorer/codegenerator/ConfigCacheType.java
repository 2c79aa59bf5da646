/*
 * Caches, for the MCU selected at construction, which IPs have had their config read, their
 * include lists and each parsed config by its target. Callers fill the list and maps and later
 * query them.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.ApiDbIPConfig;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IP config files already read for one target MCU, with their include files.
 */
public class ConfigCacheType {
	private String targetMcu = "";
	private List<String> ipList = new ArrayList<String>();
	private Map<String, List<String>> ipIncludes = new HashMap<String, List<String>>();
	private Map<String, ApiDbIPConfig> dbConfigs = new HashMap<String, ApiDbIPConfig>();

	public ConfigCacheType() {
		// With no MCU selected, the target name stays empty.
		if (MxSystem.getMxMcu() != null) {
			targetMcu = MxSystem.getMxMcu().getName();
		}
	}

	public String getTargetMcu() {
		return targetMcu;
	}

	public boolean isAvailableConfig(String ip) {
		return ipList.contains(ip);
	}

	public void addIpList(String ip) {
		// The contains check keeps each IP listed once.
		if (!ipList.contains(ip)) {
			ipList.add(ip);
		}
	}

	public void addIpIncludes(String ip, List<String> includes) {
		ipIncludes.put(ip, includes);
	}

	public Map<String, List<String>> getIpIncludes() {
		return ipIncludes;
	}

	public void addDbConfigList(ApiDbIPConfig config) {
		// A later config with the same target replaces the earlier one.
		dbConfigs.put(config.getTarget(), config);
	}

	public ApiDbIPConfig getDbConfigList(String ip) {
		return dbConfigs.get(ip);
	}
}
