// Stand-in for the XML schema utility library (com.ibm.commons.xsdutil).
package com.ibm.commons.xsdutil.xsd.schema;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * A set of schemas read together; its types are those of its root schemas (with what they include
 * and import).
 */
public class XSDSchemaSet {

	private final List<XSDSchema> roots = new ArrayList<XSDSchema>();

	public void addRootSchema(XSDSchema schema) {
		if (schema != null && !roots.contains(schema)) {
			roots.add(schema);
		}
	}

	public List<XSDSchema> getRootSchemas() {
		return roots;
	}

	/**
	 * The named type definitions of all the schemas, each once, in schema order.
	 */
	public List<XSDTypeDefinition> getTypes() {
		Set<XSDTypeDefinition> types = new LinkedHashSet<XSDTypeDefinition>();
		for (XSDSchema s : roots) {
			types.addAll(s.getTypeDefinitions());
		}
		return new ArrayList<XSDTypeDefinition>(types);
	}

	/**
	 * The type of the given namespace and name, or null.
	 */
	public XSDTypeDefinition findType(String namespace, String name) {
		for (XSDTypeDefinition t : getTypes()) {
			if (name != null && name.equals(t.getName())
					&& (namespace == null ? t.getTargetNamespace() == null : namespace.equals(t.getTargetNamespace()))) {
				return t;
			}
		}
		return null;
	}
}
