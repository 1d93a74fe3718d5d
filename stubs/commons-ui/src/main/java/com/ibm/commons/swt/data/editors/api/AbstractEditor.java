// Stand-in for the maker's SWT property editors library: the editor a composite editor shows (its control, dialog button, validators).
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public abstract class AbstractEditor {

    private final List<IValidator> validators = new ArrayList<IValidator>();

    /** Creates the editing control in the composite editor. */
    public abstract Control createControl(CompositeEditor parent);

    /** The value shown by the control. */
    public abstract String getValue(Control control);

    public abstract void setValue(Control control, String value);

    /** Whether each change is a new value (else only a committed one is). */
    public boolean isImmediateUpdate() {
        return true;
    }

    /** Whether a "..." button calls callDialog. */
    public boolean hasDialogButton(CompositeEditor editor) {
        return false;
    }

    /** Asks the user for a value (null: no change). */
    public String callDialog(CompositeEditor editor, String value) {
        return null;
    }

    /** Ends the editing: the control's value is committed (validated and passed on). */
    public void stopEdit(CompositeEditor editor) {
        editor.controlValueChanged();
    }

    public void addValidator(IValidator validator) {
        validators.add(validator);
    }

    /** Runs the validators; their messages go to messages. */
    public boolean isValid(String value, Messages messages) {
        for (IValidator v : validators) {
            if (!v.isValid(value, messages)) {
                return false;
            }
        }
        return true;
    }
}
