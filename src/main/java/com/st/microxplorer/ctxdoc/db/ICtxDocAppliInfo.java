package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.db.TechDoc;

import java.awt.Image;

/**
 * What the contextual help needs from the application.
 */
public interface ICtxDocAppliInfo {
	/** @return the folder of the contextual-help database, ending with '/' */
	String getCtxDocDatabaseRootPath();

	/** @return the folder of the firmware package of the project */
	String getFWRootPath();

	/** @return the local file of the document (downloaded if needed), or null */
	String getUrl(TechDoc doc);

	Image getApplicationIcon();
}
