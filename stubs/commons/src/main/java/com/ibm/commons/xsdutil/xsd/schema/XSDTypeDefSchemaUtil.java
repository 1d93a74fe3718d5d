// Stand-in for the XML schema utility library (com.ibm.commons.xsdutil).
package com.ibm.commons.xsdutil.xsd.schema;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;

/**
 * Base types of schema types, resolved through a schema set.
 */
public class XSDTypeDefSchemaUtil {

	/**
	 * The type a complex type extends or restricts; null when it derives from nothing but anyType.
	 */
	public static XSDTypeDefinition getBaseType(XSDComplexTypeDefinition type, XSDSchemaSet set) {
		XSDTypeDefinition base = type.getBaseTypeDefinition();
		if (base == null || base == type || (XSDConstants.isSchemaForSchemaNamespace(base.getTargetNamespace()) && "anyType".equals(base.getName()))) { //$NON-NLS-1$
			return null;
		}
		return resolve(base, set);
	}

	/**
	 * The type a simple type restricts (e.g. "string"); null for the built-in anySimpleType.
	 */
	public static XSDTypeDefinition getBaseType(XSDSimpleTypeDefinition type, XSDSchemaSet set) {
		XSDTypeDefinition base = type.getBaseTypeDefinition();
		if (base == null || base == type) {
			return null;
		}
		return resolve(base, set);
	}

	// a base the schema could not resolve on its own (no container) is looked up in the set
	private static XSDTypeDefinition resolve(XSDTypeDefinition base, XSDSchemaSet set) {
		if (base.getContainer() == null && set != null) {
			XSDTypeDefinition found = set.findType(base.getTargetNamespace(), base.getName());
			if (found != null) {
				return found;
			}
		}
		return base;
	}
}
