/*
 * Each test opens the dialog without blocking on a new shell of the default display, then works
 * the check table directly and reads the result; the shell is disposed after each test, which
 * takes the dialog down with it.
 */
package com.ibm.designer.domino.javalib.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The type filter of the import page (ImportResourceWizardPage.handleTypesEditButtonPressed): it
 * shows the offered types checked as the page's selected extensions, and returns the checked
 * extensions the page selects files by.
 */
public class CustomFilterDialogTest {

	private Display display;
	private Shell shell;

	@Before
	public void setUp() {
		display = Display.getDefault();
		shell = new Shell(display);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/**
	 * Depth-first search for the first Table below the control, because the viewer's table sits
	 * inside the dialog's nested composites; returns null when there is none.
	 */
	private static Table findTable(Control c) {
		if (c instanceof Table) {
			return (Table) c;
		}
		if (c instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren()) {
				Table t = findTable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void returnsTheCheckedExtensions() {
		ImportResourceTypes[] archiveTypes = { new ImportResourceTypes("jar", "*.jar"),
				new ImportResourceTypes("zip", "*.zip") };
		// An initial list of [zip] over the types jar and zip should check only the second row.
		CustomFilterDialog dialog = new CustomFilterDialog(shell, Arrays.asList("zip"));
		dialog.setInput(archiveTypes);
		dialog.setBlockOnOpen(false);
		dialog.open();

		Table table = findTable(dialog.getShell());
		assertEquals(2, table.getItemCount());
		// A row shows the type's pattern, because the default label provider uses toString.
		assertEquals("*.jar", table.getItem(0).getText());
		assertEquals(false, table.getItem(0).getChecked());
		assertEquals(true, table.getItem(1).getChecked());

		// The checks are flipped on the SWT table itself; okPressed reads the checked elements
		// back from this same table.
		table.getItem(0).setChecked(true);
		table.getItem(1).setChecked(false);
		Button ok = dialog.getOkButton();
		// Firing Selection on the OK button runs okPressed, which makes the single checked
		// extension, jar, the result.
		ok.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(Arrays.asList("jar"), Arrays.asList(dialog.getResult()));
	}

	@Test
	public void cancelKeepsTheEarlierTypes() {
		CustomFilterDialog dialog = new CustomFilterDialog(shell, Arrays.asList("txt"));
		dialog.setInput(new ImportResourceTypes[] { new ImportResourceTypes("txt", "*.txt") });
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Closing without OK never reaches setResult, so the result stays null.
		dialog.close();
		assertNull(dialog.getResult());
	}
}
