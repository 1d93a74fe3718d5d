/*
 * Opens the component editor on a .component file in a temporary project folder, without a running
 * workbench. An IEditorSite proxy hands the editor the test shell, and an adapter factory makes
 * the project adapt to a designer-project proxy. Recursive searches find controls by their bound
 * attribute name or button text, events are fired by hand, and the saved file is read back with
 * MumXStream. setUp skips the tests when no display can be opened; the factory registered there is
 * removed in tearDown.
 */
package com.ibm.designer.domino.iwidgets.editor;

import com.ibm.designer.testing.LocalFiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.iwidgets.ResourceHandler;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.xsp.mum.Widget;
import com.ibm.xsp.mum.WidgetPublishedEvent;
import com.ibm.xsp.mum.io.MumXStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The component editor on a .component file: its tabs show the file, edits are saved into it.
 * Needs a display (Xvfb where there is none).
 */
public class WidgetEditorUiTest {

	/**
	 * A width of "50%" lets the editor split it into value 50 and a unit; height 200 has no unit.
	 * The fixture has one event and one parameter.
	 */
	static final String COMPONENT = "<widget page=\"orders.xsp\" width=\"50%\" height=\"200\">\n"
			+ "  <publishedEvents name=\"orderSelected\" payloadDefName=\"string\" outEvent=\"true\"/>\n"
			+ "  <parameter name=\"region\" controlType=\"edit\" defValue=\"EMEA\"/>\n"
			+ "</widget>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Display display;
	private Shell shell;
	private IProject project;
	private File dir;

	@Before
	public void setUp() throws Exception {
		try {
			// Without a display or SWT's native libraries, getDefault throws one of these.
			display = Display.getDefault();
		} catch (SWTError | UnsatisfiedLinkError e) {
			// assumeNoException marks the test as skipped instead of failed.
			Assume.assumeNoException("no display", e);
		}
		shell = new Shell(display);
		dir = tmp.newFolder("Orders");
		project = LocalFiles.project(dir);
		// the adapter manager is all the editor needs of the platform here (no OSGi runtime in this test)
		Field initialized = InternalPlatform.class.getDeclaredField("initialized");
		// setAccessible is needed to write the field through reflection.
		initialized.setAccessible(true);
		initialized.setBoolean(InternalPlatform.getDefault(), true);
		// Registered for IProject, so when the editor adapts the project it gets the proxy built
		// below.
		Platform.getAdapterManager().registerAdapters(designerProjects, IProject.class);
	}

