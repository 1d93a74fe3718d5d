// Stand-in for the maker's SWT data controls library: ties one control to an attribute of its data node.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.NodeException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The node is the one of the nearest enclosing DCPanel, unless one is set. When the node's current
 * object changes or is invalidated, the control is loaded again; the control stores what the user
 * enters through store().
 */
final class DCBinding extends DataNodeAdapter {

    interface Target {
        /** Shows the value (null when there is no object or no such attribute). */
        void load(String value);
    }

    private final Control control;
    private final Target target;
    private String attributeName;
    private DataNode node;
    private boolean loading;

    DCBinding(Control control, Target target) {
        this.control = control;
        this.target = target;
        setDataNode(findNode(control.getParent()));
        control.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                if (node != null) {
                    node.removeDataNodeListener(DCBinding.this);
                }
            }
        });
    }

    static DataNode findNode(Composite c) {
        for (Composite p = c; p != null; p = p.getParent()) {
            if (p instanceof DCPanel) {
                return ((DCPanel) p).getDataNode();
            }
        }
        return null;
    }

    DataNode getDataNode() {
        return node;
    }

    void setDataNode(DataNode newNode) {
        if (node != null) {
            node.removeDataNodeListener(this);
        }
        node = newNode;
        if (node != null) {
            node.addDataNodeListener(this);
        }
        load();
    }

    String getAttributeName() {
        return attributeName;
    }

    void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
        load();
    }

    boolean isLoading() {
        return loading;
    }

    /** Reads the attribute of the node's current object into the control. */
    void load() {
        if (control.isDisposed() || node == null || attributeName == null) {
            return;
        }
        String value = null;
        try {
            value = node.getValue(attributeName);
        } catch (NodeException e) {
            e.printStackTrace();
        }
        loading = true;
        try {
            target.load(value);
        } finally {
            loading = false;
        }
    }

    /**
     * Writes the value to the attribute of the node's current object (not while loading). The
     * controls show no value as an empty one: giving that back (as a change GTK tells after the
     * load) is no edit.
     */
    void store(String value) {
        if (loading || node == null || attributeName == null || (node.getCurrentObject() == null && !node.isAutoInsert())) {
            return;
        }
        try {
            String old = node.getValue(attributeName);
            if ((old == null ? "" : old).equals(value == null ? "" : value)) { //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
            node.setValue(attributeName, value);
        } catch (NodeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCurrentChanged(DataNode n) {
        load();
    }

    @Override
    public void onInvalidate(DataNode n) {
        load();
    }
}
