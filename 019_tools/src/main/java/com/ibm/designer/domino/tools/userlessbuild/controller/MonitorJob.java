/*
 * A self-rescheduling job that waits for a project's sync and then its build to reach the
 * Completed state, polling the StateMonitor objects held by CommandLineJobManager. Each run waits
 * up to five seconds per key, in order, and stops at the first key that is not done. If a key is
 * unfinished and retries remain, the job decrements the count, reschedules itself and returns a
 * rescheduling status; otherwise it returns an error status. Keys whose monitor is not yet
 * registered get the shorter retry delay.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class MonitorJob extends Job {

    /**
     * Retries left. It stays 0 when the constructor's argument does not parse, so the first
     * unfinished run fails at once.
     */
    int count = 0;
    final List<StateMonitor.Key> keys = new ArrayList<StateMonitor.Key>();

    static final int WAIT_TIEMOUT = 5000;
    static final int RETRY_DELAY_PRESTART = 1000 * 20;  //20 seconds
    static final int RETRY_DELAY_POSTSTART = 1000 * 40;  //40 seconds
    static final IStatus statusResched = new Status(Status.OK,"com.ibm.designer.domino.preferences",
                    CommandLineJobManager.STATUSCODE_RESCHEDULING_SELF,
                    "rescheduling Monitor Job", null);
    static final IStatus statusFailed = new Status(Status.ERROR,"com.ibm.designer.domino.preferences",
                    CommandLineJobManager.STATUSCODE_ERROR,
                    "Monitor Job exceeded retries", null);

    public MonitorJob(String projectName, String retryCount) {
        super("Wait for Sync and Build: " + projectName);
        try {
            count = Integer.valueOf(retryCount);
        }
        catch (Exception e)
        {
            //default val == 0
            HeadlessLoggerAdapter.joblogger.severe("retry count invalid syntax: "+retryCount);
        }
        
        StateMonitor.Key buildKey = new StateMonitor.Key(StateMonitor.BUILD, projectName);
        StateMonitor.Key syncKey = new StateMonitor.Key(StateMonitor.SYNC, projectName);
    
        //building will not start until sync exits, so wait for sync first
        keys.add(syncKey);
        keys.add(buildKey);
    }

    /*
     * Used for recreating this runnable
     */
    MonitorJob(String jobname, List<StateMonitor.Key> keys, int retrycount) {
        // The keys are copied into this job's own list, so later changes to the caller's list do
        // not affect it.
        super(jobname);
        count = retrycount;
        this.keys.addAll( keys );
    }
    
    public IStatus run(IProgressMonitor monitor) 
    {
        IStatus returnval = Status.OK_STATUS; //initialize exit completed
        String name = this.getName();
        HeadlessLoggerAdapter.joblogger.finer("LOOP " + count + " - " + name);
        boolean done = false;
        boolean testNotArmed = false;

        for (StateMonitor.Key k : keys) {

            StateMonitor sm = CommandLineJobManager.instance().getMonitor(k);
            if (sm != null) {
                done = sm.waitForCompleted(WAIT_TIEMOUT);
                HeadlessLoggerAdapter.joblogger.fine((done ? "DONE - " : "NOT done - ") + k);
            } else {
                done = false;
                testNotArmed = true;
                HeadlessLoggerAdapter.joblogger.fine("NOT ARMED  - " + k);
            }

            if (!done)
                //stop check loop if not done
                break;
        }

        if (!done)
        {
            // The decrement happens after the test. With count 2 the job reschedules twice (2 and
            // 1 pass the test), and a third unfinished run returns statusFailed.
            if (count-- > 0)
            {
                //if waiting for an arm and retry we use the shorter interval of 20 seconds
                int delay = testNotArmed ? RETRY_DELAY_PRESTART : RETRY_DELAY_POSTSTART;
                returnval = statusResched;
                // This re-queues this same job after the delay, and the status returned now
                // carries the rescheduling code.
                this.schedule(delay);
            }
            else
            {
                returnval = statusFailed;
            }
        }
        HeadlessLoggerAdapter.joblogger.fine(name + (done ? " COMPLETED" :  " Not completed"));

        return returnval;
    }

}
