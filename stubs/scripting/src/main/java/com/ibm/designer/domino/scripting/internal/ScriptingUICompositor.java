// Stand-in for the maker's scripting framework: builds a scripting form's editing area: a banner area above the editor of the form's script engine.
package com.ibm.designer.domino.scripting.internal;

import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.IScriptingEditorPart;
import com.ibm.designer.domino.scripting.LWPDScriptingPlugin;
import com.ibm.designer.domino.scripting.ScriptEngineRegistry;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUICompositor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ScriptingUICompositor implements IScriptingPaneUICompositor {

    private final ScriptingForm form;
    private IScriptingEditorPart editorPart;
    private boolean useDialogButton = true;

    public ScriptingUICompositor(ScriptingForm form) {
        this.form = form;
    }

    /** Whether a button opening the script in a dialog is offered. */
    public void setUseDialogButton(boolean useDialogButton) {
        this.useDialogButton = useDialogButton;
    }

    public boolean isUseDialogButton() {
        return useDialogButton;
    }

    /** The banner area first (see addScriptingCombo), then the editor of the first engine that is contributed. */
    public void createScriptingPaneControl(Composite parent, ModifyListener modifyListener, String[] engineIds) {
        Composite comboComposite = new Composite(parent, SWT.NONE);
        comboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addScriptingCombo(comboComposite);

        Composite editorArea = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        editorArea.setLayout(layout);
        editorArea.setLayoutData(new GridData(GridData.FILL_BOTH));

        editorPart = createEditorPart(engineIds);
        if (editorPart != null) {
            editorPart.createEditorControl(editorArea, form);
            if (modifyListener != null) {
                editorPart.addModifyListener(modifyListener);
            }
        }
        updateDescription();
    }

    private IScriptingEditorPart createEditorPart(String[] engineIds) {
        if (engineIds == null) {
            return null;
        }
        for (String id : engineIds) {
            ScriptEngineElement engine = ScriptEngineRegistry.getInstance().findEngine(id);
            if (engine == null) {
                continue;
            }
            try {
                Object o = engine.createExecutableExtension("scriptingEditor"); //$NON-NLS-1$
                if (o instanceof IScriptingEditorPart) {
                    return (IScriptingEditorPart) o;
                }
            } catch (CoreException e) {
                LWPDScriptingPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, LWPDScriptingPlugin.PLUGIN_ID, e.getMessage(), e));
            }
        }
        return null;
    }

    /** Fills the area above the editor; empty by default. */
    protected void addScriptingCombo(Composite comboComposite) {
    }

    /** Shows the description of the script being edited; nothing by default. */
    protected void updateDescription() {
    }

    public IScriptingEditorPart getScriptingEditorPart() {
        return editorPart;
    }

    public void setScriptContentData(IScriptContent content, IScriptData data) {
        if (editorPart != null) {
            editorPart.init(content, data);
        }
        updateDescription();
    }

    public void dispose() {
        if (editorPart != null) {
            editorPart.dispose();
            editorPart = null;
        }
    }
}
