/*
 * Serves a web application straight from a directory, resolving resources against the canonical
 * webApp folder. Resource names use '/' and are converted to the platform separator before being
 * resolved. Classes come from a ModuleClassLoader built on first use. Its URLs are WEB-INF/classes
 * first, then the .jar and .zip files in WEB-INF/lib, and its parent is the bootstrap lib class
 * loader. Subclasses provide servlet dispatch on top of these resource and class-loading methods.
 */
package com.ibm.designer.runtime.domino.adapter.mashupmaker;

import com.ibm.designer.runtime.domino.adapter.ComponentModule;
import com.ibm.designer.runtime.domino.adapter.LCDEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.util.StreamUtil;
import com.ibm.designer.runtime.domino.bootstrap.util.StringUtil;
import com.ibm.domino.xsp.adapter.AdapterLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * This {@link ComponentModule} implements a module with a web application
 * 
 */
public abstract class FileModule extends ComponentModule {
    /**
     * Canonical when getCanonicalFile succeeds, otherwise the file exactly as passed in.
     */
    private File webApp;
    private ClassLoader fileClassLoader;
        
    /**
     * Builds a new FileModule
     * 
     * @param env the Lotus LC Environment
     * @param service the owning service
     * @param moduleName the name of the module
     * @param webApp the file location of the module's contents
     */
    public FileModule(LCDEnvironment env, FileService service, String moduleName, File webApp) {
        super(env,service,moduleName,true/*compare paths*/);
        // getCanonicalFile can throw. In that case the module keeps the uncanonicalized path
        // rather than failing construction.
        try {
            this.webApp = webApp.getCanonicalFile();
        } catch(Exception ex) {
            this.webApp = webApp;
        }
    }
        
