/*
 * Removes Java classpath source entries whose folders were deleted, based on this build's resource
 * delta. build resolves the Domino Designer project and hands it to doBuild. doBuild collects the
 * source folders on the raw classpath and visits the delta for REMOVED folders among them. It then
 * writes the raw classpath back without those entries, keeping every other entry.
 */
package com.ibm.designer.domino.ide.resources.internal.builders;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class LWPDBuilder extends
		IncrementalProjectBuilder {

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		IDominoDesignerProject dominoProject = null;
		try {
			dominoProject = DominoResourcesPlugin
					.getDominoDesignerProject(getProject());
		} catch (NsfException e) {
			e.printStackTrace();
		}
		// Projects that aren't Domino Designer projects are left alone; returning null asks
		// Eclipse for no other projects' deltas.
		if(dominoProject == null)
			return null;
		
		try {
			doBuild(kind, dominoProject, monitor);
		} catch (RuntimeException t) {
			throw t;
		}
		
		return null;

	}

	// Removes classpath source entries whose folders were deleted
	private void doBuild(int kind, IDominoDesignerProject dominoProject, IProgressMonitor monitor) throws CoreException {

		IResourceDelta delta = getDelta(dominoProject.getProject());  
		
		// No delta, as in a full build, means no removals to detect.
		if(delta == null)
			return;
		
	    IJavaProject javaProject = JavaCore.create(dominoProject.getProject());
	    
	    if (javaProject == null)
	        return;
	     
	    
	    ArrayList srcFolders = new ArrayList();
	    IClasspathEntry[] rawClasspath = javaProject.getRawClasspath();
	    
	    for (IClasspathEntry classpathEntry : rawClasspath) {
	      if (classpathEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE)
	      {
	         // The workspace root maps each full source path, such as "/P/src", to a folder handle
	         // that can be compared with removed resources.
	         srcFolders.add(dominoProject.getProject().getParent().getFolder(classpathEntry.getPath()));
	      }
	    }
	    final ArrayList srcToBeRemoved = new ArrayList();
	    
	    delta.accept(new IResourceDeltaVisitor() {
	            public boolean visit(IResourceDelta delta) throws CoreException {
	        	switch(delta.getKind()) {
	        	case IResourceDelta.REMOVED:
	        	    IResource resour = delta.getResource();
	        	    if(resour.getType() == IResource.FOLDER) {
	        		// Handles compare by path, so a removed folder matches the handle built from
	        		// the same classpath path.
	        		if(srcFolders.contains(resour)) {
	        			srcToBeRemoved.add((IFolder)resour);
	        		}
	        	    }
	        	}
	        		
	        	return true;
	            }
	    });
	    
	    if(srcToBeRemoved.size() > 0) {
		ArrayList newClassPath = new ArrayList();
		// Keeps entry order and keeps every entry that is not a source entry.
		for (IClasspathEntry classpathEntry : rawClasspath) {
		    if (classpathEntry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
		    	if(!srcToBeRemoved.contains(dominoProject.getProject().getParent().getFolder(classpathEntry.getPath())))
		    		newClassPath.add(classpathEntry);
		    }
		    else {
		    	newClassPath.add(classpathEntry);
		    }
		}                
		// This overload changes only the entries and leaves the project output location as it was.
		javaProject.setRawClasspath((IClasspathEntry[]) newClassPath.toArray(new IClasspathEntry[0]), monitor);
	    }
		
	}
    
}
