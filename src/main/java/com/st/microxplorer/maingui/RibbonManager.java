package com.st.microxplorer.maingui;

/**
 * Manager of the ribbon's contributions; the ribbon holds one but lends it nothing yet.
 */
public class RibbonManager {
}