    /**
     * Collects the URLs in order: the classes folder, then the archives in lib in whatever order
     * listFiles visits them.
     */
    private ClassLoader createClassLoader(ClassLoader parent) {
        ArrayList<URL> urls = new ArrayList<URL>();
        
        // locate the classes folder
        File classesDir = new File(webApp,"WEB-INF"+File.separator+"classes"); //$NON-NLS-1$ //$NON-NLS-2$
        if(classesDir.exists()) {
            try {
                // A URL that cannot be built is logged at debug level and left out, and the loader
                // is still created.
                urls.add(classesDir.toURL());
            } catch(MalformedURLException ex) {
                if(AdapterLogger.CLASSLOADER.isTraceDebugEnabled()) {
                    String debugMsg = ""; //$NON-NLS-1$
                    AdapterLogger.CLASSLOADER.traceDebugp(this, "createClassLoader", ex, debugMsg); //$NON-NLS-1$
                }
            }
        }
        
        // locate the lib folder
        File libDir = new File(webApp,"WEB-INF"+File.separator+"lib"); //$NON-NLS-1$ //$NON-NLS-2$
        if(libDir.exists()) {
            // The filter is used only to visit each entry and adds matches to urls as a side
            // effect. Because accept always returns false, the array that listFiles returns is
            // empty and ignored.
            libDir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    if(pathname.isFile()) {
                        String path = pathname.getPath();
                        // The extension check is case-sensitive on the full path, so "a.jar" is
                        // added but "a.JAR" is not.
                        if(path.endsWith(".jar") || path.endsWith(".zip")) { //$NON-NLS-1$ //$NON-NLS-2$
                            try {
                                urls.add(pathname.toURL());
                            } catch(MalformedURLException ex) {
                                if(AdapterLogger.CLASSLOADER.isTraceDebugEnabled()) {
                                    String debugMsg = ""; //$NON-NLS-1$
                                    AdapterLogger.CLASSLOADER.traceDebugp(this, "accept", ex, debugMsg); //$NON-NLS-1$
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // The debug trace prints the entry count, then each URL with its index.
        if(AdapterLogger.CLASSLOADER.isTraceDebugEnabled()) {
            AdapterLogger.CLASSLOADER.traceDebugp(this, "createClassLoader", "Lib classloader, {0} entries",urls.size()); //$NON-NLS-1$ //$NON-NLS-2$
            for(int i=0; i<urls.size(); i++) {
                AdapterLogger.CLASSLOADER.traceDebugp(this, "createClassLoader", "  #{0}: {1}",i,urls.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        // ModuleClassLoader is a URLClassLoader, so lookups go to the lib class loader first and
        // then to these URLs.
        ClassLoader cl = new ModuleClassLoader(parent,urls.toArray(new URL[urls.size()]));
        return cl;
        
    }
    
    /**
     * The module never asks for a refresh, and refresh only reports success. The cached class
     * loader survives both.
     */
    public boolean shouldRefresh() {
    	return false;
    }
    
    public boolean refresh() {
    	return true;
    }
    
    public File getWebAppDirectory() {
        return webApp;
    }
        
    // ======================================================================
    // ComponentModule Implementation
    // ======================================================================

    public ClassLoader getModuleClassLoader() {
        // Built once on first call, with the bootstrap environment's lib class loader as parent.
        if(fileClassLoader==null) {
            fileClassLoader = createClassLoader(getEnvironment().getBootstrapEnvironment().getLibClassLoader());
        }
        return fileClassLoader;
    }
        
    public boolean exists() {
        // Checks the directory on disk at each call, so the answer can change if the folder is
        // removed.
        return webApp.exists();
    }

    public InputStream getResourceAsStream(String name) {
        try {
            // For example, "WEB-INF/web.xml" becomes "WEB-INF\web.xml" on Windows before being
            // resolved under webApp. A missing file raises FileNotFoundException, which yields
            // null. The caller owns and must close the returned stream.
            String path = StringUtil.replace(name,'/',File.separatorChar);
            
            File f = new File(webApp,path);
            return new FileInputStream(f);
        } catch(IOException ex) {
            return null;
        }
    }
    
    /**
     * The input stream is closed even if the copy fails, but the output stream is left open for
     * the caller. Any IOException returns false, possibly after some bytes were already written.
     */
    public boolean getResourceAsStream(OutputStream os, String name) {
        InputStream is;
        try {
            String path = StringUtil.replace(name,'/',File.separatorChar);
            
            File f = new File(webApp,path);
            is = new FileInputStream(f);
            try {
                StreamUtil.copyStream(is,os);
            } finally {
                is.close();
            }
            return true;
        } catch(IOException ex) {
            return false;
        }
    }
    
    public Set<String> getResourcePaths(String path) {
    	// Stripping one trailing slash makes "/WEB-INF/" and "/WEB-INF" list the same folder. An
    	// input of "/" becomes "", which lists the webApp root.
    	if(path.endsWith("/")) {
    		path = path.substring(0,path.length()-1);
    	}
    	
        HashSet<String> set = new HashSet<String>();
        File dir = StringUtil.isNotEmpty(path) ? new File(webApp,path) : webApp;
        File[] children = dir.listFiles();
        // listFiles returns null when the target is not a directory or cannot be read, and that
        // case yields an empty set.
        if(children!=null) {
            for(int i=0; i<children.length; i++) {
                File f = children[i];
                // Each entry is the path plus '/' plus the child name, with another '/' for
                // folders. Listing "/WEB-INF" gives entries such as "/WEB-INF/web.xml" and
                // "/WEB-INF/lib/".
                StringBuilder b = new StringBuilder(path);
                b.append('/');
                b.append(f.getName());
                if(f.isDirectory()) {
                    b.append('/');
                }
                set.add(b.toString());
            }
        }
        return set;
    }
    
    public URL getResource(String resource) throws MalformedURLException {
        String path = StringUtil.replace(resource,'/',File.separatorChar);
        
        // gets the file path and add webapp as a prefix
        File f = new File(webApp,path);
        // The file's existence is not checked, so a URL is returned even for a resource that is
        // absent.
        return f.toURL();
    }


}
