/*
 * Lets a text editor's dialog button pick an application and store its path, rewriting
 * \\server\rest as server!!rest unless the params given at construction are a true value.
 */
package com.ibm.designer.domino.application.dialogs.open.editor;

import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.application.dialogs.open.OpenApplicationDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Select an application
 */
public class SelectApplicationEditor extends AbstractTextEditor {

    /**
     * Null from the no-argument constructor; a true value keeps selected paths unchanged.
     */
    private String params;
	
	public SelectApplicationEditor(String params) {
		this.params=params;
	}
	
	public SelectApplicationEditor() {
	}

	/**
	 * Returns null without an editor or shell, on cancel, or for an empty path.
	 */
	public String callDialog(CompositeEditor editor, String value) {
		if (editor==null) {
			return null;
		}
		Shell shell = editor.getShell();
		if (shell==null) {
			return null;
		}
		OpenApplicationDialog dialog = new OpenApplicationDialog(shell, OpenApplicationDialog.RETURN_PATH_MODE, null); 
		if (dialog.open()==Window.OK) {
		    String filepath = dialog.getSelectedFilePath();
		    if (StringUtil.isNotEmpty(filepath))
		    {
		    	// a true params value asks for the path exactly as selected
		    	if (StringUtil.isNotEmpty(params) && StringUtil.isTrueValue(params))
		    	{
		    		return filepath;
		    	}
		    	//\\server\path, change it to server!!path
		    	if (filepath.indexOf("\\\\")==0)
		    	{
		    		// Example: \\srv\apps\x.nsf becomes srv\apps\x.nsf, idx is 3, and the result
		    		// is srv!!apps\x.nsf.
		    		filepath = filepath.substring(2);
			    	int idx = filepath.indexOf("\\");
			    	if (idx!=-1)
			    	{
			    		String temp = filepath.substring(idx+1);
			    		String serverName = filepath.substring(0,idx);
			    		String newpath = serverName + "!!" + temp;
			    		return newpath;
			    	}
		    	}
				// A \\ prefix with no later backslash comes back stripped; other paths come back
				// unchanged.
				return filepath;
		    }
		}
		return null;
	}
	
	@Override
	public boolean hasDialogButton(CompositeEditor editor) {
		return true;
	}
    
}
