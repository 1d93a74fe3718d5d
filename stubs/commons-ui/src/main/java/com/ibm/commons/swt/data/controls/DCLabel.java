// Stand-in for the maker's SWT data controls library: a label showing an attribute of its data node.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.controls.custom.CustomLabel;

import org.eclipse.swt.widgets.Composite;

public class DCLabel extends CustomLabel {

    private final DCBinding binding;

    public DCLabel(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCLabel(Composite parent, int style, String id) {
        super(parent, style, id);
        binding = new DCBinding(this, new DCBinding.Target() {
            public void load(String value) {
                setText(value != null ? value : ""); //$NON-NLS-1$
                requestLayout(); // the label takes the width of its new text
            }
        });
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
