/*
 * Supplies the Eclipse source viewer with the LotusScript editor's helpers: syntax coloring,
 * content assist, hovers, background reconciling, auto-edit strategies, the information presenter,
 * undo, hyperlink targets and quick assist. The viewer calls these getters while it is being
 * configured. Most of them build objects bound to the stored editor, and when no editor was given
 * the editor-bound getters return null, an empty array or the superclass default instead.
 * Partition content types from ScriptObjectDocument decide which hover and which auto-edit
 * strategies apply. The reconciler is created on first request and cached in a field, so repeated
 * calls share one instance.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.annotation.LotusScriptAnnotationModel;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCompletionStrategy;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSCommentEditorStrategy;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSEditorAutoEditStrategies;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSBrowserInformationControl;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSInformationProvider;
import com.ibm.designer.domino.lscript.editor.contentAssist.ScriptCompletionProcessor;
import com.ibm.designer.domino.lscript.editor.contentAssist.ScriptTextHover;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.quickfix.RelocateQuickAssistProcessor;
import com.ibm.designer.domino.lscript.editor.reconciler.LotusScriptReconciler;
import com.ibm.designer.domino.lscript.editor.reconciler.LotusScriptReconcilingStrategy;
import com.ibm.designer.domino.lscript.editor.syntaxColoring.ScriptObjectDocumentPresentationReconciler;
import com.ibm.designer.domino.lscript.editor.undo.ScriptTextViewerUndoManager;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.information.InformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.ITextEditor;

public class ScriptSourceConfiguration extends TextSourceViewerConfiguration {

	/**
	 * Section key passed to ScriptEditorPlugin.getDialogSettings, so that the completion popup's
	 * size is stored and restored under it.
	 */
	private static final String LS_COMPLETION_PROPOSAL_SIZE = "ls.completion.proposal.size";

	/**
	 * May be null; then content assist, text hover, reconciler and auto-edits are turned off, and
	 * the information presenter falls back to the superclass default.
	 */
	private ITextEditor _editor;
	/**
	 * Filled lazily by getReconciler and reused on every later call.
	 */
	private LotusScriptReconciler _reconciler;
	/**
	 * Also handed to the superclass, whose fPreferenceStore field is what getUndoManager actually
	 * reads.
	 */
	private IPreferenceStore _preferenceStore;


	public ScriptSourceConfiguration(ITextEditor editor, IPreferenceStore preferenceStore) {
		super(preferenceStore);
		_preferenceStore = preferenceStore;
		_editor = editor;
	}

	public IPreferenceStore getPreferenceStore() {
		return _preferenceStore;
	}

	/**
	 * A fresh coloring reconciler is made on each call; it uses neither the viewer nor the editor.
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer authorSourceViewer) {
		return new ScriptObjectDocumentPresentationReconciler();
	}

	public IContentAssistant getContentAssistant(ISourceViewer sv) {
		// The completion processor needs an editor, so without one the viewer gets no content
		// assist.
		if (_editor == null) return null;

		ContentAssistant contentAssistant = new ContentAssistant();
		IDialogSettings dialogSettings = ScriptEditorPlugin.getDialogSettings(LS_COMPLETION_PROPOSAL_SIZE);
		contentAssistant.setRestoreCompletionProposalSize(dialogSettings);
		contentAssistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sv));
		ScriptCompletionProcessor scriptCompletionProcessor = new ScriptCompletionProcessor(contentAssistant, _editor);
		contentAssistant.setContentAssistProcessor(scriptCompletionProcessor, IDocument.DEFAULT_CONTENT_TYPE);
		// The same processor serves the default and literal partition types; other partition
		// types, such as comments, are not registered and get no proposals.
		contentAssistant.setContentAssistProcessor(scriptCompletionProcessor, ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT);

		contentAssistant.enableAutoActivation(true);
		contentAssistant.enableAutoInsert(true);
		// The delay preference is read only when the assistant is built, so a later change affects
		// only assistants created afterwards.
		contentAssistant.setAutoActivationDelay(LSEditorPreferences.getInstance().getContentAssistAutoActivationDelay());
		contentAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		contentAssistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		// The additional-info popup uses the creator from getMyInformationControl, which is
		// browser-based when the platform can host a browser.
		contentAssistant.setInformationControlCreator(getMyInformationControl(sv));

		return contentAssistant;
	}

	public ITextHover getTextHover(ISourceViewer authorSourceViewer, String contentType) {
		if (_editor == null) return null;
		// Code and literal partitions get the full hover, comment partitions get a hover limited
		// to the rem keywords, and any other type gets none.
		if (ScriptObjectDocument.PartitionTypes.LS_TEXT.equals(contentType) ||
		   ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(contentType)) {
			return new ScriptTextHover(_editor);
		} else 	if (ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(contentType) ||
				   ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(contentType)) {
			return new ScriptTextHover(_editor) {
				protected String doGetHoverInfo(ITextViewer textViewer, IRegion hoverRegion) throws BadLocationException, IPCException {

					// This override replaces the inherited lookup, so it has to check the hover
					// preference itself.
					if (LSEditorPreferences.getInstance().isTextHoverEnabled()==false) return null;

					// The hovered text is matched case-insensitively, so "REM" or "%Rem" inside a
					// comment finds the keyword's documentation.
					String hoverWord = textViewer.getDocument().get(hoverRegion.getOffset(), hoverRegion.getLength());
					if ("%rem".equalsIgnoreCase(hoverWord) || "rem".equalsIgnoreCase(hoverWord)) {
						ILSElement hoverElement = LSModelManager.getLSKeywordTypeInfo(hoverWord);
						// The keyword lookup may return nothing, in which case no hover is shown.
						if (hoverElement != null)
							return hoverElement.getLSDoc(this.getLSApiSession());
					}
					return null;
				}
			};
		} else {
			return null;
		}
	}

	public ITextHover getTextHover(ISourceViewer authorSourceViewer, String contentType, int stateMask) {
		// Only the plain mask 0 (no modifier key held) gets a hover; with any modifier held the
		// result is null. This matches the single mask declared below.
		if (stateMask == 0) {
			return getTextHover(authorSourceViewer, contentType);
		} else {
			return null;
		}
	}

	public int[] getConfiguredTextHoverStateMasks(ISourceViewer sourceViewer, String contentType) {
		// A one-element int array defaults to {0}, so only the no-modifier hover state is
		// registered.
		return new int[1];
	}

	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		if (_editor == null) return null;
		// Built once, so every call returns the same reconciler and reconciling strategy.
		if (_reconciler == null) {
			LotusScriptReconcilingStrategy strategy = new LotusScriptReconcilingStrategy(_editor);
			_reconciler = new LotusScriptReconciler(strategy, false);
			_reconciler.setDelay(500);
		}

		return _reconciler;
	}

	private IInformationControlCreator getMyInformationControl(ISourceViewer sourceViewer) {
		return new IInformationControlCreator() {
			// Picks the browser-based control when a browser can be created in the parent shell,
			// and otherwise a plain text control; both get the same localized status text.
			public IInformationControl createInformationControl(Shell parent) {
				String hover = ResourceHandler.getString("ScriptSourceConfiguration.PressTabforproposalClickforfocus");
				boolean IS_BROWSER_AVAILABLE = BrowserInformationControl.isAvailable(parent);
				if (IS_BROWSER_AVAILABLE) {
					return new LSBrowserInformationControl(parent, hover);
				} else {
					return new DefaultInformationControl(parent, hover);
				}
			}
		};
	}

	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {

		return new IAnnotationHover() {
			// Returns the text of the first temporary annotation that starts on the hovered line.
			// Only a LotusScriptAnnotationModel is searched; any other model yields null.
			public String getHoverInfo(ISourceViewer viewer, int line) {
				IDocument docment = viewer.getDocument();
				IAnnotationModel annotationModel = viewer.getAnnotationModel();

				if (annotationModel instanceof LotusScriptAnnotationModel) {
					LotusScriptAnnotationModel lsModel = (LotusScriptAnnotationModel)annotationModel;
					List list = lsModel.getTemporaryAnnotations();
					// A null list is treated as empty, so the loop ends at once.
					for (int i = 0; list != null && i < list.size(); i++) {
						Object obj = list.get(i);
						// Entries that are not annotations are skipped rather than cast.
						if (!(obj instanceof Annotation))
							continue;
						Position position = annotationModel.getPosition((Annotation)obj);
						if (matchLine(position, docment, line))
							return ((Annotation)obj).getText();
					}
				}
				return null;
			}
			protected boolean matchLine(Position p, IDocument doc, int line) {
				if (p == null) {
					return false;
				} else if (p.getOffset() > -1 && p.getLength() > -1) {
					try {
						int pl = doc.getLineOfOffset(p.getOffset());
						if (pl != line)
							return false;
					} catch (BadLocationException e) {
						return false;
					}
				} else {
					return false;
				}
				return true;
			}
		};
	}

	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// The same list drives which partitions the information presenter registers its provider
		// for.
		return ScriptObjectDocument.PartitionTypes.toArray();
	}

	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// Literal partitions get no auto-edits, just as when there is no editor.
		if (_editor == null || ScriptObjectDocument.PartitionTypes.LS_LITTERAL_TEXT.equals(contentType))
			return new IAutoEditStrategy[0];
		if (ScriptObjectDocument.PartitionTypes.LS_TEXT.equals(contentType)) {
			LSAutoCompletionStrategy _autoCompletionStrategy = new LSAutoCompletionStrategy(_editor);
			LSEditorAutoEditStrategies _editorAutoEditStrategy = new LSEditorAutoEditStrategies(_editor);
			LSAutoCaseStrategy autoCaseStrategy = new LSAutoCaseStrategy(_editor);

			// The viewer runs strategies in array order, so case correction runs before completion
			// and the editor's own edit handling.
			return new IAutoEditStrategy[] {autoCaseStrategy, _autoCompletionStrategy, _editorAutoEditStrategy };
		}
		if (ScriptObjectDocument.PartitionTypes.LS_MULTI_LINE_COMMENT.equals(contentType)) {
			LSAutoCaseStrategy autoCaseStrategy = new LSAutoCaseStrategy(_editor);
			LSCommentEditorStrategy commentEditorStrategy = new LSCommentEditorStrategy(_editor);

			// Multi-line comments get case correction and comment handling but no auto-completion.
			return new IAutoEditStrategy[] {autoCaseStrategy, commentEditorStrategy};
		}
		if (ScriptObjectDocument.PartitionTypes.LS_SINGLE_LINE_COMMENT.equals(contentType)) {
			LSAutoCompletionStrategy _autoCompletionStrategy = new LSAutoCompletionStrategy(_editor);
			LSEditorAutoEditStrategies _editorAutoEditStrategy = new LSEditorAutoEditStrategies(_editor);
			LSAutoCaseStrategy autoCaseStrategy = new LSAutoCaseStrategy(_editor);
			DefaultIndentLineAutoEditStrategy indentStrategy = new DefaultIndentLineAutoEditStrategy();

			// Single-line comments get the same strategies as code, plus default indentation that
			// copies the previous line's leading whitespace.
			return new IAutoEditStrategy[] {autoCaseStrategy, _autoCompletionStrategy, _editorAutoEditStrategy, indentStrategy};
		}


		// Any other content type, including the default one, only carries indentation forward.
		return new IAutoEditStrategy[] {new DefaultIndentLineAutoEditStrategy()};
	}

	public int getTabWidth(ISourceViewer sourceViewer) {
		// Behaves like the inherited method, which takes the width from the preference store.
		return super.getTabWidth(sourceViewer);
	}

	public IInformationPresenter getInformationPresenter(ISourceViewer sv) {

		// Without an editor the LotusScript provider cannot be built, so the superclass presenter
		// is used.
		if (_editor == null)
			return super.getInformationPresenter(sv);

		InformationPresenter informationPresenter = new InformationPresenter(getInformationControlCreator(sv));
		informationPresenter.setDocumentPartitioning(getConfiguredDocumentPartitioning(sv));
		LSInformationProvider provider = new LSInformationProvider(_editor);

		String[] types = getConfiguredContentTypes(sv);

		for (int i = 0; i < types.length; i++) {
			// One provider instance is shared by every partition type.
			informationPresenter.setInformationProvider(provider, types[i]);
		}

		// Popups are at least 60 characters wide and 12 lines high, with no maximum enforced.
		informationPresenter.setSizeConstraints(60, 12, true, false);
		// Restores the saved popup location but not its size.
		informationPresenter.setRestoreInformationControlBounds(ScriptEditorPlugin.getHoverSizeDialogSettings(), false, true);
		return informationPresenter;
	}

	public IUndoManager getUndoManager(ISourceViewer sv) {
		int undoHistorySize = 200; // used when the preference store has no undo history size
		// fPreferenceStore is the superclass field set from the constructor argument. The contains
		// check tells a missing key apart from a stored 0, so with no key the history holds 200
		// edits.
		if (fPreferenceStore != null && fPreferenceStore.contains("undoHistorySize")) { //$NON-NLS-1$
			undoHistorySize = fPreferenceStore.getInt("undoHistorySize"); //$NON-NLS-1$
		}

		return new ScriptTextViewerUndoManager(undoHistorySize);
	}

	// Returns this configuration itself.
	public SourceViewerConfiguration ISourceViewerConfiguration() {
		return this;
	}

	protected Map getHyperlinkDetectorTargets(ISourceViewer sourceViewer) {
		// The superclass map already holds the default targets; the editor is added under the
		// LotusScript detector's id so that detector gets the editor as its context.
		Map previousMap = super.getHyperlinkDetectorTargets(sourceViewer);

		if (_editor != null)
			previousMap.put("com.ibm.designer.domino.lscript.lsHyperlinkDetector", _editor);

		return previousMap;
	}

	public IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer sv) {
		IQuickAssistAssistant assistant = new QuickAssistAssistant();
		// The relocate processor is the only quick-assist processor.
		assistant.setQuickAssistProcessor(new RelocateQuickAssistProcessor());
		// Uses the configuration's default creator, not the custom one from
		// getMyInformationControl.
		assistant.setInformationControlCreator(getInformationControlCreator(sv));
		return assistant;
	}

}
