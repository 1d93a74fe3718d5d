// Stand-in for the maker's XPages runtime: the component class of input components (inputText, comboBox, ...).
package com.ibm.xsp.component;

public class UIInputEx {
}
