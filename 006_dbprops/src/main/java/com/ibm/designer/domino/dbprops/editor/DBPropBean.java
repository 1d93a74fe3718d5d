package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.constants.DeskPropConstants;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.dbproperties.ProvisioningFileBean;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.ide.generators.AbstractDescriptorException;
import com.ibm.designer.ide.generators.PropertiesDescriptorGenerator;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Loader bean to the database properties.
 *
 */
public class DBPropBean {
    
    /**
     * Delegate class to handle XSPDesign Properties file
     */
    private class XspPropertiesHandler extends PropertiesDescriptorGenerator {
        
    	/**
    	 * Create XSPPropHandler
    	 * @param project project
    	 * @param proName property filename
    	 * @param desc descriptor
    	 */
        public XspPropertiesHandler(IProject project, String proName, String desc) {
            super(project, proName, desc);
         }
        
        /**
         * Unsupported.
         * @param arg0
         * @param arg1 
         * @throws AbstractDescriptorException
         */
        protected void doGenerateDescriptor(Object arg0, IProgressMonitor arg1)
                throws AbstractDescriptorException {
            // Unsupported
        }
        
    	/**
    	 * Load properties
    	 * @param input stream
    	 * @return properties 
    	 */
        public Properties loadProps(InputStream input) {
            try {
                return (Properties) doLoadContent(input);
            } catch (AbstractDescriptorException e) { 
                e.printStackTrace();
            }
            return null;
        }
    }
    
    /**
     * PropertiesProvider for xspdesign.properties
     */
    private class XspDesignPropertiesProvider implements IAdaptable {
        
