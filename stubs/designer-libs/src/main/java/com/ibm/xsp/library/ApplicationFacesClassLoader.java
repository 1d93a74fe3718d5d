// Stand-in for the maker's XPages runtime: loads configuration classes through an application.
package com.ibm.xsp.library;

import com.ibm.designer.runtime.Application;

public class ApplicationFacesClassLoader implements FacesClassLoader {

    private final Application application;

    public ApplicationFacesClassLoader(Application application) {
        this.application = application;
    }

    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return application.loadClass(className);
    }
}
