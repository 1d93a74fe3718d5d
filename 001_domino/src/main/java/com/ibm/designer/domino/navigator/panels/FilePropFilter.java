/*
 * Shows the file tab only for file-like design elements. A resource is first resolved to a design
 * element, or failing that a Notes design element. The metamodel ID of the resolved IDesignElement
 * (direct or inside a DesignerSelection) must be in notefileBasedIDs, and its Notes element must
 * be a NotesFile.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesFile;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IFilter;

public class FilePropFilter implements IFilter {
	/**
	 * Filled once in the constructor with five metamodel IDs and only read by select.
	 */
	private ArrayList<String> notefileBasedIDs = null;
	public FilePropFilter() {
		String[] idList = new String[] { "metamodel.files", "metamodel.stylesheets", "metamodel.wiringproperties", "metamodel.compositeapplications", "metamodel.javajar" };
		notefileBasedIDs = new ArrayList<String>(Arrays.asList(idList));
	}
	public boolean select(Object toTest) {
		if(toTest != null) {
			Object selEle = toTest;
			IDesignElement dele = null;
			// toTest is replaced only when a lookup returned something. An unresolved resource
			// therefore stays an IResource and falls through to false, and a CoreException also
			// leaves it as is.
			if(toTest instanceof IResource) {
				try {
					selEle = DominoResourcesPlugin.getDesignElement((IResource)toTest);
					if(selEle == null) {
						selEle = DominoResourcesPlugin.getNotesDesignElement((IResource)toTest);
					}
					if(selEle != null) {
						toTest = selEle;
					}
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
			// Both checks must hold: for example, a "metamodel.files" element whose Notes element
			// is not a NotesFile is rejected.
			if(dele != null) {
				String metaModelID = dele.getMetaModelID();
				if(notefileBasedIDs.contains(metaModelID)) {
					if(DominoResourcesPlugin.getNotesDesignElement(dele) instanceof NotesFile) {
						return true;
					}
				}
			}
		}
		return false;
	} 
}
