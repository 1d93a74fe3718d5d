// Stand-in for the maker's XPages runtime: loads the classes that configuration files name.
package com.ibm.xsp.library;

public interface FacesClassLoader {

    public Class<?> loadClass(String className) throws ClassNotFoundException;
}
