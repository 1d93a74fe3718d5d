/*
 * Turns an IPC reply into a ScriptErrorModel by reading the CompileError and Line attributes of
 * the reply's first XML element.
 */
package com.ibm.designer.domino.lscript.usused;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.lscript.ScriptErrorModel;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

class LSParserResponseProcessor {
	
	public static ScriptErrorModel createErrorModel(IPCResponse response){
		ScriptErrorModel model = null;
		// A null response, or one whose trimmed text is empty, gives null rather than a model.
		if (response != null){
			String responseText = StringUtil.trim(response.getResponse());
			if (StringUtil.isNotEmpty(responseText)) {
				// The reply is parsed once for each attribute, and a missing attribute leaves only
				// that field null.
				String message = extractFromResponseXML( responseText, null, "CompileError");
				String errorLine = extractFromResponseXML( responseText, null, "Line");
				model = new ScriptErrorModel( message, errorLine );
			}
		}
		
		return model;
	}
	
	private static String extractFromResponseXML(String xmlsource, String tag, String attrib ) {
		String retVal = null;	
		try {
			XMLText xmlt = new XMLTextBuilder(xmlsource,null,false).getXMLText();
			if (xmlt != null) {
				// first child element of the response
				XMLElement ele = (XMLElement)xmlt.getChildren().next();
				retVal = (String) ele.getAttrMap().get(attrib);
			}
		} catch ( Exception e ) { 
			if( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSParserResponseProcessor.class, "extractFromResponseXML", e,
						"Error thrown when calling extractFromResponseXML.", new Object[] {});
			}
		}
		return retVal;
	}
	

}
