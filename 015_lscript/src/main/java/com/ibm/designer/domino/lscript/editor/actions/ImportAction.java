/*
 * Menu action that reads a file chosen in an open dialog and pastes its text into the Declarations
 * section of the active editor. Cancelling returns without change. Read or paste failures are only
 * traced to the log, and no dialog tells the user.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class ImportAction extends LSEditorMenuAction
{
	public ImportAction()
	{
		setId("#Import");
		setActionDefinitionId("com.ibm.designer.domino.lscript.file.import"); //$NON-NLS-1$                        
		setText( ResourceHandler.getString("ImportAction.Import") ); //$NON-NLS-1$
		setToolTipText( ResourceHandler.getString("ImportAction.ImportsLotusScriptsourcefromafile") ); //$NON-NLS-1$
	}
	public void run() {
		FileDialog dlg = new FileDialog(getShell(),SWT.OPEN);
		String [] filterExtensions = new String[] { "*.lss", "*.txt", "*.*" };
		dlg.setText(  ResourceHandler.getString("ImportAction.ImportLotusScriptFromFile") ); //$NON-NLS-1$
		dlg.setFilterExtensions(filterExtensions);
		String fn = dlg.open(); // show the dialog
		if (fn == null) return; // user cancelled the dialog
		try
		{
			String text = getEditor().readTextFileContents(fn);
			// Declarations is selected before pasting, so the imported text lands there whatever
			// section was showing.
			getEditor().UI.selectSection(Constants.SectionType.DECLARATIONS);
			getEditor().UI.pasteText(text);
		}
		catch( Exception e )
		{
			getLog().traceEvent( e, "Error importing file: \'{1}\'", new Object[]{fn}); //$NON-NLS-1$
		}
	}
}
