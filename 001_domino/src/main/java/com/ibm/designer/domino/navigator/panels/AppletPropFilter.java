/*
 * Accepts an object for the applet property tabs only when it resolves to a design element in the
 * applets metamodel that also maps to a NotesApplet.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesApplet;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IFilter;

public class AppletPropFilter implements IFilter{

	@Override
	public boolean select(Object toTest) {
		if (toTest!=null) {
			// A resource is replaced by its design element when one exists, otherwise by its Notes
			// element. A CoreException is printed, and the original object is kept.
			if (toTest instanceof IResource) {
				try {
					Object result = DominoResourcesPlugin.getDesignElement((IResource)toTest);
					if (result==null) { // no design element, fall back to the Notes design element
						result = DominoResourcesPlugin.getNotesDesignElement((IResource)toTest);
					}
					if (result!=null) {
						toTest = result;
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			IDesignElement ele=null;
			if (toTest instanceof IDesignElement) { 
				ele=(IDesignElement) toTest;
			}
			// A DesignerSelection's own selection object takes precedence over the object itself
			// as the design element to test.
			if (toTest instanceof DesignerSelection) {
				DesignerSelection sel = (DesignerSelection) toTest;
				if (sel.getSelectionObject() instanceof IDesignElement) {
					ele = (IDesignElement) sel.getSelectionObject();
				}
			}
			if (ele!=null) {
				// Both checks must pass. The metamodel id must match, and the Notes element must
				// actually be an applet.
				if (StringUtil.equals(ele.getMetaModelID(), "metamodel.applets")) {
					if (DominoResourcesPlugin.getNotesDesignElement(ele) instanceof NotesApplet) {
						return true;
					}
				}
			} 
		}
		return false;
	}

}
