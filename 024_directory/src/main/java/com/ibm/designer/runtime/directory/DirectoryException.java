/*
 * Carries a directory failure with an optional cause, a message with up to five arguments, and a
 * separately held integer code drawn from the constants below. No constructor sets that code, so a
 * caller who wants one must call setExceptionCode after building the exception.
 */
package com.ibm.designer.runtime.directory;

import com.ibm.commons.util.AbstractException;

/**
 * Base runtime exception for Directory Exceptions
 * 
 *
 */
public class DirectoryException extends AbstractException
{
	/**
	 * A new exception whose code is never set reports this value rather than INVALID_CREDENTIALS, so
	 * callers can tell "unset" from a failed login.
	 */
	public static final int UNKNOWN_EXCEPTION = 99;
	/**
	 * Values are compared through getExceptionCode(). INVALID_CREDENTIALS is 0, so a code of zero
	 * means a credentials failure, not that no code was set.
	 */
	public static final int SERVER_NOT_RESPONDING = 1;
	public static final int CANNOT_CHANGE_PASSWORD = 2;
	public static final int CANNOT_UPDATE_ENTRY = 3;
	public static final int INVALID_CREDENTIALS = 0;

	/**
	 * Holds UNKNOWN_EXCEPTION until setExceptionCode runs. Any int is accepted, not only the
	 * constants declared here.
	 */
	private int exceptionCode = UNKNOWN_EXCEPTION; 

    public DirectoryException(Exception cause)
    {
        super(cause, "", new Object[]{});
    }
    
    /**
     * The cause may be null; DirectoryServerFactory builds exceptions this way when there is no
     * underlying exception.
     */
    public DirectoryException(Exception cause, String message)
    {
        super(cause, message, new Object[]{});
    }
    /**
     * This and the later overloads pack their trailing objects, in order, into the argument array
     * that is passed with the message to AbstractException.
     */
    public DirectoryException(Exception cause, String message, Object o0)
    {
        super(cause, message, new Object[]{o0});
    }
    public DirectoryException(Exception cause, String message, Object o0, Object o1)
    {
        super(cause, message, new Object[]{o0,o1});
    }
    public DirectoryException(Exception cause, String message, Object o0, Object o1, Object o2)
    {
        super(cause, message, new Object[]{o0,o1,o2});
    }
    public DirectoryException(Exception cause, String message, Object o0, Object o1, Object o2, Object o3)
    {
        super(cause, message, new Object[]{o0,o1,o2,o3});
    }
    public DirectoryException(Exception cause, String message, Object o0, Object o1, Object o2, Object o3, Object o4)
    {
        super(cause, message, new Object[]{o0,o1,o2,o3,o4});
    }
    /**
     * Can be called at any time and overwrites any earlier code; the last value set wins.
     */
    public void setExceptionCode(int code) {
    	this.exceptionCode = code; 
    }
    public int getExceptionCode() {
    	return exceptionCode; 
    }
}
