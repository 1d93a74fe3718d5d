package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;

/**
 * This exception is to be thrown when call is made to save content, while there are syntax errors 
 */
public class JScriptException extends Exception {
   
	private static final long serialVersionUID = -1098040107090158676L;
	int lineNumber;
	String errMessage;
	
	public JScriptException(int errLineNumber, String errorMessage) {
		super();
		lineNumber = errLineNumber;
		errMessage = errorMessage;
	}
	
	@Override
	public String getLocalizedMessage() {
		// Only a positive line number gets the formatted save-failure text with line and message.
		// Zero or a negative number returns the raw message, which may be null.
		if(lineNumber > 0){
			return StringUtil.format(ResourceHandler.getString("JScriptException.ErrorSavefailedCannotsavewithsynt"), lineNumber,errMessage);//$NON-NLS-1$			
		}else{
			return errMessage;
		}
	}
	
	@Override
	public String getMessage() {
		// Delegates so that logs and stack traces show the same text as getLocalizedMessage.
		return getLocalizedMessage();
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getErrMessage() {
		return errMessage;
	}

}
