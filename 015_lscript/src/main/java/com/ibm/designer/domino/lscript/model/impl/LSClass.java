/*
 * Models a script class parsed from XML. A class counts as a Notes class when its
 * ADTClassInfoDllName contains lsxbe, lsxui or lside, ignoring case; such a class gets the
 * back-end icon, auto-casing and no owner-module label. Its documentation is the class icon and
 * bold name, followed by the inherited owner-module label and type-information list. Completion
 * help prefers the back-end documentation from LSDocManager and falls back to the inherited text.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.editor.autoEdit.LSAutoCaseStrategy;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.lsdoc.LSDocManager;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.Map;

public class LSClass extends AbstractLSElementWithTypeInfo {

	public LSClass(XMLElement element, Map<String,String> namespaceMap) {
		super(element, namespaceMap);
	}
	
	LSClass() {}

	protected String getImagePath() {
		if(isNotesClass()) {
			return "icons/NotesBackend.png";						
		} else {
			return "icons/class.png";			
		}
	}
	
	/**
	 * Gets whether the class's ADTClassInfoDllName attribute names
	 * one of the Notes back-end, UI or IDE libraries.
	 */
	public boolean isNotesClass() {
		String dllName = getADTClassInfoDllName();
		return 
			dllName != null &&
			(dllName.toLowerCase().indexOf("lsxbe") >= 0 ||
			 dllName.toLowerCase().indexOf("lsxui") >= 0 ||
			 dllName.toLowerCase().indexOf("lside") >= 0);
	}
	
	
	/**
	 * Notes classes are cased by the auto-case strategy.
	 */
	protected String fixCase(String s)
	{
		if (isNotesClass())
			return LSAutoCaseStrategy.autoCase(s);
		else 
			return super.fixCase(s);
	}
	
	public String getAdditionalProposalInfo(ILSApiSession session)
	{
		String helpTxt = null;
		if(this instanceof LSClass) {
			String lsDoc = LSDocManager.getInstance().getBackEndLSDoc(this, null, true);
			if(lsDoc != null) {
				helpTxt = lsDoc;
			}
		}
		// Reached when LSDocManager returns no documentation for this class.
		if(helpTxt == null) {
			helpTxt = super.getAdditionalProposalInfo(session);
		}
		return helpTxt;
	}
	
	protected String getBackEndLSDoc() {
		return LSDocManager.getInstance().getBackEndLSDoc(this, null, false);
	}
	
	protected void formatLSDocContents(StringBuilder sb, ILSApiSession session) {
		doFormatLSDocContents(sb, session, true);
	}
	protected void doFormatLSDocContents(StringBuilder sb, ILSApiSession session, boolean importContents) {
		String imgPath = getImagePath();
		String url = ScriptEditorPlugin.getImageURL(imgPath);
		String imgHTML = "<img border=\"0\" src=\"" + url + "\"" +
				" width=\"16\" height=\"16\" align=\"middle\"/>";
		// Icon and bold name are written before the inherited label and member list, so the
		// heading comes first.
		sb.append(imgHTML + "<b>" + getName() + "</b>");

		super.formatLSDocContents(sb, session);
	}


	public String getADTClassInfoDllName() {
		return getAttribute("ADTClassInfoDllName", false);
	}

	/**
	 * Example: a dll name of "MyLsxUi.dll" lowercases to contain "lsxui", so null is returned and
	 * no label shows. Any other non-empty dll name becomes the label itself, and with no dll name
	 * the inherited owner module is used.
	 */
	public String getOwnerModule() {
		if(this.isNotesClass()) {
			return null;
		}
		if(StringUtil.isNotEmpty(getADTClassInfoDllName())) {
			return getADTClassInfoDllName();
		}
		return super.getOwnerModule();
	}
}
