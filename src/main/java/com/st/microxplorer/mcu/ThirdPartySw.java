package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A middleware coming from a software pack: the pack's vendor, name and version, and the
 * components the user checked in it.
 */
public class ThirdPartySw extends Middleware {
	/** Characters that cannot appear in a name used as a semaphore, and their tokens. */
	private static final String[][] PDSC_TOKENS = { { " ", MiddleWareConstants.PATCH_BLANK_CTE },
			{ "-", MiddleWareConstants.PATCH_DASH_CTE }, { "/", MiddleWareConstants.PATCH_SLASH_CTE },
			{ "(", MiddleWareConstants.PATCH_PAR_OPEN_CTE }, { ")", MiddleWareConstants.PATCH_PAR_CLOSE_CTE },
			{ "#", MiddleWareConstants.PATCH_SHARP_CTE }, { ".", MiddleWareConstants.PATCH_DOT_CTE },
			{ "+", MiddleWareConstants.PATCH_PLUS_CTE }, { "_", MiddleWareConstants.PATCH_UNDERSCORE_CTE },
			{ "&&", MiddleWareConstants.PATCH_LOGICAL_AND_CTE } };

	private String vendor = "";
	private String packName = "";
	/** component (class:group:subgroup) to checked state */
	private final Map<String, Boolean> components = new LinkedHashMap<>();
	/** mode name to the description of the pack's components it stands for */
	private final Map<String, SwPackModeDescriptionImpl> descriptions = new LinkedHashMap<>();

	public ThirdPartySw(String name, String instanceName, String version) {
		super(name, instanceName, version);
	}

	/**
	 * Replaces each character of PDSC_TOKENS by its token, in table order. A null string is not
	 * accepted here, unlike in unnormalizePdscString.
	 */
	public static String normalizePdscString(String s) {
		for (String[] t : PDSC_TOKENS) {
			s = s.replace(t[0], t[1]);
		}
		return s;
	}

	/**
	 * Reverses normalizePdscString with the same table and order. A null string gives null.
	 */
	public static String unnormalizePdscString(String s) {
		if (s == null) {
			return null;
		}
		for (String[] t : PDSC_TOKENS) {
			s = s.replace(t[1], t[0]);
		}
		return s;
	}

	void setPack(String vendor, String packName) {
		// A null vendor or pack is kept as "", so the getters never return null. It can also be
		// used as a key of the TreeMaps in getListOfAllThirdPartyComponent, which reject null.
		this.vendor = vendor == null ? "" : vendor;
		this.packName = packName == null ? "" : packName;
	}

	public String getVendor() {
		return vendor;
	}

	public String getPackName() {
		return packName;
	}

	public String getModuleName() {
		return getName();
	}

	/**
	 * The pack reader gives no description, licence or condition of a pack: a pack is generated,
	 * not migrable, and brings no application file.
	 */
	public String getDescription() {
		return "";
	}

	public String getLicense() {
		return "";
	}

	public boolean isMigrable() {
		return false;
	}

	public boolean isGenerated() {
		return true;
	}

	public String getAppFileName() {
		return "";
	}

	public void addComponent(String component) {
		// Adding a component again keeps its checked state. A new component starts unchecked.
		components.putIfAbsent(component, false);
	}

	/**
	 * Adds a mode of the pack, a choice with a single option, that stands for the described
	 * components.
	 */
	void addMode(Mode mode, SwPackModeDescriptionImpl description) {
		modes.add(mode);
		// The mode name is also a component, so checking it through setChecked selects the APIs of
		// its description.
		addComponent(mode.getName());
		descriptions.put(mode.getName(), description);
	}

	public SwPackModeDescription getModeDescription(String modeName) {
		return descriptions.get(modeName);
	}

	public void setChecked(String component, boolean checked) {
		// An unknown component is added with this state.
		components.put(component, checked);
		// Only components that are modes have a description.
		if (descriptions.containsKey(component)) {
			descriptions.get(component).selectApis(checked);
		}
		// Fired on every call, even when the state did not change.
		mcu.firePropertyChange("EventMcuUpdateThirdParty", null, this);
	}

	public boolean isChecked(String component) {
		// An unknown component reads as unchecked rather than failing on a null Boolean.
		return Boolean.TRUE.equals(components.get(component));
	}

	public boolean hasComponentChecked() {
		return components.containsValue(true);
	}

	public boolean hasAnApplicativeComponent() {
		for (Map.Entry<String, Boolean> e : components.entrySet()) {
			// Only components whose key starts with "Application" count.
			if (e.getValue() && e.getKey().startsWith("Application")) {
				return true;
			}
		}
		return false;
	}

	public boolean hasTemplate() {
		return !getTemplateDir().isEmpty();
	}

	public boolean isSpecificCodeInput() {
		return false;
	}

	public boolean hasValidRteCodeInput() {
		return false;
	}

	/**
	 * The RTE code input of the pack; the packs of the sample database bring none.
	 */
	public <T> T getRteCodeInput(Context context) {
		return null;
	}

	private String semaphoreName(String component) {
		// For instance "I" and component "A:B" this is PATCH_SEMAPHORE_CTE followed by "I:A:B"
		// with the table's characters replaced. ':' is not in the table, so it stays.
		return MiddleWareConstants.PATCH_SEMAPHORE_CTE + normalizePdscString(getInstanceName() + ":" + component);
	}

	/**
	 * Sets one semaphore per checked component.
	 */
	public void setSemaphore() {
		// Only checked components get a semaphore. resetSemaphore removes the semaphores of every
		// component, checked or not.
		for (Map.Entry<String, Boolean> e : components.entrySet()) {
			if (e.getValue()) {
				parser.addSemaphore(semaphoreName(e.getKey()), new SemaphoreTrue(semaphoreName(e.getKey())));
			}
		}
	}

	public void resetSemaphore() {
		for (String c : components.keySet()) {
			parser.removeSemaphore(semaphoreName(c));
		}
	}

	public boolean checkCondition() {
		return true;
	}

	public String getDiagnostic() {
		return "";
	}

	/**
	 * Sets the semaphores of every software pack of the current MCU.
	 */
	public static void createComponentSemaphore() {
		for (ThirdPartySw tp : MxSystem.getMxMcu().getThirdParties()) {
			tp.setSemaphore();
		}
	}

	/**
	 * vendor, pack, instance, component class, checked components of every software pack of the
	 * current MCU.
	 */
	public static Map<String, Map<String, Map<String, Map<String, List<String>>>>> getListOfAllThirdPartyComponent() {
		// TreeMaps sort vendors, packs, instances and classes by name. Within a class, components
		// keep the order they were added in.
		Map<String, Map<String, Map<String, Map<String, List<String>>>>> all = new TreeMap<>();
		for (ThirdPartySw tp : MxSystem.getMxMcu().getThirdParties()) {
			for (Map.Entry<String, Boolean> e : tp.components.entrySet()) {
				if (e.getValue()) {
					// The class is the text before the first ':'. A key without ':' is its own
					// class.
					String cClass = e.getKey().split(":")[0];
					all.computeIfAbsent(tp.vendor, k -> new TreeMap<>()).computeIfAbsent(tp.packName, k -> new TreeMap<>())
							.computeIfAbsent(tp.getInstanceName(), k -> new TreeMap<>())
							.computeIfAbsent(cClass, k -> new ArrayList<>()).add(e.getKey());
				}
			}
		}
		return all;
	}
}
