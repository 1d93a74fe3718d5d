/*
 * Installs the extension registry fixture once, then queries the MetaModelRegistry singleton. One
 * test checks that the application properties model sits under the dbconfig category, that the
 * database.properties path resolves to that same descriptor, and which design-time controllers
 * three models carry. The other asks the model's factory for elements made from three files of the
 * AppProperties folder, over a proxy project.
 */
package com.ibm.designer.domino.dbprops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.designer.domino.ide.resources.jni.NotesHiddenFile;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelDescriptor;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.testing.ExtensionRegistryFixture;

/**
 * The application properties, faces config and icon models this part contributes sit
 * in the project tree where the file system puts their files, and the application configuration
 * folder's files become their design elements.
 */
public class DBPropContributionsTest {

	@BeforeClass
	public static void installRegistry() throws Exception {
		// Contributions must be registered before any lookup below.
		ExtensionRegistryFixture.install();
	}

	@Test
	public void modelsSitWhereTheirFilesAre() {
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		IMetaModelDescriptor props = r.lookupModel("metamodel.applicationproperties");
		assertSame(r.lookupCategory("com.ibm.designer.domino.ide.metamodel.dbconfig"), props.getParent());
		// The path lookup must return the same descriptor instance, not an equal copy.
		assertSame(props, r.getMetaModelCategoryFor(new Path("AppProperties/database.properties")));
		assertTrue(props.getDesignTimeModelController() instanceof DesignTimeModelDBProps);
		assertTrue(r.lookupModel("metamodel.xspconfig").getDesignTimeModelController() instanceof DesignTimeModelXSPConfig);
		IMetaModelDescriptor icon = r.lookupModel("metamodel.icon");
		assertEquals("Resources/IconNote", r.getMetaModelCategoryPath(icon).toString());
		assertTrue(icon.getDesignTimeModelController() instanceof DesignTimeModelIcon);
	}

	@Test
	public void applicationConfigurationFilesBecomeTheirElements() {
		// The lambda proxy answers false for boolean methods and null for all others. A method
		// returning another primitive type would fail while unboxing null.
		IDominoDesignerProject project = (IDominoDesignerProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDominoDesignerProject.class }, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
		// The descriptor is cast to MetaModelDescriptor to reach its factory, which must be a
		// DBPropFactory.
		DBPropFactory f = (DBPropFactory) ((MetaModelDescriptor) MetaModelRegistry.getInstance().lookupModel("metamodel.applicationproperties")).getDesignElementFactoryClass();
		assertTrue(f.createDesignElement(project, new Path("AppProperties/database.properties")) instanceof DBPropElement);
		assertTrue(f.createDesignElement(project, new Path("AppProperties/$DBIcon")) instanceof NotesDBIcon);
		// A file of the folder without a dedicated type becomes a NotesHiddenFile.
		assertTrue(f.createDesignElement(project, new Path("AppProperties/xspdesign.properties")) instanceof NotesHiddenFile);
	}
}
