// Stand-in for the maker's commons library: finds the services registered under a name (META-INF/services/<name>).
package com.ibm.commons.extension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ExtensionManager {

    /**
     * Returns the list when it is already loaded, else an instance of each class named in the
     * resources META-INF/services/serviceType seen by the class loader of clazz.
     */
    public static List<Object> findServices(List<Object> list, Class<?> clazz, String serviceType) {
        if (list != null) {
            return list;
        }
        ClassLoader loader = clazz.getClassLoader();
        Set<String> names = new LinkedHashSet<String>();
        try {
            Enumeration<URL> resources = loader.getResources("META-INF/services/" + serviceType); //$NON-NLS-1$
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = r.readLine()) != null;) {
                        int hash = line.indexOf('#');
                        String name = (hash >= 0 ? line.substring(0, hash) : line).trim();
                        if (name.length() > 0) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        List<Object> services = new ArrayList<Object>();
        for (String name : names) {
            try {
                services.add(Class.forName(name, true, loader).getDeclaredConstructor().newInstance());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return services;
    }
}
