/*
 * Requests the content of a script note for a given view descriptor and action, and keeps the raw
 * data buffer of the reply. fetchContent then serves that buffer as an input stream, or a stream
 * from a new ByteStreamCache when no buffer is held.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.ByteStreamCache;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ScriptContentProvider extends AbstractIPCHandler{

    private String noteId;
    private String pViewDesc;
    /**
     * Sent as the actionState attribute exactly as given by the constructor's caller.
     */
    private String action;

    private byte[] dataBuffer;
    private String comment;

    public ScriptContentProvider( String pViewDesc, String action, String noteId ) {
        this.pViewDesc = pViewDesc;
        this.action = action;
        this.noteId = noteId;
    }

    protected String createXmlRequest(){

        XMLText scriptRequest = null;

        scriptRequest = new XMLText("request"); //$NON-NLS-1$
        XMLElement scriptContentElem = scriptRequest.addChild("scriptContent");  //$NON-NLS-1$
        scriptContentElem.addAttr("noteId", noteId); //$NON-NLS-1$
        scriptContentElem.addAttr("pViewDesc", pViewDesc); //$NON-NLS-1$
        scriptContentElem.addAttr("actionState", action); //$NON-NLS-1$

        return scriptRequest.toString();
    }

    /**
     * Keeps the response's data buffer for fetchContent and returns null. A failure is wrapped
     * with the note id in its message.
     */
    protected Object processXmlResponse(IPCResponse ipcResponse) throws IPCException {
        Object retVal = null;
        try{
            dataBuffer = ipcResponse.getDataBuffer();
        }
        catch( Exception e ){
            throw new IPCException( e, StringUtil.format(ResourceHandler.getString( "ScriptContentProvider.Errorprocessingresponseforrequest" ), new Object[]{noteId} )); //$NON-NLS-1$
        }
        return retVal;
    }

    public String getComment(){
        return this.comment;
    }

    /**
     * Each call wraps the same array in a new stream, so every stream starts reading at byte 0.
     * Before a response is processed, or when the buffer is null, a stream from a new
     * ByteStreamCache is returned.
     */
    public InputStream fetchContent(){
        InputStream is = null;
        if( dataBuffer != null ){
            is = new ByteArrayInputStream( dataBuffer );
        }
        else{
            ByteStreamCache byteStreamCache = new ByteStreamCache();
            is = byteStreamCache.getInputStream();
        }
        return is;
    }
}
