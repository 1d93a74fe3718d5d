// Stand-in for the XPages editor's data source helpers: schemas of data sources and the converters/validators a schema type asks for.
package com.ibm.designer.domino.xsp.data;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.commons.xsdutil.xsd.XSDConcreteComponentWrapper;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

public class XSPDataUtil {

	/**
	 * The schema of the given name among the project's design elements of the given kind (a
	 * metamodel id such as "metamodel.dataSource.xsdschema"); "name" also finds "name.xsd". Null
	 * when there is no such schema or it cannot be read.
	 */
	public static XSDSchemaSet getSchemaSet(String schemaName, String designElementType, IDominoDesignerProject project) {
		if (schemaName == null || schemaName.length() == 0 || !(project instanceof DesignerProject)) {
			return null;
		}
		IFile[] files = ((DesignerProject) project).getFilesOfType(designElementType);
		if (files == null) {
			return null;
		}
		for (IFile f : files) {
			String n = f.getName();
			if (n.equals(schemaName) || n.equals(schemaName + ".xsd")) { //$NON-NLS-1$
				return loadSchemaSet(URI.createPlatformResourceURI(f.getFullPath().toString(), true));
			}
		}
		return null;
	}

	/** Reads the schema at the URI (with what it includes and imports); null if it cannot be read. */
	public static XSDSchemaSet loadSchemaSet(URI uri) {
		try {
			ResourceSet rs = new ResourceSetImpl();
			rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XSDResourceFactoryImpl()); //$NON-NLS-1$
			Resource r = rs.getResource(uri, true);
			XSDSchemaSet set = new XSDSchemaSet();
			for (Object o : r.getContents()) {
				if (o instanceof XSDSchema) {
					set.addRootSchema((XSDSchema) o);
				}
			}
			return set.getRootSchemas().isEmpty() ? null : set;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The child elements that make a control bound to the declaration check and convert its value:
	 * a this.converter for date, time and number types, and a this.validators with validateRequired
	 * (a required attribute or an element that must occur), validateLength (length facets) and
	 * validateConstraint (pattern facet). Null when the type asks for none.
	 */
	public static Element[] generateNodesBasedOnXsdComponent(Document doc, XSDComponent component, XSDSchemaSet schemaSet, Element control) {
		if (doc == null || !(component instanceof XSDConcreteComponent)) {
			return null;
		}
		XSDConcreteComponentWrapper w = new XSDConcreteComponentWrapper(component);
		String type = w.getType();
		String ns = FormModelUtil.getNamespaceUri();
		String p = FormModelUtil.getNamespacePrefix(doc, ns) + ":"; //$NON-NLS-1$
		List<Element> result = new ArrayList<Element>();

		Element converter = null;
		if ("date".equals(type) || "time".equals(type) || "dateTime".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			converter = doc.createElementNS(ns, p + "convertDateTime"); //$NON-NLS-1$
			converter.setAttribute("type", "dateTime".equals(type) ? "both" : type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("decimal".equals(type) || "double".equals(type) || "float".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			converter = doc.createElementNS(ns, p + "convertNumber"); //$NON-NLS-1$
		} else if ("int".equals(type) || "integer".equals(type) || "long".equals(type) || "short".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			converter = doc.createElementNS(ns, p + "convertNumber"); //$NON-NLS-1$
			converter.setAttribute("integerOnly", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (converter != null) {
			Element holder = doc.createElementNS(ns, p + "this.converter"); //$NON-NLS-1$
			holder.appendChild(converter);
			result.add(holder);
		}

		List<Element> validators = new ArrayList<Element>();
		if (isRequired(component)) {
			validators.add(doc.createElementNS(ns, p + "validateRequired")); //$NON-NLS-1$
		}
		XSDSimpleTypeDefinition st = simpleType(w);
		if (st != null) {
			String min = st.getMinLengthFacet() != null ? String.valueOf(st.getMinLengthFacet().getValue()) : null;
			String max = st.getMaxLengthFacet() != null ? String.valueOf(st.getMaxLengthFacet().getValue()) : null;
			if (st.getLengthFacet() != null) {
				min = max = String.valueOf(st.getLengthFacet().getValue());
			}
			if (min != null || max != null) {
				Element v = doc.createElementNS(ns, p + "validateLength"); //$NON-NLS-1$
				if (min != null) {
					v.setAttribute("minimum", min); //$NON-NLS-1$
				}
				if (max != null) {
					v.setAttribute("maximum", max); //$NON-NLS-1$
				}
				validators.add(v);
			}
			if (st.getPatternFacets() != null && !st.getPatternFacets().isEmpty()) {
				Element v = doc.createElementNS(ns, p + "validateConstraint"); //$NON-NLS-1$
				v.setAttribute("regex", st.getPatternFacets().get(0).getLexicalValue()); //$NON-NLS-1$
				validators.add(v);
			}
		}
		if (!validators.isEmpty()) {
			Element holder = doc.createElementNS(ns, p + "this.validators"); //$NON-NLS-1$
			for (Element v : validators) {
				holder.appendChild(v);
			}
			result.add(holder);
		}
		return result.isEmpty() ? null : result.toArray(new Element[result.size()]);
	}

	private static boolean isRequired(XSDConcreteComponent c) {
		if (c instanceof XSDAttributeDeclaration && c.getContainer() instanceof XSDAttributeUse) {
			return ((XSDAttributeUse) c.getContainer()).isRequired();
		}
		if (c instanceof XSDAttributeUse) {
			return ((XSDAttributeUse) c).isRequired();
		}
		if (c instanceof XSDElementDeclaration && c.getContainer() instanceof XSDParticle) {
			XSDParticle particle = (XSDParticle) c.getContainer();
			return particle.isSetMinOccurs() && particle.getMinOccurs() > 0;
		}
		return false;
	}

	private static XSDSimpleTypeDefinition simpleType(XSDConcreteComponentWrapper w) {
		if (w.getTypeDefinition() instanceof XSDSimpleTypeDefinition) {
			return (XSDSimpleTypeDefinition) w.getTypeDefinition();
		}
		return null;
	}
}
