/*
 * Builds a Java design element whose fetchDxl serves a fixed DXL string. The test passes
 * fetchMetadata's output through a DOM parser and compares the names of the items that remain, in
 * order.
 */
package com.ibm.designer.domino.javafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.designer.testing.ExtensionRegistryFixture;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The metadata of a Java file is its note's DXL without the class and file data
 * items.
 */
public class JavaDesignElementTest {

	@BeforeClass
	public static void installRegistry() throws Exception {
		ExtensionRegistryFixture.install();
	}

	private static JavaDesignElement element(final String dxl) {
		// The element uses the project proxy from JavaFileModelTest, and the override ignores
		// honorBinary.
		return new JavaDesignElement(JavaFileModelTest.project(), new Path("/srv/apps.nsf/Code/Java/com/acme/Foo.java")) {
			protected InputStream fetchDxl(boolean honorBinary) {
				return new ByteArrayInputStream(dxl.getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	/**
	 * Joins every item's name attribute in document order, separated by single spaces, with the
	 * trailing space trimmed.
	 */
	private static String itemNames(InputStream in) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		NodeList items = doc.getElementsByTagName("item");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.getLength(); i++) {
			names.append(((Element) items.item(i)).getAttribute("name")).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void metadataDropsTheClassAndFileDataItems() throws Exception {
		String dxl = "<note class='form'><item name='$TITLE'><text>com/acme/Foo.java</text></item>"
				+ "<item name='$ClassData'><rawitemdata/></item><item name='$ClassData1'><rawitemdata/></item>"
				+ "<item name='$FileData'><rawitemdata/></item><item name='$Flags'><text>34567Cg~[</text></item>"
				+ "<item name='$ClassSize'><number>10</number></item><item name='$FileSize'><number>20</number></item>"
				+ "<item name='$ClassIndexItem'><text>x</text></item><item name='$Comment'><text>c</text></item></note>";
		// Of the nine items, $ClassData, the numbered $ClassData1, $FileData, both size items and
		// $ClassIndexItem are dropped; $TITLE, $Flags and $Comment stay, in their order.
		assertEquals("$TITLE $Flags $Comment", itemNames(element(dxl).fetchMetadata(0, null)));
	}

	@Test
	public void unreadableDxlGivesNoMetadata() throws Exception {
		// The only item has no name, and the test expects null instead of a partial document.
		assertNull(element("<note><item><text>no name</text></item></note>").fetchMetadata(0, null));
	}
}
