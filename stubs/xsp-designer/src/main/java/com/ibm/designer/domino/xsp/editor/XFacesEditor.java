// Stand-in for the XPages visual editor (a host editor with its own renderer, not rebuilt): holds the page's DOM model.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

import com.ibm.etools.xve.editor.AbstractXMLVisualEditor;
import com.ibm.etools.xve.editor.IXMLModel;

public class XFacesEditor extends AbstractXMLVisualEditor {

	private boolean dataPaletteDropActionProxy;
	private IXMLModel model;

	public XFacesEditor() {
	}

	public XFacesEditor(final Document document) {
		setDocument(document);
	}

	/** The model of the given page document. */
	public void setDocument(final Document document) {
		model = new IXMLModel() {
			public Document getDocument() {
				return document;
			}
		};
	}

	public IXMLModel getModel() {
		return model;
	}

	/** Set while a data palette drop runs its command in this editor. */
	public void setDataPaletteDropActionProxy(boolean proxy) {
		dataPaletteDropActionProxy = proxy;
	}

	public boolean isDataPaletteDropActionProxy() {
		return dataPaletteDropActionProxy;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	@Override
	public void createPartControl(Composite parent) {
		new Label(parent, SWT.NONE);
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
