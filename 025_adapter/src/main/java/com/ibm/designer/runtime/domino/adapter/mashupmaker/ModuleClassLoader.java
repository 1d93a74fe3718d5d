package com.ibm.designer.runtime.domino.adapter.mashupmaker;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * URLClassLoader for a particular module
 * Boot => LibClassLoader => ModuleClassLoader
 *          
 * 
 */
public class ModuleClassLoader extends URLClassLoader {

    /**
     * Classloader for the classes and jars of a module
     * @param theParent
     * @param urls
     */
    public ModuleClassLoader(ClassLoader theParent, URL[] urls) {
        super(urls,theParent);
    }

}
