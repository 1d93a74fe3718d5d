/*
 * Supplies navigator behaviour for design elements stored as .xsp files: action handling, icon,
 * table columns, default markup, opening in an editor, and cleanup after a rename. actionSelected
 * routes action IDs to openDesignElement, a new-page wizard dialog, or signing. On rename,
 * designElementRenamed collects secondary files through getSecondaryFiles, then runs one workspace
 * operation that moves them via renameSecondary, refreshes the parent folder, deletes files in the
 * project's local folder whose page name matches the old or new name, and refreshes classes.
 * Automatic building is switched off around that operation and switched back on afterwards only if
 * it was on before. Failures inside the operation are gathered into one MultiStatus and thrown
 * together at its end.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.domino.xsp.utils.XspUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class DesignTimeModelWebPages extends TemplatedDesignTimeModelController
{
	/**
	 * The three constants give the prefix, tag and namespace of the root element that
	 * getDefaultContent writes for a new page.
	 */
	public static final String ROOT_TAG_NAME              = "view";
	/**
	 * Resolved once, when the class loads, from XPagesDOMUtil rather than written out here.
	 */
	public static final String ROOT_NAMESPACE             = XPagesDOMUtil.getNamespaceUri();
	public static final String ROOT_DEFAULT_PREFIX        = "xp";
	
    public DesignTimeModelWebPages() {
    }
    
    public void actionSelected(Shell shell, final IDesignTimeModelController.IActionDescriptor action, ICommonDesignerProject project, IDesignElement[] currentSelection)
    {
        // The action checks are separate ifs, not else-if, so each ID is tested on every call;
        // "webpage.open" is matched case-sensitively while the other two ignore case. A null
        // selection skips opening and signing.
        if (action.getID().equals("webpage.open") && currentSelection != null) {  //$NON-NLS-1$
            for (int i = 0; i < currentSelection.length; i++) {
                openDesignElement( project, currentSelection[i]);
            }
        }
        if( "webpage.new".equalsIgnoreCase(action.getID())){

        	// Start the New Main Page Dialog
            Shell dialogShell = shell;
            // The dialog receives the wizard ID and a selection holding the project and this
            // controller's meta-model descriptor; the anonymous subclass only changes the icon of
            // the shell it creates.
            LWPDOnePageDialog newChartDialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewWebPageWizard", 
                                                                     new StructuredSelection(new Object[] { project, getMetaModelDescriptor()}),
                                                                     dialogShell) {
            	protected void configureShell(Shell newShell) {
    				super.configureShell(newShell);
    				newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));
    			}
            };
           	newChartDialog.open();
        } 
    	if( "xpage.sign".equalsIgnoreCase(action.getID())){
    		if(currentSelection != null)
    			DesignElementUtil.signElements(currentSelection); 
        }   	
    }
    
    public ImageDescriptor getImageDescriptor(final IDesignElement obj)
    {
        String imageLocation = "navigatorIcons/xpagechild.png";  //$NON-NLS-1$
        ImageDescriptor imgDescriptor = NavigatorPlugin.getImageDescriptor(imageLocation);
        // Falls back to the inherited icon when the plugin cannot supply the image.
        if (imgDescriptor != null)          	
            return imgDescriptor;
        else
            return super.getImageDescriptor(obj);
    }    
    
    protected String[] getSupportedFileExtensions() {
        return new String[] {
            "xsp"  //$NON-NLS-1$
        };
    }
    
    public boolean isValidDesignElement(IResource resource)
    {
        boolean valid = false;
        // Both the inherited check and the extension test must pass; the comparison is
        // case-sensitive, so "page.XSP" is rejected, and the null test covers resources with no
        // extension.
        if ( super.isValidDesignElement(resource)) {
            if (resource.getFileExtension() != null && resource.getFileExtension().equals("xsp")) {  //$NON-NLS-1$
                valid = true;
            }
        }
        return valid;
    }
    
    public Object getAdapter(Class adapter) {
        // A new descriptor is built on each call for the design table; any other adapter type goes
        // to NDesignTableDataLoader or the superclass.
        if (adapter == IDesignTableDescriptor.class) {
            NCommonDesignTableDescriptor cTableDescriptor = new NCommonDesignTableDescriptor() {
                public IDesignColumnDescriptor[] getColumnDescriptors() {
                    java.util.ArrayList columns = new java.util.ArrayList();
                    columns.add(defaultCol);
                    columns.add(modifiedDateCol);
                    columns.add(modifiedByCol);
                    // The lock column is shown only when the descriptor's desProject allows design
                    // locking, so the column count is nine or eight.
                    if (desProject.isDesignLockingAllowed()) {
                        columns.add(lockCol);
                    }
                    columns.add(norefreshCol);
                    columns.add(inheritsdesignCol);
                    columns.add(hideNoteCol);
  					columns.add(hideWebCol);
                    columns.add(commentCol);
                    return (IDesignColumnDescriptor[])columns.toArray(new IDesignColumnDescriptor[columns.size()]);
                }
            };
            return cTableDescriptor;
        } else if (adapter == ILoader.class ) {
            return NDesignTableDataLoader.getInstance();
        } else {
        	return super.getAdapter(adapter);
        }
    }

    /**
     * Builds the initial page markup. With the preference off the result is the XML declaration,
     * then an opening xp:view element declaring the xmlns:xp namespace, a blank line, and the
     * closing tag.
     */
    public InputStream getDefaultContent()
    {
    	StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
    	StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<");
        sb.append(ROOT_DEFAULT_PREFIX);
        sb.append(":");
        sb.append(ROOT_TAG_NAME);
        sb.append(" xmlns:");
        sb.append(ROOT_DEFAULT_PREFIX);
        sb.append("=\"");
        sb.append(ROOT_NAMESPACE);
        sb.append("\"");
        // When the "dde.add.schema.on.drop" preference is on, the opening tag also gets the xsi
        // namespace and, on a new tab-indented line, a schemaLocation pairing the core namespace
        // with the schema name XPagesDOMUtil derives from it.
        if(Boolean.valueOf(DominoPreferenceManager.getInstance().getBooleanValue("dde.add.schema.on.drop",false))){
        	sb.append(" xmlns:");
        	sb.append("xsi");
        	sb.append("=\"");
        	sb.append("http://www.w3.org/2001/XMLSchema-instance");
        	sb.append("\"\n");
        	sb.append("\t");
        	sb.append("xsi:schemaLocation=\"");
        	sb.append("http://www.ibm.com/xsp/core " + XPagesDOMUtil.generateSchemaNameFromURI("http://www.ibm.com/xsp/core"));
        	sb.append("\"");
        }
        sb.append(">\n\n");
        sb.append("</");
        sb.append(ROOT_DEFAULT_PREFIX);
        sb.append(":");
        sb.append(ROOT_TAG_NAME);
        sb.append(">");
        // println appends a line separator after the closing tag before the writer's text is
        // turned into bytes.
        pw.println(sb.toString());
		return new ByteArrayInputStream(sw.toString().getBytes());
    }  
    
    public boolean openDesignElement(ICommonDesignerProject project, IDesignElement thisDesignElt )
    {
    	// The editor opens only when doTemplateWarning returns true; the method returns true
    	// whether or not the warning declined or opening failed.
    	if( NavigatorUtil.doTemplateWarning(project,thisDesignElt) ){
	        IWorkbenchPage activePage = NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
	        Image titleImage = NavigatorPlugin.getImage("exportNotes.gif");
	        String editorId = "com.ibm.workplace.designer.xfaces.editor.XFacesMultiPageEditor";  //$NON-NLS-1$	
	        try {        
	            DesignElementUtil.openDesignElement(project, thisDesignElt, activePage, titleImage, editorId );
	        }
	        catch (PartInitException e) {
				if (  DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled() )
					DesignerLoggerAdapter.NAVIGATOR_LOG.errorp( this , "openDesignElement", e, ResourceHandler.getLoggingString("err.DesignTimeModelWebPages.Failedtoopendesignelementnamed0"), new Object[] {thisDesignElt.getName()});
	        }
    	}
    	return true;
    }
    
    /**
     * Localized property files come first, then the base properties file only if it exists on
     * disk; with neither, an empty array is returned.
     */
    public IFile[] getSecondaryFiles(IResource resource)
    {
        Vector v = new Vector();
        ArrayList fileList = getLocalizedPropertiesFile(resource);
        if( null != fileList )
        	v.addAll(fileList);
        IFile propFile = getPropertiesFile(resource,false);
        if( null != propFile ) {
            if( propFile.exists())
                v.add(propFile);  
        }
        return (IFile[])v.toArray(new IFile[0]);
    }
    
    /**
     * Each secondary file is renamed by swapping the old element name, minus its extension, for
     * the new one in its file name, staying in the same folder.
     */
    protected void renameSecondary(MultiStatus status, IDesignElement thisObj, final String oldName, String newNameString, IFile[] files, IProgressMonitor monitor)
    {
        IProject currentProject = thisObj.getResource().getProject();
        IPath oldNamePath = (new Path(oldName)).removeFileExtension();
        String oldNameWithoutExtension = oldNamePath.toString();
        IPath newName = (new Path(newNameString)).removeFileExtension();
        String newNameWithoutExtension = newName.toString();
        for (int i = 0; i < files.length; i++) {
            IFile file = files[i];
            // Only the first occurrence is replaced, and quoting makes both names literal, so "."
            // or "$" in a name has no regex meaning. Example: old "home.xsp", new "main.xsp", file
            // "home_fr.properties" becomes "main_fr.properties".
            String fileName = file.getName().replaceFirst(Pattern.quote(oldNameWithoutExtension), Matcher.quoteReplacement(newNameWithoutExtension));
            IFile newFile = currentProject.getFile(file.getProjectRelativePath().removeLastSegments(1).append(fileName));
            // An existing file with the target name is left alone rather than overwritten, and the
            // source file then stays under its old name.
            if (!newFile.exists()) {
                try {
                    SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, IProgressMonitor.UNKNOWN, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL);
                    subMonitor.setTaskName(ResourceHandler.getString("DesignTimeModelWebPages.Movingfile")); //$NON-NLS-1$
                    // A relative path passed to IResource.move is resolved against the file's
                    // parent, so the file keeps its folder.
                    file.move(new Path(fileName), true, subMonitor);
                } catch (CoreException e) {
                    // Move failures are added to the shared status and the loop goes on with the
                    // remaining files.
                    status.add(e.getStatus());
                    DesignerLoggerAdapter.NAVIGATOR_LOG.errorp( this , "runInWorkspace", e, "Encountered an error when renaming properties files", new Object[]{});
                }
            }
        }
    }
    
    public void designElementRenamed(final IDesignElement desEle, final String newEleName)
    {
        // The secondary files and the element's current name are captured before the operation is
        // scheduled, and the anonymous class uses these final copies.
        final IFile[] secFiles = getSecondaryFiles(desEle.getResource());
        final String originalName = desEle.getName();
    	// The operation is created with the project as its scheduling rule.
    	WorkspaceModifyOperation wmo = new WorkspaceModifyOperation(desEle.getResource().getProject()) {
			protected void execute(final IProgressMonitor monitor) throws CoreException,
					InvocationTargetException, InterruptedException {
	            MultiStatus status = new MultiStatus("com.ibm.designer.domino.navigator", 0, null, null);
	            IProject project = desEle.getResource().getProject(); 
	            renameSecondary(status, desEle, originalName, newEleName, secFiles, monitor);
	            final String oldXspName = desEle.getResource().getName();
	            try {
					// Refreshing the parent to infinite depth lets the workspace pick up the files
					// just moved.
					desEle.getResource().getParent().refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (CoreException e1) {
					status.add(e1.getStatus());
				}
	            IDominoDesignerProject desProject2 = null;
	            try {
	            	// If the designer project cannot be obtained, the error is logged and the
	            	// generated-file cleanup is skipped, but statuses already gathered are still
	            	// checked at the end.
	            	desProject2 = DominoResourcesPlugin.getDominoDesignerProject(project);
				} catch (NsfException e) {
					if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled())
                        DesignerLoggerAdapter.NAVIGATOR_LOG.errorp( this , "designElementRenamed", e, ResourceHandler.getLoggingString("err.DesignTimeModelWebPages.Failedtoopendesignerprojectnamed0"), new Object[] {project.getName()});
				}
				if (desProject2 != null) {
					final IDominoDesignerProject desProject = desProject2;
		            IFolder currentFolder = desProject.getLocalFolder();
		            final ArrayList javaDels = new ArrayList();
					// This visitor searches through the files in the project's local folder to find the ones
					// whose page name matches the old or the new element name.
					IResourceVisitor visitor = new IResourceVisitor(){
						public boolean visit(IResource resource) throws CoreException {
							if (resource.getType() == IResource.FILE) {
								String possibleClassName = NsfUtil.getPageNameFromSource(desProject, (IFile)resource);
								if (StringUtil.equalsIgnoreCase(possibleClassName, oldXspName)) {
									javaDels.add((IFile)resource);
								} else if (StringUtil.equalsIgnoreCase(possibleClassName, newEleName)) {
									javaDels.add((IFile)resource);
								}
							}
							return true;
						}
					};
					// Matches are only collected during the walk and deleted afterwards, keeping
					// the tree unchanged while accept traverses it.
					currentFolder.accept(visitor);
					if (javaDels.size() > 0) {
						for (Iterator i = javaDels.iterator(); i.hasNext(); ) {
							IFile iFile = (IFile)i.next();
							try {
								// Deletion is forced, and a failure is added to the status while
								// the rest are still deleted.
								iFile.delete(true, monitor);
							} catch (CoreException e) {
								status.add(e.getStatus());
								e.printStackTrace();
							}
						}
					}
					if (desProject != null) {
						desProject.refreshClasses();
					}
				}
				// Throwing the combined status makes WorkspaceModifyOperation wrap it in an
				// InvocationTargetException, which the caller below logs as a warning.
				if (!status.isOK()) {
					throw new CoreException(status);
				}
			}
		};
		// The current setting is recorded so the finally block turns automatic building back on
		// only if it was on before.
		boolean needToReturnAutoBuild = NsfUtil.isAutoBuilding();		
		try {
			if (needToReturnAutoBuild) {
				try {
					// A failure to turn building off is logged at info level and the rename still
					// proceeds.
					NsfUtil.setAutoBuilding(false);
				} catch (CoreException e) {
					if (DesignerLoggerAdapter.NAVIGATOR_LOG.isInfoEnabled()) {
						DesignerLoggerAdapter.NAVIGATOR_LOG.infop( this , "designElementRenamed", e, ResourceHandler.getLoggingString("warn.DesignTimeModelWebPages.Failedtoturnoffbuildautomatically"), new Object[]{});
					}
				}
			}
	        // Runs the operation in a forked thread with cancel disabled.
	        PlatformUI.getWorkbench().getProgressService().run(true, false, wmo);
		} catch (InvocationTargetException e) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()) {
                DesignerLoggerAdapter.NAVIGATOR_LOG.warnp( this , "designElementRenamed", e, ResourceHandler.getLoggingString("info.DesignTimeModelWebPages.Failedinvokerenameoperation"), new Object[]{});
			}
		} catch (InterruptedException e) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()) {
                DesignerLoggerAdapter.NAVIGATOR_LOG.warnp( this , "designElementRenamed", e, ResourceHandler.getLoggingString("info.DesignTimeModelWebPages.Userinterruptedrenameoperation"), new Object[]{});
			}
		} finally {
			if (needToReturnAutoBuild) {				
				try {
					// Restoring happens in finally, so building comes back on even when the
					// operation failed or was interrupted.
					NsfUtil.setAutoBuilding(true);
				} catch (CoreException e) {
					if (DesignerLoggerAdapter.NAVIGATOR_LOG.isInfoEnabled()) {
						DesignerLoggerAdapter.NAVIGATOR_LOG.infop( this , "designElementRenamed", e, ResourceHandler.getLoggingString("warn.DesignTimeModelWebPages.Failedtoturnonbuildautomatically"), new Object[]{});
					}
				}
			}
		}
    }
    
	protected ArrayList<IFile> getLocalizedPropertiesFile(IResource resource)
	{
		// Delegates to XspUtil.getPropertyFileFor; getSecondaryFiles accepts a null list from here
		// and then adds only the base properties file.
		return XspUtil.getPropertyFileFor(resource);
	}
}
