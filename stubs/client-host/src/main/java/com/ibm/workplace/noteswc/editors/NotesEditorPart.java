// Stand-in for the client host's native editor part (form, view, page editors of the native core): an empty editor that names the note it stands for.
package com.ibm.workplace.noteswc.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.ibm.workplace.noteswc.NotesViewContext;

public class NotesEditorPart extends EditorPart {
    public static final String ID = "com.ibm.workplace.noteswc.editors.NotesEditorPart";

    /** Gives the tab tooltip of a native editor (contributed as an adapter of the editor). */
    public interface NotesPartTooltip {
        String getToolTip(NotesViewContext ctx);
    }

    /** The native control the editor hosts. */
    public class NotesControl {
        public void activate() {
            if (label != null && !label.isDisposed()) {
                label.setFocus();
            }
        }
    }

    private NotesViewContext context;
    private Label label;
    private final NotesControl control = new NotesControl();

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
        if (input instanceof NotesEditorInput) {
            context = ((NotesEditorInput) input).getContext();
        }
        setPartName(input.getName());
    }

    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());
        label = new Label(parent, SWT.WRAP);
        label.setText("This design element is edited by the client host's native editor, which is not part of this program.\n\n"
                + (context == null ? "" : context.getUrlWithPath()));
    }

    public String getTitleToolTip() {
        NotesPartTooltip tip = Platform.getAdapterManager().getAdapter(this, NotesPartTooltip.class);
        if (tip != null && context != null) {
            String s = tip.getToolTip(context);
            if (s != null) {
                return s;
            }
        }
        return super.getTitleToolTip();
    }

    public NotesViewContext getContext() {
        return context;
    }

    public NotesControl getNotesControl() {
        return control;
    }

    public void setFocus() {
        control.activate();
    }

    public void doSave(IProgressMonitor monitor) {
    }

    public void doSaveAs() {
    }

    /**
     * This part is never dirty, and its save methods do nothing, so the workbench never asks to
     * save it. The host's native editors keep edits of their own.
     */
    public boolean isDirty() {
        return false;
    }

    public boolean isSaveAsAllowed() {
        return false;
    }
}
