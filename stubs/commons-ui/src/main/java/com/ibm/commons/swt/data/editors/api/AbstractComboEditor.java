// Stand-in for the maker's SWT property editors library: an editor choosing its value from a lookup.
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.controls.LookupComboBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class AbstractComboEditor extends AbstractEditor {

    private ILookup lookup;

    public void setLookup(ILookup lookup) {
        this.lookup = lookup;
    }

    public ILookup getLookup() {
        return lookup;
    }

    /** Whether a value that isn't in the lookup can be typed. */
    public boolean isEditable() {
        return true;
    }

    public Control createControl(final CompositeEditor parent) {
        LookupComboBox combo = new LookupComboBox(parent, isEditable() ? SWT.DROP_DOWN : SWT.DROP_DOWN | SWT.READ_ONLY, null);
        combo.setLookup(lookup);
        Listener l = new Listener() {
            public void handleEvent(Event event) {
                parent.controlValueChanged();
            }
        };
        combo.addListener(SWT.Selection, l);
        if (isEditable()) {
            combo.addListener(SWT.Modify, l);
        }
        return combo;
    }

    public String getValue(Control control) {
        return ((LookupComboBox) control).getValue();
    }

    public void setValue(Control control, String value) {
        ((LookupComboBox) control).setValue(value);
    }
}
