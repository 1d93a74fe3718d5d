// Stand-in for the maker's XPages runtime: reads the managed beans declared in WEB-INF/faces-config.xml.
package com.ibm.xsp.library;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.xsp.page.file.PageFileSystem;

public class ManagedBeanListMaintainerBuilder {

    public static final String FACES_CONFIG_PATH = "WEB-INF/faces-config.xml"; //$NON-NLS-1$

    private PageFileSystem pageFileSystem;
    private FacesClassLoader facesClassLoader;
    private String databasePath;
    private String serverName;

    public void setPageFileSystem(PageFileSystem fs) { this.pageFileSystem = fs; }
    public void setFacesClassLoader(FacesClassLoader loader) { this.facesClassLoader = loader; }
    public void setDatabasePath(String path) { this.databasePath = path; }
    public void setServerName(String server) { this.serverName = server; }
    public String getDatabasePath() { return databasePath; }
    public String getServerName() { return serverName; }

    /**
     * Reads the faces-config file; a bean whose class cannot be loaded is left out.
     */
    public ManagedBeanListMaintainer createBeanListMaintainer() throws IOException {
        Map<String, Class<?>> beans = new LinkedHashMap<String, Class<?>>();
        InputStream in = pageFileSystem == null ? null : pageFileSystem.openFile(FACES_CONFIG_PATH);
        if (in != null) {
            Element root;
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                in.close();
            }
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "managed-bean".equals(((Element) n).getTagName())) { //$NON-NLS-1$
                    Element bean = (Element) n;
                    String name = ConfigFileMaintainerImpl.text(ConfigFileMaintainerImpl.child(bean, "managed-bean-name")); //$NON-NLS-1$
                    String cls = ConfigFileMaintainerImpl.text(ConfigFileMaintainerImpl.child(bean, "managed-bean-class")); //$NON-NLS-1$
                    if (name == null || cls == null || facesClassLoader == null) {
                        continue;
                    }
                    try {
                        beans.put(name, facesClassLoader.loadClass(cls));
                    } catch (ClassNotFoundException e) {
                        // not compiled yet
                    } catch (LinkageError e) {
                        // unusable class
                    }
                }
            }
        }
        return new ManagedBeanListMaintainer(beans);
    }
}
