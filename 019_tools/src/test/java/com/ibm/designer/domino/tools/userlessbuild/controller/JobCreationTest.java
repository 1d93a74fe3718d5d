/*
 * Checks JobProviderUtility, which parses a command line into a Cmd and turns it into a Job, or
 * returns null when no job fits. Built-in names match in any case. A fully qualified Job class
 * name is instantiated with the arguments as Strings. Config jobs are then run to change the
 * singleton's error actions.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.domino.tools.userlessbuild.jobs.CleanUpJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.CloseDesignerJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.ConfigureJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.ImportAndBuildJob;
import com.ibm.designer.domino.tools.userlessbuild.jobs.ImportOnDiskProjectJob;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

/**
 * Each command becomes its job (built-in names in any case, else a Job class named in
 * full whose constructor takes the arguments as Strings); config sets the controller's error actions.
 */
public class JobCreationTest {

	static Job job(String line) {
		// Parses the line into a Cmd and passes it to createJob, which returns null when no job
		// fits.
		return JobProviderUtility.createJob(JobProviderUtility.parseCommand(line));
	}

	@Test
	public void builtInAndNamedCommandsBecomeJobs() {
		assertTrue(job("ImportAndBuild,/disk/orders,orders.nsf") instanceof ImportAndBuildJob);
		assertTrue(job("clean") instanceof CleanUpJob);
		// EXIT in capitals still gives the close job, so the name match ignores case.
		assertTrue(job("EXIT,5000") instanceof CloseDesignerJob);
		assertTrue(job("wait,orders.nsf,3") instanceof MonitorJob);
		assertTrue(job("config,true,false,60000") instanceof ConfigureJob);
		// The Job class is named in full and constructed with /disk/orders as its single String
		// argument.
		assertTrue(job(ImportOnDiskProjectJob.class.getName() + ",/disk/orders") instanceof ImportOnDiskProjectJob);
	}

	@Test
	public void unknownDisabledOrMisfitCommandsGiveNoJob() {
		assertNull(job("nosuchcommand,a"));
		// Disabled by the # mark, so no job is created.
		assertNull(job("#clean"));
		// importandbuild with one argument instead of the two seen above gives no job.
		assertNull(job("importandbuild,/disk/orders"));
	}

	static void runJob(Job j) throws InterruptedException {
		// Schedule and then join, so the test continues only after the job has finished and its
		// settings are in effect.
		j.schedule();
		j.join();
	}

	@Test
	public void configSetsTheErrorActions() throws InterruptedException {
		CommandLineJobManager m = CommandLineJobManager.instance();
		try {
			runJob(job("config,false,false"));
			assertFalse(m.stopOnError());
			assertFalse(m.exitOnError());
			// Expected outcome: config,false,true turns both stopOnError and exitOnError on, while
			// config,false,false turned both off.
			runJob(job("config,false,true"));
			assertTrue(m.stopOnError());
			assertTrue(m.exitOnError());
		} finally {
			// Restores both actions to true, because the singleton's settings outlive this test.
			m.setErrorActions(true, true);
		}
	}
}
