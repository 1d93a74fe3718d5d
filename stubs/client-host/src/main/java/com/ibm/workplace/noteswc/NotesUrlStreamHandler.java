// Stand-in for the client host's notes: URL protocol (notes:///<replica id>/<view>/<UNID> names a database or a note).
package com.ibm.workplace.noteswc;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/** Parses notes: URLs as hierarchical URLs; only the client's own windows open what one names. */
public class NotesUrlStreamHandler extends AbstractURLStreamHandlerService {

    public URLConnection openConnection(URL url) throws IOException {
        throw new UnknownServiceException("A notes: URL is opened by the client's own windows: " + url); //$NON-NLS-1$
    }
}
