/*
 * Static validators for string attribute values that answer true or false. Class and group values
 * must be 2 to 32 characters long and start and end with non-whitespace. Sub values may be 0 to 32
 * characters. Versions must fully match a dotted numeric pattern, and boolean words are matched
 * regardless of letter case.
 */
package com.st.components.pdscmanager.xml.utils;

import java.util.regex.Pattern;

public final class PdscXmlUtils {

	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private PdscXmlUtils() {
		throw new AssertionError();
	}

	/**
	 * Because matches() is used, the whole value must begin and end with a non-whitespace
	 * character; "x" passes, but " x" fails.
	 */
	private static final Pattern NON_LEADING_TRAILING_SPACES_PATTERN = Pattern.compile("\\S(.*\\S)?");
	/**
	 * Requires major.minor digits, then an optional .patch, then an optional suffix starting with
	 * '-' or with a letter or underscore, then an optional '+' part; "1.2.3-rc1+b5" and "1.2"
	 * pass, "1" fails.
	 */
	private static final Pattern COMPONENT_VERSION_PATTERN = Pattern.compile(
			"[0-9]+\\.[0-9]+((\\.[0-9]+)|())((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())");
	private static final Pattern TRUE_OR_FALSE_PATTERN = Pattern.compile("^([Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee])$");
	/* Also accepts 0 and 1 as boolean values */
	private static final Pattern EXTENDED_TRUE_OR_FALSE_PATTERN = Pattern
			.compile("^([Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee]|0|1)$");
	private static final Pattern EXTENDED_TRUE_PATTERN = Pattern.compile("^([Tt][Rr][Uu][Ee]|1)$");
	private static final int MIN_CLASS_LEN = 2;
	private static final int MAX_CLASS_LEN = 32;
	private static final int MIN_GROUP_LEN = 2;
	private static final int MAX_GROUP_LEN = 32;
	/**
	 * A minimum of 0 lets ckeckCSub accept the empty string.
	 */
	private static final int MIN_CSUB_LEN = 0;
	private static final int MAX_CSUB_LEN = 32;

	public static final boolean ckeckClass(String cClass) {
		return checkParamLen(cClass, MIN_CLASS_LEN, MAX_CLASS_LEN) && checkParamSpacesPattern(cClass);
	}

	public static final boolean ckeckCGroup(String cGroup) {
		return checkParamLen(cGroup, MIN_GROUP_LEN, MAX_GROUP_LEN) && checkParamSpacesPattern(cGroup);
	}

	public static final boolean ckeckCSub(String cSub) {
		return checkParamLen(cSub, MIN_CSUB_LEN, MAX_CSUB_LEN);
	}

	public static final boolean ckeckComponentVersion(String cVersion) {
		return checkParamComponentVersionPattern(cVersion);
	}

	public static final boolean ckeckBundleName(String bundleName) {
		return (!bundleName.isEmpty());
	}

	public static final boolean ckeckCategory(String category) {
		return (!category.isEmpty());
	}

	public static final boolean ckeckFileName(String fileName) {
		return (!fileName.isEmpty());
	}

	public static final boolean checkParamTrueFalse(String param) {
		return TRUE_OR_FALSE_PATTERN.matcher(param).matches();
	}

	/**
	 * Gives true only for "true" in any letter case or for "1"; "0", "FALSE" and anything else,
	 * such as "yes", give false.
	 */
	public static final boolean isParamTrue(String param) {
		boolean retValue = false;
		if (EXTENDED_TRUE_OR_FALSE_PATTERN.matcher(param).matches()) {
			if (EXTENDED_TRUE_PATTERN.matcher(param).matches()) {
				retValue = true;
			}
		}
		return retValue;
	}

	private static final boolean checkParamLen(String param, int min, int max) {
		int paramLen = param.length();
		if (paramLen < min || paramLen > max) {
			return false;
		} else {
			return true;
		}
	}

	private static final boolean checkParamSpacesPattern(String param) {
		return NON_LEADING_TRAILING_SPACES_PATTERN.matcher(param).matches();
	}

	private static final boolean checkParamComponentVersionPattern(String param) {
		return COMPONENT_VERSION_PATTERN.matcher(param).matches();
	}
}
