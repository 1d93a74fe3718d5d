package com.ibm.designer.domino.team;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.team.util.SyncUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.ibm.designer.domino.team";

	// The shared instance.
	private static Activator plugin;

	// This value is used to manage the overall bundles status whether
	// it should be enabled or disable
	private static boolean isDisabled = false;

	// Workspace listener for project delete and rename, removed again in stop.
	private IResourceChangeListener projectDeleteListener;

	/**
	 * The constructor
	 */
	public Activator() {
		super();
	}
	
	//Register with the Common Project Infra.
	DesignerProjectAdapter listener = new DesignerProjectAdapter() {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * com.ibm.designer.prj.resources.commons.DesignerProjectAdapter#designerProjectPreClose()
		 */
		@Override
		public void designerProjectPreClose( ICommonDesignerProject project )
		{
			// Every project passed here must be an IDominoDesignerProject; any other
			// implementation throws ClassCastException.
			if( ((IDominoDesignerProject)project).isNsfAboutToBeDeleted() ) {
				SyncUtil.handleProjectPreDelete( project.getProject() );
			}
		}
		 
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		
		super.start(context);
		// This is set before the listeners are registered, so getDefault() is already non-null
		// inside their callbacks.
		plugin = this;
		addProjectDeleteListener();
				
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener( listener );
	}

	/**
	 *  @remark Registering on resource change listener for handling 
	 *  the project delete and project rename related stuff......
	 */
	private void addProjectDeleteListener() {
		// Without an event mask this listener gets PRE_CLOSE, PRE_DELETE and POST_CHANGE events.
		// Only PRE_DELETE and POST_CHANGE are handled below.
		projectDeleteListener = new IResourceChangeListener() {
			// These are filled on PRE_DELETE and read during a later POST_CHANGE, because a
			// deleted project's persistent properties can no longer be read by then.
			private String savedNsfRef = null;
			private String savedDiskRef = null;

			private void saveProjectPreDeleteInfo( IProject project ) {
				//Disposed projects can't be accessed.  This method is a last chance to gather the needed
				//information before being disposed.
				savedNsfRef = null;
				savedDiskRef = null;
				if( project.isAccessible() && project.isOpen() ) {
					try {
						savedNsfRef = project.getPersistentProperty( SyncUtil.NsfReference );
						savedDiskRef = project.getPersistentProperty( SyncUtil.DiskReference );
					} catch( CoreException e ) {
						e.printStackTrace();
					}
				}
			}
			
			final void handleProjectDelete() {
				// The NSF reference wins: when both references are set, only the disk-project
				// delete path runs.
				if (StringUtil.isNotEmpty(savedNsfRef)) {
					// The deleted project was linked to an NSF project
					SyncUtil.handleDiskProjectDelete(savedNsfRef);
				} else if (StringUtil.isNotEmpty(savedDiskRef)) {
					SyncUtil.handleNSFProjectDelete(savedDiskRef);
				}
			}
			// Points the linked NSF project's DiskReference at the new project name. It reads the
			// renamed project's NsfReference and does nothing when that is empty.
			final void handleProjectRename(IProject project2) {
				try {
					String nsfRef = project2.getPersistentProperty( SyncUtil.NsfReference );
					if (StringUtil.isNotEmpty(nsfRef)) {
						IProject project = ResourcesPlugin.getWorkspace()
							.getRoot().getProject(nsfRef);
						if (project != null) {
							project.getProject().setPersistentProperty(
								SyncUtil.DiskReference, project2.getName() );
						}
					} 
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			public void resourceChanged(IResourceChangeEvent event) {
				if( event.getType() == IResourceChangeEvent.PRE_DELETE  ) {
					if( event.getResource() instanceof IProject ) {
						saveProjectPreDeleteInfo( (IProject)event.getResource() );
					}
				}
				if( event.getType() == IResourceChangeEvent.POST_CHANGE ) {
					IResourceDelta delta = event.getDelta();
					if( delta != null ) {
						try {
							delta.accept(new IResourceDeltaVisitor() {
								public boolean visit( IResourceDelta delta ) {
									// Returning true on the workspace root lets the visitor reach
									// the project deltas below it.
									if( delta.getResource() instanceof IWorkspaceRoot ) return true;
									if( delta.getResource() instanceof IProject ) {
										IProject project = (IProject)delta.getResource();
										
										// A rename shows up as REMOVED with MOVED_TO on the old
										// project and as ADDED/CHANGED with MOVED_FROM on the new
										// one. Excluding MOVED_TO keeps a rename from being
										// treated as a delete.
										if (delta.getKind() == IResourceDelta.REMOVED && (delta.getFlags() & IResourceDelta.MOVED_TO) == 0){
											handleProjectDelete();
											return false;
										} 
										else if ((delta.getKind() == IResourceDelta.ADDED || 
														delta.getKind() == IResourceDelta.CHANGED) && 
													  ((delta.getFlags() & IResourceDelta.MOVED_FROM) != 0 )) {
											
											handleProjectRename(project);
											return false;
										}
										else if (delta.getKind() == IResourceDelta.CHANGED && 
												SyncUtil.isPartOfAssociation(project) ){
											// Only changed projects that take part in an
											// association are walked further. All other projects
											// are skipped along with their children.
											return true;
										}
										return false;
									} 
									else if( delta.getResource() instanceof IResource ) {
										IResource curResource = delta.getResource();
										// Make sure the sync builder is registered when a .project file appears or changes
										if(delta.getKind() != IResourceDelta.REMOVED && curResource.getName().equals(".project") ) {
									    			try {
														IDominoDesignerProject domProject = DominoResourcesPlugin.getDominoDesignerProject(curResource.getProject());
														if(domProject != null) {
															 NsfUtil.addBuilderToProject(domProject.getProject(), "com.ibm.designer.domino.team.builder.NsfToPhysicalSynBuilder");
														}
													} catch (NsfException e) {
														// Do nothing
													} catch (CoreException e) {
														// Do nothing 
													}
									    		}
										// Without this, a resource recreated at the same path
										// would inherit the old sync timestamp.
										if (delta.getKind() == IResourceDelta.REMOVED){
											//Clear Persistent property in case folder is recreated.
											try{
												SyncUtil.clearPersistentSyncTimestamp(curResource);
											} catch(CoreException e){
												System.err.println(e);
											}
										}
									} 
									return true;
								}
							});
						} catch (CoreException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(projectDeleteListener);
	}

	
	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		ImageDescriptor image = null;
		// The path is relative to the bundle's icons/ folder, for example "sync.gif" becomes
		// "icons/sync.gif". It yields null when there is no such entry.
		URL imageURL = getDefault().getBundle().getEntry("icons/"+path);  //$NON-NLS-1$
		if (imageURL != null) {
			image = ImageDescriptor.createFromURL(imageURL);
		}
		return image;
	}
	/**
	 * Images are cached in the plug-in's ImageRegistry, which owns and disposes them, so callers
	 * must not dispose them. Returns null when the icon file is missing.
	 */
	public static Image getImage( String key ) {
		//if the ImageRegistry doesn't contain it, create a new one
		Image image = getDefault().getImageRegistry().get(key);

		if( image == null ) {
			ImageDescriptor desc = getImageDescriptor(key);
			if( desc != null ) {
				image = desc.createImage();
				// store it in the ImageRegistry for future use
				getDefault().getImageRegistry().put( key, image );
			}
		}
		return image;
	}
	private void setPluginDisabled(boolean disable) {
		isDisabled = disable; 
	}
	public static boolean isDisabled() {
		return isDisabled;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// After this, getDefault() returns null, and static helpers such as getImage fail until
		// the next start.
		plugin = null;
		ResourcesPlugin.getWorkspace().removeResourceChangeListener( projectDeleteListener );
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener( listener );		
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
