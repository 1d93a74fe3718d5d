/*
 * Listens to job change events and feeds sync-job progress into the StateMonitor objects held by
 * CommandLineJobManager. For each event, getStateMonitor checks whether the job belongs to the
 * SyncAction family, takes its adapted IResource and looks up the monitor keyed by sync and the
 * resource name. A scheduled event then marks that monitor started, and a done event marks it
 * completed. All other events are only logged or ignored.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.team.action.SyncAction;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.logging.Logger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

class SyncJobListener implements IJobChangeListener
{
    static Logger joblogger;
    static Logger logger;
    
    static
    {
        joblogger = HeadlessLoggerAdapter.joblogger;
        logger = HeadlessLoggerAdapter.logger;
    }
    
    //hide constructor
    SyncJobListener()
    {}
    
    StateMonitor getStateMonitor( IJobChangeEvent e )
    {
        StateMonitor sm = null;
        Job job = e.getJob();
        // Only sync jobs are tracked; any other job yields null, and the event goes no further.
        if (job.belongsTo (SyncAction.class) )
        {
            joblogger.fine( "job in SyncAction.class family");
            IResource res = job.getAdapter( IResource.class );
            if (res  == null)
            {
                joblogger.fine( "unable to get IResource for SyncAction family job " + job);
                //its not a resource, for now return
            } 
            else
            {
                // The key uses the resource name, matching the project name that MonitorJob puts
                // in its own sync key.
                StateMonitor.Key key = new StateMonitor.Key( StateMonitor.SYNC, res.getName() );
                joblogger.fine("sync key="+key);
                // This is null when the manager holds no monitor under the key, so the event
                // changes nothing.
                sm = CommandLineJobManager.instance().getMonitor( key );
            }
        }
        return sm;
    }

    public void aboutToRun( IJobChangeEvent e )
    {
        //NOOP
    }

    public void awake( IJobChangeEvent e )
    {
        //NOOP
    }

    public void done( IJobChangeEvent e )
    {
        joblogger.finest( "--job done: " + e.getJob().getClass().getName() + ":" +
                       e.getJob().getName() );
       
        //if it is a sync job, set to done
        StateMonitor sm = getStateMonitor( e );
        if (sm != null)
        {
            String message = StringUtil.format( "+++ SYNC EVENT: DONE {0} ",
                                                 new Object[]{e.getJob()});
            joblogger.fine ( message );
            // Completing wakes any MonitorJob blocked in waitForCompleted on this monitor.
            sm.setComplete();
        }
    }

    public void running( IJobChangeEvent e )
    {
        //only logged, no tracking
        joblogger.finest( "--job running: " + e.getJob().getClass().getName() + ":" +
                        e.getJob().getName() );
    }

    public void scheduled( IJobChangeEvent e )
    {
        //if it is a sync job, set to started..
        joblogger.finest ("--job scheduled: " + e.getJob().getClass().getName() + ":" +
                         e.getJob().getName() );
       
        StateMonitor sm = getStateMonitor( e );
        if (sm != null)
        {
            String message = StringUtil.format( "+++ SYNC EVENT: SCHEDULED  {0}",
                                              new Object[]{ e.getJob() });
            joblogger.fine ( message );
            // Scheduling a sync moves an armed or completed monitor to Started, so a later
            // waitForCompleted blocks until the sync is done.
            sm.setStart();
          }
    }

    public void sleeping( IJobChangeEvent e )
    {
        //NOOP
    }

}
