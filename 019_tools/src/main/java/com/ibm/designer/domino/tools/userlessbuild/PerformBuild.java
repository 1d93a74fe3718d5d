/*
 * Drives a scripted build at startup from the ibm.domino.dobuild system property, a
 * comma-separated list of databases. For each entry it chains three jobs: an open job scheduled
 * after five seconds, a build job scheduled when the open job finishes, and a delete job for the
 * built project scheduled when the build finishes. After queuing all entries it schedules a job
 * that closes the workbench 200 seconds later. Nothing runs when the property is unset or empty.
 */
package com.ibm.designer.domino.tools.userlessbuild;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.tools.userlessbuild.jobs.BuildProjectJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.DeleteProjectJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.OpenDbJob;

import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class PerformBuild implements IStartup {
	
	/**
	 * Read once in the constructor; execute works on this captured value.
	 */
	private String _property = null;

	/**
	 * Carries the server and database of one entry into the anonymous listeners, which need them
	 * when their job is done.
	 */
	private class JobAdapter extends JobChangeAdapter {
		protected String server = null;
		protected String dbName = null;
		public JobAdapter(String server, String dbName) {
			this.server = server;
			this.dbName = dbName;
		}
	}

	public PerformBuild() {
		_property = System.getProperty( "ibm.domino.dobuild" );
	}
	
	
	public void earlyStartup() {
		execute();
	}

	public void execute() {
		if( StringUtil.isNotEmpty( _property ) ) {
			StringTokenizer st = new StringTokenizer( _property, "," );
			if( st.countTokens() > 0 ) {
				while( st.hasMoreTokens() ) {
					String t = st.nextToken();
					if( StringUtil.isNotEmpty( t ) ) {
						// Each entry is either "server!!dbName" or just "dbName"
						String[] parts = t.split( "!!" );
						String server = null;
						String dbName = null;
						
						// For example "srv!!apps/db.nsf" gives server "srv" and dbName
						// "apps/db.nsf", while "db.nsf" or a token with two separators keeps the
						// whole token as dbName and leaves server null, which the jobs receive as
						// "Local".
						if( parts != null && parts.length == 2 ) {
							server = parts[0];
							dbName = parts[1];
						} else {
							dbName = t;
						}
						
						final OpenDbJob openJob = new OpenDbJob(  StringUtil.isEmpty(server)?"Local":server, dbName );
						// The open and build jobs share the workspace build rule, so they run one
						// at a time.
						openJob.setRule( ResourcesPlugin.getWorkspace().getRuleFactory().buildRule() );
						openJob.schedule(5000l);
						
						openJob.addJobChangeListener( new JobAdapter( server, dbName ) {							
							@Override
							@SuppressWarnings("synthetic-access")
							public void done(final IJobChangeEvent event) {
								super.done(event);
								// Uses the project that the open job produced, so the build
								// follows the open for the same entry.
								final BuildProjectJob buildJob = new BuildProjectJob( StringUtil.isEmpty(server)?"Local":server, dbName, openJob.getProject() );
								buildJob.setRule( ResourcesPlugin.getWorkspace().getRuleFactory().buildRule() );
								buildJob.schedule();
								buildJob.addJobChangeListener( new JobAdapter( server, dbName ) {									
									@SuppressWarnings("synthetic-access")
									@Override
									public void done(IJobChangeEvent event) {
										super.done(event);
										if( event.getJob() instanceof BuildProjectJob ) {
											IProject p = ((BuildProjectJob)event.getJob()).getBuildProject();
											if( p != null ) {
												DeleteProjectJob delProject = new DeleteProjectJob(p);
												// Locks the workspace root while the project is
												// deleted.
												delProject.setRule( openJob.getProject().getWorkspace().getRoot() );
												delProject.schedule();
											}
											event.getJob().removeJobChangeListener(this);
										}
									}
								});
								// Each listener removes itself after its first done event, so a
								// job triggers its follow-up once.
								event.getJob().removeJobChangeListener(this);
							}							
						});
					}
				}
				
				final UIJob closeJob = new UIJob("Closing designer") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// closed once this job has ended: the workspace save of the close waits for its rule
						getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
						return Status.OK_STATUS;
					}
				};
				
				// The root rule conflicts with rules on any workspace resource, so the close job
				// waits for jobs holding such rules.
				closeJob.setRule( ResourcesPlugin.getWorkspace().getRoot() );
				closeJob.schedule(200000l);
			}
		}
	}
}
