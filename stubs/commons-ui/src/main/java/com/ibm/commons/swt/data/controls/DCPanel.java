// Stand-in for the maker's SWT data controls library: a composite owning the data node its data controls are bound to.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.ICollectionMember;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.controls.custom.CustomComposite;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Its node hangs under the node of the enclosing DCPanel: with no data of its own it shows the
 * same object; with a parent property name it shows the object held in that property.
 */
public class DCPanel extends CustomComposite {

    private final DataNode dataNode;
    private String parentPropertyName;

    public DCPanel(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCPanel(Composite parent, int style, String id) {
        super(parent, style, id);
        dataNode = new DataNode(DCBinding.findNode(parent));
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                dataNode.dispose();
            }
        });
        dataNode.addDataNodeListener(new DataNodeAdapter() {
            @Override
            public void onInvalidate(DataNode node) {
                updateFromParent();
            }

            @Override
            public void onCurrentChanged(DataNode node) {
                // a node still showing its parent's object follows the parent's new current object
                if (dataNode.getDataProvider() == null) {
                    updateFromParent();
                }
            }
        });
    }

    public DataNode getDataNode() {
        return dataNode;
    }

    public Control getControl() {
        return this;
    }

    /** The panel shows the object held in that property of the parent node's current object. */
    public void setParentPropertyName(String parentPropertyName) {
        this.parentPropertyName = parentPropertyName;
        updateFromParent();
    }

    public String getParentPropertyName() {
        return parentPropertyName;
    }

    private Object collectionOwner;

    /** The rows are the objects of the list held in the member; the current row is kept while the list is the same. */
    private void showCollection(Object owner, ICollectionMember member) {
        if (owner == collectionOwner && dataNode.getDataProvider() != null) {
            return;
        }
        updating = true;
        try {
            collectionOwner = owner;
            // with no owner the panel shows no rows (but still knows their class)
            dataNode.refreshDataProvider(owner != null ? member.getCollection(owner) : new SingleCollection(null),
                    member.getItemClassDef());
            // a panel that creates its object on the first edit (auto insert) shows the one there is
            if (owner != null && dataNode.isAutoInsert() && dataNode.getRowCount() > 0) {
                dataNode.setCurrentRow(0, null);
            }
        } catch (NodeException e) {
            e.printStackTrace();
        } finally {
            updating = false;
        }
    }

    private boolean updating;

    private void updateFromParent() {
        DataNode parent = dataNode.getParentNode();
        if (parentPropertyName == null || parent == null || updating) {
            return;
        }
        Object owner = parent.getCurrentObject();
        IMember member = parent.getMember(parentPropertyName);
        if (member instanceof ICollectionMember) {
            showCollection(owner, (ICollectionMember) member);
            return;
        }
        Object value = null;
        if (owner != null) {
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(owner.getClass()).getPropertyDescriptors()) {
                    if (pd.getName().equals(parentPropertyName) && pd.getReadMethod() != null) {
                        value = pd.getReadMethod().invoke(owner);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updating = true;
        try {
            Object current = dataNode.getDataProvider() != null ? dataNode.getDataProvider().get(0) : null;
            if (value != current || value == null) {
                dataNode.setClassDef(null);
                dataNode.setDataProvider(null);
                if (value != null) {
                    try {
                        dataNode.setClassDef(parent.getLoader() != null ? parent.getLoader().getClassOf(value) : null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dataNode.setDataProvider(new SingleCollection(value, owner));
                }
            }
        } finally {
            updating = false;
        }
    }
}
