/*
 * Acts as the design-time controller for custom file design elements, drawing labels, icons,
 * default content and capability answers from the extension descriptor returned by
 * getDesEltExtClass. getActionDescriptors builds a "new" and a "sign" action once and caches them.
 * actionSelected sends each action back here by its ID. The "new" action opens a one-page wizard
 * dialog on the project and metamodel descriptor. The "sign" action maps the selected elements to
 * Notes design elements and sends them in one process-command request. createDesignElement opens
 * the same dialog, but through a UI job on the active window's shell.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * A design time controller for handling Extension Points from other Plug-ins
 */
public class DesignTimeModelCustomFiles extends DesignTimeModelController {

	/**
	 * Null until the first getActionDescriptors call fills it, then reused by every later call, so
	 * the extension descriptor is read for action labels only once.
	 */
	private Vector<IDesignTimeModelController.IActionDescriptor> ourActions;

	/**
	 * Plain value holder for one toolbar action; it has no sub-actions, needs no selection, and
	 * reports itself enabled and visible for any input.
	 */
	private class CustomActionDescriptor implements IDesignTimeModelController.IActionDescriptor {

		private String ourID;	
		private String ttText;
		private String text;
		private Image ourImage;
		public CustomActionDescriptor(String id, Image i, String tooltipText, String ttext ) {
			ourID = id;
			ttText = tooltipText;
			text = ttext;
			ourImage = i;
		}
		
		public Image getImage() {
			return ourImage;
		}
		public String getTooltipText() {
			return ttText;
		}
		public String getText() {
			return text;
		}
		public String getID() {
			return ourID;
		}
		public List getSubActionDescriptors() {
			return null;
		}
		public boolean hasSubActions() {
			return false;
		}
		public boolean needsSelection() {
			return false;
		}
		public boolean isEnabled() {
			return true;
		}
		
        public boolean isVisibleForInput(Object input) {
			return true;
        }
		
        public boolean isEnabledForInput(Object input) {
			return true;
		}
	}
	
	public DesignTimeModelCustomFiles() {
	}
	
	/**
	 * The IDs "file.new" and "deselt.sign" created here are the exact strings actionSelected
	 * compares against, so renaming one on either side silently disables that action.
	 */
	public IDesignTimeModelController.IActionDescriptor[] getActionDescriptors() {
		if (ourActions==null) {
			IDesignElementExtensionDesc eelementExt = getDesEltExtClass();
			Image image = eelementExt.getImage(eelementExt.getNewActionButtonImage());
			
			ourActions = new Vector<IDesignTimeModelController.IActionDescriptor>(5);
			CustomActionDescriptor nd =new CustomActionDescriptor("file.new",image, eelementExt.getNewActionButtonTooltip(), eelementExt.getNewActionButtonLabel()); //$NON-NLS-1$
			ourActions.add(nd);
			//Add the Sign action
			CustomActionDescriptor sign=new CustomActionDescriptor("deselt.sign",DominoResourcesPlugin.getSignButtonImage(), ResourceHandler.getString("DesignTimeModelCustomFiles.Signthedesignelements"), ResourceHandler.getString("DesignTimeModelCustomFiles.Sign")); //$NON-NLS-1$ //$NON-NLS-2$
			ourActions.add(sign);
		}
		// A new array is filled on each call, so callers get their own copy and cannot reorder or
		// replace entries in the cached vector.
		IDesignTimeModelController.IActionDescriptor[] descs = new IDesignTimeModelController.IActionDescriptor[ourActions.size()];
		descs = ourActions.toArray(descs);
		return descs;
	}

	public void actionSelected(final Shell shell, IDesignTimeModelController.IActionDescriptor origDesc,
	                           final ICommonDesignerProject project, final IDesignElement[] optionalElementsSelection) {
		// The two ID checks are separate ifs rather than else-if, but an ID can equal only one of
		// the two literals, so at most one branch runs.
		if (origDesc.getID().equals("file.new")) { //$NON-NLS-1$
			newCustomFileDialog(project, shell);
		}
		
		// Signing is skipped entirely when no selection array is passed; the new-file action does
		// not look at the selection at all.
		if (origDesc.getID().equals("deselt.sign") && optionalElementsSelection!=null){ //$NON-NLS-1$
 		    // Filled index for index with the selection, so nnde[i] is the Notes element for
 		    // optionalElementsSelection[i].
 		    NotesDesignElement nnde[] = new NotesDesignElement[optionalElementsSelection.length];
			for (int i=0;i<optionalElementsSelection.length; i++) {
            	NotesDesignElement nde = DominoResourcesPlugin.getNotesDesignElement(optionalElementsSelection[i]);
            	nnde[i]=nde;
			}
			//Sign the Custom Design Elements
			DesignElementIPC.makeProcessCommandRequest(DesignElementIPC.makeGetDesignDocSelectionRequest(nnde[0].getDesignerProject(),nnde), "1610760943"); //$NON-NLS-1$
			// A single refresh job is scheduled through the first element after the request has
			// been made, not one per signed element.
			nnde[0].scheduleRefreshJob(true);
		}

	}
	
