/*
 * Checks the XPages perspective's navigator settings through DominoPreferenceManager and
 * NavigatorFilterRegistry, after setting up a preference store and the contributed extensions. The
 * listener test drives DesignerExtraPerspectivesListener with proxy pages and perspective
 * descriptors. It reads the filter's private disable field by reflection to see it change as the
 * perspective changes. Both tests depend on the class-level setup having run the defaults
 * initializer first.
 */
package com.ibm.designer.domino.xsp.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.domino.navigator.api.DesignerNavigatorCustomizableFilter;
import com.ibm.designer.domino.navigator.api.NavigatorFilterRegistry;
import com.ibm.designer.domino.preferences.Activator;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.preferences.PreferencesInitializer;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * The XPages perspective's navigator: the category defaults its contributed initializer sets, and the
 * contributed filter that the perspective listener enables only in the XPages perspective.
 */
public class XSPPerspectiveTest {

	/**
	 * ID of the XPages perspective, used both as part of each preference key and as the
	 * perspective to activate.
	 */
	private static final String XSP = XPagePerspectiveNavigatorFilter.XSP_PERSPECTIVE_ID;

	@BeforeClass
	public static void setUp() throws Exception {
		// Installed before anything reads the contributed initializer or filter.
		ExtensionRegistryFixture.install();
		final IPreferenceStore store = new PreferenceStore();
		// An anonymous Activator that serves an in-memory store; the test relies on building it to
		// make this the store that the preference code uses.
		new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		// Writes the defaults into that store; shown reads them back.
		new PreferencesInitializer().initializeDefaultPreferences();
	}

	private static boolean shown(String categoryId) {
		DominoPreferenceManager pm = DominoPreferenceManager.getInstance();
		// The key is built from the perspective and the category. A category with no stored value
		// counts as shown, through the true fallback.
		return pm.getBooleanValue(pm.getNavigatorPerspectiveFilterKey(XSP, categoryId), true);
	}

	@Test
	public void categoryDefaultsForTheXPagesPerspective() {
		assertTrue(shown("metamodel.xpages"));
		assertTrue(shown("metamodel.forms"));
		assertTrue(shown("metamodel.fields")); // a child of Shared Elements
		// Pages, framesets and outlines are hidden in this perspective by default.
		assertFalse(shown("metamodel.pages"));
		assertFalse(shown("metamodel.framesets"));
		assertFalse(shown("metamodel.outlines"));
	}

	@Test
	public void theFilterIsEnabledOnlyInTheXPagesPerspective() throws Exception {
		XPagePerspectiveNavigatorFilter filter = null;
		boolean categories = false; // the navigator's filter that reads the defaults above
		// Scans every registered filter: the XPages filter is kept, and the category filter only
		// has to be present.
		for (ViewerFilter f : NavigatorFilterRegistry.getInstance().getFilters()) {
			if (f instanceof XPagePerspectiveNavigatorFilter) {
				filter = (XPagePerspectiveNavigatorFilter) f;
			}
			categories |= f instanceof DesignerNavigatorCustomizableFilter;
		}
		assertNotNull(filter);
		assertTrue(categories);
		DesignerExtraPerspectivesListener l = new DesignerExtraPerspectivesListener(XPagePerspectiveNavigatorFilter.class, XSP);
		// disable is private, so it is read through reflection.
		Field disable = XPagePerspectiveNavigatorFilter.class.getDeclaredField("disable");
		disable.setAccessible(true);
		// Before any perspective event, the filter starts out disabled.
		assertEquals(Boolean.TRUE, disable.get(filter));
		// Activating the XPages perspective sets disable to false; any other ID, such as the
		// Domino perspective below, sets it back to true.
		l.perspectiveActivated(page(), perspective(XSP));
		assertEquals(Boolean.FALSE, disable.get(filter));
		l.perspectiveActivated(page(), perspective("com.ibm.designer.domino.perspective"));
		assertEquals(Boolean.TRUE, disable.get(filter));
	}

	private static IWorkbenchPage page() {
		// A page that reports no views; every other page method returns null.
		return proxy(IWorkbenchPage.class, "getViewReferences", new IViewReference[0]);
	}

	private static IPerspectiveDescriptor perspective(String id) {
		return proxy(IPerspectiveDescriptor.class, "getId", id);
	}

	/**
	 * Proxy that answers one named method with a fixed result and returns null from all other
	 * methods.
	 */
	private static <T> T proxy(Class<T> type, final String method, final Object result) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				return m.getName().equals(method) ? result : null;
			}
		}));
	}
}
