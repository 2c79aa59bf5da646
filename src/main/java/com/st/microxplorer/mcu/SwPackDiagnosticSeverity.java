package com.st.microxplorer.mcu;

/**
 * Grading of the incompatibility between a Component in a MW and the selected
 * MCU/Board.
 *
 */
public enum SwPackDiagnosticSeverity {
  /**
   * Constants are declared from most to least severe, so ordinal() and compareTo follow that
   * order.
   */
  MAJOR("major"), MEDIUM("medium"), MINOR("minor"), NONE("none");

  private final String label
  ;

  private SwPackDiagnosticSeverity(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    // This returns the lower-case label. valueOf still requires the upper-case constant name, so
    // valueOf(toString()) fails.
    return label;
  }
}
