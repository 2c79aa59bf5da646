package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.CaseUnsensitiveSearchable;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This panel contains a label
 *
 */
public class ExampleSearchKeywordPanel extends JPanel {

  /**
   * Logger shared under this class name; nothing in this panel writes to it.
   */
  static final Logger log = Logger
      .getLogger(ExampleSearchKeywordPanel.class.getName());

  private final JLabel label;
  /**
   * Created once in the constructor and exposed through the getter, so callers always receive the
   * same combo instance.
   */
  private final ExampleAutoCompleteComboKeyword autoCompleteCB;

  public ExampleAutoCompleteComboKeyword getAutoCompleteCB() {
    return autoCompleteCB;
  }

  /**
   * Create the {@link ExampleSearchKeywordPanel} panel
   *
   * @param labelText  is Label part of this Panel
   * @param searchItem is the {@link List} {@link String} of possible items to which is compared the
   *                   searching text
   */
  public ExampleSearchKeywordPanel(String labelText, List<String> searchItem) {
    // add a BoxLayout to our panel
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    // add the label
    label = new JLabel(labelText);
    // Children are added left to right, so the label stays before the spacer and the combo.
    this.add(label);
    // add an horizontal spacing
    add(Box.createRigidArea(new Dimension(10, 0)));
    // add the combo box to the panel
    CaseUnsensitiveSearchable searchable = new CaseUnsensitiveSearchable(searchItem);
    // The combo matches typed text against searchItem without regard to case.
    autoCompleteCB = new ExampleAutoCompleteComboKeyword(searchable);
    this.add(autoCompleteCB);
  }
}
