package com.ibm.designer.domino.rcp.actions;

public class LotusHomePageAction extends LaunchURLAction {
	/**
	 * Launch action whose target is LaunchURLAction.HELP_LOTUS_URL, opened externally.
	 */
	public String getURL() {
		return LaunchURLAction.HELP_LOTUS_URL;
	}
}
