package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.AbstractDesEleProperties;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.beans.PropertyDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;

/**
 * A convenience base class from which to extend for panels inside the Properties view.
 */
public abstract class AbstractDesElePropPanel extends BasePanel {

	/**
	 * Single loader instance shared by every control of the panel. It is registered in the
	 * constructor and unregistered in dispose().
	 */
	ILoader loader;
	/**
	 * Set by dispose(). The refresh job reads it and skips the model update once the panel is
	 * gone.
	 */
	boolean isDisposed = false;
	public final static int DESIGN_COMMENT_LEN_MAX = 255;
	
	/**
	 * a DesignerProjectListener
	 */ 
	DesignerProjectAdapter listener = new DesignerProjectAdapter() {
		/* (non-Javadoc)
		 * @see com.ibm.designer.prj.resources.commons.DesignerProjectAdapter#designElementPropertyChanged(com.ibm.designer.prj.resources.commons.ICommonDesignerProject, com.ibm.designer.prj.resources.commons.IDesignElement, java.lang.String)
		 */
		public void designElementPropertyChanged(ICommonDesignerProject prj, IDesignElement dE, String propName) {
			// check to see if it's ok now to get the selection
			if (((IDominoDesignerProject) prj).isProjectInitialized() && NsfUtil.isOkToChangeCoreSelection(true)) {
				// Changes that arrive before the project is initialized, or while the core
				// selection may not change, are dropped rather than queued.
				scheduleRefresh(dE);
			}
		}

		/* (non-Javadoc)
		 * @see com.ibm.designer.prj.resources.commons.DesignerProjectAdapter#refreshElementPropertyPanel(com.ibm.designer.prj.resources.commons.IDesignElement)
		 */
		public void refreshElementPropertyPanel(IDesignElement dE) {
			if (NsfUtil.isOkToChangeCoreSelection(true)) {
				scheduleRefresh(dE);
			}
		}
	};
	
	/**
	 * Does nothing unless the model is an AbstractDesEleProperties. The update runs in a
	 * background job rather than inside the change callback.
	 */
	protected void scheduleRefresh(final IDesignElement idE) {
		Job job;
		if (getModel() instanceof AbstractDesEleProperties) {
			job = new Job(ResourceHandler.getString("AbstractDesElePropPanel.Updatingpropertypanel")) { //$NON-NLS-1$
				public IStatus run(IProgressMonitor monitor) {
					
					// The model is read when the job runs, not when it is scheduled, so matches()
					// compares against whatever the panel shows at that moment.
					final AbstractDesEleProperties prop = (AbstractDesEleProperties) getModel();
					
					// if the panel is still active, go ahead and reset the model, if they're equal
					if (!isDisposed) {
						// Events for any element other than the one currently shown are ignored.
						if (prop.matches(idE)) {							
							updateModel();
						}
					} 
			
					return Status.OK_STATUS;
				}
			};
			// Jobs holding conflicting scheduling rules never run at the same time, so refreshes
			// using this rule are serialized.
			job.setRule(NsfUtil.getSerializedIpcRule()); 
			job.schedule();
		}
	}
	
	/**
	 * @param aParent the parent
	 * @param style the style
	 */
	public AbstractDesElePropPanel(Composite aParent, int style) {
		super(aParent, style);  
		// Hides these three bean properties from the loader metadata so no control can bind to
		// them. All other properties fall back to the default JavaBeanLoader rule.
		loader = new JavaBeanLoader(""){ //$NON-NLS-1$
			/* (non-Javadoc)
			 * @see com.ibm.commons.iloader.node.loaders.JavaBeanLoader#acceptProperty(java.lang.Class, java.beans.PropertyDescriptor)
			 */
			protected boolean acceptProperty(Class clazz, PropertyDescriptor descriptor) {
				if( descriptor!=null) {
					if( StringUtil.equals("designerProject", descriptor.getName())) { //$NON-NLS-1$
						return false;
					}
					if( StringUtil.equals("ipcHandler", descriptor.getName())) { //$NON-NLS-1$
						return false;
					}
					if( StringUtil.equals("notesDesignElement", descriptor.getName())) { //$NON-NLS-1$
						return false;
					}
				}
				return super.acceptProperty(clazz,descriptor);
			}
		};
		// Paired with the unregister and removal in dispose(). Every panel instance adds one
		// registration and one listener.
		LoaderRegistry.getInstance().register(loader);
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	public synchronized void dispose() {
		// Guards against disposing the widget twice. The flag, listener removal and loader
		// unregistration still run on every call.
		if (!isDisposed()) {
			super.dispose();
		}
		isDisposed = true;
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
		LoaderRegistry.getInstance().unregister(loader);
	}
	
	/**
	 * Returns a data loader instance to be used to define the metadata of the data
	 * being handled in the page, and to ensure that all controls use a single instance
	 * of it.
	 */
	protected ILoader getDataLoader() {
		return loader;
	}
	
	/**
	 * Invoked when a JavaBean property of the edited object has changed.
	 * Default implementation of this method does nothing.
	 *
	 * Subclasses may override this method to handle modified properties through the generic
	 * object.
	 * @param source source of the event
	 * @param index index of the updated property
	 * @param obj current object being edited
	 * @param type type of the event
	 */
	public void onValueChanged(Object source, int index, IMember obj, int type) {
	}	
	

	/**
	 * @see com.ibm.designer.domino.ui.panel.BasePanel#updateContents()
	 */
	public void updateContents() {
		// Relayouts the parent and all of its descendants, discarding cached sizes, so controls
		// resized by a model change are laid out again.
		getParent().layout(true,true);
	}

}
