/*
 * File editor input whose display name goes through the controller's decorateDesignElementName, so
 * the editor tab shows the controller's form of the file name. NavigatorOpenAction uses it when no
 * controller-specific editor opens the element.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

class DecoratedFileEditorInput extends FileEditorInput {
	private final IDesignTimeModelController controller;

	DecoratedFileEditorInput(NavigatorOpenAction outer, IFile file, IDesignTimeModelController controller) {
		super(file);

		this.controller = controller;
	}

	public String getName() {
		return this.controller.decorateDesignElementName(super.getName());
	}
}
