/*
 * Edits one script library file, either client "js" or server "jss", inside a ScriptingForm that
 * hosts a JavaScript scripting editor. The editor's input is wrapped by an inner input whose
 * scripting unit keeps the edited text in memory. Until that text is first set, the unit reads it
 * from the file. Once the controls are built, each text change marks the editor dirty. doSave
 * writes that text to the file as UTF-8; when the write fails with a root JScriptException, it
 * reports a line marker through the annotation model, if that model collects markers. Text editor
 * extension calls and getAdapter requests are passed to the compositor's inner editor part, the
 * form, the file or the project, which exist only after createPartControl has run.
 */
package com.ibm.designer.domino.design.js;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.commons.script.editor.DesignMarkersCollectorSession;
import com.ibm.commons.script.editor.IDesignMarkersCollector;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.debugger.IDebugSourcePart;
import com.ibm.designer.domino.debugger.IDebugSourcePartEditorInput;
import com.ibm.designer.domino.design.Activator;
import com.ibm.designer.domino.design.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.ipc.JScriptException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DesignTimeApplicationFinder;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.internal.ScriptingForm;
import com.ibm.designer.domino.scripting.internal.jscript.IHelpCallBack;
import com.ibm.designer.domino.scripting.model.IScriptableNature;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;
import com.ibm.designer.domino.scripting.model.IScriptingUnitEditorInput;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUICompositor;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;
import com.ibm.designer.domino.scripting.swt.script.IScriptingSelectorContainer;
import com.ibm.designer.runtime.Application;
import com.ibm.jscript.editor.IAnnotationModelProvider;
import com.ibm.server.jscript.editor.IServerAnnotationModelProvider;
import com.ibm.server.jscript.editor.internal.JSParserProblem;
import com.ibm.server.jscript.editor.scripting.model.annotation.ServerXSPAnnotationModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.ITextEditorExtension3;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Editor for script libraries.
 *
 */
