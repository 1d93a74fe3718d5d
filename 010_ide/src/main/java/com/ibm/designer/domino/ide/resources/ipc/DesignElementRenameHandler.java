package com.ibm.designer.domino.ide.resources.ipc;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.jni.NotesChildAction;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.metamodel.DesignTimeModelController;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.domino.ipc.AbstractIPCHandler;
import com.ibm.designer.domino.ipc.IPCResponse;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * IPC handler for Renaming the design element
 *
 */
public class DesignElementRenameHandler extends AbstractIPCHandler {

	/**
	 * performIPCSendUIOperation compares attrType with ==, so callers must pass these constants
	 * (or the same interned literals). An equal string built at runtime takes the final, generic
	 * branch.
	 */
	public static final String NAME_CHANGE = "0";
	public static final String ALIAS_CHANGE = "1";
	public static final String COMMENT_CHANGE = "2";
	public static final String ALL_ALIAS_CHANGE = "3";
	private String attrType;
	private String newValue;
	private String newAlias;
	private IDesignElement desEle;
	private IDominoDesignerProject designerProject = null;
	private String oldName = null;
	private String oldAlias = null;
	private String designId = null;
	/**
	 * Stay 0, and designId and oldName stay null, when no NotesDesignElement is found for desEle.
	 */
	private int noteId= 0;
	private int shareId=0;
	//As to support shared actions renaming we need to have this flag so that make necessary changes to C++ XML		
	boolean isSharedAction=false;	
	/** action state flag is N when it has no parent; L when has a  parent which will be local; S when has a shared parent */
	private String actionState;
	
	//Constructor 
	public DesignElementRenameHandler(IDesignElement desEle, String attrType, String newValue)
	{
		this.desEle = desEle;
		this.attrType = attrType;
		// Null becomes "", so the request attribute and the '|' split never see null.
		this.newValue = newValue == null ? "" : newValue; //$NON-NLS-1$
			
		NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(desEle);
		if(notesDesignElement != null)
		{
			designId = Integer.toString(NsfUtil.getNotesDesignID(notesDesignElement.getMetaModelCategory()));
			noteId = notesDesignElement.getNoteId();
			oldName = notesDesignElement.getName();
			// Child actions also send their shared-action id as shareID.
			if ( notesDesignElement instanceof NotesChildAction )
			{ 
				isSharedAction = true;
				shareId =  ((NotesChildAction)notesDesignElement).getSharedActionId();
			}
		}
	}

	//Constructor 
	public DesignElementRenameHandler(IDesignElement desEle, String attrType, String newValue, String newAlias)
	{
		this.desEle = desEle;
		this.attrType = attrType;
		this.newValue = newValue == null ? "" : newValue; //$NON-NLS-1$
		this.newAlias = newAlias == null ? "" : newAlias; //$NON-NLS-1$
		
		NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(desEle);
		if(notesDesignElement != null)
		{
			designId = Integer.toString(NsfUtil.getNotesDesignID(notesDesignElement.getMetaModelCategory()));
			noteId = notesDesignElement.getNoteId();
			oldName = notesDesignElement.getName();
			oldAlias = notesDesignElement.getAllAlias();
			if ( notesDesignElement instanceof NotesChildAction )
			{ 
				isSharedAction = true;
				shareId =  ((NotesChildAction)notesDesignElement).getSharedActionId();
			}
		}
	}

	//Constructor 
	public DesignElementRenameHandler(IDesignElement desEle, String newValue)
	{
		this.desEle = desEle;
		// Here the second argument is the action state, not a new value. attrType stays null, so a
		// send takes the generic branch. this.newValue is still null at this point, so it always
		// becomes "".
		this.actionState = newValue;
		this.newValue = this.newValue == null ? "" : this.newValue; //$NON-NLS-1$
		
		NotesDesignElement notesDesignElement = DominoResourcesPlugin.getNotesDesignElement(desEle);
		if(notesDesignElement != null)
		{
			designId = Integer.toString(NsfUtil.getNotesDesignID(notesDesignElement.getMetaModelCategory()));
			noteId = notesDesignElement.getNoteId();
			oldName = notesDesignElement.getName();
			if ( notesDesignElement instanceof NotesChildAction )
			{ 
				isSharedAction = true;
				shareId =  ((NotesChildAction)notesDesignElement).getSharedActionId();
			}
		}
	}
	
