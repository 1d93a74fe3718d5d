/*
 * Builds the real Help menu with a proxy configurer, calling the non-public createHelpMenu and
 * getURL through reflection. It then checks that each action item other than About is a
 * LaunchURLAction with a parseable http address.
 */
package com.ibm.designer.domino.rcp.personality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.rcp.actions.LaunchURLAction;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.junit.Test;

/**
 * Every item of the Help menu has a target: a web page it opens, or the platform's About.
 */
public class HelpMenuTest {

	@Test
	public void everyHelpItemOpensAPage() throws Exception {
		// Every method of this proxy returns null, so the builder can be made without a workbench
		// window.
		IActionBarConfigurer configurer = (IActionBarConfigurer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IActionBarConfigurer.class }, (p, m, a) -> null);
		// The instance initializer runs after the builder's constructor and registers an empty
		// action under the platform's ABOUT id before createHelpMenu is called.
		DesignerActionBuilder builder = new DesignerActionBuilder(configurer) {
			{
				Action about = new Action() {
				};
				about.setId(ActionFactory.ABOUT.getId());
				register(about);
			}
		};
		// Both methods are reached through getDeclaredMethod and setAccessible(true), since the
		// test calls them from outside their classes.
		Method create = DesignerActionBuilder.class.getDeclaredMethod("createHelpMenu");
		create.setAccessible(true);
		Method getURL = LaunchURLAction.class.getDeclaredMethod("getURL");
		getURL.setAccessible(true);
		int pages = 0;
		for (IContributionItem item : ((MenuManager) create.invoke(builder)).getItems()) {
			// Only action items are counted; separators, submenus and other contribution kinds are
			// skipped, and About is excluded by id because it opens no page.
			if (item instanceof ActionContributionItem && !ActionFactory.ABOUT.getId().equals(item.getId())) {
				Object action = ((ActionContributionItem) item).getAction();
				assertTrue(item.getId(), action instanceof LaunchURLAction);
				// The protocol must be exactly http, so an https link fails here, and a malformed
				// address throws MalformedURLException.
				assertEquals("http", new URL((String) getURL.invoke(action)).getProtocol());
				pages++;
			}
		}
		// Adding or removing a Help link means changing this count.
		assertEquals(8, pages);
	}
}
