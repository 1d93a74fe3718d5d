// Stand-in for the client host's NSF store item (one named value of a note).
package com.ibm.designer.domino.napi;

import com.ibm.designer.domino.napi.NsfFile.Item;

/** A read view of one item of an open note. */
public class NotesItem {

    public static final int TYPE_COMPOSITE = 1;
    public static final int TYPE_OBJECT = 3;
    public static final int TYPE_NUMBER = 768;
    public static final int TYPE_NUMBER_RANGE = 769;
    public static final int TYPE_TIME = 1024;
    public static final int TYPE_TIME_RANGE = 1025;
    public static final int TYPE_TEXT = 1280;
    public static final int TYPE_TEXT_LIST = 1281;

    final Item item;

    NotesItem(Item item) {
        this.item = item;
    }

    public String getName() {
        return item.name;
    }

    public int getType() throws NotesAPIException {
        return item.type;
    }

    /**
     * Text as a String (a text list joined with ','), a number as a Double, a date as a
     * java.util.Date, binary data as a byte[].
     */
    public Object getValue() throws NotesAPIException {
        Object v = item.value;
        if (v instanceof Long) {
            return new java.util.Date(((Long) v).longValue());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        if (v instanceof Double) {
            return v;
        }
        return item.asString(',');
    }

    /** The value as text; list values are joined with ','. */
    public String getValueAsString() throws NotesAPIException {
        return item.asString(',');
    }

    public String getValueAsString(char separator) throws NotesAPIException {
        return item.asString(separator);
    }

    public void recycle() throws NotesAPIException {
        // nothing is held
    }
}
