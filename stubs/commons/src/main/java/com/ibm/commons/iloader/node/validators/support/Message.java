// Stand-in for the maker's data-binding library: one validation message (type 0 info, 1 warning, 2 error).
package com.ibm.commons.iloader.node.validators.support;

public class Message {
    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private final int type;
    private final String text;

    public Message(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
