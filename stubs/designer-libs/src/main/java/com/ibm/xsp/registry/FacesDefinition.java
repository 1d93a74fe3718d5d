// Stand-in for the maker's XPages runtime: a control or complex type declared in a configuration file.
package com.ibm.xsp.registry;

public class FacesDefinition {

    private final String namespaceUri;
    private final String tagName;
    private final String id;
    private final String javaClassName;
    private final String file;
    private final boolean composite;

    public FacesDefinition(String namespaceUri, String tagName, String id, String javaClassName, String file, boolean composite) {
        this.namespaceUri = namespaceUri;
        this.tagName = tagName;
        this.id = id;
        this.javaClassName = javaClassName;
        this.file = file;
        this.composite = composite;
    }

    public String getNamespaceUri() { return namespaceUri; }
    public String getTagName() { return tagName; }
    public String getId() { return id; }
    public String getJavaClassName() { return javaClassName; }
    /** The control's Java class, loaded through the caller's class loader, or null when it cannot be loaded. */
    public Class<?> getJavaClass() {
        if (javaClassName == null) {
            return null;
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            return Class.forName(javaClassName, false, cl != null ? cl : FacesDefinition.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
    /** The configuration file that declares it. */
    public String getFile() { return file; }
    /** A custom control (composite component) rather than a Java control. */
    public boolean isComposite() { return composite; }

    @Override
    public String toString() {
        return namespaceUri + ":" + tagName; //$NON-NLS-1$
    }
}
