// Stand-in for the maker's server JavaScript editor: gives the annotation model (problem markers) of a server script's editor input.
package com.ibm.server.jscript.editor;

import org.eclipse.jface.text.source.IAnnotationModel;

public interface IServerAnnotationModelProvider {

    public IAnnotationModel createAnnotationModel(Object element);
}
