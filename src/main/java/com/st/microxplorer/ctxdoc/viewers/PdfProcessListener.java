package com.st.microxplorer.ctxdoc.viewers;

/**
 * Told when a PDF viewer process ends.
 */
public interface PdfProcessListener {
	/**
	 * Called on the detector's thread once the process has ended.
	 */
	void processFinished(Process process);
}
