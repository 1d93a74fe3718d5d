/*
 * Exercises the saved state and the state monitors of the CommandLineJobManager singleton,
 * together with MonitorJob (the wait command) and BuildProjectJob. The state tests write the
 * leftover commands and read them back with a maximum age in milliseconds. The wait tests arm SYNC
 * and BUILD monitors for a project name and call run directly, without scheduling the job. The
 * singleton's monitors persist between tests, so each wait test uses its own project name.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.After;
import org.junit.Test;

import com.ibm.designer.domino.tools.userlessbuild.jobs.BuildProjectJob;

/**
 * The commands left at a restart are saved and read back while the
 * state is still valid; the wait command succeeds once the sync and the build of its project have
 * completed and fails when its retries run out.
 */
public class ControllerStateTest {

	@After
	public void removeStateFile() {
		// Deletes the state file after each test, so a leftover file cannot be read by the next
		// one.
		new File(CommandLineJobManager.statefilename).delete();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void savedCommandsAreReadBackOnceWhileValid() throws Exception {
		ArrayList<Cmd> left = new ArrayList<Cmd>();
		// Parsed as the name wait with the arguments orders.nsf and 3, so argument index 1 is 3.
		left.add(JobProviderUtility.parseCommand("wait,orders.nsf,3"));
		left.add(JobProviderUtility.parseCommand("exit"));
		assertTrue(CommandLineJobManager.writeState(left));

		// 60000 ms is far longer than the time between the write and the read, so the state counts
		// as valid.
		List<Cmd> read = (List<Cmd>) CommandLineJobManager.readState(60000L);
		assertEquals(2, read.size());
		assertEquals("wait", read.get(0).name);
		assertEquals("3", read.get(0).args.get(1));
		assertEquals("exit", read.get(1).name);
		// the state file is used once
		assertFalse(new File(CommandLineJobManager.statefilename).exists());
		// A second read finds no file and returns null rather than an empty list.
		assertEquals(null, CommandLineJobManager.readState(60000L));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void expiredStateGivesNoCommands() throws Exception {
		ArrayList<Cmd> left = new ArrayList<Cmd>();
		left.add(JobProviderUtility.parseCommand("exit"));
		CommandLineJobManager.writeState(left);
		// Sleeps past the 1 ms limit used below, so the state is old enough to count as expired.
		Thread.sleep(5);
		// An expired state gives an empty list, unlike the null returned when there is no file.
		assertTrue(((List<Cmd>) CommandLineJobManager.readState(1L)).isEmpty());
	}

	@Test
	public void waitSucceedsWhenSyncAndBuildHaveCompleted() {
		CommandLineJobManager m = CommandLineJobManager.instance();
		// Both the SYNC and the BUILD monitor are armed; the next test shows that the wait fails
		// when the build is not armed.
		m.arm(new StateMonitor.Key(StateMonitor.SYNC, "done.nsf"));
		m.arm(new StateMonitor.Key(StateMonitor.BUILD, "done.nsf"));
		m.getMonitor(new StateMonitor.Key(StateMonitor.SYNC, "done.nsf")).setComplete();
		// The build is started and then completed. The key is spelled here as the literal build,
		// and the test relies on it matching the StateMonitor.BUILD key armed above.
		m.getMonitor(new StateMonitor.Key("build", "done.nsf")).setStart();
		m.getMonitor(new StateMonitor.Key("build", "done.nsf")).setComplete();
		// With a retry count of 0 the wait must decide on this single run; run is given a null
		// progress monitor.
		assertTrue(new MonitorJob("done.nsf", "0").run(null).isOK());
	}

	@Test
	public void waitFailsWhileTheBuildIsNotArmedAfterTheSync() {
		CommandLineJobManager m = CommandLineJobManager.instance();
		m.arm(new StateMonitor.Key(StateMonitor.SYNC, "synced.nsf"));
		m.getMonitor(new StateMonitor.Key(StateMonitor.SYNC, "synced.nsf")).setComplete();
		// The sync has completed but no build is armed, and with no retries left the wait ends in
		// ERROR.
		IStatus s = new MonitorJob("synced.nsf", "0").run(null);
		assertEquals(IStatus.ERROR, s.getSeverity());
	}

	@Test
	public void waitRetriesWhileRetriesAreLeft() {
		MonitorJob job = new MonitorJob("later.nsf", "1");
		// With one retry left and nothing armed, run returns STATUSCODE_RESCHEDULING_SELF instead
		// of failing.
		assertEquals(CommandLineJobManager.STATUSCODE_RESCHEDULING_SELF, job.run(null).getCode());
		// Cancels the job, so a rescheduled run does not outlive the test.
		job.cancel();
	}

	@Test
	public void waitFailsWhenNothingWasArmedAndNoRetryIsLeft() {
		IStatus s = new MonitorJob("never.nsf", "0").run(null);
		assertEquals(IStatus.ERROR, s.getSeverity());
		assertEquals(CommandLineJobManager.STATUSCODE_ERROR, s.getCode());
	}

	@Test
	public void aBuildThatFailsFailsItsJob() {
		// A proxy IProject: build throws a CoreException, getName returns broken.nsf, and every
		// other method returns null.
		IProject project = (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class },
				(p, m, a) -> {
					if (m.getName().equals("build")) throw new CoreException(Status.error("the build failed"));
					return m.getName().equals("getName") ? "broken.nsf" : null;
				});
		// The CoreException from build is expected to come back as an ERROR status rather than be
		// thrown.
		IStatus s = new BuildProjectJob("Local", "broken.nsf", project).run(new NullProgressMonitor());
		assertEquals(IStatus.ERROR, s.getSeverity());
	}
}
