// Stand-in for the XPages editor (a host editor, not rebuilt): its source page and its page model.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

public class XFacesMultiPageEditor extends MultiPageEditorPart {

	private final XFacesEditor xfacesEditor = new XFacesEditor();
	private XSPStructuredTextEditor textEditor;

	public XFacesEditor getXFacesEditor() {
		return xfacesEditor;
	}

	public XSPStructuredTextEditor getXSPTextEditor() {
		return textEditor;
	}

	@Override
	protected void createPages() {
		try {
			textEditor = new XSPStructuredTextEditor();
			setPageText(addPage(textEditor, getEditorInput()), "Source"); //$NON-NLS-1$
			setPartName(getEditorInput().getName());
		} catch (PartInitException e) {
			textEditor = null;
		}
	}

	@Override
	public void doSave(org.eclipse.core.runtime.IProgressMonitor monitor) {
		if (textEditor != null) {
			textEditor.doSave(monitor);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
