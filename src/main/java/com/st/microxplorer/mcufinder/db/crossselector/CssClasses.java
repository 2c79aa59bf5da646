package com.st.microxplorer.mcufinder.db.crossselector;

/**
 * Display styles of compared values in the cross-selector compare table (HTML rendered by Swing).
 */
public enum CssClasses {
	/** a value that is not compared */
	CROSSMCU_CSS_UNCOMPARED("color:#3c3c3b"),
	/** a value better than the compared one */
	CROSSMCU_CSS_BETTER("color:#1e8c32"),
	/** a value equal to the compared one */
	CROSSMCU_CSS_MATCHED("color:#3c3c3b"),
	/** a value worse than the compared one */
	CROSSMCU_CSS_WORSE("color:#d21e1e;font-weight:bold");

	private final String style;

	CssClasses(String style) {
		this.style = style;
	}

	/**
	 * @return the text, HTML-escaped, in a span of this style
	 */
	public String stylify(String text) {
		// Only the text is escaped; the style comes from the enum constant.
		return "<span style=\"" + style + "\">" + toHtmlBasic(text) + "</span>";
	}

	/**
	 * @return the styled text as a whole HTML document
	 */
	public String stylifyWithHtmlTags(String text) {
		return "<html>" + stylify(text) + "</html>";
	}

	/**
	 * @return the text with the HTML special characters escaped
	 */
	public static String toHtmlBasic(String text) {
		// A null text becomes "null". "&" goes first so the entities added after it are not
		// escaped twice. Quotes are kept, so the result suits element content, not attribute
		// values.
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
