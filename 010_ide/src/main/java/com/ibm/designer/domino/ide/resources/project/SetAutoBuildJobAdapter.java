/*
 * Job listener that pauses workspace autobuild for one job run. aboutToRun records whether
 * autobuild was on and turns it off; done turns it back on only in that case. Java indexing is
 * disabled and re-enabled in every case.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.internal.core.JavaModelManager;

/**
 * 
 * Job change adapter that turns autoBuild and Java indexing off while a job runs
 * and restores them when the job is done.
 */
public class SetAutoBuildJobAdapter extends JobChangeAdapter {

    private static final String clazz = SetAutoBuildJobAdapter.class.getName();
    /**
     * Written in aboutToRun and read in done, so each adapter instance should serve one job run at
     * a time.
     */
    private boolean isAutoBuilding;

    @Override
    public void aboutToRun(IJobChangeEvent event) {
        isAutoBuilding = NsfUtil.isAutoBuilding();
        if (isAutoBuilding) {
            try {
                NsfUtil.setAutoBuilding(false);
            }
            catch (CoreException e) {
                // If switching autobuild off fails, the flag is still true, so done still switches
                // it on.
                ResourcesLoggerUtil.logExceptionError(clazz, "aboutToRun", e); //$NON-NLS-1$
            }
        }
        JavaModelManager.getJavaModelManager();
        JavaModelManager.getIndexManager().disable();
    }

    @Override
    public void done(IJobChangeEvent event) {
        if (isAutoBuilding) {
            try {
                NsfUtil.setAutoBuilding(true);
            }
            catch (CoreException e) {
                ResourcesLoggerUtil.logExceptionError(clazz, "done", e); //$NON-NLS-1$
            }
        }
        JavaModelManager.getJavaModelManager();
        JavaModelManager.getIndexManager().enable();
    }

}
