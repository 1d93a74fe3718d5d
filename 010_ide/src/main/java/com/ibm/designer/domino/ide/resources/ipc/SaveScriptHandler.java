/*
 * Sends a "save" request for a script note and checks the reply for errors. The request carries
 * the note id, view descriptor and comment, and the script bytes are kept in dataBuffer for
 * getDataBuffer. A reply with a non-empty error attribute becomes a JScriptException carrying a
 * 1-based start position, or -1 when none can be read. That exception is then wrapped in an
 * IPCException. A successful reply yields null.
 */
package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

public class SaveScriptHandler extends AbstractIPCHandler{

    private String noteId;
    private String pViewDesc;
    private byte[] dataBuffer;
    private String comment;


    public SaveScriptHandler( String pViewDesc, String noteId, byte[] buffer, String comment) {
        this.pViewDesc = pViewDesc;
        this.noteId = noteId;
        this.dataBuffer = buffer;
        this.comment = comment;
    }

    /**
     * Returns the array given to the constructor, not a copy.
     */
    protected byte[] getDataBuffer(){
        return dataBuffer;
    }

    protected String createXmlRequest(){

        XMLText scriptRequest = null;

        scriptRequest = new XMLText("request"); //$NON-NLS-1$
        XMLElement scriptContentElem = scriptRequest.addChild("scriptContent");  //$NON-NLS-1$
        scriptContentElem.addAttr("noteId", noteId); //$NON-NLS-1$
        scriptContentElem.addAttr("pViewDesc", pViewDesc); //$NON-NLS-1$
        scriptContentElem.addAttr("actionState", "save"); //$NON-NLS-1$//$NON-NLS-2$
        scriptContentElem.addAttr("comment", comment); //$NON-NLS-1$
        scriptContentElem.addAttr("isForceGC", "true"); //$NON-NLS-1$

        return scriptRequest.toString();
    }

    protected Object processXmlResponse(IPCResponse ipcResponse) throws IPCException {
        Object retVal = null;
        try {
            XMLText result = new XMLTextBuilder( ipcResponse.getResponse(), null, false ).getXMLText();
            //check for error
            String errorVal = (String) result.getAttrMap().get( "error" ); //$NON-NLS-1$
            // A missing or empty error attribute counts as success, and null is returned.
            if( ! StringUtil.isEmpty( errorVal ) ){
                XMLElement scriptErrorTag = result.getChild( "ScriptErrors" ); //$NON-NLS-1$
                if( scriptErrorTag != null ){
                    String errorsList = (String) scriptErrorTag.getAttrMap().get( "message" ); //$NON-NLS-1$
                    try{
                        // Expects "<offset> <text>". Example: "4 Syntax error" gives offset 4+1=5
                        // and text "Syntax error". Without a space the substring is empty and
                        // parseInt throws, which leads to the fallback below.
                        int errStartIndex = Integer.parseInt( errorsList.substring(0,Math.max( errorsList.indexOf(' '), 0 )));
                        errStartIndex += 1 ; //JCompileError is indexed at 1
                        errorsList = errorsList.substring( errorsList.indexOf(' ') + 1 );
                        throw new JScriptException( errStartIndex, errorsList );
                    }
                    catch( NumberFormatException nfe ){
                        String errorMsg;
                        if( errorsList.indexOf( ',' ) != -1 ){
                            //there is no error offset number present
                            errorsList = errorsList.substring( errorsList.indexOf( ',' ) + 1 );
                            errorMsg = errorsList;
                        }
                        else{
                            errorMsg = errorsList;
                        }
                        throw new JScriptException( -1, errorMsg );
                    }
                }
                else{
                    //there's no error tag root, throw a generic exception
                    String errorMsg =
                    StringUtil.format(ResourceHandler.getString( "SaveScriptHandler.Errorsavingscript01" ), //$NON-NLS-1$
                                        new Object[]{
                                                      errorVal,
                                                      result.getAttrMap().get( "statusmsg" ) //$NON-NLS-1$
                                                    }
                                     );
                    throw new JScriptException( -1, errorMsg );
                }
            }
        }
        catch( Exception e ){
            throw new IPCException( e, e.getLocalizedMessage() );
        }
        return retVal;
    }
}
