/*
 * Lays out an embedded HTML editor in a horizontal sash, with its content outline on the left and
 * a tab folder on the right holding the source editor and a preview. createContents must be called
 * after construction. It builds the right side first because the left side needs the editor
 * created there. Selection changes in the source viewer are mirrored into the outline, and
 * choosing the preview tab reloads the preview from the editor text. dispose unregisters the
 * selection listener.
 */
package com.ibm.designer.domino.htmleditor;

import com.ibm.commons.swt.SWTLayoutUtils;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.sse.ui.internal.contentoutline.ConfigurableContentOutlinePage;

public class HtmlForm extends SashForm implements IAdaptable, ISelectionChangedListener {

	private IAdaptable _uiController;
	/**
	 * The left outline pane gets 30 parts of the width and the right tab folder gets 70.
	 */
	private static final int[] SASH_WEIGHTS = new int[] { 30, 70 };
	
	private IEditorPart editor;
	private HtmlEditorControl control;
	
	private CTabFolder rightSide;
	private CTabItem previewTab;
	private HTMLPreviewTab pt;
	private IContentOutlinePage outlinePage;
	
	/**
	 * The initial text passed in as preName and handed to HtmlEditorControl.
	 */
	private String content;
	
	public HtmlForm(Composite parent, IAdaptable aUiController, String preName) {
		super(parent, SWT.HORIZONTAL);
		this.content = preName;
		// SASH_WIDTH is the field inherited from SashForm and sets the divider to 2 pixels.
		SASH_WIDTH = 2;
		this._uiController = aUiController;
	}

	protected int[] getDefaultSashWeights() {
		return SASH_WEIGHTS;
	}
	
	public void createContents() {
		setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
		setLayoutData(createFillGridData());

		Composite leftHandSide = new Composite(this, SWT.BORDER);
		Composite rightHandSide = new Composite(this, SWT.BORDER);

		// The left composite is created first so that it sits on the left of the sash. The right
		// side is filled first because createLeftContents reads the editor that
		// createRightContents sets; reversing these calls would leave the editor null.
		createRightContents(rightHandSide);
		createLeftContents(leftHandSide);
	}
	
	protected void createRightContents(Composite parent) {
		FillLayout flayout = new FillLayout();
		flayout.marginHeight = 0;
		flayout.marginWidth = 0;
		parent.setLayout(flayout);
		
		rightSide = new CTabFolder(parent, SWT.BOTTOM);
		rightSide.marginHeight = 0;
		rightSide.marginWidth = 0;
		
		rightSide.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				// Index 1 is the preview tab, the second item added. Each time it is selected, the
				// preview is reloaded with the current editor text.
				if (rightSide.getSelectionIndex() == 1){
					pt.setHTMLText(control.getContent());
				}
			}
			
		});
		
		CTabItem htmlTab = new CTabItem(rightSide, SWT.NONE);
		htmlTab.setText(Messages.getString("HTMLForm.HTML")); 

		previewTab = new CTabItem(rightSide, SWT.NONE);
		previewTab.setText(Messages.getString("HTMLForm.Preview")); 
		
		// The control is parented to the tab folder and then attached to the HTML tab.
		control = new HtmlEditorControl(_uiController, rightSide, content, SWT.NONE);
		control.initEditor();
		this.editor = control.getEditor();
		htmlTab.setControl(control);
		
		pt = new HTMLPreviewTab(rightSide, control);
		previewTab.setControl(pt);
		
		rightSide.setSelection(htmlTab);
				
		// Both sash children already exist at this point, so the two weights match the child
		// count.
		setWeights(SASH_WEIGHTS);		
	}
	
	
	protected void createLeftContents(Composite parent) {
		parent.setLayout(new FillLayout());
		
		// When the editor offers no outline page, the left pane stays empty and no selection
		// listener is added.
		outlinePage = editor.getAdapter(IContentOutlinePage.class);
		
		if (outlinePage == null) {
			return;
		}
		
		// Borrows the site of the current page of the first PageBookView found to initialise the
		// outline. If there is no such view, the outline is never created and no listener is
		// registered.
		IViewPart[] views = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViews();
		for (int x=0;x<views.length; x++) {
			if (views[x] instanceof PageBookView) {
				PageBookView av = (PageBookView) views[x];
				
				IPageBookViewPage av2 = (IPageBookViewPage) av.getCurrentPage();
				((ContentOutlinePage) outlinePage).init(av2.getSite());

				outlinePage.createControl(parent);
				((StructuredTextEditor) editor).getSelectionProvider().addSelectionChangedListener(this);
				// Stops after the first PageBookView so the outline control is created only once.
				return;
			}
		}
		
	}
		
	protected GridData createFillGridData() {
		return SWTLayoutUtils.createGDFill();
	}
	
	public Object getAdapter(Class adapterType) {
		// Returns null when no controller was given.
		return _uiController == null ? null : _uiController.getAdapter(adapterType);
	}

	public String getPreferenceId() {
		return null;
	}
	
	public IEditorPart getEditor() {
		return control.getEditor();
	}

	public String getContent() {
		return control.getContent();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		if (outlinePage != null) {
			// Only events from the structured text viewer are handled. The outline configuration
			// converts the editor selection into the matching outline selection.
			if (event.getSource() instanceof StructuredTextViewer){
				ISelection sel = ((ConfigurableContentOutlinePage) outlinePage).getConfiguration().getSelection(null, event.getSelection());
				((ConfigurableContentOutlinePage) outlinePage).setSelection(sel);
			}
		}
	}
	
	public void dispose(){
		// Removes the listener that createLeftContents registered on the editor's selection
		// provider.
		if (editor != null)
			(((StructuredTextEditor) editor).getSelectionProvider()).removeSelectionChangedListener(this);
		super.dispose();
	}
}
