// Stand-in for the maker's data-binding library: another lookup's entries sorted by label.
package com.ibm.commons.iloader.node.lookups;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class SortedLookup extends AbstractLookup {
    private final ILookup lookup;
    private final Comparator<String> comparator;
    private Integer[] order;

    /** Sorts the labels with the comparator (natural order when null); follows the changes of the lookup. */
    public SortedLookup(ILookup lookup, Comparator<String> comparator) {
        this.lookup = lookup;
        this.comparator = comparator;
        sort();
        lookup.addLookupListener(new LookupListener() {
            public void lookupChanged(ILookup l) {
                sort();
                notifyLookupChanged();
            }
        });
    }

    private void sort() {
        List<Integer> idx = new ArrayList<Integer>();
        for (int i = 0; i < lookup.size(); i++) {
            idx.add(Integer.valueOf(i));
        }
        Collections.sort(idx, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                String la = lookup.getLabel(a.intValue()), lb = lookup.getLabel(b.intValue());
                if (comparator != null) {
                    return comparator.compare(la, lb);
                }
                return la == null ? (lb == null ? 0 : -1) : lb == null ? 1 : la.compareTo(lb);
            }
        });
        order = idx.toArray(new Integer[idx.size()]);
    }

    public int size() {
        return order.length;
    }

    public String getCode(int index) {
        return lookup.getCode(order[index].intValue());
    }

    public String getLabel(int index) {
        return lookup.getLabel(order[index].intValue());
    }

    @Override
    public Image getImage(int index) {
        return lookup.getImage(order[index].intValue());
    }
}
