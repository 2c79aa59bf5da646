/*
 * Context subtype that adds no state or behaviour of its own: both constructors pass their
 * arguments straight to Context, and only a logger is declared here.
 */
package com.st.microxplorer.mcu;

import org.apache.log4j.Logger;

public class TZContext extends Context {

  /**
   * log4j element
   */
  final static Logger log = Logger.getLogger(TZContext.class.getName());

  public TZContext(Mcu mcu, String name) {
    super(mcu, name);
  }

  /**
   * Full form, forwarding every descriptive field, including the secure flag and power domain,
   * unchanged and in the order received.
   */
  public TZContext(Mcu mcu, String name, String longName, String shortName, String core, boolean secure, String genType,
      String groupName, String groupShortName, String semaphoreSuffix, String comment, String powerDomain) {
    super(mcu, name, longName, shortName, core, secure, genType, groupName, groupShortName, semaphoreSuffix, comment,
        powerDomain);
  }

}
