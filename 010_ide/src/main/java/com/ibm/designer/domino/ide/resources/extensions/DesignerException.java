package com.ibm.designer.domino.ide.resources.extensions;

/**
 * DesignerException is thrown by the Extension SDK APIs. 
 * These exceptions are caused by errors in the operations such as
 * a. File not found 
 * b. Conversion Errors
 *
 */
public class DesignerException extends Exception {

    // --- Constructors.

    private static final long serialVersionUID = 2175586153448993616L;

    /**
     * getNotesURL uses this form and copies only the message of the caught exception.
     */
    public DesignerException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause.
     */
    public DesignerException(String message, Throwable cause) {
        super(message, cause);
    }
    	
}