	/** The project is a designer application with no XPages yet (the XPage pickers stay empty). */
	private final IAdapterFactory designerProjects = new IAdapterFactory() {
		@SuppressWarnings("unchecked")
		public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
			// Each request gets a fresh proxy whatever adapter type was asked for. getProject
			// returns the adapted project and getDesignElements an empty array.
			return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IDominoDesignerProject.class },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method m, Object[] args) {
							switch (m.getName()) {
							case "getDesignElements": return new IDesignElement[0];
							case "getProject": return adaptable;
							// hashCode and equals return primitives, so the default null would
							// throw NullPointerException on unboxing; answering them lets the
							// proxy sit in hash-based collections.
							case "hashCode": return 2;
							case "equals": return proxy == args[0];
							// Any other method answers null, which only works for methods
							// returning objects.
							default: return null;
							}
						}
					});
		}

		public Class<?>[] getAdapterList() {
			return new Class<?>[] { ICommonDesignerProject.class };
		}
	};

	@After
	public void tearDown() {
		if (shell != null) {
			shell.dispose();
		}
		AdapterManager.getDefault().unregisterAdapters(designerProjects);
	}

	private IEditorSite site() {
		// Only getShell and getId carry data: the editor builds its controls in the test shell and
		// is known by this id.
		return (IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IEditorSite.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						switch (m.getName()) {
						case "getShell": return shell;
						case "getId": return "com.ibm.domino.designer.WidgetEditor";
						case "hashCode": return 1;
						case "equals": return proxy == args[0];
						default: return null; // no page, no window: the editor runs alone in the shell
						}
					}
				});
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite root, Class<T> type, String attribute) {
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				String key = c instanceof DCText ? ((DCText) c).getAttributeName()
						: c instanceof DCComboBox ? ((DCComboBox) c).getAttributeName()
						: c instanceof DCNavListBox ? ((DCNavListBox) c).getAttributeName() : null;
				if (attribute.equals(key)) {
					return (T) c;
				}
			}
			if (c instanceof Composite) {
				T t = find((Composite) c, type, attribute);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Same depth-first walk, matching command buttons by their visible text, which the callers
	 * take from the bundle.
	 */
	private static DCCommandButton button(Composite root, String text) {
		for (Control c : root.getChildren()) {
			if (c instanceof DCCommandButton && text.equals(((DCCommandButton) c).getText())) {
				return (DCCommandButton) c;
			}
			if (c instanceof Composite) {
				DCCommandButton b = button((Composite) c, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the checkbox bound to geneditPage, the generate option.
	 */
	private static DCCheckbox checkbox(Composite root) {
		for (Control c : root.getChildren()) {
			if (c instanceof DCCheckbox && "geneditPage".equals(((DCCheckbox) c).getAttributeName())) {
				return (DCCheckbox) c;
			}
			if (c instanceof Composite) {
				DCCheckbox b = checkbox((Composite) c);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * init comes before createPartControl, the order a workbench uses, so the controls are built
	 * from the loaded file.
	 */
	private WidgetEditor open(IFile file) throws Exception {
		WidgetEditor editor = new WidgetEditor();
		editor.init(site(), new FileEditorInput(file));
		editor.createPartControl(shell);
		return editor;
	}

	/**
	 * Reads the saved file as the editor's model type so fields can be compared directly.
	 */
	private static Widget load(File f) throws Exception {
		try (InputStream in = new FileInputStream(f)) {
			return MumXStream.get().load(in);
		}
	}

	@Test
	public void editAndSave() throws Exception {
		IFile file = LocalFiles.write(project, "Components/orders.component", COMPONENT);
		WidgetEditor editor = open(file);
		// The part name is the formatted message with the file name less its extension, "orders".
		assertEquals(ResourceHandlerText.format("WidgetEditor.0iWidget", "orders"), editor.getPartName());
		WidgetEditorPage page = editor.getPage();
		WidgetEventsTypePage events = page.getWidgetEventsTypePage();

		// the events tab shows the file: the event list, the size split into value and unit
		DCNavListBox eventList = find(events, DCNavListBox.class, "name");
		assertArrayEquals(new String[] { "orderSelected" }, eventList.getItems());
		// "50%" shows as 50 in widthval; "200" has no unit and shows as is.
		assertEquals("50", find(events, DCText.class, "widthval").getText());
		assertEquals("200", find(events, DCText.class, "heightval").getText());
		assertFalse(editor.isDirty());

		// the parameters tab lists the parameter
		assertArrayEquals(new String[] { "region" },
				find(page.getWidgetParameterPage(), DCNavListBox.class, "name").getItems());

		// change the height; select the event and rename it
		find(events, DCText.class, "heightval").setText("300");
		// Setting the selection by code sends no SWT event, so the listeners are notified by hand
		// to load the event into the detail fields.
		eventList.setSelection(0);
		eventList.notifyListeners(SWT.Selection, null);
		DCText eventName = find(events, DCText.class, "name");
		eventName.setText("orderChosen");
		assertTrue(editor.isDirty());

		// Add gives new events names no other event has
		DCCommandButton add = button(events, ResourceHandler.getString("WidgetEventsTypePage.Add"));
		// The first Add takes "Event"; the second finds that name taken and takes "Event1".
		add.notifyListeners(SWT.Selection, null);
		add.notifyListeners(SWT.Selection, null);
		assertArrayEquals(new String[] { "orderChosen", "Event", "Event1" }, eventList.getItems());
		// a new parameter gets the control type its combo shows
		button(page.getWidgetParameterPage(), ResourceHandler.getString("WidgetParametersPage.Add.1")).notifyListeners(SWT.Selection, null);

		// A null progress monitor is passed because no UI progress is needed here.
		editor.doSave(null);
		assertFalse(editor.isDirty());

		Widget saved = load(new File(dir, "Components/orders.component"));
		// The edited height is saved; the untouched width keeps its unit as "50%".
		assertEquals("300", saved.getHeight());
		assertEquals("50%", saved.getWidth());
		assertEquals("orders.xsp", saved.getPage());
		WidgetPublishedEvent ev = saved.getPublishedEvents().get(0);
		assertEquals("orderChosen", ev.getName());
		assertTrue(ev.isOutEvent());
		// One renamed event plus the two added ones.
		assertEquals(3, saved.getPublishedEvents().size());
		assertEquals("EMEA", saved.getParameter().get(0).getDefValue());
		// new events and parameters keep the type their combos show
		assertEquals("string", saved.getPublishedEvents().get(2).getPayloadDefName());
		assertEquals("edit", saved.getParameter().get(1).getControlType());
	}

	@Test
	public void newEmptyFileOpensAsBlankComponent() throws Exception {
		// An empty file stands for a newly created component.
		IFile file = LocalFiles.write(project, "Components/blank.component", "");
		WidgetEditor editor = open(file);
		assertTrue(editor.getWidget().getPublishedEvents().isEmpty());
		assertEquals(0, find(editor.getPage().getWidgetEventsTypePage(), DCNavListBox.class, "name").getItemCount());
		// the generate option is bound inverted: a new component (geneditPage false) has it ticked
		assertTrue(checkbox(editor.getPage().getWidgetEventsTypePage()).getSelection());
		// Opening an empty file as a blank component does not count as an edit.
		assertFalse(editor.isDirty());
	}
}
