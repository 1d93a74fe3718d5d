// Stand-in for the maker's JavaScript editor: content and labels of the reference tab's library combo.
package com.ibm.jscript.editor.internal;

import com.ibm.jscript.editor.internal.model.IJSElementModel;
import com.ibm.jscript.editor.internal.model.ILibrariesRefModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class ReferenceProvider extends LabelProvider implements IStructuredContentProvider {

    /** The libraries of the input (an ILibrariesRefModel). */
    public Object[] getElements(Object input) {
        return input instanceof ILibrariesRefModel ? ((ILibrariesRefModel) input).getJSElements().toArray() : new Object[0];
    }

    @Override
    public String getText(Object element) {
        return element instanceof IJSElementModel ? ((IJSElementModel) element).getLabel() : super.getText(element);
    }
}
