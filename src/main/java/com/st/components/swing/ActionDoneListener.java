package com.st.components.swing;

import java.util.EventListener;

/**
 * Listener handed out by a shared component to be told that an action on it is done.
 */
public interface ActionDoneListener extends EventListener {
}
