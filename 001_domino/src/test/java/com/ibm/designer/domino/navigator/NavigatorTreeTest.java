/*
 * Installs the extension registry fixture once and builds a project as a dynamic proxy whose
 * metadata hands back the shared MetaModelRegistry as its root model, so the tests run against the
 * models this part registers. The tests walk the content provider's tree and drive the open
 * action's enablement with a tree selection and a project selection. They read a script library's
 * default text. They also push two models into the registry's private list of contributed models
 * to check that the New action creates only the one whose id matches the menu entry, restoring
 * that list in a finally block.
 */
package com.ibm.designer.domino.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ide.resources.metamodel.IMetaModelConstants;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.actions.DefaultCreateDesignAction;
import com.ibm.designer.domino.navigator.actions.DesignerNavigatorAction;
import com.ibm.designer.domino.navigator.actions.NavigatorActionFactory;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelAgents;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelForm;
import com.ibm.designer.domino.navigator.designtimemodelcontroller.DesignTimeModelWebPages;
import com.ibm.designer.domino.navigator.internal.DesignerSelection;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.designer.prj.resources.commons.IDesignerProjectMetadata;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;
import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application's design tree as the navigator builds it from the models this
 * part contributes, and the open action that the tree's selection drives.
 */
public class NavigatorTreeTest {

	/**
	 * Shared by all tests and set in installRegistry before any test runs.
	 */
	private static ICommonDesignerProject project;

	@BeforeClass
	public static void installRegistry() throws Exception {
		ExtensionRegistryFixture.install();
		// Answers only getRootMetaModel; every other metadata call returns null.
		final IDesignerProjectMetadata metadata = (IDesignerProjectMetadata) Proxy.newProxyInstance(NavigatorTreeTest.class.getClassLoader(),
				new Class<?>[] { IDesignerProjectMetadata.class },
				(p, m, a) -> m.getName().equals("getRootMetaModel") ? MetaModelRegistry.getInstance() : null);
		project = (ICommonDesignerProject) Proxy.newProxyInstance(NavigatorTreeTest.class.getClassLoader(),
				new Class<?>[] { ICommonDesignerProject.class }, (p, m, a) -> {
					if (m.getName().equals("getMetadata")) {
						return metadata;
					}
					// Identity equality and the identity hash let the proxy be compared and kept
					// in collections. Any other method returns null, which would fail on unboxing
					// for a primitive return type.
					if (m.getName().equals("equals")) {
						return p == a[0];
					}
					if (m.getName().equals("hashCode")) {
						return System.identityHashCode(p);
					}
					return null;
				});
	}

	@Test
	public void treeShowsTheCategoriesAndModelsWithTheirControllers() {
		NavigatorTreeContentProvider content = new NavigatorTreeContentProvider(new WCDesignEditorInput(project), false);
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		// The top level mixes models and categories: forms and xpages sit directly under the
		// project, while agents sit under the shared code category.
		List<Object> top = Arrays.asList(content.getElements(project));
		IMetaModelDescriptor forms = r.lookupModel(IMetaModelConstants.FORMS);
		IMetaModelDescriptor xpages = r.lookupModel(IMetaModelConstants.XSPPAGES);
		IMetaModelCategory code = r.lookupCategory("com.ibm.designer.domino.ide.metamodel.sharedcode");
		assertTrue(top.contains(forms));
		assertTrue(top.contains(xpages));
		assertTrue(top.contains(code));
		// the hidden web content model is not shown
		assertFalse(top.contains(r.lookupModel(IMetaModelConstants.WEBCONTENT)));
		// a category lists its models; a model (not navigable) is a leaf
		IMetaModelDescriptor agents = r.lookupModel(IMetaModelConstants.AGENTS);
		// A category has children and is the parent of each child; a model such as forms is a
		// leaf. The category path joins the category and model names, here Code and Agents.
		assertTrue(content.hasChildren(code));
		assertTrue(Arrays.asList(content.getChildren(code)).contains(agents));
		assertSame(code, content.getParent(agents));
		assertFalse(content.hasChildren(forms));
		assertEquals("Code/Agents", r.getMetaModelCategoryPath(agents).toString());
		// each model opens through the navigator's controller
		assertTrue(forms.getDesignTimeModelController() instanceof DesignTimeModelForm);
		assertTrue(agents.getDesignTimeModelController() instanceof DesignTimeModelAgents);
		assertTrue(xpages.getDesignTimeModelController() instanceof DesignTimeModelWebPages);
	}

