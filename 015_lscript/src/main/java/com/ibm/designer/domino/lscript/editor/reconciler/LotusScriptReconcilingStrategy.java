/*
 * Runs the LotusScript editor's full reconcile. It first lets the document's script object node
 * update itself for the dirty region. It then sends the script text to the LotusScript API session
 * for a syntax check and hands the error list to the text manager. Next it reports the node's
 * remaining errors as design markers, or relocatable-section warnings when there are none, and
 * refreshes the module model. The editor supplies the parts through its input, document provider
 * and adapters, and setDocument must be called before reconcile because the document field starts
 * null.
 */
package com.ibm.designer.domino.lscript.editor.reconciler;

import com.ibm.commons.script.editor.DesignMarkersCollectorSession;
import com.ibm.commons.script.editor.IDesignMarkersCollector;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.annotation.RelocateSectionDesignWarning;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocument;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManager;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.lscript.ipc.CheckSyntaxResults;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.jscript.ScriptError;
import com.ibm.server.jscript.editor.internal.JSParserProblem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Reconciling strategy for the LotusScript editor. It reconciles the script
 * object node, runs a syntax check and reports the resulting markers.
 */
public class LotusScriptReconcilingStrategy implements IReconcilingStrategy {
	private IDocument document = null;

	private ITextEditor textEditor = null;

	public LotusScriptReconcilingStrategy(ITextEditor textEditor) {
		this.textEditor = textEditor;
	}

