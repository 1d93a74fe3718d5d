// Stand-in for the maker's SWT data controls library: a radio button selected when an attribute of its data node has its value.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DCRadioButton extends CustomRadioButton {

    private final DCBinding binding;
    private String checkedValue;

    public DCRadioButton(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCRadioButton(Composite parent, int style, String id) {
        super(parent, style | SWT.RADIO, id);
        binding = new DCBinding(this, new DCBinding.Target() {
            public void load(String value) {
                setSelection(checkedValue != null && checkedValue.equals(value));
            }
        });
        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (getSelection()) {
                    binding.store(checkedValue);
                }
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

    public void setAttributeName(String name) {
        binding.setAttributeName(name);
    }

    public String getAttributeName() {
        return binding.getAttributeName();
    }

    public DataNode getDataNode() {
        return binding.getDataNode();
    }
}
