// Stand-in for the maker's XPages runtime: the component class of the view panel control (viewPanel).
package com.ibm.xsp.component;

public class UIViewPanel {
}
