/*
 * Checked exception that carries an integer return code next to the usual message and cause, so
 * whoever catches it can pass the code on as an exit status.
 */
package com.dravivik.infection.cmd;

/**
 * An exception thrown by an attempt to execute an command-line-command for infecting with a
 * dedicated error-return-code.
 */
public class InfectionCommandException extends Exception {
    private static final long serialVersionUID = 2295597641989389229L;

    /**
     * Every constructor overwrites this default of -1, so a caught instance always reports the
     * code it was created with.
     */
    private int returnCode = -1;

    public InfectionCommandException(int returnCode, String message) {
        super(message);
        setReturnCode(returnCode);
    }

    public InfectionCommandException(int returnCode, Throwable cause) {
        super(cause);
        setReturnCode(returnCode);
    }

    public InfectionCommandException(int returnCode, String message,Throwable cause) {
        super(message, cause);
        setReturnCode(returnCode);
    }

    public int getReturnCode() {
        return returnCode;
    }

    private void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
