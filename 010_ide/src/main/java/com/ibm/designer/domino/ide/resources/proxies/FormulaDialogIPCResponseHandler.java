/*
 * Base result holder for the FormulaDialogIPC operations: each operation supplies an anonymous
 * subclass whose processXmlReponse fills the public fields from the XML reply, then adds data
 * decoded from the response buffer. The default processXmlReponse does nothing, so a plain
 * subclass keeps every field null.
 */
package com.ibm.designer.domino.ide.resources.proxies;

import com.ibm.designer.domino.ide.resources.ipc.IPCHelper;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public abstract class FormulaDialogIPCResponseHandler implements IPCHelper.XMLResponseProcessor {
    protected String response = null;

    public String getResponse() {
        return response;
    }

    /**
     * A Span contains information that describes a region, generally in a string
     *
     */
    public static class Span {
       /**
        * offset and length count UTF-8 bytes in the IPC data buffer, not characters.
        */
       public int offset, length;
       public String string = null;

       Span(int offset, int length) {
          this.offset = offset;
          this.length = length;
       }
       Span(int offset, int length, String s) {
          this.offset = offset;
          this.length = length;
          setString(s);
       }
       Span(int offset, int length, byte[] utf8Bytes) {
          this.offset = offset;
          this.length = length;
          setUTF8Bytes(utf8Bytes);
       }

       /**
        * Only the decoded text is stored; getUTF8Bytes re-encodes it on demand.
        */
       public void setUTF8Bytes(byte[] utf8Bytes) {
           string = FormulaDialogIPC.UTF8BytesToString(utf8Bytes);
       }
       /**
        * A span created with only offset and length has no string, so calling this on it throws
        * NullPointerException.
        */
       public byte[] getUTF8Bytes() {
           byte[] utf8Bytes = null;
           try {
              utf8Bytes = string.getBytes("UTF-8");
           }
           catch (UnsupportedEncodingException e) {
              utf8Bytes = null;
           }
           return utf8Bytes;
       }

       public String getString()  { return string; }
       public void setString(String s) { this.string = s; }
    }

    public XMLText node = null; // convenience reference for processXmlReponse() sub-classers...

    // Specific data...
    public String  formula   = null;  // for IPC_ACTION_SHOW_FORMULA_DIALOG
    /**
     * Holds "true" or the text of the reply's cancelled attribute, as set by the show-dialog
     * handler.
     */
    public String  cancelled = null;
    /**
     * Non-null when an operation failed; every operation reports failures here rather than
     * throwing.
     */
    public String  error     = null;

    public HashMap<String, Span>   formulaSpans = null;   // for IPC_ACTION_READ_FORMULA_FROM_NOTE
    public HashMap<String, String> formulaItems = null;   // for IPC_ACTION_READ_FORMULA_FROM_NOTE
    public HashMap<String, String> errorItems   = null;   // for IPC_ACTION_{READ|WRITE}_FORMULA_FROM|TO_NOTE
 @Override
 public void processXmlReponse(XMLText responseNode) throws IPCException {
    }
}
