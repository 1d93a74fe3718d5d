// Stand-in for the maker's scripting library: marks an editor action as contributed by the host of an embedded script editor.
package com.ibm.commons.script.editor;

public interface IHostActionMarker {
}
