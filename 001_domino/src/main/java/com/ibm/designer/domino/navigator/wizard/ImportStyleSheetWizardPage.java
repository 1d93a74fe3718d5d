/*
 * Adapts the base import page to style sheets. The constructor binds the stylesheets meta-model,
 * limits the file chooser to .css files, and sets the title, help context and icon. The base class
 * calls these overrides for file names, error texts and the target folder, and validatePage adds a
 * .css extension check after the base checks pass.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.ui.dialog.AbstractImportDesignElementWizardPage;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

public class ImportStyleSheetWizardPage extends AbstractImportDesignElementWizardPage{
	/**
	 * CSS_FILTER_EXTENSIONS and CSS_FILTER_NAMES go into the base page's filter fields as a pair,
	 * so entry i of the names labels pattern i of the extensions.
	 */
	public static final String[] CSS_FILTER_EXTENSIONS = new String[]{"*.css"};
	public static final String[] CSS_FILTER_NAMES = new String[]{ResourceHandler.getString("ImportStyleSheetWizardPage.CascadingStyleSheetscss")};	
	public ImportStyleSheetWizardPage(ISelection selection){
		super("styleSheet.import.wizardPage",selection,false);
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.stylesheets");
		setTitle(StringUtil.format(ResourceHandler.getString("ImportStyleSheetWizard.StyleSheetWizard.dialog.import.title"),ProductUtil.getProductName()));
		setMessage(ResourceHandler.getString("ImportStyleSheetWizardPage.Importastylesheetfromthefilesyste"));
		LAYOUT_COLUMNS = 3;
		_filterExtensions = CSS_FILTER_EXTENSIONS;
		_filterNames = CSS_FILTER_NAMES;
		helpContext = "com.ibm.designer.domino.ui.doc.designerStyles";
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/stylesheetLarge.png"));
	}
	protected String getImportLabel(){
		return ResourceHandler.getString("ImportStyleSheetWizardPage.StyleSheetWizard.dialog.import.label");
	}	
	protected void createContributedArea(Composite composite) {// no
		// contributed
		// fields
	}
	/**
	 * Joins the element name and the extension, e.g. "main" and ".css" give "main.css";
	 * String.valueOf turns a null name into "null".
	 */
	protected String getFileName(){
		return new StringBuilder(String.valueOf(getElementName())).append(getFileExtension()).toString();
	}
	protected String getInvalidLocationError(){
		return ResourceHandler.getString("ImportStyleSheetWizardPage.Stylesheetlocationisinvalid");
	}
	protected String getNoLocationError(){
		return ResourceHandler.getString("ImportStyleSheetWizardPage.Mustspecifyastylesheettoimport");
	}
	protected void createElementText(Composite composite){
		super.createElementText(composite);
	}	
	/**
	 * Without a bound project this is just "Resources/StyleSheets"; otherwise the project name is
	 * prefixed, e.g. "MyApp/Resources/StyleSheets".
	 */
	public String getLocation(){
		String location ="Resources/StyleSheets";
		if (designerProject != null){
			IProject project = designerProject.getProject();
			location = new StringBuilder(String.valueOf(project.getName())).append('/').append(location).toString();
		}
		return location;
	}
	public String validatePage(){
		String message = super.validatePage();
		// The extension test runs only when the base validation passed and a source path was
		// entered, so an empty path keeps the base class's message.
		if(StringUtil.isEmpty(message) && !StringUtil.isEmpty(_importLocationString)){
			if(!getFileExtension().equals(".css")){
				message = ResourceHandler.getString("ImportStyleSheetWizardPage.Selectavalidcssfile");
			}
		}
		return message;
	}		
}
