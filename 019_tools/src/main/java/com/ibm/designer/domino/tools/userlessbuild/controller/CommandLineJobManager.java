/*
 * Turns lists of commands into Eclipse jobs and runs them one after another, resuming from a saved
 * state file when one is recent enough. process first asks restoreState for leftover commands. If
 * there are none, it gathers commands from each CmdProvider, maps each enabled one to a Job and
 * queues the list on SequentialSchedulerJob. That scheduler launches one job at a time and
 * reschedules itself from a done listener. saveExecutionState writes the commands not yet started
 * so a later process call can continue them.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.tools.userlessbuild.HeadlessLoggerAdapter;
import com.ibm.designer.domino.tools.userlessbuild.NSFPath;
import com.ibm.designer.domino.tools.userlessbuild.jobs.CloseDesignerJob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Manager for running automated jobs.  Creates a list of jobs to run
 * from a list of commands and runs them.  
 * 
 *
 */
public class CommandLineJobManager  {
	// return from Job.run
	public static int STATUSCODE_NOOP = 0;
	public static int STATUSCODE_EXISTS = 1;
	public static int STATUSCODE_ERROR = 2;
	/**
	 * A job whose status carries this code ends the sequence after it: done becomes true, so the
	 * scheduler is not rescheduled.
	 */
	public static int STATUSCODE_STOPSEQUENTIAL = 8;   //0x8
	/**
	 * This code means the job reruns itself. The listener stays attached and the scheduler waits
	 * for a later done event instead of moving on.
	 */
	public static int STATUSCODE_RESCHEDULING_SELF = 16;   //0x10
	
	
	private static CommandLineJobManager INSTANCE;
	
	Set<IProject> projectsCreated = new HashSet<IProject>();
	Set<NSFPath> nsfsCreated = new HashSet<NSFPath>();
	
	static Logger joblogger = HeadlessLoggerAdapter.joblogger;
	static Logger logger = HeadlessLoggerAdapter.logger;
	
	boolean stopOnFailure = true;
	boolean exitOnFailure = true;
	
	/**
	 * 1000*60*4 = 240000 ms, which is four minutes; readState discards a state file older than
	 * this.
	 */
	long timeStateValidMilli = 1000L*60L*4L;
	/**
	 * Besides running jobs, its jobs list and current index tell saveExecutionState which commands
	 * are still pending.
	 */
	SequentialSchedulerJob sequentialJob = new SequentialSchedulerJob();
	
	
	
	class MonitorMap extends HashMap<StateMonitor.Key, StateMonitor>{
		private static final long serialVersionUID = 1L;
	}
	/**
	 * Holds at most one monitor per key, because arm replaces any earlier monitor for the same
	 * key.
	 */
	MonitorMap monitorMap = new MonitorMap();
	
	
	List<Cmd> commands = new ArrayList<Cmd>();
	
	/**
	 * Lets saveExecutionState map jobs that have not started back to the commands that created
	 * them.
	 */
	Map<Job,Cmd> jobToCmd = new HashMap<Job,Cmd>();
	
	
	/**
	 * Runs queued jobs strictly one at a time. Each run takes the next job, attaches the listener
	 * and schedules it. The listener's done callback then schedules this scheduler again for the
	 * next job.
	 */
	protected static class SequentialSchedulerJob extends Job {
		static Logger logger = HeadlessLoggerAdapter.joblogger;

		IStatus lastStatus;
		/**
		 * Jobs are never removed; current is the index of the next job to start, so earlier
		 * entries are finished or running.
		 */
		final Vector<Job> jobs = new Vector<Job>();
		int current = 0;
		
