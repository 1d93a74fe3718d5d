/*
 * Keeps navigator icons in step with workspace markers. Each resource change event is reduced to
 * the distinct resources whose markers changed. Those resources are mapped through their projects
 * to the distinct ComponentBookmark nodes the viewer holds, and each bookmark is refreshed by its
 * own UI job. Bookmark lookups go through the DDViewer given at construction, so with a null
 * viewer no refresh is ever scheduled.
 */
package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.ComponentBookmark;
import com.ibm.designer.domino.navigator.DDViewer;
import com.ibm.designer.domino.navigator.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * This class listens for marker changes in the workspace.
 * The resources whose markers changed are collected, the ComponentBookmark
 * of each affected project is looked up in the navigator, and every such
 * bookmark is refreshed so that its navigator icons get updated.
 */
public class DesignerMarkerChangedListener implements IResourceChangeListener {
	
	/**
	 * Viewer searched for bookmarks; when it is null, events are still scanned but nothing is
	 * refreshed.
	 */
	private DDViewer navigatorViewer;

	public DesignerMarkerChangedListener(DDViewer navigatorViewer) {
		this.navigatorViewer = navigatorViewer;
	}

	public void resourceChanged(IResourceChangeEvent event) {
		if(event != null){
			// A null marker type with subtypes included returns deltas for markers of every type,
			// anywhere in the delta tree.
			IMarkerDelta[] markerDeltas = event.findMarkerDeltas(null, true);
						
			if(markerDeltas != null && markerDeltas.length > 0){
				// Duplicates are removed with a linear contains check, so three marker deltas on
				// one file yield a single entry.
				List changedResources = new ArrayList();
				for(IMarkerDelta markerDelta: markerDeltas){
					IResource resource = markerDelta.getResource();
					if(resource != null && !changedResources.contains(resource)){
						changedResources.add(resource);
					}
				}
				
				if(!changedResources.isEmpty()){
					// Also kept free of duplicates: two changed files in one project resolve to
					// the same bookmark, which is then refreshed once.
					List updateBookmarks = new ArrayList();
					for(Object object: changedResources){
						IResource resource = (IResource)object;
						IProject project = resource.getProject();
						if (project != null) {
							try {
								IDominoDesignerProject ddProject = DominoResourcesPlugin.getDominoDesignerProject(project);			
								if (ddProject != null && navigatorViewer != null){
								    ComponentBookmark bookmark = navigatorViewer.findComponentBookmark(ddProject);
								    if(bookmark != null && !updateBookmarks.contains(bookmark))
								    	updateBookmarks.add(bookmark);
								}
							} catch (NsfException e) {
								// A failed lookup is logged with the project name and only that
								// resource is skipped; the loop goes on with the remaining
								// resources.
								if (DesignerLoggerAdapter.NAVIGATOR_LOG.isErrorEnabled()){
									DesignerLoggerAdapter.NAVIGATOR_LOG.errorp(this, "resourceChanged",
										ResourceHandler.getLoggingString("err.DesignerMarkerChangedListener.FailedtofindtheDesignerProjectcor"), //$NON-NLS-1$
										new Object[] {project.getName()});
								}
							}
						}
					}
					if(!updateBookmarks.isEmpty()){
						// loop thru the bookmarks and update their icons
						for(Object object: updateBookmarks){
							final ComponentBookmark bookmark = (ComponentBookmark)object;
							
							// The label only names the job; it stays empty when the bookmark has
							// no designer project.
							String projectLabel = ""; //$NON-NLS-1$
							if(bookmark != null && bookmark.getDesignerProject()!=null)
								projectLabel = ((IDominoDesignerProject)bookmark.getDesignerProject()).getDatabaseName();
							
							UIJob job = new UIJob(StringUtil.format(ResourceHandler.getString("DesignerMarkerChangedListener.Refreshnavigatoriconsfor0"), new Object[]{projectLabel})){ //$NON-NLS-1$
								public IStatus runInUIThread(IProgressMonitor monitor) {
									// UIJob runs this on the display thread, so the refresh may
									// update widgets directly.
									bookmark.refresh();
									return Status.OK_STATUS;
								}						
							};
							// Rule required to ensure only one UI job
							// per project runs at a time.
							job.setRule(bookmark.getDesignerProject().getProject());
							// A system job is kept out of the progress views, and DECORATE
							// priority lets other waiting jobs run first.
							job.setSystem(true);
							job.setPriority(org.eclipse.core.runtime.jobs.Job.DECORATE);
							job.schedule();
						}
					}
				}
			}
		}
	}    
}
