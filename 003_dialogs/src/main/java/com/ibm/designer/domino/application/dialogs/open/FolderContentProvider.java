/*
 * Narrows the inherited rows to folder entries: getElements keeps only rows of FOLDER_TYPE or
 * OS_FOLDER_TYPE, in their original order, and returns them as a new array, which is empty when no
 * folders are loaded.
 */
package com.ibm.designer.domino.application.dialogs.open;

import java.util.Iterator;
import java.util.Vector;

public class FolderContentProvider extends OADApplicationTableContentProvider {
    public Object[] getElements(Object element) {
    	Vector dirs_only = new Vector();
    	for (int x = 0; x < rows.length; x++) {
    		OADApplicationRowInfo curObj = rows[x];
    		if (curObj.getType() == OADApplicationRowInfo.FOLDER_TYPE || curObj.getType() == OADApplicationRowInfo.OS_FOLDER_TYPE) {
    			dirs_only.add(curObj);
    		}
    	}
    	
    	for (Iterator iter = dirs_only.iterator(); iter.hasNext();) {
			iter.next();
		}
    	
    	OADApplicationRowInfo[] rows_to_return = new OADApplicationRowInfo[dirs_only.size()];
    	dirs_only.copyInto(rows_to_return);
    	return rows_to_return;
    }
}
