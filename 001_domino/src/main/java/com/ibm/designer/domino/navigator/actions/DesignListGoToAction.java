/*
 * Switches the active design editor to the design list of one metamodel. run first asks the
 * metamodel's controller to open the design for the project behind the active editor's input. Only
 * if the controller returns false does run set this metamodel as the input's category and reopen
 * the input in the design editor. It then tells the navigators to refresh, reveals the element in
 * the navigator, and hands the editor to its toolbar contributor. showInNavigator finds a
 * selectable element for the editor and passes it to the navigator view together with the editor's
 * current selection.
 */
package com.ibm.designer.domino.navigator.actions;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.navigator.DDNavigator;
import com.ibm.designer.domino.navigator.WCDesignEditorInput;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.editors.NotesEditorPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.eclipse.ui.part.ShowInContext;

public class DesignListGoToAction extends Action {

	/**
	 * Supplies the menu label and icon, the controller that may open the design itself, and the
	 * category applied to the editor input.
	 */
	private IMetaModelDescriptor metaModelId;
	
	public DesignListGoToAction(IMetaModelDescriptor metaModelId) {
		super(metaModelId.getGotoMenuTitle(), metaModelId.getImageDescriptor());
		this.metaModelId = metaModelId;
	}
	
	public void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
    	IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        IEditorPart editor = window.getActivePage().getActiveEditor();
        // Needs an active editor whose input is a WCDesignEditorInput.
        WCDesignEditorInput wcInput = (WCDesignEditorInput) editor.getEditorInput();

        // A true result means the controller opened the design itself, so nothing else is done.
        boolean isHandled = metaModelId.getDesignTimeModelController().openDesign(
        		(ICommonDesignerProject)wcInput.getAdapter(ICommonDesignerProject.class),
        		true, true);

        if (!isHandled) {
	        // The category is set before reopening, so the design editor shows this metamodel's
	        // list for the same input.
	        wcInput.setCategoryModel(metaModelId);
	        EclipseUtils.openFileInEditor(wcInput, "com.ibm.designer.domino.ui.editors.designEditor", true); //$NON-NLS-1$
	
			// Tell the navigator views to refresh so they pick up the change
			CommonProjectSynchronizer.notifyProjectRefreshed(wcInput.getDesignerProject());
			
	        // editor is the part captured before the reopen, and it is what gets revealed and
	        // given to the contributor.
	        if (editor != null) {
	        	
				// Reveal the editor's element in the navigator
				showInNavigator(editor);
				
				// Associate our toolbar with the design list editor
				EditorActionBarContributor contributor = editor.getAdapter(EditorActionBarContributor.class);
				if (contributor != null) {
					contributor.setActiveEditor(editor);
				}
	        }
        
        }
	}
	
	/**
	 * Does nothing if the workbench, window or page is missing. It looks for the element in this
	 * order: the file behind the input for ordinary editors; for Notes editors, a resource looked
	 * up from the context's URL path and design type; and finally the editor input itself, when it
	 * is a WCDesignEditorInput.
	 */
	private void showInNavigator(IEditorPart editor) {
		if (PlatformUI.getWorkbench() != null) {
		    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
		        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
		    		Object inputElement = null;
		    
		    		if (!(editor instanceof NotesEditorPart)) {
		    			inputElement = ResourceUtil.getFile(editor.getEditorInput());
		    		} else {
		    			NotesEditorPart notesEditor = (NotesEditorPart)editor;
		    			NotesViewContext ctx = notesEditor.getContext();
		    			if (ctx != null) {
		    				inputElement = DominoResourcesPlugin.getResource(ctx.getUrlWithPath(),ctx.getDesignType());
		    			}
		    		}
		    		if (inputElement == null) {
		    			//use the design element
		                Object o = editor.getAdapter(IEditorInput.class);
		                if (o instanceof WCDesignEditorInput) {
		                	inputElement = o;
		                }
		    		}
		    		if (inputElement != null) {
		    			IStructuredSelection s = new StructuredSelection(inputElement);
		    			ISelection selection = null;
		    			
			    		// get current selection in the editor
						ISelectionProvider selectionProvider = editor.getSite().getSelectionProvider();
						if (selectionProvider != null) {
							selection = selectionProvider.getSelection();
						}
			    		
		    			// Only a view with that id that is also a DDNavigator receives the show
		    			// request; otherwise the element is not revealed.
		    			IViewPart ddview = PlatformUI.getWorkbench().getActiveWorkbenchWindow().
		    							getActivePage().findView("com.ibm.designer.domino.navigator");
		    			if (ddview instanceof DDNavigator) {
		    				((DDNavigator)ddview).show(new ShowInContext(inputElement, s), editor, selection);
		    			}
		    		}
		    		
		        }
		    }
		}
	}
}
