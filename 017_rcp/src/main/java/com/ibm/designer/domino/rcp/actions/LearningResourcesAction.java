package com.ibm.designer.domino.rcp.actions;

public class LearningResourcesAction extends LaunchURLAction {
	/**
	 * Launch action whose target is LaunchURLAction.HELP_RESOURCES_URL, opened externally.
	 */
	public String getURL() {
		return LaunchURLAction.HELP_RESOURCES_URL;
	}
}
