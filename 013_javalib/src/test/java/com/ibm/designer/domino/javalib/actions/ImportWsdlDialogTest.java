package com.ibm.designer.domino.javalib.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Import WSDL dialog of a Java web service consumer (JavaEditorPage's WSDL import action).
 */
public class ImportWsdlDialogTest {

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

	@Test
	public void opensWithBothSources() {
		ImportWsdlDialog dialog = new ImportWsdlDialog(shell, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertTrue(dialog.getShell().isVisible());
		dialog.close();
	}

	@Test
	public void failedUrlFetchIsNotImported() throws Exception {
		ImportWsdlDialog dialog = new ImportWsdlDialog(shell, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// a URL where nothing listens: the fetch fails while the dialog is still up
		dialog.bURLSet = true;
		dialog.sURLText = "http://127.0.0.1:1/quote.wsdl";
		dialog.performDialogOperation(null);
		Job.getJobManager().join(null, null);
		assertFalse(dialog.bURLSet);
		dialog.close();
	}
}
