package com.st.microxplorer.db;

import com.st.microxplorer.mxsystem.ProjectFactory;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The keys of a configuration (.ioc) file, with the compatibility rules applied on load.
 */
public class DbConfProperties extends Properties {
	private static final long serialVersionUID = 1L;
	static final Logger log = Logger.getLogger(DbConfProperties.class.getName());

	private final transient ProjectFactory factory;
	private final transient RulesReader rulesReader = new RulesReader();

	/**
	 * Holds the compatibility rules read for this configuration.
	 */
	public static class RulesReader {
		private ApplicableRules rules = new ApplicableRules();

		public ApplicableRules getRules() {
			return rules;
		}
	}

	public DbConfProperties(ProjectFactory factory) {
		this.factory = factory;
	}

	public RulesReader getRulesReader() {
		return rulesReader;
	}

	/**
	 * Starts a new rule set; rules are then added through getRules().getlistofRules().
	 */
	public void loadCompatibilityRules() {
		// Replaces the holder outright, so earlier rules are dropped; an ApplicableRules fetched
		// before this call still holds the old set.
		rulesReader.rules = new ApplicableRules();
	}

	/**
	 * True when the file was written by a newer version than the running one.
	 */
	public boolean isMoreRecentCubeMxVersion() {
		String fileVersion = getProperty("MxCube.Version", "");
		String current = factory == null ? "" : factory.getMxCubeVersion();
		// A version missing on either side never counts as newer.
		if (fileVersion.isEmpty() || current.isEmpty()) {
			return false;
		}
		String[] f = fileVersion.split("\\.");
		String[] c = current.split("\\.");
		// The shorter version is padded with zeros: "6.1" equals "6.1.0", and "6.10" beats "6.9"
		// because parts compare as numbers.
		for (int i = 0; i < Math.max(f.length, c.length); i++) {
			int fv = i < f.length ? toInt(f[i]) : 0;
			int cv = i < c.length ? toInt(c[i]) : 0;
			if (fv != cv) {
				return fv > cv;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		// Keeps only the leading digits: "2a" gives 2, and "rc1" gives 0.
		String digits = s.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * Applies the compatibility rules to the loaded keys, in order.
	 */
	public void ensureCompatibility() {
		for (Rule rule : rulesReader.rules.getlistofRules()) {
			if (rule.apply(this)) {
				log.debug("Compatibility rule applied: " + rule.getComment());
			}
		}
	}

	/**
	 * Older files kept the user constants under "Mcu.Defines"; they move to "Mcu.UserConstants".
	 */
	public void ReplaceOldDefinesByNewDefines() {
		String old = getProperty("Mcu.Defines");
		if (old != null) {
			remove("Mcu.Defines");
			// An existing "Mcu.UserConstants" wins, but the old key is removed either way.
			if (getProperty("Mcu.UserConstants") == null) {
				setProperty("Mcu.UserConstants", old);
			}
		}
	}
}