		/**
		 * True while idle. addJobs schedules the scheduler only in this state, so jobs added
		 * during a run just extend the queue.
		 */
		boolean done = true;
		

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			Job job = nextSequentialJob();
			if( job!=null ){
				if( logger.isLoggable(Level.FINER) ){
                    logger.finer("sequential job: scheduling next: "+job);//$NON-NLS-1$
				}
				// The listener is attached before scheduling so that the job's done event is not
				// missed.
				job.addJobChangeListener(this.listener);
				job.schedule();
			} else {
				done = true;
			}
			
			return Status.OK_STATUS;
		}

		SequentialSchedulerJob(){
			super("Schedule sequential jobs");//$NON-NLS-1$
            logger.finer("sequential job created");//$NON-NLS-1$
		}
		
		/**
		 * Adds Job list to be processed sequentially.
		 * 
		 * @param jl
		 */
		public void addJobs( List<Job> jl){
			// An empty list is ignored, so it neither starts the scheduler nor changes done.
			if( jl.size() > 0 ){
				jobs.addAll(jl);
				if( done ){
					done = false;
					this.schedule();
				}
			}
		}
		
		protected Job nextSequentialJob(){
			Job nj = null;
			// Once current passes the end, this returns null, and run then marks the scheduler
			// idle.
			if( current < jobs.size() ){
				nj = jobs.get(current++);
			}
			return nj;
		}
		
		
		JobChangeAdapter listener = new JobChangeAdapter(){
			@Override
			public void done(IJobChangeEvent event) {
				super.done(event);
				
				Job j = event.getJob();
				lastStatus = event.getResult();

				// A null result returns without rescheduling or detaching the listener, so the
				// queue waits.
				if( lastStatus==null ){
					return;
				}
				
				boolean ok = lastStatus.isOK();
				// On a failed status the sequence stops. If exit is also set, a CloseDesignerJob
				// is scheduled after 10000 ms, which is ten seconds.
				if( CommandLineJobManager.instance().stopOnError() && !ok ){
					SequentialSchedulerJob.this.done = true;
					
					logger.finer("sequential job: job error, stopping: "+j);//$NON-NLS-1$
					if( CommandLineJobManager.instance().exitOnError() ){
						logger.finer("sequential job: job error, exiting: "+j);//$NON-NLS-1$
						Job l = new CloseDesignerJob();
					    l.schedule(10000L);
					}
					return;
				}
				
				// For example, an OK status with code 8 sets done, so the remaining queued jobs
				// stay unstarted until a later addJobs call.
				SequentialSchedulerJob.this.done = 
					lastStatus.getCode()==CommandLineJobManager.STATUSCODE_STOPSEQUENTIAL;
				
				boolean rescheduling = lastStatus.getCode()==CommandLineJobManager.STATUSCODE_RESCHEDULING_SELF;
				if( rescheduling ){
					if( joblogger.isLoggable(Level.FINER) ){
						logger.finer("sequential job: job done, job rescheduled self: "+j);//$NON-NLS-1$
					}				
				} else {
					if( joblogger.isLoggable(Level.FINER) ){
						logger.finer("sequential job: job done: "+j);//$NON-NLS-1$
					}
					// The listener is removed only when the job will not run again, so a
					// self-rescheduling job still reports its later result here.
					j.removeJobChangeListener(this);
					if( !SequentialSchedulerJob.this.done ){
						if( logger.isLoggable(Level.FINER) ){
							logger.finer("sequential job: job done, resched and get next: "+j);//$NON-NLS-1$
						}
						SequentialSchedulerJob.this.schedule();
					}
				}
			}
		};
	}
	
	
	protected CommandLineJobManager(){
		
	}
	
	public static CommandLineJobManager instance(){
		if( INSTANCE==null ){
			INSTANCE = new CommandLineJobManager();
		}
		return INSTANCE;
	}
	
	
	

	
	/**
	 * Either flag stops the sequence, so setErrorActions(false, true) still stops before exiting.
	 */
	public boolean stopOnError(){
		return this.stopOnFailure || this.exitOnFailure;
	}
	
	
	public boolean exitOnError(){
		return this.exitOnFailure;
	}
	
	
	/**
	 * Save command list with next command to run.
	 * 
	 * @return true if we saved 
	 */
	public boolean saveExecutionState(){
		boolean saved = false;
		
		try{
			// get index of first job not run 
			int ji = sequentialJob.current;
			
			ArrayList<Cmd> nCmds = new ArrayList<Cmd>();
			
			// The job that current has already passed is running or finished and is not saved. For
			// example, with five jobs and current at 3, only jobs 3 and 4 are written.
			for( int i=ji; i<sequentialJob.jobs.size(); i++ ){
				
				Job job = sequentialJob.jobs.get(i);
				Cmd cmd = this.jobToCmd.get(job);
				
				if( cmd!=null ){
					logger.finest("found cmd in map:"+cmd);//$NON-NLS-1$
					nCmds.add(cmd);
				} else {
					// A job missing from jobToCmd is dropped from the saved list and only logged.
					logger.severe("unable to find command for remaining job: "+job);//$NON-NLS-1$
				}
			}
			
			if( logger.isLoggable(Level.FINER) ){
				String m = StringUtil.format("saving autmated execution state, index {0}, left {1}",ji, nCmds.size());//$NON-NLS-1$
				logger.finer(m);
				logger.finer("left: "+nCmds.toString());//$NON-NLS-1$
			}
			
			// Exceptions from writing are caught below and logged, so this method returns false
			// rather than throwing.
			saved = writeState(nCmds);
			
			logger.fine("saved execution state");//$NON-NLS-1$
			
		} catch (Exception e) {
			// unable to write file?
			logger.severe("Unable to save command state: "+e.toString());//$NON-NLS-1$
		}
		
		return saved;
	}
	
	
	/**
	 * Set behavior on command error.
	 * 
	 * @param stopOnFailure
	 * @param exitOnFailure
	 */
	public void setErrorActions( boolean stopOnFailure, boolean exitOnFailure ){
		this.stopOnFailure = stopOnFailure;
		this.exitOnFailure = exitOnFailure;
	}
	
	public void setConfiguration( long timeStateValidMilli ){
		this.timeStateValidMilli = timeStateValidMilli;
	}
	
	@SuppressWarnings("unchecked")
	protected List<Cmd> restoreState(){
		
		List<Cmd> cmdsLeft = null; 
		
		try{
			// This gives null when there is no file, an empty list when the state has expired, or
			// the saved list; read errors are logged and also give null.
			Object o = readState(this.timeStateValidMilli);
			
			if( o!=null && o instanceof List ){
				cmdsLeft = (List<Cmd>)o;
				
				if( logger.isLoggable(Level.FINER) ){
					logger.fine("getting commands from restore, count: "+cmdsLeft.size());//$NON-NLS-1$
					
					for( Cmd c : cmdsLeft){
						logger.fine("...."+c);
					}
				}
			}	
								
		} catch (Exception e) {
			logger.log(Level.SEVERE,"Unable to restore command state: ",e);//$NON-NLS-1$
		}
		
		return cmdsLeft;
		
	}
	
	
	SyncJobListener listener = new SyncJobListener();
	BuildEventListener buildListener = new BuildEventListener();
	
	
	/**
	 * Registers a SyncJobListener with the global job manager and starts build-event tracking;
	 * stop removes both.
	 */
	public void start(){
		Job.getJobManager().addJobChangeListener(listener);
		this.buildListener.start();
	}
	
	public void stop(){
		Job.getJobManager().removeJobChangeListener(listener);
		this.buildListener.stop();
	}
	
	
	
	/**
	 * Runs previously saved commands if available, else uses the configured {@link CmdProvider}s.
	 * 
	 */
	public void process(){
		this.commands.clear();
		
		List<Cmd> cmds = this.restoreState();
		// An empty list, such as after expiry, falls through to the providers just as null does.
		if( cmds!=null ){ 
			if( !cmds.isEmpty() ){
				logger.config("running from previously saved commands");//$NON-NLS-1$
				List<Job> jl = this.createAndMapJobs(cmds);
				this.scheduleSequential(jl);
				return;
			}
		}
		
		// regular processing of commands 
		List<CmdProvider> cProviders = CmdProviderFactory.instance().getProviders();
		
		// With no providers, an empty job list is scheduled, which addJobs ignores.
		if( cProviders.isEmpty() ){
			logger.warning("no CmdProviders found");//$NON-NLS-1$
		}
			
		List<Job> jl = new ArrayList<Job>();
		
		for( CmdProvider cp : cProviders ){
			List<Cmd> ccmds = cp.getCommands();
			List<Job> cjl = createAndMapJobs(ccmds);
			jl.addAll(cjl);
		}
		
		this.scheduleSequential(jl);
	}
	
	
	/**
	 * Gets {@link Job}s for {@link Cmd}s.  Used to create {@link CommandLineJobManager#sequentialJob}.
	 * This method preserves the order of the cmds list, which includes some disabled commands.
	 * We only work the enabled ones.
	 * 
	 * @param cmds list containing both enabled and disabled commands
	 * @return list of jobs, which will run in sequence 
	 */
	private List<Job> createAndMapJobs(List<Cmd> cmds){
		List<Job> jl = new ArrayList<Job>();
		
		// Disabled commands are skipped, so only enabled commands get jobs and entries in commands
		// and jobToCmd.
		for( Cmd c : cmds ){
			if( c.enabled ){
				Job j = JobProviderUtility.createJob(c);
				// Commands that JobProviderUtility cannot turn into a job are logged and left out
				// of the sequence.
				if( j!=null ){			
					jl.add(j);
					
					this.commands.add(c);
					jobToCmd.put(j, c);
				} else {
					logger.severe("no Job found for command:"+c);//$NON-NLS-1$
				}
			} else {
				logger.info("skipping Job search for disabled command:"+c);//$NON-NLS-1$
			}
		}
		
		return jl;
	}
	
	
	public void arm(StateMonitor.Key key){
		logger.fine("arming: "+key);//$NON-NLS-1$
		// Arming creates a fresh monitor, discarding any state held under the same key.
		StateMonitor sm = new StateMonitor();
		monitorMap.put(key, sm);
	}
	
	public StateMonitor getMonitor(StateMonitor.Key key){
		// This returns null for a key that was never armed, which BuildEventListener treats as
		// nothing to update.
		StateMonitor monitor = monitorMap.get(key);
		if( logger.isLoggable(Level.FINER) ){
			logger.finer("getting monitor: "+key+"="+monitor);//$NON-NLS-1$
		}
		return monitor;
	}
	
	
	//
	// project management 
	//
	
	
	public void projectCreated(IProject pc){
		projectsCreated.add(pc);
	}
	
	public void projectRemoved(IProject pc){
		projectsCreated.remove(pc);
	}

	public void nsfCreated(NSFPath path){
		nsfsCreated.add(path);
	}
	
	public void nsfRemoved(NSFPath path){
		nsfsCreated.remove(path);
	}
	
	public Set<IProject> projectsCreated(){
		// Returns a copy, so callers can iterate it while the stored set changes.
		Set<IProject> ps = new HashSet<IProject>();
		ps.addAll(projectsCreated);
		return ps;
	}
	
	public Set<NSFPath> nsfsCreated(){
		Set<NSFPath> s = new HashSet<NSFPath>();
		s.addAll(nsfsCreated);
		return s;
	}
	
	//
	// job management 
	//
	

	public void scheduleJob(Job j){
		// Runs outside the sequential queue, so errors here never stop or exit the sequence; the
		// listener only logs and removes itself.
		j.schedule();
		
		j.addJobChangeListener(new JobChangeAdapter(){
			@Override
			public void aboutToRun(IJobChangeEvent event) {
				super.aboutToRun(event);
				joblogger.info("job about to run: "+event.getJob());//$NON-NLS-1$
			}
			@Override
			public void done(IJobChangeEvent event) {
				super.done(event);
				joblogger.info("job done: "+event.getJob()+":"+event.getResult());//$NON-NLS-1$
				event.getJob().removeJobChangeListener(this);
			}
		});
		
	}
	

	public void scheduleSequential(List<Job> jl){
		sequentialJob.addJobs(jl);
	}

	
	/**
	 * A relative name, so the file is resolved against the process working directory.
	 */
	static final String statefilename = "HDState.jobs";//$NON-NLS-1$
	
	
	/**
	 * Write commands to state file.
	 * 
	 * @param commands list of commands to save
	 * @throws Exception
	 */
	public static boolean writeState(ArrayList<Cmd> commands) throws Exception {
        
		boolean write = false;
		
		FileOutputStream fo = null;
		ObjectOutputStream os = null;
		
		try {
			fo = new FileOutputStream(statefilename);
			
			os = new ObjectOutputStream(fo);
			
			// The write order is timestamp, both error flags, validity time and then the commands,
			// and readState reads them back in the same order.
			os.writeObject(System.currentTimeMillis());
			os.writeObject(instance().stopOnFailure);
			os.writeObject(instance().exitOnFailure);
			os.writeObject(instance().timeStateValidMilli);
			os.writeObject(commands);
			
			os.close();
			
			write = true;
			
		} catch (Exception e) {
			throw new Exception("write error",e);//$NON-NLS-1$
		} finally {
			if( os!=null ){
				os.close();
			}
			if( fo!=null ){
				fo.close();
			}
		}

		return write;
        
	}
	
	
	/**
	 * Read saved state, and return it if it is not too old.
	 * 
	 * @param validMilli number of milliseconds saved state is valid, older is discarded
	 * @return null or the list of saved commands
	 * @throws Exception
	 */
	public static Object readState(long validMilli) throws Exception {
		FileInputStream fi = null;
		ObjectInputStream os = null;
		Object cmds = null;
		
		File f = new File(statefilename);
		// With no file, this returns null instead of a list.
		if( !f.exists() ){
			logger.finer("automation state file does not exist, no previous jobs to resume: "+f.getAbsolutePath());//$NON-NLS-1$
			return cmds;
		}
		
		logger.fine("restore automation job state from: "+f.getAbsolutePath());//$NON-NLS-1$
		
		cmds = new ArrayList<Cmd>();
		
		try {
			fi = new FileInputStream(statefilename);
			os = new ObjectInputStream(fi);
			
			Long l = (Long)os.readObject();
			
			long now = System.currentTimeMillis();
			long diff = now - l.longValue();
			// For example, state saved five minutes ago gives diff 300000, which is not below
			// 240000, so the flags are kept and an empty list is returned.
			if( diff < validMilli ){
				
				// A restored validity time replaces the manager's current value for later reads.
				instance().stopOnFailure = (Boolean)os.readObject();
				instance().exitOnFailure = (Boolean)os.readObject();
				instance().timeStateValidMilli = (Long)os.readObject();
				
				cmds = os.readObject();
				
			} else {
				logger.severe("state file found, but time expired: "+diff);//$NON-NLS-1$
			}
				
		} catch (Exception e) {
			throw new Exception("read error",e);//$NON-NLS-1$
		} finally {
			if( os!=null ){
				os.close();
			}
			if( fi!=null ){
				fi.close();
			}
		}
		
		try {
			// The file is deleted after any successful read, expired or not, so saved state is
			// used at most once.
			f = new File(statefilename);
			f.delete();
		} catch (Exception e) {
			throw new Exception("read cleanup error",e);//$NON-NLS-1$
		}

		return cmds;

        
	}
	
}
