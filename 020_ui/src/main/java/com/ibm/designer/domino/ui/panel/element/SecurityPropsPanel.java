/*
 * Builds a one-column panel holding a Security group with a single checkbox bound to the
 * availableToPublicAccessUsers property, using "1" and "0" as the checked and unchecked values.
 */
package com.ibm.designer.domino.ui.panel.element;

import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ui.commons.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class SecurityPropsPanel extends AbstractDesElePropPanel {
	
	/**
	 * Package-visible field holding the only bound control, so it stays reachable after
	 * createControls returns.
	 */
	DCCheckbox availableToPublicAccessUsersChkBox;
	
	public SecurityPropsPanel(Composite parent, int style) {
		super(parent, style);
		setBackground(getDefaultBackgroundColor());
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.designerSecurityProps"); //$NON-NLS-1$
	}	
	
	@Override
	protected void createControls(Composite parent) {				
		parent.setBackground(getDefaultBackgroundColor());
		// The one-column child layout stacks the security group as the panel's sole row.
		parent.setLayout(createChildLayout(1));		
		Group securityGroup = new Group(parent, SWT.NONE);
		securityGroup.setBackground(getDefaultBackgroundColor());
		setCurrentParent(securityGroup);
		securityGroup.setLayoutData(createGroupBoxGridData());
		securityGroup.setLayout(createGroupBoxLayout(1));
		securityGroup.setText(ResourceHandler.getString("SecurityPropsPanel.Security")); //$NON-NLS-1$				
		
		setCurrentParent(securityGroup);
		
		availableToPublicAccessUsersChkBox = createDCCheckBox(AVAILABLE_PUBLICUSERS, "1","0",
			ResourceHandler.getString("SecurityPropsPanel.AvailabletoPublicAccessusers"), //$NON-NLS-1$
				createControlGDNoWidth(1));
		availableToPublicAccessUsersChkBox.setBackground(getDefaultBackgroundColor());
	}

	
	/**
	 * Same width rule as in ImageBasicPanel: 600 in high-contrast mode, otherwise
	 * getControlBigWidthHint().
	 */
	protected GridData createControlGDWidth(int span) {
		GridData gd = createControlGDNoWidth(span);
		gd.widthHint = isHighContrastMode() ? 600 : getControlBigWidthHint();
		return gd;
	}	
	
	private static final String AVAILABLE_PUBLICUSERS = "availableToPublicAccessUsers";//$NON-NLS-1$

}
