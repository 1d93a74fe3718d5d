// Stand-in for the maker's XPages runtime: the managed beans that an application declares.
package com.ibm.xsp.library;

import java.util.Map;

public class ManagedBeanListMaintainer {

    private final Map<String, Class<?>> beans;

    ManagedBeanListMaintainer(Map<String, Class<?>> beans) {
        this.beans = beans;
    }

    /** Bean name -> bean class, in declaration order. */
    public Map<String, Class<?>> getManagedBeanInfo() {
        return beans;
    }
}
