/*
 * Drives the wiring properties editor, its types tree and the type import dialog inside a real SWT
 * shell, over WSDL fixtures written into a temporary project. Each test opens its subject on a
 * freshly written file and works its controls by sending SWT events to widgets found by data
 * attribute or button label. It then checks the model, or the saved file read back through a new
 * WSDLHandler. A proxy editor site stands in for the workbench, and reflection reaches private
 * viewers and fields.
 */
package com.ibm.designer.ide.broker;

import com.ibm.designer.testing.LocalFiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCNavListBox;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.designer.ide.broker.builders.BrokerWSDLGenerator;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wiring properties editor on a wiring WSDL: its tabs show the file, an edit made
 * in the Properties tab is saved into the WSDL. Needs a display (Xvfb where there is none).
 */
public class BrokerEditorUiTest {

	/**
	 * A new folder tree for each test, removed afterwards, so each test writes its own project.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Display display;
	private Shell shell;
	private IProject project;

	@Before
	public void setUp() throws Exception {
		// Display.getDefault fails with SWTError when no display can be opened, and with
		// UnsatisfiedLinkError when the native SWT library cannot load. Either way the assumption
		// marks the test skipped, not failed.
		try {
			display = Display.getDefault();
		} catch (SWTError | UnsatisfiedLinkError e) {
			Assume.assumeNoException("no display", e);
		}
		shell = new Shell(display);
		// Constructing the activator stores it as the static instance, so getDefault is not null
		// while the editor and handler run without an OSGi framework.
		new Activator();
		project = LocalFiles.project(tmp.newFolder("Orders"));
	}

	@After
	public void tearDown() {
		// The shell is null when setUp stopped before creating it, for example when no display was
		// found.
		if (shell != null) {
			shell.dispose();
		}
	}

	private IEditorSite site() {
		// Only getShell, getId, hashCode and equals are answered; every other site call returns
		// null.
		return (IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IEditorSite.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						switch (m.getName()) {
						case "getShell": return shell;
						case "getId": return "com.ibm.workplace.designer.ide.component.ComponentBrokerEditor";
						// hashCode and equals return primitives, and a proxy whose handler returns
						// null for a primitive result throws NullPointerException, so both must be
						// answered whenever the site is hashed or compared.
						case "hashCode": return 1;
						case "equals": return proxy == args[0];
						default: return null; // no page, no window: the editor runs alone in the shell
						}
					}
				});
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite root, Class<T> type, String attributeOrText) {
		for (Control c : root.getChildren()) {
			if (type.isInstance(c)) {
				String key = c instanceof DCText ? ((DCText) c).getAttributeName()
						: c instanceof DCComboBox ? ((DCComboBox) c).getAttributeName()
						: c instanceof DCNavListBox ? ((DCNavListBox) c).getAttributeName()
						: c instanceof DCCommandButton ? ((DCCommandButton) c).getText() : null;
				// Other control types have a null key, so they match only when attributeOrText is
				// null.
				if (attributeOrText == null || attributeOrText.equals(key)) {
					return (T) c;
				}
			}
			// A composite is searched even when it was of the wanted type but had the wrong key.
			if (c instanceof Composite) {
				T t = find((Composite) c, type, attributeOrText);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void editPropertiesAndSave() throws Exception {
		// The fixture goes to the path where the handler expects the wiring WSDL.
		IFile file = LocalFiles.write(project, BrokerWsdlTest.PB_WSDL, WsdlFixtures.WIRING);
		ComponentBrokerEditor editor = new ComponentBrokerEditor();
		editor.init(site(), new FileEditorInput(file));
		assertEquals("propertyBroker Properties", editor.getPartName());
		editor.createPartControl(shell);
		BrokerEditorPage page = (BrokerEditorPage) ((BrokerEditor) editor).pg;

		// each tab shows what the file defines
		DCNavListBox props = find(page.getPropertiesPage(), DCNavListBox.class, "name");
		assertArrayEquals(new String[] { "customer", "orderId" }, props.getItems());
		DCNavListBox actions = find(page.getActionsPage(), DCNavListBox.class, "name");
		assertArrayEquals(new String[] { "showOrder" }, actions.getItems());
		assertEquals("http://www.ibm.com/wps/c2a/Orders", find(page.getPropertiesPage(), DCText.class, "namespace").getText());
		assertFalse(editor.isDirty());

		// select a property: the details follow; change its title
		props.setSelection(1);
		// setSelection alone sends no SWT event, so the Selection event is sent by hand for the
		// detail fields to follow. Index 1 is orderId, whose fixture caption is Order.
		props.notifyListeners(SWT.Selection, null);
		DCText title = find(page.getPropertiesPage(), DCText.class, "title");
		assertEquals("Order", title.getText());
		title.setText("Order number");

		// add a property, name it and give it a type
		DCCommandButton add = find(page.getPropertiesPage(), DCCommandButton.class, ResourceHandler.getString("ComponentPropertyPage.Add"));
		// The button was found by the label ResourceHandler gives for the key, so the lookup
		// follows the message bundle.
		add.notifyListeners(SWT.Selection, null);
		DCText name = find(page.getPropertiesPage(), DCText.class, "name");
		// The new property takes the Untitled name from the bundle, and the name field shows it,
		// so it is the selected one.
		assertEquals(ResourceHandler.getString("ComponentPropertyPage.Untitled.1"), name.getText());
		name.setText("total");
		DCComboBox type = find(page.getPropertiesPage(), DCComboBox.class, "type");
		type.setValue("xsd:double");
		// The Selection event is sent so the combo's listeners see the value that was set
		// programmatically.
		type.notifyListeners(SWT.Selection, null);
		assertArrayEquals(new String[] { "customer", "orderId", "total" }, props.getItems());
		assertTrue(editor.isDirty());

		// remove the "customer" property
		props.setSelection(0);
		// Index 0 is now customer, which the Remove button below deletes.
		props.notifyListeners(SWT.Selection, null);
		find(page.getPropertiesPage(), DCCommandButton.class, ResourceHandler.getString("ComponentPropertyPage.Remove"))
				.notifyListeners(SWT.Selection, null);
		assertArrayEquals(new String[] { "orderId", "total" }, props.getItems());

		// doSave gets no progress monitor; afterwards the editor must be clean.
		editor.doSave(null);
		assertFalse(editor.isDirty());

		// A new handler reads the file from disk: only orderId, with its new title, and total,
		// with its type, remain.
		IPropertyBrokerInfo again = new WSDLHandler().WSDLToEMF(new FileEditorInput(project.getFile(BrokerWsdlTest.PB_WSDL)));
		assertEquals(2, again.getProperties().size());
		IPBProperty total = (IPBProperty) BrokerWsdlTest.named(again.getProperties(), "total");
		assertNotNull(total);
		assertEquals("xsd:double", total.getType());
		assertEquals("Order number", ((IPBProperty) BrokerWsdlTest.named(again.getProperties(), "orderId")).getTitle());
	}

	/**
	 * getDeclaredField searches only the class given, not its superclasses, so the caller names
	 * the class that declares the field.
	 */
	private static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void typesTreeRootOpensAndIsNotDeleted() throws Exception {
		IFile file = LocalFiles.write(project, BrokerWsdlTest.PB_WSDL, WsdlFixtures.WIRING);
		ComponentBrokerEditor editor = new ComponentBrokerEditor();
		editor.init(site(), new FileEditorInput(file));
		editor.createPartControl(shell);
		// The types page and its tree viewer are private fields, read by reflection.
		PropertyTypesPage2 types = (PropertyTypesPage2) field(((BrokerEditor) editor).pg, BrokerEditorPage.class, "page2");
		TreeViewer tree = (TreeViewer) field(types, PropertyTypesPage2.class, "treeViewer");
		// The tree input is a collection whose parent object is the broker model, the root that
		// the test selects.
		IPropertyBrokerInfo info = (IPropertyBrokerInfo) ((IObjectCollection) tree.getInput()).getParentObject();

		// the Delete key on the root deletes nothing and leaves the editor clean
		tree.setSelection(new StructuredSelection(info));
		Event key = new Event();
		// Character 127 is ASCII DEL, sent as a Delete key press.
		key.character = 127;
		tree.getTree().notifyListeners(SWT.KeyDown, key);
		assertFalse(editor.isDirty());
		// The fixture's three types, OrderId, Spare and Address, are all still there.
		assertEquals(3, info.getTypes().size());

		// where only simple types are offered, the root of a file that also has complex ones still opens
		TypeTreeContentProvider simpleOnly = new TypeTreeContentProvider(false);
		// Built with false and fed the tree's current input, this provider offers only the two
		// simple types, OrderId and Spare, under the root. The root must still report children
		// even though the complex Address is left out.
		simpleOnly.inputChanged(tree, null, tree.getInput());
		assertTrue(simpleOnly.hasChildren(info));
		assertEquals(2, simpleOnly.getChildren(info).length);
	}

