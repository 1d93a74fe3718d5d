/*
 * Tracks one sync or build activity through the Armed, Started and Completed states and lets other
 * threads block until it completes. setStart and setComplete change the state under the object's
 * lock and wake all waiters on completion. waitForCompleted returns at once if the activity is
 * already complete; otherwise it waits once, up to the timeout. Key pairs an activity type with a
 * name and is used to look monitors up.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;

import java.util.logging.Logger;

public class StateMonitor
{
    public static final String BUILD = "build";
    public static final String SYNC = "sync";
    
    public static class Key implements Comparable<Key>
    {
        public final String type;
        public final String id;
        
        public Key(String type, String id)
        {
            this.type = type;
            this.id = id;
        }
        
        @Override
        public String toString()
        {
            return type + ":" + id;
        }
        
        @Override public int hashCode()
        {
            // Consistent with equals, since an equal type and id give an equal sum. Both fields
            // must be non-null, or this call throws.
            return type.hashCode() + id.hashCode ();
        }
        
        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof Key))
                return false;
            Key other = (Key)o;
            return (this.type.equals(other.type) && this.id.equals(other.id));
            
        }

        @Override
        public int compareTo(Key rhs)
        {
            // Orders by type first and then by id; for example build:z sorts before sync:a.
            int result = StringUtil.compareTo( type , rhs.type );
            if (result == 0)
                result = StringUtil.compareTo( id, rhs.id );
            return result;
        }
    }
    
    public static enum State
    { 
        Armed, //monitor init, waiting for starting/completed state
        Started,
        Completed
    }
    private State state=State.Armed;
    static Logger logger;
    
    static
    {
        logger = HeadlessLoggerAdapter.logger;
    }
    
    @Override
    public String toString()
    {
        String s = "Monitor(" + this.hashCode() + ") "+state.toString();
        return s;
    }

    public synchronized void setStart()
    {
        // A Completed monitor can start again, so a later run of the same activity is tracked
        // anew.
        if (state.equals(State.Armed) || state.equals(State.Completed))
            this.state = State.Started;
        check();
    }


    public synchronized void setComplete()
    {
        if (state.equals(State.Armed) || state.equals(State.Started))
            this.state = State.Completed;
        check();
    }
   
    /**
     * Called only from synchronized methods, which hold the lock that notifyAll needs.
     */
    private void check()
    {
        logger.finer("checking state: "+state);
        if (state.equals(State.Completed))
        {
            logger.fine( "StateMonitor  notifyAll....");
            notifyAll();
        }
    }
   
    public synchronized boolean waitForCompleted( int timeout )
    {
        if (state.equals(State.Completed))
            return true;
        try
        {
            logger.fine( "StateMonitor  waitForCompleted....");
            // A single wait is not repeated after an early wakeup; the final check tells the
            // caller whether completion was reached.
            wait(timeout);
        }
        catch (InterruptedException e)
        {
            return false;
        }
        return (state.equals(State.Completed));
    }
   
}
