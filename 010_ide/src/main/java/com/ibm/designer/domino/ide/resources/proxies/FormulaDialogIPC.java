/*
 * Bridges the LotusScript editor to Domino Designer over IPC to show the formula edit dialog, read
 * formula items from a note, write them back, and delete all database script items. Each public
 * operation builds an XML request with IPCHelper from the common pairs in getParams plus its own
 * pairs or child elements. It sends that request with an optional UTF-8 data buffer and returns a
 * FormulaDialogIPCResponseHandler subclass whose processXmlReponse parses the XML reply into
 * fields. Item values travel outside the XML: each item carries an offset and length into one
 * shared byte buffer, which getFormulaDataBufferFromSpans packs and
 * getFormulaItemsFromResponseBuffer unpacks. Tracing is switched on by a notes.ini variable read
 * once when the class loads.
 */
package com.ibm.designer.domino.ide.resources.proxies;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.ipc.IPCHelper;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles the IPC to Domino Designer that allows formula edit dialog in the LS Editor.
 */
public class FormulaDialogIPC {
    /**
     * Values sent as the actionState parameter to pick the operation; all of them go to the single
     * request handler named by _requestHandler.
     */
    public static String IPC_ACTION_SHOW_FORMULA_DIALOG     = "ShowFormulaEditDialog";
    public static String IPC_ACTION_READ_FORMULA_FROM_NOTE  = "ReadFormulaItemsFromNote";
    public static String IPC_ACTION_WRITE_FORMULA_TO_NOTE   = "WriteFormulaItemsToNote";

    /**
     * Prefix used in log and trace messages.
     */
    protected static String _className        = "FormulaDialogIPC";
    /**
     * Handler name passed to IPCHelper.createXMLRequest for every request in this class.
     */
    protected static String _requestHandler   = "scriptContent";
    protected static String _delimiter        = "#@#";

    // True when the notes.ini trace variable is set
    protected static boolean _debugTraceEnabled =
        NsfUtil.getNotesIniVariable("DEBUG_LSEE_LOG_FORMULA_IPC", null) != null;

    // "event name" <=> script note item name
    private static String[][] _dbScriptEventNamesAndItems = {
        { "PostOpen",                 "$DBAction1" },
        { "PostDocumentDelete",       "$DBAction2" },
        { "QueryClose",               "$DBAction3" },
        { "QueryDocumentDelete",      "$DBAction4" },
        { "QueryDocumentUndelete",    "$DBAction5" },
        { "QueryDragDrop",            "$DBAction6" },
        { "PostDragDrop",             "$DBAction7" },
        { "QueryDropToArchive",       "$DBAction8" },
        { "PostDropToArchive",        "$DBAction9" }
    };

    /**
     * Reverse lookup from note item name to event name, ignoring case; for example "$dbaction3"
     * gives "QueryClose", and an unknown or null name gives null.
     */
    public static String getDBScriptEventName(String eventItem) {
        for (String[] e : _dbScriptEventNamesAndItems) {
            if (e[1].equalsIgnoreCase(eventItem)) {
                return e[0];
            }
        }
        return null;
    }

    /**
     * Lookup from event name to item name, ignoring case; "postopen" gives "$DBAction1", and an
     * unknown name gives null.
     */
    public static String getDBScriptEventItemName(String eventName) {
        for (String[] e : _dbScriptEventNamesAndItems) {
            if (e[0].equalsIgnoreCase(eventName)) {
                return e[1];
            }
        }
        return null;
    }

    /**
     * Joins the item names in table order with commas, giving
     * "$DBAction1,$DBAction2,...,$DBAction9"; the write and delete operations split this string
     * back into names.
     */
    public static String getDBScriptEventItemNames() {
        String s = "";
        for (int i=0; i<_dbScriptEventNamesAndItems.length; i++) {
            s += (s == ""? "" : ",") + _dbScriptEventNamesAndItems[i][1];
        }
        return s;
    }

