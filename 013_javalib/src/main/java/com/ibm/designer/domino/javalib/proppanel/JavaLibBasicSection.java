/*
 * Shows a Java script library's basic properties in a property-sheet section. getPropertyPanel
 * creates and keeps a JavaLibBasicPanel. extractModelFromSelection resolves the first selected
 * element to the library's JavaLibBasicProperties, which becomes the panel's model. refresh then
 * has the panel update, so getPropertyPanel must have run before refresh.
 */
package com.ibm.designer.domino.javalib.proppanel;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.properties.JavaLibPropertyProvider;
import com.ibm.designer.domino.ui.panel.BaseJavaSection;
import com.ibm.designer.domino.ui.panel.BasePanel;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class JavaLibBasicSection extends BaseJavaSection {
	
	private JavaLibBasicPanel panel;

	@Override
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		// Kept in a field for use by refresh.
		panel = new JavaLibBasicPanel(parent, style);
		return panel;
	}

	@Override
	protected Object extractModelFromSelection(ISelection selection) {
		Object lib = null;
		if (selection != null) {
			// Any non-null selection is cast to StructuredSelection, and only its first element
			// counts.
			Object sel = ((StructuredSelection) selection).getFirstElement();
			if (sel instanceof NotesJavaLib) {
				lib = (NotesJavaLib)sel;
			}
			// The checks are not exclusive. The last matching check decides the result.
			if (sel instanceof IJavaElement) {
				lib =  extractJavaElementFromSelection((IJavaElement)sel);
			}
			if (sel instanceof IResource) {
				lib = extractJavaElementFromSelection((IResource)sel);
			}

			if (lib instanceof NotesJavaLib) {
				// Reaches the property provider through NotesJavaProject and casts it to
				// JavaLibPropertyProvider to obtain the library's basic properties.
				JavaLibPropertyProvider project = (JavaLibPropertyProvider)((NotesJavaProject)lib).getPropertyProvider();
				return project.getJLibBasicProperties();
			}
		}
		// A plain Object, not null, is returned when no library is found, including when the
		// selection is null.
		return new Object();
	}

	@Override
	public void refresh() {
		super.refresh();
		// Runs after the base refresh and uses the panel created in getPropertyPanel.
		panel.updateContents();
	}

	@Override
	protected String getMetaModelId() {
		return "metamodel.scriptlibraries";
	}
}
