package com.ibm.designer.domino.lscript.builder;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.jni.NotesAgents;
import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesScriptLib;
import com.ibm.designer.domino.ide.resources.jni.NotesWSConsumer;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ipc.exception.IPCException;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.ResourceHandler;
import com.ibm.designer.domino.lscript.editor.LotusScriptEditorPart;
import com.ibm.designer.domino.lscript.ipc.CompileNoteResults;
import com.ibm.designer.domino.lscript.ipc.LSApiSessionManager;
import com.ibm.designer.domino.lscript.model.LSModelManager;
import com.ibm.designer.domino.lscript.model.LSScriptError;
import com.ibm.designer.domino.lscript.preferences.LSEditorPreferences;
import com.ibm.designer.domino.lscript.utils.DesignElementUtils;
import com.ibm.designer.domino.lscript.utils.LSEditorLoggerUtil;
import com.ibm.designer.domino.lscript.utils.StatusBarUtil;
import com.ibm.designer.domino.rcp.editors.NotesEditorUtils;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Collects the LotusScript design elements that need to be recompiled after resource changes.
 * 
 * When a script library or web service consumer changes, the design elements that depend on it
 * are added to the recompile list as well.
 */
class LSAutoRecompilationTree implements IResourceDeltaVisitor {

    private IDominoDesignerProject designerProject = null;
    /**
     * Elements in the order they were queued; reorder() later replaces this order before
     * compiling.
     */
    private ArrayList<NotesDesignElement> desElToRecompile = new ArrayList<NotesDesignElement>();
    /**
     * Every element visited by addToRecompileTree(), listed or not, so each is handled once and
     * cyclic dependencies end the recursion.
     */
    private HashSet<NotesDesignElement> alreadyAddedDesEls = new HashSet<NotesDesignElement>();
    /**
     * An element sorts before one that it is reported to depend on; names, then note ids, decide the
     * order when no dependency between the two is found.
     */
    Comparator<NotesDesignElement> compDependecies = new Comparator<NotesDesignElement>() {
        public int compare(NotesDesignElement de1, NotesDesignElement de2) {
            
            //Check if de1 depends of de2, thus who first?
            Set<?> dependencies = LSModelManager.getInstance(designerProject).getDesignElementThatDependOf(de2);
            if (dependencies != null && dependencies.contains(de1)) {
                return -1;
            }
            Set<?> dependencies2 = LSModelManager.getInstance(designerProject).getDesignElementThatDependOf(de1);
            if (dependencies2 != null && dependencies2.contains(de2)) {
                return 1;
            }
            
            int byName = de1.getName().compareTo(de2.getName());
            if (byName != 0) {
                return byName;
            }
            return de1.getNoteId() < de2.getNoteId() ? -1 : (de1.getNoteId() == de2.getNoteId() ? 0 : 1);
        }
    };
    
    /**
     * Scratch set used only by reorder(); it sorts with compDependecies.
     */
    Set<NotesDesignElement> tmpReorderSet = new TreeSet<NotesDesignElement>(compDependecies);

    public LSAutoRecompilationTree(IDominoDesignerProject designerProject) {
        this.designerProject = designerProject;
    }

    /**
     * Only files map to design elements, so folders and the project return true to reach their
     * files, and files return false.
     */
    public boolean visit(IResourceDelta delta) throws CoreException {
        IResource resource = delta.getResource();
        
        if (resource instanceof IProject || resource instanceof IFolder) {
            return true;
        } else {
            NotesDesignElement dElement = null;

            if (resource instanceof IFile) {
                dElement = DominoResourcesPlugin.getNotesDesignElement(resource);
            }
            
            // Only LotusScript-scriptable design elements are processed.
            if (!LSModelManager.isLSScriptable(dElement))
                return false;

            // this is a flag that is turned on if we are traversing a script lib or web service consumer.
            boolean isAStartScriptElement = dElement instanceof NotesScriptLib || dElement instanceof NotesWSConsumer;
            
            if (Debug.logRecompileEvents) {
                String msg = StringUtil.format("LSAutoRecompilationTree.visit {0}:{1}:{2}", new Object[]{delta.getResource(), Integer.valueOf(delta.getKind()), dElement});
                Debug.traceDebug(Debug.logRecompileEvents, msg);
            }
            // CHANGED and ADDED recompile the element itself, while REMOVED only updates the model
            // and recompiles the dependents.
            switch (delta.getKind()) {
            case IResourceDelta.CHANGED:
            case IResourceDelta.ADDED:
                addToRecompileTree(dElement);
                if (isAStartScriptElement) { //if we have ScriptLib changed we should add affected elements
                    addAffectedDesignElements(dElement);
                }
                break;
            case IResourceDelta.REMOVED:
                // The model is told of the deletion before the dependents are looked up.
                LSModelManager.getInstance(designerProject).designElementDeleted(dElement);
                if (isAStartScriptElement) {
                    addAffectedDesignElements(dElement);
                }
                break;
            
            default:
                Debug.traceDebug(Debug.logRecompileEvents,
                        "LSAutoRecompilationTree.visit resource delta ignored");
                break;
            }
            //We don't want to visit children
            return false;
        }
    }

