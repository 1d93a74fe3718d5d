package com.ibm.designer.domino.ui.panel.agent;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaAgent;
import com.ibm.designer.domino.ide.resources.properties.ISupportsAgentProperties;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.IFilter;

/**
 * Filter that selects agent related models and elements of
 * projects linked to Java agents.
 */
public class AgentSectionFilter implements IFilter {

	/**
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object selected) {

		boolean found = false; // default is false, do not set for any type by default

		// allow any agent related model
		// thru in case it was previously filtered by a more specific filter. note that
		// the caller may pass an element in this case that cannot be handled by the panel.
		if (selected instanceof ISupportsAgentProperties ) {
			// Agent models pass without the project check below, even ones the panel may not be
			// able to handle.
			found = true;
			
		} else {
			if (selected instanceof NotesJavaAgent) {
				found = true;
			}
			else {
				//.. for regular java elements ..
				if (selected instanceof IJavaElement) {
					// .. check the element linked to the java project
					Object model = NsfUtil.extractNElementFromLinkedProject("metamodel.agents",((IJavaElement) selected).getJavaProject().getProject()); //$NON-NLS-1$
					// A Java element or resource passes only when its project is linked to a Java
					// agent. Other kinds of element found this way are rejected.
					if (model instanceof NotesJavaAgent) {
						found = true;
					}
				} else if  (selected instanceof IResource) {
					// .. and for other resources within the workspace
					// .. check the element linked to their project
					Object model = NsfUtil.extractNElementFromLinkedProject("metamodel.agents",((IResource) selected).getProject()); //$NON-NLS-1$
					if (model instanceof NotesJavaAgent) {
						found = true;
					}
				}	
			}
		}
		// Null and every other type are rejected.
		return found;
	}
	
}
