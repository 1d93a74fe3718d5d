/*
 * Lazily created singleton that reads two extension points. Listener elements become
 * ICommonProjectResourceListener instances indexed both by file extension and by file name.
 * Synchronizer elements become ICommonsPrjSynchronizerContributor instances kept in a list.
 * notifyListenersFileChanged looks up the changed file under both keys, so a listener registered
 * for a file's extension and for its exact name is called twice. Each map value is a single
 * listener until a second listener shares the key, after which it becomes a ListenerList.
 */
package com.ibm.designer.prj.resources.commons;

import com.ibm.commons.swt.util.registry.PluginRegistryReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ListenerList;

public class ProjectResourceListenersRegistry extends PluginRegistryReader {

	/**
	 * Set by the first get() call and reused for every later call.
	 */
	private static ProjectResourceListenersRegistry _registry = null;
	
	/**
	 * Key is an extension without the dot, as IFile.getFileExtension returns it; the value is a
	 * listener or a ListenerList.
	 */
	private HashMap extensions = new HashMap();
	/**
	 * Key is a full file name such as plugin.xml; the value is stored in the same form as in
	 * extensions.
	 */
	private HashMap fileNames = new HashMap();
	private ArrayList synchronizers = new ArrayList();
	
	/**
	 * Registries should not be constructed directly. Use the {@link #get()} method to 
	 * retrieve the single instance of the registry.
	 */
	private ProjectResourceListenersRegistry() {
		// Both extension points go through readElement, which tells their elements apart by
		// element name.
		readPluginRegistry( "com.ibm.designer.prj.resources.projectResourceListener" ); //$NON-NLS-1$
		readPluginRegistry( "com.ibm.designer.prj.resources.projectSynchronizer" ); //$NON-NLS-1$
	}
	
	/**
	 * Get the single instance of the registry.
	 * @return The single instance of the registry.
	 */
	public static ProjectResourceListenersRegistry get() {
		if( _registry == null ) {
			_registry = new ProjectResourceListenersRegistry();
		}
		return _registry;
	}

	
	@Override
	protected void readElement(IConfigurationElement element) {
		// Listener elements match case-insensitively, but synchronizer elements must be lowercase
		// exactly.
		if( "listener".equalsIgnoreCase( element.getName() ) ) {
			try {
				ICommonProjectResourceListener listener =
					(ICommonProjectResourceListener)element.createExecutableExtension("class"); //$NON-NLS-1$
				// A missing attribute leaves the listener out of that map; with neither attribute,
				// the listener is created but never notified.
				populateMap( extensions, element.getAttribute("extensions"), listener); //$NON-NLS-1$
				populateMap( fileNames, element.getAttribute("filenames"), listener); //$NON-NLS-1$
			} catch (CoreException e) {
				e.printStackTrace();
			}
		} else if( "synchronizer".equals(element.getName())) {
		  	try {
		  		ICommonsPrjSynchronizerContributor synch =
		  			(ICommonsPrjSynchronizerContributor)element.createExecutableExtension( "class" ); //$NON-NLS-1$
		  		synchronizers.add( synch );
		  	} catch ( CoreException e ) {
		  		e.printStackTrace();
		  	}
		}
	}
	
	private void populateMap(HashMap map, String lst, ICommonProjectResourceListener listener) {
		if (lst == null) return;
				
		// Tokens split on commas only and are not trimmed: "js, css" registers "js" and " css",
		// and a lookup for css does not find the second.
		for (StringTokenizer st = new StringTokenizer(lst, ",", false); st.hasMoreTokens();) { //$NON-NLS-1$
			String ext = st.nextToken();
			
			Object obj = map.get(ext);
			// The first listener for a key is stored directly; a second one converts the value
			// into a ListenerList holding both.
			if (obj == null) {
				map.put(ext,listener);				
			} else {
				ListenerList list = ((obj instanceof ListenerList) ? (ListenerList)obj : null);
				if (list == null) {
					// a single listener was registered so far; move it into a list
					list = new ListenerList();
					list.add(obj);
					map.put(ext, list);
				}				
				// ListenerList ignores a listener that is already present, so a key repeated in
				// one attribute still notifies that listener once.
				list.add(listener);				
			}
		}		
	}
	public void notifyListenersFileChanged(IFile changedFile, int changeType, int deltaKind) {
		// For a name without a dot, such as README, getFileExtension returns null; populateMap
		// never stores a null key, so only the file-name lookup can match.
		notifyListeners( extensions.get(changedFile.getFileExtension()), changedFile, changeType, deltaKind );
		notifyListeners( fileNames.get(changedFile.getName()), changedFile, changeType, deltaKind );
	}
	private void notifyListeners( Object listObject, IFile changedFile, int changeType, int deltaKind) {
		// No listener is registered under this key.
		if (listObject == null) return;
		if (listObject instanceof ICommonProjectResourceListener) {
			ICommonProjectResourceListener listener = (ICommonProjectResourceListener)listObject;
			listener.fileChanged(changedFile, changeType, deltaKind);
		} else if (listObject instanceof ListenerList) {
			Object[] listeners = ((ListenerList)listObject).getListeners();				
			for (int i=0; i<listeners.length; i++) {					
				((ICommonProjectResourceListener)listeners[i]).fileChanged(changedFile, changeType, deltaKind);
			}					
		}		
	}
	
	/**
	 * Returns the live list rather than a copy, so changes by callers alter the registry's
	 * contents.
	 */
	public ArrayList getSynchronizers() {
		return synchronizers;
	}
}
