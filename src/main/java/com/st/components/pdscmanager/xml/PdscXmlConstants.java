package com.st.components.pdscmanager.xml;

/**
 * Common type of the classes that wrap an element of a pack description file (*.pdsc). It defines
 * no constant that the wrappers use yet.
 */
public interface PdscXmlConstants {
}
