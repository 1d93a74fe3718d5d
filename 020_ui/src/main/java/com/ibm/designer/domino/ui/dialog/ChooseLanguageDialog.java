/*
 * Offers a multi-select list of the runtime's available locales and appends the chosen locale
 * codes to the caller's list when OK is pressed. fillClientArea skips locales whose code matches
 * an excluded entry, ignoring case. It builds parallel code and label arrays, each label being the
 * display name, a right-to-left mark and the code in brackets, and hands them to a lookup sorted
 * by display name. okPressed compares each selected string against that same label rebuilt for
 * every locale, so both label formats must stay identical. validateDialog keeps OK disabled while
 * nothing is selected.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.iloader.node.lookups.SortedLookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.controls.LookupList;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ChooseLanguageDialog extends LWPDCommonDialog {
	private LookupList langList = null;

	private String title = null;

	private ArrayList<String> newLangs = null;
	private ArrayList<String> oldLangs = null;

	private Locale[] locales = null;

	private String[] langCodes = null;
	private String[] langNames = null;
	private StringLookup unsortedLookup = null;
	private SortedLookup sortedLookup = null;

	/** Compares two entries by their display name, ignoring the locale code suffix. */
	static final Comparator<String> sortAsc = new Comparator<String>() {
		public int compare(String a, String b) {
			String a1=a;
			String b1=b;
			int index = a1.indexOf(" \u200f["); //$NON-NLS-1$
			int index2 = b1.indexOf(" \u200f["); //$NON-NLS-1$
			if (index != -1) {
				a1 = a1.substring(0,index);
			}			
			if (index2 != -1) {
				b1 = b1.substring(0,index2);
			}			
			return a1.compareTo(b1);
		}
		// Reports the comparator as unequal to every object, including itself.
		public boolean equals(Object obj) {
			return false;
		}
	};

	
	/**
	 * selectedLangs receives the results in okPressed and must be a non-null, modifiable list by
	 * then. excludeLangs may be null or empty, in which case nothing is excluded.
	 */
	public ChooseLanguageDialog(Shell parent, ArrayList excludeLangs, ArrayList selectedLangs) {
		super(parent);
		String title = ResourceHandler.getString("ChooseLanguagesDialog.SelectLocalesforTranslation"); //$NON-NLS-1$
		this.title = ResourceHandler.getString("ChooseLanguagesDialog.SelectLanguagesforTranslation"); //$NON-NLS-1$
		this.newLangs = selectedLangs;
		this.oldLangs = excludeLangs;
		this.locales = Locale.getAvailableLocales();

	}

	/*
	 * Lists the available locales, excluding the languages in oldLangs
	 */
	protected void fillClientArea(Composite parent) {
		String message = ResourceHandler.getString("ChooseLanguagesDialog.Selectoneormorelocalesfortransl"); //$NON-NLS-1$
		message = ResourceHandler.getString("ChooseLanguagesDialog.Selectoneormorelanguagesfortransl"); //$NON-NLS-1$
		setMessage(message, IMessageProvider.INFORMATION);

		// First line
		Composite group = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight=0;
		layout.marginBottom=0;
		layout.marginTop=0;
		layout.marginLeft=0;
		layout.marginRight=0;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		langList = new LookupList(group, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, "lookupList"); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = convertHeightInCharsToPixels(15);
		langList.setLayoutData(gd);

		/**
		 * langCodes and langNames contain the locale short names and display names of all
		 * available locales, excluding the languages in oldLangs
		 */
		int totalCount = locales.length;
		// The arrays are sized for every locale and trimmed further down to the number actually
		// kept.
		int locCount = totalCount;

		langNames = new String[locCount];
		langCodes = new String[locCount];

		int index = 0;
		for (int i = 0; i < locales.length; i++) {
			String localeString = locales[i].toString();
			boolean add = true;
			if (oldLangs != null && oldLangs.size() > 0) {
				String oldLang = null;
				for (int j=0; j < oldLangs.size(); j++) {
					// The match is on the whole code, so an excluded "en" removes only "en" and
					// not "en_US".
					if ( oldLangs.get(j).equalsIgnoreCase(localeString)) {
						add = false;
						break;
					}
				}
			}

			if (add) {
				String name = locales[i].getDisplayName();

				String nameAndLang = locales[i].toString(); 
				langNames[index] =  StringUtil.format("{0} \u200f[{1}]", new Object[] {name, nameAndLang});			 //$NON-NLS-1$

				langCodes[index] = localeString;
				index++;
			}
		}

		// With 160 locales and 3 excluded, index is 157, and copying drops the unused null slots
		// before the lookup sees them.
		langNames = Arrays.copyOf(langNames, index);
		langCodes = Arrays.copyOf(langCodes, index);
		unsortedLookup = new StringLookup(langCodes,langNames);
		sortedLookup = new SortedLookup(unsortedLookup,sortAsc);
		langList.setLookup(sortedLookup);
		Dialog.applyDialogFont(group);
		// The selection is empty at this point, so OK starts out disabled.
		validateDialog();
	}	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#performDialogOperation(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#okPressed()
	 */
	protected void okPressed() {
		if (langList.getSelectionCount() > 0) {
			// A selected string that matches no rebuilt label adds nothing, and break stops at the
			// first locale that matches.
			for (int i = 0; i < langList.getSelection().length; i++) {

				String str = langList.getSelection()[i];
				for (int j = 0; j < locales.length; j++) {
					String name = locales[j].getDisplayName();
					String nameAndLang = locales[j].toString(); 
					// This must build the same label as fillClientArea or the selection is
					// silently lost.
					if (str.equals(StringUtil.format("{0} \u200f[{1}]", new Object[] {name, nameAndLang}))) {					 //$NON-NLS-1$
						newLangs.add(locales[j].toString());
						break;
					}
				}
			}
		} else {
			// With no selection the dialog stays open and OK is disabled again.
			validateDialog();
			return;
		}
		super.okPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#needsProgressMonitor()
	 */
	protected boolean needsProgressMonitor() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.commons.swt.data.dialog.LWPDCommonDialog#validateDialog()
	 */
	protected void validateDialog() {
		if (langList.getSelection()==null || langList.getSelection().length < 1) {
			// getButton can return null, in which case nothing is disabled here.
			if(getButton(IDialogConstants.OK_ID)!=null)
				getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			super.validateDialog();
		}
	}

}
