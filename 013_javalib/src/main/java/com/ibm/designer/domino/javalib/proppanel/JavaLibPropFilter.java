/*
 * Decides whether an object gets the Java library property section. NotesJavaLib instances pass
 * directly. Java elements and workspace resources pass only when their project's linked
 * "metamodel.scriptlibraries" element is a NotesJavaLib.
 */
package com.ibm.designer.domino.javalib.proppanel;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaLib;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.IFilter;

public class JavaLibPropFilter implements IFilter {

	public boolean select(Object toTest) {
		if(!(toTest instanceof NotesJavaLib)) {
			if(toTest instanceof IJavaElement) {
				// A Java element is resolved through its Java project to the workspace project.
				Object resource = NsfUtil.extractNElementFromLinkedProject("metamodel.scriptlibraries", 
						((IJavaElement)toTest).getJavaProject().getProject());
				return resource instanceof NotesJavaLib;
			}
			if(toTest instanceof IResource) {
				Object lib = NsfUtil.extractNElementFromLinkedProject("metamodel.scriptlibraries", 
						((IResource)toTest).getProject());
				return lib instanceof NotesJavaLib;
			}
		} else {
			return true;
		}
		// Any other object, null included, is rejected.
		return false;
	}

}
