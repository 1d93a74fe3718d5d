/*
 * Configures a LotusScript source viewer for code template editing by reusing
 * ScriptSourceConfiguration and changing two things: which auto-edit strategies each document
 * partition type gets, and removing the reconciler. getAutoEditStrategies builds new strategy
 * objects on every call and passes the stored editor to the LotusScript-specific ones.
 * getDefaultTextEditorStub supplies an ITextEditor whose methods do nothing, which can be passed
 * where an editor is required but none exists.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.designer.domino.lscript.editor.ScriptSourceConfiguration;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSCommentEditorStrategy;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class LSCodeTemplateSourceViewerConfiguration extends ScriptSourceConfiguration{
	/**
	 * The same editor handed to the superclass, kept here so that each strategy created below can
	 * be given it.
	 */
	private ITextEditor _editor;
	public LSCodeTemplateSourceViewerConfiguration(ITextEditor editor, IPreferenceStore preferenceStore) {
		super(editor, preferenceStore);
		_editor = editor;
	}

	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// Literal text gets an empty array, so typing inside it triggers no automatic edits.
		if (ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(contentType)) {
			return new IAutoEditStrategy[] {};

		} else if (ScriptObjectDocument.PartitionTypes.LS_TEXT.equals(contentType)) {
			// Plain LotusScript code gets only automatic case changes, without
			// DefaultIndentLineAutoEditStrategy.
			return new IAutoEditStrategy[] {new LSAutoCaseStrategy(_editor)};
			
		} else if (ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(contentType)) {
			// Strategies run in array order, so the case strategy sees each command before the
			// comment strategy does.
			return new IAutoEditStrategy[] {new LSAutoCaseStrategy(_editor), new LSCommentEditorStrategy(_editor)};
		
		} else if (ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(contentType)) {
			return new IAutoEditStrategy[] {new LSAutoCaseStrategy(_editor), new DefaultIndentLineAutoEditStrategy()};
			
		} else {
			// Any other partition type gets only DefaultIndentLineAutoEditStrategy, which keeps
			// the previous line's indent.
			return new IAutoEditStrategy[] {new DefaultIndentLineAutoEditStrategy()};
		}
	}
	/**
	 * Returning null leaves the viewer with no reconciler, so no background analysis runs on
	 * template text.
	 */
	@Override
	public IReconciler getReconciler(ISourceViewer viewer) {
		return null;
	}

	
	
	/**
	 * Each call returns a new stub: void methods do nothing, object getters return null and
	 * boolean queries return false. Code that uses it must cope with a null document provider,
	 * site and input.
	 */
	public static ITextEditor getDefaultTextEditorStub() {
		return new ITextEditor() {
			@Override
			public void close(boolean arg0) {
				
			}

			@Override
			public void doRevertToSaved() {
				
			}

			@Override
			public IAction getAction(String arg0) {
				return null;
			}

			@Override
			public IDocumentProvider getDocumentProvider() {
				return null;
			}

			@Override
			public IRegion getHighlightRange() {
				return null;
			}

			@Override
			public ISelectionProvider getSelectionProvider() {
				return null;
			}

			@Override
			public boolean isEditable() {
				return false;
			}

			@Override
			public void removeActionActivationCode(String arg0) {
				
			}

			@Override
			public void resetHighlightRange() {
				
			}

			@Override
			public void selectAndReveal(int arg0, int arg1) {
				
			}

			@Override
			public void setAction(String arg0, IAction arg1) {
				
			}

			@Override
			public void setActionActivationCode(String arg0, char arg1, int arg2, int arg3) {
				
			}

			@Override
			public void setHighlightRange(int arg0, int arg1, boolean arg2) {
				
			}

			@Override
			public void showHighlightRangeOnly(boolean arg0) {
				
			}

			@Override
			public boolean showsHighlightRangeOnly() {
				return false;
			}

			@Override
			public IEditorInput getEditorInput() {
				return null;
			}

			@Override
			public IEditorSite getEditorSite() {
				return null;
			}

			@Override
			public void init(IEditorSite arg0, IEditorInput arg1) throws PartInitException {
				
			}

			@Override
			public void addPropertyListener(IPropertyListener arg0) {
				
			}

			@Override
			public void createPartControl(Composite arg0) {
				
			}

			@Override
			public void dispose() {
				
			}

			@Override
			public IWorkbenchPartSite getSite() {
				return null;
			}

			@Override
			public String getTitle() {
				return null;
			}

			@Override
			public Image getTitleImage() {
				return null;
			}

			@Override
			public String getTitleToolTip() {
				return null;
			}

			@Override
			public void removePropertyListener(IPropertyListener arg0) {
				
			}

			@Override
			public void setFocus() {
				
			}

			// Returns null for every adapter type, so an adapter lookup through this stub never
			// succeeds.
			@Override
			public Object getAdapter(Class adapter) {
				return null;
			}

			@Override
			public void doSave(IProgressMonitor arg0) {
				
			}

			@Override
			public void doSaveAs() {
				
			}

			// isDirty, isSaveAsAllowed and isSaveOnCloseNeeded all return false, so the stub never
			// reports unsaved changes.
			@Override
			public boolean isDirty() {
				return false;
			}

			@Override
			public boolean isSaveAsAllowed() {
				return false;
			}

			@Override
			public boolean isSaveOnCloseNeeded() {
				return false;
			}
			
		};
	}
}