	public void reconcile(IRegion dirtyRegion) {
		try {
			// The start and finish events are broadcast only when the test fragment is loaded; the
			// finish event is in the finally block, so it is sent even after a failure, and any
			// exception in the body is logged, not rethrown.
			if (ScriptEditorPlugin.isTestFragmentLoaded()) {
				LSEditor.BroadcastTextManagerEvent(this.getTextManager(), "reconcilerStarted", (ScriptObjectNode) getTextManager(), null);
			}

			// First, do the ScriptObjectNode level reconciling
			// If it's a script object node, do the outline reconciling

			ScriptObjectNode scriptObjectNode = getScriptObjectNode();

			if (scriptObjectNode != null) {
				try {
					// With the debug switch on, only the root node reconciles; nested nodes skip
					// their own update but still take part in the marker step below, and a failure
					// here is logged without stopping marker collection.
					if (Constants.Debug.DISABLE_NONROOT_RECONCILING) {
						// Root section reconciling only.
						if (scriptObjectNode instanceof RootScriptObjectNode) {
							scriptObjectNode.reconcile(dirtyRegion);
						}
					} else {
						scriptObjectNode.reconcile(dirtyRegion);
					}
				} catch (Exception e) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LotusScriptReconcilingStrategy.class, "reconcile", e, "Error thrown when calling reconcile.");
					}
				}
			}

			// Next, collect the design markers if we can...
			IDesignMarkersCollector collector = getDesignProblemsCollector();
			// Only when the annotation model is a design-marker collector do the syntax check,
			// marker reporting and module update run.
			if (collector != null) {
				DesignMarkersCollectorSession collectorSession = collector.startMarkerCollectorSession();
				try {
					// With a text manager this is the entire script, so the check sees every
					// section, not just the edited region; without one, only the document text
					// inside the dirty region is taken.
					String strScriptContents = this.getMainDocumentContents(dirtyRegion);

					// Blank or whitespace-only text skips the syntax check and clears every
					// section's errors by applying an empty list.
					if (StringUtil.isEmpty(strScriptContents.trim())) {
						if (getTextManager() != null) {
							getTextManager().applyErrorsToSections(new ArrayList<>());
						}
					} else {
						// Get a check-syntax from the LS side
						ILSApiSession lsapiSession = getLSApiSession();
						if (lsapiSession != null) {

							CheckSyntaxResults csr = lsapiSession.checkSyntax(strScriptContents, true);
							List errorList = csr.getErrors();

							if (getTextManager() != null) {
								// Give the text manager the error list for applying the errors to the sections
								getTextManager().applyErrorsToSections(errorList);

								// Stores the results of the check syntax if there are no errors
								if (!csr.hasErrors()) {
									// Only an error-free result is kept, together with the exact
									// text it checked, as the last good check-syntax result.
									csr.setContents(strScriptContents);
									getTextManager().setLastGoodCheckSyntaxResults(csr);
								}
							}

							// Run through the errors that are still around
							ScriptError[] errors = scriptObjectNode != null ? scriptObjectNode.getErrors() : new ScriptError[0];
							ScriptError currProblem;
							int errorCount = errors.length;
							for (int st = 0; st < errorCount; st++) {
								currProblem = errors[st];
								// Each error becomes a line-positioned problem and is decorated
								// before it is reported.
								collectorSession.reportMarker(decorate(createDesignProblem(currProblem, dirtyRegion)));
							}

							// Relocatable-section warnings appear only when the node has no errors
							// left, so a script with syntax errors shows just the errors.
							if (scriptObjectNode != null && (errors == null || errors.length == 0)) {
								ScriptEditorOutlineNode[] relocatables = scriptObjectNode.getRelocatableOutlineNodes();
								int numRelocatables = relocatables.length;
								for (int relindex = 0; relindex < numRelocatables; relindex++) {
									collectorSession.reportMarker(createRelocatableMarker(relocatables[relindex], dirtyRegion));
								}
							}
						} // lsapisession != null
					} // strScriptContents != ""
					ILSModule lsModule = this.getLSModule();
					if (lsModule != null) {
						lsModule.updateModel();
					}
				} finally {
					// The session is ended even when the check or module update throws, so the
					// collector is not left with an open session.
					if (collectorSession != null) {
						collector.endMarkerCollectorSession(collectorSession);
					}
				}
			} // collector != null

		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LotusScriptReconcilingStrategy.class, "reconcile", e, "Error thrown when calling reconcile.");
			}
		} finally {
			if (ScriptEditorPlugin.isTestFragmentLoaded()) {
				LSEditor.BroadcastTextManagerEvent(getTextManager(), "reconcilerFinished", (ScriptObjectNode) getTextManager(), null);
			}
		}

	}

	private IDesignMarkersCollector.IDesignMarkerModel createRelocatableMarker(ScriptEditorOutlineNode scriptEditorOutlineNode, IRegion dirtyRegion) {
		return new RelocateSectionDesignWarning(document, dirtyRegion, scriptEditorOutlineNode);
	}

	/**
	 * Returns null unless the text manager is adaptable and yields a module.
	 */
	private ILSModule getLSModule() {
		ITextManager tm = this.getTextManager();
		if (tm instanceof IAdaptable) {
			return ((IAdaptable) tm).getAdapter(ILSModule.class);
		}
		return null;
	}

	private ILSApiSession getLSApiSession() {
		return this.textEditor.getAdapter(ILSApiSession.class);
	}

	private String getMainDocumentContents(IRegion dirtyRegion) throws BadLocationException {
		ITextManager tm = this.getTextManager();
		if (tm == null) {
			return document.get(dirtyRegion.getOffset(), dirtyRegion.getLength());
		}
		return tm.getEntireScriptContents(false);
	}

	/**
	 * Either the input is the text manager, or it is a script object node that supplies one; any
	 * other input gives null, which callers check before use.
	 */
	private ITextManager getTextManager() {
		IEditorInput input = this.textEditor.getEditorInput();
		// The editor input may itself be the text manager
		if (input instanceof ITextManager) {
			return (ITextManager) input;
		} else if (input instanceof ScriptObjectNode) {
			// Script object node inputs provide their own text manager
			return ((ScriptObjectNode) input).getTextManager();
		}
		return null;
	}

	/**
	 * For any document other than a script object document, or before setDocument, this returns
	 * null and node-level reconciling is skipped.
	 */
	private ScriptObjectNode getScriptObjectNode() {

		if (document instanceof ScriptObjectDocument) {
			return ((ScriptObjectDocument) document).getScriptObjectNode();
		}
		return null;
	}

	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
		// Incremental reconciling is not done here.
	}

	public void setDocument(IDocument document) {
		this.document = document;
	}


	/**
	 * The problem keeps the error's line and column and supplies the error's message and the error
	 * icon.
	 */
	private IDesignMarkersCollector.IDesignMarkerModel createDesignProblem(final ScriptError error, IRegion inDirtyRegion) {
		return new JSParserProblem(document, inDirtyRegion, error.getErrorLine(), error.getErrorCol()) {

			public String getText() {
				return error.getMessage();
			}

			public Image getImage() {
				return LScriptImages.getImage("icons/error_obj_16.gif");
			}

			@Override
			public Position getPosition() {
				try {
					if (sourceLineNumber >= 1) {
						IRegion lineInfoRegion = document.getLineInformation(sourceLineNumber - 1);
						return new Position(lineInfoRegion.getOffset(), lineInfoRegion.getLength());
					}
				} catch (BadLocationException e) {

				}

				return super.getPosition();
			};
		};
	}



	private IDesignMarkersCollector.IDesignMarkerModel decorate(final IDesignMarkersCollector.IDesignMarkerModel problem) {
		if (textEditor != null) {
			// syncExec runs the editor's decorator on the display thread and blocks until it
			// finishes, so the problem is decorated before it is returned and reported.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					IDesignMarkersCollector.IDesignMarkerModelDecorator decorator = textEditor.getAdapter(IDesignMarkersCollector.IDesignMarkerModelDecorator.class);
					if (decorator != null) {
						decorator.decorateMarkerModel(problem);
					}
				}
			});
		}
		return problem;
	}

	/**
	 * A null editor, a null document provider or an annotation model that is not a design-marker
	 * collector all mean no collector, which skips marker reporting.
	 */
	private IDesignMarkersCollector getDesignProblemsCollector() {
		if (textEditor == null) {
			return null;
		}
		IDocumentProvider docProvider = textEditor.getDocumentProvider();
		if (docProvider == null) {
			return null;
		}
		IAnnotationModel model = docProvider.getAnnotationModel(textEditor.getEditorInput());
		if (model instanceof IDesignMarkersCollector) {
			return (IDesignMarkersCollector) model;
		}
		return null;
	}



}