    /**
     * Same join for event names; starting from null marks the first pass so no leading comma is
     * written, which also means an empty table would return null.
     */
    public static String getDBScriptEventNames() {
        String s = null;
        for (int i=0; i<_dbScriptEventNamesAndItems.length; i++) {
            s = (s == null? "" : s + ",") + _dbScriptEventNamesAndItems[i][0];
        }
        return s;
    }

    /**
     * Context every request needs: the view description and note ID of the target design note,
     * plus a note handle that may be null.
     */
    public interface ISupportsFormulaDialogIPC {
        public String getViewDesc();
        public String getNoteID();
        public String getHNote();
    }

    /**
     * Builds the four name/value pairs common to every request. A missing view description or note
     * ID is only logged, and the pairs are still returned with null values for the caller to send.
     */
    protected static String[][] getParams(ISupportsFormulaDialogIPC isFormulaIPC, String actionState) {
        String viewDesc = isFormulaIPC.getViewDesc();
        String noteID = isFormulaIPC.getNoteID();
        boolean err = (viewDesc == null || noteID == null);
        if (err && DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
           DesignerLoggerAdapter.LS_EDITOR_LOG.error
              (_className + ".getParams(): " +
               "Error getting params for operation '" + actionState + "'.");
        }

        String[][] params =
          new String[][]{
            {"pViewDesc",   isFormulaIPC.getViewDesc() },
            {"noteId",      isFormulaIPC.getNoteID() },
            {"hNote",       isFormulaIPC.getHNote() },
            {"actionState", actionState }
          };
        return params;
    }
    /**
     * Appends the operation-specific pairs after the four common ones and keeps their order; one
     * extra pair yields a five-row array with the extra pair at index 4.
     */
    protected static String[][] getParams(ISupportsFormulaDialogIPC isObjectProps, String actionState, String[][] additionalParams) {
        String[][] params = getParams(isObjectProps, actionState);
        String[][] allParams = new String[params.length + additionalParams.length][2];

        for (int i=0; i<allParams.length; i++) {
           // Indexes from params.length onward are shifted back to start at zero in
           // additionalParams.
           allParams[i] = (i < params.length? params[i] : additionalParams[i-params.length]);
        }
        return allParams;
    }

    /**
     * Show DDE's formula dialog and return the entered, if valid, formula in the handler.
     *
     * @param isFormulaIPC provides context for the IPC call to Domino Designer.
     * @param existingFormula preload the formula dialog with this.
     * @return the handler containing the entered formula, see {@link FormulaDialogIPCResponseHandler}
     */
     public static FormulaDialogIPCResponseHandler showFormulaDialog(ISupportsFormulaDialogIPC isFormulaIPC, String existingFormula) {
        // This handler is enhanced to include response processing...
        FormulaDialogIPCResponseHandler handler = new FormulaDialogIPCResponseHandler() {
            // The XML reply decides between error, cancel and success; the formula text itself
            // comes back in the data buffer and is read after the send returns.
            @Override
            public void processXmlReponse(XMLText responseNode) throws IPCException {
                response = responseNode.toText(); // Save the whole response for parsing...
                Object objCan = responseNode.getAttrMap().get("cancelled");

                Object errorNumber = responseNode.getAttrMap().get("error");
                Object errorText = responseNode.getAttrMap().get("statusmsg");
                // An error attribute takes precedence over the cancelled attribute.
                if (errorNumber != null) {
                    // Error number 413 is treated as the user cancelling, not as a failure.
                    if (errorNumber.equals("413")) { // canceled...
                       cancelled = "true";
                    }
                    else {
                       error = StringUtil.format(ResourceHandler.getString("FormulaDialogIPC.Error01"),
                                                           new Object[] {errorNumber, errorText});
                    }
                }
                else if (objCan != null) {
                    cancelled = objCan.toString();
                }
                else {
                    // Without either attribute the outcome is unknown, so it is reported as both
                    // an error and a cancellation.
                    error     = "A cancelled=XXX attribute was not provided by the ShowFormulaDialog IPC response.";
                    cancelled = "true";
                }
            }
        };

        try {
            // The existing formula goes both as a "text" parameter in the XML and as UTF-8 bytes
            // in the data buffer.
            String[][] additionalParams = { { "text", existingFormula } };
            String[][] params = getParams(isFormulaIPC, IPC_ACTION_SHOW_FORMULA_DIALOG,  additionalParams);
            String content    = IPCHelper.createXMLRequest(_requestHandler, params);

            // The returned data buffer carries the formula entered in the dialog as UTF-8 bytes.
            byte[] utf8Response =
               sendIPCMessageByte(content, getUTF8Bytes(existingFormula), handler).getDataBuffer();
            // A null buffer gives a null formula rather than an exception, because
            // UTF8BytesToString catches its own failures.
            handler.formula = UTF8BytesToString(utf8Response);
        }
        catch (Exception e) {
           // Failures are returned in the handler rather than thrown, so the caller checks
           // handler.error.
           handler.error = "showFormulaDialog: " + e.getMessage();
        }
        return handler;
    }

