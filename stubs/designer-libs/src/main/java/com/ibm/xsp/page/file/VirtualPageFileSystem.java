// Stand-in for the maker's XPages runtime: an application's page files read through its virtual file system.
package com.ibm.xsp.page.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFile;

/**
 * Paths are relative to the application's web root: a file is looked up as given and, when
 * missing there, under WebContent/.
 */
public class VirtualPageFileSystem implements PageFileSystem {

    public static final String WEB_CONTENT = "WebContent/"; //$NON-NLS-1$

    private final VFS vfs;

    public VirtualPageFileSystem(VFS vfs) {
        this.vfs = vfs;
    }

    public VFS getVFS() {
        return vfs;
    }

    public InputStream openFile(String path) throws IOException {
        String p = path.startsWith("/") ? path.substring(1) : path; //$NON-NLS-1$
        VFSFile f = vfs.getFile(p);
        if (!f.exists()) {
            f = vfs.getFile(WEB_CONTENT + p);
            if (!f.exists()) {
                return null;
            }
        }
        try {
            return f.getInputStream();
        } catch (VFSException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Lists the files on disk under the file system's base directory; none when it has no directory on disk. */
    public List<String> findFiles(String suffix) throws IOException {
        List<String> result = new ArrayList<String>();
        File base = vfs.getSystemBaseDirectory();
        if (base != null && base.isDirectory()) {
            collect(base, "", suffix, result); //$NON-NLS-1$
        }
        return result;
    }

    private static void collect(File dir, String prefix, String suffix, List<String> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String p = prefix + f.getName();
            if (f.isDirectory()) {
                collect(f, p + "/", suffix, result); //$NON-NLS-1$
            } else if (f.getName().endsWith(suffix)) {
                result.add(p.startsWith(WEB_CONTENT) ? p.substring(WEB_CONTENT.length()) : p);
            }
        }
    }
}
