/*
 * Builds and renders the type information of a script element. The constructor scans the XML
 * element's direct children. For each child named TypeInformation (case-insensitive), it turns
 * every child symbol into a model element through LSModelManager and keeps the non-null ones in
 * typeInfoChild. When the documentation is formatted, the owner-module label comes first, then an
 * indented block with one line per kept child. Before each child is displayed, it is tied to this
 * element's module, its name cache and a scope named after this element's data type.
 */
package com.ibm.designer.domino.lscript.model.impl;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ipc.ILSApiSession;
import com.ibm.designer.domino.lscript.ipc.SymbolScope;
import com.ibm.designer.domino.lscript.model.ILSElement;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractLSElementWithTypeInfo extends AbstractLSElement {

	/**
	 * Filled by the XML constructor, or directly by subclasses that use the no-argument
	 * constructor. While it is empty, no indented block is written.
	 */
	List<ILSElement> typeInfoChild = new ArrayList<ILSElement>();

	public AbstractLSElementWithTypeInfo(XMLElement element, Map<String,String> namespaceMap) {
		super(element, namespaceMap);

		Iterator iter = element.getChildren();
		while (iter.hasNext()) {
			XMLElement typeInfoElem = (XMLElement) iter.next();
			if ("TypeInformation".equalsIgnoreCase(typeInfoElem.getName())) {
				Iterator typeInfoIter = typeInfoElem.getChildren();
				while (typeInfoIter.hasNext()) {
					XMLElement symbol = (XMLElement) typeInfoIter.next();
					ILSElement elem = LSModelManager.createLSElement(symbol);
					if(elem != null) {
						typeInfoChild.add(elem);
					}
				}
			}
		}
	}
	AbstractLSElementWithTypeInfo() {}
	
	@Override
	protected void formatLSDocContents(StringBuilder sb, ILSApiSession session) {
		String ownerModule = getOwnerModule();
		String moduleHTML = "<font color=\"gray\" face=\"sans-serif\">";
		if (StringUtil.isNotEmpty(ownerModule)) {
			// The closing font tag and the label are appended only when an owner module exists.
			moduleHTML += " - " + ownerModule + "</font>";
			sb.append(moduleHTML);
		}
		if (!typeInfoChild.isEmpty()) {
			sb.append("<div style=\"font-family:sans-serif; margin-left : 1em\">");

			//Resolve symbols in context of re-purposed ClassInfo
			//elements
			SymbolScope typeInfoTypeScope = new SymbolScope();
			typeInfoTypeScope.classOrTypeName = getDataType();
		
			// Only an LSClass that carries an ADTClassInfoDllName attribute becomes the container
			// of its children.
			boolean adtClassInfo = 
				this instanceof LSClass ? 
						((LSClass)this).getADTClassInfoDllName() != null : false;
			
			for (ILSElement p : typeInfoChild) {
				String pDisp = "";
				if(p instanceof AbstractLSElement) {
					//Only ADT class info elements get this element
					//as their container.
					((AbstractLSElement)p).setModule(getModule());
					((AbstractLSElement)p).setSymbolScope(typeInfoTypeScope);
					if (adtClassInfo)
						((AbstractLSElement)p).setContainerElement(this);
					((AbstractLSElement)p).setResolvedNameCache(getResolvedNameCache());
					// Model elements render their full display string; any other ILSElement falls
					// back to its plain display string.
					pDisp = ((AbstractLSElement)p).getDisplayString(true).getString();
				}
				else {
					pDisp = p.getDisplayString();				
				}
				sb.append(pDisp + "<br/>");
			}
			sb.append("</div>");
		}
	}

	public List<ILSElement> getChildren() {
		return typeInfoChild;
	}

}
