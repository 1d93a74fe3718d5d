/*
 * Builds IProject and IFile handles as JDK dynamic proxies over a local directory, so code under
 * test can read and write files without a running workspace. A project handle's getFile resolves a
 * path under the directory and returns a file handle, which maps reads, writes and deletes onto
 * java.io and java.nio calls. The write helper goes through getFile and create, while read goes
 * straight to the file's location on disk as UTF-8. Any method the switches do not name throws
 * UnsupportedOperationException.
 */
package com.ibm.designer.testing;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Test helper: workspace project and file handles over a local directory, for code that reads and
 * writes IFiles outside a running workspace. Only the members the editors under test call are served.
 */
public final class LocalFiles {

	private LocalFiles() {
	}

	public static IProject project(final File dir) {
		return (IProject) Proxy.newProxyInstance(LocalFiles.class.getClassLoader(), new Class[] { IProject.class },
				new InvocationHandler() {
					public Object invoke(Object self, Method m, Object[] a) throws Throwable {
						switch (m.getName()) {
						case "getName": return dir.getName();
						case "getLocation": return new Path(dir.getAbsolutePath());
						// The path is made relative, so "/a/b.xml" and "a/b.xml" name the same
						// file under the directory; each call makes a new proxy.
						case "getFile": return file((IProject) self, dir, new Path(a[0].toString()).makeRelative());
						case "exists": return dir.isDirectory();
						case "getAdapter": return null;
						// Equality is identity, so two proxies over the same directory are not
						// equal.
						case "equals": return self == a[0];
						case "hashCode": return System.identityHashCode(self);
						case "toString": return "P/" + dir.getName();
						default: throw new UnsupportedOperationException(m.getName());
						}
					}
				});
	}

	public static IFile file(final IProject project, final File dir, final IPath rel) {
		final File f = new File(dir, rel.toOSString());
		return (IFile) Proxy.newProxyInstance(LocalFiles.class.getClassLoader(), new Class[] { IFile.class },
				new InvocationHandler() {
					public Object invoke(Object self, Method m, Object[] a) throws Throwable {
						switch (m.getName()) {
						case "getName": return f.getName();
						case "getFileExtension": return rel.getFileExtension();
						case "getLocation": return new Path(f.getAbsolutePath());
						case "getProjectRelativePath": return rel;
						// The project's segment is the directory name: directory "web" and
						// relative path "a/b.xml" give /web/a/b.xml.
						case "getFullPath": return new Path("/" + dir.getName()).append(rel);
						case "getProject": return project;
						case "getParent": return null;
						case "exists": return f.exists();
						case "getContents": return new FileInputStream(f);
						case "findMarkers": return new IMarker[0];
						// Both setContents and create make missing parent folders and replace an
						// existing file, so create on an existing file overwrites it instead of
						// failing.
						case "setContents":
						case "create":
							f.getParentFile().mkdirs();
							Files.copy((InputStream) a[0], f.toPath(), StandardCopyOption.REPLACE_EXISTING);
							return null;
						case "delete": f.delete(); return null;
						case "getAdapter": return null;
						// Unlike projects, two file handles are equal when their disk locations
						// match.
						case "equals": return a[0] instanceof IFile && ((IFile) a[0]).getLocation().equals(new Path(f.getAbsolutePath()));
						case "hashCode": return f.hashCode();
						case "toString": return "L/" + rel;
						default: throw new UnsupportedOperationException(m.getName());
						}
					}
				});
	}

	public static IFile write(IProject project, String path, String content) throws Exception {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	public static String read(IFile file) throws Exception {
		// Reads the disk directly rather than through getContents, so getLocation must not return
		// null.
		return new String(Files.readAllBytes(new File(file.getLocation().toOSString()).toPath()), StandardCharsets.UTF_8);
	}
}
