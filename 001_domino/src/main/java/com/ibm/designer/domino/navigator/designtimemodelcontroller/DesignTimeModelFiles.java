/*
 * Acts as the navigator controller for file design elements. actionSelected maps action ids to
 * open, replace, import, create, export, open-with and sign on the selected elements, then passes
 * every action on to the superclass. Opening picks between a workbench editor and an external or
 * in-place editor. The external path may first show a warning whose "do not show again" choice is
 * kept in a preference, then sends an XML request through an IPC handler. getAdapter supplies the
 * design-table column layout and the shared data loader used to list these elements.
 */
package com.ibm.designer.domino.navigator.designtimemodelcontroller;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.designer.domino.constants.CommandConstants;
import com.ibm.designer.domino.designtable.IDesignColumnDescriptor;
import com.ibm.designer.domino.designtable.IDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NCommonDesignTableDescriptor;
import com.ibm.designer.domino.designtable.NDesignTableDataLoader;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.project.DominoDesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.navigator.NavigatorPlugin;
import com.ibm.designer.domino.navigator.ResourceHandler;
import com.ibm.designer.domino.navigator.util.NavigatorUtil;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignTimeModelController;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class DesignTimeModelFiles extends TemplatedFileDesignTimeModel 

{

	/**
	 * Preference key read by shouldShowPrompt and written by showEditCopyDialog; its stored value
	 * is the string form of a boolean.
	 */
	private final String SHOW_EDIT_COPY_DIALOG = "domino.prefs.show.editcopy.dialog";

	/**
	 * Each id test is a separate if rather than an else-if chain, and super.actionSelected is
	 * reached for every id, including ones handled here. Element-based actions are skipped when
	 * designElement is null, while "file.import" and "file.new" never look at it.
	 */
	public void actionSelected(Shell shell, IDesignTimeModelController.IActionDescriptor actionDescriptor, ICommonDesignerProject commonDesProject, IDesignElement designElement[])
	{
		if(actionDescriptor.getID().equals("file.open") && (designElement != null) ){
			for(int i = 0; i < designElement.length; i++){
				openDesignElement(commonDesProject, designElement[i]);
			}
		}
		
		if(actionDescriptor.getID().equals("file.replace") && (designElement != null) ){
			for(int i = 0; i < designElement.length; i++){
				refreshDesignElement(commonDesProject, designElement[i]);
			}
		}
		
		if (actionDescriptor.getID().equals("file.import"))	{
			// The casts require the project to be a DominoDesignerProject. The refresh job runs
			// only when the new-file command returns without NsfException; otherwise the trace is
			// printed and the action ends quietly.
			try
            {
                ((DominoDesignerProject) commonDesProject).getDesignElementCommandHandler().executeNewFileCommand(CommandConstants.DB_CMD_CREATE_FILE + "");
                ((DominoDesignerProject)commonDesProject).runRefreshJob(getMetaModelDescriptor(), null);
            }
            catch (NsfException e)
            {
                e.printStackTrace();
            }
		}
		if (actionDescriptor.getID().equals("file.new")) {
			//opens the new file wizard
	          LWPDOnePageDialog dialog = new LWPDOnePageDialog("com.ibm.designer.domino.navigator.wizard.NewFileWizard",
	                  new StructuredSelection(new Object[] { commonDesProject, getMetaModelDescriptor() }),
	                  shell)
	          {
	            // The anonymous subclass only sets the dialog's shell icon; the wizard itself gets
	            // the project and this controller's meta-model descriptor as its selection.
	            protected void configureShell(Shell newShell)
	            {
	                super.configureShell(newShell);
	                newShell.setImage(NavigatorPlugin.getImage("designer16.gif"));
	            }
	          };
	          dialog.open();		
		}
		if(actionDescriptor.getID().equals("file.export") && (designElement != null) ){
			// The whole selection goes to the export command in one call, unlike open, replace and
			// open-with, which loop over the elements one at a time.
			DesignElementIPC.exportDesignElement(((DominoDesignerProject)commonDesProject).getViewDesc(), CommandConstants.RESOURCE_CMD_EXPORT, designElement);
		}

		if(actionDescriptor.getID().equals("file.openwithext") && (designElement != null) ){
			for(int i = 0; i < designElement.length; i++){
				openWithDesignElement(commonDesProject, designElement[i]);
			}
		}
		if(actionDescriptor.getID().equals("deselt.sign") && (designElement != null) ) {
			DesignElementUtil.signElements(designElement);
		}
		super.actionSelected(shell, actionDescriptor, commonDesProject, designElement);
	}

	public ImageDescriptor getImageDescriptor(IDesignElement designElement) {
	      return NavigatorPlugin.getImageDescriptor("navigatorIcons/filesChild.png");    // $NON-NLS-1$
	}

	
	/**
	 * Returns the external-editor result when that path is taken, true when the template warning
	 * stops the open, and the workbench open result otherwise; a PartInitException from the
	 * workbench open yields false.
	 */
	public boolean openDesignElement(ICommonDesignerProject commonDesProject, IDesignElement designElement) {
	    IWorkbenchPage page= NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Clearing the file's stored default editor makes the lookup below resolve from the editor
		// registry rather than from an earlier per-file choice.
		IDE.setDefaultEditor(designElement.getFile(), null);
		String fileExtension = designElement.getFile().getFileExtension();
		IEditorDescriptor descriptor = null;
		// Files with no extension or a "txt" extension skip the external-editor check and go
		// straight to the workbench path, so "notes.txt" opens in the workbench whatever editor is
		// registered for it.
		if (fileExtension!=null && !fileExtension.equals("") && !fileExtension.equals("txt")){
			try {
				descriptor = IDE.getEditorDescriptor(designElement.getFile());
				if (descriptor!=null &&
					(descriptor.isOpenExternal()
					|| descriptor.isOpenInPlace())
					) {
					// Only external or in-place editors take the IPC path. For an ordinary
					// workbench editor, the descriptor is kept so its id can be handed to
					// DesignElementUtil.openDesignElement below.
					return openExternalEditor((IDominoDesignerProject)commonDesProject, designElement);
				}
			} catch (PartInitException e) {
				//ignore this
			}
		}
		// When the template warning returns false, nothing is opened but the method still reports
		// true.
		if(NavigatorUtil.doTemplateWarning(commonDesProject, designElement))
		{
			Image icon = NavigatorPlugin.getImage("exportNotes.gif");    // $NON-NLS-1$
			try {
				// When the extension check was skipped or found no descriptor, a null editor id is
				// passed.
				return DesignElementUtil.openDesignElement(commonDesProject,designElement, page,icon, (descriptor != null ? descriptor.getId() : null));
			}
			catch (PartInitException e)	{
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}

	/**
	 * Shows the edit-copy warning if the preference allows, then sends one "Open" request for this
	 * element. Returns true once the IPC send returns without throwing, whatever the response
	 * said, and false after printing any exception. The element and project are final so the
	 * anonymous handler can read them.
	 */
	private boolean openExternalEditor(final IDominoDesignerProject desPrj, final IDesignElement elem)
	{
		final NotesDesignElement nEle = DominoResourcesPlugin.getNotesDesignElement(elem.getFile());
		showEditCopyDialog();
		try {
			AbstractIPCHandler ipch = new AbstractIPCHandler(){
				protected String createXmlRequest() {
					XMLElement designElementsNode;
					 // designElementNode is the same node as designElementsNode, so the project
					 // attributes and the element attributes (note id, name, action state, type
					 // id) all end up on the single "designElementList" child of "request".
					 XMLText xml = new XMLText("request"); //$NON-NLS-1$
					 designElementsNode = xml.addChild("designElementList");		    	 //$NON-NLS-1$
					 designElementsNode.addAttr("pDesignSubprogram", ((DominoDesignerProject)desPrj).getDesignSubprogram());	    		    		    	 //$NON-NLS-1$
					 designElementsNode.addAttr("pViewDesc", ((DominoDesignerProject)desPrj).getViewDesc());		    		    		    	 //$NON-NLS-1$
					 XMLElement designElementNode;
			    	 designElementNode = designElementsNode;
			    	 designElementNode.addAttr("noteId", nEle.getNoteId()+"");			    	 //$NON-NLS-1$ //$NON-NLS-2$
			    	 designElementNode.addAttr("elementName", nEle.getMetaModel().getName());
			    	 
			    	 designElementNode.addAttr("actionState", "Open");
			    	 designElementNode.addAttr("elementTypeId", (Integer.toString(NsfUtil.getNotesDesignID(nEle.getMetaModelCategory()))));
			    	 return xml.toString();
		   
		    }

			protected Object processXmlResponse(IPCResponse response)throws IPCException {
		    	// Only the exact text "<response/>\n", trailing newline included, counts as
		    	// success and marks the element "needsRefresh". Any other text, even the same tag
		    	// without the newline, is shown in an error dialog with the raw response appended.
		    	if(!response.getResponse().equals("<response/>\n"))
		    	{
		    		String msg=null;
		    		msg = ResourceHandler.getString("DesignTimeModelFiles.ErroropeningdocumentwithExternalE") +response.getResponse();
					LWPDMessageDialog.openError(null, ResourceHandler.getString("DesignTimeModelFiles.Error.1"), msg); 
		    	}
		    	else
		    		CommonProjectSynchronizer.notifyDesignElementPropertyChanged(desPrj, elem, "needsRefresh");
		    	return null;	
			}
			
		};
			ipch.performIPCSendUIOperation();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * The dialog's toggle state is true when the user ticks "do not show again", so its negation
	 * is saved. Ticked stores "false" and later calls skip the dialog; unticked stores "true". The
	 * toggle starts unchecked and no store is handed to the dialog, so the value is written here
	 * by hand.
	 */
	private void showEditCopyDialog() {
		if(shouldShowPrompt()) {
			boolean okToShowDialog = !MessageDialogWithToggle.openWarning(NavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getWorkbenchWindow().getShell(),
					ResourceHandler.getString("DesignTimeModelFiles.EditCopyofFile"), //$NON-NLS-1$
					ResourceHandler.getString("DesignTimeModelFiles.Thefileyouareabouttoeditisacopyof") + //$NON-NLS-1$
					ResourceHandler.getString("DesignTimeModelFiles.Whenyoufinisheditingyoucanreplace") + //$NON-NLS-1$
					ResourceHandler.getString("DesignTimeModelFiles.editedcopybyselectingtheoriginalf"), //$NON-NLS-1$
					ResourceHandler.getString("DesignTimeModelFiles.Donotshowthisdialogagain"), false, null, null).getToggleState(); //$NON-NLS-1$

			DominoPreferenceManager.getInstance().setValue(SHOW_EDIT_COPY_DIALOG, Boolean.toString(okToShowDialog));
		}
	}
	/**
	 * A missing key is first seeded with "true", so the first external open shows the dialog;
	 * after seeding, the false default in getBooleanValue is not what decides the result.
	 */
	private boolean shouldShowPrompt() {
		DominoPreferenceManager pref = DominoPreferenceManager.getInstance();
				
		if(! pref.getPreferenceStore().contains(SHOW_EDIT_COPY_DIALOG))
			pref.setValue(SHOW_EDIT_COPY_DIALOG, Boolean.toString(true));
		
		if(!pref.getBooleanValue(SHOW_EDIT_COPY_DIALOG, false))
			return false;
		
		return true;
	}

	public boolean supportsComment() {
		return true;
    }
	
	public boolean supportsAlias() {
		return true;
	}
	
	/**
	 * File extensions are displayed in the navigator, while supportsFileExtension still reports
	 * false.
	 */
	public boolean showFileExtension() {
		return true;
	}
	
	public boolean supportsFileExtension() {
		return false;
	}
	
	/**
	 * A new table descriptor is built on each call. Its columns are fixed except that lock appears
	 * only when design locking is allowed and language only when the project is multilingual. That
	 * gives 10 columns with neither, 11 with one and 12 with both; size is the column that the
	 * other controllers here lack.
	 */
	public Object getAdapter(Class adapter)
	{
		if (adapter == IDesignTableDescriptor.class)
		{
			return new NCommonDesignTableDescriptor()
			{
			    public IDesignColumnDescriptor[] getColumnDescriptors()
			    {
                    ArrayList arraylist = new ArrayList();
                    arraylist.add(defaultCol);
                    arraylist.add(aliasCol);
                    arraylist.add(modifiedDateCol);
                    arraylist.add(modifiedByCol);
                    arraylist.add(sizeCol);
                    if (desProject.isDesignLockingAllowed())
                    {
                    	arraylist.add(lockCol);
                    }
                    arraylist.add(norefreshCol);
                    arraylist.add(inheritsdesignCol);
                    arraylist.add(hideNoteCol);
                    arraylist.add(hideWebCol);
                    if (desProject.isMultiLingual())
                    	arraylist.add(languageCol); 
                    arraylist.add(commentCol);
                    return (IDesignColumnDescriptor[])arraylist.toArray(new IDesignColumnDescriptor[arraylist.size()]);
			    }
			};
		}
		if (adapter == ILoader.class)
        {
            // ILoader requests get the shared singleton loader; any other adapter type is left to
            // the superclass.
            return NDesignTableDataLoader.getInstance();
        }
		return super.getAdapter(adapter);
	}
}
