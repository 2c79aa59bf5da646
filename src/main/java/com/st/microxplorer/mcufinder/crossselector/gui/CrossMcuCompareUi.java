/*
 * Builds the cross selector panel and turns user actions into presenter events. The search row and
 * the double-click listener send events to the presenter, and the presenter calls showComparison
 * back with a new table model and message. Each showComparison call installs the model and then
 * sets the switch and importance renderers and the column widths.
 */
package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorEvents;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorPresenter;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Cross selector view: the part number to replace, a message line, and the compare table of the
 * replacement MCUs. User actions go to the presenter as {@link CrossSelectorEvents}.
 */
public class CrossMcuCompareUi extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Importance icons, by importance ordinal */
	private static final IconsList[] IMPORTANCE_ICONS = { IconsList.ThreeState1Hover, IconsList.ThreeState2Hover,
			IconsList.ThreeState3Hover };

	private final CrossSelectorPresenter presenter;
	private final JTextField partNumberField = new JTextField(20);
	private final JLabel messageLabel = new JLabel(" ");
	private final CrossMcuCompareTable compareTable = new CrossMcuCompareTable(this);

	public CrossMcuCompareUi(CrossSelectorPresenter presenter) {
		super(new BorderLayout());
		this.presenter = presenter;

		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchPanel.add(new JLabel("Part Number:"));
		searchPanel.add(partNumberField);
		JButton searchButton = new JButton("Search");
		searchPanel.add(searchButton);
		// The Enter key in the field and the Search button share this listener; the raw text is
		// sent, and the presenter trims it.
		ActionListener searchListener = e -> sendEvent(CrossSelectorEvents.SEARCH_PART_NUMBER, partNumberField.getText());
		partNumberField.addActionListener(searchListener);
		searchButton.addActionListener(searchListener);
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(searchPanel, BorderLayout.NORTH);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(0, STGuiConst.resizeInt(8), STGuiConst.resizeInt(5), 0));
		northPanel.add(messageLabel, BorderLayout.SOUTH);
		add(northPanel, BorderLayout.NORTH);

		compareTable.configureAppearanceAndListeners();
		compareTable.setRowHeight(STGuiConst.resizeInt(24));
		// the compare table takes view columns for model ones
		compareTable.getTableHeader().setReorderingAllowed(false);
		compareTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// Converts the clicked view column to a model column. A click outside all columns
				// gives -1, which isSelectableColumn rejects.
				int column = compareTable.convertColumnIndexToModel(compareTable.columnAtPoint(event.getPoint()));
				if (event.getClickCount() == 2 && CompareTableModel.isSelectableColumn(column)) {
					sendEvent(CrossSelectorEvents.MCU_SELECTED, ((CompareTableModel) compareTable.getModel()).getCrossMcuAt(column));
				}
			}
		});
		add(new JScrollPane(compareTable), BorderLayout.CENTER);
		// A model with a null reference has the four fixed columns and no rows, so the renderer
		// and width code below still finds columns 0 and 1.
		showComparison(new CompareTableModel(null, null, null, null), " ");
	}

	public void sendEvent(CrossSelectorEvents event, Object data) {
		presenter.onEvent(event, data);
	}

	/**
	 * Shows a comparison in the table and a message above it.
	 */
	public void showComparison(CompareTableModel model, String message) {
		// The renderers and widths below are set after each setModel call, so they apply to the
		// new model's columns.
		compareTable.setModel(model);
		compareTable.getColumnModel().getColumn(CompareTableModel.getSwitchColumnIndex()).setCellRenderer(new SwitchRenderer());
		compareTable.getColumnModel().getColumn(CompareTableModel.getImportanceColumnIndex())
				.setCellRenderer(new DefaultTableCellRenderer() {
					private static final long serialVersionUID = 1L;

					@Override
					protected void setValue(Object value) {
						SwitchesStatus.Status status = (SwitchesStatus.Status) value;
						setHorizontalAlignment(CENTER);
						// The importance is shown as an icon, greyed out while the parametric is
						// switched off.
						setIcon(IMPORTANCE_ICONS[status.getImportance().ordinal()].getIcon());
						setEnabled(status.isActive());
					}
				});
		for (int column = 0; column < model.getColumnCount(); column++) {
			// Width 40 for the switch column, 80 for importance, 120 for the label, and 170 for
			// the reference and each replacement MCU, all scaled by resizeInt.
			compareTable.getColumnModel().getColumn(column).setPreferredWidth(STGuiConst.resizeInt(column == 0 ? 40 : column == 1 ? 80 : column == 2 ? 120 : 170));
		}
		messageLabel.setText(message);
	}

	/** A check box, ticked when the parametric is compared */
	private static class SwitchRenderer extends JCheckBox implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		SwitchRenderer() {
			setHorizontalAlignment(CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			SwitchesStatus.Status status = (SwitchesStatus.Status) value;
			setSelected(status.isActive());
			// The check box shows whether the parametric is compared, and is greyed out when its
			// status cannot be activated.
			setEnabled(status.isActivatable());
			return this;
		}
	}
}
