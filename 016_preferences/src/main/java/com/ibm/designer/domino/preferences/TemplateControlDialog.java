/*
 * Shows a dialog that creates a template when no TemplatePreferenceBean is given, or edits the one
 * given. fillClientArea builds name and description fields and a collapsible source section, then
 * initValues fills them from the template, or fills only the source from the constructor argument
 * in create mode. validateDialog requires a non-empty name not used by another template, and
 * performDialogOperation writes the fields back through DominoPreferenceManager, adding a new
 * template when needed, then notifies the manager.
 */
package com.ibm.designer.domino.preferences;

import com.ibm.commons.swt.data.dialog.SimpleDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// Dialog to create or edit a template

public class TemplateControlDialog extends SimpleDialog {
	/**
	 * Initial source text; in edit mode initValues replaces it with the template's content, and
	 * performDialogOperation overwrites it with the edited text.
	 */
	private String source;
	private Text nameText;
	private Text descText;
	private ExpandItem sourceItem;
	private Text sourceText;
	/**
	 * Null means create mode; it decides the message, title and name check, and whether
	 * performDialogOperation adds a template or renames this one.
	 */
	private TemplatePreferenceBean template;
	
	public TemplateControlDialog(Shell parent, TemplatePreferenceBean template, String source) {
		super(parent);
		this.template = template;
		this.source = source;
	}

	public String getDefaultMessage() {
    	if (template != null)
    		return ResourceHandler.getString("TemplateControlDialog.Editthenamedescriptionandsourceco");	//$NON-NLS-1$
    	return ResourceHandler.getString("TemplateControlDialog.Typethenameanddescriptionofthetem"); //$NON-NLS-1$
    }

	protected void fillClientArea(Composite parent) {
		Label nameLbl = new Label(parent, SWT.NONE);
		nameLbl.setText(ResourceHandler.getString("TemplateControlDialog.Name")); //$NON-NLS-1$
		
		nameText = new Text(parent, SWT.BORDER);
		nameText.setLayoutData(createControlGD());

		Label descLbl = new Label(parent, SWT.NONE);
		descLbl.setText(ResourceHandler.getString("TemplateControlDialog.Description")); //$NON-NLS-1$
		GridData gd = createLabelSpanGD(1,1);
		descLbl.setLayoutData(gd);
		
		descText = new Text(parent, SWT.BORDER|SWT.WRAP|SWT.MULTI|SWT.V_SCROLL);
		gd = createControlGD();
		gd.heightHint = convertHeightInCharsToPixels(2);
		descText.setLayoutData(gd);

		//Add Source item
		ExpandBar expandBar = new ExpandBar(parent, SWT.NONE);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = -6;
		expandBar.setFont(descLbl.getFont());
		expandBar.setLayoutData(gd);
		expandBar.setBackground(parent.getBackground());
		
		Composite sourceComp = new Composite(expandBar, SWT.NONE);
		sourceComp.setLayout(new GridLayout());
		sourceText = new Text(sourceComp, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL);
		gd = createListGD();
		gd.widthHint = SWT.DEFAULT; // ignore default width hint for text
		sourceText.setLayoutData(gd);
		
		sourceItem = new ExpandItem(expandBar, SWT.NONE, 0);
		sourceItem.setText(ResourceHandler.getString("TemplateControlDialog.Source")); //$NON-NLS-1$
		// An ExpandItem does not size itself from its control, so its height is set from the
		// source composite's preferred height.
		sourceItem.setHeight(sourceComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		sourceItem.setControl(sourceComp);
		sourceItem.setExpanded(true); //expanded by default		
						
		// Gives the expand bar itself (CHILDID_SELF) an accessible name; requests for its child
		// items get no name from this listener.
		sourceItem.getParent().getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				if (e.childID == ACC.CHILDID_SELF)
					e.result = ResourceHandler.getString("TemplateControlDialog.Editthesourceofthetemplate");	//$NON-NLS-1$
				}
		});
		
		UIUtils.setInfoHelp(getShell(), "com.ibm.designer.domino.ui.doc.designerTemplateControls"); //$NON-NLS-1$
		//remove default spacing for expand bar
		expandBar.setSpacing(0);

		// now get the values for the text widgets
		initValues();
	}
	
    /**
     * Top-aligns the label with a 3-pixel indent so it lines up with the first line of the
     * multi-line description field.
     */
    protected GridData createLabelSpanGD(int hSpan, int vSpan) {
		GridData data = new GridData();
		data.verticalIndent= 3;
		data.verticalAlignment = GridData.BEGINNING;
		data.verticalSpan = vSpan;	
		return data;
    }
	
    private void initValues() {
    	if (template != null) {
    		nameText.setText(template.getName());
    		String desc = template.getDescription();
    		if (StringUtil.isNotEmpty(desc))
    			descText.setText(desc);
    		
    		// In edit mode the template's content replaces the constructor's source, so the source
    		// argument is shown only when creating.
    		source = template.getContent();
    	}
    	
    	if (StringUtil.isNotEmpty(source)) {
    		sourceText.setText(source);    		
    	}
    	
    }
    
	protected String getDialogTitle() {
		if (template != null)
			return ResourceHandler.getString("TemplateControlDialog.EditTemplate"); //$NON-NLS-1$

		return ResourceHandler.getString("TemplateControlDialog.CreateTemplate"); //$NON-NLS-1$
	}

	/**
	 * Lets validateDialog collapse the source section on its first call only.
	 */
	private boolean isFirst = true;
    @Override
	protected void validateDialog() {
    	// When creating from a given source, the section is collapsed on the first validation
    	// only, so a later expansion by the user is not undone.
    	if (template == null && source != null && isFirst) {
    		sourceItem.setExpanded(false);
    		isFirst = false;
    	}
    	String name = nameText.getText();
    	if (StringUtil.isEmpty(name)) {
            invalidateDialog(ResourceHandler.getString("TemplateControlDialog.Typethenameofthetemplate"));	//$NON-NLS-1$
            return;
    	}
    	
    	DominoPreferenceManager dpm = DominoPreferenceManager.getInstance();
    	boolean unique = TemplatePreferenceBean.isUniqueName(dpm.getPreferenceStore(), name);

    	// An edit that keeps the template's current name passes even though that name is taken;
    	// for example editing "A" and leaving the name "A" is valid, while renaming it to another
    	// existing name is rejected.
    	if ((template != null && StringUtil.equals(template.getName(), name))|| unique)
    		super.validateDialog();
    	else
		   	invalidateDialog(ResourceHandler.getString("TemplateControlDialog.TemplatenameisalreadyinuseTypeadi")); //$NON-NLS-1$
    }

	protected boolean performDialogOperation(IProgressMonitor monitor) {
    	String name = nameText.getText();
    	
    	DominoPreferenceManager dpm = DominoPreferenceManager.getInstance();
    	
    	// Create mode asks the manager for a new template with this name; edit mode renames the
    	// existing bean.
    	if (template == null)
    		template = dpm.addTemplate(name);
    	else
    		template.setName(name);
    		
    	String desc = descText.getText();
    	// An empty description falls back to the name, so a template named "Header" with no
    	// description is stored with description "Header".
    	if (StringUtil.isEmpty(desc))
    		desc = name;
    	template.setDescription(desc);
    	
    	
    	source = sourceText.getText();
    	template.setContent(source);
	
    	// Notification comes after every attribute is set, so it carries the completed template.
    	dpm.notifyNewTemplate(template);
    	return true;

    }
}
