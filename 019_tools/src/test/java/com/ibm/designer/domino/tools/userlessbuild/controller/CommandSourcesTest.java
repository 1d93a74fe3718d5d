/*
 * Checks the two command sources by setting system properties and inspecting the Cmd lists they
 * return. CommandLine reads the com.ibm.designer.cmd property, and CommandFile reads the file
 * named by com.ibm.designer.cmd.file. System properties are process-wide, so both are cleared
 * after each test.
 */
package com.ibm.designer.domino.tools.userlessbuild.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The commands of a userless build come from -Dcom.ibm.designer.cmd
 * ("delete,exit,project,command,args...") and from the file named by -Dcom.ibm.designer.cmd.file.
 */
public class CommandSourcesTest {

	@After
	public void clearProperties() {
		// Without this, a property set by one test would feed the next test's CommandLine or
		// CommandFile.
		System.clearProperty("com.ibm.designer.cmd");
		System.clearProperty("com.ibm.designer.cmd.file");
	}

	@Test
	public void commandPropertyGivesTheCommandThenCleanAndExit() {
		// Fields in order: first flag true, second flag true, project orders.nsf, command
		// importandbuild, then the command's two arguments.
		System.setProperty("com.ibm.designer.cmd", "true,true,orders.nsf,importandbuild,/disk/orders,orders.nsf");
		List<Cmd> cmds = new CommandLine().getCommands();
		// With both flags true, the command is followed by clean and exit, giving three commands.
		assertEquals(3, cmds.size());
		assertEquals("importandbuild", cmds.get(0).name);
		assertEquals(Arrays.asList("/disk/orders", "orders.nsf"), cmds.get(0).args);
		assertEquals("clean", cmds.get(1).name);
		assertEquals("exit", cmds.get(2).name);
		assertTrue(cmds.get(0).enabled && cmds.get(1).enabled && cmds.get(2).enabled);
	}

	@Test
	public void commandPropertyFlagsOffAndTooShortProperty() {
		// With both flags false, only the wait command itself is returned, with no clean and no
		// exit.
		System.setProperty("com.ibm.designer.cmd", "false,false,orders.nsf,wait,orders.nsf,3");
		List<Cmd> cmds = new CommandLine().getCommands();
		assertEquals(1, cmds.size());
		assertEquals("wait", cmds.get(0).name);

		// Only three fields and no command name, so no commands at all.
		System.setProperty("com.ibm.designer.cmd", "true,true,orders.nsf");
		assertTrue(new CommandLine().getCommands().isEmpty());
	}

	@Test
	public void commandFileSkipsBlankLinesAndDisablesComments() throws Exception {
		File f = File.createTempFile("cmds", ".txt");
		f.deleteOnExit();
		// Expected results: the padded line is trimmed and split into config with the arguments
		// true and false. The blank line gives nothing. The lines starting with # and ; keep their
		// command name but are disabled.
		Files.write(f.toPath(), Arrays.asList("  config,true,false  ", "", "#exit", ";clean,x"));
		System.setProperty("com.ibm.designer.cmd.file", f.getPath());
		List<Cmd> cmds = new CommandFile().getCommands();
		assertEquals(3, cmds.size());
		assertEquals("config", cmds.get(0).name);
		assertEquals(Arrays.asList("true", "false"), cmds.get(0).args);
		assertTrue(cmds.get(0).enabled);
		assertEquals("exit", cmds.get(1).name);
		assertFalse(cmds.get(1).enabled);
		assertEquals("clean", cmds.get(2).name);
		assertFalse(cmds.get(2).enabled);
	}

	@Test
	public void missingCommandFileGivesNoCommands() {
		// The path points into a folder that does not exist; reading it is expected to give an
		// empty list rather than an exception.
		System.setProperty("com.ibm.designer.cmd.file", new File("no-such-dir", "cmds.txt").getPath());
		assertTrue(new CommandFile().getCommands().isEmpty());
	}
}
