/*
 * Checks the lookups behind the broker type and property combo editors over a small in-memory
 * model. The model has a simple type OrderId, a complex type Address with child street, and the
 * properties orderId and customer. The project is a proxy that answers only getBrokerProperties,
 * and it throws on any other call.
 */
package com.ibm.designer.ide.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.wk.ide.resources.model.IPBProperty;
import com.ibm.designer.wk.ide.resources.model.IPBType;
import com.ibm.designer.wk.ide.resources.model.IPropertyBrokerInfo;
import com.ibm.designer.wk.ide.resources.model.ModelFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The broker type and property combo editors list the project's types and properties.
 */
public class BrokerLookupTest {

	private IPropertyBrokerInfo info;
	private ICommonDesignerProject project;

	private static IPBType type(String name, String type) {
		IPBType t = ModelFactory.eINSTANCE.createIPBType();
		t.setName(name);
		t.setType(type);
		return t;
	}

	@Before
	public void setUp() {
		info = ModelFactory.eINSTANCE.createIPropertyBrokerInfo();
		info.getTypes().add(type("OrderId", "String"));
		IPBType address = type("Address", null);
		address.getChildTypes().add(type("street", "String"));
		info.getTypes().add(address);
		for (String name : new String[] { "orderId", "customer" }) {
			IPBProperty p = ModelFactory.eINSTANCE.createIPBProperty();
			p.setName(name);
			info.getProperties().add(p);
		}
		// The handler reads the info field at each call, so a test may replace info or add to it
		// after setUp, as the null-model test does.
		project = (ICommonDesignerProject) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ICommonDesignerProject.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getBrokerProperties")) {
							return info;
						}
						throw new UnsupportedOperationException(m.getName());
					}
				});
	}

	/**
	 * Codes in lookup order, from index 0 to size minus one.
	 */
	private static List<String> codes(ILookup l) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++) {
			list.add(l.getCode(i));
		}
		return list;
	}

	@Test
	public void editorsListTheProjectsTypesAndProperties() {
		PBTypeEditor typeEditor = new PBTypeEditor(project);
		assertFalse(typeEditor.isEditable());
		// String and six xsd types come first, then the model's types in order, each followed by
		// its children, so street follows Address.
		assertEquals("[String, xsd:integer, xsd:double, xsd:boolean, xsd:date, xsd:time, xsd:dateTime, OrderId, Address, street]",
				codes(typeEditor.getLookup()).toString());
		// Index 1 has the code xsd:integer and the label Integer.
		assertEquals("Integer", typeEditor.getLookup().getLabel(1));

		PBPropertyEditor propertyEditor = new PBPropertyEditor(project);
		assertEquals("[orderId, customer]", codes(propertyEditor.getLookup()).toString());
		IPBProperty total = ModelFactory.eINSTANCE.createIPBProperty();
		total.setName("total");
		info.getProperties().add(total);
		// total, added after the editor was made, appears in the next lookup.
		assertEquals("[orderId, customer, total]", codes(propertyEditor.getLookup()).toString());
	}

	@Test
	public void aProjectWithoutWiringPropertiesOffersNoTypes() {
		info = null;
		// With no broker model, not even the built-in types are listed.
		assertEquals(0, new PBTypeEditor(project).getLookup().size());
	}

	@Test
	public void typeLookupFollowsTheModel() {
		PBTypeLookup lookup = new PBTypeLookup(info, false, "xsd:", true);
		IPBType note = type("Note", "String");
		info.getTypes().add(note);
		// The lookup is attached as an EMF adapter to the new type, so the rename to Remark
		// reaches it. Removing OrderId also shows, which leaves Remark last.
		note.eAdapters().add(lookup); // as the types page does
		note.setName("Remark");
		info.getTypes().remove(info.getTypes().get(0));
		assertEquals("[String, xsd:integer, xsd:double, xsd:boolean, xsd:date, xsd:time, xsd:dateTime, Address, street, Remark]",
				codes(lookup).toString());
	}
}
