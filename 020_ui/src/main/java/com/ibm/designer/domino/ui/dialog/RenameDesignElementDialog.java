/*
 * Renames a design element and, when its metamodel supports it, the element's alias. Every edit to
 * either field runs validateDialog, which calls validateFields to record the trimmed new name and
 * alias. That check rejects a "|" in the name and an unchanged name and alias, then asks
 * DesignElementUtil to validate against the project. The first problem found becomes the dialog
 * message. The OK button starts disabled, and callers read the outcome through getNewName and
 * getNewAlias.
 */
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ui.commons.ResourceHandler;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class RenameDesignElementDialog extends LWPDCommonDialog {

    protected IPath currentFileLocation;
    protected String currentFileName;
    protected CustomText nameText;
    protected CustomText aliasText;
    protected String newName;
    protected String newAlias;
    protected String fileExtension;
    protected boolean strictNameChecking;
    protected String fileName;
    protected IDesignElement designElement;
    protected IMetaModelDescriptor metaDescriptor = null;
    
    /**
     * Last message passed to setMessage, kept so an identical message is not set and redrawn
     * again.
     */
    private String msg = null;
    private final static String DEFAULT_MSG = ResourceHandler.getString("RenameDesignElementDialog.Chooseanewnamefortheselecteddesig");
 
	public RenameDesignElementDialog(Shell parentShell, IPath filePathToRename, boolean strictNameChecking, IDesignElement pDesignElement) {
		super(parentShell);
        // For a path like "/db/Forms/Main.form", the location is "/db/Forms", currentFileName is
        // "Main.form" and fileExtension is "form". pDesignElement must be non-null because its
        // metamodel is looked up right away.
        this.currentFileLocation = filePathToRename.removeLastSegments(1);
        this.currentFileName = filePathToRename.lastSegment().toString();
        this.fileExtension = filePathToRename.getFileExtension();
        this.strictNameChecking = strictNameChecking;
        this.designElement = pDesignElement;
        // An unknown metamodel leaves the descriptor null, and supportsAlias then reports false.
        this.metaDescriptor = MetaModelRegistry.getInstance().lookupModel(designElement.getMetaModelID());
	}

    protected void fillClientArea(Composite parent) {
    	createNameField(parent);
    	// When aliases are unsupported, aliasText stays null; validateFields checks for this and
    	// uses an empty alias instead.
    	if(supportsAlias())
    		createAliasField(parent);
		setMessage(DEFAULT_MSG);
    }

    protected Control createButtonBar(Composite parent){
    	Control button_panel = super.createButtonBar(parent);
    	// OK starts disabled because both fields open with the current name and alias, which
    	// validateFields would reject as unchanged.
    	Button button = this.getButton(IDialogConstants.OK_ID);
    	if (button != null){
    	button.setEnabled(false);
    	}
    	return button_panel;
    }
    @Override
    protected String getDialogTitle() {
        return ResourceHandler.getString("RenameDesignElementDialog.Rename");    //$NON-NLS-1$ 
    }
    
    protected void createNameField(Composite parent) {
        CustomLabel nameLabel = new CustomLabel(parent, SWT.WRAP, "name.label");
        nameLabel.setText(ResourceHandler.getString("AbstractRenameDesignElementDialog.Name"));
        
        nameText = new CustomText(parent, SWT.BORDER,"name.editbox");
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        //get the old name
        String currentFileNameWithoutExtension = this.designElement.getName();
        // A null name is shown as empty text.
        if(currentFileNameWithoutExtension==null){
        	currentFileNameWithoutExtension = "";
        }
        nameText.setText(StringUtil.getNonNullString(currentFileNameWithoutExtension));
        
        nameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateDialog();
            }
        });
        
        // Selecting everything lets the first keystroke replace the old name.
        nameText.selectAll();
    }
    
    protected void createAliasField(Composite parent) {
        CustomLabel aliasLabel = new CustomLabel(parent, SWT.WRAP, "alias.label");
        aliasLabel.setText(ResourceHandler.getString("AbstractRenameDesignElementDialog.Alias"));
        
        aliasText = new CustomText(parent, SWT.BORDER,"alias.editbox");
        aliasText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        //get the old alias
        String alias = designElement.getAlias();
        if(alias == null){
        	alias = "";
        }
        // A null alias is shown as empty text, matching the empty alias validateFields compares
        // against.
        aliasText.setText(StringUtil.getNonNullString(alias));
        
        aliasText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateDialog();
            }
        });
        
        aliasText.selectAll();
    }
    
    /**
     * Depends on the descriptor's design-time controller; without a descriptor, no alias field is
     * offered.
     */
    protected boolean supportsAlias(){
    	if(metaDescriptor != null)
            return metaDescriptor.getDesignTimeModelController().supportsAlias();
    	return false;
    }

    protected boolean performDialogOperation(IProgressMonitor monitor) {
        return true;
    }
    public String getNewName() {
        return this.newName;
    }
    
    public String getNewAlias() {
        return this.newAlias;
    }

    protected void cancelPressed(){
    	fileName = null;
    	super.cancelPressed();
    }

    protected void validateDialog() {
    	
        // Validation is skipped while isDirty reports no change.
        if (!isDirty()) 
        	return;
        
        String message = this.validateFields();
        
        // A null message from validateFields means every check passed.
        if(message == null){
        	super.validateDialog();
	    }else{
	    	super.invalidateDialog(message);
	    }
    }
    
    protected String validateFields(){
    	
    	// Both values are trimmed, so "Main " counts as "Main". Without an alias field, the new
    	// alias is "", which compares equal to a null current alias.
    	this.newName = StringUtil.getNonNullString(nameText.getText()).trim();
        this.newAlias = "";
    	if(this.aliasText!=null)
    		this.newAlias= StringUtil.getNonNullString(aliasText.getText()).trim();
    	
    	//Get the old name & alias
        String currentFileNameWithoutExtension = StringUtil.getNonNullString(this.designElement.getName());       
        String currentAlias = this.designElement.getAlias();
        String msg;
        
        // A "|" is rejected outright. Two message keys are chosen between depending on alias
        // support.
        if(this.newName.contains("|")){
        	if(supportsAlias())
        		msg = ResourceHandler.getString("RenameDesignElementDialog.Namefielddoesnotallowyoutoenteran");
        	else
        		msg = ResourceHandler.getString("RenameDesignElementDialog.Namefielddoesnotallowyoutoenteran.1");
        	return msg;
        }
        
        if(currentAlias == null){
        	currentAlias= "";
        }

        // For example, element "Main" with no alias, retyped as "Main " with an empty alias, is
        // rejected as unchanged.
        if (currentFileNameWithoutExtension.equals(this.newName) && currentAlias.equals(this.newAlias)) {
    		msg = ResourceHandler.getString("RenameDesignElementDialog.Chooseanewnamefortheselecteddesig.1"); //$NON-NLS-1$
			return msg;
        }

        //validate
    	String theNewFileName = DesignElementUtil.formatNewName(this.newName, this.designElement);
        
		try {
		    String errorMessage = DesignElementUtil.validateElementWithElement(this.newName, this.newAlias, this.designElement.getMetaModelID(), 
		    		this.currentFileLocation, theNewFileName, false, 
		    		DominoResourcesPlugin.getDominoDesignerProject(this.designElement.getResource().getProject()), this.designElement);

		    if (StringUtil.isNotEmpty(errorMessage) ) {
		      return errorMessage;
		    }

		} catch (NsfException e) {
		    e.printStackTrace();
		    // The exception text becomes the message; a null text gives "", which is still
		    // non-null and so still marks the dialog invalid.
		    return StringUtil.getNonNullString(e.getLocalizedMessage());
		}
        
        return null;
    }

    /**
     * Builds "Main.form" from name "Main" and extension "form". It returns the bare name when
     * there is no extension, and null when the name is empty.
     */
    protected String getFileName() {
        
        if(StringUtil.isEmpty(this.newName)) 
            return null;

        if(StringUtil.isEmpty(this.fileExtension)) 
            return this.newName;
                
        return this.newName + "." + this.fileExtension; //$NON-NLS-1$
    }

    /**
     * Runs only the project-level validation from validateFields, without the "|" and unchanged
     * checks. It reports false on an error message or an NsfException.
     */
    protected boolean isNameValid(){
    	
    	String theNewFileName = DesignElementUtil.formatNewName(this.newName, this.designElement);
		try {
		    String errorMessage = DesignElementUtil.validateElementWithElement(this.newName, this.newAlias, this.designElement.getMetaModelID(), 
		    		this.currentFileLocation, theNewFileName, false, 
		    		DominoResourcesPlugin.getDominoDesignerProject(this.designElement.getResource().getProject()), this.designElement);

		    if (StringUtil.isNotEmpty(errorMessage)) {
		      return false;
		    }else
		    	return true;
		} catch (NsfException e) {
		    e.printStackTrace();
		}
		return false;
    }
    
    public void setMessage(String message,int messagetype){
    	// Updates and refreshes the title area only when the message text actually changes, which
    	// avoids redrawing on every keystroke.
    	if(!StringUtil.equals(msg, message)){
    		super.setMessage(message, messagetype);
    		refreshTitleArea();	
    		msg = message;
    	}
    }
}
