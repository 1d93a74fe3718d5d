/*
 * Reuses the parent dialog's fields and validation, but imports the WSDL by running a provider
 * builder against the editor's Notes Java element inside a workspace operation. The parent's
 * importWSDL and wsdlPath are private, so performDialogOperation is repeated here. That way both
 * the URL download and the file branch reach this class's own importWSDL and wsdlPath. After a
 * successful build the design element is reported as changed. On failure, an error dialog with the
 * provider's import status text is posted to the display thread. Once the operation returns or its
 * exceptions are logged, the library tree's source selection is set.
 */
package com.ibm.designer.domino.javalib.actions;

import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.javalib.ResourceHandler;
import com.ibm.designer.domino.javalib.editor.CustomJavaEditor;
import com.ibm.designer.domino.javalib.util.JavaLibLoggerUtil;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.progress.IProgressService;
import org.eclipse.ui.progress.UIJob;

/**
 * 
 * Import WSDL file from local disk or a URL
 *
 */
@SuppressWarnings("restriction")
public class ImportWsdlDialogWebServices extends ImportWsdlDialog {

	/**
	 * Separate from the parent's private field of the same name; only this class's methods read or
	 * write it.
	 */
	private String wsdlPath;
	
	/**
	 * @param parentShell
	 */
	public ImportWsdlDialogWebServices(Shell parentShell,CustomJavaEditor editor) {
		super(parentShell,editor);
	}

	/**
	 * Same flow as the parent: for a URL the file is downloaded in a background job and imported
	 * from a UI job, otherwise the typed path is imported at once; true is returned without
	 * waiting.
	 */
	protected boolean performDialogOperation(IProgressMonitor monitor) {
		this.wsdlPath = this.sFileText;
		
		if(bURLSet) {//get the WSDL File from the URL
			Job job = new Job(
								StringUtil.format(ResourceHandler.getString("NewWebServiceConsumerWizardPage.FetchingWSDLfromtheURL0"), 
										this.sURLText)) { //$NON-NLS-1$
				protected  IStatus	 run(IProgressMonitor monitor) {
					try {
						// An empty result or any caught exception clears bURLSet, which the UI job
						// below reads to choose between importing and showing an error.
						wsdlPath = NsfUtil.createTempWsdlFileFromUrl(sURLText);
						if(StringUtil.isEmpty(wsdlPath)) {// no file was created from the URL
							bURLSet = false;
						}
					} catch (MalformedURLException e) {
						Display.getDefault().asyncExec(() -> setMessage(e.getLocalizedMessage()));
						bURLSet = false;
					} catch (IOException e) {
						Display.getDefault().asyncExec(() -> setMessage(e.getLocalizedMessage()));
						bURLSet = false; 
					}
					
					return Status.OK_STATUS;
				}
			};
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
	        	    	UIJob ui = new UIJob(ResourceHandler.getString("ImportWsdlDialog.ImportingWSDL")) { //$NON-NLS-1$
							public IStatus runInUIThread(IProgressMonitor monitor) {
								if(bURLSet) {//was valid
									// Calls this class's importWSDL, not the parent's private one.
									importWSDL(monitor);
								} else {
									String message=ResourceHandler.getString("NewWebServiceConsumerWizardPage.NoWSDLwasreturnedfromtheURL")+sURLText; //$NON-NLS-1$
									LWPDMessageDialog.openError(_editor.getSite().getShell(), ProductUtil.getProductShortName(), message);
								}
								return Status.OK_STATUS;
							}
						};
	        	        ui.setUser(false);
	        	        ui.schedule();
					}
				});
			
			job.setUser(true);
			job.schedule();

		} else {
			importWSDL(monitor);
		}
		return true;
	}
	private void importWSDL(IProgressMonitor monitor) {
		try {
			
			this._editor.closeReferencedJavaEditors(false);

			// The editor's Notes Java element is cast to NotesJavaWSProvider and paired with the
			// WSDL path for the build.
			final WSProviderBuilder prBuilder = new WSProviderBuilder((NotesJavaWSProvider)this._editor.getNotesJavaElement(),wsdlPath);
			WorkspaceModifyOperation o = new WorkspaceModifyOperation(){
				/* (non-Javadoc)
				 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
				 */
				protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
					// Only an OK status leads to the change notification; any other status shows
					// the error dialog.
					IStatus status = prBuilder.runInWorkspace(monitor);
					if(status.isOK()) {
						IDesignElement ie = null;
						try {
							// If the lookup fails, the error is logged and the notification below
							// is still sent with a null element.
							ie = DominoResourcesPlugin.getDesignElement(ImportWsdlDialogWebServices.this._editor.getNotesJavaElement());
						} catch (CoreException e1) {
							JavaLibLoggerUtil.logExceptionError(this.getClass().getName() , "importingWSDL", e1);
						}
						CommonProjectSynchronizer.notifyDesignElementPropertyChanged(ImportWsdlDialogWebServices.this._editor.getDominoDesignerProject(), ie, null);
					} else {
						// Posted with asyncExec, so the dialog opens on the display thread after
						// the operation has returned.
						Display.getDefault().asyncExec(new Runnable(){
							public void run()
							{
								LWPDMessageDialog.openError(_editor.getSite().getShell(),ResourceHandler.getString("ImportWsdlDialogWebServices.ImportProblems"),//$NON-NLS-1$
										StringUtil.format(ResourceHandler.getString("ImportWsdlDialogWebServices.Problemswereencounteredduringimpo"), //$NON-NLS-1$
										((NotesJavaWSProvider)_editor.getNotesJavaElement()).getImportStatusText()));//$NON-NLS-1$
							}            				
						});
            		}					
				}
			};
			// runInUI runs the operation on the UI thread, with the progress service as its
			// runnable context and no scheduling rule.
			IProgressService service = PlatformUI.getWorkbench().getProgressService();
			
			service.runInUI(service,o,null);
		} catch (InvocationTargetException e) {
			// Exceptions are logged rather than rethrown, so the tree update below is still
			// reached.
			JavaLibLoggerUtil.logExceptionError(this.getClass().getName() , "importingWSDL", e);
		} catch (InterruptedException e) {
			JavaLibLoggerUtil.logExceptionError(this.getClass().getName() , "importingWSDL", e);
		}
		
		// Runs after the operation returns, whether the build succeeded or not.
		this._editor.getJavaeditorPage().getJavalibTree().setSourceSelection();
	}
}
