package com.ibm.designer.prj.resources.commons;

import com.ibm.commons.util.AbstractException;

/**
 * An exception that can be throw when dealing with a project.
 * 
 */
public class CommonDesignerProjectException extends AbstractException {
	private static final long serialVersionUID = -6597597759571645455L;

	/**
	 * @param cause
	 */
	public CommonDesignerProjectException(Throwable cause) {
		// Only the cause is kept; no message is supplied.
		super(cause);
	}

	/**
	 * @param nested
	 * @param msg
	 */
	public CommonDesignerProjectException(Throwable nested, String msg) {
		// An empty argument array is passed. The overloads below pass one to five arguments to
		// AbstractException in the order given.
		super(nested, msg, new Object[0]);
	}

	/**
	 * @param nested
	 * @param msg
	 * @param a1
	 */
	public CommonDesignerProjectException(Throwable nested, String msg, Object a1) {
		super(nested, msg, new Object[] { a1 });
	}

	/**
	 * @param nested
	 * @param msg
	 * @param a1
	 * @param a2
	 */
	public CommonDesignerProjectException(Throwable nested, String msg, Object a1, Object a2) {
		super(nested, msg, new Object[] { a1, a2 });
	}

	/**
	 * @param nested
	 * @param msg
	 * @param a1
	 * @param a2
	 * @param a3
	 */
	public CommonDesignerProjectException(Throwable nested, String msg, Object a1, Object a2, Object a3) {
		super(nested, msg, new Object[] { a1, a2, a3 });

	}

	/**
	 * @param nested
	 * @param msg
	 * @param a1
	 * @param a2
	 * @param a3
	 * @param a4
	 */
	public CommonDesignerProjectException(Throwable nested, String msg, Object a1, Object a2, Object a3, Object a4) {
		super(nested, msg, new Object[] { a1, a2, a3, a4 });
	}

	/**
	 * @param nested
	 * @param msg
	 * @param a1
	 * @param a2
	 * @param a3
	 * @param a4
	 * @param a5
	 */
	public CommonDesignerProjectException(Throwable nested, String msg, Object a1, Object a2, Object a3, Object a4, Object a5) {
		super(nested, msg, new Object[] { a1, a2, a3, a4, a5 });
	}
}
