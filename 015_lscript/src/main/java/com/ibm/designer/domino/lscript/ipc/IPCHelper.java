/*
 * Builds XML request strings, sends them as bytes through the dispatcher service obtained from
 * IPCPlugin, and turns the raw reply into an IPCResponse. Every send method makes its dispatcher
 * call while holding the lock on IPCHelper.class, then hands the result to processResponse outside
 * that lock. processResponse cleans the reply text with safeXML, parses it, converts an error
 * attribute into an IPCException through IPCErrorMessages, and only then passes the parsed
 * document to the caller's optional processor. Parser and I/O failures are logged and rethrown as
 * IPCException, so that is the only checked exception callers see.
 */
package com.ibm.designer.domino.lscript.ipc;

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

public class IPCHelper {

	/**
	 * Receives the parsed reply only after the error check has passed; an IPCException thrown here
	 * propagates out of whichever send method was called.
	 */
	public static interface XMLResponseProcessor {
		public void processXmlReponse(XMLText doc)
				throws IPCException;
	}

	/**
	 * Called once with the handler element, after all attributes have been added, so that nested
	 * elements can be appended under it.
	 */
	public static interface XMLRequestChildCreator {
		public void createChildren(XMLElement parent);
	}

	public static String createXMLRequest(String[][] attrs) {
		return createXMLRequest(IPCConstants.IPC_HANDLER_NAME, attrs);
	}

	public static String createXMLRequest(String childName,
			String[][] attrs) {
		return createXMLRequest(childName, attrs, null);
	}

	/**
	 * @param attrs request attributes as name/value pairs
	 */
	public static String createXMLRequest(String[][] attrs,
			XMLRequestChildCreator reqCreator) {
		return createXMLRequest(IPCConstants.IPC_HANDLER_NAME, attrs,
				reqCreator);
	}

	/**
	 * @param attrs request attributes as name/value pairs
	 */
	public static String createXMLRequest(String childName,
			String[][] attrs, XMLRequestChildCreator reqCreator) {
		// Produces a "request" root with one child element. For example, attrs
		// {{"actionState","CheckSyntax"},{"noteId",null}} gives a child carrying only actionState,
		// because the pair with a null value is skipped.
		XMLText request = new XMLText("request");
		XMLElement child = request.addChild(childName);
		for (String[] attr : attrs) {
			// The assert is checked only when assertions are enabled. Otherwise an entry longer
			// than two has its extra items ignored, and a shorter one throws
			// ArrayIndexOutOfBoundsException when indexed here.
			assert (attr.length == 2);
			if (attr[0] == null || attr[1] == null) {
				continue;
			}
			child.addAttr(attr[0], attr[1]);
		}
		if (reqCreator != null) {
			reqCreator.createChildren(child);
		}
		return request.toString();
	}

	private static IPCResponse processResponse(int retCode, byte[][] rspBytes, String reqName, XMLResponseProcessor rspProcessor) throws IPCException{
		IPCResponse response=null;
        try{
            response = new IPCResponse(rspBytes);
            String rspStr = response.getResponse();
            // A null response string is the only case where retCode is reported; otherwise the
            // return code is not inspected.
            if(rspStr == null){
                throw new IPCException(StringUtil.format("Invalid response for request {0} : Error Code is {1}", new Object[]{reqName, retCode}));
            }
            
            // safeXML runs on the whole string before parsing, so pipe, broken-bar and
            // non-breaking-space characters never reach the parser as raw text.
            XMLText doc = new XMLTextBuilder(safeXML(rspStr), "UTF-8", false).getXMLText();
            if(doc==null){
                throw new IPCException(StringUtil.format("Invalid Response for IPC Request: {0}", new Object[]{reqName}));
            }
            
            // Returns null when the reply has no error attribute or an empty one. A non-null
            // result is thrown here, so the processor never sees an error reply.
            IPCException ipcException = IPCErrorMessages.getIPCException(doc);
            if(ipcException != null){
            	throw ipcException;
            }
            if (rspProcessor != null)
            	rspProcessor.processXmlReponse(doc);
            return response;
        }
        catch(SAXException e){
        	// All three catch blocks log only when error logging is enabled, and always wrap the
        	// cause, so the caller gets an IPCException whether or not anything was logged.
        	if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
    			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(IPCHelper.class,
    					"processResponse", e,
    					"Error thrown when calling processResponse.", new Object[] {});
            throw new IPCException(e);
        }
        catch(IOException e){
        	if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
    			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(IPCHelper.class,
    					"processResponse", e,
    					"Error thrown when calling processResponse.", new Object[] {});
            throw new IPCException(e);
        }
        catch (ParserConfigurationException  e){
        	if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
    			DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(IPCHelper.class,
    					"processResponse", e,
    					"Error thrown when calling processResponse.", new Object[] {});
            throw new IPCException(e);
        }
	}
	//Replaces the | and \u00A6 characters with character references and drops \u00A0 characters.
	private static String safeXML(String s) {

	    StringBuilder NEW_XML_ENTITY_REFS = new StringBuilder();
	       
		char c;

		StringCharacterIterator iterator = new StringCharacterIterator(s);
		c = iterator.current();
		// StringCharacterIterator returns DONE at the end of the text; for an empty input,
		// current() is already DONE, so the result is an empty string.
		while (c != StringCharacterIterator.DONE) {
			if (c=='|') NEW_XML_ENTITY_REFS.append("&#124;"); //unicode for Pipe
			else if (c=='\u00A6')NEW_XML_ENTITY_REFS.append("&#166;"); //unicode for Brk_bar
			else if (c=='\u00A0') {
				// non-breaking spaces are dropped
			}

			else NEW_XML_ENTITY_REFS.append(c);
			
			c = iterator.next();
		}
		return NEW_XML_ENTITY_REFS.toString();
	}
	/**
	 * A null request sends an empty payload; otherwise the text is encoded as UTF-8. Both paths go
	 * to the background-thread dispatcher call regardless of the calling thread. Every Java
	 * platform must support UTF-8, so the catch only satisfies the checked exception.
	 */
	public static IPCResponse sendIPCMessage(String reqName,
			String request, XMLResponseProcessor rspProcessor)
			throws IPCException {
		if (request == null)
			return sendIPCMessageBackground(reqName, rspProcessor);
		try {
			return sendIPCMessageByteBackground(reqName,
					request.getBytes("UTF-8"), rspProcessor);
		} catch (UnsupportedEncodingException e) {
			throw new IPCException(e);
		}
	}

