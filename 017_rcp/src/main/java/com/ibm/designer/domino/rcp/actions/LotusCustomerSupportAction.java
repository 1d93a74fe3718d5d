package com.ibm.designer.domino.rcp.actions;

public class LotusCustomerSupportAction extends LaunchURLAction {
	/**
	 * Launch action whose target is LaunchURLAction.HELP_SUPPORT_URL, opened externally.
	 */
	public String getURL() {
		return LaunchURLAction.HELP_SUPPORT_URL;
	}
}
