package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

/**
 * <code>FileWebPropertyProvider</code> is the model class that provides all the properties
 * for a Domino file design element.(i.e, files, images, stylesheets or 
 * web resources)
 */
public class FileWebPropertyProvider extends DesElePropertyProvider{

	/**
	 * Construct a <code>FileWebPropertyProvider</code> associated with the specified resource
	 * 
	 * @param element
	 */
	public FileWebPropertyProvider(IDominoDesignerProject desProject,
								  NotesDesignElement element) {
		super(desProject, element);
	}
	
	/**
	 * Provides <code>FileWebProperties</code> for the element
	 * 
	 * @return web properties for the file
	 */
	public FileWebProperties getBasicProperties() {
		// Despite its name, this returns the web properties rather than FileBasicProperties, built
		// for the single element only.
		return new FileWebProperties(_desProject, _desElement);
	}
}
