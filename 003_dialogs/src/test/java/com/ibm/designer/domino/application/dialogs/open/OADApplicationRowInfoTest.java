package com.ibm.designer.domino.application.dialogs.open;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The file name column shows a database's path relative to the folder the dialog shows.
 */
public class OADApplicationRowInfoTest {

	@Test
	public void fileNameIsShownRelativeToTheCurrentFolder() {
		OADApplicationRowInfo row = new OADApplicationRowInfo("Legacy Archive", "apps\\old\\legacy.nsf", OADApplicationRowInfo.DB_TYPE);
		assertEquals("legacy.nsf", row.getFilenamePathTrimmed("Local!!apps\\old", "Local"));
		assertEquals("old\\legacy.nsf", row.getFilenamePathTrimmed("Local!!apps", "Local"));
		// at the top of the data directory the whole path shows
		assertEquals("apps\\old\\legacy.nsf", row.getFilenamePathTrimmed("Local", "Local"));
	}
}
