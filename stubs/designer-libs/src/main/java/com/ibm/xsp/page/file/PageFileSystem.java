// Stand-in for the maker's XPages runtime: the files of an application (pages, configuration files).
package com.ibm.xsp.page.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface PageFileSystem {

    /** The content of the file at this '/'-separated path, or null when there is none. */
    public InputStream openFile(String path) throws IOException;

    /** The paths of every file whose name ends with the suffix. */
    public List<String> findFiles(String suffix) throws IOException;
}