    /**
     * Send an IPC to Domino Designer to retrieve the script stored in some number of note items.
     *
     * @param isFormulaIPC provides context for the IPC call to Domino Designer.
     * @param itemNames the names of the items whose values will be sent back
     * @param wantDecompile whether the server should decompile the item values
     * @return the handler containing the resulting item values and errors
     */

     public static FormulaDialogIPCResponseHandler readFormulaItemsFromNote
                          (ISupportsFormulaDialogIPC isFormulaIPC, String itemNames, boolean wantDecompile) {
        // This handler is enhanced to include item/error processing...
        FormulaDialogIPCResponseHandler handler = new FormulaDialogIPCResponseHandler() {
           @Override
           public void processXmlReponse(XMLText responseNode) throws IPCException {
               // Records only where each item's value lies in the data buffer; the values are cut
               // out after the send, using formulaSpans.
               node = responseNode;
               if (responseNode.getAttrMap().get("error") == null) {
                  formulaSpans = new HashMap<String, Span> (10);
                  formulaItems = new HashMap<String, String> (10);
                  errorItems   = new HashMap<String, String> (10);

                  String name;
                  HashMap m;
                  for (Iterator i=responseNode.getChildren(); i.hasNext(); ) {
                      XMLElement e = (i.hasNext()? (XMLElement)i.next() : null);

                      name = e.getName();
                      m    = e.getAttrMap();
                      // Only children named item are read; other children are skipped.
                      if (name.equals("item")) { // Individual items found...
                         String itemName = null, itemError = null;
                         Object objName   = m.get("name");
                         Object objError  = m.get("error");
                         Object offset    = m.get("offset");
                         Object len       = m.get("length");

                         itemName  =  (objName  != null?  objName.toString() : null);
                         // An item lacking a name, offset or length counts as failed and gets an
                         // error string built from its error and statusmsg attributes; a missing
                         // name is keyed as "null", and a missing attribute prints as "null".
                         if (itemName == null || offset == null || len == null) {
                            itemError = objError + "";
                            itemError += ": " + (String)m.get("statusmsg");
                            errorItems.put(itemName + "", itemError);
                         }
                         else {
                            // Offset and length arrive as decimal strings; a non-numeric value
                            // throws NumberFormatException out of this handler.
                            int offsetNumber = Integer.parseInt(offset.toString());
                            int lenNumber = Integer.parseInt(len.toString());
                            formulaSpans.put(itemName, new Span(offsetNumber, lenNumber));

                         }
                      }
                  }
               }
               else {
                   // A top-level error attribute skips item parsing and leaves all three maps
                   // null.
                   error = StringUtil.format(ResourceHandler.getString("FormulaDialogIPC.Error01.1"),
                                             new Object[]{responseNode.getAttrMap().get("error"),
                                                          responseNode.getAttrMap().get("statusmsg")});
               }
            }
        };

        try {
            String[][] additionalParams = { { "item-names", itemNames }, { "wantDecompile", (wantDecompile?"true":"false") } };
            String[][] params = getParams(isFormulaIPC, IPC_ACTION_READ_FORMULA_FROM_NOTE,  additionalParams);
            String content    = IPCHelper.createXMLRequest(_requestHandler, params);

            // The read request carries no data; the item values come back in the response buffer.
            IPCResponse ipcResponse =
            sendIPCMessage(content, null /*no data for this request*/, handler);

            // formulaSpans is null when the reply carried a top-level error, so extraction is
            // skipped and formulaItems stays null.
            if (handler.formulaSpans != null) {
            HashMap<String, String> itemValues =
                       getFormulaItemsFromResponseBuffer(ipcResponse.getDataBuffer(),
                                                         handler.formulaSpans);
            // This replaces the empty map created in the handler.
            handler.formulaItems = itemValues;
            }
        }
        catch (Exception e) {
           // Errors are returned in the handler, not thrown.
           handler.error = "readFormulaItemsFromNote(): " + e.getMessage();
        }

        return handler;
    }

