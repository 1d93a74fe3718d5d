/*
 * Single-page wizard that picks the on-disk project for a designer project, preselecting
 * diskProject when one is given. Finish follows the page's canFlipToNextPage, and the chosen
 * project, direction and DASIE flag are read through this wizard after the dialog closes.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.Wizard;

public class ConfigureWizard extends Wizard {

	private ConfigureWizardPage configPage = null;
	IDominoDesignerProject ddeProject;
	IProject diskProject;
	private boolean isDasieRequested = false;

	public ConfigureWizard(IDominoDesignerProject ddeProject, IProject prj) {
		this.ddeProject = ddeProject;
		this.diskProject = prj;
		setNeedsProgressMonitor(false);
	}

	@Override
    public String getWindowTitle() {
        return ResourceHandler.getString("ConfigureWizard.Associatewithondiskproject"); //$NON-NLS-1$
    }
	
	@Override
	public void addPages() {
		configPage = new ConfigureWizardPage(ddeProject);
		if (diskProject != null) {
			configPage.setSelectedProject(diskProject);
		}
		addPage(configPage);
	}

	public boolean canFinish() {
		// Finish depends on the page's project check, not on page completeness.
		return configPage.canFlipToNextPage();
	}

	@Override
	public boolean performFinish() {
		// Copied here because the page reads DASIE from its live checkbox, which can't be queried
		// once the widgets are disposed; it stays false after a cancel.
		isDasieRequested = configPage.isDASIERequested();
		return true;
	}
	
	public IProject getSelectedProject() {
		return configPage.getSelectedProject();
	}
	
	public int getInitialSyncDirection() {
		return configPage.getInitialDirection();
	}
	public boolean isDASIERequested() {
		return isDasieRequested;
	}

	public void updatePageMessage() {
		configPage.initDescription();
	}
}
