package com.ibm.designer.domino.javalib.builder;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This project builder marks Java design elements (script libraries and
 * agents) that are flagged as having errors with a problem marker.
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class JavaLibMarkerBuilder extends IncrementalProjectBuilder {

	// A full build walks the script libraries and agents of the project; other builds
	// walk the resource delta. Removed resources get their problem markers cleared.
	
	private String clazz = JavaLibMarkerBuilder.class.getSimpleName();
	
	/**
	 * Traverse the project and find resource deltas
	 */
	@Override
	protected IProject[] build(int kind, Map args, final IProgressMonitor monitor)
			throws CoreException {

		// Without a Designer project nothing is built, and returning null asks for no project
		// deltas next time.
		IDominoDesignerProject designerProject = null;
		try {
			designerProject = DominoResourcesPlugin
					.getDominoDesignerProject(getProject());
		} catch (NsfException ex) {
			// The failure is logged, not rethrown; the null check below then ends the build.
			JavaLibLoggerUtil.logExceptionError(
					clazz,
					ResourceHandler.getString("JavaLibMarkerBuilder.build"), //$NON-NLS-1$
					ResourceHandler
							.getString("JavaLibMarkerBuilder.ErrorgettingDesignerProject"), ex); //$NON-NLS-1$			
		}

		if (designerProject == null)
			return null;

		try {

			// Full builds rescan both design categories; every other kind walks the resource
			// delta.
			if (kind == IncrementalProjectBuilder.FULL_BUILD) {
				fullBuild(designerProject, monitor);
			} else {
				incrementalBuild(kind, designerProject, monitor);
			}

		} catch (CoreException ex) {
			// Core failures go to the build framework; runtime failures are only logged, so the
			// project is still returned.
			throw ex;
		} catch (RuntimeException ex) {
			JavaLibLoggerUtil
					.logExceptionError(
							clazz,
							ResourceHandler
									.getString("JavaLibMarkerBuilder.build.1"), //$NON-NLS-1$
							ResourceHandler
									.getString("JavaLibMarkerBuilder.Errorinfullbuild"), ex); //$NON-NLS-1$
		}
		// Requests this project's delta for the next build.
		return new IProject[] { getProject() };
		
	}

	/**
	 * Visit the changed resources of the project's delta.
	 */
	private void incrementalBuild(int kind, IDominoDesignerProject project,	final IProgressMonitor monitor) throws CoreException {
		
		// getDelta returns null when there is no earlier build state; nothing is visited then.
		IResourceDelta delta = getDelta(project.getProject());
		if (delta != null)
		{
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
					switch (delta.getKind()) {
					case IResourceDelta.ADDED:
					case IResourceDelta.CHANGED:
						// Only files are checked; folders pass through, and their children are
						// still visited.
						if (delta.getResource() instanceof IFile) {
							IFile myFile = (IFile)delta.getResource();
							try {
								visitFile(myFile, monitor);
							} catch (CoreException e) {
								// A failure on one file is printed and the walk goes on with the
								// rest of the delta.
								e.printStackTrace();
							}
						}
						break;
					case IResourceDelta.REMOVED:
						IResource myRes = delta.getResource();
						JavaLibMarkerManager.getInstance().removeRefJavaLibProblemMarkers(myRes);
						break;
					}
					// Returning true descends into children for every delta kind.
					return true;
				}});
		}
		
	}

	/**
	 * initialize the builder by doing a complete scan of the project.
	 */
	private void fullBuild(IDominoDesignerProject designerProj,
			final IProgressMonitor monitor) throws CoreException {
		// go over all the agents and the script libraries in the project
		visitDesignCategory(designerProj, monitor, "metamodel.scriptlibraries"); //$NON-NLS-1$
		// Script libraries are scanned before agents, each category on its own.
		visitDesignCategory(designerProj, monitor, "metamodel.agents"); //$NON-NLS-1$
	}

	private void visitDesignCategory(IDominoDesignerProject designerProj,
			final IProgressMonitor monitor, String category)
			throws CoreException {
		// The cast assumes the container for these categories is a folder.
		IFolder folder = (IFolder) designerProj.getEfsContainer(MetaModelRegistry.getInstance().lookupModel(category));

		// A category folder that does not exist is skipped, so the build goes on.
		if (folder.exists()) {
			// get the files in this folder
			folder.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					if (resource instanceof IFile) {
						IFile file = (IFile) resource;
						// Calls the builder's protected visitFile, so a subclass override applies
						// here too.
						JavaLibMarkerBuilder.this.visitFile(file, monitor);

					}
					return true;
				}
			});
		}
	}

	/**
	 * visit a file and, if it belongs to a Java design element, update its
	 * problem marker.
	 */
	protected void visitFile(IFile file, IProgressMonitor monitor) throws CoreException {
		
		// Files that do not belong to a design element are ignored.
		IDesignElement designElement = DominoResourcesPlugin.getDesignElement(file);
		if (designElement != null) {
			NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(designElement);
			// Only Java design elements carry the error state that drives the marker.
			if (notesDesignElement instanceof NotesJavaProject) {
				updateMarkerForJavaLibInDesignerProject(notesDesignElement);
			}
		}
	}


	/**
	 * Adds a problem marker to the element's resource when the element is
	 * flagged as having errors and no such marker exists yet.
	 */
	private void updateMarkerForJavaLibInDesignerProject(NotesDesignElement ccaElement) {
		JavaLibLoggerUtil.traceEntry(clazz, "updateMarkerForJavaLibInDesignerProject"); //$NON-NLS-1$

		// Repeats the caller's type check so that the cast below holds for any caller.
		if (ccaElement instanceof NotesJavaProject) {
			IResource resource = ccaElement.getResource();
			try {
				
				// Add marker to JAVALIB_PROBLEM_MARKER
				boolean markMyJavaLibAsError = ((NotesJavaProject)ccaElement).getErrorMarkerState();

				// A marker is added only when the element is flagged and none exists yet, so
				// rebuilds don't stack duplicates. When the flag is clear, existing markers are removed.
				if (markMyJavaLibAsError
						&& !JavaLibMarkerManager.getInstance().isRefJavaLibHavingProblemMarkers(resource)) {
					JavaLibMarkerManager.getInstance().createRefJavaLibProblemMarker(resource);
				} else if (!markMyJavaLibAsError) {
					JavaLibMarkerManager.getInstance().removeRefJavaLibProblemMarkers(resource);
				}
				
			}
			catch (CoreException ex) {
				JavaLibLoggerUtil
						.logExceptionError(
								clazz,
								ResourceHandler
										.getString("JavaLibMarkerBuilder.updateMarkerForJavaLibInDesignerP"), //$NON-NLS-1$
								ResourceHandler
										.getString("JavaLibMarkerBuilder.Errorcreatingerrormarker"), ex); //$NON-NLS-1$
			} 
		}

		JavaLibLoggerUtil.traceExit(clazz, "updateMarkerForJavaLibInDesignerProject"); //$NON-NLS-1$
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// Clears every marker of this type in the project, at any depth.
		JavaLibMarkerManager.getInstance().removeRefJavaLibProblemMarkers(
				getProject());
		super.clean(monitor);
	}

}
