package com.st.microxplorer.ctxdoc.viewers;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread that waits for a PDF viewer process to end and then tells its listeners.
 */
public class PdfProcessExitDetector extends Thread {

	private final Process process;
	private final List<PdfProcessListener> listeners = new ArrayList<>();

	public PdfProcessExitDetector(Process process) {
		this.process = process;
		// A daemon thread, so a viewer still being waited on does not keep the application
		// running.
		setDaemon(true);
	}

	public void addProcessListener(PdfProcessListener listener) {
		listeners.add(listener);
	}

	@Override
	public void run() {
		try {
			process.waitFor();
			// Listeners run on this thread, not the event thread. The list is not synchronized, so
			// listeners are added before start().
			for (PdfProcessListener listener : listeners) {
				listener.processFinished(process);
			}
		} catch (InterruptedException e) {
			// When interrupted, listeners are not told and the interrupt flag is restored.
			Thread.currentThread().interrupt();
		}
	}
}
