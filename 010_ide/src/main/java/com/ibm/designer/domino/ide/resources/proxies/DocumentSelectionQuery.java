package com.ibm.designer.domino.ide.resources.proxies;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TextUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ipc.IPCHelper;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

/**
 * Helper class encapsulating the communication with the native choose document query dialogs
 * 
 */
public class DocumentSelectionQuery {

    protected ISupportsAgentProperties _model;
    protected String _requestHandler = "scriptContent";
    protected String _requestAction = "AgentDocumentSelectionQueryRequest";
    protected String _delimiter = "#@#";
    /**
     * Both trace flags are read once, when the class loads. Any non-empty value of the environment
     * variable turns tracing on, so changing it later has no effect until restart.
     */
    protected static boolean _debugTraceRequests = !StringUtil.isEmpty(System.getenv("DEBUG_TRACE_DSQ_REQUESTS"));
    protected static boolean _debugTraceResponses = !StringUtil.isEmpty(System.getenv("DEBUG_TRACE_DSQ_RESPONSES"));
    public static final String CONDITION_TAG = "CND";
    public static final String TEXT_TAG = "TXT";
    public static final int TYPE_PLAINTEXT = 100;
    public static final int TYPE_TEXTTERM = 130;
    /**
     * The term type IDs run consecutively from TYPE_TEXTTERM: TYPE_BYFIELD is 131 and
     * TYPE_SQLQUERY is 139. TYPE_PLAINTEXT sits apart at 100.
     */
    public static final int TYPE_BYFIELD = TYPE_TEXTTERM + 1;
    public static final int TYPE_BYDATE = TYPE_TEXTTERM + 2;
    public static final int TYPE_BYAUTHOR = TYPE_TEXTTERM + 3;
    public static final int TYPE_FORMULA = TYPE_TEXTTERM + 4;
    public static final int TYPE_BYFORM = TYPE_TEXTTERM + 5;
    public static final int TYPE_BYFOLDER = TYPE_TEXTTERM + 6;
    public static final int TYPE_USESFORM = TYPE_TEXTTERM + 7;
    public static final int TYPE_TOPIC = TYPE_TEXTTERM + 8;
    public static final int TYPE_SQLQUERY = TYPE_TEXTTERM + 9;

    /**
     * Constructor
     * 
     * @param model
     */
    public DocumentSelectionQuery(ISupportsAgentProperties model) {
        setModel(model);
    }

    private String getViewDesc() {
        return getModel().getDesignerProject().getViewDesc();
    }

    private String getNoteID() {
        return String.valueOf(getModel().getDesignElement().getNoteId());
    }

    /**
     * Check/"fix" input parameter for opening the native AgentDocumentSelectionQuery dialog
     * 
     * @return
     */
    protected String getAgentSelectableObject() {
        String obj = getModel().getAgentSelectableObject();
        if (StringUtil.isEmpty(obj)) {
            // A missing selectable object is sent as "0". That keeps the value parseable in
            // getParams, which then logs it as empty instead of failing.
            obj = "0";
        }
        return obj;
    }

    /**
     * Returns common parameters
     * 
     * @param procName
     * @return
     */
    private String[][] getParams(String procName) {
        String param = getAgentSelectableObject();

        // The selectable object is read as hexadecimal, so "0" and "000" both count as empty, and
        // "1A" (26) does not. A non-hex value throws NumberFormatException, which every public
        // caller catches and returns as its error text.
        boolean emptyParam = param == null || StringUtil.isEmpty(param) ? true : Long.parseLong(param, 16) == 0;
        if (emptyParam && DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
            DesignerLoggerAdapter.LS_EDITOR_LOG
                    .error("DocumentSelectionQuery.getParams(): pAgentSelectableObject is NULL while getting params for operation '" + procName + "'.", new Object[0]);
        }

        // common properties
        String[][] ret = { { "procName", procName }, { "pViewDesc", getViewDesc() }, { "noteId", getNoteID() }, { "pAgentSel", param }, { "actionState", _requestAction } };
        return ret;
    }

    /**
     * Returns a merged array with common properties and the specific params for the operation
     * 
     * @param procName
     * @param params
     * @return
     */
    private String[][] getParams(String procName, String[][] params) {
        String[][] commonParams = getParams(procName);
        String[][] ret = new String[commonParams.length][2];
        for (int cnt = 0; cnt < ret.length; cnt++) {
            ret[cnt] = cnt < commonParams.length ? commonParams[cnt] : params[cnt];
        }
        return ret;
    }

