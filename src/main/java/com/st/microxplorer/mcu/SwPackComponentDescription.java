/*
 * Read-only view of one software-pack component: its identity (vendor, group, subgroup, variant,
 * version, class), documentation, a diagnostic with a severity grade, the peripherals it concerns,
 * and a referenced parameter with its initial and default values.
 */
package com.st.microxplorer.mcu;

import java.util.List;
import java.util.Set;

/**
 * Interface general API for component description
 *
 */
public interface SwPackComponentDescription {
  public String getVendor();
  public String getGroup();
  public String getSubgroup();
  public String getVariant();
  public String getVersion();
  public String getDescription();
  public String getDocumentation();
  public List<String> getComponentsDoc();
  public String getDiagnostic();
  /**
   * The grade runs from MAJOR down to NONE, and its toString gives the lowercase label.
   */
  public SwPackDiagnosticSeverity getSeverity();
  public String getRefParamName();
  /**
   * A Set, so each peripheral name appears once.
   */
  public Set<String> getPeripherals();
  public String getPdscClass();
  /**
   * @return the Api Version of this Component
   */
  public String getApiVersion();
  public String getRefParamInitialValue();
  public String getRefParamDefaultValue();

}
