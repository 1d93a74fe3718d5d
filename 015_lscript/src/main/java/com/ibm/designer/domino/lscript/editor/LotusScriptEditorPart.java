/*
 * Hosts a LotusScript text editor inside a scripting form and connects it to the section-based
 * text manager, the LotusScript API session and the form's language and formula controls. Problem
 * markers carry positions in the last compiled script, which includes stamp lines and a
 * (Forward)-to-(Declarations) block that the editor never shows. The navigation helpers shift
 * those positions back by the hidden amount before selecting. The constructor wires the host,
 * builds the helpers and initialises the part. setTextManager must run before any section-based
 * call, createPartControl hooks the listeners, and dispose removes the preference listener.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.log.LogMgr;
import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.commons.script.internal.ScriptingUnitEditorInput;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.proxies.FormulaDialogIPC;
import com.ibm.designer.domino.ide.resources.proxies.FormulaDialogIPCResponseHandler;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptErrorModel;
import com.ibm.designer.domino.lscript.editor.actions.QuickFixRelocateSectionAction;
import com.ibm.designer.domino.lscript.editor.contentAssist.BackendClassesCollector;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;
import com.ibm.designer.domino.lscript.editor.help.HelpUtil;
import com.ibm.designer.domino.lscript.editor.hyperlink.ExternalLSSHyperlink;
import com.ibm.designer.domino.lscript.editor.reconciler.LotusScriptReconciler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.LSObjectTreeViewer;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerUtils;
import com.ibm.designer.domino.lscript.editor.undo.AbstractSectionOperation;
import com.ibm.designer.domino.lscript.editor.undo.CompoundUndoableOperations;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorContentOutlinePage;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.LSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.ipc.impl.DbScriptLSApiSession;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.impl.AbstractLSElement;
import com.ibm.designer.domino.lscript.model.impl.LSClass;
import com.ibm.designer.domino.lscript.model.impl.LSProc;
import com.ibm.designer.domino.lscript.model.impl.LSType;
import com.ibm.designer.domino.lscript.model.impl.LSVar;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;
import com.ibm.jscript.ScriptError;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class LotusScriptEditorPart extends TextEditor implements IGotoMarker {
	/**
	 * Used only by the help listener and the context-menu filler to report the exceptions they
	 * catch.
	 */
	private final LogMgr _log = LSEditor.getLog(this.getClass());

	/**
	 * Handed to setKeyBindingScopes in the constructor, so key bindings defined for this scope
	 * apply while the editor is active.
	 */
	public static final String[] LS_EDITOR_KEYBINDING_SCOPES = { "com.ibm.designer.domino.lscript.lsEditorScope" }; //$NON-NLS-1$

	// Adaptable that hosts this object
	private IAdaptable _uiController;
	// Document provider for our editor
	private IDocumentProvider _documentProvider = null;
	// Content outline page
	private ScriptEditorContentOutlinePage _outlinePage;

	/**
	 * Returned unchanged for ScriptErrorModel adapter requests in getAdapter.
	 */
	private ScriptErrorModel _errorModel = null;

	/**
	 * Overwritten on every getLastCaretPosition call, so a value stored through
	 * setLastCaretPosition does not survive the next read.
	 */
	private int lastCaretPosition;

	/**
	 * Set through setTextManager, which also passes it to _editor. Navigation, section and
	 * language methods dereference it, so it must be set before they run.
	 */
	private ITextManager _textManager;
	private UIManager _UIManager;
	private LSEditor _editor;
	private ScriptingEditorControl _editorControl;
	private LSObjectTreeViewer _objectViewer;
	private LSReferenceTreeViewer _referenceView;
	/**
	 * Static, so one quick-diff setting is shared by every editor instance; doSetInput reapplies
	 * it to each new input.
	 */
	private static boolean _showQuickDiffs = true;
    private static ResourceBundle lsEditorResourceBundle = null;
    
    /**
     * Loads the bundle lazily for the default locale and caches it in the static field. If that
     * lookup throws, the English bundle is loaded instead. createActions reads the cached field
     * directly.
     */
    public static ResourceBundle getLSEditorResourcesBundle() {
    	if(lsEditorResourceBundle==null) {
			try{
				lsEditorResourceBundle = ResourceBundle.getBundle("com.ibm.designer.domino.lscript.editor.lsEditor"); //$NON-NLS-1$
			}
			catch (Exception e) {
				lsEditorResourceBundle = ResourceBundle.getBundle("com.ibm.designer.domino.lscript.editor.lsEditor", Locale.ENGLISH); //$NON-NLS-1$			
			}
    	}
    	return lsEditorResourceBundle;
    }
    
	/**
	 * Selects a marker's position, trying in turn: an attached LotusScript element, an error
	 * index, a character range, and finally a line number. The last two are positions in the last
	 * compiled script, so each is shifted by the hidden lines or characters that precede it. Any
	 * exception is logged and swallowed, leaving the selection as it was.
	 */
	@Override
    public void gotoMarker(IMarker marker) {
		try {
			// A marker that carries an element navigates to that element's definition instead of a
			// text position; the symbol scope may be null.
			ILSElement lsElement = (ILSElement)marker.getAttribute("lsElement"); //$NON-NLS-1$
			SymbolScope symbolScope = (SymbolScope)marker.getAttribute("symbolScope"); //$NON-NLS-1$
			if(lsElement!=null) {
				gotoLSElementDefinition(lsElement, symbolScope);
				return;
			}
			
			// A marker with neither a line number nor a start offset gives nothing to locate.
			if (marker.getAttribute(IMarker.LINE_NUMBER) == null && marker.getAttribute(IMarker.CHAR_START) == null) {
				return;
			}
			
			// A non-negative ls.error.position is an index into the error list, not a text offset;
			// selectAndRevealError resolves it to a line.
			int errorPos = marker.getAttribute("ls.error.position", -1); //$NON-NLS-1$
			if(errorPos>-1) {
				selectAndRevealError(errorPos);
				return;
			}
			
			StyledText textWidget = getStyledTextWidget();
			IDocument document = getDocument();
			int offset = -1;
			
			// Line and character positions are measured in this compiled text. Without it no
			// mapping is possible, so only a status message is shown.
			String compiledScript = getTextManager().getLastCompiledScriptContents();
			if (compiledScript == null) {
				_editor.UI.setStatusLineMessage(ResourceHandler.getString("LotusScriptEditorPart.ERRORLastcompiledscriptisnotavail")); //$NON-NLS-1$
				return;
			}

			int lineNumber = marker.getAttribute(IMarker.LINE_NUMBER, -1);
			if (lineNumber == -1) {
				offset = marker.getAttribute(IMarker.CHAR_START, -1);
				if (offset > -1) {
					// Get the number of hidden characters up to the text offset.
					int charsToDisregard = computeNonVisibleCharsToOffset(compiledScript, offset);
					// With no end offset the selection is one character long; a start of 120 with
					// an end of 128 selects 8 characters.
					int selectlength = 1;
					int endtOffset = marker.getAttribute(IMarker.CHAR_END, -1);
					if (endtOffset > -1) {
						selectlength = endtOffset - offset;
					}
					// This returns -1 when the offset lies on a stamp line or inside the hidden
					// block. In that case the caret goes to the start of the document instead.
					int _offset = moveOffsetIfInInvisibleArea(compiledScript, offset);
					if (_offset != -1) {
						// For example, compiled offset 500 with 60 hidden characters before it
						// selects from editor offset 440.
						selectAndReveal(_offset - charsToDisregard, selectlength);
						return;
					}
					else
						selectAndReveal(0, 0);
				}
				return;
			}
			
			// Only the line-number path reaches this point, because the character-offset path
			// always returns above.
			if (offset == -1 && lineNumber != -1) {
				// Converts the one-based line into a compiled-text offset, which is needed to
				// count the hidden lines before it.
				offset = getLineOffset(compiledScript, lineNumber);
			}

			if (offset == -1) {
				String message = StringUtil.format(
						"ERROR: Error line  {0} is not found in compiled source code.", //$NON-NLS-1$
						new Object[] { lineNumber });
				_editor.UI.setStatusLineMessage(message);
				return;
			}
			
            int hiddenLines = 0;
			// Get the number of lines that need to be disregarded as they are hidden
			if(!"com.ibm.designer.domino.ide.resources.trojanproblem".equals(marker.getType())) {  //$NON-NLS-1$
				hiddenLines = computeNonVisibleLinesUpToOffset(compiledScript, offset);
			}
			
			int savedLineNumber = lineNumber - hiddenLines - 1;			
			// A line past the end of the visible document falls back to selecting the last known
			// error.
			if( savedLineNumber>=document.getNumberOfLines()) {
				selectAndRevealLastError();
				return;
			}
			
			offset = document.getLineOffset(savedLineNumber);
			int len = document.getLineLength(savedLineNumber);

			// Switch to the root section before selecting the line
			this._editor.UI.selectRootSection();
			
			// getLineLength includes the delimiter, so the selection ends one character before the
			// next line begins. The range is passed end-first.
			textWidget.setFocus();
			textWidget.setSelection(offset + len - 1, offset);
			textWidget.showSelection();

			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
				String message = StringUtil.format(
						"gotoMarker: Moving to line number {0} at caret offset {1}"+ //$NON-NLS-1$
						"with length {2}by disregarding {3} lines.",
						new Object[] { savedLineNumber, offset, len, hiddenLines });
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(
						LotusScriptEditorPart.class,
						"gotoMarker", message, new Object[0] ); //$NON-NLS-1$
			}
			
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LotusScriptEditorPart.class,
						"gotoMarker", e, //$NON-NLS-1$
						ResourceHandler
								.getString("LotusScriptEditorPart.ErrorthrownwhencallinggotoMarker"), //$NON-NLS-1$
						new Object[0]);
			}
		}
	}

	/**
	 * Only a ScriptObjectNode text manager exposes an error list; with any other manager nothing
	 * is selected. selectAndRevealError clamps the index again if it rebuilds the list.
	 */
	private void selectAndRevealLastError() throws BadLocationException {
		
		ITextManager textManager = getTextManager();
		if(textManager instanceof ScriptObjectNode) {
			ScriptError[] errors = ((ScriptObjectNode)textManager).getErrors();

			if (errors == null || errors.length==0) 
				return;

			selectAndRevealError(errors.length-1);
		}
	}

	/**
	 * Selects the editor line of error number errorID. If the reconciler has never run, the cached
	 * errors may not exist yet, so a fresh syntax check of the entire script through the session
	 * supplies them. When that yields nothing, or the reconciler has already run, the
	 * ScriptObjectNode errors are used.
	 */
	private void selectAndRevealError(int errorID) throws BadLocationException {
		
		ITextManager textManager = getTextManager();
		ScriptError[] errors = null;
		IReconciler recon = getScriptSourceConfiguration().getReconciler(getSourceViewer());
		if (recon instanceof LotusScriptReconciler && ((LotusScriptReconciler)recon).hasNeverBeenInvoked()) {
			String sbContents = textManager.getEntireScriptContents(false);
			ILSApiSession lsSession = (ILSApiSession) getAdapter(ILSApiSession.class);
			// Without a session no syntax check can run, and the method returns without selecting
			// anything.
			if (lsSession == null) {
				return;
			}
			errors = lsSession.checkSyntax(sbContents, false).getErrors().toArray(new ScriptError[0]);
		}
		
		if( (errors==null || errors.length==0) && textManager instanceof ScriptObjectNode) {
			errors = ((ScriptObjectNode)textManager).getErrors();
		}
		
		if (errors == null || errors.length==0) 
			return;

		// Indices past the end are clamped to the last error; index 7 with 3 errors selects error
		// 2.
		if (errorID >= errors.length)
			errorID = errors.length - 1;

		// Switches to the root section first, because error lines count lines of the whole script,
		// which only the root section shows.
		getTextManager().sendEvent(
				new TextManagerEvent("selectObject", //$NON-NLS-1$
						getTextManager().getRootSection(), null));

		int line = errors[errorID].getErrorLine(); // One based
		
		IDocument document = getDocument();
		// Lines outside 1 to the line count are ignored, including 0; the root-section switch
		// above has already happened.
		if( line>0 && line<=document.getNumberOfLines()) {
			
			// getLineInformation excludes the delimiter, so exactly the text of the error line is
			// selected.
			IRegion lineinfo = document.getLineInformation(line-1);	// zero based
			StyledText textWidget = getStyledTextWidget();
			textWidget.setFocus();
			textWidget.setSelection(lineinfo.getOffset(), lineinfo.getOffset() + lineinfo.getLength());
			textWidget.showSelection();
		}
	}

	/**
	 * Select the element's definition if it exists 
	 */
	private void gotoLSElementDefinition(ILSElement lsElement, SymbolScope symbolScope) {
		/*
		 * Get a section that represents the scope of the LotusScript element. 
		 */
		if (getTextManager() == null || lsElement == null || StringUtil.isEmpty(lsElement.getName()))
			return;

		// The element's own container scope, not the caller's scope, decides which section is
		// searched.
		SymbolScope scope = null;
		if(lsElement instanceof AbstractLSElement) {
			scope = ((AbstractLSElement)lsElement).getContainerSymbolScope();
			// When the element's scope names a method but no class or type, and the caller's scope
			// names the same method (ignoring case), the caller's class or type name is copied
			// into the element's scope object. That lets the section search look under the
			// enclosing class.
			if(scope==null || symbolScope==null)
				;
			else if( StringUtil.isEmpty(scope.classOrTypeName) && StringUtil.isNotEmpty(symbolScope.methodName) && symbolScope.methodName.equalsIgnoreCase(scope.methodName))
				scope.classOrTypeName = symbolScope.classOrTypeName;
		}
		
		// Null when no section matches. getSectionFromScope returns the root section whenever the
		// root is the one currently shown.
		ScriptObjectNode section = getSectionFromScope(scope, lsElement);
		boolean forwardEvent = true;
		
		/*
		 * If a section was found then we forward an event to the text manager with this section
		 * otherwise, if this element is a variable or type within a section, select the (Declarations) section
		 * as the next default location to look for the variables and types. 
		 */
		if (section != null) {
			final TextManagerEvent lsElementEvent = new TextManagerEvent("selectObject", section, lsElement); //$NON-NLS-1$
			// Only procedures, variables, types and classes are sent to the text manager; for any
			// other kind no event goes out.
			if (	lsElement instanceof LSProc || 
					lsElement instanceof LSVar || 
					lsElement instanceof LSType || 
					lsElement instanceof LSClass)
				getTextManager().sendEvent(lsElementEvent);

			// A handler that found the definition sets bProcessed. Otherwise the search continues
			// in the include files below.
			forwardEvent = !lsElementEvent.bProcessed;
		}
		else if (lsElement instanceof LSVar || lsElement instanceof LSType) {
			// The definition is not in this editor so look in the (Declarations) section
			ScriptObjectNode tempSection = getTextManager().getSection(Constants.SectionType.DECLARATIONS);
			final TextManagerEvent lsElementEvent = new TextManagerEvent("selectObject", tempSection, lsElement); //$NON-NLS-1$
			getTextManager().sendEvent(lsElementEvent);
			forwardEvent = !lsElementEvent.bProcessed;
		}
		
		// Include files are tried in the order the module lists them. The first file holding a
		// declaration is opened and ends the search.
		if(forwardEvent) {
			File[] includeFiles = getIncludeFiles(lsElement);
			for (File file : includeFiles) {
				IMarker marker = locateMarkerInExternalFile(file, lsElement, symbolScope);
				if (marker != null) {
					ExternalLSSHyperlink.openEditor(file, marker);
					return;
				}
			}
		}
	}
	
	/**
	 * Opens an include file through its own document provider, finds the element's declaration
	 * region and returns a new marker carrying that range. The marker is created on this editor's
	 * resource with an empty type; it only carries CHAR_START and CHAR_END to
	 * ExternalLSSHyperlink.openEditor. Returns null when the document, the region or the resource
	 * is unavailable.
	 */
	private IMarker locateMarkerInExternalFile(File includeFile, ILSElement lsElement, SymbolScope symbolScope) {
		Path filePath = new Path(includeFile.getAbsolutePath());
		IFileStore fileStore = EFS.getLocalFileSystem().getStore(filePath);
		IDocumentProvider docProvider = new TextFileDocumentProvider();
		IEditorInput input = new FileStoreEditorInput(fileStore);
		// A failed connect is only logged; whether getDocument then yields a document decides
		// whether the search goes on.
		try { docProvider.connect(input); } catch (CoreException e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class,
						"locateMarkerInExternalFile", e, //$NON-NLS-1$
						"Error thrown when calling locateMarkerInExternalFile.", //$NON-NLS-1$
						new Object[0]);
			}
		}
		
		try {
		IDocument document = docProvider.getDocument(input);
		if (document != null) {
			// The partitioner must be connected before getDeclarationRegionFoElement runs, so the
			// region search sees the file's script partitions.
			ScriptObjectDocumentPartitioner partitioner = new ScriptObjectDocumentPartitioner();
			document.setDocumentPartitioner(partitioner);
			partitioner.connect(document);
			
			IRegion region;
			try {
				int start = 0;
				int end = document.getLength();
				// The region search covers the whole file, from offset 0 to its length.
				region = TextManagerUtils.getDeclarationRegionFoElement(null, document, lsElement, start, end);
				if (region == null) 
				{
					return null;
				}	
				
				IResource includeRes = (IResource) getAdapter(IResource.class);
				if (includeRes == null) {
					return null;
				}
				IMarker marker = includeRes.createMarker(""); //$NON-NLS-1$
				marker.setAttribute(IMarker.CHAR_START, region.getOffset());
				marker.setAttribute(IMarker.CHAR_END, region.getOffset() + region.getLength());
				return marker;
			} catch (Exception e) {
				if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(TextManagerUtils.class,
							"locateMarkerInExternalFile", e, //$NON-NLS-1$
							"Error thrown when calling locateMarkerInExternalFile.", //$NON-NLS-1$
							new Object[0]);
				}
			}
		}
		return null;
		} finally {
			// Disconnect runs on every path, including the early null returns, and pairs with the
			// connect above.
			docProvider.disconnect(input);
		}
	}
	
	/**
	 * Maps the editor resource to its Notes design element and then to the LotusScript module
	 * model, and resolves each include name to a file. Names that resolve to nothing, or to a file
	 * that does not exist, are skipped. A null resource, element or module, or any Throwable,
	 * yields an empty array, so the caller's loop does nothing.
	 */
	private File[] getIncludeFiles(ILSElement lsElement) {
		try {
			IResource resource = (IResource) getAdapter(IResource.class);
			if (resource == null) {
				return new File[0];
			}
	
			final NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(resource);
			if (notesDesignElement == null) {
				return new File[0];
			}
	
			// The model manager is looked up per designer project; the module is found by the
			// design element.
			final LSModelManager lsModelManager = LSModelManager.getInstance(notesDesignElement.getDesignerProject());
			final ILSModule lsModule = lsModelManager.getLSModule(DominoResourcesPlugin.getDesignElement(notesDesignElement));
			if (lsModule != null) {
				ArrayList<File> includes = new ArrayList<File>();
				for (String include : lsModule.getIncludes()) {
					File includeFile = ExternalLSSHyperlink.locateLSSFile(include);
					if (includeFile == null || !includeFile.exists()) {
						continue;
					}
					includes.add(includeFile);
				}
				return includes.toArray(new File[0]);
			}
		} catch (Throwable e) {
			;
		}
		return new File[0];
	}

	/**
	 * Picks the section to search. The name used is the scope's class or type name, else its
	 * method name, or the element's own name when there is no scope. A scope with class "Cust" and
	 * method "Save" searches "Cust"; one with only method "Save" searches "Save". The boolean
	 * tells getSection whether the element is a class.
	 */
	private ScriptObjectNode getSectionFromScope(SymbolScope scope, ILSElement lsElement) {
		ScriptObjectNode section = null;

		// When the root section is shown, all definitions are in view there, so no narrower
		// section is sought.
		if (getTextManager().getCurrentSection() == getTextManager().getRootSection()) {
			return getTextManager().getRootSection();
		}

		String lsTypeOrClassName = null;
		if (scope == null) {
			lsTypeOrClassName = lsElement.getName();
		} else {
			lsTypeOrClassName = scope.classOrTypeName;
			if (lsTypeOrClassName == null) {
				lsTypeOrClassName = scope.methodName;
			}
		}

		if (lsTypeOrClassName == null) {
			return null;
		}

		section = TextManagerUtils.getSection(getTextManager(), lsTypeOrClassName, lsElement instanceof LSClass);
		return section;
	}
	
	// Returns the offset of the given line on a document
	private int getLineOffset(String content, int lineNumber) {
		int offset = 0;

		// Splitting on '\n' drops trailing empty strings, so a line after a final newline is
		// treated as past the end.
		String[] lines = content.split("\n"); //$NON-NLS-1$

		// A line past the end returns -1. A line of 1 or less skips the loop and returns 0.
		if (lineNumber > lines.length)
			return -1;

		for (int savedLineNumber = 1; savedLineNumber < lineNumber; savedLineNumber++)
		{
			offset += lines[savedLineNumber - 1].length() + 1;
		}

		return offset;
	}
	
	/**
	 * Counts the compiled-script lines the editor hides before the offset. Each stamp occurrence
	 * starting at or before the offset adds one line. When the offset lies after the (Forward)
	 * stamp, the pieces between the (Forward) and (Declarations) stamps are added as well. Three
	 * stamps before the offset plus four pieces gives 7.
	 */
	private int computeNonVisibleLinesUpToOffset (String content, int offset) {
		// Count the hidden section header lines up to the offset
		int fromIndex = -1;
		int totalLines = 0;
		String sHidden = ""; //$NON-NLS-1$
		
		while (true) {
			// The scan runs through the whole text. Stamps after the offset are found but not
			// counted.
			fromIndex = content.indexOf("'++Lotus", fromIndex + 1); //$NON-NLS-1$
			if (fromIndex == -1) break;
			if (fromIndex <= offset) totalLines++;
		}					
		int headerLines = totalLines;
		String msg = StringUtil.format("Lines to disregard due to section headers: {0}", new Object[] { totalLines }); //$NON-NLS-1$
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(LotusScriptEditorPart.class,
					"computeNonVisibleLinesUpToOffset", msg, new Object[0]); //$NON-NLS-1$
		}
		
		//
		// If the offset is past the (Forward) section header, the lines between the
		// (Forward) and (Declarations) headers are hidden too.
		//
		
		int forwardSectionOffset = findSectionHeaderOffset (content, "(Forward)"); //$NON-NLS-1$
		int declarationsSectionOffset = findSectionHeaderOffset (content, "(Declarations)"); //$NON-NLS-1$
		
		if (forwardSectionOffset != -1 && declarationsSectionOffset != -1 && offset > forwardSectionOffset) {
			sHidden = content.substring(forwardSectionOffset, declarationsSectionOffset);
			// The piece count comes from splitting the hidden block by the separator stored under
			// this resource key.
			String[] hiddenLines = sHidden.split(ResourceHandler.getString("LotusScriptEditorPart.n")); //$NON-NLS-1$
			totalLines+= hiddenLines.length;
			msg = StringUtil.format("Lines to disregard due to declarations: {0}", new Object[] { totalLines-headerLines }); //$NON-NLS-1$
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(LotusScriptEditorPart.class,
						"computeNonVisibleLinesUpToOffset", msg, new Object[0]); //$NON-NLS-1$
			}
		}
		return totalLines;
	}
	
	/**
	 * Counts hidden characters before the offset. For each stamp at or before the offset it adds
	 * the distance to the stamp's newline plus 2; a stamp at 100 with its newline at 150 adds 52.
	 * A stamp with no newline after it adds nothing. Past the (Forward) stamp, the length of the
	 * hidden block is added too.
	 */
	private int computeNonVisibleCharsToOffset (String content, int offset) {
		// Count the hidden section header characters up to the offset
		int fromIndex = -1;
		int totalChars = 0;
		
		while (true) {
			fromIndex = content.indexOf("'++Lotus", fromIndex + 1); //$NON-NLS-1$
			if (fromIndex == -1) break;
			if (fromIndex <= offset) {
				int end = content.indexOf('\n', fromIndex);
				if (end > -1) {
					int csz = end-fromIndex;
					totalChars+= (csz+2);
				}
			}
		}					
		
		int headerChars = totalChars;
		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			String msg = StringUtil.format("Lines to disregard due to section headers: {0}", new Object[] { headerChars }); //$NON-NLS-1$
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(LotusScriptEditorPart.class,
					"computeNonVisibleLinesUpToOffset", msg, new Object[0]); //$NON-NLS-1$
		}
		
		//
		// If the offset is past the (Forward) section header, the characters between the
		// (Forward) and (Declarations) headers are hidden too.
		//
		
		int forwardSectionOffset = findSectionHeaderOffset (content, "(Forward)"); //$NON-NLS-1$
		int declarationsSectionOffset = findSectionHeaderOffset (content, "(Declarations)"); //$NON-NLS-1$
		
		if (forwardSectionOffset != -1 && declarationsSectionOffset != -1 && offset > forwardSectionOffset) {
			// The hidden block starts after the (Forward) stamp's newline. That keeps the stamp's
			// own characters, already counted above, out of this sum.
			int fromOffset = content.indexOf("\n", forwardSectionOffset) + 1; //$NON-NLS-1$
			int toOffset = declarationsSectionOffset - 2;  // remove the markers for the next section.
			String subsection = content.substring(fromOffset , toOffset); 
			totalChars+= subsection.length();
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
				String msg = StringUtil.format("Lines to disregard due to declarations: {0}", new Object[] { totalChars-headerChars }); //$NON-NLS-1$
				DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(LotusScriptEditorPart.class,
						"computeNonVisibleLinesUpToOffset", msg, new Object[0]); //$NON-NLS-1$
			}
		}
		return totalChars;
	}
	
	/**
	 * Returns the offset unchanged when it is visible, and the text length when it is at or past
	 * the end. It returns -1 when the offset is on a stamp line or inside the hidden block. The
	 * block bounds are the same ones computeNonVisibleCharsToOffset uses.
	 */
	private int moveOffsetIfInInvisibleArea(String content, int offset) {
		if(offset>=content.length())
			return content.length();

		int pos = offset;
		// Walks back from the offset, prepending characters until a newline or the start of the
		// text, so buff holds the line text that ends at the offset.
		char ch = content.charAt(pos--);
	
		StringBuffer buff = new StringBuffer();
		while(ch!='\n' && pos>-1) {
			buff.insert(0,ch);
			ch = content.charAt(pos--);
		}
	
		// Is Marker on Lotus stamp line?
		if( buff.toString().indexOf("'++Lotus")==0 ) //$NON-NLS-1$
			return -1;

		
		int forwardSectionOffset = findSectionHeaderOffset (content, "(Forward)"); //$NON-NLS-1$
		int declarationsSectionOffset = findSectionHeaderOffset (content, "(Declarations)"); //$NON-NLS-1$
		
		if (forwardSectionOffset != -1 && declarationsSectionOffset != -1 && offset > forwardSectionOffset) {
			int fromOffset = content.indexOf("\n", forwardSectionOffset) + 1; //$NON-NLS-1$
			int toOffset = declarationsSectionOffset - 2;  // remove the markers for the next section.
			// Both bounds are inclusive, so an offset exactly at either end of the hidden block
			// also counts as hidden.
			if(offset>=fromOffset && offset<=toOffset) {
				return -1;
			}
		}
		
		return offset;
	}
	
	/**
	 * Builds a pattern for a stamp line: the fixed stamp prefix, two colon-separated digit runs
	 * that may be empty, and then the section-name pattern from Constants. Returns the start of
	 * the first match, or -1. The methods above use it to find the (Forward) and (Declarations)
	 * stamps.
	 */
	private int findSectionHeaderOffset(String content, String sectionType) {
		// apply the regular expression to check if we have a section type in the content   
		String sectionTypeRegEx = Constants.LotusScript.RegExs.identifierRegEx(sectionType);
		Pattern p = Pattern.compile("\\'\\+\\+LotusScript Development Environment\\:[0-9]*\\:[0-9]*\\:" + sectionTypeRegEx); //$NON-NLS-1$
		Matcher m = p.matcher(content);
		int result = -1;
		if (m.find()) {
			result = m.start();
		}
		return result;
	}
	
	/**
	 * The host adaptable must be an LSScriptingForm, which is told about this part. _uiController
	 * is set before init() because init resolves the session, input and site through getAdapter,
	 * which falls back to the controller. The synthetic configuration element passed to
	 * setInitializationData supplies the editor's symbolic font name.
	 */
	public LotusScriptEditorPart(IAdaptable adaptable, ScriptingEditorControl editorControl) {
		// Create the editor
		_uiController = adaptable;
		((LSScriptingForm)adaptable).setLotusScriptEditorPart(this);
		_editorControl = editorControl;
		_UIManager = new UIManager(this);
		_editor = new LSEditor(this);
		init();
		setKeyBindingScopes(LS_EDITOR_KEYBINDING_SCOPES);		
		setInitializationData(doGetConfigurationElement(), null, null);
	}

	/**
	 * Starts backend class collection with the session, installs the source configuration, and
	 * installs the document provider, which is created once and reused if already set. It then
	 * initialises the part against the host's site and input. Without a host controller the part
	 * gets no site or input here.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		BackendClassesCollector.startCollecting((ILSApiSession) getAdapter(ILSApiSession.class));
		// Setup the source viewer configuration
		setSourceViewerConfiguration(new ScriptSourceConfiguration(this, getPreferenceStore()));
		_documentProvider = _documentProvider != null ? _documentProvider
				: new ScriptDocumentProvider((ILSApiSession) getAdapter(ILSApiSession.class));
		setDocumentProvider(_documentProvider);

        if (_uiController != null) {
            // Hook up to the editor input.
            IEditorInput input = (_uiController
                    .getAdapter(IEditorInput.class));
            IEditorSite editorSite = (_uiController
                    .getAdapter(IEditorSite.class));

            try {
                init(editorSite, input);
            } catch (PartInitException e) {
        		if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
        			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LotusScriptEditorPart.class,
        					"init", e, //$NON-NLS-1$
        					ResourceHandler.getString("LotusScriptEditorPart.Errorthrownwhencallinginit"), //$NON-NLS-1$
        					new Object[0]);
        		}
            }
        }
	}

	/**
	 * The listener is added only when the viewer's selection provider supports post-selection
	 * events; otherwise the call does nothing.
	 */
	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		ISelectionProvider provider = getSourceViewer().getSelectionProvider();
		if (provider instanceof IPostSelectionProvider) {
			((IPostSelectionProvider) provider).addPostSelectionChangedListener(listener);
		}
	}
	
	/**
	 * Stores the parent before super so getEditorParent works as soon as the controls exist. Then
	 * it hooks the help, preference, focus and language-button listeners. The buttons come from
	 * the scripting form, which must have created them before this runs.
	 */
	@Override
	public void createPartControl(Composite parent) {
		this.editorParent = parent;
		// Create a composite and invoke the default
		super.createPartControl(parent);
		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerLotusScriptEditor");
		UIUtils.setInfoHelp(getStyledTextWidget(), "com.ibm.designer.domino.ui.doc.designerLotusScriptEditor");
		getStyledTextWidget().addHelpListener(new HelpListener() {
    		// Each help request recomputes the context help id from the region at the selection
    		// start, using the session. A found id gets the documentation prefix; otherwise the
    		// general editor id is used. IPC and location errors are logged and leave the earlier
    		// id in place.
    		public void helpRequested(HelpEvent e) {
    			LSEditorViewer viewer = getLSEditorViewer();
    			ISelection currentSelection = viewer.getSelection();
    			if (currentSelection instanceof TextSelection) {
    				TextSelection selection = (TextSelection)currentSelection;
    				IRegion region = HelpUtil.getRegion(viewer, selection.getOffset());
    				try {
						String helpId = HelpUtil.getLSContextHelpId(viewer, region, getSession());
						if(StringUtil.isNotEmpty(helpId)) {
							helpId = "com.ibm.designer.domino.main.doc." + helpId; 
						}
						else {
							helpId = "com.ibm.designer.domino.ui.doc.designerLotusScriptEditor";
						}
						// Both the parent and the text widget get the id, so a help request from
						// either one reaches the same topic.
						UIUtils.setInfoHelp(getEditorParent(), helpId);
						UIUtils.setInfoHelp(getStyledTextWidget(), helpId);
					} catch (IPCException e1) {
						if (_log.isErrorEnabled()) {
							_log.error(e1, StringUtil.EMPTY_STRING);
						}
					} catch (BadLocationException e1) {
						if (_log.isErrorEnabled()) {
							_log.error(e1, StringUtil.EMPTY_STRING);
						}
					}
    			}
    		}
    	});
		
		// Registered here and removed again in dispose.
		LSEditorPreferences.getInstance().addListener(lsEditorPrefListener);

		getStyledTextWidget().addFocusListener(new FocusListener() {
			// Gaining focus points the global editing actions at this editor and enables the
			// LotusScript-specific menu items only outside formula sections. Losing focus
			// unregisters the actions and re-enables those items.
			public void focusGained(FocusEvent e) {
				setMenuActionVisibilities(true);
				EditorActionContributor.enableLSEEMenuItems(!getSelectedSection().isFormula());
	            IActionBars abs = getEditorSite().getActionBars();
	            abs.updateActionBars();
			}
			public void focusLost(FocusEvent e) {
				setMenuActionVisibilities(false);
				EditorActionContributor.enableLSEEMenuItems(true);
			}
		} );
		
		getFormulaRadioButton().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}

			public void widgetSelected(SelectionEvent arg0) {
				Button button = (Button)arg0.getSource();
				// The button's text is used as the language name, so it must be text that
				// ScriptLanguage.parse accepts.
				onSectionLanguageChanged(button.getText());
			}
			
		});
		
		getLotusScriptRadioButton().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}

			public void widgetSelected(SelectionEvent arg0) {
				Button button = (Button)arg0.getSource();
				onSectionLanguageChanged(button.getText());
			}
			
		});
		
		getEditFormulaButton().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
			public void widgetSelected(SelectionEvent arg0) {
				onEditFormulaButtonClicked();
			}
		});
		
	}
	
	/**
	 * Set in createPartControl and null before then; the help listener uses it to attach the help
	 * id.
	 */
	private Composite editorParent;
	public Composite getEditorParent() {
		return editorParent;
	}

	/**
	 * getSourceViewerDecorationSupport is called here so the decoration support exists and is
	 * configured for the new viewer before it is used.
	 */
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles)
	{
		LSEditorViewer lsEditorViewer = new LSEditorViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);

		// ensure decoration support has been created and configured.
		getSourceViewerDecorationSupport(lsEditorViewer);
		return lsEditorViewer;
	}
	
	// Override to remove 'ToggleQuicDiff' Action from context menu
	@Override
    protected void rulerContextMenuAboutToShow(IMenuManager menu) {
	      super.rulerContextMenuAboutToShow(menu);
	      // The quick diff toggle is removed after super has filled the ruler menu, since super is
	      // what adds it.
	      menu.remove("QuickDiff.Toggle"); //$NON-NLS-1$
	}
	
	/**
	 * Delay changes retune content assist auto-activation, and font changes force the text to be
	 * redrawn. Font previews need no action.
	 */
	private LSEditorPreferences.Listener lsEditorPrefListener = new LSEditorPreferences.Listener() {
		public void contentAssistDelayChanged(int delay)
		{
			((LSEditorViewer)getSourceViewer()).getContentAssistant().setAutoActivationDelay(delay);
		}

		public void fontChanged()
		{
			getSourceViewer().invalidateTextPresentation();
		}

		public void fontPreviewChanged()
		{
		}
	};
	
	/**
	 * Shows the Edit menu's document selection item only for agents. Then it registers (true) or
	 * unregisters (false) the standard editing actions as this editor's handlers. The focus
	 * listener calls it, so the global actions follow whichever editor has focus.
	 */
	private void setMenuActionVisibilities(boolean enabled) {
		
		boolean isAgent = _editor.isAnAgent();
		
		IActionBars bars = getEditorSite().getActionBars();
    	IMenuManager menuMgr = bars.getMenuManager();
    	IMenuManager editMgr = (IMenuManager)menuMgr.find("edit"); //$NON-NLS-1$
    	IContributionItem docSelector = editMgr.find("#DocumentSelection"); //$NON-NLS-1$
    	if(docSelector!=null)
    		docSelector.setVisible(isAgent);
		
		setRetargetableActionWithDefault(enabled, ActionFactory.UNDO, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.REDO, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.SELECT_ALL, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.CUT, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.COPY, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.PASTE, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.DELETE, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.FIND, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.PRINT, null);
        setRetargetableActionWithDefault(enabled, ActionFactory.PROPERTIES, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.NEXT, null);
		setRetargetableActionWithDefault(enabled, ActionFactory.PREVIOUS, null);
	}
	
	/**
	 * When registering with a null default, this editor's own action stored under the factory's id
	 * is used.
	 */
	public void setRetargetableActionWithDefault(boolean register, ActionFactory actionFactory, IAction defaultAction)
	{
		if (register) {
			Constants.Utility.addRetargetableAction(this, actionFactory, defaultAction != null ? defaultAction : getAction(actionFactory.getId()));
		} else {
			Constants.Utility.removeRetargetableAction(this, actionFactory);
		}
	}
	
	/**
	 * Return an array of preference page id's to show in this editor's context menu.
	 */
	@Override
	protected String[] collectContextMenuPreferencePages() {
		// The LotusScript pages come first, followed by those the superclass contributes.
		ArrayList<String> pages = new ArrayList<String>();
		pages.add("com.ibm.designer.domino.lscript.preferences.LSPreferencePage"); //$NON-NLS-1$
		
		pages.add("com.ibm.designer.domino.lscript.preferences.LSFontsAndColorsPreferencePage"); //$NON-NLS-1$
		pages.add("com.ibm.designer.domino.lscript.preferences.LSCommentTemplatesPreferencePage");  //$NON-NLS-1$
		pages.add("com.ibm.designer.domino.lscript.preferences.LSCodeTemplatePreferencePage");  //$NON-NLS-1$
		pages.addAll(Arrays.asList(super.collectContextMenuPreferencePages()));
		return pages.toArray(new String[0]);
	}

	@Override
	public void dispose() {
		// Removing the listener stops the preferences singleton from calling back into a disposed
		// part.
		super.dispose();
		LSEditorPreferences.getInstance().removeListener(lsEditorPrefListener);
	}

	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		fillContextMenu(menu);
	}

	/**
	 * Adds items after the superclass has filled the menu. Full Script and Open Declaration join
	 * the save group only when both actions exist, with a separator before Full Script. Document
	 * Selection is added for agents. The formula items go into a new #Formula group before
	 * group.copy only inside database script events. Any exception is traced, leaving the menu as
	 * far as it was filled.
	 */
	private void fillContextMenu(IMenuManager menu) {
		try {
			IContributionItem quickAssistMenu = menu
					.find("QuickAssist"); //$NON-NLS-1$
			
			// add 'Full Script' item
			IAction fullScriptAction = getAction("#FullScript"); //$NON-NLS-1$
			IAction action2 = getAction("#OpenDeclaration"); //$NON-NLS-1$
			if (fullScriptAction != null && action2 != null) 
			{
				menu.appendToGroup(ITextEditorActionConstants.GROUP_SAVE, fullScriptAction);
				menu.appendToGroup(ITextEditorActionConstants.GROUP_SAVE, action2);
				menu.insertBefore("#FullScript",new Separator());
			}

			boolean isAgent = _editor.isAnAgent();
			IAction docAction = getAction("#DocumentSelection"); //$NON-NLS-1$
			if(isAgent && docAction!=null) {
				menu.appendToGroup(ITextEditorActionConstants.GROUP_REST, docAction);
			}
		
			boolean inDBScriptEvent = this.inDBScriptEvent();
			boolean inFormulaSection = this.inFormulaSection();
			
			//
			// Add the formula items for database script events
			//
			IAction editFormula = getAction("#EditFormula"); //$NON-NLS-1$
			IAction switchLanguage = getAction("#SwitchLanguage"); //$NON-NLS-1$
			if(inDBScriptEvent && editFormula!=null && switchLanguage!=null) {
				IContributionItem marker = new GroupMarker("#Formula"); //$NON-NLS-1$
				Separator sep = new Separator();
				menu.insertBefore("group.copy", marker);
				menu.appendToGroup("#Formula", sep); //$NON-NLS-1$
				menu.appendToGroup("#Formula", editFormula); //$NON-NLS-1$
				menu.appendToGroup("#Formula", switchLanguage); //$NON-NLS-1$
				marker.setVisible(true);
				// Edit Formula is offered in every database script event but is only enabled while
				// a formula section is selected.
				editFormula.setEnabled(inFormulaSection);
			}
			
			//
			// Disable context menu indent/outdent for formulas
			//
			String indentIds[] = new String[] {
				ITextEditorActionConstants.SHIFT_RIGHT,
				ITextEditorActionConstants.SHIFT_LEFT
			};
			// Indent and outdent are disabled in formula sections and explicitly re-enabled
			// elsewhere, so a state set while a formula section was shown does not carry over.
			for (String actionId : indentIds) {
				ActionContributionItem item = (ActionContributionItem)menu.find(actionId);
				if(item!=null) {
					IAction action = item.getAction();
					
					if(action!=null) {
						if(inFormulaSection)
							action.setEnabled(false);
						else
							action.setEnabled(true);
					}
				}
			}
			
			addAction(menu,ITextEditorActionConstants.GROUP_COPY, ITextEditorActionConstants.DELETE);
			
			// The quick assist entry is hidden on every menu opening.
			quickAssistMenu.setVisible(false);

		} catch (Exception e) {
			if (_log.isTraceEventEnabled())
			{
				_log.traceEvent(e, ResourceHandler.getString("LotusScriptEditorPart.LSEEExceptionwhilefillingeditorco"), //$NON-NLS-1$
						new Object[0]);
			}
		}

	}

	@Override
    protected void initializeEditor() {
		super.initializeEditor();
	}

	@Override
	protected void createActions() {
		super.createActions();
		/*
		 * Content Assist
		 */
		IAction action = new ContentAssistAction(lsEditorResourceBundle, "ContentAssistProposal.", this); //$NON-NLS-1$
		// The standard content assist command id binds the usual key sequence to this action.
		action.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals"); //$NON-NLS-1$
		setAction("ContentAssistProposal", action); //$NON-NLS-1$
		markAsStateDependentAction("ContentAssistProposal", true); //$NON-NLS-1$
		
		/*
		 * Relocate section
		 */
		action = new QuickFixRelocateSectionAction(lsEditorResourceBundle, "quickfix.relocate.section.", this, (IVerticalRulerInfo) getAdapter(IVerticalRulerInfo.class));
		setAction("RulerClick", action); //$NON-NLS-1$
	}

	@SuppressWarnings({ "rawtypes", "deprecation" })
	@Override
	public Object getAdapter(Class required) {
		if (required == IContentOutlinePage.class) {
			if (_outlinePage == null) {
				_outlinePage = new ScriptEditorContentOutlinePage((ScriptDocumentProvider) _documentProvider, this);
				if (getEditorInput() != null) {
					_outlinePage.setInput(getEditorInput());
				}
			}
			return _outlinePage;
		}
		// Do we have the error model
		if (required == ScriptErrorModel.class) {
			return _errorModel;
		}
		// Action bar help
		if (required == IActionBars.class) {
			return getEditorSite().getActionBars();
		}
		// Some ITextViewer Stuff
		if (required == TextViewer.class || required == ITextViewer.class
				|| required == ISourceViewer.class) {
			return getSourceViewer();
		} else if (required == StyledText.class) {
			return getSourceViewer().getTextWidget();
		} else if (required == LSObjectTreeViewer.class) {
			return getObjectTreeViewer();
		} else if (required == LSReferenceTreeViewer.class) {
			return getReferenceView();
		} else if (required == IGotoMarker.class) {
			return this;
		} else if (required == SourceViewerConfiguration.class) {
			return getSourceViewerConfiguration();
		}
		// Call the parent
		Object adapter = super.getAdapter(required);
		if (adapter == null && _uiController != null) {
			adapter = _uiController.getAdapter(required);
		}
		return adapter;
	}

	public void doSetInput(IEditorInput input) throws CoreException {		
		// Scripting-unit inputs are unwrapped to their IEditorInput adapter before the superclass
		// sees them.
		if (input instanceof ScriptingUnitEditorInput ) {
			input = ((ScriptingUnitEditorInput)input).getAdapter(IEditorInput.class);
		}
		
		super.doSetInput(input);
		
		// Make sure we get notified for the individual fragment too
		IDocumentProvider dp = getDocumentProvider();
		// The provider is asked to listen for changes to this particular element as well.
		if (dp instanceof ScriptDocumentProvider) {
			((ScriptDocumentProvider)dp).ensureListenerAddedForElement(input);
		}
		if (_outlinePage != null) {
			_outlinePage.setInput(input);
		}
		
		// Reapplies the static quick-diff setting shared by all instances to the new input.
		super.showChangeInformation(_showQuickDiffs);
		
		// Section inputs refresh the language bar at once, matching what a section change does.
		if(input instanceof ScriptObjectNode) {
			this.onSelectedSectionChanged((ScriptObjectNode)input);
		}
	}

	/**
	 * Null until the source viewer exists.
	 */
	public IDocument getDocument() {
		IDocument doc = null;
		ISourceViewer viewer = getSourceViewer();
		if (viewer != null) {
			doc = viewer.getDocument();
		}
		return doc;
	}

	public void addModifyListener(ModifyListener listener) {
		if (getSourceViewer() != null) {
			getSourceViewer().getTextWidget().addModifyListener(listener);
		}
	}

	// Get the host workbench part
	public IWorkbenchPart getHostWorkbenchPart() {
		// Null when there is no host controller or the controller offers no part provider.
		if (_uiController == null) {
			return null;
		}
		IHostWorkbenchPartProvider provider = _uiController
				.getAdapter(IHostWorkbenchPartProvider.class);
		if (provider != null) {
			return provider.getHostWorkbenchPart();
		}
		return null;
	}

	/**
	 * Keeps this part and _editor on the same manager; most later calls depend on it being set.
	 */
	public void setTextManager(ITextManager textManager) {
		_textManager = textManager;
		_editor.setTextManager(textManager);
	}

	public LSObjectTreeViewer getObjectTreeViewer() {
		return _objectViewer;
	}

	public void setObjectTreeViewer(LSObjectTreeViewer objectViewer) {
		_objectViewer = objectViewer;
	}

	public LSReferenceTreeViewer getReferenceView() {
		return _referenceView;
	}

	public void setReferenceView(LSReferenceTreeViewer referenceView) {
		_referenceView = referenceView;
	}

	public ScriptingEditorControl getEditorControl() {
		return _editorControl;
	}

	public StyledText getStyledTextWidget() {
		ISourceViewer sourceViewer = getSourceViewer();
		return (sourceViewer == null) ? null : sourceViewer.getTextWidget();
	}

	public ITextManager getTextManager() {
		return _textManager;
	}

	public UIManager getUIManager() {
		return _UIManager;
	}

	public LSEditor getEditor() {
		return _editor;
	}

	/**
	 * getLineAtOffset is zero-based, so one is added; a caret on the first line gives 1.
	 */
	public int getCaretLineNumber() {
		int currPos = getStyledTextWidget().getCaretOffset();
		int line = getStyledTextWidget().getContent().getLineAtOffset(currPos);
		return (line + 1);
	}

	/**
	 * Uses the same widget content as getCaretLineNumber, so both return the same value.
	 */
	public int getCaretLineNumberGlobal() {
		int currPos = getStyledTextWidget().getCaretOffset();
		int line = getStyledTextWidget().getContent().getLineAtOffset(currPos);
		return (line + 1);
	}

	public void setLastCaretPosition(int cPosition) {
		lastCaretPosition = cPosition;
	}

	/**
	 * Ignores any value stored through setLastCaretPosition. It returns the start of the viewer's
	 * selected range, or 0 without a viewer or range, and stores that as the new value.
	 */
	public int getLastCaretPosition() {
		// Use the start of the current selection
		lastCaretPosition = 0;
		ISourceViewer sourceViewer = getSourceViewer();

		if(sourceViewer!=null) {
			Point p = sourceViewer.getSelectedRange();
			if(p!=null) lastCaretPosition = p.x;
		}
		
		return lastCaretPosition;
	}

	/**
	 * Both line counts come from the text widget.
	 */
	public int getLineCount() {
		return getStyledTextWidget().getLineCount();
	}

	public int getLineCountGlobal() {
		return getStyledTextWidget().getLineCount();
	}

	public AbstractTextEditor IAbstractTextEditor() {
		return this;
	}

	public TextEditor ITextEditor() {
		return this;
	}

	public IEditorPart IEditorPart() {
		return this;
	}

	// Return our source viewer configuration
	public ScriptSourceConfiguration getScriptSourceConfiguration() {
		// init installs a ScriptSourceConfiguration, so this cast holds unless another
		// configuration is set later.
		return (ScriptSourceConfiguration) getSourceViewerConfiguration();
	}

	public IWorkbenchPart IWorkbenchPart() {
		return this;
	}

	/**
	 * Update the text and values on the status line.
	 */
	public void setStatusLineMessage(String message) {
		// Prefixes every message with the localized editor label.
		super.setStatusLineMessage(ResourceHandler.getString("LotusScriptEditorPart.LotusScriptEditor")+message); //$NON-NLS-1$
	}
    
    /*
     * Sets whether the quick diffs should be visible or not.
     */
	public void setQuickDiffVisibility(boolean bShow) {
		// Updates the static flag, so later inputs in any editor follow it, and applies the
		// setting to the current input at once.
		_showQuickDiffs = bShow;
		showChangeInformation(bShow);
    }
	
	public boolean getQuickDiffVisibility() {
		return isChangeInformationShowing();
	}
	
	public ISourceViewer ISourceViewer () {
		return getSourceViewer();
	}
	
	public void invalidateTextPresentation(boolean abort) {
		getSourceViewer().invalidateTextPresentation();    	
	}
	
    /**
     * After the normal focus handling, the reconciler runs whenever the editor gains focus. The
     * viewer is found through getAdapter.
     */
    public void setFocus() {
    	super.setFocus();
    	// Kick the reconciler when the editor gets the focus
    	TextViewer textViewer = (TextViewer) getAdapter(TextViewer.class);
		if (textViewer instanceof ISourceViewer) {
	        IReconciler reconciler = getScriptSourceConfiguration().getReconciler((ISourceViewer) textViewer);
	        if(reconciler instanceof LotusScriptReconciler)
	        	((LotusScriptReconciler)reconciler).invokeReconciler();
		}
    }

	/**
	 * With raw true the stored text is returned with its stamps. Otherwise the stamps are
	 * stripped. Returns null when loading fails.
	 */
	public String readContentsFromDisk(boolean raw) {
		IDocument d = readContentsFromDisk();
		if (d == null) {
			return null;
		}
		String lsContents = d.get();
		if (raw) return lsContents;
		lsContents = removeLotusScriptHeadersFromString(lsContents);
		return lsContents;
	}
	
	/**
	 * Reads the session's stored contents as UTF-8 in 4096-character chunks into a new document.
	 * Any exception gives null, and the stream is closed on every path.
	 */
	private IDocument readContentsFromDisk() {
		InputStream is = null;
		try {
			is = getSession().loadContents();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8")); //$NON-NLS-1$
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			int len;
			while ((len = br.read(buffer)) != -1) {
			    sb.append(new String(buffer,  0,  len));
			}
			IDocument d = new Document();
			d.set(sb.toString());
			return d;
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception e) { }
			}
		}
		return null;
	}
	
	/**
	 * Strips stamps in three passes. First the (Forward) block is removed, then the event-binding
	 * section, then each remaining stamp line. For "x\n\n" + stamp + "\ny", the blank line before
	 * the stamp goes with it, leaving "x\ny".
	 */
	public static String removeLotusScriptHeadersFromString(String lsContents) {
		StringBuilder scriptContents = new StringBuilder(lsContents);
		// The (Forward) block is cut from its stamp up to, but not including, the next stamp; the
		// loop below removes that next stamp.
		int indexOfForwardSectionHeader = lsContents.indexOf("'++LotusScript Development Environment:2:5:(Forward)"); //$NON-NLS-1$
		int indexOfOptionsSectionHeader = lsContents.indexOf("'++LotusScript Development Environment", indexOfForwardSectionHeader+1); //$NON-NLS-1$
		if (indexOfForwardSectionHeader != -1 && indexOfOptionsSectionHeader != -1)
			scriptContents.replace(indexOfForwardSectionHeader, indexOfOptionsSectionHeader, ""); //$NON-NLS-1$
		
		// The event-binding section is removed whole, from its stamp up to the next stamp, content
		// included.
		int indexOfOnEventHeader = scriptContents.indexOf("'++LotusScript Development Environment:2:2:" + Constants.SectionType.BINDEVENTS.toSectionName()); //$NON-NLS-1$
		int indexOfNextStamp = scriptContents.indexOf("'++LotusScript Development Environment", indexOfOnEventHeader+1); //$NON-NLS-1$
		if (indexOfOnEventHeader != -1 && indexOfNextStamp != -1) {
			scriptContents.replace(indexOfOnEventHeader, indexOfNextStamp, ""); //$NON-NLS-1$
		}

		int indexOfLSHeader = scriptContents.indexOf("'++LotusScript Development Environment"); //$NON-NLS-1$
		// Each pass removes the first remaining stamp line through its newline and then searches
		// again from the start, until no stamp remains.
		while (indexOfLSHeader != -1) {
			// also remove a blank line before the LS stamp
			if ((indexOfLSHeader > 1) && (scriptContents.charAt(indexOfLSHeader -1) == '\n')
					&& (scriptContents.charAt(indexOfLSHeader -2) == '\n'))
				indexOfLSHeader--;
			// find the line end of the stamp
			int indexOfLSHeaderLineEnd = scriptContents.indexOf("\n", indexOfLSHeader + 1);
			if (indexOfLSHeaderLineEnd == -1) {
				// A stamp on the last line, with no newline after it, is cut to the end of the
				// text.
				scriptContents.replace(indexOfLSHeader, scriptContents.length(), "");
			}
			else
				scriptContents.replace(indexOfLSHeader, indexOfLSHeaderLineEnd +1, ""); //$NON-NLS-1$
			indexOfLSHeader = scriptContents.indexOf("'++LotusScript Development Environment"); //$NON-NLS-1$
		}
		return scriptContents.toString();
	}

	public LSApiSession getSession() {
		// The adapter request falls through to the host controller; the result is cast to the
		// concrete session class.
		return (LSApiSession) getAdapter(ILSApiSession.class);
	}
	
	public LSScriptingForm getScriptingForm() {
		// Null when the host is not an LSScriptingForm; the button and banner getters below
		// dereference it.
		return (_uiController instanceof LSScriptingForm) ? ((LSScriptingForm)_uiController) : null;
	}
	
	private IConfigurationElement doGetConfigurationElement() {
        // The element reports itself as valid, gives the plug-in namespace, and exposes a single
        // attribute, symbolicFontName (looked up ignoring case), which names the editor's text
        // font. Every other query returns null or an empty array.
        IConfigurationElement element = new IConfigurationElement() {

			public boolean isValid() {
				return true;
			}

			public String getValueAsIs() throws InvalidRegistryObjectException {
				return null;
			}

			public String getValue() throws InvalidRegistryObjectException {
				return null;
			}

			public Object getParent() throws InvalidRegistryObjectException {
				return null;
			}

			public String getNamespaceIdentifier()
					throws InvalidRegistryObjectException {
				return "com.ibm.designer.domino.lscript"; //$NON-NLS-1$
			}

			public String getNamespace() throws InvalidRegistryObjectException {
				return null;
			}

			public String getName() throws InvalidRegistryObjectException {
				return null;
			}

			public IExtension getDeclaringExtension()
					throws InvalidRegistryObjectException {
				return null;
			}

			public IContributor getContributor()
					throws InvalidRegistryObjectException {
				return null;
			}

			public IConfigurationElement[] getChildren(String arg0)
					throws InvalidRegistryObjectException {
				return new IConfigurationElement[] {};
			}

			public IConfigurationElement[] getChildren()
					throws InvalidRegistryObjectException {
				return new IConfigurationElement[] {};
			}

			public String[] getAttributeNames()
					throws InvalidRegistryObjectException {
				return new String[] { "symbolicFontName" }; //$NON-NLS-1$
			}

			public String getAttributeAsIs(String arg0)
					throws InvalidRegistryObjectException {
				return getAttribute(arg0);
			}

			public String getAttribute(String arg0)
					throws InvalidRegistryObjectException {
				if ("symbolicFontName".equalsIgnoreCase(arg0)) { //$NON-NLS-1$
					return "com.ibm.designer.domino.scripting.lscript.editor.textfont"; //$NON-NLS-1$
				}
				return null;
			}

			public Object createExecutableExtension(String arg0)
					throws CoreException {
				return null;
			}

			public String getAttribute(String arg0, String arg1)
					throws InvalidRegistryObjectException {
				return getAttribute(arg0);
			}

			public String getValue(String arg0)
					throws InvalidRegistryObjectException {
				return null;
			}

			public int getHandleId() {
				return 0;
			}
		};
		return element;
    }
	
	// UI Access
	public LSEditorViewer getLSEditorViewer()
	{
		return (LSEditorViewer)getSourceViewer();
	}
	
	/** Return the Formula radio button */
	public Button getFormulaRadioButton() {
		// These UI getters all delegate to the scripting form returned by getScriptingForm.
		return getScriptingForm().getFormulaRadioButton();
	}
	
	/** Return the LotusScript radio button */
	public Button getLotusScriptRadioButton() {
		return getScriptingForm().getLotusScriptRadioButton();
	}
	
	/** Return the Edit Formula button */
	public Button getEditFormulaButton() {
		return getScriptingForm().getEditFormulaButton();
	}
	
	/** Return the Section Lanuage composite */
	public Composite getSectionLanguageComposite() {
		return getScriptingForm().getSectionLanguageComposite();
	}
	
	/** Return the Section Message Banner composite */
	public Composite getSectionMessageBannerComposite() {
		return getScriptingForm().getSectionMessageBannerComposite();
	}
	
	/** Return the Section Message Banner */
	public Label getSectionMessageBanner() {
		return getScriptingForm().getSectionMessageBanner();
	}
	
	public ScriptObjectNode getSelectedSection() {
		// Reads the current section from the text manager, which must already be set.
		return _textManager.getCurrentSection();
	}
	
	/**
	 * Recomputes the language controls for a section. For a non-root LotusScript section of a
	 * database script that supports two languages, the language bar shows with LotusScript
	 * selected and the viewer editable. The Edit Formula button is visible but disabled, and the
	 * banner is hidden. The banner shows only on the root of a database script that has formula
	 * nodes.
	 */
	public void updateLanguageBar(ScriptObjectNode section) {
		if(section==null)
			return;
		
		boolean isRoot = (section.isRoot());
		boolean isFormula = (section.isFormula());
		boolean isDbScript =  section.getRootScriptObjectNode().isDatabaseScript();
		boolean hasHiddenSection = section.getRootScriptObjectNode().getFormulaNodes().length>0;
		String [] langs = section.getSupportedLanguages().keySet().toArray(new String[0]);
		boolean bRootVisible = isDbScript && isRoot && hasHiddenSection;
		boolean bLangBarVisible = isDbScript && !isRoot && langs.length>1;
		boolean isDBScriptEvent = isDbScript && section.isDBScriptEvent();
		
        EditorActionContributor.updateFormulaMenu(isDbScript, isFormula);
        EditorActionContributor.updateSwitchLang(isDbScript, isDBScriptEvent, isFormula);
        
		if(getEditFormulaButton()!=null) {
			getEditFormulaButton().setEnabled(isFormula);
			getEditFormulaButton().setVisible(isDbScript);
		}
		if(getLSEditorViewer()!=null) {
			getLSEditorViewer().setEditable(!isFormula);
		}
		if(getFormulaRadioButton()!=null) {
			// The radio group's parent is shown only when the section supports more than one
			// language.
			getLotusScriptRadioButton().getParent().setVisible(langs.length>1);
			getLotusScriptRadioButton().setSelection(!isFormula);
			getFormulaRadioButton().setSelection(isFormula);
		}
		getSectionLanguageComposite().setVisible(bLangBarVisible);
		getSectionMessageBannerComposite().setVisible(bRootVisible);
		getScriptingForm().layoutBanners();
	}
	
	/**Switch Language undo/redo operation
	 * 
	 */
	private class SwitchLanguageOperation extends AbstractSectionOperation
	{
		/**
		 * The section whose language and document the operation acts on.
		 */
		private ScriptObjectNode section;
		private Constants.ScriptLanguage oldScriptLanguage; 
		private Constants.ScriptLanguage newScriptLanguage; 
		
		/**
		 *Must indicate undo and redo operations must be performed on which section's model
		 * otherwise operation history will return undo/redo fail
		 * @param section
		 */
		public SwitchLanguageOperation(ScriptObjectNode section, Constants.ScriptLanguage oldLanguage, Constants.ScriptLanguage newLanguage) {
			super(ResourceHandler.getString("LotusScriptEditorPart.SwitchScriptinglanguage")); //$NON-NLS-1$
			this.section= section;
			this.oldScriptLanguage= oldLanguage;
			this.newScriptLanguage= newLanguage;
			
			// Add the scope which matches what we pass into executeOperation
			addContext(new ObjectUndoContext(section.getDocument()));
		}
		
		/**
		 * Redo and undo reapply the new and the old language through the same path as a direct
		 * change.
		 */
		public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			doSectionLanguageChange(section, newScriptLanguage);
			return Status.OK_STATUS;
		}	
		
		public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			doSectionLanguageChange(section, oldScriptLanguage);
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Ignores null names and unchanged languages, which record no undo entry. Otherwise it applies
	 * the new language at once and then records a SwitchLanguageOperation in a compound operation,
	 * so undo restores the old language. A failure while recording is only printed; the language
	 * stays changed.
	 */
	protected void onSectionLanguageChanged(String newLanguageName) {
		if (newLanguageName == null) 
			return;
        final ScriptObjectNode section = getSelectedSection();
        final Constants.ScriptLanguage oldScriptLanguage = section.getSelectedLanguage();
        final Constants.ScriptLanguage newScriptLanguage = Constants.ScriptLanguage.parse(newLanguageName);
        
        if (newScriptLanguage == oldScriptLanguage) 
        	return;
        
        doSectionLanguageChange(section, newScriptLanguage);
        
		try {
			CompoundUndoableOperations.executeInCompoundOperation(new CompoundUndoableOperations.ICompoundRunnable() {
						public void run(CompoundUndoableOperations compoundOp) throws Exception {
							compoundOp.add(new SwitchLanguageOperation (section, oldScriptLanguage, newScriptLanguage));
						}
					},	ResourceHandler.getString("LotusScriptEditorPart.Switchlanguage")); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the language, calls revertToCachedDBScriptEventContents(true) and notifies listeners,
	 * in that order. It then logs the partition layout when tracing and refreshes the language bar
	 * to match.
	 */
	private void doSectionLanguageChange(ScriptObjectNode section, Constants.ScriptLanguage newScriptLanguage) {
		section.setSelectedLanguage(newScriptLanguage);
		section.revertToCachedDBScriptEventContents(true);
		section.sendUpdateEvent();
		if(DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
			String message = ResourceHandler.getString("LotusScriptEditorPart.PartitionInformationafterchangeto")+newScriptLanguage+ResourceHandler.getString("LotusScriptEditorPart.n.1")+ //$NON-NLS-1$
				section.getScriptObjectDocument().debugDumpPartitionInformation(); 
			DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(message,new Object[0]);
		}
		updateLanguageBar(section);
	}
	
	protected void onSelectedSectionChanged(ScriptObjectNode section) {
		updateLanguageBar(section);
	}
	
	protected void onEditFormulaButtonClicked() {
		// The cast needs a database script session; the button is only visible for database
		// scripts.
		DbScriptLSApiSession session = (DbScriptLSApiSession) getSession();		

		// The dialog starts from the current section contents.
		FormulaDialogIPCResponseHandler fd = FormulaDialogIPC.showFormulaDialog(session.getFormulaDialogIPCModel(), getSelectedSection().getContents());
		String formula = fd.formula;
		String error = fd.error;
		
		// The result is applied only when the dialog reports no error and its cancelled text is
		// not "true" (ignoring case).
		boolean okWasPressed = StringUtil.isEmpty(error);
		boolean cancelled = fd.cancelled.equalsIgnoreCase("true"); //$NON-NLS-1$
		
		if(okWasPressed && !cancelled) {
			// The edited formula replaces the section contents, and listeners are notified.
			getSelectedSection().setContentsWithNotify(formula);
		}
	}
	
	public boolean showEditFormulaDialog() {
		// Opens the dialog only in a formula section of a database script, and reports whether it
		// was opened.
		boolean isFormula = inFormulaSection();
		if(isFormula) {
			onEditFormulaButtonClicked();
			return true;
		}
		return false;
	}
	
	public boolean setSelectedSectionLanguage(boolean isFormula) {
		String newLanguageName = isFormula ? Constants.ScriptLanguage.FORMULA.toString() : Constants.ScriptLanguage.LOTUSSCRIPT.toString();
		// Setting radio selections in code fires no SWT selection event, so the language change is
		// applied directly afterwards. The method always returns true.
		getLotusScriptRadioButton().setSelection(!isFormula);
		getFormulaRadioButton().setSelection(isFormula);
		onSectionLanguageChanged(newLanguageName);
		return true;
	}
	
	public boolean inFormulaSection() {
		ScriptObjectNode section = this.getSelectedSection();
		// Both checks below require a database script session; in any other session they return
		// false.
		boolean isDb = getSession() instanceof DbScriptLSApiSession;
		boolean isFormula = section == null?false:section.isFormula();
		return isDb && isFormula;
	}
	
	public boolean inDBScriptEvent() {
		ScriptObjectNode section = this.getSelectedSection();
		boolean isDb = getSession() instanceof DbScriptLSApiSession;
		boolean isDBScriptEvent = section == null?false:section.isDBScriptEvent();
		return isDb && isDBScriptEvent;
	}
	
	public static IAction getMenuAction(String actionid) {
	    return EditorActionContributor.getMenuAction(actionid);
	}
	
	public static IContributionItem getMenuItem(String id) {
		return EditorActionContributor.getMenuItem(id);
	}
	
    @Override
	public boolean isEditorInputModifiable() {
		// When the Formula radio is visible and selected, the input counts as read-only. This
		// method and isEditorInputReadOnly give matching answers.
		if (getFormulaRadioButton()!=null && getFormulaRadioButton().isVisible() && getFormulaRadioButton().getSelection())
			return false;
		return super.isEditorInputModifiable();
	}

	@Override
	public boolean isEditorInputReadOnly() {
		if (getFormulaRadioButton()!=null && getFormulaRadioButton().isVisible() && getFormulaRadioButton().getSelection())
			return true;
		return super.isEditorInputReadOnly();
	}
}
