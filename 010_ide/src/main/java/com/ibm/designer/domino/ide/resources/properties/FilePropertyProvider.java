package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * <code>FilePropertyProvider</code> is the model class that provides all the properties
 * for a Domino file design element.(i.e, files, images, stylesheets or 
 * web resources)
 */
public class FilePropertyProvider extends DesElePropertyProvider {
	/**
	 * Construct a <code>FilePropertyProvider</code> associated with the specified resource
	 * 
	 * @param element
	 */
	public FilePropertyProvider(IDominoDesignerProject desProject,
								  NotesDesignElement element) {
		super(desProject, element);
	}
	
	/**
	 * Construct a <code>FilePropertyProvider</code> associated with the specified resources
	 * 
	 * @param elements
	 */
	public FilePropertyProvider(IDominoDesignerProject desProject,
								  NotesDesignElement[] elements) {
		super(desProject,elements);
	}
	
	
	/**
	 * Provides <code>FileBasicProperties</code> for the element
	 * 
	 * @return basic properties for the file
	 */
	public FileBasicProperties getBasicProperties() {
		// Basic properties get the whole selection, so they support multi-select; each call builds
		// a new instance.
		return new FileBasicProperties(_desProject, _desElements);
	}
	
	/**
	 * Provides <code>FileWebProperties</code> for the element
	 * 
	 * @return web properties for the file
	 */
	public FileWebProperties getWebProperties() {
		// Web properties take only the single element, not the selection.
		return new FileWebProperties(_desProject, _desElement);
	}
	
	/**
	 * Provides {@link FileSecurityProperties} for the element
	 * 
	 * @return security properties for the file
	 */
	public Object getFileSecurityProperties() {
		// Also built on the single element; returned as Object, so callers must cast to
		// FileSecurityProperties.
		return new FileSecurityProperties(_desProject, _desElement);
	}
	
}
