/*
 * Background workspace job that makes sure a Notes Java design element (agent, library or web
 * service provider) has a usable Java project. runInWorkspace suspends auto-build and deletes the
 * linked project only if it exists but is closed, creating it when it is absent. It then passes
 * the project to doBuildJavaStructure, which adds the Java nature, extracts jars from the note,
 * applies compiler settings chosen by element kind, refreshes, and runs a BuildOrderJob in
 * project-initialization mode. An agent whose jars were extracted is saved at the end. The job
 * holds the workspace build rule, so it never overlaps a workspace build.
 */
package com.ibm.designer.domino.javalib.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class JavaProjectBuilder extends WorkspaceJob
{
	private String clazz="JavaProjectBuilder";

	IDominoDesignerProject desProject;
	NotesJavaProject javaLib;
	
	IJavaProject javaProject;
    String jarsPath=new String("jvm\\lib\\ext");
	String defaultExtn="jar";
    String legacyLibExtn="zip";
    String iniVariant="JavaUserClasses";
	String iniVariantExt="JavaUserClassesExt";
    String [] libExtensions = { defaultExtn, legacyLibExtn, "dll", "cab" }; 
    
	private BuildOrderJob reOrderJob;
    
	public JavaProjectBuilder(IDominoDesignerProject desProject,NotesJavaProject javaLib)
	{
		// The element name fills the {0} placeholder in the job name shown in progress views.
		super(StringUtil.format("Configuring java library project - {0}", new Object[] {javaLib.getName()}));
		this.desProject = desProject;
		this.javaLib = javaLib;
        // With the build rule the job waits for running builds to finish and blocks new ones while
        // it runs.
        this.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
        // Not a user job, so no progress dialog is opened when it is scheduled.
        this.setUser(false);  // don't want to show progress dialog
	}
	
    /**
     * An existing open project is reused rather than rebuilt. Only a closed one is deleted and
     * recreated. An NsfException's own localized message becomes the status text.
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
                return new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", IStatus.OK, ResourceHandler.getString("JavaProjectBuilder.Errorcreatingnewproject.1"), null); //$NON-NLS-1$
            }
        	
        	try 
            {
                changedAutoBuildSetting = isAutoBuilding();
                if (changedAutoBuildSetting)
                {
                    setAutoBuilding(false);
                }
            	
        		// A closed existing project is force-deleted with its content; an open one is left
        		// in place and set up again below.
        		if(p!=null && p.exists() && !p.isOpen())
        		{
        			p.delete(true, true, monitor);
        		}
        		            		
                if (p==null || !p.exists())
                {
        		   doCreateProject(p, monitor);
                }
           	
        		// Runs for both a newly created project and an existing open one, so jars are
        		// extracted and settings applied on each run.
        		doBuildJavaStructure(p, monitor);
            } 
        	catch (NsfException ne) 
            {
                IStatus s =    new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", IStatus.OK, ne.getLocalizedMessage(), ne); //$NON-NLS-1$
                return s;
            }
            catch (CoreException e) 
            {
                IStatus s = new Status(IStatus.ERROR, "com.ibm.designer.domino.ide.resources", IStatus.OK, ResourceHandler.getString("JavaProjectBuilder.Errorcreatingnewproject.1"), e); //$NON-NLS-1$
                return s;
            }
        }finally
        {
            if (changedAutoBuildSetting)
            {
                try {
                    // Re-reads the setting so that the workspace description is not written again
                    // if something else already re-enabled auto-build.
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
    
    
    private void setAutoBuilding(boolean autoBuilding) throws CoreException
    {
        IWorkspace wspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription desc = wspace.getDescription();
        desc.setAutoBuilding(autoBuilding);
        wspace.setDescription(desc);
    }    
    
    
    /**
     * CoreException is wrapped in NsfException so that its localized message reaches the returned
     * status. The project is opened at once because doBuildJavaStructure skips closed projects.
     */
    private void doCreateProject(IProject project,IProgressMonitor monitor) throws NsfException 
    {
		try 
        {
			if (!project.exists())
            {
		    	//Create the project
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
	 * Returning early on a closed project or a null Java project still leads runInWorkspace to
	 * report OK. Adding the nature only when it is missing keeps repeated runs from listing it
	 * twice.
	 */
	private void doBuildJavaStructure(IProject project,IProgressMonitor monitor) throws CoreException,NsfException 
    {
		if ( !project.isOpen() )
        {
            JavaLibLoggerUtil.traceDebug(clazz, "doBuildJavaStructure", "java project is closed");
			return;
        }
			
        JavaLibLoggerUtil.traceEntry(clazz, "doBuildJavaStructure");
		if ( !project.hasNature(JavaCore.NATURE_ID) ) 
        {
			IProjectDescription description = project.getDescription();
			String[] prevNatures = description.getNatureIds();
			String[] newNatures = new String[prevNatures.length + 1];
			System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
			newNatures[prevNatures.length] = JavaCore.NATURE_ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, new SubProgressMonitor(monitor, 1));	
		}	
	
		javaProject = JavaCore.create(project);
		if ( javaProject == null )
			return;

        JavaLibLoggerUtil.traceDebug(clazz, "doBuildJavaStructure", "Extracting jars from the note");
		// True when jars were written out of the note; this decides whether an agent is saved at
		// the end.
		boolean exportedJars = javaLib.extractJarsFromNote();
		
		initializeProjectPreferences(javaProject);

		// need to refresh extracted jar files from external location
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		
		reOrderJob = new BuildOrderJob(javaLib);
		// Marks this as the run that initializes the project, unlike the WSDL import path, which
		// leaves the flag unset.
		reOrderJob.setProjectInitializationBuildOrder(true);
		reOrderJob.runInWorkspace(monitor);
		
		// Only agents are saved. A save failure is logged, not returned, so the job still ends
		// with OK.
		if(exportedJars && javaLib instanceof NotesJavaAgent)	
		{
			try {
				javaLib.saveAll(null);   
				} catch (NsfException ne) {
                JavaLibLoggerUtil.logExceptionError(clazz, "saveAllForInitAttachmentNeedCreation", ResourceHandler.getLoggingString("err.JavaProjectBuilder.ErrorsavinginitalizedJavaproject"),ne);
			}
		}
	}
	
	
	/**
	 * Despite its name, collects every file of any extension into the caller's list, descending
	 * into subfolders; a null or missing folder adds nothing.
	 */
	protected void locateJarsInFolder(ArrayList<IFile> jarlist,IFolder folder) throws CoreException
	{
		if(folder ==null || folder.exists()==false)
        {
			return;
        }
		
		IResource resource[] = folder.members( );
		for(int i=0;i<resource.length;i++)
		{	
			IResource ires = resource[i];	
			if (ires instanceof IFile)
			{
				jarlist.add((IFile)ires);
			}
			else if( ires instanceof IFolder)
			{
				IFolder ifolder = (IFolder) ires;
				locateJarsInFolder(jarlist, ifolder);
			}
		}
	}
	
	
	/**
	 * File-system counterpart of locateJarsInFolder. listFiles returns null when the path cannot
	 * be listed, and that case adds nothing instead of failing.
	 */
	protected void locateJarsAtLocation(ArrayList<File> list,File folder) throws CoreException
	{
		if( folder ==null || !folder.exists() )
        {
			return;
        }
		
		File resource[] = folder.listFiles();
		if (resource == null)
		{
			return;
		}
		
		for(int i=0;i<resource.length;i++)
		{
			File ires = resource[i];
			if (ires.isFile())
			{
				list.add(ires);
			}
			else if (ires.isDirectory())
			{
				locateJarsAtLocation(list, ires);
			}
		}
	}

	
	/**
	 * Each element kind is checked on its own rather than with else-if, so an object matching
	 * several types gets every matching block, and the last one wins for the two compiler options.
	 * An element of none of these types gets no options set.
	 */
	private void initializeProjectPreferences(IJavaProject proj)
	{
		if (javaLib instanceof NotesJavaAgent) 
		{
			NotesJavaAgent lib = (NotesJavaAgent)javaLib;
	        proj.setOption(JavaCore.COMPILER_SOURCE, lib.getSourceCompatibilityVersion());
	        proj.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, lib.getGeneratedClassFilesCompatibilityVersion());
	        lib.getAgentPropertyProvider().getJAgentProperties().setJavaPreferences(proj);
		}
		
		if(javaLib instanceof NotesJavaLib)
		{
			NotesJavaLib lib = (NotesJavaLib)javaLib;
            proj.setOption(JavaCore.COMPILER_SOURCE, javaLib.getSourceCompatibilityVersion());
            proj.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, javaLib.getGeneratedClassFilesCompatibilityVersion());
            lib.getPropertyProvider().getJLibBasicProperties().setJavaPreferences(proj);
		}

		if(javaLib instanceof NotesJavaWSProvider)
		{
			NotesJavaWSProvider lib = (NotesJavaWSProvider) javaLib;
			proj.setOption(JavaCore.COMPILER_SOURCE, javaLib.getSourceCompatibilityVersion());
            proj.setOption(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, javaLib.getGeneratedClassFilesCompatibilityVersion());
			lib.getWebServicesPropertyProvider().getJWSProviderProperties().setJavaPreferences(proj);
		}	
	}	
	
	/**
	 * Null until a run reaches JavaCore.create.
	 */
	public IJavaProject getJavaProject()
	{
		return javaProject;
	}
	
	/**
	 * Null unless doBuildJavaStructure reached the order job.
	 */
	public BuildOrderJob getBuildOrderJob()
	{
		return reOrderJob;
	}
}
