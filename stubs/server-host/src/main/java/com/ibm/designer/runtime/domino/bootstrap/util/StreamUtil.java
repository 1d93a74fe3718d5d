// Stand-in for the server host's bootstrap utility: stream copying.
package com.ibm.designer.runtime.domino.bootstrap.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    public static long copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = is.read(buffer)) > 0;) {
            os.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
