// Stand-in for the maker's SWT property editors library: an editor that edits its value in a text field.
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.swt.controls.custom.CustomText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractTextEditor extends AbstractEditor {

    /** A text field; each change is passed on when updates are immediate, else on Enter or when the focus leaves. */
    public Control createControl(final CompositeEditor parent) {
        final CustomText text = new CustomText(parent, parent.isCellEditor() ? SWT.NONE : SWT.BORDER, null);
        text.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                if (isImmediateUpdate()) {
                    parent.controlValueChanged();
                }
            }
        });
        Listener commit = new Listener() {
            public void handleEvent(Event event) {
                parent.controlValueChanged();
            }
        };
        text.addListener(SWT.DefaultSelection, commit);
        text.addListener(SWT.FocusOut, commit);
        return text;
    }

    public String getValue(Control control) {
        return ((Text) control).getText();
    }

    public void setValue(Control control, String value) {
        ((Text) control).setText(value != null ? value : ""); //$NON-NLS-1$
    }
}
