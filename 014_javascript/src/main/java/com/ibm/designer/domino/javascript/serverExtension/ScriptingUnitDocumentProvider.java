/*
 * Supplies editors with a ScriptingUnitDocument for script editor inputs or workspace file inputs.
 * It caches the document built for the last element, so reconnecting the same input returns the
 * same document. createDocument either reuses that cache or builds a new document through
 * internal_createDocument, which takes text from the script input or reads the file as UTF-8.
 * Along the way it resolves an ISaveablePart from a UI controller, and doSaveDocument delegates
 * the save to it. dispose and disconnected clear this shared state.
 */
package com.ibm.designer.domino.javascript.serverExtension;

import com.ibm.commons.script.internal.ScriptingUnitEditorInput;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.server.jscript.editor.IServerAnnotationModelProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;

/*
 * Helper class to create an IDocument for a script in an Event. This is required for managing the server sideScript documents in the
 * workspace independently from the editor window used to display them, as the editor window can be closed or the site can change. We
 * need to have a single document, registered by the design element UI, and retrieved by the editor window, based on the input.
 */

public class ScriptingUnitDocumentProvider extends AbstractDocumentProvider {

	private ISaveablePart saveablePart;

	private IAdaptable uiController;

	private IDocument currentDocument = null;

	private Object currentElement = null;

	@SuppressWarnings("deprecation")
	public ScriptingUnitDocumentProvider(IAdaptable uiController) {
		super();
		// The saveable part is looked up once here; later methods look it up again only while it
		// is null.
		saveablePart = uiController == null ? null : uiController.getAdapter(ISaveablePart.class);
		this.uiController = uiController;
	}

	@SuppressWarnings("restriction")
	@Override
	protected IDocument createDocument(Object element) throws CoreException {
		// This is an identity comparison, so only the very same input object hits the cache; an
		// equal but distinct input builds a fresh document.
		if (element == currentElement) {
			if (currentDocument instanceof IDocumentExtension3) {
			}
			// A cached document still needs the ISaveablePart, which a disconnect may have cleared.
			if (saveablePart == null) {
				if (element instanceof ScriptingUnitEditorInput) {
					if (((ScriptingUnitEditorInput) element).getUiController() != null) {
						saveablePart = ((ScriptingUnitEditorInput) element).getUiController().getAdapter(ISaveablePart.class);
					}
				} else if (element instanceof IEditorInput && uiController != null) {
					saveablePart = uiController.getAdapter(ISaveablePart.class);
				}
			}
			return currentDocument;
		} else {
			// When no document can be built, currentElement is reset so the next call for this
			// element tries again instead of returning a cached null.
			IDocument doc = internal_createDocument(element);
			if (doc == null) {
				currentElement = null;
			} else {
				currentElement = element;
			}
			currentDocument = doc;
		}
		// Only newly built documents reach this point, because the cached branch returns earlier,
		// so the JavaScript partitioner is set up once per document.
		if (currentDocument instanceof IDocumentExtension3) {
			JavaScriptPlugin.getDefault().getJavaTextTools().setupJavaDocumentPartitioner(currentDocument, "___java_partitioning");
		}
		return currentDocument;
	}

	@SuppressWarnings("deprecation")
	private IDocument internal_createDocument(Object element) {
		IDocument doc = null;
		if (element instanceof ScriptingUnitEditorInput) {
			ScriptingUnitEditorInput editorInput = (ScriptingUnitEditorInput) element;
			// A script input's own UI controller takes precedence over the provider's controller
			// for finding the saveable part.
			if (saveablePart == null && editorInput.getUiController() != null) {
				saveablePart = editorInput.getUiController().getAdapter(ISaveablePart.class);
			}
			// Null script contents become an empty document rather than failing in the text store.
			doc = new ScriptingUnitDocument(editorInput.getUiController(), editorInput.getScriptContents() == null ? ""
					: editorInput.getScriptContents());
		} else if (element instanceof IEditorInput) {
			IEditorInput input = (IEditorInput) element;
			if (saveablePart == null && uiController != null) {
				saveablePart = uiController.getAdapter(ISaveablePart.class);
			}
            // Any other editor input uses the provider's controller; getContents yields an empty
            // string unless the input is a file input whose file can be read.
            doc = new ScriptingUnitDocument(uiController, getContents(input));
		}
		return doc;
	}
	
