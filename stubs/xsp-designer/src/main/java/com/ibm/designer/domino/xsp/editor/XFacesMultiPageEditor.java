// Stand-in for the XPages editor (a host editor with its own renderer, not rebuilt): a source page and the page's DOM model.
package com.ibm.designer.domino.xsp.editor;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

/**
 * Edits an XPage's source; the page model is the source read as a DOM when the editor opens and
 * each time it is saved.
 */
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
			readModel();
		} catch (PartInitException e) {
			textEditor = null;
		}
	}

	/** Reads the source into the page model; a source that is not well-formed leaves the model as it was. */
	private void readModel() {
		IDocument text = textEditor.getDocumentProvider().getDocument(getEditorInput());
		if (text == null) {
			return;
		}
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(text.get())));
			xfacesEditor.setDocument(doc);
		} catch (Exception e) {
			// keep the last good model
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == IDominoDesignerProject.class && getEditorInput() instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) getEditorInput()).getFile();
			try {
				return DominoResourcesPlugin.getDominoDesignerProject(file.getProject());
			} catch (Exception e) {
				return null;
			}
		}
		if (adapter == ISelection.class && xfacesEditor.getModel() != null) {
			return new StructuredSelection(FormModelUtil.getViewNode(xfacesEditor.getModel().getDocument()));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (textEditor != null) {
			textEditor.doSave(monitor);
			readModel();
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
