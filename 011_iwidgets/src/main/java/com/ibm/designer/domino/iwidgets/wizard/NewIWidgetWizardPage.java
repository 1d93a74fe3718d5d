/*
 * Provides the wizard page that names a new iWidget element, takes an optional comment and creates
 * the element as a .component file through the NSF resource manager. The constructor binds the
 * page to the iwidgets metamodel, and validatePage copies the current comment into a field.
 * doPerformDialogOperation then builds the name with getFileName, takes content from
 * openContentStream, creates the file and opens it in an editor. The comment field is the state
 * shared between validation and creation.
 */
package com.ibm.designer.domino.iwidgets.wizard;

import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.INsfResourceManager;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.iwidgets.Activator;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ide.IDE;

public class NewIWidgetWizardPage extends AbstractNewDesignElementWizardPage {

	private IFile newFile = null;
	private String commentString = null;

	public NewIWidgetWizardPage(ISelection selection) {
		super("file.wizardPage", selection, true, false);
		
		setTitle(ResourceHandler.getString("NewIWidgetWizardPage.0NewiWidget"));
		setMessage(StringUtil.format(ResourceHandler.getString("NewIWidgetWizardPage.Createanew0iWidget"),
				new Object[]{"Domino Designer"}));

		helpContext = "com.ibm.designer.domino.ui.doc.widgetDesignElement";
		setImageDescriptor( Activator.getImageDescriptor("widget_large.png") );

		// The descriptor's ID is read inside the creation try block, so an exception there is
		// caught and creation returns false.
		metaDescriptor = MetaModelRegistry.getInstance().lookupModel("metamodel.iwidgets");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#createContributedArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createContributedArea(Composite composite) {
	}

  	/* (non-Javadoc)
  	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#supportsComment()
  	 */
  @Override
  protected boolean supportsComment() {
  	return true;
  }

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#supportsAlias()
	 */
	@Override
	protected boolean supportsAlias() {
		return false;
	}

	/**
	 * Appends the extension unless the typed name already ends with it: "clock" becomes
	 * "clock.component", and "clock.component" is kept. The check is case-sensitive, so
	 * "clock.COMPONENT" gets a second extension.
	 */
	@Override
	protected String getFileName() {
		String n = getElementNameString();
		if (n.endsWith(getFileExtension())) {
			return n;
		}
		else {
			return n + getFileExtension();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#openContentStream()
	 */
	@Override
	protected InputStream openContentStream(){
		InputStream contentSource = null;
		if( contentSource == null ) {
			contentSource = new ByteArrayInputStream("".getBytes());
		}        
        return contentSource;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage#getFileExtension()
	 */
	@Override
	protected String getFileExtension() {
		return ".component";
	}
	
	protected boolean doPerformDialogOperation(IProgressMonitor monitor) throws CoreException {
        
        // The task has two units: one is reported after the editor is opened and one at the end,
        // so a null result from createNotesFileExt reports only one.
        monitor.beginTask( StringUtil.format(ResourceHandler.getString("NewIWidgetWizardPage.Creating0"), new Object[]{getElementNameString()}) , 2); 

        INsfResourceManager nsfManager = DominoResourcesPlugin.getDefault().getNsfResourceManager();

        try{
        	// Failures are printed. newFile is then cleared, and the method
        	// returns false.
        	newFile = nsfManager.createNotesFileExt( getFileName(), commentString, designerProject, metaDescriptor.getID(), openContentStream(), monitor);
        } catch( Exception e ) {
        	e.printStackTrace();
        	newFile = null;
        	return false;
        }
        
        if( newFile != null ) {
            monitor.setTaskName(ResourceHandler.getString("NewIWidgetWizardPage.Openingfileforediting"));
            try{
            	// Editor failures are only printed; the file already exists, so the method still
            	// returns true.
            	IDE.openEditor(EclipseUtils.getWorkbenchPage(), newFile);        	
            } catch( Exception e ) {
            	e.printStackTrace();
            }

            monitor.worked( 1 );
        }
        
        monitor.worked(1);        
        return true;
    }

	public String validatePage() {
        // commentString is assigned only here, so creation uses the comment read at the last
        // validation, or null if validation never ran.
        commentString = super.getElementComment();
		return super.validatePage();
	}
}