	/** The import dialog with its OK button and action reachable. */
	static class ImportProbe extends ImportTypesDialog {
		ImportProbe(Shell shell, IPropertyBrokerInfo target) {
			// target is the model into which OK copies the checked types.
			super(shell, false, null, target, null);
		}

		Button ok() {
			// Valid only after create has built the button bar; before that the dialog has no OK
			// button.
			return getButton(IDialogConstants.OK_ID);
		}

		void pressOk() {
			// okPressed is protected in the JFace dialog; this exposes it to the test.
			okPressed();
		}

		Object field(String name) throws Exception {
			// The field is private to ImportTypesDialog, so it is looked up there;
			// getDeclaredField on this subclass would not find it.
			Field f = ImportTypesDialog.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(this);
		}

		// what the Browse button does once the file is chosen (the file chooser itself is native)
		void choose(String path) throws Exception {
			((Text) field("_fileText")).setText(path);
			// The loaded model becomes the dialog's _pbi and the tree's input, so checking and
			// validation work on the chosen file.
			IPropertyBrokerInfo loaded = new WSDLHandler().WSDLToEMF(path);
			Field f = ImportTypesDialog.class.getDeclaredField("_pbi");
			f.setAccessible(true);
			f.set(this, loaded);
			((CheckboxTreeViewer) field("_treeViewer")).setInput(loaded);
		}
	}

