/*
 * Exports a Java library's files to a directory chosen by the user. The target is <chosen
 * directory>/<library name>. If it already exists, the user must confirm; the target is then
 * deleted and recreated. The library's source root, resource root and external library folders are
 * copied into it recursively. An IOException during copying is shown in an error dialog.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.ResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that is invoked when a Java Library is being exported
 */

public class ExportJLibAction extends Action {

	private Shell shell;
	/**
	 * Library whose name titles the dialogs and whose folders are copied.
	 */
	private NotesJavaLib jLib;

	public ExportJLibAction(Shell shell, NotesJavaLib jLib) {
		super();
		this.shell = shell;
		this.jLib = jLib;
	}

	@Override
	public void run() {
		DirectoryDialog dlg = new DirectoryDialog(shell);
		dlg.setText(StringUtil.format(ResourceHandler.getString("ExportJLibAction.Export0"), jLib.getName()));
		String message = StringUtil.format(ResourceHandler.getString("ExportJLibAction.Selectthedirectorytowhichtheconte"), jLib.getName());
		final String warning = ResourceHandler.getString("ExportJLibAction.WarningAnyexistingfilesintheselec");
		dlg.setMessage(message);
		// open() returns null when the dialog is cancelled; isNotEmpty treats null and "" alike,
		// so nothing happens then.
		final String dirName = dlg.open();
		if (StringUtil.isNotEmpty(dirName)) {
			IPath sourcePath = new Path(dirName).append(jLib.getName());
			if (sourcePath.toFile().exists()) {
				LWPDMessageDialog mbox = new LWPDMessageDialog(shell, StringUtil.format(ResourceHandler.getString("ExportJLibAction.Export0.1"), jLib.getName()), null, warning,
						MessageDialog.WARNING, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
				int result = mbox.open();
				// Button 0 is Yes; No, or closing the dialog, returns without touching the
				// directory.
				if (result != 0) {
					return;
				}
			}
			// The old target is removed first, so files from an earlier export cannot remain next
			// to the new ones.
			NsfUtil.deleteRecursively(sourcePath.toFile());

			sourcePath.toFile().mkdirs();

			IPath resLoc = jLib.getResourceRootLocation();
			IPath srcLoc = jLib.getSrcRootLocation();
			IPath extLoc = jLib.getExtLibLocation();

			try {
				// All three folders are merged into the same target, so a same-named file from a
				// later folder overwrites an earlier one. The first IOException skips the
				// remaining copies.
				copyFolderContents(srcLoc.toOSString(), sourcePath.toString());
				copyFolderContents(resLoc.toOSString(), sourcePath.toString());
				copyFolderContents(extLoc.toOSString(), sourcePath.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
				String errMsg = e1.getLocalizedMessage() != null ? e1.getLocalizedMessage() : e1.toString();
				MessageDialog.openError(shell, StringUtil.format(ResourceHandler.getString("ExportJLibAction.Export0"), jLib.getName()), errMsg);
			}
		}
	}

	/**
	 * Returns without copying if either folder is missing or is not a directory, so a library
	 * without one of its folders exports the others. Subfolders are created as needed and copied
	 * by recursion.
	 */
	private void copyFolderContents(String src, String dest) throws IOException {
		File srcFolder = new File(src);
		File destFolder = new File(dest);

		if (srcFolder.exists() == false || destFolder.exists() == false) {
			return;
		}

		if (srcFolder.isDirectory() == false || destFolder.isDirectory() == false) {
			return;
		}

		File[] srcContents = srcFolder.listFiles();
		for (int i = 0; i < srcContents.length; i++) {
			File srcFile = srcContents[i];
			File destFile = new File(destFolder.getAbsolutePath() + File.separator + srcFile.getName());
			if (srcFile.isDirectory()) {
				if (destFile.exists() == false) {
					destFile.mkdir();
				}
				copyFolderContents(srcFile.getAbsolutePath(), destFile.getAbsolutePath());
			} else {
				copyFile(srcFile, destFile);
			}
		}
	}

	/**
	 * Both streams are closed in finally even if the copy fails; an existing destination file is
	 * overwritten.
	 */
	private void copyFile(File src, File dest) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			StreamUtil.copyStream(in, out);

		} finally {
			if (in != null) {
				StreamUtil.close(in);
			}
			if (out != null) {
				StreamUtil.close(out);
			}
		}
	}

}
