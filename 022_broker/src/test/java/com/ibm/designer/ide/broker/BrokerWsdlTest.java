/*
 * Round-trip tests for the broker model. WSDLHandler reads a WSDL into an IPropertyBrokerInfo, the
 * test edits the model in memory, BrokerWSDLGenerator writes it back to the same file, and a
 * second read checks what survived. Fixtures come from WsdlFixtures and are written into a
 * temporary project; PB_WSDL and named are shared with the UI test. Other cases check that a SOAP
 * binding is refused, that regenerating replaces the document rather than appending to it, how an
 * empty namespace is derived from the file name, and how complex-typed parameters are written.
 */
package com.ibm.designer.ide.broker;

import com.ibm.designer.testing.LocalFiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.designer.ide.broker.builders.BrokerWSDLGenerator;
import com.ibm.designer.wk.ide.resources.model.IActionParamModel;
import com.ibm.designer.wk.ide.resources.model.IPBAction;
import com.ibm.designer.wk.ide.resources.model.IPBNamespace;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a wiring WSDL into the broker model and writing the model back.
 */
public class BrokerWsdlTest {

	/**
	 * Project-relative location of the wiring WSDL; the UI test writes its fixture here too.
	 */
	static final String PB_WSDL = "WebContent/WEB-INF/propertyBroker.wsdl";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IProject project;

	@Before
	public void setUp() throws Exception {
		new Activator(); // the handler asks the plug-in whether it runs in Designer
		File dir = tmp.newFolder("Orders");
		project = LocalFiles.project(dir);
	}

