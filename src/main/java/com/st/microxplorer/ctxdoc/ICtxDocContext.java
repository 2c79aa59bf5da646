package com.st.microxplorer.ctxdoc;

import com.st.microxplorer.db.TechDoc;

import java.util.SortedMap;

import javax.swing.JComponent;

/**
 * What a screen tells the contextual help about the item under the pointer of one of its
 * components. The name of the component names the kind of help (e.g. "Core", "Series",
 * "Peripherals").
 */
public interface ICtxDocContext {
	/** @return the item under the pointer, the key of the help; "" for none */
	String getCtxTitle(JComponent c);

	/** @return a short description that replaces the one of the database, or null */
	String getCtxShortDesc(JComponent c);

	/** @return an extended description that replaces the one of the database, or null */
	String getCtxExtDesc(JComponent c);

	/** @return the reference of the MCU concerned, or "" */
	String getCtxMcuName(JComponent c);

	/** @return the family (serie) of the MCU concerned, or "" */
	String getCtxMcuFamily(JComponent c);

	/** @return whether the MCU concerned has the IP */
	Boolean doesMcuHasIp(JComponent c, String ip);

	/** @return a diagnostic on the item, or "" */
	String getCtxDiagnostic(JComponent c);

	/** @return the documents of the MCU concerned, by document type */
	SortedMap<String, TechDoc> getCtxDoc(JComponent c);
}
