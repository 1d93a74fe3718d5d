// Stand-in for the commons SWT library's color helper: colors as "#rrggbb" strings.
package com.ibm.commons.swt.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorUtil {

	/** "#rrggbb" for the color, e.g. "#ffffff" for white. */
	public static String rgbToString(RGB rgb) {
		return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue); //$NON-NLS-1$
	}

	/** The color of an "#rrggbb" or "rrggbb" string. */
	public static RGB stringToRGB(String s) {
		String hex = s.startsWith("#") ? s.substring(1) : s; //$NON-NLS-1$
		int v = Integer.parseInt(hex, 16);
		return new RGB((v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff);
	}

	/** The shared color of an "#rrggbb" or "rrggbb" string. */
	public static Color createColor(String s) {
		return EditorGDIRegistryUtil.getColor(null, s.startsWith("#") ? s : "#" + s); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
