package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.IPCPlugin;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.StringCharacterIterator;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

/**
 * Static helper class for creating xml IPC request and make IPC
 * calls
 */
public class IPCHelper {

    /**
     * Callback used during creation of a XML IPC request to
     * create any children under the root element 'request'
     */
    public static interface XMLRequestChildCreator {

        /**
         * Create the child elements. Create the root
         * element 'request' and a child element under that passing the
         * element name down to this call back
         */
        public void createChildren(XMLElement requestElement);
    }

    /**
     * Callback used during processing of IPC response to allow
     * the XML reponse to be processed
     */
    public static interface XMLResponseProcessor {

        /**
         * Process the XML response
         *
         * @param text
         * @throws IPCException
         */
        public void processXmlReponse(XMLText text) throws IPCException;
    }
    
    /**
     * Helper method to create a xml IPC request and return it
     * as a string. The xml is created using the XMLText class utility
     * functions
     *
     * @param requestElementName
     * @param attributes
     */
    public static String createXMLRequest(String requestElementName, String[][] attributes) {
        // Delegates with a null creator, so no child elements are added.
        return createXMLRequest(requestElementName, attributes, null);
    }

    /**
     * Helper method to create a xml IPC request and return it
     * as a string. The xml is created using the XMLText class utility
     * functions
     *
     * @param requestElementName
     * @param attributes
     * @param childCreator
     *            helps to create the child elements.
     */
    public static String createXMLRequest(String requestElementName, String[][] attributes, XMLRequestChildCreator childCreator) {

        //Create the root element 'request'
        XMLText text = new XMLText("request");

        //Create the elemnet which represents the main function using the
        //requestElementName that is passed in
        XMLElement requestElement = text.addChild(requestElementName);

        //Add all the attributes for this element passed in as an array
        //of string arrays
        for (String[] attribute : attributes) {
            // Each entry is a {name, value} pair, e.g. {"database", "x.nsf"}. The assert only
            // fires with assertions enabled. A shorter array throws
            // ArrayIndexOutOfBoundsException, and extra entries are ignored. A null attributes
            // array throws NullPointerException.
            assert (attribute.length == 2);
            String attrName = attribute[0];
            String attrValue = attribute[1];
            // Pairs with a null name or value are skipped rather than written as empty attributes.
            if (attrName != null && attrValue != null) {
                requestElement.addAttr(attrName, attrValue);
            }
        }


        //Create any child elements of the function element through a callback
        if (childCreator != null) {
            // Runs after the attributes are set, so the callback sees a fully attributed element.
            childCreator.createChildren(requestElement);
        }

        //convert the xml document to a string
        return text.toString();
    }
    
    /**
     * Helper method to send an IPC request and then parse the xml response.
     *
     * Finally a callback is provided to do any custom processing of the xml response
     *
     * @param requestXML
     * @param responseProcessor
     * @throws IPCException
     */
    public static IPCResponse sendIPCMessage2(String requestXML, XMLResponseProcessor responseProcessor) throws IPCException {

        //Get the instance of the dispatcher service
        IDispatcherService oDispatchSvc = IPCPlugin.getDefault().getDispatcherService();
       
        // Checked only when assertions are enabled. Otherwise a missing service fails with
        // NullPointerException at the send call.
        assert (oDispatchSvc != null);

         //This will contain the receive buffers
        byte[][] receiveBuffers = new byte[3][];
        //Invoke the send method to send the message through an
        //IPC connection
        //Also use the display check and invoke the UI thread based
        //API if we are in the ui thread.
        if (Display.getCurrent() == Display.getDefault()) {
        	// On the UI thread getCurrent equals the default display, so the UI-thread variant is
        	// used. On other threads getCurrent is null and the plain send is used.
        	oDispatchSvc.sendMessageFromUIThread(requestXML, receiveBuffers);
        }
        else
        {
        	oDispatchSvc.sendMessage(requestXML, receiveBuffers);
        }

        // The request text is passed on only to build error messages.
        return processResponse (receiveBuffers,requestXML,responseProcessor);
    }
    
