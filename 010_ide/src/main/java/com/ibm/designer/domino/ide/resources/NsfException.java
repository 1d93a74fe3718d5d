/*
 * Checked exception for NSF operations, with a message and an optional cause.
 */
package com.ibm.designer.domino.ide.resources;

public class NsfException extends Exception {
	
	public NsfException(String message){
		super(message);
	}
	
	public NsfException(String message, Throwable cause){
		super(message,cause);
	}

}
