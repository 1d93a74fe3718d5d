/*
 * Fakes a workspace file for builder tests with a dynamic proxy. It serves a fixed name,
 * project-relative and absolute path, UTF-8 contents and charset, and records marker deletions and
 * creations in lists the tests inspect. Each created marker is itself a proxy whose setAttribute
 * calls fill a map added to markers, so markers and markerTypes stay index-aligned.
 */
package com.ibm.designer.domino.design.internal;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.Path;

/**
 * A script file of a project for the builders: its text, and the markers they create and delete on
 * it (the builders only read the file and set markers).
 */
class ScriptFiles {

	final String name;
	final String text;
	final List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();
	final List<String> markerTypes = new ArrayList<String>();
	final List<String> deletedTypes = new ArrayList<String>();
	final IFile file;

	ScriptFiles(String name, String text) {
		this.name = name;
		this.text = text;
		this.file = (IFile) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IFile.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getName":
						return name;
					case "getProjectRelativePath":
						return new Path("Code/ScriptLibraries/" + name);
					case "getLocation":
						return new Path("/data/app.nsf/Code/ScriptLibraries/" + name);
					case "getContents":
						return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
					case "getCharset":
						return "UTF-8";
					// Deleting also clears the recorded markers, so after a builder run the lists
					// hold only the markers created after its last delete.
					case "deleteMarkers":
						deletedTypes.add((String) args[0]);
						markers.clear();
						markerTypes.clear();
						return null;
					case "createMarker":
						markerTypes.add((String) args[0]);
						return marker();
					// Identity-based hashCode and equals let the proxy work as a key in hash-based
					// collections.
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return name;
					default:
						// Any other call throws, so a builder that uses an unfaked file method
						// fails the test.
						throw new UnsupportedOperationException(m.getName());
					}
				});
	}

	private IMarker marker() {
		final Map<String, Object> attrs = new HashMap<String, Object>();
		markers.add(attrs);
		return (IMarker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IMarker.class },
				(proxy, m, args) -> {
					if (m.getName().equals("setAttribute")) {
						attrs.put((String) args[0], args[1]);
						return null;
					}
					throw new UnsupportedOperationException(m.getName());
				});
	}
}
