// Stand-in for the XPages editor's source page (a host editor, not rebuilt): a text editor of the page source.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextEditor;

public class XSPStructuredTextEditor extends TextEditor {

	private boolean dataPaletteDropActionProxy;

	/** Set while a data palette drop runs its command in this editor. */
	public void setDataPaletteDropActionProxy(boolean proxy) {
		dataPaletteDropActionProxy = proxy;
	}

	public boolean isDataPaletteDropActionProxy() {
		return dataPaletteDropActionProxy;
	}

	/** The text takes the XPage editor's drop target (its drop actions) in place of text drag and drop. */
	@Override
	protected void installTextDragAndDrop(ISourceViewer viewer) {
	}
}
