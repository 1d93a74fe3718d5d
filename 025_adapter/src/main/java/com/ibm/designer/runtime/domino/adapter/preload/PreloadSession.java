package com.ibm.designer.runtime.domino.adapter.preload;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;

/**
 * The session of a preload request: a fresh anonymous session of its own.
 */
public class PreloadSession implements HttpSessionAdapter {

    private static int counter;
    private String id;

    public PreloadSession() {
        synchronized(PreloadSession.class) {
            this.id = "preload-"+(++counter); //$NON-NLS-1$
        }
    }

    public String getId() {
        return id;
    }
}
