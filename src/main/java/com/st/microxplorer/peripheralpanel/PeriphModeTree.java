package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The mode tree of the loaded MCU: under each IP, one CheckPeriphMode per mode of the IP, and one
 * CheckSwPackMode per mode of a software pack. It is rebuilt when a project is created or loaded
 * and refreshed after each change of the MCU.
 */
@SuppressWarnings("serial")
public class PeriphModeTree extends JPanel implements PropertyChangeListener {

    private final IPluginColorsManager colorsMgr;
    private final JPanel tree = new JPanel();
    private final List<PeriphMode> entries = new ArrayList<>();

    public PeriphModeTree(IPluginColorsManager colorsMngr) {
        super(new BorderLayout());
        colorsMgr = colorsMngr;
        tree.setLayout(new BoxLayout(tree, BoxLayout.Y_AXIS));
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // Through MxSystem this also registers on the MCU of that moment, whose events drive
        // updateTree.
        MxSystem.getMxSystem().addPropertyChangeListener(this);
    }

    public void buildTree(Mcu mcu) {
        // Old entries are cleaned up before they are dropped.
        for (PeriphMode entry : entries) {
            entry.cleanUp();
        }
        entries.clear();
        tree.removeAll();
        for (IP ip : mcu.getListOfIP()) {
            List<PeriphMode> modes = new ArrayList<>();
            for (Mode mode : ip.getModes()) {
                // Every mode of a software pack gets an entry. For other IPs only modes that are
                // not leaves get one.
                if (ip instanceof ThirdPartySw) {
                    ThirdPartySw tp = (ThirdPartySw) ip;
                    modes.add(new CheckSwPackMode(mode, colorsMgr, tp, tp.getModeDescription(mode.getName())));
                } else if (!mode.isLeaf()) {
                    modes.add(new CheckPeriphMode(mode, colorsMgr));
                }
            }
            // An IP without entries gets no header either.
            if (!modes.isEmpty()) {
                JLabel name = new JLabel(ip.getInstanceName());
                name.setFont(name.getFont().deriveFont(Font.BOLD));
                addRow(name, 4);
                for (PeriphMode entry : modes) {
                    addRow(entry, 20);
                    entries.add(entry);
                }
            }
        }
        // New entries show their state at once.
        updateTree();
    }

    private void addRow(JPanel row, int indent) {
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        row.setBorder(BorderFactory.createEmptyBorder(1, indent, 1, 0));
        // A maximum equal to the preferred size keeps BoxLayout from stretching the rows across
        // the tree.
        row.setMaximumSize(row.getPreferredSize());
        tree.add(row);
    }

    private void addRow(JLabel label, int indent) {
        JPanel row = new JPanel(new BorderLayout());
        row.add(label);
        addRow(row, indent);
    }

    public void updateTree() {
        for (PeriphMode entry : entries) {
            entry.updateMode();
        }
        tree.revalidate();
        tree.repaint();
    }

    /**
     * A new project rebuilds the tree; any change of the MCU refreshes it once the MCU's other
     * listeners (the RTOS manager) have run. A pack's checked component does not: a click on a
     * pack mode records it before it sets or unsets the mode, and a refresh between the two would
     * uncheck the box.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Runs on the Swing event thread, which events from other threads must not touch directly.
        // Queuing also lets the MCU's other listeners finish first.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (evt.getPropertyName().equals("EventMxSystemChangeProject")) {
                    buildTree(MxSystem.getMxMcu());
                } else if (evt.getSource() instanceof Mcu
                        && !evt.getPropertyName().equals("EventMcuUpdateThirdParty")) {
                    updateTree();
                }
            }
        });
    }
}
