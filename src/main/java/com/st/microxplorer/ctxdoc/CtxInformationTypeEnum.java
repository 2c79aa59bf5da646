package com.st.microxplorer.ctxdoc;

/**
 * Kinds of contextual information read from the contextual-help database.
 */
public enum CtxInformationTypeEnum {
	/** Title of the item. */
	CTX_INFO_TITLE,
	/** Short description. */
	CTX_INFO_ABSTRACT,
	/** Extended help text. */
	CTX_INFO_EXTENDED_HELP,
	/** Links to documents. */
	CTX_INFO_LINK
}
