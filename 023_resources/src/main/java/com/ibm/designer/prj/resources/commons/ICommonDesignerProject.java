/*
 * Contract for a designer project layered over an Eclipse IProject. Because it extends
 * IResourceChangeListener, any implementation can also be registered for workspace resource change
 * events. The constants name metadata files kept in the project and hold JDT compiler option keys.
 * Callers reach design elements through getDesignElements, objects loaded from files through the
 * file object cache, and files through the VFS. Project-level properties are arbitrary objects
 * keyed by qualified name.
 */
package com.ibm.designer.prj.resources.commons;

import com.ibm.commons.vfs.VFS;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICommonDesignerProject extends IResourceChangeListener {
	public static final String TRANSIENT_PREFIX = "transient.";
	static String RESOURCE_ADDED = "RES_ADDED";
	static final String DESIGN_DATA = ".designData.xmi"; //$NON-NLS-1$
	static final String COMPONENT_ID_FILE = ".component.id"; //$NON-NLS-1$
	static final String JDT_COMPLIANCE_OPTION  = "org.eclipse.jdt.core.compiler.compliance"; //$NON-NLS-1$
	static final String JDT_COMPLIANCE_OPTION_VALUE = "1.4"; //$NON-NLS-1$
	static final String JDT_COMPLIANCE_SOURCE = "org.eclipse.jdt.core.compiler.source"; //$NON-NLS-1$
	static final String JDT_COMPLIANCE_TARGETPLATFORM = "org.eclipse.jdt.core.compiler.codegen.targetPlatform"; //$NON-NLS-1$

	static final String BROKER_PROPERTIES = ".componentBrokerInfo.xmi"; //$NON-NLS-1$
	static final String BROKER_PROPERTIES_WSDL = "WEB-INF/propertyBroker.wsdl"; //$NON-NLS-1$
	static final String COMP_PROPERTIES = ".componentProperties.xmi"; //$NON-NLS-1$
	static final String PARAM_PROPERTIES = ".componentParameters.xmi"; //$NON-NLS-1$
	/**
	 * The three literals concatenate at compile time to .componentRoles.xmi, which follows the
	 * naming of the other component .xmi constants.
	 */
	static final String ROLE_PROPERTIES ="." //$NON-NLS-1$
			+ "componentRoles" + ".xmi"; //$NON-NLS-1$ //$NON-NLS-2$	
	static final String ICONS_DIR = "icons"; //$NON-NLS-1$

	IDesignerProjectMetadata getMetadata();
	public String[] computeBuilderList();
	
	void repair();
	
    String getId();

    /**
     * The filter may be one of IDesignElementFilter's shared sorting instances, which accept every
     * element and only choose the order.
     */
    public IDesignElement[] getDesignElements(String categoryId, String absolutePath, boolean recursive, IDesignElementFilter filter) throws DesignerProjectException;

    IProject getProject();

    /**
     * @return the cache of objects loaded from the project's files
     */
    IFileObjectCache getFileObjectCache();

    /**
     * Unlike design element properties, which are strings, project properties may hold any object.
     */
    public Object getProperty(String qualifiedName);
    public void setProperty(String qualifiedName, Object value);

	IPropertyBrokerInfo getBrokerProperties();
	void updateDesignData();
	
	VFS getVfs();    
	/**
	 * @return the JDK Compliance Version. eg. 1.3 or 1.4
	 */
	String getJDKComplianceLevel();
	/**
	 * Sets the JDK Compliance Version. eg. 1.3
	 */
	void setJDKComplianceLevel(String complianceVersion, IProgressMonitor monitor);

}
