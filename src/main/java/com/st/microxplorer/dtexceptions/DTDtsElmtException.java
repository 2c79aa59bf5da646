package com.st.microxplorer.dtexceptions;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;

import org.apache.log4j.Logger;

/**
 * Exception raised on a DeviceTree structure element.
 * 
 * @see DTException
 * @see DTDtsElmtDM
 */
public class DTDtsElmtException extends DTException {

  // ========================= Variables. ====================================================
  /**
   * Kind of serial uid, used to check if the class used for both serialization and
   * deserialization is the same.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Logger for this class.
   */
  private static final Logger log = Logger.getLogger(DTDtsElmtException.class.getName());

  // ========================= Constructors. =================================================

  /**
   * Constructor of DTDtsElmtException, default.
   * 
   */
  public DTDtsElmtException() {
  }

  /**
   * Constructor of DTDtsElmtException, according to specified error message and DtsElmt.
   * 
   * @param pMsg
   *          : Error message.
   * @param pDtsElmt
   *          : Gives details on DeviceTree structure where exception has been raised.
   */
  public DTDtsElmtException(String pMsg, DTDtsElmtDM pDtsElmt) {

    // Build error message to be disclosed in log.
    StringBuilder messageBuilder = new StringBuilder();
    // Add initial message.
    messageBuilder.append(pMsg);
    // Add details on DTS Element where exception was raised.
    messageBuilder.append(" - dtsElmt= ").append(pDtsElmt.toStringDefinition());

    // The message is assembled here rather than through buildLog, so it carries no file, line or
    // method prefix; pDtsElmt must not be null or this constructor throws NullPointerException.
    msg = messageBuilder.toString();
    log.error(msg);
  }
}
