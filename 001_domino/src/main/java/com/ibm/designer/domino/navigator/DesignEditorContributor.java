/*
 * Action bar contributor for DesignEditor parts. It binds one DesignerListActionGroup to whichever
 * design editor is active and rebuilds the workbench Design menu to fit that editor's metamodel.
 * contributeToMenu stores the top-level menu manager and registers global handlers for lock,
 * unlock and open. setActiveEditor then removes the items added for the previous editor and
 * inserts new ones after "slot3", recording them in designMenuContributions so the next switch or
 * dispose can take them out. init must run before contributeToMenu, which uses the stored action
 * bars.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.designer.domino.navigator.actions.DesignerListActionGroup;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;

import java.util.ArrayList;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorActionBarContributor;

public class DesignEditorContributor extends EditorActionBarContributor {
	/**
	 * Property name that DDViewerProjectListener.designElementPropertyChanged skips, so a change
	 * carrying it causes no refresh.
	 */
	public static final String DESIGN_EDITOR_ACTIVATED = "design.list.editor.has.been.activated"; //$NON-NLS-1$
	private DesignerListActionGroup dlaGroup = null;
	private IActionBars actionbars = null;
	private IMenuManager topLevelMenuMgr = null;
	/**
	 * Items this contributor put into the Design menu, kept so that removeDesignMenuContributions
	 * removes exactly these and nothing else.
	 */
	private ArrayList<IContributionItem> designMenuContributions = new ArrayList<IContributionItem>();
	
	public DesignEditorContributor() {
		super();
		dlaGroup = new DesignerListActionGroup();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// removeDesignMenuContributions searches topLevelMenuMgr, which is only set by
		// contributeToMenu.
		removeDesignMenuContributions();
		if (dlaGroup != null) {
			dlaGroup.dispose();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorActionBarContributor#init(org.eclipse.ui.IActionBars)
	 */
	@Override
	public void init(IActionBars actionBars) {
		// The action group is initialized first. super.init sits in finally, so the base
		// contributor is set up even if the group throws. An IllegalArgumentException from either
		// call is swallowed.
		try{
			actionbars = actionBars;
			try {
				dlaGroup.init(actionbars);
			} finally {
				super.init(actionbars);
			}
		} catch (IllegalArgumentException e){
			// ignored
		}
	}
	
	private void removeDesignMenuContributions(){
		// Items are removed and the list cleared only when the Design menu is found; otherwise the
		// list stays as it is.
		IMenuManager designMenuManager = this.topLevelMenuMgr.findMenuUsingPath("org.eclipse.wst.xml.ui.designMenuId"); //$NON-NLS-1$
		if(designMenuManager != null){
			for(int i=0; i < designMenuContributions.size(); i++){
				designMenuManager.remove(designMenuContributions.get(i));
			}
			designMenuContributions.clear();
		}
	}
	
	// set the Design menu with proper actions
	private void updateMenuBar(DesignEditor ed){
		// Gives the editor a reference back to this contributor.
		if(ed != null)
			ed.saveEditorContributor(this);
		
		IMenuManager designMenuManager = this.topLevelMenuMgr.findMenuUsingPath("org.eclipse.wst.xml.ui.designMenuId"); //$NON-NLS-1$
		if(designMenuManager != null){
			designMenuManager.setVisible(true);
			String metaModelId = ed.getParentModelId();
			// Agents and web service providers get fixed action lists. Each insertAfter("slot3")
			// places its item directly after the slot, so the last one inserted comes first. For
			// agents the menu reads run, test, enable/disable, disable, view profile, sign, log.
			if ("metamodel.agents".equals(metaModelId)) { //$NON-NLS-1$
				ActionContributionItem designerLogAgentAciAdd = new ActionContributionItem(dlaGroup.getDesignerLogAgentAction());
				designMenuManager.insertAfter("slot3", designerLogAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(designerLogAgentAciAdd);
				ActionContributionItem signAgentAciAdd = new ActionContributionItem(dlaGroup.getSignAgentAction());
				designMenuManager.insertAfter("slot3", signAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(signAgentAciAdd);
				ActionContributionItem viewProfileAgentAciAdd = new ActionContributionItem(dlaGroup.getViewProfileAgentAction());
				designMenuManager.insertAfter("slot3", viewProfileAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(viewProfileAgentAciAdd);
				ActionContributionItem designerDisableAgentAciAdd = new ActionContributionItem(dlaGroup.getDesignerDisableAgentAction());
				designMenuManager.insertAfter("slot3", designerDisableAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(designerDisableAgentAciAdd);
				ActionContributionItem designerEnableDisableAgentAciAdd = new ActionContributionItem(dlaGroup.getDesignerEnableDisableAgentAction());
				designMenuManager.insertAfter("slot3", designerEnableDisableAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(designerEnableDisableAgentAciAdd);
				ActionContributionItem designerTestAgentAciAdd = new ActionContributionItem(dlaGroup.getDesignerTestAgentAction());
				designMenuManager.insertAfter("slot3", designerTestAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(designerTestAgentAciAdd);
				ActionContributionItem designerRunAgentAciAdd = new ActionContributionItem(dlaGroup.getDesignerRunAgentAction());
				designMenuManager.insertAfter("slot3", designerRunAgentAciAdd); //$NON-NLS-1$
				designMenuContributions.add(designerRunAgentAciAdd);				
			} else if ("metamodel.webserviceproviders".equals(metaModelId)) { //$NON-NLS-1$
				ActionContributionItem addCi = null;
				addCi = new ActionContributionItem(dlaGroup.getExportWSDLAction());
				designMenuManager.insertAfter("slot3", addCi); //$NON-NLS-1$
				designMenuContributions.add(addCi);
				addCi = new ActionContributionItem(dlaGroup.getShowWSDLAction());
				designMenuManager.insertAfter("slot3", addCi); //$NON-NLS-1$
				designMenuContributions.add(addCi);
				addCi = new ActionContributionItem(dlaGroup.getSignWSAction());
				designMenuManager.insertAfter("slot3", addCi); //$NON-NLS-1$
				designMenuContributions.add(addCi);
				addCi = new ActionContributionItem(dlaGroup.getViewProfileAgentAction());
				designMenuManager.insertAfter("slot3", addCi); //$NON-NLS-1$
				designMenuContributions.add(addCi);
			} else {
				// Other metamodels use the group's generic list. Inserting from the last item to
				// the first, each directly after "slot3", leaves the menu in the list's own order.
				designMenuContributions.addAll(dlaGroup.getMenuContributions());
				for (int i = designMenuContributions.size() - 1; i >= 0; i--) {
					designMenuManager.insertAfter("slot3", designMenuContributions.get(i)); //$NON-NLS-1$
				}
			}
		}
		// update(true) rebuilds the menu so the inserted or removed items appear.
		if (designMenuManager != null)
			designMenuManager.update(true);
	}
	
	// DesignEditor is activated, set it to the ActionGroup
	@Override
	public void setActiveEditor(IEditorPart part) {
		// The group is bound to the editor, and the old items are removed before the new ones are
		// added, so switching between design editors does not stack duplicates.
		if (part instanceof DesignEditor) {
			((DesignEditor)part).setActionGroup(dlaGroup);
			removeDesignMenuContributions();
			dlaGroup.setDesignEditor((DesignEditor)part);
			updateMenuBar( (DesignEditor)part);	
			IEditorInput input = part.getEditorInput();
			// For a WCDesignEditorInput the project's design list is refreshed on each activation.
			if (input instanceof WCDesignEditorInput) {
				CommonProjectSynchronizer.refreshDesignList(((WCDesignEditorInput)input).getDesignerProject());
			}
		}
		part.getAdapter(IMenuManager.class);
		getActionBars().updateActionBars();
		super.setActiveEditor(part);
	}
	
	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		// Stores the manager in which updateMenuBar and removeDesignMenuContributions look for the
		// Design menu.
		super.contributeToMenu(menuManager);
		this.topLevelMenuMgr = menuManager;
		actionbars.setGlobalActionHandler("com.ibm.domino.designer.deselement.lock", dlaGroup.getDesignLockAction()); //$NON-NLS-1$
		actionbars.setGlobalActionHandler("com.ibm.domino.designer.deselement.unlock", dlaGroup.getDesignUnLockAction()); //$NON-NLS-1$
		actionbars.setGlobalActionHandler("com.ibm.designer.domino.navigator.actions.Open", dlaGroup.getOpenDesignElementAction()); //$NON-NLS-1$
		dlaGroup.fillActionBars(actionbars);
	}
}
