package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.editor.JavaLibraryTree;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Action group that adds the Open action to the context menu group.
 */
public class OpenActionGroup extends ActionGroup {

	private IWorkbenchSite fSite;
	private boolean fIsEditorOwner;
	private BasicActions.OpenElementAction fOpen;

	private ISelectionProvider fSelectionProvider;

	/**
	 * Creates a new <code>OpenActionGroup</code>.
	 * 
	 * @param site
	 *            the site that will own the action
	 */
	public OpenActionGroup(IWorkbenchPartSite site, ISelectionProvider selectionProvider, JavaLibraryTree tree) {
		// fSite must be set first, since both the action and the fallback selection provider come
		// from it.
		fSite = site;
		BasicActions basicActions = new BasicActions();
		fOpen = basicActions.new OpenElementAction(fSite, tree);
		fOpen.setActionDefinitionId("org.eclipse.jdt.ui.edit.text.java.open.editor"); //$NON-NLS-1$

		// Falls back to the site's selection provider when none is given.
		fSelectionProvider = (selectionProvider == null) ? fSite.getSelectionProvider() : selectionProvider;

		// Runs after fSelectionProvider is chosen, because initialize reads and listens to it.
		initialize();

		if (selectionProvider != null){

			// The special provider is only set when the caller supplied one.
			fOpen.setSpecialSelectionProvider(selectionProvider);
		}

	}

	/**
	 * Returns the open action managed by this action group.
	 * 
	 * @return returns the open action.
	 * 
	 */
	public IAction getOpenAction() {
		return fOpen;
	}

	private void initialize() {
		ISelection selection = fSelectionProvider.getSelection();
		// Enablement is updated from the current selection now, so it is right before the first
		// selection change arrives.
		fOpen.update(selection);
		// fIsEditorOwner is never assigned here, so the listener is always added; dispose removes
		// it.
		if (!fIsEditorOwner)
			fSelectionProvider.addSelectionChangedListener(fOpen);

	}

	/*
	 * @see ActionGroup#fillActionBars(IActionBars)
	 */
	public void fillActionBars(IActionBars actionBar) {
		super.fillActionBars(actionBar);
		setGlobalActionHandlers(actionBar);
	}

	/*
	 * Method declared in ActionGroup
	 */
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		appendToGroup(menu, fOpen);
	}

	/*
	 * @see ActionGroup#dispose()
	 */
	public void dispose() {
		fSelectionProvider.removeSelectionChangedListener(fOpen);
		super.dispose();
	}

	private void setGlobalActionHandlers(IActionBars actionBars) {
		actionBars.setGlobalActionHandler("org.eclipse.jdt.ui.actions.Open", fOpen); //$NON-NLS-1$
	}

	private void appendToGroup(IMenuManager menu, IAction action) {
		// Disabled actions are left out of the menu. The menu must define the "group.open" group.
		if (action.isEnabled())
			menu.appendToGroup("group.open", action); //$NON-NLS-1$
	}
}
