/*
 * Shows the security tab for file-based design elements. A resource is resolved to its design
 * element, or failing that its Notes design element. The resolved IDesignElement (direct or inside
 * a DesignerSelection) must carry one of five listed metamodel IDs and map to a NotesFile.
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

public class SecurityPropFilter implements IFilter {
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
					// toTest is replaced even by null, so an unresolved resource ends in false.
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
				// The list includes images, composite applications and XPages alongside files and
				// stylesheets, but each still has to pass the NotesFile check below.
				List<String> idList = Arrays.asList(new String[] { "metamodel.images", "metamodel.files", "metamodel.stylesheets" , "metamodel.compositeapplications", "metamodel.xpages" });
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
