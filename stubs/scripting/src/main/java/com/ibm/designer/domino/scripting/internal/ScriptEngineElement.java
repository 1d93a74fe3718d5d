// Stand-in for the maker's scripting framework: one contributed scripting engine (id, name, editor class).
package com.ibm.designer.domino.scripting.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ScriptEngineElement {

    private final IConfigurationElement element;

    public ScriptEngineElement(IConfigurationElement element) {
        this.element = element;
    }

    public String getEngineId() {
        return element.getAttribute("id"); //$NON-NLS-1$
    }

    /** A new instance of the class named by the attribute (e.g. "scriptingEditor"). */
    public Object createExecutableExtension(String attribute) throws CoreException {
        return element.createExecutableExtension(attribute);
    }
}