	private void newCustomFileDialog(ICommonDesignerProject project, Shell shell) {
		// The wizard receives a selection of two objects, the project followed by this
		// controller's metamodel descriptor.
		LWPDOnePageDialog dialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFileWizard", new StructuredSelection(new Object[] { project, getMetaModelDescriptor() }), shell) { //$NON-NLS-1$
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				ImageDescriptor desc = DominoResourcesPlugin.getImageDescriptor("notes16.png"); //$NON-NLS-1$
				// The image is created per dialog shell, and the dispose listener frees it when
				// that shell closes, as SWT images must be disposed explicitly.
				final Image shellImage = desc.createImage();
				newShell.setImage(shellImage);
				newShell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						shellImage.dispose();
					}
				});
			}

		};
		dialog.open();
	}

	public ImageDescriptor getImageDescriptor(IDesignElement element) {
		IDesignElementExtensionDesc eelementExt = getDesEltExtClass();
		String iname = eelementExt.getSmallIcon();
		ImageDescriptor desc = eelementExt.getImageDescriptor(iname);
		return desc;
	}

	public boolean showFileExtension() {
		return ((IDesignElementExtension)getDesEltExtClass()).showFileExtension();
	}
	public boolean supportsFileExtension() {
		return true;
	}
	public boolean supportsComment() {
		return true;
	}

	/**
	 * Without an extension descriptor, aliases default to supported; with one, its answer is used.
	 */
	public boolean supportsAlias()
	{
		IDesignElementExtensionDesc eelementExt = getDesEltExtClass();
		if(eelementExt!=null)
			return eelementExt.supportsAlias();
		else
			return true;
	}
	public void createDesignElement(final ICommonDesignerProject project, String id) {
		// Wrapping the dialog in a UIJob lets this method be called off the UI thread, since the
		// shell lookup and dialog must run on it.
		UIJob job = new UIJob("Creating Java Jar") {
			public IStatus runInUIThread(IProgressMonitor arg0) {			
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
				Shell shell = window.getShell();
				newCustomFileDialog( project, shell);
				return Status.OK_STATUS;
			}	
		};
		job.schedule();
	}
	/**
	 * Falls back to an empty string, so a missing descriptor or null default content yields an
	 * empty stream rather than null; getBytes uses the platform default charset.
	 */
	public InputStream getDefaultContent() {
		String d=""; //$NON-NLS-1$
		IDesignElementExtensionDesc eelementExt = getDesEltExtClass();
		if (eelementExt!=null && eelementExt.getDefaultContent()!=null) {
			d = eelementExt.getDefaultContent();
		}
		return new ByteArrayInputStream(d.getBytes());
	}

	/**
	 * Only an IDesignElementExtension descriptor can open a design; any other descriptor type
	 * gives false, and the if/else simply returns openStatus.
	 */
	public boolean openDesign(ICommonDesignerProject project,boolean createDesign, boolean forceNew) {
		boolean openStatus=false;
		if (getDesEltExtClass() instanceof IDesignElementExtension) {
			openStatus = ((IDesignElementExtension)getDesEltExtClass()).openDesign((DesignerProject)project);
		}
		if(openStatus)
			return openStatus;
		else
			return false;
	}
	/**
	 * Opens the element's file in an editor, reporting a PartInitException as false instead of
	 * propagating it.
	 */
	public boolean openDesignElement(ICommonDesignerProject commonProject,
			IDesignElement designElement) {
		 try {
			 EclipseUtils.openFileInEditor(designElement.getFile(),true);
	    		return true;
		} catch (PartInitException pie) {
			return false;
		}	
	}
}
