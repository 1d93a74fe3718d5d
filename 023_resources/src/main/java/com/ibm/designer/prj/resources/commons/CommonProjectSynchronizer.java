/*
 * Listens to workspace resource changes and turns them into designer-project notifications for one
 * static listener list. resourceChanged first runs the pre-delete and pre-close callbacks, then
 * walks the delta. getAffectedDesignerProject finds the designer project touched under each
 * top-level project and handles added, opened, closed and removed projects itself.
 * notifyChangedOrAddedDesignerProject then hands each affected project its delta and announces a
 * change. Most notify methods wrap the listener call in a SafeListenerRunnable queued as a UI job,
 * while close, pre-delete, pre-close, shutdown and several others call listeners at once on the
 * calling thread. Workspace events reach this class only between install and uninstall.
 */
package com.ibm.designer.prj.resources.commons;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.prj.resources.PrjResourcesPlugin;
import com.ibm.designer.prj.resources.ResourceHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.internal.events.ResourceChangeEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * This is the big old synchronizer, responsible for changing state whenever a resource in the workspace it changes
 * 
 */
@SuppressWarnings("restriction")
public class CommonProjectSynchronizer implements IResourceChangeListener {
	/**
	 * Mutable flag passed by getAffectedDesignerProject to every contributed synchronizer; it
	 * starts true, and notifyChangedOrAddedDesignerProject makes a fresh one for each top-level
	 * project delta.
	 */
	public static class BooleanHolder {
		private boolean value = true;

		public boolean isTrue() {
			return value;
		}

		public void setTrue(boolean value) {
			this.value = value;
		}
	}

	/**
	 * The one instance that install registers with the workspace; the private constructor means no
	 * other instance can be created.
	 */
	private static CommonProjectSynchronizer designerProjectSynchronizer = new CommonProjectSynchronizer();
	/**
	 * Keeps install and uninstall from adding or removing the workspace listener twice.
	 */
	private static boolean bInstalled = false;
	/**
	 * Shared by every static notify method; each takes a snapshot with getListeners, so adding or
	 * removing listeners during a notification does not change the pass already under way.
	 */
	private static ListenerList designerProjectListeners = new ListenerList();

	public static void addCommonDesignerProjectChangeListener(ICommonDesignerProjectChangeListener listener) {
		synchronized (designerProjectListeners) {
			designerProjectListeners.add(listener);
		}
	}

