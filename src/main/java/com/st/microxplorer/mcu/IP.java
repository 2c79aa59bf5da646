package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * One IP instance of the MCU (e.g. USART2), with the modes, parameters and configurations read
 * from its mode file &lt;db&gt;/mcu/IP/&lt;Name&gt;-&lt;Version&gt;_Modes.xml.
 */
public class IP {
	static final Logger log = Logger.getLogger(IP.class.getName());

	protected Mcu mcu;
	public LogicalParser parser;
	private final String name;
	private final String instanceName;
	private final String version;
	private String configFile = "";
	private String clockEnableMode = "";
	private boolean halSupported = true;
	private ContextAllowed contextAllowed;
	/**
	 * Top-level modes only, in file order; submodes are reached through their parent's getSubmodes
	 * and are never listed here.
	 */
	protected final List<Mode> modes = new ArrayList<>();
	private final Map<String, RefParameter> refParameters = new LinkedHashMap<>();
	private final Map<String, String> parameterValues = new LinkedHashMap<>();
	/** RefMode name to {HalMode, Interrupt}, its configurations and its parameters. */
	private final Map<String, String[]> refModes = new LinkedHashMap<>();
	private final Map<String, List<String>> refModeConfigs = new LinkedHashMap<>();
	private final Map<String, List<String>> refModeParameters = new LinkedHashMap<>();
	private final List<Mode> defaultModes = new ArrayList<>();

	public IP(String name, String instanceName, String version) {
		this.name = name;
		this.instanceName = instanceName;
		// A null version becomes "", so the mode file looked up for USART is then
		// "USART-_Modes.xml".
		this.version = version == null ? "" : version;
	}

	/**
	 * Joins the IP to its MCU: the parser and the context rules come from there.
	 */
	void attach(Mcu mcu) {
		// Must run before loadModeFile: readMode needs the MCU and its RTOS manager, and the
		// context rules are built against this IP.
		this.mcu = mcu;
		this.parser = mcu.getParser();
		this.contextAllowed = new ContextAllowed(this);
	}

