// Stand-in for the commons SWT library's editor registry: counts the open editors that share graphics resources.
package com.ibm.commons.swt.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

public class EditorGDIRegistryUtil {
	private static final EditorGDIRegistryUtil INSTANCE = new EditorGDIRegistryUtil();

	/** Open count per editor part. */
	private final Map<IEditorPart, Integer> editors = new IdentityHashMap<IEditorPart, Integer>();

	/** Fonts and colors shared by the editors, by their description; they live as long as the display. */
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Map<String, Color> colors = new HashMap<String, Color>();

	public static EditorGDIRegistryUtil getInstance() {
		return INSTANCE;
	}

	/** The shared font for that font data (owner: the editor, or its id, that asks). */
	public static synchronized Font getFont(Object owner, FontData fontData) {
		String key = fontData.toString();
		Font font = fonts.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(Display.getDefault(), fontData);
			fonts.put(key, font);
		}
		return font;
	}

	/** The shared color for an "#rrggbb" string (see ColorUtil.rgbToString). */
	public static synchronized Color getColor(Object owner, String rgb) {
		Color color = colors.get(rgb);
		if (color == null || color.isDisposed()) {
			color = new Color(Display.getDefault(), ColorUtil.stringToRGB(rgb));
			colors.put(rgb, color);
		}
		return color;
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
