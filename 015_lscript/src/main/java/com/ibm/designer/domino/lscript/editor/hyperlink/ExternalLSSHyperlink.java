/*
 * Opens the file named in a LotusScript %include statement in the workbench's default text editor.
 * open resolves the name through locateLSSFile and passes any file found to openEditor.
 * locateLSSFile checks an absolute path directly and otherwise searches the PATH directories. If
 * nothing is found, open shows an error dialog that names the missing file.
 */
package com.ibm.designer.domino.lscript.editor.hyperlink;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.ResourceHandler;

import java.io.File;
import java.util.StringTokenizer;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;

public class ExternalLSSHyperlink extends LSHyperlink {
    
	public ExternalLSSHyperlink(IDominoDesignerProject project, IRegion hyperlinkRegion, String libName) {
		super(project, hyperlinkRegion, libName);
	}
	
	@Override
	public void open(){
		File f = locateLSSFile(getHyperlinkText());
		if(f!=null){
			openEditor(f, null);
		}
		else{
			String message = StringUtil.format(ResourceHandler.getString("ExternalLSSHyperlink.Unabletoopenfile0"),getHyperlinkText()); //$NON-NLS-1$
			LWPDMessageDialog.openError(EclipseUtils.findShell(), ResourceHandler.getString("ExternalLSSHyperlink.Warning"), message); //$NON-NLS-1$
		}
	}
	
	/**
	 * The local file is wrapped as a file-store input, so files outside the workspace can still be
	 * opened. When a marker is given, the editor is moved to it. A failure to open the editor is
	 * shown in a dialog rather than thrown.
	 */
	public static void openEditor(File f, IMarker marker){
        IFileStore input = EFS.getLocalFileSystem().getStore(new Path(f.getAbsolutePath()));        
        try {
            IEditorPart editor = EclipseUtils.getWorkbenchPage().openEditor(new FileStoreEditorInput(input), "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
            if(editor!=null && marker!=null){
            	//goto marker in the editor.
            	IDE.gotoMarker(editor, marker);
            }
        } catch (PartInitException e) {
            LWPDMessageDialog.openError(EclipseUtils.findShell(), e);
        }
	}
	
	/**
	 * A relative name is tried against each PATH entry in order, after splitting PATH on
	 * semicolons, and the first match that exists is returned. For example, with PATH "C:\a;C:\b"
	 * and both directories holding the file, the copy in C:\a is returned. An absolute name is
	 * only checked for existence. Null is returned when no candidate exists.
	 */
	public static File locateLSSFile(String fileName){
		File file = null;
		if (!isAbsolutePath(fileName)){
			String path = System.getenv("PATH"); //$NON-NLS-1$
			StringTokenizer tokenizer = new StringTokenizer(path, ";"); //$NON-NLS-1$
			while(tokenizer.hasMoreTokens()){
				String p = tokenizer.nextToken();
				file = new File(p, fileName);
				if(file.exists()){
					return file;
				}
			}
			return null;
		}
		else{
			file = new File(fileName);
			return file.exists()? file:null;
		}
	}
	
	private static boolean isAbsolutePath(String fileName){
		File file = new File(fileName);
		return file.isAbsolute();
	}
}
