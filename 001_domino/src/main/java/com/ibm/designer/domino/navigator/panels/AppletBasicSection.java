/*
 * Supplies the applet basic-properties panel, and reads the model through the design-document
 * element lookup in AbstractDesDocSection.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesApplet;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.properties.AppletPropertyProvider;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.AppletBasicPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class AppletBasicSection extends AbstractDesDocSection {
	protected BasePanel getPropertyPanel(Composite parent, int style) {
		return new AppletBasicPanel(parent, style);
	}
	
	protected Object extractModelFromSelection(ISelection selection) {
		NotesDesignElement element = extractNELESelection(selection);
		// A selection that resolves to something other than a NotesApplet, or to nothing, gives
		// null. For an applet, its provider is cast to AppletPropertyProvider to get the basic
		// properties.
		if (element instanceof NotesApplet) {
			return ((AppletPropertyProvider)element.getPropertyProvider()).getBasicProperties();
		}
		return null;
	}
}
