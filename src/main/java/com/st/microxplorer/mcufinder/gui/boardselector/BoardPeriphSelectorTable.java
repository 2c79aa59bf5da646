/*
 * Board-selector version of the peripheral filter table: it lists the selectable peripherals from
 * the shared DbBoards manager, applies peripheral filters through it, and registers three text
 * commands for the same actions. It also supplies the context-documentation tooltip with its data.
 * Each MCU, family, IP and document lookup casts m_parent to BoardFilterPanel and reads the board
 * selected in that panel's multi-scan panel, so the parent given to the constructor must be a
 * BoardFilterPanel.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.PeriphSelectorTable;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Table which contains the peripherals names list with a check box.
 * Enable the activation/deactivation of all peripherals filter.
 */
public class BoardPeriphSelectorTable extends PeriphSelectorTable implements ICtxDocContext {
    static final Logger log = Logger.getLogger(BoardPeriphSelectorTable.class.getName());

    /**
     * Create new board peripherals selector table.
     *
     * @param parent    default parent component.
     * @param mainFrame main frame.
     */
    public BoardPeriphSelectorTable(Object parent, Frame mainFrame) {
        super(parent, mainFrame, false);
        setName("Board Peripherals");
        // Add tooltip to the component
        PanelToolTipUI.setToolTip(this, new CtxDoc(this));
    }

    /**
     * Every database access in this class goes through this shared manager rather than a stored
     * reference.
     */
    public DbBoards getDB() {
        return DbBoards.getDbManager();
    }

    @Override
    public List<PeriphInfo> getListOfAvailablePeripherals() {
        List<PeriphInfo> periphList = getDB().getSelectablePeripherals();
        // sort the list by name alphanumeric.
        Collections.sort(periphList);
        return periphList;
    }

    @Override
    public void setPeriphsFilter(String key, int nbOccurs) {
        // The update is bracketed by startFiltering and stopFiltering with the same key, so the
        // manager sees one complete filter change for that peripheral.
        getDB().startFiltering(key);
        getDB().setPeriphsFilter(key, nbOccurs);
        getDB().stopFiltering(key);
    }

    @Override
    protected void setCommandLines() {
        // The first two commands take no arguments; the set command's usage lists two arguments,
        // matching the count of 2 passed with it.
        CommandLineManager.addCommand("boardselector list peripherals", "boardselector list peripherals", 0,
                new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        return listPeripherals();
                    }
                });
        CommandLineManager.addCommand("boardselector list selected peripherals",
                "boardselector list selected peripherals", 0, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        return listSelectedPeripherals();
                    }
                });
        CommandLineManager.addCommand("boardselector set peripheral",
                "boardselector set peripheral <periphName> <nbinstance>", 2, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        return setPeripheral(args);
                    }
                });
    }

    // ----- ICtxDocContext implementation -----

    @Override
    public String getCtxTitle(JComponent c) {
        String strID = "";

        // Only a JTable yields a title, taken from the tooltip's current selection; any other
        // component gets an empty string.
        if (c instanceof JTable) {
            // Selected peripheral
            strID = PanelToolTipUI.getSelection(c).toString();
            log.debug("getCtxTitle()" + strID);
        }
        return strID;
    }

    @Override
    public String getCtxShortDesc(JComponent c) {
        return null;
    }

    @Override
    public String getCtxExtDesc(JComponent c) {
        return null;
    }

    @Override
    public String getCtxMcuName(JComponent c) {
        String ctxDocMcuName = "";
        // Throws ClassCastException if the table was built with a parent that is not a
        // BoardFilterPanel.
        BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;
        final BoardMultiScanPanel ctxdocMultiScanPanel = parentPanel.getMultiScanPanel();
        final BoardInfo ctxdocBoard = ctxdocMultiScanPanel.getSelectedBoard();
        // Returns an empty string when no board is selected or the board has no mounted device.
        if (ctxdocBoard != null && ctxdocBoard.getMountedDevice() != null) {
            ctxDocMcuName = ctxdocBoard.getMountedDevice();
        }
        return ctxDocMcuName;
    }

    @Override
    public String getCtxMcuFamily(JComponent c) {
        String ctxDocMcuFamily = "";
        BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;
        final BoardMultiScanPanel ctxdocMultiScanPanel = parentPanel.getMultiScanPanel();
        final BoardInfo ctxdocBoard = ctxdocMultiScanPanel.getSelectedBoard();
        // With no board or series, the result is an empty string. For example, a board of series
        // "STM32L4+" reports "STM32L4", while "STM32F4" passes through unchanged.
        if (ctxdocBoard != null && ctxdocBoard.getMcuSeries() != null) {
            ctxDocMcuFamily = ctxdocBoard.getMcuSeries();
            // L4+ series is handled as the L4 series
            if (ctxDocMcuFamily.equals("STM32L4+")) {
                ctxDocMcuFamily = "STM32L4";
            }
        }
        return ctxDocMcuFamily;
    }

    @Override
    public Boolean doesMcuHasIp(JComponent c, String ip) {
        Boolean isIPPresentInMcu = false;
        BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;
        final BoardMultiScanPanel ctxdocMultiScanPanel = parentPanel.getMultiScanPanel();
        // With no selected name the answer stays false. Otherwise the IP counts as present when
        // the result table reports a non-zero occurrence count for it on the selected board.
        if (ctxdocMultiScanPanel.getSelectedName() != null) {
            final BoardResultTable resultTable = ctxdocMultiScanPanel.getResultTable();
            if (resultTable.getPeriphsOcurrences(ctxdocMultiScanPanel.getSelectedBoard(), ip) != 0) {
                isIPPresentInMcu = true;
            }
        }
        return isIPPresentInMcu;
    }

    @Override
    public String getCtxDiagnostic(JComponent c) {
        return "";
    }

    @Override
    public TreeMap<String, TechDoc> getCtxDoc(JComponent jComponent) {
        // Keyed by document type, so at most one document per type is returned, ordered by type
        // name.
        TreeMap<String, TechDoc> docsMap = new TreeMap<>();
        BoardFilterPanel parentPanel = (BoardFilterPanel) m_parent;
        BoardInfo ctxdocBoard = parentPanel.getMultiScanPanel().getSelectedBoard();

        if (ctxdocBoard != null) {
            for (TechDoc doc : ctxdocBoard.getDocsList()) {
                String key = doc.getType();
                TechDoc prevDoc = docsMap.get(key);
                if (prevDoc != null) {
                    // For user manuals, prefer a board/kit manual that is not a getting started guide
                    if (key.equals("User manual")) {
                        // The first document of each type is kept. A later "User manual" replaces
                        // it only if its title does not start with "Getting started" and contains
                        // "board" or "kit" somewhere, since the pattern must match the whole
                        // title. For example, "Getting started with the kit" stays and is then
                        // replaced by "Discovery kit user manual". Each later qualifying manual
                        // replaces the previous one as well.
                        if (!doc.getTitle().startsWith("Getting started") && doc.getTitle().matches(".*(board|kit).*")) {
                            docsMap.put(key, doc);
                        }
                    }
                } else {
                    docsMap.put(key, doc);
                }
            }
        }

        return docsMap;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        String tip = null;
        try {
            // Only column 1 gets a tooltip text; every other column returns null.
            int col = columnAtPoint(e.getPoint());
            switch (col) {

                case (1): {
                    tip = "Activate the Tooltip";
                    break;
                }
            }
        } catch (RuntimeException e1) {
            // no tooltip if it cannot be computed
        }

        return tip;
    }
}
