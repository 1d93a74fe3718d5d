// Stand-in for the maker's scripting framework: what a scripted element (page, control, library) is, as its script pane sees it.
package com.ibm.designer.domino.scripting.model;

public interface IScriptableNature {
}
