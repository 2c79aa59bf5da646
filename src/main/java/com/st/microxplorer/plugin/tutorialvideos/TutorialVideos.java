package com.st.microxplorer.plugin.tutorialvideos;

import com.st.microxplorer.plugin.PluginView;

/**
 * "Tutorial Videos": the database of the tutorial videos. Not connected: it has no database to
 * offer, so its tasks answer null and nothing is downloaded.
 */
public class TutorialVideos extends PluginView {

	@Override
	public String getName() {
		return "Tutorial Videos";
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		return null;
	}

	@Override
	public boolean isInitialized() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}
}
