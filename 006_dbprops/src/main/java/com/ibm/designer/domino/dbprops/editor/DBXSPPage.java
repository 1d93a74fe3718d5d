/*
 * Builds the XPages tab of the database properties editor as a scrolled form with two sections: a
 * performance section with a single-copy design checkbox and a design store path, and a
 * localization section with an enable checkbox, a list of languages, add and remove buttons,
 * source and default language combos and further option checkboxes. Data-bound DC controls store
 * their values through attribute names on the editor's data node. The editor's supported locale
 * codes feed a SelectedLocaleLookup, which is wrapped in a SortedLookup shared by the list and
 * both combos. After an add or remove, the code rebuilds that lookup and refreshes all three
 * widgets. initProject links the performance panel to the editor's data and sets which controls
 * are enabled.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.lookups.SortedLookup;
import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.LookupList;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.ui.commons.extensions.DesignerFileEditorInput;
import com.ibm.designer.domino.ui.dialog.ChooseLanguageDialog;
import com.ibm.xsp.application.XspPropertyConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

@SuppressWarnings("nls")
public class DBXSPPage extends Composite implements XspPropertyConstants {

	public static final String MY_XSP_AGGREGATE_RESOURCE_DEFNEWVAL = "true";

	public static final String MY_XSP_AGGREGATE_RESOURCE_DEFVAL = "false";

	private DCCommandButton addLangButton = null;

	/**
	 * Data panel of the performance section; initProject gives its data node the editor's class
	 * definition and data provider so the checkbox and path text inside it read and write editor
	 * data.
	 */
	private DCPanel basicScoper = null;

	private Label cacheLabel = null;

	private Label defLangLabel;

	private Label genLangLabel;

	private DCComboBox defLocLang = null;

	private DCCheckbox doLocalizeText;
	private DCCheckbox doNotGenerateEmptyFiles;
	
	private DCCheckbox doLocalizing;

	private DCCheckbox stopLocalizing;

	private LookupList langCol = null;

	private DBEditorContainer ourEditor = null;

	private DCText pathVar = null;

	private DCCommandButton remLangButton = null;

	/**
	 * Holds the editor's current supported locale codes in editor order; the add and remove
	 * handlers rebuild it with resetCodes.
	 */
	private SelectedLocaleLookup selLocaleLookup = null;

	/**
	 * Sorted view over selLocaleLookup, shared by langCol, srcLocLang and defLocLang, so any index
	 * read from those widgets is a position in this sorted order, not in the editor's list.
	 */
	private SortedLookup sortedLookup = null;

	private Label srcLangLabel;

	private DCComboBox srcLocLang;

	private FormToolkit toolkit = null;

	private Label updateMsgLabel2;

	private DCCheckbox webHybrid = null;

	/**
	 * This code loads a list of all available locales. This list is hosted in
	 * the LookupList container. However, this lookup wouldn't know about code
	 * page changes resulting from locale changes in the editor. So we make a
	 * few wrappers to fixup when the property file locales change.
	 */

	public class LocaleLookup extends AbstractLookup {
		/**
		 * Filled once from Locale.getAvailableLocales(); index positions follow that array's
		 * order.
		 */
		private Locale locales[] = null;

		public LocaleLookup() {
			locales = Locale.getAvailableLocales();
		}

		public String getCode(int index) {
			return locales[index].toString();
		}

		public String getLabel(int index) {
			String lang = locales[index].getDisplayName();
			String code = locales[index].toString();
			// For the French-France locale with an English default locale this yields "French
			// (France) [fr_FR]"; sortAsc later cuts off the " [fr_FR]" part when ordering.
			return StringUtil.format("{0} [{1}]", lang, code);
		}

		public int size() {
			return locales.length;
		}

	}

	/**
	 * Lookup over a chosen subset of locale codes, with each label taken from a full LocaleLookup
	 * so selected entries show the same "Name [code]" text.
	 */
	private class SelectedLocaleLookup extends AbstractLookup {
		private LocaleLookup fullLookup;

		String selCodes[] = null;

		String selLabels[] = null;

		public SelectedLocaleLookup(String list[]) {
			fullLookup = new LocaleLookup();
			resetCodes(list);
		}

		@Override
		public String getCode(int index) {
			// An index past the end gives null instead of an exception; getLabel below has no such
			// bound check.
			if (index >= selCodes.length)
				return null;
			return selCodes[index];
		}

		@Override
		public String getLabel(int index) {
			return selLabels[index];
		}

		/**
		 * Stores the given array itself, then builds a parallel label array in the same order, so
		 * codes and labels share indices. The change is then announced to lookup listeners.
		 */
		public void resetCodes(String[] codes) {
			selCodes = codes;
			selLabels = new String[selCodes.length];
			for (int i = 0; i < codes.length; i++) {
				String code = codes[i];
				selLabels[i] = fullLookup.getLabelFromCode(code);
			}
			notifyLookupChanged();
		}

		public int size() {
			return selCodes.length;
		}
	}

	// Sorts labels by their display name, ignoring the " [code]" suffix.
	static final Comparator<String> sortAsc = new Comparator<String>() {
		// Compares only the display-name part before " [", so "French (France) [fr_FR]" and
		// "German [de]" compare as "French (France)" against "German". String.compareTo is
		// case-sensitive; a label without " [" is compared whole.
		public int compare(String o1, String o2) {
			int o1idx = o1.indexOf(" [");
			int o2idx = o2.indexOf(" [");
			if (o1idx != -1)
				o1 = o1.substring(0, o1idx);
			if (o2idx != -1)
				o2 = o2.substring(0, o2idx);
			return o1.compareTo(o2);
		}

		@Override
		public boolean equals(Object obj) {
			return false;
		}
	};

	/**
	 * Builds the whole control tree in initialize, lets UIUtils adjust the returned scrolled form,
	 * then attaches the help context id to the form.
	 */
	public DBXSPPage(Composite parent, final FormToolkit toolkit, DBEditorContainer editor) {
		super(parent, SWT.NONE);
		this.toolkit = toolkit;
		this.ourEditor = editor;

		final ScrolledForm form = initialize();
		UIUtils.checkForScrolledComposite(form);

		UIUtils.setInfoHelp(form, "com.ibm.designer.domino.ui.doc.DBPropXPage");
	}

	/**
	 * A null locale list adds nothing; otherwise each raw code is added in list order before a
	 * lookup is set on the list.
	 */
	private void addListOptions(LookupList langCol2, List<String> list) {
		if (list == null) {
			return;
		}
		for (String langCode : list) {
			langCol2.add(langCode);
		}
	}

	/**
	 * Stacks the performance section, then a spacer spanning two columns with the list background
	 * colour, then the localization section; this call order sets their order in the page grid.
	 */
	private void createLeftSide(Composite parent) {
		// Performance
		createPerformanceArea(parent);

		final Composite spacer = new Composite(parent, SWT.NONE);
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.horizontalSpan = 2;
		spacer.setLayoutData(gd);
		spacer.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// Localization
		createLocalizationArea(parent);
	}

	/**
	 * This creates the "localization options"
	 */
	private void createLocalizationArea(Composite parent) {
		final Section locaSec = DBEditorUtil.createSection(toolkit, parent,
				ResourceHandler.getString("DBXSPPage.LocalizationOptions"), 1, 1);
		// Panel named "localize" whose parent property name is "xspdProperties"; the attribute
		// names given to the checkboxes and combos created inside it belong under that property.
		DCPanel locaCompo = new DCPanel(locaSec, SWT.NONE, "localize");
		locaCompo.setParentPropertyName("xspdProperties");
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		locaCompo.setLayoutData(gd);
		locaCompo.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		locaCompo.setLayout(gl);

		/**
		 * doLocalizing Check Box - Controls localization processing for this
		 * app. - Templates loaded from properties in DesignerTable.
		 */
		doLocalizing = DBEditorUtil.createCheckbox(locaCompo,
				ResourceHandler.getString("DBXSPPage.Createpropertyfilesfortextlocaliz"),
				"localizeFiles", 2);
		// On toggle, enablement is refreshed first from the editor's localize flag. Unchecking
		// opens the delete dialog with a null selection and mode 0 when the project already has
		// property files. Checking while the language list is empty sets doLocalizeText to "0".
		doLocalizing.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableOptions();

				ourEditor.isLocalizeFiles();

				if (!((DCCheckbox) e.getSource()).getSelection()) {
					if (DeletePropertyFilesJob.isPropertyFileExists(ourEditor.getEditor().getDesignerProject(), null)) {
						new DeletePropertyFileDialog(getShell(), null, 0, ourEditor).open();
					}
				}
				else {
					if (langCol.getItemCount() == 0) {
						doLocalizeText.setValue("0");
					}
				}

				doNotGenerateEmptyFiles.setValue(doNotGenerateEmptyFiles.getValue());
			}
		});

		/**
		 * languages list - List the locales to use in prop files
		 */
		genLangLabel = DBEditorUtil.createIndentedLabel(locaCompo,
				ResourceHandler.getString("DBXSPPage.Generatepropertyfilesfortheselang"), 2, 18);

		// Multi-row list of generation languages; its items come from the editor's supported
		// locales and its display from sortedLookup.
		langCol = new LookupList(locaCompo, SWT.BORDER | SWT.SCROLLBAR_OVERLAY | SWT.V_SCROLL, "langCol");
		GridData gdd = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
		gdd.horizontalIndent = 18;
		
		langCol.setLayoutData(gdd);
		langCol.setRows(6);
	
        // The same editor list both seeds the list items and builds the shared lookup, so all
        // three widgets start from one set of codes.
        List<String> list = ourEditor.getSupportedLocales();
        addListOptions(langCol, list);
        selLocaleLookup = new SelectedLocaleLookup(StringUtil.toStringArray(list)); 
		sortedLookup = new SortedLookup(selLocaleLookup, sortAsc);
		langCol.setLookup(sortedLookup);

		final CustomComposite buttons = new CustomComposite(locaCompo, SWT.NONE, "buttonHolder");
		buttons.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gd = new GridData(SWT.FILL, SWT.BEGINNING, false, false, 2, 1);
		buttons.setLayoutData(gd);
		GridLayout gl2 = new GridLayout(2, false);
		gl2.marginWidth = 0;
		gl2.marginHeight = 0;
		buttons.setLayout(gl2);

		addLangButton = new DCCommandButton(buttons, SWT.PUSH);
		addLangButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		addLangButton.setText(ResourceHandler.getString("ComponentTypePage.Add"));
		GridData gd6 = new GridData();
		gd6.verticalAlignment = GridData.BEGINNING;
		gd6.horizontalIndent = 18;
		addLangButton.setLayoutData(gd6);

		addLangButton.setActionType(1);
		addLangButton.setCustomActionHandler(true);
		addLangButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// The dialog gets a copy of the current locales and fills resultList with the
			// languages picked. Only on OK with a non-empty result are they added to the editor.
			// The data node is then reset and marked modified, and the lookup is rebuilt from the
			// editor's updated list before the three widgets are told to refresh.
			public void widgetSelected(SelectionEvent e) {
				ArrayList<String> sourceList = new ArrayList<String>();
				if (ourEditor.getSupportedLocales() != null) {
					if (ourEditor.getSupportedLocales().size() > 0) {
						sourceList.addAll(ourEditor.getSupportedLocales());
					}
				}

				ArrayList<String> resultList = new ArrayList<String>();

				ChooseLanguageDialog wizard = new ChooseLanguageDialog(getShell(), sourceList, resultList);

				int result = wizard.open();
				if (result == Dialog.OK) {

					if (resultList.size() > 0) {
						ourEditor.addSupportedLocales(resultList);
						ourEditor.getDataNode().resetData();
						ourEditor.getDataNode().setModelModified(true);

						String[] sel = StringUtil.toStringArray(ourEditor.getSupportedLocales());

						selLocaleLookup.resetCodes(sel);
						langCol.lookupChanged(sortedLookup);
						srcLocLang.lookupChanged(sortedLookup);
						defLocLang.lookupChanged(sortedLookup);
					}
				}

			}
		});
		addLangButton.setFactory(null);

		remLangButton = new DCCommandButton(buttons, SWT.PUSH);
		remLangButton.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		remLangButton.setText(ResourceHandler.getString("ComponentTypePage.Remove"));
		remLangButton.setActionType(3);
		GridData gd7 = new GridData();
		gd7.verticalAlignment = GridData.BEGINNING;
		remLangButton.setLayoutData(gd7);
		remLangButton.setCustomActionHandler(true);

		// Remove Selected Languages
		remLangButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selection indices refer to sorted order, so codes and labels are read through
				// sortedLookup. Each row of dels is {code, label}, matching the shape the delete
				// dialog and the existence check receive.
				int[] indices = langCol.getSelectionIndices();

				if (indices != null && indices.length != 0) {
					String[][] dels = new String[indices.length][2];
					for (int i = 0; i < indices.length; i++) {
						dels[i][0] = sortedLookup.getCode(indices[i]);
						dels[i][1] = sortedLookup.getLabel(indices[i]);
					}

					boolean agreeAction = true;
					IProject javaProject = ourEditor.getEditor().getDesignerProject();
					// The confirmation dialog, in mode 1, appears only when property files exist
					// for the chosen languages; cancelling leaves combos, editor and list
					// unchanged.
					if (DeletePropertyFilesJob.isPropertyFileExists(javaProject, dels)) {
						DeletePropertyFileDialog dl = new DeletePropertyFileDialog(getShell(), dels,
								1, ourEditor);
						if (dl.open() == Dialog.CANCEL) {
							agreeAction = false;
						}
					}

					// A combo whose value is being removed is put back to index 0, its blank first
					// line, once the removal is agreed.
					String defVal = defLocLang.getValue();
					String srcVal = srcLocLang.getValue();

					if (agreeAction && (StringUtil.isNotEmpty(defVal) || StringUtil.isNotEmpty(srcVal))) {
						for (String[] del : dels) {
							String delcode = del[0];
							if (StringUtil.equals(defVal, delcode)) {
								defLocLang.select(0);
							}
							if (StringUtil.equals(srcVal, delcode)) {
								srcLocLang.select(0);
							}
						}
					}

					// Each selected code is removed from the editor. The data node is then reset
					// and marked modified so the editor sees the change, and the lookup is rebuilt
					// from what remains.
					if (agreeAction) {
						for (String[] del : dels) {
							ourEditor.removeSupportedLocale(del[0]);	
						}
					
						// Reinit the data
						ourEditor.getDataNode().resetData();
						ourEditor.getDataNode().setModelModified(true);

                        String[] sel = StringUtil.toStringArray(ourEditor.getSupportedLocales());
						selLocaleLookup.resetCodes(sel);
                        // Keeps the list selection in range. With five locales and the last one
                        // (index 4) selected, removing one leaves four, so 4 >= 4 moves the
                        // selection to index 3. An empty list clears the selection.
                        if (sel.length == 0)
                            langCol.setSelection(-1);
                        else if (langCol.getSelectionIndex() >= sel.length)
                            langCol.setSelection(sel.length-1);
						langCol.lookupChanged(sortedLookup);
						srcLocLang.lookupChanged(sortedLookup);
						defLocLang.lookupChanged(sortedLookup);
						if (langCol.getSelectionIndex() != -1) {
							langCol.showSelection();
						}
					}
				}
			}

		});
		
		String defToolTip = ResourceHandler.getString("DBXSPPage.Thedefaultlanguageisusedatruntime");
		String srcToolTip = ResourceHandler.getString("DBXSPPage.Thesourcelanguageisthelanguageuse");

		// Source loc selection
		srcLangLabel = DBEditorUtil.createIndentedLabel(locaCompo,
				ResourceHandler.getString("DBXSPPage.Sourcelanguage"), 1, 18);
		srcLangLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		srcLangLabel.setToolTipText(srcToolTip);
		
		// Read-only combo bound to "sourceLocale" whose entries come from sortedLookup after a
		// blank first line.
		srcLocLang = new DCComboBox(locaCompo, SWT.READ_ONLY | SWT.BORDER);
		srcLocLang.setFirstBlankLine(true);
		srcLocLang.setAttributeName("sourceLocale");
		GridData gd12 = new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1);
		srcLocLang.setLayoutData(gd12);
		srcLocLang.setLookup(sortedLookup);
		srcLocLang.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Combo index 0 is the blank line, so picking combo index 2 maps to sorted index
				// 1, and picking the blank line gives -1, which skips the check. For a real
				// language with existing property files the delete dialog opens in mode 2 with
				// that single {code, label} pair.
				int idx = srcLocLang.getSelectionIndex();
				// the first line of the combo is blank
				idx--;
				if (idx >= 0) {
					String code = sortedLookup.getCode(idx);
					String label = sortedLookup.getLabel(idx);
		
					String selLang[][] = new String[1][2];
					selLang[0][0] = code;
					selLang[0][1] = label;
		
					IProject javaProject = ourEditor.getEditor().getDesignerProject();
					if (DeletePropertyFilesJob.isPropertyFileExists(javaProject, selLang)) {
						new DeletePropertyFileDialog(getShell(), selLang, 2, ourEditor).open();
					}
				}
			}

		});

		// Default loc selection
		defLangLabel = DBEditorUtil.createIndentedLabel(locaCompo,
				ResourceHandler.getString("DBXSPPage.DefaultLanguage"), 1, 18);
		defLangLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		defLangLabel.setToolTipText(defToolTip);
		
		// Bound to "defaultLocale"; its blank first line shows the "use source language" title,
		// and the remove handler selects that line when the chosen default language is removed.
		defLocLang = new DCComboBox(locaCompo, SWT.READ_ONLY | SWT.BORDER);
		defLocLang.setFirstBlankLine(true);
		defLocLang.setFirstLineTitle(ResourceHandler.getString("DBXSPPage.Usesourcelanguage"));
		defLocLang.setAttributeName("defaultLocale");
		GridData gd5t = new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1);
		defLocLang.setLayoutData(gd5t);
		defLocLang.setLookup(sortedLookup);

		// Update description
		String s = ResourceHandler.getString("DBXSPPage.Whenyouarereadytobeginlocalizatio");
		updateMsgLabel2 = new Label(locaCompo, SWT.NULL);
		updateMsgLabel2.setText(s);

		GridData gd14 = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd14.horizontalIndent = 18;
		gd14.grabExcessHorizontalSpace = false;
		updateMsgLabel2.setLayoutData(gd14);
		updateMsgLabel2.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		/**
		 * stopLocalizing Check Box - Controls localization processing for
		 * properties files - Templates loaded from properties in DesignerTable.
		 */
		stopLocalizing = DBEditorUtil.createIndentedCheckbox(locaCompo,
				ResourceHandler.getString("DBXSPPage.Donotmodifyexistingpropertyfiles"),
				"stopLocalizeFiles", 2, 18);
		// Checking this box writes "0" to stopLocalizeFiles and unchecking writes "1".
		stopLocalizing.setCheckedValue("0"); // Note backwards logic.
		stopLocalizing.setUncheckedValue("1"); // Note backwards logic.

		// doLocalizeText Check Box - Controls localization processing for
		// computed text fields
		doLocalizeText = DBEditorUtil.createIndentedCheckbox(locaCompo,
				ResourceHandler.getString("DBXSPPage.Localizecomputedfieldinlinetext"), 
				"localizeComputedField",2, 18);

		doNotGenerateEmptyFiles = DBEditorUtil.createIndentedCheckbox(locaCompo,
				ResourceHandler.getString("DBXSPPage.Preventcreationofemptypropertyfil")
				,"stopEmptyLocalizeFiles", 2, 18);
		
		// Compacting the panel
		locaSec.setClient(locaCompo);

	}

	private void createPerformanceArea(Composite parent) {
		final Section perfSec = DBEditorUtil.createSection(toolkit, parent,
				ResourceHandler.getString("DBXSPPage.Performance"), 1, 1);

		Composite perfCompo = new Composite(perfSec, SWT.NONE);
		perfCompo.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		perfCompo.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		GridLayout gl = new GridLayout();
		gl.horizontalSpacing = 20;
		gl.marginWidth = 0;
		perfCompo.setLayout(gl);

		// Setup basic scoper
		basicScoper = new DCPanel(perfCompo, SWT.NONE, "basicScoper");
		basicScoper.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		// Applies gd3 to this page composite itself. basicScoper gets a copy because SWT does not
		// allow one GridData object to be shared by two controls.
		setLayoutData(gd3);
		basicScoper.setLayoutData(GridDataFactory.copyData(gd3));
		GridLayout gl2 = new GridLayout(1, false);
		gl2.marginHeight = 0;
		gl2.marginWidth = 0;
		basicScoper.setLayout(gl2);

		// Preview/UseSinglePageCopy Hybrid
		DCPanel hybrid = new DCPanel(basicScoper, SWT.NONE, "basicScoper");
		hybrid.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridData gd13 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		hybrid.setLayoutData(gd13);
		GridLayout gl3 = new GridLayout(2, false);
		gl3.marginHeight = 0;
		gl3.marginWidth = 0;
		gl3.horizontalSpacing = 20;
		hybrid.setLayout(gl3);
		hybrid.setParentPropertyName("basicProperties");

		// Shared single copy design
		webHybrid = DBEditorUtil.createCheckbox(hybrid,
				ResourceHandler.getString("DBXSPPage.SinglecopyXPagedesign"), "webHybrid", 2);
		// Stores "1" when single-copy design is checked and "0" when unchecked.
		webHybrid.setUncheckedValue("0");
		webHybrid.setCheckedValue("1");

        // XSP Cache Location
        cacheLabel = DBEditorUtil.createIndentedLabel(hybrid, ResourceHandler.getString("DBXSPPage.XPagedesignstorepath"), 1, 18);
		pathVar = new DCText(hybrid, SWT.BORDER);
		pathVar.setAttributeName("xpageCacheLoc");
		pathVar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));

		// The store path and its label are editable only while single-copy design is checked;
		// enableOptions applies the same rule when it runs.
		webHybrid.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				pathVar.setEnabled(webHybrid.getSelection());
				cacheLabel.setEnabled(webHybrid.getSelection());
			}
		});

		// Compacting the panel
		perfSec.setClient(perfCompo);

	}

	/**
	 * Enables every localization control from the editor's isLocalizeFiles value rather than from
	 * the checkbox state, and the cache path controls from webHybrid. It runs from the localize
	 * checkbox listener and from initProject.
	 */
	public void enableOptions() {
		 boolean lopFile = ourEditor.isLocalizeFiles();
		 defLangLabel.setEnabled(lopFile);
		 genLangLabel.setEnabled(lopFile);
		 stopLocalizing.setEnabled(lopFile);
		 doLocalizeText.setEnabled(lopFile);
		 doNotGenerateEmptyFiles.setEnabled(lopFile);
		 defLocLang.setEnabled(lopFile);
		 remLangButton.setEnabled(lopFile);
		 addLangButton.setEnabled(lopFile);
		 langCol.setEnabled(lopFile);
		 srcLangLabel.setEnabled(lopFile);
		 srcLocLang.setEnabled(lopFile);
		 updateMsgLabel2.setEnabled(lopFile);
		 boolean hybrid = webHybrid.getSelection();
		 pathVar.setEnabled(hybrid);
		 cacheLabel.setEnabled(hybrid);
	}

	/**
	 * This method initializes this
	 */
	private ScrolledForm initialize() {
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		setLayout(gl);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		ScrolledForm fsc = toolkit.createScrolledForm(this);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		fsc.setLayoutData(gd);

		Composite pagePanel = DBEditorUtil.createFormComposite(fsc);
		((GridLayout) pagePanel.getLayout()).numColumns = 3;
		((GridLayout) pagePanel.getLayout()).makeColumnsEqualWidth = true;
		((GridLayout) pagePanel.getLayout()).makeColumnsEqualWidth = true;
		pagePanel.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		DBEditorUtil.createCLabel(pagePanel, ResourceHandler
				.getString("DBBasicPage.DatabaseProperties"), 3);

		// Link to the other properties holder
		final FormText link = new FormText(pagePanel, SWT.NO_FOCUS);
		// The message is wrapped in form and paragraph tags because setText is called with tag
		// parsing on; FormText then renders any link markup in the message.
		StringBuffer sb = new StringBuffer();
		sb.append("<form><p>");
		sb.append(ResourceHandler.getString("DBXSPPage.GotoaxsppropertiesaforadditionalX"));
		sb.append("</p></form>");
		gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd.horizontalSpan = 3;
		link.setLayoutData(gd);
		link.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Acts only when the data provider's first object is a DBPropBean. It then opens
				// WebContent/WEB-INF/xsp.properties of the designer project in the xsp properties
				// editor. An editor opening failure is logged with the project name only when
				// error logging is enabled.
				IObjectCollection md = ourEditor.getDataNode().getDataProvider();
				if (md != null) {
					if (md.get(0) instanceof DBPropBean) {
						IFile file = ourEditor.getEditor().getDesignerProject().getFile("WebContent/WEB-INF/xsp.properties");
						if (file != null) {
							DesignerFileEditorInput input = new DesignerFileEditorInput(file);
							try {
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(
										input,
										"com.ibm.xsp.extlib.designer.xspprops.editor",
										true);
							} 
							catch (PartInitException e1) {
								if (DesignerLoggerAdapter.DB_PROPS_LOG.isErrorEnabled()) {
									DesignerLoggerAdapter.DB_PROPS_LOG.errorp(this,"linkActivated", e1,ResourceHandler.getLoggingString("err.DBXSPPage.Failtoopenxsppropertiesfor0"),
											new Object[] { file.getProject().getName() });

								}
							}
						}
					}
				}
			}
		});

		// The second argument turns on tag parsing for the form markup built above; the third
		// leaves plain URLs as text.
		link.setText(sb.toString(), true, false); //$NLS-2$
		link.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		createLeftSide(pagePanel);
		return fsc;
	}

	/**
	 * Points basicScoper's data node at the editor's class definition and data provider. A
	 * listener marks the editor dirty whenever that node's modified state changes.
	 */
	public void initProject() {
		// Massage the basic scoper
		basicScoper.getDataNode().setClassDef(ourEditor.getDataNode().getClassDef());
		basicScoper.getDataNode().setDataProvider(ourEditor.getDataNode().getDataProvider());
		basicScoper.getDataNode().addDataNodeListener(new DataNodeAdapter() {
			@Override
			public void onModifiedChanged(DataNode node) {
				ourEditor.getEditor().setDirty();
			}
		});
		// Invalidating the scoper's node and then the editor's node makes bound controls reload
		// their values before enablement is computed from them.
		basicScoper.getDataNode().notifyInvalidate(null);

		ourEditor.getDataNode().notifyInvalidate(null);

		enableOptions();
	}

}
