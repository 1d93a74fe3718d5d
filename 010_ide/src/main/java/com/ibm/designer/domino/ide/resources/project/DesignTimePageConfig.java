/*
 * Supplies the page-loading configuration for an application at design time. It holds a class
 * loader built from the Application, a resource-bundle source over the NSF file, and a page file
 * system over the application's VFS. All three are created once in the constructor, and the
 * getters return those same instances.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.vfs.VFS;
import com.ibm.designer.runtime.Application;
import com.ibm.xsp.library.ApplicationFacesClassLoader;
import com.ibm.xsp.library.DirectoryResourceBundleSource;
import com.ibm.xsp.library.FacesClassLoader;
import com.ibm.xsp.library.PageLoadingConfiguration;
import com.ibm.xsp.page.file.PageFileSystem;
import com.ibm.xsp.page.file.VirtualPageFileSystem;
import com.ibm.xsp.registry.config.ResourceBundleSource;

import java.io.File;

public class DesignTimePageConfig implements PageLoadingConfiguration {
    private final FacesClassLoader _facesClassLoader;
    private final ResourceBundleSource _configBundleSource;
    private final PageFileSystem _fileSys;
    

    /**
     * webapp must be non-null; its VFS is wrapped as the page file system.
     */
    public DesignTimePageConfig( File nsfFile, Application webapp ) {
        _facesClassLoader  = new ApplicationFacesClassLoader(webapp);
        _configBundleSource = new DirectoryResourceBundleSource(nsfFile,true);

        VFS proper = webapp.getVFS();
        _fileSys = new VirtualPageFileSystem(proper);
    }

    public ResourceBundleSource getConfigBundleSource() {
        return _configBundleSource;
    }

    public com.ibm.xsp.library.FacesClassLoader getFacesClassLoader() {
        return _facesClassLoader;
    }

    public com.ibm.xsp.page.file.PageFileSystem getPageFileSystem() {
        return _fileSys;
    }

}
