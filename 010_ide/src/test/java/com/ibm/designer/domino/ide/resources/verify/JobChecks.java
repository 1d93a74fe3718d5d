/*
 * Drives end-to-end checks of the designer resources code inside a running workbench. Each check
 * is a method run through check(), which prints PASS or FAIL with a stack trace and always goes on
 * to the next check. The checks share state in order: newApp sets ordersPath, open sets orders,
 * and most later checks read one or both, so an early failure cascades. A second launch with
 * verify.phase=reopen runs only reopen, which expects the project left by the first launch.
 * Changes are usually followed by waitForJobs or waitFor before their effect is read.
 */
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
import org.eclipse.ui.PlatformUI;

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

	/**
	 * The workbench display; UI work such as the preference page and opening editors runs through
	 * its syncExec.
	 */
	private final Display display;
	/**
	 * Receives the PASS and FAIL lines, stack traces, and the informational lines that open and
	 * decorator print.
	 */
	private final PrintStream out;
	/**
	 * The designer project of verify/orders.nsf; null until the open check sets it.
	 */
	IDominoDesignerProject orders;

	public JobChecks(Display display, PrintStream out) {
		this.display = display;
		this.out = out;
	}

	/**
	 * A check body may throw anything, including the AssertionError that expect raises; check
	 * turns it into a FAIL line.
	 */
	interface Check {
		void run() throws Throwable;
	}

	/**
	 * Catches Throwable rather than only Exception, so assertion and linkage errors in one check
	 * are reported and the next check still runs.
	 */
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
		// On the reopen launch only the restart check runs; the project it expects was created by
		// the first launch.
		if ("reopen".equals(System.getProperty("verify.phase"))) {
			check("open (reopened after a restart)", this::reopen);
			return;
		}
		check("open (host event 92)", () -> {
			// The host opens customers.nsf on its own after prepare, so the project appears
			// asynchronously and is polled for up to a minute.
			waitFor(() -> findNsfProject("customers.nsf") != null, 60000);
			waitForJobs(60000);
			IProject p = findNsfProject("customers.nsf");
			expect(p.isOpen() && p.hasNature(IDominoDesignerProject.DD_NATURE_ID), "open designer project");
			expect("customers".equals(DominoResourcesPlugin.getDominoDesignerProject(p).getDatabaseTitle()), "title");
		});
		runChecks();
	}

	/** Before the workbench starts: a database the host opens in the designer once its window is up (event 92). */
	static void prepare() throws Exception {
		// Skipped on the reopen launch, so customers.nsf is created only once and the
		// designer.open property is set only on the first launch.
		if (!"reopen".equals(System.getProperty("verify.phase"))) {
			NotesDatabase customers = new NotesSession().getDatabase("", "verify/customers.nsf");
			customers.create("customers");
			customers.recycle();
			System.setProperty("designer.open", "verify/customers.nsf");
		}
	}

	/**
	 * Runs after a restart. It waits for startup jobs, then expects the orders project to be open
	 * again as a designer project, its form file to come back, and the workspace info file to name
	 * the database.
	 */
	void reopen() throws Exception {
		waitForJobs(60000);
		IProject p = findNsfProject("orders.nsf");
		expect(p != null && p.isOpen(), "the project is back");
		IDominoDesignerProject dp = DominoResourcesPlugin.getDominoDesignerProject(p);
		expect(dp != null && "orders".equals(dp.getDatabaseTitle()), "as a designer project");
		try {
			waitFor(() -> p.getFile("Forms/Order.form").exists(), 30000);
		} catch (AssertionError e) {
			// On timeout the bare assertion is replaced by one listing the project's access state,
			// its files, the UNIDs and the file store's children, to show why the form file is
			// missing.
			throw new AssertionError("accessible " + dp.isProjectAccessible() + " exists '" + dp.notesDbExists() + "' nsf " + dp.getNsfPath()
					+ " location " + p.getLocationURI() + " design elements: " + allFiles(p) + " unids " + dp.getNotesFileSystem(false, null).listAllDesignerUNIDS()
					+ " store " + java.util.Arrays.toString(org.eclipse.core.filesystem.EFS.getStore(p.getFolder("Forms").getLocationURI()).childNames(0, null)));
		}
		java.io.File wsInfo = new java.io.File(com.ibm.designer.domino.ide.resources.util.ProjectInfoSerializer.getProjectInfoLocation());
		expect(new String(java.nio.file.Files.readAllBytes(wsInfo.toPath()), java.nio.charset.StandardCharsets.UTF_8).contains("orders.nsf"),
				"wsInfo.xml records the database");
	}

	/** What the designer's window advisor does before its window opens (on the UI thread). */
	static void startDesigner() {
		// Same order as the window advisor: NoteswcPlugin is initialized first, then the plug-in
		// is flagged as inited before designerStarting is called.
		NoteswcPlugin.initializeDesigner();
		DominoResourcesPlugin.getDefault().setNotesInited(true);
		DominoResourcesPlugin.designerStarting();
	}

	/**
	 * Order matters: newapp creates verify/orders.nsf with its Order form, open turns it into the
	 * orders project, and the later checks build on both; the save check inside create also needs
	 * the Quotes.lws file that the wsdl check before it makes.
	 */
	void runChecks() throws Exception {
		check("newapp", this::newApp);
		check("open", this::open);
		check("decorator", this::decorator);
		check("structure", this::structure);
		check("efs", this::efs);
		check("create", this::create);
		check("refresh", this::refresh);
		check("hostactions", this::hostActions);
		check("java", this::java);
		check("build", this::build);
		check("properties", this::properties);
		check("api", this::api);
		check("prefs", this::prefs);
		check("007 (a project gives the debugger its database)", this::debugInfo);
		check("browser (a custom browser's location is a command with its arguments)", () -> {
			// The descriptor proxy answers getLocation with "echo opened" and getName with "echo";
			// every other method returns null.
			org.eclipse.ui.internal.browser.IBrowserDescriptor echo = (org.eclipse.ui.internal.browser.IBrowserDescriptor) java.lang.reflect.Proxy.newProxyInstance(
					org.eclipse.ui.internal.browser.IBrowserDescriptor.class.getClassLoader(), new Class<?>[] { org.eclipse.ui.internal.browser.IBrowserDescriptor.class },
					(p, m, a) -> "getLocation".equals(m.getName()) ? "echo opened" : "getName".equals(m.getName()) ? "echo" : null);
			// A one-element array, because the anonymous subclass's initializer cannot assign a
			// local variable.
			Process[] started = { null };
			// The initializer calls openURL and then reads the protected process field, so the
			// started process is captured as soon as the instance exists.
			new com.ibm.designer.domino.ide.resources.actions.CustomBrowserInstance(echo) {
				{
					openURL(new java.net.URL("http://127.0.0.1/page.xsp"));
					started[0] = process;
				}
			};
			String out = started[0] == null ? null : new String(started[0].getInputStream().readAllBytes()).trim();
			// The expected output shows the location split into the command echo and its argument
			// opened, with the URL passed after them.
			expect("opened http://127.0.0.1/page.xsp".equals(out), "the browser command's output: " + out);
		});
	}

	/**
	 * Adapts the orders project to the debugger's project info; adapt gives null when no adapter
	 * exists, which fails the expect like a wrong title or path.
	 */
	void debugInfo() {
		com.ibm.designer.domino.debugger.IDebugProjectInfo info = org.eclipse.core.runtime.Adapters.adapt(orders.getProject(),
				com.ibm.designer.domino.debugger.IDebugProjectInfo.class);
		expect(info != null && "orders".equals(info.getDatabaseTitle()) && info.getNsfPath().endsWith("orders.nsf"),
				"debug info " + (info == null ? null : info.getNsfPath()));
	}

	/**
	 * Exercises the public extension API on the orders project: it edits the Order form's
	 * properties, creates an XPage, and reads the title through NotesPlatform. The cast requires
	 * the orders project to implement DesignerProject.
	 */
	void api() throws Throwable {
		com.ibm.designer.domino.ide.resources.extensions.DesignerProject api = (com.ibm.designer.domino.ide.resources.extensions.DesignerProject) orders;
		expect("orders".equals(api.getDatabaseTitle()), "title");
		// Keeps the last element named Order; if none is found, the expect fails before any setter
		// runs.
		com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement order = null;
		for (com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement e : api.getDesignElements("metamodel.forms")) {
			if ("Order".equals(e.getName())) {
				order = e;
			}
		}
		expect(order != null, "the Order form through the API");
		order.setComment("the main form");
		order.setProhibitRefresh(true);
		order.setTemplateName("ordersTemplate");
		// The setters' writes are awaited before a new session opens the note, so the items are
		// checked in the database itself.
		waitForJobs(60000);
		NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
		db.open();
		try {
			NotesNote n = db.openNote(db.findDesignNote("Order", NotesConstants.NOTE_CLASS_FORM), 0);
			expect("the main form".equals(n.getItemValueAsString("$Comment")), "comment stored in the note");
			expect(n.getItemValueAsString("$Flags").indexOf('P') != -1, "prohibit design refresh is the note's P flag");
			expect("ordersTemplate".equals(n.getItemValueAsString("$Class")), "the design template is the note's $Class, which the design list reads");
		} finally {
			db.recycle();
		}
		// One name and one stream create one file; the first returned file must exist and a note
		// titled about.xsp must be in the database.
		org.eclipse.core.resources.IFile[] files = com.ibm.designer.domino.ide.resources.extensions.DesignerResourceManager.getInstance()
				.createMultipleNotesFiles("about.xsp", api, "metamodel.xpages",
						new java.io.InputStream[] { new java.io.ByteArrayInputStream("<xp:view/>".getBytes(java.nio.charset.StandardCharsets.UTF_8)) }, null);
		waitForJobs(60000);
		expect(files != null && files[0].exists(), "about.xsp created through the API");
		expect(findNote("about.xsp", NotesConstants.NOTE_CLASS_FORM) != 0, "about.xsp in the database");
		com.ibm.designer.domino.ide.resources.extensions.NotesPlatform platform = com.ibm.designer.domino.ide.resources.extensions.NotesPlatform.getInstance();
		final String[] title = { null };
		// the Java API is used on the platform's own thread, once its session is there
		platform.syncExec(() -> {
			try {
				title[0] = platform.getLocalDatabase(ordersPath).getTitle();
			} catch (Exception e) {
				title[0] = e.toString();
			}
		});
		// The lambda stores either the title or the exception text, so a failure on the platform
		// thread shows up in this message.
		expect("orders".equals(title[0]), "the database through the Java API: " + title[0]);
	}

	/**
	 * Builds the Java library preference page in a throwaway shell on the UI thread, switches off
	 * the Eclipse based editor option and saves. Any failure inside syncExec is kept in the holder
	 * and rethrown after it returns, wrapped in a RuntimeException.
	 */
	void prefs() throws Exception {
		final Throwable[] failure = { null };
		display.syncExec(() -> {
			org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell(display);
			try {
				com.ibm.designer.domino.ide.resources.pref.JLibRootPreferencePage page = new com.ibm.designer.domino.ide.resources.pref.JLibRootPreferencePage();
				page.init(org.eclipse.ui.PlatformUI.getWorkbench());
				page.createControl(shell);
				// the initializer's default: the Eclipse based Java editor
				expect(DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled(), "default is the Eclipse editor");
				List<org.eclipse.swt.widgets.Button> buttons = new ArrayList<org.eclipse.swt.widgets.Button>();
				collectButtons(shell, buttons);
				// collectButtons returns check boxes in child order, so index 0 is the editor
				// option only while it stays the first check box on the page.
				expect(buttons.size() == 4, "four options, found " + buttons.size());
				org.eclipse.swt.widgets.Button editor = buttons.get(0);
				editor.setSelection(false);
				// In SWT, setSelection alone sends no event, so the Selection event is fired by
				// hand to make the page disable the dependent options.
				editor.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				expect(!buttons.get(1).isEnabled(), "the dependent options are disabled with the Eclipse editor off");
				// performOk stores the choice; the next expect reads it back through the plug-in.
				expect(page.performOk(), "saved");
				expect(!DominoResourcesPlugin.isEclipseBasedJLibEditorEnabled(), "the choice is stored");
				page.dispose();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				// The shell is disposed in every case, which disposes the page's controls with it.
				shell.dispose();
			}
		});
		if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
	}

	/**
	 * Walks the control tree depth first and collects only buttons that have the CHECK style.
	 */
	static void collectButtons(org.eclipse.swt.widgets.Composite c, List<org.eclipse.swt.widgets.Button> buttons) {
		for (org.eclipse.swt.widgets.Control child : c.getChildren()) {
			if (child instanceof org.eclipse.swt.widgets.Button && (child.getStyle() & org.eclipse.swt.SWT.CHECK) != 0) {
				buttons.add((org.eclipse.swt.widgets.Button) child);
			} else if (child instanceof org.eclipse.swt.widgets.Composite) {
				collectButtons((org.eclipse.swt.widgets.Composite) child, buttons);
			}
		}
	}

	/**
	 * Expects the orders project to have the designer, Java, plug-in and JavaScript natures, the
	 * plug-in and Java builders in its build spec, and the standard folders and files. Local must
	 * be a source folder and WebContent/WEB-INF/classes the Java output.
	 */
	void structure() throws Exception {
		IProject p = orders.getProject();
		for (String nature : new String[] { IDominoDesignerProject.DD_NATURE_ID, "org.eclipse.jdt.core.javanature",
				"org.eclipse.pde.PluginNature", "org.eclipse.wst.jsdt.core.jsNature" }) {
			expect(p.hasNature(nature), "nature " + nature);
		}
		java.util.List<String> builders = new ArrayList<String>();
		for (org.eclipse.core.resources.ICommand c : p.getDescription().getBuildSpec()) {
			builders.add(c.getBuilderName());
		}
		for (String b : new String[] { "com.ibm.designer.domino.ide.resources.pluginXMLbuilder",
				"com.ibm.designer.domino.ide.resources.BuildPropertiesBuilder", "com.ibm.designer.domino.ide.resources.LWPDBuilder",
				"org.eclipse.jdt.core.javabuilder" }) {
			expect(builders.contains(b), "builder " + b + " in " + builders);
		}
		for (String f : new String[] { "Local", "META-INF", "WebContent/WEB-INF/classes" }) {
			expect(p.getFolder(f).exists(), "folder " + f);
		}
		expect(p.getFile("WebContent/WEB-INF/xsp.properties").exists(), "xsp.properties");
		org.eclipse.jdt.core.IJavaProject jp = org.eclipse.jdt.core.JavaCore.create(p);
		expect(jp.isOnClasspath(p.getFolder("Local")), "Local is a source folder");
		// The output location is a workspace path, so it is compared with getFullPath rather than
		// the project-relative path.
		expect(p.getFolder("WebContent/WEB-INF/classes").getFullPath().equals(jp.getOutputLocation()), "output " + jp.getOutputLocation());
		expect(p.getFile(".settings/.jsdtscope").exists(), "JavaScript include path");
	}

	/**
	 * Visits every resource of the project and lists the file paths separated by spaces; it is
	 * used only to enrich failure messages.
	 */
	static String allFiles(IProject p) throws Exception {
		StringBuilder b = new StringBuilder();
		p.accept(r -> {
			if (r.getType() == IResource.FILE) {
				b.append(r.getProjectRelativePath()).append(' ');
			}
			return true;
		});
		return b.toString();
	}

	String read(org.eclipse.core.resources.IFile f) throws Exception {
		// getContents(true) reads the file even when the workspace considers it out of sync with
		// its store.
		try (java.io.InputStream in = f.getContents(true)) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** The note ids of the design notes of the database whose $TITLE is the name. */
	int findNote(String title, int noteClass) throws Exception {
		// Each call opens a new session and database handle and recycles it in finally; the checks
		// read a result of 0 as "no such note".
		NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
		db.open();
		try {
			return db.findDesignNote(title, noteClass);
		} finally {
			db.recycle();
		}
	}

	/**
	 * Goes through the workspace file system backed by the database. The form must show up as a
	 * file, and creating, rewriting, moving, copying and deleting a file under Resources/Files
	 * must each show up as the matching change to a note.
	 */
	void efs() throws Exception {
		IProject p = orders.getProject();
		// a design note is a file of its category
		org.eclipse.core.resources.IFile form = p.getFile("Forms/Order.form");
		expect(form.exists(), "Forms/Order.form in " + java.util.Arrays.toString(p.getFolder("Forms").members()) + " store "
				+ java.util.Arrays.toString(org.eclipse.core.filesystem.EFS.getStore(p.getFolder("Forms").getLocationURI()).childNames(0, null))
				+ " all " + allFiles(p) + " unids " + orders.getNotesFileSystem(false, null).listAllDesignerUNIDS());
		// Reading the form file gives its DXL text, which must mention the form's name.
		String dxl = read(form);
		expect(dxl.contains("Order"), "the form's content names it: " + dxl);
		// a file written through the file system is a file resource of the database
		org.eclipse.core.resources.IFile readme = p.getFile("Resources/Files/readme.txt");
		readme.create(new java.io.ByteArrayInputStream("hello".getBytes(java.nio.charset.StandardCharsets.UTF_8)), true, null);
		waitForJobs(60000);
		expect(findNote("readme.txt", NotesConstants.NOTE_CLASS_FORM) != 0, "readme.txt is a note of the database");
		expect("hello".equals(read(readme)), "read back");
		readme.setContents(new java.io.ByteArrayInputStream("hello again".getBytes(java.nio.charset.StandardCharsets.UTF_8)), true, false, null);
		waitForJobs(60000);
		// refreshLocal brings the resource in step with the store before the rewritten text is
		// read back.
		readme.refreshLocal(IResource.DEPTH_ZERO, null);
		expect("hello again".equals(read(readme)), "rewritten: " + read(readme));
		// A move within the same folder is a rename: the note must exist under the new title and
		// be gone under the old one.
		readme.move(readme.getFullPath().removeLastSegments(1).append("notes.txt"), true, null);
		waitForJobs(60000);
		expect(findNote("notes.txt", NotesConstants.NOTE_CLASS_FORM) != 0, "renamed in the database");
		expect(findNote("readme.txt", NotesConstants.NOTE_CLASS_FORM) == 0, "old name gone");
		org.eclipse.core.resources.IFile notes = p.getFile("Resources/Files/notes.txt");
		notes.copy(notes.getFullPath().removeLastSegments(1).append("copy.txt"), true, null);
		waitForJobs(60000);
		expect(findNote("copy.txt", NotesConstants.NOTE_CLASS_FORM) != 0, "copied in the database");
		p.getFile("Resources/Files/copy.txt").delete(true, null);
		waitForJobs(60000);
		expect(findNote("copy.txt", NotesConstants.NOTE_CLASS_FORM) == 0, "deleted from the database");
		// UNID <-> project path of the design elements, as source control reads them
		java.util.Map<String, String> unids = orders.getNotesFileSystem(false, null).listAllDesignerUNIDS();
		String unid = unids.get("Forms/Order.form");
		expect(unid != null, "a UNID for Forms/Order.form in " + unids);
		// listAllDesignerResources maps the other way, from UNID to path, so the two maps must
		// agree for the form.
		expect("Forms/Order.form".equals(orders.getNotesFileSystem(false, null).listAllDesignerResources().get(unid)), "and back");
	}

	/**
	 * Creates design elements through NsfResourceManager: a file resource, an XPage and a Java
	 * agent, then toggles the agent with host commands. Two nested checks follow, one for
	 * extracting a web service's WSDL and one for refusing a bad DXL save.
	 */
	void create() throws Exception {
		com.ibm.designer.domino.ide.resources.NsfResourceManager m = com.ibm.designer.domino.ide.resources.NsfResourceManager.getNsfResourceManager();
		org.eclipse.core.resources.IFile f = m.createNotesFile2("style.css", orders, "metamodel.files",
				new java.io.ByteArrayInputStream("body{}".getBytes(java.nio.charset.StandardCharsets.UTF_8)), null);
		waitForJobs(60000);
		expect(f != null && f.exists(), "created file " + f);
		expect(findNote("style.css", NotesConstants.NOTE_CLASS_FORM) != 0, "style.css in the database");
		com.ibm.designer.domino.ide.resources.jni.NotesDesignElement page = m.createNDesignElement("home.xsp", orders, "metamodel.xpages", null);
		waitForJobs(60000);
		expect(page != null, "XPage element");
		expect(orders.getProject().getFile("XPages/home.xsp").exists(), "XPages/home.xsp");
		// an agent is made in the language chosen: a Java agent is a .ja file
		expect(m.createAgentElement(orders, "Mailer", null, "Java", "", false) != 0, "agent created");
		// The agents folder is refreshed so that the workspace picks up the new agent file before
		// it is looked for.
		orders.getProject().getFolder("Code/Agents").refreshLocal(IResource.DEPTH_INFINITE, null);
		waitForJobs(60000);
		expect(orders.getProject().getFile("Code/Agents/Mailer.ja").exists(), "a Java agent: " + allFiles(orders.getProject()));
		// the agent is disabled and enabled again through the host's commands
		com.ibm.designer.domino.ide.resources.jni.NotesDesignElement[] mailer = { DominoResourcesPlugin.getNotesDesignElement(orders.getProject().getFile("Code/Agents/Mailer.ja")) };
		// The first command is expected to add $Disabled and the second to remove it, as the
		// endsWith("45") test encodes, so the order of the two strings matters.
		for (String command : new String[] { "1610760945", "1610760944" }) {
			com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC.makeProcessCommandRequest(
					com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC.makeGetDesignDocSelectionRequest(orders, mailer), command);
			NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
			db.open();
			try {
				boolean disabled = db.openNote(mailer[0].getNoteId(), 0).isItemPresent("$Disabled");
				expect(disabled == command.endsWith("45"), "disabled after " + command + ": " + disabled);
			} finally {
				db.recycle();
			}
		}
		// A nested check: it prints its own PASS or FAIL line and never fails create.
		check("wsdl (Show WSDL keeps the plugin's other state files)", () -> {
			NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
			db.open();
			try {
				NotesNote ws = db.createNote();
				ws.initClassAndFlags("+{", NotesConstants.NOTE_CLASS_FILTER);
				ws.setItemText("$TITLE", "Quotes");
				java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
				try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(jar)) {
					z.putNextEntry(new java.util.zip.ZipEntry("lotus_domino_ws_WSDL"));
					z.write("<definitions name=\"Quotes\"/>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
				}
				// The note carries a jar attachment with one WSDL entry, from which the refresh
				// must produce the Quotes.lws provider file.
				ws.attachFile("%%webserviceresource%%.jar", jar.toByteArray());
				ws.update();
			} finally {
				db.recycle();
			}
			((com.ibm.designer.domino.ide.resources.project.DominoDesignerProject) orders).runRefreshJob();
			// The refresh is started by hand because the note was written directly through the
			// database API, and the file is polled for until it appears.
			org.eclipse.core.resources.IFile provider = orders.getProject().getFile("Code/WebServiceProviders/Quotes.lws");
			waitFor(() -> provider.exists(), 60000);
			waitForJobs(60000);
			Object handler = DominoResourcesPlugin.getNotesDesignElement(provider);
			expect(handler instanceof com.ibm.designer.domino.ide.resources.jni.IWsdlHandler, "a web service provider: " + handler);
			java.io.File state = DominoResourcesPlugin.getDefault().getStateLocation().toFile();
			// The state folder is listed before and after extraction; every earlier name must
			// still be there, while new files may be added.
			List<String> before = java.util.Arrays.asList(state.list());
			expect(!before.isEmpty(), "the plugin has state files");
			java.io.File wsdl = ((com.ibm.designer.domino.ide.resources.jni.IWsdlHandler) handler).extractWsdlToDisk();
			expect(wsdl != null && wsdl.exists(), "the WSDL on disk: " + wsdl);
			List<String> after = java.util.Arrays.asList(state.list());
			expect(after.containsAll(before), "state files kept: before " + before + " after " + after);
		});
		// Reads Quotes.lws from the wsdl check above, so if that check failed, this one fails too.
		check("save (a DXL the database refuses fails the save)", () -> {
			org.eclipse.core.resources.IFile quotes = orders.getProject().getFile("Code/WebServiceProviders/Quotes.lws");
			String dxl = read(quotes);
			boolean refused = false;
			try {
				// Adds, before the closing note tag, an item whose number value is not numeric;
				// the save must throw, either as CoreException or as OperationCanceledException.
				quotes.setContents(new java.io.ByteArrayInputStream(dxl.replace("</note>", "<item name=\"Width\"><number>wide</number></item></note>")
						.getBytes(java.nio.charset.StandardCharsets.UTF_8)), true, false, null);
			} catch (org.eclipse.core.runtime.CoreException | org.eclipse.core.runtime.OperationCanceledException e) {
				refused = true;
			}
			expect(refused, "a DXL with a bad number is not saved as if written: " + dxl);
		});
	}

	/**
	 * Creates a template holding forms Invoice and Order, makes orders inherit from it and
	 * refreshes the design. It then expects Invoice to be copied, Order to be updated in place
	 * with its note id kept, and Invoice's file to appear in the project.
	 */
	void refresh() throws Exception {
		// a design template with a form the application does not have yet
		NotesDatabase tpl = new NotesSession().getDatabase("", "verify/ordertpl.ntf");
		tpl.create("Order template");
		try {
			// This template name must equal the inherit name set on orders below.
			tpl.setTemplateName("OrderTemplate");
			NotesNote form = tpl.createNote();
			form.initClassAndFlags("", NotesConstants.NOTE_CLASS_FORM);
			form.setItemText("$TITLE", "Invoice");
			form.update();
			// and one it has: the application's Order keeps its note id, with the template's items
			NotesNote order = tpl.createNote();
			order.initClassAndFlags("", NotesConstants.NOTE_CLASS_FORM);
			order.setItemText("$TITLE", "Order");
			order.setItemText("$Comment", "from the template");
			order.update();
		} finally {
			tpl.recycle();
		}
		// Order's note id is taken before the refresh so it can be compared afterwards.
		int orderId = findNote("Order", NotesConstants.NOTE_CLASS_FORM);
		NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
		db.open();
		try {
			db.setInheritTemplateName("OrderTemplate");
		} finally {
			db.recycle();
		}
		// the host refreshes the design from the template and tells the designer (event 92)
		((com.ibm.designer.domino.ide.resources.project.DominoDesignerProject) orders).refreshDbDesign();
		expect(findNote("Invoice", NotesConstants.NOTE_CLASS_FORM) != 0, "the host copied the template's form");
		expect(findNote("Order", NotesConstants.NOTE_CLASS_FORM) == orderId, "Order keeps its note id");
		db.open();
		try {
			expect("from the template".equals(db.openNote(orderId, 0).getItemValueAsString("$Comment")), "Order has the template's items");
		} finally {
			db.recycle();
		}
		waitFor(() -> orders.getProject().getFile("Forms/Invoice.form").exists(), 60000);
		waitForJobs(60000);
	}

	/**
	 * Copies Order.form through the host and pastes it into the forms category; the copy, titled
	 * "Copy of Order", must appear first as a note and then as a file.
	 */
	void hostActions() throws Exception {
		org.eclipse.core.resources.IFile form = orders.getProject().getFile("Forms/Order.form");
		com.ibm.designer.domino.ide.resources.jni.NotesDesignElement ne = DominoResourcesPlugin.getNotesDesignElement(form);
		expect(ne != null, "design element of Order.form");
		com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC.makeCopyRequest(new com.ibm.designer.domino.ide.resources.jni.NotesDesignElement[] { ne }, false);
		com.ibm.designer.domino.ide.resources.ipc.DesignElementIPC.makePasteRequest(orders, ne, "metamodel.forms");
		waitFor(() -> findNote("Copy of Order", NotesConstants.NOTE_CLASS_FORM) != 0, 30000);
		waitFor(() -> orders.getProject().getFile("Forms/Copy of Order.form").exists(), 60000);
		waitForJobs(60000);
	}

	/**
	 * Creates a Java library element and opens it in its editor so the linked Java project is set
	 * up. It writes and compiles two classes there, saves the library back into its note, and
	 * checks the note's source jar. Nested checks cover finding the project again, importing
	 * files, and the debug flag.
	 */
	void java() throws Exception {
		com.ibm.designer.domino.ide.resources.jni.NotesDesignElement created = com.ibm.designer.domino.ide.resources.NsfResourceManager.getNsfResourceManager()
				.createNDesignElement("Util.javalib", orders, "metamodel.scriptlibraries", null);
		waitForJobs(60000);
		expect(created instanceof com.ibm.designer.domino.ide.resources.jni.NotesJavaLib, "a Java library element: " + created);
		expect(findNote("Util", NotesConstants.NOTE_CLASS_FILTER) != 0, "Util in the database");
		org.eclipse.core.resources.IFile libFile = orders.getProject().getFile("Code/ScriptLibraries/Util.javalib");
		waitFor(() -> libFile.exists(), 30000);
		com.ibm.designer.domino.ide.resources.jni.NotesJavaProject lib = DominoResourcesPlugin.getSharedJavaLibElement(orders, "Util");
		expect(lib != null, "the shared Java library");
		IProject linked = lib.getLinkedProject();
		// the Java editor sets up the linked Java project when it opens the library
		final Throwable[] failure = { null };
		// Holders let the UI-thread lambda hand back the editor and any exception; the editor is
		// closed in the finally at the end.
		final org.eclipse.ui.IEditorPart[] editor = { null };
		display.syncExec(() -> {
			try {
				editor[0] = org.eclipse.ui.ide.IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), libFile);
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
		waitFor(() -> linked.exists() && linked.isOpen() && linked.hasNature(org.eclipse.jdt.core.JavaCore.NATURE_ID), 60000);
		waitForJobs(120000);
		org.eclipse.jdt.core.IJavaProject jp = org.eclipse.jdt.core.JavaCore.create(linked);
		// The linked project must compile at source level 1.8; passing true to getOption includes
		// inherited workspace defaults.
		expect("1.8".equals(jp.getOption(org.eclipse.jdt.core.JavaCore.COMPILER_SOURCE, true)), "compliance 1.8");
		expect(jp.isOnClasspath(linked.getFolder(com.ibm.designer.domino.ide.resources.jni.NotesJavaProject.SRC_ROOT)), "src is a source folder");
		expect(linked.getFile("src/Untitled.java").exists(), "the library's source in " + allFiles(linked));
		// a class written in the linked project compiles and is saved back into the note
		linked.getFolder("src/util").create(true, true, null);
		linked.getFile("src/util/Greeter.java").create(new java.io.ByteArrayInputStream(
				"package util;\npublic class Greeter {\n\tpublic String greet(String n) {\n\t\treturn \"Hello \" + n;\n\t}\n}\n"
						.getBytes(java.nio.charset.StandardCharsets.UTF_8)), true, null);
		// a source whose two-byte character sits across the 4096th byte
		StringBuilder words = new StringBuilder("package util;\n// ");
		// The prefix "package util;\n// " is 17 ASCII characters; padding with a to length 4095
		// makes 4095 bytes, so é's two UTF-8 bytes fall at byte offsets 4095 and 4096, on either
		// side of a 4096-byte boundary.
		while (words.length() < 4095) {
			words.append('a');
		}
		words.append("\u00e9\npublic class Words {\n}\n");
		linked.getFile("src/util/Words.java").create(new java.io.ByteArrayInputStream(
				words.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)), true, null);
		// A full build compiles the new classes into bin, where the next expect looks for
		// Greeter.class.
		linked.build(org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD, null);
		waitForJobs(120000);
		expect(linked.getFile("bin/util/Greeter.class").exists(), "compiled: " + allFiles(linked));
		// Nested check: looking the project up again by the library's resource name must give the
		// same linked project.
		check("javalib-editor (the linked project found again, as after a restart)",
				() -> expect(linked.equals(com.ibm.designer.domino.ide.resources.util.NsfUtil.getJavaLibProject(orders, lib.getResourceName())), "same project"));
		check("javalib-import (Java library editor, 013)", () -> {
			java.io.File in = java.nio.file.Files.createTempDirectory("import").toFile();
			// An empty jar and one Java file form the import input; the jar must end up in archive
			// and the source in src.
			new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new java.io.File(in, "helper.jar"))).close();
			java.nio.file.Files.write(new java.io.File(in, "Hello.java").toPath(), "public class Hello {}\n".getBytes());
			// ImportOperation is loaded by name from the javalib bundle and built with its first
			// constructor, so this call fixes the argument order: library, source, resource and
			// archive folders, input folder, null, then the file list.
			Class<?> op = org.eclipse.core.runtime.Platform.getBundle("com.ibm.designer.domino.javalib").loadClass("com.ibm.designer.domino.javalib.actions.ImportOperation");
			((org.eclipse.ui.actions.WorkspaceModifyOperation) op.getConstructors()[0].newInstance(lib, linked.getFolder("src").getFullPath(),
					linked.getFolder("res").getFullPath(), linked.getFolder("archive").getFullPath(), in, null, java.util.Arrays.asList(in.listFiles()))).run(null);
			expect(linked.getFile("archive/helper.jar").exists() && linked.getFile("src/Hello.java").exists(), "imported: " + allFiles(linked));
		});
		lib.setCompileDebug(true);
		// saveAll returns an error text; null or empty means the save went through.
		String error = lib.saveAll(null);
		expect(error == null || error.length() == 0, "saved: " + error);
		waitForJobs(60000);
		check("javalib-properties (the debug flag read back)", () -> {
			// The flag is reset in memory first, so reading true after initialize shows that the
			// value came from storage.
			lib.setCompileDebug(false);
			lib.initialize();
			expect(lib.isCompileDebug(), "compile with debug information");
		});
		NotesDatabase db = new NotesSession().getDatabase("", ordersPath);
		db.open();
		try {
			NotesNote note = db.openNote(db.findDesignNote("Util", NotesConstants.NOTE_CLASS_FILTER), 0);
			// $JavaFiles lists the library's jar attachments; both the source jar and the compiled
			// jar must be named.
			java.util.List<String> files = note.getItemAsTextList("$JavaFiles");
			expect(files.contains(com.ibm.designer.domino.ide.resources.jni.NotesJavaProject.SRC_JAR)
					&& files.contains(com.ibm.designer.domino.ide.resources.jni.NotesJavaProject.OBJ_JAR), "jars in the note: " + files);
			java.io.File jar = java.io.File.createTempFile("source", ".jar");
			com.ibm.designer.domino.napi.design.FileAccess.saveAttachment(note, com.ibm.designer.domino.ide.resources.jni.NotesJavaProject.SRC_JAR, jar.getPath());
			try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(jar)) {
				expect(z.getEntry("util/Greeter.java") != null, "Greeter.java in the source jar");
				String kept = new String(z.getInputStream(z.getEntry("util/Words.java")).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
				expect(kept.contains("a\\u00e9\npublic class Words"), "the character kept in the source jar: " + kept.substring(4000));
			} finally {
				jar.delete();
			}
		} finally {
			db.recycle();
			// Closes the editor on the UI thread without saving, even if the jar checks fail.
			display.syncExec(() -> editor[0].getSite().getPage().closeEditor(editor[0], false));
		}
	}

	/**
	 * Runs a full build of the orders project and checks what the plug-in builders generate:
	 * manifest, plugin.xml, activator source and build.properties. It then checks that a class
	 * under Local compiles into WebContent/WEB-INF/classes with no error markers.
	 */
	void build() throws Exception {
		IProject p = orders.getProject();
		p.build(org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD, null);
		waitForJobs(120000);
		org.eclipse.core.resources.IFile mf = p.getFile("META-INF/MANIFEST.MF");
		expect(mf.exists(), "MANIFEST.MF generated");
		String m = read(mf);
		// The expected symbolic name is built from the database path verify/orders.nsf, so
		// changing the path in newApp changes it too.
		expect(m.contains("Bundle-SymbolicName: " + "Local_verify2forders_nsf"), m);
		expect(m.contains("org.eclipse.ui,") && m.contains("com.ibm.xsp.core;resolution:=optional"), "only the base bundles are required: " + m);
		expect(read(p.getFile("plugin.xml")).contains("plugin.Activator"), "plugin.xml names the activator");
		expect(p.getFile("Local/plugin/Activator.java").exists(), "Activator source");
		expect(read(p.getFile("build.properties")).contains("source.. = Local/"), "build.properties");
		// a Java class of the application compiles against the bundles the manifest requires
		p.getFolder("Local/demo").create(true, true, null);
		p.getFile("Local/demo/Hello.java").create(new java.io.ByteArrayInputStream("package demo;\npublic class Hello {\n}\n".getBytes()), true, null);
		p.build(org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD, null);
		waitForJobs(120000);
		// The highest problem severity over the whole project must stay below error; warnings are
		// allowed.
		expect(p.findMaxProblemSeverity(org.eclipse.core.resources.IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) < org.eclipse.core.resources.IMarker.SEVERITY_ERROR
				&& p.getFile("WebContent/WEB-INF/classes/demo/Hello.class").exists(), "Hello compiled without errors: " + allFiles(p));
	}

	/**
	 * Round-trips several kinds of property: an xsp.properties value, the basic database
	 * properties, the print direction through the IPC handler, and a design element's
	 * hide-from-mobile flag. Each is written and then read through a new or reinitialized object.
	 */
	void properties() throws Exception {
		com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties x = new com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties(orders);
		x.getPropertiesObj().setProperty("xsp.theme", "oneui");
		x.save();
		waitForJobs(60000);
		expect("oneui".equals(new com.ibm.designer.domino.ide.resources.dbproperties.XSPProperties(orders).getPropertiesObj().getProperty("xsp.theme")),
				"xsp.properties saved and read again");
		com.ibm.designer.domino.ide.resources.properties.ApplicationBasicProperties basic = orders.getApplicationPropertyProvider().getBasicProperties();
		basic.initialize();
		expect("orders".equals(basic.getDbTitle()), "database title property " + basic.getDbTitle());
		expect(basic.getReplicaId() != null && basic.getReplicaId().length() > 0, "replica id property");
		// the print direction stored in the database is shown again
		com.ibm.designer.domino.ide.resources.properties.ApplicationPrintProperties print = orders.getApplicationPropertyProvider().getPrintProperties();
		com.ibm.designer.domino.ide.resources.ipc.NsfPropertyProvider set = print.getIpcHandler();
		set.setPropertyIds(new String[] { com.ibm.designer.domino.ide.resources.properties.ApplicationPrintProperties.DB_PROP_PRT_READING_ORDER });
		set.setPropertyValues(new String[] { "1" });
		set.setAction("setProperty");
		// initialize follows directly, with no waitForJobs, so the value is expected to be stored
		// when this call returns.
		set.performIPCSendOperationInSameThread();
		print.initialize();
		expect("1".equals(print.getPrintDirection()), "print direction " + print.getPrintDirection());
		print.release();
		// an element hidden from mobile clients shows as hidden when its properties are opened again
		com.ibm.designer.domino.ide.resources.jni.NotesDesignElement order = DominoResourcesPlugin.getNotesDesignElement(orders.getProject().getFile("Forms/Order.form"));
		com.ibm.designer.domino.ide.resources.properties.DesEleDesignProperties design = new com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider(orders, order).getDesignProperties();
		design.initialize();
		design.setHideFromMobile("1");
		waitForJobs(60000);
		design.release();
		// A new provider is built so that the value must come from the element and not from the
		// earlier object.
		design = new com.ibm.designer.domino.ide.resources.properties.DesElePropertyProvider(orders, order).getDesignProperties();
		design.initialize();
		expect("1".equals(design.getHideFromMobile()), "hidden from mobile " + design.getHideFromMobile());
		design.release();
	}

	/**
	 * Database path returned by newApp, relative to the data directory; findNote and the other
	 * database checks open it.
	 */
	String ordersPath;

	/**
	 * Creates verify/orders.nsf through the host and adds a form titled Order, which efs, refresh,
	 * hostActions, properties and api rely on.
	 */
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

	/**
	 * Registers the database with the host and creates its designer project. The listener sets the
	 * flag when the creation job is done, and the flag is polled before the project is looked up
	 * by its jnsf location.
	 */
	void open() throws Exception {
		NsfDbInfo info = DominoResourcesPlugin.addToNotesWorkspace("", ordersPath);
		expect(info != null, "the host knows the database");
		// An array so the anonymous listener can set it from the job's thread while waitFor polls
		// it.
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
		// orders is assigned only here, so every check after open that uses it depends on this one
		// passing.
		orders = DominoResourcesPlugin.getDominoDesignerProject(project);
		expect(orders != null, "designer project");
		expect("orders".equals(orders.getDatabaseTitle()), "title " + orders.getDatabaseTitle());
		out.println("  project " + project.getName() + " at " + project.getLocationURI());
		for (IResource r : project.members()) {
			out.println("  member " + r.getProjectRelativePath());
		}
	}

	/**
	 * Decorates the label of the orders project and expects the project's name first, with the
	 * database path somewhere in the text.
	 */
	void decorator() throws Exception {
		String text = new DDDecorator().decorateText("x", orders.getProject());
		out.println("  label " + text);
		// the project's name, and the database's path when the two differ
		expect(text.startsWith(orders.getProject().getName()) && text.contains(orders.getNsfPath()), "label " + text);
	}

	// ------------------------------------------------------------------ helpers

	static IProject findNsfProject(String nsfName) {
		// Returns the first workspace project whose location uses the jnsf scheme and whose path
		// ends with the given name; projects without a location are skipped, and null means none
		// matched.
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

	/**
	 * Polls the condition every 100 ms until it holds, and throws AssertionError("timed out") once
	 * the deadline has passed; reopen catches that error to add detail. The condition is always
	 * tested at least once, and an exception from it propagates at once.
	 */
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
		// The current job is excluded so that a caller running inside a job does not wait for
		// itself; only RUNNING and WAITING jobs count, so sleeping jobs do not hold up the wait.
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
