/*
 * Preference page for editing the LotusScript code templates, one per code element, plus a
 * checkbox that turns on automatic inclusion of templates. Each template keeps its text in its own
 * partitioned Document and is stored in one map under three keys: its element name, its label and
 * its index as a string. The list's selection decides which Document the source viewer shows, and
 * every selection change writes the chosen element back to the store as the last edited one.
 * loadPreferences fills the documents from the stored values or the defaults, and performOk writes
 * each text and the checkbox state back. Font notifications from the editor preferences restyle
 * the viewer.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.document.ScriptObjectDocumentPartitioner;
import com.ibm.designer.domino.lscript.templates.CodeTemplates;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Registers itself as an editor-preferences listener in createContents and unregisters in dispose,
 * so font changes reach the template viewer only while the page's controls exist.
 */
public class LSCodeTemplatesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage , LSEditorPreferences.Listener, PreferenceConstants, CodeTemplates.CodeElements
{
	/** Editor preferences, fetched lazily */
	private LSEditorPreferences _preferences;
	
	/** Source viewer for editing the selected code template */
	private SourceViewer _sourceViewer;

	/** Code element list */
	private List _lstCodeElements;
	
	/** Checkbox for automatically including templates */
	private Button _chkAutoIncludeTemplates;
	
	/** Templates keyed by element, label and index */
	protected HashMap<String, CodeTemplate> _codeTemplates = new HashMap<String, CodeTemplate>(20);

	/** Number of distinct templates */
	protected int _codeTemplateCount = 0; 
	
	/**
	 * Indices must run from 0 without gaps, because getCodeTemplateArray looks up "0" to count-1
	 * and getFirstTemplate looks up "0"; every default text here is empty.
	 */
	public LSCodeTemplatesPreferencePage() {
		super();
		
		createTemplate(0, "DESIGN ELEMENT", "Design Element", ""); //$NON-NLS-1$
		createTemplate(1, "CLASS", "Class", ""); //$NON-NLS-1$
		createTemplate(2, "TYPE", "Type", ""); //$NON-NLS-1$
		createTemplate(3, "SUB", "Sub", ""); //$NON-NLS-1$
		createTemplate(4, "FUNCTION", "Function", ""); //$NON-NLS-1$
		createTemplate(5, "PROPGET", "Property Get", ""); //$NON-NLS-1$
		createTemplate(6, "PROPSET", "Property Set", ""); //$NON-NLS-1$
	}

	public LSCodeTemplatesPreferencePage(String title) {
		this();
		setTitle(title);
	}

	public LSCodeTemplatesPreferencePage(String title, ImageDescriptor image) {
		this(title);
		setImageDescriptor(image);
	}

