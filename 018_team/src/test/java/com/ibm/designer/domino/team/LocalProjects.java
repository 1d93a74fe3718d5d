/*
 * Builds IProject, IFolder and IFile dynamic proxies over a real directory tree. Each proxy
 * answers a fixed set of method names from the java.io.File at its path and throws
 * UnsupportedOperationException for any other. The project's getFile and getFolder go through
 * resource(), and both kinds fall back to common() for identity, existence and naming. Properties
 * live in a map owned by one project proxy, so each new project starts with none.
 */
package com.ibm.designer.domino.team;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Test helper: a project over a folder of files the test makes, answering the resource calls the
 * sync code makes (existence, local timestamps, contents, project-relative paths, a visitor walk)
 * and keeping the project's persistent properties in memory.
 */
final class LocalProjects {

	private LocalProjects() {
	}

	static IProject project(final File root) {
		final Map<QualifiedName, String> props = new HashMap<QualifiedName, String>();
		// The handler needs the proxy it belongs to, which exists only after newProxyInstance
		// returns, so it reads it from this one-element array.
		final IProject[] self = new IProject[1];
		self[0] = (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						String n = m.getName();
						if (n.equals("getPersistentProperty")) return props.get(a[0]);
						if (n.equals("setPersistentProperty")) {
							// Setting a property to null removes it, so a later get returns null
							// just as for a key never set.
							if (a[1] == null) props.remove(a[0]); else props.put((QualifiedName) a[0], (String) a[1]);
							return null;
						}
						// Both a path and a string are accepted. Each call makes a new proxy,
						// which equals earlier ones for the same path through common's equals.
						if (n.equals("getFile")) return resource(self[0], root, a[0] instanceof IPath ? (IPath) a[0] : new Path((String) a[0]), IFile.class);
						if (n.equals("getFolder")) return resource(self[0], root, a[0] instanceof IPath ? (IPath) a[0] : new Path((String) a[0]), IFolder.class);
						if (n.equals("accept") && a.length == 1 && a[0] instanceof IResourceVisitor) {
							// The project itself is visited first, and its children are walked
							// only if the visitor returns true.
							if (((IResourceVisitor) a[0]).visit(self[0])) walk(self[0], root, root, (IResourceVisitor) a[0]);
							return null;
						}
						return common(p, n, a, self[0], root, Path.EMPTY, IResource.PROJECT);
					}
				});
		return self[0];
	}

	private static void walk(IProject project, File root, File dir, IResourceVisitor v) throws Exception {
		File[] children = dir.listFiles();
		// listFiles returns null for a missing or unreadable directory, which ends that branch
		// quietly.
		if (children == null) return;
		for (File f : children) {
			// Paths are relative to the root, for example root/Forms/Order.form gives
			// Forms/Order.form.
			IPath rel = new Path(root.toPath().relativize(f.toPath()).toString());
			IResource r = f.isDirectory() ? resource(project, root, rel, IFolder.class) : resource(project, root, rel, IFile.class);
			if (v.visit(r) && f.isDirectory()) walk(project, root, f, v);
		}
	}

	static <T extends IResource> T resource(final IProject project, final File root, final IPath rel, Class<T> type) {
		final File file = new File(root, rel.toString());
		final int kind = type == IFolder.class ? IResource.FOLDER : IResource.FILE;
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws Throwable {
				String n = m.getName();
				if (n.equals("getContents")) return new FileInputStream(file);
				// A missing file reports NULL_STAMP instead of the 0 that lastModified would give.
				if (n.equals("getLocalTimeStamp")) return file.exists() ? file.lastModified() : IResource.NULL_STAMP;
				return common(p, n, a, project, file, rel, kind);
			}
		}));
	}

	private static Object common(Object p, String n, Object[] a, IProject project, File file, IPath rel, int kind) {
		// hashCode uses only the relative path, while equals also compares the kind. As a result,
		// separately made proxies for one path are equal, and the project's path is empty.
		if (n.equals("hashCode")) return rel.hashCode();
		if (n.equals("equals")) return a[0] instanceof IResource && ((IResource) a[0]).getProjectRelativePath().equals(rel)
				&& ((IResource) a[0]).getType() == kind;
		if (n.equals("toString")) return "L/" + rel;
		if (n.equals("exists") || n.equals("isAccessible") || n.equals("isOpen")) return file.exists();
		if (n.equals("getProject")) return project;
		if (n.equals("getType")) return kind;
		if (n.equals("getName")) return file.getName();
		if (n.equals("getProjectRelativePath")) return rel;
		if (n.equals("getLocation")) return new Path(file.getPath());
		if (n.equals("getFileExtension")) return rel.getFileExtension();
		if (n.equals("refreshLocal")) return null;
		throw new UnsupportedOperationException(n);
	}
}
