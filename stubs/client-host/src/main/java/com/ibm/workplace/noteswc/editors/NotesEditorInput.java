// Stand-in for the client host's native editor input: the Notes URL of the note to show.
package com.ibm.workplace.noteswc.editors;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import com.ibm.workplace.noteswc.NotesViewContext;

public class NotesEditorInput implements IEditorInput {
    private final NotesViewContext context;

    public NotesEditorInput(NotesViewContext context) {
        this.context = context;
    }

    public NotesViewContext getContext() {
        return context;
    }

    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.getMissingImageDescriptor();
    }

    public String getName() {
        String url = context.getUrlWithPath();
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        String s = q < 0 ? url : url.substring(0, q);
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return String.valueOf(context.getUrlWithPath());
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    public boolean equals(Object o) {
        return o instanceof NotesEditorInput && String.valueOf(context.getUrlWithPath()).equals(((NotesEditorInput) o).context.getUrlWithPath());
    }

    public int hashCode() {
        return String.valueOf(context.getUrlWithPath()).hashCode();
    }
}