    /**
     * Send an IPC to Domino Designer to save the script stored in note items.  The server is asked to
     *    compile each item, so errors listed in the handler must be dealt with accordingly.  Database
     *    script event items without a value are deleted.
     *
     * @param isFormulaIPC provides context for the IPC call to Domino Designer.
     * @param formulaItemsValues the item names and their values
     * @param wantCompile not used; every item is sent with compilation requested
     * @return the handler containing the resulting errors
     */
    public static FormulaDialogIPCResponseHandler writeFormulaItemsToNote
    (ISupportsFormulaDialogIPC isFormulaIPC, final HashMap<String, String> formulaItemsValues,
     boolean wantCompile) {
        // This handler is enhanced to include item/error processing...
        FormulaDialogIPCResponseHandler handler = new FormulaDialogIPCResponseHandler() {
           @Override
           public void processXmlReponse(XMLText responseNode) throws IPCException {
               // Items appear in errorItems only when the reply reports a compile error or another
               // error for them, so an item missing from the map had no error reported.
               node     = responseNode;
               response = responseNode.toText(); // Save the whole response for parsing...
               if (responseNode.getAttrMap().get("error") == null) {
                  errorItems     = new HashMap<String,String> (10);

                  String name;
                  HashMap m;
                  for (Iterator i=responseNode.getChildren(); i.hasNext(); ) {
                      XMLElement e = (i.hasNext()? (XMLElement)i.next() : null);

                      name = e.getName();
                      m    = e.getAttrMap();
                      if (name.equals("item")) { // Individual items found...
                         String itemName = null, itemError = null;
                         Object objName = m.get("name");

                         itemName = objName.toString();
                         if (m.containsKey("compileError")) {
                            String es  = (String)m.get("error");
                            String ess = (String)m.get("statusmsg");
                            String esl = (String)m.get("compileErrorLine");
                            itemError  =
                               ResourceHandler.getString("FormulaDialogIPC.Compilererror") +
                               es  + ResourceHandler.getString("FormulaDialogIPC.atline") + esl + ": " + ess;
                            errorItems.put(itemName, itemError);
                         }
                         else if (m.containsKey("error")) {
                            String es  = (String)m.get("error");
                            String ess = (String)m.get("statusmsg");
                            itemError  = es + ": " + ess;
                            errorItems.put(itemName, itemError);
                         }
                      }
                  }
               }
               else {
                   // A top-level error leaves errorItems null and sets error instead.
                   error = StringUtil.format(ResourceHandler.getString("FormulaDialogIPC.Error01.2"),
                     new Object[]{responseNode.getAttrMap().get("error"),
                                  responseNode.getAttrMap().get("statusmsg")});
               }
           }
        };

        try {
            // Filled by the child creator below while the XML is built and read afterwards to
            // build the data buffer, so the request must be fully created before the send.
            final HashMap formulaSpans = new HashMap<String, FormulaDialogIPCResponseHandler.Span>(10);;

            // Write requests carry no additional pairs; the item details go in child elements.
            String[][] params = getParams(isFormulaIPC, IPC_ACTION_WRITE_FORMULA_TO_NOTE);
            String content    = IPCHelper.createXMLRequest(_requestHandler, params,
                                                           new IPCHelper.XMLRequestChildCreator() {
               public void createChildren(XMLElement node) {
                   // Running byte offset: each item's value starts where the previous one ended.
                   int offset = 0;

                   // The HashMap's iteration order decides the buffer layout; the offset
                   // attributes and the spans are recorded in the same pass, so they agree.
                   String[] itemKeys = formulaItemsValues.keySet().toArray(new String[]{});
                   for (String itemName : itemKeys) {
                       String itemVal = formulaItemsValues.get(itemName);

                       // Domino expects UTF-8...
                       byte[] utf8Val = getUTF8Bytes(itemVal);

                       // An item whose value could not be encoded is left out of both the XML and
                       // the buffer and is only logged.
                       if (utf8Val != null) {
                          int len = utf8Val.length;

                          XMLElement e = new XMLElement();
                               e.setName("item");
                               e.addAttr("name",         itemName);
                               e.addAttr("wantCompile",  "true");
                               e.addAttr("offset",       offset + "");
                               e.addAttr("length",       len + "");

                          // Keep the value so the data buffer can be built from the spans
                          formulaSpans.put(itemName, new FormulaDialogIPCResponseHandler.Span(offset, len, itemVal) );
                          // For example, values "ab" and "é" (two UTF-8 bytes) give spans [0,2]
                          // and [2,2] and a four-byte buffer.
                          offset += len;

                          node.addChild(e);
                       }
                       else if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                          DesignerLoggerAdapter.LS_EDITOR_LOG.error("writeFormulaItemsToNote()",
                                                                    new Object[]{"ABANDONED: " +
                                                                    itemName + " due to NULL UTF8 buffer."});
                       }
                   }

                   // If we don't have values for a given event item,
                   //   instruct the server to simply delete the item...
                   String deletableItems = getDBScriptEventItemNames();
                   // Only the presence of the key counts: an event item mapped to "" is written as
                   // a zero-length value, not deleted.
                   for (String nullItem : deletableItems.split(",") /* "$DBAction1", "$DBAction2" ... */) {
                       if (!formulaItemsValues.containsKey(nullItem)) {
                         XMLElement e = new XMLElement();
                         e.setName("item");
                         e.addAttr("name",           nullItem);
                         e.addAttr("justDeleteItem", "true");

                         node.addChild(e);
                       }
                   }
               }
            });
            // The spans hold each value's string, so the buffer is rebuilt by re-encoding the
            // strings at their recorded offsets.
            sendIPCMessageByte(content, getFormulaDataBufferFromSpans(formulaSpans), handler);
       }
       catch (Exception e) {
          handler.error = "writeFormulaItemsToNote: " + e.getMessage();
       }
       return handler;
    }

    /**
     * Send an IPC to DDE to delete all database script items from the note.
     *
     * @param isFormulaIPC provides context for IPC to Domino Designer.
     * @return the handler containing the response and any error
     */
    public static FormulaDialogIPCResponseHandler deleteAllDBScriptNoteItems(ISupportsFormulaDialogIPC isFormulaIPC) {
        // This handler is enhanced to include error processing...
        FormulaDialogIPCResponseHandler handler = new FormulaDialogIPCResponseHandler() {
            @Override
            public void processXmlReponse(XMLText responseNode) throws IPCException {
                response = responseNode.toText(); // Save the whole response for parsing...
                // Only a top-level error is checked; per-item results are not read.
                if (responseNode.getAttrMap().get("error") != null) {
                    Object es = responseNode.getAttrMap().get("error");
                    Object ess = responseNode.getAttrMap().get("statusmsg");

                    error = StringUtil.format(ResourceHandler.getString("FormulaDialogIPC.Error01.3"),
                     new Object[] {es, ess});
                }
            }
        };

        try {
            String[][] params = getParams(isFormulaIPC, IPC_ACTION_WRITE_FORMULA_TO_NOTE);
            String content    = IPCHelper.createXMLRequest(_requestHandler, params, new IPCHelper.XMLRequestChildCreator() {
                public void createChildren(XMLElement node) {
                    // Three $DBScript items are added to the nine event items, so twelve delete
                    // elements are sent.
                    String deletableItems = getDBScriptEventItemNames() + ",$DBScript,$DBScript_o,$DBScript_error";
                    for (String nullItem : deletableItems.split(",")) {
                        // Instruct the server to simply delete the item...
                        XMLElement e = new XMLElement();
                        e.setName("item");
                        e.setContent("");
                        e.addAttr("name",           nullItem);
                        e.addAttr("justDeleteItem", "true");

                        node.addChild(e);
                    }
                }
            });
            // No data buffer is needed because no item carries a value.
            sendIPCMessage(content, null, handler);
        }
        catch (Exception e) {
            handler.error = "writeFormulaItemsToNote(): " + e.getMessage();
        }
        return handler;
    }

    /**
     * Wraps IPCHelper's send with request and response tracing; the byte variant below differs
     * only in sending raw bytes instead of text.
     */
    protected static IPCResponse sendIPCMessage(String content, String textData, IPCHelper.XMLResponseProcessor xmlResponseProcessor)
                                       throws IPCException
    {
        traceRequest("sendIPCMessage", content, textData);
        IPCResponse resp = IPCHelper.sendIPCMessage(content, textData, xmlResponseProcessor);
        traceResponse("sendIPCMessage", resp);
        return resp;
    }
    protected static IPCResponse sendIPCMessageByte(String content, byte[] buf, IPCHelper.XMLResponseProcessor xmlResponseProcessor)
                                               throws IPCException
    {
        traceRequest("sendIPCMessageByte", content, buf);
        IPCResponse resp = IPCHelper.sendIPCMessageByte(content, buf, xmlResponseProcessor);
        traceResponse("sendIPCMessageByte", resp);
        return resp;
    }

    /**
     * Cuts each item's UTF-8 bytes out of the response buffer, as described by the spans, and converts
     *   them to strings.
     *
     * @param buf the response data buffer
     * @param spans the offset and length of each item within the buffer
     * @return the item values by item name
     */
    protected static HashMap<String, String> getFormulaItemsFromResponseBuffer
                                                              (byte[] buf,
                                                               HashMap<String, FormulaDialogIPCResponseHandler.Span> spans) {
        HashMap<String, String> items = new HashMap<String, String> (10);
        for (String itemName : spans.keySet()) {
            FormulaDialogIPCResponseHandler.Span span = spans.get(itemName);
            byte[] utf8 = new byte[span.length];
            // Each span must lie inside buf, or the copy throws IndexOutOfBoundsException; for
            // example span [4,3] copies bytes 4 to 6.
            System.arraycopy(buf, span.offset, utf8, 0, span.length);
            String formulaPart = UTF8BytesToString(utf8);
            items.put(itemName, formulaPart);

            // The trace escapes newlines so that each item fits on one log line.
            if (_debugTraceEnabled) {
                String msg =
                    "FormulaDialogIPC.getFormulaItemsFromResponseBuffer: " + itemName +
                    "[" + span.offset + ", " + span.length + "]" +
                    " = [" + getFlattenedString(formulaPart) + "]";
                debugTrace(_debugTraceEnabled, msg);
            }
        }
        return items;
    }
    /**
     * Packs each span's value into one buffer at its recorded offset. The size is the sum of the
     * lengths, which fits only when the spans tile the buffer without gaps or overlap, as
     * writeFormulaItemsToNote lays them out.
     */
    protected static byte[] getFormulaDataBufferFromSpans
    (HashMap<String, FormulaDialogIPCResponseHandler.Span> formulaSpans) throws Exception {
        int bufferSize = 0;
        for (String itemName : formulaSpans.keySet()) {
            FormulaDialogIPCResponseHandler.Span span = formulaSpans.get(itemName);
            bufferSize += span.length;
        }
        byte[] buf = new byte[bufferSize];
        for (String itemName : formulaSpans.keySet()) {
            FormulaDialogIPCResponseHandler.Span span = formulaSpans.get(itemName);
            // The bytes come from re-encoding the span's stored string, so only spans created with
            // a string can be packed here.
            System.arraycopy(span.getUTF8Bytes(), 0, buf, span.offset, span.length);

            if (_debugTraceEnabled) {
                String msg =
                    "FormulaDialogIPC.getFormulaDataBufferFromSpans(): " + itemName +
                    "[" + span.offset + ", " + span.length + "]" +
                    " = [" + getFlattenedString(span.getString()) + "]";
                debugTrace(_debugTraceEnabled, msg);
            }
        }
        return buf;
    }
    /**
     * Decodes UTF-8 through a reader in 4096-char chunks; any failure, including a null array,
     * returns null instead of throwing.
     */
    public static String UTF8BytesToString(byte[] utf8Bytes) {
        String s = null;
        try {
            ByteArrayInputStream byteIStream = new ByteArrayInputStream(utf8Bytes);
            BufferedReader br = null;
            br =  new BufferedReader( new InputStreamReader(byteIStream, "UTF-8") );

            StringBuilder sb = new StringBuilder();
            int read = 0;
            int bufSize = 1024*4;
            char[] buf = new char[bufSize];
            while((read = br.read(buf)) != -1) {
                sb.append(new String(buf, 0, read));
            }
            s = sb.toString();
        }
        catch (Exception e) {
            s = null;
        }
        return s;
    }
    /**
     * Only UnsupportedEncodingException is caught, so a null string throws NullPointerException to
     * the caller.
     */
    protected static byte[] getUTF8Bytes(String str) {
        byte[] utf8 = null;
        try {
           utf8 = str.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
           utf8 = null;
        }
        return utf8;
    }

    /**
     * Writes the message to the trace log, or to standard output when trace logging is off.
     */
    protected static void debugTrace(boolean debugEnabled, String s) {
        if (debugEnabled) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
               DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug(s);
            }
            else  {
                System.out.println(s);
            }
        }
    }

    /**
     * Accepts a String for text sends or a byte[] for byte sends; byte data prints as a numeric
     * list via Arrays.toString, and a null of either kind prints as "null".
     */
    private static void traceRequest(String methodName, String content, Object textData) {
        if (_debugTraceEnabled) {
            String text = textData instanceof String?
                          (String)textData : Arrays.toString((byte[])textData);
            String msg = "==== {0}.{1}() ================================\n" +
                         "[REQUEST]:\n{2}\n[REQUEST DATA]:\n{3}";

            // Non-CDATA content...
            if (content == null) {
               content = "Request is null.";
            }
            else {
               // Newlines in the XML become spaces so the request prints on one line.
               content = content.replace('\n', ' ');
            }
            // StringUtil.format fills {0} to {3} with the class name, method name, request and
            // data.
            msg = StringUtil.format(msg, new Object[]{_className, methodName, content, text});
            debugTrace(_debugTraceEnabled, msg);
        }
    }
    /**
     * resp must be non-null when tracing is on, since its buffer and text are read.
     */
    private static void traceResponse(String methodName, IPCResponse resp) {
        if (_debugTraceEnabled) {
            byte[] b = resp.getDataBuffer();
            String text = (b == null? "(null)" : Arrays.toString(b));
            String msg = "[RESPONSE]:\n" + resp.getResponse() + "\n[RESPONSE DATA]:\n" + text;
            msg += "\n======================================================================";
            debugTrace(_debugTraceEnabled, msg);
        }
    }
    protected static String getFlattenedString(String s) {
        // Replaces real line breaks with a backslash followed by n or r; the four backslashes in
        // each replacement become one literal backslash after Java and regex escaping, so "a"
        // newline "b" prints as a\nb.
        String flattened = s.replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r");
        return flattened;
    }
}
