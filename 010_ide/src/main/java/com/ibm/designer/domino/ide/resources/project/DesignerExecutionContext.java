/*
 * Gives a Designer project's application an execution context on the client: its name, VFS,
 * temporary and application directories, and a class loader. getClassLoader layers four sources:
 * the bundle class loader, the global libraries that loader cannot already supply, the jars under
 * WebContent/WEB-INF/lib, and the non-global libraries listed under xsp.library.depends in
 * WebContent/WEB-INF/xsp.properties. The private loader class searches the library class loaders
 * after its parent. The enumeration class concatenates the resource listings that loader collects.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TDiag;
import com.ibm.commons.util.io.StreamUtil;
import com.ibm.commons.vfs.VFS;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ide.resources.util.ResourcesLoggerUtil;
import com.ibm.designer.runtime.ApplicationException;
import com.ibm.designer.runtime.IAppExecutionContext;
import com.ibm.domino.xsp.module.nsf.NotesClientClassLoader;
import com.ibm.xsp.library.LibraryServiceLoader;
import com.ibm.xsp.library.LibraryWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

public class DesignerExecutionContext implements IAppExecutionContext {
    
    private IDominoDesignerProject    project ;
    private File            temporaryDirectory ;
    private VFS             vfs ;
    
    private static final String PROP_FILE = "WEB-INF/designer.properties" ;

    /**
     * The project's VFS and the temporary directory, taken from the java.io.tmpdir system
     * property, are fixed here.
     */
    public DesignerExecutionContext(String pContextId, IDominoDesignerProject project) throws ApplicationException {
        this.project = project ;
        this.temporaryDirectory = new File(System.getProperty("java.io.tmpdir")) ;
        this.vfs = project.getVfs() ;
    }
    
    public ClassLoader getContextClassLoader() {
        return getClassLoader() ;
    }
    
    public String getName() {
        return project.getProject()
                      .getName() ;
    }
    
    public String getId() {
        return "TBD" ;
    }
    
    public boolean isClientContext() {
        return true ;
    }
    
    public VFS getVFS() {
        return vfs ;
    }
    
    public File getTemporaryDirectory() {
        return temporaryDirectory ;
    }
    
    /**
     * Null when the VFS has no system base directory on disk.
     */
    public String getApplicationDirectory() {
        File baseDir = vfs.getSystemBaseDirectory() ;
        return (baseDir == null) ? null : baseDir.getAbsolutePath() ;
    }
    
    public String getPropertiesFileName() {
        return PROP_FILE;
    }
    
    /**
     * Each call builds a new chain. Every layer is the parent of the next, and loadClass asks
     * parents first. A class is therefore looked up in the bundle loader, then the missing global
     * libraries, then the WEB-INF/lib jars, then the extra libraries, and the first hit wins.
     */
    private ClassLoader getClassLoader() {
        ClassLoader loader = NotesClientClassLoader.getBundleClassLoader();
        LibraryWrapper[] defaultWrapperArray = findMoreGlobalLibraries(loader);
        if(defaultWrapperArray!=null && defaultWrapperArray.length > 0) {
            loader = new LibraryWrapperArrayClassLoader(loader, defaultWrapperArray, true);
        }
        // Add the URLs found in the WebContent
        URL[] urls = findWebInfJars();
        if(urls!=null) {
            // Skipped when no jar or zip was found, because findWebInfJars then returns null.
            loader = new URLClassLoader(urls,loader);
        }
        // Load the extra libraries declared in the xsp.properties file
        LibraryWrapper[] extraWrapperArray = findExtraLibraries();
        if(extraWrapperArray!=null && extraWrapperArray.length>0) {
            loader = new LibraryWrapperArrayClassLoader(loader, extraWrapperArray, false);
        }
        return loader;
    }
    
    /*
     * Collects the jar and zip files under WebContent/WEB-INF/lib.
     */

    private URL[] findWebInfJars() {
        // Returns null when the lib folder does not exist or contains no jar or zip.
        if(project.getProject().getFullPath()!=null){
        IFolder lib = project.getProject().getFolder("/WebContent/WEB-INF/lib");
        final ArrayList<URL> urls = new ArrayList<URL>();
        if(lib.exists()){
            try {
                // The visitor returns true for every resource, so nested folders under lib are
                // searched too; only files with a jar or zip extension are collected.
                lib.accept(new IResourceVisitor() {
                    public boolean visit(IResource resource) throws CoreException {
                        if(resource.getType()==IResource.FILE){
                            String ext = resource.getFileExtension();
                            if(StringUtil.equals(ext, "jar") || StringUtil.equals(ext, "zip")){
                                File file = NsfUtil.toLocalFile(resource.getLocationURI());
                                try {
                                    // A file whose URL cannot be formed is traced and left out;
                                    // the other files are still collected.
                                    urls.add(file.toURL());
                                } catch (MalformedURLException e) {
                                    TDiag.exception(e);
                                }
                            }
                        }
                        return true;
                    }
                });
            } catch (CoreException e) {
                // A failed traversal is logged, and any jars collected before the failure are
                // still returned.
                ResourcesLoggerUtil.logExceptionError(this.getClass().getName(), "getClassLoader", StringUtil.format(ResourceHandler.getLoggingString("err.DesignerExecutionContext.ProblemSearchingForJars"), "/WebContent/WEB-INF/lib"), e);
            }
            if(urls.size()>0){
            return urls.toArray(new URL[urls.size()]);
            }
        }
        }
        return null;
    }

    /**
     * Resolves each comma-separated ID from findDependsStr through LibraryServiceLoader.
     * Unresolved IDs are logged as warnings and skipped. Global-scope libraries are also skipped,
     * because the global layer of getClassLoader covers them. For example, "a,b" where "a" is
     * unknown and "b" is not global gives [b]. Returns null when nothing is left.
     */
    private LibraryWrapper[] findExtraLibraries() {
        String libs = findDependsStr();        
        List<LibraryWrapper> additionalWrappers = null;        
        if(libs!=null && libs.length()!=0) {
            String[] libraries = StringUtil.splitString(libs, ',');
            for(String id : libraries) {
                LibraryWrapper library = LibraryServiceLoader.getLibrary(id);
                if(null==library) {
                    String msg = StringUtil.format(ResourceHandler.getLoggingString("warn.DesignerExecutionContext.Cannotresolveadependancyonthelibr"), id,getName() ) ;
                    ResourcesLoggerUtil.logWarning(this.getClass().getName(), "findExtraLibraries", msg);
                } else if(!library.isGlobalScope()) {
                    if(null==additionalWrappers) {
                        additionalWrappers = new ArrayList<LibraryWrapper>(libraries.length);
                    }
                    additionalWrappers.add(library);
                }
            }            
            if(additionalWrappers!=null)
                return additionalWrappers.toArray(new LibraryWrapper[additionalWrappers.size()]);
        }        
        return null;
    }

    /**
     * Reads the xsp.library.depends value from WebContent/WEB-INF/xsp.properties. A missing file
     * gives null. A file that fails to load is traced and also gives null, because the Properties
     * object stays empty.
     */
    private String findDependsStr() {
        if(project.getProject().getFullPath()!=null){
        IFile xspProp = project.getProject().getFile("/WebContent/WEB-INF/xsp.properties");
        if(xspProp.exists()){
            if(xspProp.exists()){
                Properties props = new Properties();
                try {  
                    InputStream ins =xspProp.getContents();
                    
                    try{
                        props.load(ins);
                    }finally{
                        // The stream is closed even when load throws.
                        StreamUtil.close(ins);
                    }
                } catch(Throwable t) {
                    TDiag.tracep(this, "findDependsStr", t, "Error loading xsp.properties from {0}", xspProp.getFullPath() .toOSString());
                }
                return props.getProperty("xsp.library.depends");
            }
        }
    }
    return null;
}

    /**
     * Find the part of the global libraries that the passed ClassLoader does not already declare (it may be the default libraries).
     */
    @SuppressWarnings("unchecked")
    private LibraryWrapper[] findMoreGlobalLibraries(ClassLoader cl) {
        List<LibraryWrapper> listOfMoreGlobals = null;
        for(LibraryWrapper wrapper : (List<LibraryWrapper>) (List) LibraryServiceLoader.getGlobalLibraryServices()) {
            Class libraryClass = wrapper.getLibraryClass();
            Class loadedClass = null;
            try {
                loadedClass = cl.loadClass(libraryClass.getName());
            }catch(ClassNotFoundException e ){

            }
            
            // Compares by identity: a failed load and a class of the same name from another loader
            // both count as missing, so the wrapper is added.
            if(libraryClass!=loadedClass) {
                if(null==listOfMoreGlobals) {
                    listOfMoreGlobals = new ArrayList<LibraryWrapper>();
                }
                listOfMoreGlobals.add(wrapper);
            }
        }
        // Returns null rather than an empty array when the loader already provides every global
        // library.
        if(listOfMoreGlobals!=null)
            return listOfMoreGlobals.toArray(new LibraryWrapper[listOfMoreGlobals.size()]);
        return null;
    }
    
    
    /**
     * Chains several non-empty enumerations into one, in list order.
     */
    private static class EnumerationListEnumeration<T> implements Enumeration<T> {
        private List<Enumeration<T>> urls ;
        private Enumeration<T> current ;

        /**
         * Requires a non-empty list of enumerations that are all non-null and non-empty, because
         * hasMoreElements only checks that a current enumeration exists. The list passed in is
         * consumed, since its first element is removed here.
         */
        public EnumerationListEnumeration(List<Enumeration<T>> urls) {
            if (urls == null || urls.isEmpty()) {
                throw new IllegalArgumentException() ;
            }
            
            for (Enumeration<T> url : urls) {
                if (url == null || !url.hasMoreElements()) {
                    throw new IllegalArgumentException() ;
                }
            }
            
            // Example: [e1 with two URLs, e2 with one] leaves current = e1 and urls = [e2].
            this.current = urls.remove(0) ;
            if (urls.isEmpty()) {
                this.urls = null ;
            } else {
                this.urls = urls ;
            }
        }
        
        public boolean hasMoreElements() {
                if (current != null) {
                    return true ;
                } else { 
                    return false ;
                }
        }

        public T nextElement() {
            if (current == null) {
                throw new NoSuchElementException() ;
            }
            
            T elt = current.nextElement() ;
            
            // Moving on only once current is exhausted keeps hasMoreElements exact. In the
            // example, the second call switches to e2 and sets urls to null, and the third sets
            // current to null.
            if (!current.hasMoreElements()) {
                if (urls == null) {
                    current = null ;
                } else {
                    current = urls.remove(0) ;
                    if (urls.isEmpty()) {
                        urls = null ;
                    }
                }
            }
            
            return elt ;
        }
        
    }
    
    /**
     * A class loader that, after its parent fails, searches the class loaders of a fixed array of
     * libraries in order. The isGlobal flag only labels the loader in toString.
     */
    private static class LibraryWrapperArrayClassLoader extends ClassLoader {

        private LibraryWrapper[] delegateArray;
        private String type;

        public LibraryWrapperArrayClassLoader(ClassLoader parent,
                LibraryWrapper[] listOfLibraries, boolean isGlobal) {
            super(parent);
            delegateArray = listOfLibraries;
            type = isGlobal ? "global" : "extra";
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            for (LibraryWrapper wrapper : delegateArray) {
                s.append(wrapper.getLibraryId()).append(',');
            }
            // Drops the trailing comma: libraries "a" and "b" give "[a,b]", and none gives "[]".
            String libs = s.length() == 0 ? "" : s.substring(0, s.length() - 1);
            return super.toString() + "_" + type + "[" + libs + "]";
        }

        // The find* methods are only reached after the parent ClassLoader failed,
        // so the libraries are searched after it
        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
            for (LibraryWrapper delegate : delegateArray) {
                ClassLoader cl = delegate.getClassLoader();
                try {
                    return cl.loadClass(className);
                } catch (ClassNotFoundException ex) {
                    // Ignore and try again
                }
            }
            // Reached only when no library has the class; ClassLoader's default findClass throws
            // ClassNotFoundException.
            return super.findClass(className);
        }

        @Override
        protected URL findResource(String res) {
            for (LibraryWrapper delegate : delegateArray) {
                ClassLoader cl = delegate.getClassLoader();
                URL url = cl.getResource(res);
                if (url != null) {
                    return url;
                }
            }
            // The first library that has the resource wins; the default findResource returns null.
            return super.findResource(res);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Enumeration<URL> findResources(String res) throws IOException {
            List<Enumeration<URL>> listOfEnumerations = null;
            for (LibraryWrapper delegate : delegateArray) {
                ClassLoader cl = delegate.getClassLoader();
                Enumeration<URL> en = cl.getResources(res);
                // Only non-empty enumerations are kept, as EnumerationListEnumeration requires.
                if (en != null && en.hasMoreElements()) {
                    if (listOfEnumerations == null) {
                        listOfEnumerations = new ArrayList<Enumeration<URL>>();
                    }
                    listOfEnumerations.add(en);
                }
            }

            if (listOfEnumerations == null) {
                // No library had the resource, so only the superclass's result is returned.
                return super.findResources(res);
            }

            // Append the resources found by the superclass as well
            Enumeration<URL> parentEnum = super.findResources(res);
            if (parentEnum != null && parentEnum.hasMoreElements()) {
                listOfEnumerations.add(parentEnum);
            }

            // Optimize if we just have one Enumeration
            if (listOfEnumerations.size() == 1) {
                return listOfEnumerations.get(0);
            }

            // Library results come first, in array order, followed by the superclass's results.
            return new EnumerationListEnumeration<URL>(listOfEnumerations);
        }

    }
    
}
