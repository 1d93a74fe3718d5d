/*
 * Routes a JFace text viewer's undo commands to the document undo manager held by a
 * ScriptObjectDocument. connect stores the viewer, adds a text input listener and binds to the
 * viewer's current document. After that, the listener rebinds whenever the viewer switches to a
 * different document that is not a placeholder. Undo, redo, reset, limit and compound-change calls
 * are forwarded only while both a viewer and a document undo manager are present; otherwise they
 * do nothing or return false or null.
 */
package com.ibm.designer.domino.lscript.editor.undo;

import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.IUndoManagerExtension;
import org.eclipse.text.undo.DocumentUndoManagerRegistry;
import org.eclipse.text.undo.IDocumentUndoManager;

public class ScriptTextViewerUndoManager implements IUndoManager, IUndoManagerExtension {

	/** The associated viewer. */
	private ITextViewer textViewer= null;
	/** The document in the viewer. */
	private IDocument document= null;
	/** The undo manager connected to the document. */
	private IDocumentUndoManager documentUndoManager= null;
	/** The maximal undo level. */

	private int undoLimit;
	/** The text input listener. */
	private ITextInputListener textInputListener= new ITextInputListener() {

		// Last document this listener connected to; it lets the listener skip reconnecting when
		// the same document is set again.
		private  IDocument currentDoc = null;
		
		public void inputDocumentChanged(IDocument oldInput, IDocument newInput) {
			// Placeholder inputs are skipped, so the manager stays bound to the previous real
			// document while a placeholder is shown.
			if (!isPlaceHolder(newInput) && currentDoc != newInput) {
				connectDocumentUndoManager(newInput);
				currentDoc = newInput;
			}
		}
		
		// A document that is neither a node nor a ScriptObjectDocument always counts as real.
		private boolean isPlaceHolder(IDocument pDoc) {
			boolean isPlaceHolder = false;
			if (pDoc instanceof ScriptObjectNode)
				isPlaceHolder = ((ScriptObjectNode)pDoc).isPlaceHolder();
			else if (pDoc instanceof ScriptObjectDocument)
				isPlaceHolder = ((ScriptObjectDocument)pDoc).getScriptObjectNode().isPlaceHolder();
			return isPlaceHolder;
				
			
		}
		public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput) {
			if (!isPlaceHolder(newInput)) {
				if(currentDoc != newInput) {
					// Disconnects before the switch only when the new input is a different real
					// document; inputDocumentChanged then connects to it.
					disconnectDocumentUndoManager();
				}
			}
		}
	};

	/**
	 * Creates a new text viewer undo manager.
	 * 
	 * @param pUndoLimit The maximal undo level passed to the connected document undo manager.
	 */
	public ScriptTextViewerUndoManager(int pUndoLimit) {
		super();
		// Kept so the limit can be applied again each time a document undo manager is connected
		// later.
		this.undoLimit=pUndoLimit;
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#connect(org.eclipse.jface.text.ITextViewer)
	 */
	public void connect(ITextViewer pTextViewer) {
		// The viewer is captured, and the listener added, only on the first connect with a
		// non-null viewer; the document is rebound on every call.
		if (textViewer == null && pTextViewer != null) {
			this.textViewer = pTextViewer;
			addListeners();
		}
		connectDocumentUndoManager(pTextViewer.getDocument());
	}
	
	private void connectDocumentUndoManager(IDocument pDocument) {
		// Releases any previously bound document before switching to the new one.
		disconnectDocumentUndoManager();
		if (pDocument != null) {
			this.document= pDocument;
			// This is null unless the document is a ScriptObjectDocument that has a manager, and
			// in that case isConnected stays false.
			documentUndoManager= getDocumentUndoManager();
			// setMaximalUndoLevel acts only when connected, so it has to run after
			// documentUndoManager is assigned.
			setMaximalUndoLevel(undoLimit);	// transfer the set limit to the connected implementer			
		}
	}
	
	private IDocumentUndoManager getDocumentUndoManager() {

		IDocumentUndoManager docundomgr = null;
		if (document instanceof ScriptObjectDocument) {
			docundomgr = ((ScriptObjectDocument)document).getDocumentUndoManager();	
		}
		// A non-null manager arises only from the ScriptObjectDocument branch, so the cast below
		// cannot fail.
		if(docundomgr != null) {
			((ScriptObjectDocument)document).connectUndoManager(this);	// register this undo manager with the document
		}
		return docundomgr;
	}

	/**
	 * Adds the text input listener to the text viewer.
	 */
	private void addListeners() {
		// The listener is added only when the widget exists; removeListeners checks the same
		// condition before removing it.
		if(textViewer.getTextWidget() != null) {		
			textViewer.addTextInputListener(textInputListener);
		}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#disconnect()
	 */
	public void disconnect() {
		if (textViewer != null) {
			removeListeners();
			textViewer= null;
		}
		disconnectDocumentUndoManager();
	}
	
	private void disconnectDocumentUndoManager() {
		// disconnect undo manager 
		if( documentUndoManager != null) {
			// Hands the document back to DocumentUndoManagerRegistry, and clearing the field makes
			// isConnected return false.
			DocumentUndoManagerRegistry.disconnect( document);
			documentUndoManager= null;
		}
	}

	/**
	 * Removes the text input listener from the text viewer.
	 */
	private void removeListeners() {
		if (textViewer.getTextWidget() != null) {
			textViewer.removeTextInputListener(textInputListener);
		}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#beginCompoundChange()
	 */
	public void beginCompoundChange() {
		if(isConnected())
			documentUndoManager.beginCompoundChange();
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#endCompoundChange()
	 */
	public void endCompoundChange() {
		if(isConnected())
			documentUndoManager.endCompoundChange();
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#redo()
	 */
	public void redo() {
		if(isConnected())	
			try {
				documentUndoManager.redo();
			} catch (ExecutionException e) {
				// Failures are shown in an error dialog with no parent shell instead of being
				// thrown to the caller.
				MessageDialog.openError(null,"Error",e.getMessage());
			}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#redoable()
	 */
	public boolean redoable() {
		if (isConnected()) {
			return documentUndoManager.redoable();
		}
		else {
			return false;
		}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#reset()
	 */
	public void reset() {
		if (isConnected()) {
			documentUndoManager.reset();
		}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#setMaximalUndoLevel(int)
	 */
	public void setMaximalUndoLevel(int maximalLevel) {
		if (isConnected()) {
			// Negative limits are clamped, so -5 becomes 0.
			documentUndoManager.setMaximalUndoLevel(Math.max(0, maximalLevel));
		}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#undo()
	 */
	public void undo() {
		if (isConnected()) {
			try {
				// Undo runs only when the manager reports something to undo.
				if (documentUndoManager.undoable()) {
					documentUndoManager.undo();
				}
			} catch (ExecutionException e) {
				MessageDialog.openError(null,"Error",e.getMessage());
			}
		}
	}

	/*
	 * @see org.eclipse.jface.text.IUndoManager#undoable()
	 */
	public boolean undoable() {
		if (isConnected()) {
			return documentUndoManager.undoable();
		}
		else {
			return false;
		}
	}

	private boolean isConnected() {
		// A viewer without a document manager, or the reverse, counts as disconnected.
		if(textViewer!= null && documentUndoManager != null)
			return true;
		return false;
	}
	public IUndoContext getUndoContext() {
		if(isConnected())
			return documentUndoManager.getUndoContext();
		else
			return null;
	}
}
