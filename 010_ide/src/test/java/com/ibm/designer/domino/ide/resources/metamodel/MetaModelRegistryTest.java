/*
 * Checks the metamodel registry built from the installed extension registry. Categories and models
 * must link as parent and children, and project paths must resolve to models or categories. Hidden
 * models keep their controllers, and faulty contributions are tolerated instead of failing. The
 * marker, nature and builder ids that other code names must be contributed. The fixture is
 * installed once, before any test calls MetaModelRegistry.getInstance().
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.domino.ide.resources.internal.builders.BuildPropertiesBuilder;
import com.ibm.designer.prj.resources.BuilderRegistry;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * The category registry built from the plugin.xml contributions (this part's
 * categories and the web content model, plus the test's models).
 */
public class MetaModelRegistryTest {

	private static IExtensionRegistry registry;

	@BeforeClass
	public static void installRegistry() throws Exception {
		registry = ExtensionRegistryFixture.install();
	}

	@Test
	public void categoriesAndModelsFormTheProjectTree() {
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		IMetaModelCategory shared = r.lookupCategory(IMetaModelConstants.SHARED_ELEMENTS);
		assertNotNull(shared);
		assertEquals("SharedElements", shared.getPath());
		IMetaModelDescriptor subforms = r.lookupModel(IMetaModelConstants.SUBFORMS);
		assertSame(shared, subforms.getParent());
		assertTrue(Arrays.asList(shared.getChildren()).contains(subforms));
		// The model's path is its category's path followed by its own segment, here
		// SharedElements/Subforms.
		assertEquals("SharedElements/Subforms", r.getMetaModelCategoryPath(subforms).toString());
		// a file inside a model folder maps to the model, a folder to its deepest category
		assertSame(subforms, r.getContainedMetaModelCategory(new Path("SharedElements/Subforms/a.subform")));
		// For a folder that holds no model, containment falls back to the deepest matching
		// category, while getMetaModelCategoryFor finds nothing and returns null.
		assertSame(shared, r.getContainedMetaModelCategory(new Path("SharedElements/Nothing")));
		assertNull(r.getMetaModelCategoryFor(new Path("SharedElements/Nothing")));
		// A top-level folder such as Forms resolves directly to its uncategorised model.
		assertSame(r.lookupModel(IMetaModelConstants.FORMS), r.getMetaModelCategoryFor(new Path("Forms")));
		// the top level holds the categories and the uncategorised models only
		List<IMetaModelCategory> top = Arrays.asList(r.getChildren());
		assertTrue(top.contains(shared));
		assertTrue(top.contains(r.lookupModel(IMetaModelConstants.FORMS)));
		// Subforms hangs only under its category, not at the top level.
		assertFalse(top.contains(subforms));
		assertNotNull(r.lookupCategory(IMetaModelConstants.DB_CONFIG_CATEGORY));
		assertNotNull(r.lookupCategory(IMetaModelConstants.COMPOSITE_APPLICATIONS_CATEGORY));
	}

	@Test
	public void webContentModelIsHiddenAndHasItsController() {
		IMetaModelDescriptor web = MetaModelRegistry.getInstance().lookupModel(IMetaModelConstants.WEBCONTENT);
		assertNotNull(web);
		// hidden, so that the web content path handler (not the category handler) serves WebContent/
		assertFalse(web.isVisible());
		// The controller and its descriptor must point at each other.
		assertTrue(web.getDesignTimeModelController() instanceof WebContentDescriptor);
		assertSame(web, web.getDesignTimeModelController().getMetaModelDescriptor());
	}

	@Test
	public void unknownCategoryAndMissingControllerAreTolerated() {
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		// A model naming a category that does not exist is still registered, but it gets no parent
		// and is left out of the top-level children.
		IMetaModelDescriptor orphan = r.lookupModel("test.orphan");
		assertNotNull(orphan);
		assertNull(orphan.getParent());
		assertFalse(Arrays.asList(r.getChildren()).contains(orphan));
		MetaModelDescriptor broken = (MetaModelDescriptor) r.lookupModel("test.nocontroller");
		// A model whose controller can't be made gets a DesignTimeModelNotAvailable controller and
		// reports its feature as unavailable instead of failing the lookup.
		assertTrue(broken.getDesignTimeModelController() instanceof DesignTimeModelNotAvailable);
		assertFalse(broken.isFeatureAvailable());
	}

	@Test
	public void idsTheCodeUsesAreContributed() {
		// marker types, including the unqualified one DxlImportMakerUtil creates
		for (String marker : new String[] { "com.ibm.designer.domino.ide.resources.designerproblem",
				"com.ibm.designer.domino.ide.resources.trojanproblem", "dxl.parse.problem" }) {
			// The lookup is by exact extension id, so each id here has to match plugin.xml
			// character for character.
			assertNotNull(marker, registry.getExtension("org.eclipse.core.resources.markers", marker));
		}
		assertNotNull(registry.getExtension("org.eclipse.core.resources.natures", "com.ibm.workplace.notes.filesystem.DDNature"));
		for (String builder : new String[] { "com.ibm.designer.domino.ide.resources.BuildPropertiesBuilder",
				"com.ibm.designer.domino.ide.resources.pluginXMLbuilder", "com.ibm.designer.domino.ide.resources.LWPDBuilder" }) {
			assertNotNull(builder, registry.getExtension("org.eclipse.core.resources.builders", builder));
			// and every project gets it
			assertTrue(builder, Arrays.asList(BuilderRegistry.get().getBuilders()).contains(builder));
		}
		// The run class of the BuildPropertiesBuilder extension must be this part's class name, so
		// the class and plugin.xml have to be renamed together.
		assertEquals(BuildPropertiesBuilder.class.getName(), registry
				.getExtension("org.eclipse.core.resources.builders", "com.ibm.designer.domino.ide.resources.BuildPropertiesBuilder")
				.getConfigurationElements()[0].getChildren("run")[0].getAttribute("class"));
	}
}
