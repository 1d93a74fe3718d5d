/*
 * Lets the user edit one comment template per LotusScript code element and preview the comment
 * CommentGenerator would produce from it. All templates are kept in a single preference string,
 * and each entry is parsed into its own IDocument, indexed the same as CodeElements and the list
 * box. Selecting a list item swaps the document shown in the one SourceViewer, or shows the shared
 * preview document when Preview is checked. Edits in template mode rebuild the preview through a
 * text listener, and performOk writes the documents back as one string. createContents must build
 * every control before initializeControlsFromPreferences, because setSelection reads the list, the
 * Preview check box and the viewer.
 */
package com.ibm.designer.domino.lscript.preferences;

import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.editor.LSEditorHost;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentCompletionProcessor;
import com.ibm.designer.domino.lscript.editor.contentAssist.LSCommentTemplateContext;
import com.ibm.designer.domino.lscript.editor.syntaxColoring.ScriptColorProvider;
import com.ibm.designer.domino.lscript.editor.textManager.Constants.SectionType;
import com.ibm.designer.domino.lscript.lsdoc.CommentGenerator;

import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.internal.Workbench;

public class LSCommentTemplatesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, LSEditorPreferences.Listener, PreferenceConstants {
	
	/**
	 * Keys written into the preference string and looked up in SectionType.KeysToTypes; entry i
	 * pairs with CodeElementTitles[i], the list item i and _templateDocuments[i], so both arrays
	 * must keep the same order and length (seven each).
	 */
	public static String[] CodeElements = "Script Library, Class, Type, Function, Sub, Property Get, Property Set".split(", ")	;
	public static String[] CodeElementTitles = "Design Element; Class; Type; Function; Sub; Property Get; Property Set".split("; ");	
	
	private LSEditorPreferences _preferences;
	private List _lstCodeElements;
	
	private SourceViewer _sourceViewer;
	private SourceViewerConfiguration _sourceViewerConfiguration;

	
	private ContentAssistant _contentAssistant;
	
	/**
	 * One editable template per CodeElements entry, replaced as a whole on load and on
	 * performDefaults.
	 */
	private IDocument[] _templateDocuments;

	/**
	 * Shared read-only view of the generated comment; its text is regenerated from whichever
	 * template is selected.
	 */
	private IDocument _previewDoc = new Document();
	
	private Button _chkAutoIncludeTemplates;
	private Button _chkPreview;
	
	/**
	 * Passed both to CommentGenerator and to the completion processor; setSelection rewrites its
	 * member name and section type on every selection change.
	 */
	private LSCommentTemplateContext _templateContext;
	
	/**
	 * Every constructor creates _templateContext, which setSelection and content assist
	 * dereference. The editor host is null when the active part is not an LSEditorHost.
	 */
	public LSCommentTemplatesPreferencePage() {
		LSEditorHost editorHost = getActiveLSEditorHost();
		_templateContext = new LSCommentTemplateContext(editorHost, "ExampleFunction", SectionType.FUNCTION);
		
	}

	/**
	 * Builds the same template context as the no-argument constructor, with a page title.
	 */
	public LSCommentTemplatesPreferencePage(String title) {
		super(title);		
		_templateContext = new LSCommentTemplateContext(getActiveLSEditorHost(), "ExampleFunction", SectionType.FUNCTION);
	}

	public LSCommentTemplatesPreferencePage(String title, ImageDescriptor image) {
		super(title, image);		
		_templateContext = new LSCommentTemplateContext(getActiveLSEditorHost(), "ExampleFunction", SectionType.FUNCTION);
	}
	
	protected IPreferenceStore doGetPreferenceStore() {
		return LSEditor.getPreferenceStore();
	}

	/**
	 * Removes the listener that createContents registered on the shared LSEditorPreferences
	 * instance, so font and color callbacks stop reaching this page once it is disposed.
	 */
	public void dispose() {		
		getEditorPreferences().endPreviewMode();
		getEditorPreferences().removeListener(this);
		super.dispose();
	}

	/**
	 * Caches the shared LSEditorPreferences instance on first use.
	 */
	public LSEditorPreferences getEditorPreferences() {
		if (_preferences == null) {
			_preferences = LSEditorPreferences.getInstance();
		}
		return _preferences;
	}	
		
