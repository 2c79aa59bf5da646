package com.st.microxplorer.ctxdoc.db;

/**
 * Holds the application that the contextual help works for (set once by the main panel).
 */
public class CtxDocAppliHandler {

	/**
	 * There is a single instance, made eagerly.
	 */
	private static final CtxDocAppliHandler handler = new CtxDocAppliHandler();

	private ICtxDocAppliInfo appliInfo;

	private CtxDocAppliHandler() {
	}

	/**
	 * Replaces the application; the last call wins and later getAppliInfo calls see it.
	 */
	public static void setHandler(ICtxDocAppliInfo info) {
		handler.appliInfo = info;
	}

	public static CtxDocAppliHandler getHandler() {
		return handler;
	}

	/**
	 * @return the application, or null when none is set
	 */
	public ICtxDocAppliInfo getAppliInfo() {
		return appliInfo;
	}
}
