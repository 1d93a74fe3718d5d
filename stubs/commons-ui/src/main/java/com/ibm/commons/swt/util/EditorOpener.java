// Stand-in for the commons SWT library: the listeners told about the editors EclipseUtils.openFileInEditor opens.
package com.ibm.commons.swt.util;

import com.ibm.commons.swt.editors.IEditorOpenerListener;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public class EditorOpener {

	private static final EditorOpener INSTANCE = new EditorOpener();

	/** A listener may remove itself while it is told. */
	private final CopyOnWriteArrayList<IEditorOpenerListener> listeners = new CopyOnWriteArrayList<IEditorOpenerListener>();

	public static EditorOpener getInstance() {
		return INSTANCE;
	}

	public void addEditorOpenerListener(IEditorOpenerListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeEditorOpenerListener(IEditorOpenerListener listener) {
		listeners.remove(listener);
	}

	void fireOpening(IEditorInput input, String editorId, boolean activate) {
		for (IEditorOpenerListener l : listeners) {
			l.openingFileInEditor(input, editorId, activate);
		}
	}

	void fireOpened(IEditorPart editor, IEditorInput input, String editorId, boolean activate) {
		for (IEditorOpenerListener l : listeners) {
			l.openedFileInEditor(editor, input, editorId, activate);
		}
	}
}
