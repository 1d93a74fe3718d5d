package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.jni.NotesDBScript;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.annotation.LotusScriptAnnotationModel;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentTemplateContext;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.SectionProperties;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.CompileNoteResults;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.designer.domino.lscript.ipc.impl.DbScriptLSApiSession;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;
import com.ibm.designer.domino.lscript.templates.CodeTemplates;
import com.ibm.jscript.ScriptError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

/**
 * The document provider for all of the text managers. This provider deals with
 * two types of elements, both ScriptObjectNode and IFileEditorInput. ScriptObject nodes
 * are the ScriptSections, ScriptEvents, etc. From eclipse perspective these are
 * virtual.
 * 
 * Most of the work for non-ScriptObjectNode elements is delegated to the
 * FileDocumentProviderProxy.
 */
@SuppressWarnings("restriction")
public class ScriptDocumentProvider extends AbstractDocumentProvider {

	/**
	 * Wraps a FileDocumentProvider so that file inputs get the standard file handling, while
	 * ScriptObjectNode elements are handled here.
	 */
	private FileDocumentProviderProxy fdProvider = null;
	private ILSApiSession lsApiSession;
	/**
	 * Set when the document was filled from getInitialContents because the backend had no content.
	 * Nothing shown here resets it to false.
	 */
	private boolean bIsEmptyDocument;
	
	/**
	 * This class is really here to access the protected methods of FileDocumentProvider.
	 */
	private class FileDocumentProviderProxy extends FileDocumentProvider {

		public FileDocumentProviderProxy() {
		}

		protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
			return super.getOperationRunner(monitor);
		}

		protected ISchedulingRule getResetRule(Object element) {
			return super.getResetRule(element);
		}

		protected ISchedulingRule getSaveRule(Object element) {
			return super.getSaveRule(element);
		}

		protected ISchedulingRule getValidateStateRule(Object element) {
			return super.getValidateStateRule(element);
		}
		
		protected ElementInfo createElementInfo(Object element)	throws CoreException {
			return super.createElementInfo(element);
		}
		
		public boolean isFileInfo(ElementInfo elementInfo) {
			return elementInfo instanceof FileDocumentProvider.FileInfo;
		}
		
		/**
		 * Loads file inputs from the LotusScript session rather than from the workspace file.
		 * Other inputs, or a provider with no session, fall through to the normal file loading.
		 */
		protected boolean setDocumentContent(IDocument document, IEditorInput element, String encoding) throws CoreException {
			// the given encoding is ignored; script content is always UTF-8
			encoding= "UTF-8"; //$NON-NLS-1$
			if (element instanceof IFileEditorInput && lsApiSession != null) {
				InputStream inputStream= null;
				try {
					inputStream= lsApiSession.loadContents();
					// A null stream or one with no bytes available both count as empty, so the
					// editor opens on the generated starter text instead.
					if (inputStream == null || inputStream.available() == 0){
						inputStream= new ByteArrayInputStream(getInitialContents(element.getName()));
						bIsEmptyDocument = true;
					}
				} catch (IPCException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.ibm.designer.domino.lscript",e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (inputStream != null) {
					try {
						setDocumentContent(document, inputStream, encoding); 
					} finally {
						StreamUtil.close(inputStream);
					}
					return true;
				}
			}
			// Reached for non-file inputs or when there is no session.
			return super.setDocumentContent(document, element, encoding);
		}
		
