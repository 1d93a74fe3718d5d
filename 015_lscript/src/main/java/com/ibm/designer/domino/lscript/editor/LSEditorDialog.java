/*
 * Opens a modeless dialog that shows the LotusScript scripting form for whichever editor is active
 * when the dialog is created. show() builds the dialog on the active workbench window's shell and
 * opens that shell itself, so the call returns without waiting for the dialog to close. When JFace
 * builds the dialog area, createPartControl reads the active editor's input, site and selection
 * provider, then places an LSScriptingForm inside a scrolled container. The form uses that
 * selection provider as its host, so the active editor's site must supply an LSEditorHost there.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.internal.Workbench;

public class LSEditorDialog extends Dialog 	{	
	Shell _shell;
	Object _editorHost;
	Object _editorInput;
	Object _editorSite;
	Object _editorSelectionProvider;
	
	/**
	 * Calls create() and then opens the shell directly instead of calling open(), so no blocking
	 * event loop runs and the caller continues at once.
	 */
	public static void show(){
		Dialog dlg = new LSEditorDialog();
		 dlg.create();
		 dlg.getShell().open();
	}
	
	/**
	 * Both the parent shell and _shell come from the active workbench window, so one must be open.
	 */
	LSEditorDialog(){
		super(Workbench.getInstance().getActiveWorkbenchWindow().getShell());
		initialize(Workbench.getInstance().getActiveWorkbenchWindow().getShell());
	}
	
	private void initialize(Shell shell){
		_shell = shell;
	}
	
	@Override
	public boolean close(){
		return super.close();
	}
	
	@Override
	public void create(){
		super.create();
	}
	
	@Override
    protected Control createContents(Composite parent) {
		return super.createContents(parent);
	}
	
	 private IEditorInput getEditorInput() {
	        return (IEditorInput) _editorInput;
	 }
	
	 /**
	  * Runs inside create() through createDialogArea; the active page must have an active editor,
	  * or parentEditor is null.
	  */
	 public void createPartControl(Composite parent) {
	      /* Create a ScrolledComposite */
	      ScrolledComposite top = new ScrolledComposite(parent, SWT.BORDER);
	      top.setExpandHorizontal(true);
	      top.setExpandVertical(true);
	      GridLayout toplayout = new GridLayout();
	      // Zero spacing and margins let the scrolled area fill its grid cell with no gap.
	      toplayout.horizontalSpacing = toplayout.verticalSpacing = toplayout.marginHeight
	            = toplayout.marginWidth = 0;
	      top.setLayout(toplayout);
	      top.setLayoutData(new GridData(GridData.FILL_BOTH));

	      IEditorPart parentEditor = Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	      _editorInput = parentEditor.getEditorInput();
	      _editorSite = parentEditor.getEditorSite();
	      _editorSelectionProvider = parentEditor.getEditorSite().getSelectionProvider();
	      // The cast throws ClassCastException unless the selection provider is an LSEditorHost,
	      // which the form then receives as its IAdaptable host.
	      _editorHost = (LSEditorHost)_editorSelectionProvider;
	      LSScriptingForm panel = new LSScriptingForm(top, (IAdaptable)_editorHost);	      
	      panel.setLayoutData(new GridData(GridData.FILL_BOTH));
	      
	      panel.createContents();
	      
	      top.setContent(panel);

	      
	            if (getEditorInput() instanceof IEditorInput) {
	            String title = getEditorInput().getName();
	            if(getEditorInput() instanceof IFileEditorInput) {
	                title = ((IFileEditorInput)getEditorInput()).getFile().getFullPath().removeFileExtension().lastSegment();
	            }
	            title = StringUtil.format(ResourceHandler.getString("LSEditorHost.0ScriptLibrary"), new Object[] {title});
	        }

	        SWTACCUtils.installScrolledCompositeKeyboardMover(top);
	    }

	 @Override
	    protected Control createDialogArea(Composite parent) {
		 		Control ctl = super.createDialogArea(parent);
		 		// The scrolled form is added to parent next to the default area, but only the
		 		// default area is returned to the caller.
		 		createPartControl(parent);
		 		return ctl;
	 }
	 	 
	 @Override
	    protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(ResourceHandler.getString("LSEditorDialog.EditLotusScript")); //$NON-NLS-1$
		}
    
}
