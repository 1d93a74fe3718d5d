// Stand-in for the maker's XPages runtime: the component class of output components (text, label).
package com.ibm.xsp.component;

public class UIOutputEx {
}
