/*
 * Rebuilds the workspace project linked to a web service consumer after a WSDL import.
 * runInWorkspace turns workspace auto-build off, deletes any existing linked project with its
 * contents, and creates it again with the Domino Java nature. It then adds the JDT Java nature,
 * hands the import result to the consumer, applies compiler settings, refreshes, and runs a
 * BuildOrderJob. Auto-build is turned back on in a finally block, but only if this run turned it
 * off. The created IJavaProject and BuildOrderJob are kept in fields so callers can read them
 * after the run.
 */
package com.ibm.designer.domino.javalib.project;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.ImportWsdlResult;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSConsumer;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class ImportWsdlBuilder 
{
	private String clazz="ImportWsdlBuilder";

	IDominoDesignerProject desProject;
	NotesJavaWSConsumer javaLib;

	IJavaProject javaProject;
	
	private BuildOrderJob reOrderJob;
	/**
	 * Import result passed to the consumer's notifyWsdlImported once the Java project exists.
	 */
	ImportWsdlResult result = null;
	
	public ImportWsdlBuilder(IDominoDesignerProject desProject,NotesJavaWSConsumer javaLib,ImportWsdlResult result)
	{
		this.desProject = desProject;
		this.javaLib = javaLib;
		this.result=result;
	}

    /**
     * Runs synchronously, since this class is not a job itself. It returns an ERROR status when
     * there is no linked project, and uses different message keys for an NsfException and a
     * CoreException. Only the success path reaches traceExit.
     */
    public IStatus runInWorkspace(IProgressMonitor monitor) 
    {
        JavaLibLoggerUtil.traceEntry(clazz, "runInWorkspace");
        boolean changedAutoBuildSetting = false;

        try 
        {
            IProject p = javaLib.getLinkedProject();
            if (p == null)
            {
                return new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", IStatus.OK, ResourceHandler.getString("JavaProjectBuilder.Errorcreatingnewproject"), null); //$NON-NLS-1$
            }
        	try {
                // The flag becomes true only when auto-build was on and is being switched off
                // here, so the finally block never enables auto-build that the user had left off.
                changedAutoBuildSetting = isAutoBuilding();
                if (changedAutoBuildSetting)
                {
                    setAutoBuilding(false);
                }
        		
        		if(p!=null && p.exists())
        		{
        			// Force-deletes the project and its content, so every import starts from an
        			// empty project and discards earlier generated files.
        			p.delete(true, true, monitor);
        		}
        		
        		// After a successful delete the project no longer exists, so creation and Java
        		// setup always follow; a failed delete throws before reaching this point.
        		if(p == null || !p.exists())
        		{
        			doCreateProject(p, monitor);
        		
        			doBuildJavaStructure(p, monitor);
        		}            	        		
            } 
        	catch (NsfException ne) 
            {
            	ne.printStackTrace();
                IStatus s =    new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", IStatus.OK, ResourceHandler.getString("JavaProjectBuilder.Errorcreatingnewproject"), ne); //$NON-NLS-1$
                return s;
            }
            catch (CoreException e) 
            {
            	e.printStackTrace();
                IStatus s = new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", IStatus.OK, ResourceHandler.getString("JavaProjectBuilder.Errorcreatingnewproject.1"), e); //$NON-NLS-1$
                return s;
            }
        }
        finally
        {
            if (changedAutoBuildSetting)
            {
                try {
                    // Re-reads the setting so that the workspace description is not written again
                    // if auto-build was already re-enabled.
                    if (!isAutoBuilding())
                    {
                        setAutoBuilding(true);
                    }
                } catch (CoreException e) {
                    // don't mask the current exception so just print a message to stderr...
                    System.err.println("Could not turn on autobuild " + e);
                }
            }
        }

        JavaLibLoggerUtil.traceExit(clazz, "runInWorkspace");
        return Status.OK_STATUS;
    }
    
    
    private boolean isAutoBuilding()
    {
        IWorkspace wspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription desc = wspace.getDescription();
        return desc.isAutoBuilding();
    }
    
    
    /**
     * The changed description only takes effect once it is handed back through setDescription.
     */
    private void setAutoBuilding(boolean autoBuilding) throws CoreException
    {
        IWorkspace wspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription desc = wspace.getDescription();
        desc.setAutoBuilding(autoBuilding);
        wspace.setDescription(desc);
    }
    
    
	/**
	 * Any CoreException is wrapped in an NsfException, so runInWorkspace reports it under the
	 * "Errorcreatingnewproject" message. The project is opened straight away because
	 * doBuildJavaStructure does nothing on a closed project.
	 */
	private void doCreateProject(IProject project,IProgressMonitor monitor) throws NsfException 
    {
		try 
        {
			if (!project.exists())
            {
			    IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
			    desc.setNatureIds(new String[] {"com.ibm.designer.domino.javaproject"});
			    project.create(desc, monitor);
			    
			    project.open(monitor);
            }
		}
        catch (CoreException ce) 
        {
			throw new NsfException(ResourceHandler.getString("JavaProjectBuilder.Errorcreatingtheproject"), ce); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * A closed project, or a null result from JavaCore.create, returns quietly; runInWorkspace
	 * then still reports OK and the consumer is not notified.
	 */
	private void doBuildJavaStructure(IProject project,IProgressMonitor monitor) throws CoreException 
    {
		if ( !project.isOpen() )
			return;
			
        JavaLibLoggerUtil.traceEntry(clazz, "doBuildJavaStructure");
		if ( !project.hasNature(JavaCore.NATURE_ID) ) 
        {
			IProjectDescription description = project.getDescription();
			String[] prevNatures = description.getNatureIds();
			// Appends the Java nature to the existing ones, e.g.
			// [com.ibm.designer.domino.javaproject] becomes that entry followed by
			// JavaCore.NATURE_ID.
			String[] newNatures = new String[prevNatures.length + 1];
			System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
			newNatures[prevNatures.length] = JavaCore.NATURE_ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, new SubProgressMonitor(monitor, 1));	
		}	
	
		javaProject = JavaCore.create(project);

		if ( javaProject == null )
			return;

		javaLib.notifyWsdlImported(result);
		
		initializeProjectPreferences(javaProject);

		// need to refresh extracted jar files from external location
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		
		// The order job runs inline on the same monitor rather than being scheduled, so its work
		// is finished when this method returns.
		reOrderJob = new BuildOrderJob(javaLib);
		reOrderJob.runInWorkspace(monitor);
	}
	
	
	/**
	 * Source and target levels come from the consumer, and then its basic library properties apply
	 * their own Java preferences, which run last.
	 */
	private void initializeProjectPreferences(IJavaProject proj)
	{	
        proj.setOption(JavaCore.COMPILER_SOURCE, javaLib.getSourceCompatibilityVersion());
        proj.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, javaLib.getGeneratedClassFilesCompatibilityVersion());

     	javaLib.getPropertyProvider().getJLibBasicProperties().setJavaPreferences(proj);
	}
	
	/**
	 * Null until a run gets as far as JavaCore.create.
	 */
	public IJavaProject getJavaProject()
	{
		return javaProject;
	}
	
	/**
	 * Null unless doBuildJavaStructure ran to its end.
	 */
	public BuildOrderJob getBuildOrderJob()
	{
		return reOrderJob;
	}
}
