/*
 * Controls how script library design elements (LotusScript .lss, client JavaScript .js, server
 * JavaScript .jss and Java .javalib) appear and open in the navigator. actionSelected handles the
 * new-library wizard and the signing action. getImageDescriptor and getAdapter supply
 * per-extension icons, the design table's columns and its loader. openDesignElement routes each
 * element by file extension: Java libraries go to a background job or the base controller, both
 * JavaScript kinds go to one script library editor, and LotusScript goes to the Eclipse-based
 * editor when it is enabled, else to the base controller. The static
 * openEclipseBasedLotusScriptEditor overloads reuse an editor already showing the element before
 * opening a new one.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.rcp.editors.NotesEditorUtils;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class DesignTimeModelScriptLibraries extends TemplatedDesignTimeModelController
 {

	/**
	 * Simple class name passed as the source tag when open failures are logged.
	 */
	private String clazz = DesignTimeModelScriptLibraries.class.getSimpleName();
	/**
	 * Editor id of the Eclipse based LotusScript editor.
	 */
	private final String lseeEditorId = "com.ibm.designer.domino.scripting.lsscript.editor"; 

	/**
	 * Dispatches on the action id. "sl.new" opens the new script library wizard with the project
	 * and this controller's meta model descriptor as its selection. "script.sign" sends one sign
	 * request per selected element, then schedules a single refresh.
	 */
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor, ICommonDesignerProject prj,
			IDesignElement[] elements) {
		if(actionDescriptor.getID().equals("sl.new")) 
		  new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewScriptLibraryWizard", new StructuredSelection( new Object[] {prj, getMetaModelDescriptor()} ), shell ) {
			// Gives the wizard dialog's window the Designer icon.
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setImage(NavigatorPlugin.getImage("designer16.gif"));
			}
			
		}.open();
		else if(actionDescriptor.getID().equals("script.sign") && elements != null) {
			for (int i = 0; i < elements.length; i++) {
				NotesDesignElement notesEle = DominoResourcesPlugin.getNotesDesignElement(elements[i]);
				DesignElementIPC.makeSignDesignElementRequest((IDominoDesignerProject) prj, notesEle);
			}
			// The refresh is scheduled only once, through the first element, after every sign
			// request has been sent.
			NotesDesignElement ne = DominoResourcesPlugin.getNotesDesignElement(elements[0]);
			ne.scheduleRefreshJob(true);
		}
	}

	/**
	 * Chooses an icon by file extension, ignoring case: jss, javalib and js each have their own
	 * icon, and anything else, such as lss, keeps the generic scripts icon. If the plugin cannot
	 * supply the descriptor, the base controller's icon is used.
	 */
	@Override
	public ImageDescriptor getImageDescriptor(IDesignElement designEle) {
		String imgPath = "navigatorIcons/scriptsChild.png";
		if(designEle.getResource().getFileExtension().equalsIgnoreCase("jss")) {
			imgPath = "navigatorIcons/serverscriptsChild.png";
		} else if (designEle.getResource().getFileExtension().equalsIgnoreCase("javalib")) {
			imgPath = "navigatorIcons/JavaLibraryChild.png";
		} else if (designEle.getResource().getFileExtension().equalsIgnoreCase("js")) {
			imgPath = "navigatorIcons/JavascriptsChild.png";
		} 
		ImageDescriptor imgDesc = NavigatorPlugin.getImageDescriptor(imgPath);
		if(imgDesc != null)
  			return imgDesc;
   		return super.getImageDescriptor(designEle);
	}
	
	/**
	 * Extensions of the files this controller manages.
	 */
	protected String[] getSupportedFileExtensions() {
		return new String[] { "lss", "js", "jss", "javalib" }; //$NON-NLS-3$
	}
	
	
	 
	/**
	 * Supplies a design table descriptor with this element type's own columns, or the shared table
	 * data loader; other adapter types go to the base controller.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		 if (adapter == IDesignTableDescriptor.class)
			return new NCommonDesignTableDescriptor() {

				@Override
				public IDesignColumnDescriptor[] getColumnDescriptors() {
					ArrayList<IDesignColumnDescriptor> list = new ArrayList<IDesignColumnDescriptor>();
					list.add(defaultCol);
					list.add(languagetypeCol);
					list.add(modifiedDateCol);
					list.add(modifiedByCol);
					if(desProject.isDesignLockingAllowed()) list.add(lockCol);
					list.add(norefreshCol);
					list.add(inheritsdesignCol);
					if(desProject.isMultiLingual()) list.add(languageCol);
					list.add(commentCol);
					return list.toArray(new IDesignColumnDescriptor[list.size()]);
				}
				
			};
		 else if (adapter==ILoader.class)
			 return NDesignTableDataLoader.getInstance();
		 return super.getAdapter(adapter);
	}
	
	/**
	 *  Open the DesignElement for the given (Workspace) project
	 * @param proj (Workspace) project
	 * @param designEle DesignElement to open
	 * @param page workbench page to open the editor in
	 * @return true if open actions has been done. 
	 */
	public boolean openDesignElement(ICommonDesignerProject proj, IDesignElement designEle, IWorkbenchPage page) {
		// When the template warning check returns false, nothing is opened but true is still
		// returned.
		if(!NavigatorUtil.doTemplateWarning(proj, designEle)) return true;
		// Java libraries open in a background job when the Eclipse-based Java library editor is
		// enabled; otherwise they open through the base controller, whose result is returned.
		boolean eclipseBasedEditorEnabled = DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled(); 
		if(designEle.getResource().getFileExtension().equals("javalib")) {
			if(eclipseBasedEditorEnabled) {
				openJavaLib(designEle, page, proj);
				return true;
			} else {
				return super.openDesignElement(proj, designEle);	
			}
		} 
		// Client and server JavaScript libraries share one editor id. A PartInitException is
		// logged and the method falls through to return false.
		if(designEle.getFile().getFileExtension().equals("js")) {	
			Image editorImage = NavigatorPlugin.getImage("designer16.gif");
			String editorId = "com.ibm.designer.wk.js.ScriptLibEditor"; //$NON-NLS-1$
			try {
				return DesignElementUtil.openDesignElement(proj, designEle, page, editorImage, editorId);
			} catch (PartInitException pie) {
				ResourcesLoggerUtil.logExceptionError(clazz, "openDesignElement", pie);
			}
		} else if(designEle.getFile().getFileExtension().equalsIgnoreCase("jss")) {
			Image editorImage = NavigatorPlugin.getImage("designer16.gif");
			String editorId = "com.ibm.designer.wk.js.ScriptLibEditor";
			try {
				return DesignElementUtil.openDesignElement(proj, designEle, page, editorImage, editorId);
			} catch (PartInitException pie) {
				ResourcesLoggerUtil.logExceptionError(clazz, "openDesignElement", pie);
			}
		} else if(designEle.getFile().getFileExtension().equalsIgnoreCase("lss")) {
			// Hidden LotusScript libraries are not opened and give false.
			if(isDesignElementHidden(designEle)) return false;
			boolean isEclipseBasedOpened = false;
			if(DesignTimeModelScriptLibraries.isEclipseBasedLotusScriptEditorEnabled()) {
				isEclipseBasedOpened = DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(designEle, page, proj);
			}
			// If the Eclipse-based editor is disabled or did not open, an editor already found for
			// the plain file input is reused through the Eclipse-based path, and that result is
			// returned. Otherwise the base controller opens the element, and true is returned
			// whatever it did.
			if(!isEclipseBasedOpened) {
				if(EclipseUtils.findEditor(new FileEditorInput(designEle.getFile())) != null) {
					return DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(designEle, page, proj);
				} else {
					super.openDesignElement(proj, designEle);
				}
			}	
			return true;
		}
		// Any other extension is not handled here.
		return false;
	}

	
	/**
	 * Opens in the active workbench page. Each link from workbench to window to page is
	 * null-checked, and false is returned if any is missing.
	 */
	public boolean openDesignElement(ICommonDesignerProject proj, IDesignElement designEle) {
		if(NavigatorPlugin.getDefault().getWorkbench()!=null && NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()!=null&& NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null)		
			return openDesignElement(proj,designEle,NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage());
		return false;
	}

	/**
	 * Opening a Java library runs as a scheduled job titled from the resource bundle, so this
	 * method returns before the editor appears.
	 */
	public void openJavaLib(IDesignElement ele, IWorkbenchPage page, ICommonDesignerProject proj) {
		String title = ResourceHandler.getString("DesignTimeModelScriptLibraries.OpeningJavaScriptLibraryEditor");
		
		OpenJavaElementJob jElementJob = new OpenJavaElementJob(title, ele, page, proj);
		jElementJob.schedule();
	}

	@Override
	public InputStream getDefaultContent() {
		StringBuffer sBuff = new StringBuffer();
		sBuff.append("'++LotusScript Development Environment:2:5:(Options):0:74\r\n"); //$NON-NLS-1$
		sBuff.append("Option Public\r\n"); //$NON-NLS-1$
		sBuff.append("\r\n");
		sBuff.append("'++LotusScript Development Environment:2:5:(Forward):0:1\r\n"); //$NON-NLS-1$
		sBuff.append("\r\n");
		sBuff.append("'++LotusScript Development Environment:2:5:(Declarations):0:2\r\n"); //$NON-NLS-1$
		sBuff.append("\r\n");
		return new ByteArrayInputStream(sBuff.toString().getBytes());
	}

	@Override
    public IDesignElement getDesignElement(IResource resource) {
        IDesignElement element = super.getDesignElement(resource);
        if(element != null) return element;
		if(resource != null && resource.getType() == IResource.FOLDER && isValidDesignElement(resource))
    		return new DesignElement(resource, this);
        return null;
    }
	
	public boolean supportsFileExtension() {
		return false;
	}
	
	/**
	 * Uses the same null-checked lookup of the active page as the two-argument openDesignElement,
	 * then delegates to the page overload.
	 */
	public static boolean openEclipseBasedLotusScriptEditor(IDesignElement ele, ICommonDesignerProject proj) {
		if(NavigatorPlugin.getDefault().getWorkbench()!=null && NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()!=null && NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null)
			return DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(ele, NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage(), proj);
		return false;
	}
	
	/**
	 * Wraps the element's file in a DesignerFileEditorInput before delegating.
	 */
	public  static boolean openEclipseBasedLotusScriptEditor(IDesignElement ele, IWorkbenchPage page, ICommonDesignerProject proj) {
		FileEditorInput input = new DesignerFileEditorInput(ele.getFile()); 
		return DesignTimeModelScriptLibraries.openEclipseBasedLotusScriptEditor(input, page, proj, ele);
	}
	
	/**
	 * Returns false without opening when the Eclipse-based LotusScript editor is disabled, its id
	 * is not registered, or the page has no window. An editor already showing the element is
	 * activated on the workbench page from EclipseUtils and counts as success; otherwise
	 * DesignElementUtil opens a new one with no image. Any exception is logged and gives false.
	 */
	public static boolean openEclipseBasedLotusScriptEditor(IEditorInput input, IWorkbenchPage page, ICommonDesignerProject proj, IDesignElement ele) {
		if(!DesignTimeModelScriptLibraries.isEclipseBasedLotusScriptEditorEnabled()) return false;
		String editorId = DesignTimeModelScriptLibraries.getEclipseBasedLotusScriptEditorId();
		if(!EclipseUtils.isEditorRegistered(editorId)) return false;
		if(page.getWorkbenchWindow() != null) {
			try {
				NotesDesignElement notesEle = DominoResourcesPlugin.getNotesDesignElement(ele);
				IEditorPart editor = NotesEditorUtils.getEditorPartForDesignElement(notesEle);
				if(editor != null) {
					EclipseUtils.getWorkbenchPage().activate(editor);
					return true;
				}
				return DesignElementUtil.openDesignElement(proj, ele, page, null, editorId);
			} catch (Exception pie) {
				DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(DesignTimeModelScriptLibraries.class, "openEclipseBasedLotusScriptEditor", pie, ResourceHandler.getLoggingString("err.DesignTimeModelScriptLibraries.ErrorlaunchingEclipsebasedLotusSc"), new Object[0]); //$NON-NLS-2$
			}
		}
		return false;
	}
	
	/**
	 * Opens a LotusScript file by a path relative to the project, for Domino projects only; a
	 * missing file gives false. Unlike the overload above, it does not check whether the
	 * Eclipse-based editor is enabled or registered. An open editor for the element is activated;
	 * otherwise a new editor opens in the platform's active page. A PartInitException is logged
	 * and gives false.
	 */
	public static boolean openEclipseBasedLotusScriptEditor(ICommonDesignerProject proj, String path) {
		if(proj instanceof IDominoDesignerProject) {
			IDominoDesignerProject ndp = (IDominoDesignerProject)proj;
			IFile file = ndp.getProject().getFile(path);
			if(file != null && file.exists()) {
				try {
					NotesDesignElement notesEle = DominoResourcesPlugin.getNotesDesignElement(file);
					IEditorPart editor = NotesEditorUtils.getEditorPartForDesignElement(notesEle);
					if(editor != null) {
						EclipseUtils.getWorkbenchPage().activate(editor);
						return true;
					} else {
						String editorId = DesignTimeModelScriptLibraries.getEclipseBasedLotusScriptEditorId();
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new DesignerFileEditorInput(file), editorId);
						return true;
					}
				} catch (PartInitException pie) {
					DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(DesignTimeModelScriptLibraries.class, "openEclipseBasedLotusScriptEditor", pie, ResourceHandler.getLoggingString("err.DesignTimeModelScriptLibraries.ErrorlaunchingEclipsebasedLotusSc.1"), new Object[0]); //$NON-NLS-2$
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Forwarded to the resources plugin.
	 */
	public static boolean isEclipseBasedLotusScriptEditorEnabled() {
		return DominoResourcesPlugin.isEclipseBasedLotusScriptEditorEnabled();
	}
	
	public static String getEclipseBasedLotusScriptEditorId() {
		return "com.ibm.designer.domino.scripting.lsscript.editor";
	}

}
