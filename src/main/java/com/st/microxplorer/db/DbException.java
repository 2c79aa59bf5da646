/*
 * Checked exception for database errors that keeps its message in errorMessage. The message-only
 * constructor prints the message to standard output and the stack trace to standard error, while
 * the wrapping one logs the cause's message at info level.
 */
package com.st.microxplorer.db;

import org.apache.log4j.Logger;

public class DbException extends Exception {

    static final Logger log = Logger.getLogger(DbException.class.getName());
    private String errorMessage = "";

    public DbException(final String msg) {
        super(msg);
        System.out.print(msg);
        this.printStackTrace();
        this.setErrorMessage(msg);
    }

    public DbException(final Exception e, final String msg) {
        super(msg +"["+ e.getMessage()+ "]");
        String msg_ = msg + "\n" + e.getMessage();
        log.info(msg_ + "\n");
        this.setErrorMessage(msg_);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
