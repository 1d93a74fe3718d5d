/*
 * Decides whether the design-properties tab applies to a selection. Anything the base filter
 * accepts passes. Otherwise a project and an element are taken from a DesignerSelection, a
 * structured selection or a resource. The about, using, icon and database-script documents pass
 * only if they exist in that project, and any IDesignElement passes.
 */
package com.ibm.designer.domino.navigator.panels;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesSpecialDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.domino.ui.panel.element.BaseDesElePropFilter;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DesElePropFilter extends BaseDesElePropFilter {
	public boolean select(Object toTest) {
		if(toTest != null) {
			if(super.select(toTest)) {
				return true;
			}
			else {
				IDominoDesignerProject desPrj = null;
				Object ele = null;
				if(toTest instanceof DesignerSelection) {
					DesignerSelection desSel = (DesignerSelection)toTest;
					desPrj = (IDominoDesignerProject)desSel.getDesignerProject();
					ele = desSel.getSelectionObject();
				}
				else if(toTest instanceof IStructuredSelection) {
					ele = ((IStructuredSelection)toTest).getFirstElement();
					IStructuredSelection structSel = (IStructuredSelection)toTest;
					for(Object elem: structSel) {
						if(elem instanceof IProject) {
							try {
								desPrj = DominoResourcesPlugin.getDominoDesignerProject((IProject)elem);
							}
							catch (NsfException ex) {
								ex.printStackTrace();
							}
						}
						else if(elem instanceof IResource) {
							ele = elem;
						}
					}
				}
				else if(toTest instanceof IResource) {
					// A special design element is answered directly by its existence. Any other
					// resource is mapped to its design element, and a CoreException leaves ele
					// null, which ends in false.
					NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement((IResource)toTest);
					if(nEle instanceof NotesSpecialDesignElement) {
						return nEle != null && nEle.exists();
					}
					else
					{
						try {
							ele = DominoResourcesPlugin.getDesignElement((IResource)toTest);
						} catch (CoreException e) {
							e.printStackTrace();
						}
					}
				}
				// Both a project and a metamodel descriptor are needed. desPrj is set only on the
				// DesignerSelection and structured-selection paths, so a bare resource never
				// reaches this special-document lookup.
				if(desPrj != null && ele instanceof IMetaModelDescriptor) {
					String  metaModelID = ((IMetaModelDescriptor)ele).getID();	
					if(StringUtil.equals(metaModelID, "metamodel.aboutdocument") || StringUtil.equals(metaModelID, "metamodel.usingdocument")  || 
						StringUtil.equals(metaModelID, "metamodel.icon") ||
						StringUtil.equals(metaModelID, "metamodel.databasescript")) {
						NotesSpecialDesignElement nDele = DominoResourcesPlugin.getSpecialNotesDesignElement(desPrj, metaModelID);
						return nDele != null && nDele.exists();
					}
				}
				// Any remaining design element is accepted with no further check.
				if(ele instanceof IDesignElement) {
					return true;
				}
			}
		}
		return false;
	}
}
