/*
 * Supplies the design tab of the property sheet for design elements: getPropertyPanel builds a
 * DesEleDesignPanel, and extractModelFromSelection turns the workbench selection into the model
 * that panel shows. When several elements are selected, the model comes from a
 * DesElePropertyProvider built over all selected notes. The exception is a selection whose type is
 * "*", which returns a NoPropMarkerModel for the first element. A single selection is resolved to
 * one NotesDesignElement from a resource, a DesignerSelection or an IDesignElement. Four metamodel
 * IDs are served by special design elements first. Null is returned when nothing resolves.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.NoPropMarkerModel;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.ui.commons.DesignerUIResource;
import com.ibm.designer.domino.ui.panel.BasePanel;
import com.ibm.designer.domino.ui.panel.BasePropertySection;
import com.ibm.designer.domino.ui.panel.element.DesEleDesignPanel;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class DesEleDesignSection extends BasePropertySection {
	/**
	 * Public and rewritten on every structured selection: a size of 2 or more gives true, and a
	 * size of 1 (or 0) gives false.
	 */
	public boolean isMultiSelection = false;
	@Override
	protected BasePanel getPropertyPanel(Composite parent, int width) {
		return new DesEleDesignPanel(parent, width);
	}
	
	@Override
	protected Object extractModelFromSelection(ISelection sel) {
		if(sel != null && sel instanceof StructuredSelection) {
			if(((StructuredSelection)sel).size() > 1) {
				isMultiSelection = true;
			}
			else {
				isMultiSelection = false;
			}
			if(isMultiSelection) {
				// A type of "*" (compared ignoring case) makes the first element be cast to
				// IResource. If the project lookup throws NsfException, the trace is printed and
				// control falls through to the notes-based path below.
				String modelType = DesignerUIResource.getDesignElementType(sel);
				if(modelType.equalsIgnoreCase("*")) {
					Object elem = ((StructuredSelection)sel).getFirstElement();
					try {
						IDominoDesignerProject desDoc = DominoResourcesPlugin.getDominoDesignerProject(((IResource)elem).getProject());
						return new NoPropMarkerModel(desDoc, DominoResourcesPlugin.getNotesDesignElement((IResource)elem));
					}
					catch (NsfException ex) {
						ex.printStackTrace();
					}
				}
				Vector notes = DesignerUIResource.getDesignerSelection(sel, false).getNotes();
				// neles[0] supplies the designer project for the provider, so this path needs at
				// least one note in the selection.
				NotesDesignElement[] neles = (NotesDesignElement[])notes.toArray(new NotesDesignElement[notes.size()]);
				DesElePropertyProvider provider = new DesElePropertyProvider(neles[0].getDesignerProject(), neles);
				return provider.getDesignProperties();
			}
			else {
				NotesDesignElement nEle = null;
				Object structSel = ((StructuredSelection)sel).getFirstElement();
				Object refObj = null;
				IDesignElement dele = null;
				// A plain resource is mapped straight to its Notes design element. A later
				// IDesignElement match can still replace it.
				if(structSel instanceof org.eclipse.core.resources.IResource) {
					nEle = DominoResourcesPlugin.getNotesDesignElement((IResource)structSel);
				}
				if(structSel instanceof DesignerSelection) {
					refObj = ((DesignerSelection)structSel).getSelectionObject();
				}
				if(refObj instanceof IDesignElement) {
					dele = (IDesignElement)refObj;
				}
				
				// refObj is set only when structSel is a DesignerSelection, so the cast on the
				// next line holds. A special element found here returns early; when the lookup
				// gives null, control continues to the generic path.
				if(refObj instanceof IMetaModelDescriptor) {
					IDominoDesignerProject desPrj = (IDominoDesignerProject)((DesignerSelection)structSel).getDesignerProject();
					String metaModelID = ((IMetaModelDescriptor)refObj).getID();
					if(StringUtil.equals(metaModelID, "metamodel.aboutdocument") || 
					   StringUtil.equals(metaModelID, "metamodel.usingdocument")  || 
					   StringUtil.equals(metaModelID, "metamodel.icon") ||
					   StringUtil.equals(metaModelID, "metamodel.databasescript"))	{
						NotesSpecialDesignElement nDele = DominoResourcesPlugin.getSpecialNotesDesignElement(desPrj, metaModelID);
						if(nDele != null) {
							return nDele.getPropertyProvider().getDesignProperties();
						}
					}
				}
				if(structSel instanceof IDesignElement) {
					dele = (IDesignElement)structSel;
				}
				// A resolved IDesignElement wins over the resource-derived nEle, because nEle is
				// reassigned here.
				if(dele != null) {
					nEle = DominoResourcesPlugin.getNotesDesignElement(dele);
				}
				if(nEle != null) {
					return nEle.getPropertyProvider().getDesignProperties();
				}
			}
		}
		// Reached for a null or non-structured selection, or when no element resolved.
		return null;
	}
}
