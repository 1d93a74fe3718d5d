// Stand-in for the maker's data-binding library: the current object of a collection, with its class definition, that bound controls read and write.
package com.ibm.commons.iloader.node;

import java.util.ArrayList;
import java.util.List;

public class DataNode {

    private final DataNode parentNode;
    private IClassDef classDef;
    private IObjectCollection dataProvider;
    private int currentRow = -1;
    private DataChangeNotifier dataChangeNotifier;
    private boolean modelModified;
    private final List<DataNodeListener> listeners = new ArrayList<DataNodeListener>();
    private final List<DataNode> children = new ArrayList<DataNode>();
    private Comparator comparator;
    private Factory factory;
    private boolean autoInsert;
    private final List<ComputedField> computedFields = new ArrayList<ComputedField>();

    public DataNode() {
        this(null);
    }

    /**
     * A node under a parent node gets the parent's notifications; while it has neither a class
     * definition nor a data provider of its own, it shows the parent's current object.
     */
    public DataNode(DataNode parentNode) {
        this.parentNode = parentNode;
        if (parentNode != null) {
            parentNode.children.add(this);
        }
    }

    /** Detaches the node from its parent. */
    public void dispose() {
        if (parentNode != null) {
            parentNode.children.remove(this);
        }
        listeners.clear();
    }

    private boolean delegates() {
        return parentNode != null && classDef == null && dataProvider == null;
    }

    public DataNode getParentNode() {
        return parentNode;
    }

    /** Its own class definition; without one, the parent's (a node given only rows shows objects of the parent's class). */
    public IClassDef getClassDef() {
        return classDef == null && parentNode != null ? parentNode.getClassDef() : classDef;
    }

    public void setClassDef(IClassDef classDef) {
        this.classDef = classDef;
        notifyInvalidate(null);
    }

    public IObjectCollection getDataProvider() {
        return dataProvider;
    }

    /** The first row becomes the current one. */
    public void setDataProvider(IObjectCollection dataProvider) {
        this.dataProvider = dataProvider;
        this.currentRow = dataProvider != null && dataProvider.size() > 0 ? 0 : -1;
        notifyCurrentChanged(null);
    }

