/*
 * Checks, through the registry the fixture installs, where the Java model sits (category Code/Java
 * under the shared code category) and which controller, actions and name display it has. It also
 * checks that the factory builds Java elements whose file path is the part below the model's
 * folder. The project proxy here is shared with JavaDesignElementTest.
 */
package com.ibm.designer.domino.javafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.metamodel.IMetaModelConstants;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Java design elements as the project model finds them through this part's
 * contribution: the model under Code/Java, its controller and actions, and its design elements.
 */
public class JavaFileModelTest {

	private static final IPath PROJECT = new Path("/srv/apps.nsf");

	/**
	 * Answers two methods and returns null for every other call. getEfsContainerPath gives the
	 * project path plus the registry's path of the category passed in, so the Java model maps to
	 * /srv/apps.nsf/Code/Java. getProjectEfsPath gives /srv/apps.nsf.
	 */
	static IDominoDesignerProject project() {
		return (IDominoDesignerProject) Proxy.newProxyInstance(JavaFileModelTest.class.getClassLoader(),
				new Class<?>[] { IDominoDesignerProject.class }, (p, m, a) -> {
					if (m.getName().equals("getEfsContainerPath")) {
						// The first argument is taken to be the category whose folder is wanted.
						return PROJECT.append(MetaModelRegistry.getInstance().getMetaModelCategoryPath((IMetaModelCategory) a[0]));
					}
					if (m.getName().equals("getProjectEfsPath")) {
						return PROJECT;
					}
					return null;
				});
	}

	@BeforeClass
	public static void installRegistry() throws Exception {
		ExtensionRegistryFixture.install();
	}

	@Test
	public void javaModelLivesUnderCodeWithItsControllerAndActions() {
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		IMetaModelDescriptor java = r.lookupModel(IMetaModelConstants.JAVAFILE);
		// The Java model's parent is the shared code category, which is why its path starts with
		// Code.
		assertSame(r.lookupCategory("com.ibm.designer.domino.ide.metamodel.sharedcode"), java.getParent());
		assertEquals("Code/Java", r.getMetaModelCategoryPath(java).toString());
		// A path deeper than the model's folder still resolves to the Java model.
		assertSame(java, r.getContainedMetaModelCategory(new Path("Code/Java/com/acme/Foo.java")));

		IDesignTimeModelController controller = java.getDesignTimeModelController();
		assertTrue(controller instanceof DesignTimeModelJavaFile);
		assertFalse(((DesignTimeModelJavaFile) controller).isInCreateDialog());
		StringBuilder ids = new StringBuilder();
		for (IDesignTimeModelController.IActionDescriptor action : controller.getActionDescriptors()) {
			ids.append(action.getID()).append(' ');
		}
		// The builder leaves a trailing space, so the expected string ends with one; the order of
		// actions is checked too.
		assertEquals("javafile.new javainterface.new javaenum.new javafile.sign ", ids.toString());
		// the list shows the class name without its extension
		DesignTimeModelJavaFile files = (DesignTimeModelJavaFile) controller;
		// Only the final ".java" goes: "a.b.java" gives "a.b", and "README", with no extension, is
		// unchanged.
		assertEquals("Foo", files.decorateDesignElementName("Foo.java"));
		assertEquals("a.b", files.decorateDesignElementName("a.b.java"));
		assertEquals("README", files.decorateDesignElementName("README"));
	}

	@Test
	public void factoryMakesJavaElementsNamedByTheirPackagePath() {
		// The absolute path of Code/Java/com/acme/Foo.java inside the project.
		IPath path = PROJECT.append("Code/Java/com/acme/Foo.java");
		NotesDesignElement elem = NotesDesignElementFactory.createInstance(project(), IMetaModelConstants.JAVAFILE, path, false);
		assertTrue(elem instanceof JavaDesignElement);
		assertSame(MetaModelRegistry.getInstance().lookupModel(IMetaModelConstants.JAVAFILE), elem.getMetaModel());
		// the note is found by its path below the model's folder
		assertEquals("com/acme/Foo.java", elem.getDesignTimeFilePath());
		// no creation dialog is open: updates check the lock
		assertTrue(((JavaDesignElement) elem).checkForLockBeforeUpdate());
	}
}
