/*
 * Each of the eight DOM classes here has two constants, a name and an Elements array of member
 * names. getWEBDOMElementNames and getWebDOMElementValues expose them as two parallel Vectors that
 * are built on first use and kept per instance. Both getters add entries in the same order, so
 * index i of the names Vector names the class whose members sit at index i of the values Vector,
 * whichever getter runs first. The Vectors hold the shared static arrays themselves, so a write
 * into one of those arrays shows through every instance.
 */
package com.ibm.designer.domino.javascript.clientExtension;

import java.util.Vector;

/**
 * Pairs each browser (W3C) DOM class name with the member names listed for it, in the same way
 * as NotesDomConstants.
 */
public class WebDomConstants {

	/**
	 * A class is added by writing both a name and an Elements constant, then adding each at the
	 * same position in both getters; otherwise the names and values Vectors fall out of step.
	 */
	public static final String attrConstants = "Attr";
	public static final String[] attrElements = { "name", "ownerElement", "specified", "value" };

	public static final String documentConstants = "Document";
	public static final String[] documentElements = {
		"body", "cookie", "documentElement", "domain", "forms", "head", "images", "links",
		"readyState", "referrer", "title", "URL", "createAttribute", "createElement",
		"createEvent", "createTextNode", "getElementById", "getElementsByName",
		"getElementsByTagName", "querySelector", "querySelectorAll", "write", "writeln"
	};

	public static final String elementConstants = "Element";
	public static final String[] elementElements = {
		"attributes", "className", "clientHeight", "clientWidth", "id", "innerHTML", "style",
		"tagName", "getAttribute", "getElementsByTagName", "hasAttribute", "removeAttribute",
		"scrollIntoView", "setAttribute"
	};

	public static final String eventConstants = "Event";
	public static final String[] eventElements = {
		"bubbles", "cancelable", "currentTarget", "target", "timeStamp", "type",
		"preventDefault", "stopPropagation"
	};

	public static final String nodeConstants = "Node";
	public static final String[] nodeElements = {
		"childNodes", "firstChild", "lastChild", "nextSibling", "nodeName", "nodeType",
		"nodeValue", "ownerDocument", "parentNode", "previousSibling", "appendChild",
		"cloneNode", "hasChildNodes", "insertBefore", "removeChild", "replaceChild"
	};

	public static final String nodeListConstants = "NodeList";
	public static final String[] nodeListElements = { "length", "item" };

	public static final String windowConstants = "Window";
	public static final String[] windowElements = {
		"document", "history", "location", "navigator", "parent", "screen", "self", "top",
		"alert", "clearInterval", "clearTimeout", "close", "confirm", "open", "print",
		"prompt", "setInterval", "setTimeout"
	};

	/**
	 * The member lists mix properties and methods with nothing to tell them apart, and some names
	 * repeat across classes: "open" is also in windowElements and "readyState" is also in
	 * documentElements. A member name alone therefore does not identify its class.
	 */
	public static final String xmlHttpRequestConstants = "XMLHttpRequest";
	public static final String[] xmlHttpRequestElements = {
		"readyState", "responseText", "responseXML", "status", "statusText", "abort",
		"getAllResponseHeaders", "getResponseHeader", "open", "send", "setRequestHeader"
	};

	/**
	 * Lazily filled per-instance caches. Entry i of webDOMElementValue is the member array for the
	 * class named at entry i of webDOMElementName.
	 */
	Vector webDOMElementName = null;
	Vector webDOMElementValue = null;

	public WebDomConstants() {
	}

	public Vector getWEBDOMElementNames() {
		// Null means the list has not been built yet; after that the same Vector is returned, so
		// anything a caller adds or removes stays for later calls on this instance.
		if (webDOMElementName == null) {
			webDOMElementName = new Vector();
			// This order must match getWebDOMElementValues, from Attr at index 0 to XMLHttpRequest
			// at index 7.
			webDOMElementName.add(WebDomConstants.attrConstants);
			webDOMElementName.add(WebDomConstants.documentConstants);
			webDOMElementName.add(WebDomConstants.elementConstants);
			webDOMElementName.add(WebDomConstants.eventConstants);
			webDOMElementName.add(WebDomConstants.nodeConstants);
			webDOMElementName.add(WebDomConstants.nodeListConstants);
			webDOMElementName.add(WebDomConstants.windowConstants);
			webDOMElementName.add(WebDomConstants.xmlHttpRequestConstants);
		}
		return webDOMElementName;
	}

	public Vector getWebDOMElementValues() {
		if (webDOMElementValue == null) {
			webDOMElementValue = new Vector();
			// The static arrays are added as they are, not copied; for example, documentElements
			// at index 1 matches "Document" at index 1 of the names.
			webDOMElementValue.add(WebDomConstants.attrElements);
			webDOMElementValue.add(WebDomConstants.documentElements);
			webDOMElementValue.add(WebDomConstants.elementElements);
			webDOMElementValue.add(WebDomConstants.eventElements);
			webDOMElementValue.add(WebDomConstants.nodeElements);
			webDOMElementValue.add(WebDomConstants.nodeListElements);
			webDOMElementValue.add(WebDomConstants.windowElements);
			webDOMElementValue.add(WebDomConstants.xmlHttpRequestElements);
		}
		return webDOMElementValue;
	}
}
