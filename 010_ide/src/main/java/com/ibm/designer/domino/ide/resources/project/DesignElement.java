/*
 * Represents one design element of a Domino Designer project by wrapping an Eclipse resource and
 * answering its name, alias, comment, author, dates and properties. Property lookups go to the
 * design-time model controller first, then to an in-memory Properties table. For keys starting
 * with "persistent.", they then go to the resource's persistent properties, and values found there
 * are cached in the table. Names come from the Notes design element found through the project and
 * the resource's EFS path, with property and file-name fallbacks. For selected meta-model IDs the
 * controller decorates the name. Equality and hashing follow the wrapped resource.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfDesignElementPropIds;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;

public class DesignElement implements IDesignElement, INsfDesignElementPropIds, IAdaptable {

    /**
     * Created lazily by getInternalProperties; it holds values set through setProperty and
     * persistent values that getProperty reads back.
     */
    private Properties _props = null;
    /**
     * Holds the last undecorated name computed by either getName method; both overwrite it on
     * every call.
     */
    String name;
    HashMap<Object, Object> map = new HashMap<Object, Object>();
    /**
     * The parent element; getMetaModelID falls back to it and getParentID prefers it.
     */
    IExpandableDesignElement exDesEle;
    
    protected IDesignTimeModelController _dtController;
    IResource resource;
    /**
     * Cached by getEfsPath and cleared by setResource, so it always matches the current resource.
     */
    IPath efsPath;
    /**
     * Cached after the first successful lookup; it stays null after a failed one, so the next call
     * tries again.
     */
    IDominoDesignerProject desProject;

    /**
     * With no resource, only the in-memory table is written; a null name removes any "name" entry
     * instead of storing one.
     */
    public DesignElement(String name) {
    	setProperty("name", name);
    }
        
    public DesignElement(IResource resource, IDesignTimeModelController dtController) {
        this.resource = resource;
        this._dtController = dtController;
    }
    
    public DesignElement(IResource resource, IDesignTimeModelController dtController , IExpandableDesignElement exDesEle) {
        this.resource = resource;
        this._dtController = dtController;
        this.exDesEle = exDesEle;
    }
    
    public IExpandableDesignElement getParentDesignElement() {
    	return exDesEle;
    }
    
    /**
     * The controller's meta-model descriptor ID wins; the parent's ID is used only when the
     * controller, its descriptor or the descriptor's ID is null.
     */
    public String getMetaModelID() {
    	String id = (_dtController == null || _dtController.getMetaModelDescriptor() == null) ? null : _dtController
    			.getMetaModelDescriptor().getID();
    	
    	if( id == null) {
    		id = (exDesEle == null) ? null : exDesEle.getMetaModelID();
    	}
    	
    	return id;
    }
    
	/**
	 * This is the opposite order to getMetaModelID: the parent's own ID comes first and the
	 * controller's meta-model descriptor ID is the fallback.
	 */
	public String getParentID() {
		String id = (exDesEle == null) ? null : exDesEle.getID();
		if( id == null) {
    		id = (_dtController == null || _dtController.getMetaModelDescriptor() == null) ? null : _dtController
        		.getMetaModelDescriptor().getID();
		}
		return id;
	}

    
    private IPath getEfsPath() {
    	if(efsPath == null) {
    		// Needs a non-null resource; the conversion runs once per resource.
    		efsPath = NsfUtil.toEfsPath(resource.getLocationURI());
    	}
    	
    	return efsPath;
    }
    
    private IDominoDesignerProject getDesignerProject() {
    	if(desProject == null) {
    		try {
				desProject = DominoResourcesPlugin.getDominoDesignerProject(resource.getProject());
			} catch (NsfException e) {
				e.printStackTrace();
			}
    	}
    	return desProject;
    }
    
    /**
     * Returns null when the designer project cannot be resolved; otherwise returns whatever the
     * project maps the EFS path to, which may also be null.
     */
    private NotesDesignElement getNotesDesignElement() {
    	IPath path = getEfsPath();
		IDominoDesignerProject desProject = getDesignerProject();
    	NotesDesignElement notesDe = null;
    	if(desProject != null) {
    		notesDe = desProject.getNotesDesignElement(path);
    		return notesDe;
    	} 
    	
    	return null;
    }
    
	/**
	 * Looks up the "name" property first, then the Notes design element, then the file name, so
	 * the first two come in the reverse order of getName(). The title is passed to the
	 * controller's decoration. "metamodel.sharedactions" is decorated here in addition to the
	 * listed and contributed meta-models: an XPage ("metamodel.xpages") is decorated, while a
	 * meta-model in neither set returns the raw name.
	 */
	public String getName(String title) {
		
		name = getProperty("name");
    	
    	if( StringUtil.isEmpty(name) ) {
    		NotesDesignElement notesDe = getNotesDesignElement();
    		if( notesDe != null) {
    			name = notesDe.getName();
    		}
    	}
    	if(StringUtil.isEmpty(name)) {
    		// Needs a non-null resource at this point.
    		name = resource.getName();
    	}
    	if( name != null ) {
    		if( deTitleHasExtension.contains(getMetaModelID())
    				|| MetaModelRegistry.getInstance().isMMContributed(getMetaModelID())
    				|| StringUtil.equals(getMetaModelID(), "metamodel.sharedactions") ) {
    			// Only the return value is decorated; the field keeps the undecorated name.
    			return safeDecorateName(name,title);
    		}
    	}
        return name;
	}
    
    /**
     * Without a controller, the name is returned undecorated.
     */
    private String safeDecorateName( String name ) {
        if( _dtController == null )
            return name;
        else
            return _dtController.decorateDesignElementName (name);
    }
    
    /**
     * The two-argument decoration also receives this element and the title.
     */
    private String safeDecorateName( String name, String title ) {
        if( _dtController == null )
            return name;
        else
            return ((DesignTimeModelController)_dtController).decorateDesignElementName(name,this,title);
    }

    /**
     * Strips the folder prefix before decoration: with folderName "Pages" and path
     * "Pages/sub/a.xsp", the controller decorates "sub/a.xsp". Without a controller, the plain
     * resource name ("a.xsp") is returned and the path is not used.
     */
    public String getNameWithFolder( String folderName ) {
        String path = resource.getProjectRelativePath().toPortableString();
        if( path.startsWith(folderName + "/") ) {
        	path=path.substring(folderName.length()+1);
        }
        String decName= _dtController == null
                    ? resource.getName()
                    : _dtController.decorateDesignElementName (path);
        return decName;
    }

    /**
     * Resets the cached EFS path so that the Notes element lookup follows the new resource.
     */
    public void setResource(IResource resource) {
        this.resource = resource;
        this.efsPath = null;
    }
    
    /**
     * Only IResource is supported; any other adapter type gives null.
     */
    public Object getAdapter(Class adapterType) {
        if (adapterType == IResource.class) {
            return getResource();
        
        }
        return null;
    }
    
    private Properties getInternalProperties() {
        if (_props == null) {
            _props = new Properties();
        }
        return _props;
    }
    
    // Stores a value as a session property on the underlying resource.
    public void setTransientProperty( String name, Object value ) {
        // Does nothing when there is no resource or the name is null; a CoreException is printed
        // and swallowed.
        if( getResource() != null && name != null )
            try {
                getResource().setSessionProperty (new QualifiedName ("com.ibm.designer.domino.ide.resources", name), value);
            }
            catch( CoreException ex ) {
                ex.printStackTrace();
            }
    }
    
    /**
     * Reads from the same qualified-name namespace that setTransientProperty writes to. Gives null
     * for a missing resource, a null name or a CoreException.
     */
    public Object getTransientProperty( String name ) {
        if( getResource() != null && name != null )
            try {
                return getResource().getSessionProperty (new QualifiedName ("com.ibm.designer.domino.ide.resources", name));
            }
            catch( CoreException ex ) {
                ex.printStackTrace();
            }
        return null;
    }
    
    public String toString() {
        // Goes through the full getName() lookup, including the query for the Notes design
        // element.
        return getName();
    }

    public IFile[] getSecondaryFiles() {
        // Without a controller there are no secondary files, so an empty array is returned rather
        // than null.
        if( _dtController != null )
            return _dtController.getSecondaryFiles(getResource());
        else
            return new IFile[0];
    }

    public IFile getFile() {
        // Folders and projects give null.
        if( resource != null && resource.getType() == IResource.FILE )
            return (IFile)resource;
        
        return null;
    }
    
    /**
     * Two elements are equal when their resources are equal. An element with no resource is
     * unequal to any DesignElement, and objects that are not DesignElements are compared by
     * identity.
     */
    public boolean equals( Object obj ) {
        if( obj instanceof DesignElement ) {
            if( getResource() == null )
                return false;
            else
                return getResource().equals (((DesignElement)obj).getResource());
        }
        else {
            return super.equals(obj);
        }
    }

    public int hashCode() {
        // Matches equals: the resource's hash when a resource exists, the identity hash otherwise.
        return getResource() == null ? super.hashCode() : getResource().hashCode();
    }

    /**
     * Aliases from the Notes design element win. When there are none, or they are empty, the
     * "allAlias" property is used, so the result can be null.
     */
    public String getAlias() {
        String alias = "" ;
        if (getResource() != null) {
    		NotesDesignElement notesDe = getNotesDesignElement();
    		if( notesDe != null) {
    			alias = notesDe.getAllAlias();
    		}
        }
        if( StringUtil.isEmpty(alias) ) {
        	alias = getProperty("allAlias");
        }
        if (alias != null) {
            return alias;
        }
        return null;
    }
    
    public String getAuthor() {
            // Uses the same lookup chain as getProperty, with the key "UpdatedBy".
            return getProperty("UpdatedBy");
    }

    public String getComment() {
        String comment = getProperty("comment");
        if (comment != null) {
            return comment;
        }
        return null;
    }

    public Date getLastModifiedDate() {
        if (getResource() != null) {
            return new Date(getResource().getModificationStamp());
        }
        return null;
    }
    
    /**
     * Meta-model IDs whose element names both getName variants pass to the controller for
     * decoration.
     */
    private static ArrayList<String> deTitleHasExtension = new ArrayList<String>(Arrays.asList(
    												new String[]{"metamodel.compositeapplications",
    														"metamodel.customcontrols",
    														"metamodel.xpages",
    														"metamodel.files",
    														"metamodel.themes",
    														"metamodel.iwidgets",
    														"metamodel.wiringproperties",
    														"metamodel.stylesheets" }));
    
	/**
	 * Looks up the Notes design element first (only when a resource is set), then the "name"
	 * property, then the resource's file name. If the Notes lookup finds nothing, the field still
	 * holds the name from an earlier call, and that name wins over the property.
	 */
	public String getName() {
		
		if (getResource() != null) {
    		NotesDesignElement notesDe = getNotesDesignElement();
    		if( notesDe != null) {
    			name = notesDe.getName();
    		}
        }
    	
    	if( StringUtil.isEmpty(name) ) {
    		name = getProperty("name");
    	}
    	
    	if( StringUtil.isEmpty(name)) {
    		if (resource != null) {
                name = resource.getName();
            }
    	}
        
    	// Unlike getName(String), this does not decorate "metamodel.sharedactions" and passes no
    	// title.
    	if( name != null ) {
    		if( deTitleHasExtension.contains(getMetaModelID()) ) {
    			return safeDecorateName(name);
    		} else if( MetaModelRegistry.getInstance().isMMContributed(getMetaModelID()) ) {
    			return safeDecorateName(name);
    		}
    	}
    	
        return name;
    }

    /**
     * Resolves the key through the controller's value for the resource, then the in-memory table,
     * then, for "persistent." keys, the resource's persistent property. A persistent value found
     * there is cached in the table, so later reads skip the resource. A null name, a missing value
     * or a CoreException yields null.
     */
    public String getProperty(String name) {
        if( name == null )
            return null;
        
        String ret = null;
        if( _dtController != null )
            ret = _dtController.getProperty(getResource(),name);

        if( ret != null )
            return ret;
        
        ret = getInternalProperties().getProperty(name);
        if( ret != null )
            return ret;
        
        if( name.startsWith ("persistent.") && resource != null ) {
            try {
                ret = getResource().getPersistentProperty (new QualifiedName ("com.ibm.designer.domino.ide.resources", name));
                if( ret == null )
                    return null;
                
                getInternalProperties().setProperty (name, ret);
                return ret;
            }
            catch( CoreException ex ) {
                ex.printStackTrace();
            }
        }
        
        return null;
    }
    
    public IResource getResource() {
        return resource;
    }




    /**
     * The key must not be null. A non-null value goes into the in-memory table and, for
     * "persistent." keys when a resource exists, onto the resource as well. A CoreException from
     * that write is ignored, leaving only the in-memory value. A null value removes the entry from
     * the table and clears the persistent property only when one exists, so an absent property is
     * never written.
     */
    public void setProperty(String key, String value) {
        if (value != null) {
            getInternalProperties().setProperty(key, value);
            if (key.startsWith("persistent.") && resource != null) {
                try {
                    resource.setPersistentProperty(
                            new QualifiedName(
                                    "com.ibm.designer.domino.ide.resources", key),
                            value);
                } catch (CoreException e) {

                }
            }
        } else {
            if (getInternalProperties().containsKey(key)) {
                getInternalProperties().remove(key);
            }
            
            if (key.startsWith("persistent.") && resource != null) {
                try {
                    if (resource
                            .getPersistentProperty(new QualifiedName(
                                    "com.ibm.designer.domino.ide.resources",
                                    key)) != null) {
                        // The value is null here, and setting a persistent property to null
                        // removes it.
                        resource.setPersistentProperty(new QualifiedName(
                                "com.ibm.designer.domino.ide.resources", key),
                                value);
                    }
                } catch (CoreException e) {

                }
            }
        }
    }
}