	protected String createXmlRequest()
	{
		XMLElement parent = null;
		XMLText docs = new XMLText("request"); //$NON-NLS-1$
		parent = docs.addChild("renameDesElement"); //$NON-NLS-1$
		try {
			// The project is resolved on the first request only. Only that first request carries
			// shareID and actionState; a second send, such as the alias half of a name change,
			// omits them.
			if(designerProject == null)
			{
				// An NsfException here is printed, and the request is sent with only the
				// attributes added before the failure.
				designerProject = DominoResourcesPlugin.getDominoDesignerProject(desEle.getResource().getProject());
				parent.addAttr("pViewDesc", designerProject.getViewDesc()); //$NON-NLS-1$
				parent.addAttr("noteId", Integer.toString(noteId)); //$NON-NLS-1$
				parent.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram()); //taking from designerproject only //$NON-NLS-1$
				parent.addAttr("prevName", oldName);	 //$NON-NLS-1$
				parent.addAttr("newName", newValue);	 //$NON-NLS-1$
				parent.addAttr("elementTypeId", designId); //$NON-NLS-1$
				parent.addAttr("attrType", attrType);	 //$NON-NLS-1$
				if (isSharedAction) {
					parent.addAttr("shareID",  Integer.toString(shareId)); //$NON-NLS-1$	
				}
				parent.addAttr("actionState", actionState); //$NON-NLS-1$
			}
			else
			{
				parent.addAttr("pViewDesc", designerProject.getViewDesc()); //$NON-NLS-1$
				parent.addAttr("noteId", String.valueOf(noteId)); //$NON-NLS-1$
				parent.addAttr("pDesignSubprogram", designerProject.getDesignSubprogram()); //$NON-NLS-1$
				parent.addAttr("prevName", oldName);	 //$NON-NLS-1$
				parent.addAttr("newName", newValue);	 //$NON-NLS-1$
				parent.addAttr("elementTypeId", designId); //$NON-NLS-1$
				parent.addAttr("attrType", attrType);	 //$NON-NLS-1$
			}
			
				
		} catch (NsfException e) {			
			e.printStackTrace();
		}
		
		return docs.toString();
	}
	
	protected Object processXmlResponse(IPCResponse response) throws IPCException {
		// The raw response is returned unparsed.
		return response;
	}
	
	/**
	 * Sends the rename request. For a name change, a "name|alias" value is split
	 * into a name change and an alias change.
	 */
	public Object performIPCSendUIOperation() throws IPCException {
		// Worked example: "Main|M1" splits into name "Main" and alias "M1". If the element is
		// already named "Main", only the alias request is sent. A value with no '|' sends only a
		// name request.
		String newValue = this.newValue;
		String newAlias = null;
		int aliasChanged = 0;
		int nameChanged = 1;
		Object ret = null; 
		
		//handle situation when name is not changed but alias is specified
		if (attrType == NAME_CHANGE) {
			int loc = newValue.indexOf('|');
			if (loc != -1) {
				String oldName = desEle.getName();
				newValue = this.newValue.substring(0, loc).trim();
				// need to change name if orig name != nameOnly portion of provided name
				nameChanged = StringUtil.equals(oldName, newValue) ? 0 : 1;
				
				// A trailing '|' as in "Main|" yields an empty alias, which is still sent as an
				// alias change.
				if (this.newValue.length() >= loc+1) {
					newAlias = this.newValue.substring(loc+1).trim();
					aliasChanged = 1;
				}
				
				this.newValue = newValue;
			}
			
			// Each send builds its XML from this.newValue and attrType, so both must be set right
			// before each call. After an alias send, attrType remains ALIAS_CHANGE.
			if (nameChanged== 1) {
				this.newValue = newValue;
				attrType=NAME_CHANGE;
				ret = super.performIPCSendUIOperation();	
			}
			if (aliasChanged == 1) {
				this.newValue = newAlias;
				attrType=ALIAS_CHANGE;
				Object ret2 = super.performIPCSendUIOperation();	
				// Returns the name response when the name changed, otherwise the alias response.
				if (nameChanged == 0)
					ret = ret2;
			}
			// doRefresh uses this.newValue, so it is set back to the name part first.
			this.newValue = newValue;
			doRefresh();
			if (aliasChanged == 1) {
				CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, desEle, null);
			}
		} 
		else if (attrType == ALL_ALIAS_CHANGE) {
			ret = super.performIPCSendUIOperation();
			doRefresh();
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, desEle, null);
		} else if (attrType == ALIAS_CHANGE) {
			ret = super.performIPCSendUIOperation();
			
			doRefresh();
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, desEle, null);
		} else {
			// Comment and action-state changes skip doRefresh and only notify listeners.
			ret = super.performIPCSendUIOperation();
			CommonProjectSynchronizer.notifyDesignElementPropertyChanged(designerProject, desEle, null);
		}
		return ret;
	}
	
	/**
	 * A way for any other creators of DesignElementRenameHandler to refresh model after
	 * one of these operations occurs. 
	 */
	public void doRefresh() {
		// shared actions are not refreshed
		if (!desEle.getMetaModelID().equals("metamodel.sharedactions")) //$NON-NLS-1$
		{
			
			// The element's parent container is what gets refreshed after the rename.
			IContainer c = desEle.getResource().getParent();
			IProject proj = c.getProject();
			DesignTimeModelController dtmc = (DesignTimeModelController)MetaModelRegistry.getInstance()
				.lookupModel(desEle.getMetaModelID()).getDesignTimeModelController();
			// call pre-rename
			String oldName = desEle.getName();
			dtmc.designElementRenamed(desEle, newValue);
			// custom controls and XPages are not refreshed
			if (!StringUtil.equals("metamodel.customcontrols", desEle.getMetaModelID())&& //$NON-NLS-1$
					!StringUtil.equals("metamodel.xpages", desEle.getMetaModelID())) { //$NON-NLS-1$
				try {
					// A failed refresh is only logged; the post-rename call still runs.
					c.refreshLocal(IContainer.DEPTH_INFINITE, new NullProgressMonitor());
				} catch (CoreException e) {
					ResourcesLoggerUtil.logExceptionError("DesignElementRenameHandler", "performIPCSendUIOperation", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// post rename call
			dtmc.designElementPostRenamed(proj, newValue, oldName);
		}
	}
}