public class ScriptLibEditor extends EditorPart
	implements
		IScriptingPaneUIController,
		IHostWorkbenchPartProvider,
		IServerAnnotationModelProvider,
		IAnnotationModelProvider,
		ISelectionProvider,
		ITextEditorExtension,
		ITextEditorExtension3 {
	/**
	 * Identifier under which this editor is registered with the workbench.
	 */
	public static final String EDITOR_ID = "com.ibm.designer.wk.js.ScriptLibEditor"; //$NON-NLS-1$
	/**
	 * Extension of client-side libraries; isServerEvent compares it with exact case.
	 */
	public static final String CLIENT_FILE_EXT = "js"; //$NON-NLS-1$
	/**
	 * Extension of server-side libraries; it picks the server title image, the ".jss" preference
	 * suffix and a true isServerEvent.
	 */
	public static final String SERVER_FILE_EXT = "jss"; //$NON-NLS-1$

	/**
	 * Backing store for the IScriptingPaneUIController keyed state; it is only touched by
	 * setState, getState and resetState.
	 */
	private Map statesMap = new HashMap();
	private ScriptingForm scriptingForm;
	/**
	 * Compositor that builds and owns the scripting editor pane. It is created lazily by either
	 * the form's override or this editor's getter, and both share this field, so each sees the
	 * same instance.
	 */
	private IScriptingPaneUICompositor eventsUICompositor;
	private IScriptingUnitEditorInput _scriptingUnitEditorInput;
	/**
	 * Editor dirty flag.
	 */
	private boolean isDirty = false;
	/**
	 * Stays true until createPartControl finishes, so setScriptText calls made while the scripting
	 * control loads its text do not mark the editor dirty.
	 */
	private boolean doNotDirty=true ;

	/**
	 * Created only by createAnnotationModel; while it is null, getDesignProblemsCollector returns
	 * null and a failed save reports no marker.
	 */
	private IAnnotationModel annotationModel;
	/**
	 * Guards against re-entrant getAdapter calls.
	 */
	private boolean bCallInnerAdaptable = false;

	/**
	 * @see IEditorPart#doSaveAs()
	 */
	public void doSaveAs() {
		// not supported
	}

	/**
	 * @see IEditorPart#doSave(IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		// The text is the unit's in-memory contents, or the file's contents when nothing has been
		// set yet.
		String scriptText = getScriptingUnitEditorInput().getScriptingUnit().getScriptText();
		IDesignMarkersCollector designProblemsCollector = getDesignProblemsCollector();
		DesignMarkersCollectorSession session = null;
		// A null text skips both the write and the dirty property change.
		if (scriptText != null) {
			// With an input that is not a file, nothing is written and isDirty is left unchanged,
			// but listeners are still notified below.
			if (getEditorInput() instanceof IFileEditorInput) {
				// Write the file to the file system.
				try {
					if (designProblemsCollector != null) {
						// The session is opened before the write so any marker from a failure
						// belongs to this save; the finally block closes it on every path.
						session = designProblemsCollector.startMarkerCollectorSession();
					}

					// Whitespace-only text is stored as an empty file.
					if (StringUtil.isSpace(scriptText)) {
						scriptText = ""; //$NON-NLS-1$
					}

					ByteArrayInputStream stream = null;
					try {
						// Stores the text as UTF-8 bytes; IResource.FORCE writes even if the
						// workspace copy is out of sync with the file system.
						stream = new ByteArrayInputStream(scriptText.getBytes("UTF-8")); //$NON-NLS-1$
						((IFileEditorInput) getEditorInput()).getFile().setContents(
							stream,
							IResource.FORCE,
							monitor);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								// ignore.
							}
						}
					}
					// The dirty flag is cleared only when setContents returned without throwing.
					isDirty = false;
				} catch (RuntimeException x) {
					// Get to the root cause exception.
					Throwable t = x;
					// Walks to the deepest cause; a JScriptException is used only when it is that
					// last link, so one that itself has a cause yields no marker.
					for (; t.getCause() != null; t = t.getCause());
					JScriptException e$ = (JScriptException) (t instanceof JScriptException
							? t
							: null);

					if (e$ != null) {
						int lineNumber = e$.getLineNumber();
						String errMessage = e$.getErrMessage();

						if (lineNumber > 0) {
							if (session != null) {
								session.reportMarker(createDesignProblem(lineNumber, errMessage));
							}
						}
					}

					// Marking the monitor canceled tells the caller the save failed; returning
					// early skips the property change, so the editor stays dirty.
					monitor.setCanceled(true);
					return;
				} catch (CoreException e) {
					e.printStackTrace();
					monitor.setCanceled(true);
					return;
				} finally {
					// Runs before either early return completes, so the collector session is ended
					// on success and on both failure paths.
					if (session != null) {
						designProblemsCollector.endMarkerCollectorSession(session);
					}
				}
			}

			// Notifies listeners of the dirty state after a successful write, or after skipping
			// the write for an input that is not a file.
			firePropertyChange(PROP_DIRTY);
		}
	}
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * @see IEditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	// ------- ScriptingUnit listener
	public void modelChanged() {
	}

	/**
	 * The editor itself is the host part for the scripting components.
	 */
	public IWorkbenchPart getHostWorkbenchPart() {
		return this;
	}

	// ------- IWorkbenchPart -------------------------
	/**
	 */
	public void dispose() {
		// Disposes the form before the part so its widgets are released while the site is still
		// valid.
		if (scriptingForm != null) {
			scriptingForm.dispose();
		}

		super.dispose();
	}

	/**
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		// A scrolled container with a zero-margin, zero-spacing grid so the form fills the editor
		// area.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.NONE);
		IDominoDesignerProject designerProject = null;
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		GridLayout gl = new GridLayout();
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		sc.setLayout(gl);

		GridData gd = new GridData(GridData.FILL_BOTH);
		sc.setLayoutData(gd);

		// True for any non-null input, so the part name is set only when an input exists.
		if (getEditorInput() instanceof IEditorInput) {
			String name = getEditorInput().getName();
			if (getEditorInput() instanceof IFileEditorInput) {
				// The design element supplies both the display name and the project. Without one,
				// the name is the file name without its extension, e.g. "/app/Code/lib.jss" gives
				// "lib", and the project stays null.
				NotesDesignElement element = DominoResourcesPlugin.getNotesDesignElement(
						((IFileEditorInput) this.getEditorInput()).getFile());
				if (element != null) {
					designerProject = element.getDesignerProject();
					name = element.getName();
				} else {
					name = ((IFileEditorInput) getEditorInput()).getFile().getFullPath()
						.removeFileExtension()
						.lastSegment();
				}
			}
			setPartName(StringUtil.format(ResourceHandler.getString("ScriptLibEditor.0ScriptLibrary"), new Object[]{name})); //$NON-NLS-1$
		}

		// The form's right side is the scripting pane built by the compositor and limited to the
		// JavaScript engine.
		scriptingForm = new ScriptingForm(sc, this) {
			protected void createRightContents() {
				getScriptingPaneUICompositor().createScriptingPaneControl(this, getModifyListener(),
						new String[]{"com.ibm.designer.domino.scripting.javascript"});//$NON-NLS-1$
			}

			// This override builds a JSScriptingCompositor directly, bypassing the container path
			// of the editor's own getter, and stores it in the shared field.
			public IScriptingPaneUICompositor getScriptingPaneUICompositor() {
				if (eventsUICompositor == null) {
					eventsUICompositor = new JSScriptingCompositor( ScriptLibEditor.this );
				}
				return eventsUICompositor;
			}

			public String[] getScriptEngineIds() {
				return new String[]{"com.ibm.designer.domino.scripting.javascript"};//$NON-NLS-1$
			}
			@Override
			public String getPreferenceId() {
				// For file inputs the id gets ".jss" for server files and ".js" otherwise; for
				// other inputs it stays unsuffixed.
				String preferenceId = "com.ibm.designer.domino.scripting.jseditor";
				IEditorInput input = ScriptLibEditor.this.getEditorInput();
				if(input instanceof IFileEditorInput){
					IFile file = ((IFileEditorInput) input).getFile();
					if(file != null && StringUtil.equals(file.getFileExtension(),SERVER_FILE_EXT))
						preferenceId +=".jss";
					else
						preferenceId +=".js";
				}
				return preferenceId;
			}
		};

		scriptingForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Contents must exist before computeSize is called below, or the scroll area's minimum
		// size would not cover the form.
		scriptingForm.createContents();

		sc.setContent(scriptingForm);
		sc.setMinSize(scriptingForm.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// The project is forced on the design-time finder only while the scripting control
		// initializes, and the finally block clears it even if init throws; it may be null.
		Application.IApplicationFinder appFinder = Application.getApplicationFinder();
		if (appFinder instanceof DesignTimeApplicationFinder) {
			((DesignTimeApplicationFinder) appFinder).setForcedProject(designerProject);
		}
		try {
			IScriptingEditorPart scriptingControl = getScriptingPaneUICompositor().getScriptingEditorPart();

			ScriptLibScriptData d = new ScriptLibScriptData(designerProject);
			// Initializing with the wrapper's unit loads the file text into the scripting control.
			scriptingControl.init(getScriptingUnitEditorInput().getScriptingUnit(), d);
		} finally {
			if (appFinder instanceof DesignTimeApplicationFinder) {
				((DesignTimeApplicationFinder) appFinder).setForcedProject(null);
			}
		}

		SWTACCUtils.installScrolledCompositeKeyboardMover(sc);
		// From here on, setScriptText marks the editor dirty.
		this.doNotDirty=false;
	}

	/**
	 * Registers this editor as the site's selection provider; getSelection builds the selection
	 * fresh each time it is called.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		getEditorSite().setSelectionProvider(this);
	}

	/**
	 * Prefers a compositor created by the selector container, which is the form once built, and
	 * falls back to a JSScriptingCompositor when there is no container or it yields none. The
	 * result is cached in the shared field.
	 */
	protected IScriptingPaneUICompositor getScriptingPaneUICompositor() {
		if (eventsUICompositor == null) {
			IScriptingSelectorContainer container = getScriptSelectorContainer();
			if (container != null) {
				eventsUICompositor = getScriptSelectorContainer().createScriptingPaneUICompositor(
						this);
			}
			if (eventsUICompositor == null) {
				eventsUICompositor = new JSScriptingCompositor( this );
			}
		}
		return eventsUICompositor;
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Does nothing before the controls exist or after they are disposed.
		if (scriptingForm == null || scriptingForm.isDisposed()) {
			return;
		}
		IScriptingEditorPart editorPart = scriptingForm.getScriptingPaneUICompositor()
			.getScriptingEditorPart();
		Control control = editorPart.getEditorControl();
		if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}

	// ------- IScriptingPaneUIController -------------------------
	public void setState(String key, Object value) {
		// fireStateChangedEvent has an empty body, so state changes notify no one.
		statesMap.put(key, value);
		fireStateChangedEvent(key);
	}

	private void fireStateChangedEvent(String key) {
	}

	public Object getState(String key) {
		return statesMap.get(key);
	}

	public void resetState(String key) {
		statesMap.remove(key);
		fireStateChangedEvent(key);
	}
	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		// Check if we are called back from inner class
		if (bCallInnerAdaptable)
			return null;

		if (adapter == IFindReplaceTarget.class) {
			try {
				bCallInnerAdaptable = true;
				return scriptingForm.getAdapter(adapter);
			} finally {
				bCallInnerAdaptable = false;
			}
		} else if (adapter == IPropertySheetPage.class) {
			// A new tabbed property page is created for each request, bound to the JavaScript
			// panels contributor.
			return new TabbedPropertySheetPage(
				new ITabbedPropertySheetPageContributor() {
					public String getContributorId() {
						return "com.ibm.designer.domino.jscript.panels"; //$NON-NLS-1$
					}
				});
		}
		else if(adapter == IGotoMarker.class) {
			// With no form or compositor, this falls through to the superclass lookup.
			if( scriptingForm != null && scriptingForm.getScriptingPaneUICompositor()!=null ) {
				return scriptingForm.getScriptingPaneUICompositor().getScriptingEditorPart();
			}
		} else if (adapter == IScriptingUnitEditorInput.class) {
			// The same wrapper input answers both the scripting unit request and the debug source
			// request.
			return getScriptingUnitEditorInput();
		} else if (adapter == IDebugSourcePartEditorInput.class) {
			return getScriptingUnitEditorInput();
		} else if (adapter == IHostWorkbenchPartProvider.class) {
			return this;
		} else if (adapter == IAnnotationModel.class) {
			// Null until createAnnotationModel has been called.
			return getAnnotationModel();
		} else if (adapter == IServerAnnotationModelProvider.class) {
			return this;
		} else if (adapter == IAnnotationModelProvider.class) {
			return this;
		} else if (adapter == IActionBars.class) {
			// Null action bars fall through to the superclass lookup.
			if (getEditorSite() != null) {
				IActionBars bars = getEditorSite().getActionBars();
				if (bars != null)
					return bars;
			}
		} else if (adapter == IResource.class) {
			// A resource is offered only for file inputs; other inputs fall through.
			if (getEditorInput() instanceof IFileEditorInput) {
				return ((IFileEditorInput) getEditorInput()).getFile();
			}
		} else if (adapter == ITextEditor.class) {
			if (scriptingForm != null) {
				if (!scriptingForm.isDisposed()) {
					// The inner editor part is offered only if it actually is a text editor.
					Object o = scriptingForm.getScriptingPaneUICompositor().getScriptingEditorPart().getEditorPart();
					if (o instanceof ITextEditor) {
						return o;
					}
				}
			}

		} else if (adapter == IDominoDesignerProject.class || adapter == DesignerProject.class) {
			// Only file inputs give a project, and the result can still be null when the lookup
			// fails.
			if (getEditorInput() instanceof IFileEditorInput) {
				return getDesignerProject();
			}
		} else if (adapter == IEditorSite.class) {
			return getEditorSite();
		}

		// Every other adapter type goes to EditorPart's default lookup.
		return super.getAdapter(adapter);
	}

	/**
	 * Return the designer project.
	 *
	 * @return An instance of <code>IDominoDesignerProject</code> representing
	 * 		the designer project that is currently being edited.
	 */
	public IDominoDesignerProject getDesignerProject() {
		try {
			// Assumes a file input; callers in this class check that first. An NsfException is
			// logged and turned into null.
			return DominoResourcesPlugin.getDominoDesignerProject(((IFileEditorInput) getEditorInput()).getFile().getProject());
		} catch (NsfException e) {
			if (DesignerLoggerAdapter.SCRIPTING_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.SCRIPTING_LOG.error(e,ResourceHandler.getLoggingString("err.ScriptLibEditor.CouldnotgettheDesignerproject"), new Object[0]); //$NON-NLS-1$
			}
			return null;
		}
	}

	// ------- IAnnotationModelProvider -------------------------

	public IAnnotationModel createAnnotationModel(Object element) {
		// The element argument is ignored; one model is built for the edited file and reused on
		// later calls.
		if (annotationModel == null) {
			annotationModel = new ServerXSPAnnotationModel(((IFileEditorInput)getEditorInput()).getFile());
		}
		return annotationModel;
	}

	// ------- private methods -------------------------

	private NotesDesignElement getNotesScriptLib() {
		// Returns null when the file has no matching design element, which getSelection turns into
		// an empty selection.
		return DominoResourcesPlugin.getNotesDesignElement(((IFileEditorInput) getEditorInput()).getFile());
	}

	public Image getTitleImage() {
		// Compares the extension case-insensitively, so "LIB.JSS" also gets the server image.
		if(((IFileEditorInput) getEditorInput()).getFile().getFileExtension().equalsIgnoreCase(SERVER_FILE_EXT))
			return Activator.getImage("scripts_server.png"); //$NON-NLS-1$
		else
			return Activator.getImage("scripts.png"); //$NON-NLS-1$
	}

	private IAnnotationModel getAnnotationModel() {
		return annotationModel;
	}

	/**
	 * Get the scripting unit editor input.
	 */
	private IScriptingUnitEditorInput getScriptingUnitEditorInput() {
		// The wrapper input is created once and reused, so its scripting unit and the text held in
		// it last as long as the editor.
		if (_scriptingUnitEditorInput == null) {
			_scriptingUnitEditorInput = new ScriptingUnitEditorInput();
		}
		return _scriptingUnitEditorInput;
	}

	/**
	 * Presents the editor's current input as a scripting unit input. Each IEditorInput method
	 * forwards to that input and returns null or false when none is set.
	 */
	private class ScriptingUnitEditorInput
		implements
			IScriptingUnitEditorInput,
			IFileEditorInput,
			IDebugSourcePartEditorInput {
		private IScriptingUnit _scriptingUnit;
		/**
		 * @see org.eclipse.ui.IEditorInput#exists()
		 */
		public boolean exists() {
			return getEditorInput() == null ? false : getEditorInput().exists();
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
		 */
		public ImageDescriptor getImageDescriptor() {
			return (getEditorInput() == null) ? null : getEditorInput().getImageDescriptor();
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getName()
		 */
		public String getName() {
			return getEditorInput() == null ? null : getEditorInput().getName();
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getPersistable()
		 */
		public IPersistableElement getPersistable() {
			return getEditorInput() == null ? null : getEditorInput().getPersistable();
		}

		/**
		 * @see org.eclipse.ui.IEditorInput#getToolTipText()
		 */
		public String getToolTipText() {
			return getEditorInput() == null ? null : getEditorInput().getToolTipText();
		}

		/**
		 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
		 */
		public Object getAdapter(Class adapter) {
			return getEditorInput() == null ? null : getEditorInput().getAdapter(adapter);
		}

		/**
		 * @see IFileEditorInput#getFile()
		 */
		public IFile getFile() {
			if( getEditorInput() instanceof IFileEditorInput )
				return ((IFileEditorInput)getEditorInput()).getFile();
			return null;
		}

		/**
		 * The storage is the file itself, or null for an input that is not a file.
		 */
		public IStorage getStorage() throws CoreException {
			return getFile();
		}

		public IDebugSourcePart getPart() {
			// Builds a new debug part on each call. Its id is the file name, e.g. "lib.jss", or an
			// empty string when there is no file.
			return new IDebugSourcePart() {
				public String getId() {
					IFile f = ScriptingUnitEditorInput.this.getFile();
					return f==null?"":f.getName(); //$NON-NLS-1$
				}

				public String getName() {
					return null;
				}

                @Override
                public String getCode() {
                    return null;
                }

                @Override
                public void doSetAttributes(IBreakpoint breakPt,
                        SourceLoc breakpointOffset) {
                }
			};
		}
		/**
		 * Get the scripting unit based on the script library.
		 */
		public IScriptingUnit getScriptingUnit() {
			// Built once per wrapper; it holds the edited text between the scripting control and
			// doSave.
			if (_scriptingUnit == null) {
				_scriptingUnit = new IScriptingUnit() {
					private String contents;
					public void setServerEvent(boolean isServer) {
					}
					public boolean isServerEvent() {
						// Only an exact "jss" extension counts as server-side; "js" and any other
						// extension give false. It assumes a file is present.
						IFile file=ScriptingUnitEditorInput.this.getFile();
						if(file.getFileExtension().equals(CLIENT_FILE_EXT))
							return false;
						if(file.getFileExtension().equals(SERVER_FILE_EXT))
							return true;
						return false;

					}
					// Keeps the text in memory; the file changes only in doSave.
					public void setScriptText(String text) {
						this.contents = text;
						if(!doNotDirty) {
							isDirty=true;
							firePropertyChange(PROP_DIRTY);
						}
					}

					// Until the first setScriptText, each call reads the file again.
					public String getScriptText() {
						if(contents == null)
							return EclipseUtils.getContents(ScriptingUnitEditorInput.this.getFile());
						return contents;
					}

					public void setScriptEngineId(String id) {
						// not implemented
					}

					public String getScriptEngineId() {
						return "com.ibm.designer.domino.scripting.javascript"; //$NON-NLS-1$
					}

					public void setPart(String name, String title) {
					}

					public String getPart(String name) {
						return null;
					}

					public String[] acceptedLanguages() {
						return null;
					}

					// Unlike getScriptText, this returns null until text has been set.
					public String getExpression() {
						return contents;
					}

					public void setModeFixed(boolean valueMode) {
					}

					public boolean isModeFixed() {
						return false;
					}
				};
			}
			return _scriptingUnit;
		}
	}

	public IScriptContent getScriptContent() {
		return null;
	}

	public IScriptableNature getScriptableNature() {
		return null;
	}

	public Shell getShell() {
		return null;
	}

	public void removeScriptingUnitListener() {
	}

	public void addScriptingUnitListener(IScriptingUnit scriptingUnit) {
	}

	/**
	 * Sets the dirty flag to exactly the given value, even while controls are still being built,
	 * and notifies listeners.
	 */
	public void markStateManagerDirty(boolean isPropertiesDirty) {
		isDirty = isPropertiesDirty;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * The editor's own scripting unit is null; the text lives in the wrapper input's unit.
	 */
	public IScriptingUnit getScriptingUnit() {
		return null;
	}

	/**
	 * Null before createPartControl builds the form, which makes getScriptingPaneUICompositor fall
	 * back to its default.
	 */
	public IScriptingSelectorContainer getScriptSelectorContainer() {
		return scriptingForm;
	}

	public void createButtonBar(Composite form, IScriptingEditorPart scriptingEditorPart) {
	}

	public IHelpCallBack getHelpCallback() {
		return null;
	}

	public void scriptEditorChanged(String eventName) {
	}

	/**
	 * Listeners are not stored, so no selection change events are ever sent.
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
	}

	@Override
	public ISelection getSelection() {
		// The selection is the design element for the edited file, or empty when no element is
		// found.
		NotesDesignElement element = getNotesScriptLib();
		return element == null ? StructuredSelection.EMPTY : new StructuredSelection(element);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
	}

	/**
	 * Selection requests are ignored; the selection always follows the edited file's design
	 * element.
	 */
	public void setSelection(ISelection selection) {
	}

	/**
	 * Get the design problems collector.
	 *
	 * @return The collector.
	 */
	private IDesignMarkersCollector getDesignProblemsCollector() {
		// Markers can be collected only when the annotation model also implements the collector
		// interface.
		IAnnotationModel model = getAnnotationModel();
		if (model instanceof IDesignMarkersCollector) {
			IDesignMarkersCollector collector = (IDesignMarkersCollector) model;
			return collector;
		}
		return null;
	}

	/**
	 * Returns null when there is no inner editor part. Otherwise it builds a parser problem on the
	 * given line of the script control's document, whose text is the supplied message.
	 */
	private IDesignMarkersCollector.IDesignMarkerModel createDesignProblem(
			final int lineNumber,
			final String errorMsg) {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return null;
		// Expects the scripting pane's editor control to be a ScriptingEditorControl.
		ScriptingEditorControl scriptEditorControl = (ScriptingEditorControl)eventsUICompositor.getScriptingEditorPart().getEditorControl();
		IDocument document = scriptEditorControl.getDocument();
		return new JSParserProblem(document,null,lineNumber,1) {
			public String getText() {
				return errorMsg;

	}
		};
	}

	@Override
	public InsertMode getInsertMode() {
		// Each text editor extension method forwards to the inner editor part. Without one, it
		// returns a fixed default: null here, false for change information, and true for
		// read-only.
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return null;
		return ((ITextEditorExtension3)editorPart).getInsertMode();
	}

	@Override
	public void setInsertMode(InsertMode mode) {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return;
		((ITextEditorExtension3)editorPart).setInsertMode(mode);
	}

	@Override
	public void showChangeInformation(boolean show) {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return;
		((ITextEditorExtension3)editorPart).showChangeInformation(show);
	}

	@Override
	public boolean isChangeInformationShowing() {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return false;
		return ((ITextEditorExtension3)editorPart).isChangeInformationShowing();
	}

	@Override
	public void addRulerContextMenuListener(IMenuListener listener) {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return;
		((ITextEditorExtension)editorPart).addRulerContextMenuListener(listener);
	}

	@Override
	public boolean isEditorInputReadOnly() {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return true;
		return ((ITextEditorExtension)editorPart).isEditorInputReadOnly();
	}

	@Override
	public void removeRulerContextMenuListener(IMenuListener listener) {
		((ITextEditorExtension)eventsUICompositor.getScriptingEditorPart().getEditorPart()).removeRulerContextMenuListener(listener);
	}

	@Override
	public void setStatusField(IStatusField field, String category) {
		IEditorPart editorPart = getEditorPart();
		if(editorPart == null)
			return;
		((ITextEditorExtension)editorPart).setStatusField(field, category);
	}
	
	/**
	 * Null until the compositor exists and has created its scripting editor part.
	 */
	private IEditorPart getEditorPart() {
		if(eventsUICompositor == null || eventsUICompositor.getScriptingEditorPart() == null) {
			return null;
		}
		return eventsUICompositor.getScriptingEditorPart().getEditorPart();
	}

}
