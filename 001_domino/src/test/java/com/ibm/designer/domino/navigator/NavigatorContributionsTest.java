package com.ibm.designer.domino.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.constants.DesignElementActivityEnum;
import com.ibm.designer.domino.ide.resources.jni.ProjectLoadListenerRegistry;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.api.DesignerNavigatorCustomizableFilter;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.domino.navigator.util.NavigatorProjectLoadListener;
import com.ibm.designer.domino.preferences.Activator;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.PreferencesInitializer;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ViewerFilter;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The navigator's pieces as the workbench finds them: the editors its design elements open in, its
 * menu entries (Go To, New Design Element, preview, Edit with DXL) and its category filters.
 */
public class NavigatorContributionsTest {

	private static final String ACTIONS = "com.ibm.designer.domino.navigator.actions."; //$NON-NLS-1$

	@BeforeClass
	public static void installRegistry() throws Exception {
		ExtensionRegistryFixture.install();
		final IPreferenceStore store = new PreferenceStore();
		new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		new PreferencesInitializer().initializeDefaultPreferences();
	}

	/** The element of an extension point (at any depth) whose attribute has that value, or null. */
	private static IConfigurationElement find(String point, String attribute, String value) {
		return find(Platform.getExtensionRegistry().getConfigurationElementsFor(point), attribute, value);
	}

	private static IConfigurationElement find(IConfigurationElement[] elements, String attribute, String value) {
		for (IConfigurationElement e : elements) {
			IConfigurationElement found = value.equals(e.getAttribute(attribute)) ? e : find(e.getChildren(), attribute, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static IConfigurationElement action(String attribute, String value) {
		return find("org.eclipse.ui.actionSets", attribute, value); //$NON-NLS-1$
	}

	/** XPages, custom controls and style sheets open in an editor registered under the id the controllers ask for. */
	@Test
	public void designElementsOpenInRegisteredEditors() {
		assertNotNull(find("org.eclipse.ui.editors", "id", "com.ibm.workplace.designer.xfaces.editor.XFacesMultiPageEditor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNotNull(find("org.eclipse.ui.editors", "id", "org.eclipse.wst.css.core.csssource.source")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(ACTIONS + "DefaultCreateDesignAction", action("id", ACTIONS + "newXPages").getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Navigate > Go To is filled by the navigator, one entry per category under its title. */
	@Test
	public void goToListsTheCategories() {
		IConfigurationElement item = find("org.eclipse.ui.menus", "class", ACTIONS + "DesignerGoToContributionItem"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("dynamic", item.getName()); //$NON-NLS-1$
		assertTrue(((IConfigurationElement) item.getParent()).getAttribute("locationURI").startsWith("menu:goTo")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Forms", MetaModelRegistry.getInstance().lookupModel("metamodel.forms").getGotoMenuTitle()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The customizable filter, its defaults, and the activities that hide a category's File menu entry. */
	@Test
	public void categoriesAreFilteredWithTheirMenuEntries() {
		boolean registered = false;
		for (ViewerFilter f : NavigatorFilterRegistry.getInstance().getFilters()) {
			registered |= f instanceof DesignerNavigatorCustomizableFilter;
		}
		assertTrue(registered);
		DominoPreferenceManager pm = DominoPreferenceManager.getInstance();
		assertTrue(pm.getBooleanValue(pm.getNavigatorPerspectiveFilterKey("com.ibm.designer.domino.perspective", "metamodel.forms"), false)); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(pm.getBooleanValue(pm.getNavigatorPerspectiveFilterKey("com.ibm.designer.domino.perspective", "metamodel.db2accessviews"), true)); //$NON-NLS-1$ //$NON-NLS-2$
		for (DesignElementActivityEnum a : DesignElementActivityEnum.values()) {
			assertNotNull(a.getActivity(), find("org.eclipse.ui.activities", "id", a.getActivity())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String pattern = find("org.eclipse.ui.activities", "activityId", "filter.forms").getAttribute("pattern"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(("com.ibm.designer.domino.navigator/" + ACTIONS + "newForm").matches(pattern)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Both preview actions are in the navigator's action set. */
	@Test
	public void previewActionsAreContributed() {
		assertNotNull(action("class", ACTIONS + "NotesPreviewAction")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("pulldown", action("class", ACTIONS + "WebPreviewAction").getAttribute("style")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** A menu item carries the id whose handler the design list and the navigator set. */
	@Test
	public void editWithDxlHasAMenuItem() {
		assertEquals("true", action("id", "com.ibm.designer.domino.actions.editwithdxl").getAttribute("retarget")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Agents run from the design list; no empty window delegate stands in Tools. */
	@Test
	public void runAgentIsNoWindowDelegate() {
		assertNull(action("class", ACTIONS + "DesignerRunAgentAction")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The other pieces are found where their types say. */
	@Test
	public void listenersInitializersAndDelegatesAreRegistered() {
		boolean listener = false;
		for (Object l : ProjectLoadListenerRegistry.getInstance().getRegisteredLoadListeners()) {
			listener |= l instanceof NavigatorProjectLoadListener;
		}
		assertTrue(listener);
		assertTrue(DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.keys.remove.workingset.prompt", false)); //$NON-NLS-1$
		assertNotNull(find("org.eclipse.ui.editors", "launcher", "com.ibm.designer.domino.navigator.internal.NotesEditorLauncher")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNotNull(action("class", ACTIONS + "CloseActionDelegate")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
