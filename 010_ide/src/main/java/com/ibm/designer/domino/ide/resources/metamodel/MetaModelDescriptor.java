package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Holds the definition of an extension for the metamodel
 */

public class MetaModelDescriptor extends AbstractMetaModelDescriptor implements IMetaModelDescriptor {
	
	private IDesignTimeModelController dtModelController = null;
	private DesignElementExtensionFactory	nDesignEltFactoryClass=null;
	private boolean	            isNavigable = false;
	private String customFileExt=null;
	private IDesignElementExtensionDesc deeClass=null;
    private String extClassName=null;
    /**
     * Navigable when the attribute is exactly "true", or when both customDefinitionClass and
     * fileFilterExtension are declared. getDesignTimeModelController may later turn it off.
     */
    public MetaModelDescriptor(IConfigurationElement ice) {
		super(ice);
		String navigable = ice.getAttribute("navigable"); //$NON-NLS-1$
		isNavigable = (navigable!=null && navigable.equals("true")); //$NON-NLS-1$
		customFileExt = ice.getAttribute("fileFilterExtension"); //$NON-NLS-1$
		extClassName =	ice.getAttribute("customDefinitionClass"); //$NON-NLS-1$		
        if (extClassName!=null && customFileExt!=null) {
			isNavigable = true;
        }
    }

    
	/**
	 * Created once and cached. designTimeClass takes precedence over customDefinitionClass. A
	 * single-file custom element turns navigable off, so isNavigable can change after this first
	 * call.
	 */
	public IDesignTimeModelController getDesignTimeModelController() {
		if (dtModelController==null) {
			try {
				if (StringUtil.isNotEmpty(getConfElement().getAttribute("designTimeClass"))) { //$NON-NLS-1$
					dtModelController = (IDesignTimeModelController)getConfElement().createExecutableExtension("designTimeClass"); //$NON-NLS-1$
				}else if (StringUtil.isNotEmpty(getConfElement().getAttribute("customDefinitionClass"))) { //$NON-NLS-1$
					DesignTimeModelCustomFiles files=new DesignTimeModelCustomFiles();
					deeClass = (IDesignElementExtension)getConfElement().createExecutableExtension("customDefinitionClass");                              //$NON-NLS-1$
					files.setDesEltExtClass(deeClass);
	                if(deeClass.isSingleFileElement())
		                  isNavigable=false;
					dtModelController=files;
				}else {
					dtModelController = new DesignTimeModelNotAvailable();
				}
				dtModelController.setMetaModelDescriptor(this);
			} catch (CoreException ce) {
				if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()){
					DesignerLoggerAdapter.EFS_LOG.traceDebugp(this,"getDesignTimeModelController", ce, "MetaModelDescriptor", new Object[0]); //$NON-NLS-1$
				}
				// If creating an extension fails, the controller falls back to one whose actions
				// do nothing, and the feature is marked unavailable. The exception is logged only
				// when debug tracing is on.
				dtModelController = new DesignTimeModelNotAvailable();
				featureAvailable = false;
			}
		}
		return dtModelController;
	}
	
	/**
	 * Set only on the customDefinitionClass path. Asking for the controller loads it, so it stays
	 * null when designTimeClass is used.
	 */
	public IDesignElementExtensionDesc getDesignExtensionClass() {
		if (deeClass==null){
			getDesignTimeModelController();
		}
		return deeClass;
	}
	
	public boolean hasDesignExtensionClass(){
		if(extClassName!=null){
			return true;
		}else
			return false;
	}

	public ImageDescriptor getImageDescriptor() {
		// Uses the extension's large icon only when no descriptor is set yet and the extension
		// class is already loaded. This does not trigger loading.
		if (imageDescriptor==null && deeClass!=null && deeClass.getLargeIcon()!=null)
		imageDescriptor = deeClass.getImageDescriptor(deeClass.getLargeIcon());
		return super.getImageDescriptor();
	}
	
	/**
	 * Null when the attribute is absent or creation failed. After a failure the field stays null,
	 * so the next call tries again.
	 */
	public DesignElementExtensionFactory	getDesignElementFactoryClass() {
		if (nDesignEltFactoryClass==null) {
			try {
				if (getConfElement().getAttribute("designElementFactoryClass")!=null) //$NON-NLS-1$
					nDesignEltFactoryClass = (DesignElementExtensionFactory)getConfElement().createExecutableExtension("designElementFactoryClass"); //$NON-NLS-1$
			} catch (CoreException ce) {
				if (DesignerLoggerAdapter.EFS_LOG.isTraceDebugEnabled()){
					DesignerLoggerAdapter.EFS_LOG.traceDebugp(this,"getDesignTimeModelController", ce, "MetaModelDescriptor", new Object[0]); //$NON-NLS-1$
				}
			}
		}
		return nDesignEltFactoryClass;
	}

	/**
	 * Return NULL since this is not a category
	 */
	public IMetaModelCategory[] getChildren() {
		return null;
	}
	/**
	 * Return false: it's not a category
	 */
	public boolean hasChildren() {
		return false;
	}
	
	/**
	 * get the class that has the editpart factory for this container
	 */
	public String getEditPartFactoryId() {
		return getConfElement().getAttribute("factoryId"); //$NON-NLS-1$
	}
	
    /**
     * Overides default
     * @return boolean  If true, that means this element is navigable in the Application View
     */
    public boolean isNavigable() {
        return isNavigable;
    }

	public int getMajor() {
		return 0;
	}

	public int getMinor() {
		return 0;
	}

	public int getService() {
		return 0;
	}
	
	public boolean isCustomFileElement(){
		if(customFileExt!=null)
			return true;
		else return false;
	}
	public String getCustomFileExt(){
		return customFileExt;
	}
	
	/**
	 * This checks if all design time features are available for 
	 * controlling this element in the user interface.
	 */
	public boolean isFeatureAvailable() {
		return featureAvailable;
	}

	/**
	 * Returns true if the extension declares the attribute isEfsFile as "true".
	 */
	public boolean isEfsFile() {
	    // Only the exact value "true" counts.
	    String efs = getConfElement().getAttribute("isEfsFile"); //$NON-NLS-1$
	    if (efs != null && StringUtil.equals(efs, "true")) { //$NON-NLS-1$
            return true;
        } else
        	return false;
	}
	/**
	 * Adapts the descriptor. For IResource the design time model controller
	 * is asked for an IProject adapter first.
	 */
	public Object getAdapter(Class clazz) {
		if (clazz == IResource.class) {
			// For IResource, an IProject from the controller is preferred over the default
			// adapter.
			Object obj = getDesignTimeModelController().getAdapter(IProject.class);
			if (obj!=null) {
				return obj;
			}
		}
		return super.getAdapter(clazz);
	}
	
	public String getGotoMenuTitle(){
		// getDesignExtensionClass may create the controller as a side effect.
		if(getDesignExtensionClass()==null)
		return super.getGotoMenuTitle();
		else
			return getDesignExtensionClass().getElementNameWithAccelerator();
	}
}
