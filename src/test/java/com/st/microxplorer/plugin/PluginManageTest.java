/*
 * Checks plugin discovery: each PluginView found is registered under its name and listed in the
 * plugins menu, except those named in the comma-separated exclusion list. Running discovery again
 * with AnalyticsPlugin excluded leaves it unregistered, so a second call does not keep it from the
 * first. A jar whose service entry names a class that cannot load must not stop the built-in
 * plugins from being found.
 */
package com.st.microxplorer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginManageTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void discoveryRegistersPluginsByNameExceptExcluded() {
		// The exclusion list holds only a separator, so nothing is excluded.
		PluginManage.PluginDiscovery(null, false, "", ", ");
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		assertEquals("AnalyticsPlugin", analytics.getName());
		assertTrue(PluginManage.getPluginsMenu().contains(analytics));
		assertNull(PluginManage.getPlugin("No Such Plugin"));

		// Exclusion matches whole names after the list is split on the separator.
		PluginManage.PluginDiscovery(null, false, "", "Updater, AnalyticsPlugin");
		assertNull(PluginManage.getPlugin("AnalyticsPlugin"));
	}

	@Test
	public void aBrokenPluginJarDoesNotStopDiscovery() throws Exception {
		File plugins = dir.newFolder("plugins");
		// The service file names the class Broken, and Broken.class holds bytes that are not a
		// class file, so loading that plugin fails.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "broken.jar")))) {
			jar.putNextEntry(new JarEntry("META-INF/services/com.st.microxplorer.plugin.PluginView"));
			jar.write("Broken\n".getBytes());
			jar.putNextEntry(new JarEntry("Broken.class"));
			jar.write("not a class".getBytes());
		}
		// The temporary root holds the plugins folder, so discovery scans the broken jar there.
		PluginManage.PluginDiscovery(null, false, dir.getRoot().getPath(), "");
		assertNotNull(PluginManage.getPlugin("AnalyticsPlugin"));
	}
}
