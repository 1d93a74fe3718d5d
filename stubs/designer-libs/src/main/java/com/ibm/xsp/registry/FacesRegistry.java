// Stand-in for the maker's XPages runtime: the controls known to an application, by namespace and tag.
package com.ibm.xsp.registry;

public interface FacesRegistry {

    public String getId();

    /** The definition of the tag, or null. */
    public FacesDefinition findDef(String namespaceUri, String tagName);

    /** The custom control (composite component) of the tag, or null. */
    public default FacesDefinition findComposite(String namespaceUri, String tagName) {
        FacesDefinition d = findDef(namespaceUri, tagName);
        return d != null && d.isComposite() ? d : null;
    }

    /** The Java control of the tag, or null. */
    public default FacesDefinition findComponent(String namespaceUri, String tagName) {
        FacesDefinition d = findDef(namespaceUri, tagName);
        return d != null && !d.isComposite() && d.getJavaClassName() != null ? d : null;
    }

    /** The complex type (a declared object with no control of its own) of the tag, or null. */
    public default FacesDefinition findComplex(String namespaceUri, String tagName) {
        FacesDefinition d = findDef(namespaceUri, tagName);
        return d != null && !d.isComposite() && d.getJavaClassName() == null ? d : null;
    }
}
