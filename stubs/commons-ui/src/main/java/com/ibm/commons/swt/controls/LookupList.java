// Stand-in for the maker's SWT controls library: a list showing the labels of a lookup.
package com.ibm.commons.swt.controls;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;
import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

/**
 * A List filled with the labels of an ILookup, item i standing for entry i; it listens to the
 * lookup, and each refill reads the selected codes first, rebuilds the items, then selects them
 * again by code, while setRows turns a row count into a default height of rows times the item
 * height.
 */
public class LookupList extends List {

    private ILookup lookup;
    private int rows;
    private final LookupListener lookupListener = new LookupListener() {
        public void lookupChanged(ILookup l) {
            LookupList.this.lookupChanged();
        }
    };

    public LookupList(Composite parent, int style, String id) {
        super(parent, style);
        SWTUtils.setControlId(this, id);
        addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                if (lookup != null) {
                    lookup.removeLookupListener(lookupListener);
                }
            }
        });
    }

    public void setLookup(ILookup lookup) {
        if (this.lookup != null) {
            this.lookup.removeLookupListener(lookupListener);
        }
        this.lookup = lookup;
        if (lookup != null) {
            lookup.addLookupListener(lookupListener);
        }
        lookupChanged();
    }

    public ILookup getLookup() {
        return lookup;
    }

    /** Fills the items again from the lookup, keeping the selected codes selected. */
    public void lookupChanged() {
        String[] selected = getSelectedCodes();
        removeAll();
        if (lookup == null) {
            return;
        }
        for (int i = 0; i < lookup.size(); i++) {
            String l = lookup.getLabel(i);
            add(l != null ? l : ""); //$NON-NLS-1$
        }
        setSelectedCodes(selected);
    }

    /** The given lookup's entries changed. */
    public void lookupChanged(ILookup lookup) {
        lookupChanged();
    }

    /** The codes of the selected entries. */
    public String[] getSelectedCodes() {
        if (lookup == null) {
            return new String[0];
        }
        int[] idx = getSelectionIndices();
        java.util.List<String> codes = new java.util.ArrayList<String>();
        for (int i : idx) {
            if (i < lookup.size()) {
                codes.add(lookup.getCode(i));
            }
        }
        return codes.toArray(new String[codes.size()]);
    }

    public void setSelectedCodes(String[] codes) {
        deselectAll();
        if (lookup == null || codes == null) {
            return;
        }
        for (String c : codes) {
            for (int i = 0; i < lookup.size(); i++) {
                if (c != null && c.equals(lookup.getCode(i))) {
                    select(i);
                }
            }
        }
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (rows > 0 && hHint == SWT.DEFAULT) {
            hHint = rows * getItemHeight();
        }
        return super.computeSize(wHint, hHint, changed);
    }

    public void setId(String id) {
        SWTUtils.setControlId(this, id);
    }

    @Override
    protected void checkSubclass() {
        // subclassing is allowed
    }
}
