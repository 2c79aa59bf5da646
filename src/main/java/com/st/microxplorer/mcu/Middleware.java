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
	private final Map<String, BspDependency> bspConfig = new LinkedHashMap<>();

	public Middleware(String name, String instanceName, String version) {
		super(name, instanceName, version);
	}

	void setFolders(String root, String configFile, String templateDir) {
		// Null folders become "", so the getters never return null.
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
		for (Object o : root.getChildren("BspDependency", root.getNamespace())) {
			Element e = (Element) o;
			BspDependency bsp = new BspDependency(e.getAttributeValue("Name"), e.getAttributeValue("Comment", ""),
					e.getAttributeValue("IpName", ""), e.getAttributeValue("IpMode", ""));
			bsp.setApi(e.getAttributeValue("Api", ""));
			bsp.setComponent(e.getAttributeValue("Component", ""));
			// Names are the map keys, so a later BspDependency with the same Name replaces the
			// earlier one but keeps the earlier one's place in the iteration order.
			bspConfig.put(bsp.getBspName(), bsp);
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
		// An empty list counts as "not computed yet", so a middleware with no used peripheral
		// rescans on every call. A non-empty result is stale until clearIpList runs, so
		// clearIpList must be called before each generation.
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
	 * The BSP dependencies of the middleware (BspDependency elements of its mode file: Name,
	 * Comment, IpName, IpMode, Api, Component) by name. Their candidate solutions are the
	 * instances of their IP that offer their mode, or the I/O pins for a GPIO dependency; the
	 * chosen one is set on the dependency.
	 */
	public Map<String, BspDependency> getBspConfig() {
		for (BspDependency bsp : bspConfig.values()) {
			if (bsp.getBspIpName().equals("GPIO")) {
				for (Pin pin : mcu.getPins()) {
					if (pin.isIOPin()) {
						bsp.addSolution(pin.getName());
					}
				}
			}
			// This loop also runs for GPIO dependencies, so GPIO instances can be offered next to
			// the I/O pins.
			for (IP ip : mcu.getIPs(bsp.getBspIpName())) {
				// An empty IpMode accepts every instance of the IP. Otherwise the instance must
				// declare the mode.
				if (bsp.getBspIpModeName().isEmpty() || ip.getMode(bsp.getBspIpModeName()) != null) {
					bsp.addSolution(ip.getInstanceName());
				}
			}
		}
		return bspConfig;
	}

	/**
	 * The IP instances chosen as solutions of the configured dependencies with the given API (any
	 * API when null), in the context when one is given.
	 */
	private List<String> bspIps(String api, Context context) {
		List<String> ips = new ArrayList<>();
		for (BspDependency bsp : bspConfig.values()) {
			// An unconfigured dependency, or one whose solution is not an IP instance (a pin, for
			// instance), gives null here and is skipped.
			IP ip = bsp.isConfigured() ? mcu.getIP(bsp.getSolution()) : null;
			if (ip != null && (api == null || bsp.getApi().equals(api)) && (context == null || context.isIPSelected(ip))
					&& !ips.contains(ip.getInstanceName())) {
				ips.add(ip.getInstanceName());
			}
		}
		return ips;
	}

	public List<String> getIpsUsedByBSP() {
		return bspIps(null, null);
	}

	public List<String> getIpsUsedByBspBusIODriver(Context context) {
		return bspIps("BSP_BUS_DRIVER", context);
	}

	public List<String> getIpsUsedByBspCommonDriver() {
		return bspIps("BSP_COMMON_DRIVER", null);
	}

	/**
	 * The pins chosen for the configured dependencies, by dependency name. A pin has no context of
	 * its own, so every context gets them.
	 */
	public Map<String, List<String>> getGpioUsedByFunctionality(Context context) {
		Map<String, List<String>> gpios = new LinkedHashMap<>();
		for (BspDependency bsp : bspConfig.values()) {
			// The context is not consulted. A solution that names no pin gives null and is
			// skipped.
			Pin pin = bsp.isConfigured() ? mcu.getPin(bsp.getSolution()) : null;
			if (pin != null) {
				// Each list holds one pin, because keys are dependency names and each dependency
				// has a single solution.
				gpios.computeIfAbsent(bsp.getBspName(), k -> new ArrayList<>()).add(pin.getName());
			}
		}
		return gpios;
	}

	public boolean isExtiDriverUsed() {
		for (BspDependency bsp : bspConfig.values()) {
			if (bsp.isConfigured() && bsp.getApi().equals("HAL_EXTI_DRIVER")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Code-generation inputs of the middleware's BSP and specific files. The model builds no
	 * code-generation objects, and a BSP dependency names no files or code of its own, so these
	 * are empty.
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
