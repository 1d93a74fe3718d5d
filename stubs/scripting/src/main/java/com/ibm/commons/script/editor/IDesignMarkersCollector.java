// Stand-in for the maker's scripting library: a sink (an editor's annotation model) for the problems a script check finds.
package com.ibm.commons.script.editor;

import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Image;

public interface IDesignMarkersCollector {

    /** One problem found in a script: its text, its place in the document and its icon. */
    public interface IDesignMarkerModel {

        public String getText();

        /** The place of the problem in the document, or null when it has none. */
        public Position getPosition();

        public Image getImage();
    }

    /** Adds what the host knows (e.g. the section a problem lies in) to a problem before it is reported. */
    public interface IDesignMarkerModelDecorator {

        public void decorateMarkerModel(IDesignMarkerModel model);
    }

    /** Starts collecting the problems of one check. */
    public DesignMarkersCollectorSession startMarkerCollectorSession();

    /** Ends the check: the problems reported in the session replace those of the previous one. */
    public void endMarkerCollectorSession(DesignMarkersCollectorSession session);
}