        /**
         * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
         */
        public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
            // Only Map adapters are served, and only once getXspdProperties has loaded the file;
            // until then, or if loading failed, callers get null.
            if(Map.class.equals(adapter) && xspDesignJavaProperties != null) {
                // Return a copy, so that later changes to xspDesignJavaProperties don't affect it
                return new HashMap<Object,Object>(xspDesignJavaProperties);
            }
            return null;
        }
    }

    private IDominoDesignerProject desProject;              /* Database object */
    private DBBasicProperties basicProps;                   /* Basic Properties handler */
    private DBDesignProperties designProps;                 /* Design Proeprties handler */
    private DBAdvancedProperties advancedProps;             /* Advaced Properties handler */
    private DBLaunchProperties launchProps;                 /* Launch Properties handler */
    private XSPDProperties xspdesignProps;                  /* XSPD Properties handler */
    private NsfPropertyProvider ipcHandler;                    /* IPC Handler */
    private DBPropBeanLoader dbLoader;                      /* DB properties loader object */
    private Properties xspDesignJavaProperties = null;      /* XSPDesign properties */
    IFile xspdesignPropFile = null;                         /* XSPDesign file handler */
    private XspPropertiesHandler xphDesign = null;          /* XSPDesign Handler */
    private XspDesignPropertiesProvider xspDesignPublisher; /* XSPDesign publisher object */
    private ProvisioningFileBean provisioningFile;

    /**
     * Create a DBPropBean with the database to be handled.
     * @param proj
     */    
    public DBPropBean(IDominoDesignerProject proj, DBPropBeanLoader dbLdr, DBPropEditor editor) {
        desProject = proj;
        dbLoader = dbLdr;
    }
	
    /**
     * Initialize the sub properties handlers.
     * @return String
     */
    public String initialize() {
        // The IPC handler is created only when Notes is initialised. Without it, every property
        // getter returns empty maps or null.
        DominoResourcesPlugin plugin = DominoResourcesPlugin.getDefault();
        
        if (plugin.isNotesInited()) {
            String dbName = desProject.getDatabaseSelectableObject();
            if(dbName == null) {
                // A Notes session without a database selection cannot be given a handler, so this
                // fails at once instead of leaving ipcHandler null.
                throw new IllegalStateException(ResourceHandler.getString("DBPropBean.ErrorDatabaseselectionisnull")); //$NON-NLS-1$
            }
            ipcHandler = new NsfPropertyProvider(dbName);
        }

        if (desProject != null) {
            // The provider registered here must be detached in release(), which is why the
            // instance is kept in a field.
            xspDesignPublisher = new XspDesignPropertiesProvider();
            desProject.attachXspDesignProvider(xspDesignPublisher);
        }
        // Always returns null.
        return null;
    }
    
    /**
     * Get the IPC Handler, used by the different parts of the properties editor.
     * @return PropIPCHandler the IPC handler object
     */
    public NsfPropertyProvider getPropIPCHandler() { 
        return ipcHandler; 
    }

    /**
     * Release all handlers.
     */
    public void release() {
        if (xspDesignPublisher != null) {
            desProject.detachXspDesignProvider(xspDesignPublisher);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs release() when the bean is collected, so the provider is also detached if release()
        // was never called explicitly.
        release();
    }

    /**
     * Do common things to get properties using IPC.
     * @param propIDs
     * @return HashMap of properties get by IPC
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> getPropertiesMap(String[] propIDs) {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        if (ipcHandler != null) {
            try {
                // The handler keeps ids, action and params between calls, so each call sets all of
                // them before sending, replacing whatever the previous call left.
                ipcHandler.setPropertyIds(propIDs);
                ipcHandler.setAction("getProperty"); //$NON-NLS-1$
                resultMap = (HashMap<String, String>) ipcHandler.performIPCSendOperationInSameThread();
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
        // Empty map when there is no IPC handler or the IPC call throws.
        return resultMap;
    }

    /**
     * Get the enabled status of the properties
     * @param propIDs
     * @return HashMap of properties.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> getEnabledPropertiesMap(String[] propIDs) {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        if (ipcHandler != null) {
            try {
                ipcHandler.setPropertyIds(propIDs);
                ipcHandler.setAction("getPropertyEnabled"); //$NON-NLS-1$
                resultMap = (HashMap<String, String>) ipcHandler.performIPCSendOperationInSameThread();
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
        // Empty map when there is no IPC handler or the IPC call throws.
        return resultMap;
    }

    /**
     * Common method to return options by IPC.
     * @param optionIDs
     * @return HashMap of options
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Map<String, ?> getOptionsMap(String[] optionIDs) {
        HashMap resultMap = new HashMap<Object, Object>();
        if (ipcHandler != null) {
            try {
                ipcHandler.setPropertyIds(optionIDs);
                ipcHandler.setAction("getProperty"); //$NON-NLS-1$
                // Same "getProperty" action as getPropertiesMap, but values are left untyped
                // because option lists are not plain strings.
                resultMap = (HashMap<Object, Object>) ipcHandler.performIPCSendOperationInSameThread();
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }
    
    /**
     * Gets the region values.
     * @param replicaId replica id string
     * @return OptionList of the regions.
     */
    public NsfPropertyProvider.OptionsList getRegionList(String replicaId) {       
        HashMap<String, Object> resultMap;
        if (ipcHandler != null) {
            try {
                // Region lookup sends the replica id as a parameter instead of property ids.
                ipcHandler.setParam(replicaId);
                ipcHandler.setAction("getRegions"); //$NON-NLS-1$
                resultMap = (HashMap<String, Object>) ipcHandler.performIPCSendOperationInSameThread();
                return (NsfPropertyProvider.OptionsList) resultMap.get("regions"); //$NON-NLS-1$
            } catch (IPCException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Null when there is no IPC handler or the IPC call fails.
            return null;
        }
    }

    /**
     * Gets the CA Page names and viewIDs and passes them to the launch properties.
     * 
     * @param replicaId replica id string
     * @return always null
     */
    public NsfPropertyProvider.OptionsList getCAPageNames(String replicaId) {       
        HashMap<String, Object> resultMap;
        if (ipcHandler != null) {
            try {
                ipcHandler.setParam(replicaId);
                ipcHandler.setAction("getCAPages"); //$NON-NLS-1$
                resultMap = (HashMap<String, Object>) ipcHandler.performIPCSendOperationInSameThread();
                NsfPropertyProvider.OptionsList list = (NsfPropertyProvider.OptionsList)resultMap.get("caPages"); //$NON-NLS-1$
                // Loads the launch properties if needed and hands them the page list; callers read
                // it from there, not from the return value.
                DBLaunchProperties dbl = getLaunchProperties();
                dbl.setCAPageMap(list);
                return null;
            } catch (IPCException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Get the bascic properties and their values.
     * @return basicProps
     */
    public DBBasicProperties getBasicProperties() {
        // Loaded once over IPC and cached; save() clears this field to force a reload.
        if(basicProps == null) {
            basicProps = new DBBasicProperties();
            Map<String,String> props = getPropertiesMap(basicProps.getPropertyIds());
            basicProps.fillProperties(props);
        }
        return basicProps;
    }

    /**
     * Get the properties and options for the design section.
     * @return designProps
     */
    public DBDesignProperties getDesignProperties() {
        if(designProps == null) {
            designProps = new DBDesignProperties(dbLoader);
            Map<String, ?> options = getOptionsMap(designProps.getOptionsIds());
            Map<String, String> props = getPropertiesMap(designProps.getPropertyIds());
            
            designProps.fillOptions(options);
            designProps.fillProperties(props);      
        }
        return designProps;
    }

    /**
     * Get advanced properties.
     * @return advancedProps
     */
    public DBAdvancedProperties getAdvancedProperties() {
        if(advancedProps == null) {
            advancedProps = new DBAdvancedProperties();
            Map<String, String> props = getPropertiesMap(advancedProps.getPropertyIds());
            advancedProps.fillProperties(props);

            // Enabled states come from a separate "getPropertyEnabled" round trip over the same
            // handler.
            Map<String, String> enabledState = getEnabledPropertiesMap(advancedProps.getEnabledPropertyIds());
            advancedProps.setEnabledStates(enabledState);
        }
        return advancedProps;
    }

    /**
     * Get Launch properties and options.
     * @return launchProps
     */
    public DBLaunchProperties getLaunchProperties() {
        if(launchProps == null) {
            launchProps = new DBLaunchProperties(dbLoader);
            Map<String, ?> options = getOptionsMap(launchProps.getOptionsIds());
            Map<String, String> props = getPropertiesMap(launchProps.getPropertyIds());
            
            launchProps.fillOptions(options);
            launchProps.fillProperties(props);
        }
        return launchProps;
    }

    /**
     * Get XSPD properties.
     * @return xspdesignProps
     */
    public XSPDProperties getXspdProperties() {
        if(xspdesignProps == null) {
            try {
                // The path is relative to the project root.
                xspdesignPropFile = desProject.getProject().getFile("AppProperties/xspdesign.properties");
                Properties props = null;
                InputStream input = null;
                xphDesign = new XspPropertiesHandler(desProject.getProject(), xspdesignPropFile.getName(), null);
                
                if (!xspdesignPropFile.exists()) {
                    // A missing file loads as empty properties, so the editor starts blank and the
                    // file is created on save.
                    input = getDefaultXSPPropContent();
                } else {
                    input = xspdesignPropFile.getContents();
                }
                // Null when the descriptor cannot be parsed. XSPDProperties and the Map adapter
                // then see no properties.
                xspDesignJavaProperties = xphDesign.loadProps(input);
                xspdesignProps = new XSPDProperties(xspDesignJavaProperties);
            } catch (CoreException e) {
                // xspdesignProps stays null, so the next call tries the load again.
                e.printStackTrace();
            }
        }
        return xspdesignProps;
    }
    
   /**
        * Get default content of xspdesign.properies
        * @return InputStream which contains the content of xspdesign.properies
        */
   private InputStream getDefaultXSPPropContent() {
       String fileContent = new String("");
       return new ByteArrayInputStream(fileContent.getBytes());
   }

    /**
     * Save properties into database.
     * @param monitor, ProgressMonitor
     */
    public void save(IProgressMonitor monitor) {
        HashMap<String, String> changes = dbLoader.getChangedSet();
        int sz = changes.size();
        // Nothing is sent to the back end when no field was edited.
        if (sz == 0) return;
        String[] ids = new String[sz];
        String[] vals = new String[sz];
        Set<Map.Entry<String,String>> changeSet = changes.entrySet();
        int i = 0;
        String id;
        boolean blankName = false;
        
		// Hold values until others values are passed to back end.
        HashMap<String, String> hold = new HashMap<String, String>(3);
        
        // Values go out in one "setProperty" call with parallel ids and vals arrays, where index i
        // of ids pairs with index i of vals.
        for (Map.Entry<String, String> entry : changeSet) {
			// Save properties only after the listed are set.
			id = idForPropName(entry.getKey());			
			if (id != null) {
				if (id.equals(DeskPropConstants.DB_PROP_NAVIGATOR_TYPE)
					 || id.equals(DeskPropConstants.DB_PROP_SINGLE_COPY_TEMPLATE)
					 || id.equals(DeskPropConstants.DB_PROP_RESTORE_LAST1)
					 || id.equals(DeskPropConstants.DB_PROP_CLIENT_XPAGE_RUNONSERVER))
				{
					// These four are appended after all other ids, so they reach the back end
					// last. The single copy template rule below also needs blankName, which is
					// only known after the whole loop.
					hold.put(id, entry.getValue());
					continue;
				} else if (id.equals(DeskPropConstants.DB_PROP_TEMPLATE_NAME)) {
				    i = i;
				    if (StringUtil.isEmpty(entry.getValue())) blankName = true;
				}
			}
			
            ids[i] = id;
            vals[i] = entry.getValue();
            ++i;
        }
		// Now save held values.
		if (!hold.isEmpty()) {
			for (Map.Entry<String, String> hentry : hold.entrySet()) {
				// Don't save the single copy template setting when it isn't "1"
				// and the Template Name was set as blank
				if (hentry.getKey().equals(DeskPropConstants.DB_PROP_SINGLE_COPY_TEMPLATE)) {
						// The single copy template value is dropped only when it is not "1" and
						// the Template Name was changed to empty in this same save.
						if (!hentry.getValue().equalsIgnoreCase("1")) {
							if (blankName) {
								continue;
            }
        }
    }
				ids[i] = hentry.getKey();
				vals[i++] = hentry.getValue();
			}
		}
        // ipcHandler is used here without a null check, so save() expects initialize() to have
        // created it.
        ipcHandler.setPropertyIds(ids);
        ipcHandler.setAction("setProperty");
        ipcHandler.setPropertyValues(vals);
        // Invoke the action on the current thread.
        try {                
            ipcHandler.performIPCSendOperationInSameThread();
        } catch (IPCException e) {
            if (DesignerLoggerAdapter.DB_PROPS_LOG.isWarnEnabled())
                DesignerLoggerAdapter.DB_PROPS_LOG.warnp(this, "performIPCSendOperationInSameThread", e, ResourceHandler.getLoggingString("info.DBPropBean.Failedtosetproperty0duringIPCoper"), ids); //$NON-NLS-1$
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        // Progress units in this method add up to 9: 3, then six steps of 1.
        monitor.worked(3);

        saveXspDesignProps();
        monitor.worked(1);

        // These reads of changes must come before changes.clear() below.
        String title = changes.get("dbTitle"); //$NON-NLS-1$
        if(title != null) {
            desProject.setDatabaseTitle(title);
        }
        // Dropping the cached basic and design sections forces them to be read back from the
        // database, so they show what was actually stored.
        basicProps = null;
        designProps = null;
        getBasicProperties();
        monitor.worked(1);
        getDesignProperties();
        monitor.worked(1);
        
        title = changes.get("multiLingual"); //$NON-NLS-1$
        if(title != null) {
        	desProject.setMultiLingual(title.equalsIgnoreCase("1"));
        }
        monitor.worked(1);
        
        title = changes.get("inheritTempName"); //$NON-NLS-1$
        if(title != null) {
        	//If inherit template name is emty, set it down;
        	if (StringUtil.isEmpty(title)) {
        		desProject.setInheritTemplate(false);
        	}else{
                desProject.setInheritTemplate(true);
        	}
        }
        monitor.worked(1);
        
        changes.clear();
        // The provisioning file is saved only if getProvisioningFile() was called, because it is
        // created lazily.
        if(provisioningFile != null)
          provisioningFile.save();
        
        // Reads the freshly reloaded design properties, so the lock flag matches the stored value.
        desProject.setDesignLockingAllowed(designProps.getDesignLock().equalsIgnoreCase("1"));

        monitor.worked(1);

        // Other listeners are told only after the database, the xspdesign file and the project
        // flags are all updated.
        CommonProjectSynchronizer.notifyProjectPropertiesChanged(desProject);
    }
    
    /**
     * Save XPD Properties when modified
     */
    private void saveXspDesignProps()
    {
        class MyByteStreamCache extends ByteStreamCache {
            @Override
            public OutputStream getOutputStream() {
                return new ByteStreamCache.InternalOutputStream() {
                    @Override
                    public void close() throws IOException {
                        // The file is written when the stream closes: the buffered bytes are
                        // copied into xspdesignPropFile, and the file is created if absent.
                        super.close();
                        try {
                            InputStream input = getInputStream();
                            if (xspdesignPropFile.exists()) {
                                // Forces the write even when the workspace copy is out of sync,
                                // and keeps no local history.
                                xspdesignPropFile.setContents(input, true, false, null);
                            } else {
                                xspdesignPropFile.create(input, true, null);
                            }
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                };
            }
        }
        
        if (xspDesignJavaProperties == null) return;
        final MyByteStreamCache cache = new MyByteStreamCache();
        try {
            OutputStream output = cache.getOutputStream();        
            xphDesign.saveProperties(output, xspDesignJavaProperties, null);
            // Closing is what writes the file, so it happens only when saveProperties completed.
            output.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Find the property id for this name. Properties are split across different property classes.
     * @param name
     * @return the id for the property
     */
    private String idForPropName(String name) {
        // Requires all four sections to be loaded, because each one is dereferenced. Sections are
        // searched as basic, advanced, design, launch, and the first match wins.
        String id = getPropID(name, basicProps.getPropNames(), basicProps.getPropertyIds());
        if (id == null) {
            id = getPropID(name, advancedProps.getPropNames(), advancedProps.getPropertyIds());
            if (id == null) {
                id = getPropID(name, designProps.getPropNames(), designProps.getPropertyIds());
            }
            if (id == null) {
                id = getPropID(name, launchProps.getPropNames(), launchProps.getPropertyIds());
            }
        }
        return id;
    }

    /**
     * Get the property ID from an array of names.
     * @param name
     * @param propNames
     * @param propIDs
     * @return property ID
     */
    public String getPropID(String name, String[] propNames, String[] propIDs) {
        // propNames and propIDs are parallel arrays: a name at index i maps to the id at index i.
        // Returns null when the name is absent.
        for (int i = 0, sz=propNames.length; i < sz; ++i) {
            if (propNames[i].equals(name)) {
                return propIDs[i];
            }
        }
        
        return null;
    }

	/**
	 * Return provisioning for this properties bean.
	 * 
	 * @return
	 */
	public ProvisioningFileBean getProvisioningFile() {
	    if(provisioningFile == null) {
	        // Created on first request and kept, so save() can persist it.
	        provisioningFile = new ProvisioningFileBean(desProject);
	    }
		return provisioningFile;
	}
}
