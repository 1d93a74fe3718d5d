/*
 * Supplies HELP_DD_WIKI_URL as the address that the inherited run opens in an external browser.
 */
package com.ibm.designer.domino.rcp.actions;

public class DDWikiAction extends LaunchURLAction{
	@Override
	protected String getURL() {
		return LaunchURLAction.HELP_DD_WIKI_URL;
	}
}
