package com.st.microxplorer.mxsystem;

/**
 * Marks a listener of the MxSystem events. The events are the property names fired by MxSystem:
 * "EventMxSystemChangeProject" (a configuration was created or loaded),
 * "EventMxSystemCloseProject", "EventMxSystemLoadProjectFail" and
 * "EventMxSystemImportProject".
 */
public interface MxSystemChangeEvents {
}
