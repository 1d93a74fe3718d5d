/*
 * Base class for application property panels. The constructor builds a bean loader that hides four
 * bean properties from data binding, registers it in the shared LoaderRegistry, and adds a
 * project-change listener. That listener reacts only when the model is
 * AbstractApplicationProperties. If that model's project changed, it schedules a background job
 * that calls updateModel; on an id switch or a project close, it schedules a UI job that calls
 * reapplyModel. The loader and listener stay registered until dispose removes them, so each panel
 * must be disposed.
 */
package com.ibm.designer.domino.ui.panel.application;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.constants.PropertyButtonCommandIds;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.AbstractApplicationProperties;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.beans.PropertyDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public abstract class AbstractAppPropPanel extends BasePanel implements PropertyButtonCommandIds, DeskPropConstants {

	ILoader loader;
	boolean isDisposed = false;

	public AbstractAppPropPanel(Composite parent, int style) {
		super(parent, style);
		// Anonymous loader whose acceptProperty filter runs before the base class check; returning
		// false drops the property, so designerProject, ipcHandler, notesDesignElement and
		// dominoDesignerProject never become bindable members.
		loader = new JavaBeanLoader("") {
			@Override
			protected boolean acceptProperty(Class propClass, PropertyDescriptor prop) {
				// A null descriptor skips the name checks and goes straight to the superclass
				// decision.
				if (prop!=null) {
					if (StringUtil.equals("designerProject", prop.getName())) {
						return false;
					}
					if (StringUtil.equals("ipcHandler", prop.getName())) {
                        return false;
                    }
					if (StringUtil.equals("notesDesignElement", prop.getName())) {
                        return false;
                    }
					if (StringUtil.equals("dominoDesignerProject", prop.getName())) {
                        return false;
                    }
				}
				return super.acceptProperty(propClass, prop);
			}
		};
		// Each panel registers its own loader instance, and dispose unregisters that same object.
		LoaderRegistry.getInstance().register(loader);
		// The listener field is already set here, because field initializers run before the rest
		// of the constructor body, even though the field is declared below.
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(listener);
	}
	
	
	 DesignerProjectAdapter listener = new DesignerProjectAdapter() {
	        @Override
	        public void designerProjectPropertiesChanged(ICommonDesignerProject project) {
	            // Only changes to the project behind this panel's current model trigger a refresh;
	            // other projects' events are ignored.
	            if(getModel() instanceof AbstractApplicationProperties && 
	               ((AbstractApplicationProperties)getModel()).getDesignerProject().equals(project)) {
	                Job job = new Job(ResourceHandler.getString("AbstractAppPropPanel.Updatingpropertypanel")) { //$NON-NLS-1$
	                    @Override
	                    public IStatus run(IProgressMonitor arg0) {
	                    	// The job may run after the panel is disposed, so the disposed flag is
	                    	// checked here rather than when scheduling.
	                    	if (!isDisposed)
	                        updateModel();                        
	                        return Status.OK_STATUS;
	                    }                    
	                };
	                // The shared serialized IPC rule stops this update from running at the same
	                // time as other jobs that use the same rule.
	                job.setRule(NsfUtil.getSerializedIpcRule());
	                job.setSystem(true);
	                job.schedule();                
	            }
	        }
	        
	        @Override
	        public void handleSwitchId() {
	            if(getModel() instanceof AbstractApplicationProperties) {
	                // reapplyModel runs inside a UIJob, so it executes on the display thread even
	                // when the event arrives on another thread.
	                UIJob job = new UIJob(ResourceHandler.getString("AbstractAppPropPanel.Clearproperties")){ //$NON-NLS-1$
                        @Override
                        public IStatus runInUIThread(IProgressMonitor arg0) {
                            reapplyModel();
                            return Status.OK_STATUS;
                        }
	                    
	                };
	                job.setSystem(true);
	                job.schedule();
	            }
	        }

			@Override
			public void designerProjectClosed(ICommonDesignerProject designerProject) {
				 // Closing the project is handled exactly like an id switch: the model is
				 // reapplied on the UI thread.
				 handleSwitchId();
			}
	    };

	 @Override
	public synchronized void dispose(){
		 // super.dispose is skipped if the widget is already gone. The flag and both
		 // unregistrations still run on every call, and pending update jobs check that flag.
		 if (!isDisposed())
		 super.dispose();
		 isDisposed = true;
		 CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(listener);
		 LoaderRegistry.getInstance().unregister(loader);
	}
	
	@Override
	protected ILoader getDataLoader() {
		return loader;
	}

	/**
	 * Value changes need no handling at this level.
	 */
	public void onValueChanged(Object source, int type, IMember member, int posId) {
	}

	@Override
	public void updateContents() {
		// Relays out the parent and all its descendants, flushing cached sizes, so children
		// resized by a new model are measured again.
		getParent().layout(true,true);
	}
	
	/**
	 * Returns null when the model is missing or is not AbstractApplicationProperties.
	 */
	public IDominoDesignerProject getSelectedProject()
    {
        if(getModel() instanceof AbstractApplicationProperties) {
            return ((AbstractApplicationProperties)getModel()).getDominoDesignerProject();
        }
        return null;
    }

}
