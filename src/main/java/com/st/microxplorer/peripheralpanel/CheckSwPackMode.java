/*
 * Shows one software-pack component mode as a check box and keeps the check state of the
 * third-party package in step with it. A static map from check box to mode name is shared by every
 * instance. A click stores the new state in tp, then queues doAction, which sets or disables
 * submode 0. updateMode derives a modeStatus from the RTOS manager, the current submode and tp's
 * checked flag. It then lowers that status for peripherals with no set modes or a failed package
 * condition, and updates the shared fields conflictingRtos, missingPeripherals and semIsSet. The
 * ICtxDocContext methods give contextual help built from the inherited labelName and document
 * extracts.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.SwPackModeDescription;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

class CheckSwPackMode extends SwPackMode implements ActionListener, ICtxDocContext {

    private static final Logger LOGGER = Logger.getLogger(CheckSwPackMode.class.getName());

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; cleanUp on any one of them empties it, after which actionPerformed
     * skips tp.setChecked and updateMode looks up null for every box.
     */
    final private static HashMap<JCheckBox, String> MAP = new HashMap<>();

    private final JCheckBox checkMode;
    private final String modeName;

    public CheckSwPackMode(final Mode mode, final IPluginColorsManager colorsMngr, final ThirdPartySw ip,
            final SwPackModeDescription description) {
        super(mode, colorsMngr);

        // Fills the inherited fields tp, description, cClass and cBundle from the arguments; the
        // description must not be null.
        this.tp = ip;
        this.description = description;
        this.setBackground(backGroundColor);
        this.cClass = description.getPdscClass();
        this.cBundle = description.getBundle();

        this.modeName = mode.getName();
        final String checkBoxName = unnormalize(modeName);

        checkMode = new JCheckBox(checkBoxName);
        checkMode.setOpaque(true);
        checkMode.setBackground(backGroundColor);
        checkMode.setEnabled(true);
        this.add(checkMode);
        checkMode.addActionListener(this);

        this.labelName = unnormalize(modeName);

        MAP.put(checkMode, modeName);

        LOGGER.debug(modeName);
    }

    public String getModeName() {
        return modeName;
    }

    public boolean isChecked() {
        return checkMode.isSelected();
    }

    public JCheckBox getCheckMode() {
        return checkMode;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The checked flag is stored in tp before the bActionEnabled test, so it is recorded even
        // when actions are turned off.
        if (MAP.containsKey(checkMode)) {
            final String selectedModeName = MAP.get(checkMode);
            tp.setChecked(selectedModeName, checkMode.isSelected());
        }

        if (bActionEnabled) {
            final Component root = SwingUtilities.getRootPane(this);
            if (root != null)
                root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The deferred run lets the wait cursor be set before submode 0 is changed, and the
            // cursor is reset afterwards.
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

    private void doAction() {
        // Acts only on submode 0, so the mode needs at least one submode.
        if (checkMode.isSelected()) {
            mode.getSubMode(0).setMode();
        } else {
            mode.getSubMode(0).disable();
        }
    }

    @Override
    public void changeWidth(final int newWidth) {
        // Not implemented for this tab

    }

    @Override
    public void cleanUp() {
        MAP.clear();
    }

    @Override
    public modeStatus updateMode() {
        // Starts as SET; set records whether the component counts as active and later drives the
        // semaphore.
        modeStatus status = modeStatus.SET;
        boolean set = true;

        final String checkModeName = MAP.get(checkMode);
        // Reset on every call so no RTOS conflict or missing peripheral from an earlier refresh
        // carries over.
        conflictingRtos = null;
        missingPeripherals = new ArrayList<>();

        // RTOS blocking wins and gives FULLY_DISABLED; with no current submode the result is
        // NOT_ENABLED; otherwise tp's checked flag decides between SET and NOT_ENABLED.
        if (mode.isDisabledByRtosManager()) {
            checkMode.setSelected(false);
            status = modeStatus.FULLY_DISABLED;
            final IP ipOwner = this.mode.getIPOwner();
            conflictingRtos = ipOwner.getMcu().getRtosManager().getCurrentRtosOwner(ipOwner);
            set = false;
        } else if (mode.getCurrentSubmode() == null) {
            checkMode.setSelected(false);
            status = modeStatus.NOT_ENABLED;
            set = false;
        } else {
            if (tp.isChecked(checkModeName)) {
                checkMode.setSelected(true);
            } else {
                status = modeStatus.NOT_ENABLED;
                set = false;
            }
        }

        checkMode.setForeground(STGraphicChart.getBlackFontColor());

        // Only a FULLY_DISABLED box is greyed out; every other status keeps it clickable.
        if (status == modeStatus.FULLY_DISABLED) {
            checkMode.setEnabled(false);
        } else {
            checkMode.setEnabled(true);
            if (tp != null) {
                final List<String> peripherals = tp.getPeripherals();
                // Names not found on the current MCU are skipped; with peripherals [X, Y], X found
                // with no set modes and Y not found, missingPeripherals becomes [X] and the status
                // PARTLY_DISABLED, even if it was NOT_ENABLED before.
                for (final String peripheral : peripherals) {
                    final IP currentIp = MxSystem.getMxMcu().getIpByName(peripheral);
                    if (currentIp != null) {
                        if (currentIp.getModesSet().isEmpty()) {
                            status = modeStatus.PARTLY_DISABLED;
                            missingPeripherals.add(peripheral);
                        }
                    }
                }

                // The package semaphore and semIsSet mirror set, so both are released whenever the
                // component is not active.
                if (!set) {
                    tp.resetSemaphore();
                    semIsSet = false;
                } else {
                    tp.setSemaphore();
                    semIsSet = true;
                }

                // A failed package condition also lowers the status to PARTLY_DISABLED.
                if (tp.checkCondition() == false) {
                    status = modeStatus.PARTLY_DISABLED;

                    final String diagnostic = tp.getDiagnostic();
                    if (!diagnostic.isEmpty()) {

                    }

                }
                // The background changes only for PARTLY_DISABLED; any other status keeps the
                // previous background color.
                if (status == modeStatus.PARTLY_DISABLED) {
                    checkMode.setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
                }

            } else {
                // With no tp, the background is cleared to null.
                checkMode.setBackground(null);
            }
        }

        return status;
    }

    @Override
    public Set<String> getDiagnostic() {
        // Always empty; conflicts are given through conflictingRtos and missingPeripherals
        // instead.
        return Collections.emptySet();
    }

    @Override
    public boolean isSet() {
        // Asks the mode itself, unlike updateMode, which also checks tp's flag.
        return mode.isSet();
    }

    @Override
    public String getCtxTitle(final JComponent c) {
        LOGGER.debug(labelName);
        return (labelName);
    }

    @Override
    public String getCtxShortDesc(final JComponent c) {
        return getFirstExtract();
    }

    @Override
    public String getCtxExtDesc(final JComponent c) {
        return getSecondExtract();
    }

    @Override
    public String getCtxMcuName(final JComponent c) {
        return MxSystem.getMxMcu().getName();
    }

    @Override
    public String getCtxMcuFamily(final JComponent c) {
        return MxSystem.getMxMcu().getFamily();
    }

    /**
     * Reports every IP as present, whatever the ip argument is.
     */
    @Override
    public Boolean doesMcuHasIp(final JComponent c, final String ip) {
        return true;
    }

    @Override
    public String getCtxDiagnostic(final JComponent c) {
        return "";
    }

    /**
     * Builds the documentation map for this tab, keyed by display name.
     */
    @Override
    public SortedMap<String, TechDoc> getCtxDoc(final JComponent c) {
        // The TreeMap keeps the docs sorted by their "display" value; a later extract with the
        // same display name replaces the earlier one.
        final TreeMap<String, TechDoc> docsMap = new TreeMap<>();

        final List<Map<String, String>> linkList = getDocExtract();

        if (linkList.isEmpty()) {
            LOGGER.debug("No docs");
        } else {
            for (final Map<String, String> map : linkList) {
                final TechDoc doc = new TechDoc();
                LOGGER.debug(map.get("display"));
                LOGGER.debug(map.get("index"));
                LOGGER.debug(map.get("reference"));
                LOGGER.debug(map.get("type"));

                // Each extract gives the "type", the "display" (used as both display name and
                // title) and the "reference" (used as the URL); "index" is only logged.
                doc.setType(map.get("type"));

                doc.setDisplayName(map.get("display"));
                doc.setURL(map.get("reference"));

                doc.setTitle(map.get("display"));
                docsMap.put(map.get("display"), doc);

            }
        }
        return docsMap;
    }

}
