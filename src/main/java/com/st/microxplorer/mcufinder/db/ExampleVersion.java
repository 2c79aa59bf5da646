/*
 * Carries version data for an examples database: a data model version, a configuration version,
 * the date of the latest data refresh and a list of firmware pack version strings, each with a
 * plain getter and setter. Unlike ExampleInfo, the setters store values as given, null included,
 * and the list is kept by reference rather than copied.
 */
package com.st.microxplorer.mcufinder.db;

import java.sql.Date;
import java.util.List;

/** ST EXAMPLES DB version */
public class ExampleVersion {

  /** Data model version */
  private String dataModelVersion;

  /** Configuration version */
  private String configurationVersion;

  /** Latest data refresh */
  private Date latestDataRefresh;

  /** FwPack versions list */
  private List<String> fwPackVersionList;

  /**
   * Package-private, so only code in this package can set the data model version.
   */
  void setDataModelVersion(final String dmVersion) {
    this.dataModelVersion = dmVersion;
  }

  public String getDataModelVersion() {
    return ( dataModelVersion );
  }

  public void setConfigurationVersion(final String configVersion) {
    this.configurationVersion = configVersion;
  }

  public String getConfigurationVersion() {
    return ( configurationVersion );
  }

  public void setLatestDataRefresh(final Date date) {
    this.latestDataRefresh = date;
  }

  public Date getLatestDataRefresh() {
    return ( latestDataRefresh );
  }

  public void setFWPackVersionList(final List<String> fwPackVersionList) {
    this.fwPackVersionList = fwPackVersionList;
  }

  public List<String> getFWPackVersionList() {
    return ( fwPackVersionList );
  }
}
