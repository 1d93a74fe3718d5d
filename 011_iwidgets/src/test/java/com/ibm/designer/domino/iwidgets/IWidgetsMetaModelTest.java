/*
 * Checks, against the registry the fixture installs, that the components model
 * "metamodel.iwidgets" can be found, sits at CompositeApplications/Components, and uses this
 * part's element factory and controller. The test also checks that the controller offers its three
 * actions in a fixed order and shows names without their last extension.
 */
package com.ibm.designer.domino.iwidgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The components design element as the project model sees it: contributed under Composite
 * Applications, with this part's controller, element factory and actions.
 */
public class IWidgetsMetaModelTest {

	@BeforeClass
	public static void installRegistry() throws Exception {
		// Installed once for the class; every lookup in the test depends on it.
		ExtensionRegistryFixture.install();
	}

	@Test
	public void componentsModelIsContributed() {
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		IMetaModelDescriptor model = r.lookupModel("metamodel.iwidgets");
		assertNotNull(model);
		assertEquals("CompositeApplications/Components", r.getMetaModelCategoryPath(model).toString());
		assertTrue(((MetaModelDescriptor) model).getDesignElementFactoryClass() instanceof IWidgetElementFactory);

		IDesignTimeModelController c = model.getDesignTimeModelController();
		assertTrue(c instanceof DesignTimeModelIWidgets);
		IDesignTimeModelController.IActionDescriptor[] actions = c.getActionDescriptors();
		String[] ids = new String[actions.length];
		for (int i = 0; i < actions.length; i++) {
			ids[i] = actions[i].getID();
		}
		// assertArrayEquals also checks order, so reordering the contributed actions fails the
		// test.
		assertArrayEquals(new String[] { "iwidget.new", "iwidget.open", "iwidget.sign" }, ids);

		// names are shown without their last extension
		DesignTimeModelIWidgets dt = (DesignTimeModelIWidgets) c;
		// Only the last extension goes: "orders.component" gives "orders".
		assertEquals("orders", dt.decorateDesignElementName("orders.component"));
		// "my.orders.component" keeps its inner dot and gives "my.orders".
		assertEquals("my.orders", dt.decorateDesignElementName("my.orders.component"));
		// A name with no dot comes back unchanged.
		assertEquals("orders", dt.decorateDesignElementName("orders"));
	}
}
