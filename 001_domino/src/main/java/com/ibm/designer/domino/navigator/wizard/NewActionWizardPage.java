/*
 * Page that creates a new shared action element. The constructor binds the sharedactions
 * meta-model, title, help context and icon. On finish, doPerformDialogOperation takes the first
 * design element found in the selection and passes it, or null, with the entered name to
 * SharedActionsCommandHandler.
 */
package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ipc.SharedActionsCommandHandler;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

public class NewActionWizardPage extends AbstractNewDesignElementWizardPage {

	public NewActionWizardPage(ISelection selection) {
		super("action.wizardPage",selection,true,false);
		setTitle(ResourceHandler.getString("NewActionWizardPage.0NewSharedAction"));
		setMessage(ResourceHandler.getString("NewActionWizardPage.Createanew0SharedAction"));
		helpContext = "com.ibm.designer.domino.ui.doc.sharedActions";
		setImageDescriptor(NavigatorPlugin.getImageDescriptor("wizards/sharedactionlarge.png"));
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.sharedactions");
	}
	protected void createContributedArea(Composite composite){// no contributed
		// fields
	}
	protected String getFileExtension() {
		return ".naction";
	}
	/**
	 * Returns a stream over an empty byte array, so the new element starts with no content.
	 */
	protected InputStream openContentStream(){
		ByteArrayInputStream stream = null;
		if (stream == null){
			stream = new ByteArrayInputStream("".getBytes());
		}
		return stream;
	}
	protected String getFileName(){
		return new StringBuilder(String.valueOf(getElementName())).append(getFileExtension()).toString();
	}
	/**
	 * The monitor is sized at 2 units and 1 is reported. The method returns true in every branch,
	 * including when the template warning returns false and nothing is created.
	 */
	protected boolean doPerformDialogOperation(final IProgressMonitor monitor) throws CoreException {
		monitor.beginTask(StringUtil.format(ResourceHandler.getString("NewFormWizardPage.Creating0"),getElementNameString()), 2);
		IDesignElement selectedElement = getSelectedDesignElement();
		// With no design element selected, the action is created without a reference element;
		// otherwise it is created only if NavigatorUtil.doTemplateWarning returns true.
		if(selectedElement == null) {
			SharedActionsCommandHandler.createNewSharedAction(designerProject, null, getElementNameString());
		} else {
			if(NavigatorUtil.doTemplateWarning(designerProject, selectedElement)) {
				SharedActionsCommandHandler.createNewSharedAction(designerProject, selectedElement, getElementNameString());
			}
		}
		monitor.worked(1);
		return true;
	}
	/**
	 * Walks a StructuredSelection in order and returns the first IDesignElement, skipping other
	 * item types; any other selection kind, or no match, yields null.
	 */
	private IDesignElement getSelectedDesignElement() {
		if(_selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection)_selection;
			for (Iterator iterator = ss.iterator(); iterator.hasNext();) {
				Object itemSelected = iterator.next();
				if(itemSelected instanceof IDesignElement) {
					return (IDesignElement) itemSelected;
				}
			}
		}
		return null;
	}
}
