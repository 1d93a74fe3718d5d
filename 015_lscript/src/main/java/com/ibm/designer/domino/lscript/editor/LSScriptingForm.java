/*
 * Builds the LotusScript editing form on top of the generic scripting form, and keeps its
 * breadcrumb text in step with the editor. The compositor it creates fills the combo area with
 * three stacked banners: the breadcrumb, the language radio buttons with an edit-formula button,
 * and a section message. createContents hooks a text-manager listener and a post-selection
 * listener onto the editor part. Both route to updateBanner or updateBannerInRootNode, which defer
 * their widget work to the UI thread and read the text manager's current section.
 * setLotusScriptEditorPart must run before createContents, or no listeners are attached.
 */
package com.ibm.designer.domino.lscript.editor;

import com.ibm.commons.script.IHostWorkbenchPartProvider;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.util.ColorUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.lscript.LScriptImages;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.textManager.Constants;
import com.ibm.designer.domino.lscript.editor.textManager.ITextManagerListener;
import com.ibm.designer.domino.lscript.editor.textManager.RootScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.ScriptObjectNode;
import com.ibm.designer.domino.lscript.editor.textManager.TextManagerEvent;
import com.ibm.designer.domino.lscript.editor.views.outline.ScriptEditorOutlineNode;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.internal.ScriptingForm;
import com.ibm.designer.domino.scripting.internal.ScriptingUICompositor;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUICompositor;
import com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.services.IDisposable;

/**
 * Scripting form for the LotusScript editor, with a breadcrumb banner,
 * a language selection banner and a section message banner.
 */
public class LSScriptingForm extends ScriptingForm {

	/**
	 * Stays null when the page handed to the constructor is not an LSEditorHost; getAdapter and
	 * getProject read it without a check.
	 */
	private LSEditorHost _host;
	/**
	 * Set directly or through setLotusScriptEditorPart; while it is null, createContents attaches
	 * no listeners and no breadcrumb updates happen.
	 */
	public LotusScriptEditorPart _editorPart;
	/**
	 * The combo composite received in addScriptingCombo; layoutBanners re-lays it out, so it can
	 * only be used after the compositor has built its combo area.
	 */
	private Composite _parentComposite;

	private Composite _sectionLanguageComposite;
	private Composite _sectionMessageComposite;
	