	/**
	 * Returns the first element with the given name, or null when none matches or the list is
	 * empty. The name getter is chosen by type, and anything that is not a type, property or
	 * action is cast to IActionParamModel. name must not be null.
	 */
	static Object named(List<?> list, String name) {
		for (Object o : list) {
			String n = o instanceof IPBType ? ((IPBType) o).getName() : o instanceof IPBProperty ? ((IPBProperty) o).getName()
					: o instanceof IPBAction ? ((IPBAction) o).getName() : ((IActionParamModel) o).getName();
			if (name.equals(n)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Every read also asserts that the handler recognized the file as a wiring WSDL.
	 */
	private IPropertyBrokerInfo read(IFile file) {
		WSDLHandler handler = new WSDLHandler();
		IPropertyBrokerInfo info = handler.WSDLToEMF(new FileEditorInput(file));
		assertTrue(handler.isWiringWsdl());
		return info;
	}

	@Test
	public void editSaveAndReopen() throws Exception {
		IFile file = LocalFiles.write(project, PB_WSDL, WsdlFixtures.WIRING);
		IPropertyBrokerInfo info = read(file);

		assertEquals("http://www.ibm.com/wps/c2a/Orders", info.getNamespace());
		// orderId's part type tns:OrderId is read as OrderId, and its param caption Order as the
		// title. It has no publish_ operation, so it is not published programmatically.
		IPBProperty orderId = (IPBProperty) named(info.getProperties(), "orderId");
		assertEquals("OrderId", orderId.getType());
		assertEquals("Order", orderId.getTitle());
		assertFalse(orderId.isAllowProgrammaticPublish());
		IPBProperty customer = (IPBProperty) named(info.getProperties(), "customer");
		// customer's xsd:string comes back as String, and its publish_customer operation marks it
		// as published.
		assertEquals("String", customer.getType());
		assertTrue(customer.isAllowProgrammaticPublish());
		assertEquals("String", ((IPBType) named(info.getTypes(), "OrderId")).getType());
		IPBType address = (IPBType) named(info.getTypes(), "Address");
		// zip keeps xsd:int, while xsd:string elsewhere maps to String.
		assertEquals("xsd:int", ((IPBType) named(address.getChildTypes(), "zip")).getType());
		assertEquals(1, info.getActions().size());
		IPBAction show = (IPBAction) info.getActions().get(0);
		assertEquals("Show order", show.getCaption());
		// These values come from activeOnStartup true and selectOnMultipleMatch false on the
		// portlet:action.
		assertTrue(show.isInitiallyActive());
		assertFalse(show.isActiveIfMultiple());
		assertEquals("OrderId", ((IActionParamModel) show.getInputParams().get(0)).getType());
		// The constant param mode, with value view, reports view as its type.
		assertEquals("view", ((IActionParamModel) show.getConstantParams().get(0)).getType());
		assertEquals("ext", ((IPBNamespace) info.getTypeNamespaces().get(0)).getPrefix());

		// add, change and remove properties and types; add and change actions
		IPBProperty total = ModelFactory.eINSTANCE.createIPBProperty();
		total.setName("total");
		total.setType("xsd:double");
		info.getProperties().add(total);
		orderId.setTitle("Order number");
		info.getProperties().remove(customer);
		IPBType note = ModelFactory.eINSTANCE.createIPBType();
		note.setName("Note");
		note.setType("String");
		info.getTypes().add(note);
		address.setName("PostalAddress");
		info.getTypes().remove(named(info.getTypes(), "Spare"));
		IPBAction cancel = ModelFactory.eINSTANCE.createIPBAction();
		cancel.setName("cancel");
		IActionParamModel in = ModelFactory.eINSTANCE.createIActionParamModel();
		// The new input param has no type of its own; after saving it has xsd:double, the type of
		// the property also named total.
		in.setName("total");
		cancel.getInputParams().add(in);
		info.getActions().add(cancel);
		show.setCaption("Open order");

		// Writes the edited model over the same file; every generator call in this class passes an
		// empty string and a null monitor.
		new BrokerWSDLGenerator(project, file, info, "").generateDescriptor(null);

		IPropertyBrokerInfo again = read(project.getFile(PB_WSDL));
		assertEquals("xsd:double", ((IPBProperty) named(again.getProperties(), "total")).getType());
		assertEquals("Order number", ((IPBProperty) named(again.getProperties(), "orderId")).getTitle());
		assertNull(named(again.getProperties(), "customer"));
		assertEquals("String", ((IPBType) named(again.getTypes(), "Note")).getType());
		// The renamed type keeps both of its children, street and zip, while the old name and the
		// removed Spare are gone.
		assertEquals(2, ((IPBType) named(again.getTypes(), "PostalAddress")).getChildTypes().size());
		assertNull(named(again.getTypes(), "Address"));
		assertNull(named(again.getTypes(), "Spare"));
		IPBAction showAgain = (IPBAction) named(again.getActions(), "showOrder");
		assertEquals("Open order", showAgain.getCaption());
		assertEquals("view", ((IActionParamModel) showAgain.getConstantParams().get(0)).getType());
		IPBAction cancelAgain = (IPBAction) named(again.getActions(), "cancel");
		assertEquals("xsd:double", ((IActionParamModel) cancelAgain.getInputParams().get(0)).getType());
	}

	@Test
	public void nonWiringBindingIsRefused() throws Exception {
		IFile file = LocalFiles.write(project, "ws/Orders.wsdl", WsdlFixtures.SOAP);
		WSDLHandler handler = new WSDLHandler();
		handler.WSDLToEMF(new FileEditorInput(file));
		assertFalse(handler.isWiringWsdl());
		// The editor returns no model for a file that is not a wiring WSDL.
		assertNull(new ComponentBrokerEditor().generateEMFFromFile(new FileEditorInput(file)));
	}

	@Test
	public void regeneratingReplacesTheDocument() throws Exception {
		IFile file = LocalFiles.write(project, PB_WSDL, WsdlFixtures.WIRING);
		IPropertyBrokerInfo info = read(file);
		// The document is saved twice, the second time from a fresh read. It must still hold one
		// definitions element and the two messages orderId and customer, so each save replaces the
		// document. Splitting on a marker yields one more piece than there are occurrences.
		new BrokerWSDLGenerator(project, file, info, "").generateDescriptor(null);
		new BrokerWSDLGenerator(project, file, read(file), "").generateDescriptor(null);
		String text = LocalFiles.read(file);
		assertEquals(1, text.split("<definitions").length - 1);
		assertEquals(2, text.split("<message ").length - 1);
		assertEquals(2, read(file).getProperties().size());
	}

	@Test
	public void emptyNamespaceIsDerivedFromTheFileName() throws Exception {
		// This file was never written; the generator creates it.
		IFile file = project.getFile("broker.wsdl");
		IPropertyBrokerInfo info = ModelFactory.eINSTANCE.createIPropertyBrokerInfo();
		IPBType untyped = ModelFactory.eINSTANCE.createIPBType(); // a new type whose type is not chosen yet
		untyped.setName("Type");
		info.getTypes().add(untyped);
		new BrokerWSDLGenerator(project, file, info, "").generateDescriptor(null);
		String text = LocalFiles.read(file);
		// The type with no type chosen is written as a simpleType restricting xsd:string.
		assertTrue(text, text.matches("(?s).*<xsd:simpleType name=\"Type\">\\s*<xsd:restriction base=\"xsd:string\"/>.*"));
		assertTrue(text, text.contains("targetNamespace=\"http://www.ibm.com/wps/c2a/broker\""));
		assertTrue(text, text.contains("name=\"broker_Service\""));
	}

	@Test
	public void complexTypedParameterIsPassedAsMap() throws Exception {
		IFile file = LocalFiles.write(project, PB_WSDL, WsdlFixtures.WIRING);
		IPropertyBrokerInfo info = read(file);
		IPBProperty addr = ModelFactory.eINSTANCE.createIPBProperty();
		addr.setName("shipTo");
		// A published property of the complex type Address is written with type tns:Address and a
		// HashMap param; the regex allows either attribute order.
		addr.setType("Address");
		addr.setAllowProgrammaticPublish(true);
		info.getProperties().add(addr);
		new BrokerWSDLGenerator(project, file, info, "").generateDescriptor(null);
		String text = LocalFiles.read(file);
		assertTrue(text, text.contains("type=\"tns:Address\""));
		assertTrue(text, text.matches("(?s).*<portlet:param[^>]*class=\"java.util.HashMap\"[^>]*partname=\"shipTo\".*|(?s).*<portlet:param[^>]*partname=\"shipTo\"[^>]*class=\"java.util.HashMap\".*"));
		// Read back, the type loses its tns prefix.
		assertEquals("Address", ((IPBProperty) named(read(file).getProperties(), "shipTo")).getType());

		// an action's first input typed with the complex type gets its property of that type
		IPBAction bill = ModelFactory.eINSTANCE.createIPBAction();
		bill.setName("bill");
		IActionParamModel billTo = ModelFactory.eINSTANCE.createIActionParamModel();
		billTo.setName("billTo");
		billTo.setType("Address");
		// billTo has no property of its own before saving; the generator writes a tns:Address part
		// and a HashMap param for it.
		bill.getInputParams().add(billTo);
		info.getActions().add(bill);
		new BrokerWSDLGenerator(project, file, info, "").generateDescriptor(null);
		text = LocalFiles.read(file);
		assertTrue(text, text.matches("(?s).*<part name=\"billTo\" type=\"tns:Address\"/>.*"));
		assertTrue(text, text.matches("(?s).*<portlet:param[^>]*class=\"java.util.HashMap\"[^>]*partname=\"billTo\".*"));
	}
}
