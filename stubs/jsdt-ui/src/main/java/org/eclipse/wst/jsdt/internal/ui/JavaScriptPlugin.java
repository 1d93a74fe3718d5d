// Stand-in for the JavaScript development tools UI: the plug-in's shared document provider and text tools.
package org.eclipse.wst.jsdt.internal.ui;

import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.wst.jsdt.internal.ui.text.JavaTextTools;

public class JavaScriptPlugin {

    private static final JavaScriptPlugin plugin = new JavaScriptPlugin();

    private IDocumentProvider documentProvider;
    private JavaTextTools textTools;

    public static JavaScriptPlugin getDefault() {
        return plugin;
    }

    /** The document provider shared by the JavaScript editors (file buffers of the workspace). */
    public synchronized IDocumentProvider getCompilationUnitDocumentProvider() {
        if (documentProvider == null) {
            documentProvider = new TextFileDocumentProvider();
        }
        return documentProvider;
    }

    public synchronized JavaTextTools getJavaTextTools() {
        if (textTools == null) {
            textTools = new JavaTextTools();
        }
        return textTools;
    }
}