	@Test
	public void importTypesFromAnotherWsdl() throws Exception {
		IFile file = LocalFiles.write(project, BrokerWsdlTest.PB_WSDL, WsdlFixtures.WIRING);
		IFile other = LocalFiles.write(project, "imports/Money.wsdl", WsdlFixtures.TYPES);
		IPropertyBrokerInfo target = new WSDLHandler().WSDLToEMF(new FileEditorInput(file));

		ImportProbe dialog = new ImportProbe(shell, target);
		// create builds the shell and buttons without calling open, whose event loop would block
		// the test.
		dialog.create();
		dialog.choose(other.getLocation().toOSString());
		CheckboxTreeViewer tree = (CheckboxTreeViewer) dialog.field("_treeViewer");
		// Expands every level so that Money's child elements have tree items to check.
		tree.expandAll();
		IPropertyBrokerInfo source = (IPropertyBrokerInfo) tree.getInput();
		IPBType money = (IPBType) BrokerWsdlTest.named(source.getTypes(), "Money");
		// Amount is checked together with Money and both of its children, because Money's amount
		// element has type ext:Amount.
		tree.setChecked(BrokerWsdlTest.named(source.getTypes(), "Amount"), true);
		tree.setChecked(money, true);
		for (Object child : money.getChildTypes()) {
			tree.setChecked(child, true);
		}
		// setChecked sends no check-state event, so the OK button's state is recomputed by calling
		// validateDialog directly.
		dialog.validateDialog();
		assertTrue(dialog.ok().isEnabled());
		dialog.pressOk();

		IPBType amount = (IPBType) BrokerWsdlTest.named(target.getTypes(), "Amount");
		// Imported types keep their source namespace urn:ext and prefix ext rather than taking the
		// target's.
		assertEquals("urn:ext", amount.getNamespace());
		assertEquals("ext", amount.getNSPrefix());
		IPBType copy = (IPBType) BrokerWsdlTest.named(target.getTypes(), "Money");
		// Money's child amount still refers to ext:Amount.
		assertEquals("ext:Amount", ((IPBType) BrokerWsdlTest.named(copy.getChildTypes(), "amount")).getType());

		// saved, the imported types live in a schema of their own namespace
		new BrokerWSDLGenerator(project, file, target, "").generateDescriptor(null);
		assertTrue(LocalFiles.read(file).contains("<xsd:schema targetNamespace=\"urn:ext\">"));
		// Read again, Money still belongs to urn:ext.
		IPropertyBrokerInfo again = new WSDLHandler().WSDLToEMF(new FileEditorInput(file));
		assertEquals("urn:ext", ((IPBType) BrokerWsdlTest.named(again.getTypes(), "Money")).getNamespace());

		// a type the file already has can't be imported again
		ImportProbe second = new ImportProbe(shell, again);
		// This dialog imports into the re-read model, which already has Money.
		second.create();
		second.choose(other.getLocation().toOSString());
		CheckboxTreeViewer tree2 = (CheckboxTreeViewer) second.field("_treeViewer");
		tree2.expandAll();
		tree2.setChecked(BrokerWsdlTest.named(((IPropertyBrokerInfo) tree2.getInput()).getTypes(), "Money"), true);
		second.validateDialog();
		// OK stays disabled because Money is already in the file.
		assertFalse(second.ok().isEnabled());
		second.close();
	}
}
