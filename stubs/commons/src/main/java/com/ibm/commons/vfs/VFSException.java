// Stand-in for the virtual file system library (com.ibm.commons.vfs).
package com.ibm.commons.vfs;

public class VFSException extends Exception {

	private static final long serialVersionUID = 1L;

	public VFSException(Throwable cause, String message) {
		super(message, cause);
	}
}
