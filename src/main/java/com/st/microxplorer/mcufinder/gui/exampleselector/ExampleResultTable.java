/*
 * Shows the filtered example records as table rows for the example selector. fillTable reads the
 * filtered list from DbExamples, sorts it by id and adds one row per example through addItem.
 * addItem fills each column by name and treats every unknown column as a peripheral, whose count
 * comes from getPeriphsOcurrences. Board and MCU cells are drawn by fillCellPanel as underlined
 * labels whose mouse release fires BoardLinkClicked or McuLinkClicked. Favorite toggling and
 * selection convert a view row to a model row and index the same filtered list, so they rely on
 * rows having been added in that list's order. A hash of the list lets fillTable skip a rebuild
 * when nothing changed.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.NaturalOrderComparator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class ExampleResultTable extends ResultTable implements PropertyChangeListener {

    final static Logger log = Logger.getLogger(ExampleResultTable.class.getName());
    // Static Cols values
    private static final int NAME_COL = 1;
    /**
     * These indices follow getFixedColNames: the eight displayed names take 0 to 7, so Name is 1
     * and Board is 2, and the hidden Id and MCU/MPU follow at 8 and 9. init, fillCellPanel and
     * listExamples read cells by these numbers, so reordering either name list shifts them.
     */
    private static final int BOARD_COL = 2;
    private static final int MCU_COL = 9;
    private static final int ID_COL = 8;

    // *( = favorite), Id, Name, Vendor, ...
    public static final String ID = "Id";
    public static final String NAME = "Name";
    public static final String VENDOR = "Vendor";
    public static final String PROJECT_TYPE = "Project Type";
    public static final String LIBRARY_TYPE = "Driver";
    public static final String BOARD_TYPE = "Board Type";
    public static final String BOARD = "Board";
    public static final String MCU = "MCU/MPU";
    public static final String MCU_SERIES = "Series";
    public static final String MCU_LINE = "Line";
    public static final String MX_VERSION = "CubeMX version";
    public static final String MARKETING_STATUS = "Marketing Status";

    /**
     * A column name ending in this suffix refers to a board peripheral; getPeriphsOcurrences
     * strips it before searching.
     */
    public static final String BSP_SUFFIX = " (BSP)";
    /**
     * This order fixes model indices 0 to 7; "*" is the favorite flag column that addItem fills
     * with a boolean.
     */
    public static final List<String> defaultDisplayedColNames =
            new ArrayList<>(Arrays.asList(new String[] { "*", NAME, BOARD, BOARD_TYPE, MCU_SERIES,
                    PROJECT_TYPE, LIBRARY_TYPE, MX_VERSION }));
    @Override
    public List<String> getDefaultDisplayedColNames() {
        return defaultDisplayedColNames;
    }

    private static final List<String> defaultHiddenColNames =
            new ArrayList<>(Arrays.asList(new String[] { ID, MCU }));
   @Override
    public List<String> getDefaultHiddenColNames() {
        return defaultHiddenColNames;
    }

    /**
     * The favorite and Name columns cannot be hidden by the user.
     */
    public static final List<String> unhidableColNames =
            new ArrayList<>(Arrays.asList(new String[] { "*", NAME }));

   @Override
    public List<String> getUnhidableColNames() {
        return unhidableColNames;
    }

    /**
     * Ids are compared as strings, so "10" sorts before "9"; fillTable uses this to set the model
     * row order.
     */
    public class ExampleInfoIdComparator implements Comparator<ExampleInfo> {

        @Override
        public int compare(ExampleInfo o1, ExampleInfo o2) {
            return o1.getId().compareTo(o2.getId());
        }

    }

    /**
     * Each call asks DbExamples for its manager instead of keeping a reference in a field.
     */
    public DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    public ExampleResultTable(DynamicCellTableModel dynamicCellTableModel,
            ExampleMultiScanPanel multiScanPanel) {
        super(dynamicCellTableModel, multiScanPanel);
        setName("ExampleList");
    }

    @Override
    protected void init() {
        // A renderer only paints, so the board column also gets a CellPanelEditor and is marked
        // editable; that lets a click reach the cell's labels and their mouse listeners.
        getColumnModel().getColumn(BOARD_COL).setCellRenderer(new CellPanelRenderer(BOARD_COL));
        getColumnModel().getColumn(BOARD_COL).setCellEditor(new CellPanelEditor(BOARD_COL));
        this.getTableModel().setColumnEditable(BOARD_COL, true);

        getColumnModel().getColumn(MCU_COL).setCellRenderer(new CellPanelRenderer(MCU_COL));
        getColumnModel().getColumn(MCU_COL).setCellEditor(new CellPanelEditor(MCU_COL));
        this.getTableModel().setColumnEditable(MCU_COL, true);

        // The Id column is hidden from view but stays in the model, where fillCellPanel reads it
        // to find the example.
        this.getColumnExt(ID_COL).setVisible(false);
    }

    /**
     * Returns a new list of ten names in model order: the displayed names, then Id and MCU/MPU.
     */
    public static List<String> getFixedColNames() {
        List<String> colsNames = new ArrayList<>(defaultDisplayedColNames);
        colsNames.addAll(defaultHiddenColNames);
        return colsNames;
    }

    @Override
    protected void setColsSorter(List<String> colsNames, DefaultTableCellRenderer renderer,
            TableRowSorter<DynamicCellTableModel> sorter) {
        // Assumes the i-th name matches the i-th column of the column model; every column gets the
        // shared renderer before its comparator is chosen.
        for (int i = 0; i < colsNames.size(); i++) {
            // set default renderer
            getColumnModel().getColumn(i).setCellRenderer(renderer);

            // get column name
            String colName = colsNames.get(i);

            switch (colName) {
            case ID:
            case "*":
            case NAME:
            case VENDOR:
            case PROJECT_TYPE:
            case LIBRARY_TYPE:
            case BOARD_TYPE:
            case MCU_SERIES:
            case MCU_LINE:
            case MARKETING_STATUS:
                // use default (lexical) sorter
                break;

            // Board and MCU values are compared as plain strings; a pair that is not two strings
            // is ordered by the difference of their hash codes.
            case BOARD:
            case MCU:
                sorter.setComparator(i, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        if (o1 instanceof String && o2 instanceof String) {
                            String s1 = (String) o1;
                            String s2 = (String) o2;
                            return s1.compareTo(s2);
                        }
                        return o1.hashCode() - o2.hashCode();
                    }
                });
                break;

            // Covers CubeMX version, which is missing from the cases above, and every peripheral
            // column, which addItem fills with occurrence counts.
            default:
                // setComparator(int column, Comparator<?> comparator) for a column proper sorting
                sorter.setComparator(i, new NaturalOrderComparator());
                break;

            }
        }
    }

    @Override
    public List<String> getSelectedCriteriaCols() {
        // no criteria to preserve. Examples List will be refilled with complete example records.
        return null;
    }

    @Override
    protected void fillCellPanel(JTable table, JPanel cellPanel, boolean isSelected, int row,
            int column, Color defaultBackgroundColor) {
        // The view row is converted to a model row before reading the hidden Id cell, so sorting
        // or filtering does not pair a cell with the wrong example.
        String exampleId = (String) table.getModel().getValueAt(table.convertRowIndexToModel(row),
                ExampleResultTable.ID_COL);
        // An unknown id leaves the panel contents unchanged; only the background is reset at the
        // end.
        ExampleInfo example = DbExamples.getExampleInfoFromId(exampleId);
        if (example != null) {
            // get model value in case of "column moved" case

            int columnModelIndex = table.convertColumnIndexToModel(column);
            // Only the board and MCU columns add a label; any other column leaves the list empty,
            // and GridLayout then gets zero rows, which it accepts.
            List<JLabel> labelsList = new ArrayList<>();
            switch (columnModelIndex) {
            case BOARD_COL: {
                String boardName = example.getBoardName();
                labelsList.add(new JLabel(boardName));

                break;
            }
            case MCU_COL: {
                String mcuName = example.getMcuName();
                labelsList.add(new JLabel(mcuName));

                break;
            }
            default:
                log.debug("unexpected column index " + columnModelIndex);
                break;
            }

            // build a link for each available option
            cellPanel.removeAll();
            cellPanel.setLayout(new GridLayout(labelsList.size(), 1));
            Graphics g = this.getGraphics();
            // getGraphics returns null while the table is not displayable; the panel is then left
            // cleared and is filled on a later render call.
            if (g == null) { // first time
                return;
            }
            int index = 0;
            for (JLabel label : labelsList) {
                JPanel gridPanel = new JPanel(new BorderLayout());
                // A one-pixel border on the top and left only draws the grid lines between stacked
                // labels without doubling them at the edges.
                javax.swing.border.Border matteBorder = BorderFactory.createMatteBorder(1, 1, 0, 0,
                        STGraphicChart.VeryLightGray90percent.getColor());
                gridPanel.setBorder(matteBorder);
                gridPanel.setBackground(
                        isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
                label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                Font font = STFonts.getFONT_XSMALL_REGULAR();
                @SuppressWarnings("unchecked")
                Map<TextAttribute, Object> attributes =
                        (Map<TextAttribute, Object>) font.getAttributes();
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED);
                label.setFont(font.deriveFont(attributes));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                label.setVerticalAlignment(SwingConstants.CENTER);
                // The label is white on a selected row and light blue otherwise; mouseExited
                // restores this rule after mouseEntered turns it black.
                label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor()
                        : STGraphicChart.LightBlue.getColor());
                switch (columnModelIndex) {
                case BOARD_COL:
                    label.setToolTipText("Open Board " + label.getText()+" in Board Selector");
                    break;
                case MCU_COL:
                    label.setToolTipText("Open MCU "+label.getText()+" in MCU/MPU Selector");
                    break;
                default:
                    log.debug("unexpected column index " + columnModelIndex);
                    break;
                }
                // The listener acts on mouse release; mousePressed and mouseClicked are left
                // empty.
                label.addMouseListener(new MouseListener() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        switch (columnModelIndex) {
                        case BOARD_COL:
                            if (log.isDebugEnabled()) {
                                log.debug("fire event BoardLinkClicked with Board=" + label.getText());
                            }
                            // The event time is stored in the inherited field before the event
                            // fires, so any listener that reads it during the event sees this
                            // click.
                            latestMouseEventWhen = e.getWhen();
                            // The old value is null, so Component.firePropertyChange always
                            // delivers the event, even when the same board is clicked twice.
                            firePropertyChange("BoardLinkClicked", null, label.getText());
                            break;
                        case MCU_COL:
                            if (log.isDebugEnabled()) {
                                log.debug("fire event McuLinkClicked with MCU=" + label.getText());
                            }
                            latestMouseEventWhen = e.getWhen();
                            firePropertyChange("McuLinkClicked", null, label.getText());
                            break;
                        default:
                            log.debug("unexpected column index " + columnModelIndex);
                            break;
                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor()
                                : STGraphicChart.LightBlue.getColor());
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        label.setForeground(STGraphicChart.BlackTypo.getColor());
                    }

                    @Override
                    public void mouseClicked(MouseEvent e) {
                    }
                });
                gridPanel.add(label);
                cellPanel.add(gridPanel, index++);
            }
        }
        // force refreshed values
        cellPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
    }

    @SuppressWarnings("unlikely-arg-type")
    @Override
    public void addItem(Object item) {
        // The item must be an ExampleInfo; any other type fails the cast with a
        // ClassCastException.
        ExampleInfo example = (ExampleInfo) item;
        List<Object> newRow = m_tableModel.createRow();
        // Cells are matched to columns by column name, not position, so rows stay correct when the
        // peripheral columns change.
        for (int i = 0; i < m_tableModel.getColumnCount(); i++) {
            String colName = m_tableModel.getColumnName(i);
            switch (colName) {
            case "*":
                newRow.set(i, example.isFavorite());
                break;
            case ID:
                newRow.set(i, example.getId());
                break;
            case NAME:
                newRow.set(i, example.getName());
                break;
            case VENDOR:
                newRow.set(i, example.getFwPackVendor());
                break;
            case PROJECT_TYPE:
                newRow.set(i, example.getProjectType());
                break;
            case LIBRARY_TYPE:
                newRow.set(i, example.getLibraryType());
                break;
            case BOARD_TYPE:
                newRow.set(i, example.getBoardType());
                break;
            case BOARD:
                newRow.set(i, example.getBoardName());
                break;
            case MCU:
                newRow.set(i, example.getMcuName());
                break;
            case MCU_SERIES:
                newRow.set(i, example.getMcuSeries());
                break;
            case MCU_LINE:
                newRow.set(i, example.getMcuLine());
                break;
            case MX_VERSION:
                newRow.set(i, example.getMxVersion());
                break;
            case MARKETING_STATUS:
                newRow.set(i, example.getMarketingStatus());
                break;
            // Any column not named above is a peripheral column and gets an occurrence count, 0
            // when the example does not use it.
            default: {
                int nbOcur = getPeriphsOcurrences(example, colName);
                newRow.set(i, nbOcur);
            }
                break;
            }
        }
        m_tableModel.addRow(newRow);
    }

    /**
     * Returns the max occurrence of the first entry whose name matches. For "I2C (BSP)" the name
     * becomes "I2C". If "I2C" is a duplicated name, only the board list is searched; otherwise the
     * MCU, board and middleware lists are searched in that order. A plain duplicated name such as
     * "USART" searches only the MCU list.
     */
    protected int getPeriphsOcurrences(ExampleInfo example, String periphName) {
        // first look in mcu for periph name
        // then look in board for periphName + BSP_SUFFIX
        // duplicated periph names are only searched in mcu or board, depending on BSP_SUFFIX
        // then look in middleware for periphName

        boolean isBoardPeriph = periphName.endsWith(BSP_SUFFIX);
        // replace removes every copy of the suffix, not just the trailing one checked above.
        if (isBoardPeriph)
            periphName = periphName.replace(BSP_SUFFIX, "");

        // Duplicated names come from the database manager; they restrict the search to one list,
        // chosen by the suffix.
        boolean isDuplicatedPeriph = getDB().getDuplicatedPeriphNames().contains(periphName);

        if (!isDuplicatedPeriph || !isBoardPeriph) {
            for (PeriphInfo periphInfo : example.getMcuPeriphsInfo()) {
                if (periphInfo.getName().equals(periphName))
                    return periphInfo.getMaxOccur();
            }
        }
        if (!isDuplicatedPeriph || isBoardPeriph) {
            for (PeriphInfo periphInfo : example.getBoardPeriphsInfo()) {
                if (periphInfo.getName().equals(periphName))
                    return periphInfo.getMaxOccur();
            }
        }
        if (!isDuplicatedPeriph) {
            // Middleware periph: only searched when not duplicated (MCU or Board).
            for (PeriphInfo periphInfo : example.getMiddlewarePeriphsInfo()) {
                if (periphInfo.getName().equals(periphName))
                    return periphInfo.getMaxOccur();
            }
        }
        // Zero is returned when no searched list holds the name, including a duplicated name that
        // is absent from its one list.
        return 0;
    }

    @Override
    protected void setCommandLines() {
        // Registers a console command that ignores its arguments and prints the current rows.
        CommandLineManager.addCommand("exampleselector list examples", "exampleselector list examples", 0,
                new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String args[]) {
                        return listExamples();
                    }

                });

    }

    /**
     * Prints each row as "name:board,mcu" in model order, which fillTable sets to id order, not in
     * the sorted view order.
     */
    private boolean listExamples() {
        for (int i = 0; i < m_tableModel.getRowCount(); i++) {
            System.out.println(m_tableModel.getValueAt(i, NAME_COL) + ":" +
                    m_tableModel.getValueAt(i, BOARD_COL) + "," +
                    m_tableModel.getValueAt(i, MCU_COL));
        }
        return true;
    }

    @Override
    protected void toggleFavoriteItem(int index) {

        // A view row index is converted to a model index into this list; the result is only right
        // if model row i holds the i-th example, which fillTable sets up by adding rows in list
        // order.
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        if (listExamplesMatch == null || listExamplesMatch.isEmpty())
            return;

        int selectedRow = index;
        ExampleInfo example =
                listExamplesMatch.get(this.convertRowIndexToModel(selectedRow));
        // Only the ExampleInfo flag is flipped here; no table cell is rewritten, so listeners to
        // FavoritesUpdated must refresh the view.
        example.setFavorite(!example.isFavorite());
        log.info((example.isFavorite() ? "Mark" : "Unmark") + " Example " + example.getId() + "(" +
                example.getName() + ") as favorite");
        if (log.isDebugEnabled()) {
            log.debug("User favorite Examples=" + getDB().getFavoritesList(null));
        }
        // The old value is a Boolean and the new value an id, so they never compare equal and the
        // event is always delivered.
        firePropertyChange("FavoritesUpdated", example.isFavorite(), example.getId());
    }

    /**
     * @param index view row index
     */
    @Override
    public void selectListIndex(int index) {
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        // With no filtered examples, listeners are told nothing is selected rather than given an
        // index into an empty list.
        if (listExamplesMatch == null || listExamplesMatch.isEmpty()) {
            notifyUnselectItem();
            return;
        }
        // The table selection is set to this single view row before listeners hear about the
        // chosen example.
        getSelectionModel().setSelectionInterval(index, index);
        ExampleInfo currentExampleInfo =
                listExamplesMatch.get(this.convertRowIndexToModel(index));
        notifySelectItem(currentExampleInfo);
    }

    @Override
    public boolean allowChoiceOfIndex(int index) {
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        if (listExamplesMatch == null || listExamplesMatch.isEmpty()) {
            return false;
        } else if (McuFinderGlobals.getMode() == 0 &&
                !ApiFinderProperties.isMxInstalled()) {
            GuiUtils.showOptionDialog(null, "STM32CubeMX is not installed", "Error",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                    IconsList.ProductIcon.getImage(32));
            return false;
        }
        return true;
    }

    @Override
    protected int fillTable(boolean keepRowOrder) {
        log.debug("-> Start of fillTable");

        // Fill the table with the filtered Example records
        setOldIndex(-1);
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        int nbExamples = listExamplesMatch.size();
        // When the new hash equals the stored one the rows are kept, which lets column changes
        // skip a full rebuild while the count is still returned.
        int listHash = ExampleInfo.getHash(listExamplesMatch);
        // skip fill for dynamic column adjustment
        if (listHash == getOldHash()) {
            if (log.isDebugEnabled()) {
                log.debug("<- End of fillTable: nbExamples=" + nbExamples + " (skip fill)");
            }
            return nbExamples;
        }
        // The hash is stored before the rebuild, so the next call compares against this list.
        setOldHash(listHash);
        {
            getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            removeAllItems();
            // The list is sorted by id and rows are added in that order, which sets the model
            // order that selection and favorite toggling rely on; the view order comes from the
            // row sorter.
            Collections.sort(listExamplesMatch, new ExampleInfoIdComparator());
            for (ExampleInfo example : listExamplesMatch) {
                addItem(example);
            }

            getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // The count field and the scroll pane are null-checked because the panel may not have
            // built them yet.
            JTextField nbItemText = getMultiScanPanel().getNbItemText();
            if (nbItemText != null) {
                String title = standardTableTitle(nbExamples);
                nbItemText.setText(title);
            }
            STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
            if (resultScrollPane != null) {
                resultScrollPane.repaint();
            }
            log.debug("<- End of fillTable: nbExamples=" + nbExamples);
        }
        return nbExamples;
    }

    /**
     * For example, 0 gives "Examples List: 0 item (No Match)", 1 gives "1 item", and 5 gives "5
     * items".
     */
    private String standardTableTitle(int nbItem) {
        String title = "Examples List: " + nbItem + " item";
        if (nbItem == 0) {
            title += " (No Match)";
        }
        if (nbItem > 1) {
            title += "s";
        }
        return title;
    }

    @Override
    public String initialTableTitle() {
        // init:called before tables are created and filled
        return standardTableTitle(getDB().getFilteredExamples().size());
    }

    @Override
    protected void refreshMergedCells() {
        // A visible table only needs its old index reset and a repaint to rebuild its cell panels;
        // a hidden one calls fillTable, which still skips the rebuild when the list hash is
        // unchanged.
        if (isShowing()) {
            // forces fillCellPanel content
            setOldIndex(-1);
            STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
            if (resultScrollPane != null) {
                resultScrollPane.repaint();
            }
        } else {
            // recompute table altogether
            fillTable(false);
        }
    }

    @Override
    public void sortOrderAndPrecedenceForColumns() {
        // sort by example name
        DefaultRowSorter sorter = ((DefaultRowSorter) this.getRowSorter());
        ArrayList list = new ArrayList();
        // The Name column is looked up by identifier and its model index is used, so the sort key
        // stays correct after the user moves columns.
        list.add(new RowSorter.SortKey(this.getColumn(ExampleResultTable.NAME).getModelIndex(),
                SortOrder.ASCENDING));
        sorter.setSortKeys(list);
        sorter.sort();
    }

}
