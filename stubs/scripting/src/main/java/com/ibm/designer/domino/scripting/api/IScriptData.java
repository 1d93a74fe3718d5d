// Stand-in for the maker's scripting framework: the data a script can use (published objects such as data sources, and global prototypes).
package com.ibm.designer.domino.scripting.api;

import com.ibm.jscript.types.FBSDefaultObject;

import java.util.Map;

public interface IScriptData {

    /** An object a script can reach by name; its properties ("jstype", "hasxmldocument", ...) describe it. */
    public interface PublishedObject {

        public String getName();

        public Object getProperty(String name);
    }

    /** The published objects by name. */
    public Map<String, PublishedObject> getPublishedObjects();

    /** The global prototypes (objects of global functions) by label. */
    public Map<String, ? extends FBSDefaultObject> getPrototypes();

    /** Whether a library of the engine's registry may be used by this data's scripts. */
    public boolean isLibraryValid(String libraryName);

    /** True when the script belongs to a page (so the page's controls can be referenced). */
    public boolean isPageData();
}
