package com.ibm.designer.domino.ui.panel;

import com.ibm.designer.domino.ide.resources.jni.NotesDesignElement;
import com.ibm.designer.domino.ide.resources.jni.NotesJavaProject;
import com.ibm.designer.domino.ide.resources.util.NsfUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class BaseJavaSection extends BasePropertySection {

    
    /**
     * Id passed to NsfUtil when it maps a linked project back to its Notes design element.
     */
    protected abstract String getMetaModelId();

    /**
     * Extracts the Notes java project from the selection
     * 
     * @param selection the selection
     */
    protected  NotesJavaProject getJavaModelFromSelection(ISelection selection) {
        // Returns null for non-structured or empty selections, and for elements that resolve to no
        // Notes java project. Only the first selected element is looked at.
        NotesJavaProject jproject = null;
        if (selection instanceof StructuredSelection) {
            // only consider non empty selections
            if (!selection.isEmpty()) {
                IJavaElement javaElement;
                IResource resource;
                Object obj = ((StructuredSelection) selection).getFirstElement();
                if (obj instanceof NotesJavaProject) {
                    jproject = (NotesJavaProject) obj;
                } else {
                    if (obj instanceof IJavaElement) {
                        javaElement = (IJavaElement) obj;
                        jproject = extractJavaElementFromSelection(javaElement);
                    }
                    // An object that is both an IJavaElement and an IResource is resolved twice.
                    // This resource lookup runs last, so its result wins.
                    if (obj instanceof IResource) {
                        resource = (IResource) obj;
                        jproject = extractJavaElementFromSelection(resource);
                    }
                }
            }
        }
        return jproject;
    }

    /**
     * IJavaElement can be one of IPackageRoot, ITypeRoot, ... but not only this will get the project
     * Then we can extract the java element that is expected
     * 
     * @param javaElement the IJavaElement
     * @return the appropriate NotesJavaProject when one exist, otherwise null
     */

    public NotesJavaProject extractJavaElementFromSelection(IJavaElement javaElement) {
        // Any element of the project, not only the project itself, maps to the same Notes java
        // project.
        IProject project = javaElement.getJavaProject().getProject();
        NotesDesignElement nElement = NsfUtil.extractNElementFromLinkedProject(getMetaModelId(), project);
        if (nElement instanceof NotesJavaProject) {
            return (NotesJavaProject) nElement;
        } else {
            return null;
        }
    }

    public NotesJavaProject extractJavaElementFromSelection(IResource resource) {
        IProject project = resource.getProject();
        NotesDesignElement nElement = NsfUtil.extractNElementFromLinkedProject(getMetaModelId(), project);
        if (nElement instanceof NotesJavaProject) {
            return (NotesJavaProject) nElement;
        } else {
            return null;
        }
    }
}