	private String getContents(IEditorInput input) {
		if (input instanceof IFileEditorInput) {
			IFileEditorInput flInput = (IFileEditorInput) input;
			IFile file = flInput.getFile();
			if (file != null) {
				BufferedReader reader;
				try {
					// The file is always decoded as UTF-8, whatever charset the workspace records
					// for it.
					reader = new BufferedReader(new InputStreamReader(file.getContents(), "UTF-8"));
					try {
						StringBuilder builder = new StringBuilder();
						int bytesRead;
			            char[] buffer = new char[4096];
			            // Only the characters actually read are appended, so a short final chunk
			            // does not carry stale characters from the previous read.
			            while ((bytesRead = reader.read(buffer)) != -1) {
		                	builder.append(new String(buffer, 0, bytesRead));
			            }
			            return builder.toString();
					} finally {
						StreamUtil.close(reader);
					}
				} catch (IOException e) {
					// A read failure is only printed, and execution falls through to return an
					// empty string, so the editor opens with no text instead of failing.
					e.printStackTrace();
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	@Override
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		if (element instanceof ScriptingUnitEditorInput || element instanceof IFileEditorInput) {
			// The annotation model comes from the controller's provider if there is one, otherwise
			// from the active editor's; with neither, no annotation model is returned.
			IServerAnnotationModelProvider p = uiController == null ? null : uiController
					.getAdapter(IServerAnnotationModelProvider.class);
			if (p == null) {
				IWorkbenchPage pg = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IEditorPart part = pg.getActiveEditor();
				if (part != null) {
					p = part.getAdapter(IServerAnnotationModelProvider.class);
				}
			}
			if (p != null) {
				return p.createAnnotationModel(element);
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#doSaveDocument(org.eclipse.core.runtime.IProgressMonitor,
	 *      java.lang.Object, org.eclipse.jface.text.IDocument, boolean)
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException {
		// The scripting unit gets the new text before saveablePart.doSave runs, so the save sees
		// the edit; documents built from a string have no unit, so for them only the saveable part
		// is saved.
		if (document instanceof ScriptingUnitDocument) {
			IScriptingUnit unit = ((ScriptingUnitDocument) document).getScriptingUnit();
			if (unit != null) {
				unit.setScriptText(((ScriptingUnitDocument) document).get());
			}
		}
		if (saveablePart != null) {
			saveablePart.doSave(monitor);
		}

	}

	@Override
	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isReadOnly(java.lang.Object)
	 */
	@Override
	public boolean isReadOnly(Object element) {
		// Both supported input kinds are always reported as writable, without consulting the
		// file's read-only attribute.
		if (element instanceof ScriptingUnitEditorInput || element instanceof IFileEditorInput) {
			return false;
		}
		return super.isReadOnly(element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isModifiable(java.lang.Object)
	 */
	@Override
	public boolean isModifiable(Object element) {
		if (element instanceof ScriptingUnitEditorInput || element instanceof IFileEditorInput) {
			return true;
		}
		return super.isModifiable(element);
	}

	@Override
	public IContentType getContentType(Object element) throws CoreException {
		// Every element is reported as JavaScript source, regardless of its type.
		return Platform.getContentTypeManager().getContentType("org.eclipse.wst.javascript.core.javascriptsource");
	}

	public void dispose() {
		saveablePart = null;
		uiController = null;
		// Clearing the document's controller also removes the document listeners that were
		// registered on it.
		if (currentDocument instanceof ScriptingUnitDocument) {
			((ScriptingUnitDocument) currentDocument).setUiController(null);
		}
		currentDocument = null;
		currentElement = null;
	}
	
	@Override
	protected void disconnected() {
		// The cached document and element survive a disconnect; only the saveable part is dropped.
		saveablePart = null;
		super.disconnected();
	}
}
