package com.st.microxplorer.mxsystem;

import com.st.microxplorer.importproject.ImportNVICParameter;
import com.st.microxplorer.importproject.ImportParamModel;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The running configuration: one project (MCU and board) at a time, reached through static
 * accessors, which tells its listeners when a project is created, loaded, imported or closed.
 */
public class MxSystem extends ProjectFactory {
	static final Logger log = Logger.getLogger(MxSystem.class.getName());

	private static MxSystem mxSystem = null;
	private static Output output = new Output();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private ProjectFactory importedProject = null;
	private boolean autoImport = false;

	/**
	 * Where the system's messages go: standard output and error, and the log.
	 */
	public static class Output {
		public void printMessage(String msg) {
			log.info(msg);
			System.out.println(msg);
		}

		public void printError(String msg) {
			log.error(msg);
			System.err.println("Error: " + msg);
		}

		/**
		 * Prints msg when its level is 1; higher levels go to the debug log.
		 */
		public void optionalMessage(int msgLevel, String msg) {
			// Levels 0 and below print too.
			if (msgLevel <= 1) {
				printMessage(msg);
			} else {
				log.debug(msg);
			}
		}
	}

	/**
	 * Created lazily, once. The lock keeps two threads from each building a system.
	 */
	public static synchronized MxSystem getMxSystem() {
		if (mxSystem == null) {
			mxSystem = new MxSystem();
		}
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return getMxSystem().getMcu();
	}

	public static Board getMxBoard() {
		return getMxSystem().mBoard;
	}

	public static Output output() {
		return output;
	}

	/**
	 * The product line this application configures.
	 */
	public static String getTarget() {
		return "STM32";
	}

	public static void MxFirePropertyChange(String event, Object oldValue, Object newValue) {
		getMxSystem().support.firePropertyChange(event, oldValue, newValue);
	}

	/**
	 * Listeners hear the system's events and the MCU's.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
		// The listener hears the MCU as well. It can tell the two apart by the event source
		// (MxSystem or Mcu).
		mMcu.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
		mMcu.removePropertyChangeListener(l);
	}

	@Override
	public boolean createV3NewConfig(String strFamily, String strMcu, String strPackage, String refName) {
		boolean ok = super.createV3NewConfig(strFamily, strMcu, strPackage, refName);
		if (ok) {
			// The summary is printed before the event, so listeners find the MCU already loaded.
			output().printMessage(mMcu.getName() + " loaded: " + mMcu.getContexts().size() + " context(s) " + mMcu.getContexts()
					+ ", " + mMcu.getListOfIP().size() + " IPs, " + mMcu.getPins().size() + " pins");
			support.firePropertyChange("EventMxSystemChangeProject", null, mMcu);
		}
		return ok;
	}

	@Override
	public boolean startLoadConfig(String configFileName) {
		boolean ok = super.startLoadConfig(configFileName);
		// An event is fired on success and on failure. Its new value is the file name, not the
		// MCU.
		support.firePropertyChange(ok ? "EventMxSystemChangeProject" : "EventMxSystemLoadProjectFail", null, configFileName);
		return ok;
	}

	/**
	 * Ends a load: each IP is back in the contexts its database forces.
	 */
	@Override
	public void completeLoadConfig() {
		super.completeLoadConfig();
		// Each IP is restored before availability is checked once over the whole MCU.
		for (IP ip : mMcu.getListOfIP()) {
			ip.getContextAllowed().CompleteLoadConfig();
		}
		mMcu.checkAvailability();
	}

	@Override
	public void closeConfig() {
		super.closeConfig();
		// Fired after the close, so listeners see the closed state.
		support.firePropertyChange("EventMxSystemCloseProject", null, this);
	}

	/**
	 * Marks a refresh (e.g. code generation); the views follow each change all the same, so
	 * nothing keeps the mark.
	 */
	public void refreshing(boolean on) {
	}

	// ------------------------------------------------------------------
	// Import of another configuration into the current one
	// ------------------------------------------------------------------

