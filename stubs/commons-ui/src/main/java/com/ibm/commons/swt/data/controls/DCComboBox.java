// Stand-in for the maker's SWT data controls library: a lookup combo box storing the chosen code in an attribute of its data node.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.controls.LookupComboBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DCComboBox extends LookupComboBox {

    private final DCBinding binding;
    private boolean editableLabels;
    private int cols;

    public DCComboBox(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCComboBox(Composite parent, int style, String id) {
        super(parent, style, id);
        binding = new DCBinding(this, new DCBinding.Target() {
            public void load(String value) {
                setValue(value);
            }
        });
        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                store();
            }
        });
        addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                // a read-only combo changes its text only by a choice (made by the user or the code)
                if (editableLabels || (getStyle() & SWT.READ_ONLY) != 0) {
                    store();
                }
            }
        });
    }

    private void store() {
        if (!binding.isLoading()) {
            String v = getValue();
            if (v != null) {
                binding.store(v);
            }
        }
    }

    @Override
    public void setLookup(ILookup lookup) {
        super.setLookup(lookup);
        if (binding != null) {
            binding.load();
        }
    }

    /** The lookup's entries changed: the items are filled again and the value shown again. */
    public void lookupChanged() {
        setLookup(getLookup());
    }

    /** The given lookup's entries changed. */
    public void lookupChanged(ILookup lookup) {
        lookupChanged();
    }

    /** A typed text that is no label of the lookup is stored as it is. */
    public void setEditableLabels(boolean editableLabels) {
        this.editableLabels = editableLabels;
    }

    public boolean isEditableLabels() {
        return editableLabels;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (cols > 0 && wHint == SWT.DEFAULT) {
            GC gc = new GC(this);
            try {
                wHint = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * cols);
            } finally {
                gc.dispose();
            }
        }
        return super.computeSize(wHint, hHint, changed);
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
