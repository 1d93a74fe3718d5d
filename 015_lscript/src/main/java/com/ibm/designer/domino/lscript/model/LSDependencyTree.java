/*
 * Tracks which LotusScript libraries and web service consumers each design element uses, so that
 * dependants and circular references can be found. It keeps two maps in step: a direct map from an
 * element to the library names it uses, and a reverse map from a lowercased library name to the
 * index keys of the elements that use it. updateDependencies is the single path that changes both
 * maps: it computes added and removed names and adjusts the reverse entries to match. The reverse
 * map is never written to disk; readState rebuilds it by replaying each saved direct entry through
 * updateDependencies. saveState writes only the direct map, and bNeedsFullBuild controls whether
 * the save file is kept.
 */
package com.ibm.designer.domino.lscript.model;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NIndexKey;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ScriptEditorPlugin;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.runtime.IPath;

public class LSDependencyTree {
    //need to upgrade version and force full builds if the serialized format changes
    private static final int SERIALIZE_VERSION = 1;   // The version of the format
    
    //Strategy: for directs, the libraries used by each element are stored
    //            by calling the updateDependencies method.
    //          for reverse, only the directly dependent keys are stored, with
    //            the library name in lowercase.
    private IDominoDesignerProject dominoDesignerProject;
    /**
     * While true, getDesignElementThatDependOf and getDependencies return empty lists instead of
     * reading the maps.
     */
    private boolean isBuilding;
    
    //reverseDependencyMap is the set of all elements that use a lib. 
    //Map key is the name of the LS object (lib) that is used.
    //Map values is an array of the index keys of all 'dependants'
    private HashMap<String,NIndexKey[]> reverseDependencyMap = new HashMap<String,NIndexKey[]>();
    
    /**
     * Key for the direct map. Equality compares only the metamodel id and name, both ignoring
     * case, and leaves out noteId. For example, ("metamodel.scriptlibraries", "Utils", 42) equals
     * ("metamodel.scriptlibraries", "utils", 0). This is what lets name-only lookups built with
     * noteId 0 find stored entries.
     */
    private class DesignElementEntryMap {
        public String metamodelId;
        public String name;
        public int noteId;
        DesignElementEntryMap(String metamodelId,
                String name ,  
        int noteId ) {
            this.metamodelId   = metamodelId;
            this.name          =  name;
            this.noteId        =  noteId;        
        }
        
        /**
         * Hashes the lowercased values, so keys that equals treats as the same land in the same
         * bucket whatever their case or noteId.
         */
        public int hashCode() {
            return metamodelId.toLowerCase().hashCode() + name.toLowerCase().hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if ((obj instanceof DesignElementEntryMap)
                   && this.metamodelId.equalsIgnoreCase(((DesignElementEntryMap) obj).metamodelId)
                   &&  this.name.equalsIgnoreCase(((DesignElementEntryMap) obj).name) ) { //$NON-NLS-1$
                return true;
            }
            return super.equals(obj);
        }
    }
    
    //directDependencyMap is the set of all direct dependecies of an element
    private HashMap<DesignElementEntryMap, Collection<String>> directDependencyMap = new HashMap<DesignElementEntryMap, Collection<String>>();
    
    /**
     * One entry from getLibDeltas: a library name taken from either the old or the new list, with
     * bAdded telling updateDependencies whether to add a reverse link or remove one.
     */
    private class LibDelta {
        String libName;  //name of the lib being refernced
        boolean bAdded;  //true if being added (didn't exist last time)
    }


    //-------------------------------------------------------------------
    //---------------------------PUBLIC METHODS -------------------------
    //-------------------------------------------------------------------    
    public LSDependencyTree(IDominoDesignerProject project){
        // Must be assigned before readState, which finds the save file and resolves design
        // elements through this project.
        this.dominoDesignerProject = project;

        // try to read state from last load
        readState();
        if (Debug.traceDebugEnabled) {
            Debug.traceDebug("READ STATE"); // $NON-NLS-1$
            dumpDeps();
        }
    }

