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

    public DataNode() {
        this(null);
    }

    public DataNode(DataNode parentNode) {
        this.parentNode = parentNode;
    }

    public DataNode getParentNode() {
        return parentNode;
    }

    public IClassDef getClassDef() {
        return classDef;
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

    public int getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(int row, Object source) {
        this.currentRow = row;
        notifyCurrentChanged(source);
    }

    /** The object of the current row, or null. */
    public Object getCurrentObject() {
        if (dataProvider == null || currentRow < 0 || currentRow >= dataProvider.size()) {
            return null;
        }
        return dataProvider.get(currentRow);
    }

    public ILoader getLoader() {
        return classDef != null ? classDef.getLoader() : null;
    }

    /** The member of the class definition with that name, or null. */
    public IMember getMember(String name) {
        return classDef != null && name != null ? classDef.getMember(name) : null;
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
        return getLoader().getValue(object, (IAttribute) m);
    }

    /** Writes the attribute of the current object and marks the node modified. */
    public void setValue(String attributeName, String value) throws NodeException {
        setValue(getCurrentObject(), attributeName, value);
    }

    public void setValue(Object object, String attributeName, String value) throws NodeException {
        IMember m = getMember(attributeName);
        if (object == null || !(m instanceof IAttribute)) {
            return;
        }
        ILoader loader = getLoader();
        if (loader.isReadOnly(object, m)) {
            return;
        }
        String old = loader.getValue(object, (IAttribute) m);
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        loader.setValue(object, (IAttribute) m, value, getDataChangeNotifier());
        setModelModified(true);
    }

    public boolean isReadOnly(String attributeName) {
        IMember m = getMember(attributeName);
        Object o = getCurrentObject();
        return m == null || o == null || getLoader().isReadOnly(o, m);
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
    }

    public void notifyCurrentChanged(Object source) {
        for (DataNodeListener l : listeners()) {
            l.onCurrentChanged(this);
        }
    }

    private List<DataNodeListener> listeners() {
        return new ArrayList<DataNodeListener>(listeners);
    }
}