	/**
	 * The parts of a configuration that an import can carry.
	 */
	public List<String> getImportGPSettingOptions() {
		return Arrays.asList("Pinout", "Modes", "Parameters", "NVIC");
	}

	/**
	 * Loads the configuration file to import; false when it cannot be loaded.
	 */
	public boolean analyseImportConfig(String file, boolean silent) {
		// A separate factory loads the file, so the current project is untouched until
		// doImportConfig.
		importedProject = new ProjectFactory();
		if (!importedProject.startLoadConfig(file)) {
			mError = importedProject.getError();
			if (!silent) {
				output().printError("Can't import " + file + ": " + mError);
			}
			// After a failure no import is pending, and doImportConfig returns false.
			importedProject = null;
			return false;
		}
		return true;
	}

	/**
	 * The import runs without asking: its diagnostics go to the log only.
	 */
	public void setAutoImport() {
		autoImport = true;
	}

	/**
	 * Copies the analysed configuration into the current one: each used pin goes to the pin of the
	 * same port and number here (the same name for a pin that is no GPIO) with its signal, label,
	 * lock and GPIO settings as the file stores them; the modes and parameters of IPs of the same
	 * instance name, and the NVIC settings.
	 */
	public boolean doImportConfig() {
		// Only after a successful analyseImportConfig. The analysed project stays until
		// completeImportConfig, not until this call.
		if (importedProject == null) {
			return false;
		}
		Mcu src = importedProject.getMcu();
		for (Pin pin : src.getPins()) {
			Pin dest = mMcu.getPin(pin.getName());
			// The pin is matched by name first. Failing that, the first pin here with the same
			// port and number is used. A negative number (no GPIO) never matches by number.
			for (Pin here : mMcu.getPins()) {
				if (dest == null && pin.getPinNumber() >= 0 && here.getPinNumber() == pin.getPinNumber()
						&& here.getPortName().equals(pin.getPortName())) {
					dest = here;
				}
			}
			// Only used pins are copied, and only onto pins still free here. A pin already used
			// here keeps its setting.
			if (!pin.isFree() && dest != null && dest.isFree()) {
				dest.setSignal(pin.getMappedSignal());
				dest.loadSettings(importedProject.getProperties(), pin.getName());
			}
		}
		for (IP ip : src.getListOfIP()) {
			IP dest = mMcu.getIP(ip.getInstanceName());
			if (dest == null) {
				continue;
			}
			// Parameters are written before availability is checked and before the modes are set,
			// so the modes are checked against the imported values.
			for (Map.Entry<String, String> e : ip.getParameterValues().entrySet()) {
				dest.getParameterValues().put(e.getKey(), e.getValue());
			}
			mMcu.checkAvailability();
			for (Mode mode : ip.getModesSet()) {
				Mode destMode = dest.getMode(mode.getName());
				if (destMode != null) {
					destMode.setMode();
				}
			}
		}
		ImportNVICParameter nvicImport = new ImportNVICParameter(null, null, importedProject.getProperties());
		nvicImport.preImportConfig(src, mMcu);
		Set<String> diags = nvicImport.importIPNVICParameter(src, mMcu);
		for (IP ip : src.getListOfIP()) {
			IP dest = mMcu.getIP(ip.getInstanceName());
			// The EXTI vectors of GPIO go by line, above.
			if (ip.isUsed() && dest != null && !(ip instanceof GPIOService)) {
				ImportParamModel ipImport = new ImportNVICParameter(ip, dest, importedProject.getProperties());
				ipImport.importParameter();
				diags.addAll(ipImport.checkImportConfig());
			}
		}
		for (String diag : diags) {
			// With auto import, the level 2 sends the diagnostics to the debug log only.
			output().optionalMessage(autoImport ? 2 : 1, diag);
		}
		// Diagnostics do not fail the import.
		return true;
	}

	public void completeImportConfig() {
		importedProject = null;
		// The next import asks again unless setAutoImport is called once more.
		autoImport = false;
		support.firePropertyChange("EventMxSystemImportProject", null, mMcu);
	}
}
