// Stand-in for the commons SWT library: told when an editor is about to open and when it has opened (see EditorOpener).
package com.ibm.commons.swt.editors;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public interface IEditorOpenerListener {

	void openingFileInEditor(IEditorInput input, String editorId, boolean activate);

	void openedFileInEditor(IEditorPart editor, IEditorInput input, String editorId, boolean activate);
}
