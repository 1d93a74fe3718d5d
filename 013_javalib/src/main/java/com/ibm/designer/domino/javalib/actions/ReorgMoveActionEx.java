/*
 * Runs the JDT move refactoring from inside a CustomJavaEditor and then reveals the parent nodes
 * of the selected elements in that editor. run splits the selection into resources and Java
 * elements and starts the move wizard through ReorgMoveWizardEx when a move is available. It then
 * schedules an asynchronous selectReveal in which each tree path is shortened by its last segment.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.refactoring.RefactoringAvailabilityTester;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgPolicy;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgPolicyFactory;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgUtils;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.refactoring.RefactoringMessages;
import org.eclipse.jdt.internal.ui.refactoring.actions.RefactoringStarter;
import org.eclipse.jdt.internal.ui.refactoring.reorg.CreateTargetQueries;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgMoveAction;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgQueries;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.internal.EditorSite;

class ReorgMoveActionEx extends ReorgMoveAction{
	/**
	 * Set only when the site is an EditorSite; run casts it to CustomJavaEditor.
	 */
	private IEditorPart _editor;
	private Display fDisplay;

	public ReorgMoveActionEx(IWorkbenchSite site) {
		super(site);
		if (site instanceof EditorSite) {
			this._editor = ((EditorSite)site).getEditorPart();
		}
	}

	public void run(IStructuredSelection selection) {
		try {
			List elements= selection.toList();
			IResource[] resources= ReorgUtils.getResources(elements);
			IJavaElement[] javaElements= ReorgUtils.getJavaElements(elements);

			if (RefactoringAvailabilityTester.isMoveAvailable(resources, javaElements))
				startMoveRefactoring(resources, javaElements, getShell());
			
			// The reveal is queued whether or not the move was available.
			fDisplay =JavaPlugin.getActiveWorkbenchWindow().getShell().getDisplay();

			// reveal the parent of each selected node in the editor
			final IStructuredSelection[] nodeSelection = new IStructuredSelection[1];
			nodeSelection[0]=selection;
			if(selection instanceof TreeSelection){
				TreeSelection original=(TreeSelection)selection;
				TreePath[] path=original.getPaths();
				// Paths are replaced in place in the array from getPaths; empty paths stay as they
				// are, because createTreePath needs at least one segment.
				for (int i=0;i<path.length;i++){
					TreePath temp=path[i];
					if(temp.getSegmentCount()>0)path[i]=createTreePath(temp);
				}
				nodeSelection[0]=new TreeSelection(path, ((TreeSelection) selection).getElementComparer());
			}

			// asyncExec runs the reveal later on the UI thread, after this method has returned.
			fDisplay.asyncExec(new Runnable() {
				public void run() {   	
					((CustomJavaEditor)_editor).selectReveal(nodeSelection[0]);
				}
			});
		} catch (JavaModelException e) {
			ExceptionHandler.handle(e, RefactoringMessages.OpenRefactoringWizardAction_refactoring, RefactoringMessages.OpenRefactoringWizardAction_exception);

		}

	}
	
	/**
	 * Copies every segment but the last, giving the parent path: for example, a path of three
	 * segments (project, package, type) becomes (project, package), and a one-segment path becomes
	 * empty. A zero-segment input would give a negative array size.
	 */
	private TreePath createTreePath(TreePath inputPath){
		int segmentCount= inputPath.getSegmentCount();
		Object[] segments= new Object[segmentCount - 1];
		for (int i= 0; i < segmentCount - 1; i++) {
			segments[i]= inputPath.getSegment(i);
		}			
		return new TreePath(segments);	
	}

	private void startMoveRefactoring(IResource[] resources, IJavaElement[] javaElements, Shell shell) throws JavaModelException {
		// Nothing happens when the policy cannot enable. Both query objects are bound to the
		// wizard, so questions raised during the move are asked through it, and the save mode
		// comes from the processor.
		IReorgPolicy.IMovePolicy policy= ReorgPolicyFactory.createMovePolicy(resources, javaElements);
		if (policy.canEnable()){
			JavaMoveProcessor processor= new JavaMoveProcessor(policy);
			MoveRefactoring refactoring= new MoveRefactoring(processor);
			ReorgMoveWizardEx wizard= new ReorgMoveWizardEx(processor, refactoring);
			processor.setCreateTargetQueries(new CreateTargetQueries(wizard));
			processor.setReorgQueries(new ReorgQueries(wizard));
			RefactoringStarter starter= new RefactoringStarter();
			starter.activate(wizard, shell, RefactoringMessages.OpenRefactoringWizardAction_refactoring, processor.getSaveMode());
		}
	}
}