	/**
	 * Main control sequence
	 */
	protected Control createContents(Composite parent) {

		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerLotusScriptCodeTemplatePreferences"); //$NON-NLS-1$
		// Registered before the source viewer exists.
		getEditorPreferences().addListener(this);
		
		// Create the outer container
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl = new GridLayout();
		gl.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		gl.verticalSpacing = convertVerticalDLUsToPixels(4);
		composite.setLayout(gl);
		
		// Auto include Templates checkbox
		_chkAutoIncludeTemplates = new Button(composite, SWT.CHECK);
		_chkAutoIncludeTemplates.setText(ResourceHandler.getString("LSCodeTemplatesPreferencePage.Automaticallyincludetemplateinnew")); //$NON-NLS-1$
		_chkAutoIncludeTemplates.setToolTipText(""); //$NON-NLS-1$
		
		// Create the container for the code element list
		Composite listComposite = new Composite(composite, SWT.NONE);

		// Add the ListBox label
		Label listLabel = new Label(listComposite, SWT.NONE);
		listLabel.setText(ResourceHandler.getString("LSCodeTemplatesPreferencePage.Codeelement")); //$NON-NLS-1$
		listComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		listComposite.setLayout(new GridLayout(1, true));
		// Forwards focus from the container to the list; the field is read only when the event
		// fires, after it has been assigned below.
		listComposite.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent event)
			{
				_lstCodeElements.setFocus();
			}
			@Override
			public void focusLost(FocusEvent event)
			{
			}
		});	

		// Create code element listbox
		_lstCodeElements = createCodeElementListbox(listComposite);

		
		//
		// Create the container for the source viewer
		Composite sourceViewerComposite = new Composite(composite, SWT.NONE);

		// Add the Source viewer label
		Label sourceViewerLabel = new Label(sourceViewerComposite, SWT.NONE);
		sourceViewerLabel.setText(ResourceHandler.getString("LSCodeTemplatesPreferencePage.CodeTemplate")); //$NON-NLS-1$
		sourceViewerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		sourceViewerComposite.setLayout(new GridLayout(1, true));
		sourceViewerComposite.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent event)
			{
				_sourceViewer.getControl().setFocus();
			}
			@Override
			public void focusLost(FocusEvent event)
			{
			}
		});	

		// Create code template source viewer
		_sourceViewer = createSourceViewer(sourceViewerComposite);
		// Must follow createSourceViewer, because updateTemplateFont reads _sourceViewer.
		Font f = getEditorPreferences().getTextFont();
		updateTemplateFont(f);
		
		
		// Runs last because setSelection needs both the list and the viewer, and it also picks the
		// initially shown template.
		loadPreferences(false);

		return composite;
	}

	private List createCodeElementListbox(Composite parent)
	{
		// Create the ListBox
		List listBox = new List(parent, SWT.BORDER);
		listBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		listBox.setToolTipText(""); //$NON-NLS-1$
		listBox.removeAll();
		// The array is ordered by index, so list item i always holds the template with index i,
		// which lets widgetSelected map a list position straight to a template.
		CodeTemplate[] list = getCodeTemplateArray();
		for (CodeTemplate template : list)
			listBox.add(template.label, template.index);
		listBox.addKeyListener(new KeyListener(){
			@Override
			public void keyReleased(KeyEvent e)
			{
			}
			@Override
			public void keyPressed(KeyEvent event)
			{
				// Enter moves the focus to the source viewer
				if (event.character == '\n')
				{
					_sourceViewer.getControl().setFocus();
					event.doit = false;
				}
			}
			});

		listBox.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The list position equals the template index because the list was filled in index
				// order.
				int selection = ((List)e.getSource()).getSelectionIndex();
				CodeTemplate codeTemplate = getTemplateByIndex(selection);
				setSelection(codeTemplate.element);
			}});
		return listBox;
	}

	/**
	 * Create the source viewer for editing the code templates.
	 * Tab indents a selected block; Ctrl+Up/Down switches the code element.
	 */
	private SourceViewer createSourceViewer(Composite parent)
	{
		// No vertical ruler is passed, so the viewer has no annotation column.
		SourceViewer sourceViewer = new SourceViewer(parent, null, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		ITextEditor textEditorStub = LSCodeTemplateSourceViewerConfiguration.getDefaultTextEditorStub();
		LSCodeTemplateSourceViewerConfiguration conf = new LSCodeTemplateSourceViewerConfiguration(textEditorStub, null);

		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.heightHint = 150;
		layoutData.widthHint = 150;
		sourceViewer.getControl().setLayoutData(layoutData);

		sourceViewer.configure(conf);
		sourceViewer.getTextWidget().addVerifyKeyListener(new VerifyKeyListener(){ 
			@Override
			public void verifyKey(final VerifyEvent e)
			{

				int selectionIndex = _lstCodeElements.getSelectionIndex();
				// Only a bare Tab with a non-empty selection is taken over; with no selection or
				// with any modifier the key keeps its normal behaviour.
				if (e.keyCode == '\t' && (e.stateMask & SWT.MODIFIER_MASK) == 0)
				{
					StyledText st = (StyledText)e.widget;
					String selectionText = st.getSelectionText();
					String viewerTab = "\t"; //$NON-NLS-1$
					if (!StringUtil.isEmpty(selectionText))
					{
						Point sel = st.getSelectionRange();
						// A caret at the start of the selection means it was made backwards; the
						// negative length below restores that, keeping the caret at the start
						// after the replace.
						boolean shiftTab = st.getCaretOffset() == sel.x;
						// Prefixes every selected line with a tab, e.g. "a\nb" (3 chars) becomes
						// "\ta\n\tb" (5 chars), and the new selection spans those 5 chars.
						selectionText = viewerTab + selectionText.replaceAll("\n", "\n" + viewerTab); //$NON-NLS-1$ //$NON-NLS-2$
						// Redraw is off so the replace and reselect show as one update.
						st.setRedraw(false);
						st.replaceTextRange(sel.x, sel.y, selectionText);
						if (shiftTab)
							st.setSelectionRange(sel.x + selectionText.length(), -selectionText.length());
						else
							st.setSelectionRange(sel.x, selectionText.length());
						st.setRedraw(true);
						// Stops the StyledText from then replacing the selection with a single
						// tab.
						e.doit = false;
					}
				}
				else if (e.keyCode == SWT.ARROW_UP && e.stateMask == SWT.CTRL)
				{
					// Ctrl+Up on the first element does nothing but still consumes the key; the
					// exact stateMask check means Ctrl+Shift+Up is not matched.
					if (selectionIndex > 0)
						setSelection(selectionIndex - 1);
					e.doit = false;
				}
				else if (e.keyCode == SWT.ARROW_DOWN && e.stateMask == SWT.CTRL)
				{
					// Ctrl+Down stops at the last item and likewise always consumes the key.
					if (selectionIndex < _lstCodeElements.getItemCount() - 1)
						setSelection(selectionIndex + 1);
					e.doit = false;
				}
			}});
		return sourceViewer;
	}

	/**
	 * Any of the three map keys works here (element, label or index string); the stored last
	 * edited value is always template.element.
	 */
	protected void setSelection(String element)
	{
		CodeTemplate template = getTemplate(element);
		_lstCodeElements.setSelection(template.index);
		_sourceViewer.setInput(template.document);
		// Written to the store at once, before OK is pressed.
		setLastEditedElement(element);
	}
	
	protected void setSelection(int index)
	{
		// Index lookups go through the map's string key, e.g. 3 becomes "3", the Sub template.
		setSelection(_codeTemplates.get(Integer.toString(index)).element);
	}
	
	private String getLastEditedElement()
	{
		return getPreferenceStore().getString("lsee.codeTemplates.lastEditedCodeElement"); //$NON-NLS-1$
	}
	
	private void setLastEditedElement(String selection)
	{
		getPreferenceStore().setValue("lsee.codeTemplates.lastEditedCodeElement", selection); //$NON-NLS-1$
	}

	protected int getSelection()
	{
		return _lstCodeElements.getSelectionIndex();
	}
	
	/**
	 * getSelectedDocument reads the template behind the list selection, while getVisibleDocument
	 * reads whatever the viewer holds; setSelection keeps the two the same.
	 */
	protected IDocument getSelectedDocument()
	{
		return getSelectedTemplate().document;
	}
	
	protected CodeTemplate getSelectedTemplate()
	{
		return getTemplateByIndex(_lstCodeElements.getSelectionIndex());
	}
	
	protected IDocument getVisibleDocument()
	{
		return _sourceViewer.getDocument();
	}
	
	protected String getSelectionText()
	{
		return _lstCodeElements.getItem(getSelection());
	}
	
	protected void setCaretOffset(int offset)
	{
		_sourceViewer.getTextWidget().setCaretOffset(offset);
	}
	
	/**
	 * Loads the template texts and the enabled flag, either from the
	 * stored preferences or from the defaults.
	 */
	private void loadPreferences(boolean defaultprefs)
	{
		IPreferenceStore preferenceStore = getPreferenceStore();
		
		// Defaults come from the store's default layer, so pressing Defaults doesn't touch stored
		// values until OK.
		boolean enabled = defaultprefs ? preferenceStore.getDefaultBoolean("lsee.codeTemplates.enabled") : preferenceStore.getBoolean("lsee.codeTemplates.enabled"); //$NON-NLS-1$ //$NON-NLS-2$
		_chkAutoIncludeTemplates.setSelection(enabled);
		// values() returns each template once per key, so each template's text is set three times
		// with the same value.
		Collection<CodeTemplate> list = _codeTemplates.values();
		for (CodeTemplate template : list)
		{
			// The store key is built from the element name, e.g. "lsee.codeTemplates.SUB".
			String preference = "lsee.codeTemplates." + template.element; //$NON-NLS-1$
			String value = defaultprefs ? template.defaultValue : preferenceStore.getString(preference);
			template.setText(value);
		}
		String lastEditedElement = getLastEditedElement();
		// Falls back to the Design Element template when the stored value is not a key of the map.
		setSelection(_codeTemplates.containsKey(lastEditedElement) ? lastEditedElement : getFirstTemplate().element);
	}

	private void savePreferences()
	{
		// Same store that doGetPreferenceStore returns.
		IPreferenceStore preferenceStore = LSEditor.getPreferenceStore();
		Collection<CodeTemplate> list = _codeTemplates.values();
		for (CodeTemplate template : list)
		{
			preferenceStore.setValue("lsee.codeTemplates." + template.element, template.getText()); //$NON-NLS-1$
		}
		preferenceStore.setValue("lsee.codeTemplates.enabled", _chkAutoIncludeTemplates.getSelection()); //$NON-NLS-1$
		
		// Saves the selected element so the page reopens on it.
		setLastEditedElement(getSelectedTemplate().element);
	}

	public CodeTemplate getTemplate(String element)
	{
		return _codeTemplates.get(element);
	}
	
	/**
	 * Linear scan over all values; returns null when no template has the index, e.g. -1 for an
	 * empty list selection.
	 */
	protected CodeTemplate getTemplateByIndex(int index)
	{
		for (CodeTemplate template : _codeTemplates.values())
		{
			if (template.index == index)
				return template;
		}
		return null;
	}
	
	/**
	 * Scans values by label and returns null when none matches.
	 */
	private CodeTemplate getTemplateByLabel(String label)
	{
		for (CodeTemplate template : _codeTemplates.values())
		{
			if (template.label.equals(label))
				return template;
		}
		return null;
	}

	private CodeTemplate getFirstTemplate()
	{
		// Key "0" is the index key of the first template created, Design Element.
		return _codeTemplates.get("0"); //$NON-NLS-1$
	}
	
	public int getTemplateCount()
	{
		return _codeTemplateCount;
	}
	
	/**
	 * The length comes from the count of distinct templates, not from the map size, which is three
	 * times larger.
	 */
	public CodeTemplate[] getCodeTemplateArray()
	{
		int elements = getTemplateCount();
		CodeTemplate[] codeTemplateArray = new CodeTemplate[elements];
		for (int i = 0; i < elements; i++)
		{
			codeTemplateArray[i] = _codeTemplates.get(Integer.toString(i));
		}
		return codeTemplateArray;
	}
	
	private void createTemplate(int index, String element, String label, String defaultValue)
	{
		CodeTemplate codeTemplate = new CodeTemplate(index, element, label, defaultValue);
		// Three entries point at the same object, so a change through one key shows through all.
		_codeTemplates.put(element, codeTemplate);
		_codeTemplates.put(label, codeTemplate);
		_codeTemplates.put(Integer.toString(index), codeTemplate);

		// The partitioner is attached before the document is shown so the viewer configuration can
		// style text by partition; set and then connect is the usual JFace order.
		ScriptObjectDocumentPartitioner partitioner = new ScriptObjectDocumentPartitioner();
		codeTemplate.document.setDocumentPartitioner(partitioner);
		partitioner.connect(codeTemplate.document);
		
		// Counts templates, not map entries.
		_codeTemplateCount++;
	}

	/**
	 * The viewer edits the template's Document itself, so typed text is in the template with no
	 * copying, and getText reads it straight from the Document.
	 */
	public class CodeTemplate
	{
		public String element;
		public String label;
		public int index;
		public String defaultValue;
		public IDocument document; 
		
		public CodeTemplate(int index, String element, String label, String defaultValue)
		{
			this.index = index;
			this.element = element;
			this.label = label;
			this.document = new Document();
			this.defaultValue = defaultValue;
		}
		
		public String getText()
		{
			return document.get();
		}
		
		public void setText(String text)
		{
			document.set(text);
		}
		
		public String toString()
		{
			return element + " = " + getText(); //$NON-NLS-1$
		}
	}

	public void dispose()
	{
		// Matches the addListener in createContents so the singleton preferences stop calling this
		// page.
		getEditorPreferences().removeListener(this);

		super.dispose();
	}
	
	/**
	 * Handler when "Ok" button is pressed.
	 */
	public boolean performOk()
	{
		// Writes the template texts to the store before the base class finishes.
		savePreferences();
		return super.performOk();
	}

	/** {@inheritDoc} */
	public void init(IWorkbench workbench)
	{
	}

	/**
	 * Handler for when the "Default" button is pressed.
	 * Resets the contents to the default preferences and updates the source viewer.
	 */
	protected void performDefaults()
	{
		// Resets texts and the checkbox in the page only; the store gets them when OK calls
		// savePreferences.
		loadPreferences(true);
	}

	/** {@inheritDoc} */
	protected IPreferenceStore doGetPreferenceStore()
	{
		return LSEditor.getPreferenceStore();
	}

	/**
	 * @return the editor preferences
	 */
	public LSEditorPreferences getEditorPreferences()
	{
		// The shared instance is fetched on first use and cached.
		if (_preferences == null)
			_preferences = LSEditorPreferences.getInstance();
		return _preferences;
	}

	/**
	 * Notification that the text font preference has changed.
	 * Updates the source viewer using the new font.
	 * 
	 * @see com.ibm.designer.domino.lscript.preferences.LSEditorPreferences.Listener#fontChanged()
	 */
	public void fontChanged()
	{
		if (_sourceViewer != null)
		{
			// Also run inside updateTemplateFont, so the presentation is invalidated twice when
			// the viewer exists.
			_sourceViewer.invalidateTextPresentation();
		}
		// Reads the current font from the shared instance rather than the cached _preferences
		// field.
		Font f = LSEditorPreferences.getInstance().getTextFont();
		updateTemplateFont(f);
	}

	/** {@inheritDoc} */
	public void fontPreviewChanged()
	{
		fontChanged();
	}

	/** {@inheritDoc} */
	public void contentAssistDelayChanged(int delay)
	{
	}
	
	/**
	 * Update the text font in the source viewer's text widget.
	 * 
	 * @param font the new font
	 */
	private void updateTemplateFont(Font font)
	{
		StyledText textWidget = _sourceViewer.getTextWidget();
		// Stops here when the viewer has no text widget.
		if (textWidget == null)
			return;

		textWidget.setFont(font);

		// Rebuilds the styled presentation so highlighting is laid out again with the new font.
		_sourceViewer.invalidateTextPresentation();
	}
}
