package com.ibm.designer.domino.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The RFT test-object generator on a picked control: one getter per recognized control,
 * found by id where the control has one and by text otherwise. Needs a display (Xvfb where there is none).
 */
public class CodeGeneratorTest {

	private Shell shell;

	@Before
	public void setUp() {
		Display display = null;
		try {
			display = Display.getDefault();
		} catch (SWTError | UnsatisfiedLinkError e) {
			Assume.assumeNoException("no display", e);
		}
		shell = new Shell(display);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void generatesGettersForThePickedPanel() {
		Composite panel = new Composite(shell, SWT.NONE);
		Text name = new Text(panel, SWT.BORDER);
		name.setData("com.ibm.commons.swt.id", "user name"); //$NON-NLS-1$ //$NON-NLS-2$
		new Label(panel, SWT.NONE).setText("Title"); //$NON-NLS-1$
		new Button(panel, SWT.PUSH).setText("OK"); //$NON-NLS-1$
		new Button(panel, SWT.PUSH).setText("OK"); //$NON-NLS-1$
		new Label(panel, SWT.NONE); // no id, no text: no getter

		GeneratorOptions options = new GeneratorOptions();
		String code = new CodeGenerator(options).generate(panel);

		assertEquals("CompositeRFTOM", options.className); //$NON-NLS-1$
		assertTrue(code, code.startsWith("package appobjects.domdesigner;")); //$NON-NLS-1$
		assertTrue(code, code.contains("import ibm.widgets.WTextField;\n")); //$NON-NLS-1$
		assertTrue(code, code.contains("import ibm.widgets.WButton;\n")); //$NON-NLS-1$
		assertTrue(code, code.contains("public class CompositeRFTOM extends AbstractDDEAppObject {")); //$NON-NLS-1$
		// by id: identifier first, then the type
		assertTrue(code, code.contains("    public WTextField getUserNameText() {\n        return findTextById(\"user name\");")); //$NON-NLS-1$
		// by text: type first; the second button with the same text gets a numbered getter
		assertTrue(code, code.contains("    public WStaticText getLabelTitle() {\n        return findLabelByProperty(\"text\", \"Title\");")); //$NON-NLS-1$
		assertTrue(code, code.contains("public WButton getButtonOK() {")); //$NON-NLS-1$
		assertTrue(code, code.contains("public WButton getButtonOK1() {")); //$NON-NLS-1$
	}
}
