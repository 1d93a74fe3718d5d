// Stand-in for the maker's SWT data controls library: a check box storing one of two values in an attribute of its data node.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.controls.custom.CustomCheckBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DCCheckbox extends CustomCheckBox {

    private final DCBinding binding;
    private String checkedValue = "true"; //$NON-NLS-1$
    private String uncheckedValue = "false"; //$NON-NLS-1$

    public DCCheckbox(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCCheckbox(Composite parent, int style, String id) {
        super(parent, (style & (SWT.TOGGLE | SWT.CHECK)) == 0 ? style | SWT.CHECK : style, id);
        binding = new DCBinding(this, new DCBinding.Target() {
            public void load(String value) {
                setValue(value);
            }
        });
        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                binding.store(getValue());
            }
        });
    }

    public void setCheckedValue(String checkedValue) {
        this.checkedValue = checkedValue;
        binding.load();
    }

    public String getCheckedValue() {
        return checkedValue;
    }

    public void setUncheckedValue(String uncheckedValue) {
        this.uncheckedValue = uncheckedValue;
        binding.load();
    }

    public String getUncheckedValue() {
        return uncheckedValue;
    }

    /** The value the box stands for. */
    public String getValue() {
        return getSelection() ? checkedValue : uncheckedValue;
    }

    /** Checks the box when the value is its checked value. */
    public void setValue(String value) {
        setSelection(checkedValue != null && checkedValue.equals(value));
    }

    public void setAttributeName(String name) {
        binding.setAttributeName(name);
    }

    public String getAttributeName() {
        return binding.getAttributeName();
    }

    public DataNode getDataNode() {
        return binding.getDataNode();
    }

    public void setDataNode(DataNode node) {
        binding.setDataNode(node);
    }
}
