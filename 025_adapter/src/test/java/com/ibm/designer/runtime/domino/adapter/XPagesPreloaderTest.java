package com.ibm.designer.runtime.domino.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.domino.xsp.module.nsf.NSFService;
import com.ibm.xsp.config.BootStrapFactory;

import java.util.Set;

import org.junit.Test;

/**
 * The environment creates the host's NSF service and starts the preloader when
 * XPagesPreload is set; it loads the listed classes, the JSF configuration and each listed NSF,
 * rendering the page given with one.
 */
public class XPagesPreloaderTest extends ServerTestSupport {

    @Test
    public void preloadsAtStart() throws Exception {
        startServer("XPagesPreload=1", "XPagesPreloadDB=apps/a.nsf, b.nsf/home.xsp");
        NSFService nsf = null;
        for (HttpService s : LCDEnvironment.getInstance().getServices()) {
            if (s instanceof NSFService) {
                nsf = (NSFService) s;
            }
        }
        long end = System.currentTimeMillis() + 10000;
        while ((nsf.preloadedModules.size() < 2 || !BootStrapFactory.filesPreloaded
                || !nsf.loadedClasses.contains("javax.servlet.http.Cookie")) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(Set.of("apps/a.nsf", "b.nsf"), nsf.preloadedModules);
        assertEquals(Set.of("/b.nsf/home.xsp GET Anonymous"), nsf.renderedPages);
        assertTrue(BootStrapFactory.filesPreloaded);
        assertTrue(nsf.loadedClasses.toString(), nsf.loadedClasses.contains("javax.servlet.http.HttpServlet"));
        // the NSF service also answers requests through the host
        assertEquals(200, get("/b.nsf/other.xsp").status);
    }
}
