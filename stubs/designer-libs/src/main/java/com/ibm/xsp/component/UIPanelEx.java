// Stand-in for the maker's XPages runtime: the component class of container components (panel, div, table, tr, td, ...).
package com.ibm.xsp.component;

public class UIPanelEx {
}
