/*
 * Caches the public-access security value of a single design element and saves it through
 * saveProperty whenever a different value is set.
 */
package com.ibm.designer.domino.ide.resources.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

import java.util.Map;

/**
 * <code>FileSecurityProperties</code> holds all properties that appear under Security
 * for a Domino file design element.
 */
public class FileSecurityProperties extends AbstractDesEleProperties {
	public NotesDesignElement nEle;
	private String availableToPublicAccessUsers = null;

	public FileSecurityProperties(IDominoDesignerProject desProject,
			NotesDesignElement nEle) {
		super(desProject, nEle);
		// Keeps the same element handed to the superclass, exposed as a public field.
		this.nEle=nEle;
	}
	@Override
	protected void fillProperties(Map<String, ?> properties) {
		// A null map keeps the previous value; a map without the key resets it to null.
		if (properties != null) {

			this.availableToPublicAccessUsers = (String) properties
					.get(NOTE_PROP_SEC_PUBLICACCESS);
		}

	}

	@Override
	protected String[] getPropertyIds() {
		return new String[] { NOTE_PROP_SEC_PUBLICACCESS }; 
	}

	public String getavailableToPublicAccessUsers() {
		return availableToPublicAccessUsers ;
	}

	public void setavailableToPublicAccessUsers(String availableToPublicAccessUsers) {
		// The value is saved only when it differs from the cached one, so repeating the same value
		// writes nothing.
		if (!StringUtil.equals(availableToPublicAccessUsers,
				this.availableToPublicAccessUsers)) {
			this.availableToPublicAccessUsers = availableToPublicAccessUsers;
			saveProperty(NOTE_PROP_SEC_PUBLICACCESS,
					availableToPublicAccessUsers);
		}
	}

}
