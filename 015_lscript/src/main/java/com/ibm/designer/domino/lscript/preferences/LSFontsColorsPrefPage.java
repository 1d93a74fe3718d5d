/*
 * Lets the user edit the LotusScript editor's font family, font size, and a colour and style for
 * each text type, all packed into one string under the textfont preference key. createContents
 * builds the widgets first, then parses the stored string through applyValues into the text
 * fields, the lists and the textTypeInfos array, then starts preview mode and calls updatePreview.
 * Each widget listener writes either into the two text fields or into currentTTI, the selected
 * TextTypeInfo, and then calls updatePreview, which rebuilds the string and hands it to
 * LSEditorPreferences so the read-only sample redraws. performOk stores that same string, and
 * dispose ends preview mode and unregisters the listener.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.commons.swt.util.FontUtil;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.ScriptSourceConfiguration;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The LSEditorPreferences.Listener callbacks reach this page only while it is registered, from
 * createPreviewSourceViewer until dispose.
 */
public class LSFontsColorsPrefPage extends PreferencePage implements IWorkbenchPreferencePage, PreferenceConstants,
		LSEditorPreferences.Listener {

	/**
	 * Static cache filled lazily by getFontFamilies and shared by every instance of the page; it
	 * stays null until the first font list is built.
	 */
	private static String[] fontFamilies = null;
	/**
	 * Fixed size choices for the size list; selectString appends a stored size that is not one of
	 * these, so e.g. "13" appears after "72".
	 */
	private static final String[] FONT_SIZES = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26",
			"28", "36", "48", "72" };

	/**
	 * Working state for one text type: prefKey names its entry in the settings string, toString
	 * supplies the list label, and styleForLabel becomes the style group's title; colorValue and
	 * styleValue are loaded by applyValues and edited by the colour selector and check boxes.
	 */
	private class TextTypeInfo {
		private String prefKey;
		private String label;
		private String styleForLabel;
		private String colorValue;
		/**
		 * Bit mask of SWT.BOLD, SWT.ITALIC, TextAttribute.UNDERLINE and
		 * TextAttribute.STRIKETHROUGH, e.g. bold plus underline is SWT.BOLD |
		 * TextAttribute.UNDERLINE.
		 */
		private int styleValue;

		public TextTypeInfo(String prefKey, String label, String styleForLabel) {
			this.prefKey = prefKey;
			this.label = label;
			this.styleForLabel = styleForLabel;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Array order sets both the list order and the order of entries in the settings string; index
	 * 0 is the selection applyValues falls back to.
	 */
	private final TextTypeInfo[] textTypeInfos = new TextTypeInfo[] {
			new TextTypeInfo("normalText", ResourceHandler.getString("LSFontsColorsPrefPage.NormalText"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforNormalText")),
			new TextTypeInfo("identifiers", ResourceHandler.getString("LSFontsColorsPrefPage.Identifiers"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforIdentifiers")),
			new TextTypeInfo("keywords", ResourceHandler.getString("LSFontsColorsPrefPage.Keywords"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforKeywords")),
			new TextTypeInfo("comments", ResourceHandler.getString("LSFontsColorsPrefPage.Comments"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforComments")),
			new TextTypeInfo("multilineComments",
					ResourceHandler.getString("LSFontsColorsPrefPage.MultilineComments"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforMultilineComments")),
			new TextTypeInfo("constants", ResourceHandler.getString("LSFontsColorsPrefPage.Constants"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforConstants")),
			new TextTypeInfo("directives", ResourceHandler.getString("LSFontsColorsPrefPage.Directives"),
					ResourceHandler.getString("LSFontsColorsPrefPage.StyleforDirectives")) };

	private Text fontText;
	private Text fontSizeText;
	private ListViewer fontListViewer;
	private ListViewer fontSizeViewer;
	/**
	 * One provider serves all three list viewers; an array input is returned unchanged as the
	 * elements, and any other input gives an empty list.
	 */
	private IStructuredContentProvider contentProvider = new IStructuredContentProvider() {

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object input) {
			if (input instanceof String[]) {
				return (String[]) input;
			}

			if (input instanceof TextTypeInfo[]) {
				return (TextTypeInfo[]) input;
			}

			return new Object[0];
		}

	};

	private SourceViewer previewSourceViewer;
	private ColorSelector colorSelector;
	private Button styleBoldBtn;
	private Button styleItalicBtn;
	private Button styleUnderlineBtn;
	private Button styleStrikeThroughBtn;
	/**
	 * The text type the style widgets currently edit; only updateTextTypeStyles sets it, and the
	 * colour and check box listeners skip their write while it is null.
	 */
	private TextTypeInfo currentTTI;
	private ListViewer textTypeViewer;
	/**
	 * Its title changes with the selected text type, which is why updatePreview lays out its
	 * parent again.
	 */
	private Group styleGroup;

	/**
	 * Create the preference page.
	 */
	public LSFontsColorsPrefPage() {
	}

	/**
	 * Create the preference page.
	 */
	public LSFontsColorsPrefPage(String title) {
		super(title);
	}

	/**
	 * Create the preference page.
	 */
	public LSFontsColorsPrefPage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Create contents of the preference page.
	 */
	@Override
	protected Control createContents(Composite parent) {

		UIUtils.setInfoHelp(parent,
				"com.ibm.designer.domino.ui.doc.designerLotusScriptFontAndColorPreferences"); //$NON-NLS-1$

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl_container = new GridLayout();
		gl_container.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		gl_container.verticalSpacing = convertVerticalDLUsToPixels(4);
		container.setLayout(gl_container);

		{
			Composite settings = new Composite(container, SWT.NONE);
			settings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Row one holds the four labels plus the style group, which spans two rows in column
			// five; row two then places the font list, size list, spacer and text type list under
			// columns one to four, so the creation order below must stay as it is.
			GridLayout gl_settings = new GridLayout(5, false);
			gl_settings.verticalSpacing = convertVerticalDLUsToPixels(2);
			settings.setLayout(gl_settings);

			Label fontLabel = new Label(settings, SWT.NONE);
			fontLabel.setText(ResourceHandler.getString("LSFontsColorsPrefPage.Font.1")); //$NON-NLS-1$

			Label fontSizeLabel = new Label(settings, SWT.NONE);
			fontSizeLabel.setText(ResourceHandler.getString("LSFontsColorsPrefPage.Size")); //$NON-NLS-1$

			// empty label filling the third column, so the text type label
			// lines up with the text type list below it
			Label spacingLabel = new Label(settings, SWT.NONE);
			spacingLabel.setText(""); //$NON-NLS-1$

			Label textTypeLabel = new Label(settings, SWT.NONE);
			textTypeLabel.setText(ResourceHandler.getString("LSFontsColorsPrefPage.Texttype")); //$NON-NLS-1$

			// text type style
			createTextTypeStyleContainer(settings);

			createFontContainer(settings);

			// font size container
			createFontSizeContainer(settings);

			// Spacer in column three of row two, matching the empty label above it.
			Label verticalSpacerLabel = new Label(settings, SWT.NONE);
			GridDataFactory.fillDefaults().hint(15, 10).applyTo(verticalSpacerLabel);

			createTextTypeContainer(settings);

		}

		Composite previewGroup = new Composite(container, SWT.NONE);
		previewGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		previewGroup.setLayout(new GridLayout(1, true));

		Label previewLabel = new Label(previewGroup, SWT.NONE);
		previewLabel.setText(ResourceHandler.getString("LSFontsColorsPrefPage.Preview")); //$NON-NLS-1$

		// preview sourceviewer
		createPreviewSourceViewer(previewGroup);

		{

			// Read only after every widget exists, because applyValues writes into the text
			// fields, lists, text type viewer and style widgets.
			String fontColorStr = getPreferenceStore().getString(
					"com.ibm.designer.domino.scripting.lscript.editor.textfont"); //$NON-NLS-1$
			applyValues(fontColorStr);

		}
		Dialog.applyDialogFont(container);
		// Preview mode is paired with endPreviewMode in dispose; updatePreview then pushes the
		// page's current values so the sample reflects them at once.
		LSEditorPreferences.getInstance().startPreviewMode();
		updatePreview();

		return container;

	}

	@Override
	public void dispose() {
		// Preview mode is ended and the listener removed before the widgets are disposed, so no
		// later callback reaches the disposed sample viewer.
		LSEditorPreferences.getInstance().endPreviewMode();
		LSEditorPreferences.getInstance().removeListener(this);
		super.dispose();
	}

	private void createPreviewSourceViewer(Composite previewGroup) {
		// Read-only viewer with no vertical ruler, used only to show the sample text.
		previewSourceViewer = new SourceViewer(previewGroup, null,
				SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 150;
		gridData.widthHint = 150;
		previewSourceViewer.getControl().setLayoutData(gridData);

		previewSourceViewer.configure(new ScriptSourceConfiguration(null, null));
		Document document = new Document();
		ScriptObjectDocumentPartitioner partitioner = new ScriptObjectDocumentPartitioner();
		document.setDocumentPartitioner(partitioner);
		// The partitioner is connected before document.set, so the sample text is partitioned as
		// soon as it is inserted.
		partitioner.connect(document);

		// Sample LotusScript with options, Use and %Include lines, a %REM block, a single-line
		// comment, a constant and an arithmetic line, giving the listed text types something to
		// colour.
		StringBuilder builder = new StringBuilder();
		builder.append("Option Public"); //$NON-NLS-1$
		builder.append("\nOption Declare"); //$NON-NLS-1$
		builder.append("\nUse \"ls1\""); //$NON-NLS-1$
		builder.append("\n%Include \"ls2.lss\"\n"); //$NON-NLS-1$
		builder.append("\n%REM\n\tMultiline comment block.\n%END REM"); //$NON-NLS-1$
		builder.append("\nPublic Sub Test(Arg1 As Integer, Arg2 As String)"); //$NON-NLS-1$
		builder.append("\n\t'Single line comment."); //$NON-NLS-1$
		builder.append("\n\tConst Var1 = \"Some Constant Value\""); //$NON-NLS-1$
		builder.append("\n\tDim Var2 As Integer"); //$NON-NLS-1$
		builder.append("\n\tVar2 = Abs(-23) + 100"); //$NON-NLS-1$
		builder.append("\nEnd Sub"); //$NON-NLS-1$

		document.set(builder.toString());
		previewSourceViewer.setInput(document);

		LSEditorPreferences.getInstance().addListener(this);
	}

	@Override
	public void fontChanged() {
		// ignored on this page
	}

	@Override
	public void fontPreviewChanged() {
		// Redoes the colouring, then applies the current text font from LSEditorPreferences to the
		// sample's control.
		previewSourceViewer.invalidateTextPresentation();
		previewSourceViewer.getControl().setFont(LSEditorPreferences.getInstance().getTextFont());
		previewSourceViewer.getControl().setFont(LSEditorPreferences.getInstance().getTextFont());

	}

	@Override
	public void contentAssistDelayChanged(int delay) {
		// ignore, not relevant to us!
	}

	/**
	 * Serialises the current widget state, loads it into LSEditorPreferences and invalidates the
	 * presentation so the sample is recoloured; the deep layout is needed because the group title
	 * may change width.
	 */
	private void updatePreview() {
		LSEditorPreferences.getInstance().loadFonts(getFontColorsSettings());
		previewSourceViewer.invalidateTextPresentation();
		styleGroup.getParent().layout(true, true);
	}

	/**
	 * Performs no preview refresh itself; createContents and performDefaults call updatePreview
	 * afterwards.
	 */
	private void applyValues(String fontColorStr) {
		FontColorSettings settings = new FontColorSettings(fontColorStr);
		fontText.setText(settings.getFontFamily());
		selectString(fontListViewer, settings.getFontFamily());
		fontSizeText.setText(settings.getFontSizeText());
		selectString(fontSizeViewer, settings.getFontSizeText());

		for (TextTypeInfo info : textTypeInfos) {
			info.colorValue = settings.getColorValue(info.prefKey);
			info.styleValue = settings.getStyleValue(info.prefKey);
		}
		// On the first call nothing is selected yet, so the first text type is selected and its
		// styles are shown.
		IStructuredSelection selection = (IStructuredSelection) textTypeViewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			selection = new StructuredSelection(textTypeInfos[0]);
			textTypeViewer.setSelection(selection);
		}
		updateTextTypeStyles((TextTypeInfo) selection.getFirstElement());

	}

	/**
	 * Looks the string up in the SWT list and appends it when absent, then selects it. SWT's
	 * select sends no selection event, so callers set the matching text field themselves.
	 */
	private void selectString(ListViewer listViewer, String string) {
		List list = listViewer.getList();
		int selectIndex = list.indexOf(string);
		if (selectIndex == -1) {
			list.add(string);
			selectIndex = list.indexOf(string);
		}
		list.select(selectIndex);
		listViewer.reveal(string);

	}

	/**
	 * Builds e.g. "fontFamily=Courier New;fontSize=10;normalText=..." followed by one "key=colour
	 * style" entry per text type in array order; a bold-only type ends with " 1", the value of
	 * SWT.BOLD.
	 */
	private String getFontColorsSettings() {
		StringBuilder builder = new StringBuilder();
		builder.append("fontFamily=" + getFontFamily()); //$NON-NLS-1$
		builder.append(";fontSize=" + getFontSize()); //$NON-NLS-1$

		for (TextTypeInfo info : textTypeInfos) {
			builder.append(";" + info.prefKey + "=" + info.colorValue + " " + info.styleValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		}
		return builder.toString();
	}

	private String getFontSize() {
		return fontSizeText.getText();
	}

	private String getFontFamily() {
		return fontText.getText();
	}

	/**
	 * Text field stacked over a list. Picking a list item copies it into the field, selects all of
	 * it and refreshes the preview. Typing into the field has no listener; getFontFamily reads the
	 * typed text at the next updatePreview or performOk.
	 */
	private void createFontContainer(Composite settings) {
		Composite fontContainer = new Composite(settings, SWT.NONE);
		fontContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout gl_fontContainer = new GridLayout();
		gl_fontContainer.marginWidth = 0;
		gl_fontContainer.marginHeight = 0;
		gl_fontContainer.verticalSpacing = 0;
		fontContainer.setLayout(gl_fontContainer);

		fontText = new Text(fontContainer, SWT.BORDER);
		fontText.setLayoutData(new GridData(GridData.FILL_BOTH));

		fontListViewer = new ListViewer(fontContainer, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		fontListViewer.getList().setLayoutData(createListGridData());
		fontListViewer.setLabelProvider(new LabelProvider());
		fontListViewer.setContentProvider(contentProvider);
		fontListViewer.setInput(getFontFamilies());
		fontListViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				String value = (String) ((IStructuredSelection) event.getSelection()).getFirstElement();
				fontText.setText(value);
				fontText.setSelection(0, value.length());
				updatePreview();
			}
		});

	}

	/**
	 * A new GridData on every call, because SWT requires each control to have its own layout data
	 * object.
	 */
	private GridData createListGridData() {
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 120;
		gridData.minimumWidth = 50;
		return gridData;
	}

	// font family names are looked up once and shared by all instances
	private String[] getFontFamilies() {
		if (fontFamilies == null) {
			fontFamilies = FontUtil.getFontFamilies().toArray(new String[0]);
		}
		return fontFamilies;
	}

	/**
	 * Same arrangement as the font container, but the list holds FONT_SIZES and fills
	 * fontSizeText.
	 */
	private void createFontSizeContainer(Composite settings) {
		Composite fontSizeComposite = new Composite(settings, SWT.NONE);
		fontSizeComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout gl_fontSizeComposite = new GridLayout();
		gl_fontSizeComposite.marginWidth = 0;
		gl_fontSizeComposite.marginHeight = 0;
		gl_fontSizeComposite.verticalSpacing = 0;
		fontSizeComposite.setLayout(gl_fontSizeComposite);

		fontSizeText = new Text(fontSizeComposite, SWT.BORDER);
		fontSizeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fontSizeViewer = new ListViewer(fontSizeComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		fontSizeViewer.getList().setLayoutData(createListGridData());
		fontSizeViewer.setLabelProvider(new LabelProvider());
		fontSizeViewer.setContentProvider(contentProvider);
		fontSizeViewer.setInput(FONT_SIZES);
		fontSizeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				String value = (String) ((IStructuredSelection) event.getSelection()).getFirstElement();
				fontSizeText.setText(value);
				fontSizeText.setSelection(0, value.length());
				updatePreview();
			}
		});

	}

	private void createTextTypeContainer(Composite settings) {
		Composite container = new Composite(settings, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout gl_container = new GridLayout();
		gl_container.marginWidth = 0;
		gl_container.marginHeight = 0;
		gl_container.verticalSpacing = 0;
		container.setLayout(gl_container);

		// SWT.SINGLE keeps the selection to one text type, matching the single currentTTI the
		// style widgets edit.
		textTypeViewer = new ListViewer(container, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		textTypeViewer.getList().setLayoutData(gridData);
		textTypeViewer.setLabelProvider(new LabelProvider());
		textTypeViewer.setContentProvider(contentProvider);
		textTypeViewer.setInput(textTypeInfos);
		textTypeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection returns early, so currentTTI and the style widgets keep
				// showing the last text type.
				if (event.getSelection().isEmpty()) {
					return;
				}

				TextTypeInfo tti = (TextTypeInfo) ((IStructuredSelection) event.getSelection()).getFirstElement();
				updateTextTypeStyles(tti);
				updatePreview();

				// ensure that the scrolled composite is of the correct size!
				Composite parent = textTypeViewer.getControl().getParent();
				Composite lastcomposite = parent;
				while (parent != null && !parent.isDisposed()) {
					if (parent instanceof ScrolledComposite) {
						((ScrolledComposite) parent).setMinSize(lastcomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
						break;
					} else {
						lastcomposite = parent;
						lastcomposite.layout();
					}
					parent = parent.getParent();
				}
			}
		});

	}

	/**
	 * currentTTI is set first so later widget events write to this type. Each check box is set by
	 * masking, e.g. styleValue 3 (SWT.BOLD | SWT.ITALIC) checks Bold and Italic only.
	 * Button.setSelection sends no SWT event, so the check box listeners do not fire here.
	 */
	private void updateTextTypeStyles(TextTypeInfo tti) {
		currentTTI = tti;
		// A null colour leaves the selector showing the previously selected type's colour.
		if (tti.colorValue != null) {
			colorSelector.setColorValue(ColorUtil.stringToRGB(tti.colorValue));
		}
		styleGroup.setText(tti.styleForLabel);
		styleBoldBtn.setSelection((tti.styleValue & SWT.BOLD) == SWT.BOLD);
		styleItalicBtn.setSelection((tti.styleValue & SWT.ITALIC) == SWT.ITALIC);
		styleUnderlineBtn.setSelection((tti.styleValue & TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE);
		styleStrikeThroughBtn.setSelection((tti.styleValue & TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH);
	}

	private void createTextTypeStyleContainer(Composite settings) {
		styleGroup = new Group(settings, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
		// Spans both rows of the settings grid, beside the font, size and text type columns.
		gridData.verticalSpan = 2;
		gridData.minimumWidth = 250;
		styleGroup.setLayoutData(gridData);
		styleGroup.setLayout(new GridLayout(2, false));

		Label colorLabel = new Label(styleGroup, SWT.NONE);
		colorLabel.setText(ResourceHandler.getString("LSFontsColorsPrefPage.Color")); //$NON-NLS-1$

		colorSelector = new ColorSelector(styleGroup);
		colorSelector.addListener(new IPropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// The colour is stored in ColorUtil's string form, the same form
				// updateTextTypeStyles parses back with stringToRGB; the preview refreshes even
				// when no type is current.
				if (currentTTI != null) {
					currentTTI.colorValue = ColorUtil.rgbToString(colorSelector.getColorValue());
				}
				updatePreview();

			}
		});

		styleBoldBtn = createStyleCheckBox(styleGroup, ResourceHandler.getString("LSFontsColorsPrefPage.Bold"), SWT.BOLD); //$NON-NLS-1$
		styleItalicBtn = createStyleCheckBox(styleGroup, ResourceHandler.getString("LSFontsColorsPrefPage.Italic"), SWT.ITALIC); //$NON-NLS-1$
		styleUnderlineBtn = createStyleCheckBox(styleGroup, ResourceHandler.getString("LSFontsColorsPrefPage.Underline"), TextAttribute.UNDERLINE); //$NON-NLS-1$
		styleStrikeThroughBtn = createStyleCheckBox(styleGroup, ResourceHandler.getString("LSFontsColorsPrefPage.Strikethrough"), TextAttribute.STRIKETHROUGH); //$NON-NLS-1$

	}

	/**
	 * Creates a check box that toggles the given style bit of the current text type.
	 */
	private Button createStyleCheckBox(Composite styleGroup, String label, final int style) {
		// Each check box carries one style bit, captured in the final field style for its
		// listener.
		final Button btn = new Button(styleGroup, SWT.CHECK);
		GridData gd = new GridData();
		// Spanning both group columns puts each check box on its own row below the colour label
		// and selector.
		gd.horizontalSpan = 2;
		btn.setLayoutData(gd);
		btn.setText(label);
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (currentTTI != null) {
					if (btn.getSelection()) {
						// Setting or clearing one bit leaves the others alone, e.g. bold (1) plus
						// Underline checked gives 1 | TextAttribute.UNDERLINE, and unchecking Bold
						// then leaves TextAttribute.UNDERLINE alone.
						currentTTI.styleValue = currentTTI.styleValue | style;
					} else {
						currentTTI.styleValue = currentTTI.styleValue & ~style;
					}
				}
				updatePreview();
			}

		});
		return btn;
	}

	/**
	 * Initialize the preference page.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		// The page reads and writes the editor's store rather than the page's default store, so
		// the textfont key is shared with the editor.
		return LSEditor.getPreferenceStore();
	}

	@Override
	public boolean performOk() {
		// Saves the same string the preview uses, under the key createContents reads, so the page
		// reopens with what was saved.
		getPreferenceStore().setValue("com.ibm.designer.domino.scripting.lscript.editor.textfont", //$NON-NLS-1$
				getFontColorsSettings());
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// Passing null lets FontColorSettings supply its defaults to the widgets; nothing is
		// written to the store until performOk runs.
		applyValues(null);
		updatePreview();
		super.performDefaults();
	}

}
