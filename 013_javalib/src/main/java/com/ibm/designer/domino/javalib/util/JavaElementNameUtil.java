/*
 * Maps a NotesJavaProject's metamodel id to a localized display string for four element kinds:
 * agents, script libraries, web service consumers and web service providers. Each method reads its
 * own set of resource keys, such as a section title, a capitalized or lower-case name, or a type
 * word. An unrecognised id gives the empty string. The resource must be non-null, because
 * getMetaModelID is called on it directly.
 */
package com.ibm.designer.domino.javalib.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.javalib.ResourceHandler;

public class JavaElementNameUtil {
	/**
	 * The checks are independent ifs. The four ids differ, so at most one assignment happens.
	 */
	public static String getRightSectionTitle(NotesJavaProject resource) {
		String title = "";
		String mmId = resource.getMetaModelID();
		if (StringUtil.equals(mmId, "metamodel.agents"))
			title = ResourceHandler.getString("JavaElementNameUtil.EditingtheAgent");
		if (StringUtil.equals(mmId, "metamodel.scriptlibraries"))
			title = ResourceHandler.getString("JavaElementNameUtil.EditingtheJavaLibrary");
		if (StringUtil.equals(mmId, "metamodel.webserviceconsumers"))
			title = ResourceHandler.getString("JavaElementNameUtil.EditingtheWebServiceConsumer");
		if (StringUtil.equals(mmId, "metamodel.webserviceproviders"))
			title = ResourceHandler.getString("JavaElementNameUtil.EditingtheWebServiceProvider");
		return title;
	}
	
	/**
	 * Capitalized element name. Script libraries use the "JavaLibrary.1" key.
	 */
	public static String getCapitalizedTitle(NotesJavaProject resource) {
		String title = "";
		String mmId = resource.getMetaModelID();
		if (StringUtil.equals(mmId, "metamodel.agents"))
			title = ResourceHandler.getString("CustomJavaEditor.JavaAgent");
		if (StringUtil.equals(mmId, "metamodel.scriptlibraries"))
			title = ResourceHandler.getString("CustomJavaEditor.JavaLibrary.1");
		if (StringUtil.equals(mmId, "metamodel.webserviceconsumers"))
			title = ResourceHandler.getString("CustomJavaEditor.JavaWebServiceConsumer");
		if (StringUtil.equals(mmId, "metamodel.webserviceproviders"))
			title = ResourceHandler.getString("CustomJavaEditor.JavaWebServiceProvider");
		return title;
	}
	
	/**
	 * Only agents differ from getCapitalizedTitle, using the "Agent.1" key. Every other id,
	 * unknown ones included, falls through, so an unknown id still yields "".
	 */
	public static String getCapitalizedTitleEx(NotesJavaProject resource) {
		String title = "";
		String mmId = resource.getMetaModelID();
		if (StringUtil.equals(mmId, "metamodel.agents"))
			title = ResourceHandler.getString("CustomJavaEditor.Agent.1");
		else
			title = getCapitalizedTitle(resource);
		return title;
	}
	/**
	 * Lower-case counterpart of getCapitalizedTitle, using the all-lower-case keys.
	 */
	public static String getSmallTitle(NotesJavaProject resource) {
		String title = "";
		String mmId = resource.getMetaModelID();
		if (StringUtil.equals(mmId, "metamodel.agents"))
			title = ResourceHandler.getString("CustomJavaEditor.javaagent");
		if (StringUtil.equals(mmId, "metamodel.scriptlibraries"))
			title = ResourceHandler.getString("CustomJavaEditor.javalibrary");
		if (StringUtil.equals(mmId, "metamodel.webserviceconsumers"))
			title = ResourceHandler.getString("CustomJavaEditor.javawebserviceconsumer");
		if (StringUtil.equals(mmId, "metamodel.webserviceproviders"))
			title = ResourceHandler.getString("CustomJavaEditor.javawebserviceprovider");
		return title;
	}
	
	/**
	 * Capitalized type word without the Java prefix. Script libraries map to the "ScriptLibrary"
	 * key, not a Java library key.
	 */
	public static String getCapElementType(NotesJavaProject resource) {
		String title = "";
		String mmId = resource.getMetaModelID();
		if (StringUtil.equals(mmId, "metamodel.agents"))
			title = ResourceHandler.getString("CustomJavaEditor.Agent");
		if (StringUtil.equals(mmId, "metamodel.scriptlibraries"))
			title = ResourceHandler.getString("CustomJavaEditor.ScriptLibrary");
		if (StringUtil.equals(mmId, "metamodel.webserviceconsumers"))
			title = ResourceHandler.getString("CustomJavaEditor.WebServiceConsumer");
		if (StringUtil.equals(mmId, "metamodel.webserviceproviders"))
			title = ResourceHandler.getString("CustomJavaEditor.WebServiceProvider");
		return title;
	}
	
	/**
	 * Lower-case type word. Script libraries map to the shorter "library" key.
	 */
	public static String getElementType(NotesJavaProject resource) {
		String title = "";
		String mmId = resource.getMetaModelID();
		if (StringUtil.equals(mmId, "metamodel.agents"))
			title = ResourceHandler.getString("CustomJavaEditor.agent");
		if (StringUtil.equals(mmId, "metamodel.scriptlibraries"))
			title = ResourceHandler.getString("CustomJavaEditor.library");
		if (StringUtil.equals(mmId, "metamodel.webserviceconsumers"))
			title = ResourceHandler.getString("CustomJavaEditor.webserviceconsumer");
		if (StringUtil.equals(mmId, "metamodel.webserviceproviders"))
			title = ResourceHandler.getString("CustomJavaEditor.webserviceprovider");
		return title;
	}
}
