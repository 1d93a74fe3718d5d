/*
 * Runs the LotusScript recompilation for one Eclipse project. It first resolves the Domino
 * designer project and decides from preferences and build kind whether to compile at all. If so,
 * it fills an LSAutoRecompilationTree with every scriptable element (on a full build, or when the
 * model manager asks for one) or else from the resource delta. It then runs the compilations
 * between deleting and re-saving the dependency tree's state file. Clean only strips the
 * LotusScript problem markers from the project.
 */
package com.ibm.designer.domino.lscript.builder;

import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.lscript.Debug;
import com.ibm.designer.domino.lscript.editor.LSEditor;
import com.ibm.designer.domino.lscript.model.LSDependencyTree;
import com.ibm.designer.domino.lscript.model.LSModelManager;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The LotusScript builder. Recompiles LotusScript design elements when they change.
 */
public class LSBuilder extends IncrementalProjectBuilder {

    /**
     * Marker attribute key that LSAutoRecompilationTree sets to each error's zero-based order
     * among the markers created for one design element.
     */
    public static final String MARKER_LS_ERROR_POSITION = "ls.error.position";
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.internal.resources.InternalBuilder#build(int, java.util.Map,
     * org.eclipse.core.runtime.IProgressMonitor)
     */
    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
        // The outer try exists only so the finish trace is written on every exit, including the
        // early returns below.
        try {
        Debug.traceDebug(Debug.logRecompileEvents, "LSBuilder.build(): === STARTING BUILD ===");
        IDominoDesignerProject designerProject = null;
        try {
            designerProject = DominoResourcesPlugin.getDominoDesignerProject(getProject());
        } catch(NsfException e){
            if (DesignerLoggerAdapter.LS_EDITOR_LOG.isErrorEnabled()) {
                DesignerLoggerAdapter.LS_EDITOR_LOG.errorp(LSBuilder.class,
                        "build(int kind, Map args, IProgressMonitor monitor)", e,
                        "Received an error when trying to retrieve the Designer Project - {0}",
                        new Object[]{getProject() != null?getProject().getName():"null"});
            }
        }
        // An empty array asks Eclipse for no project delta on the next build; the other exits
        // return this project so its delta is kept.
        if (designerProject == null) {
            return new IProject[0];
        }
        // Auto recompilation defaults to on when the preference was never stored.
        boolean enableAutoRecompilation = true;
        if (LSEditor.getPreferenceStore().contains("lsee.enable.autoRecompilation")) {
            enableAutoRecompilation = LSEditor.getPreferenceStore().getBoolean(
                    "lsee.enable.autoRecompilation");
        } 

        // Even with auto recompilation off, a full build still compiles unless the project ignores
        // its initial delta.
        if (!enableAutoRecompilation) {
            if ((kind == IncrementalProjectBuilder.FULL_BUILD) && !designerProject.isIgnoreInitialDelta()) {
                enableAutoRecompilation = true;
            }
        }
        // When the editor is disabled or recompilation stays off, nothing is compiled, but the
        // project is still returned.
        if (!LSEditor.getPreferenceStoreForDDE().getBoolean("use.lsee") || !enableAutoRecompilation) {
            return new IProject[]{getProject()};
        }
        Debug.traceDebug(Debug.logRecompileEvents,
                "LSBuilder.build(): Creating LSAutoRecompilationTree for "  + designerProject.getNsfPath() + "...");
        LSAutoRecompilationTree tree = new LSAutoRecompilationTree(designerProject);
        if (kind == IncrementalProjectBuilder.FULL_BUILD) {
            tree.addAllLSScriptableElements();
        }
        else {
            // When the model manager reports that a full build is needed, the delta is not enough,
            // so every scriptable element is queued instead.
            if (LSModelManager.getInstance(designerProject).needsFullBuild()) {
                Debug.traceDebug(Debug.logRecompileEvents,
                        "Can't find dependency tree, performing full build for project " + getProject().getName());
                tree.addAllLSScriptableElements();
            }
            else {
                Debug
                        .traceDebug(Debug.logRecompileEvents,
                                "LSBuilder.build(): Performing partial build based on changes...");
                // getDelta can return null, for example with no earlier build state; then the tree
                // stays empty and runCompilations has nothing to compile.
                IResourceDelta delta = getDelta(getProject());
                if (delta != null)
                    delta.accept(tree);
            }
        }
        Debug.traceDebug(Debug.logRecompileEvents,
                "LSBuilder.build(): Creating LSDependencyTree for "  + designerProject.getNsfPath() + "...");
        LSDependencyTree depTree = LSModelManager.getInstance(designerProject).getDependencyTree();
        // Any Throwable from here on is swallowed. A failed compilation therefore leaves the state
        // file deleted and unsaved, and the build still returns the project.
        try {
            // we need to reset the State file before we save this one
            if (depTree != null) {
                depTree.deleteStateFile();
            }
            tree.runCompilations(monitor);
            if (depTree != null) {
                // runCompilations returns early on cancel. In that case the dependency state is
                // not saved but flagged as needing a full build.
                if (!monitor.isCanceled()) {                    
                    depTree.saveState(null);
                }
                else {
                    depTree.setNeedsFullBuild();
                }
            }
        }
        catch (Throwable t) {
            // do nothing just continue processing
        }
        return new IProject[]{getProject()};
        } finally {
            Debug.traceDebug(Debug.logRecompileEvents, "LSBuilder.build(): === BUILD FINISHED ===");            
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.IncrementalProjectBuilder#clean(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected void clean(IProgressMonitor monitor) throws CoreException {
        Debug.traceDebug(Debug.logRecompileEvents, "LSBuilder.clean(): Problem markers cleaned.");
        // delete the problem markers
        LSMarkerManager.removeLSProblemMarkers(getProject());
        // The markers are removed before the superclass clean runs.
        super.clean(monitor);
    }
}