    /**
     * Replaces the stored library list of tgtElement with libList and updates the reverse map by
     * the difference. Both maps are changed while the direct map's lock is held. The caller's
     * collection is stored as the new value.
     */
    public void updateDependencies(NotesDesignElement tgtElement, Collection<String> libList) {
        // we need to guard against parallel changes to the dependency tree
        synchronized (directDependencyMap) {
            // Every call marks the in-memory tree as current. When readState replays entries
            // through this method, its catch block runs afterwards and sets the flag again if the
            // load fails.
            this.bNeedsFullBuild = false;
            
            //get the set of deltas between the old lib list and the new
            // Example, the list 'Foo Bar' changes to 'foo foobar'
            //    result: subtract; Foo, Bar  add;foobar
            DesignElementEntryMap key = new DesignElementEntryMap(tgtElement.getMetaModelID(),tgtElement.getName(),tgtElement.getNoteId());
            // For an element with no stored entry, the old list is null and getLibDeltas treats it
            // as empty, so every name in libList becomes an addition.
            LibDelta[] addDelLibList = getLibDeltas(directDependencyMap.get(key), libList);

            if (Debug.traceDebugEnabled) {
                Debug.traceDebug("updateDependencies " + tgtElement.getName() + " delta#: "+ addDelLibList.length +" >" + libList); // $NON-NLS-1$
            }

            // When the old and new lists hold the same names, both maps are already correct. This
            // also covers an empty libList for an element that has no entry.
            if (addDelLibList.length == 0) {
                //no change, so nothing to do
                return;
            }

            // An empty list removes the key rather than storing it. Lookups then return null, and
            // saveState writes no entry with zero dependencies.
            if (libList.isEmpty()) {
                directDependencyMap.remove(key);
            } else {
                directDependencyMap.put(key, libList);
            }

            //if the deltas added in the new libList, then add it to the list of
            //dependants, otherwise, remove it.
            // Example, do something along the lines of 
            //   remove tgtElement from reverseDependencyMap.get(Foo);
            for(LibDelta lib:addDelLibList){
                if(lib.bAdded){
                    addDependant(tgtElement, lib.libName);
                } else {
                    // For a removed library, the reverse array is copied into a set without its
                    // null slots, and this element's index key is taken out. The result is then
                    // stored back, or the key is dropped.
                    NIndexKey[] deps = getReverseDependencies( lib.libName );
                    if (deps != null && deps.length > 0) {
                        Set depSet = new HashSet();
                        for(NIndexKey d:deps) {
                            if(d!=null) {
                                depSet.add(d);
                            }
                        }
                        // Depends on NIndexKey equality; a key that is not equal to the stored one
                        // leaves the set unchanged.
                        depSet.remove(tgtElement.getIndexKey());
                        if (depSet.isEmpty()) {
                            // Once the last dependant is gone, the lowercased library name is
                            // removed from the reverse map, so getReverseDependencies returns null
                            // for it.
                            removeFromReverseDependencyMap(lib.libName.toLowerCase()); 
                        } else {
                            NIndexKey[] newElements = new NIndexKey[depSet.size()];
                            depSet.toArray(newElements);
                            reverseDependencyMap.put(lib.libName.toLowerCase(), newElements);
                        }
                    }
                }
            }
        }
        if (Debug.traceDebugEnabled) {
            Debug.traceDebug("UPDATE "+tgtElement+":"+libList); // $NON-NLS-1$
           dumpDeps();
        }
    }
    /**
     * Looks up the dependants of a library name without regard to case, because reverse keys are
     * stored lowercased. Returns null for an empty name or an unknown library. The returned array
     * is the stored one, not a copy.
     */
    private NIndexKey[] getReverseDependencies(String depElement) {

        if (StringUtil.isEmpty(depElement)) {
            return null;
        }
        //execuse the ignorecase ... please....
        NIndexKey[] ret = reverseDependencyMap.get(
                depElement.toLowerCase());
        if (Debug.logRecompileEvents) {
            if (ret != null) {
                for(NIndexKey r:ret) {
                    if(r!=null) {
                        String name = dominoDesignerProject.getDesignElement(r).getName() + " ["+r.toString() + "]";
                        Debug.traceDebug("LSDependencyTree.getReverseDependencies(): '"+depElement +  "' is directly referenced by " + name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                }
            }
        }
        return ret;
    }
    /**
     * Check for circular dependancy in reference to the given design element.
     * Check is performed with Lotusscript Libraries and Consumers.
     *  
     * @param tgtDesignElement
     * @param libList
     * @return a list of circular dependency errors - empty if no errors
     */
    public List<LSScriptError> checkCircularDependencies(NotesDesignElement tgtDesignElement, Collection<String> libList) {
        ArrayList<LSScriptError> errorList = new ArrayList<LSScriptError>();
        // Only script libraries and web service consumers can be used by other elements, so other
        // element types return an empty list without any check.
        if (!(tgtDesignElement instanceof NotesScriptLib || tgtDesignElement instanceof NotesWSConsumer)){
            return errorList;
        }
        // A single visited set is shared across every entry in libList. A library already explored
        // for an earlier entry returns false the next time, unless it is the target itself.
        HashSet<String> checkedLibs = new HashSet<String>();
        String targetName = tgtDesignElement.getName();
        // Example: target A with libList [B], where the direct map holds B→[C] and C→[A]. Checking
        // B visits b, then c, then reaches A, so one error is reported for B.
        for (String libName : libList) {
            if (isInDepencyPath(targetName, libName, checkedLibs))
                errorList.add(LSScriptError.createCircularDependencyError(libName));
        }
        return errorList;
    }

    /**
     * Depth-first search that returns true when targetName can be reached from libName through the
     * stored direct dependencies. Names are compared without case, and checkedLibs keeps cycles
     * that do not include the target from recursing forever.
     */
    private boolean isInDepencyPath(String targetName, String libName, HashSet<String> checkedLibs) {
        String lowercaseName = libName.toLowerCase();
        if (targetName.equalsIgnoreCase(lowercaseName))
            return true;
        if (checkedLibs.contains(lowercaseName))
            return false;
        checkedLibs.add(lowercaseName);
        // noteId 0 and the lowercased name still match the stored key, because
        // DesignElementEntryMap equality ignores noteId and case.
        DesignElementEntryMap key = new DesignElementEntryMap("metamodel.scriptlibraries",lowercaseName,0); //$NON-NLS-1$
        Collection dep = directDependencyMap.get(key);
        if (dep == null) {
            // Libraries are looked up first; only when there is no library entry is the same name
            // tried as a web service consumer.
            key = new DesignElementEntryMap("metamodel.webserviceconsumers",lowercaseName,0); //$NON-NLS-1$
            dep = directDependencyMap.get(key);
        }
        if (dep != null) {
            Iterator iter = dep.iterator();
            while (iter.hasNext()) {
                String depLibName = (String) iter.next();
                if (isInDepencyPath(targetName, depLibName, checkedLibs))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the array is null, empty, or contains only null slots, and false as soon
     * as any non-null key is found.
     */
    private boolean hasNoMoreSlots(NIndexKey[] aka) {
        if(aka == null || aka.length == 0) {
            return true;
        }
        for(NIndexKey k:aka) {
            if(k!=null) {
                return false;   //has a non-touching object -> hasMoreSlots
            }
        }
        return true;
    }


    /** *************************PRIVATE METHODS************************* */

    private LibDelta[] getLibDeltas(Collection<String> oldSet, Collection<String> newSet) {
        // Returns removals first, for old names missing from the new list, then additions, for new
        // names missing from the old list. Example: old [A, B] and new [B, C] give remove A, then
        // add C. Additions come out in HashSet iteration order.
        HashSet<String> newS = new HashSet<String>(newSet);
        ArrayList<LibDelta> deltas=new ArrayList<LibDelta>();
        if(oldSet!=null) {
            for(String oldLib:oldSet){
                //remove from the cloned set if already added
                if(!newS.remove(oldLib)){
                    LibDelta ld = new LibDelta();
                    ld.libName = oldLib;
                    ld.bAdded=false;
                    deltas.add(ld);
                }
            }
        }
        for(String newLib:newS){
            LibDelta ld = new LibDelta();
            ld.libName = newLib;
            ld.bAdded=true;
            deltas.add(ld);
        }
        return deltas.toArray(new LibDelta[0]);
    }

    /**
     * Appends tgtElement's index key to the dependants of depElement and stores the result under
     * the lowercased name. An empty name is ignored.
     */
    private void addDependant(NotesDesignElement tgtElement, String depElement){
        if(StringUtil.isEmpty(depElement)) {
            return;
        }
        NIndexKey[] aka = getReverseDependencies(depElement);

        if(aka==null){
            aka = new NIndexKey[1];
            aka[0]=tgtElement.getIndexKey();
        } else {
            // resize and add
            NIndexKey[] resized = new NIndexKey[aka.length+1];
            System.arraycopy(aka,0,resized,0,aka.length);
            resized[aka.length]=tgtElement.getIndexKey();
            aka = resized;
        } 
        // The merge places existing and new keys into one set, so repeated keys collapse into one.
        // The resulting order follows the set, not the order of insertion.
        this.addToReverseDependencyMap(depElement.toLowerCase(), aka);

        if (Debug.traceDebugEnabled) {
            Debug.traceDebug("ADD :"+tgtElement+":"+depElement);// $NON-NLS-1$
            dumpDeps();
        }
    }


    /**
     * Returns every element that directly uses tgtElement, found through the reverse map by
     * tgtElement's name. Index keys that the project can no longer resolve are skipped. Returns an
     * empty list while a build is running.
     */
    public List<NotesDesignElement> getDesignElementThatDependOf(NotesDesignElement tgtElement) {
        ArrayList<NotesDesignElement> retList= new ArrayList<NotesDesignElement>();
        
        if(this.isBuilding()) {
            return retList;   //don't handle dep checks while a build is running
        }
        
        // Looked up by name only, so a library and a consumer with the same name share one reverse
        // entry.
        NIndexKey[] ret = getReverseDependencies(tgtElement.getName());
        if (ret != null) { 
            for(NIndexKey r:ret) {
                IDesignElement e=dominoDesignerProject.getDesignElement(r);
                if(e!=null) {
                    retList.add(DominoResourcesPlugin.getNotesDesignElement(e));
                }
            }
            return retList;
        } else {
            return retList;
        }
    }
    
    /**
     * Resolves the stored library names of tgtElement back into design elements by scanning the
     * web service consumers and the script libraries. Only direct dependencies are returned. A
     * DesignerProjectException is printed and whatever was collected so far is returned.
     */
    public List<NotesDesignElement> getDependencies(NotesDesignElement tgtElement){
        final ArrayList<NotesDesignElement> retList= new ArrayList<NotesDesignElement>();
        
        if(this.isBuilding()) {
            return retList;   //don't handle dep checks while a build is running
        }

        DesignElementEntryMap key = new DesignElementEntryMap(tgtElement.getMetaModelID(),tgtElement.getName(),tgtElement.getNoteId());
        final Collection deps =directDependencyMap.get(key);
        if (deps != null && !deps.isEmpty()) {
            //now resolve the names back to real design elements
            try {
                // The filter is used for its side effect: matches are added to retList as they are
                // visited.
                IDesignElementFilter filter = new IDesignElementFilter() {
                    
                    public boolean accept(IDesignElement element) {
                        Iterator iter = deps.iterator();
                        while (iter.hasNext()) {
                            String depName = (String)iter.next();
                            // Unlike the maps, this comparison is case-sensitive, so a stored name
                            // that differs in case from the element's name is not resolved.
                            if (!depName.equals(element.getName())) {
                                continue;
                            }
                            
                            if(Debug.logRecompileEvents) {
                                Debug.traceDebug("LSDependencyTree.getDependencies(): " + element.getName()+" directly references "+  depName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            }
                            retList.add(DominoResourcesPlugin.getNotesDesignElement(element));
                            break;
                        }
                        // Returns false on every path; collection happens through retList above.
                        return false;
                    }
                    
                    public SortOrder getSortOrder() {
                        return SortOrder.ASCENDING;
                    }
                    };
                // Consumers are scanned before libraries, so retList holds consumer matches first.
                dominoDesignerProject.getDesignElements("metamodel.webserviceconsumers", null, true, filter); //$NON-NLS-1$
                
                dominoDesignerProject.getDesignElements("metamodel.scriptlibraries", null, true, filter); //$NON-NLS-1$
            } catch (DesignerProjectException e) {
                e.printStackTrace();
            }
        }
        return retList;
    }


    private boolean isBuilding() {
        return isBuilding;
    }
    /**
     * Removes the serialized tree, so needsFullBuild reports true until saveState writes it again.
     */
    public void deleteStateFile() {
        File f = getDependencyTreeSaveFile(this.dominoDesignerProject.getProject());
        
        if (f != null && f.exists() && f.isFile()) {
            f.delete();
        }
    }
    /**
     * Loads the dependencies written by saveState
     */
    private void readState() {
        // A missing file sets bNeedsFullBuild. Otherwise the file is replayed entry by entry
        // through updateDependencies, which rebuilds both maps.
        File f = getDependencyTreeSaveFile(this.dominoDesignerProject.getProject());
     
        if (f == null || !f.exists() || !f.isFile()) {
            bNeedsFullBuild=true;
        } else {
            if(DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("Starting loading of dependency tree for project {0}",new Object[]{dominoDesignerProject.getProject().getName()}); //$NON-NLS-1$
            }
            try {
                DataInputStream in = new DataInputStream
                    (new BufferedInputStream(new FileInputStream(f)));
                try {
                    //version
                    int vers = in.readInt();
                    if(vers != SERIALIZE_VERSION) {
                        throw new IllegalStateException("Wrong version"); //$NON-NLS-1$
                    }
                    String pluginId = in.readUTF();
                    if(!pluginId.equals("com.ibm.designer.domino.lscript")) //$NON-NLS-1$
                    {
                        throw new IllegalStateException("Wrong plugin id found"); //$NON-NLS-1$
                    }
                    
                    //number of known elements with data
                    int len = in.readInt();
                    for(int i = 0; i<len; i++) {
                        final String desName = in.readUTF();
                        final String metaModelId = in.readUTF();
                        final int noteId = in.readInt();
                        NotesDesignElement e = null;
                        // Resolve the design element
                        if (noteId != 0) {
                            IMetaModelCategory mmCat = MetaModelRegistry.getInstance().lookupCategory(metaModelId);
                            e = dominoDesignerProject.getNotesDesignElement(new NIndexKey(NsfUtil.getNotesDesignID(mmCat), noteId));
                        } else {
                            // We have to search the design elements for the correct name
                            final NotesDesignElement[] desEls = new NotesDesignElement[1];
                            desEls[0]=null;
                            IDesignElementFilter filter = new IDesignElementFilter() {
                                public boolean accept(IDesignElement element) {
                                    if ( desName.equals(element.getName()) ) {
                                        desEls[0]=DominoResourcesPlugin.getNotesDesignElement(element);
                                        return true;
                                    }
                                    return false;
                                } 
                                public SortOrder getSortOrder() {
                                    return SortOrder.ASCENDING;
                                }
                            };
                            
                            dominoDesignerProject.getDesignElements(metaModelId, null, true, filter);
                            e=desEls[0];
                        } 
                        // Load the dependecies form disk
                        int depCount = in.readInt();
                        List<String> dependencies = new ArrayList<String>(depCount);
                        for(int j=0; j<depCount; j++) {
                            dependencies.add(in.readUTF());
                        }
                        // Set the dependencies in memory
                        if (e!=null)
                            updateDependencies(e,dependencies);
                    }
                } finally {
                    in.close();
                }
            } catch(Throwable t) {
                bNeedsFullBuild = true;

                if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                    DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptEditorPlugin.class, "readState", t, "Dependency tree deserialization failed", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
            } finally {
                if(DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
                    DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("End loading of dependency tree for project {0}",new Object[]{dominoDesignerProject.getProject().getName()}); //$NON-NLS-1$
                }
            }
        }
    }


    /**
     * When a full build is pending, the save file is deleted instead of written, so the next load
     * starts empty and needsFullBuild stays true. The context argument is not read.
     */
    public void saveState(ISaveContext context)  {

        // Drop the saved state if a full build is needed
        if (this.bNeedsFullBuild) {
            // enforce full build
            deleteStateFile();
            return;
        }

        // Save to file
        File f = getDependencyTreeSaveFile(this.dominoDesignerProject.getProject());
        // A null file means the project is missing or has no working location; an error is logged
        // and nothing is written.
        if (f == null) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptEditorPlugin.class,"saveState", new IllegalStateException(), "Unable to save dependency tree serialization file", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        if(DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
            DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("Starting save of dependency tree for project {0}",new Object[]{dominoDesignerProject.getProject().getName()}); //$NON-NLS-1$
        }
        try {
            DataOutputStream out = new DataOutputStream
                (new BufferedOutputStream(new FileOutputStream(f)));
            try {
                //code version goes in first
                out.writeInt(SERIALIZE_VERSION);
                out.writeUTF("com.ibm.designer.domino.lscript"); //$NON-NLS-1$

                // Holding the direct map's lock keeps updateDependencies from changing entries
                // while the count and entries are written. The count must equal the number of
                // entries that follow, because readState loops exactly that many times.
                synchronized (this.directDependencyMap) {
                    //count of items in map
                    out.writeInt(this.directDependencyMap.size());
                    // iterate over all elements with dependencies
                    for(DesignElementEntryMap entry:this.directDependencyMap.keySet()) {
                        // write the name and metamodel id separately
                        out.writeUTF(entry.name);
                        out.writeUTF(entry.metamodelId);
                        out.writeInt(entry.noteId);
                        // writes the number of dependencies
                        Collection values = directDependencyMap.get(entry);
                        out.writeInt(values.size());
                        // iterate over the values (= dependencies for a name)
                        for(Iterator iter = values.iterator(); iter.hasNext(); ) {
                            out.writeUTF((String)iter.next());
                        }
                    }
                    // Cleared only after every entry has been written. An exception skips this
                    // line and leaves the flag as it was.
                    this.bNeedsFullBuild = false;
                }
            } finally {
                out.close();
            }
        } catch(Throwable t) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled())
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(ScriptEditorPlugin.class, "saveState", t, "Dependency tree serialization failed", new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            if(DesignerLoggerAdapter.LS_EDITOR_LOG.isTraceDebugEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.traceDebug("End save of dependency tree for project {0}",new Object[]{dominoDesignerProject.getProject().getName()}); //$NON-NLS-1$
            }
        }
    }

    /**
     * Resolves <project working location>/dependency.tree. Returns null when the project is null
     * or does not exist, or when it has no working location.
     */
    private File getDependencyTreeSaveFile(IProject project) {
        File f = null;
        if(project!=null && project.exists()) {
            IPath location = project.getWorkingLocation("com.ibm.designer.domino.lscript"); //$NON-NLS-1$
            if (location == null) {
                return null;
            }
            location = location.append("dependency.tree"); //$NON-NLS-1$
            f = location.toFile();
        }
        return f;
    }

    /**
     * Set when the save file is missing, when loading fails, or by setNeedsFullBuild. Cleared by
     * updateDependencies and by a completed saveState.
     */
    private boolean bNeedsFullBuild;
    /**
     * Returns <code>true</code> if a full build is needed for the design
     * element list
     */
    public boolean needsFullBuild() {
        // True when the flag is set or when the save file is missing or is not a regular file.
        File f = getDependencyTreeSaveFile(this.dominoDesignerProject.getProject());
        
        if (bNeedsFullBuild || f == null || !f.exists() || !f.isFile()) {
            return true;
        }
        return false;
    }
    
    /**
     * Drops the reverse entry listing the elements that use elem, and elem's own direct entry.
     * Unlike updateDependencies, this does not take the direct map's lock.
     */
    public void designElementDeleted(NotesDesignElement elem) {
        removeFromReverseDependencyMap(elem.getName().toLowerCase());
        
        // Matches the stored key by metamodel id and name, ignoring case and noteId.
        DesignElementEntryMap key = new DesignElementEntryMap(elem.getMetaModelID(),elem.getName(),elem.getNoteId());
        directDependencyMap.remove(key);
        if (Debug.traceDebugEnabled) {
            Debug.traceDebug("DELETE :"+elem);// $NON-NLS-1$
            dumpDeps();
        }
    }
    
    /**
     * The flag makes the next saveState delete the save file instead of writing it.
     */
    public void setNeedsFullBuild() {
        bNeedsFullBuild=true;
    }
    
    /**
     * Stores changedList for elementName, merged with any existing array through a set so that
     * each key appears once. A null or empty changedList is stored as given and replaces the
     * existing array.
     */
    private void addToReverseDependencyMap(String elementName,
            NIndexKey[] changedList) {
        if (Debug.logRecompileEvents) {
            Debug.traceDebug("LSDependencyTree.addToDependencyMap(): Adding "+(changedList == null? "<null>" : changedList.length)+" elements that depend on "+ elementName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if(changedList != null && changedList.length >0) {
            NIndexKey[] existingList = reverseDependencyMap.get(elementName);
            if(existingList!=null) {
                Set oldS= new HashSet();
                for(NIndexKey k:existingList)
                    oldS.add(k);
                for(NIndexKey k:changedList)
                    oldS.add(k);
                changedList = new NIndexKey[oldS.size()];
                oldS.toArray(changedList);
            }
        }
        if (Debug.logRecompileEvents) {
            Debug.traceDebug("LSDependencyTree.addToDependencyMap(): result "+(changedList == null? "<null>" : changedList.length)+" elements that depend on "+ elementName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        reverseDependencyMap.put(elementName,changedList);
    } 
    
    /**
     * Removes the whole dependant array for the name, not a single key from it.
     */
    private void removeFromReverseDependencyMap(String elementName) {
        if (Debug.logRecompileEvents) {
            Debug.traceDebug("LSDependencyTree.removeFromDependencyMap(): Removing all elements dependent on "+ elementName); //$NON-NLS-1$
        }
        reverseDependencyMap.remove(elementName);
    }
    
    /**
     * Writes both maps to the debug trace, and does nothing unless trace debugging is enabled.
     */
    public void dumpDeps() {
        if (Debug.traceDebugEnabled) {
            String s;
            Debug.traceDebug("Direct Dependencies------------------"); //$NON-NLS-1$
            for(DesignElementEntryMap key: directDependencyMap.keySet()) {
                s = ".." + key.name +":"; //$NON-NLS-1$ //$NON-NLS-2$
                Collection r =directDependencyMap.get(key);
                if(r!=null){
                    for(Iterator it=r.iterator();it.hasNext();) {
                        s+=((String)it.next()) + " "; //$NON-NLS-1$
                    }
                }
                Debug.traceDebug(">:" + s); //$NON-NLS-1$
            }
            Debug.traceDebug("Reverse Dependencies------------------"); //$NON-NLS-1$
            for(String key:reverseDependencyMap.keySet()) {
                s = ".." + key +":"; //$NON-NLS-1$ //$NON-NLS-2$
                NIndexKey[] r=reverseDependencyMap.get(key);
                if(r!=null) {
                    for(NIndexKey k:r) {
                        // Keys the project cannot resolve are printed as the key itself rather
                        // than left out.
                        IDesignElement e=dominoDesignerProject.getDesignElement(k);
                        if(e!=null) {
                            s+=e.getName() +" "; //$NON-NLS-1$
                        } else {
                            s+=k +" "; //$NON-NLS-1$
                        }
                    }
                }
                Debug.traceDebug(">:" + s); //$NON-NLS-1$
            }          
        }
    }

}
