// Stand-in for the maker's XPages runtime: loads the .xsp-config files of an application into its registry.
package com.ibm.xsp.library;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.xsp.page.file.PageFileSystem;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesSharableRegistry;

public class ConfigFileMaintainerImpl implements ConfigFileMaintainer {

    public static final String CONFIG_SUFFIX = ".xsp-config"; //$NON-NLS-1$
    public static final String PROPERTIES_PATH = "WEB-INF/xsp.properties"; //$NON-NLS-1$
    public static final String DEPENDS_PROPERTY = "xsp.library.depends"; //$NON-NLS-1$

    private final PageLoadingConfiguration config;
    private FacesSharableRegistry registry;
    private String loadedDepends;

    public ConfigFileMaintainerImpl(PageLoadingConfiguration config) {
        this.config = config;
    }

    /** Prepares the maintainer; the registry itself is loaded on first use. */
    public void init() {
        loadedDepends = readDepends();
    }

    public synchronized FacesSharableRegistry getRegistry() {
        if (registry == null) {
            registry = new FacesSharableRegistry(String.valueOf(System.identityHashCode(this)));
            loadAll();
        }
        return registry;
    }

    public synchronized boolean isRegistryLoaded() {
        return registry != null;
    }

    public synchronized void reloadAllConfigFiles() {
        if (registry != null) {
            registry.clear();
            loadAll();
        }
    }

    public synchronized boolean configPropertiesChanged() {
        String now = readDepends();
        boolean changed = now == null ? loadedDepends != null : !now.equals(loadedDepends);
        loadedDepends = now;
        return changed;
    }

    public synchronized void configFileChanged(String path) {
        if (registry != null) {
            registry.setFileDefinitions(path, parse(path));
        }
    }

    public synchronized void configFileAdded(String path) {
        configFileChanged(path);
    }

    public synchronized void configFileRemoved(String path) {
        if (registry != null) {
            registry.setFileDefinitions(path, null);
        }
    }

    public synchronized void refreshReferences() {
        if (registry != null) {
            registry.refreshReferences();
        }
    }

    private void loadAll() {
        PageFileSystem fs = config.getPageFileSystem();
        if (fs != null) {
            try {
                for (String path : fs.findFiles(CONFIG_SUFFIX)) {
                    registry.setFileDefinitions(path, parse(path));
                }
            } catch (IOException e) {
                // the registry keeps what could be read
            }
        }
        registry.refreshReferences();
    }

    private String readDepends() {
        PageFileSystem fs = config.getPageFileSystem();
        if (fs == null) {
            return null;
        }
        try {
            InputStream in = fs.openFile(PROPERTIES_PATH);
            if (in == null) {
                return null;
            }
            try {
                Properties p = new Properties();
                p.load(in);
                return p.getProperty(DEPENDS_PROPERTY);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The controls declared by one configuration file; an unreadable file declares none. */
    private List<FacesDefinition> parse(String path) {
        List<FacesDefinition> defs = new ArrayList<FacesDefinition>();
        try {
            InputStream in = config.getPageFileSystem().openFile(path);
            if (in == null) {
                return defs;
            }
            Element root;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                root = f.newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
            String ns = text(child(child(root, "faces-config-extension"), "namespace-uri")); //$NON-NLS-1$ //$NON-NLS-2$
            // In this stub only component and composite-component elements become definitions, and
            // a component without a tag-name is dropped; the XPages runtime also registers other
            // elements of these files, such as complex-type, and keeps tagless components as
            // definitions that other components can extend.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) {
                    continue;
                }
                Element e = (Element) n;
                String name = e.getTagName();
                if ("composite-component".equals(name)) { //$NON-NLS-1$
                    defs.add(new FacesDefinition(ns, text(child(e, "composite-name")), text(child(e, "component-type")), //$NON-NLS-1$ //$NON-NLS-2$
                            null, path, true));
                } else if ("component".equals(name)) { //$NON-NLS-1$
                    String tag = text(child(child(e, "component-extension"), "tag-name")); //$NON-NLS-1$ //$NON-NLS-2$
                    if (tag != null) {
                        defs.add(new FacesDefinition(ns, tag, text(child(e, "component-type")), text(child(e, "component-class")), //$NON-NLS-1$ //$NON-NLS-2$
                                path, false));
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable file declares nothing
        }
        return defs;
    }

    static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    static String text(Element e) {
        return e == null ? null : e.getTextContent().trim();
    }
}
