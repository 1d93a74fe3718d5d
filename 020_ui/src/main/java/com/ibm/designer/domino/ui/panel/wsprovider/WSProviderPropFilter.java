package com.ibm.designer.domino.ui.panel.wsprovider;

import com.ibm.designer.domino.ide.resources.jni.NotesJavaWSProvider;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.IFilter;

/**
 * Decides whether the web service provider property sections apply to a selected element.
 */
public class WSProviderPropFilter implements IFilter
{
	// This method gets called when an element requires a filter to
	// determine whether it should match or not.
	public boolean select(Object element)
	{
		// A provider is accepted directly, without a lookup.
		boolean accept = element instanceof NotesJavaWSProvider;
		    
		// if element is not an instance of NotesJavaWSProvider, then
		// it may be either of IJavaElement or IResource type which would be used to
		// retrieve the underlying NSF link info.
		//
		if (!accept) {
			
			Object jwsProvider;
			
			if (element instanceof IJavaElement) {
				// A Java element or resource is accepted only if its project links to a web
				// service provider. Any other type of element is rejected.
				jwsProvider = NsfUtil.extractNElementFromLinkedProject("metamodel.webserviceproviders",
						((IJavaElement)element).getJavaProject().getProject());				
			    accept = (jwsProvider instanceof NotesJavaWSProvider);
			}
			else if (element instanceof IResource) {
				jwsProvider = NsfUtil.extractNElementFromLinkedProject("metamodel.webserviceproviders",
						((IResource)element).getProject());	
			    accept = (jwsProvider instanceof NotesJavaWSProvider);
			}
		}

		return accept;
	}
}
