// Stand-in for the maker's XPages runtime: the component class of a view panel's column (viewColumn).
package com.ibm.xsp.component;

public class UIViewColumn {
}
