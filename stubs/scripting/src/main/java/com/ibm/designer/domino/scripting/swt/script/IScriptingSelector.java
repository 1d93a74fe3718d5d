// Stand-in for the maker's scripting framework: a side tab (outline, reference, schema) next to a script editor.
package com.ibm.designer.domino.scripting.swt.script;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public interface IScriptingSelector {

    /** Builds the contents of a tab. */
    public interface ControlCreator {

        public void createGroupArea(Composite parent);

        public String getTitle();

        public Image getImage();

        public String getId();

        public void refresh();
    }

    /** False once the tab has been removed or disposed. */
    public boolean isValid();
}
