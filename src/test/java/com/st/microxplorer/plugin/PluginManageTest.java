package com.st.microxplorer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PluginManageTest {

	@Test
	public void discoveryRegistersPluginsByNameExceptExcluded() {
		PluginManage.PluginDiscovery(null, false, "", ", ");
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		assertEquals("AnalyticsPlugin", analytics.getName());
		assertTrue(PluginManage.getPluginsMenu().contains(analytics));
		assertNull(PluginManage.getPlugin("No Such Plugin"));

		PluginManage.PluginDiscovery(null, false, "", "Updater, AnalyticsPlugin");
		assertNull(PluginManage.getPlugin("AnalyticsPlugin"));
	}
}
