package com.ibm.designer.domino.javafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.junit.Test;

/**
 * The rules the class, interface and enum pages add to the JDT checks: a package
 * is required, and the package and type name together are capped.
 */
public class DominoClassWizardPageTest {

	/** A page showing the given fields (built without its constructor, which needs a running workspace). */
	static class Page extends DominoClassWizardPage {
		String pkg, type;

		Page() {
			super(null);
		}

		public String getPackageText() {
			return pkg;
		}

		public String getTypeName() {
			return type;
		}
	}

	private static NewTypeWizardPage page(String pkg, String type) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
		Page page = (Page) unsafe.allocateInstance(Page.class);
		page.pkg = pkg;
		page.type = type;
		return page;
	}

	private static String repeat(int n) {
		return "x".repeat(n);
	}

	@Test
	public void packageIsRequired() throws Exception {
		IStatus s = DominoClassWizardPage.checkValid(Status.OK_STATUS, page("", "Foo"));
		assertEquals(IStatus.ERROR, s.getSeverity());
		assertEquals("com.ibm.designer.domino.javafile", s.getPlugin());
		assertEquals("A package name is required for Java design elements.", s.getMessage());
		assertSame(Status.OK_STATUS, DominoClassWizardPage.checkValid(Status.OK_STATUS, page("com.acme", "Foo")));
		// a warning from the JDT checks passes through; an error is kept as it is
		IStatus warning = new Status(IStatus.WARNING, "jdt", "lower case");
		assertSame(warning, DominoClassWizardPage.checkValid(warning, page("com.acme", "foo")));
		IStatus error = new Status(IStatus.ERROR, "jdt", "bad");
		assertSame(error, DominoClassWizardPage.checkValid(error, page("", "Foo")));
	}

	@Test
	public void packageAndNameTogetherAreCapped() throws Exception {
		// with a package, 122 characters in all (123 with the dot)
		assertSame(Status.OK_STATUS, DominoClassWizardPage.checkValid(Status.OK_STATUS, page("a.b", repeat(119))));
		IStatus s = DominoClassWizardPage.checkValid(Status.OK_STATUS, page("a.b", repeat(120)));
		assertEquals(IStatus.ERROR, s.getSeverity());
		assertEquals("The combination of the package name and the type name is too long.", s.getMessage());
	}
}
