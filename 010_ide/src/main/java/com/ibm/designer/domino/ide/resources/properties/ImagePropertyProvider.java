package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * <code>ImagePropertyProvider</code> is the model class that provides all the properties
 * for a Domino image element.
 */
public class ImagePropertyProvider extends DesElePropertyProvider {
	/**
	 * Construct a <code>ImagePropertyProvider</code> associated with the specified resource
	 * 
	 * @param element
	 */
	public ImagePropertyProvider(IDominoDesignerProject desProject,
								  NotesDesignElement element) {
		super(desProject, element);
	}
	
	/**
	 * Construct a <code>ImagePropertyProvider</code> associated with the specified resources
	 * 
	 * @param elements
	 */
	public ImagePropertyProvider(IDominoDesignerProject desProject,
								  NotesDesignElement[] elements) {
		super(desProject, elements);
	}
	
	
	/**
	 * Provides <code>ImageBasicProperties</code> for the element
	 * 
	 * @return basic properties for the image
	 */
	public ImageBasicProperties getBasicProperties() {
		// Basic properties take the whole selection, with a new instance per call.
		return new ImageBasicProperties(_desProject, _desElements);
	}
	
	/**
	 * Provides <code>FileWebProperties</code> for the element
	 * 
	 * @return web properties for the file
	 */
	public Object getWebProperties() {
		// Images reuse the file web and security classes, built for the single element and
		// returned as Object, so callers must cast.
		return new FileWebProperties(_desProject, _desElement);
	}
	
	public Object getImageSecurityProperties() {
		return new FileSecurityProperties(_desProject, _desElement);
	}
	
}