	private CLabel _breadCrumbBanner;
	private Label _sectionMessageBanner;
	private Button _lotusScriptRadioButton;
	private Button _formulaRadioButton;
	private Button _editFormulaButton;
	/**
	 * Shared by all three banner backgrounds except the message banner, and by the tab folder in
	 * customizeTabFolder.
	 */
	Color _lightBlueBannerBackground = ColorUtil.createColor ("#ebeef3"); 
	Color _darkBlueBannerBackground = ColorUtil.createColor ("a2b6c7"); 
	/**
	 * Display.getCurrent() returns null off the UI thread, so the form must be constructed on the
	 * SWT UI thread.
	 */
	Color _sectionMessageBannerBackground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND);;

    public LSScriptingForm(Composite parent, IAdaptable page) {
        super(parent, page);
        if (page instanceof LSEditorHost)
        	_host = (LSEditorHost)page;
    }

    /**
     * The only engine id this form reports.
     */
    public String[] getScriptEngineIds() {
        return new String[] { "com.ibm.designer.domino.scripting.lsscript" };
    }
    
    /**
     * Reads the breadcrumb CLabel, which exists only once the compositor has created its combo
     * area.
     */
    public String getBannerText(){
    	return _breadCrumbBanner.getText();
    }

    public Composite getSectionLanguageComposite() {
    	return _sectionLanguageComposite;	
    }
    public Composite getSectionMessageBannerComposite() {
    	return _sectionMessageComposite;	
    }
    
    public Button getFormulaRadioButton() {
    	return _formulaRadioButton;	
    }
    public Button getLotusScriptRadioButton() {
    	return _lotusScriptRadioButton;	
    }
    public Button getEditFormulaButton() {
    	return _editFormulaButton;	
    }

	/**
	 * Each adapter type is answered from the host or the compositor. When a branch finds nothing
	 * (the input is not a FileEditorInput, neither the compositor nor its editor part is
	 * IDisposable, no project, or an NsfException), control falls through to the superclass.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IHostWorkbenchPartProvider.class) {
			return _host;
		} else if (adapter == IResource.class) {
			IEditorInput input = _host.getEditorInput();
			if (input instanceof FileEditorInput) {
				return ((FileEditorInput) input).getFile();
			}
		} else if (adapter == IEditorInput.class) {
			return _host.getEditorInput();
		} else if (adapter == IScriptingPaneUICompositor.class) {
			return getScriptingPaneUICompositor();
		} else if (adapter == IEditorSite.class) {
			return _host.getEditorSite();
		} else if (adapter == IDisposable.class) {
			// The compositor itself is preferred as the disposable; its scripting editor part is
			// only tried second.
			if (getScriptingPaneUICompositor() instanceof IDisposable)
				return getScriptingPaneUICompositor();
			if (getScriptingPaneUICompositor().getScriptingEditorPart() instanceof IDisposable)
				return getScriptingPaneUICompositor().getScriptingEditorPart();
		} else if (adapter == IDominoDesignerProject.class){
			IProject project = getProject();
			if (project != null) {
				try {
					return DominoResourcesPlugin.getDominoDesignerProject(project);
				} catch (NsfException e) {
					// The failure is logged with the project name and the superclass answer is
					// returned instead of the Designer project.
					if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()){
						DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSScriptingForm.class,
								"getAdapter", e, ResourceHandler.getString("LSScriptingForm.ErrorthrownwhencallinggetAdapter"), new Object[]{project.getName()}); //$NON-NLS-1$
					}
				}
			}
		}
		return super.getAdapter(adapter);
	}
	
	/**
	 * Only a FileEditorInput carries a workspace file, so other input types yield null and the
	 * IDominoDesignerProject branch falls through.
	 */
	private IProject getProject() {
		IEditorInput elem = _host.getEditorInput();
		if (elem instanceof FileEditorInput) {
			return((FileEditorInput)elem).getFile().getProject();
		}
		return null;
	}

    public IScriptingPaneUICompositor createScriptingPaneUICompositor(IScriptingPaneUIController controller) {
    	    	
        // Anonymous compositor whose combo area is replaced by the three banners; the banner
        // fields of the enclosing form are assigned as a side effect of building it.
        ScriptingUICompositor compositor = new ScriptingUICompositor(this) {

			// The combo uses a single-column grid, so the call order below is the top-to-bottom
			// order of the banners.
			protected void addScriptingCombo(Composite comboComposite) {
				_parentComposite = comboComposite;
				
				GridLayout gridLayout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(0);
				// numColumns is forced to 1 after the helper builds the layout, with 1 pixel of
				// vertical spacing and bottom margin between banners.
				gridLayout.numColumns = 1;

				gridLayout.verticalSpacing=1;
				gridLayout.marginBottom=1;
				
				comboComposite.setLayout(gridLayout);
				
				// first banner with project name and event name
				createBreadCrumbComposite(comboComposite);
				// 2nd banner with ls and formula radio button and triggers
				_sectionLanguageComposite = createLanguageComposite(comboComposite);
				// 3rd banner for conversion message etc. top panel = editor
				_sectionMessageComposite = createSectionMessageComposite(comboComposite);
			}
			
			/** First banner. */
			protected Composite createBreadCrumbComposite(Composite parent) {
				Composite comp = new Composite(parent, SWT.NONE);

				// grab access for the overall width such that the bottom line will convey to the absoute end 
				GridData data = new GridData(GridData.FILL_BOTH);
				comp.setLayoutData(data);
				// create the layout for the composite
				GridLayout gridLayout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(5);

				comp.setLayout(gridLayout);
				
				// This second layout data replaces the FILL_BOTH data set just above, so the
				// banner fills horizontally with a fixed 30-pixel height hint.
				data = new GridData(GridData.FILL_HORIZONTAL);

				data.heightHint = 30;
				comp.setLayoutData (data);
				comp.setBackground(_lightBlueBannerBackground);

				// The CLabel whose image and text updateBanner and updateBannerInRootNode rewrite.
				_breadCrumbBanner = new CLabel(comp, SWT.NONE);
				_breadCrumbBanner.setLayoutData(new GridData(GridData.FILL_BOTH));
				_breadCrumbBanner.setBackground(_lightBlueBannerBackground);
				return comp;
			}

			/** Second banner. */
			protected Composite createLanguageComposite (Composite parent){
				Composite comp = new Composite(parent, SWT.NONE);
				GridLayout gridLayout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(5);
				comp.setLayout(gridLayout);
				
				GridData data = new GridData(GridData.FILL_HORIZONTAL);
				data.heightHint = 30;
				comp.setLayoutData (data);
				comp.setBackground(_lightBlueBannerBackground);

				// Radio buttons sharing a parent are mutually exclusive in SWT, so the LotusScript
				// button starts selected and the formula button starts cleared.
				_lotusScriptRadioButton = new Button (comp, SWT.RADIO);
				_lotusScriptRadioButton.setText ("&LotusScript");
				_lotusScriptRadioButton.setSelection(true);
				_lotusScriptRadioButton.setBackground(_lightBlueBannerBackground);
				data = new GridData(GridData.FILL_VERTICAL);
				data.horizontalIndent=3;
				_lotusScriptRadioButton.setLayoutData (data);

				_formulaRadioButton = new Button (comp, SWT.RADIO);
				_formulaRadioButton.setText (Constants.ActionIDs.SWITCH_LANGUAGE_ACTION_FORMULA_RADIO);
				_formulaRadioButton.setSelection(false);
				_formulaRadioButton.setBackground(_lightBlueBannerBackground);
				data = new GridData(GridData.FILL_VERTICAL);
				data.horizontalIndent=15;
				_formulaRadioButton.setLayoutData (data);
				
				_editFormulaButton = new Button (comp, SWT.NONE);
				_editFormulaButton.setToolTipText (ResourceHandler.getString("LSScriptingForm.EditFormula"));
				_editFormulaButton.setImage (LScriptImages.getImage("icons/edit_formula.png")); 
				data = new GridData();
				// The button is sized from its icon plus padding; a 16 by 16 image gives an
				// 18-pixel height hint and a 22-pixel width hint.
				data.heightHint= _editFormulaButton.getImage().getBounds().height + 2;
				data.widthHint = _editFormulaButton.getImage().getBounds().width+6;
				data.horizontalIndent=10;
				_editFormulaButton.setLayoutData(data);
				return comp;
			}
			
			/** Third banner. */
			protected Composite createSectionMessageComposite(Composite parent) {
				Composite comp = new Composite(parent, SWT.NONE);
				GridLayout gridLayout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(1);
				comp.setLayout(gridLayout);
				
				GridData data = new GridData(GridData.FILL_HORIZONTAL);
				data.heightHint = 30;
				comp.setLayoutData (data);
				comp.setBackground(_sectionMessageBannerBackground); 

				_sectionMessageBanner = new Label(comp, SWT.NONE);
				_sectionMessageBanner.setAlignment(SWT.LEFT);
				_sectionMessageBanner.setBackground(_sectionMessageBannerBackground);
				// The label starts visible with the formula-language message; the whole composite
				// is hidden and excluded through layoutBanners rather than by clearing the text.
				_sectionMessageBanner.setText (ResourceHandler.getString("LSScriptingForm.Thisscriptcontainsformulalanguage"));
				_sectionMessageBanner.setVisible(true);
				
				data = new GridData(GridData.FILL_HORIZONTAL);
				data.horizontalIndent = 6;
				data.verticalIndent = 6;
				_sectionMessageBanner.setLayoutData(data);
				
				return comp;
			}
			
			// Overridden as a no-op so the base compositor writes no description into this form.
			protected void updateDescription() {
				// do nothing
			}

        };
        // The dialog button is turned off for this compositor before it is returned.
        compositor.setUseDialogButton(false);
        return compositor;
    }

	/**
	 * Tab height is fixed at 25 pixels and the folder takes the banner background with the dark
	 * blue as foreground.
	 */
	protected void customizeTabFolder(CTabFolder folder) {
		folder.setTabHeight(25);
		
		folder.setBackground (_lightBlueBannerBackground);
		folder.setForeground (_darkBlueBannerBackground);
	}

	public void createContents() {
		super.createContents();
		
		if (_editorPart!= null){
			_editorPart.getTextManager().addTextManagerListener(new ITextManagerListener() {

				// update the banner when the text manager displays or updates an object
				public void handleEvent(TextManagerEvent event) {
					// Only displayObject and updateObject events are handled. The root section
					// reuses its stored selection, and the current section updates the banner
					// without revealing. Any other node is ignored.
					if (event.getType().equals("displayObject") || event.getType().equals("updateObject")) { //$NON-NLS-1$ //$NON-NLS-2$
						ScriptObjectNode theNode = event.getScriptObjectNode();
						if (theNode==_editorPart.getTextManager().getRootSection()){
							TextSelection selection = theNode.getTextSelection();

							if (selection!=null){
								updateBannerInRootNode (selection.getOffset(), selection.getLength(),false);
							}
						} else if (theNode==_editorPart.getTextManager().getCurrentSection() ){
							updateBanner(theNode,false);
						}
					}
				}
			});

			// Fires for user selection moves, but only while the current section is the root or a
			// class section.
			_editorPart.addPostSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					ScriptObjectNode theNode = _editorPart.getTextManager().getCurrentSection();

					// process root and also internal ScriptObjectNodes that will show on the breadcrumbs
					if (theNode!=null && 
							(theNode  instanceof RootScriptObjectNode ||
							theNode.getSectionType() == Constants.SectionType.CLASS)
					){
						TextSelection textSelection = null;
						if (event.getSelection() instanceof TextSelection)
							textSelection = (TextSelection) event.getSelection();
						
						if (textSelection==null) 
							return;
							
						// The selection is stored on the node first, because updateBanner later
						// reads it back through getTextSelection to find the outline child.
						theNode.setTextSelection(textSelection);
						
						if (theNode  instanceof RootScriptObjectNode ){
							updateBannerInRootNode(textSelection.getOffset(), textSelection.getLength(), true);
						} else {
							updateBanner (theNode,true);
						}
					}
				}
			});
			
			// Fills the breadcrumb once for whatever section is current when the form is created.
			updateBanner(_editorPart.getTextManager().getCurrentSection(), false);
		}
	}

	/**
	 * Updates the breadcrumb banner for a selection in the root section of a library.
	 * If the region covers exactly one object, that object is shown in the banner.
	 * 
	 * @param offset
	 * @param length
	 * @param revealIt whether to reveal the object
	 */
	protected void updateBannerInRootNode(final int offset,	final int length, final boolean revealIt) {
		// The check runs before scheduling; the runnable re-checks the banner itself because it
		// runs later, when the form may already be gone.
		if (isDisposed()) {
			return;
		}
		
		Runnable runnable = new Runnable() {
			public void run() {
				
				if (_breadCrumbBanner.isDisposed()) {
					return;
				}

				ScriptObjectNode theNode = _editorPart.getTextManager().getCurrentSection();
				if (theNode == null)
					return;

				// apply this logic only in library script mode
				if (theNode.getSectionType() == Constants.SectionType.LIBRARY ){
					ScriptObjectNode[] nodes = _editorPart.getTextManager().getSections(new Region (offset,length));
					// Exactly one section in the region shows that object. Zero or several, such
					// as a selection spanning two classes, fall back to the library's own image
					// and name.
					if (nodes.length == 1) {
						_breadCrumbBanner.setImage (nodes[0].getImage());
						
						ScriptEditorOutlineNode outlineNode = getOutlineNode(nodes[0], offset);
						_breadCrumbBanner.setText (getBannerText(theNode, nodes[0], outlineNode));
						
						if (revealIt) {
							// revealObject is only sent for user selection changes, not for
							// text-manager display or update events.
							_editorPart.getTextManager().sendEvent(new TextManagerEvent ("revealObject", nodes[0], outlineNode)); //$NON-NLS-1$
						}
						
					} else {
						_breadCrumbBanner.setImage(theNode.getImage());
						_breadCrumbBanner.setText(theNode.getName());															
					}
				}
			}
		};
		
		// The runnable is scheduled as a UI job under NsfUtil's serialized IPC rule rather than
		// run inline.
		NsfUtil.executeAsUIJob("Updating BannerInRootNode", runnable, NsfUtil.getSerializedIpcRule(), null); //$NON-NLS-1$
		
	}

	/**
	 * Build a string name based on a script object in a section and an optional editor node
	 * 
	 * @param aNode
	 * @param node
	 * @param editorNode
	 * @return
	 */
	protected String getBannerText(ScriptObjectNode aNode, ScriptObjectNode node, ScriptEditorOutlineNode editorNode){
		// Names are joined with " - "; for example, section names Lib and Shape plus a method
		// outline node Draw give "Lib - Shape - Draw". A non-method outline node adds nothing.
		String displayText = aNode.getName();
		if (node!= null)
			displayText += " - "+node.getName(); //$NON-NLS-1$
		
		if (editorNode!= null){
			// add method name
			if (editorNode.getSectionType()!=null && editorNode.getSectionType().isMethod())
				displayText += " - "+editorNode.getDisplayName(); //$NON-NLS-1$
		}
		return displayText;
	}
	
	private ScriptEditorOutlineNode getOutlineNode(ScriptObjectNode node, int offset){
		// Only class sections have outline children to search; every other case returns null.
		if (node!= null && node.getSectionType()==Constants.SectionType.CLASS){	
			
			// look for the editor node child that contains the offset
			try {
				ScriptEditorOutlineNode thisOutlineNode = null;
				int outlineOffset =offset;
			
				// root node uses single offset bucket - adjust incoming offset for the section offset
				if (node.getTextManager().getCurrentSection() instanceof RootScriptObjectNode){
					Position pos = node.getRoot().getSectionPosition(node);
					
					if (pos != null && offset >pos.getOffset()){
						outlineOffset -= pos.getOffset();
					} else {
						return null;
					}
				}
				
				if (node.getOutline()!= null && node.getOutline().getFirstNodesChildren()!=null){
					// find child contains the offset - this is the current edit location in non root nodes
					for (ScriptEditorOutlineNode child : node.getOutline().getFirstNodesChildren()) {
						Position pos = child.getPosition(false);
						// Children cover half-open ranges, so an offset equal to a child's end
						// belongs to the next child; the first match wins, and null is returned
						// when none matches.
						if (pos!=null && outlineOffset >=pos.getOffset() && outlineOffset < pos.getOffset()+pos.getLength()){
							thisOutlineNode=child;
							break;
						}
					}

					return thisOutlineNode;
				}
			} catch (BadPositionCategoryException e) {
				return null;
			}			
		}
		return null;
	}
	 
	protected void updateBanner(final ScriptObjectNode theNode, final boolean revealIt){
		if (theNode == null){
			return;
		}

		// update the banner asynchronously on the UI thread
		Display display = getDisplay();
		// A null display means nothing is scheduled; otherwise the update runs later on the UI
		// thread, so the banner may have been disposed by then.
		if (display!=null){
			display.asyncExec(new Runnable() {
				public void run() {
					if (_breadCrumbBanner == null || _breadCrumbBanner.isDisposed()) {
						return;
					}
					_breadCrumbBanner.setImage (theNode.getImage());
					
					// Class sections on reveal show the method under the stored selection and ask
					// the text manager to reveal it. Everything else shows just the section name.
					if (revealIt && theNode.getSectionType()== Constants.SectionType.CLASS){	
						TextSelection ts = theNode.getTextSelection();

						ScriptEditorOutlineNode node = ts != null ? getOutlineNode(theNode, ts.getOffset()) : null;

						// With no stored selection there is nothing to reveal, but the text is
						// still set from the section name alone.
						if (ts!= null) {
							_editorPart.getTextManager().sendEvent(new TextManagerEvent ("revealObject", theNode, node)); //$NON-NLS-1$
						}
						
						_breadCrumbBanner.setText (getBannerText(theNode, null, node));
					}  else {
						_breadCrumbBanner.setText (theNode.getName());
					}

				}
			});
		}
	}
	
    public IScriptContent getScriptContent() {
        // Delegates through the compositor to its scripting editor part, so both must exist before
        // this is called.
        return getScriptingPaneUICompositor().getScriptingEditorPart().getScriptContent();
    }
    /**
     * Relative weights, so the second pane gets four times the space of the first.
     */
    protected int[] getDefaultSashWeights() {
        return new int[] { 20, 80 };
    }

	public LotusScriptEditorPart getLotusScriptEditorPart() {
		return _editorPart;
	}
	public void setLotusScriptEditorPart(LotusScriptEditorPart part) {
		this._editorPart = part;
	}

	public Label getSectionMessageBanner() {
		return _sectionMessageBanner;
	}
	
	/**
	 * Callers set a banner composite's visibility first; exclude mirrors it so a hidden banner
	 * takes no space, and layout(true, true) re-lays out every descendant.
	 */
	public void layoutBanners() {
		// manage the visibility of the banners
		((GridData)getSectionLanguageComposite().getLayoutData()).exclude = !getSectionLanguageComposite().getVisible();
		((GridData)getSectionMessageBannerComposite().getLayoutData()).exclude = !getSectionMessageBannerComposite().getVisible();
		_parentComposite.layout(true, true);
	}

	/**
	 * Fixed preference id for this editor form.
	 */
	public String getPreferenceId() {
		return "com.ibm.designer.domino.lscript.editor.prefid"; //$NON-NLS-1$
	}

}
