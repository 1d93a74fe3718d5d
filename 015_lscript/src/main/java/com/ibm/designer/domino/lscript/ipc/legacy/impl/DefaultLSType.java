package com.ibm.designer.domino.lscript.ipc.legacy.impl;

import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSEvent;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSMethod;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSProperty;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSScriptType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * LotusScriptType implementation.
 */
public class DefaultLSType implements ILSScriptType {

	private List<ILSMethod> _methods = null;
	private List<ILSProperty> _parameters = null;
	private List<ILSEvent> _events = null;
	private String _name = null;
	private String _pasteName = null;
	private Object _flags = null;

	/**
	 * Constructor with class name
	 * @param name Name of the class
	 */
	public DefaultLSType(String name, String pasteName) {
		// This constructor camel-cases both names, unlike the list constructor.
		_name = LSUtil.toCamelCase(name);
		_pasteName = LSUtil.toCamelCase(pasteName);
	}
	
	/**
	 * Constructor which takes in lists of methods, properties, and events
	 * 
	 * @param className - name of class
	 * @param pasteName
	 * @param methods - list of methods
	 * @param parameters - list of parameters
	 * @param events - list of events
	 */
	public DefaultLSType(String className, String pasteName, List<ILSMethod> methods, List<ILSProperty> parameters, List<ILSEvent> events) {
		// Names are stored as given, without camel-casing. The lists are kept by reference, so the
		// add methods modify the caller's lists.
		_name = className;
		_pasteName = pasteName;
		_methods = methods;
		_parameters = parameters;
		_events = events;
	}

	/**
	 * Gets the lotus script events for the lotus script type
	 * @return array of ILSEvents
	 */
	public ILSEvent[] getEvents() {
		if (_events != null) {
			// Each call returns a new array copied from the list. The result is null, not empty,
			// when no list was ever set or added to.
			return _events.toArray(new ILSEvent[0]);
		}

		return null;
	}

	/**
	 * Gets the lotus script methods for the lotus script type
	 * @return array of ILSMethods
	 */
	public ILSMethod[] getMethods() {
		if (_methods != null) {
			return _methods.toArray(new ILSMethod[0]);
		}

		return null;
	}

	/**
	 * Gets the lotus script parameters for the lotus script type
	 * @return array of ILSProperty
	 */
	public ILSProperty[] getParameters() {
		if (_parameters != null) {
			return _parameters.toArray(new ILSProperty[0]);
		}
		
		return null;
	}

	/**
	 * Gets the name of the class
	 * @return class name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Gets the name of the item to paste
	 * @return paste name
	 */
	public String getPasteName() {
	  return _pasteName;
	}
	
	public void setMethods(final List<ILSMethod> methods) {
		// Passing null resets to "no methods", so getMethods returns null until the next addMethod
		// creates a fresh list.
		_methods = methods;
	}

	public void setParameters(final List<ILSProperty> parameters) {
		_parameters = parameters;
	}

	public void setEvents(final List<ILSEvent> events) {
		_events = events;
	}

	/**
	 * Adds a method to the list of methods in this type
	 * 
	 * @param method
	 */
	public void addMethod(ILSMethod method) {
		// The list is created lazily, so getMethods stays null until the first add.
		if (_methods == null) {
			_methods = new ArrayList<ILSMethod>();
		}

		_methods.add(method);
	}

	/**
	 * Adds a parameter to the list of parameters in this type
	 * 
	 * @param property
	 */
	public void addParameter(ILSProperty property) {
		if (_parameters == null) {
			_parameters = new ArrayList<ILSProperty>();
		}

		_parameters.add(property);
	}

	/**
	 * Adds an event to the list of events in this type
	 * 
	 * @param event
	 */
	public void addEvent(ILSEvent event) {
		if (_events == null) {
			_events = new ArrayList<ILSEvent>();
		}

		_events.add(event);
	}
	
	/**
	 * Gets the image descriptor for the LotusScript Type
	 * @return image descriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return ScriptEditorPlugin.getImageDescriptor("icons/class.png");
	}
	
	/**
	 * Get the flags for the item
	 * 
	 * @return null if not specified, otherwise a Long object
	 */
	public Object getFlags() {
		// Nothing in this class assigns _flags, so this always returns null.
		return _flags;
  }
}
