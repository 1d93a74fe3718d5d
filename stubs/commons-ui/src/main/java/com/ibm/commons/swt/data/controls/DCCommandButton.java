// Stand-in for the maker's SWT data controls library: a button acting on the rows of its data node (add a row made by its factory, or delete the current row).
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.controls.custom.CustomButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DCCommandButton extends CustomButton {

    /** adds a row created by the factory and makes it current */
    public static final int ACTION_NEW = 1;
    /** deletes the current row */
    public static final int ACTION_DELETE = 3;

    /** Creates the object of a new row. */
    public interface Factory {
        Object newInstance();
    }

    private int actionType;
    private Factory factory;
    private boolean customActionHandler;

    public DCCommandButton(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCCommandButton(Composite parent, int style, String id) {
        super(parent, style, id);
        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                run();
            }
        });
    }

    public DataNode getDataNode() {
        return DCBinding.findNode(getParent());
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setFactory(Factory factory) {
        this.factory = factory;
    }

    public Factory getFactory() {
        return factory;
    }

    /** true: the caller's selection listeners do the action, the button does not. */
    public void setCustomActionHandler(boolean customActionHandler) {
        this.customActionHandler = customActionHandler;
    }

    private void run() {
        DataNode node = getDataNode();
        if (node == null || customActionHandler) {
            return;
        }
        try {
            if (actionType == ACTION_NEW && factory != null) {
                node.insertRow(factory.newInstance());
            } else if (actionType == ACTION_DELETE && node.getCurrentObject() != null) {
                node.deleteRow(node.getCurrentRow());
            }
        } catch (NodeException e) {
            e.printStackTrace();
        }
    }
}
