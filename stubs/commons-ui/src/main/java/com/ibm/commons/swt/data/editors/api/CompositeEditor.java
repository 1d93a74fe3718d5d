// Stand-in for the maker's SWT property editors library: a composite showing an editor's control (and its "..." button) that reports the values entered.
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.editors.support.ICompositeEditorOptions;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CompositeEditor extends Composite {

    private AbstractEditor editor;
    private Control control;
    private String value;
    private final List<ValueChangedListener> listeners = new ArrayList<ValueChangedListener>();
    private boolean setting;

    public CompositeEditor(Composite parent, String id) {
        super(parent, SWT.NONE);
        SWTUtils.setControlId(this, id);
        GridLayout l = new GridLayout(1, false);
        l.marginWidth = 0;
        l.marginHeight = 0;
        l.horizontalSpacing = 2;
        setLayout(l);
    }

    protected ICompositeEditorOptions getEditorOptions() {
        return null;
    }

    /** Whether the editor edits a table cell in place. */
    public boolean isCellEditor() {
        return false;
    }

    /** Called by the editor's control when the in-place editing ends (commit: keep the value). */
    public void postDisposeEditor(boolean commit) {
    }

    /** Shows the editor's control (read-only: not editable), with a "..." button when the editor has a dialog. */
    public void initPropertyEditor(AbstractEditor editor, boolean readOnly) {
        this.editor = editor;
        control = editor.createControl(this);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        control.setEnabled(!readOnly);
        if (editor.hasDialogButton(this)) {
            ((GridLayout) getLayout()).numColumns = 2;
            Button b = new Button(this, SWT.PUSH);
            b.setText("..."); //$NON-NLS-1$
            b.setEnabled(!readOnly);
            b.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    String v = CompositeEditor.this.editor.callDialog(CompositeEditor.this, getValue());
                    if (v != null) {
                        setValue(v);
                        fire(v);
                    }
                }
            });
        }
        if (value != null) {
            setValue(value);
        }
        layout(true);
    }

    public AbstractEditor getEditor() {
        return editor;
    }

    public Control getRealControl() {
        return control;
    }

    /** The editing control. */
    public Control getEditorControl() {
        return control;
    }

    public String getValue() {
        return control != null && !control.isDisposed() ? editor.getValue(control) : value;
    }

    public void setValue(String value) {
        this.value = value;
        if (control != null && !control.isDisposed()) {
            setting = true;
            try {
                editor.setValue(control, value);
            } finally {
                setting = false;
            }
        }
    }

    public void addValueChangedListener(ValueChangedListener listener) {
        listeners.add(listener);
    }

    public void removeValueChangedListener(ValueChangedListener listener) {
        listeners.remove(listener);
    }

    /** The control's value changed: a valid new value is passed on. */
    public void controlValueChanged() {
        if (setting || control == null || control.isDisposed()) {
            return;
        }
        String v = editor.getValue(control);
        if (v == null ? value == null : v.equals(value)) {
            return;
        }
        if (!editor.isValid(v, new Messages())) {
            return;
        }
        value = v;
        fire(v);
    }

    private void fire(String v) {
        ValueChangedEvent e = new ValueChangedEvent(this, v);
        for (ValueChangedListener l : new ArrayList<ValueChangedListener>(listeners)) {
            l.valueChanged(e);
        }
    }
}
