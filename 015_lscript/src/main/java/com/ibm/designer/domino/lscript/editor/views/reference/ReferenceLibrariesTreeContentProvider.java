/*
 * Feeds the reference-library tree. inputChanged records the library name from the combo
 * selection, getElements fetches that library's top-level entries, and getChildren expands type
 * wrappers and their nodes as the tree opens. Domino constants and variables come from
 * BackendClassesCollector; every other library is requested over IPC by getObjects and wrapped, so
 * this class and the label provider can treat entries uniformly. getParent is always null.
 */
package com.ibm.designer.domino.lscript.editor.views.reference;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ipc.LotusScriptRefIPCHandler;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.editor.contentAssist.BackendClassesCollector;
import com.ibm.designer.domino.lscript.ipc.legacy.FlatNodeWrapper;
import com.ibm.designer.domino.lscript.ipc.legacy.ILSScriptType;
import com.ibm.designer.domino.lscript.ipc.legacy.ILotusScriptObject;
import com.ibm.designer.domino.lscript.ipc.legacy.LSScriptTypeWrapper;
import com.ibm.designer.domino.lscript.ipc.legacy.ipc.LotusScriptTypeIPCHandler;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSLeafNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.LSNode;
import com.ibm.designer.domino.lscript.ipc.legacy.node.OLENode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ReferenceLibrariesTreeContentProvider implements ITreeContentProvider {
	/**
	 * Set only by inputChanged, from a String or a script object's name; while it is null,
	 * getObjects returns an empty array.
	 */
	private String _libraryName = null;
	
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ILSScriptType) {
			ILSScriptType sType = (ILSScriptType)parentElement;
			// A raw script type gets a new wrapper on every call, so repeated expansions share no
			// wrapper state.
			return new LSScriptTypeWrapper(sType).getChildren();
		} 
		
		if(parentElement instanceof LSScriptTypeWrapper){
			return ((LSScriptTypeWrapper)parentElement).getChildren();
		} 
				
 		if (parentElement instanceof LSScriptTypeWrapper.AbstractLSTypeTreeNode) {
			return ((LSScriptTypeWrapper.AbstractLSTypeTreeNode)parentElement).getChildren();
		}
						
		// Any other element, FlatNodeWrapper leaves included, has no children and yields null.
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof FlatNodeWrapper) {
			// Leaf wrappers are rejected before the wrapper checks below, so they never report
			// children.
			return false;
		}
		
 		if (element instanceof LSScriptTypeWrapper) {
			// Type wrappers report children without computing them, so a wrapper with none may
			// still show as expandable.
			return true;
		} else if (element instanceof LSScriptTypeWrapper.AbstractLSTypeTreeNode) {
			// Tree nodes compute their children here, calling getChildren twice.
			if (((LSScriptTypeWrapper.AbstractLSTypeTreeNode) element).getChildren() != null	&& ((LSScriptTypeWrapper.AbstractLSTypeTreeNode) element).getChildren().length > 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	public static Object[] getObjects(String libName) {
		if (StringUtil.isEmpty(libName)){
			return new Object[0];
		}
		
		try {
			// The request carries operation getAll and the library name under the
			// lsReferenceLanguageStructure request.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("operation", "getAll"); //$NON-NLS-1$ //$NON-NLS-2$
			map.put("name", libName); //$NON-NLS-1$
			LotusScriptRefIPCHandler ipcRequest = new LotusScriptTypeIPCHandler("lsReferenceLanguageStructure", map); //$NON-NLS-1$
			ipcRequest.performIPCSendUIOperation();
			Object response = ipcRequest.getResponseResult();
			List<Object> list = new ArrayList<Object>();
			if (response instanceof ILotusScriptObject[]) {
				ILotusScriptObject[] array = (ILotusScriptObject[])response;
				for (int i = 0; i < array.length; i++) {
					// Script types are tested before leaf and plain nodes, and leaf nodes before
					// LSNode, so each entry gets exactly one wrapper; entries of any other type
					// are dropped.
					if (array[i] instanceof ILSScriptType) {
						list.add(new LSScriptTypeWrapper((ILSScriptType)array[i]));
					} else if (array[i] instanceof LSLeafNode) {
						list.add(new FlatNodeWrapper((LSLeafNode)array[i]));
					} else if (array[i] instanceof LSNode) {
						LSScriptTypeWrapper wrapper = new LSScriptTypeWrapper((LSNode)array[i]);
						if (array[i] instanceof OLENode) {
							// Only OLENode entries have setOLE(true) called on their wrapper.
							wrapper.setOLE(true);
						}
						list.add(wrapper);
					}
				}
				Object[] result = list.toArray(new LSScriptTypeWrapper[0]);
				return result;
			}
		} catch (IPCException e) {
			if ( DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled() ) {
				DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ReferenceLibrariesTreeContentProvider.class, "getElements", e, //$NON-NLS-1$
						"Error thrown when calling getElements."); //$NON-NLS-1$
			}
		} 
		// Reached when the response is not an ILotusScriptObject array or the IPC call failed; the
		// failure has already been logged, and the tree shows nothing.
		return new Object[0];
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Domino Constants
		if (ReferenceLibrariesComboContentProvider.REF_DOMINO_CONSTANTS.equals(inputElement)) {
			// These two combo names are matched by equals before the library name is consulted, so
			// they never cause an IPC request.
			return BackendClassesCollector.getInstance().getDominoConstants();
		}
		
		// Domino Variables
		if (ReferenceLibrariesComboContentProvider.REF_DOMINO_VARS.equals(inputElement)) {
			return BackendClassesCollector.getInstance().getDominoVariables();
		}
				
		return getObjects(_libraryName);
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Return if no input change is necessary
		if (null != newInput && newInput.equals(oldInput)) {
			// Setting the same non-null input again keeps the current name; a null input, or one
			// of any other type, also leaves _libraryName unchanged.
			return;
		}
		
		if (newInput instanceof String) {
			_libraryName = (String)newInput;
		}
		else if (newInput instanceof ILotusScriptObject) {
			_libraryName = ((ILotusScriptObject)newInput).getName();
		}
		
	}
}
