/*
 * Asks the user to confirm deleting localization property files, with wording chosen by
 * removeOption. The choices are all files when localization is turned off, files for a list of
 * removed languages, or files for a language just chosen as source. The standard button bar is
 * suppressed, and fillClientArea builds its own OK and Cancel pair. performDialogOperation hands
 * the project and the language array to DeletePropertyFilesJob. The project is read from the
 * editor container's editor when the dialog is built.
 */
package com.ibm.designer.domino.dbprops.editor;

import com.ibm.commons.swt.data.dialog.LWPDNoTitleAreaDialog;
import com.ibm.designer.domino.dbprops.DBEditorUtil;
import com.ibm.designer.domino.dbprops.ResourceHandler;
import com.ibm.designer.domino.product.ProductUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DeletePropertyFileDialog extends LWPDNoTitleAreaDialog {
    
    /**
     * The three modes for removeOption; a field that is never assigned defaults to DELETE_ALL.
     */
    public static final int DELETE_ALL = 0;
    public static final int DELETE_MULTIPLE_SUPPORTED=1;
    public static final int DELETE_NEW_SOURCE=2;

    private Button _deletePropertyFilesButton;
    private Button _cancel;
    private int removeOption = DELETE_ALL;
    /**
     * Index 1 of each row holds the text shown for a language. DELETE_MULTIPLE_SUPPORTED reads
     * every row and DELETE_NEW_SOURCE reads only row 0, so those modes need a non-null array.
     */
    private String[][] langArr;
    private Label srcLangLabel;
    private Label topLevelMsgLbl;
    private Label srcLangLabel0;
    private IProject project;
    
    public DeletePropertyFileDialog(Shell parentShell, String[][] langArr, int removeOption, DBEditorContainer editorCon) {
        super(parentShell);
        // Drops application modality for primary modality, which blocks only the parent shell, and
        // makes the dialog resizable.
        setShellStyle((getShellStyle() & ~SWT.APPLICATION_MODAL) | SWT.PRIMARY_MODAL | SWT.RESIZE);
        this.removeOption = removeOption; 
        // A null array leaves the field null, and that null is what the delete job later receives.
        if (langArr !=null){
        	this.langArr = langArr;
        }
        // The project is captured once here, so the job deletes from the project that was open
        // when the dialog was built.
        project = editorCon.getEditor().getDesignerProject();
    }

    protected String getDialogTitle() {
        return ProductUtil.getProductName();
    }


    protected void fillClientArea(Composite composite) {
        ((GridLayout)composite.getLayout()).numColumns = 1;
        String text = null;
		// Any value other than 0 or 1 falls to the new-source text, so 2, or an unexpected 7, both
		// get it.
		if (removeOption == DELETE_ALL){
        	text = ResourceHandler.getString("DeletePropertyFileDialog.Youhaveturnedofftextlocalization");
        }else if (removeOption == DELETE_MULTIPLE_SUPPORTED){
        	text = ResourceHandler.getString("DeletePropertyFileDialog.Youhavechosentoremovetheselanguag");
        }else {
        	text = ResourceHandler.getString("DeletePropertyFileDialog.Youhavechosenthissourcelanguage");
        }
		// Message lines pass 18 as the last argument and language lines pass 36, which sets the
		// language names apart from the text around them.
		topLevelMsgLbl = DBEditorUtil.createIndentedLabel(composite, text, 1, 18);
		topLevelMsgLbl.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// A label holding only a newline acts as a blank spacer line.
		DBEditorUtil.createLabel(composite, "\n", 1); //$NON-NLS-1$
		if (removeOption == DELETE_ALL){
			srcLangLabel0 = DBEditorUtil.createIndentedLabel(composite, ResourceHandler.getString("DeletePropertyFileDialog.Doyouwanttodeletealltheexistingpr"), 1, 18);
			srcLangLabel0.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		else if (removeOption == DELETE_MULTIPLE_SUPPORTED){
	        // One label per language row, showing its index-1 text.
	        for (int i = 0; i < langArr.length; i++){
	        	Label lbl = DBEditorUtil.createIndentedLabel(composite, langArr[i][1], 1, 36);
	        	lbl.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	        }
	        DBEditorUtil.createLabel(composite, "\n", 1); //$NON-NLS-1$
	        srcLangLabel = DBEditorUtil.createIndentedLabel(composite, ResourceHandler.getString("DeletePropertyFileDialog.Thepropertyfilesfortheselanguages"), 1, 18);
			srcLangLabel.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		else if (removeOption == DELETE_NEW_SOURCE){
			// Only the first row's language is shown in this mode.
			Label lbl = DBEditorUtil.createIndentedLabel(composite, langArr[0][1], 1, 36);
			lbl.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			DBEditorUtil.createLabel(composite, "\n", 1); //$NON-NLS-1$
			srcLangLabel = DBEditorUtil.createIndentedLabel(composite, ResourceHandler.getString("DeletePropertyFileDialog.Thepropertyfilesforthatlanguage"), 1, 18);
			srcLangLabel.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		DBEditorUtil.createLabel(composite, "\n", 1);
		// Create buttons for this command composite
        Composite buttonsGrp = new Composite(composite, SWT.NONE);
        GridLayout buttonsLayout = new GridLayout();
        // Two equal-width columns hold OK and Cancel side by side, inside the client area, because
        // createButtonBar returns null.
        buttonsLayout.numColumns= 2;
        buttonsLayout.makeColumnsEqualWidth = true;
        buttonsLayout.marginWidth = 0;
        buttonsLayout.marginHeight = 0;
        buttonsLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        buttonsLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        buttonsGrp.setLayout(buttonsLayout);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        data.horizontalIndent = 12;
        buttonsGrp.setLayoutData(data);
        buttonsGrp.setFont(composite.getFont());
        // OK_ID and CANCEL_ID let the inherited button handling treat these as the usual OK and
        // Cancel buttons.
        _deletePropertyFilesButton = createButton(buttonsGrp, IDialogConstants.OK_ID, ResourceHandler.getString("SelectDesignerWorkingSetDlg.SelectDesignerWorkingSetDlg.1"), false);//$NON-NLS-1$
        _deletePropertyFilesButton.setLayoutData( new GridData (GridData.FILL_HORIZONTAL));
        _cancel = createButton(buttonsGrp, IDialogConstants.CANCEL_ID, ResourceHandler.getString("SelectDesignerWorkingSetDlg.SelectDesignerWorkingSetDlg.3"), false);//$NON-NLS-1$
        _cancel.setLayoutData( new GridData (GridData.VERTICAL_ALIGN_CENTER));
    }

	@Override
	protected boolean performDialogOperation(IProgressMonitor progressMonitor) {
		//Spawn a separate thread to delete the un-necessary property files
		DeletePropertyFilesJob.runDeleteJob(project, langArr);
		// Returns true without waiting for the job's result.
		return true;
	}
	
	@Override
	protected Point getInitialSize() {
		// The size is computed from the current contents, so the wrapped message labels set the
		// initial dialog size.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
	}
	
	@Override
	protected boolean needsProgressMonitor() {
		// No progress monitor area is needed, since the work is handed to DeletePropertyFilesJob.
		return false;
	}
	
	@Override
	protected Control createButtonBar(Composite parent){
		// Returning null suppresses the standard button bar; fillClientArea supplies the buttons
		// instead.
		return null;
	}
	
	
}
