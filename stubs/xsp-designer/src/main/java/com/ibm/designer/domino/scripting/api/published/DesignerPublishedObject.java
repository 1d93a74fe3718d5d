// Stand-in for the XPages editor's published objects: a variable a page element publishes, with the element and its properties.
package com.ibm.designer.domino.scripting.api.published;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import com.ibm.designer.domino.scripting.api.IScriptData;

public class DesignerPublishedObject implements IScriptData.PublishedObject {

	private final String name;
	private final Node node;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public DesignerPublishedObject(String name, Node node) {
		this.name = name;
		this.node = node;
	}

	public String getName() {
		return name;
	}

	/** The page element that publishes the object. */
	public Node getNode() {
		return node;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