    /**
     * Adds the design elements that depend on the given element to the recompile list.
     * 
     * @param el the changed design element
     */
    private void  addAffectedDesignElements(NotesDesignElement el) {
        Set<NotesDesignElement> dependents = LSModelManager.getInstance(designerProject).getDesignElementThatDependOf(el);
        for (NotesDesignElement nde : dependents) {
            if (Debug.logRecompileEvents) {
                Debug.traceDebug(Debug.logRecompileEvents,
                        "LSAutoRecompilationTree.addAffectedDesignElements:" + nde.getName());
            }
            // Each dependent also brings in its own dependencies through addToRecompileTree().
            addToRecompileTree(nde);
        }
    }
    
    
    /**
     * Adds the design element and the elements it depends on to the recompile list.
     * 
     * @param el the design element
     */
    private void addToRecompileTree(NotesDesignElement el) {
        // Already been added so just return
        if (alreadyAddedDesEls.contains(el)) {
            return;
        }
        //Skip private desktop
        if (el.isPrivateDesktop()) {
            return;
        }
        //Skip agents that are not LotusScript agents
        if (el instanceof NotesAgents) {
            String resourceName = el.getResourceName();
            if (resourceName == null || !resourceName.endsWith(".lsa")) {
                return;
            }
        }
        // Marked before the script library test, so a library whose resource name does not end in
        // ".lss" is never queued and never checked again.
        alreadyAddedDesEls.add(el);
        
        if (el instanceof NotesScriptLib) {
            String resourceName = el.getResourceName();
            if (resourceName == null || !resourceName.endsWith(".lss")) {
                return;
            }
        }
        
        
        Debug.traceDebug(Debug.logRecompileEvents,
                "addToRecompileTree(): Adding to recompile tree: " + el.getName());
        // Queued before its dependencies, which follow it in the list until reorder() runs.
        desElToRecompile.add(el);

        //Add elements that are used by this element
        java.util.List<NotesDesignElement> elDependencies = LSModelManager.getInstance(designerProject).getDependencies(el);
        for (NotesDesignElement designElement : elDependencies) {
            addToRecompileTree(designElement);
        }
        
    }

