/*
 * Caches one object per workspace file, produced by a caller-supplied ObjectLoader, and returns it
 * until the file's local timestamp passes the recorded one, the cached object has been cleared, or
 * a reload is forced. getEntry finds or creates the per-file Entry under the cache's lock. get
 * then locks that Entry while it checks and reloads, and loadObject also locks the IFile handle
 * around the loader call.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.prj.resources.commons.IFileObjectCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

class FileObjectCache implements IFileObjectCache {
	
	/**
	 * Holds a loaded value either strongly or through a SoftReference, as the loader chooses. Once
	 * the garbage collector clears a soft one, getObject returns null, and get treats that as a
	 * reason to reload.
	 */
	private class LoadedObject {
		private Object loadedObject;
		private SoftReference softRefLoadedObject;
		
		public LoadedObject(Object loadedObject, boolean useSoftReference) {
			if (useSoftReference) {
				softRefLoadedObject = new SoftReference(loadedObject);
			} else {
				this.loadedObject = loadedObject;
			}
		}
		
		public Object getObject() {
			if (loadedObject!=null) return loadedObject;
			if (softRefLoadedObject!=null) return softRefLoadedObject.get();
			return null;
		}
	}
	
	private class Entry {
		private IFile file;
		private long fileTs;
		private LoadedObject loadedObject;
		
		private Entry(IFile file){
			this.file = file;
			this.fileTs = 0;
		}
	}
	
    private  Map cache = new HashMap();

    public FileObjectCache() {}
    
    public Object get(IFile file,ObjectLoader loader) throws CoreException{
        return get(file,loader,false);
    }

    synchronized private Entry getEntry(IFile file){
        Entry entry = (Entry)cache.get(file);
        // An entry whose file no longer exists is replaced by an empty one, which discards its
        // loaded object and resets its timestamp to 0.
        if (entry!=null){ //check it still exists
            if (entry.file.exists()==false){ //no longer exists
                entry = null;
            }
        }
        if (entry==null){
            entry = new Entry(file);
            cache.put(file, entry);
        }
        return entry;
    }
    
    /**
     * Returns the object loaded from the file, reloading it when the file changed,
     * the cached object was released or a reload is forced.
     * @param forceReload
     * @return
     * @throws CoreException
     */
    public Object get(IFile file,ObjectLoader objectLoader,boolean forceReload) throws CoreException{
        Entry entry = getEntry(file);
        if (entry!=null) synchronized(entry){
            LoadedObject loadedObject = entry.loadedObject;
            long ts =  entry.file.getLocalTimeStamp();
            if (forceReload==true || ts>entry.fileTs || loadedObject==null || loadedObject.getObject()==null){
                loadedObject = loadObject(objectLoader,entry.file);
                // load it!
                file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
                entry.fileTs = file.getLocalTimeStamp();
                entry.loadedObject=loadedObject;
            }
            if (loadedObject!=null){
                return loadedObject.getObject();
            }
        }
        return null;
    }
    
    private LoadedObject loadObject(ObjectLoader loader,IFile file) throws CoreException{
        synchronized(file){
            Object obj = loader.loadObject(file);
            // A null result is not wrapped, so get stores null, returns null, and tries to load
            // again on the next call.
            if (obj==null) return null;
            return new LoadedObject(obj,loader.useSoftReference());
        }
    }
    

}
