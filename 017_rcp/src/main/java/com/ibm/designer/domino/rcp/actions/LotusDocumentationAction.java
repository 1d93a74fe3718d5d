package com.ibm.designer.domino.rcp.actions;

public class LotusDocumentationAction extends LaunchURLAction {
	/**
	 * Launch action whose target is LaunchURLAction.HELP_DOCLIBRARY_URL, opened externally.
	 */
	public String getURL() {
		return LaunchURLAction.HELP_DOCLIBRARY_URL;
	}
}
