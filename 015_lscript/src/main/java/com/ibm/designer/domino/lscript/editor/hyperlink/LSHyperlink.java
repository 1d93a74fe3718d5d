/*
 * Base hyperlink that opens the LotusScript library named by the link text. open first uses the
 * module from getModule when its qualified name matches getLibName. Failing that, it searches the
 * project's script libraries, then web service consumers, with accept as the name filter. A found
 * file is opened by creating a transient marker, letting the IDE open an editor at it, and
 * deleting the marker afterwards. Subclasses adjust this by overriding getModule, getLibName and
 * getHyperlinkMarker, or by setting bAllowOpenWSC.
 */
package com.ibm.designer.domino.lscript.editor.hyperlink;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.swt.dialog.LWPDErrorDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.model.ILSModule;
import com.ibm.designer.domino.lscript.utils.DesignElementUtils;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;

public abstract class LSHyperlink implements IHyperlink, IDesignElementFilter {

	private IRegion region;
	private String hyperlinkText;
	private IDominoDesignerProject dominoDesignerProject;
	/**
	 * When true, a library that the project search finds only as a web service consumer is opened
	 * in the Notes editor. When false, such a match opens nothing.
	 */
	protected boolean bAllowOpenWSC; 
	
	public LSHyperlink(IDominoDesignerProject dominoDesignerProject, IRegion region, String hyperlinkText) {
		this.region = region;
		this.hyperlinkText = hyperlinkText;
		this.dominoDesignerProject = dominoDesignerProject;
	}
    
	@Override
	public IRegion getHyperlinkRegion() {
		return region;
	}

	@Override
	public String getHyperlinkText() {
		return hyperlinkText;
	}

	@Override
	public String getTypeLabel() {
		return null;
	}

	@Override
	public void open() {
		if ( dominoDesignerProject == null ) 
		{
			 // If there is no associated design project, then we cant find this
			 // script library.
			return;
		}

		try {
			IFile file = null;
			boolean isWSC = false;
			ILSModule module = getModule();

			// The module shortcut applies only when the module's qualified name equals the library
			// name, ignoring case. The resource of its design element then becomes the file to
			// open.
			if(module!=null && module.getQualifiedName().equalsIgnoreCase(getLibName())){
				NotesDesignElement element = module.getDesignElement();
				if(element!=null){
					file = (IFile)element.getResource();
					isWSC = element instanceof NotesWSConsumer;
				}
			}
			
			if(file==null){
				IDesignElement[] elements = dominoDesignerProject.getDesignElements("metamodel.scriptlibraries", null,true,this); //$NON-NLS-1$
				// Web service consumers are searched only when no script library passes accept. In
				// either case, only the first match is used.
				if ( elements == null || elements.length == 0) {
					//try to find webservice consumer
					elements = dominoDesignerProject.getDesignElements("metamodel.webserviceconsumers", null,true,this); //$NON-NLS-1$
					if ( elements != null && elements.length > 0) {
						isWSC = true;
					}
				}
				if (elements != null && elements.length > 0) {
					if(isWSC){
						if ( bAllowOpenWSC ) 
						{
							DesignElementUtils.openUsingNotesEditor(dominoDesignerProject, elements[0]);
							return;
						} 
					}
					else{
						file = elements[0].getFile();
					}
				}
			}
			if(file!=null){
				// A null editor means there was no workbench page or no editor opened. The error
				// dialog is skipped for web service consumers.
				if (openFileInEditor(file)==null && !isWSC) {
					LWPDErrorDialog.openError(EclipseUtils.findShell(), "Error", StringUtil.format(ResourceHandler.getString("LSHyperlink.Unabletolocatelibrary0"), getLibName()), Status.CANCEL_STATUS); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} catch ( Exception e ) {
			// Any exception during lookup or opening is only logged, and only when error logging
			// is enabled, so open never throws to its caller.
			if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp( LSHyperlink.class,"open", e, "Error thrown when calling open." );//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	protected ILSModule getModule(){
		return null;
	}

	/**
	 * The marker exists only while IDE.openEditor runs. The finally block deletes it whether
	 * opening succeeds, returns early because there is no page, or throws.
	 */
	private IEditorPart openFileInEditor(IFile file) throws CoreException {
		
		IMarker marker = getHyperlinkMarker(file);
		try {
			IWorkbenchPage page = EclipseUtils.getWorkbenchPage();
			if (page == null)
				return null;
			return IDE.openEditor(page, marker);
		} finally {

			if (marker != null)
				marker.delete();
		}

	}
	
	protected IMarker getHyperlinkMarker(IFile file) throws CoreException{
		IMarker marker = file.createMarker("hyperlink.opener"); //$NON-NLS-1$

		// The transient flag keeps this temporary marker from being saved with the workspace.
		marker.setAttribute(IMarker.TRANSIENT, true);
		return marker;
	}

	@Override
	public boolean accept(IDesignElement designElement) {
		// Filter used by getDesignElements. It accepts a design element whose name equals
		// getLibName ignoring case, so a link to "MyLib" matches an element named "mylib".
		return getLibName().equalsIgnoreCase(designElement.getName());
	}
	
	protected String getLibName(){
		return getHyperlinkText();
	}

	@Override
	public SortOrder getSortOrder() {
		return SortOrder.ASCENDING;
	}
    
	public IProject getProject(){
	    return dominoDesignerProject==null?null:dominoDesignerProject.getProject();
	}
}
