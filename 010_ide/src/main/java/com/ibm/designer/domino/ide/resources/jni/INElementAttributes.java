/*
 * Read and write access to a design element's alias, name and comment, plus its last-modified date
 * and author. Setters come in two forms, one throwing NsfException and one taking an
 * IDesignElement and throwing DesignerException; setting all aliases exists only in the element
 * form.
 */
package com.ibm.designer.domino.ide.resources.jni;

import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.Date;

public interface INElementAttributes {
    public String getAlias();
    
    public String getAllAlias();

    public Date getLastModifiedDate();

    public String getLastModifiedBy();
    
    public String getComment();
    
    public void setAlias(String alias) throws NsfException;
    
    public void setAlias(String label, IDesignElement element) throws DesignerException;    
    
    public void setAllAlias(String allAlias, IDesignElement element) throws DesignerException;
    
    public void setName(String name) throws NsfException;
    
    public void setName(String name, IDesignElement element) throws DesignerException;
    
    public void setComment(String comment) throws NsfException;
    
    public void setComment(String comment, IDesignElement element) throws DesignerException;
    
}
