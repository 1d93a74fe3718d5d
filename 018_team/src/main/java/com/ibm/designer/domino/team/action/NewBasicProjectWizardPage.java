/*
 * Extends the platform's new-project page with two check boxes and exposes the user's choices
 * through getters that a wizard can read after the page is shown. The location getters pass
 * through to the parent page.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.team.ResourceHandler;

import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * New project page of the on-disk project wizard: project name and location, plus the DASIE
 * option and whether the navigator view is shown once the project is created.
 */
public class NewBasicProjectWizardPage extends WizardNewProjectCreationPage {

	private Button useDASIEButton;
	private Button gotoNavigatorButton;

	public NewBasicProjectWizardPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		// The parent builds its name and location fields first, and both boxes are then appended
		// to that same composite, below those fields.
		super.createControl(parent);
		Composite composite = (Composite) getControl();
		useDASIEButton = new Button(composite, SWT.CHECK);
		useDASIEButton.setText(ResourceHandler.getString("ConfigureSourceControl.UseDASIE")); //$NON-NLS-1$
		useDASIEButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		gotoNavigatorButton = new Button(composite, SWT.CHECK);
		gotoNavigatorButton.setText(ResourceHandler.getString("NewBasicProjectWizardPage.Opennavigatorview")); //$NON-NLS-1$
		gotoNavigatorButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Only the navigator box starts checked; the DASIE box starts cleared.
		gotoNavigatorButton.setSelection(true);
	}

	public boolean isDefault() {
		return useDefaults();
	}

	public URI getProjectLocationURI() {
		return getLocationURI();
	}

	public boolean isRustSCMRequested() {
		// Before createControl runs, the button is null, so both check-box getters return false
		// instead of throwing.
		return useDASIEButton != null && useDASIEButton.getSelection();
	}

	public boolean isGotoNavigatorView() {
		return gotoNavigatorButton != null && gotoNavigatorButton.getSelection();
	}
}
