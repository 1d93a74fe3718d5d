// Stand-in for the server host's XPages runtime: its JSF configuration bootstrap, the members the adapter's preloader calls.
package com.ibm.xsp.config;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Reads the JSF configuration files (META-INF/faces-config.xml of each library) that the context
 * class loader finds, and logs what each declares.
 */
public class BootStrapFactory {

    private static final Logger LOG = Logger.getLogger(BootStrapFactory.class.getName());

    public static BootStrapFactory createBootStrap() {
        return new BootStrapFactory();
    }

    public void preloadFiles() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        int count = 0;
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("META-INF/faces-config.xml"))) { //$NON-NLS-1$
            Map<String, Integer> declared = new TreeMap<String, Integer>();
            try (InputStream in = url.openStream()) {
                for (Node n = f.newDocumentBuilder().parse(in).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        declared.merge(n.getNodeName(), 1, Integer::sum);
                    }
                }
            }
            LOG.info("JSF configuration " + url + " read: " + declared); //$NON-NLS-1$ //$NON-NLS-2$
            count++;
        }
        LOG.info(count + " JSF configuration files read"); //$NON-NLS-1$
    }
}
