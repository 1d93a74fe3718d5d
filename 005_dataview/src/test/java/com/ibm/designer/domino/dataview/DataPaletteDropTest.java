/*
 * Builds small XPage DOM documents, publishes one of their data source elements with an XSD
 * schema, and wraps chosen schema tree nodes in a palette data node. It then asks
 * DataPaletteContributorRegistry for a builder, runs the drop command that builder makes and
 * checks the markup left behind. The static helpers here are shared by these tests, and page, byId
 * and XP are also used by AppendToTableCommandTest. platform runs first and sets up the extension
 * registry fixture and the plug-in objects with an in-memory preference store and dialog settings.
 * Further tests check the palette page's data source combo and the XPath and EL serializers.
 */
package com.ibm.designer.domino.dataview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import java.util.Arrays;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.IPageSite;

import com.ibm.designer.domino.dataview.views.DesignerDataViewPage;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.editor.XFacesMultiPageEditor;
import com.ibm.xsp.registry.FacesSharableRegistry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.dataview.views.DataPaletteELSerializer;
import com.ibm.designer.domino.dataview.views.DataPaletteXPathSerializer;
import com.ibm.designer.domino.dataview.views.DesignerDataDropAction;
import com.ibm.designer.domino.dataview.views.NonSerializedTransfer;
import com.ibm.designer.domino.dataview.views.api.AbstractDataDropElementBuilder;
import com.ibm.designer.domino.dataview.views.api.DesignerDataNodeImpl;
import com.ibm.designer.domino.dataview.views.api.IDesignerDataNode;
import com.ibm.designer.domino.dataview.views.internal.contributors.DefaultDataElementBuilder;
import com.ibm.designer.domino.dataview.views.internal.contributors.ViewDataElementBuilder;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.preferences.Activator;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.xsp.commands.XFacesPaletteDropCommand;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.published.DominoViewPublishedObject;
import com.ibm.designer.testing.ExtensionRegistryFixture;
import com.ibm.etools.xve.command.XVECommand;
import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;

/**
 * Dropping data palette nodes on a page: the builder the registry picks for the data source, the
 * command it makes for the drop target, and the page markup the command leaves.
 */
public class DataPaletteDropTest {

	/**
	 * Namespace that page binds to the xp prefix; every lookup by local name in these tests passes
	 * it.
	 */
	static final String XP = "http://www.ibm.com/xsp/core";

	@BeforeClass
	public static void platform() throws Exception {
		// Runs once for the class, before any test looks up builders or extension points.
		ExtensionRegistryFixture.install();
		final IPreferenceStore store = new PreferenceStore();
		// Neither plug-in object is kept by the test; each only overrides its getter, so code that
		// reaches this instance gets an in-memory preference store or dialog settings instead of
		// files on disk.
		new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		final IDialogSettings settings = new DialogSettings("test");
		new DDEDataViewPlugin() {
			public IDialogSettings getDialogSettings() {
				return settings;
			}
		};
	}

	static XSDSchemaSet schema(String name) {
		// Resolves a classpath resource by name, e.g. "person.xsd" to /person.xsd, and loads it; a
		// missing resource makes getResource return null and toString throw NullPointerException.
		return XSPDataUtil.loadSchemaSet(URI.createURI(DataPaletteDropTest.class.getResource("/" + name).toString()));
	}

	static Document page(String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the parsed elements carry no namespace or local name, so the
		// getElementsByTagNameNS and getLocalName checks in the tests would find nothing.
		f.setNamespaceAware(true);
		// Wrapping the body in an xp:view root that declares XP lets each test write xp markup
		// without declaring the prefix itself.
		String xml = "<xp:view xmlns:xp=\"" + XP + "\">" + body + "</xp:view>";
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static Element byId(Document doc, String id) {
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			// Elements are tried in document order and the first match wins; getAttribute returns
			// an empty string when an element has no id, so such elements never match a non-empty
			// id.
			if (id.equals(((Element) all.item(i)).getAttribute("id"))) {
				return (Element) all.item(i);
			}
		}
		return null;
	}

	static SchemaTreeContent.Node root(SchemaTreeContent tree, String name) {
		// Only the top-level nodes are searched, so a nested name needs getChild or getChildren on
		// the node found.
		for (Object o : tree.getElements(null)) {
			if (name.equals(((SchemaTreeContent.Node) o).getDisplayName())) {
				return (SchemaTreeContent.Node) o;
			}
		}
		return null;
	}

