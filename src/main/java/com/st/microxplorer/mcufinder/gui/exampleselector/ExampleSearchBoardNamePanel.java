/*
 * Lays out a label, a 10-pixel gap and an autocomplete combo box in one row for searching by board
 * name. The given search items are wrapped in a case-insensitive searchable that the combo box
 * filters on.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.CaseUnsensitiveSearchable;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ExampleSearchBoardNamePanel extends JPanel {

    final static Logger log = Logger.getLogger(ExampleSearchBoardNamePanel.class.getName());
    private final JLabel label;
    private final ExampleAutoCompleteComboBoardName autoCompleteCB;

    public ExampleAutoCompleteComboBoardName getAutoCompleteCB() {
        return autoCompleteCB;
    }

    public ExampleSearchBoardNamePanel(String labelText, List<String> searchItems) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        label = new JLabel(labelText);
        this.add(label);
        this.add(Box.createRigidArea(new Dimension(10, 0)));
        CaseUnsensitiveSearchable searchable = new CaseUnsensitiveSearchable(searchItems);
        autoCompleteCB = new ExampleAutoCompleteComboBoardName(searchable);
        // The tooltip is fixed here and does not depend on the label text passed in.
        autoCompleteCB.setToolTipText("Commercial Part Number");
        this.add(autoCompleteCB);
    }

}
