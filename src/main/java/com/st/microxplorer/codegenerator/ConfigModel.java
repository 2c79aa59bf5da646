package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the templates get for one IP instance (or pin, or DMA request): its configs and the
 * library methods they call, its HAL mode and driver, and the init and deinit services (clock,
 * gpio, dma, nvic...) of its MSP. Loaded from a config file, it also holds every config of that
 * file, which getConfig hands out as copies.
 */
public class ConfigModel {
	private String ipName;
	private String instanceName;
	private String dmaRequestName = "";
	private String core = "";
	private String usedDriver = "HAL";
	private String halMode = "";
	private String comments = "";
	private String isMWUsed = "false";
	private String isBSPUsed = "false";
	private String isBusDriverUsed = "false";
	private List<Config> configs = new ArrayList<Config>();
	private List<LibMethod> methods = new ArrayList<LibMethod>();
	private List<String> includeFiles = new ArrayList<String>();
	private List<String> dmaHandel = new ArrayList<String>();
	private List<RefConfigFile> refConfigFiles = new ArrayList<RefConfigFile>();
	private Map<String, Object> initServices = new LinkedHashMap<String, Object>();
	private Map<String, Object> deInitServices = new LinkedHashMap<String, Object>();

	public ConfigModel(String ipName, String instanceName) {
		this.ipName = ipName;
		this.instanceName = instanceName;
	}

	public ConfigModel(String ipName, String instanceName, String dmaRequestName) {
		this(ipName, instanceName);
		if (dmaRequestName != null) {
			this.dmaRequestName = dmaRequestName;
		}
	}

	public ConfigModel(IP ip, String type) {
		this(ip.getName(), ip.getInstanceName());
	}