		/**
		 * Overridden only to make the protected stream variant callable from the outer class.
		 */
		protected void setDocumentContent(IDocument document,InputStream contentStream, String encoding) throws CoreException {
			super.setDocumentContent(document, contentStream, encoding);
		}
	}

	/**
	 * Constructor
	 * 
	 * @param lsApiSession
	 */
	public ScriptDocumentProvider(ILSApiSession lsApiSession) {
		super();
		fdProvider = new FileDocumentProviderProxy();
		this.lsApiSession = lsApiSession;
	}

	/**
	 * Gets the initial contents of a new script file, which are determined by
	 * the entries in the options page.
	 * 
	 * @return the initial contents encoded as UTF-8
	 */
	public byte[] getInitialContents(String name) {
		// Requires a non-null session. The only caller shown checks for this first.
		IDominoDesignerProject prj = lsApiSession.getDominoDesignerProject();
		NotesDesignElement element = lsApiSession.getDesignElement();
		boolean isLotusScriptAgent = element instanceof NotesLotusScriptAgent;
		boolean isDBScript = element instanceof NotesDBScript;
		boolean createLibraryList = true;
		// Database scripts get no "Option Public" line.
		if (isDBScript)
			createLibraryList = false;
		
		StringBuilder content = new StringBuilder();
		content.append(SectionProperties.getLotusScriptHeaderComment(Constants.SectionType.OPTIONS) + "\n"); //$NON-NLS-1$

		boolean useCodeTemplates = CodeTemplates.getEnabled();
		boolean useCommentTemplates = CommentGenerator.userWantsCommentTemplates();

		if(useCommentTemplates) {
			String designElementName = element.getName();
			// Library portion
			content.append(CommentGenerator.generateComment(new LSCommentTemplateContext(prj, element, designElementName,Constants.SectionType.LIBRARY.toString())));
			// Sub portion
			CommentGenerator.generateComment(new LSCommentTemplateContext(prj,element,designElementName,Constants.SectionType.SUB.toString()));
		}

		if (createLibraryList) {
			content.append("Option Public\n") ;//$NON-NLS-1$
		}

		if (LSEditorPreferences.getInstance().includeOptionDeclare())
			content.append("Option Declare\n"); //$NON-NLS-1$

		String designElementTemplate = ""; //$NON-NLS-1$
		if (useCodeTemplates) {
			designElementTemplate = CodeTemplates.getTemplate("DESIGN ELEMENT"); //$NON-NLS-1$
			content.append(designElementTemplate);
		}

		// designElementTemplate stays empty unless code templates are on, so this only fires for a
		// non-empty code template. It adds a newline when the template does not end in one, e.g.
		// "Dim x" becomes "Dim x\n".
		if ((useCodeTemplates || useCommentTemplates) && (StringUtil.isNotEmpty(designElementTemplate) && !StringUtil.endsWithIgnoreCase(designElementTemplate,"\n"))) { //$NON-NLS-1$
			content.append("\n");  //$NON-NLS-1$
		}

		try {
			// UTF-8 is always supported by Java, so the catch is not expected to run. If it does,
			// null is returned after logging.
			return content.toString().getBytes("UTF-8"); //$NON-NLS-1$
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, "Error thrown in getInitialContents"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Sets the content of the given stream into the document, read as UTF-8.
	 * 
	 * @param document
	 * @param is
	 * @throws CoreException
	 */
	protected void setDocumentContentProxy(IDocument document, InputStream is) throws CoreException {
		fdProvider.setDocumentContent(document, is, "UTF-8"); //$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#doSaveDocument(org.eclipse.core.runtime.IProgressMonitor,
	 *      java.lang.Object, org.eclipse.jface.text.IDocument, boolean)
	 *
	 * A note about how this works.  First this looks like a lot of code.  Mostly this is to wrap the ipc call initiated
	 * to the backend to do the save to disk.
	 */
	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
		ITextManager tm = null;
		if (element instanceof ITextManager) {
			tm = (ITextManager) element;
		} else if (element instanceof ScriptObjectNode) {
			tm = ((ScriptObjectNode) element).getTextManager();
		}

		// Relocating nodes may make the current section the root itself. That case is recorded so
		// a refresh event is sent after the save.
		ScriptObjectNode sectionToSaveInto = tm.getCurrentSection();
		boolean moved = false;
		if(sectionToSaveInto != null && sectionToSaveInto.relocateNodesIfNecessary(true) && sectionToSaveInto == tm) {
			// node was moved up, and we are passed in the root and sectionToSaveInto is now the root 
			moved = true;			
		}
		
		String moduleText = null;
		if (tm != null) {
			// The whole module is assembled from all sections, because the save writes the entire
			// script and not just the open section. The document text is used only when that gives
			// null.
			moduleText = tm.getEntireScriptContents(true);
		}
		if (moduleText == null) {
			// at least try to get some text
			moduleText = document.get();
		}
		
		boolean hasErrors = false;

		// Without a session, the error state comes from the root section. With one, the backend
		// syntax-checks the full module text.
		if(this.lsApiSession == null) {
			hasErrors = tm.getRootSection().hasErrors();
		} else {
			hasErrors = this.lsApiSession.checkSyntax(moduleText, false).hasErrors();
		}
		if (hasErrors && LSEditorPreferences.getInstance().promptSaveWithErrors()) {
			// Logs the module text only when the backend reports errors that the root node does
			// not know about.
			if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() && !tm.getRootScriptObjectNode().hasErrors() ) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.error("Module has errors:\n {0}", moduleText); //$NON-NLS-1$
			}

			boolean response = LWPDMessageDialog.openQuestion(EclipseUtils.findShell(), ResourceHandler.getString("ScriptDocumentProvider.SavewithErrors"), //$NON-NLS-1$
					ResourceHandler.getString("ScriptDocumentProvider.ScriptcontainserrorsWouldyouliket")); //$NON-NLS-1$
			// Declining throws a CANCEL status, so nothing is written and the editor stays dirty.
			if (!response) {
				throw new CoreException(new Status(IStatus.CANCEL, "com.ibm.designer.domino.lscript", ResourceHandler.getString("ScriptDocumentProvider.Savedcancelledbecauseoferrorsinth"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Notify the nodes that we're about to dump the contents
		if(tm != null) {
			((RootScriptObjectNode)tm).fireAboutToSaveContents();
		}
		// Cleared before saving and set back only when the save compiles cleanly, so a failed save
		// leaves it null.
		tm.setLastCompiledScriptContents(null);
			
		if(this.lsApiSession != null) {
			try {
				if (this.lsApiSession instanceof DbScriptLSApiSession) {
					((DbScriptLSApiSession)this.lsApiSession).setFormulaItemsToWriteOnSave((RootScriptObjectNode) tm);
				}
				// Passes along whether the user chose to save despite syntax errors.
				CompileNoteResults results = this.lsApiSession.saveContents(moduleText, hasErrors);
				// Compile errors are thrown as one MultiStatus, so the dirty flags below stay set.
				if(results.hasErrors()) {
					List<Status> statuses = new ArrayList<Status>();
					for(ScriptError scriptError : results.getErrors()) {
						Status s = new Status(IStatus.ERROR, "com.ibm.designer.domino.lscript", scriptError.getMessage()); //$NON-NLS-1$
						statuses.add(s);
					}
					throw new CoreException(new MultiStatus("com.ibm.designer.domino.lscript", //$NON-NLS-1$
							IStatus.ERROR, statuses.toArray(new Status[0]), ResourceHandler.getString("ScriptDocumentProvider.Errorswhilesavingscript"), //$NON-NLS-1$
							new IllegalStateException()));
					
				} else {
					// refresh the source
					tm.setLastCompiledScriptContents(moduleText);

				}
			} catch (IPCException ipcEx) {
				monitor.setCanceled(true);
				final int SEVERITY = Status.ERROR;
				boolean silent;
				
				Exception innerEx = (Exception) ipcEx.getCause();
				// These four causes are reported with CANCEL severity and the cause's own message.
				// Any other IPC failure is reported as ERROR with the IPC message.
				silent = (innerEx instanceof LSApiSession.ErrorDialogAlreadyShownByIPCHandlerException ||
						  innerEx instanceof LSApiSession.InsufficientPermissionsException ||
						  innerEx instanceof LSApiSession.DocumentModifiedAndSaveCancelledException ||
						  innerEx instanceof LSApiSession.TheDocumentIsAlreadyLockedBySomeoneElseException);		  
				
				if (silent) {
					// String.valueOf turns a null message into "null".
					throw new CoreException(new Status(Status.CANCEL, "com.ibm.designer.domino.lscript",(new StringBuilder(String.valueOf(innerEx.getMessage()))).toString()));
				} else {
					throw new CoreException(new Status(SEVERITY, "com.ibm.designer.domino.lscript", ipcEx.getMessage()));
				}
			}
		}
		
		// this will hide the "*" on the source tab
		for (Iterator e= getConnectedElements(); e.hasNext();) {
			Object e2 = e.next();
			ElementInfo info= getElementInfo(e2);
			if (info != null) {
				info.fCanBeSaved= false;
			}	
		}
		
		if(moved) {
			tm.sendEvent(new TextManagerEvent("refreshTextManager", null, null)); //$NON-NLS-1$
		}
	}

	/**
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#isDeleted(java.lang.Object)
	 * @result Returns always false
	 */
	public boolean isDeleted(Object element) {
		return false;
	}

	/**
	 * Creates an annotation model for the file of the given editor input.
	 * 
	 * @param element
	 * @return
	 */
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {		
		// The element must be an IFileEditorInput, or the cast throws ClassCastException.
		return new LotusScriptAnnotationModel(((IFileEditorInput)element).getFile());
	}

	/**
	 * Script nodes are modifiable unless they are formula items of a database script.
	 * Other elements are delegated to the file document provider.
	 */
	public boolean isModifiable(Object element) {
		if(element instanceof ScriptObjectNode) {
			ScriptObjectNode sectionNode = (ScriptObjectNode)element;
			boolean isDbScript = this.lsApiSession instanceof DbScriptLSApiSession;
			// Formula items of a database script are read-only.
			boolean isFormulaItem = sectionNode == null ? false : sectionNode.isFormula();
			if (isDbScript && isFormulaItem) {
				return false;
			}
			return true;
		}
		return fdProvider.isModifiable(element);
	}

	/**
	 * Delegates document creation for file inputs to the file document provider;
	 * other elements supply their own documents.
	 * 
	 * @param element
	 * @return
	 */
	protected IDocument createDocument(Object element) throws CoreException {
		if (element instanceof IFileEditorInput) {
			try {
				// The proxy is connected only long enough to build the document. The disconnect in
				// finally leaves no element info in the proxy, so this provider's ElementInfo is
				// the only owner of the document.
				fdProvider.connect(element);
				return fdProvider.getDocument(element);
			} finally {
				fdProvider.disconnect(element);
			}
		}
		// Non-file elements supply their own document.
		return getDocument(element);
	}

	/**
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#disposeElementInfo(java.lang.Object, org.eclipse.ui.texteditor.AbstractDocumentProvider.ElementInfo)
	 */
	protected void disposeElementInfo(Object element, ElementInfo info) {
		super.disposeElementInfo(element, info);
	}

	/**
	 * Resets all connected elements: placeholder nodes are disconnected, file inputs
	 * other than the root are reset, and unless the given element is the root, the
	 * remaining elements are fully disconnected.
	 */
	protected void doResetDocument(Object element, IProgressMonitor monitor) throws CoreException {
		Iterator<Object> iter =  getConnectedElements();
		while(iter.hasNext()){
			Object el = iter.next();
			if(el instanceof ScriptObjectNode) {
				ScriptObjectNode sectionNode = (ScriptObjectNode) el;
				// Placeholder nodes are dropped instead of reset.
				if(sectionNode.isPlaceHolder()) {
					disconnect(el);
					continue;
				}
			}
			
			// File inputs are reset from their source. Other elements are fully disconnected,
			// unless the reset was asked for on the root.
			if(el instanceof IFileEditorInput && !(el instanceof RootScriptObjectNode) ) {
				super.doResetDocument(el, monitor);
			} else{
				if (!(element instanceof RootScriptObjectNode)) {
					// disconnect until no element info is left for this element
					while(getElementInfo(el)!=null) {disconnect(el);};
				}
			}
		}
	}

	/**
	 * The scheduling and operation runners come from the file provider, so saves and resets run
	 * under the workspace file rules.
	 */
	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return fdProvider.getOperationRunner(monitor);
	}

	protected ISchedulingRule getResetRule(Object element) {
		return fdProvider.getResetRule(element);
	}

	protected ISchedulingRule getSaveRule(Object element) {
		return fdProvider.getSaveRule(element);
	}

	protected ISchedulingRule getValidateStateRule(Object element) {
		return fdProvider.getValidateStateRule(element);
	}

	public boolean canSaveDocument(Object element) {
		// Returns true if any connected element is dirty, whatever element is asked about, since
		// all sections are saved together.
		for (Iterator<Object> e= getConnectedElements(); e.hasNext(); ) {
			Object connectedElement = e.next();
			ElementInfo info= getElementInfo(connectedElement);
			if (info != null && info.fCanBeSaved) 
				return true;
		}
		return false;
	}

	public boolean isReadOnly(Object element) {
		return false;
	}
		
	/**
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#createElementInfo(java.lang.Object)
	 */
	protected ElementInfo createElementInfo(Object element) throws CoreException {
		ElementInfo elementInfo = null;
		IStatus status = null;
		if (element instanceof ScriptObjectNode) {
			// Script nodes bring their own document rather than going through createDocument.
			elementInfo= new ElementInfo(getDocument(element), createAnnotationModel(element));
		} else {
			elementInfo = fdProvider.createElementInfo(element);
		}
		
		if(elementInfo != null) {
			// AbstractDocumentProvider.connect also increments fCount. A newly connected element
			// therefore needs two disconnects before its info is disposed, which is why
			// doResetDocument disconnects in a loop.
			elementInfo.fCount++;
		}
		
		return elementInfo;
	}
	
	/**
	 * Returns the document of a ScriptObjectNode or of the section behind an outline
	 * node; other elements are handled by the super class. Returns null on failure.
	 */
	public IDocument getDocument(Object element) {
		try {
			if(element instanceof ScriptObjectNode) {
				return ((ScriptObjectNode)element).getDocument();
			}
			if(element instanceof ScriptEditorOutlineNode) {
				// outline nodes resolve to the document of their section
				return ((ScriptEditorOutlineNode)element).getOutline().getSection().getDocument();
			}
			return super.getDocument(element);
		} catch (Exception e) {
			// Any failure while resolving the document yields null.
			return null;
		}
	}
	
	public boolean isEmptyDocument() {
		return bIsEmptyDocument;
	}

	public void ensureListenerAddedForElement(Object element) {
		ElementInfo elInfo = getElementInfo(element);
		// Re-registers the unchanged-element listeners for an element that is already connected.
		// It does nothing for one that is not connected.
		if(elInfo != null) {
			addUnchangedElementListeners(element, elInfo);
		}
	}
}