	@Test
	public void openActionTakesTheTreesCategoriesNotTheProject() {
		IMetaModelDescriptor forms = MetaModelRegistry.getInstance().lookupModel(IMetaModelConstants.FORMS);
		DesignerNavigatorAction open = NavigatorActionFactory.createOpenAction();
		// Enabled for a model taken from the tree, and disabled once the project itself is the
		// selection.
		open.selectionChanged(new StructuredSelection(forms));
		assertTrue(open.isEnabled());
		open.selectionChanged(new StructuredSelection(project));
		assertFalse(open.isEnabled());
		// the navigator's own selection form wraps the element with its project
		Object[] wrapped = DesignerSelection.toList(project, new StructuredSelection(forms));
		assertEquals(1, wrapped.length);
		assertSame(project, ((DesignerSelection) wrapped[0]).getDesignerProject());
		assertSame(forms, ((DesignerSelection) wrapped[0]).getSelectionObject());
		assertNotNull(ResourceHandler.getString("NavigatorActionFactory.Open"));
	}

	@Test
	public void newLotusScriptLibraryStartsWithItsSectionHeadersOnSeparateLines() throws Exception {
		// Reads the whole default content stream and decodes it with the platform charset; the
		// expected header lines end in CR LF.
		String text = new String(MetaModelRegistry.getInstance().lookupModel("metamodel.scriptlibraries").getDesignTimeModelController().getDefaultContent().readAllBytes());
		assertTrue(text, text.startsWith("'++LotusScript Development Environment:2:5:(Options):0:74\r\nOption Public\r\n\r\n"
				+ "'++LotusScript Development Environment:2:5:(Forward):0:1\r\n"));
	}

	/** A model contributed under the id given: its New action records that the model's element was created. */
	private static IMetaModelDescriptor contributedModel(String id, List<String> created) {
		// Every method of the descriptor proxy returns null except getID and
		// getDesignTimeModelController. The controller proxy appends the id to created on each
		// createDesignElement call, so created shows which model's element was made.
		ClassLoader cl = NavigatorTreeTest.class.getClassLoader();
		Object desc = Proxy.newProxyInstance(cl, new Class<?>[] { IDesignElementExtensionDesc.class }, (p, m, a) -> null);
		Object controller = Proxy.newProxyInstance(cl, new Class<?>[] { IDesignTimeModelController.class }, (p, m, a) -> {
			if (m.getName().equals("createDesignElement")) {
				created.add(id);
			}
			return m.getName().equals("getDesEltExtClass") ? desc : null;
		});
		return (IMetaModelDescriptor) Proxy.newProxyInstance(cl, new Class<?>[] { IMetaModelDescriptor.class },
				(p, m, a) -> m.getName().equals("getID") ? id : m.getName().equals("getDesignTimeModelController") ? controller : null);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void newMenuEntryOfAContributedModelCreatesThatModel() throws Exception {
		// The private list is changed in place, so the registry itself sees the two extra models.
		Field f = MetaModelRegistry.class.getDeclaredField("newCustomChildren");
		f.setAccessible(true);
		List<IMetaModelDescriptor> contributed = (List<IMetaModelDescriptor>) f.get(MetaModelRegistry.getInstance());
		List<String> created = new ArrayList<String>();
		// Recorded so that cleanup removes only the added models. With 3 entries before, adding
		// two gives 5, and subList(3, 5).clear() returns the list to 3.
		int before = contributed.size();
		contributed.add(contributedModel("test.first", created));
		contributed.add(contributedModel("test.second", created));
		try {
			Action entry = new Action() {
			};
			// The entry id chooses the model: of test.first and test.second, only the second must
			// be created.
			entry.setId("test.second");
			DefaultCreateDesignAction menu = new DefaultCreateDesignAction();
			// Called with a null selection before runInternal runs the entry.
			menu.selectionChanged(entry, null);
			menu.runInternal(entry);
			menu.dispose();
			assertEquals(Arrays.asList("test.second"), created);
		} finally {
			contributed.subList(before, contributed.size()).clear();
		}
	}
}
