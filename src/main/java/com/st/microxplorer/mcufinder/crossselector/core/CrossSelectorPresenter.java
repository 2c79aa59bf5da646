package com.st.microxplorer.mcufinder.crossselector.core;

import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorPanel;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * Presenter of the cross selector tab. Only what the selector window calls so far: it is created
 * with the tab panel and initialised once, when the tab is first shown.
 */
public class CrossSelectorPresenter {

	private static CrossSelectorPresenter instance = null;

	private final JPanel m_panel;
	private final MultiSelectorPanel m_selectorPanel;
	private final Frame m_mainFrame;
	private boolean m_initDone = false;

	private CrossSelectorPresenter(JPanel panel, MultiSelectorPanel selectorPanel, Frame mainFrame) {
		m_panel = panel;
		m_selectorPanel = selectorPanel;
		m_mainFrame = mainFrame;
	}

	/** @return the presenter of this tab panel */
	public static CrossSelectorPresenter getInstance(JPanel panel, MultiSelectorPanel selectorPanel, Frame mainFrame) {
		if (instance == null || instance.m_panel != panel) {
			instance = new CrossSelectorPresenter(panel, selectorPanel, mainFrame);
		}
		return instance;
	}

	public void ensureInitIsDone() {
		if (!m_initDone) {
			m_initDone = true;
			m_panel.revalidate();
		}
	}

	public void cleanUp() {
		m_initDone = false;
		m_panel.removeAll();
	}
}
