package com.ibm.designer.domino.ide.resources.project;

import com.ibm.xsp.library.ConfigFileMaintainer;
import com.ibm.xsp.registry.FacesSharableRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;

/**
 * Helper object implementation for maintenance of the FacesSharableRegistry
 * 
 * Each instance is scoped to a particular project and encapsulates some of the
 * logic needed for determining whether the registry needs to be refreshed.
 *
 */
public class FacesRegistryMaintainer implements IFacesRegistryMaintainer {

    private IDominoDesignerProject proj;
    private ConfigFileMaintainer configMaintainer;
        
    public FacesRegistryMaintainer(IDominoDesignerProject proj, ConfigFileMaintainer configMaintainer ) {
        this.proj = proj;
        this.configMaintainer = configMaintainer;
    }

    public FacesSharableRegistry getRegistry() {
        return configMaintainer.getRegistry();
    }
    

    // ------------------------------------------------------------------------
    // Interface - IFacesRegistryMaintainer
    // ------------------------------------------------------------------------
    
    public boolean changedClassFile(IFile changedFile, int deltaKind,int deltaFlags) {
    
    	//If Registry is not loaded -- No action required
    	if ( ! configMaintainer.isRegistryLoaded() ) return false;
    	
    	//If Changed class file is Generated -- No action required.
    	//Normal flows of saving xsp/faces elements results into changes into
    	//Java Classes -- We are just chosing to skip those to avoid unnecessary action
    	if(GeneratedClassDetecter.isGeneratedClassFile(changedFile)) 
    		return false;

    	//Reload all config files if 
    	//1. Non-Generated Class file is changed
    	//2. Config File(s) changed
    	proj.getRuntimeApplication().clearCachedClasses();
    	// Any non-generated class change with the registry loaded returns true, so the caller
    	// always notifies registry listeners.
    	configMaintainer.reloadAllConfigFiles();
    	return true;
    }

    public boolean changedXspConfigProperties(IFile changedFile, int deltaKind,int deltaFlags) {
    
    	//If Registry is not loaded -- No action required
    	if ( ! configMaintainer.isRegistryLoaded() ) return false;
    		
    	
        // Config files are reloaded only when the properties change affects the configuration. The
        // result tells the caller whether to notify listeners.
        boolean result = configMaintainer.configPropertiesChanged();
        if (result) { 
        	proj.getRuntimeApplication().clearCachedClasses();
        	configMaintainer.reloadAllConfigFiles();
            configMaintainer.refreshReferences();
        }
        return result;
    }

    public boolean changedXspConfigFile(IFile changedConfigFile, 
            int deltaKind,int deltaFlags) { 

    	//If Registry is not loaded -- No action required
    	if ( ! configMaintainer.isRegistryLoaded() ) return false;
    	
        // convert the config file to a path in the designer project
        IPath fullPath = changedConfigFile.getProjectRelativePath();
        // move past the "WebContent/" path if it's there
        if (proj.getWebContentFolder().equals(fullPath.segment(0))) {
            // For example, "WebContent/WEB-INF/my.xsp-config" becomes "WEB-INF/my.xsp-config" when
            // the web content folder is named "WebContent".
            fullPath = fullPath.removeFirstSegments(1);
        }
        // as a cross-OS standard, the config path is using forward slashes
        String path = fullPath.toString();

        // CHANGED is checked first, so a kind with several bits set follows the first match. A
        // kind with none of these bits still refreshes references below.
        if (nonZero(deltaKind & IResourceDelta.CHANGED)) {
        	configMaintainer.configFileChanged(path);
        } else if (nonZero(deltaKind & IResourceDelta.ADDED)) {
        	configMaintainer.configFileAdded(path);
        } else if (nonZero(deltaKind & IResourceDelta.REMOVED)) {
        	configMaintainer.configFileRemoved(path);
        }
        
        // References are refreshed every time, whether or not the configuration
        // file affects the registry.
        configMaintainer.refreshReferences();
        
    	// Always true once the registry is loaded, so every config file delta notifies listeners.
    	return true;
    }

	private boolean nonZero(int i) {
        if (i != 0) return true;
        else return false;
    }
    
}
