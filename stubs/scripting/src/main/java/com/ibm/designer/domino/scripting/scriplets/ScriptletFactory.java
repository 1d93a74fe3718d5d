// Stand-in for the maker's scripting framework: the code snippets ("scriptlets") contributed to the scriptlets extension point.
package com.ibm.designer.domino.scripting.scriplets;

import com.ibm.designer.domino.scripting.LWPDScriptingPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ScriptletFactory {

    public static final String EXTENSION_POINT_ID = LWPDScriptingPlugin.PLUGIN_ID + ".scriptlets"; //$NON-NLS-1$

    /** A named snippet of code in a category. */
    public static class Scriptlet {
        private final String name;
        private final String category;
        private final String text;

        public Scriptlet(String name, String category, String text) {
            this.name = name;
            this.category = category;
            this.text = text;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public String getText() {
            return text;
        }
    }

    private static final ScriptletFactory instance = new ScriptletFactory();

    public static ScriptletFactory get() {
        return instance;
    }

    /** The snippets of the language ("jss", ...) whose category starts with the given one ("" for all). */
    public List<Scriptlet> getScriplets(String language, String category) {
        List<Scriptlet> list = new ArrayList<Scriptlet>();
        if (Platform.getExtensionRegistry() == null) {
            return list;
        }
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
            String cat = e.getAttribute("category") == null ? "" : e.getAttribute("category"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if ((language == null || language.equals(e.getAttribute("language"))) //$NON-NLS-1$
                    && (category == null || cat.startsWith(category))) {
                String text = e.getAttribute("text") != null ? e.getAttribute("text") : e.getValue(); //$NON-NLS-1$ //$NON-NLS-2$
                list.add(new Scriptlet(e.getAttribute("name"), cat, text == null ? "" : text)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return list;
    }
}