	public String getIpName() {
		return ipName;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	public String getRealIpName() {
		return ipName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getHalInstanceName() {
		return instanceName;
	}

	/** The instance name as a C identifier, e.g. "USART2". */
	public String getSafeInstanceName() {
		// Every non-word character becomes "_", e.g. "SPI 1" gives "SPI_1".
		return instanceName.replaceAll("\\W", "_");
	}

	/** The number ending the instance name: "2" for USART2, "" when none. */
	public String getInstIndex() {
		// Reluctant ".*?" lets the group take all trailing digits: "TIM16" gives "16".
		return instanceName.replaceAll(".*?(\\d*)$", "$1");
	}

	public String getDmaRequestName() {
		return dmaRequestName;
	}

	public void setCore(String core) {
		this.core = core;
	}

	public void setUsedDriver(String usedDriver) {
		this.usedDriver = usedDriver;
	}

	public String getHalMode() {
		return halMode;
	}

	public void setHalMode(String halMode) {
		this.halMode = halMode;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setIsMWUsed(String isMWUsed) {
		this.isMWUsed = isMWUsed;
	}

	public void setIsBSPUsed(String isBSPUsed) {
		this.isBSPUsed = isBSPUsed;
	}

	public void setIsBusDriverUSed(String isBusDriverUsed) {
		this.isBusDriverUsed = isBusDriverUsed;
	}

	/** Sets the configs of a loaded config file. */
	public void setConfig(List<Config> configs) {
		// Copied, so the add, sort and removeIf below never change the caller's list.
		this.configs = configs == null ? new ArrayList<Config>() : new ArrayList<Config>(configs);
	}

	public List<Config> getConfigs() {
		return configs;
	}

	/** A copy of the config of that name, or null. */
	public Config getConfig(String name) {
		for (Config config : configs) {
			// The first config of that name wins; config names must not be null.
			if (config.getName().equals(name)) {
				return new Config(config);
			}
		}
		return null;
	}

	public void addConfig(Config config) {
		configs.add(config);
	}

	/** Drops the configs whose name came earlier. */
	public void factorizeConfigs() {
		List<String> names = new ArrayList<String>();
		// Keeps the first config of each name, in order; later ones of that name are dropped.
		configs.removeIf(c -> {
			boolean seen = names.contains(c.getName());
			names.add(c.getName());
			return seen;
		});
	}

	/** Orders the configs as their file declares them. */
	public void sortConfigs() {
		// List.sort is stable, so configs of equal rank keep their current order.
		configs.sort((a, b) -> Integer.compare(a.rank, b.rank));
	}

	/** Collects the library methods of the configs, in order. */
	public void setMethods() {
		methods = new ArrayList<LibMethod>();
		for (Config config : configs) {
			// Holds the configs' own method objects, not copies.
			methods.addAll(config.getLibMethod());
		}
	}

	public List<LibMethod> getMethods() {
		return methods;
	}

	/** Merges the calls of one method that several configs make. */
	public void factorizeLibMethod(String instance) {
		// No names are kept apart, so every method may be merged.
		methods = factorize(methods, new ArrayList<String>());
	}

	/** The arguments of all methods, struct fields included. */
	public List<Argument> getConfigArguments() {
		List<Argument> result = new ArrayList<Argument>();
		for (LibMethod method : methods) {
			addArguments(result, method.getArguments());
		}
		return result;
	}

	private static void addArguments(List<Argument> result, List<Argument> args) {
		// Depth-first, each argument before its fields; these are the live arguments, not copies.
		for (Argument arg : args) {
			result.add(arg);
			addArguments(result, arg.getFields());
		}
	}

	public List<String> getTemplateCallLib() {
		List<String> result = new ArrayList<String>();
		for (Config config : configs) {
			result.addAll(config.getTemplateCallLib());
		}
		return result;
	}

	public void setIncludeFiles(List<String> includeFiles) {
		this.includeFiles = includeFiles;
	}

	public List<String> getDmaHandel() {
		return dmaHandel;
	}

	public void setDmaHandel(List<String> dmaHandel) {
		this.dmaHandel = dmaHandel == null ? new ArrayList<String>() : dmaHandel;
	}

	/** The one handle of a DMA request. */
	public void setDmaHandel(String dmaHandel) {
		this.dmaHandel = new ArrayList<String>();
		this.dmaHandel.add(dmaHandel);
	}

	public void addRefConfigFiles(RefConfigFile file) {
		refConfigFiles.add(file);
	}

	public List<RefConfigFile> getRefConfigFiles() {
		return refConfigFiles;
	}

	public List<RefConfigFile> getRefConfigFile(String name) {
		List<RefConfigFile> result = new ArrayList<RefConfigFile>();
		for (RefConfigFile file : refConfigFiles) {
			if (file.getName().equals(name)) {
				result.add(file);
			}
		}
		return result;
	}

	public Map<String, Object> getInitServices() {
		return initServices;
	}

	public void addInitService(String name, Object service) {
		initServices.put(name, service);
	}

	public void addDeInitService(String name, Object service) {
		deInitServices.put(name, service);
	}

	/**
	 * Merges the calls of one method whose argument values differ only in their "Pin" fields,
	 * which are joined with "|". The methods named in keep are left as they are.
	 */
	static List<LibMethod> factorize(List<LibMethod> methods, List<String> keep) {
		Map<String, LibMethod> merged = new LinkedHashMap<String, LibMethod>();
		int i = 0;
		for (LibMethod method : methods) {
			// A kept method gets a unique counter key, so it is never merged.
			String key = keep.contains(method.getName()) ? String.valueOf(i++) : method.getName() + key(method.getArguments());
			LibMethod first = merged.get(key);
			if (first == null) {
				// The first call is copied, so joining pins never changes the input methods.
				merged.put(key, new LibMethod(method));
			} else {
				// E.g. two calls alike but for Pin GPIO_PIN_0 and GPIO_PIN_1 become one call with
				// "GPIO_PIN_0|GPIO_PIN_1".
				joinPins(first.getArguments(), method.getArguments());
			}
		}
		// LinkedHashMap keeps the order in which each call was first seen.
		return new ArrayList<LibMethod>(merged.values());
	}

	private static String key(List<Argument> args) {
		StringBuilder key = new StringBuilder();
		for (Argument arg : args) {
			// Pin values count as "" so they do not split a call; a null value shows as "null".
			key.append('|').append(arg.getName()).append('=').append(isPin(arg) ? "" : arg.getValue()).append(key(arg.getFields()));
		}
		return key.toString();
	}

	private static boolean isPin(Argument arg) {
		// Matches "Pin" and struct fields such as "GPIO_InitStruct.Pin".
		return arg.getName().equals("Pin") || arg.getName().endsWith(".Pin");
	}

	private static void joinPins(List<Argument> into, List<Argument> from) {
		// Arguments are matched by position, which equal keys make line up.
		for (int k = 0; k < into.size() && k < from.size(); k++) {
			Argument arg = into.get(k);
			String value = from.get(k).getValue();
			// Wrapping both in "|" matches whole names only, so "A|B" takes no second "B".
			if (isPin(arg) && value != null && !("|" + arg.getValue() + "|").contains("|" + value + "|")) {
				arg.setArgumentValue(arg.getValue() + "|" + value);
			}
			joinPins(arg.getFields(), from.get(k).getFields());
		}
	}
}
