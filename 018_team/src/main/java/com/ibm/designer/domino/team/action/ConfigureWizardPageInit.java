/*
 * Wizard page that offers only the initial sync direction, with 0 in direction meaning no choice
 * yet. The import radio is preselected without firing its listener, so direction stays 0 until a
 * radio is clicked or isPageComplete posts a deferred default of IMPORT and refreshes the wizard
 * buttons. getInitialDirection and isDirectionSet expose the result.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.team.ResourceHandler;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ConfigureWizardPageInit extends WizardPage {

	public ConfigureWizardPageInit() {
		super(ResourceHandler.getString("ConfigureWizardPageInit.Selectinitialsyncdirection")); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("ConfigureWizardPageInit.Selectinitialsyncdirection.1")); //$NON-NLS-1$
	}

	/**
	 * Stays 0 until a radio listener or the deferred default in isPageComplete replaces it.
	 */
	private int direction = 0;
	public int getInitialDirection() {
		return direction;
	}

	public void createControl(Composite parent) {
		setMessage(StringUtil.format(ResourceHandler.getString("ConfigureWizardPageInit.Selectthedirectionforperformingin"), new Object[0])); //$NON-NLS-1$
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Export from NSF to on-disk project
		Button exportButton = new Button(container, SWT.RADIO);
		GridData exportRadioBtnData = new GridData();
		exportButton.setLayoutData(exportRadioBtnData);
		exportButton.setText(ResourceHandler.getString("ConfigureWizardPageInit.ExportfromNSFtoondiskproject")); //$NON-NLS-1$

		// Import into NSF from on-disk project
		Button importButton = new Button(container, SWT.RADIO);
		GridData importRadioBtnData = new GridData();
		importButton.setLayoutData(importRadioBtnData);
		importButton.setText(ResourceHandler.getString("ConfigureWizardPageInit.ImportintoNSFfromondiskproject")); //$NON-NLS-1$

		exportButton.addSelectionListener((new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				direction = SyncAction.EXPORT;
			}
		}));

		importButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				direction = SyncAction.IMPORT;
			}
		});
		// setSelection sends no event, so direction is still 0 after this.
		importButton.setSelection(true);
		setControl(container);
	}

	public boolean isPageComplete() {
		// When direction is 0, Display.getCurrent must return a display, so this must run on the
		// UI thread.
		if (direction != 0) {
			return super.isPageComplete();
		}

		// no direction chosen yet: default to import later on the UI thread
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// Checked again because a radio may have been clicked before this runnable runs;
				// updateButtons then asks isPageComplete again, which now takes the first branch.
				if (direction == 0) {
					direction = SyncAction.IMPORT;
					getWizard().getContainer().updateButtons();

				}
			}
		});
		// Returns the base result now, before the deferred default is applied.
		return super.isPageComplete();
	}

	public boolean isDirectionSet() {
		if (direction != 0) {
			return true;
		}
		return false;
	}
}
