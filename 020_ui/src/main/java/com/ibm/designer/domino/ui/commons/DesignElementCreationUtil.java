package com.ibm.designer.domino.ui.commons;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class DesignElementCreationUtil {

  public DesignElementCreationUtil() {
    super();
  }

  /**
   * Writes the stream into the given file, creating the file if it does not exist yet. The stream is always closed.
   * 
   * @param f
   *          IFile
   * @param is
   *          InputStream
   * @param monitor
   *          IProgressMonitor
   * @return boolean indicating success
   */
  public static boolean createDesignElement(IFile f, InputStream is, IProgressMonitor monitor) {
    // An existing file has its contents replaced and a new one is created. Any CoreException gives
    // false. The stream is closed in every case, so callers must not reuse it.
    try {
      boolean bExists = f.exists();
      if (bExists)
        f.setContents(is, true, true, monitor);
      else
        f.create(is, true, monitor);
      return true;
    } catch (CoreException e) {
      return false;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Opens an InputStream for a file to import
   * @return InputStream, or null if the file is not found
   */
  public static InputStream getImportInputStream(String strPath) {
    // A missing file is only printed, and the caller receives null.
    InputStream is = null;

    try {
      is = new FileInputStream(strPath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return is;
  }

  /**
   * No progress monitor is used. A missing source file gives false and the target is left
   * untouched.
   */
  public static boolean importFileIntoProject(String strPath, IFile f) {
    InputStream is = getImportInputStream(strPath);
    if (is == null)
      return false;
    boolean ok = createDesignElement(f, is, null);
    return ok;
  }

  /**
   * Returns the default location for the project
   * 
   * @param prj
   * @return String
   */
  public static String getDefaultLocation(IProject prj) {
    // The full path is workspace-relative and begins with the project name, as in "/MyDb.nsf".
    return prj.getFullPath().toString();
  }

  public static String getDefaultLocation(String strProject) {
    // strProject must name an existing project. findMember returns null for an unknown name, and
    // that null is passed on.
    IProject prj = (IProject) ResourcesPlugin.getWorkspace().getRoot().findMember(strProject);
    return getDefaultLocation(prj);
  }

  /** 
   * Return the run-time path for the design element. The WebContent/Code, XPages, ScriptLibraries and Resources
   * prefixes are removed from the project relative path.
   *
   * @param designObject
   * @return the run-time path, "" for a null element, or null on failure
   */
  public static String getRuntimePathForDesignElement(IDesignElement designObject) {
    // The prefixes are stripped in a fixed order, one segment at a time and at most once each:
    // WebContent or Code, then XPages, ScriptLibraries and Resources. For example
    // "WebContent/a/b.html" becomes "/a/b.html" and "XPages/home.xsp" becomes "/home.xsp".
    if (designObject == null)
      return "";
    IPath runtimePath = designObject.getFile().getProjectRelativePath();
    IDominoDesignerProject prj;
    try {
      IProject project = designObject.getFile().getProject();
      prj = DominoResourcesPlugin.getDominoDesignerProject(project);
      // Without a Domino project only the default "WebContent" and "Code" prefixes are removed.
      String strWebContent = (prj != null) ? prj.getWebContentFolder().getName() : "WebContent"; //$NON-NLS-1$

      if (StringUtil.equals(runtimePath.segment(0), strWebContent)) {
        runtimePath = runtimePath.removeFirstSegments(1);
      } else if (StringUtil.equals(runtimePath.segment(0), "Code")) {
        runtimePath = runtimePath.removeFirstSegments(1);
      }

      if (prj != null) {
        String strXPages = prj.getProject().getFolder("XPages").getName(); //$NON-NLS-1$
        if (StringUtil.equals(runtimePath.segment(0), strXPages)) {
          runtimePath = runtimePath.removeFirstSegments(1);
        }
        if (StringUtil.equals(runtimePath.segment(0), "ScriptLibraries")) { //$NON-NLS-1$
          runtimePath = runtimePath.removeFirstSegments(1);
          // For .js files the last segment becomes the note's $Title, but only when the element
          // name ends in ".js". Other files ending in ".jss" lose the extension, so
          // "ScriptLibraries/lib.jss" becomes "/lib".
          if ("js".equals(designObject.getFile().getFileExtension())) { //$NON-NLS-1$
            String title = DominoResourcesPlugin.getNotesDesignElement(designObject).getDollarTitle();
            if (designObject.getName().endsWith(".js")) //$NON-NLS-1$
              runtimePath = runtimePath.removeLastSegments(1).append(title);
          } else if (designObject.getName().endsWith(".jss")) //$NON-NLS-1$
            runtimePath = runtimePath.removeFileExtension();
        }
        if (StringUtil.equals(runtimePath.segment(0), "Resources")) { //$NON-NLS-1$
          IPath resRel = runtimePath.removeFirstSegments(1);
          runtimePath = getRelativePathInsideResourcesFolder(prj, prj.getProject().getFolder("Resources"), resRel, //$NON-NLS-1$
              designObject);
        }
      }

      String runtimePathStr = runtimePath.toString();
      // An empty path stays "" and gets no leading slash.
      if (StringUtil.isNotEmpty(runtimePathStr) && runtimePathStr.charAt(0) != '/') {
        runtimePathStr = new String(new char[] { '/' }) + runtimePathStr;
      }

      return runtimePathStr;
    } catch (NsfException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * These checks run one after another, so each one sees what the previous one left behind.
   */
  public static IPath getRelativePathInsideResourcesFolder(IDominoDesignerProject prj, IFolder nsfFolder, IPath resRel, IDesignElement de) {
    // The file segment is swapped for the encoded element name. "Images/logo.gif" for an element
    // named "my logo.gif" becomes "my+logo.gif".
    if (StringUtil.equals(resRel.segment(0), "Images")) { //$NON-NLS-1$
      // the file segment is replaced by the encoded design element name
      String strEncodedTitle = encodeForRuntime(de.getName());

      resRel = resRel.removeFirstSegments(1);
      resRel = resRel.removeLastSegments(1);
      resRel = resRel.append(strEncodedTitle);
    }
    if (StringUtil.equals(resRel.segment(0), "StyleSheets")) { //$NON-NLS-1$
      resRel = resRel.removeFirstSegments(1);
    }
    if (StringUtil.equals(resRel.segment(0), "Files")) { //$NON-NLS-1$
      resRel = resRel.removeFirstSegments(1);
    }
    return resRel;
  }

  /**
   * Encodes the provided title so that it can be used in URL markup.
   * Every special character is converted to "%" followed by two hex letters (see <code>URLEncoder.encode()</code>).
   * 
   * @param clearText
   *          The title of the design element as presented to Domino Designer.
   * @return The encoded title, or the input unchanged if it is empty or cannot be encoded.
   */
  public static String encodeForRuntime(String clearText) {
    // Null or empty input is returned as it is. URLEncoder turns a space into '+', so "a b.gif"
    // becomes "a+b.gif". If encoding fails, the failure is logged and the unencoded text is
    // returned.
    if (!StringUtil.isEmpty(clearText)) {
      try {
        clearText = URLEncoder.encode(clearText, "UTF-8"); //$NON-NLS-1$
      } catch (UnsupportedEncodingException e) {
        if (DesignerLoggerAdapter.EFS_LOG.isErrorEnabled())
          DesignerLoggerAdapter.EFS_LOG.errorp(DesignElementCreationUtil.class, "encodeForRuntime", "Failed to encode resource titled '{0}'", //$NON-NLS-1$ //$NON-NLS-2$
              new Object[] { clearText });
      }
    }
    return clearText;
  }
}
