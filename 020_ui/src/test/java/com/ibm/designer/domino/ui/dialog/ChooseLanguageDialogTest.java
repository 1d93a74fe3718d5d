package com.ibm.designer.domino.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.commons.swt.controls.LookupList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The add-language dialog of the application's XPages properties lists every locale but the
 * languages the application already has.
 */
public class ChooseLanguageDialogTest {

	private static LookupList find(Control c) {
		if (c instanceof LookupList) {
			return (LookupList) c;
		}
		if (c instanceof Composite) {
			for (Control k : ((Composite) c).getChildren()) {
				LookupList l = find(k);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void languageUnknownToJavaLeavesTheOthersListed() {
		Shell shell = new Shell(Display.getDefault());
		try {
			// "iw" is Hebrew as older Java versions name it; this one lists it as "he"
			ArrayList<String> existing = new ArrayList<String>(Arrays.asList("fr", "iw")); //$NON-NLS-1$ //$NON-NLS-2$
			ChooseLanguageDialog dialog = new ChooseLanguageDialog(shell, existing, new ArrayList<String>());
			dialog.create();
			LookupList list = find(dialog.getShell());
			assertEquals(Locale.getAvailableLocales().length - 1, list.getItemCount());
			assertFalse(Arrays.asList(list.getItems()).contains(Locale.FRENCH.getDisplayName() + " \u200f[fr]")); //$NON-NLS-1$
		} finally {
			shell.dispose();
		}
	}
}