    /**
     * Sends a message and processes the response by returning the comment attribute of the response-node
     * 
     * @param request
     * @return
     * @throws IPCException
     */
    public String sendMessageAndProcessResponse(String request) throws IPCException {
        // A fresh processor is used for every request, so a response never carries over from an
        // earlier call. If no response is processed, the result is "".
        DefaultResponseProcessor responseProcessor = new DefaultResponseProcessor();
        // No action is passed. The request XML alone tells the native side what to do.
        sendIPCMessage(request, null, responseProcessor);

        return responseProcessor.getResponse();
    }

    /**
     * Returns the last occurred error
     * 
     * @return
     */
    public String getLastError() {
        try {
            String[][] params = getParams("CQ_GET_ERROR");
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            // Failures are never thrown from here. They come back as text prefixed with the method
            // name, so callers must tell them apart from real responses by that prefix.
            return "getLastError: " + e.getMessage();
        }
    }

    /**
     * Opens the native AgentDocumentSelectionQuery dialog and appends the query term
     * 
     * @return
     */
    public String appendQueryTermWithDialog() {
        try {
            String[][] params = getParams("CQ_INSERT_TERM");
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "AppendQueryItemWithDialog: " + e.getMessage();
        }
    }

    /**
     * Opens the native AgentDocumentSelectionQuery dialog and inserts the query term at the given address
     * 
     * @param address
     * @return
     */
    public String insertQueryTermWithDialog(String address) {
        try {
            // The address travels inside procName after a comma, for example "CQ_INSERT_TERM,3",
            // so the native side splits the name from its argument.
            String[][] params = getParams("CQ_INSERT_TERM," + address);
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "InsertQueryItemWithDialog: " + e.getMessage();
        }
    }

    /**
     * Opens the native AgentDocumentSelectionQuery dialog and edits the query term at the given address
     * 
     * @param address
     * @return
     */
    public String editQueryTermWithDialog(String address) {
        try {
            String[][] params = getParams("CQ_EDIT_TERM," + address);
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "editQueryTermWithDialog: " + e.getMessage();
        }
    }

    /**
     * Opens the native AgentDocumentSelectionQuery dialog in order to create a query term (and connect it with a
     * Boolean operator at the given address, if required)
     * 
     * @param address
     * @return
     */
    public String createQueryTermWithDialog(String address) {
        try {
            String[][] params = getParams("CQ_CREATE_CONDITION_TERM," + address);
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "createQueryTermWithDialog: " + e.getMessage();
        }
    }

    /**
     * Creates copies of the given query terms and returns addresses to these copies.
     * 
     * @param list
     * @return A list of address strings separated by commas
     */
    public String cloneQueryTerms(String list) {
        try {
            // The comma-separated address list is forwarded unchanged. Its format is up to the
            // caller.
            String[][] params = getParams("CQ_CLONE_TERMS," + list);
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "cloneQueryTerms: " + e.getMessage();
        }
    }

    /**
     * Removes the given query terms
     * 
     * @param list
     * @return
     */
    public String removeQueryTerm(String list) {
        try {
            // Like cloneQueryTerms, the list becomes part of procName and is not validated here.
            String[][] params = getParams("CQ_REMOVE_TERM," + list);
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "removeQueryTerm: " + e.getMessage();
        }
    }

    /**
     * Returns additional information about query terms that is needed to populate the query editor
     * 
     * @return
     */
    public String getAllQueryTermData() {
        try {
            String[][] params = getParams("CQ_RETURN_ALL_TERM_INFO");
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "getAllQueryTermData: " + e.getMessage();
        }
    }

    /**
     * Returns a human readable string of the query terms in this query
     * 
     * @return
     */
    public String getQueryTerms() {
        try {
            String[][] params = getParams("CQ_RETURN_TERMS");
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "getQueryTerms: " + e.getMessage();
        }
    }

    /**
     * Returns term address
     * 
     * @return
     */
    public String getQueryTermAddresses() {
        try {
            String[][] params = getParams("CQ_RETURN_TERM_ADDRESSES");
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "getQueryTermAddresses: " + e.getMessage();
        }
    }

    /**
     * Returns type IDs
     * 
     * @return
     */
    public String getQueryTermTypes() {
        try {
            String[][] params = getParams("CQ_RETURN_TYPES");
            String request = IPCHelper.createXMLRequest(_requestHandler, params);
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "getQueryTermTypes: " + e.getMessage();
        }
    }

    /**
     * Sets the model
     * 
     * @param value
     */
    public void setModel(ISupportsAgentProperties value) {
        this._model = value;
    }

