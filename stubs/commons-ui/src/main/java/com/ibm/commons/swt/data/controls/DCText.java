// Stand-in for the maker's SWT data controls library: a text field bound to an attribute of its data node.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.controls.custom.CustomText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The text is written to the attribute on each change (or, with updateModelOnModify(false), when
 * the field loses the focus or Enter is pressed); text its validator refuses is not written.
 */
public class DCText extends CustomText {

    private final DCBinding binding;
    private boolean updateOnModify = true;
    private boolean wantTabs;

    public DCText(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCText(Composite parent, int style, String id) {
        super(parent, style, id);
        binding = new DCBinding(this, new DCBinding.Target() {
            public void load(String value) {
                String v = value != null ? value : ""; //$NON-NLS-1$
                if (!v.equals(getText())) {
                    setText(v);
                }
            }
        });
        addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                if (updateOnModify) {
                    store();
                }
            }
        });
        addListener(SWT.FocusOut, new Listener() {
            public void handleEvent(Event event) {
                store();
            }
        });
        addListener(SWT.DefaultSelection, new Listener() {
            public void handleEvent(Event event) {
                store();
            }
        });
        addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                if (wantTabs && event.detail == SWT.TRAVERSE_TAB_NEXT) {
                    event.doit = false;
                }
            }
        });
    }

    private void store() {
        if (binding.isLoading()) {
            return;
        }
        String text = getText();
        IValidator v = getValidator();
        if (v != null && !v.isValid(text, new Messages())) {
            return;
        }
        binding.store(text);
    }

    public void updateModelOnModify(boolean update) {
        this.updateOnModify = update;
    }

    public void setWantTabs(boolean wantTabs) {
        this.wantTabs = wantTabs;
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
