/*
 * Builds cut, copy, paste and delete actions for a workbench site and binds each one to the
 * matching workbench edit command. The actions listen to a selection provider: either the one
 * passed in or, failing that, the site's own. fillActionBars installs them as global handlers.
 * fillContextMenu adds them to the edit group, filtered by what is selected and by what the
 * clipboard holds. dispose must be called to detach the actions from the provider.
 */
package com.ibm.designer.domino.javalib.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.internal.ui.refactoring.reorg.CutAction;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.jdt.ui.actions.SelectionDispatchAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Action group that adds the cut, copy, paste and delete actions to a context menu and the action bar's global actions.
 */
public class BasicActionGroup extends ActionGroup {

	/**
	 * Holds cut, copy, paste and delete in that order. The order decides the order in which they
	 * reach the context menu.
	 */
	private final SelectionDispatchAction[] fActions;
	private final SelectionDispatchAction fDeleteAction;
	private final SelectionDispatchAction fCopyAction;
	private final SelectionDispatchAction fPasteAction;
	private final SelectionDispatchAction fCutAction;

	private final ISelectionProvider fSelectionProvider;

	public BasicActionGroup(IWorkbenchSite site) {
		this(site, null);
	}

	public BasicActionGroup(IWorkbenchSite site, ISelectionProvider provider) {
	
		// A null provider falls back to the site's selection provider. That fallback is not pushed
		// into the actions as a special provider.
		fSelectionProvider= provider != null ? provider : site.getSelectionProvider();

		
		//Paste Action.
		fPasteAction = new BasicActions().new PasteElementAction(site);
		fPasteAction.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_PASTE);
		
