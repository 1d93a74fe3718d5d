// Stand-in for the XPages editor's published objects: the data sources a page declares in the scope of a node.
package com.ibm.designer.domino.scripting.api.published;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.published.DominoViewPublishedObject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;

/**
 * A data source is an element with a "var" inside the this.data of the node or of one of its
 * ancestors; an inner one hides an outer one of the same name. Each is published with the
 * properties "localname" (its tag), "--NODE--" (the element), "binding" (the binding language),
 * "project", and "xmldocument" (the schema of its data) when that schema is known: the schema file
 * its "schema" attribute names (with its "context" path), the fields of its form (dominoDocument
 * formName) or the columns of its view (dominoView viewName).
 */
public class PublishedUtil {

	public static final String BINDING_EL = "com.ibm.designer.domino.scripting.el"; //$NON-NLS-1$
	public static final String BINDING_XPATH = "com.ibm.workplace.designer.ide.xpath.editor"; //$NON-NLS-1$

	private static final String FORMS = "metamodel.forms"; //$NON-NLS-1$
	private static final String VIEWS = "metamodel.views"; //$NON-NLS-1$
	private static final String XSD_SCHEMA = "metamodel.dataSource.xsdschema"; //$NON-NLS-1$

	public static void getAllPublishedObjects(Map<String, IScriptData.PublishedObject> map, Node node, DesignerProject project)
			throws DesignerProjectException {
		if (map == null || node == null) {
			return;
		}
		String ns = FormModelUtil.getNamespaceUri();
		for (Node scope = node; scope != null; scope = scope.getParentNode()) {
			for (Node data = scope.getFirstChild(); data != null; data = data.getNextSibling()) {
				if (!FormModelUtil.isTag(data, "this.data", ns)) { //$NON-NLS-1$
					continue;
				}
				for (Node ds = data.getFirstChild(); ds != null; ds = ds.getNextSibling()) {
					if (ds instanceof Element && ((Element) ds).getAttribute("var").length() > 0) { //$NON-NLS-1$
						Element e = (Element) ds;
						String var = e.getAttribute("var"); //$NON-NLS-1$
						if (!map.containsKey(var)) {
							map.put(var, publish(e, var, project));
						}
					}
				}
			}
		}
	}

