/*
 * Holds an applet design element's name, alias, comment and list of file options, read from a
 * property map under the ids that getPropertyIds names. fillProperties copies those values into
 * fields, casting each to its expected type. The three string setters update the cached field and
 * pass the new text to saveProperty only when it differs. The file getters expose the indices and
 * labels of the options list stored by fillProperties.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.List;
import java.util.Map;

/**
 * property data holder for java applet
 */
public class AppletBasicProperties extends AbstractDesEleProperties {
	
	private String name;
	private String alias;
	private String comment;
	private NsfPropertyProvider.OptionsList appletFilesList;

	/*
	 * returns the alias of this applet
	 */
	public String getAppletAlias() {
		return alias;
	}

	/*
	 * sets the alias of this applet
	 */
	public void setAppletAlias(String text) {
		// Unchanged text returns early, so setting the same alias again sends nothing to
		// saveProperty.
		if ( !StringUtil.equals(text, alias)) {
			alias = text;
			saveProperty(RESOURCE_PROP_ALIAS,text);
		}
	}

	/*
	 * returns the comment
	 */
	public String getAppletComment() {
		return comment;
	}

	/*
	 * sets the comment
	 */
	public void setAppletComment(String text) {
		if ( !StringUtil.equals(text, comment)) {
			comment = text;
			saveProperty(RESOURCE_PROP_COMMENT,text);
		}		
	}

	/*
	 * returns the applet name
	 */
	public String getAppletName() {
		return name;
	}

	/*
	 * sets the applet name
	 */
	public void setAppletName(String text) {
		if ( !StringUtil.equals(text, name)) {
			name = text;
			saveProperty(RESOURCE_PROP_NAME,text);
		}		
	}	
	
	/**
	 * Returns the same indices list as getAppletFilesIndices. It depends on fillProperties having
	 * stored an options list.
	 */
	public List<String> getAppletFilesList(){
		return appletFilesList.indices;
	}

	public List<String> getAppletFilesIndices() {
		return appletFilesList.indices;
	}

	public List<String> getAppletFilesLabels() {
		return appletFilesList.labels;
	}

	/**
	 * Package-private. AppletPropertyProvider.getBasicProperties builds it from the provider's
	 * project and element.
	 */
	AppletBasicProperties(IDominoDesignerProject desProject, NotesDesignElement desElement) {
		super(desProject, desElement);		
	}	
	
	@Override
	protected void fillProperties(Map<String, ?> map) {
		// A null map leaves every field at its previous value. A key that is absent sets its field
		// to null.
		if (map != null) {
			name             = (String)map.get(RESOURCE_PROP_NAME);
			comment          = (String)map.get(RESOURCE_PROP_COMMENT);
			alias            = (String)map.get(RESOURCE_PROP_ALIAS);
			// The files entry must be an OptionsList, or the cast throws ClassCastException.
			appletFilesList  = (NsfPropertyProvider.OptionsList)map.get(JAVA_RESOURCE_PROP_FILES);
		}
	}

	/**
	 * The property ids requested for this applet.
	 */
	@Override
	protected String[] getPropertyIds() {
		// Each id here matches a read in fillProperties.
		return new String[] {
			RESOURCE_PROP_NAME,
			RESOURCE_PROP_ALIAS,
			RESOURCE_PROP_COMMENT,
			JAVA_RESOURCE_PROP_FILES
		};
	}
}
