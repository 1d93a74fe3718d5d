/*
 * Requests a NotesPreview of the selected design element over IPC. run builds a one-element XML
 * request from the selection state kept by PreviewAction, sends it, and ignores the reply.
 * Failures are logged rather than thrown.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class NotesPreviewAction extends PreviewAction implements
		IWorkbenchWindowActionDelegate {

	private String clazz = "NotesPreviewAction";

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {

		// Stops before any IPC when EditorUtils reports that the element is not ready for preview.
		if (!EditorUtils.preProcessEclipseDesignElementForPreview(nEle))
			return;
		// Captured once as final, so the anonymous handler reads this same value when it builds
		// the request.
		final String pCSelectableObject = this.getDesignDocSelection();
		try {
			AbstractIPCHandler abstractIPCHandler = new AbstractIPCHandler() {

				@Override
				protected String createXmlRequest() {
					XMLText xmlText = new XMLText("request");
					XMLElement previewDesignElement = xmlText
							.addChild("previewDesignElement");
					previewDesignElement.addAttr("selectableObjectPtr",
							pCSelectableObject);
					previewDesignElement.addAttr("previewType", "NotesPreview");
					// elementType is added only when the element and its metamodel are known;
					// otherwise the request carries just the pointer and the preview type.
					if (nEle != null && nEle.getMetaModel() != null) {
						previewDesignElement.addAttr("elementType", nEle
								.getMetaModel().getName());
					}
					return xmlText.toString();
				}

				@Override
				protected Object processXmlResponse(IPCResponse response)
						throws IPCException {
					// Nothing from the reply is used, so null is returned.
					return null;
				}
			};
			abstractIPCHandler.performIPCSendUIOperation();
		} catch (Exception e) {
			NavigatorLoggerUtil.logExceptionError(clazz, "NotesPreviewRun", e);
		}
	}

	public void selectionChanged(ISelection selection) {
		// Expects a structured selection; its first element, or null when the selection is empty,
		// becomes selectionObject.
		selectionObject = ((IStructuredSelection) selection).getFirstElement();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
	}

	public void dispose() {
	}
}
