/*
 * Builds the print-settings page of an application's properties: side-by-side header and footer
 * groups, a first-page checkbox and, when the default orientation is right-to-left, a pair of
 * print-direction radios. Each group holds a multi-line text, a bar of buttons that insert codes
 * such as &P or the "|" tab marker, font type and size combos, and a row of style toggles, all
 * bound to model attributes by name. createControls must build the combos before updateData runs,
 * because updateData installs shared lookups on them the first time it sees an
 * ApplicationPrintProperties model. canAddAnotherTab checks both typed "|" characters and the tab
 * buttons.
 */
package com.ibm.designer.domino.ui.panel.application;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider;
import com.ibm.designer.domino.ide.resources.properties.ApplicationPrintProperties;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.commons.DDUICommonPlugin;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AppPropPrintPanel extends AbstractAppPropPanel {
	/**
	 * Kept as fields so the anonymous verify and button listeners can reach them; header listeners
	 * use headerText and footer listeners use footerText.
	 */
	private DCText headerText = null, footerText = null;
	/**
	 * One lookup of each kind is created lazily in updateData and shared by the header and footer
	 * combos.
	 */
	private FontTypeLookup fontTypeLookup = null;
	private FontSizeLookup fontSizeLookup = null;
	/**
	 * Filled by createFontSizeTypeCombos; the footer flag decides which member of each
	 * header/footer pair is set on a given call.
	 */
	private DCComboBox headerTypeCombo = null, footerTypeCombo = null,
			headerSizeCombo = null, footerSizeCombo = null;
	/**
	 * Options lists taken from the model. They stay null until updateData first sees an
	 * ApplicationPrintProperties model, and that null is also how updateData knows the lookups are
	 * still missing. The lookups read indices and labels at the same position, so the code at
	 * index i belongs to the label at index i.
	 */
	NsfPropertyProvider.OptionsList typeMap = null, sizeMap = null;
	/**
	 * Set in the constructor from the default window orientation; createControls adds the
	 * direction radios only when it is true.
	 */
	private boolean bIsBidi = false;

	/**
	 * Tooltip texts: the style labels are used by createFontStyleBar and the insert labels by both
	 * token bars, so header and footer buttons of the same kind show the same text.
	 */
	public static final String BOLD_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Bold.1"); //$NON-NLS-1$
	public static final String ITALIC_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Italic.1"); //$NON-NLS-1$
	public static final String SUBSCRIPT_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Subscript.1"); //$NON-NLS-1$
	public static final String ULINE_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Underline"); //$NON-NLS-1$
	public static final String SUPER_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Superscript"); //$NON-NLS-1$
	public static final String STRIKE_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Strikethrough"); //$NON-NLS-1$
	public static final String PAGENUM_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Insertthepagenumber"); //$NON-NLS-1$
	public static final String PAGECOUNT_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Insertsthetotalpagecount"); //$NON-NLS-1$
	public static final String TIME_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Insertsthetime"); //$NON-NLS-1$
	public static final String DATE_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Insertsthedate"); //$NON-NLS-1$
	public static final String TAB_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Insertsatab"); //$NON-NLS-1$
	public static final String TITLE_LABEL = ResourceHandler
			.getString("AppPropPrintPanel.Insertsthetitle"); //$NON-NLS-1$
	/**
	 * The verify listeners compare each typed character only with the first character of this
	 * string, while the tab buttons insert the whole string.
	 */
	public static final String TAB_CHAR = "|";

	// Font type lookup backed by the type options list
	private class FontTypeLookup extends StringLookup {
		/**
		 * The superclass gets null arrays because every accessor below is overridden to read
		 * typeMap directly, so the lookup always reflects the current field.
		 */
		public FontTypeLookup(String codes[], String labels[]) {
			super(codes, labels);
		}

		/**
		 * Unlike size(), this does not check typeMap for null, so callers must keep the index
		 * below size().
		 */
		public String getCode(int index) {
			return typeMap.indices.get(index);
		}

		public String getLabel(int index) {
			return typeMap.labels.get(index);
		}

		/**
		 * Reports no entries while typeMap is null, before the model's maps are loaded.
		 */
		public int size() {
			if (typeMap != null) {
				return typeMap.labels.size();
			}
			return 0;
		}
	}

	// Font size lookup backed by the size options list
	private class FontSizeLookup extends StringLookup {
		/**
		 * Same pattern as FontTypeLookup, but every accessor reads sizeMap instead.
		 */
		public FontSizeLookup(String codes[], String labels[]) {
			super(codes, labels);
		}

		public String getCode(int index) {
			return sizeMap.indices.get(index);
		}

		public String getLabel(int index) {
			return sizeMap.labels.get(index);
		}

		public int size() {
			if (sizeMap != null) {
				return sizeMap.labels.size();
			}
			return 0;
		}
	}

	/**
	 * Registers the panel's context-help id and records whether the default orientation is
	 * right-to-left.
	 */
	public AppPropPrintPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(this.getDefaultBackgroundColor());
		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
			bIsBidi = true;
		}
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.appPrintPanel");
	}

	/**
	 * The lookup setup runs once. After the first call with an ApplicationPrintProperties model,
	 * typeMap is no longer null and the block is skipped. With a model of any other type, the
	 * combos get no lookups and the check repeats on the next call.
	 */
	@Override
	protected void updateData() {
		super.updateData();
		if (typeMap == null) {
			Object o = getModel();
			if (o instanceof ApplicationPrintProperties) {
				ApplicationPrintProperties props = (ApplicationPrintProperties) o;
				typeMap = props.getFontTypeMap();
				sizeMap = props.getFontSizeMap();
				// Each lookup instance is shared by the header and footer combo of its kind, so
				// both offer identical entries.
				fontTypeLookup = new FontTypeLookup(null, null);
				fontSizeLookup = new FontSizeLookup(null, null);
				// These combos must already exist, so createControls has to run before updateData.
				headerTypeCombo.setLookup(fontTypeLookup);
				footerTypeCombo.setLookup(fontTypeLookup);
				headerSizeCombo.setLookup(fontSizeLookup);
				footerSizeCombo.setLookup(fontSizeLookup);

			}
		}
		// Runs on every call, including calls where the lookups already existed, so the data node
		// is always invalidated after the superclass update.
		getDataNode().notifyInvalidate(null);
	}
	/**
	 * The parent grid has two columns: the header and footer groups share the first row, and the
	 * checkbox and the radio container below each span both columns.
	 */
	@Override
	protected void createControls(Composite parent) {
		parent.setBackground(this.getDefaultBackgroundColor()); 
		GridLayout printGLayout = createChildLayout(2);
	    // The 30-pixel horizontal spacing separates the header group from the footer group in that
	    // first row.
	    printGLayout.horizontalSpacing = 30;
	    parent.setLayout(printGLayout);
		// Create header group
		Group headerGroup = new Group(parent, SWT.NONE);
		headerGroup.setText(ResourceHandler
				.getString("AppPropPrintPanel.Header")); //$NON-NLS-1$
		headerGroup.setBackground(this.getDefaultBackgroundColor()); 

		GridData headerGD = createGroupBoxGridData();
		headerGroup.setLayoutData(headerGD);
		// Arguments (2, 7, 7) give two columns for label-control pairs, a 7-pixel top margin and
		// 7-pixel spacing between rows.
		headerGroup.setLayout(createGroupBoxLayout(2, 7, 7));
		createHFGroup(headerGroup, false);

		// Create footer group
		Group footerGroup = new Group(parent, SWT.NONE);
		footerGroup.setText(ResourceHandler
				.getString("AppPropPrintPanel.Footer")); //$NON-NLS-1$
		footerGroup.setBackground(this.getDefaultBackgroundColor()); 
		GridData footerGD = createGroupBoxGridData();
		footerGroup.setLayoutData(footerGD);
		footerGroup.setLayout(createGroupBoxLayout(2, 7, 7));
		setCurrentParent(footerGroup);

		createHFGroup(footerGroup, true);

		DCCheckbox printFirstCheckbox = new DCCheckbox(parent, SWT.CHECK,
				"printFirst"); //$NON-NLS-1$
		printFirstCheckbox
				.setText(ResourceHandler
						.getString("AppPropPrintPanel.Printheaderandfooteronfirstpage")); //$NON-NLS-1$
		printFirstCheckbox.setBackground(this.getDefaultBackgroundColor()); 
		printFirstCheckbox.setAttributeName("printFirst"); //$NON-NLS-1$
		// The checkbox writes "1" to printFirst when checked and "0" when cleared.
		printFirstCheckbox.setCheckedValue("1"); //$NON-NLS-1$
		printFirstCheckbox.setUncheckedValue("0"); //$NON-NLS-1$
		GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,2,1);
		printFirstCheckbox.setLayoutData(gridData);
		CustomComposite radioContainer = new CustomComposite(parent,SWT.NONE,"radioContainer"); //$NON-NLS-1$
		radioContainer.setBackground(this.getDefaultBackgroundColor()); 
		radioContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
				false, false, 2, 1));
		// Three columns fit the direction label and both radio buttons on a single row.
		org.eclipse.swt.layout.GridLayout gridLayout = createChildLayout(3);
		radioContainer.setLayout(gridLayout);
		// Without right-to-left orientation, radioContainer stays empty and printDirection is
		// never edited on this panel.
		if (bIsBidi) {
			ourCreateLabel(radioContainer, ResourceHandler
					.getString("AppPropPrintPanel.HeaderFooterdirection"), 1, 1,
					SWT.BEGINNING); //$NON-NLS-1$
			// Both radios are bound to printDirection; the checked values are "0" for
			// left-to-right and "1" for right-to-left.
			DCRadioButton printDirection0 = new DCRadioButton(radioContainer,
					SWT.RADIO, "printDirection"); //$NON-NLS-1$
			printDirection0
					.setText(ResourceHandler
							.getString("AppPropPrintPanel.Lefttoright")); //$NON-NLS-1$
			printDirection0.setAttributeName("printDirection"); //$NON-NLS-1$
			printDirection0.setCheckedValue("0"); //$NON-NLS-1$
			printDirection0.setBackground(this.getDefaultBackgroundColor()); 
			printDirection0.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,
					false, false, 1, 1));
			DCRadioButton printDirection1 = new DCRadioButton(radioContainer,
					SWT.RADIO, "printDirection"); //$NON-NLS-1$
			printDirection1
					.setText(ResourceHandler
							.getString("AppPropPrintPanel.Righttoleft")); //$NON-NLS-1$
			printDirection1.setAttributeName("printDirection"); //$NON-NLS-1$
			printDirection1.setCheckedValue("1"); //$NON-NLS-1$
			printDirection1.setBackground(this.getDefaultBackgroundColor()); 
			printDirection1.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,
					false, false, 1, 1));
		}
	}

	/**
	 * Lays out one group in its two-column grid. The Text label and the text area each span three
	 * rows. An empty label then fills the first column, so the token bar lands under the text. The
	 * font, size and style rows follow as label-control pairs. The footer flag chooses which
	 * fields, listeners and token bar are created.
	 */
	private void createHFGroup(Group headerGroup, boolean footer) {
		ourCreateLabel(headerGroup, ResourceHandler
				.getString("AppPropPrintPanel.Text"), 1, 3, SWT.BEGINNING);
		DCText text = null;
		if (!footer) {
			headerText = new DCText(headerGroup, SWT.MULTI | SWT.V_SCROLL
					| SWT.WRAP | SWT.BORDER, "headerText"); //$NON-NLS-1$
			text = headerText;
			headerText.setAttributeName("headerText"); //$NON-NLS-1$
			// A typed "|" is cancelled by clearing doit when the header already holds two. For
			// example, "A|B" accepts another "|", while "A|B|C" rejects it and shows the error
			// dialog.
			headerText.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					if (e.character == TAB_CHAR.charAt(0)) {
						if (!canAddAnotherTab(headerText.getText())) {
							e.doit = false;
						}
					}
				}
			});
		} else {
			footerText = new DCText(headerGroup, SWT.MULTI | SWT.V_SCROLL
					| SWT.WRAP | SWT.BORDER, "headerText"); //$NON-NLS-1$
			text = footerText;
			footerText.setAttributeName("footerText"); //$NON-NLS-1$
			// Same two-marker limit, checked against the footer text.
			footerText.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					if (e.character == TAB_CHAR.charAt(0)) {
						if (!canAddAnotherTab(footerText.getText())) {
							e.doit = false;
						}
					}
				}
			});
		}
		text.setRows(3);
		text.setCols(30);
		// The id is taken from the attribute name, so the two areas get the ids headerText and
		// footerText.
		text.setId(text.getAttributeName());
		// The text area grabs space in both directions, so it absorbs any extra room in the group.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 1;
		gd.verticalSpan = 3;
		text.setLayoutData(gd);

		// This empty spacer keeps the token bar in the second column, under the text area.
		ourCreateLabel(headerGroup, "", 1, 1, SWT.BEGINNING);

		if (!footer) {
			createHeaderTokenBar(headerGroup);
		} else {
			createFooterTokenBar(headerGroup);
		}
		createFontSizeTypeCombos(headerGroup, footer);
		ourCreateLabel(headerGroup, ResourceHandler
				.getString("AppPropPrintPanel.Style"), 1, 1, GridData.CENTER); //$NON-NLS-1$
		createFontStyleBar(headerGroup, footer);

	}

	/**
	 * Adds two label-combo rows, Font then Size. The combos are read-only, so a value can only be
	 * picked from the lookup that updateData installs later. Their attribute names are
	 * headerFontType/footerFontType and headerFontSize/footerFontSize.
	 */
	private void createFontSizeTypeCombos(Group parent, boolean footer) {
		ourCreateLabel(parent, ResourceHandler.getString("AppPropPrintPanel.Font"),
				1, 1, GridData.CENTER); //$NON-NLS-1$
		if (footer) {
			footerTypeCombo = new DCComboBox(parent, SWT.READ_ONLY,
					"footerFontType"); //$NON-NLS-1$
			footerTypeCombo.setAttributeName("footerFontType"); //$NON-NLS-1$
			footerTypeCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
					true, false, 1, 1));
		} else {
			headerTypeCombo = new DCComboBox(parent, SWT.READ_ONLY,
					"headerFontType"); //$NON-NLS-1$
			headerTypeCombo.setAttributeName("headerFontType"); //$NON-NLS-1$
			headerTypeCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
					true, false, 1, 1));

		}
		ourCreateLabel(parent, ResourceHandler.getString("AppPropPrintPanel.Size"),
				1, 1, GridData.CENTER); //$NON-NLS-1$
		if (footer) {
			footerSizeCombo = new DCComboBox(parent, SWT.READ_ONLY,
					"footerSizeCombo"); //$NON-NLS-1$
			footerSizeCombo.setAttributeName("footerFontSize"); //$NON-NLS-1$
			footerSizeCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
					true, false, 1, 1));
		} else {
			headerSizeCombo = new DCComboBox(parent, SWT.READ_ONLY,
					"headerSizeCombo"); //$NON-NLS-1$
			headerSizeCombo.setAttributeName("headerFontSize"); //$NON-NLS-1$
			headerSizeCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER,
					true, false, 1, 1));
		}

	}

	/**
	 * Builds the style row: six toggle buttons whose attribute names are chosen by the footer flag
	 * (for example headerBold or footerBold). Each toggle gets the pair "1" and "0" and one of the
	 * style tooltip labels.
	 */
	private void createFontStyleBar(Group headerGroup, boolean footer) {
		CustomComposite barContainer = new CustomComposite(headerGroup,
				SWT.NONE, "barContainer");
		barContainer.setBackground(getDisplay().getSystemColor(
								SWT.COLOR_LIST_BACKGROUND));

		barContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
										false, 1, 1));

		// Six equal columns hold the six toggles in one row; zero margins keep the buttons flush
		// with the bar's edges.
		GridLayout barLayout = new GridLayout(6, true);
		barLayout.marginHeight = 0;
		barLayout.marginWidth = 0;
		barContainer.setLayout(barLayout);
		// createToggleButton is given no parent argument, so the bar is made the current parent
		// before the toggles are created.
		setCurrentParent(barContainer);
		String encodedName = "headerBold"; //$NON-NLS-1$
		if (footer) {
			encodedName = "footerBold"; //$NON-NLS-1$
		}
		createToggleButton(encodedName, DDUICommonPlugin
				.getImageDescriptor("styleBold.gif"), new GridData(SWT.BEGINNING,
				SWT.BEGINNING, false, false, 1, 1), "1", "0", BOLD_LABEL); //$NON-NLS-1$ //$NON-NLS-2$

		encodedName = "headerItalic"; //$NON-NLS-1$
		if (footer) {
			encodedName = "footerItalic"; //$NON-NLS-1$
		}
		createToggleButton(encodedName, DDUICommonPlugin
				.getImageDescriptor("styleItalic.gif"), new GridData(SWT.BEGINNING,
				SWT.BEGINNING, false, false, 1, 1), "1", "0", ITALIC_LABEL); //$NON-NLS-1$ //$NON-NLS-2$

		encodedName = "headerUline"; //$NON-NLS-1$
		if (footer) {
			encodedName = ResourceHandler
					.getString("AppPropPrintPanel.footerUline"); //$NON-NLS-1$
		}
		createToggleButton(encodedName, DDUICommonPlugin
				.getImageDescriptor("styleUnderscore.gif"), new GridData(SWT.BEGINNING, //$NON-NLS-1$
				SWT.BEGINNING, false, false, 1, 1), "1", "0", ULINE_LABEL); //$NON-NLS-1$ //$NON-NLS-2$

		encodedName = "headerStrike"; //$NON-NLS-1$
		if (footer) {
			encodedName = "footerStrike"; //$NON-NLS-1$
		}
		createToggleButton(encodedName, DDUICommonPlugin
				.getImageDescriptor("styleStrike.gif"), new GridData(SWT.BEGINNING, SWT.BEGINNING, //$NON-NLS-1$
				false, false, 1, 1), "1", "0", STRIKE_LABEL); //$NON-NLS-1$//$NON-NLS-2$

		encodedName = "headerSuper"; //$NON-NLS-1$
		if (footer) {
			encodedName = "footerSuper"; //$NON-NLS-1$
		}
		createToggleButton(encodedName, DDUICommonPlugin
				.getImageDescriptor("superScript.gif"), new GridData(SWT.BEGINNING, //$NON-NLS-1$
				SWT.BEGINNING, false, false, 1, 1), "1", "0", SUPER_LABEL); //$NON-NLS-1$//$NON-NLS-2$

		encodedName = "headerSub"; //$NON-NLS-1$
		if (footer) {
			encodedName = "footerSub"; //$NON-NLS-1$
		}
		createToggleButton(encodedName, DDUICommonPlugin
				.getImageDescriptor("subScript.gif"), new GridData(SWT.BEGINNING, //$NON-NLS-1$
				SWT.BEGINNING, false, false, 1, 1), "1", "0", SUBSCRIPT_LABEL); //$NON-NLS-1$//$NON-NLS-2$

	}

	/**
	 * Adds six push buttons, each inserting a fixed code into headerText: &P page number, &Q total
	 * pages, &T time, &D date, "|" tab and &W title. Only the tab button checks the current text
	 * before inserting.
	 */
	private void createHeaderTokenBar(Group headerGroup) {
		CustomComposite barContainer = new CustomComposite(headerGroup,
				SWT.NONE, "barContainer"); //$NON-NLS-1$
		barContainer.setBackground(getDisplay().getSystemColor(
								SWT.COLOR_LIST_BACKGROUND));

		barContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 1, 1));

		GridLayout barLayout = new GridLayout(6, true);
		barLayout.marginWidth = 0;
		barLayout.marginHeight = 0;
		barContainer.setLayout(barLayout);
		CustomButton pageNum = createTextButton(barContainer,
				"headerPage", //$NON-NLS-1$
				PAGENUM_LABEL,
				DDUICommonPlugin.getImageDescriptor("pageNumber.gif")); //$NON-NLS-1$
		pageNum.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				headerText
						.insert("&P"); //$NON-NLS-1$
			}
		});

		CustomButton pageXofY = createTextButton(barContainer,
				"headerTotal", PAGECOUNT_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("pageNumberXofY.gif")); //$NON-NLS-1$
		pageXofY.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				headerText.insert("&Q"); //$NON-NLS-1$
			}
		});

		CustomButton time = createTextButton(barContainer,
				"headerTime", TIME_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("time.gif")); //$NON-NLS-1$
		time.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				headerText.insert("&T"); //$NON-NLS-1$
			}
		});

		CustomButton date = createTextButton(barContainer,
				"headerDate", DATE_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("date.gif")); //$NON-NLS-1$
		date.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				headerText.insert("&D"); //$NON-NLS-1$
			}
		});

		CustomButton tab = createTextButton(barContainer,
				"headerTab", TAB_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("tab.gif")); //$NON-NLS-1$
		tab.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The check uses the text before insertion, so with one "|" already present the
				// insert is allowed and the text ends up with two.
				String currentText = headerText.getText();

				if (canAddAnotherTab(currentText)) {
					headerText
							.insert(TAB_CHAR);
				}
			}
		});

		CustomButton title = createTextButton(barContainer,
				"headerTitle", TITLE_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("documentTitle.gif")); //$NON-NLS-1$
		title.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				headerText.insert("&W"); //$NON-NLS-1$
			}
		});
	}

	// Allows at most two tab characters in the text
	private boolean canAddAnotherTab(String currentText) {
		// The second search starts one past the first match. For example, "x|y" gives firstTab 1
		// and no later match, so the result is true; "|a|" gives 0 and then 2, so the dialog opens
		// and the result is false. Empty text has no match and returns true.
		boolean ok = false;
		int firstTab = StringUtil.indexOfIgnoreCase(currentText,
				TAB_CHAR);
		if (firstTab != -1) {
			int secondTab = StringUtil.indexOfIgnoreCase(currentText, TAB_CHAR,
					firstTab + 1);
			// The error dialog opens inside this check, so every caller that gets false has
			// already informed the user and only needs to skip the insert.
			if (secondTab == -1) {
				ok = true;
			} else
				LWPDMessageDialog.openError(headerText.getShell(), ProductUtil
						.getProductShortName(), ResourceHandler
						.getString("AppPropPrintPanel.Youcanaddatmosttwotabstoheaderorf"));
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * Mirrors createHeaderTokenBar: the same six codes and tooltips, but the buttons insert into
	 * footerText and have footer-prefixed names.
	 */
	private void createFooterTokenBar(Group footerGroup) {
		CustomComposite barContainer = new CustomComposite(footerGroup,
				SWT.NONE, "footerbarContainer");
		barContainer.setBackground(getDisplay().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));

		barContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
				false, 1, 1));

		GridLayout barLayout = new GridLayout(6, true);
		barLayout.marginWidth = 0;
		barLayout.marginHeight = 0;
		barContainer.setLayout(barLayout);

		CustomButton pageNum = createTextButton(barContainer,"footerPage",
				PAGENUM_LABEL,
				DDUICommonPlugin.getImageDescriptor("pageNumber.gif")); //$NON-NLS-1$
		pageNum.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				footerText
						.insert("&P"); //$NON-NLS-1$
			}
		});

		CustomButton pageXofY = createTextButton(barContainer,"footerTotal",
				PAGECOUNT_LABEL,
				DDUICommonPlugin.getImageDescriptor("pageNumberXofY.gif")); //$NON-NLS-1$
		pageXofY.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				footerText.insert("&Q"); //$NON-NLS-1$
			}
		});

		CustomButton time = createTextButton(barContainer,"footerTime",
				TIME_LABEL, DDUICommonPlugin.getImageDescriptor("time.gif")); //$NON-NLS-1$
		time.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				footerText.insert("&T"); //$NON-NLS-1$
			}
		});

		CustomButton date = createTextButton(barContainer,
				"footerDate", DATE_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("date.gif")); //$NON-NLS-1$
		date.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				footerText.insert("&D"); //$NON-NLS-1$
			}
		});

		CustomButton tab = createTextButton(barContainer,
				"footerTab", TAB_LABEL, //$NON-NLS-1$
				DDUICommonPlugin.getImageDescriptor("tab.gif")); //$NON-NLS-1$
		tab.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String currentText = footerText.getText();

				if (canAddAnotherTab(currentText)) {
					footerText
							.insert(TAB_CHAR);
				}
			}
		});

		CustomButton title = createTextButton(barContainer,"footerTitle",
				TITLE_LABEL,
				DDUICommonPlugin.getImageDescriptor("documentTitle.gif")); //$NON-NLS-1$
		title.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				footerText.insert("&W"); //$NON-NLS-1$
			}
		});
	}

	protected int getDefaultTextCols() {
		return 0;
	}

	/**
	 * marginHeight is zeroed, so the vertical padding is only the given top margin and 5 pixels at
	 * the bottom. Columns are not made equal width. For example, (2, 7, 7) gives 7 pixels above
	 * the first row and 5 below the last.
	 */
	protected GridLayout createGroupBoxLayout(int cols, int top, int verticalSpacing) {
		GridLayout groupLayout = new GridLayout(cols, false);
		groupLayout.verticalSpacing = verticalSpacing;
		groupLayout.marginTop = top;
		groupLayout.marginBottom = 5;
		groupLayout.marginHeight = 0;
		return groupLayout;
	}

	/**
	 * Creates an icon-only push button whose tooltip is its only text. The image returned by
	 * SWTACCUtils.getImage is disposed together with the button, because SWT images hold OS
	 * resources that garbage collection does not free. The isDisposed check avoids disposing the
	 * image twice.
	 */
	private CustomButton createTextButton(Composite parent, String encodedName,
			String toolTip, ImageDescriptor imageDescriptor) {
		CustomButton button = new CustomButton(parent, SWT.PUSH, encodedName);
		button.setBackground(this.getDefaultBackgroundColor()); 
		final Image image = SWTACCUtils.getImage(imageDescriptor
				.createImage(), true);
		button.setImage(image);
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (!image.isDisposed()) {
					image.dispose();
				}
			}
		});
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,
				1, 1));
		button.setToolTipText(toolTip);
		return button;
	}

	private void createLegendGroup(Composite parent) {
		Group legendGroup = new Group(parent, SWT.NONE);
		legendGroup
				.setText(ResourceHandler.getString("AppPropPrintPanel.Legend")); //$NON-NLS-1$
		legendGroup.setBackground(this.getDefaultBackgroundColor()); 
		legendGroup.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false,
				false, 1, 3));
		legendGroup.setLayout(new GridLayout(2, false));

		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Typethefollowingcodesintotheheade"),
				2, 1, SWT.BEGINNING); //$NON-NLS-1$

		// Token labels double the '&' so it is not shown as a mnemonic
		// Page numbers
		ourCreateLabel(legendGroup,
				"&&P", 1,1,SWT.BEGINNING); //$NON-NLS-1$
		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Insertsapagenumber"), 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		// Total page count
		ourCreateLabel(legendGroup,
				"&&Q", 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Insertsthetotalpagecount.2"), 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		// Time
		ourCreateLabel(legendGroup,
				"&&T", 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Insertsthetime.2"), 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		// Date
		ourCreateLabel(legendGroup,
				"&&D", 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Insertsthedate.2"), 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		// Tab
		ourCreateLabel(legendGroup,
				AppPropPrintPanel.TAB_CHAR, 1, 1, SWT.BEGINNING);
		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Insertsatab.2"), 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		// Title
		ourCreateLabel(legendGroup,
				"&&W", 1, 1, SWT.BEGINNING); //$NON-NLS-1$
		ourCreateLabel(
				legendGroup,
				ResourceHandler
						.getString("AppPropPrintPanel.Insertsthetitle.2"), 1, 1, SWT.BEGINNING); //$NON-NLS-1$
	}

	/**
	 * The alignment argument sets only the vertical alignment; horizontal alignment is always
	 * BEGINNING, and the label grabs no extra space in either direction.
	 */
	private org.eclipse.swt.widgets.Label ourCreateLabel(Composite parent,
			String str, int colSpan, int rowSpan, int alignment) {
		org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(
				parent, SWT.NONE);
		label.setBackground(this.getDefaultBackgroundColor());
		label.setText(str);
		label.setLayoutData(new GridData(SWT.BEGINNING, alignment, false, false,
				colSpan, rowSpan));
		return label;
	}
}
