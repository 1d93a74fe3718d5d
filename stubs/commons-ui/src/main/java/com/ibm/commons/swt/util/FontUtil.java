// Stand-in for the maker's SWT helper library: shared fonts by description, and the installed font families.
package com.ibm.commons.swt.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontUtil {

    private static final Map<String, Font> fonts = new HashMap<String, Font>();

    /** The font of that description, created once and kept for the display's life; null without a display. */
    public static synchronized Font getFont(FontData data) {
        Display d = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        if (d == null || data == null) {
            return null;
        }
        String key = data.toString();
        Font f = fonts.get(key);
        if (f == null || f.isDisposed()) {
            f = new Font(d, data);
            fonts.put(key, f);
        }
        return f;
    }

    /** The names of the scalable and bitmap font families installed, sorted. */
    public static Set<String> getFontFamilies() {
        Display d = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        Set<String> names = new TreeSet<String>();
        for (FontData fd : d.getFontList(null, true)) {
            names.add(fd.getName());
        }
        for (FontData fd : d.getFontList(null, false)) {
            names.add(fd.getName());
        }
        return names;
    }
}
