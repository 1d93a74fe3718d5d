/*
 * Publishes the dominoView data source "view1" as a data palette node, puts it into the shared
 * NonSerializedTransfer instance as its local object, and asks isSupportedType about
 * XSPTransferData wrapping different drop targets of one page. The answer depends on whether the
 * target lies inside the panel that declares the source, on which source a view panel is bound to,
 * and, for an edit box, on how many schema nodes the drag carries. The platform must be set up and
 * a display created before any of this runs.
 */
package com.ibm.designer.domino.dataview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.designer.domino.dataview.views.NonSerializedTransfer;
import com.ibm.designer.domino.dataview.views.api.DesignerDataNodeImpl;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.xsp.editor.XSPTransferData;
import com.ibm.xsp.library.StandardRegistryMaintainer;

/** Where a dragged palette node may be dropped (needs a display: run under xvfb-run where there is none). */
public class NonSerializedTransferTest {

	/**
	 * Runs once for the class: the shared platform setup first, then Display.getDefault(), which
	 * creates the display on this thread.
	 */
	@BeforeClass
	public static void platform() throws Exception {
		DataPaletteDropTest.platform();
		Display.getDefault();
	}

	/**
	 * A dynamic proxy that implements both project interfaces. Only getFacesRegistry answers, with
	 * the standard registry, and every other call returns null. A method with a primitive return
	 * type would therefore fail while unboxing that null.
	 */
	static IDominoDesignerProject projectWithRegistry() {
		return (IDominoDesignerProject) Proxy.newProxyInstance(NonSerializedTransferTest.class.getClassLoader(),
				new Class[] { IDominoDesignerProject.class, DesignerProject.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getFacesRegistry".equals(method.getName()) ? StandardRegistryMaintainer.getStandardRegistry() : null;
					}
				});
	}

	@Test
	public void aNodeDropsOnlyWhereItsDataSourceIsPublished() throws Exception {
		Document doc = DataPaletteDropTest.page("<xp:panel id=\"p\"><xp:this.data><xp:dominoView var=\"view1\"/></xp:this.data>"
				+ "<xp:viewPanel id=\"vp\" value=\"#{view2}\"><xp:viewColumn id=\"c\"/></xp:viewPanel><xp:inputText id=\"in\"/></xp:panel>"
				+ "<xp:panel id=\"outside\"/>");
		Element ds = (Element) doc.getElementsByTagNameNS(DataPaletteDropTest.XP, "dominoView").item(0);
		DesignerPublishedObject pub = new DesignerPublishedObject("view1", ds);
		// The data source element is passed to the constructor and is also stored under the
		// "--NODE--" property.
		pub.setProperty("--NODE--", ds);
		DesignerDataNodeImpl node = new DesignerDataNodeImpl();
		node.setPublishedObject(pub);
		// getInstance returns a shared instance, so the local object set here stays in place for
		// every check below.
		NonSerializedTransfer t = NonSerializedTransfer.getInstance();
		t.setLocalObject(node);

		// Panel "p" itself declares view1, so a drop on it is accepted.
		assertTrue(t.isSupportedType(new XSPTransferData(DataPaletteDropTest.byId(doc, "p"), null)));
		// outside the panel that declares the data source
		assertFalse(t.isSupportedType(new XSPTransferData(DataPaletteDropTest.byId(doc, "outside"), null)));
		// a view panel bound to another data source
		assertFalse(t.isSupportedType(new XSPTransferData(DataPaletteDropTest.byId(doc, "c"), null)));
		// several nodes cannot bind to one edit box, one can
		node.setDropData(new SchemaTreeContent.Node[2]);
		// An array of two null nodes. Only its length differs from the next case. The edit box
		// cases are the only ones given a project with a registry.
		assertFalse(t.isSupportedType(new XSPTransferData(DataPaletteDropTest.byId(doc, "in"), projectWithRegistry())));
		node.setDropData(new SchemaTreeContent.Node[1]);
		assertTrue(t.isSupportedType(new XSPTransferData(DataPaletteDropTest.byId(doc, "in"), projectWithRegistry())));
	}
}
