/*
 * Wraps an OLE script type as a model element with type information. The constructor turns each
 * method, event and parameter of the type into a synthetic "symbol" XML element. Methods and
 * events become procs, with methods also carrying their return type as dataType, and parameters
 * become vars. Whatever LSModelManager creates is kept as children in that order. Name, display
 * string and completion text all come from the type's name, and completion help is the full
 * formatted documentation.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSEvent;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSProperty;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSScriptType;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

public class LSOleElement extends AbstractLSElementWithTypeInfo {
	private ILSScriptType lsScriptType;

	public String getAdditionalProposalInfo(ILSApiSession session)
	{
		return getLSDoc(session);
	}
	
	public LSOleElement(ILSScriptType lsScriptType)
	{
		// No XML exists here, so the parent's no-argument constructor runs and children are added
		// directly. Null results from the factory are skipped.
		this.lsScriptType = lsScriptType;
		
		for(ILSMethod method : lsScriptType.getMethods()) {
			XMLElement dummyXMLElemnet = new XMLElement("symbol");
			dummyXMLElemnet.addAttr("type", "proc");
			dummyXMLElemnet.addAttr("name", method.getName());
			dummyXMLElemnet.addAttr("dataType", method.getReturnType());
			
			ILSElement elem = LSModelManager.createLSElement(dummyXMLElemnet);
			if(elem != null) {
				typeInfoChild.add(elem);
			}
		}
		for(ILSEvent evt : lsScriptType.getEvents()) {
			XMLElement dummyXMLElemnet = new XMLElement("symbol");
			dummyXMLElemnet.addAttr("type", "proc");
			dummyXMLElemnet.addAttr("name", evt.getName());
			
			ILSElement elem = LSModelManager.createLSElement(dummyXMLElemnet);
			if(elem != null) {
				typeInfoChild.add(elem);
			}
		}
		for(ILSProperty prop : lsScriptType.getParameters()) {
			XMLElement dummyXMLElemnet = new XMLElement("symbol");
			dummyXMLElemnet.addAttr("type", "var");
			dummyXMLElemnet.addAttr("name", prop.getName());
			
			ILSElement elem = LSModelManager.createLSElement(dummyXMLElemnet);
			if(elem != null) {
				typeInfoChild.add(elem);
			}
		}
	}
	
	public String getDisplayString()
	{
		return lsScriptType.getName();
	}
	public String getImagePath() {
		return "icons/class.png";
	}

	protected String getDevComments(ILSApiSession session) {
		return ResourceHandler.getString("LSOleElement.OLEClass");
	}
	protected void formatLSDocContents(StringBuilder sb, ILSApiSession session)
	{
		// Bold name and line break come before the inherited owner-module label and member list.
		sb.append("<b>" + getName() + "</b><br/>");
		super.formatLSDocContents(sb, session);
	}

	public String getName() {
		return lsScriptType.getName();
	}
	public String getReplacementString()
	{
		return lsScriptType.getName();
	}
	public boolean isPublicMember() {
		return true;
	}

}
