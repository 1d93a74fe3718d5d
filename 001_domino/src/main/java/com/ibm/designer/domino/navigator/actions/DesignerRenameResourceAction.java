/*
 * Renames the resources selected in the navigator, one design element at a time, by asking for a
 * new name and sending rename requests through DesignElementRenameHandler. updateSelection checks
 * the selection and replaces it with the underlying IResource objects, and run walks that list
 * with workspace auto-build turned off, restoring it afterwards. For each resource, run resolves
 * the IDesignElement and NotesDesignElement, takes a silent lock when one is needed, prompts for
 * any secondary files first, then for the main file through queryNewResourceName, and finally
 * calls renameDesignElement. The fields de, newResourceName, newAliasName, userCancelled and
 * returnDesEltFileName carry state between these calls, so for each element the calls must happen
 * in that order. Java files leave this path and go to the JDT RenameAction instead.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementRenameHandler;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.domino.navigator.util.NavigatorLoggerUtil;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.ui.dialog.RenameDesignElementDialog;
import com.ibm.designer.domino.xsp.utils.XspUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.actions.RenameAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Renames the selected resources.
 */
public class DesignerRenameResourceAction
    extends SelectionListenerAction {
    // New resource name.
    private String newResourceName = null;
    /**
     * Alias typed into the rename dialog; renameDesignElement sends it as its own request, and
     * only when the element's metamodel controller supports aliases.
     */
    private String newAliasName = null;
    private IStructuredSelection selection;
    /**
     * Design element that run is currently processing; renameDesignElement,
     * renameDesignElementInSecondaryFiles and queryNewResourceName read this field instead of
     * taking it as a parameter.
     */
    private IDesignElement de = null;
    /**
     * Once renameDesignElementInSecondaryFiles sets this to true, queryNewResourceName stops
     * opening the dialog and reuses the name already entered; run resets it for each element.
     */
    private boolean returnDesEltFileName = false;
    /**
     * Set when the user cancels the dialog or declines the template warning; run checks it after
     * the secondary-file prompts and skips the element when it is set.
     */
    private boolean userCancelled = false;
    private IResource currentFile;
    /**
     * Project of the last design element seen by updateSelection, used by queryNewResourceName for
     * the template warning; this is a different variable from the local proj in run.
     */
    private IProject proj;
    /**
     * Database URL of that project, refreshed by updateSelection for each design element in the
     * selection.
     */
    private String notesURL;
    
    /**
     * Metamodel IDs whose elements may not share a name; renameDesignElement runs the duplicate
     * check only for these, and all other metamodels accept duplicate names.
     */
    private String[] metaModelsNotAllowingDuplicateNames= 
        new String[] {"metamodel.views",
                      "metamodel.folders"
                     };
    
    /**
     * The constructor
     */
    public DesignerRenameResourceAction() {
        // The action label comes from the navigator resource bundle.
        super(ResourceHandler.getString( "DesignerRenameResourceAction.Rename.1" )); //$NON-NLS-1$
    }

    /**
     * Performs this action on the selected resource
     */
    public void run() {
        // The auto-build state is read before the loop so that the finally block turns it back on
        // only if it was on at the start.
        boolean isAutoBuild = isAutoBuilding();
        List elements = getSelectedResources();
        try {
            if( isAutoBuild ) {
                this.setAutoBuild( false );
            }
            for( int i = 0; i < elements.size(); i++ ) {
                // The flags are cleared for each element so that a cancel or a reused name from
                // the previous element does not carry over.
                returnDesEltFileName = false;
                userCancelled = false;
                currentFile = (IResource) elements.get( i );
                // Resources open in an editor are skipped here, even though updateSelection
                // already refuses selections that contain them.
                if( DesignElementUtil.isOpenInEditor(   currentFile )){
                    continue; // Skip resources that are open in an editor
                } 
                try {
                    IDominoDesignerProject proj = DominoResourcesPlugin.getDominoDesignerProject( currentFile.getProject() );

                    // The refresh comes before the lookups so that the existence checks below see
                    // the current state on disk.
                    currentFile.refreshLocal( IResource.DEPTH_INFINITE, null );
                    NotesDesignElement notesDe = null;
                    int noteId = 0;
                    boolean isLocked = false;
                    try {
                        de = DominoResourcesPlugin.getDesignElement1( currentFile );
                        notesDe = DominoResourcesPlugin.getNotesDesignElement( currentFile );
                        // if the resource does not exist skip it
                        if (de == null || notesDe == null || !( notesDe.exists() ) ) {
                            continue;
                        } else if( de instanceof IExpandableDesignElement ) {
                            // Shared actions are not renamed here
                            if( de.getMetaModelID().equals( "metamodel.sharedactions" ) ) { //$NON-NLS-1$
                                continue;
                            }
                        }
                        // Java files are handed to renameJavaFile and never reach the lock or the
                        // dialog below.
                        if( de.getMetaModelID().equals( "metamodel.javafile" ) ) { //$NON-NLS-1$
                            //Use the JDT rename action for java files.
                            renameJavaFile(proj, de, notesDe);
                            continue;
                        }
                        // get the note id
                        noteId = notesDe.getNoteId();
                        // Does it need an implicit lock
                        boolean implicitLock = NavigatorUtil.needsImplicitLock( notesDe );
                        // Lock the resource
                        if( implicitLock ) {
                            // If the silent lock fails, isLocked stays false, the block below is
                            // skipped, and the element is left as it is without any prompt.
                            isLocked = DesignElementUtil.performSilentLockOperation( proj.getDesignSubprogram(), proj.getViewDesc(), de, false );
                        }
                        if( !implicitLock || isLocked ) {
                            // Renaming the secondary resource first, so if the user cancels, nothing gets actually
                            // renamed.
                            renameDesignElementInSecondaryFiles();
                            // A cancel during the secondary-file prompts skips this element but
                            // keeps going with the next one.
                            if( userCancelled ) {
                                continue;
                            }
                            // Points the selection back at the main file, because the
                            // secondary-file loop left it on the last secondary file.
                            this.selection = new StructuredSelection( currentFile );
                            // When secondary files were already prompted, this returns the stored
                            // name without showing the dialog; for file Orders.form with new name
                            // Invoices and alias inv it returns "Invoices.form%Add%inv".
                            String fullNameWithSlash = queryNewResourceName( currentFile );
                            boolean result = false;
                            if( null != fullNameWithSlash ) {
                                // The marker is five characters long, so indexSlash + 5 is where
                                // the alias begins; with "Invoices.form%Add%inv", name becomes
                                // "Invoices.form" and path becomes "inv".
                                int indexSlash = fullNameWithSlash.indexOf( "%Add%" ); //$NON-NLS-1$
                                String name = fullNameWithSlash.substring( 0, indexSlash );
                                String path = fullNameWithSlash.substring( ( indexSlash +5 ), fullNameWithSlash.length() );
                                result = ( name == null ) ? false : renameDesignElement( name );
                            }
                            // A cancelled dialog (null result) or a failed rename stops the whole
                            // loop, so the remaining selected resources are not renamed.
                            if( !result ) {
                                break; // stop when the rename failed or was cancelled
                            }
                        }
                    } finally {
                        // The unlock uses the note id captured before the rename and runs even
                        // when the rename throws.
                        if( isLocked ) {
                            DesignElementUtil.performSilentUnLockOperation( proj.getDesignSubprogram(), proj.getViewDesc(), noteId );
                        }
                    }
                } catch( CoreException ce ) {
                	// Exceptions are logged for each element, and the loop moves on to the next
                	// resource.
                	NavigatorLoggerUtil.logExceptionError( "DesignerRenameResourceAction", "run", ce ); //$NON-NLS-1$ //$NON-NLS-2$
                } catch( NsfException ne ) {
                	NavigatorLoggerUtil.logExceptionError( "DesignerRenameResourceAction", "run", ne ); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } finally {
            // Auto-build is turned back on only if it was on at the start and is still off now.
            if( isAutoBuild && !isAutoBuilding() ) {
                this.setAutoBuild( true );
            }
        }
        // The flags are cleared again so that a later call to queryNewResourceName from outside
        // run starts fresh.
        userCancelled = false;
        returnDesEltFileName = false;
    }

    // Renames the design element; returns false on failure
    private boolean renameDesignElement( String name ) {
        // Check that the de is not null
        if( de == null ) {
            // This error dialog appears only when no design element was resolved for the current
            // resource.
            MessageDialog errorDialog = 
                new MessageDialog(Display.getCurrent().getActiveShell(), ResourceHandler.getString("DesignerRenameResourceAction.RenameError"), //$NON-NLS-1$
                                  NavigatorPlugin.getImage("exportNotes.gif"), //$NON-NLS-1$
                                  ResourceHandler.getString("DesignerRenameResourceAction.Couldnotrenametheitem"), //$NON-NLS-1$
                                  MessageDialog.ERROR,
                                  new String[] { IDialogConstants.OK_LABEL }, 0 );
            errorDialog.open();
            return false; // short-circuit
        } else {
            try {
                String metaModelID=de.getMetaModelID();
                //names are only checked for duplicates for metamodels in the list
                boolean noNameChecking=metaModelAllowsDuplicates(metaModelID);             
                // The name parameter is used only for this check; it carries the extension added
                // by queryNewResourceName and is compared without regard to case.
                boolean nameExistsMsg=noNameChecking?false:
                       isDuplicateDesignElementName(metaModelID,de,name);
                
                if(nameExistsMsg && 
                   !noNameChecking) {
                    //name exists
                    String description = ResourceHandler.getString( "DesignerRenameResourceAction.Anitemwiththatnamealreadyexists" ); //$NON-NLS-1$
                    MessageDialog warningDialog =                 
                        new MessageDialog(Display.getCurrent().getActiveShell(), ResourceHandler.getString("DesignerRenameResourceAction.ValidationError"), //$NON-NLS-1$
                                          NavigatorPlugin.getImage("exportNotes.gif"), //$NON-NLS-1$
                                          description,
                                          MessageDialog.ERROR,
                                          new String[] { IDialogConstants.OK_LABEL }, 0 );
                    warningDialog.open(); 
                    return false; // short-circuit
                }
                
                // The name actually sent comes from the newResourceName field set by the dialog,
                // formatted for this element, and not from the name parameter.
                String newDominoFileName = DesignElementUtil.formatNewName( newResourceName, de );
                
                IMetaModelDescriptor md = MetaModelRegistry.getInstance().lookupModel( de.getMetaModelID() );
                // The alias request is sent before the name request, and only when the metamodel
                // has a controller that reports alias support.
                if (md != null && md.getDesignTimeModelController() != null
                        && md.getDesignTimeModelController().supportsAlias()) {
                    DesignElementRenameHandler command = new DesignElementRenameHandler(de, "3", newAliasName); //$NON-NLS-1$
                    command.performIPCSendUIOperation();
                } 
                // Send the rename of the name
                DesignElementRenameHandler command = new DesignElementRenameHandler(de, "0", newDominoFileName ); //$NON-NLS-1$
                command.performIPCSendUIOperation();
            } catch( Exception e ) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches every design element of the given metamodel in the element's project and reports a
     * duplicate when another element, compared by reference, has the same name ignoring case; any
     * exception is also reported as a duplicate, so the rename is refused.
     */
    private boolean isDuplicateDesignElementName(String metaModelID,IDesignElement origDe, String name) {
        try {
            IDesignElement[] test=
                DominoResourcesPlugin.
                 getDominoDesignerProject(origDe.getFile().getProject()).
                   getDesignElements(metaModelID, null, true, null);
                for (int i=0;i<test.length;i++) {
                   if (test[i]!=origDe &&
                       StringUtil.equalsIgnoreCase(name, test[i].getName()))
                       return true;
                }
            return false;
        }catch (Exception eee) {
            eee.printStackTrace();
            return true;
        }        
    }
    
    /**
     * Returns true for every metamodel ID not in the list; for example "metamodel.views" gives
     * false, so its names are checked.
     */
    private boolean metaModelAllowsDuplicates(String metaModelID) {
        return !Arrays.asList(metaModelsNotAllowingDuplicateNames).contains(metaModelID);
    }
        
    /**
     * Prompts once for each secondary file of de, in array order; only the first pass opens the
     * dialog, because returnDesEltFileName is set after each pass and later calls reuse the stored
     * name. For custom controls, an xsp-config secondary file is rewritten with the new name. The
     * loop stops at the first cancel, and run ignores the returned string.
     */
    private String renameDesignElementInSecondaryFiles() throws CoreException {
        if( de == null ) {
            return null;
        }
        IFile[] views = de.getSecondaryFiles();
        if( views == null ) {
            return null;
        }
        String fullNameWithSlash = null;
        for( int i = 0; i < views.length; i++ ) {
            views[i].refreshLocal( IResource.DEPTH_INFINITE, null );
            this.selection = new StructuredSelection( views[i] );
            fullNameWithSlash = queryNewResourceName( views[i] );
            // The xsp-config update runs only when the dialog was accepted, using the
            // newResourceName just stored.
            if( !userCancelled && "metamodel.customcontrols".equals( de.getMetaModelID() ) ){ //$NON-NLS-1$
                // update xsp-config file if it exists. 
                String xspConfigFileExt = views[i].getProjectRelativePath().getFileExtension();
                
                if( "xsp-config".equals( xspConfigFileExt ) ) { //$NON-NLS-1$
                    XspUtil.updateXspConfigFile( views[i], newResourceName );
                }
            }
            returnDesEltFileName = true;
            if( userCancelled ) {
                break;
            }
        }
        return fullNameWithSlash;
    }

    /**
     * Returns the current workbench shell.
     *
     * @return the current workbench shell
     */
    protected Shell getShell() {
        // The shell comes from the active part of the active page, so the dialog opens over the
        // view that started the action.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite().getShell();
    }

    /**
     * Returns the new name of the given resource, or <code>null</code> if
     * the user did not provide a new name.
     */
    protected String queryNewResourceName( IResource res ) {
        // Keep the file extension so it can be appended to the new name.
        String filename = res.getFullPath().lastSegment(); // lastSegment = filename + extension
        // indexOf finds the first dot, so for "a.b.xsp" ext is ".b.xsp"; ext keeps its leading dot
        // and is empty when there is no dot.
        int extIndex = filename.indexOf( '.' );
        String ext = ( extIndex != -1 ? filename.substring( extIndex ) : "" ); //$NON-NLS-1$
        // When the name was already entered for a secondary file, the dialog is skipped and the
        // stored newResourceName is reused with this file's extension.
        if( !returnDesEltFileName ) {
            // Images and stylesheets pass false to the dialog; every other metamodel, and a null
            // de, pass true.
            boolean allowsNameEntryRO = true;
            if( de != null ){
                String mmid = de.getMetaModelID();    
                if( "metamodel.images".equals( mmid ) || "metamodel.stylesheets".equals( mmid ) ) { //$NON-NLS-1$ //$NON-NLS-2$
                    allowsNameEntryRO = false;
                }
            }
            // The template warning needs both the project remembered by updateSelection and a
            // resolved design element; without either, it is skipped.
            if( ( proj != null ) && ( de != null ) ) {
                try {
                    IDominoDesignerProject proj1 = DominoResourcesPlugin.getDominoDesignerProject( proj );
                    if( proj1 != null ) {
                        // Declining the template warning counts as a cancel and returns null.
                        if( !NavigatorUtil.doTemplateWarning( proj1, de, false ) ) {
                            userCancelled = true;
                            return null;
                        }
                    }                    
                } catch( NsfException e ) {}
            }
            IPath currentPathPath = res.getFullPath();
            RenameDesignElementDialog dialog = new RenameDesignElementDialog( getShell(), currentPathPath, allowsNameEntryRO, de );
            if( dialog.open() == IDialogConstants.OK_ID) {
                userCancelled = false;
                newResourceName = dialog.getNewName();
                newAliasName = dialog.getNewAlias();
                if( "properties".equals( ext ) ){
                    return newResourceName + ".properties";
                } else if( "sdo".equals( ext ) ) {
                    return newResourceName.substring(0,newResourceName.lastIndexOf( "." )) + ".sdo";
                }
            } else {
                // Clearing both names makes the final return null, which run treats as a cancel.
                userCancelled = true;
                newResourceName = null;
                newAliasName = null;
            }
        }
        // Result format is name + extension + "%Add%" + alias, which run splits on the marker; it
        // is null only when no name was ever entered.
        return ( newResourceName != null ? newResourceName + ext + "%Add%" + newAliasName : null); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * Method declared on SelectionListenerAction.
     */
    protected boolean updateSelection( IStructuredSelection selection ) {
        // The selection is accepted only if no element is the project, a metamodel or category, a
        // ResourceWrapper with no design element, or a design element whose resource is missing or
        // open in an editor. The stored selection is then replaced with the underlying IResource
        // objects that run iterates over.
        this.selection = selection;
        Iterator iter = selection.iterator();
        while( iter != null && iter.hasNext() ) {
            Object obj = iter.next();
            if( obj instanceof IResource ) {
                // Resources are converted to design elements so that the type checks below also
                // apply to them.
                obj = DominoResourcesPlugin.getDesignElement1( (IResource) obj ); 
            }
            // Ensure that this is not the design project shown as the root or a category
            if (   obj instanceof IMetaModelDescriptor
                || obj instanceof IMetaModelCategory) {
                return false;
            }
            if (obj instanceof ResourceWrapper) {
                obj = ((ResourceWrapper)obj).getDesignElement();
                if (obj == null)
                   return false;
            }    
            if (obj instanceof IDominoDesignerProject) {
                return false;
            }
            if( obj instanceof com.ibm.designer.prj.resources.commons.IDesignElement ) {
                String metaModelID = ((com.ibm.designer.prj.resources.commons.IDesignElement)obj).getMetaModelID();
                IResource rsrc = ((com.ibm.designer.prj.resources.commons.IDesignElement)obj).getResource();
                if( rsrc != null ) {
                    // Update the instance variables that track the classic notes database
                    proj = rsrc.getProject();
                    try {
                        IDominoDesignerProject proj1 = DominoResourcesPlugin.getDominoDesignerProject( proj );
                        notesURL = proj1.getNotesURL();
                    } catch( NsfException e ) {
                        e.printStackTrace();
                    }
                    //check for existence for each and every file/folder not only the element.
                    if( rsrc.exists() == false ) {
                        return false;
                    }
                    if( DesignElementUtil.isOpenInEditor( rsrc )){
                        return false;
                    }    
                }
            }
        }
        // After verifying that this is an accurate selection - for nsf and the elements, switch it to the resources
        List newSelection = new ArrayList();
        Iterator it = selection.iterator();
        while( it.hasNext() ) {
            Object elementResource = it.next();
            // Wrappers are unwrapped again here because the first loop changed only its local
            // variable.
            if( elementResource instanceof ResourceWrapper ) {
                elementResource = ( (ResourceWrapper) elementResource ).getDesignElement();
            }
            if( elementResource instanceof IResource ) {
                newSelection.add( elementResource );
            } else if( elementResource instanceof com.ibm.designer.prj.resources.commons.IDesignElement ) {
                IResource iFile = null;
                iFile = ( (com.ibm.designer.prj.resources.commons.IDesignElement) elementResource ).getResource();
                if( iFile != null ) {
                    newSelection.add( iFile );
                }
            }
        }
        this.selection = new StructuredSelection( newSelection );
        return true;
    }

    @SuppressWarnings("unchecked")
	protected List getSelectedResources() {
        // Returns the resource list built by updateSelection, not the raw selection from the
        // viewer.
        return selection.toList();
    }

    /**
     * A failure to change auto-build is ignored, and the rename goes ahead either way.
     */
    private void setAutoBuild( boolean val ) {
        try {
            NsfUtil.setAutoBuilding( val );
        } catch( CoreException ce ) {
            // Do nothing
        }
    }

    private boolean isAutoBuilding() {
        // A null workspace description counts as auto-build being off, so run then leaves the
        // setting as it is.
        IWorkspaceDescription desc = ResourcesPlugin.getWorkspace().getDescription();

        if( desc != null ) {
            return desc.isAutoBuilding();
        }
        return false;
    }
    
    /**
     * Hands the file to JDT's RenameAction, which shows its own rename UI, then refreshes the
     * project's design list and reports the element as changed whether or not the user finished
     * the rename.
     */
    private void renameJavaFile(IDominoDesignerProject proj, IDesignElement de, NotesDesignElement notesDe) {
        IWorkbenchPartSite site = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite();
        IJavaElement je = JavaCore.create(currentFile);
        IStructuredSelection acsel = new StructuredSelection(je);
        new RenameAction(site).run(acsel);
        proj.updateNotesDesignList();
        CommonProjectSynchronizer.notifyDesignElementPropertyChanged(proj, de, null);
    }
}
