package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonsPrjSynchronizerContributor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;

/**
 * Contributor to commons infrastructure for reacting to resource deltas and 
 * producing common (viewable) events to domino designer. At this point we're a 
 * handy place to collect all project-related changes. Should a new commons 
 * synchronizer appears, we migth factor some of the code out. If an applicable 
 * delta was detected, we should return the corresponding designer project (the 
 * API design might create several possible receivers for the delta). In the 
 * updated model we may consider generalizing this class to accept a branch of 
 * delta notification. This will at least allow us to collapse the logic that 
 * determines where we are. (The problem with this code is that we can be 
 * notified of a delta anywhere in the commons tree, and we should be checking 
 * to make sure we're inside our prj before trusting it, so we can potentially 
 * have several event contributors responding simultaneously). 
 * 
 */

public final class DesignerProjectSynchronizer implements
        ICommonsPrjSynchronizerContributor {
    
    /**
     * Returns the designer project only when the delta should produce a viewable event for the
     * whole project. Null means this contributor did not handle the delta.
     */
    public ICommonDesignerProject getAffectedDesignerProject(
            IResourceDelta iRescDelta,
            CommonProjectSynchronizer prjSynchronizer,
            CommonProjectSynchronizer.BooleanHolder firstDeltaFlag) {
        
        if (iRescDelta == null) return null;
        int kind = iRescDelta.getKind();
        int flags = iRescDelta.getFlags();
        // True for ADDED or REMOVED deltas.
        boolean isProjInitd = ((iRescDelta.getKind() & (IResourceDelta.ADDED | IResourceDelta.REMOVED)) != 0);
        // True for any CHANGED delta.
        boolean resourceRenamed = ((iRescDelta.getKind() & IResourceDelta.CHANGED) == IResourceDelta.CHANGED);
        
        IResource iResource = iRescDelta.getResource();
        
        IDominoDesignerProject prj = null;
        try 
        {
            prj = DominoResourcesPlugin.getDominoDesignerProject(iResource.getProject());
        }   
        catch(NsfException ne)
        {
            //log the error
            String message = ResourceHandler.getLoggingString("warn.DesignerProjectSynchronizer.Couldnotgeta0fortheproject1"); //$NON-NLS-1$
            String className = IDominoDesignerProject.class.getSimpleName();
            // getSimpleName contains no dots, so lastIndexOf gives -1 and substring(0) keeps the
            // whole name.
            className = className.substring(className.lastIndexOf('.')+1, className.length());
            DesignerLoggerAdapter.EFS_LOG.warnp(this,"getAffectedDesignerProject",ne,message,new Object[]{className,iResource.getProject().getName()}); //$NON-NLS-1$
        }
        // Resources outside a designer project, and failed lookups that were already logged,
        // produce no event.
        if (prj == null) return null;
        
        if(iResource.getType() == org.eclipse.core.resources.IResource.FILE)
        {
            IFile iFile = (IFile) iResource;
            // Resource listeners hear about every file delta before any filtering on kind or file
            // type.
            prjSynchronizer.notifyDesignerResourcesListeners(iFile, kind, flags);
            if(resourceRenamed || isProjInitd)
            {
                if(GeneratedClassDetecter.isClassFile(iFile) ||
                        StringUtil.equals(iFile.getFileExtension(), "xsp-config") ||  //$NON-NLS-1$
                        StringUtil.equals("WebContent/WEB-INF/xsp.properties", iFile.getProjectRelativePath().toString())) //$NON-NLS-1$
                {
                    // The faces registry is left alone until the project is initialized. The
                    // creation job clears this flag while its initial build runs, so build output
                    // is ignored here.
                    if(prj.isProjectInitialized())
                    {
                        boolean changed = false;
                        IFacesRegistryMaintainer refresher = prj.getFacesRegistryMaintainer();
                        // firstDeltaFlag is shared across one delta pass, so only the first class
                        // file in that pass triggers a reload. Later class files match none of the
                        // branches below, and changed stays false.
                        if(GeneratedClassDetecter.isClassFile(iFile) && firstDeltaFlag.isTrue())
                        {
                            firstDeltaFlag.setTrue(false);
                            changed = refresher.changedClassFile(iFile,kind, flags);
                        }
                        else if(StringUtil.equals(iFile.getFileExtension(), "xsp-config")) //$NON-NLS-1$
                        {
                            changed = refresher.changedXspConfigFile(iFile,kind,flags);
                        }
                        else if(StringUtil.equals("WebContent/WEB-INF/xsp.properties", iFile.getProjectRelativePath().toString())) //$NON-NLS-1$ 
                        {
                            changed = refresher.changedXspConfigProperties(iFile,kind,flags);
                        }
                        
                        if(changed)
                        {
                            // Registry listeners are notified only when the maintainer reports a
                            // change.
                            CommonProjectSynchronizer.notifyProjectRegistryChanged(prj);
                        }
                    }
                }
                
                // If the IconNote or database.properties file has changed, the UI needs
                // updating as the name of the DD project may have changed.
                if(StringUtil.equals("IconNote", iFile.getName()) || StringUtil.equals("database.properties", iFile.getName())) //$NON-NLS-1$ //$NON-NLS-2$
                    return prj;
            }
        }
        
        // ADDED or REMOVED deltas are returned for open CommonDesignerProjects so the project view
        // refreshes.
        if(isProjInitd)
        {
            if(iResource.getProject().isOpen()) {
                if (prj instanceof CommonDesignerProject)
                    return prj;
            }
        }
        // Hasn't handled this delta
        return null;
    }

}
