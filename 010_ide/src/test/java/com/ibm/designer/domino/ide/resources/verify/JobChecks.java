package com.ibm.designer.domino.ide.resources.verify;

import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;

import com.ibm.designer.domino.ide.resources.DDDecorator;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.ipc.DesignApp;
import com.ibm.designer.domino.ide.resources.ipc.NsfDbInfo;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.napi.NotesConstants;
import com.ibm.designer.domino.napi.NotesDatabase;
import com.ibm.designer.domino.napi.NotesNote;
import com.ibm.designer.domino.napi.NotesSession;
import com.ibm.workplace.noteswc.NoteswcPlugin;

/**
 * The jobs of the designer resources part, run through its own code in the client program with
 * the client host's stand-in. Each check writes "PASS id" or "FAIL id: reason".
 */
public class JobChecks {

	private final Display display;
	private final PrintStream out;
	IDominoDesignerProject orders;

	public JobChecks(Display display, PrintStream out) {
		this.display = display;
		this.out = out;
	}

	interface Check {
		void run() throws Exception;
	}

	void check(String id, Check c) {
		try {
			c.run();
			out.println("PASS " + id);
		} catch (Throwable t) {
			out.println("FAIL " + id + ": " + t);
			t.printStackTrace(out);
		}
	}

	static void expect(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	public void runAll() throws Exception {
		// what the designer's window advisor does before its window opens
		display.syncExec(() -> {
			NoteswcPlugin.initializeDesigner();
			DominoResourcesPlugin.getDefault().setNotesInited(true);
			DominoResourcesPlugin.designerStarting();
		});
		check("J010-newapp", this::newApp);
		check("J010-open", this::open);
		check("J010-decorator", this::decorator);
	}

	String ordersPath;

	void newApp() throws Exception {
		ordersPath = DesignApp.newApplication("", "verify/orders");
		expect("verify/orders.nsf".equals(ordersPath), "path " + ordersPath);
		NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
		db.open();
		try {
			NotesNote form = db.createNote();
			form.initClassAndFlags("", NotesConstants.NOTE_CLASS_FORM);
			form.setItemText("$TITLE", "Order");
			form.update();
		} finally {
			db.recycle();
		}
	}

	void open() throws Exception {
		NsfDbInfo info = DominoResourcesPlugin.addToNotesWorkspace("", ordersPath);
		expect(info != null, "the host knows the database");
		final boolean[] done = { false };
		DominoResourcesPlugin.createDominoDesignerProject(info, new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0], 60000);
		waitForJobs(60000);
		IProject project = findNsfProject("orders.nsf");
		expect(project != null, "a project at jnsf:/.../orders.nsf");
		expect(project.isOpen(), "open");
		expect(project.hasNature(IDominoDesignerProject.DD_NATURE_ID), "designer nature");
		orders = DominoResourcesPlugin.getDominoDesignerProject(project);
		expect(orders != null, "designer project");
		expect("orders".equals(orders.getDatabaseTitle()), "title " + orders.getDatabaseTitle());
		out.println("  project " + project.getName() + " at " + project.getLocationURI());
		for (IResource r : project.members()) {
			out.println("  member " + r.getProjectRelativePath());
		}
	}

	void decorator() throws Exception {
		String text = new DDDecorator().decorateText("x", orders.getProject());
		out.println("  label " + text);
		expect(text != null && text.contains("orders"), "label shows the title: " + text);
	}

	// ------------------------------------------------------------------ helpers

	static IProject findNsfProject(String nsfName) {
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			URI uri = p.getLocationURI();
			if (uri != null && "jnsf".equals(uri.getScheme()) && uri.getPath().endsWith(nsfName)) {
				return p;
			}
		}
		return null;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition c, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	/** Waits until no job but the current one runs or waits. */
	static void waitForJobs(long millis) throws Exception {
		final Job self = Job.getJobManager().currentJob();
		waitFor(() -> {
			List<Job> busy = new ArrayList<Job>();
			for (Job j : Job.getJobManager().find(null)) {
				if (j != self && (j.getState() == Job.RUNNING || j.getState() == Job.WAITING)) {
					busy.add(j);
				}
			}
			return busy.isEmpty();
		}, millis);
	}
}
