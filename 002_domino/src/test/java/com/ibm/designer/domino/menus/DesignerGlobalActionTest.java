package com.ibm.designer.domino.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC;

/**
 * The global commands of the Tools menu go to the client host as global
 * execute-command requests, one command id per action definition; an unknown one sends nothing.
 * The host stand-in logs each command it receives.
 */
public class DesignerGlobalActionTest {

	private final List<String> received = new ArrayList<String>();
	private final Logger hostLog = Logger.getLogger("com.ibm.workplace.noteswc.ipc"); //$NON-NLS-1$
	private final Handler handler = new Handler() {
		public void publish(LogRecord r) {
			synchronized (received) {
				if (r.getMessage() != null && r.getMessage().contains("<executeCommand")) { //$NON-NLS-1$
					received.add(r.getMessage().replaceAll("(?s).*(<executeCommand[^>]*>).*", "$1")); //$NON-NLS-1$ //$NON-NLS-2$
					received.notifyAll();
				}
			}
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void setUp() {
		hostLog.addHandler(handler);
	}

	@After
	public void tearDown() {
		hostLog.removeHandler(handler);
	}

	private static Action withDefinition(final String id) {
		return new Action() {
			public String getActionDefinitionId() {
				return id;
			}
		};
	}

	@Test
	public void eachGlobalCommandIsSentToTheHost() throws Exception {
		String[][] cases = { { "com.ibm.designer.domino.actions.debuglotusscript", "1073889294" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.ibm.designer.domino.actions.showjavadebugconsole", "1073889290" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.ibm.designer.domino.actions.javadebugpref", "1073889302" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.ibm.designer.domino.actions.remotelsdebugger", "1073872990" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "com.ibm.designer.domino.actions.stoplocalwebpreview", "1073889295" } }; //$NON-NLS-1$ //$NON-NLS-2$
		DesignerGlobalAction action = new DesignerGlobalAction();
		action.run(withDefinition("com.ibm.designer.domino.actions.unknown")); //$NON-NLS-1$
		for (String[] c : cases) {
			action.run(withDefinition(c[0]));
		}
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		synchronized (received) {
			while (received.size() < cases.length && System.nanoTime() < end) {
				received.wait(200);
			}
		}
		assertEquals(cases.length, received.size());
		for (int i = 0; i < cases.length; i++) {
			assertEquals("<executeCommand commandId=\"" + cases[i][1] + "\" isglobal=\"true\"/>", received.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void waitUntil(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	@Test
	public void theToolsMenuStateFollowsTheCommands() throws Exception {
		// the Tools menu reads the script debug mode and the running web preview back from the host each time it opens
		DesignerGlobalAction action = new DesignerGlobalAction();
		boolean debug = DesignElementIPC.isLSUIGetScriptDebugMode();
		action.run(withDefinition("com.ibm.designer.domino.actions.debuglotusscript")); //$NON-NLS-1$
		waitUntil(() -> DesignElementIPC.isLSUIGetScriptDebugMode() != debug, "Debug Script toggled");
		new com.ibm.designer.domino.ide.resources.actions.DominoBrowserAction(null, null).run();
		waitUntil(() -> DesignElementIPC.isLocalWebPreviewProcess(), "a web preview runs");
		action.run(withDefinition("com.ibm.designer.domino.actions.stoplocalwebpreview")); //$NON-NLS-1$
		waitUntil(() -> !DesignElementIPC.isLocalWebPreviewProcess(), "the web preview is stopped");
	}
}