	/** A data node as the palette makes it when the user picks a data source and drags tree nodes. */
	static DesignerDataNodeImpl dataNode(DesignerPublishedObject ds, String binding, SchemaTreeContent.Node... dropped) {
		DesignerDataNodeImpl n = new DesignerDataNodeImpl(dropped);
		// Var, published object and page data element all come from the one data source, so the
		// generated bindings name the var the page declares, as in #{document1.firstName}.
		n.setVar(ds.getName());
		n.setBindingTye(binding);
		n.setPublishedObject(ds);
		n.setPageDataNode((Element) ds.getNode());
		n.setDialogEnabled(false);
		return n;
	}

	static DesignerPublishedObject publish(DesignerPublishedObject o, Element ds, XSDSchemaSet set) {
		// Gives the published object its source element's local name (dominoDocument or dominoView
		// here), the element itself and an XmlDefinition over the schema, then returns the same
		// object for inline use.
		o.setProperty("localname", ds.getLocalName());
		o.setProperty("--NODE--", ds);
		o.setProperty("xmldocument", new XmlDefinition(set, null));
		return o;
	}

	static IDominoDesignerProject project() {
		// Every method of the proxy returns null; a method declared to return a primitive would
		// make the proxy throw NullPointerException, so only calls returning references work on
		// this project.
		return (IDominoDesignerProject) Proxy.newProxyInstance(DataPaletteDropTest.class.getClassLoader(),
				new Class[] { IDominoDesignerProject.class, DesignerProject.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
	}

	/** The drop action of the palette, with the editor's selection placed at the start of the target. */
	static DesignerDataDropAction dropAction(final IDesignerDataNode node, Element target) {
		XMLNodeSelectionMediator mediator = new XMLNodeSelectionMediator();
		// A collapsed range at offset 0 inside the target stands for a caret at the start of the
		// target, which the drop action reads through the mediator.
		mediator.setRange(mediator.createRange(target, 0, target, 0));
		DesignerDataDropAction a = new DesignerDataDropAction() {
			public IDesignerDataNode getDataNode() {
				return node;
			}

			public GraphicalViewer getGraphicalViewer() {
				return null;
			}
		};
		a.setSelectionMediator(mediator);
		a.setDesignerProject(project());
		return a;
	}

	@Test
	public void documentFieldsDroppedOnAPanelBecomeBoundControls() throws Exception {
		Document doc = page("<xp:this.data><xp:dominoDocument var=\"document1\" formName=\"Person\"/></xp:this.data><xp:panel id=\"panel1\"/>");
		Element ds = (Element) doc.getElementsByTagNameNS(XP, "dominoDocument").item(0);
		DesignerPublishedObject pub = publish(new DesignerPublishedObject("document1", ds), ds, schema("person.xsd"));
		SchemaTreeContent tree = new SchemaTreeContent(schema("person.xsd"), 0, "");
		DesignerDataNodeImpl node = dataNode(pub, "com.ibm.designer.domino.scripting.el", root(tree, "firstName"), root(tree, "birthDate"));

		// The registry chooses by published object: a plain DesignerPublishedObject gets
		// DefaultDataElementBuilder, and a panel target gives an XFacesPaletteDropCommand that
		// adds new controls.
		AbstractDataDropElementBuilder b = DataPaletteContributorRegistry.getDataDropActionBuilder(pub);
		assertTrue(b instanceof DefaultDataElementBuilder);
		Element panel = byId(doc, "panel1");
		XVECommand cmd = b.createDropCommand(panel, dropAction(node, panel), false);
		assertTrue(cmd instanceof XFacesPaletteDropCommand);
		cmd.execute();

		// Two dropped fields give two table rows inside the panel.
		Element table = (Element) panel.getElementsByTagNameNS(XP, "table").item(0);
		assertNotNull(table);
		assertEquals(2, table.getElementsByTagNameNS(XP, "tr").getLength());
		// Each control takes the field name as id and binds to #{var.field}; its label gets the id
		// field_Label, points back through for, and shows the name with only its first letter
		// capitalized plus a colon, so firstName reads Firstname:.
		Element first = byId(doc, "firstName");
		assertEquals("inputText", first.getLocalName());
		assertEquals("#{document1.firstName}", first.getAttribute("value"));
		Element label = byId(doc, "firstName_Label");
		assertEquals("Firstname:", label.getAttribute("value"));
		assertEquals("firstName", label.getAttribute("for"));
		// a date-time field is an edit box with the date-time helper and a date-time converter
		Element birth = byId(doc, "birthDate");
		assertEquals("#{document1.birthDate}", birth.getAttribute("value"));
		assertEquals(1, birth.getElementsByTagNameNS(XP, "dateTimeHelper").getLength());
		assertEquals("both", ((Element) birth.getElementsByTagNameNS(XP, "convertDateTime").item(0)).getAttribute("type"));
	}

	@Test
	public void aFieldDroppedOnAnEditBoxBindsIt() throws Exception {
		Document doc = page("<xp:this.data><xp:dominoDocument var=\"document1\"/></xp:this.data>"
				+ "<xp:inputText id=\"box\"><xp:this.converter><xp:convertNumber/></xp:this.converter></xp:inputText>");
		Element ds = (Element) doc.getElementsByTagNameNS(XP, "dominoDocument").item(0);
		DesignerPublishedObject pub = publish(new DesignerPublishedObject("document1", ds), ds, schema("person.xsd"));
		SchemaTreeContent tree = new SchemaTreeContent(schema("person.xsd"), 0, "");
		DesignerDataNodeImpl node = dataNode(pub, "com.ibm.designer.domino.scripting.el", root(tree, "birthDate"));
		Element box = byId(doc, "box");

		// An existing edit box as target gives a ModifyNodeCommand that rebinds that box in place
		// instead of adding controls.
		XVECommand cmd = DataPaletteContributorRegistry.getDataDropActionBuilder(pub).createDropCommand(box, dropAction(node, box), false);
		assertTrue(cmd instanceof ModifyNodeCommand);
		cmd.execute();
		assertEquals("#{document1.birthDate}", box.getAttribute("value"));
		// the old number converter is replaced by the field's date-time converter
		assertEquals(0, box.getElementsByTagNameNS(XP, "convertNumber").getLength());
		assertEquals(1, box.getElementsByTagNameNS(XP, "convertDateTime").getLength());
	}

	@Test
	public void viewColumnsDroppedOnAPanelMakeAViewPanel() throws Exception {
		Document doc = page("<xp:this.data><xp:dominoView var=\"view1\" viewName=\"People\"/></xp:this.data><xp:panel id=\"panel1\"/>");
		Element ds = (Element) doc.getElementsByTagNameNS(XP, "dominoView").item(0);
		DesignerPublishedObject pub = publish(new DominoViewPublishedObject("view1", ds), ds, schema("view.xsd"));
		SchemaTreeContent tree = new SchemaTreeContent(schema("view.xsd"), 0, "");
		// The view schema has a ViewContent root whose first child is the entry; the entry's
		// children are the columns, and all of them are dropped.
		SchemaTreeContent.Node entry = root(tree, "ViewContent").getChild(0);
		DesignerDataNodeImpl node = dataNode(pub, "com.ibm.workplace.designer.ide.xpath.editor", entry.getChildren());

		AbstractDataDropElementBuilder b = DataPaletteContributorRegistry.getDataDropActionBuilder(pub);
		// A DominoViewPublishedObject gets ViewDataElementBuilder instead of the default builder.
		assertTrue(b instanceof ViewDataElementBuilder);
		Element panel = byId(doc, "panel1");
		b.createDropCommand(panel, dropAction(node, panel), false).execute();

		Element viewPanel = (Element) panel.getElementsByTagNameNS(XP, "viewPanel").item(0);
		// The view panel binds to the whole view var, #{view1}, while each viewColumn names its
		// own column.
		assertEquals("#{view1}", viewPanel.getAttribute("value"));
		NodeList cols = viewPanel.getElementsByTagNameNS(XP, "viewColumn");
		assertEquals(2, cols.getLength());
		assertEquals("name", ((Element) cols.item(0)).getAttribute("columnName"));
		assertEquals("total", ((Element) cols.item(1)).getAttribute("columnName"));
		// The second column, total, carries a number converter, and the panel gets exactly one
		// pager.
		assertEquals(1, ((Element) cols.item(1)).getElementsByTagNameNS(XP, "convertNumber").getLength());
		assertEquals(1, viewPanel.getElementsByTagNameNS(XP, "pager").getLength());
	}

	@Test
	public void formFieldsAndViewColumnsOfTheStoreDropAsBoundControls() throws Exception {
		Document doc = page("<xp:this.data><xp:dominoDocument var=\"person\"/><xp:dominoView var=\"people\"/></xp:this.data><xp:panel id=\"panel1\"/>");
		Element form = (Element) doc.getElementsByTagNameNS(XP, "dominoDocument").item(0);
		Element view = (Element) doc.getElementsByTagNameNS(XP, "dominoView").item(0);
		// the two design notes as the store exports them: the raw note form names fields and columns in text lists
		String note = "<note xmlns='http://www.lotus.com/dxl' class='%s'><item name='%s'><textlist><text>FirstName</text><text>LastName</text></textlist></item></note>";
		// The one note template is filled twice by String.format, as a form with a $Fields item
		// and as a view with a $Columns item, both listing FirstName and LastName; only the view's
		// schema is given the ViewContent root, which the lines below look up.
		XSDSchemaSet fields = PublishedUtil.buildSchema(new ByteArrayInputStream(String.format(note, "form", "$Fields").getBytes(StandardCharsets.UTF_8)), "field", "name", null).getSchemaSet();
		XSDSchemaSet columns = PublishedUtil.buildSchema(new ByteArrayInputStream(String.format(note, "view", "$Columns").getBytes(StandardCharsets.UTF_8)), "column", "itemname", "ViewContent").getSchemaSet();
		DesignerPublishedObject person = publish(new DesignerPublishedObject("person", form), form, fields);
		DesignerPublishedObject people = publish(new DominoViewPublishedObject("people", view), view, columns);
		SchemaTreeContent formTree = new SchemaTreeContent(fields, 0, "");
		SchemaTreeContent.Node entry = root(new SchemaTreeContent(columns, 0, ""), "ViewContent").getChild(0);
		Element panel = byId(doc, "panel1");

		DesignerDataNodeImpl node = dataNode(person, "com.ibm.designer.domino.scripting.el", root(formTree, "FirstName"), root(formTree, "LastName"));
		DataPaletteContributorRegistry.getDataDropActionBuilder(person).createDropCommand(panel, dropAction(node, panel), false).execute();
		// Both drops go to the same panel one after the other, so the form controls and the view
		// columns end up together in it.
		node = dataNode(people, "com.ibm.workplace.designer.ide.xpath.editor", entry.getChildren());
		DataPaletteContributorRegistry.getDataDropActionBuilder(people).createDropCommand(panel, dropAction(node, panel), false).execute();

		// Ids lower the first letter of the field name, FirstName to firstName, while the binding
		// keeps the spelling from the note, #{person.FirstName}.
		assertEquals("#{person.FirstName}", byId(doc, "firstName").getAttribute("value"));
		assertEquals("#{person.LastName}", byId(doc, "lastName").getAttribute("value"));
		NodeList cols = panel.getElementsByTagNameNS(XP, "viewColumn");
		assertEquals(2, cols.getLength());
		// Columns follow the text list order, so LastName is the second one.
		assertEquals("LastName", ((Element) cols.item(1)).getAttribute("columnName"));
	}

	/** The palette page made for an XPage editor lists the data sources of that editor's page. */
	@Test
	public void thePalettePageListsTheDataSourcesOfItsEditorsPage() throws Exception {
		Document doc = page("<xp:this.data><xp:dominoDocument var=\"person\"/><xp:dominoView var=\"people\"/></xp:this.data>");
		final Object project = stub(IDominoDesignerProject.class, DesignerProject.class);
		XFacesMultiPageEditor editor = new XFacesMultiPageEditor() {
			public Object getAdapter(Class c) {
				// Only the project interface is answered with the proxy; every other adapter
				// request goes to the editor itself.
				return c == IDominoDesignerProject.class ? project : super.getAdapter(c);
			}
		};
		editor.getXFacesEditor().setDocument(doc);
		DesignerDataViewPage palette = new DesignerDataViewPage(editor);
		// The page site is a proxy whose tool bar and action bar getters return usable objects.
		palette.init((IPageSite) stub(IPageSite.class));
		Shell shell = new Shell(Display.getDefault());
		try {
			palette.createControl(shell);
			// The combo is the second child of the palette's top composite; people comes before
			// person although the page declares person first, and only the first two items are
			// compared.
			Combo combo = (Combo) ((Composite) palette.getControl()).getChildren()[1];
			assertEquals(Arrays.asList("people", "person"), Arrays.asList(combo.getItems()).subList(0, 2));
		} finally {
			// Disposing the shell in finally frees the palette's widgets even when an assertion
			// fails.
			shell.dispose();
		}
	}

	/** An object of the interfaces whose methods do nothing; those giving a registry or tool bar give one. */
	static Object stub(Class<?>... types) {
		// Calls are answered by return type or name: an IToolBarManager getter gets a new
		// ToolBarManager, getFacesRegistry a new registry named test, an IActionBars getter a
		// nested proxy with these same rules, and every other call null.
		return Proxy.newProxyInstance(DataPaletteDropTest.class.getClassLoader(), types, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getReturnType() == IToolBarManager.class) {
					return new ToolBarManager();
				}
				if (method.getName().equals("getFacesRegistry")) {
					return new FacesSharableRegistry("test");
				}
				return method.getReturnType() == IActionBars.class ? stub(IActionBars.class) : null;
			}
		});
	}

	/** The XPage editor hands a mouse drop of the palette's transfer to 005's drop action. */
	@Test
	public void theXPageEditorHandsPaletteDropsToTheDataDropAction() {
		// The xsp dropActions extension point must have exactly one contribution, naming the data
		// drop action class and the transfer it takes.
		IConfigurationElement[] actions = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.designer.domino.xsp.dropActions");
		assertEquals(1, actions.length);
		assertEquals(DesignerDataDropAction.class.getName(), actions[0].getAttribute("class"));
		assertEquals(NonSerializedTransfer.class.getName(), actions[0].getAttribute("transfer"));
	}

	@Test
	public void serializersWriteThePathOfTheDroppedNode() {
		SchemaTreeContent tree = new SchemaTreeContent(schema("person.xsd"), 0, "");
		SchemaTreeContent.Node order = root(tree, "order");
		SchemaTreeContent.Node item = null, id = null;
		// The order node holds both the item element and the id attribute among its children, and
		// they are told apart only by display name.
		for (SchemaTreeContent.Node c : order.getChildren()) {
			if ("item".equals(c.getDisplayName())) {
				item = c;
			} else if ("id".equals(c.getDisplayName())) {
				id = c;
			}
		}
		// Style 0 writes an absolute path from the root after the var, /order/item, and an
		// attribute gets @ before its name, as in /order/@id.
		assertEquals("#{xpath:orders:/order/item}", new DataPaletteXPathSerializer("orders", 0).getValue(item));
		assertEquals("#{xpath:orders:/order/@id}", new DataPaletteXPathSerializer("orders", 0).getValue(new SchemaTreeContent.Node[] { id }));
		// Style 1 writes a descendant path, //order/item.
		assertEquals("#{xpath:orders://order/item}", new DataPaletteXPathSerializer("orders", 1).getValue(item));
		// The EL form joins names with dots after the var; a name that is not a plain identifier,
		// such as first-name, goes in quoted brackets instead.
		assertEquals("#{doc.order.item}", new DataPaletteELSerializer("doc").getValue(item));
		assertEquals("#{doc['first-name']}", new DataPaletteELSerializer("doc").getValue(root(tree, "first-name")));
		// Anything that is not a tree node gives an empty string.
		assertEquals("", new DataPaletteELSerializer("doc").getValue("not a node"));
		// a tree scoped to a path shows that node and its children, and paths get no leading slash
		SchemaTreeContent scoped = new SchemaTreeContent(schema("person.xsd"), 2, "/order");
		assertEquals(1, scoped.getElements(null).length);
		SchemaTreeContent.Node scopedItem = root(scoped, "order").getChild(0);
		// The scoped order node has no parent, so its paths start at order and carry no leading
		// slash, giving order/item.
		assertNull(scopedItem.getParent().getParent());
		assertEquals("#{xpath:orders:order/item}", new DataPaletteXPathSerializer("orders", 2).getValue(scopedItem));
	}

	@Test
	public void theELPathJoinsBracketedNamesWithoutAStrayDot() {
		// Three ItemNode subclasses are chained by hand through their parent arguments, with no
		// schema behind them.
		SchemaTreeContent.Node order = new SchemaTreeContent.ItemNode(null, "order") {};
		SchemaTreeContent.Node line = new SchemaTreeContent.ItemNode(order, "line item") {};
		SchemaTreeContent.Node price = new SchemaTreeContent.ItemNode(line, "price") {};
		// A bracketed segment takes no dot before it, but the plain name after it does:
		// order['line item'].price.
		assertEquals("#{doc.order['line item'].price}", new DataPaletteELSerializer("doc").getValue(price));
	}
}
