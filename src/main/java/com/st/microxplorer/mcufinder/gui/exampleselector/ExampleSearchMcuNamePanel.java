/*
 * Lays out, left to right, a label, a fixed 10-pixel horizontal gap and an
 * ExampleAutoCompleteComboMcuName that takes its suggestions from the given string list wrapped in
 * a CaseUnsensitiveSearchable. The combo carries a "Part Number" tooltip, and callers reach it
 * only through getAutoCompleteCB to read the typed text or attach listeners.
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

public class ExampleSearchMcuNamePanel extends JPanel {

  static final Logger log = Logger
      .getLogger(ExampleSearchMcuNamePanel.class.getName());

  private final JLabel label;
  private final ExampleAutoCompleteComboMcuName autoCompleteCB;

  public ExampleAutoCompleteComboMcuName getAutoCompleteCB() {
    return autoCompleteCB;
  }

  /**
   * searchItem goes straight into the searchable; the panel keeps no copy of it.
   */
  public ExampleSearchMcuNamePanel(String labelText, List<String> searchItem) {
    // add a BoxLayout to our panel
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    // add the label
    label = new JLabel(labelText);
    this.add(label);
    // add an horizontal spacing
    add(Box.createRigidArea(new Dimension(10, 0)));
    // add the combo box to the panel
    CaseUnsensitiveSearchable searchable = new CaseUnsensitiveSearchable(searchItem);
    autoCompleteCB = new ExampleAutoCompleteComboMcuName(searchable);
    autoCompleteCB.setToolTipText("Part Number");
    this.add(autoCompleteCB);
  }
}
