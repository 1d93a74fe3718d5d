/*
 * Sends one IPC request that names the project's view descriptor and a dialog id, and returns a
 * single string read from the reply. The anonymous handler supplies both halves: createXmlRequest
 * builds the request, performIPCSendUIOperation sends it, and processXmlResponse extracts the
 * diskSpacePercentUsed attribute. Any failure along the way, whether in sending or in parsing, is
 * printed and returned to the caller as null rather than thrown.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

public class PropertyDialogInvoker {
	public static Object invokeNotesDialog(final IDominoDesignerProject desPrj, final String dialogId) throws NsfException {

		try {

			Object ret = new AbstractIPCHandler() {
				@Override
				protected String createXmlRequest() {

					String viewDesc = null;
					XMLText request = null;
					XMLElement requestElem = null;

					// The request has the form request > nsfPropertyhandler, with the attributes
					// pViewDesc and actionState set to dialogId.
					request = new XMLText("request");
					requestElem = request.addChild("nsfPropertyhandler");

					viewDesc = desPrj.getViewDesc();
					requestElem.addAttr("pViewDesc", viewDesc);
					requestElem.addAttr("actionState", dialogId);
					return request.toString();

				}

				@Override
				protected Object processXmlResponse(IPCResponse response) throws IPCException {

					try {
						// Returns null when the reply does not parse or has no
						// diskSpacePercentUsed child; otherwise returns that child's attribute of
						// the same name.
						XMLText resp = new XMLTextBuilder(response.getResponse(), null, false).getXMLText();
						if (resp == null)
							return null;
						XMLElement child = resp.getChild("diskSpacePercentUsed");
						if (child == null)
							return null;
						String value = (String) child.getAttrMap().get("diskSpacePercentUsed");
						return value;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}

				}
			}.performIPCSendUIOperation();
			return ret;

		} catch (IPCException e) {
			e.printStackTrace();
		}
		return null;
	}
}
