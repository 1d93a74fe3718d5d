/*
 * Supplies HELP_NOTES_URL as the address that the inherited run opens in an external browser.
 */
package com.ibm.designer.domino.rcp.actions;

public class DeveloperWorksPageAction extends LaunchURLAction {
	public String getURL() {
		return LaunchURLAction.HELP_NOTES_URL;
	}
}
