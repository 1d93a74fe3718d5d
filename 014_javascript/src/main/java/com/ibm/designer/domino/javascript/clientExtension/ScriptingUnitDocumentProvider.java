/*
 * Supplies Eclipse text editors with script documents built from a scripting-unit editor input or
 * from any other editor input, and saves them back. createDocument caches the last element and its
 * document, so asking again for that same object returns the same instance. Saving first writes
 * the text into the document's scripting unit when it has one, then delegates to a saveable part.
 * That part is looked up through the UI controller at construction, or later when a document is
 * created. Annotation models also come from the controller, and dispose detaches the cached
 * document from it.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import com.ibm.commons.script.internal.ScriptingUnitEditorInput;
import com.ibm.jscript.editor.IAnnotationModelProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

public class ScriptingUnitDocumentProvider extends AbstractDocumentProvider {
	private ISaveablePart saveablePart;
	private IAdaptable uiController;

	public ScriptingUnitDocumentProvider(IAdaptable uiController) {
		this.saveablePart = uiController == null ? null : 
			uiController.getAdapter(ISaveablePart.class);
		this.uiController = uiController;
	}

	private IDocument currentDocument = null;
	private Object currentElement = null;
	
	protected IDocument createDocument(Object element) throws CoreException {
		// The cache compares by identity, so only the exact same element object gets the cached
		// document; a null result clears the cached element so the next call tries again.
		if(element == currentElement)
			return currentDocument;
		IDocument localDoc = internal_createDocument(element);
		currentElement = (null == localDoc) ? null: element;
		currentDocument = localDoc;
		
		return localDoc;

	}
	
	private IDocument internal_createDocument(Object element) {
		if (element instanceof ScriptingUnitEditorInput) {
			final ScriptingUnitEditorInput input = (ScriptingUnitEditorInput) element;
			// The input's own controller is used for the saveable part only when the provider's
			// controller gave none; once found, the part is kept. Null script contents become an
			// empty document.
			if (saveablePart == null && input.getUiController() != null)
				saveablePart = input.getUiController()
						.getAdapter(ISaveablePart.class);

			// view the scripting unit
			return new  com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument(input.getUiController(), 
					input.getScriptContents() == null ? "" : input.getScriptContents()
			);
		} 
		
	
		else if(element instanceof IEditorInput) {
			// Plain editor inputs share the provider's own controller instead of one carried by
			// the input.
			if (saveablePart == null && uiController != null)
				saveablePart = uiController
						.getAdapter(ISaveablePart.class);

			return new  com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument(uiController, 
					getContents((IEditorInput)element)
			);		}
		// Any other element type gets no document, and createDocument does not cache it.
		return null;
	}
	
	private String getContents(IEditorInput input) {
		// Only file inputs are read; any other editor input, a null file or a read failure ends at
		// the empty string below.
		if(input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput)input).getFile();
			if(null != file) {
				try {
                    InputStream stream = file.getContents();
					try {
		                // Decodes the whole stream with the file's charset, reading in 1028-char chunks.
		                StringBuffer _content = new StringBuffer(10024)	;
		                Reader reader = new InputStreamReader(stream, file.getCharset());
		                char[] b = new char[1028];
		                int n;
		                while ((n = reader.read(b)) != -1) {
		                    _content.append(b, 0, n);
		                }
		                return _content.toString();
					} finally {
						// Closes the stream even when decoding throws, before the catch blocks
						// below run.
						if (stream != null) stream.close();
					}
                } catch (IOException e) {
                	// Read errors are printed and the document opens empty rather than failing.
                	e.printStackTrace();
                } catch (CoreException e) {
                	e.printStackTrace();
                }
			}
		}
		
		return "";
	}

	protected IAnnotationModel createAnnotationModel(Object element)
			throws CoreException {
		// Gives null when there is no controller or it offers no provider.
		IAnnotationModelProvider provider = (uiController == null) ? null
				: uiController
						.getAdapter(IAnnotationModelProvider.class);
		
		return (provider == null) ? null : provider.createAnnotationModel(element);
	}

	protected void doSaveDocument(IProgressMonitor monitor, Object element,
			IDocument document, boolean overwrite) throws CoreException {
		if(document instanceof com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument) {
			final com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument htmlDocument = (com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument) document;
			
			// String-built documents have no scripting unit, so only the saveable part's save runs
			// for them.
			if(htmlDocument.getScriptingUnit() != null) {
				htmlDocument.getScriptingUnit().setScriptText(htmlDocument.get());
			}
		}
		if (saveablePart != null) {
			saveablePart.doSave(monitor);
		}

	}

	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isReadOnly(java.lang.Object)
	 */
	public boolean isReadOnly(Object input) {
		// Both handled input kinds are always editable; every other input defers to the
		// superclass.
		if(! (input instanceof ScriptingUnitEditorInput || input instanceof IFileEditorInput) )
			return super.isReadOnly(input);
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isModifiable(java.lang.Object)
	 */
	public boolean isModifiable(Object input) {
		if(! (input instanceof ScriptingUnitEditorInput || input instanceof IFileEditorInput) )
			return super.isModifiable(input);
		
		return true;	
	}

	/**
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#getContentType(java.lang.Object)
	 */
	public IContentType getContentType(Object element) throws CoreException {
		// Every element gets the same JavaScript source content type, whatever its kind.
		IContentTypeManager contentTypeManager = Platform
				.getContentTypeManager();
		return contentTypeManager
				.getContentType("org.eclipse.wst.javascript.core.javascriptsource");
	}

	public void dispose() {
		// Clearing the controller on the cached document stops it from forwarding adapter queries
		// once the provider is disposed.
		saveablePart = null;
		uiController = null;
		if(currentDocument instanceof com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument)
			((com.ibm.designer.domino.javascript.serverExtension.ScriptingUnitDocument)currentDocument).setUiController(null);
		currentElement = null;
	}

}
