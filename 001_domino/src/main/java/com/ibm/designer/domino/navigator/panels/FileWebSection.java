/*
 * Supplies the web tab for files and images. The inherited extractNELESelection gives a
 * NotesDesignElement, and its property provider's web properties become the model for a
 * FileWebPropsPanel, with null when nothing resolves.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesImage;
import com.ibm.designer.domino.ide.resources.properties.FilePropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.ImagePropertyProvider;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.element.FileWebPropsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class FileWebSection extends AbstractDesDocSection {
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new FileWebPropsPanel(parent, width);
	}
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		NotesDesignElement nEle = extractNELESelection(sel);
		if(nEle != null) {
			// The provider is cast by element kind: images to ImagePropertyProvider and every
			// other element to FilePropertyProvider. The casts hold only if each element's
			// provider has that type.
			if(nEle instanceof NotesImage) {
				return ((ImagePropertyProvider)nEle.getPropertyProvider()).getWebProperties();
			}
			else {
				return ((FilePropertyProvider)nEle.getPropertyProvider()).getWebProperties();
			}
		}
		return null;
	}
}
