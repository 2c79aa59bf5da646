/*
 * Puts several signals on one pin under this single master object. addNewFriend and addShared make
 * this object each friend's master and remember the master the friend had before. setSignalAndMode
 * and resetSignalAndMode edit the inherited currentConfig list of signal and mode pairs.
 * removeFromSharedAnalog drops a friend's pairs and gives it back its earlier master, and it
 * dissolves the share once one friend or none is left. saveConfig writes currentConfig to
 * Properties.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Several signals (friends) sharing one pin. Each active configuration is a signal with the mode
 * that uses it. An exclusive share keeps one active configuration at a time.
 */
public class SharedAnalog extends SharedSignal {
	protected List<Signal> friendSignals = new ArrayList<>();
	/**
	 * The master each friend had before joining, or null when it joined with keepMaster false;
	 * checkAndRemove hands this value back to the signal.
	 */
	protected Map<Signal, SharedSignal> mapofInitialMasterSignals = new HashMap<>();
	/**
	 * When set, setSignalAndMode clears currentConfig before adding, so exactly one pair is left
	 * after each call.
	 */
	private boolean exclusive = false;

	public SharedAnalog(String name) {
		super(null, name);
	}

	protected void setExclusive() {
		exclusive = true;
	}

	public List<Signal> getFriendSignals() {
		return friendSignals;
	}

	@SuppressWarnings("rawtypes")
	public List getConfig() {
		return currentConfig;
	}

	/**
	 * A signal that is already a friend is ignored, so its recorded earlier master is never
	 * overwritten with this object.
	 */
	public void addNewFriend(Signal signal, boolean keepMaster) {
		if (!friendSignals.contains(signal)) {
			friendSignals.add(signal);
			mapofInitialMasterSignals.put(signal, keepMaster ? signal.getMaster() : null);
			signal.setMaster(this);
			// The mcu is taken from the first friend added while it is still null.
			if (mcu == null) {
				mcu = signal.mcu;
			}
		}
	}

	public void addShared(Signal signal) {
		addNewFriend(signal, true);
		// Only the first shared signal whose pin is non-null sets mappedPin; later signals keep
		// it.
		if (mappedPin == null) {
			mappedPin = signal.getMappedPin();
		}
	}

	public void removeFromSharedAnalog(Signal signal) {
		// Loops over a copy so that removing matching pairs does not disturb the loop over
		// currentConfig itself.
		for (SignalAndMode sm : new ArrayList<>(currentConfig)) {
			if (sm.getSignal() == signal) {
				currentConfig.remove(sm);
			}
		}
		checkAndRemove(signal);
		// A share with one friend or none no longer shares anything, so it is dissolved.
		if (friendSignals.size() <= 1) {
			deleteSharedAnalog();
		}
	}

	protected void checkAndRemove(Signal signal) {
		friendSignals.remove(signal);
		signal.setMaster(mapofInitialMasterSignals.remove(signal));
	}

	/**
	 * Gives the pin back to the one friend left (or frees it).
	 */
	protected void deleteSharedAnalog() {
		List<Signal> mapped = getMappedSignals();
		// This must run before the loop below empties friendSignals. The last friend keeps the pin
		// only if it still has a pair: with friends [A] and a pair for A, remaining is A; with no
		// pair, it is null.
		Signal remaining = friendSignals.size() == 1 && mapped.contains(friendSignals.get(0)) ? friendSignals.get(0) : null;
		for (Signal s : new ArrayList<>(friendSignals)) {
			checkAndRemove(s);
		}
		// The pin is handed on only while it still points to this share, so a pin already given to
		// another signal is left alone.
		if (mappedPin != null && mappedPin.mappedSignal == this) {
			mappedPin.mappedSignal = remaining;
		}
		currentConfig.clear();
	}

	/**
	 * Signal and mode are compared by identity, and a null mode matches only a pair whose mode is
	 * null.
	 */
	public SignalAndMode findConfiguration(Signal signal, Mode mode) {
		for (SignalAndMode sm : currentConfig) {
			if (sm.getSignal() == signal && sm.getMode() == mode) {
				return sm;
			}
		}
		return null;
	}

	/**
	 * A configuration of the signal with the given mode, or with any mode when mode is null.
	 */
	public SignalAndMode findSuitableConfiguration(Signal signal, Mode mode) {
		for (SignalAndMode sm : currentConfig) {
			if (sm.getSignal() == signal && (mode == null || sm.getMode() == mode)) {
				return sm;
			}
		}
		return null;
	}

	public void addConfig(Signal signal, Mode mode) {
		// Skips adding a pair that already exists, so currentConfig holds no duplicate pairs.
		if (findConfiguration(signal, mode) == null) {
			currentConfig.add(new SignalAndMode(signal, mode));
		}
	}

	public void setSignalAndMode(Signal signal, Mode mode) {
		if (exclusive) {
			currentConfig.clear();
		}
		addConfig(signal, mode);
		// Any new pair maps the pin to the share itself, not to the single signal.
		if (mappedPin != null) {
			mappedPin.mappedSignal = this;
		}
	}

	public void resetSignalAndMode(Signal signal, Mode mode) {
		SignalAndMode sm = findConfiguration(signal, mode);
		if (sm != null) {
			currentConfig.remove(sm);
		}
	}

	/**
	 * Lists each signal once, in the order of its first pair.
	 */
	public List<Signal> getMappedSignals() {
		List<Signal> list = new ArrayList<>();
		for (SignalAndMode sm : currentConfig) {
			if (!list.contains(sm.getSignal())) {
				list.add(sm.getSignal());
			}
		}
		return list;
	}

	@Override
	public List<Signal> getGreenSignals() {
		List<Signal> list = new ArrayList<>();
		for (Signal s : getMappedSignals()) {
			list.addAll(s.getGreenSignals());
		}
		return list;
	}

	@Override
	public List<Pin> getAlternatePins() {
		List<Pin> list = new ArrayList<>();
		if (mappedPin != null) {
			list.add(mappedPin);
		}
		return list;
	}

	@Override
	public String getIOMode(Mode mode) {
		List<Signal> mapped = getMappedSignals();
		// Uses the first mapped signal's IO mode; with no pairs the result is "".
		return mapped.isEmpty() ? "" : mapped.get(0).getIOMode(mode);
	}

	/**
	 * Writes SH.&lt;name&gt;.&lt;n&gt; = signal[,mode] for each configuration, and SH.&lt;name&gt;.ConfNb.
	 */
	public void saveConfig(Properties confSettings) {
		// Example: name X with pairs (A, m) and (B, null) gives SH.X.0=A,<internal name of m>,
		// SH.X.1=B and SH.X.ConfNb=2. With no pairs only SH.X.ConfNb=0 is written.
		int cpt = 0;
		for (SignalAndMode sm : currentConfig) {
			confSettings.setProperty("SH." + getName() + "." + cpt++,
					sm.getSignal().getName() + (sm.getMode() == null ? "" : "," + sm.getMode().getInternalName()));
		}
		confSettings.setProperty("SH." + getName() + ".ConfNb", cpt + "");
	}
}
