/*
 * Holds a script error message and the line it refers to, both as strings fixed at construction.
 */
package com.ibm.designer.domino.lscript;

public class ScriptErrorModel {
		private String message;
		private String lineNumber;
		
		public ScriptErrorModel(String message, String lineNumber) {
			this.message = message;
			this.lineNumber = lineNumber;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String getErrorLine() {
			return lineNumber;
		}
}
