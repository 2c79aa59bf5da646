package com.st.microxplorer.plugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Finds, loads and hands out the plugins of the application.
 * The plugins are declared as services of PluginView: the application's own in its jar, others in
 * the jars of the "plugins" folder of the installation.
 */
public final class PluginManage {
	static final Logger log = Logger.getLogger(PluginManage.class.getName());

	/** Plugins with a view, in the order of their tabs. */
	private static final List<PluginView> plugins = new ArrayList<>();

	/** Plugins without view. */
	private static final List<PluginView> pluginsMenu = new ArrayList<>();

	private PluginManage() {
	}

	/**
	 * Loads the plugins. A second call replaces the plugins of the first.
	 * @param mainPanel main panel handed to each plugin
	 * @param debugMode logs each plugin found
	 * @param installPath installation folder; its "plugins" folder may hold more plugin jars
	 * @param excludeList names of the plugins not to load, separated by commas
	 */
	public static synchronized void PluginDiscovery(IPluginMainPanel mainPanel, boolean debugMode, String installPath, String excludeList) {
		// Cleared first, so a second discovery replaces the first instead of adding to it.
		plugins.clear();
		pluginsMenu.clear();

		Set<String> excluded = new HashSet<>();
		// excludeList must not be null. Names are trimmed, so "a, b" excludes "b".
		for (String name : excludeList.split(",")) {
			excluded.add(name.trim());
		}

		Iterator<PluginView> it = ServiceLoader.load(PluginView.class, getClassLoader(installPath)).iterator();
		// hasNext and next sit inside the try, so one broken plugin (bad declaration, missing
		// class, failing initialization) is logged and the others still load.
		while (true) {
			try {
				if (!it.hasNext()) {
					break;
				}
				PluginView plugin = it.next();
				// An excluded plugin is never initialized.
				if (excluded.contains(plugin.getName())) {
					log.info("Plugin not loaded: " + plugin.getName());
					continue;
				}
				plugin.initialization(mainPanel);
				// A plugin is sorted by its view only after initialization. The tab order is the
				// order the ServiceLoader finds the plugins in.
				if (plugin.getUI() != null) {
					plugins.add(plugin);
				} else {
					pluginsMenu.add(plugin);
				}
				if (debugMode) {
					log.info("Plugin loaded: " + plugin.getName() + " (" + plugin.getClass().getName() + ")");
				}
			} catch (ServiceConfigurationError | RuntimeException | LinkageError e) {
				log.error("Plugin not loadable", e);
			}
		}
	}

	/**
	 * @return a class loader that sees the jars of installPath/plugins, or the application's own
	 */
	private static ClassLoader getClassLoader(String installPath) {
		List<URL> jars = new ArrayList<>();
		// listFiles gives null when the folder is missing or unreadable. Then the application's
		// own loader is used.
		File[] files = new File(installPath, "plugins").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".jar")) {
					try {
						jars.add(file.toURI().toURL());
					} catch (MalformedURLException e) {
						log.error("Plugin jar not readable: " + file, e);
					}
				}
			}
		}
		ClassLoader own = PluginManage.class.getClassLoader();
		// The application loader is the parent, so plugin jars see the application's classes and
		// its own plugins.
		return jars.isEmpty() ? own : new URLClassLoader(jars.toArray(new URL[0]), own);
	}

	/**
	 * @return the plugin of this name, or null if it is not loaded
	 */
	public static synchronized PluginView getPlugin(String name) {
		// Plugins with a view are searched first. Among plugins of the same name, the first one
		// found wins.
		for (PluginView plugin : plugins) {
			if (plugin.getName().equals(name)) {
				return plugin;
			}
		}
		for (PluginView plugin : pluginsMenu) {
			if (plugin.getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	/**
	 * @return the plugins with a view, in the order of their tabs
	 */
	public static List<PluginView> getPlugins() {
		// This is the live list, not a copy. PluginDiscovery clears and refills it.
		return plugins;
	}

	/**
	 * @return the plugins without view
	 */
	public static List<PluginView> getPluginsMenu() {
		return pluginsMenu;
	}
}
