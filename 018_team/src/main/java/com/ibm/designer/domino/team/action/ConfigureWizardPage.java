/*
 * Wizard page where the user chooses the on-disk project to associate with a designer project, the
 * direction of the first sync and whether DASIE is used. createControl builds a DASIE checkbox,
 * import/export radios that update direction, and a tree of workspace projects whose selection and
 * double-click both store the first selected element in selectedProject. ConfigureWizard reads the
 * results through getSelectedProject, getInitialDirection and isDASIERequested, and uses
 * canFlipToNextPage as its finish test. setSelectedProject must be called before createControl for
 * the preselection to appear in the tree.
 */
package com.ibm.designer.domino.team.action;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.team.ResourceHandler;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public  class ConfigureWizardPage extends WizardPage {

	/**
	 * Null until createControl, yet validatePage and canFlipToNextPage dereference it, so they may
	 * only run once the control exists.
	 */
	TreeViewer treeViewer = null;
	
	public ConfigureWizardPage(IDominoDesignerProject desProject) {
		super("associateOD");
		this.desProject = desProject;
		setTitle(ResourceHandler.getString("ConfigureWizardPage.NewAssociation"));//$NON-NLS-1$
	}
	
	public boolean performWizardOperation(IProgressMonitor monitor) throws InvocationTargetException, CoreException {
		return true;
	}
	
	/**
	 * Returns a localized error text when the tree has no selection, or null when the page is
	 * valid.
	 */
	public String validatePage(){
		// return an error message if nothing is selected
		if(treeViewer.getSelection() == null || treeViewer.getSelection().isEmpty()){		
			return ResourceHandler.getString("ConfigureWizardPage.Selectsomething");//$NON-NLS-1$
		}
		return null;
	}
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(1));
		container.setLayoutData(SWTLayoutUtils.createGDFill());
		
		Composite buttonsComposite = new Composite(container, SWT.NONE);
		GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1);
		gl.marginBottom = 7;
		buttonsComposite.setLayout(gl);
		buttonsComposite.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		useDASIEButton = new Button(buttonsComposite, SWT.CHECK);
		useDASIEButton.setText(ResourceHandler.getString("ConfigureSourceControl.UseDASIE"));
		// Unchecked by default; isDASIERequested reads this widget directly.
		useDASIEButton.setSelection(false);
		
		CustomLabel lab = new CustomLabel(buttonsComposite, 0, "dir.label");//$NON-NLS-1$
		lab.setText(ResourceHandler.getString("ConfigureWizardPage.Directionofinitialsync"));//$NON-NLS-1$

		// Export from selected nsf into on disk project
		Button exportButton = new Button(buttonsComposite, SWT.RADIO);
		GridData exportRadioBtnData = new GridData();
		exportButton.setLayoutData(exportRadioBtnData);
		// Both radio labels name the designer project's NSF path.
		exportButton.setText(StringUtil.format(ResourceHandler.getString("ConfigureWizardPage.Exportfrom0toselectedondiskprojec"), new Object[] {
				desProject.getNsfPath() }));//$NON-NLS-1$

		// Import on to selected nsf from from on-disk project
		Button importButton = new Button(buttonsComposite, SWT.RADIO);
		GridData importRadioBtnData = new GridData();
		importButton.setLayoutData(importRadioBtnData);
		importButton.setText(StringUtil.format(ResourceHandler.getString("ConfigureWizardPage.Importfromselectedondiskprojectin"), new Object[] {
				desProject.getNsfPath() }));//$NON-NLS-1$

		exportButton.addSelectionListener((new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// SWT also notifies the radio being deselected, so only the newly selected button
				// updates direction.
				if (((Button) arg0.widget).getSelection())
					direction = SyncAction.EXPORT;
			}
		}));

		importButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (((Button) arg0.widget).getSelection())
					direction = SyncAction.IMPORT;
			}
		});
		// direction starts at IMPORT to match this preselection, which fires no listener.
		importButton.setSelection(true);

		lab = new CustomLabel(container, 0, "odp.label");//$NON-NLS-1$
		lab.setText(ResourceHandler.getString("ConfigureWizardPage.Ondiskproject"));//$NON-NLS-1$
		
		treeViewer = new TreeViewer(container, SWT.BORDER);
		treeViewer.getTree().setLayoutData(SWTLayoutUtils.createGDFill());
	
		PhysicalProjectProvider contentProvider = new PhysicalProjectProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		treeViewer.setComparator(new ViewerComparator());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				// The first element is cast to IProject; an empty selection yields null and clears
				// selectedProject. Buttons are refreshed only while this page is showing.
				IStructuredSelection ss = (IStructuredSelection) e.getSelection();
				ConfigureWizardPage.this.projectSelectionChanged((IProject)ss.getFirstElement());
				if(ConfigureWizardPage.this.isCurrentPage())
					getWizard().getContainer().updateButtons();
			}
		});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent e) {
				// Double-click updates selectedProject but does not refresh the buttons.
				ISelection s = e.getSelection();
				if (s instanceof IStructuredSelection) {
					IStructuredSelection ss = (IStructuredSelection) s;
					ConfigureWizardPage.this.projectSelectionChanged((IProject)ss.getFirstElement());				
				}
			}
		});
		
		// The input is the workspace; PhysicalProjectProvider decides which of its projects
		// appear.
		treeViewer.setInput(ResourcesPlugin.getWorkspace());

		// populate the treeViewer with related selection 
		if(selectedProject != null)
			treeViewer.setSelection(new StructuredSelection(selectedProject));
		else  {
			// A new Object matches no project in the tree, so nothing starts highlighted and
			// selectedProject stays null.
			treeViewer.setSelection(new StructuredSelection(new Object()));
		}
		setControl(container);
		// Clears any message or error so the page opens without one; the description is set later
		// by initDescription.
		setMessage(null);
		setErrorMessage(null);
	}

	/**
	 * Finish test: false with an empty tree selection, true when selectedProject differs from
	 * originalProject. selectedProject is dereferenced, so it must be non-null whenever the tree
	 * has a selection.
	 */
	public boolean canFlipToNextPage() {
		if(treeViewer.getSelection() == null || treeViewer.getSelection().isEmpty())
			return false;
		if(!selectedProject.equals(originalProject))
			return true;
		return false;
	}
	private IProject originalProject;
	
	private int direction = SyncAction.IMPORT;
	public int getInitialDirection() {
		return direction;
	}
	
	public boolean isDASIERequested() {
		// Reads the live checkbox, so it works only while the page's controls exist;
		// ConfigureWizard copies the value in performFinish.
		return useDASIEButton.getSelection();
	}
	
	public void projectSelectionChanged(IProject project) {
		// Stores the project, or null after an empty selection; the check is left to
		// canFlipToNextPage.
		selectedProject = project;
	}
	
	private IDominoDesignerProject desProject = null;
	private IProject selectedProject;
	private Button useDASIEButton;
	
	public IProject getSelectedProject() {
		return selectedProject;
	}
	
	public void setSelectedProject(IProject prj) {
		// Shows in the tree only if called before createControl, which selects this project after
		// setting the input.
		selectedProject = prj;
	}
	/**
	 * Called while the dialog computes its initial size; the text names the designer project's
	 * underlying project.
	 */
	public void initDescription() {
		String desc = StringUtil.format(ResourceHandler.getString("ConfigureWizardPage.AssociatetheNSFproject0withaproje"), new Object[]{desProject.getProject().getName()});//$NON-NLS-1$
		setDescription(desc);
	}
}
