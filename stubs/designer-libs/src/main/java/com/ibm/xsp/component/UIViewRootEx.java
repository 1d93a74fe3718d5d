// Stand-in for the maker's XPages runtime: the component class of the page's root component (view).
package com.ibm.xsp.component;

public class UIViewRootEx {
}
