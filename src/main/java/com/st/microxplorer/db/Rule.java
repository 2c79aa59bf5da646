package com.st.microxplorer.db;

import java.util.ArrayList;
import java.util.List;

/**
 * One compatibility rule applied to the keys of an .ioc file when it is loaded.
 * <p>
 * For each key matching {@code keyRegex}: a key that itself matches {@code valueRegex} is renamed
 * by {@code replacement}; then each part of its value (split on {@code separator}, unless it is
 * {@link #NO_SEPARATOR}) matching {@code valueRegex} is replaced.
 */
public class Rule {
	public static final String NO_SEPARATOR = "__No_Separator";

	private final String keyRegex;
	private final String valueRegex;
	private final String replacement;
	private final String separator;
	private final String comment;

	/**
	 * The version is not kept.
	 */
	public Rule(String version, String keyRegex, String valueRegex, String replacement, String separator, String comment) {
		this.keyRegex = keyRegex;
		this.valueRegex = valueRegex;
		this.replacement = replacement;
		this.separator = separator;
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Applies the rule to the properties; returns true when something changed.
	 */
	public boolean apply(java.util.Properties props) {
		boolean changed = false;
		// Iterates over a copy of the names, so keys can be renamed in the loop; a renamed key is
		// not visited again in this pass.
		List<String> keys = new ArrayList<>(props.stringPropertyNames());
		for (String key : keys) {
			if (!key.matches(keyRegex)) {
				continue;
			}
			String value = props.getProperty(key);
			// The key itself must wholly match valueRegex to be renamed; its value is then handled
			// under the new name.
			if (key.matches(valueRegex)) {
				props.remove(key);
				key = key.replaceAll(valueRegex, replacement);
				props.setProperty(key, value);
				changed = true;
			}
			String newValue;
			if (NO_SEPARATOR.equals(separator) || separator == null || separator.isEmpty()) {
				// The whole value must match before it is replaced.
				newValue = value.matches(valueRegex) ? value.replaceAll(valueRegex, replacement) : value;
			} else {
				StringBuilder sb = new StringBuilder();
				// The separator is quoted, so it is taken literally and not as a regex; -1 keeps
				// trailing empty parts.
				for (String part : value.split(java.util.regex.Pattern.quote(separator), -1)) {
					if (sb.length() > 0) {
						sb.append(separator);
					}
					sb.append(part.matches(valueRegex) ? part.replaceAll(valueRegex, replacement) : part);
				}
				newValue = sb.toString();
			}
			// Written back only when it differs, so an unchanged value never reports a change.
			if (!newValue.equals(value)) {
				props.setProperty(key, newValue);
				changed = true;
			}
		}
		return changed;
	}
}
