/*
 * Wizard page that creates a DB2 Access View design element tied to a form. When the project
 * changes, it builds a lookup of the project's forms and loads it into a read-only combo whose
 * first, blank line stands for all forms. validatePage stores the combo's selection in
 * selectedForm. doPerformDialogOperation later turns that index into a form note ID, creates the
 * element through the design element factory and saves it as new.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesDAV;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElementFactory;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class NewDAVWizardPage extends NewClassicElementWizardPage {

	LookupComboBox _formsList;
	DesignElementLookup formLookup;
	/**
	 * Combo index captured by validatePage: 0 is the blank line and -1 means nothing is selected.
	 * doPerformDialogOperation reads this stored value, not the widget.
	 */
	int selectedForm;

	public NewDAVWizardPage(ISelection selection) {
		super("dav.wizardPage", selection, true, false);

		setTitle(ResourceHandler.getString("NewDAVWizardPage.0NewDB2AccessView")); //$NON-NLS-1$
		setMessage(ResourceHandler.getString("NewDAVWizardPage.Createanew0Db2AccessView")); //$NON-NLS-1$
		helpContext = "com.ibm.designer.domino.ui.doc.dav"; //$NON-NLS-1$
		this.setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/davLarge.png")); //$NON-NLS-1$

		// Its ID tells the design element factory which kind of element to build in
		// doPerformDialogOperation.
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.db2accessviews"); //$NON-NLS-1$
	}

	protected String getFileExtension() {
		return ".ndav"; //$NON-NLS-1$
	}

	public String validatePage() {

		String returnStr = super.validatePage();
		selectedForm = _formsList.getSelectionIndex();
		// The form check runs only when the base validation passed, so a base message is reported
		// first. With the blank line selected (index 0) the page is still valid.
		if (returnStr == null && selectedForm < 0) {
			returnStr = ResourceHandler.getString("NewDAVWizardPage.YouneedtoassociateaformwithaDB2Ac");
		}
		return returnStr;
	}

	protected void createContributedArea(Composite parent) {
		CustomLabel customLabel_1 = new CustomLabel(parent, SWT.NONE, "Forms"); //$NON-NLS-1$
		customLabel_1.setText(ResourceHandler.getString("NewDAVWizardPage.Selectaform")); //$NON-NLS-1$
		customLabel_1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER));

		_formsList = new LookupComboBox(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.READ_ONLY, "FormsList"); //$NON-NLS-1$
		_formsList.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		// The blank first line shifts every form down one position relative to formLookup, which
		// doPerformDialogOperation undoes with selectedForm - 1.
		_formsList.setFirstBlankLine(true);
		_formsList.setFirstLineTitle(ResourceHandler
				.getString("NewDAVWizardPage.AllForms")); //$NON-NLS-1$
	}

	protected void projectChanged() {
		IDominoDesignerProject proj = getProject();
		// If the project is not accessible, a non-empty message from canEditNotesDb is shown as an
		// error and the method returns before any lookup is built. Otherwise the project is marked
		// accessible, and a CoreException from that call is ignored.
		if (!proj.isProjectAccessible()) {
			String str = proj.canEditNotesDb();
			if (!StringUtil.isEmpty(str)) {
				LWPDMessageDialog.openError(getShell(), ResourceHandler.getString("ComponentBookmark.Error.1"), str);
				return;
			} else {
				try {
					proj.markAccessible(null, null, true);
				} catch (CoreException e) {
					// nothing
				}
			}
		}

		formLookup = new DesignElementLookup(proj,
				"metamodel.forms", null, false, null); //$NON-NLS-1$

		if (_formsList != null && formLookup != null) {
			_formsList.setLookup(formLookup);
			// Index 0 preselects the blank all-forms line, so a freshly loaded page passes the
			// form check.
			_formsList.select(0);
		}
	}

	protected boolean doPerformDialogOperation(IProgressMonitor monitor)
			throws CoreException {
		monitor.beginTask(StringUtil.format(
				ResourceHandler.getString("NewFormWizardPage.Creating0"), //$NON-NLS-1$
				(Object[]) new String[] { this.getElementNameString() }), 2);

		try {
			NotesDAV ndav = (NotesDAV) NotesDesignElementFactory
					.createInstance(designerProject, metaDescriptor.getID(),
							getElementNameString());
			int formID = 0;
			// index 0 is the blank "All Forms" line
			if (selectedForm != 0) {
				// Example: selectedForm 3 maps to design element 2 of formLookup, and that
				// element's note ID becomes formID. With index 0 the ID stays 0.
				formID = DominoResourcesPlugin.getNotesDesignElement(formLookup.getDesignElement(selectedForm - 1))
						.getNoteId();
			}
			ndav.setForm(formID);
			ndav.createNew(monitor, getElementNameString());
		} catch (NsfException e) {
			e.printStackTrace();
			// An NsfException is printed and reported as failure, while a CoreException propagates
			// to the caller.
			return false;
		}
		monitor.worked(1);
		return true;

	}

}
