package com.st.microxplorer.plugin;

/**
 * Constants shared by the plugins and their host. Implemented by the classes that work with the
 * plugins; no constant is in use yet.
 */
public interface PluginViewConstants {
}
