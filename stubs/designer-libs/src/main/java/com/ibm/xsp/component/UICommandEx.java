// Stand-in for the maker's XPages runtime: the component class of command components (button, link).
package com.ibm.xsp.component;

public class UICommandEx {
}
