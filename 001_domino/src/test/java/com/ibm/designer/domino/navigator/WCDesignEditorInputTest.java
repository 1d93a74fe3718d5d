/*
 * Builds projects, category descriptors and expandable elements as proxies that answer fixed
 * values, then wraps them in WCDesignEditorInput. Checks its tooltip text, the selection events it
 * sends when the category or an expandable element is set, and what getAdapter returns after each.
 * Also checks that two inputs over separate project objects with the same id are equal and hash
 * alike.
 */
package com.ibm.designer.domino.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IExpandableDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/**
 * The design list editor's input (the application and the category it shows):
 * its title and the category changes it reports to the editor.
 */
public class WCDesignEditorInputTest {

	/**
	 * nameValues alternates method names and return values, for example getName then Forms. The
	 * first matching name wins whatever the arguments are. An odd-length list throws
	 * ArrayIndexOutOfBoundsException if its last name matches.
	 */
	private static <T> T proxy(Class<T> type, final Object... nameValues) {
		return type.cast(Proxy.newProxyInstance(WCDesignEditorInputTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			for (int i = 0; i < nameValues.length; i += 2) {
				if (m.getName().equals(nameValues[i])) {
					return nameValues[i + 1];
				}
			}
			if (m.getName().equals("equals")) {
				return p == a[0];
			}
			if (m.getName().equals("hashCode")) {
				return System.identityHashCode(p);
			}
			// Unmatched boolean methods answer false, since a null for a primitive return would
			// throw on unboxing; other unmatched methods return null.
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}));
	}

	@Test
	public void tooltipNamesCategoryApplicationAndServer() {
		IMetaModelDescriptor forms = proxy(IMetaModelDescriptor.class, "getName", "Forms");
		WCDesignEditorInput remote = new WCDesignEditorInput(proxy(IDominoDesignerProject.class,
				"getServerName", "Srv1/Acme", "getDatabaseName", "sales.nsf", "getDatabaseTitle", "Sales"));
		remote.setCategoryModel(forms);
		// the server's hierarchical name is cut at the first '/'
		assertEquals("Forms - Sales - \\\\Srv1\\sales.nsf", remote.getToolTipText());
		WCDesignEditorInput local = new WCDesignEditorInput(proxy(IDominoDesignerProject.class,
				"getServerName", "", "getDatabaseName", "sales.nsf", "getDatabaseTitle", "Sales"));
		local.setCategoryModel(forms);
		// An empty server name is shown as Local.
		assertEquals("Forms - Sales - \\\\Local\\sales.nsf", local.getToolTipText());
	}

	@Test
	public void categoryChangesAreReportedOnce() {
		WCDesignEditorInput input = new WCDesignEditorInput(proxy(IDominoDesignerProject.class));
		final List<Object> seen = new ArrayList<Object>();
		// Records the first selected element of each event, so the size of seen counts the events.
		input.addSelectionChangedListener(e -> seen.add(((IStructuredSelection) e.getSelection()).getFirstElement()));
		IMetaModelDescriptor views = proxy(IMetaModelDescriptor.class);
		input.setSelection(new StructuredSelection(views));
		input.setCategoryModel(views);
		// Setting the same descriptor through setSelection and then setCategoryModel yields one
		// event, not two.
		assertEquals(1, seen.size());
		assertSame(views, seen.get(0));
		assertSame(views, input.getAdapter(IMetaModelDescriptor.class));
		// an expandable element (a folder of elements) replaces the category
		IExpandableDesignElement folder = proxy(IExpandableDesignElement.class);
		input.setSelection(new StructuredSelection(folder));
		assertEquals(2, seen.size());
		// Once the folder is selected, the input no longer adapts to a category descriptor.
		assertNull(input.getAdapter(IMetaModelDescriptor.class));
		assertSame(folder, input.getAdapter(IExpandableDesignElement.class));
	}

	@Test
	public void inputsOnTheSameApplicationAreFoundInAHashSet() {
		// the application reopened: another project object with the same id
		WCDesignEditorInput open = new WCDesignEditorInput(proxy(IDominoDesignerProject.class, "getId", "sales.nsf"));
		// This is a distinct proxy whose own equals is identity, so the test requires equals and
		// hashCode that do not rest on the project objects' identity.
		WCDesignEditorInput again = new WCDesignEditorInput(proxy(IDominoDesignerProject.class, "getId", "sales.nsf"));
		assertEquals(open, again);
		assertTrue(new HashSet<Object>(List.of(open)).contains(again));
	}
}
