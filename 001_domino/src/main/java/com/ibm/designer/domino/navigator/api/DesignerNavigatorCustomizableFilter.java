/*
 * A ViewerFilter that shows or hides navigator entries by perspective. The constructor records the
 * ids of the top-level metamodel categories and their direct children. select() takes the
 * perspective of the first window whose title contains the product name and has an active page.
 * Any id outside the Domino prefix falls back to the default perspective. Listed categories are
 * then shown by a per-perspective boolean preference, and anything else passes only if it is an
 * IDesignElement.
 */
package com.ibm.designer.domino.navigator.api;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Allows control of elements in the navigator
 *
 */
public class DesignerNavigatorCustomizableFilter extends ViewerFilter implements IDesignerPerspectiveNavigatorFilter {

	/**
	 * Holds only two levels of categories; deeper categories skip the preference check and pass
	 * only as IDesignElement.
	 */
	private List<String> modelIds = null;
	
	public DesignerNavigatorCustomizableFilter(){
		modelIds = new ArrayList<String>();
		IMetaModelCategory mmCatList[] = MetaModelRegistry.getInstance().getChildren();
		if (null != mmCatList){
			for (IMetaModelCategory mmCat:mmCatList){
				modelIds.add(mmCat.getID());
				IMetaModelCategory  childcat[]= mmCat.getChildren();
				if (null != childcat){
					for(IMetaModelCategory childM:childcat){
						modelIds.add(childM.getID());
					}
				}
			}
		}
	}

	public void setDisabled(boolean flag) {
		// nothing to do here
	}

	public boolean select(Viewer viewer, Object parent, Object element) {
		// Default used when no matching window with an active page is found.
		String s = "com.ibm.designer.domino.perspective"; //$NON-NLS-1$
		// Use the perspective of the product's window that has an active page
		IWorkbench workbench =  PlatformUI.getWorkbench();
		if (workbench != null && workbench.getWorkbenchWindows() != null){
			IWorkbenchWindow[] wbWindows = workbench.getWorkbenchWindows();
			if (wbWindows != null){
				for (IWorkbenchWindow window : wbWindows){
					if (window.getShell().getText() != null && window.getShell().getText().indexOf(ProductUtil.getProductName()) != -1) {
						if (window.getActivePage() != null) {
							s = window.getActivePage().getPerspective().getId();
							break;
						}
					}	
				}
			}
		}
		// A perspective id outside the com.ibm.designer.domino. prefix is replaced by the default,
		// so other perspectives share its settings.
		if (StringUtil.isEmpty(s) || !s.startsWith("com.ibm.designer.domino.")) { //$NON-NLS-1$
			s = "com.ibm.designer.domino.perspective"; //$NON-NLS-1$
		}
		
		if (null != modelIds) {
			if (element instanceof IMetaModelCategory) {
                DominoPreferenceManager pf = DominoPreferenceManager.getInstance();
				String id = ((IMetaModelCategory)element).getID();
				if (modelIds.contains(id)){
                    // The key combines perspective and category id; when no value is stored the
                    // category is hidden, since the fallback is false.
                    return pf.getBooleanValue(pf.getNavigatorPerspectiveFilterKey(s, id), false);
                } 
			}
		}

		return (element instanceof IDesignElement);
	}

	public List<String> getPerspectivesToFilterOn() {
		// Arrays.asList gives a fixed-size list, so callers cannot add to it.
		return Arrays.asList(new String[]{"*"}); //$NON-NLS-1$
	}
	
	public void filterMenus(IWorkbenchWindow window, boolean isFilterEnabled) {
	}
}
