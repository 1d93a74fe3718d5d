/*
 * Gathers the identifier strings of the IDE's creation, import and export wizards, so callers name
 * each wizard by a field instead of a repeated literal. As interface fields they are implicitly
 * public, static and final, and each is a compile-time constant that reading classes copy when
 * compiled, so a changed value reaches them only after they are recompiled.
 */
package com.ibm.designer.domino.ide.wizard;

public interface WizardConstants {
	
	/**
	 * Most identifiers in this group share the navigator wizard package prefix and differ only in
	 * the final wizard name, so a new entry normally follows the same pattern.
	 */
	String NEW_WIZARD_PAGE_ID      =  "com.ibm.designer.domino.navigator.wizard.NewPageWizard";
	String NEW_WIZARD_FORM_ID      =  "com.ibm.designer.domino.navigator.wizard.NewFormWizard";
	String NEW_WIZARD_SUBFORM_ID      =  "com.ibm.designer.domino.navigator.wizard.NewSubformWizard";
	String NEW_WIZARD_OUTLINE_ID      =  "com.ibm.designer.domino.navigator.wizard.NewOutlineWizard";
	String NEW_WIZARD_FIELD_ID     =  "com.ibm.designer.domino.navigator.wizard.NewFieldWizard";
	String NEW_WIZARD_COLUMN_ID    =  "com.ibm.designer.domino.navigator.wizard.NewColumnWizard";
	String NEW_WIZARD_ACTION_ID    =  "com.ibm.designer.domino.navigator.wizard.NewActionWizard";
	String NEW_WIZARD_DAV_ID       =  "com.ibm.designer.domino.navigator.wizard.NewDAVWizard";
	String NEW_SCRIPT_LIB_WIZARD   =  "com.ibm.designer.domino.navigator.wizard.NewScriptLibraryWizard";
	/**
	 * This identifier uses the workplace ide navigator prefix instead; the whole string is the
	 * identifier, so keep each prefix exactly as written.
	 */
	String IMPORT_WIZARD_IMAGE_ID  =  "com.ibm.workplace.designer.ide.navigator.wizard.ImportImageWizard";
	
	String NEW_WIZARD_SCHEMA_ID    =  "com.ibm.workplace.designer.ide.navigator.wizard.NewSchemaWizard";
	String IMPORT_WIZARD_SCHEMA_ID    =  "com.ibm.workplace.designer.ide.navigator.wizard.ImportXsdWizard";
	String NEW_WIZARD_COMPONENT_ID	 =  "com.ibm.designer.domino.navigator.wizard.NewComponentWizard";
	String NEW_WIZARD_RELATIONAL_ID	 =  "com.ibm.workplace.designer.ide.navigator.wizard.NewRelationalWizard";	
	String NEW_WIZARD_FILE_ID	 	 =  "com.ibm.designer.domino.navigator.wizard.NewFileWizard";
	
	String NEW_WIZARD_WSDL_ID	 	 	 =  "com.ibm.designer.domino.navigator.wizard.NewWSDLWizard";
	String NEW_WIZARD_COMPAPP_ID	 	 =  "com.ibm.designer.domino.navigator.wizard.NewCompAppWizard";
	String NEW_WIZARD_STYLESHEET_ID		 =  "com.ibm.designer.domino.navigator.wizard.NewStyleSheetWizard";
	String NEW_WIZARD_CCONTROL_ID		 =  "com.ibm.designer.domino.navigator.wizard.NewCCWizard";
	String NEW_WIZARD_WEBSERV_PROV_ID	 =  "com.ibm.designer.domino.navigator.wizard.NewWebServiceProviderWizard";
	String NEW_WIZARD_WEBSERV_CONS_ID 	 =  "com.ibm.designer.domino.navigator.wizard.NewWebServiceConsumerWizard";
	String NEW_WIZARD_VIEW_QUERY_ID 	 =  "com.ibm.designer.domino.navigator.wizard.NewViewQueryWizard";
	String IMPORT_WIZARD_CSS_ID 	 	 =  "com.ibm.workplace.designer.ide.navigator.wizard.ImportStyleSheetWizard";
	
	/**
	 * This value is identical to NEW_CONNECTION_ID below, so both names give the same identifier,
	 * but editing one leaves the other unchanged.
	 */
	String NEW_WIZARD_CONNECTION_ID  =  "com.ibm.workplace.designer.ide.dbexplorer.wizard.NewLocalConnectionWizard";
	String NEW_WIZARD_RELATIONAL_QUERY_ID  =  "com.ibm.workplace.designer.ide.sqlquery.NewSQLQueryWizard";
	
	String IMPORT_WIZARD_COMPONENT_ID = "com.ibm.workplace.designer.ide.navigator.ImportWizard";
	String EXPORT_WIZARD_COMPONENT_ID = "com.ibm.workplace.designer.ide.navigator.ExportWizard";
	String IMPORT_WIZARD_DOMINO_ID = "com.ibm.workplace.designer.ide.navigator.wizard.ImportDominoWizard";
	/**
	 * This identifier has a package prefix that no other constant here uses, and it ends in "Wiz"
	 * rather than "Wizard".
	 */
	String NEW_WIZARD_LAYOUT_ID		 =  "com.ibm.etools.wcttoolkit.wizards.DesPageLayoutWiz";
	String NEW_WIZARD_CUSTOM_FILE_ID = "com.ibm.designer.domino.navigator.wizard.NewCustomFileWizard";
	String NEW_CONNECTION_ID       =  "com.ibm.workplace.designer.ide.dbexplorer.wizard.NewLocalConnectionWizard";
	
	String NEW_WIZARD_WEBPAGE_ID     =  "com.ibm.designer.domino.navigator.wizard.NewWebPageWizard";
	String NEW_WIZARD_NAVIGATOR_ID     =  "com.ibm.designer.domino.navigator.wizard.NewNavigatorWizard";
	String NEW_WIZARD_AGENT_ID     =  "com.ibm.designer.domino.navigator.wizard.NewAgentWizard"; 
	String NEW_WIZARD_FRAMESET_ID     =  "com.ibm.designer.domino.navigator.wizard.NewFramesetWizard";
	String NEW_WIZARD_STYLEKITS_ID      =  "com.ibm.designer.domino.stylekits.wizard.NewStyleKitWizard";
	/**
	 * Among the NEW_ names, NEW_WIDGET_ID, NEW_SCRIPT_LIB_WIZARD and NEW_CONNECTION_ID lack the
	 * NEW_WIZARD_ prefix, so a search on that prefix alone misses them.
	 */
	String NEW_WIDGET_ID			=  "com.ibm.designer.domino.iwidgets.wizard.NewIWidgetWizard";
}
