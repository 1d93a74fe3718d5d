// Stand-in for the commons SWT library's editor registry: counts the open editors that share graphics resources.
package com.ibm.commons.swt.util;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.ui.IEditorPart;

public class EditorGDIRegistryUtil {
	private static final EditorGDIRegistryUtil INSTANCE = new EditorGDIRegistryUtil();

	/** Open count per editor part. */
	private final Map<IEditorPart, Integer> editors = new IdentityHashMap<IEditorPart, Integer>();

	public static EditorGDIRegistryUtil getInstance() {
		return INSTANCE;
	}

	public synchronized void incrementEditors(IEditorPart editor) {
		Integer n = editors.get(editor);
		editors.put(editor, n == null ? 1 : n + 1);
	}

	public synchronized void decrementEditors(IEditorPart editor) {
		Integer n = editors.get(editor);
		if (n == null || n <= 1) {
			editors.remove(editor);
		} else {
			editors.put(editor, n - 1);
		}
	}
}
