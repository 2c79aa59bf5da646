package com.st.microxplorer.dtexceptions;

import org.apache.log4j.Logger;

/**
 * Generic exception of devicetree module.
 * 
 */
public class DTException extends Exception {

  // ========================= Variables. ====================================================
  /**
   * Kind of serial uid, used to check if the class used for both serialization and
   * deserialization is the same.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Logger for this class.
   */
  private static final Logger log = Logger.getLogger(DTException.class.getName());

  /**
   * The detail error message of this exception.
   */
  protected String msg = null;

  // ========================= Constructors. =================================================

  /**
   * Constructor of DTException, default.
   * 
   */
  public DTException() {
  }

  /**
   * Constructor of DTException.
   * 
   * @param pMsg
   *          : Error message.
   */
  public DTException(String pMsg) {
    // buildLog reads the stack trace filled in when this exception was created, so the prefix
    // names where it was constructed, for example "Foo.java : 42 : parse() - bad value".
    msg = buildLog(pMsg);
    log.error(msg);
  }

  /**
   * Build error message to be disclosed in log.
   * 
   * @param pMsg
   *          : Error message.
   * 
   * @return Built message for log.
   */
  protected String buildLog(String pMsg) {
    // Get info about exception.
    StackTraceElement stackElmt = getStackTrace()[0];
    // Element zero is the frame that constructed the exception; if the JVM omitted stack traces
    // the array is empty and this throws.
    StringBuilder messageBuilder = new StringBuilder();

    // Add the Java file in which exception was raised.
    messageBuilder.append(stackElmt.getFileName());
    messageBuilder.append(" : ");

    // Add the line number at which exception was raised.
    messageBuilder.append(stackElmt.getLineNumber());
    messageBuilder.append(" : ");

    // Add the method from which a message was sent.
    messageBuilder.append(stackElmt.getMethodName());
    messageBuilder.append("()");

    messageBuilder.append(" - ");

    // Add the initial message.
    messageBuilder.append(pMsg);

    return messageBuilder.toString();
  }

  /**
   * Returns only the field set by the constructors, so the default constructors leave the message
   * null.
   */
  @Override
  public String getMessage() {
    return msg;
  }
}
