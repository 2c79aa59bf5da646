package com.st.microxplorer.util;

/**
 * Marks a listener of the GUI events (property names starting with "EventGui").
 */
public interface GuiChangeEvents {
}