	/**
	 * Reads the mode file; returns its root element, or null when the IP has no mode file.
	 */
	Element loadModeFile(File file) {
		// A missing file is not an error. It is logged at debug level and null is returned, the
		// same result as a parse failure.
		if (!file.exists()) {
			log.debug("No mode file for " + instanceName + ": " + file);
			return null;
		}
		try {
			SAXBuilder builder = new SAXBuilder();
			// External general entities are not resolved while the mode file is parsed.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			Document doc = builder.build(file);
			Element root = doc.getRootElement();
			// ClockEnableMode only overwrites the current value when the attribute is present;
			// otherwise it stays "".
			if (root.getAttributeValue("ClockEnableMode") != null) {
				clockEnableMode = root.getAttributeValue("ClockEnableMode");
			}
			// A ConfigFile already set from the MCU description wins over the mode file's, since
			// Mcu.readIP calls setConfigFile first.
			if (configFile.isEmpty() && root.getAttributeValue("ConfigFile") != null) {
				configFile = root.getAttributeValue("ConfigFile");
			}
			// Only the exact string "false" clears HAL support; a missing attribute or "False"
			// leaves it true.
			halSupported = !"false".equals(root.getAttributeValue("HalSupported"));
			for (Object o : root.getChildren("RefParameter", root.getNamespace())) {
				Element e = (Element) o;
				RefParameter p = new RefParameter(e.getAttributeValue("Name"), e.getAttributeValue("Id"),
						e.getAttributeValue("DefaultValue"), "true".equals(e.getAttributeValue("Required")));
				for (Object v : e.getChildren("PossibleValue", root.getNamespace())) {
					p.getPossibleValues().add(((Element) v).getTextTrim());
				}
				// A repeated name replaces the earlier parameter but keeps its first position in
				// the map.
				refParameters.put(p.getName(), p);
			}
			// RefModes are read before the Mode elements because readMode takes the HalMode from
			// refModes.
			for (Object o : root.getChildren("RefMode", root.getNamespace())) {
				Element e = (Element) o;
				String rm = e.getAttributeValue("Name");
				// Either entry is null when its attribute is absent.
				refModes.put(rm, new String[] { e.getAttributeValue("HalMode"), e.getAttributeValue("Interrupt") });
				List<String> configs = new ArrayList<>();
				for (Object c : e.getChildren("ConfigForMode", root.getNamespace())) {
					configs.add(((Element) c).getTextTrim());
				}
				refModeConfigs.put(rm, configs);
				List<String> params = new ArrayList<>();
				for (Object c : e.getChildren("Parameter", root.getNamespace())) {
					params.add(((Element) c).getAttributeValue("Name"));
				}
				refModeParameters.put(rm, params);
			}
			for (Object o : root.getChildren("Mode", root.getNamespace())) {
				// Only direct children of the root are read here; readMode descends into nested
				// Mode elements itself.
				modes.add(readMode((Element) o, null));
			}
			// Runs after the parameters, RefModes and modes are filled, so an override can use
			// them.
			readExtra(root);
			return root;
		} catch (Exception e) {
			log.error("Can't read mode file " + file + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Reads the elements a service adds to its mode file (vectors, DMA requests, ...).
	 */
	protected void readExtra(Element root) {
	}

	private Mode readMode(Element e, Mode parent) {
		String refMode = e.getAttributeValue("RefMode");
		// When the RefMode is declared, its HalMode is used even if null, and the element's own
		// HalMode is ignored.
		String halMode = refMode != null && refModes.containsKey(refMode) ? refModes.get(refMode)[0] : e.getAttributeValue("HalMode");
		Mode mode = new Mode(this, parent, e.getAttributeValue("Name"), refMode, e.getAttributeValue("ShrunkName"),
				e.getAttributeValue("Semaphore"), e.getAttributeValue("Condition"), halMode);
		// Defaults are collected at every depth, a parent before its submodes; setDefaultModes
		// sets them in that order.
		if ("true".equals(e.getAttributeValue("Default"))) {
			defaultModes.add(mode);
		}
		if (e.getAttributeValue("PdscClass") != null) {
			// Requires the MCU's RTOS manager to exist. Software pack modes go through the same
			// call with false.
			mcu.getRtosManager().registerIfSupported(e.getAttributeValue("PdscClass"), e.getAttributeValue("PdscGroup"), mode, true);
		}
		for (Object o : e.getChildren("Signal", e.getNamespace())) {
			mode.addSignal(((Element) o).getAttributeValue("Name"));
		}
		for (Object o : e.getChildren("Mode", e.getNamespace())) {
			// The returned submode is not kept here; it is created with mode as its parent.
			readMode((Element) o, mode);
		}
		return mode;
	}

	/**
	 * Sets the modes the mode file marks Default="true".
	 */
	void setDefaultModes() {
		// Modes are set in document order.
		for (Mode m : defaultModes) {
			m.setMode();
		}
	}

	public Mcu getMcu() {
		return mcu;
	}

	public LogicalParser getParser() {
		return parser;
	}

	public String getName() {
		return name;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getVersion() {
		return version;
	}

	public String getUserName() {
		return instanceName;
	}

	/**
	 * The number ending the instance name (2 for USART2), or 0.
	 */
	public Integer getInstanceNumber() {
		// "USART2" gives "2". For "GPIO" the pattern does not match, so the name comes back
		// unchanged and the result is 0. A digit run beyond int range throws
		// NumberFormatException.
		String digits = instanceName.replaceAll(".*?(\\d+)$", "$1");
		return digits.matches("\\d+") ? Integer.valueOf(digits) : 0;
	}

	public String getConfigFile() {
		return configFile;
	}

	void setConfigFile(String configFile) {
		// A null or empty value keeps the current file name.
		if (configFile != null && !configFile.isEmpty()) {
			this.configFile = configFile;
		}
	}

	public String getClockEnableMode() {
		// Each "$IpInstance" is replaced by the instance name: "X_$IpInstance" on USART2 gives
		// "X_USART2".
		return clockEnableMode.replace("$IpInstance", instanceName);
	}

	public boolean isHalSupported() {
		return halSupported;
	}

	public ContextAllowed getContextAllowed() {
		return contextAllowed;
	}

	/**
	 * Code inputs of this IP for the generator; the IPs of the sample database bring none.
	 */
	@SuppressWarnings("rawtypes")
	public List getCodeInputList() {
		return new ArrayList();
	}

	/**
	 * The NVIC of the context holding this IP (the first one), else the MCU's default NVIC.
	 */
	public NVICService getNVICService() {
		// Contexts are tried in MCU order; the first one that selects this IP decides.
		for (Context ctx : mcu.getContexts()) {
			if (ctx.isIPSelected(this)) {
				return mcu.getNVICService(ctx);
			}
		}
		// May be null when the MCU has no NVIC.
		return mcu.getNVICService();
	}

	/**
	 * The top-level modes, in file order.
	 */
	public List<Mode> getModes() {
		return modes;
	}

	public Mode getMode(String modeName) {
		for (Mode m : getAllModes()) {
			// Searches submodes too, depth first; the first mode whose name or internal name
			// matches wins.
			if (m.getName().equals(modeName) || m.getInternalName().equals(modeName)) {
				return m;
			}
		}
		return null;
	}

	public List<Mode> getAllModes() {
		List<Mode> all = new ArrayList<>();
		for (Mode m : modes) {
			collect(m, all, false);
		}
		return all;
	}

	public List<Mode> getLeafModes() {
		List<Mode> leaves = new ArrayList<>();
		for (Mode m : modes) {
			collect(m, leaves, true);
		}
		return leaves;
	}

	private static void collect(Mode m, List<Mode> out, boolean leavesOnly) {
		// Pre-order: a mode comes before its submodes. With leavesOnly, non-leaves are left out
		// but still descended into.
		if (!leavesOnly || m.isLeaf()) {
			out.add(m);
		}
		for (Mode s : m.getSubmodes()) {
			collect(s, out, leavesOnly);
		}
	}

	/**
	 * The leaf modes that are set.
	 */
	public List<Mode> getModesSet() {
		List<Mode> set = new ArrayList<>();
		for (Mode m : getLeafModes()) {
			if (m.isSet()) {
				set.add(m);
			}
		}
		return set;
	}

	/**
	 * Every set mode, the choices as well as the leaves.
	 */
	public List<Mode> getAllModesSet() {
		List<Mode> set = new ArrayList<>();
		for (Mode m : getAllModes()) {
			if (m.isSet()) {
				set.add(m);
			}
		}
		return set;
	}

	public List<String> getAllModesNameSet() {
		List<String> names = new ArrayList<>();
		// Only set leaf modes are named, in tree order.
		for (Mode m : getModesSet()) {
			names.add(m.getName());
		}
		return names;
	}

	/**
	 * The HAL mode of the named mode (e.g. "UART" for "Asynchronous"), or "".
	 */
	public String getHalMode(String modeName) {
		Mode m = modeName == null ? null : getMode(modeName);
		return m == null ? "" : m.getHalMode();
	}

	public List<String> getRefModeConfigs(String refModeName) {
		List<String> configs = refModeConfigs.get(refModeName);
		// The stored list itself is returned, so changing it changes the IP. An unknown name gets
		// a fresh empty list.
		return configs == null ? new ArrayList<String>() : configs;
	}

	public RefParameter getRefParameter(String paramName) {
		return refParameters.get(paramName);
	}

	public Map<String, RefParameter> getRefParameters() {
		return refParameters;
	}

	/**
	 * The parameters the set modes use, then those marked required.
	 */
	public List<RefParameter> getAllRequiredRefParametersVariable() {
		List<RefParameter> list = new ArrayList<>();
		for (Mode m : getModesSet()) {
			// This map is keyed by RefMode name, so a set mode contributes only when its internal
			// name is a RefMode name.
			List<String> names = refModeParameters.get(m.getInternalName());
			if (names != null) {
				for (String n : names) {
					RefParameter p = refParameters.get(n);
					// Each parameter appears once. Those of the set modes come first in mode
					// order, then the remaining required ones in file order.
					if (p != null && !list.contains(p)) {
						list.add(p);
					}
				}
			}
		}
		for (RefParameter p : refParameters.values()) {
			if (p.isRequired() && !list.contains(p)) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * The set modes whose RefMode declares an interrupt (memories of a memory controller).
	 */
	public List<String> getListOfMemoriesWithInterrupt() {
		List<String> list = new ArrayList<>();
		for (Mode m : getModesSet()) {
			String[] rm = refModes.get(m.getInternalName());
			// Only the exact string "true" in the RefMode's Interrupt attribute counts.
			if (rm != null && "true".equals(rm[1])) {
				list.add(m.getName());
			}
		}
		return list;
	}

	public boolean hasParametersInContext() {
		// True as soon as any RefParameter is declared, whether or not a value is set.
		return !refParameters.isEmpty();
	}

	/**
	 * The default value of the parameter, null for a parameter the IP does not have.
	 */
	public String getParameterDefaultValue(String paramName) {
		RefParameter p = refParameters.get(paramName);
		return p == null ? null : p.getDefaultValue();
	}

	public String getParameterValue(RefParameter param) {
		return param == null ? "" : getParameterValue(param.getName(), param.getId());
	}

	public String getParameterValue(RefParameter param, String id) {
		return param == null ? "" : getParameterValue(param.getName(), id);
	}

	/**
	 * The value set under id (or under the name), else the default value.
	 */
	public String getParameterValue(String paramName, String id) {
		// Lookup order is the value under id, then under the name, then the declared default; a
		// null id skips the first step. Example: with the id unset and "Baud" set to "9600", the
		// result is "9600". With neither set, the default is returned, or null for an unknown
		// parameter.
		String value = id == null ? null : parameterValues.get(id);
		if (value == null) {
			value = parameterValues.get(paramName);
		}
		return value == null ? getParameterDefaultValue(paramName) : value;
	}

	/**
	 * The values set by the user (not the defaults).
	 */
	public Map<String, String> getParameterValues() {
		// The live map: loadConfProperties fills it and saveProperties writes it out.
		return parameterValues;
	}

	public boolean isUsed() {
		// Only leaf modes count.
		return !getModesSet().isEmpty();
	}

	/**
	 * An IP is enabled while one of its leaf modes can be set.
	 */
	public boolean checkEnable() {
		for (Mode m : getLeafModes()) {
			if (m.isAvailable()) {
				return true;
			}
		}
		// An IP without any leaf mode counts as enabled.
		return getLeafModes().isEmpty();
	}

	/**
	 * A leaf mode is available when its condition holds and each of its signals has a pin that
	 * is free or already carries it.
	 */
	public void checkAvailability() {
		for (Mode m : getLeafModes()) {
			List<String> diag = new ArrayList<>();
			if (!parser.checkCondition(m.getCondition(), this, m.getName())) {
				diag.add("Condition not met: " + m.getCondition());
			}
			for (String sigName : m.getSignals()) {
				Signal sig = mcu.getSignal(sigName);
				// A signal the MCU does not know, or that no pin offers, fails the mode.
				if (sig == null || sig.getAlternatePins().isEmpty()) {
					diag.add(sigName + " is not bonded on this package");
					continue;
				}
				boolean ok = false;
				String conflict = "";
				for (Pin pin : sig.getAlternatePins()) {
					// Identity check: a pin already carrying this very signal does not block it.
					if (pin.isFree() || pin.GetCurrentSignal() == sig) {
						ok = true;
						break;
					}
					// When every pin is busy, only the last one is reported.
					conflict = pin.getName() + " is used by " + pin.getMappedSignal();
				}
				if (!ok) {
					diag.add(sigName + ": " + conflict);
				}
			}
			// A mode that is set stays available even when diagnostics are found; they are still
			// recorded.
			m.setAvailability(diag.isEmpty() || m.isSet());
			m.setDiagnostic(diag);
		}
	}

	void modeChanged(Mode mode) {
		// The parser cache is cleared before availability is recomputed, so conditions see the
		// changed modes. Listeners are told last and see the updated availability.
		parser.clearCache();
		mcu.checkAvailability();
		mcu.fireModeChanged(mode);
	}

	@Override
	public String toString() {
		return instanceName;
	}
}
