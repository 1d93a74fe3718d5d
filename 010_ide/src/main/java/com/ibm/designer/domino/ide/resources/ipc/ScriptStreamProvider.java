/*
 * Stream provider registered for script library elements under the id "Script Libraries".
 * getContents and getOutputStream both return null for any element id or URI. getIPCResponse
 * returns the _response field, which starts as null.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.designer.domino.ide.resources.DesignElementTypeIds;
import com.ibm.designer.domino.ide.resources.INsfResourceStreamProvider;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ipc.IPCResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class ScriptStreamProvider implements INsfResourceStreamProvider, DesignElementTypeIds {
    private IPCResponse _response = null;

    /*
     * (non-Javadoc)
     * @see com.ibm.designer.domino.ide.resources.INsfResourceStreamProvider#getContents(java.lang.String, java.net.URI)
     */
    public InputStream getContents(String designElementId, URI designElementURI) throws NsfException {
        InputStream is = null;

        return is;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.designer.domino.ide.resources.INsfResourceStreamProvider#getProviderId()
     */
    public String getProviderId() {
        // Constant provider id; callers that select providers by id must use this exact string.
        return "Script Libraries"; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.designer.domino.ide.resources.INsfResourceStreamProvider#getOutputStream(java.lang.String, java.net.URI)
     */
    public OutputStream getOutputStream(String designElementId, URI designElementURI) throws NsfException {
        return null;
    }

    /**
     * @return IPCResponse
     */
    public IPCResponse getIPCResponse(){
        return _response;
    }

}
