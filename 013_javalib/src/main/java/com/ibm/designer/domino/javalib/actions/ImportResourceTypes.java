package com.ibm.designer.domino.javalib.actions;

/**
 * A file type offered by the import page's type filter: its extension and the pattern shown.
 */
public class ImportResourceTypes {

	private String extension;
	private String pattern;

	public ImportResourceTypes(String extension, String pattern) {
		this.extension = extension;
		this.pattern = pattern;
	}

	public String getExtension() {
		return extension;
	}

	public String toString() {
		return pattern;
	}
}
