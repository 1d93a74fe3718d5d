/*
 * Menu action that saves the whole script of the active editor to a file the user picks in a save
 * dialog. The dialog offers .lss, .txt and all-files filters. Cancelling the dialog ends the
 * action with nothing written.
 */
package com.ibm.designer.domino.lscript.editor.actions;

import com.ibm.designer.domino.lscript.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

public class ExportAction extends LSEditorMenuAction
{
	public ExportAction()
	{
		setId("#Export");
		setActionDefinitionId("com.ibm.designer.domino.lscript.file.export"); //$NON-NLS-1$                  
		setText( ResourceHandler.getString("ExportAction.Export") ); //$NON-NLS-1$
		setToolTipText( ResourceHandler.getString("ExportAction.ExportsLotusScriptsourcefromthisd") ); //$NON-NLS-1$
	}
	public void run() {
		FileDialog dlg = new FileDialog(getShell(),SWT.SAVE);
		String [] filterExtensions = new String[] { "*.lss", "*.txt", "*.*" };
		dlg.setText(  ResourceHandler.getString("ExportAction.ExportLotusScriptToFile") ); //$NON-NLS-1$
		dlg.setFilterExtensions(filterExtensions);
		String fn = dlg.open(); // show the dialog
		if (fn == null) return; // user cancelled the dialog
		try
		{
			// The full script text is gathered inside the try, so a failure while reading it is
			// reported the same way as a failure while writing.
			String contents = getEditor().Text.getEntireScriptContents(false);
			getEditor().writeTextFileContents(fn,contents);
		}
		catch( Exception e )
		{
			// Write failures are traced and reported to the user in an error dialog.
			getLog().traceEvent( e, "Error exporting file: \'{1}\'", new Object[]{fn}); //$NON-NLS-1$
			MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			box.setText( ResourceHandler.getString("ExportAction.ExportLotusScriptToFile") ); //$NON-NLS-1$
			// The exception detail is added on its own line only when present. A null message
			// leaves just the line naming the file.
			String detail = e.getMessage();
			box.setMessage( "Error exporting file: '" + fn + "'" + (detail != null ? "\n" + detail : "") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			box.open();
		}
	}
}