	public static IPCResponse sendIPCMessageByte(String reqName,
			byte[] requestBytes, XMLResponseProcessor rspProcessor)
			throws IPCException {
		IDispatcherService dispatcher = IPCPlugin.getDefault().getDispatcherService();
		assert (dispatcher != null);
		int retCode = 0;
		// A three-slot array handed to the dispatcher as an out-parameter, then wrapped by
		// IPCResponse in processResponse.
		byte[][] rspBytes = new byte[3][];

		// All four send methods lock the same class object, so only one dispatcher call runs at a
		// time across threads. Response parsing and the processor run after the lock is released
		// and can overlap.
		synchronized (IPCHelper.class) {
			// On the thread that owns the default Display, getCurrent() returns that same Display;
			// on any other thread it returns null, so the non-UI call is used.
			if (Display.getCurrent() == Display.getDefault()) {
				retCode = dispatcher.sendExtendedMessageFromUIThread(reqName,
						requestBytes, rspBytes);
			} else {
				retCode = dispatcher.sendExtendedMessage(reqName,
						requestBytes, rspBytes);
			}
		}
		return processResponse(retCode, rspBytes, reqName, rspProcessor);
	}

	/**
	 * Unlike sendIPCMessageByte, this always uses the UI-thread dispatcher call without checking
	 * which thread it runs on.
	 */
	public static IPCResponse sendIPCMessageUIThread(String reqName,
			byte[] requestBytes, XMLResponseProcessor rspProcessor)
			throws IPCException {
		IDispatcherService dispatcher = IPCPlugin.getDefault().getDispatcherService();
		assert (dispatcher != null);
		int retCode = 0;
		byte[][] rspBytes = new byte[3][];

		synchronized (IPCHelper.class) {
			retCode = dispatcher.sendExtendedMessageFromUIThread(reqName,
					requestBytes, rspBytes);
		}
		return processResponse(retCode, rspBytes, reqName, rspProcessor);
	}

	public static IPCResponse sendIPCMessageByteBackground(String reqName,
			byte[] requestBytes, XMLResponseProcessor rspProcessor)
			throws IPCException {
		IDispatcherService dispatcher = IPCPlugin.getDefault()
				.getDispatcherService();
		assert (dispatcher != null);
		int retCode = 0;
		byte[][] rspBytes = new byte[3][];

		synchronized (IPCHelper.class) {
			retCode = dispatcher.sendExtendedMessageToBackgroundThread(
					reqName, requestBytes, rspBytes);
		}
		return processResponse(retCode, rspBytes, reqName, rspProcessor);
	}

	/**
	 * Sends a zero-length byte array as the payload; sendIPCMessage routes here when its request
	 * is null.
	 */
	public static IPCResponse sendIPCMessageBackground(String reqName,
			XMLResponseProcessor rspProcessor) throws IPCException {
		IDispatcherService dispatcher = IPCPlugin.getDefault()
				.getDispatcherService();
		assert (dispatcher != null);
		int retCode = 0;
		byte[][] rspBytes = new byte[3][];

		synchronized (IPCHelper.class) {
			retCode = dispatcher.sendExtendedMessageToBackgroundThread(
					reqName, new byte[0], rspBytes);
		}

		return processResponse(retCode, rspBytes, reqName, rspProcessor);
	}
}