    /**
     * Returns the model
     * 
     * @return
     */
    public ISupportsAgentProperties getModel() {
        return this._model;
    }

    public String getDelimiter() {
        return _delimiter;
    }

    /**
     * Sets the query from the given array of addresses of terms
     * 
     * @param terms
     * @return
     */
    public String setQuery(final Object[] terms) {
        try {
            String[][] params = getParams("CQ_SET_QUERY_TERMS");
            String request = IPCHelper.createXMLRequest(_requestHandler, params, new IPCHelper.XMLRequestChildCreator() {

                public void createChildren(XMLElement parent) {
                    // Long terms become CND children holding hex text (255L gives "ff"). Any other
                    // element is cast to String, so a non-String, non-Long term throws
                    // ClassCastException, which is returned as "setQuery: …".
                    for (Object type : terms) {
                        if (type instanceof Long)
                            parent.addChild(CONDITION_TAG, Long.toHexString(((Long) type).longValue()));
                        else
                            parent.addChild(TEXT_TAG, (String) type);
                    }
                }
            });
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "setQuery: " + e.getMessage();
        }
    }

    /**
     * Releases the terms of the given address
     * 
     * @param addresses
     * @return
     */
    public String releaseTerms(final String[] addresses) {
        try {
            // An empty array returns "1" without any IPC round trip. A null array throws inside
            // the try and comes back as "releaseTerms: …".
            if (addresses.length == 0)
                return "1";

            String[][] params = getParams("CQ_RELEASE_TERMS");
            String request = IPCHelper.createXMLRequest(_requestHandler, params, new IPCHelper.XMLRequestChildCreator() {

                public void createChildren(XMLElement parent) {
                    for (String address : addresses) {
                        // Addresses are sent exactly as given, with no hex conversion, unlike the
                        // Long terms in setQuery.
                        parent.addChild(CONDITION_TAG, address);
                    }
                }
            });
            return sendMessageAndProcessResponse(request);
        } catch (Exception e) {
            return "releaseTerms: " + e.getMessage();
        }
    }

    /**
     * Methods delegates to sendIPCMessage of the IPCHelper class. Just added a bit debugging and trace output
     * 
     * @param requestXML
     * @param action
     * @param processor
     * @return
     * @throws IPCException
     */
    public static IPCResponse sendIPCMessage(String requestXML, String action, IPCHelper.XMLResponseProcessor processor) throws IPCException {
        if (_debugTraceRequests) {
            // Newlines are replaced by spaces so each traced request stays on one log line.
            DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("DocumentSelectionQuery.sendIPCMessage(): "
                    + (requestXML == null ? "Request is null." : requestXML.replace('\n', ' ')), new Object[0]);
        }

        return IPCHelper.sendIPCMessage(requestXML, action, processor);
    }

    private static String join(String[] terms, String separator) {
        StringBuilder sb = new StringBuilder(1000);
        for (String s : terms) {
            sb.append(separator).append(s);
        }
        return sb.substring(1);
    }

    /**
     * Helper method for generating an xml document
     * 
     * @param terms
     * @return
     */
    protected String generateXMLforSetQuery(final Object[] terms) {
        XMLText root = new XMLText("query");
        for (Object type : terms) {
            // Here only Integer values become CND children, as hex (26 gives "1a"). Long values
            // fall to the String cast, which differs from setQuery.
            if (type instanceof Integer)
                root.addChild(CONDITION_TAG, Integer.toHexString(((Integer) type).intValue()));
            else
                root.addChild(TEXT_TAG, (String) type);
        }
        return root.toText();
    }

    /**
     * Default IPC response processor, keeping the comment attribute of the last response.
     */
    private class DefaultResponseProcessor implements IPCHelper.XMLResponseProcessor {
        /**
         * This starts as "" so getResponse returns an empty string, not null, when no response
         * arrived.
         */
        private String _lastResponse = "";

        public void processXmlReponse(XMLText response) throws IPCException {
            // The response must carry a comment attribute, because its value is dereferenced
            // without a null check.
            _lastResponse = response.getAttrMap().get("comment").toString();
            // XML entities are decoded so callers receive plain text rather than escaped markup.
            _lastResponse = TextUtil.fromXMLString(_lastResponse);

            if (_debugTraceResponses) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("DocumentSelectionQuery.processXMLResponse(): "
                        + (_lastResponse == null ? "Response is null." : _lastResponse.replace('\n', ' ')), new Object[0]);
            }
        }

        public String getResponse() {
            return this._lastResponse;
        }
    }

}
