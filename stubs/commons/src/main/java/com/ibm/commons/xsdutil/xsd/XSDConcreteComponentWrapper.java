// Stand-in for the XML schema utility library (com.ibm.commons.xsdutil): one schema component of a tree node.
package com.ibm.commons.xsdutil.xsd;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Wraps an element or attribute declaration (or any other schema component).
 */
public class XSDConcreteComponentWrapper {

	private final XSDComponent component;

	public XSDConcreteComponentWrapper(XSDComponent component) {
		this.component = component;
	}

	public XSDComponent getComponent() {
		return component;
	}

	/** The declaration's type, references resolved; null for other components. */
	public XSDTypeDefinition getTypeDefinition() {
		XSDConcreteComponent c = component;
		if (c instanceof XSDAttributeUse) {
			c = ((XSDAttributeUse) c).getAttributeDeclaration();
		}
		if (c instanceof XSDElementDeclaration) {
			return ((XSDElementDeclaration) c).getResolvedElementDeclaration().getTypeDefinition();
		}
		if (c instanceof XSDAttributeDeclaration) {
			return ((XSDAttributeDeclaration) c).getResolvedAttributeDeclaration().getTypeDefinition();
		}
		return null;
	}

	/**
	 * The name of the value's type ("string", "dateTime", "decimal", a named type of the schema):
	 * an anonymous type, or a complex type with simple content, gives the name of the type it derives from.
	 */
	public String getType() {
		XSDTypeDefinition t = getTypeDefinition();
		for (int i = 0; t != null && i < 32; i++) {
			if (t instanceof XSDComplexTypeDefinition) {
				XSDComplexTypeDefinition ct = (XSDComplexTypeDefinition) t;
				if (!(ct.getContentType() instanceof XSDSimpleTypeDefinition)) {
					return ct.getName();
				}
				t = (XSDSimpleTypeDefinition) ct.getContentType();
				continue;
			}
			if (t.getName() != null) {
				return t.getName();
			}
			XSDTypeDefinition base = t.getBaseType();
			if (base == t) {
				return null;
			}
			t = base;
		}
		return null;
	}

	/**
	 * True when the declaration holds a value of its own next to its attributes: a complex type with
	 * simple content, made by extending or restricting a simple type.
	 */
	public boolean hasRestrictionOrExtension() {
		XSDTypeDefinition t = getTypeDefinition();
		return t instanceof XSDComplexTypeDefinition
				&& ((XSDComplexTypeDefinition) t).getContentType() instanceof XSDSimpleTypeDefinition;
	}

	@Override
	public String toString() {
		return String.valueOf(component);
	}
}
