// Stand-in for the maker's scripting library: the problems reported during one script check.
package com.ibm.commons.script.editor;

import java.util.ArrayList;
import java.util.List;

public class DesignMarkersCollectorSession {

    private final List<IDesignMarkersCollector.IDesignMarkerModel> markers = new ArrayList<IDesignMarkersCollector.IDesignMarkerModel>();

    /** Records a problem; null is ignored. */
    public void reportMarker(IDesignMarkersCollector.IDesignMarkerModel marker) {
        if (marker != null) {
            markers.add(marker);
        }
    }

    public List<IDesignMarkersCollector.IDesignMarkerModel> getMarkers() {
        return markers;
    }
}