	private static DesignerPublishedObject publish(Element e, String var, DesignerProject project) {
		String tag = e.getLocalName();
		boolean view = "dominoView".equals(tag); //$NON-NLS-1$
		DesignerPublishedObject o = view ? new DominoViewPublishedObject(var, e) : new DesignerPublishedObject(var, e);
		o.setProperty("localname", tag); //$NON-NLS-1$
		o.setProperty("--NODE--", e); //$NON-NLS-1$
		o.setProperty("project", project); //$NON-NLS-1$
		XmlDefinition def = null;
		if (e.getAttribute("schema").length() > 0) { //$NON-NLS-1$
			o.setProperty("binding", BINDING_XPATH); //$NON-NLS-1$
			XSDSchemaSet set = XSPDataUtil.getSchemaSet(e.getAttribute("schema"), XSD_SCHEMA, //$NON-NLS-1$
					project instanceof IDominoDesignerProject ? (IDominoDesignerProject) project : null);
			if (set != null) {
				def = new XmlDefinition(set, e.getAttribute("context")); //$NON-NLS-1$
			}
		} else if ("dominoDocument".equals(tag)) { //$NON-NLS-1$
			o.setProperty("binding", BINDING_EL); //$NON-NLS-1$
			def = designSchema(project, FORMS, e.getAttribute("formName"), "field", "name", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (view) {
			o.setProperty("binding", BINDING_XPATH); //$NON-NLS-1$
			def = designSchema(project, VIEWS, e.getAttribute("viewName"), "column", "itemname", "ViewContent"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else {
			o.setProperty("binding", BINDING_EL); //$NON-NLS-1$
		}
		if (def != null) {
			o.setProperty("xmldocument", def); //$NON-NLS-1$
		}
		return o;
	}

	/**
	 * The schema of a form's fields (each a top element) or of a view's columns (ViewContent with
	 * repeated Entry elements holding a column each), read from the design element's DXL.
	 */
	static XmlDefinition designSchema(DesignerProject project, String type, String designName, String itemTag, String nameAttr,
			String viewRoot) {
		if (project == null || designName == null || designName.length() == 0) {
			return null;
		}
		IFile[] files = project.getFilesOfType(type);
		if (files == null) {
			return null;
		}
		for (IFile f : files) {
			String n = f.getName();
			int dot = n.lastIndexOf('.');
			String base = dot > 0 ? n.substring(0, dot) : n;
			if (!designName.equals(n) && !designName.equals(base)) {
				continue;
			}
			try {
				InputStream in = f.getContents(true);
				try {
					return buildSchema(in, itemTag, nameAttr, viewRoot);
				} finally {
					in.close();
				}
			} catch (Exception ex) {
				return null;
			}
		}
		return null;
	}

	/** The schema of the named items of a design element's DXL. */
	public static XmlDefinition buildSchema(InputStream dxl, String itemTag, String nameAttr, String viewRoot) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		org.w3c.dom.Document doc = f.newDocumentBuilder().parse(dxl);
		NodeList items = doc.getElementsByTagNameNS("*", itemTag); //$NON-NLS-1$
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (int i = 0; i < items.getLength(); i++) {
			Element it = (Element) items.item(i);
			String name = it.getAttribute(nameAttr);
			if (name.length() > 0 && isXmlName(name)) {
				names.put(name, xsdType(it.getAttribute("type"))); //$NON-NLS-1$
			}
		}
		// the raw note form names a form's fields in its $Fields item and a view's columns in $Columns
		String listItem = "field".equals(itemTag) ? "$Fields" : "$Columns"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		NodeList raw = doc.getElementsByTagNameNS("*", "item"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < raw.getLength(); i++) {
			if (listItem.equals(((Element) raw.item(i)).getAttribute("name"))) { //$NON-NLS-1$
				NodeList texts = ((Element) raw.item(i)).getElementsByTagNameNS("*", "text"); //$NON-NLS-1$ //$NON-NLS-2$
				for (int j = 0; j < texts.getLength(); j++) {
					String name = texts.item(j).getTextContent().trim();
					if (name.length() > 0 && isXmlName(name) && !names.containsKey(name)) {
						names.put(name, "xs:string"); //$NON-NLS-1$
					}
				}
			}
		}
		StringBuilder s = new StringBuilder("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"); //$NON-NLS-1$
		s.append("<xs:simpleType name=\"richText\"><xs:restriction base=\"xs:string\"/></xs:simpleType>"); //$NON-NLS-1$
		StringBuilder elems = new StringBuilder();
		for (Map.Entry<String, String> e : names.entrySet()) {
			elems.append("<xs:element name=\"").append(e.getKey()).append("\" type=\"").append(e.getValue()).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (viewRoot == null) {
			s.append(elems);
		} else {
			s.append("<xs:element name=\"").append(viewRoot).append("\"><xs:complexType><xs:sequence>") //$NON-NLS-1$ //$NON-NLS-2$
					.append("<xs:element name=\"Entry\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>") //$NON-NLS-1$
					.append(elems).append("</xs:sequence></xs:complexType></xs:element>") //$NON-NLS-1$
					.append("</xs:sequence></xs:complexType></xs:element>"); //$NON-NLS-1$
		}
		s.append("</xs:schema>"); //$NON-NLS-1$
		XSDSchemaSet set = loadSchema(s.toString());
		return set == null ? null : new XmlDefinition(set, null);
	}

	private static XSDSchemaSet loadSchema(String text) throws IOException {
		ResourceSetImpl rs = new ResourceSetImpl();
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XSDResourceFactoryImpl()); //$NON-NLS-1$
		Resource r = rs.createResource(URI.createURI("memory:/design.xsd")); //$NON-NLS-1$
		r.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		XSDSchemaSet set = new XSDSchemaSet();
		for (Object o : r.getContents()) {
			if (o instanceof XSDSchema) {
				set.addRootSchema((XSDSchema) o);
			}
		}
		return set.getRootSchemas().isEmpty() ? null : set;
	}

	private static String xsdType(String dxlType) {
		if ("number".equals(dxlType)) { //$NON-NLS-1$
			return "xs:decimal"; //$NON-NLS-1$
		}
		if ("datetime".equals(dxlType)) { //$NON-NLS-1$
			return "xs:dateTime"; //$NON-NLS-1$
		}
		if ("richtext".equals(dxlType)) { //$NON-NLS-1$
			return "richText"; //$NON-NLS-1$
		}
		return "xs:string"; //$NON-NLS-1$
	}

	private static boolean isXmlName(String s) {
		if (!(Character.isLetter(s.charAt(0)) || s.charAt(0) == '_')) {
			return false;
		}
		for (int i = 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')) {
				return false;
			}
		}
		return true;
	}
}
