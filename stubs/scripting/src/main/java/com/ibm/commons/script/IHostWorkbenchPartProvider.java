// Stand-in for the maker's scripting library: gives the workbench part that hosts an embedded script editor.
package com.ibm.commons.script;

import org.eclipse.ui.IWorkbenchPart;

public interface IHostWorkbenchPartProvider {

    /** The workbench part (editor or view) in which the embedded editor is shown, or null. */
    public IWorkbenchPart getHostWorkbenchPart();
}
