package com.ibm.designer.domino.ui.controls.agent;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesLotusScriptAgent;
import com.ibm.designer.domino.ide.resources.properties.AgentProperties;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ide.resources.proxies.DocumentSelectionQuery;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.domino.ui.controls.general.StyledTextWithHyperlinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.progress.UIJob;

/**
 * The class that provides the user interface for selecting documents for agent
 * execution.
 */
public class DocumentSelectionControl extends Composite implements IHyperlinkListener,
		StyledTextWithHyperlinks.StyledTextWithHyperlinksListener,
		ISupportsAgentProperties.IAgentPropertiesEventListener {
	/**
	 * Counter for the per-instance IDs, which appear only in trace output.
	 */
	protected static int _idCount = 0;
	protected int _id = _idCount++;
	
	/**
	 * Evaluated once, when the class loads. The non-short-circuit | evaluates both sides, and
	 * tracing is on if the environment variable is non-empty or trace debug logging is enabled.
	 */
	protected static boolean _debugging = 
		!StringUtil.isEmpty(System.getenv("LSEE_DEBUG_DOCUMENT_SELECTION_CONTROL")) |
	    DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled();
	
	/**
	 * The model for this control. Stores information about the DocumentSelectionQuery 
	 * for the agent, as well as the agent itself and various details about the agent
	 * in which this control resides. If this property is updated, the viewer will be 
	 * refreshed.
	 */
	protected ISupportsAgentProperties _model;
	protected Runnable _commitQueryJob;
	protected Object[] _cachedSections;
	/**
	 * Addresses of query terms held by this control. The address is both key and value, so the map
	 * works as a set. An address leaves it when it appears as a link in updateCachedQuery, and the
	 * whole map is replaced after each commit.
	 */
	protected HashMap<String, String> _termsToRelease = new HashMap<String,String>();
	
	/**
	 * The text portion of the control
	 */
	protected StyledTextWithHyperlinks _text;
	
	/**
	 * The container holding the buttons.
	 */
	protected Composite _buttonContainer;
	protected Button _btnInsert;
	
	/**
	 * The button that reverts the document selection.
	 */
	protected Button _btnRevert;
	
	/**
	 * The list of listeners that will be informed when the query changes
	 */
	protected List<DocumentSelectionQueryChangedListener> _listeners = new ArrayList<DocumentSelectionQueryChangedListener>(1);
	
	/**
	 * The clipboard state is static, so a copy in one instance can be pasted into another. It
	 * holds cloned term addresses, the copied text and its range.
	 */
	protected static ArrayList<TermInfo> _lastCopiedTerms = new ArrayList<TermInfo>();
	protected static String _lastCopiedText = "";
	protected static Point _lastCopiedRange = new Point(0,0);
	
	/**
	 * This is also static, so the caret offset recorded by one instance is the one restored by
	 * whichever instance reloads next.
	 */
	protected static int _lastCursorPosition = 0;
	
	/** True if a reloadProperties event is in progress */
	protected boolean _reloadInProgress = false;
	
	/** True if a refresh event is in progress */
	protected boolean _refreshInProgress = false;

	protected static class TermInfo {
		public String text;
		public String type;
		public String address;
		
		public TermInfo() {
		}
		
		public TermInfo(String text, String type, String address) {
			this.text = text;
			this.type = type;
			this.address = address;
		}
	}
	
	protected class AllTermInfo {
		public int length;
		public String[] terms = new String[0];
		public String[] types = new String[0];
		public String[] addresses = new String[0];
	}
	
	protected class CommitDocumentSelectionQueryJob implements Runnable {

		public void run() {
			commitQueryChanges();
		}
		
	}
	
	/**
	 * Interface for classes that should receive notification
	 * when the document selection query changes.
	 *
	 */
	abstract public static class DocumentSelectionQueryChangedListener {
		/**
		 * Fired when the document selection query has changed.
		 * @param queryControl the source of the change
		 */
		public abstract void onDocumentSelectionQueryChanged(Object queryControl);
	}
	
	/**
	 * Constructs a new DocumentSelectionControl with the given parent and style flags.
	 * 
	 * @param parent	the parent of the control
	 * @param style		the style of the control to construct.
	 */
	public DocumentSelectionControl(Composite parent, int style) {
		// Initialize self with a style of zero. We just want to force the
		// composite so that it does not try to be HORIZONTAL or VERTICAL
		super(parent, SWT.NONE);
			
		// Errors while building children are logged, not thrown, so the control may exist without
		// its text or buttons.
		try {
			if (_debugging)
				trace( "DocumentSelectionControl", null, "Constructed DocumentSelectionControl with ID=" + _id );
			
			createControls(parent);
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(),
						"DocumentSelectionControl", e,
						ResourceHandler.getString("DocumentSelectionControl.Errorcreatingcontrols"));
		}
	}

	@Override
	public synchronized void dispose() {
		if (_debugging)
			trace( "Dispose", null, "Disposed DocumentSelectionControl with ID=" + _id + " connected to " + getModel() );
		
		super.dispose();
	}
	
	/**
	 * This method constructs the controls contained in this control
	 * as well as establishing the layout manager for this control.
	 */
	protected void createControls(Composite composite) {
		Color clr = composite.getBackground();
		_commitQueryJob = new CommitDocumentSelectionQueryJob();
		
		// Set up grid layout and set background color for this control
		this.setLayout(new GridLayout(1,true));
		this.setBackground(clr);

		// Create styled text control.
		_text = new StyledTextWithHyperlinks(this);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.minimumHeight = 150;
		_text.setLayoutData(gd);
		
		_text.setHyperlinkListener(this);
		_text.addModifyListener(
				new ModifyListener() {
					public void modifyText(ModifyEvent event) {
						DocumentSelectionControl.this.fireDocumentSelectionQueryChangedEvent(event);
					}	
				}
		);
		
		_text.addVerifyKeyListener(
				new VerifyKeyListener() {
					public void verifyKey(VerifyEvent event) {
						// Don't allow user to press enter or tab.
						if(event.character == SWT.CR || event.character == SWT.TAB)
							event.doit=false;
					}
				}
		);
		
		_text.addCaretListener(new CaretListener() {
			public void caretMoved(CaretEvent event) {
				// Ignores caret moves caused by refresh rebuilding the text.
				if (_refreshInProgress == false) {
					_lastCursorPosition = event.caretOffset;
				}
			}
		});
		
		// Create button container.
		_buttonContainer = new Composite(this, SWT.NONE);

		GridData buttonContainerGridData = 
			new GridData(SWT.LEFT | SWT.FILL, SWT.BOTTOM, true, false);
		buttonContainerGridData.horizontalAlignment = SWT.FILL;
		_buttonContainer.setLayoutData(buttonContainerGridData);
		
		RowLayout buttonContainerLayout = new RowLayout();
		_buttonContainer.setLayout(buttonContainerLayout);
		_buttonContainer.setBackground(clr);
		
		// Create insert button.
		_btnInsert = new Button(_buttonContainer, SWT.PUSH);
		_btnInsert.setLayoutData(new RowData());
		_btnInsert.setText(ResourceHandler.getString("DocumentSelectionControl.AddCondition"));	//$NON-NLS-1$

		_btnInsert.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Eat this event.
			}

			public void widgetSelected(SelectionEvent e) {
				onAddConditionButtonPressed();
			}
		});
		
		// Create revert button.
		_btnRevert = createRevertButton(_buttonContainer);
		_btnRevert.setLayoutData(new RowData());
	}

	/**
	 * This method creates the revert button.
	 */
	private Button createRevertButton(Composite parent) {
		Button result = new Button(parent, SWT.PUSH);
		
		result.setText(ResourceHandler.getString("DocumentSelectionControl.Revert"));
		result.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Ignore this.
			}

			public void widgetSelected(SelectionEvent e) {
				onRevertButtonClicked();
			}
		});
		
		return result;
	}

	/**
	 * This method creates the apply button.
	 */
	private void createApplyButton(Composite parent) {
		Button result = new Button(parent, SWT.PUSH);
		
		result.setText(ResourceHandler.getString("DocumentSelectionControl.Apply"));
		result.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Ignore this.
			}

			public void widgetSelected(SelectionEvent e) {
				onApplyButtonClicked();
			}
		});
	}

	/**
	 * This method is invoked when the user presses the "Add Condition" button
	 */
	protected void onAddConditionButtonPressed() {
		if ( isDisposed() )
			return;
		
		DocumentSelectionQuery query = getQuery();
		
		if (query == null)
			return;
		
		String queryTermInfo = query.createQueryTermWithDialog("0");
		
		// The dialog returns "CANCEL" when dismissed; the comparison here ignores case.
		if (queryTermInfo.equalsIgnoreCase("CANCEL"))
			return;
		
		// Null means the dialog response could not be split into three fields.
		TermInfo termInfo = parseSingleTermInfoResponse(queryTermInfo);
		
		if (termInfo == null) {
			displayErrorMessage(null,
					ResourceHandler.getString("DocumentSelectionControl.Anerroroccurredaddingaqueryterm"),
					"[" + queryTermInfo + "]" + getQuery().getLastError());
			return;
		}
		
		StyledTextWithHyperlinks widget = getStyledText();
		int position = widget.getCaretOffset();
		
		String preText = widget.getTextRange(0, position);
		String previousWord = getPreviousWord(preText);
		
		Hyperlink newControl = widget.insertHyperlink(termInfo.text, termInfo.address, position);
		// The hyperlink occupies one character of text and " AND " adds five. For example, a caret
		// at 10 ends at 11, or at 16 when AND is inserted.
		position++;
		
		// previousWord is the text between the last link and the caret. If it is blank, no
		// connective was typed after the previous term, so AND is inserted. If nothing precedes
		// the caret, no connective is needed.
		boolean nothingYet = preText.trim().equals("");
		boolean lastWordWasNotAndOr = previousWord.trim().equals("");
		
		if (!nothingYet && lastWordWasNotAndOr) {
			widget.insert(" AND ");
			position+=5;
		}
		
		// This query term now belongs to us. It is probably 
		// in our internal structure, but we need to track it separately
		// in case it is copied/pasted.
		this.addTermToRelease(termInfo.address);
		
		widget.setCaretOffset(position);
		widget.forceFocus();
		
		// Fire change notification
		fireDocumentSelectionQueryChangedEvent(newControl);
	}
	
	
	/**
	 * Displays a dialog box to prompt the user to edit the
	 * clicked hyperlink and updates it with the contents of the returned term.
	 * @param eventSource
	 * @param clickedHyperlink
	 */
	protected void onQueryTermClicked(Object eventSource, Hyperlink clickedHyperlink) {
		// The href holds the term's backend address; a term with an empty href cannot be edited.
		String address = (String)clickedHyperlink.getHref();
		
		if (StringUtil.isEmpty(address)) {
			displayErrorMessage(null, 
					ResourceHandler.getString("DocumentSelectionControl.ERRORNULLtermaddress"),
					"");
			return;
		}
		
		String queryTermInfo = getQuery().editQueryTermWithDialog(address);
		
		if (queryTermInfo.equals("CANCEL")) {
			return;
		}
		
		TermInfo termInfo = parseSingleTermInfoResponse(queryTermInfo);
		
		if (termInfo == null || termInfo.address == null || termInfo.address.equals("")) {
			displayErrorMessage(null, 
					ResourceHandler.getString("DocumentSelectionControl.Anerroroccurrededitingthequeryter"),
					"createQueryTerm() IPC response: [" + queryTermInfo + "] " + getQuery().getLastError());
			return;
		}
		
		// The edited term's address is marked as owned and then placed on the link, so the next
		// updateCachedQuery removes it from the release set again.
		this.addTermToRelease(termInfo.address);
		
		clickedHyperlink.setHref(termInfo.address);
		clickedHyperlink.setText(termInfo.text);
		
		_text.updateMetrics();
		
		// Fire change notification
		fireDocumentSelectionQueryChangedEvent(eventSource);
	}

	/**
	 * Handles the event where the user has clicked the "Revert" button.
	 * The method discards any changed that have been made to the query and
	 * reloads it from the data context.
	 */
	protected void onRevertButtonClicked() {
		if ( isDisposed() )
			return;
		
		refresh();
	}

	/**
	 * Handles the event where the user has clicked the "Apply" button.
	 * This event saves the model.
	 */
	protected void onApplyButtonClicked() {
		// Save failures are dropped without any message.
		try {
			getModel().doSave();

		} catch (Exception e) {
			// Eat exception
		}
	}
	
	/**
	 * Refreshes the content of the document selection control with
	 * the document selection query for the agent.
	 */
	protected void refresh() {
		if ( isDisposed() )
			return;
		
		try {
			// While this is true, the caret listener does not record positions, so clearing and
			// reloading the text does not overwrite the saved caret offset.
			_refreshInProgress = true;
		
			// Avoid repainting multiple times while the ui is refreshed
			_text.setRedraw(false);
		
			boolean haveModel = (_model != null);
			this.setEnabled(haveModel);
			
			_text.clear();
			
			// Only load the query if we're working with a valid agent selectable object
			String selectableObject = null;
			AgentProperties agentProperties = haveModel ? getModel().getAgentProperties() : null;
			
			if ( agentProperties != null )
				selectableObject = agentProperties.getSelectableObject();
			// The query is loaded only for a valid selectable object. Otherwise the text stays
			// empty, even though the control is enabled whenever a model is set.
			boolean isValidAgent = NotesLotusScriptAgent.isValidAgentSelectableObject(selectableObject);
						
			if (haveModel && isValidAgent) {
				loadQuery(getQuery());
			} 
			
			// The caret moves to the end only when there is text.
			if( _text.getLength() != 0) {
				_text.setCaretOffset( _text.getLength() );
			}
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(),
						"refresh", e,
						"Exception occurred while refreshing the agent's document selection.");
		} finally {
			_text.setRedraw(true);
			_refreshInProgress = false;
		}
	}
	
	/**
	 * Updates the document selection UI control with the contents of the
	 * given query term information.
	 * 
	 * @param terms	An array of strings which represents the text portion of the parts of the query that are rendered on the screen.
	 * @param types	An array of strings that represent the type of each term in the given query (e.g., "100" indicates a non-editable term.)
	 * @param addresses An array of strings which represents the addresses for each term.  Non-hyperlink elements of the query will have no address.
	 */
	protected void setTextUsingQueryInfo(String terms[], String types[], String addresses[]) {
		_text.clear();
		
		for (int i=0; i< terms.length; i++) {
			// A type of 100 is plain text, and any other value becomes a link to addresses[i]. A
			// non-numeric type throws NumberFormatException, and types and addresses must be at
			// least as long as terms.
			int type = Integer.parseInt(types[i]);
			String term = terms[i];
			
			if (type == 100)
				_text.append(term);
			else
				_text.appendHyperlink(term, addresses[i]);
		}
	}
	
	protected void loadQuery(DocumentSelectionQuery query) {
		// An empty string means the backend call failed.
		String allTermData = query.getAllQueryTermData();
		
		if (allTermData.equals("")) {
			displayErrorMessage(null, 
					ResourceHandler.getString("DocumentSelectionControl.Errorretrievingdocumentselectionq"),
					getQuery().getLastError());
			return;
		}
		
		AllTermInfo allTermInfo = parseAllTermInfoResponse(allTermData);
		
		if (allTermInfo == null) {
			displayErrorMessage(null,
					ResourceHandler.getString("DocumentSelectionControl.Errorparsingdocumentselectionquer"),
					getQuery().getLastError());
			return;
		}
		
		// All loaded addresses are marked for release first. updateCachedQuery then removes those
		// shown as links, leaving only addresses of plain-text entries.
		addTermToRelease(allTermInfo.addresses);
		
		setTextUsingQueryInfo(allTermInfo.terms, allTermInfo.types, allTermInfo.addresses);
		
		updateCachedQuery();
	}
	
	/**
	 * This method commits any changes to the query with the backend.
	 * This may cause changes to the execution context and data model
	 * associated with this view. 
	 */
	protected void commitQueryChanges() {
		String errorMessage = "";
		
		if (_debugging)
			trace("commitQueryChanges", null, "Committing query changes for DocumentSelectionControl with ID=" + _id + "...");
		
		// The commit job can run after the dialog is closed. A disposed control unregisters its
		// job from the model instead of committing.
		if ( this.isDisposed() ) {
			// Alert agent properties to disassociate us (probably dialog has been closed)
			getModel().setCommitJob(null);
			
			if (_debugging)
				trace("commitQueryChanges", null, "DocumentSelectionControl with ID="  + _id + " is disposed. commitQueryChanges() aborting early and unregistering from Agent.");
			
			return;
		}
		
		DocumentSelectionQuery query = getQuery();
		
		// The query object is the cached set of text sections, with
		// hyperlinks already replaced by their addresses.
		Object[] queryObject = _cachedSections;
		
		// This stays null until updateCachedQuery has run once, either from a load or an edit.
		if (queryObject == null) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(),
					"commitQueryChanges", "Cached query information should never be NULL.");
			
			return;
		}
			
		// The backend answers with the addresses of the terms now stored in the query. An empty
		// answer means failure and leaves _termsToRelease unchanged.
		String queryTermDBResponse = query.setQuery(queryObject);
		
		if (queryTermDBResponse.equals("")) {
			displayErrorMessage(null,
					ResourceHandler.getString("DocumentSelectionControl.Errorsettingdocumentselectionquer"),
					getQuery().getLastError());
			return;
		}
		
		String addresses[] = parseAddressesFromResponse(queryTermDBResponse);
		
		if (addresses == null) {
			displayErrorMessage(null,
					ResourceHandler.getString("DocumentSelectionControl.Errorparsingtermsinupdatedquery"),
					getQuery().getLastError());
			
			addresses = new String[0]; // for later call to createMapOfAddresses.
		}
		
		// Clear out and reset our list of addresses to release.
		_termsToRelease = createMapOfAddresses(addresses);
		
		if (_debugging)
			trace("commitQueryChanges", null, "Committing query changes for DocumentSelectionControl with ID=" + _id + " complete.");
	}

	/**
	 * Adding an address already present does nothing.
	 */
	private void addTermToRelease(String address) {
		if (!_termsToRelease.containsKey(address))
			_termsToRelease.put(address.toString(), address.toString());
	}
	
	private void addTermToRelease(String[] addresses) {
		for (String address : addresses)
			addTermToRelease(address);
	}
	
	/**
	 * Returns "1" without calling the backend when nothing is pending, and "" when the call
	 * throws.
	 */
	protected String releaseUnusedTerms(DocumentSelectionQuery query) {
		try {
			String addrs[] = _termsToRelease.values().toArray(new String[0]);
			
			if (addrs.length <= 0)
				return "1";
			
			debugDumpAddressesToRelease(addrs);
			
			String response = query.releaseTerms(addrs);
			
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	
	private HashMap<String,String> createMapOfAddresses(String[] addresses) {
		HashMap<String,String> addressMap = new HashMap<String,String>();
		
		for (String address : addresses) {
			addressMap.put(address, address);
		}
		
		return addressMap;
	}

	protected TermInfo parseSingleTermInfoResponse(String ipcResponse) {
		String delimiter = getQuery().getDelimiter();
		TermInfo termInfo = new TermInfo();
		
		try {
			// The response fields are address, type and display text, in that order. Fewer than
			// three fields throws inside the try and yields null.
			String[] terms = ipcResponse.split(delimiter);
			termInfo.address = terms[0];
			termInfo.type = terms[1];
			termInfo.text = removeMarkupFromString(terms[2]);
			return termInfo;
		} catch (Exception e) {
			return null;
		}
	}
	
	private AllTermInfo parseAllTermInfoResponse(String queryTermInfo) {
		AllTermInfo allTermInfo = new AllTermInfo();
		
		String delimiter = getQuery().getDelimiter();
		String alternateDelimiter = "#@@#";
		
		try {
			// An empty query arrives as "0" followed by three alternate delimiters. Split would
			// then yield a single element and terms[1] would throw, so this case returns empty
			// arrays with length 0 before splitting.
			if (queryTermInfo.equals("0" + alternateDelimiter + alternateDelimiter + alternateDelimiter)) {
				// Empty response, but things went okay.
				return allTermInfo;
			}
			
			// The fields are count, terms, types and addresses, separated by "#@@#". Each of the
			// last three is split again on the query delimiter. String.split treats both
			// delimiters as regular expressions.
			String[] terms = queryTermInfo.split(alternateDelimiter);
			int termSize = 0;
			termSize += Integer.parseInt(terms[0]);		// Number of terms
			String termsString = removeMarkupFromString(terms[1]);	// The terms as a string
			String typesString = terms[2];				// The types as a string
			String addressesString = terms[3];			// The addresses as a string
			
			allTermInfo.terms = termsString.split(delimiter);
			allTermInfo.types = typesString.split(delimiter);
			allTermInfo.addresses = addressesString.split(delimiter);
			
			allTermInfo.length = allTermInfo.terms.length;
			
			// Each list must hold exactly the announced count. A mismatch returns null, which
			// loadQuery reports as a parse error.
			boolean passedSanityCheck = (allTermInfo.terms.length == termSize && allTermInfo.types.length == termSize && allTermInfo.addresses.length == termSize);
			
			// Sanity check
			if (!passedSanityCheck)
				return null;
			
			return allTermInfo;
		} catch (Exception e) {
			logError(e, "parseAllTermInfoResponse");
			return null;
		}
	}

	private String[] parseAddressesFromResponse(String queryTermDBResponse) {
		try {
			String delimiter = getQuery().getDelimiter();
			
			if (queryTermDBResponse.equals(""))
				return null;
			
			// The first field is the term count. "0" means no terms remain and yields an empty
			// array rather than null, because null signals a parse failure to callers. Otherwise
			// every field after the first is an address, so [count, A, B] gives [A, B]. The count
			// is not compared with the number of addresses.
			String responses[] = queryTermDBResponse.split(delimiter);
			
			// The response is "0" followed by the delimiter
			// for an empty response (i.e., no terms left in query).
			// In this case, we have to make sure
			// to create an empty string array so we return a meaningful
			// response on this function.
			
			if (responses[0].equals("0")) // number of query terms following this
				return new String[0];
			
			String[] addressStrings = new String[responses.length - 1];
			System.arraycopy(responses, 1, addressStrings, 0, responses.length - 1);
			return addressStrings;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Assigns an ISupportsAgentProperties model to this view.
	 * This function instructs the viewer to load the appropriate 
	 * stored DocumentSelectionQuery.
	 * 
	 * @param model a concrete implementation of ISupportsAgentProperties
	 */
	public void setModel(ISupportsAgentProperties model) {
		_model = model;
			
		if (_debugging) {
			String modelName = String.valueOf(model);
			if (model instanceof NotesDesignElement) {
				NotesDesignElement premier = (NotesDesignElement) model;
				modelName = premier.getName() + "(" + premier.getNoteId() + ")";
			}
			
			trace( "setModel", null, "DocumentSelectionControl with ID=" + _id + " assigned model " + modelName );
		}
		
		if (model == null) {
			this.setEnabled(false);	// disable any UI controls
			return;
		}
		
		// The commit job and the reload listener are registered before the first refresh loads the
		// query.
		model.setCommitJob(_commitQueryJob);
		model.addAgentPropertiesEventListener(this);
		
		refresh();
	}
	
	/**
	 * Retrieves the ISupportsAgentProperties model for this view.
	 *  
	 * @return the model used by this view.
	 */
	public ISupportsAgentProperties getModel() {
		return _model;
	}

	/**
	 * Gets the DocumentSelectionQuery of the model's agent properties.
	 * 
	 * @return the DocumentSelectionQuery which is operated upon by this control.
	 */
	public DocumentSelectionQuery getQuery() {
		// Returns null only when there is no model; otherwise the model must have agent
		// properties.
		if (_model == null)
			return null;
		else
			return getModel().getAgentProperties().getDocumentSelectionQuery();
	}
	
	/**
	 * Returns a handle to the StyledTextWithHyperlinks control that renders
	 * the document selection query terms.
	 * 
	 * @return the StyledTextWithHyperlinks control.
	 */
	public StyledTextWithHyperlinks getStyledText() {
		return _text;
	}
	
	/**
	 * Adds a listener interested in being notified when this UI control changes.
	 * 
	 * @param listener	the listener to notify when this control changes.
	 */
	public void addDocumentSelectionQueryChangedListener(DocumentSelectionQueryChangedListener listener) {
		_listeners.add(listener);
	}

	/**
	 * removes a listener interested in being notified when this UI control changes.
	 * 
	 * 
	 * @param listener	The listener to stop notifying when this control changes.
	 */
	public void removeDocumentSelectionQueryChangedListener(DocumentSelectionQueryChangedListener listener) {
		_listeners.remove(listener);
	}
	
	/**
	 * Fired when any hyperlink is added, removed, or edited, or the text is modified. 
	 * @param dialog	The source of the change.
	 */
	protected void fireDocumentSelectionQueryChangedEvent(Object dialog) {
		// Force the cached query up to date.
		updateCachedQuery();
		
		// Each listener runs in its own try, so one failing listener does not stop the rest.
		// Listeners always see a cache that has already been updated.
		Iterator<DocumentSelectionQueryChangedListener> i = _listeners.iterator();
		
		while (i.hasNext()) {
			try {
				i.next().onDocumentSelectionQueryChanged(dialog);
			} catch (Exception e) {
				// Should never happen!
				DesignerLoggerAdapter.LS_EDITOR_LOG.error(e, ResourceHandler.getLoggingString("err.DocumentSelectionControl.Errorinvokinglistener"),new Object[0] ); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Only pastes that equal the last text copied or cut in one of these controls, and that
	 * contain the object character, are rebuilt. Other pastes stay as plain inserted text.
	 */
	public void onTextPaste(
			StyledTextWithHyperlinks widget, int start, int end,
			String text) {
		
		String objectChar = _text.getObjectChar();
		String lastCopiedText = getLastCopiedText();
		
		boolean malformedPaste = 
			// If there is no object char in the actual string, this isn't one of
			// our copy/pastes.
			 (!(lastCopiedText.contains(objectChar))) ||
			
			// Or, if the text wasn't what we stored
			(! (lastCopiedText.equals(text))) ||
			 
			// Or, if we were not able to store valid text for some reason 
			(lastCopiedText.equals(""));
		
		if (malformedPaste)
			return;
		
		ArrayList<TermInfo> terms = getLastCopiedTerms();
		
		// We need addresses for what is on the clipboard (for debugging)
		// and actual query term clones for what we're going to paste.
		String[] addressesFromClipboard = getLastCopiedTermAddresses();
		// Fresh clones are made on every paste, so pasting the same clipboard twice never makes
		// two links share one backend term.
		String[] addressesToPaste = cloneQueryTerms(addressesFromClipboard);
		
		if (addressesFromClipboard == null || addressesToPaste == null) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(),
						"onTextPaste",
						
						"A pointer involved in pasting was null. " +
						"terms=" + terms + "addressesToPaste=" + addressesToPaste + 
						"addressesFromClipboard=" + addressesFromClipboard);
		
			return;
		}
		
		// Each clipboard term must have exactly one clone, paired by index.
		boolean areEqualContents = 
			(terms.size() == addressesFromClipboard.length) &&
			(terms.size() == addressesToPaste.length);
				
		if (!areEqualContents) { 
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(),
						"onTextPaste",
						"Number of conditions in pasted text did not match. " +
						"term.size()=" + terms.size() +
						"addressesFromClipboard.length" + addressesFromClipboard.length +
						" addressesToPaste.length" + addressesToPaste.length);
			
			return;
		}
		
		int j = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			
			// Each object character stands for one copied link, in order. It is replaced by a link
			// carrying the j-th clone's address and the original text.
			if (objectChar.equals(c + "")) {
				if (j >= addressesToPaste.length) {
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(),
							"onTextPaste",
							"Number of conditions in pasted text did not match what was on clipboard.");
					
					// Object characters beyond the available clones are deleted.
					_text.replaceTextRange(start+i, 1, "");
				} else {
					// At this point, term.size() == addresses.length
					TermInfo orig = terms.get(j);
					String origText = orig.text;
	
					// Replace the object char with the hyperlink.
					String queryAddress = addressesToPaste[j++];
					_text.replaceTextRange(start + i, 1, "");
					_text.insertHyperlink(origText, 
							queryAddress, start + i);
					
					updateCachedQuery();
				}
			}
		}
	}

	public void onTextCopy(StyledTextWithHyperlinks widget, int start, int end) {
		updateSharedClipboardInfo(widget, start, end, "Copy");
		debugDumpCopiedControls(widget, start, end, "Copied");
	}

	public void onTextCut(StyledTextWithHyperlinks widget, int start, int end,
			String cutText) {
		updateSharedClipboardInfo(widget, start, end, "Cut");
		debugDumpCopiedControls(widget, start, end, "Cut");
	}

	public void onAllTextCleared(StyledTextWithHyperlinks widget) {
		// Do nothing
	}
	
	public void onHyperlinkDeleted(StyledTextWithHyperlinks widget, Hyperlink control) {
		// Do nothing
	}
		
	public void linkActivated(HyperlinkEvent e) {
		onQueryTermClicked(e, (Hyperlink) e.widget);
	}
	
	public void linkEntered(HyperlinkEvent e) {
	}
	public void linkExited(HyperlinkEvent e) {
	}

	protected void displayErrorMessage(Exception ex, String message, String ipcResponse) {
		MessageBox mb = new MessageBox(this.getShell());
		
		mb.setText(ResourceHandler.getString("DocumentSelectionControl.Erroreditingquery"));
		mb.setMessage(message);
		mb.open();
		
		logError(ex, message + " : " + ipcResponse);
	}

	protected void logError(Exception ex, String details) {
		if (getModel().getLog().isErrorEnabled())
			getModel().getLog().errorp(this.getClass(), "", ex, details);
	}

	protected String[] cloneQueryTerms(ArrayList<TermInfo> terms) {
		try {
			String[] addresses = new String[terms.size()];
			for (int i = 0; i < terms.size(); i++) {
				TermInfo myTerm = terms.get(i);
				addresses[i] = myTerm.address;
			}
			return cloneQueryTerms(addresses);
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this,
						"cloneQueryTerms(ArrayList)", e,
						"Error cloning query terms on the back end: " + e.getMessage());
			
			return null;
		}
	}

	/**
	 * Returns null for an empty array, which onTextPaste treats as a failure. Addresses are joined
	 * with commas, and the response is split on the query delimiter. Callers expect one clone per
	 * input address, in order.
	 */
	protected String[] cloneQueryTerms(String[] addresses) {
		String ipcResponse = null;
		
		try {
			if (addresses.length == 0)
				return null;
			
			// Clone the terms in our hyperlinks
			String addressString = StringUtil.concatStrings(addresses, ',', true);
			
			ipcResponse = getQuery().cloneQueryTerms(addressString); 
			
			return ipcResponse.split(getQuery().getDelimiter());
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this,
						"cloneQueryTerms(String[])", e,
						"'" + e.getMessage() + "' error cloning query terms on the back end with IPC response: " + ipcResponse);
			return null;
		}
		
	}

	/**
	 * Every control must be a Hyperlink whose href is a String; anything else returns null.
	 */
	protected static String[] getTermAddressesFromHyperlinks(
			List<Control> hyperlinks) {
		try {
			String[] addresses = new String[hyperlinks.size()];
			int i = 0;
			
			for (Control hyperlink : hyperlinks) {
				addresses[i++] = (String) ((Hyperlink) hyperlink).getHref();
			}
			
			return addresses;
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(null, "getTermAddressesFromHyperlinks",
						e.getMessage());
			
			return null;
		}
	}

	/**
	 * Collects characters backwards from the end up to the nearest object character. For a link
	 * followed by " and " it returns " and ", and with no link it returns the whole text.
	 */
	private String getPreviousWord(String preText) {
		String word = "";
		String objectChar = getStyledText().getObjectChar();
		
		for (int i = preText.length()-1; i >= 0; i--) {
			String c = preText.charAt(i)+ "";
			
			if (objectChar.contains(c))
				break;
			
			word = c + word;
		}
		
		return word;
	}

	/**
	 * Removes any markup information in XML or HTML
	 * string that may have resulted from server side
	 * escaping.
	 * 
	 * @param input The string to remove escape sequences from.
	 * 
	 * @return The "de-escaped" string. apostrophes (') are the only characters expected to be escaped
	 * at this point. 
	 */
	protected String removeMarkupFromString(String input) {
		// Only &apos; is unescaped; other entities are left as they are.
		input = input.replace("&apos;", "'");
		
		return input;
	}

	protected static ArrayList<TermInfo> getLastCopiedTerms() {
		return _lastCopiedTerms;
	}

	protected static String getLastCopiedText() {
		return _lastCopiedText;
	}
	
	protected static Point getLastCopiedRange() {
		return _lastCopiedRange;
	}

	private String[] getLastCopiedTermAddresses() {
		try {
			String result[] = new String[_lastCopiedTerms.size()];
			for (int i = 0; i < _lastCopiedTerms.size(); i++) {
				result[i] = _lastCopiedTerms.get(i).address;
			}
			return result;
		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(null,
					"getLastCopiedTermAddresses", e.getMessage());
			
			return null;
		}
	}

	/**
	 * Clones from the previous copy are released before new ones are made, so the static clipboard
	 * holds at most one set of cloned terms. Copied links are cloned right away, so later edits to
	 * or deletion of the originals do not change what is pasted.
	 */
	private synchronized void updateSharedClipboardInfo(
			StyledTextWithHyperlinks widget, int start, int end, String copyOrCut) {
		
		// Wipeout all the previous terms we had copied.
		String[] oldTerms = getLastCopiedTermAddresses();
		if (oldTerms.length > 0) {
			getQuery().releaseTerms(oldTerms);
		}
		
		// Clone all the terms in the newly copied controls.
		ArrayList<Control> controls = widget.getLastCopiedControls();
		int numberOfControls = controls.size();
		_lastCopiedText = widget.getLastCopiedText();
		_lastCopiedRange = new Point(start, end);
		
		_lastCopiedTerms = new ArrayList<TermInfo>(controls.size());
		
		if (numberOfControls == 0)
			return;
		
		// Get cloned addresses
		String[] clonedAddresses = 
			cloneQueryTerms(getTermAddressesFromHyperlinks(controls));
		
		if (clonedAddresses == null)
			return;
		
		// Put them into terms
		for (int i=0; i < controls.size(); i++) {
			String text = ((Hyperlink) controls.get(i)).getText();
			String address = clonedAddresses[i];
			TermInfo term = new TermInfo(text, null, address);
			_lastCopiedTerms.add(term);
		}
		
	}
	
	private boolean debugging() {
		return false;
	}
	
	private void debugDumpCopiedControls(StyledTextWithHyperlinks widget, int start,
			int end, String copyOrCut) {
		if (!debugging())
			return;
		
		// Dump text that was copied.
		System.out.println("Text " + copyOrCut + ": [" + widget.getText(start, end) + "]");
		
		// Dump the objects that were copied
		ArrayList<Control> copiedControls = widget.getLastCopiedControls();
		Iterator i = copiedControls.iterator();
		
		while (i.hasNext()) {
			System.out.println("Link: " + ((Hyperlink) i.next()).getText());
		}
	}
	
	private void debugDumpAddressesToRelease(String[] addresses) {
		if (!debugging())
			return;
		
		System.out.print("====== RELEASING: ");
		for (String str : addresses) {
			System.out.print(str + ", ");
		}
		System.out.println("");
	}

	/** 
	 * Updates the enabled/disabled state for this control.
	 * 
	 * @param b	true to enable this control, false to disable this control.
	 */
	public void setEnabled(boolean b) {
		// The text and buttons are enabled or disabled explicitly along with the composite.
		super.setEnabled(b);
		
		_text.setEnabled(b);
		_btnInsert.setEnabled(b);
		_btnRevert.setEnabled(b);
	}
	
	/**
	 * Sets the ID for this control.
	 * 
	 * @param id The ID to use for this control 
	 */
	public void setId(String id) {
		SWTUtils.setControlId(this, id);
	}
	
	/**
	 * Sets the ID for subcomponents of this control.
	 * @param containerID	The ID to set onto this container.
	 * @param textID		The ID to set onto the text portion of the control.
	 * @param insertButtonID	The ID to set onto the insert button portion of the control.
	 * @param revertButtonID	The ID to set onto the revert button portion of the control.
	 */
	public void setId(String containerID, String textID, String insertButtonID, String revertButtonID ) {
		SWTUtils.setControlId(this, containerID);
		SWTUtils.setControlId(_text, textID);
		SWTUtils.setControlId(_btnInsert, insertButtonID);
		SWTUtils.setControlId(_btnRevert, revertButtonID);
	}
	
	/**
	 * Rebuilds _cachedSections from the widget and removes every address still shown as a link
	 * from _termsToRelease. It runs on each text change, so commitQueryChanges, which reads only
	 * this cache, sends what the widget showed at the last change.
	 */
	private synchronized void updateCachedQuery() {
		_cachedSections = getStyledText().getTextSections();
		
		// Replace all the hyperlink elements with longs.
		// We do this so that you can tell the difference between text
		// that the user entered and text that was programmatically added with
		// a link when the backend looks at the queryObject.
		
		for (int i = 0; i < _cachedSections.length; i++) {
			if (_cachedSections[i] instanceof Hyperlink) {
				String address = (String) ((Hyperlink)_cachedSections[i]).getHref();
				// The backend receives each term as a Long parsed from its hexadecimal href, for
				// example "1A" becomes 26L, while typed text stays a String. An href that is not
				// hexadecimal throws NumberFormatException out of this method.
				_cachedSections[i] = Long.parseLong(address, 16);
				
				// We just used the term, so take it off of our list of
				// addresses to release.
				_termsToRelease.remove(address);
			}
		}
	}
	
	// The old way of committing query changes.
	protected void commitQueryChanges_OBSOLETE() {
		StyledTextWithHyperlinks widget = getStyledText();
		// Prep up text for parsing.
		String objectChar = widget.getObjectChar();

		String text = widget.getText();
		text = text.trim();
		text = text.replaceAll("\\s+"," ");
		text = text.replaceAll("\\s*" + objectChar + "\\s*", objectChar);

		// Update the temporarily "filtered" text
		widget.setText(text);
		
		// Now go reconstruct the document selection query from the new text
		DocumentSelectionQuery query = getQuery();
		
		// Build the query object
		Object[] queryObject = getStyledText().getTextSections();
		String releaseTermsResponse = "";
		
		// Replace all our hyperlinks with longs
		for (int i=0; i < queryObject.length; i++) {
			if (queryObject[i] instanceof Hyperlink) {
				String address = (String) ((Hyperlink)queryObject[i]).getHref();
				queryObject[i] = Long.parseLong(address, 16);
				
				// We just used the term, so take it off of our term to release list
				_termsToRelease.remove(address);
			}
			
		}
		
		// Commit changes for real
		String queryTermDBResponse = query.setQuery(queryObject);
		
		if (queryTermDBResponse.equals("")) {
			displayErrorMessage(null,
					ResourceHandler.getString("DocumentSelectionControl.Errorsettingdocumentselectionquer"),
					getQuery().getLastError());
			return;
		}
		
		String addresses[] = parseAddressesFromResponse(queryTermDBResponse);
		
		if (addresses == null) {
			displayErrorMessage(null,
					ResourceHandler.getString("DocumentSelectionControl.Errorparsingtermsinupdatedquery"),
					getQuery().getLastError());
			addresses = new String[0]; // So in next phase, we create empty map below
		}
		
		// Clear out our map of new addresses
		_termsToRelease = createMapOfAddresses(addresses);
	}
	
	public void onAgentSelectableObjectChanged(String newSelectableObject) {
		if (_debugging)
			trace( "onAgentSelectableObjectChanged", null, "Agent selection for DocumentSelectionControl ID="
					+ _id + " changed to " + newSelectableObject );
	}
	
	public void onReloadPropertiesStarted() {
		if (_debugging)
			trace( "onReloadPropertiesStarted",  null, "Properties reload event started on DocumentSelectionControl ID=" + _id );
		
		_lastCursorPosition += 0;
	}
	
	public void onReloadPropertiesComplete() {
		if (_debugging)
			trace( "onReloadPropertiesComplete", null, "Properties reload event completed on DocumentSelectionControl ID=" + _id );
		
		boolean refreshScheduled = false;
		try {
			// A disposed control schedules no refresh.
			if ( isDisposed() )
				return;
			
			_reloadInProgress = true;
			
			Display display = Display.getDefault();
		
			// Without a display the refresh cannot be scheduled, so it is dropped after logging.
			if (display == null) {
				if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
					DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(), "onAgentSelectableObjectChanged",
							"Could not obtain display to schedule refresh on UI thread."); 
				}
			
				return;
			}
			
			// The refresh runs on the UI thread about 200 ms after scheduling, not inside this
			// call.
			final UIJob refreshUIJob = new UIJob(display, ResourceHandler.getString("DocumentSelectionControl.RefreshAgentsDocumentSelection")) {
				/** Refreshes this control and restores the caret position */
				public IStatus runInUIThread(IProgressMonitor monitor) {
					
					refresh();
					
					_reloadInProgress = false;
					
					// If the text widget was disposed before the job ran, the caret is left alone.
					if ( getStyledText() != null && getStyledText().isDisposed() )
						return Status.OK_STATUS;
					
					// Ensure cursor is inside the text
					int length = getStyledText().getLength();
					// A reload may shorten the text, so the saved offset is clamped. For example,
					// 40 with a 25-character text becomes 25.
					_lastCursorPosition = Math.min(_lastCursorPosition, length);
					getStyledText().setCaretOffset(_lastCursorPosition);

					return Status.OK_STATUS;

				}	
			};

			refreshUIJob.schedule(200); // Schedule refresh on UI thread.
			refreshScheduled = true;

		} catch (Exception e) {
			if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(this.getClass(), "onAgentSelectableObjectChanged",
						"Exception occurred while reloading document selection.");
		} finally {
			if (!refreshScheduled)
				_reloadInProgress = false;
		}
	}
	
	public boolean isReloading() {
		return _reloadInProgress;
	}
	
	public boolean isRefreshing() {
		return _refreshInProgress;
	}
	
	/**
	 * Trace output goes both to the logger and to standard output.
	 */
	private void trace(String msgSender, Exception ex, String details) {
		DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebugp(this.getClass(), msgSender, ex, details);
		
		System.out.println( msgSender + ": " + details );
		
		if ( ex != null )
			ex.printStackTrace();
	}
}