	/**
	 * Must run before any workspace change reaches resourceChanged; a second call does nothing
	 * while installed.
	 */
	public static void install() {
		if (!bInstalled) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(designerProjectSynchronizer);
			bInstalled = true;
		}
	}

	public static void notifyProjectAdded(final ICommonDesignerProject designerProject) {
		if (designerProject == null) {
			return;
		}
		// sendNotification only schedules the work, so listeners hear of the added project after
		// this method returns, on the UI thread; a null project is dropped before any job is made.
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectAdded(designerProject);
			}
		});
	}

	public static void notifyProjectCreated(final ICommonDesignerProject designerProject,
			final IMetaModelDescriptor mmd, final boolean bCreateAgent, final IDesignElement desEle) {
		if (designerProject == null) {
			return;
		}
		sendNotification(new SafeListenerRunnable() {
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectCreated(designerProject, mmd, bCreateAgent, desEle);
			}
		});
	}

	public static void notifyProjectChanged(final ICommonDesignerProject designerProject) {
		// Unlike the added and created notices, there is no null check here, so a null project is
		// passed on to every listener.
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectChanged(designerProject);
			}
		});

	}
	
	public static void notifyProjectRefreshed(final ICommonDesignerProject designerProject) {
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectRefreshed(designerProject);
			}
		});

	}	

	public static void refreshDesignList(final ICommonDesignerProject designerProject) {
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.refreshDesignList(designerProject);
			}
		});

	}

	/**
	 * Unlike the queued notices, closing calls each listener immediately on the caller's thread
	 * and logs and skips any listener that throws.
	 */
	public static void notifyProjectClosed(final ICommonDesignerProject project) {
		Object[] listeners = designerProjectListeners.getListeners();
		for (Object o : listeners) {
			ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener) o;
			try {
				listener.designerProjectClosed(project);
			} catch (Exception e) {
				logNotificationError(e);
			}
		}
	}

	public static void notifyDesignElementPropertyChanged(final ICommonDesignerProject designerProject, final IDesignElement designElement,
			final String propertyKey) {
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designElementPropertyChanged(designerProject, designElement, propertyKey);
			}
		});
	}

	public static void notifyProjectDeleted(final IProject project) {
		// Receives the bare IProject, because getAffectedDesignerProject reports deletion without
		// looking up a designer project.
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectDeleted(project);
			}
		});
	}

	public static void notifyProjectDesignDataUpdated(final ICommonDesignerProject designerProject) {
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerDesignDataUpdated(designerProject);
			}
		});
	}

	public static void notifyProjectPropertiesChanged(final ICommonDesignerProject designerProject) {
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectPropertiesChanged(designerProject);
			}
		});
	}

	public static void notifyProjectRegistryChanged(final ICommonDesignerProject designerProject) {
		sendNotification(new SafeListenerRunnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer$SafeListenerRunnable#invokeListener
			 * (com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener)
			 */
			@Override
			protected void invokeListener(ICommonDesignerProjectChangeListener listener) {
				listener.designerProjectRegistryChanged(designerProject);
			}
		});
	}

	/**
	 * Synchronizes on the same list as the add method; listeners collected during pre-close and
	 * pre-delete passes are removed through here.
	 */
	public static void removeCommonDesignerProjectChangeListener(ICommonDesignerProjectChangeListener listener) {
		synchronized (designerProjectListeners) {
			designerProjectListeners.remove(listener);
		}
	}

	/**
	 * Execute the notification in the UI thread.
	 * 
	 * @param runnable
	 *            The notification
	 */
	private static void sendNotification(final Runnable runnable) {
		// Each call creates its own system UI job, hidden from the user, which returns OK once the
		// runnable finishes; every runnable passed here catches and logs listener exceptions
		// itself.
		UIJob job = new UIJob(ResourceHandler.getString("CommonProjectSynchronizer.Sendingchangenotifications")) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				runnable.run();
				return Status.OK_STATUS;
			}
		};
		job.setUser(false);
		job.setSystem(true);
		job.schedule();
	}

	public static void uninstall() {
		if (bInstalled) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(designerProjectSynchronizer);
			bInstalled = false;
		}
	}

	/**
	 * The singleton constructor.
	 */
	private CommonProjectSynchronizer() {
	}

	public void notifyDesignerResourcesListeners(final IFile file, final int kind, final int type) {
		// Forwards the file, its delta kind and its type synchronously to the listeners kept by
		// ProjectResourceListenersRegistry.
		ProjectResourceListenersRegistry.get().notifyListenersFileChanged(file, kind, type);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// Pre-delete and pre-close listeners run before the delta walk. Eclipse supplies no delta
		// for PRE_DELETE and PRE_CLOSE events, so the walk returns at once for those.
		try {
			doPreDeleteCheck(event);
			doPreCloseCheck(event);
			
			notifyChangedOrAddedDesignerProject(event, event.getDelta());
			return;
		} catch (RuntimeException debug) {
			// Runtime failures are printed and then rethrown, so the workspace still sees them.
			debug.printStackTrace();
			throw debug;	
		}
	}

	private void doPreDeleteCheck(IResourceChangeEvent event) {
		// Only a PRE_DELETE event for a project that maps to a designer project starts the
		// synchronous pre-delete pass.
		if ((event.getType() == IResourceChangeEvent.PRE_DELETE) && (event.getResource() instanceof IProject)) {
			ICommonDesignerProject designerProject = ProjectResourceUtil.getDesignerProject((IProject)event.getResource());
			if (designerProject != null) {
				notifyProjectPreDelete(designerProject);
			}
		}
	}
	
	private void doPreCloseCheck(IResourceChangeEvent event) {
		if ((event.getType() == IResourceChangeEvent.PRE_CLOSE) && (event.getResource() instanceof IProject)) {
			ICommonDesignerProject designerProject = ProjectResourceUtil.getDesignerProject((IProject)event.getResource());
			if (designerProject != null) {
				// Every listener is told before the project closes. Those asking to be removed on
				// close are collected and dropped only after all have been told. A listener that
				// throws is logged and not removed, because its shouldRemoveOnProjectClosed is
				// never reached.
				Object[] listeners = designerProjectListeners.getListeners();
				List<ICommonDesignerProjectChangeListener> removeList = new ArrayList<ICommonDesignerProjectChangeListener>();
				for (Object o : listeners) {
					ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener) o;
					try {
						listener.designerProjectPreClose(designerProject);
						if (listener.shouldRemoveOnProjectClosed()) {
							removeList.add(listener);
						}
					} catch (Exception e) {
						logNotificationError(e);
					}
				}
				for (ICommonDesignerProjectChangeListener listener : removeList) {
					removeCommonDesignerProjectChangeListener(listener);
				}
			}	
		}
	}
	/**
	 * A runtime exception from a listener is rethrown and ends the pass: later listeners are not
	 * told and none of the collected listeners is removed. Only checked exceptions are logged and
	 * skipped.
	 */
	public static void notifyProjectPreDelete(final ICommonDesignerProject designerProject) {
		Object[] listeners = designerProjectListeners.getListeners();
		List<ICommonDesignerProjectChangeListener> removeList = new ArrayList<ICommonDesignerProjectChangeListener>();
		for (Object o : listeners) {
			ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener) o;
			try {
				listener.designerProjectPreDelete(designerProject);
				if (listener.shouldRemoveOnProjectClosed()) {
					removeList.add(listener);
				}
			} catch (RuntimeException r) {
				throw r;
			} catch (Exception e) {
				logNotificationError(e);
			}
		}
		for (ICommonDesignerProjectChangeListener listener : removeList) {
			removeCommonDesignerProjectChangeListener(listener);
		}
	}

	/**
	 * Given a resource change event, identify the affected designer project.
	 * 
	 * @param event
	 *            Event object
	 * @param delta
	 *            Delta object
	 * @param bNotifyClients
	 * @return Designer project affected, possibly null
	 */
	protected ICommonDesignerProject getAffectedDesignerProject(IResourceChangeEvent event, IResourceDelta delta, BooleanHolder bNotifyClients) {
		// A null delta yields null, which also ends the recursion over children below.
		if (delta == null) {
			return null;
		}
		IResource r = delta.getResource();
		// Added, opened, closed and removed projects are handled here and return null, so
		// notifyChangedOrAddedDesignerProject never counts them as changed. ADDED is tested first,
		// then the OPEN flag, then REMOVED. A project that only changed falls through to the
		// contributor lookup.
		if (r instanceof IProject) {
			int kind = delta.getKind();
			int flags = delta.getFlags();

			if ((kind & IResourceDelta.ADDED) != 0) {
				ICommonDesignerProject designerProject = ProjectResourceUtil.getDesignerProject((IProject)r);
				if (designerProject != null) {
					// The project receives its own delta, wrapped in a new event, before the added
					// notice is queued.
					designerProject.resourceChanged(new ResourceChangeEvent(event.getSource(), event.getType(),
							event.getBuildKind(), delta));
					notifyProjectAdded(designerProject);
				}
				return null;
			}
			// OPEN marks both opening and closing, and isOpen tells them apart. An opened project
			// is treated like an added one, while a closed one is reported at once through
			// notifyProjectClosed.
			if ((flags & IResourceDelta.OPEN) != 0) {
				// The project was opened or closed
				IProject project = (IProject) r;
				if (project.isOpen()) {
					ICommonDesignerProject designerProject = ProjectResourceUtil.getDesignerProject(project);
					if (designerProject != null) {
						designerProject.resourceChanged(new ResourceChangeEvent(event.getSource(), event.getType(),
								event.getBuildKind(), delta));
						CommonProjectSynchronizer.notifyProjectAdded(designerProject);
					}
					return null;
				} else {
					ICommonDesignerProject designerProject = ProjectResourceUtil.getDesignerProject(project);
					if (designerProject != null) {
						CommonProjectSynchronizer.notifyProjectClosed(designerProject);
					}
					return null;
				}
			}
			// No designer project lookup is made for a removed project; listeners receive the
			// IProject alone.
			if ((kind & IResourceDelta.REMOVED) != 0) {
				CommonProjectSynchronizer.notifyProjectDeleted((IProject) r);
				return null;
			}
		}
		ICommonDesignerProject designerProject = null;
		/*
		 * Ask each contributed synchronizer; the last non-null answer wins
		 */

		Iterator<ICommonsPrjSynchronizerContributor> iter = ProjectResourceListenersRegistry.get().getSynchronizers().iterator();
		// Every contributor sees the same delta and holder. For example, if the first returns D1
		// and the second returns D2, D2 is kept, and a later null never clears D1 or D2.
		while (iter.hasNext()) {
			ICommonsPrjSynchronizerContributor synchronizer = iter.next();
			ICommonDesignerProject possibleDesignerProject = synchronizer.getAffectedDesignerProject(delta, this, bNotifyClients);
			if (possibleDesignerProject != null) {
				designerProject = possibleDesignerProject;
			}
		}

		// Children are searched after the contributors, depth first, so any subtree answer
		// overrides this level's. For example, if the contributors give D1 for project P and P's
		// file child resolves to D3, the result for P is D3.
		IResourceDelta[] affected = delta.getAffectedChildren();
		for (int i = 0; affected != null && i < affected.length; i++) {
			// Recurse into the children; a non-null result replaces the current one
			ICommonDesignerProject possibleDesignerProject = getAffectedDesignerProject(event, affected[i], bNotifyClients);
			if (possibleDesignerProject != null) {
				designerProject = possibleDesignerProject;
			}
		}
		return designerProject;
	}

	/**
	 * Notify the appropriate client of designer project changed or added notifications
	 * 
	 * @param event
	 *            Event object
	 * @param delta
	 *            Delta object
	 */
	protected void notifyChangedOrAddedDesignerProject(IResourceChangeEvent event, IResourceDelta delta) {
		// resourceChanged passes the workspace-root delta, whose direct children are projects;
		// children of any other type are skipped.
		if (delta == null) {
			return;
		}
		IResourceDelta[] affected = delta.getAffectedChildren();
		// bMarker is set once an affected designer project has been found
		boolean bMarker = false;
		ArrayList<ICommonDesignerProject> designerProjectList = new ArrayList<ICommonDesignerProject>();
		/*
		 * Collect the affected designer projects first; every one of them is then sent a "changed" notification
		 */
		for (int i = 0; affected != null && i < affected.length; i++) {
			IResource resource = affected[i].getResource();
			if (resource.getType() == IResource.PROJECT) {
				// A fresh holder per project keeps one project's contributors from seeing a value
				// set for another project.
				BooleanHolder bNotifyClients = new BooleanHolder();
				ICommonDesignerProject possibleDesignerProject = getAffectedDesignerProject(event, affected[i], bNotifyClients);
				// possibleDesignerProject is null when no designer project was affected
				if (possibleDesignerProject != null) {
					// The designer project receives the delta of its top-level project, not of the
					// deeper child that identified it.
					possibleDesignerProject.resourceChanged(new ResourceChangeEvent(event.getSource(), event.getType(),
							event.getBuildKind(), affected[i]));
					bMarker = true;
					designerProjectList.add(possibleDesignerProject);

				}
			}
		}

		// Change notices are queued only after every project has received its delta, one UI job
		// per list entry; the list does not remove duplicates.
		if (bMarker) {
			for (ICommonDesignerProject designerProject : designerProjectList) {
				notifyProjectChanged(designerProject);
			}
		}
		return;
	}
	
	/**
	 * With bInUI true, each listener gets its own queued UI job, so all of them run after this
	 * method returns. With false, they run one by one on the calling thread. Failures are logged
	 * per listener either way.
	 */
	public static void notifySwitchId(boolean bInUI) {
		Object[] listeners = designerProjectListeners.getListeners();
		for (Object o : listeners) {
			final ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener) o;
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						listener.handleSwitchId();
					} catch (Exception e) {
						logNotificationError(e);
					}
				}
			};
			if (bInUI) {
				sendNotification(runnable);
			} else {
				runnable.run();
			}
		}		
	}
	
	/**
	 * Builds the log text from the exception message, or from toString when the message is empty.
	 * If that step throws, the class name with a placeholder suffix is used instead. The text is
	 * inserted into a localized template and logged as an ERROR status that carries the exception.
	 */
	private static void logNotificationError(Exception e) {
		String msg;
		try {
			msg = e.getMessage();
			if (StringUtil.isEmpty(msg))
				msg = e.toString();
		} catch (Exception e2) {
			msg = e.getClass().getName() + "@?????";
		}
		msg = StringUtil.format(ResourceHandler.getLoggingString("err.CommonProjectSynchronizer.ErrorinacontributedICommonDesigne"), msg);
		Status st = new Status(IStatus.ERROR, "com.ibm.designer.prj.resources", 10, msg, e);
		
		PrjResourcesPlugin.getDefault().getLog().log(st);
	}

	/**
	 * Notify the clients that the switch id has been performed and the login has completed again.
	 */

	public static void notifyLoginDonePostSwitchID(boolean bInUI) {
		// Dispatches exactly as notifySwitchId does, but calls handleLoginPostSwitchId.
		Object[] listeners =  designerProjectListeners.getListeners();
		for (Object o : listeners) {
			final ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener)o;
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						listener.handleLoginPostSwitchId();
					} catch (Exception e) {
						logNotificationError(e);
					}
				}
			};
			if (bInUI) {
				sendNotification(runnable);
			} else {
				runnable.run();
			}			
		}
	}

	/**
	 * Notify the that the Designer is about to be shut down. Clients can use this opportunity to release any held resources
	 */
	public static void notifyPreDesignerShutdown() {
		// Runs synchronously so that listeners release their resources before the caller
		// continues; one listener's failure does not stop the others.
		Object[] listeners =  designerProjectListeners.getListeners();
		for (Object o : listeners) {
			ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener)o;
			try {
				listener.releaseResources();
			} catch (Exception e) {
				logNotificationError(e);
			}					
		}
	}

	/**
	 * Notify the clients that the current agent instance has changed and that clients should do whatever is appropriate with the new
	 * agent instance.
	 */
	public static void notifyAgentInstanceChanged(Object agentInstance, Object oldAgentInstance) {
		// Calls every listener at once on the caller's thread with both the new and old instance,
		// logging any listener that throws.
		Object[] listeners = designerProjectListeners.getListeners();
		for (Object o : listeners) {
			ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener)o;
			try {
				listener.agentInstanceChanged(agentInstance, oldAgentInstance);
			} catch (Exception e) {
				logNotificationError(e);
			}															
		}
	}
	
	public static void notifyRefreshElementPropertyPanel(IDesignElement element) {
		// Calls listeners synchronously, not through a UI job, logging any listener that throws.
		Object[] listeners = designerProjectListeners.getListeners();
		for (Object o : listeners) {
			ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener)o;
			try {
				listener.refreshElementPropertyPanel(element);
			} catch (Exception e) {
				logNotificationError(e);
			}															
		}
		
	}
	/**
	 * Notifies the client that a special element was deleted
	 * 
	 * @param designerProject 
	 *            the designer project
	 * @param category
	 *            the category of elements that was deleted
	 */
	public static void notifySpecialElementDeleted(final ICommonDesignerProject designerProject, final IMetaModelCategory category) {
		// Calls listeners synchronously, not through a UI job, passing the project and the
		// category together; a failing listener is logged and the rest are still told.
		Object[] listeners = designerProjectListeners.getListeners();
		for (Object o : listeners) {
			ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener)o;
			try {
				listener.specialElementDeleted(designerProject, category);
			} catch (Exception e) {
				logNotificationError(e);
			}															
		}
	}
 

	/**
	 * A block of code that is run safely (i.e. any raised exceptions don't set us into an indeterminate state).
	 */
	private abstract static class SafeListenerRunnable implements Runnable {
		List<ICommonDesignerProjectChangeListener> removeList = new ArrayList<ICommonDesignerProjectChangeListener>();
		public void run() {
			// The snapshot is taken when the UI job runs, not when it is scheduled, so listeners
			// added in between are included.
			Object[] listeners = designerProjectListeners.getListeners();
			for (Object o : listeners) {
				ICommonDesignerProjectChangeListener listener = (ICommonDesignerProjectChangeListener) o;
				try {
					invokeListener(listener);
				} catch (Exception e) {
					logNotificationError(e);
				}
			}
			for (ICommonDesignerProjectChangeListener listener : removeList) {
				removeCommonDesignerProjectChangeListener(listener);
			}
		}

		/**
		 * Each anonymous subclass calls a single listener method; run catches and logs whatever it
		 * throws, so one listener cannot stop the others.
		 */
		protected abstract void invokeListener(ICommonDesignerProjectChangeListener listener);
	}

}
