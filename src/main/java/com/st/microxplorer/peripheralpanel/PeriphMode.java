package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One entry of the peripheral mode tree: a widget showing a mode of an IP (or of a software pack)
 * that the user sets or unsets. updateMode refreshes it from the model and tells its status.
 */
@SuppressWarnings("serial")
public abstract class PeriphMode extends JPanel {

    /**
     * What updateMode found: the mode is set, may be set, is not enabled, cannot be set at all, or
     * is set but lacks part of what it needs.
     */
    public enum modeStatus {
        SET, AVAILABLE, NOT_ENABLED, FULLY_DISABLED, PARTLY_DISABLED
    }

    protected Mode mode = null;
    protected IP ip = null;
    protected IPluginColorsManager colorsMgr;
    protected Color backGroundColor;
    /** Clicks act on the model only while true. */
    protected boolean bActionEnabled = true;

    public PeriphMode(IPluginColorsManager colorsMngr) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        colorsMgr = colorsMngr;
        // The panel's default background, captured before a subclass recolours it, so it can be
        // restored.
        backGroundColor = getBackground();
    }

    public PeriphMode(IP ip, IPluginColorsManager colorsMngr) {
        this(colorsMngr);
        this.ip = ip;
    }

    public PeriphMode(Mode mode, IPluginColorsManager colorsMngr) {
        // The IP is the mode's owner. mode must not be null.
        this(mode.getIPOwner(), colorsMngr);
        this.mode = mode;
    }

    protected static void setItalic(JLabel label, boolean italic) {
        Font font = label.getFont();
        // Only the italic bit changes. For example, BOLD|ITALIC becomes BOLD, and PLAIN becomes
        // ITALIC.
        label.setFont(font.deriveFont(italic ? font.getStyle() | Font.ITALIC : font.getStyle() & ~Font.ITALIC));
    }

    /**
     * Unsets the set submode of the mode, freeing its pins.
     */
    protected void disableMode() {
        // Needs a mode. A widget built from an IP alone has none here.
        Mode current = mode.getCurrentSubmode();
        if (current != null) {
            current.disable();
        }
    }

    public abstract boolean isSet();

    public abstract modeStatus updateMode();

    public abstract Set<String> getDiagnostic();

    public abstract void cleanUp();

    public abstract void changeWidth(int newWidth);
}
