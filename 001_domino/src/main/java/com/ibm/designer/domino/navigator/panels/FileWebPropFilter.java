/*
 * Decides whether the web-properties tab applies. A resource is resolved to its design element, or
 * else its Notes design element. The selection passes only if the resolved IDesignElement (direct
 * or inside a DesignerSelection) has the images, files or stylesheets metamodel and maps to a
 * NotesFile.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IFilter;

public class FileWebPropFilter implements IFilter {
	public boolean select(Object toTest) {
		if(toTest != null) {
			Object selEle = toTest;
			IDesignElement dele = null;
			if(toTest instanceof IResource) {
				try {
					selEle = DominoResourcesPlugin.getDesignElement((IResource)toTest);
					if(selEle == null) {
						selEle = DominoResourcesPlugin.getNotesDesignElement((IResource)toTest);
					}
					// toTest is replaced even when both lookups return null, so an unresolved
					// resource makes select return false.
					toTest = selEle;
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
				String metaModelID = dele.getMetaModelID();
				// The list is rebuilt on each call. A match alone is not enough, because the
				// NotesFile check below must also pass.
				List<String> idList = Arrays.asList(new String[] { "metamodel.images", "metamodel.files", "metamodel.stylesheets" });
				if(idList.contains(metaModelID)) {
					if(DominoResourcesPlugin.getNotesDesignElement(dele) instanceof NotesFile) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