	/**
	 * Templates must be loaded before setSelection, which indexes _templateDocuments; the stored
	 * last-edited index is used directly as the list index.
	 */
	private void initializeControlsFromPreferences(IPreferenceStore store) {

		_chkAutoIncludeTemplates.setSelection(store.getBoolean("lsee.editor.commentTemplates.AutoIncludeTemplates"));
		
		String templateString = getCommentTemplatePreferenceString();
		_templateDocuments = loadTemplateDocuments(CodeElements, templateString);

		setSelection(store.getInt("lsee.editor.commentTemplates.lastEditedCommentTemplateIndex"));
	}


	private static String getCommentTemplatePreferenceString() {
		return LSEditor.getPreferenceStore().getString("lsee.editor.commentTemplates.CommentTemplates");
	}
	
	private static void setCommentTemplatePreferenceString(String templateString) {
		LSEditor.getPreferenceStore().setValue("lsee.editor.commentTemplates.CommentTemplates", templateString);
	}
	
	/**
	 * Invalidating the presentation makes the viewer recolor its text in the new font.
	 */
	private void updateTemplateFont(Font font) {		
		StyledText passwordControl = _sourceViewer.getTextWidget();
		if (passwordControl == null) return;		
		passwordControl.setFont(font);
		_sourceViewer.invalidateTextPresentation();
	}
	
	/**
	 * Order matters here: the configuration must exist before the viewer is configured with it,
	 * createButtons creates _chkPreview, and initializeControlsFromPreferences runs last because
	 * setSelection needs the list, the viewer and the check box.
	 */
	protected Control createContents(Composite parent) {
		
		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerLotusScriptCommentTemplatePreferences");
		
		getEditorPreferences().addListener(this);
		
		Composite topComposite = new Composite(parent, SWT.NONE);

		topComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			

		GridLayout layout = new GridLayout();
		layout.horizontalSpacing= convertHorizontalDLUsToPixels(4);
		layout.verticalSpacing= convertVerticalDLUsToPixels(4);
		topComposite.setLayout(layout);
		

		_chkAutoIncludeTemplates = new Button(topComposite, SWT.CHECK);	
		_chkAutoIncludeTemplates.setText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.Automaticallyincludecommentsinnew"));
		_chkAutoIncludeTemplates.setToolTipText("");

		Composite pane = new Composite(topComposite, SWT.NONE);
		Label label = new Label(pane, SWT.NONE);
		label.setText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.CodeElement"));
		pane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pane.setLayout(new GridLayout(1, true));
		// Forwards focus that lands on the surrounding pane to the list itself.
		pane.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				_lstCodeElements.setFocus();				
			}

