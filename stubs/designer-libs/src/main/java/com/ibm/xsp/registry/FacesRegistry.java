// Stand-in for the maker's XPages runtime: the controls known to an application, by namespace and tag.
package com.ibm.xsp.registry;

public interface FacesRegistry {

    public String getId();

    /** The definition of the tag, or null. */
    public FacesDefinition findDef(String namespaceUri, String tagName);
}
