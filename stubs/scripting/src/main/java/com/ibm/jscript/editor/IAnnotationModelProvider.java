// Stand-in for the maker's JavaScript editor: gives the annotation model (problem markers) of a client script's editor input.
package com.ibm.jscript.editor;

import org.eclipse.jface.text.source.IAnnotationModel;

public interface IAnnotationModelProvider {

    public IAnnotationModel createAnnotationModel(Object element);
}
