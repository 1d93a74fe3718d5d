// Stand-in for the maker's commons library: an in-memory byte buffer written through an output stream and read back through input streams.
package com.ibm.commons.util.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Bytes written to any of its output streams are appended to the cache at once (no close needed);
 * {@link #clear()} empties it. Each input stream reads what the cache holds when it is opened.
 */
public class ByteStreamCache {

    private byte[] data = new byte[256];
    private int length;

    /** Writes into the cache; subclasses may override close() to act once the content is written. */
    public class InternalOutputStream extends OutputStream {
        private final ByteStreamCache target;

        public InternalOutputStream() {
            this.target = ByteStreamCache.this;
        }

        public InternalOutputStream(ByteStreamCache target) {
            this.target = target;
        }

        @Override
        public void write(int b) throws IOException {
            target.append(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            target.append(b, off, len);
        }
    }

    private synchronized void append(byte[] b, int off, int len) {
        if (length + len > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + len));
        }
        System.arraycopy(b, off, data, length, len);
        length += len;
    }

    public OutputStream getOutputStream() {
        return new InternalOutputStream();
    }

    public synchronized InputStream getInputStream() {
        return new ByteArrayInputStream(Arrays.copyOf(data, length));
    }

    public synchronized long getLength() {
        return length;
    }

    public synchronized void clear() {
        length = 0;
    }

    public synchronized byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    /** True when both caches hold the same bytes. */
    public boolean isEqual(ByteStreamCache other) {
        if (other == null) {
            return false;
        }
        return Arrays.equals(toByteArray(), other.toByteArray());
    }

    /** Copies the content from the stream (appending) and returns the number of bytes read. */
    public long copyFrom(InputStream in) throws IOException {
        return StreamUtil.copyStream(in, getOutputStream());
    }

    /** Writes the content to the file, replacing what it held. */
    public synchronized void copyTo(File file) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(data, 0, length);
        } finally {
            os.close();
        }
    }
}
