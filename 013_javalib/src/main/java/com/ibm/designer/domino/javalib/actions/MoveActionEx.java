/*
 * Provides a Move action that passes the actual move to a ReorgMoveActionEx and stays disabled for
 * certain fixed folders. The superclass decides enablement first. selectionChanged then only turns
 * the action off when the first selected element is one of those folders or sits below the
 * project's archive or res folder.
 */
package com.ibm.designer.domino.javalib.actions;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.internal.ui.IJavaHelpContextIds;
import org.eclipse.jdt.internal.ui.refactoring.RefactoringMessages;
import org.eclipse.jdt.ui.actions.MoveAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class MoveActionEx extends MoveAction {
	/**
	 * Created in the constructor with the same site; run delegates to it.
	 */
	private ReorgMoveActionEx fReorgMoveAction;

	public MoveActionEx(IWorkbenchSite site) {
		super(site);
				
		// Label text comes from the JDT refactoring messages, and JDT's Move help context is
		// attached below.
		setText(RefactoringMessages.MoveAction_text); 
		fReorgMoveAction= new ReorgMoveActionEx(site);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, IJavaHelpContextIds.MOVE_ACTION);
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void run(IStructuredSelection selection) {
		// The passed selection is not forwarded; the move is done by fReorgMoveAction.run() alone.
		fReorgMoveAction.run();
	}
	
	
	public void selectionChanged(SelectionChangedEvent event) {
		// super runs first so its enablement is set before the checks below, which can only
		// disable the action and never enable it.
		super.selectionChanged(event);
		ISelection selec = event.getSelection();
		if (selec instanceof StructuredSelection) {
			StructuredSelection structurdSelec = (StructuredSelection) event
					.getSelection();
			Object obj = structurdSelec.getFirstElement();
			// Only the first element is checked, so a fixed folder later in a multiple selection
			// does not disable the action.
			if (obj instanceof IResource) {
				IResource res = (IResource) obj;
				String name = res.getName();
				// Names match case-insensitively, so a folder called SRC or Lib also disables the
				// action.
				if (name.equalsIgnoreCase("lib")
						|| name.equalsIgnoreCase("src")
						|| name.equalsIgnoreCase("res")
						|| name.equalsIgnoreCase("archive")) {
					this.setEnabled(false);
				}else{
					IPath projPath = ((IResource) obj).getProject()
					.getFullPath();
					IPath defPackPath = ((IResource) obj).getFullPath();
					IPath nonEditablePath2 = new Path(projPath.toString() + "\\" + "archive");
					IPath nonEditablePath3 = new Path(projPath.toString() + "\\" + "res");
					// Contents below the project's archive or res folder are also excluded;
					// contents of lib and src are not covered by this check.
					if (nonEditablePath2.isPrefixOf(defPackPath)
							|| nonEditablePath3.isPrefixOf(defPackPath)) {
						this.setEnabled(false);
					}
				}
				
			} else if (obj instanceof IPackageFragmentRoot) {
				// A package fragment root is checked by its underlying resource name, and here
				// only src disables the action.
				IPackageFragmentRoot packFragRoot = (IPackageFragmentRoot) obj;
				String name = packFragRoot.getResource().getName();
				if (name.equalsIgnoreCase("src")) {
					this.setEnabled(false);
				}

			}
		}
	}

	
	

}
