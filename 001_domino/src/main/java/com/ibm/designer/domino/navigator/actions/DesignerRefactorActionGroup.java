/*
 * Creates one rename action and one move action per group and exposes them in two ways: as context
 * menu entries and as global action handlers. fillActionBars registers them under the JDT rename
 * and move ids, and retargetFileMenuActions under the workbench RENAME and MOVE ids. Owners
 * forward structured selection changes through selectionChanged, so both actions update together
 * from the same selection.
 */
package com.ibm.designer.domino.navigator.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Action group that adds refactor actions (e.g. rename, move) to a context menu and
 * registers them as global action handlers.
 */
public class DesignerRefactorActionGroup extends ActionGroup {

	private IWorkbenchSite fSite;
	
	private DesignerMoveResourceAction fMoveAction;

	private DesignerRenameResourceAction fRenameAction;

	public DesignerRefactorActionGroup(IViewPart part) {
		this(part.getSite());
	}
	
	/**
	 * Both actions are created here and never replaced, so the getters never return null.
	 */
	public DesignerRefactorActionGroup(IWorkbenchSite site) {
		fSite= site;
		
		fRenameAction= new DesignerRenameResourceAction();
	
		fMoveAction= new DesignerMoveResourceAction();
	}
	
	/**
	 * Calls super first, then binds the same two instances under the JDT command ids.
	 */
	public void fillActionBars(IActionBars actionBars)  {
		super.fillActionBars(actionBars);
		actionBars.setGlobalActionHandler("org.eclipse.jdt.ui.actions.Rename", fRenameAction); //$NON-NLS-1$
		actionBars.setGlobalActionHandler("org.eclipse.jdt.ui.actions.Move", fMoveAction); //$NON-NLS-1$
	}
	
	public void retargetFileMenuActions(IActionBars actionBars)  {
		
		actionBars.setGlobalActionHandler(ActionFactory.RENAME.getId(), fRenameAction);
		actionBars.setGlobalActionHandler(ActionFactory.MOVE.getId(), fMoveAction);
	}

	/**
	 * Rename and move are appended after whatever the superclass adds.
	 */
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		addRefactorSubmenu(menu);
	}

	public void dispose() {
		super.dispose();
	}
	
	/**
	 * Forwards the selection to each action so that both recompute their own state.
	 */
	public void selectionChanged(IStructuredSelection selection) {
		getRenameAction().selectionChanged(selection);
		getMoveAction().selectionChanged(selection);
	}

	private void addRefactorSubmenu(IMenuManager menu) {
		menu.add(fRenameAction);
		menu.add(fMoveAction);
	}
	
	/**
	 * @return the <code>Rename</code> action. Will not be <code>null</code>.
	 */
	public DesignerRenameResourceAction getRenameAction() {
		return fRenameAction;
	}
	
	/**
	 * @return the <code>Move</code> action. Will not be <code>null</code>.
	 */
	public DesignerMoveResourceAction getMoveAction() {
		return fMoveAction;
	}

}
