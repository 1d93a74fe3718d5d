// Stand-in for the maker's JavaScript editor: content and labels of the reference tab's tree (the chosen library's entries).
package com.ibm.jscript.editor.internal;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.editor.internal.model.IJSElementModel;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class PackageContentsProvider extends LabelProvider implements ITreeContentProvider {

    private final JSContext context;

    public PackageContentsProvider(JSContext context) {
        this.context = context;
    }

    /** The entries of the input (the chosen library). */
    public Object[] getElements(Object input) {
        return getChildren(input);
    }

    public Object[] getChildren(Object element) {
        return element instanceof IJSElementModel ? ((IJSElementModel) element).getMembers(context).toArray() : new Object[0];
    }

    public Object getParent(Object element) {
        return null;
    }

    public boolean hasChildren(Object element) {
        return element instanceof IJSElementModel && ((IJSElementModel) element).hasChildren(context);
    }

    @Override
    public String getText(Object element) {
        return element instanceof IJSElementModel ? ((IJSElementModel) element).getLabel() : super.getText(element);
    }
}
