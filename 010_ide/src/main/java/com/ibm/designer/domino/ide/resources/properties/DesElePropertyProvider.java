/*
 * Creates the four property views for a design element, each as a new instance per call. Only the
 * design properties receive the whole selection; the info, id and fields views use the first
 * element alone.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class DesElePropertyProvider implements IDesElePropertiesProvider {
	
	protected IDominoDesignerProject _desProject;
	protected NotesDesignElement _desElement;
	protected NotesDesignElement[] _desElements = null;
	
	public DesElePropertyProvider(IDominoDesignerProject desProject, NotesDesignElement desElement) {
		_desProject = desProject;
		_desElement = desElement;
		// A single element is wrapped as a one-element selection, so getDesignProperties works the
		// same for both constructors.
		_desElements = new NotesDesignElement[] { _desElement };
	}
	
	/**
	 * desElements must be non-empty, since its first element becomes _desElement.
	 */
	public DesElePropertyProvider(IDominoDesignerProject desProject, NotesDesignElement[] desElements) {
		this(desProject, desElements[0]);
		_desElements = desElements;
	}

	@Override
	public DesEleInfoProperties getInfoProperties() {
		return new DesEleInfoProperties(_desProject, _desElement);
	}

	@Override
	public DesEleDesignProperties getDesignProperties() {
		return new DesEleDesignProperties(_desProject, _desElements);
	}

	@Override
	public DesEleIdProperties getIdProperties() {
		return new DesEleIdProperties(_desProject, _desElement);
	}
	
	@Override
	public DesEleFieldsProperties getFieldsProperties() {
		return new DesEleFieldsProperties(_desProject, _desElement);
	}
	
	
}
