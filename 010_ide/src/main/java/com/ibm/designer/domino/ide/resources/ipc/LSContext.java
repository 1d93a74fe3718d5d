/*
 * Sends script queries tied to one pLSContext handle over IPC, each through an anonymous
 * AbstractIPCHandler. Each request is a "request" root with a "scriptContent" child carrying
 * pLSContext and an actionState naming the operation. The handler's response callback writes into
 * an instance field (typeElement, errors or dataType), and the method returns that field once the
 * perform call comes back. IPC and parse failures are printed and swallowed, so callers see only
 * an empty or reset result. Because results pass through shared fields, calls on one instance must
 * not overlap.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.jscript.ScriptError;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LSContext {
	private String pLSContext;
	private ArrayList<ScriptError> errors = new ArrayList<ScriptError>();

	public static class LSMemberExpression {
		public String expr;
		public boolean isNew;
		public String memberStart;
		public String typeName;

		public LSMemberExpression(String expr, String memberStart,
				boolean isNew, String typeName) {
			this.expr = expr;
			this.memberStart = memberStart;
			this.isNew = isNew;
			this.typeName = typeName;
		}
	}

	/**
	 * Result is the response's "enumerateTypeMembers" child element. It stays null when the
	 * response is missing, cannot be parsed, lacks that child, or the IPC call fails, because
	 * typeElement is cleared first.
	 */
	public XMLElement enumerateTypeMembers(final String elementName) {
		typeElement = null;
		try {
			new AbstractIPCHandler() {
				protected String createXmlRequest() {
					// Construct the function element and required attributes
					XMLText text = null;
					XMLElement scriptContent = null;

					text = new XMLText("request"); //$NON-NLS-1$

					scriptContent = text.addChild("scriptContent"); //$NON-NLS-1$
					scriptContent.addAttr("pLSContext", pLSContext); //$NON-NLS-1$
					scriptContent.addAttr("actionState", "enumerateTypeMembers"); //$NON-NLS-1$ //$NON-NLS-2$
					scriptContent.addAttr("elementName", elementName); //$NON-NLS-1$

					return text.toString();
				}

				protected Object processXmlResponse(IPCResponse response)
						throws IPCException {
					try {
						// Build the XMLText out of the response.
						// If any error occurs, just consume it and continue
						// processing
						XMLText text = null;
						// Any exception here, including a parse failure, is printed and swallowed,
						// which leaves typeElement as it was.
						text = new XMLTextBuilder(response.getResponse(), null,
								false).getXMLText(); 
						if (text != null) {
							typeElement = text.getChild("enumerateTypeMembers");
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					return null;
				}
			}.performIPCSendExtUIOperation();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return typeElement;
	}


	public LSContext(String pLSContext) {
		this.pLSContext = pLSContext;
	}

	/**
	 * The script text travels as the raw data buffer, not inside the XML. The same list object is
	 * cleared and returned on every call, so a later call empties lists that earlier callers still
	 * hold.
	 */
	public ArrayList<ScriptError> parseScript(final String expr) {
		errors.clear();
		try {
			new AbstractIPCHandler() {
				protected String createXmlRequest() {
					// Construct the function element and required attributes
					XMLText text = null;
					XMLElement scriptContent = null;

					text = new XMLText("request"); //$NON-NLS-1$

					scriptContent = text.addChild("scriptContent"); //$NON-NLS-1$
					scriptContent.addAttr("pLSContext", pLSContext); //$NON-NLS-1$
					scriptContent.addAttr("actionState", "parseScript"); //$NON-NLS-1$ //$NON-NLS-2$
					return text.toString();
				}

				protected byte[] getDataBuffer() {
					// String.getBytes() uses the platform default charset.
					byte[] bytes = expr.getBytes();
					return bytes;
				}

				protected Object processXmlResponse(IPCResponse response)
						throws IPCException {
					try {
						// Build the XMLText out of the response.
						// If any error occurs, just consume it and continue
						// processing
						XMLText text = null;
						text = new XMLTextBuilder(response.getResponse(), null,
								false).getXMLText(); 
						if (text != null) {
							// Every top-level child is taken as an error element, whatever its
							// name.
							Iterator iter = text.getChildren();
							while (iter.hasNext()) {
								XMLElement error = (XMLElement) iter.next();
								// If one element cannot be converted, the exception reaches the
								// catch below. Errors added before it remain, and later elements
								// are skipped.
								ScriptError scriptError = createScriptError(error.getAttrMap());
								errors.add(scriptError);
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					return null;
				}
			}.performIPCSendExtOperationInSameThread();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return errors;
	}

	/**
	 * Reads errorType, code, message and errorLine from the attributes, and the last argument is
	 * always 1. errorType="2", code="5", message="x", errorLine="10" gives ScriptError(2, 5, "x",
	 * 10, 1). A missing or non-numeric number attribute makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private ScriptError createScriptError(HashMap<String,String> error) {
		ScriptError scriptError = new ScriptError(Integer.parseInt(error.get("errorType")),
				Integer.parseInt(error.get("code")),
				error.get("message"), Integer.parseInt(error.get("errorLine")), 1); 
		return scriptError;
	}

	public LSMemberExpression getMemberExpression(String expr, int pos) {
		return null;
	}

	private String dataType; 

	/**
	 * Returns the DataTypeName attribute of the response's "ExpressionType" child. It returns ""
	 * when there is no such child or the call fails, and null when the child lacks that attribute.
	 */
	public String getExpressionType(final String className,
			final String procName, final String elementName) {
		// The reset is needed because the field keeps the previous call's type otherwise.
		dataType = "";
		try {
			new AbstractIPCHandler() {
				protected String createXmlRequest() {
					// Construct the function element and required attributes
					XMLText text = null;
					XMLElement scriptContent = null;

					text = new XMLText("request"); //$NON-NLS-1$

					scriptContent = text.addChild("scriptContent"); //$NON-NLS-1$
					scriptContent.addAttr("pLSContext", pLSContext); //$NON-NLS-1$
					scriptContent.addAttr("actionState", "getExpressionType"); //$NON-NLS-1$ //$NON-NLS-2$
					scriptContent.addAttr("className", className); //$NON-NLS-1$
					scriptContent.addAttr("procName", procName); //$NON-NLS-1$
					scriptContent.addAttr("elementName", elementName); //$NON-NLS-1$
					return text.toString();
				}

				protected Object processXmlResponse(IPCResponse response)
						throws IPCException {
					try {
						// Build the XMLText out of the response.
						// If any error occurs, just consume it and continue
						// processing
						XMLText text = null;
						text = new XMLTextBuilder(response.getResponse(), null,
								false).getXMLText(); 
						if (text != null) {
							  XMLElement error = text.getChild("ExpressionType"); 
							if (error != null) {
								dataType = (String) error
										.getAttrMap().get("DataTypeName"); 
							}

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					return null;
				}
			}.performIPCSendExtUIOperation();
		} catch (IPCException e) {
			e.printStackTrace();
		}
		return dataType;
	}

	private XMLElement typeElement;
	
}
