package com.ibm.designer.domino.navigator.wizard;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfResourceManager;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesView;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.workplace.noteswc.editors.NotesEditorHelper;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for a view query. The element is created by name alone through the resource manager
 * and opened as a Notes view, and it has no file content.
 */
public class NewViewQueryWizardPage extends AbstractNewDesignElementWizardPage {

	public NewViewQueryWizardPage(String pageName, ISelection selection) {
		super(pageName, selection);
		// Key of the meta model whose ID is passed to createNDesignElement.
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.dataSource.viewQuery");
	}

	
	protected void createContributedArea(Composite parent)
	{
	}
	

	protected String getFileExtension() {
		
		return null;
	}


	protected String getFileName(){
		return getElementName() + getFileExtension();
	}


	/**
	 * This element has no file content.
	 *
	 * @return always <code>null</code>
	 */
	protected InputStream openContentStream() {
		
		return null;
	}
	
	/**
	 * Creates the view query design element and opens it in a Notes view.
	 * @param monitor the progress monitor
	 */
	protected boolean doPerformDialogOperation(
			IProgressMonitor monitor) throws CoreException {
		
		monitor.beginTask(StringUtil.format(ResourceHandler.getString("NewViewQueryWizardPage.Creating0"),getElementName()), 2); //$NON-NLS-1$ //$NON-NLS-2$
		INsfResourceManager nsfResourceManager = DominoResourcesPlugin.getDefault().getNsfResourceManager();
		try {
			// The cast relies on the manager returning a NotesView for this meta model's ID.
			NotesView nEle = (NotesView)nsfResourceManager.createNDesignElement(getElementName(), 
					designerProject, metaDescriptor.getID(), monitor);
			if( nEle != null){
				String notesOpenUri = nEle.getNotesOpenUri();
				// Without an open URI there is nothing to show, so the page returns false.
				if (notesOpenUri == null) {
					return false;
				}
				NotesEditorHelper.createNotesView(notesOpenUri, 0,true);
			}
		} catch (NsfException e) {
			e.printStackTrace();
			return false;
		}			
		// Returns false when the created view has no open URI. A creation exception is
		// printed, and the method returns false.
		monitor.worked(1);		
		return true;
	}
	
}
