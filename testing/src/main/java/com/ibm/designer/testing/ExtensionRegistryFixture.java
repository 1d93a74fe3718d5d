package com.ibm.designer.testing;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.core.runtime.spi.RegistryContributor;

/**
 * Gives a plain JVM test the extension registry a running platform has: every plugin.xml on the
 * class path is contributed under its bundle's symbolic name (read from the MANIFEST.MF beside it, or
 * from the module folder when it comes from target/classes), so Platform.getExtensionRegistry() finds
 * the parts' extension points and contributions.
 */
public final class ExtensionRegistryFixture {

    private static IExtensionRegistry registry;

    private ExtensionRegistryFixture() {
    }

    public static synchronized IExtensionRegistry install() throws Exception {
        if (registry != null) {
            return registry;
        }
        Object master = new Object();
        final IExtensionRegistry reg = RegistryFactory.createRegistry(null, master, null);
        Enumeration<URL> urls = ExtensionRegistryFixture.class.getClassLoader().getResources("plugin.xml");
        int n = 0;
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            String name = symbolicName(url);
            if (name == null) {
                name = "test.contribution" + (n++);
            }
            RegistryContributor contributor = new RegistryContributor(name, name, null, null);
            try (InputStream in = url.openStream()) {
                reg.addContribution(in, contributor, false, url.toString(), null, master);
            }
        }
        RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
            public IExtensionRegistry getRegistry() {
                return reg;
            }
        });
        registry = reg;
        return reg;
    }

    private static String symbolicName(URL pluginXml) {
        String s = pluginXml.toString();
        String base = s.substring(0, s.length() - "plugin.xml".length());
        String[] candidates = { base + "META-INF/MANIFEST.MF", base + "../../META-INF/MANIFEST.MF" };
        for (String c : candidates) {
            try (InputStream in = new URL(c).openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
                if (value != null) {
                    return value.split(";")[0].trim();
                }
            } catch (Exception e) {
                // no manifest there
            }
        }
        return null;
    }
}