    /**
     *  Add all LSscriptable elements to the recompile list
     */
    public void addAllLSScriptableElements() {
        Debug.traceDebug(Debug.logRecompileEvents,
                "addAllLSScriptableElements(): Adding all elements to recompile tree.");
        // A failure logs an error and keeps the elements queued before it, including any from
        // earlier categories.
        try {
            for (String metamodelID : LSModelManager.LS_SCRIPTABLE_METAMODEL_CATEGORIES) {
                IDesignElement[] allLsScriptables = designerProject.getDesignElements(metamodelID,
                        null, true, null);
                for (IDesignElement de : allLsScriptables) {
                    addToRecompileTree(DominoResourcesPlugin.getNotesDesignElement(de));
                }
            }
        } catch (DesignerProjectException e) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSAutoRecompilationTree.class,
                        "addAllLSScriptableElements", e,
                        "Received error when retrieving scriptable elements", new Object[0]);
            }
        }
    }

    public void runCompilations(IProgressMonitor monitor) throws CoreException {
        LSEditorLoggerUtil.perfTrace(this, "runCompilations", "Recompilations Started", monitor);
        Debug.traceDebug(Debug.logRecompileEvents,
                "runCompilations(): Performing compilations for design elements contained within " + designerProject.getNsfPath() + "...");
        // Must run before beginTask(), because the task total is taken from the reordered list.
        reorder();
        monitor.beginTask("Automatic LotusScript Recompilation", getTotalNotes());  
        try {
            // Modules for the whole list are unloaded before any element is compiled.
            LSApiSessionManager.getInstance().unloadLSModules(designerProject, desElToRecompile);
            // Note ids already compiled, and note ids whose errors were reported
            // through the dependency results of another compilation.
            HashSet<Integer> compiledNotesWithValidResults = new HashSet<Integer>();
            HashSet<Integer> compiledNotesWithInvalidResults = new HashSet<Integer>();
            LSApiSessionManager mgr = LSApiSessionManager.getInstance();

            for (NotesDesignElement deo : desElToRecompile) {
                // On cancel or shutdown the remaining elements are left uncompiled; monitor.done()
                // still runs.
                if (monitor.isCanceled())
                    return;
                if (DominoResourcesPlugin.getDefault().isDesignerShuttingDown())
                    return;
                Debug.traceDebug(
                        Debug.logRecompileEvents,
                        "LSAutoRecompilationTree.runCompilations(): Recompiling "
                                + deo.getMetaModelID() + " : " + deo.getName());
                String msg = StringUtil.format(ResourceHandler.getString("LSAutoRecompilationTree.Recompiling0"), new Object[]{deo.getName()});
                monitor.subTask(msg);
                
                try {
                    // A note compiled earlier in this run is skipped but still counts one unit of
                    // work.
                    if (!compiledNotesWithValidResults.contains(Integer.valueOf(deo.getNoteId()))) {

                        final boolean okToSave = okToSave(deo)
                                && LSEditorPreferences.getInstance().saveOnRecompilation();
                        CompileNoteResults results = null;
                        // Errors for this note already came from another compilation, so it is
                        // recompiled only to save, with the last argument false, and only if it
                        // has no LS problem markers; otherwise results stay null.
                        if (compiledNotesWithInvalidResults.contains(Integer.valueOf(deo.getNoteId()))) {
                            if (okToSave && !LSMarkerManager.hasLSProblemMarkers(deo.getResource())) {
                                results = mgr.recompileNote(designerProject, deo, okToSave, false);
                            }
                        } else {
                            results = mgr.recompileNote(designerProject, deo, okToSave, true);
                            if (results != null) {
                                reportErrorsToProblemView(compiledNotesWithInvalidResults, deo,
                                        results);
                            }
                        }
                        // Recorded even when results is null, so the note is not compiled again in
                        // this run.
                        compiledNotesWithValidResults.add(Integer.valueOf(deo.getNoteId()));

                        // The status bar message appears only when an element open in an editor
                        // was saved without errors.
                        if (okToSave && isBeingEdited(deo) && results != null
                                && !results.hasErrors()) {
                            String infoMessage = StringUtil.format(ResourceHandler.getString("LSAutoRecompilationTree.01hasbeensavedbyAutoRecompilation"), new Object[]{
                                    DesignElementUtils.getDisplayName(deo), deo.getName()});
                            StatusBarUtil.postMessage(infoMessage);
                        }
                    }
                }
                finally {
                    monitor.worked(1);
                }
            }
        } catch (IPCException ipc) {
            // IPC failures stop the whole run and are rethrown as a CoreException; monitor.done()
            // still runs.
            IStatus status = new Status(IStatus.ERROR, "com.ibm.designer.domino.lscript",
                    "Automatic Recompilation Error", ipc);
            throw new CoreException(status);

        } finally {
            monitor.done();
        }
        LSEditorLoggerUtil.perfTrace(this, "runCompilations", "LS Recompilations Ended", monitor);

    }

    /**
     * With object code time stamping, only the initial delta blocks saving and an open editor does
     * not; otherwise either one blocks it.
     */
    private boolean okToSave(NotesDesignElement deo) {
        /*
         * Do not save design object if it's being edited, unless object code time stamping is enabled.
         */
        boolean ignoreInitialEvent = designerProject.isIgnoreInitialDelta();
        boolean beingEdited = isBeingEdited(deo);
        boolean okToSave = false;

        if (Debug.enableObjectCodeTimeStamping) {
            okToSave = ignoreInitialEvent ? false : true;
        } else {
            if (ignoreInitialEvent || beingEdited) {
                okToSave = false;
            } else {
                okToSave = true;
            }
        }

        if (Debug.logObjectCodeTimeStamping) {
            Debug.traceDebug("LSAutoRecompilationTree.okTosave(): " + deo.getEfsPath().toString()
                    + " --> " + okToSave);
        }
        return okToSave;
    }

    private boolean isBeingEdited(NotesDesignElement deo) {
        if (NotesEditorUtils.getEditorPartForDesignElement(deo) != null)
            return true;
        return false;
    }

    /*
     * Replaces the problem markers of deo with the errors in cnr, then walks the
     * dependency results contained in cnr. Each dependent note id not yet in
     * compiledNotesWithErrors is added to it (unless its errors were ignored) and,
     * if the note is in the recompile list, its errors are reported as well.
     */

    private void reportErrorsToProblemView(HashSet<Integer> compiledNotesWithErrors, NotesDesignElement deo,
            CompileNoteResults cnr) throws CoreException {
        // Old markers are removed first so that repeated compilations do not stack markers.
        LSMarkerManager.removeLSProblemMarkers(deo.getResource());
        // Zero-based position of each error in cnr, stored on its marker.
        int ordinal = 0;
        for (LSScriptError error : cnr.getErrors()) {
            IMarker marker = LSMarkerManager.createLSScriptProblem(deo.getResource());
            // A missing resource gives no marker; the error is skipped and the ordinal is not
            // advanced.
            if (marker == null) {
                continue;
            }
            // With a context the message reads "context : message"; without one it is the bare
            // message.
            String context = "";
            if (StringUtil.isNotEmpty(error.getScriptContext())) {
                context = error.getScriptContext() + " : ";
            }
            
            marker.setAttribute(IMarker.MESSAGE, context + error.getMessage());
            marker.setAttribute(IMarker.LINE_NUMBER, error.getErrorLine());
            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);

            // Runs after LINE_NUMBER is set, so the compiler's line stays if no mapping is found.
            adjustMarkerLine(marker, error);
            
            marker.setAttribute(LSBuilder.MARKER_LS_ERROR_POSITION, ordinal++);
        }

        Map<String, CompileNoteResults> dependents = cnr.getDepCompileInfoResults();

        for (String id : dependents.keySet()) {
            // Keys are hex note ids without a prefix, for example "1A2" becomes 0x1A2 = 418.
            int noteID = Integer.decode("0x" + id).intValue();

            /*
             * Make sure that we haven't already processed this NotesDesignElement.
             * If so, we do nothing to it.
             */
            if (!compiledNotesWithErrors.contains(noteID)) {

                // Notes whose errors were ignored are not recorded, so runCompilations() compiles
                // them normally later.
                if (!dependents.get(id).ignoredErrors()) {
                    compiledNotesWithErrors.add(Integer.valueOf(noteID));
                }

                // Only a note in the recompile list gets markers, and only its first entry.
                Iterator<NotesDesignElement> it = desElToRecompile.iterator();
                while (it.hasNext()) {
                    NotesDesignElement dup = it.next();
                    if (dup.getNoteId() == noteID) {
                        reportErrorsToProblemView(compiledNotesWithErrors, dup, dependents.get(id));
                        break;
                    }
                }
            }
        }
    }

    private void adjustMarkerLine(IMarker marker, LSScriptError error) {
        // The error line refers to the compiled script, which includes the LotusScript headers.
        // Take the text of the error line and search for it in the script without headers,
        // from the error line backwards; the first match gives the line number for the marker.
        try {
        	// Any failure below leaves the compiler's line number and only logs a warning.
        	String script = error.getScript();
        	if(StringUtil.isNotEmpty(script)) {
        		int errorLine = error.getErrorLine();
        		// errorLine is 1-based and must fall inside the script that still has headers.
        		if (errorLine > 0) {
                    String[] scriptlines = script.split("\n");
                    if (scriptlines != null && errorLine <= scriptlines.length) {
                        // Text of the failing line, taken before the headers are stripped.
                        String errorText = scriptlines[errorLine - 1];
                        
                        // Remove the LotusScript headers from the script.
                        script = LotusScriptEditorPart.removeLotusScriptHeadersFromString(script);
                        if (script != null) {
                            scriptlines = script.split("\n");
                            if (scriptlines != null) {
                            	// Header removal moves lines up, so the search runs backwards from
                            	// one line past the old position; for errorLine 10 in 30 stripped
                            	// lines it checks indices 10 to 0.
                            	int maxLines = Math.min(scriptlines.length - 1, errorLine);
                            	for (int i = maxLines; i >= 0; i--) {
                                	if (errorText.equals(scriptlines[i])) {
                                    	// The nearest equal line wins; with no match the original
                                    	// line number stays.
                                    	marker.setAttribute(IMarker.LINE_NUMBER, i + 1); //Line numbering base is 1
                                    	return;
                                	}
                            	}
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isWarnEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.warnp(LSAutoRecompilationTree.class,
                                "adjustMarkerLine", ex, "Unable to map error line number", new Object[0]);
            }
        }
    }

    /**
     * @return the number of design elements to recompile
     */
    private int getTotalNotes() {
        return desElToRecompile.size();
    }

    
    /**
     * Reorder the recompile list
     */
    private void reorder() {
        // The set is a field reused across calls, so it must be emptied first.
        tmpReorderSet.clear();
        tmpReorderSet.addAll(desElToRecompile);
        desElToRecompile.clear();
        desElToRecompile.addAll(tmpReorderSet);
    }
}
