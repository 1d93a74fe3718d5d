/*
 * Decides whether an object gets the agent property section. Objects supporting agent properties
 * pass, and so do NotesJavaAgent instances. Java elements and workspace resources pass only when
 * their project's linked "metamodel.agents" element is a NotesJavaAgent.
 */
package com.ibm.designer.domino.javalib.proppanel;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.IFilter;

public class AgentPropFilter implements IFilter {

	public boolean select(Object toTest) {
		if(toTest instanceof ISupportsAgentProperties) {
			return true;
		} else if(!(toTest instanceof NotesJavaAgent)) {
			if(toTest instanceof IJavaElement) {
				// A Java element is resolved through its Java project to the underlying workspace
				// project.
				Object resource = NsfUtil.extractNElementFromLinkedProject("metamodel.agents", 
						((IJavaElement)toTest).getJavaProject().getProject());
				return resource instanceof NotesJavaAgent;
			}
			if(toTest instanceof IResource) {
				Object agent = NsfUtil.extractNElementFromLinkedProject("metamodel.agents", 
						((IResource)toTest).getProject());
				return agent instanceof NotesJavaAgent;
			}
		} else {
			return true;
		}
		// Anything else, null included, is rejected.
		return false;
	}

}
