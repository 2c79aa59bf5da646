package com.st.microxplorer.mcu;

/**
 * Context names, group names and generation types as the database writes them.
 */
public enum ContextKeyEnum {
	NameA7NS("CortexA7NS"),
	NameA7S("CortexA7S"),
	NameM4("CortexM4"),
	NameBootLoader("BootLoader"),
	GroupShortNameRT("RT"),
	GenTypeCUBE("CUBE"),
	GenTypeLINUX("LINUX"),
	GenTypeUBOOT("UBOOT"),
	GenTypeTFA("TFA"),
	GenTypeSP_MIN("SP_MIN");

	/**
	 * The database spelling; it differs from name(), e.g. NameM4 is "CortexM4".
	 */
	private final String key;

	ContextKeyEnum(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
