// Stand-in for the maker's XPages runtime: names of the xsp.properties settings.
package com.ibm.xsp.application;

public interface XspPropertyConstants {
}
