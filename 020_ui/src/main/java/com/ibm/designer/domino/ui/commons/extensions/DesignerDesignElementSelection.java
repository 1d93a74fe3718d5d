package com.ibm.designer.domino.ui.commons.extensions;

import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;

import java.util.List;

/**
 * Expose a set of Domino Designer APIs whereby designer support services extensions
 * can accurately inspect and describe the current selection context.
 * <p>
 * To avoid accidental name space collisions, designer support services extensions
 * should always use the fully qualified interface name when using these services.
 */

public interface DesignerDesignElementSelection {
	/**
	 * 
	 * @return The designer project that is the target of this selection.
	 */
	public DesignerProject getSelectedDesignerProject();
	
	/**
	 * 
	 * @return 	The DesignerDesignElement's that are the target of this selection.
	 * <p>
	 * 			If no design elements are selected, null may be returned.
	 */
	public List<DesignerDesignElement> getSelectedDesignElements();
	
	/**
	 *
	 * @return Is the target of this selection a NSF based project
	 */
	public boolean isDominoProjectSelected();
	/**
	 * @return 	The number of design elements that contained in this selection.
	 * <p>
	 * 			If none or only domino projects or folders are selected, 0 will be returned.
	 */
	public int getDesignElementCount();
	/**
	 * @return	The type of design elements that contained in this selection.
	 * <p>
	 * 			The type will be a meta model designator name (eg "metamodel.views") or the wildcard "*" pattern.
	 * <p> 		If multiple types of design elements are selected, or none or only domino projects or folders are selected,
	 * 			a null will be returned.
	 */
	public String getDesignElementType();
	
	/**
	 *  
	 * @return	The category of the design element or type of the folder.  It is a meta model designator name (eg "metamodel.views")
	 * or "folders.scriptlibraries" format. If a design element is selected, the value returned is the same as getDesignElementType(),
	 * its meta model category. If a folder is selected, the category of the folder represents the categories or types of the design
	 * elements that can be or already contained beneath that folder.
	 */
	public String getCategory();

	/**
	 * 
	 * @return 	True if the selection is within an inplace text editor.
	 */
	public boolean isEditing();
}
