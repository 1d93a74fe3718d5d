package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;

import java.util.HashMap;

/**
 * This provides the bean loader for all properties in the Database Properties page.
 */
public class DBPropBeanLoader extends JavaBeanLoader {
    
    private HashMap<String,String> modList = new HashMap<String,String>();

    public DBPropBeanLoader(String id) {
        super(id);
    }

    /* (non-Javadoc)
     * @see com.ibm.commons.iloader.node.loaders.JavaBeanLoader#setValue(java.lang.Object, com.ibm.commons.iloader.node.IAttribute, java.lang.String, com.ibm.commons.iloader.node.DataChangeNotifier)
     */
    public void setValue(Object source, IAttribute attribute, String value, DataChangeNotifier changeNotifier) throws NodeException {
        super.setValue(source, attribute, value, changeNotifier);
        // Only the last value per attribute name is kept, so editing the same field twice records
        // a single change.
        modList.put(attribute.getName(), value);
    }

    /**
     * Get the fields changed an values for save time
     */
    public HashMap<String,String> getChangedSet() {
        // Returns the live map, not a copy. DBPropBean.save() clears it after saving.
        return modList;
    }

}
