package com.ibm.designer.domino.rcp.actions;

/**
 * Launch action whose target is LaunchURLAction.HELP_COMPAPP_WIKI_URL, opened externally.
 */
public class CompAppWikiAction extends LaunchURLAction{
	@Override
	protected String getURL() {
		return LaunchURLAction.HELP_COMPAPP_WIKI_URL;
	}
}
