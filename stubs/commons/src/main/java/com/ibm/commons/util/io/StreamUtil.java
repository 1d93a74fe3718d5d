// Stand-in for the maker's commons library: stream copying and quiet closing.
package com.ibm.commons.util.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    /** Copies the whole input to the output; returns the number of bytes. */
    public static long copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = is.read(buffer)) > 0;) {
            os.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Closes a stream or reader, ignoring null and errors. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ex) {
                // nothing to do
            }
        }
    }
}
