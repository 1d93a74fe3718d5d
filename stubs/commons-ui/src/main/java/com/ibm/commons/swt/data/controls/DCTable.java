// Stand-in for the maker's SWT data controls library: a table showing the rows of its own data node (a child of its panel's node).
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.controls.custom.CustomTable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Each row is an object of the node's data provider; each DCTableColumn shows one of its
 * attributes. With the CHECK style, a row's check box stands for the check box attribute, and
 * checking it writes the attribute. Selecting a row makes it the node's current row.
 */
public class DCTable extends CustomTable {

    private final DataNode dataNode;
    private String checkboxAttributeName;
    private boolean filling;

    public DCTable(Composite parent, int style) {
        this(parent, style, null);
    }

    public DCTable(Composite parent, int style, String id) {
        super(parent, style, id);
        dataNode = new DataNode(DCBinding.findNode(parent));
        dataNode.addDataNodeListener(new DataNodeAdapter() {
            @Override
            public void onInvalidate(DataNode node) {
                refresh();
            }

            @Override
            public void onCurrentChanged(DataNode node) {
                if (!filling) {
                    refresh();
                }
            }
        });
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                dataNode.dispose();
            }
        });
        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (!(event.item instanceof TableItem)) {
                    return;
                }
                int row = indexOf((TableItem) event.item);
                if (event.detail == SWT.CHECK) {
                    storeChecked(row, ((TableItem) event.item).getChecked());
                } else {
                    filling = true;
                    try {
                        dataNode.setCurrentRow(row, DCTable.this);
                    } catch (NodeException e) {
                        e.printStackTrace();
                    } finally {
                        filling = false;
                    }
                }
            }
        });
    }

    public DataNode getDataNode() {
        return dataNode;
    }

    public void setCheckboxAttributeName(String checkboxAttributeName) {
        this.checkboxAttributeName = checkboxAttributeName;
        refresh();
    }

    public String getCheckboxAttributeName() {
        return checkboxAttributeName;
    }

    private IObjectCollection rows() {
        return dataNode.getDataProvider();
    }

    /** Fills the rows again from the node. */
    public void refresh() {
        if (isDisposed()) {
            return;
        }
        IObjectCollection rows = rows();
        IClassDef cd = dataNode.getClassDef();
        int n = rows != null && cd != null ? rows.size() : 0;
        TableColumn[] columns = getColumns();
        filling = true;
        setRedraw(false);
        try {
            while (getItemCount() > n) {
                getItem(getItemCount() - 1).dispose();
            }
            for (int i = 0; i < n; i++) {
                TableItem item = i < getItemCount() ? getItem(i) : new TableItem(this, SWT.NONE);
                // the row object is read right away: a collection may hand out one object for all rows
                Object row = rows.get(i);
                for (int c = 0; c < columns.length; c++) {
                    String attr = columns[c] instanceof DCTableColumn ? ((DCTableColumn) columns[c]).getAttributeName() : null;
                    String v = value(cd, row, attr);
                    item.setText(c, v != null ? v : ""); //$NON-NLS-1$
                }
                if ((getStyle() & SWT.CHECK) != 0 && checkboxAttributeName != null) {
                    item.setChecked(isTrue(value(cd, row, checkboxAttributeName)));
                }
            }
            int cur = dataNode.getCurrentRow();
            if (cur >= 0 && cur < n) {
                setSelection(cur);
            }
        } finally {
            setRedraw(true);
            filling = false;
        }
    }

    private static String value(IClassDef cd, Object row, String attr) {
        if (attr == null || row == null) {
            return null;
        }
        IMember m = cd.getMember(attr);
        if (!(m instanceof IAttribute)) {
            return null;
        }
        try {
            return cd.getLoader().getValue(row, (IAttribute) m);
        } catch (NodeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isTrue(String v) {
        return "true".equalsIgnoreCase(v) || "1".equals(v); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void storeChecked(int row, boolean checked) {
        IObjectCollection rows = rows();
        IClassDef cd = dataNode.getClassDef();
        if (rows == null || cd == null || checkboxAttributeName == null || row < 0 || row >= rows.size()) {
            return;
        }
        IMember m = cd.getMember(checkboxAttributeName);
        if (!(m instanceof IAttribute)) {
            return;
        }
        Object obj = rows.get(row);
        String v = m.getType() == IMember.TYPE_BOOLEAN ? Boolean.toString(checked) : (checked ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            cd.getLoader().setValue(obj, (IAttribute) m, v, dataNode.getDataChangeNotifier());
            dataNode.setModelModified(true);
        } catch (NodeException e) {
            e.printStackTrace();
        }
    }
}
