/*
 * Asks the dispatcher service for a script save action and builds a ScriptErrorModel from the
 * compile error and line it reports. createRequest assembles the request XML and sends it from the
 * UI thread. It then reads two attributes off the first element of the reply, and the names of
 * those attributes come from the resource bundle.
 */
package com.ibm.designer.domino.lscript.usused;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ScriptErrorModel;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;

import java.util.Map;

class SaveScriptAction {

	public ScriptErrorModel createRequest(String resourceIdentifier,String dspWorkspaceURL,String actionID){
		String compileError =null ;
		String compileErrorLine =null ;
		ScriptErrorModel errorModel = null;
		// Without a workspace URL nothing is sent and null is returned.
		if( dspWorkspaceURL!=null ){
			String xmlString = createNotesURLRequestXML(resourceIdentifier,dspWorkspaceURL,actionID,null);
			// Two reply slots are passed in, and only the first is read, decoded with the
			// platform's default charset.
			byte[][] value = new byte[2][];
			ScriptEditorPlugin.getDefault().getDispatcherService().sendMessageFromUIThread(xmlString, value);
			compileError =extractFromResponseXML( new String(value[0]),null, ResourceHandler.getString("SaveScriptAction.CompileError")) ;
			compileErrorLine =extractFromResponseXML( new String(value[0]),null, ResourceHandler.getString("SaveScriptAction.Line")) ;	
			errorModel = new ScriptErrorModel( compileError, compileErrorLine );
		}
		
		return errorModel;
		
	}

	
	private String createNotesURLRequestXML(String elementName, String dspWorkspaceURL, String actionID,Map valuePairs) {	
	  XMLText newDoc = new XMLText("request"); 
	  // The request element holds one scriptContent child whose attributes are elementName,
	  // notesurl and actionState.
	  XMLElement nsElem = newDoc.addChild("scriptContent"); 
	  nsElem.addAttr("elementName", elementName); 
	  nsElem.addAttr("notesurl", dspWorkspaceURL); 
	  nsElem.addAttr("actionState", actionID); 

	  // Extra pairs become further attributes, and their keys and values must be Strings or the
	  // casts throw. createRequest passes null here, so no pairs are added.
	  if (valuePairs!=null){
		 Object[] titleArray =(valuePairs.keySet()).toArray();
		 for(int i=0; i<titleArray.length; i++) { 
            nsElem.addAttr( (String)titleArray[i], (String)valuePairs.get(titleArray[i]) ); 
         }
	  }
		 
       return newDoc.toString(); 
	}

	private String extractFromResponseXML(String xmlsource, String tag, String attrib ) {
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
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(SaveScriptAction.class, "extractFromResponseXML", e,
						"Error thrown when calling extractFromResponseXML.", new Object[] {});
			}
		}
		return retVal;
	}
}