		//Copy Action.
		fCopyAction = new BasicActions().new CopyElementAction(site);
		fCopyAction.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_COPY);
		
		//Cut Action.
		fCutAction= new CutAction(site);
		fCutAction.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_CUT);
		
		//Delete Actions
		fDeleteAction = new DeleteElementAction(site);
		fDeleteAction.setActionDefinitionId(IWorkbenchCommandConstants.EDIT_DELETE);
		//Update Actions
		fActions= new SelectionDispatchAction[] { fCutAction, fCopyAction, fPasteAction, fDeleteAction};
		
		if (provider != null) {
			// let the actions use the given selection provider:
			for (int i= 0; i < fActions.length; i++) {
				fActions[i].setSpecialSelectionProvider(provider);
			}
		}
		
		// Runs last because it iterates fActions, which must already be built.
		registerActionsAsSelectionChangeListeners();
	}

 
	private void registerActionsAsSelectionChangeListeners() {
		ISelectionProvider provider= fSelectionProvider;
		
		ISelection selection= provider.getSelection();
		
		for (int i= 0; i < fActions.length; i++) {
			SelectionDispatchAction action= fActions[i];
			// Pushes the current selection first, so each action's enabled state is right before
			// any change event arrives.
			action.update(selection);
			provider.addSelectionChangedListener(action);
		}
	}
	
	private void deregisterActionsAsSelectionChangeListeners() {
		ISelectionProvider provider= fSelectionProvider;
		for (int i= 0; i < fActions.length; i++) {
			provider.removeSelectionChangedListener(fActions[i]);
		}
	}
	
	public IAction getDeleteAction() {
		return fDeleteAction;
	}
	
	public SelectionDispatchAction getCopyAction() {
        return fCopyAction;
    }

	public SelectionDispatchAction getPasteAction() {
	    return fPasteAction;
	}

	/*
	 * @see ActionGroup#fillActionBars(IActionBars)
	 */
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
			actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), fDeleteAction);
		//Setting the Actions in the action bar.
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), fCopyAction);
        actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), fCutAction); 
        actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), fPasteAction);     
	}
	
	/*
	 * @see ActionGroup#fillContextMenu(IMenuManager)
	 */
	public void fillContextMenu(final IMenuManager menu) {
		super.fillContextMenu(menu);
		for (int i= 0; i < fActions.length; i++) {
			final SelectionDispatchAction action= fActions[i];
			// Cut is skipped while it is disabled. The other three are always considered.
			if ((action != fCutAction) || fCutAction.isEnabled()){
				ISelection sel = fSelectionProvider.getSelection();
				// Any selection that is not a StructuredSelection adds nothing. An empty one has a
				// null first element, which matches no branch, so it also adds nothing.
				if ( sel instanceof StructuredSelection ){
					if ( action == fPasteAction )
						fPasteAction.selectionChanged((IStructuredSelection)sel);
					Object obj = ((StructuredSelection)sel).getFirstElement();
					if ( obj instanceof IResource){
						//If there is a selection made in the Archive Object.
						if (((IResource)obj).getParent().getName().equalsIgnoreCase("archive")){
							// Runs on the UI thread, because the SWT clipboard has to be created
							// and read on the display thread.
							Display.getDefault().syncExec(new Runnable() {
								
								public void run() {
									//Getting the Clipboard.
									//if the Clipboard holds a jar or zip we will add the paste menu item,
									//otherwise we leave the paste menu item out.
									Clipboard clipBrd = new Clipboard(Display.getDefault());
									try {

										Object all = null;
										String contents = null;
										//getting the contents from the Clipboard and see if there is there is
										//something to pasted or not. 
										all = clipBrd.getContents(TextTransfer.getInstance());

										if (all != null)
											contents = all.toString();
										// Under an "archive" folder, paste is offered only when
										// the clipboard text ends with "jar" or "zip". For
										// example, "lib.jar" shows paste and "a.txt" hides it,
										// while cut, copy and delete are always added.
										if ((contents != null) && (contents.endsWith("jar") || contents.endsWith("zip"))) {
											menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, action);
										} else if (action != fPasteAction) {
											menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, action);
										}
									} finally {
										// Disposing in finally frees the native clipboard handle
										// even if reading or appending throws.
										clipBrd.dispose();
									}
							    }
						    });
						} else if (((IResource)obj).getParent().getName().equalsIgnoreCase("lib")){
							// Under a "lib" folder, only delete is offered.
							if (action == fDeleteAction){
								menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, action);   
						    }
						}
						else{

						    menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, action);
						}
					}
					else{
						// Java elements are only considered when their path contains "src".
						// Neither branch matches any other non-resource element, so it adds
						// nothing.
						if ((obj instanceof ICompilationUnit) && (((ICompilationUnit)obj).getPath().toString().contains("src"))){
							addMenus(menu, action);
						}
						if ((obj instanceof IPackageFragment) && (((IPackageFragment)obj).getPath().toString().contains("src"))){
						    addMenus(menu, action);
						}
							
					}
				}
			}
		}
	}

	private void addMenus(final IMenuManager menu, final SelectionDispatchAction action){
		
		Display.getDefault().syncExec(new Runnable() {
			

			public void run() {
				
				Clipboard clipBrd = new Clipboard(Display.getDefault());
				try {
					Object all = null;
					boolean isFilesNull = true;
					// Only the presence of file data is recorded; the files themselves are not
					// inspected.
					all = clipBrd.getContents(FileTransfer.getInstance());
					if (all == null)
						isFilesNull = true;
					else
						isFilesNull = false;

					String contents = null;
					all = clipBrd.getContents(TextTransfer.getInstance());

					if (all != null)
						contents = all.toString();
					// Paste is added when the clipboard holds no files, or when its text ends with
					// "java". For example, files plus the text "a.txt" hide paste, while an empty
					// clipboard shows it. Non-paste actions are always added.
					if (isFilesNull == true || (contents != null && contents.endsWith("java"))) {
						menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, action);
					} else if (action != fPasteAction) {
						menu.appendToGroup(ICommonMenuConstants.GROUP_EDIT, action);
					}
				}finally{
					clipBrd.dispose();
				}
			}
	    });
		
	}

	/*
	 * @see ActionGroup#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Without this, the provider would keep references to the actions after the group is gone.
		deregisterActionsAsSelectionChangeListeners();		
	}

}
