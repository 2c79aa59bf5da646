package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A mode of an IP. A mode with submodes is a choice (at most one submode set); a leaf mode uses
 * signals of its IP and, once set, maps them onto free pins and sets its semaphores.
 */
public class Mode {
	static final Logger log = Logger.getLogger(Mode.class.getName());

	private final IP ipOwner;
	private final Mode parent;
	private final String name;
	private final String refMode;
	private final String shrunkName;
	private final String semaphore;
	private final String condition;
	private final String halMode;
	private final Set<Mode> submodes = new LinkedHashSet<>();
	private final List<String> signals = new ArrayList<>();
	private boolean set = false;
	private boolean available = true;
	private boolean registeredByRtosManager = false;
	private boolean allowedByRtosManager = true;
	private final Set<String> diagnostic = new LinkedHashSet<>();

	public Mode(IP ipOwner, Mode parent, String name, String refMode, String shrunkName, String semaphore, String condition,
			String halMode) {
		this.ipOwner = ipOwner;
		this.parent = parent;
		this.name = name;
		// Without a RefMode, the mode is described under its own name.
		this.refMode = refMode == null || refMode.isEmpty() ? name : refMode;
		this.shrunkName = shrunkName == null || shrunkName.isEmpty() ? name : shrunkName;
		this.semaphore = semaphore == null ? "" : semaphore;
		this.condition = condition == null ? "" : condition;
		this.halMode = halMode == null ? "" : halMode;
		if (parent != null) {
			// The parent must be built before its children. The LinkedHashSet keeps declaration
			// order, so getSubMode(0) is the first submode declared.
			parent.submodes.add(this);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * The RefMode name, under which the mode's configurations and HAL mode are described.
	 */
	public String getInternalName() {
		return refMode;
	}

	public String getShrunkName() {
		return shrunkName;
	}

	public String getHalMode() {
		return halMode;
	}

	/**
	 * "&lt;instance&gt;.&lt;mode&gt;", e.g. "USART2.Asynchronous".
	 */
	public String getId() {
		return ipOwner.getInstanceName() + "." + name;
	}

	/**
	 * The id with the full path of parent modes, e.g. "USART2.Mode.Asynchronous".
	 */
	public String getExactId() {
		return parent == null ? getId() : parent.getExactId() + "." + name;
	}

	public String getUserName() {
		return ipOwner.getInstanceName() + " " + name;
	}

	public IP getIPOwner() {
		return ipOwner;
	}

	public String getIPInstance() {
		return ipOwner.getInstanceName();
	}

	public Mode getParentMode() {
		return parent;
	}

	public Set<Mode> getSubmodes() {
		return submodes;
	}

	public Mode getSubMode(int index) {
		// This copies the set on every call. An index outside the submodes throws
		// IndexOutOfBoundsException.
		return new ArrayList<>(submodes).get(index);
	}

	public Mode getSubMode(String subName) {
		for (Mode m : submodes) {
			if (m.name.equals(subName)) {
				return m;
			}
		}
		return null;
	}

	public boolean isLeaf() {
		return submodes.isEmpty();
	}

	/**
	 * A choice with a single option is shown by that option's (shrunk) name.
	 */
	public boolean isShrunk() {
		return submodes.size() == 1;
	}

	/**
	 * Full signal names used by this mode, e.g. "USART2_TX".
	 */
	public List<String> getSignals() {
		return signals;
	}

	void addSignal(String signalName) {
		signals.add(ipOwner.getInstanceName() + "_" + signalName);
	}

	public String getSemaphore() {
		// For example, "S_$IpInstance" on USART2 gives "S_USART2". Set and remove use the same
		// expansion.
		return semaphore.replace("$IpInstance", ipOwner.getInstanceName());
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * A leaf is set when selected; a choice is set when one of its submodes is.
	 */
	public boolean isSet() {
		if (isLeaf()) {
			return set;
		}
		return getCurrentSubmode() != null;
	}

	public Mode getCurrentSubmode() {
		for (Mode m : submodes) {
			if (m.isSet()) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Modes are never disabled as such: a mode that cannot be set is unavailable (isAvailable).
	 */
	public boolean isEnabled() {
		return true;
	}

	public boolean isAvailable() {
		return available && allowedByRtosManager;
	}

	public void setAvailability(boolean available) {
		this.available = available;
	}

	public Set<String> getDiagnostic() {
		return diagnostic;
	}

	void setDiagnostic(List<String> texts) {
		diagnostic.clear();
		diagnostic.addAll(texts);
	}

	public void setRegisteredByRtosManager() {
		registeredByRtosManager = true;
	}

	/**
	 * True when the RTOS manager has forbidden this mode because another IP owns the RTOS.
	 */
	public boolean isDisabledByRtosManager() {
		// This is only true once the mode was registered, so an unregistered mode is never
		// reported as disabled by the manager.
		return registeredByRtosManager && !allowedByRtosManager;
	}

	public void forceAvailabilityUpdate(boolean allowed, boolean noFire) {
		allowedByRtosManager = allowed;
		if (!noFire) {
			ipOwner.getMcu().fireModeChanged(this);
		}
	}

	/**
	 * Sets the named submode, unsetting its siblings.
	 */
	public void setSubmode(String subName) {
		Mode m = getSubMode(subName);
		if (m != null) {
			m.setMode();
		} else {
			log.error("No submode " + subName + " in " + getUserName());
		}
	}

	/**
	 * Sets this mode: its siblings are unset, its parents are set, its signals are mapped to
	 * free pins and its semaphore is set. Nothing happens when the mode is not available.
	 */
	public void setMode() {
		if (!isAvailable()) {
			log.warn("Mode " + getUserName() + " is not available");
			return;
		}
		// This is captured before the siblings are unset, so it reflects whether the parent was
		// already chosen through another path.
		boolean parentSet = parent == null || parent.isSet();
		if (parent != null) {
			// Unsetting the siblings first keeps at most one submode of a choice set. The NoFire
			// variant sends no notification for them; the single modeChanged below covers the
			// change.
			for (Mode sibling : parent.submodes) {
				if (sibling != this && sibling.isSet()) {
					sibling.disableUnLockNoFire();
				}
			}
		}
		if (isLeaf()) {
			set = true;
		} else if (getCurrentSubmode() == null) {
			// A choice with nothing selected falls back to its first submode. That call does the
			// pin mapping and semaphore work, hence the return.
			getSubMode(0).setMode();
			return;
		}
		if (!parentSet) {
			// The parent is set after this mode is set. The parent's getCurrentSubmode then finds
			// this mode, so the parent does not fall back to its first submode, and it maps its
			// own signals.
			parent.setMode();
		}
		Mcu mcu = ipOwner.getMcu();
		for (String signalName : signals) {
			mcu.mapSignalOnFreePin(signalName);
		}
		if (!getSemaphore().isEmpty()) {
			ipOwner.getParser().addSemaphoreWithOwner(getSemaphore(), ipOwner, ipOwner);
		}
		ipOwner.modeChanged(this);
	}

	private void unset() {
		// Depth-first, so a whole subtree is cleared along with its semaphores.
		for (Mode m : submodes) {
			m.unset();
		}
		set = false;
		if (!getSemaphore().isEmpty()) {
			ipOwner.getParser().removeSemaphore(getSemaphore());
		}
	}

	/**
	 * Unsets the mode and frees the pins of its signals.
	 */
	public void disable() {
		disableUnLockNoFire();
		ipOwner.modeChanged(this);
	}

	public void disableUnLockNoFire() {
		unset();
		for (String signalName : getAllSignals()) {
			Signal sig = ipOwner.getMcu().getSignal(signalName);
			// A pin is freed only when no other mode still maps its signal, so pins shared with a
			// set mode stay taken.
			if (sig != null && sig.getMappedPin() != null && sig.getMappedModes().isEmpty()) {
				sig.getMappedPin().makeFreeNoFire();
			}
		}
	}

	List<String> getAllSignals() {
		List<String> all = new ArrayList<>(signals);
		for (Mode m : submodes) {
			all.addAll(m.getAllSignals());
		}
		return all;
	}

	@Override
	public String toString() {
		return getUserName();
	}
}
