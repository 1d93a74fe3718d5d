// Stand-in for the maker's commons library: an unsynchronized growable string buffer.
package com.ibm.commons.util;

public class FastStringBuffer implements CharSequence {

    private final StringBuilder b;

    public FastStringBuffer() {
        b = new StringBuilder();
    }

    public FastStringBuffer(int capacity) {
        b = new StringBuilder(capacity);
    }

    public FastStringBuffer(String s) {
        b = new StringBuilder(s);
    }

    public FastStringBuffer append(String s) { b.append(s); return this; }
    public FastStringBuffer append(char c) { b.append(c); return this; }
    public FastStringBuffer append(int i) { b.append(i); return this; }
    public FastStringBuffer append(long l) { b.append(l); return this; }
    public FastStringBuffer append(boolean v) { b.append(v); return this; }
    public FastStringBuffer append(Object o) { b.append(o); return this; }
    public FastStringBuffer append(char[] c, int start, int len) { b.append(c, start, len); return this; }

    public FastStringBuffer insert(int pos, String s) { b.insert(pos, s); return this; }
    public FastStringBuffer delete(int start, int end) { b.delete(start, end); return this; }

    /** Appends the text with {0}, {1}, … replaced by the parameters. */
    public FastStringBuffer appendFormat(String fmt, Object... params) { b.append(StringUtil.format(fmt, params)); return this; }

    public int length() { return b.length(); }
    public char charAt(int i) { return b.charAt(i); }
    public CharSequence subSequence(int start, int end) { return b.subSequence(start, end); }
    public String substring(int start) { return b.substring(start); }
    public String substring(int start, int end) { return b.substring(start, end); }
    public int indexOf(String s) { return b.indexOf(s); }
    public void setLength(int len) { b.setLength(len); }
    public void clear() { b.setLength(0); }
    public boolean isEmpty() { return b.length() == 0; }
    public String toString() { return b.toString(); }
}