    /**
     * Shows another collection of objects of that class, with no row current until one is chosen,
     * as a refresh: the bound controls and the child nodes read again; no change of the current row
     * is told.
     */
    public void refreshDataProvider(IObjectCollection dataProvider, IClassDef classDef) {
        this.dataProvider = dataProvider;
        this.classDef = classDef;
        this.currentRow = -1;
        notifyInvalidate(null);
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(int row, Object source) throws NodeException {
        this.currentRow = row;
        notifyCurrentChanged(source);
    }

    /** The object of the current row, or null. */
    public Object getCurrentObject() {
        if (delegates()) {
            return parentNode.getCurrentObject();
        }
        return getRow(currentRow);
    }

    public ILoader getLoader() {
        IClassDef cd = getClassDef();
        return cd != null ? cd.getLoader() : null;
    }

    /** The computed field or the member of the class definition with that name, or null. */
    public IMember getMember(String name) {
        for (ComputedField f : computedFields) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        if (delegates()) {
            return parentNode.getMember(name);
        }
        IClassDef cd = getClassDef();
        return cd != null && name != null ? cd.getMember(name) : null;
    }

    /** The text of the attribute in the current object; null when there is none. */
    public String getValue(String attributeName) throws NodeException {
        return getValue(getCurrentObject(), attributeName);
    }

    public String getValue(Object object, String attributeName) throws NodeException {
        IMember m = getMember(attributeName);
        if (object == null || !(m instanceof IAttribute)) {
            return null;
        }
        if (m instanceof ComputedField) {
            return ((ComputedField) m).getValue(object);
        }
        return getLoader().getValue(object, (IAttribute) m);
    }

    /** Writes the attribute of the current object and marks the node modified. */
    public void setValue(String attributeName, String value) throws NodeException {
        if (getCurrentObject() == null && autoInsert && factory != null && dataProvider != null) {
            // the new row holds the value by the time its insertion is told (bound controls read it again)
            Object created = factory.newInstance();
            setValue(created, attributeName, value);
            insertRow(created);
        }
        Object current = getCurrentObject();
        setValue(current, attributeName, value);
        if (comparator != null && current != null) {
            currentRow = indexOfRow(current); // the rows may be ordered by the changed value
        }
    }

    public void setValue(Object object, String attributeName, String value) throws NodeException {
        IMember m = getMember(attributeName);
        if (object == null || !(m instanceof IAttribute)) {
            return;
        }
        ILoader loader = getLoader();
        if (m instanceof ComputedField ? m.isReadOnly() : loader.isReadOnly(object, m)) {
            return;
        }
        String old = getValue(object, attributeName);
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        if (m instanceof ComputedField) {
            ((ComputedField) m).setValue(object, value, getDataChangeNotifier());
        } else {
            loader.setValue(object, (IAttribute) m, value, getDataChangeNotifier());
        }
        setModelModified(true);
        for (DataNodeListener l : listeners()) {
            l.onValueChanged(this, object, attributeName);
        }
    }

    public boolean isReadOnly(String attributeName) {
        IMember m = getMember(attributeName);
        Object o = getCurrentObject();
        return m == null || o == null || (m instanceof ComputedField ? m.isReadOnly() : getLoader().isReadOnly(o, m));
    }

    /** The number of rows of the data provider. */
    public int getRowCount() {
        return dataProvider != null ? dataProvider.size() : 0;
    }

    /** The object of a row; with a comparator the rows are in its order. */
    public Object getRow(int row) {
        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        if (comparator == null) {
            return dataProvider.get(row);
        }
        return sortedRows().get(row);
    }

    private List<Object> sortedRows() {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < dataProvider.size(); i++) {
            rows.add(dataProvider.get(i));
        }
        rows.sort(new java.util.Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return comparator.compare(DataNode.this, o1, o2);
            }
        });
        return rows;
    }

    /** The row showing the object, or -1. */
    public int indexOfRow(Object object) {
        for (int i = 0; i < getRowCount(); i++) {
            if (getRow(i) == object) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the object to the data provider and makes it the current row. */
    public void insertRow(Object object) throws NodeException {
        if (dataProvider == null || object == null || !dataProvider.add(dataProvider.size(), object, getDataChangeNotifier())) {
            throw new NodeException("The object can't be added"); //$NON-NLS-1$
        }
        int row = indexOfRow(object);
        currentRow = row;
        setModelModified(true);
        for (DataNodeListener l : listeners()) {
            l.onItemInserted(this, row);
        }
        notifyCurrentChanged(null);
    }

    /** Removes the object of the row from the data provider; the next row (or the last) becomes current. */
    public void deleteRow(int row) throws NodeException {
        Object object = getRow(row);
        if (object == null) {
            return;
        }
        for (int i = 0; i < dataProvider.size(); i++) {
            if (dataProvider.get(i) == object) {
                dataProvider.remove(i, getDataChangeNotifier());
                break;
            }
        }
        currentRow = Math.min(row, getRowCount() - 1);
        setModelModified(true);
        notifyCurrentChanged(null);
    }

    /** Orders the rows; null keeps the data provider's order. */
    public void setComparator(Comparator comparator) {
        Object current = getCurrentObject();
        this.comparator = comparator;
        if (current != null && dataProvider != null) {
            currentRow = indexOfRow(current);
        }
    }

    public Comparator getComparator() {
        return comparator;
    }

    /** Creates the objects of new rows. */
    public void setFactory(Factory factory) {
        this.factory = factory;
    }

    public Factory getFactory() {
        return factory;
    }

    /** With auto insert, writing a value while there is no current row first adds a row from the factory. */
    public void setAutoInsert(boolean autoInsert) {
        this.autoInsert = autoInsert;
    }

    public boolean isAutoInsert() {
        return autoInsert;
    }

    /** Orders two objects of a data node's rows. */
    public interface Comparator {
        int compare(DataNode node, Object o1, Object o2);
    }

    /** Orders rows by the text of an attribute, ignoring case. */
    public static class AttributeComparator implements Comparator {
        private final String attributeName;

        public AttributeComparator(String attributeName) {
            this.attributeName = attributeName;
        }

        public int compare(DataNode node, Object o1, Object o2) {
            try {
                String v1 = node.getValue(o1, attributeName);
                String v2 = node.getValue(o2, attributeName);
                return String.CASE_INSENSITIVE_ORDER.compare(v1 != null ? v1 : "", v2 != null ? v2 : ""); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (NodeException e) {
                return 0;
            }
        }
    }

    /** Adds a value worked out from the node's objects, read and written by bound controls under its name like an attribute. */
    public void addComputedField(ComputedField field) {
        computedFields.add(field);
    }

    /** A value worked out from an object rather than held in one of its members; read-only unless a subclass says otherwise. */
    public static abstract class ComputedField implements IAttribute {
        private final String name;
        private final int type;

        /** type: one of the IMember TYPE_ constants */
        public ComputedField(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public IClassDef getClassDef() {
            return null;
        }

        public int getType() {
            return type;
        }

        public boolean isReadOnly() {
            return true;
        }

        public abstract String getValue(Object object) throws NodeException;

        public void setValue(Object object, String value, DataChangeNotifier notifier) throws NodeException {
        }

        /** Whether a change of a member of the dependency (an object event at an index) changes this value. */
        public boolean shouldRecompute(Object target, Object dependency, int event, IMember changedMember, int index) {
            return true;
        }
    }

    /** Creates the object of a new row. */
    public interface Factory {
        Object newInstance() throws NodeException;
    }

    public DataChangeNotifier getDataChangeNotifier() {
        if (dataChangeNotifier == null && parentNode != null) {
            return parentNode.getDataChangeNotifier();
        }
        return dataChangeNotifier;
    }

    public void setDataChangeNotifier(DataChangeNotifier dataChangeNotifier) {
        this.dataChangeNotifier = dataChangeNotifier;
    }

    public boolean isModelModified() {
        return modelModified;
    }

    public void setModelModified(boolean modified) {
        boolean changed = this.modelModified != modified;
        this.modelModified = modified;
        if (changed) {
            for (DataNodeListener l : listeners()) {
                l.onModifiedChanged(this);
            }
        }
        if (modified && parentNode != null) {
            parentNode.setModelModified(true);
        }
    }

    /** The values are read again and the node is no longer modified. */
    public void resetData() {
        setModelModified(false);
        notifyInvalidate(null);
    }

    public void addDataNodeListener(DataNodeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataNodeListener(DataNodeListener listener) {
        listeners.remove(listener);
    }

    /** The bound controls read their values again. */
    public void notifyInvalidate(Object source) {
        for (DataNodeListener l : listeners()) {
            l.onInvalidate(this);
        }
        for (DataNode child : new ArrayList<DataNode>(children)) {
            child.notifyInvalidate(source);
        }
    }

    public void notifyCurrentChanged(Object source) {
        for (DataNodeListener l : listeners()) {
            l.onCurrentChanged(this);
        }
        for (DataNode child : new ArrayList<DataNode>(children)) {
            if (child.delegates()) {
                child.notifyCurrentChanged(source);
            } else {
                child.notifyInvalidate(source);
            }
        }
    }

    private List<DataNodeListener> listeners() {
        return new ArrayList<DataNodeListener>(listeners);
    }
}
