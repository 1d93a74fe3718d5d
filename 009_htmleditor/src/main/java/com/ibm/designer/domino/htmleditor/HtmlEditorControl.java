/*
 * Embeds the workbench HTML source editor in a composite, backed by a temporary workspace project
 * and file. initEditor must be called after construction. It creates the editor from its registry
 * descriptor, writes content into a temp file in a freshly created project under the system temp
 * directory, creates the editor controls, and wires focus listeners, a dirty-state listener and an
 * Apply save action. The dirty listener turns the Apply button from uiController and the save
 * action on or off, and running the action asks an HtmlDialog adapter to write back. On dispose
 * the current text is copied into content, the editor is disposed and the temp project is deleted,
 * so getContent keeps returning the last text.
 */
package com.ibm.designer.domino.htmleditor;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.script.internal.KeyBindingServiceEmbedded;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.registry.EditorDescriptor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.SaveAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class HtmlEditorControl extends Composite implements IAdaptable {
		
	/**
	 * Null until initEditor runs and null again after dispose; while it is null, getContent
	 * returns the content field.
	 */
	private IEditorPart embeddedEditor = null;
	/**
	 * Guards the one-time control creation, so a later initEditor call only re-runs init with
	 * fresh input.
	 */
	private boolean bIsPartCreated;
	/**
	 * Supplies the host part provider, the Apply button and the HtmlDialog through getAdapter;
	 * when it is null, getHostWorkbenchPart throws.
	 */
	private IAdaptable uiController;
	/**
	 * the html site of the embedded editor
	 */
	private HtmlEditorSite editorSite = null;
	
	/**
	 * Kept so the dispose listener removes the same instance it registered.
	 */
	private IPropertyListener propertyListener;
	/**
	 * Enabled only while the embedded editor reports itself dirty.
	 */
	private SaveAction saveAction;
	
	/**
	 * Registry id looked up in initEditor; a missing entry, or one that is not an
	 * EditorDescriptor, makes initEditor throw.
	 */
	private static final String editorId = "org.eclipse.wst.html.core.htmlsource.source";
	
	/**
	 * Project recreated by every getEditorInput call and deleted when the control is disposed.
	 */
	private static final String tempProjectName = "html_editor_temp_project";
	
	private static final String tempFileName = "temphtml.html";
	
	/**
	 * The initial HTML written to the temp file; the dispose listener refreshes it from the
	 * document.
	 */
	private String content;
	
	/**
	 * Creates an HTML editor in the composite.
	 * The initEditor method must be called afterwards to create the embedded editor.
	 * @param uiController the adaptable that provides the host workbench part and the apply button
	 * @param parent the parent composite in which the editor will be created
	 * @param content the initial HTML content
	 * @param style SWT style.
	 */
	public HtmlEditorControl(IAdaptable uiController, Composite parent, String content, int style) {
		super(parent, style);
		this.content = content;
		this.uiController = uiController;
		FillLayout layout = new FillLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		// GridData is only set when the parent does not use a FillLayout, which ignores layout
		// data.
		if( !(parent.getLayout() instanceof FillLayout) ) {
			setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		
		SWTUtils.setControlId(this, "HtmlEditorControl.id");
	}
	
	public Object getAdapter(Class adapter) {
		// Key bindings need the host site's service and throw when it is absent. Text operations
		// and outlines go to the embedded editor, which must exist. Other types try uiController
		// first, then the editor, then the host part.
		if (adapter == IKeyBindingService.class) {
			IKeyBindingService hostService= getHostWorkbenchPart().getSite().getKeyBindingService();
			if (hostService == null) {
				throw new IllegalStateException(Messages.getString("HTMLEditorEmbeddedUnabletofindahostBindingservice"));
			}
			return KeyBindingServiceEmbedded.get(embeddedEditor, hostService);
		}

		if (adapter == ITextOperationTarget.class) {
			return embeddedEditor.getAdapter(ITextOperationTarget.class);
		}
		
		if (adapter == IContentOutlinePage.class) {
			Object outline = embeddedEditor.getAdapter(IContentOutlinePage.class);
			if (outline != null) return outline;
		}
		
		Object result = null;
		if (uiController != null) {
			result = uiController.getAdapter(adapter);
		}
		if (result != null) {
			return result;
		}
		
		result = embeddedEditor.getAdapter(adapter);
		if (result != null) {
			return result;
		}
		return getHostWorkbenchPart().getAdapter(adapter);
	}
	
	private IWorkbenchPart getHostWorkbenchPart() {
		// Never returns null: when uiController gives no provider or no part, it throws
		// IllegalStateException.
		IWorkbenchPart part = null;
		if (uiController != null) {
			IHostWorkbenchPartProvider partProvider = uiController.getAdapter(IHostWorkbenchPartProvider.class);
			if (partProvider != null) {
				part = partProvider.getHostWorkbenchPart();
			}
		}
		if (part == null) {
			throw new IllegalStateException(Messages.getString("HTMLEditorEmbeddedUnabletofindhostWorkbenchPartfort"));
		}
		return part;
	}
	
	public void initEditor() {
		IEditorRegistry editorRegistry = PlatformUI.getWorkbench().getEditorRegistry();
		IEditorDescriptor descriptor = editorRegistry.findEditor(editorId);
		
		if ((descriptor == null) || !(descriptor instanceof EditorDescriptor)) {
			throw new IllegalStateException(StringUtil.format(Messages.getString("HTMLEditorEmbeddedNotavalideditorid0"), new Object[]{editorId}));
		} else {
			try {
				// The editor and its site are created once; later calls reuse them.
				if (embeddedEditor == null) {
					embeddedEditor =  ((EditorDescriptor) descriptor).createEditor();
					editorSite = new HtmlEditorSite(embeddedEditor);
				}
				// getEditorInput rewrites the temp file from content each time, so init always
				// sees the current content field.
				IEditorInput input = getEditorInput();
				embeddedEditor.init(editorSite , input);
				if (!bIsPartCreated) {
					// Controls are created only once, and the focus listener is added afterwards
					// so that the editor's new child composites receive it too.
					embeddedEditor.createPartControl(this);
					addKeyBindingFocusListener(this);
					// Exposes the structured editor's selection provider on the site; the cast
					// relies on the descriptor creating a StructuredTextEditor.
					embeddedEditor.getEditorSite().setSelectionProvider(((StructuredTextEditor)embeddedEditor).getSelectionProvider());
					propertyListener = new IPropertyListener() {
						
						public void propertyChanged(Object source, int propId) {
							// Only PROP_DIRTY from a StructuredTextEditor is handled: dirty
							// enables Apply and the save action, clean disables both, and each is
							// skipped when absent.
							if (source instanceof StructuredTextEditor) {
								if (propId == IEditorPart.PROP_DIRTY) {
									StructuredTextEditor editor = (StructuredTextEditor)source;
									Button applyButton = uiController.getAdapter(Button.class);
									if( editor.isDirty() ) {
										if(applyButton != null) {
											applyButton.setEnabled(true);
										}
										if(saveAction != null) {
											saveAction.setEnabled(true);
										}
									} else {
										if(applyButton != null) {
											applyButton.setEnabled(false);
										}
										if(saveAction != null) {
											saveAction.setEnabled(false);
										}
									}
								}
							}
						}
					};
					embeddedEditor.addPropertyListener(propertyListener);
					createActions();
					bIsPartCreated = true;
				}
			} catch (CoreException e) {
				e.printStackTrace();
				// Reports the message of the status's nested exception when there is one, and
				// otherwise the CoreException's own message.
				throw new IllegalStateException(StringUtil.format(Messages.getString("HTMLEditorEmbeddedNotavalideditorid0exceptionis1"), new Object[]{editorId, e.getStatus().getException() != null ? e.getStatus().getException().getMessage() : e.getMessage()}));
			}
		}
		// The content is read from the document before the editor is disposed, because getContent
		// cannot reach it afterwards; the temp project is then removed.
		addDisposeListener( new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				if (embeddedEditor != null) {
					embeddedEditor.removePropertyListener(propertyListener);
					IDocumentProvider provider = ((AbstractDecoratedTextEditor)embeddedEditor).getDocumentProvider();
					HtmlEditorControl.this.content = provider.getDocument(embeddedEditor.getEditorInput()).get();
					if (editorSite != null) {
						editorSite.dispose();
					}
					embeddedEditor.dispose();
					embeddedEditor = null;
					deleteProject();
				}
			}
		});
	}
	
	/**
	 * Adds the shared focus listener to this composite and, recursively, to every nested
	 * composite; non-composite children are not visited.
	 */
	private void addKeyBindingFocusListener(Composite composite) {
		composite.addFocusListener(focusListener);
	
		Control[] controls = composite.getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Composite) {
				addKeyBindingFocusListener((Composite)controls[i]);
			}		
		}
	}
	
	/**
	 * Gaining focus activates the embedded editor's key-binding service inside the nested service,
	 * or clears it if the editor is gone; losing focus always clears it.
	 */
	private final FocusListener focusListener = new FocusListener() {

		public void focusGained(FocusEvent e) {
			INestableKeyBindingService service = getService();
			if (service != null) {
				if (embeddedEditor != null) {
					service.activateKeyBindingService(embeddedEditor.getEditorSite());
				} else {
					service.activateKeyBindingService(null);
				}
			} 
		}

		public void focusLost(FocusEvent e) {
			INestableKeyBindingService service = getService();
			if (service != null) {
				service.activateKeyBindingService(null);
			}
		}

		// Takes the nestable service directly or through IAdaptable and returns null when neither
		// works; the getAdapter call can throw when no host part is found.
		private INestableKeyBindingService getService() {
			IKeyBindingService service = (IKeyBindingService)getAdapter(IKeyBindingService.class);
			if (service instanceof INestableKeyBindingService) {
				return (INestableKeyBindingService)service;
			}

			if (service instanceof IAdaptable) {
				return ((IAdaptable)service).getAdapter(INestableKeyBindingService.class);
			}
			return null;
		}
	};

	public String getContent() {  
		// Reads the live document only while the editor's text widget exists and is not disposed;
		// otherwise it returns the stored content.
		if (embeddedEditor != null &&  
		    ((StructuredTextEditor)embeddedEditor).getTextViewer() != null && 
			((StructuredTextEditor)embeddedEditor).getTextViewer().getTextWidget() != null &&
			!((StructuredTextEditor)embeddedEditor).getTextViewer().getTextWidget().isDisposed()) {
				return ((AbstractDecoratedTextEditor)embeddedEditor).getDocumentProvider().getDocument(embeddedEditor.getEditorInput()).get();
		}
		return content; 
	}
	
	public IEditorPart getEditor() {
		return embeddedEditor;
	}
	
	private IEditorInput getEditorInput() {		
		// Recreates the temp project, opens it if needed, and writes content as UTF-8 into the
		// temp file, setting that charset so the editor decodes it the same way.
		IProject project = createProject();
		if (project == null) {
			// A failed createProject ends here, with the project name as the message.
			throw new IllegalStateException(tempProjectName);
		}
		if (!project.isOpen()) {
			try {
				project.open(null);
			} catch (CoreException e) {
				e.printStackTrace();
				return null;
			}
		}
		IFile file = project.getFile(tempFileName);
		try {
			if(!file.exists()) {
				// Passing force=true lets the write go ahead even when the workspace and the file
				// system disagree about the file.
				file.create(new ByteArrayInputStream(content.getBytes("UTF-8")), true, null);
			} else {
				file.setContents(new ByteArrayInputStream(content.getBytes("UTF-8")), true, false, null);
			}
			file.setCharset("UTF-8",null);
		} catch (CoreException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new FileEditorInput(file);
	}
	
	private void deleteProject() {
		// Closes the project, then deletes it along with its contents; a failure is printed and
		// the method returns.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(tempProjectName);
		if (project.exists()) {
			try {
				if( project.isOpen() ) {
					project.close(null);
				}
				project.delete(true, true, null);
			} catch (CoreException e) {
				e.printStackTrace();
				return;
			}
		}
	}
	
	private IProject createProject() {
		// Deletes any existing project with this name, then creates a new one in the system temp
		// directory; it returns null if either step fails.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(tempProjectName);
		if (project.exists()) {
			try {
				project.delete(true,null);
			} catch (CoreException e) {
				e.printStackTrace();
				return null;
			}
		}		
		String tmpdir = System.getProperty("java.io.tmpdir");
		// Adds a missing separator: tmpdir "/tmp" becomes "/tmp/", which gives the location
		// "/tmp/html_editor_temp_project".
		if( !tmpdir.endsWith(System.getProperty("file.separator")) ) {
			tmpdir = tmpdir+System.getProperty("file.separator");
		}
		IPath path = new Path(tmpdir + project.getName());
		IProjectDescription description = workspace.newProjectDescription(project.getName());
		description.setLocation(path);
	
		try {
			project.create(description,null);
		} catch (CoreException e) {
			e.printStackTrace();
			project = null;
		}
		return project;
	}
	
	private void createActions() {
		// Replaces the file save with a write back: run asks uiController for an HtmlDialog and,
		// when there is one, calls writeBackHtml and disables itself.
		saveAction = new SaveAction(Messages.getBundle(), "Apply.", (ITextEditor)embeddedEditor) {
			public void run() {
				// If this is a dialog, ask it to write back the HTML
				HtmlDialog dialog = HtmlEditorControl.this.uiController.getAdapter(HtmlDialog.class);
				if (dialog != null) {
					dialog.writeBackHtml();
					setEnabled(false);
				}
			}
		};
		saveAction.setEditor((ITextEditor)embeddedEditor);
		// Bound to the workbench Save command and Ctrl+S, registered under "Apply.", and starting
		// disabled until the dirty listener enables it.
		saveAction.setActionDefinitionId(ActionFactory.SAVE.getCommandId());
		saveAction.setAccelerator(SWT.CTRL | 'S');
		saveAction.setEnabled(false);
		((ITextEditor)embeddedEditor).setAction("Apply.", saveAction);
	}
}
