/*
 * Exception thrown by designer project operations such as
 * ICommonDesignerProject.getDesignElements. Every constructor takes the cause first and hands it
 * unchanged to CommonDesignerProjectException. The constructors differ only in whether they add a
 * message and up to five extra arguments, which are passed on as given.
 */
package com.ibm.designer.prj.resources.commons;

public class DesignerProjectException extends CommonDesignerProjectException {
  
	/**
	 * Fixed serialization version; changing it stops previously serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 5083742137056834895L;

	public DesignerProjectException(Throwable cause) {
		super(cause);
	}
	
	public DesignerProjectException(Throwable cause, String message) {
		super(cause, message);
	}
	
	public DesignerProjectException(Throwable cause, String message, Object arg1) {
		super(cause, message, arg1);
	}

	public DesignerProjectException(Throwable cause, String message, Object arg1, Object arg2) {
		super(cause, message, arg1, arg2);
	}

	public DesignerProjectException(Throwable cause, String message, Object arg1, Object arg2, Object arg3) {
		super(cause, message, arg1, arg2, arg3);
	}

	public DesignerProjectException(Throwable cause, String message, Object arg1, Object arg2, Object arg3, Object arg4) {
		super(cause, message, arg1, arg2, arg3, arg4);
	}

	public DesignerProjectException(Throwable cause, String message, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		super(cause, message, arg1, arg2, arg3, arg4, arg5);
	}
}
