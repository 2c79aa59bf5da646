package com.st.microxplorer.ctxdoc.viewers;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

/**
 * Tutorial videos of the contextual help, served by the "Tutorial Videos" plugin.
 */
public class CtxTutoBrowser {

	/** Task of the "Tutorial Videos" plugin: Boolean, whether a video has the keyword. */
	public static final int TASK_IS_VIDEO_KEYWORD = 1;

	private CtxTutoBrowser() {
	}

	/**
	 * @return whether a tutorial video has this keyword; false when the plugin is not there
	 */
	public static boolean isVideoKeyword(String keyword) {
		PluginView tutoVideoPlugin = PluginManage.getPlugin("Tutorial Videos");
		// The plugin is looked up on each call. A null or non-Boolean answer counts as false.
		return tutoVideoPlugin != null && Boolean.TRUE.equals(tutoVideoPlugin.getSpecificTask(TASK_IS_VIDEO_KEYWORD, keyword));
	}
}
