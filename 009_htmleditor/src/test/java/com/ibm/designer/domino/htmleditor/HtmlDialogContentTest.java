package com.ibm.designer.domino.htmleditor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The text the HTML dialog writes back to the form (length and Base64 text of the updatehtmlform
 * request), read from the editor control's content. Needs a display: run under xvfb-run.
 */
public class HtmlDialogContentTest {

	private Shell shell;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** A dialog whose form holds an editor control with the given content and no embedded editor yet. */
	private HtmlDialog dialogWith(String content) throws Exception {
		HtmlDialog dialog = new HtmlDialog(shell, content);
		HtmlForm form = new HtmlForm(shell, dialog, content);
		set(form, "control", new HtmlEditorControl(dialog, form, content, SWT.NONE));
		set(dialog, "_htmlForm", form);
		return dialog;
	}

	private static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Test
	public void writeBackTextCollapsesCrLfAndCountsUtf8Bytes() throws Exception {
		HtmlDialog dialog = dialogWith("<p>caf\u00e9</p>\r\n<b>x</b>\n");
		String expected = "<p>caf\u00e9</p>\r<b>x</b>\n";
		assertEquals(expected, dialog.getHtmlContent());
		// é takes two bytes in UTF-8: the length is the byte count, not the character count
		assertEquals(expected.length() + 1, dialog.getHtmlContentLength());
		String base64 = dialog.getHtmlBase64Content();
		assertEquals(expected, new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
	}

	@Test
	public void emptyContentWritesBackNothing() throws Exception {
		HtmlDialog dialog = dialogWith("");
		assertEquals(0, dialog.getHtmlContentLength());
		assertEquals("", dialog.getHtmlBase64Content());
	}
}
