// Stand-in for the maker's SWT data controls library: a lookup list storing the selected code(s) in an attribute of its data node.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.controls.LookupList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Several selected codes are stored separated by commas. */
public class DCListBox extends LookupList {

    private final DCBinding binding;

    public DCListBox(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCListBox(Composite parent, int style, String id) {
        super(parent, style, id);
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

    @Override
    public void setLookup(ILookup lookup) {
        super.setLookup(lookup);
        if (binding != null) {
            binding.load();
        }
    }

    public String getValue() {
        String[] codes = getSelectedCodes();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append(codes[i]);
        }
        return codes.length == 0 ? null : b.toString();
    }

    public void setValue(String value) {
        setSelectedCodes(value == null || value.length() == 0 ? new String[0]
                : (getStyle() & SWT.MULTI) != 0 ? value.split(",") : new String[] { value }); //$NON-NLS-1$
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
