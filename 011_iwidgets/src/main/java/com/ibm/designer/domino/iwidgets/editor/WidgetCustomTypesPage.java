/*
 * Lays out the editor page for custom payload types. The page is a scrolled form holding a
 * heading, explanation text and a titled section, whose client composite hosts a
 * WidgetPayloadDefArea bound to the editor page. The constructor builds everything through
 * initialize. A lookup over the names of the widget's top-level payload definitions is created on
 * first request. The lookup reads the widget afresh on every call, so it reflects later edits.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.xsp.mum.WidgetPayloadDef;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class WidgetCustomTypesPage extends DCPanel{
	private FormToolkit toolkit = null;
	private WidgetEditorPage ourEditor = null;
	private PayloadDefLookup plLookup = null;

	/**
	 * Exposes the widget's top-level payload definitions by index and uses each name as both code
	 * and label; nothing is cached.
	 */
	private class PayloadDefLookup extends AbstractLookup {
		public String getCode(int index) {
			// An index at or past size() yields null; e.g. with 2 definitions, index 2 returns
			// null.
			if (index < size()) {
				WidgetPayloadDef payloadDef = ourEditor.getEditor().getWidget().getPayloadDef().get(index);
				return payloadDef.getName();
			} else {
				return null;
			}
		}

		public String getLabel(int index) {
			return getCode(index);
		}

		public int size() {
			// An editor without a widget reports size 0, so getCode returns null for every
			// non-negative index.
			if (ourEditor.getEditor().getWidget() != null) {
				return ourEditor.getEditor().getWidget().getPayloadDef().size();
			}
			else {
				return 0;
			}
		}
	}
	
	public WidgetCustomTypesPage(Composite parent, FormToolkit toolkit, WidgetEditorPage editor) {
		super(parent, SWT.NONE);
		setBG(this);
		this.ourEditor = editor;
		this.toolkit  = toolkit;
		
		ScrolledForm scrollArea = initialize(); 
		UIUtils.checkForScrolledComposite(scrollArea);
	}
	
	private ScrolledForm initialize() {
		ScrolledForm scrollableForm = null;
	
		// Zero margins let the scrolled form reach the page edges.
		GridLayout wl = new GridLayout(1,false);
		wl.marginHeight = 0;
		wl.marginWidth = 0;
		this.setLayout(wl);
		setBG(this);
		
		scrollableForm = toolkit.createScrolledForm(this);
		scrollableForm.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		scrollableForm.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true, 1, 1));
		Composite body = scrollableForm.getBody();
		setBG(body);
		
		// The form is disposed together with this panel; the check skips a form that is already
		// disposed.
		final ScrolledForm closeVal = scrollableForm;
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(null != closeVal && !closeVal.isDisposed()){							
					closeVal.dispose();
				}
			}
		});
		//setup grid layout for form body...
		GridLayout gl = new GridLayout();
		// Two columns. The heading, the explanation, the section and the trailing label each span
		// both columns.
		gl.numColumns = 2;
		gl.makeColumnsEqualWidth = false;
		gl.horizontalSpacing = 30; 
		gl.verticalSpacing = 7;
		gl.marginWidth = 14;
		gl.marginHeight = 14;
		body.setLayout(gl);//set the layout for the scrollable area
		
		CLabel otherLabel  = new CLabel(body, SWT.NONE);
		otherLabel.setText(ResourceHandler.getString("WidgetCustomTypesPage.ComponentDefinition"));
		otherLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		//try to force the label font as we want it
		
		otherLabel.setFont(JFaceResources.getHeaderFont());
		GridData og = new GridData();
		og.grabExcessHorizontalSpace = false;
		//allow the heading to span the entire table contents row...
		og.horizontalSpan = 2;
		otherLabel.setLayoutData(og);
		
		Label explanationLabel = new Label(body,SWT.WRAP);
		explanationLabel.setText(ResourceHandler.getString("WidgetCustomTypesPage.AcomponentcanbeusedontheWebinamas"));
		explanationLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));
		explanationLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				
		//span both columns, but don't grab...
		Section tnsSection = toolkit.createSection(body, Section.SHORT_TITLE_BAR);
		GridData tg = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		tg.horizontalSpan = 2;
		tnsSection.setLayoutData(tg);
		tnsSection.setText( ResourceHandler.getString("WidgetCustomTypesPage.CustomTypes") );
		tnsSection.setLayout(new GridLayout(2, true));		
				
        final Section closeValSection = tnsSection;
        // Same guard as for the form: the section is disposed with the body unless it is already
        // disposed.
        body.addDisposeListener( new DisposeListener() {
          public void widgetDisposed( DisposeEvent disposeeventobject ) {
			if(null != closeValSection && !closeValSection.isDisposed()){
				closeValSection.dispose();
			}
          }
        } );
      	// cmpDesigner becomes the section's client only at the end of initialize, after its
      	// children are added.
      	final Composite cmpDesigner = new Composite(tnsSection, SWT.NONE);	
		cmpDesigner.setLayoutData(new GridData (GridData.FILL, GridData.FILL, false, false));
		cmpDesigner.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		GridLayout llr = new GridLayout(2, false);	
		llr.marginWidth=0;
		cmpDesigner.setLayout(llr);
		
		Label description = new Label(cmpDesigner, SWT.NONE);
		description.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		description.setText(ResourceHandler.getString("WidgetCustomTypesPage.Youcandefineyourowntypestouseinyo"));
		
		// This empty label fills the second column of the description row, so the payload area
		// starts on a new row.
		new Label(cmpDesigner, SWT.NONE).setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		WidgetPayloadDefArea pdaArea = new WidgetPayloadDefArea(cmpDesigner,ourEditor);
		// init builds the area's own controls and is called once, right after construction.
		pdaArea.init();
		
		Label secondExplanation = new Label(body,SWT.NONE);
		// The text is empty; the label adds a spacing row across both columns.
		secondExplanation.setText("");
		secondExplanation.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, 2, 1));	
		secondExplanation.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		tnsSection.setClient(cmpDesigner);	
		
		return scrollableForm;			
	}
	
	public WidgetEditor getEditor() {
		return ourEditor.getEditor();
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public PayloadDefLookup getPayloadLookup() {
		if (null == plLookup) {
			plLookup = new PayloadDefLookup();
		}
		return plLookup;
	}
	
	/**
	 * Applies the list background colour used throughout this page.
	 */
	private void setBG(Control c) {
		c.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

}
