/*
 * Shows the image tab only for images. A resource is resolved to its design element. The resulting
 * IDesignElement, taken directly or from a DesignerSelection, passes only with metamodel
 * "metamodel.images" and a NotesImage behind it.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesImage;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IFilter;

public class ImagePropFilter implements IFilter {
	public boolean select(Object toTest) {
		if(toTest != null) {
			IDesignElement dele = null;
			if(toTest instanceof IResource) {
				try {
					// There is no fallback to the Notes design element here. A null result ends in
					// false, and a CoreException leaves the resource unresolved, which also gives
					// false.
					toTest = DominoResourcesPlugin.getDesignElement((IResource)toTest);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			if(toTest instanceof IDesignElement) {
				dele =  (IDesignElement)toTest;
			}
			if(toTest instanceof DesignerSelection) {
				DesignerSelection desSel = (DesignerSelection)toTest;
				if(desSel.getSelectionObject() instanceof IDesignElement) {
					dele = (IDesignElement)desSel.getSelectionObject();
				}
			}
			if(dele != null) {
				// Both the metamodel ID and the NotesImage type must match.
				if(StringUtil.equals(dele.getMetaModelID(), "metamodel.images")) {
					if(DominoResourcesPlugin.getNotesDesignElement(dele) instanceof NotesImage) {
						return true;
					}
				}
			}
		}
		return false;
	} 
}
