/*
 * Builds a fixed Web Properties group with a read-only checkbox bound to readOnly and a MIME type
 * field bound to mimeType. createControls creates all controls once, and updateContents only
 * enables or disables the MIME type row for the current element.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.iloader.node.validators.StringValidator;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.properties.FileWebProperties;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class FileWebPropsPanel extends AbstractDesElePropPanel {
	/**
	 * Kept as fields so that updateContents can switch the MIME type row on or off for each
	 * element.
	 */
	private Label mimeTypeLabel;
	private DCText mimeTypeText;

	private static final String READONLY = "readOnly";

	public FileWebPropsPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this,"com.ibm.designer.domino.ui.doc.designerWebProps");
	}
	protected void createControls(Composite parent) {
		parent.setBackground(getDefaultBackgroundColor());
		parent.setLayout( createChildLayout(1) );
		
		// Web Properties group
		Group webProperties = new Group(parent, SWT.NONE);
		webProperties.setBackground(getDefaultBackgroundColor());
		setCurrentParent(webProperties);
		webProperties.setLayoutData( createGroupBoxGridData() );
		webProperties.setLayout( createGroupBoxLayout(1) );
		
		webProperties.setText(ResourceHandler.getString("FileWebPropsPanel.WebProperties")); 
		setCurrentParent(webProperties);
		DCCheckbox dcreadOnly = createDCCheckBox(READONLY,"1","0",ResourceHandler.getString("FileWebPropsPanel.ReadOnly"),createControlGDFillRight(1));
		dcreadOnly.setBackground(getDefaultBackgroundColor());

		Composite mimeType = new Composite(webProperties, SWT.NONE);
		mimeType.setBackground(getDefaultBackgroundColor());
		mimeType.setLayoutData( createGroupBoxGridData() );
		// Two columns with no margins put the MIME type label beside its text field inside the
		// group.
		mimeType.setLayout( createNoMarginGridLayout(2) );
		setCurrentParent(mimeType);
		mimeTypeLabel = createDefaultLabel(ResourceHandler.getString("FileWebPropsPanel.MimeType")); //$NON-NLS-1$
		mimeTypeText = createDCText("mimeType", createControlGDWidth(1), SWT.BORDER); //$NON-NLS-1$
		// Accepts letters, digits and the characters / ! # $ & + _ . ^ - in any number, including
		// none; "text/html" passes, while "text/html; charset=utf-8" fails on the space, semicolon
		// and equals sign.
		mimeTypeText.setValidator(new StringValidator("[a-zA-Z0-9/!#$&+_.^-]*"));
		mimeTypeText.updateModelOnModify(false);
		
	}

	/**
	 * Stylesheets and images get a disabled, read-only MIME type row and every other type gets an
	 * editable one; a model of another class leaves the row as it was.
	 */
	public void updateContents() {
		// handle the case of style sheets and images which are NOT editable
		if (getModel() instanceof FileWebProperties) {
			FileWebProperties props = (FileWebProperties) getModel();
			if (StringUtil.equals(props.nEle.getMetaModelID(), "metamodel.stylesheets") //$NON-NLS-1$
					|| StringUtil.equals(props.nEle.getMetaModelID(), "metamodel.images")) { //$NON-NLS-1$
				mimeTypeLabel.setEnabled(false);
				mimeTypeText.setEditable(false);
				mimeTypeText.setEnabled(false);
			} else {
				mimeTypeLabel.setEnabled(true);
				mimeTypeText.setEditable(true);
				mimeTypeText.setEnabled(true);
			}
		}
		getParent().layout( true, true );
	}	
	
	/**
	 * Same width rule as the basic panel: 600 pixels in high contrast mode, otherwise the big
	 * width hint.
	 */
	protected GridData createControlGDWidth(int colSpan) {
		GridData gd = createControlGDNoWidth( colSpan );  	
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return gd;
	}
	
}