			public void focusLost(FocusEvent e) {			
			}
		});

		_lstCodeElements = createCodeElementListbox(pane);

		Composite previewPane = new Composite(topComposite, SWT.NONE);
		Label label2 = new Label(previewPane, SWT.NONE);
		label2.setText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.Commenttemplate")); //$NON-NLS-1$
		previewPane.setLayoutData(new GridData(GridData.FILL_BOTH));
		previewPane.setLayout(new GridLayout(1, true));
		previewPane.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				
				_sourceViewer.getControl().setFocus();		
				
			}

			public void focusLost(FocusEvent e) {
			
			}
		});
		_sourceViewerConfiguration= new CommentSourceViewerConfiguration();
		_sourceViewer= createPreviewSourceViewer(previewPane, _sourceViewerConfiguration);
		
		 // configure in createPreviewSourceViewer already asked the configuration for its
		 // assistant, which is cached, so this returns the installed instance and auto-activation
		 // takes effect in the viewer.
		 _contentAssistant = (ContentAssistant) _sourceViewerConfiguration.getContentAssistant(_sourceViewer);
		 _contentAssistant.enableAutoActivation(true);

		updateTemplateFont(getEditorPreferences().getTextFont());
		
		Composite buttonsComposite = createButtons(previewPane);
		
		buttonsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


		initializeControlsFromPreferences(getPreferenceStore());

		return topComposite;
	}
	
	/**
	 * Select a code element to edit.
	 * @param value index of the code element
	 */
	protected void setSelection(int value) {
		_lstCodeElements.setSelection(value);
		// Builds an example member name for the preview by dropping spaces and appending 1, so
		// "Property Get" becomes "PropertyGet1" and "Script Library" becomes "ScriptLibrary1".
		_templateContext.getMemberInfo().name = CodeElements[value].replaceAll(" ", "") + 1;
		_templateContext.getMemberInfo().sectionType = getSelectedSectionType();
		boolean preview = _chkPreview.getSelection();		

		// The list selection is set first, so updatePreviewText reads the template that was just
		// chosen; in template mode the viewer edits that element's document directly.
		if (preview) {
			updatePreviewText();
			_sourceViewer.setDocument(_previewDoc);
		} else {
			_sourceViewer.setDocument(_templateDocuments[value]);
		}
	}
	
	
	/**
	 * SWT returns -1 here when no list item is selected.
	 */
	protected int getSelection() {
		return _lstCodeElements.getSelectionIndex();
	}

	/**
	 * Get the text of the currently-selected code element.
	 */
	protected String getSelectionText() {
		int index = getSelection();
		return _lstCodeElements.getItem(index);
	}	
	
	/**
	 * Maps the selected key, such as "Sub", to its SectionType through the shared key table.
	 */
	protected SectionType getSelectedSectionType() {
		int index = getSelection();
		String elementType = CodeElements[index];
		return SectionType.KeysToTypes.get(elementType);
	}
	
	protected IDocument getSelectedDocument() {
		int index = getSelection();
		return _templateDocuments[index];
	}
	
	/**
	 * Get the document (template or preview) that is currently being viewed.
	 */
	protected IDocument getVisibleDocument() {
		return _sourceViewer.getDocument();
	}
	
	/**
	 * Get the preview document.
	 */
	protected IDocument getPreviewDocument() {
		return _previewDoc;
	}	
	
	/**
	 * Set the caret position in the visible document.
	 * @param pos caret offset
	 */
	protected void setCaretOffset(int pos) {
		_sourceViewer.getTextWidget().setCaretOffset(pos);
	}
	

	/**
	 * Nothing to set up here; the template context is built in the constructor and the controls in
	 * createContents.
	 */
	public void init(IWorkbench workbench) {
	}

	
	private Composite createButtons(Composite parent) {
		Composite buttonsComposite = new Composite(parent, SWT.NONE);		
		buttonsComposite.setLayout(new GridLayout(2, false));

		Button configureVars = new Button(buttonsComposite, SWT.NONE);
		configureVars.setText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.InsertVariable"));
		configureVars.setToolTipText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.Displaysalistofcommenttemplatevar"));
		// Focus is moved to the viewer first so the completion popup opens at the viewer's caret.
		configureVars.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				assert _sourceViewer != null;
				assert _sourceViewer.getControl() != null;
				assert _contentAssistant != null;
				
				_sourceViewer.getControl().setFocus();
				
				_contentAssistant.showPossibleCompletions();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			
			}
		});
		

		_chkPreview = new Button(buttonsComposite, SWT.CHECK);
		_chkPreview.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		_chkPreview.setText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.Preview"));
		_chkPreview.setToolTipText(ResourceHandler.getString("LSCommentTemplatesPreferencePage.Showsapreviewofthecommenttemplate"));
		// Toggling Preview switches the viewer between the template and the generated comment.
		_chkPreview.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				setPreviewMode(_chkPreview.getSelection());
				_sourceViewer.getControl().setFocus();				
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			
			}
		});
		
		return buttonsComposite;
	}
	
	/**
	 * The viewer is read-only in preview mode; re-applying the current selection makes
	 * setSelection swap in the right document. performDefaults also calls this to clear the check
	 * box.
	 */
	private void setPreviewMode(boolean mode) {
		_sourceViewer.setEditable(!mode);
		_chkPreview.setSelection(mode);
		setSelection(getSelection());
	}

	private boolean getPreviewMode() {	
		return _chkPreview.getSelection();
	}
	
	
	private List createCodeElementListbox(Composite parent) {
		List list = new List(parent, SWT.BORDER);
		list.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		list.setToolTipText("");

		// Enter in the list moves focus to the editor, and doit = false keeps the key from being
		// handled further.
		list.addKeyListener(new KeyListener() {

			public void keyReleased(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {
				if (e.character == '\n') {
					_sourceViewer.getControl().setFocus();
					e.doit = false;					
				}				
			}
		});
		
		list.addSelectionListener(new SelectionListener() {
		
			public void widgetSelected(SelectionEvent e) {
				List list = (List)e.getSource();
				int index = list.getSelectionIndex();
				setSelection(index);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		
		// Titles are added in CodeElements order so the list index doubles as the template index.
		for (String title : CodeElementTitles) {
			list.add(title);
		}		
		
		return list;
	}	

	
	
	private SourceViewer createPreviewSourceViewer(Composite parent, SourceViewerConfiguration configuration) {
		// The viewer has no vertical ruler (null).
		SourceViewer sourceViewer = new SourceViewer(parent, null, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		StyledText passwordControl  = sourceViewer.getTextWidget();
		
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 150;
		gd.widthHint = 150;
		sourceViewer.getControl().setLayoutData(gd);
		
		// In template mode every edit regenerates the preview, so a template CommentGenerator
		// rejects shows its error on the page at once. In preview mode the viewer shows
		// _previewDoc itself, and the guard keeps it from regenerating in response to its own
		// change.
		sourceViewer.addTextListener(new ITextListener() {
			
			public void textChanged(TextEvent event) {
				if (!getPreviewMode()) {
					updatePreviewText();
				}				
			}
		});
		
		// Ctrl+Space shows content assist; Ctrl+Up/Down switches to the previous/next code element
		passwordControl.addListener(SWT.KeyDown, new Listener() {
			
			public void handleEvent(Event e) {

				if (e.type != SWT.KeyDown) return;
				
				StyledText passwordControl = _sourceViewer.getTextWidget();
				
				int selection = _lstCodeElements.getSelectionIndex();
				int listboxLength = _lstCodeElements.getItemCount();

				
				
				int pos = passwordControl.getCaretOffset();
				int documentLength = passwordControl.getText().length();
				       
				boolean upArrow = e.keyCode == SWT.ARROW_UP;
				boolean downArrow = e.keyCode == SWT.ARROW_DOWN;
			
				
				// With 7 items, Ctrl+Down works for selections 0 to 5 and Ctrl+Up for 1 to 6; a
				// selection of -1 allows only Ctrl+Down, which moves to item 0.
				boolean canSelectNext = selection < listboxLength - 1;
				boolean canSelectPrevious = selection > 0;
				
				// The modifier mask must be exactly Control, so Ctrl+Shift+Up or Ctrl+Alt+Down do
				// not switch elements.
				boolean syntheticArrowKeyNavigation = (e.stateMask == SWT.CONTROL);
				
				boolean ctrlSpace = e.keyCode == SWT.SPACE && (e. stateMask == SWT.CONTROL);
				
				if (ctrlSpace) {
					_contentAssistant.showPossibleCompletions();
				}
				else if (canSelectPrevious && upArrow && syntheticArrowKeyNavigation) {
					// The target length is read before switching so the old caret offset can be
					// clamped: a caret at 40 in a 25-character target lands at 25, while a caret
					// at 10 stays at 10.
					int leftDocLength = _templateDocuments[selection - 1].getLength();
					
					setSelection(selection - 1);
					try {
						Thread.sleep(10);
					}
					catch (Exception e2) {}
					
					setCaretOffset(pos > leftDocLength ? leftDocLength : pos);					
				}
				else if (canSelectNext && downArrow && syntheticArrowKeyNavigation) {
					int rightDocLength = _templateDocuments[selection + 1].getLength();
					
					setSelection(selection + 1);
					
					try {
						Thread.sleep(10);
					}
					catch (Exception e2) {}										
					
					setCaretOffset(pos > rightDocLength ? rightDocLength : pos);

				}							
			}
				
			
		});
		
		// configure installs the presentation reconciler and content assistant from the
		// configuration.
		sourceViewer.configure(configuration);

		return sourceViewer;

	}	
	
	/**
	 * Works without a page instance: it parses the stored string (falling back to defaults when it
	 * is empty) and maps each CodeElements key to its template text.
	 */
	public static  HashMap<String, String> getCommentTemplates() {
		HashMap<String, String> commentTemplateMap = new HashMap<String, String>();
		String prefString = getCommentTemplatePreferenceString();
		
		IDocument[] documents = loadTemplateDocuments(CodeElements, prefString);
		
		for (int i = 0; i < CodeElements.length; i++) {
			commentTemplateMap.put(CodeElements[i], documents[i].get());
		}

		return  commentTemplateMap;
	}
	
	public static String[] getSupportedVariables() {
		return CommentGenerator.getSupportedVariables();
	}
	
	/**
	 * Build the default preference string: entries are separated by '\0',
	 * and each entry is the code element key, '\1', then its template.
	 */
	private static String getDefaultCommentTemplatePreferenceString(String[] tmpList) {
		String result = "";
		
		for (int i = 0; i < tmpList.length; i++) {
			String elementType = tmpList[i];
			// Each key's section type selects the generator's default pattern; for the keys
			// "Class" and "Type" the result is "Class", '\1', the class pattern, '\0', "Type",
			// '\1', the type pattern.
			SectionType sectionType = SectionType.KeysToTypes.get(elementType);
			String template = CommentGenerator.getDefaultCommentPattern(sectionType);
			
			if (i != 0) {
				result += (char)0;	
			}
			
			result += tmpList[i] + (char)1 + template;			
		}
		
		return result;
	}

	
	/**
	 * Load comment templates from a preference string. If the string is empty, use the default template strings.
	 * @param codeElements keys of the code elements to load
	 * @param prefString stored preference string
	 * @return one document per code element
	 */
	private static IDocument[] loadTemplateDocuments(String[] codeElements, String prefString) {
		IDocument[] documents = new IDocument[codeElements.length];

		String[] fallbackTokens = new String[]{IDocument.DEFAULT_CONTENT_TYPE};
		RuleBasedPartitionScanner ruleBasedPartitionScanner = new RuleBasedPartitionScanner();	
	
		String loadString = prefString;
		HashMap<String, String> defaultCommentTemplateMap = new HashMap<String, String>();
		// A missing or empty stored string falls back to the generated defaults.
		if (loadString == null || loadString.equals("")) {
			loadString = getDefaultCommentTemplatePreferenceString(codeElements);
		}
		
		//Parse the preference string.
		for (String token : loadString.split((char)0 + "")) {
			String[] subtokens = token.split((char)1 + "");
			assert(subtokens.length == 1 || subtokens.length == 2 /*allow for empty option */);
			
			defaultCommentTemplateMap.put(subtokens[0], subtokens.length >= 2 ?  subtokens[1] : "");
		}

		for (int i = 0; i < codeElements.length; i++) {
			String key = codeElements[i];
			// Keys absent from the parsed map get an empty document, and parsed keys not in
			// codeElements are ignored.
			String defaultText = defaultCommentTemplateMap.containsKey(key) ? defaultCommentTemplateMap.get(key) : "";
			
			// Each document gets its own partitioner over one shared scanner; no rules are set on
			// the scanner, so the text lands in the default content type, the one that the
			// assistant and reconciler are registered for.
			IDocumentPartitioner templatePartitioner = new FastPartitioner(ruleBasedPartitionScanner, fallbackTokens);
			
			documents[i] = new Document();
			documents[i].setDocumentPartitioner(templatePartitioner);
			// The partitioner is connected before the text is set, so it partitions the initial
			// content.
			templatePartitioner.connect(documents[i]);
			
			
			documents[i].set(defaultText);
		}
		
		return documents;
	}	
	
	/**
	 * An inner class, not static, so it can hand the page's _templateContext to the completion
	 * processor.
	 */
	public class CommentSourceViewerConfiguration extends TextSourceViewerConfiguration {

		private ContentAssistant _assistant;
		private IContentAssistProcessor _processor;
	
		public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
			return super.getConfiguredContentTypes(sourceViewer);		
		}

		
		/**
		 * Creates the assistant once and returns the same instance on later calls, binding the
		 * completion processor to the default content type only.
		 */
		public IContentAssistant getContentAssistant(final ISourceViewer sourceViewer) {
			if (_assistant == null) {
				 _assistant = new ContentAssistant();
				
				_processor = new LSCommentCompletionProcessor(_templateContext);	
			
				_assistant.setContentAssistProcessor(_processor, IDocument.DEFAULT_CONTENT_TYPE);	
	
				_assistant.setInformationControlCreator(new IInformationControlCreator() {
					
					public IInformationControl createInformationControl(Shell parent) {
						return new DefaultInformationControl(parent, false);
					}
				});
			}
			
			return _assistant;
		}

		/**
		 * The scanner has no rules, so all of the default content type is colored with the
		 * multiline comment token; a new reconciler is built on each call.
		 */
		public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

			RuleBasedScanner rs = new RuleBasedScanner();
			rs.setDefaultReturnToken(ScriptColorProvider.multilineCommentToken);

			PresentationReconciler obj = new PresentationReconciler();	

			DefaultDamagerRepairer dmrepairer = new DefaultDamagerRepairer(rs);
			obj.setDamager(dmrepairer, IDocument.DEFAULT_CONTENT_TYPE);
			obj.setRepairer(dmrepairer, IDocument.DEFAULT_CONTENT_TYPE);
			
			return obj;
		}		
		
	}	
	
	
	/**
	 * Listener callbacks can arrive before createContents has built the viewer, hence the null
	 * checks.
	 */
	public void syntaxColorChanged() {
		if (_sourceViewer != null) {
			_sourceViewer.invalidateTextPresentation();
		}
	}

	public void fontChanged() {
		if (_sourceViewer != null) {
			_sourceViewer.invalidateTextPresentation();		
		}
		updateTemplateFont(LSEditorPreferences.getInstance().getTextFont());
	}
	
	public void fontPreviewChanged() {
		fontChanged();
	}

	/**
	 * The assist delay setting does not affect this page's assistant.
	 */
	public void contentAssistDelayChanged(int newDelay) {

	}


	/**
	 * Writes the templates, the auto-include flag and the selected index under the same keys
	 * initializeControlsFromPreferences reads.
	 */
	private void savePreferences() {
		IPreferenceStore store = LSEditor.getPreferenceStore();
		
		setCommentTemplatePreferenceString(getCommentTemplatePreferenceStringFromControls());

		store.setValue("lsee.editor.commentTemplates.AutoIncludeTemplates", _chkAutoIncludeTemplates.getSelection());						
		store.setValue("lsee.editor.commentTemplates.lastEditedCommentTemplateIndex", getSelection());		
	}	

	public boolean performOk() {
		savePreferences();
		return super.performOk();
	}
	
    /**
     * Reloading with an empty string forces the generated defaults; the store's template string is
     * only replaced when performOk saves. Preview is switched off first, so the first element's
     * template appears editable.
     */
    protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		
		_chkAutoIncludeTemplates.setSelection(store.getDefaultBoolean("lsee.editor.commentTemplates.AutoIncludeTemplates"));

		_templateDocuments = loadTemplateDocuments(CodeElements, "");
		setPreviewMode(false);
		setSelection(0);		

		super.performDefaults();
    }

	/**
	 * Produces the same format that loadTemplateDocuments parses, with entries in CodeElements
	 * order and text taken from the current documents.
	 */
	private String getCommentTemplatePreferenceStringFromControls() {

		StringBuilder result = new StringBuilder();
		 
		for (int i = 0; i < CodeElements.length; i++) {

			if (i != 0) {
				result.append((char)0);	
			}
			
			result.append(CodeElements[i]);
			result.append((char)1);
			result.append(_templateDocuments[i].get());
		}
		 
		return result.toString();

	}
	
	/**
	 * On success the preview is replaced and any page error is cleared; if generation throws, the
	 * exception message becomes the page error and the previous preview text is left as it was.
	 */
	protected void updatePreviewText() {												
		try {
			IDocument doc = getSelectedDocument();
			
			String previewText = CommentGenerator.generateCommentWithException(doc.get(), _templateContext);
			_previewDoc.set(previewText);
			
			setErrorMessage(null);
		}
		catch (Exception e) {
			setErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Returns the active workbench part only when it is an LSEditorHost, otherwise null.
	 */
	protected LSEditorHost getActiveLSEditorHost() {
		LSEditorHost editorHost = null;
		
		IWorkbench wb = Workbench.getInstance();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		IPartService ps = window.getPartService();
		IWorkbenchPart activePart = ps.getActivePart();
		if (activePart instanceof LSEditorHost) {
			editorHost = (LSEditorHost) activePart;
		}
				
		return editorHost;
	}	
}
