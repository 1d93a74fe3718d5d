// Stand-in for the maker's SWT data controls library: a list of the rows of its data node, by an attribute; selecting an item makes its row the current one.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.controls.custom.CustomList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The node is the one of the nearest enclosing DCPanel; the list follows its rows (their order,
 * the current row, and the shown attribute's values).
 */
public class DCNavListBox extends CustomList {

    private final DataNode node;
    private String attributeName;
    private boolean filling;

    private final DataNodeAdapter nodeListener = new DataNodeAdapter() {
        @Override
        public void onCurrentChanged(DataNode n) {
            fill();
        }

        @Override
        public void onInvalidate(DataNode n) {
            fill();
        }

        @Override
        public void onItemInserted(DataNode n, int row) {
            fill();
        }

        @Override
        public void onValueChanged(DataNode n, Object object, String attribute) {
            fill();
        }
    };

    public DCNavListBox(Composite parent, int style, String attributeName) {
        super(parent, style, null);
        this.attributeName = attributeName;
        node = DCBinding.findNode(parent);
        if (node != null) {
            node.addDataNodeListener(nodeListener);
        }
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                if (node != null) {
                    node.removeDataNodeListener(nodeListener);
                }
            }
        });
        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                int i = getSelectionIndex();
                if (!filling && node != null && i >= 0 && i != node.getCurrentRow()) {
                    try {
                        node.setCurrentRow(i, DCNavListBox.this);
                    } catch (NodeException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        fill();
    }

    public DataNode getDataNode() {
        return node;
    }

    /** The attribute whose value names each row. */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
        fill();
    }

    public String getAttributeName() {
        return attributeName;
    }

    private void fill() {
        if (isDisposed() || node == null) {
            return;
        }
        filling = true;
        try {
            int count = node.getRowCount();
            String[] items = new String[count];
            for (int i = 0; i < count; i++) {
                String v = null;
                try {
                    v = node.getValue(node.getRow(i), attributeName);
                } catch (NodeException e) {
                    e.printStackTrace();
                }
                items[i] = v != null ? v : ""; //$NON-NLS-1$
            }
            setItems(items);
            int row = node.getCurrentRow();
            if (row >= 0 && row < count) {
                select(row);
                showSelection();
            }
        } finally {
            filling = false;
        }
    }
}
