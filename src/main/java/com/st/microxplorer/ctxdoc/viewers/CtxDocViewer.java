package com.st.microxplorer.ctxdoc.viewers;

/**
 * Viewer of the documents of the contextual help, for one kind of document.
 */
public abstract class CtxDocViewer {

	/**
	 * Read once when the class loads, and lower-cased so the tests ignore case.
	 */
	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	private String viewerName = "";

	public void setViewerName(String viewerName) {
		this.viewerName = viewerName;
	}

	/** Opens the document at its start. */
	public abstract void display(String filePathName);

	/** Opens the document at a chapter. @return the viewer's process, or null */
	public abstract Process displayAtChapter(String filePathName, String chapter);

	/** Opens the document at a page. @return the viewer's process, or null */
	public abstract Process displayAtPage(String filePathName, int page);

	/**
	 * These are substring tests on os.name. An unknown system makes all three false.
	 */
	public boolean isWindows() {
		return OS_NAME.contains("win");
	}

	public boolean isMac() {
		return OS_NAME.contains("mac");
	}

	public boolean isUnix() {
		return OS_NAME.contains("nix") || OS_NAME.contains("nux") || OS_NAME.contains("aix");
	}
}
