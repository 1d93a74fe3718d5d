package com.ibm.designer.runtime.domino.adapter.mime;

import java.net.URLConnection;
import java.util.Locale;

/**
 * MIME types of file extensions, from the Java runtime's table.
 */
public class MIME {

    /**
     * Returns the MIME type for an extension without its dot, null when it is unknown.
     */
    public static String getMIMETypeFromExtension(String ext) {
        if(ext==null || ext.length()==0) {
            return null;
        }
        return URLConnection.getFileNameMap().getContentTypeFor("file."+ext.toLowerCase(Locale.ROOT)); //$NON-NLS-1$
    }
}
