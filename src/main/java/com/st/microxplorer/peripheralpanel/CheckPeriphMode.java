/*
 * Shows one peripheral mode as a check box with a label and turns it on or off through the mode's
 * first submode. updateMode reads the mode state to set the box, its enabling, the tooltips and
 * the background, and returns a modeStatus. The tooltip text is built from the RTOS owner or from
 * the mode's diagnostic strings. A click queues doAction on the event thread behind a wait cursor.
 * doAction either applies the change to the mode or, if the mode is unavailable, flips the box
 * back.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.RulesEngine;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class CheckPeriphMode extends PeriphMode implements ActionListener {

    JCheckBox checkMode;
    JLabel label;
    JPanel panel;

    /**
     * Name of submode 0, handed to setSubmode when the box is checked; the constructor needs the
     * mode to have at least one submode.
     */
    String enableValue;
    /**
     * Cleared on every updateMode and returned by getDiagnostic; when the mode is blocked, this
     * field is pointed at the set that mode.getDiagnostic() returns, so later clear() calls act on
     * that set.
     */
    Set<String> diagnostic;

    public CheckPeriphMode(final Mode mode, final IPluginColorsManager colorsMngr) {
        super(mode, colorsMngr);
        this.setBackground(backGroundColor);

        panel = new JPanel();
        diagnostic = new HashSet<>();

        // Both branches build the same check box; only the label differs: the shrunk name of
        // submode 0 or the mode's own name.
        if (mode.isShrunk()) {
            checkMode = new JCheckBox();
            label = new JLabel(mode.getSubMode(0).getShrunkName());
        } else {
            checkMode = new JCheckBox();
            label = new JLabel(mode.getName());
        }

        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(checkMode);
        panel.add(label);
        panel.setOpaque(true);
        panel.setBackground(backGroundColor);
        label.setBackground(backGroundColor);
        checkMode.setBackground(backGroundColor);

        enableValue = mode.getSubMode(0).getName();
        this.add(panel);
        checkMode.addActionListener(this);
    }

    public boolean isChecked() {
        return checkMode.isSelected();
    }

    @Override
    public boolean isSet() {
        // Counts as set when any submode is current, not only enableValue.
        final Mode smode = mode.getCurrentSubmode();
        return smode != null;
    }

    @Override
    public String getToolTipText() {
        // The panel's tooltip is the check box's tooltip, which updateMode keeps equal to the
        // label's.
        return checkMode.getToolTipText();
    }

    @Override
    public modeStatus updateMode() {
        // Undo the italic and stale diagnostics left by the previous refresh before the state is
        // recomputed.
        diagnostic.clear();
        setItalic(label, false);

        final Mode smode = mode.getCurrentSubmode();

        if (smode == null)
            checkMode.setSelected(false);
        else
            checkMode.setSelected(true);

        // Enabling of the widgets follows submode 0, while availability comes from the mode as a
        // whole.
        final boolean modeEnable = mode.getSubMode(0).isEnabled();
        final boolean available = this.mode.isAvailable();

        checkMode.setEnabled(modeEnable);
        label.setEnabled(modeEnable);

        // The reason text is built only when the mode is not enabled or not available; for
        // diagnostics A and B it reads "A<i> or/and<br></i>B", in the set's iteration order.
        String dg = "";
        if (!modeEnable || !available) {
            if (mode.isDisabledByRtosManager()) {
                final IP ipOwner = this.mode.getIPOwner();
                final String currentRtosOwner = ipOwner.getMcu().getRtosManager()
                        .getCurrentRtosOwner(ipOwner);
                dg = "another RTOS (" + currentRtosOwner + ")";
            } else {
                diagnostic = mode.getDiagnostic();
                final Iterator<String> itBlock = diagnostic.iterator();
                while (itBlock.hasNext()) {
                    dg += itBlock.next();
                    if (itBlock.hasNext())
                        dg += "<i> or/and<br></i>";
                }
            }
        }

        // Enabled but unavailable gives FULLY_DISABLED with a conflict tooltip; enabled and
        // available gives SET or AVAILABLE; not enabled gives NOT_ENABLED with an italic label.
        if (modeEnable) {
            if (!available) {
                final String tooltipText = "<html><b>" + label.getText()
                        + "</b> conflict with:<br>" + dg + "</html>";
                panel.setToolTipText(tooltipText);
                label.setToolTipText(tooltipText);
                label.setForeground(STGraphicChart.BlackFG.getColor());
                checkMode.setToolTipText(tooltipText);
                checkMode.setEnabled(false);
                panel.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));

                return modeStatus.FULLY_DISABLED;
            } else {
                // An empty rules-engine diagnostic removes all three tooltips; otherwise the text
                // is wrapped as HTML and an icon from RulesEngine.getResult() is put on the label.
                String tooltipText = RulesEngine.getDiagnostic(mode);
                if (tooltipText.isEmpty()) {
                    panel.setToolTipText(null);
                    label.setToolTipText(null);
                    checkMode.setToolTipText(null);
                } else {
                    tooltipText = "<html>" + tooltipText + "</html>";
                    panel.setToolTipText(tooltipText);
                    label.setToolTipText(tooltipText);
                    checkMode.setToolTipText(tooltipText);
                    label.setIcon(MXGuiUtils.getIcon(RulesEngine.getResult()));
                }
                panel.setBackground(backGroundColor);
                if (this.mode.getCurrentSubmode() == null)
                    return modeStatus.AVAILABLE;
                else
                    return modeStatus.SET;
            }
        } else {

            final String tooltipText = "<html><b>" + label.getText() + "</b> Disabled:<br>" + dg
                    + "</html>";
            panel.setBackground(backGroundColor);
            panel.setToolTipText(tooltipText);
            label.setToolTipText(tooltipText);
            setItalic(label, true);
            checkMode.setToolTipText(tooltipText);

            return modeStatus.NOT_ENABLED;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The work is queued with invokeLater, so the wait cursor is set before doAction runs in a
        // later event; the default cursor is restored after it returns.
        if (bActionEnabled) {
            final Component root = SwingUtilities.getRootPane(this);
            if (root != null)
                root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    doAction();
                    if (root != null)
                        root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }
    }

    @Override
    public Set<String> getDiagnostic() {
        return diagnostic;
    }

    private void doAction() {

        // A click has already toggled the box, so when the mode is unavailable, toggling it again
        // puts the box back to its previous state.
        if (this.mode.isAvailable()) {
            if (checkMode.isSelected())
                mode.setSubmode(enableValue);
            else
                disableMode();
        } else {
            checkMode.setSelected(!checkMode.isSelected());
        }

    }

    @Override
    public void cleanUp() {
        // Detaches this listener so later clicks no longer reach doAction.
        checkMode.removeActionListener(this);
        this.diagnostic.clear();
    }

    @Override
    public void changeWidth(final int newWidth) {
    }

}
