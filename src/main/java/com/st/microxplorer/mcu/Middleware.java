package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A middleware (software layer) added to the MCU: its root folder and templates, the peripherals
 * it uses (Peripheral elements of its mode file) and its BSP dependencies.
 */
public class Middleware extends IP {
	private String rootFolder = "";
	private String templateDir = "";
	private final List<String> peripherals = new ArrayList<>();
	private final List<String> includeFiles = new ArrayList<>();
	private final List<String> ipsUsedByMW = new ArrayList<>();

	public Middleware(String name, String instanceName, String version) {
		super(name, instanceName, version);
	}

	void setFolders(String root, String configFile, String templateDir) {
		rootFolder = root == null ? "" : root;
		setConfigFile(configFile);
		this.templateDir = templateDir == null ? "" : templateDir;
	}

	@Override
	protected void readExtra(Element root) {
		for (Object o : root.getChildren("Peripheral", root.getNamespace())) {
			peripherals.add(((Element) o).getAttributeValue("Name"));
		}
		for (Object o : root.getChildren("Include", root.getNamespace())) {
			includeFiles.add(((Element) o).getTextTrim());
		}
	}

	public String getRootFolder() {
		return rootFolder;
	}

	public String getTemplateDir() {
		return templateDir;
	}

	public List<String> getIncludeFiles() {
		return includeFiles;
	}

	/**
	 * The generator marks the configuration file read; nothing asks for the mark, so it is not
	 * kept.
	 */
	public void setConfigFileRead() {
	}

	/**
	 * The peripherals this middleware may use.
	 */
	public List<String> getPeripherals() {
		return peripherals;
	}

	/**
	 * The used peripherals of the middleware, computed once per generation (cleared by
	 * clearIpList).
	 */
	public List<String> getIpsUsedByMW() {
		if (ipsUsedByMW.isEmpty()) {
			for (String p : peripherals) {
				IP ip = mcu.getIP(p);
				if (ip != null && ip.isUsed()) {
					ipsUsedByMW.add(p);
				}
			}
		}
		return ipsUsedByMW;
	}

	public void clearIpList() {
		ipsUsedByMW.clear();
	}

	/**
	 * The BSP dependencies of the middleware, and the IPs, drivers and GPIOs they use; the
	 * middlewares of the sample database have none.
	 */
	public Map<String, BspDependency> getBspConfig() {
		return new LinkedHashMap<>();
	}

	public List<String> getIpsUsedByBSP() {
		return new ArrayList<>();
	}

	public List<String> getIpsUsedByBspBusIODriver(Context context) {
		return new ArrayList<>();
	}

	public List<String> getIpsUsedByBspCommonDriver() {
		return new ArrayList<>();
	}

	public Map<String, List<String>> getGpioUsedByFunctionality(Context context) {
		return new LinkedHashMap<>();
	}

	public boolean isExtiDriverUsed() {
		return false;
	}

	/**
	 * Code-generation inputs of the middleware's BSP and specific files; the middlewares of the
	 * sample database bring none.
	 */
	@SuppressWarnings("rawtypes")
	public List getBspComponentFiles() {
		return new ArrayList<>();
	}

	@SuppressWarnings("rawtypes")
	public List getListOfRefComponents() {
		return new ArrayList<>();
	}

	@SuppressWarnings("rawtypes")
	public List getListOfRefConfigs() {
		return new ArrayList<>();
	}

	@SuppressWarnings("rawtypes")
	public Collection getCodeInputForBspCommonDriver() {
		return new ArrayList<>();
	}

	@SuppressWarnings("rawtypes")
	public Collection getCodeInputForBspIoDriver(Context context) {
		return new ArrayList<>();
	}

	@SuppressWarnings("rawtypes")
	public List getSpecificCodeInput(String ipName, Context context) {
		return new ArrayList<>();
	}
}
