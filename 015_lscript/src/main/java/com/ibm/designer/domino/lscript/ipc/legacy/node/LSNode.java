/*
 * Base for LotusScript nodes that are backed by one XML element. It reads the "flags", "name" and
 * "pasteName" attributes from the element's attribute map on each call instead of caching them.
 */
package com.ibm.designer.domino.lscript.ipc.legacy.node;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class LSNode implements ILotusScriptObject {
	private XMLElement _element = null;

	/**
	 * Returns null when there is no element, no attribute map or no "flags" attribute; otherwise
	 * it parses the value as a Long, so "12" gives 12L, and non-numeric text throws
	 * NumberFormatException.
	 */
	public Object getFlags() {		
		Object retVal = null;
		if( _element != null ) {
			HashMap<?,?> map = _element.getAttrMap(); 
			if( map != null ) {
				String val = (String)map.get("flags"); //$NON-NLS-1$
				if (val == null)
				{
					retVal =  null;
				}
				else
				{
					retVal = Long.parseLong(val);	
					
				}
			}
		}
		
		return retVal;
		
	}
	public LSNode( XMLElement element ) {
		_element = element;
	}

	/**
	 * Returns null without an element or map, "" when "name" is missing or empty, and otherwise
	 * the value passed through IPCResponse.getASCIIfromXML.
	 */
	public String getName() {
		String retVal = null;
		if( _element != null ) {
			HashMap<?,?> map = _element.getAttrMap(); 
			if( map != null ) {
				String name = (String)map.get("name"); //$NON-NLS-1$
				if( StringUtil.isNotEmpty(name) ) {
					retVal = IPCResponse.getASCIIfromXML(name);
				}else{
					retVal = ""; //$NON-NLS-1$
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Falls back to getName() when "pasteName" is missing or empty.
	 */
	public String getPasteName() {
		String retVal = null;
		if( _element != null ) {
			HashMap<?,?> map = _element.getAttrMap(); 
			if( map != null ) {
				String name = (String)map.get("pasteName"); //$NON-NLS-1$
				if( StringUtil.isNotEmpty(name) ) {
					retVal = IPCResponse.getASCIIfromXML(name);
				}else{
					retVal = getName(); 
				}
			}
		}
		return retVal;
	}
	public XMLElement getElement() {
		return _element;
	}
	
	/**
	 * True as soon as the element has one child.
	 */
	public boolean hasChildren() {
		if( _element != null ) {
			Iterator<?> iter = _element.getChildren();
			if( iter != null && iter.hasNext() ) {
				return true;
			}
		}
		return false;
	}
	
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

}
