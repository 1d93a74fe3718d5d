// Stand-in for the maker's commons library: in-place quicksort driven by a compare method.
package com.ibm.commons.util;

/**
 * Subclasses say how many items there are, how two compare and how two swap; {@link #sort()}
 * sorts them in place.
 */
public abstract class QuickSort {

    public abstract int getCount();

    public abstract int compare(int i1, int i2);

    public abstract void exchange(int i1, int i2);

    public void sort() {
        int n = getCount();
        if (n > 1) {
            sort(0, n - 1);
        }
    }

    private void sort(int lo, int hi) {
        while (lo < hi) {
            int p = partition(lo, hi);
            // recurse into the smaller half, loop on the larger
            if (p - lo < hi - p) {
                sort(lo, p - 1);
                lo = p + 1;
            } else {
                sort(p + 1, hi);
                hi = p - 1;
            }
        }
    }

    private int partition(int lo, int hi) {
        int mid = (lo + hi) >>> 1;
        exchange(mid, hi); // pivot at hi
        int store = lo;
        for (int i = lo; i < hi; i++) {
            if (compare(i, hi) < 0) {
                if (i != store) {
                    exchange(i, store);
                }
                store++;
            }
        }
        if (store != hi) {
            exchange(store, hi);
        }
        return store;
    }

    /** Sorts an array of objects with {@link #compare(Object, Object)}. */
    public static abstract class ObjectArray extends QuickSort {
        private final Object[] array;

        public ObjectArray(Object[] array) {
            this.array = array;
        }

        public abstract int compare(Object o1, Object o2);

        public int getCount() {
            return array == null ? 0 : array.length;
        }

        public int compare(int i1, int i2) {
            return compare(array[i1], array[i2]);
        }

        public void exchange(int i1, int i2) {
            Object t = array[i1];
            array[i1] = array[i2];
            array[i2] = t;
        }
    }
}