    /**
     * Shared by both send paths. It wraps the three receive buffers, rejects a missing or
     * unparsable response, and hands the parsed XML to the optional processor. Parser, I/O and
     * configuration failures are logged and rethrown as IPCException. An IPCException from the
     * processor propagates unchanged.
     */
    private static IPCResponse processResponse (byte[][] receiveBuffers, String requestXML, XMLResponseProcessor responseProcessor) throws IPCException {
        //Wrap the response in a helper class for easy access
        IPCResponse response = new IPCResponse(receiveBuffers);
        try {

            //Get the response and check for null
            String xmlReponse = response.getResponse();
			if (xmlReponse == null) {
				throw new IPCException(StringUtil.format(
						"No response for request {0}", requestXML));
			}

			// The escaping happens before parsing. The parser turns the numeric references back
			// into the same characters, so the processor still sees literal '|' and broken bars.
			String safeXML = safeXML(xmlReponse);

            //Construct a xml document out of it
            XMLText text = new XMLTextBuilder(safeXML, "UTF-8", false).getXMLText();

            // A null document is reported as an invalid response, just as a missing response is.
            if (text == null) {
                throw new IPCException(StringUtil.format("Invalid Response for IPC Request: {0}", requestXML));
            }

            if (responseProcessor != null) {
                responseProcessor.processXmlReponse(text);
            }
        } catch (SAXException ex) {
            	if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(IPCHelper.class,
                    		"processResponse", ex,
                        "Error thrown when calling processResponse.");
                }
        	
            throw new IPCException(ex);
        } catch (IOException ex) {
        	   if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(IPCHelper.class,
            		"processResponse", ex,
                "Error thrown when calling processResponse.");
        	   }  	
            throw new IPCException(ex);
        } catch (ParserConfigurationException ex) {
        	  if(DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
            DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(IPCHelper.class,
            		"processResponse", ex,
                "Error thrown when calling processResponse.");
        	}
            throw new IPCException(ex);
        }
    
    	return response;
    }
    
    // Escapes '|' and broken-bar characters and drops non-breaking spaces
    private static String safeXML(String xmlReponse){
    	char ch;
    	StringBuilder builder=new StringBuilder();
    	StringCharacterIterator iterator = new StringCharacterIterator(xmlReponse);

    	for(ch = iterator.current();
    	        ch != StringCharacterIterator.DONE;
    	        ch = iterator.next())
    	    {
    	        if(ch=='|')
    	        	builder.append("&#124;");
    	        else if(ch == '\u00A6')
    	        	builder.append("&#166;");
    	        else if(ch == '\u00A0')
    	        	ch = ' ';
    	        else
    	        	builder.append(ch);
    	    }
    	return builder.toString();
    }
    

    /**
     * Helper method to send an IPC request and then parse the xml response.
     *
     * Finally a callback is provided to do any custom processing of the xml response
     *
     * @param name
     * @param requestXML
     * @param responseProcessor
     * @throws IPCException
     */
    public static IPCResponse sendIPCMessage(String name, String requestXML, XMLResponseProcessor
            responseProcessor) throws IPCException {

        if (requestXML == null) {            
            // A null request is sent as an empty payload rather than rejected.
            return sendIPCMessageByte(name, new byte[0], responseProcessor);
        }
        else {
    		byte[] b = null;
			try {
				// Requests are always sent as UTF-8 bytes. Every Java runtime must support UTF-8,
				// so the catch is not expected to run.
				b = requestXML.getBytes("UTF-8");
	            return sendIPCMessageByte(name, b, responseProcessor);
			} catch (UnsupportedEncodingException e) {
				throw new IPCException(e);
			}    	
        }
    }
    
    /**
     * Helper method to send an IPC request and then parse the xml response.
     *
     * Finally a callback is provided to do any custom processing of the xml response
     *
     * @param name
     * @param data
     * @param responseProcessor
     * @throws IPCException
     */
    public static IPCResponse sendIPCMessageByte(String name, byte[] data, XMLResponseProcessor
            responseProcessor) throws IPCException {

        //Get the instance of the dispatcher service
        IDispatcherService oDispatchSvc = IPCPlugin.getDefault().getDispatcherService();
        // Checked only when assertions are enabled, as in sendIPCMessage2.
        assert (oDispatchSvc != null);

         //This will contain the receive buffers
        byte[][] receiveBuffers = new byte[3][];
        
        //Invoke the send method to send the message through an
        //IPC connection
        //Also use the display check and invoke the UI thread based
        //API if we are in the ui thread.
        if (Display.getCurrent() == Display.getDefault()) {
        	// Same thread selection as sendIPCMessage2, using the extended named-message calls.
        	oDispatchSvc.sendExtendedMessageFromUIThread(name, data, receiveBuffers);
        }
        else
        {
        	oDispatchSvc.sendExtendedMessage(name, data, receiveBuffers);
        }
        
        // The message name is used in place of the request text in error messages.
        return processResponse (receiveBuffers,name,responseProcessor);

    }
}
