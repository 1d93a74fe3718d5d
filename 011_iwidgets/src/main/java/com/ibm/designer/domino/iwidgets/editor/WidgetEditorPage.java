/*
 * Builds the editor's body as a panel whose data node the editor binds to its widget, holding
 * three tab pages in a tab folder along the bottom edge. All three pages share one FormToolkit,
 * which the panel creates and disposes of when it goes away. The pages reach the owning editor and
 * its widget through getEditor. A nested lookup lists the names of the widget's payload
 * definitions for pulldowns, and initProject invalidates the data node so the bound controls
 * refresh once the editor has attached the model.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.xsp.mum.WidgetPayloadDef;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The editor page that holds the events, parameters and custom types tabs of the widget editor.
 *
 */
public class WidgetEditorPage extends DCPanel {

	/**
	 * Created once in initialize, shared by the three tab pages, and disposed with this panel.
	 */
	private FormToolkit toolkit = null;
	private WidgetEditor ourEditor = null;
	
	private CTabFolder cTabFolder = null;
	private WidgetEventsTypePage eventsPage = null;
	private WidgetParametersPage parametersPage = null;
	private WidgetCustomTypesPage customTypesPage = null;
	/**
	 * Created on first use by getPayloadLookup and then reused.
	 */
	private PayloadDefLookup plLookup = null;
	
	/**
	 * For resolving pulldowns related to MUM WidgetPayloadDef
	 * 
	 *
	 */
	private class PayloadDefLookup extends AbstractLookup{
	
		/**
		 * Returns the payload definition's name at the index, or null when the index reaches
		 * size(). For example, with two definitions index 2 gives null.
		 */
		public String getCode(int index) {
			if(index < size()){
				return ourEditor.getWidget().getPayloadDef().get(index).getName();
			}
			return null;
		}

		/**
		 * Code and label are the same payload definition name.
		 */
		public String getLabel(int index) {
			return getCode(index);
		}

		/**
		 * Gives zero while the editor has no widget, which makes getCode return null for every
		 * index.
		 */
		public int size() {
			if(ourEditor.getWidget()!=null){
				return ourEditor.getWidget().getPayloadDef().size();
			}
			return 0;
		}
		
	}
	
	/**
	 * The editor is stored before initialize runs, so it is already set while the tab pages are
	 * built.
	 */
	public WidgetEditorPage(Composite parent, WidgetEditor widgetEditor){
		super(parent, SWT.NONE);
		ourEditor = widgetEditor;
		initialize();
	}
	
	/**
	 * FillLayout makes the tab folder fill the panel, and the null check means only one toolkit is
	 * created.
	 */
	public void initialize(){
	
		this.setLayout(new FillLayout());
		if(toolkit == null){
			toolkit = new FormToolkit(this.getDisplay());
			toolkit.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			toolkit.setBorderStyle(this.getBorderWidth());
		}
		createCTabFolder();

	}
	
	private void createCTabFolder() {
		// SWT.BOTTOM places the tabs along the bottom edge of the folder.
		cTabFolder = new CTabFolder(this, SWT.BOTTOM);
		//create pages
		eventsPage = new WidgetEventsTypePage(cTabFolder, toolkit, this);
		parametersPage = new WidgetParametersPage(cTabFolder, toolkit, this);
		customTypesPage = new WidgetCustomTypesPage(cTabFolder, toolkit, this);
		//create tab items and set pages
		CTabItem eventItem = new CTabItem(cTabFolder, SWT.NONE);
		// The first tab holds the events page and is selected by default below.
		eventItem.setText(ResourceHandler.getString("DBEditorContainer.Basics"));
		eventItem.setControl(eventsPage);
		CTabItem parameterItem = new CTabItem(cTabFolder, SWT.NONE);
		parameterItem.setText(ResourceHandler.getString("DBEditorContainer.Launch"));
		parameterItem.setControl(parametersPage);
		CTabItem customItem = new CTabItem(cTabFolder, SWT.NONE);
		customItem.setText(ResourceHandler.getString("DBEditorContainer.Design"));
		customItem.setControl(customTypesPage);
		
				
		//default setting
		cTabFolder.setSelection(eventItem);
		//dispose listener
		addDisposeListener(new DisposeListener() {
			// Disposing of the toolkit with the panel frees the resources shared by all three
			// pages.
			public void widgetDisposed(DisposeEvent e) {
				if(toolkit!=null){
					toolkit.dispose();
				}
			}
		});
		
		//context help
		UIUtils.setInfoHelp(eventsPage, "com.ibm.designer.domino.ui.doc.designerWidgetEventEditor");
		// Each tab page gets its own context help id.
		UIUtils.setInfoHelp(parametersPage, "com.ibm.designer.domino.ui.doc.designerWidgetParameterEditor");
		UIUtils.setInfoHelp(customTypesPage, "com.ibm.designer.domino.ui.doc.designerWidgetCustomEditor");
	}
	
	public WidgetEditor getEditor(){
		return ourEditor;
	}
	
	/**
	 * Builds a single lookup on first call and returns that same instance after.
	 */
	private PayloadDefLookup getPayloadLookup(){
		if(plLookup==null){
			plLookup = new PayloadDefLookup();
		}
		return plLookup;
	}
	
	public WidgetCustomTypesPage getWidgetCustomsPage() {
		return this.customTypesPage;
	}
	
	public WidgetEventsTypePage getWidgetEventsTypePage() {
		return this.eventsPage;
	}
	
	public WidgetParametersPage getWidgetParameterPage() {
		return this.parametersPage;
	}
	
	/**
	 * Invalidating with null makes the bound controls reload from the data provider, which the
	 * editor sets just before it calls this.
	 */
	public void initProject() {
		getDataNode().notifyInvalidate(null);
	}
}
