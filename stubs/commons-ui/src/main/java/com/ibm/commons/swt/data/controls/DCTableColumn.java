// Stand-in for the maker's SWT data controls library: a table column showing an attribute of each row.
package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.controls.custom.CustomTableColumn;

public class DCTableColumn extends CustomTableColumn {

    private String attributeName;

    public DCTableColumn(DCTable parent, int style) {
        this(parent, style, null);
    }

    public DCTableColumn(DCTable parent, int style, String id) {
        super(parent, style, id);
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
        ((DCTable) getParent()).refresh();
    }

    public String getAttributeName() {
        return attributeName;
    }
}
