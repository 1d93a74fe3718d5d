// Stand-in for the maker's server JavaScript editor: the annotation model of a script file, showing its markers and the problems of the last check.
package com.ibm.server.jscript.editor.scripting.model.annotation;

import com.ibm.commons.script.editor.DesignMarkersCollectorSession;
import com.ibm.commons.script.editor.IDesignMarkersCollector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

public class ServerXSPAnnotationModel extends ResourceMarkerAnnotationModel implements IDesignMarkersCollector {

    public static final String ERROR_TYPE = "org.eclipse.ui.workbench.texteditor.error"; //$NON-NLS-1$

    /** The annotations of the last ended session. */
    private final List<Annotation> problems = new ArrayList<Annotation>();

    public ServerXSPAnnotationModel(IResource resource) {
        super(resource);
    }

    public DesignMarkersCollectorSession startMarkerCollectorSession() {
        return new DesignMarkersCollectorSession();
    }

    public void endMarkerCollectorSession(DesignMarkersCollectorSession session) {
        for (Annotation a : problems) {
            removeAnnotation(a);
        }
        problems.clear();
        for (IDesignMarkersCollector.IDesignMarkerModel m : session.getMarkers()) {
            Position p = m.getPosition();
            Annotation a = new Annotation(ERROR_TYPE, false, m.getText());
            addAnnotation(a, p == null ? new Position(0, 0) : p);
            problems.add(a);
        }
    }

    public List<Annotation> getProblemAnnotations() {
        return problems;
    }
}
