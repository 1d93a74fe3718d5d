package com.ibm.designer.domino.ui.panel;

import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;

import org.eclipse.jface.viewers.IFilter;

/**
 * Filter for the Script Library java property section.
 * 
 * Filters only the Script Library elements of the full design element model.
 *
 */

public class LSScriptLibrarySectionFilter implements IFilter {
    /**
     * Only NotesScriptLib instances pass. Null and every other type are rejected, so the section
     * is not shown for them.
     */
    public boolean select(Object toTest) {
        if (toTest instanceof NotesScriptLib) {
            return true;
        }
        return false;
    }
}
