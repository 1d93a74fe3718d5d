// Stand-in for the maker's XPages runtime: a registry filled from configuration files, shared by an application's editors.
package com.ibm.xsp.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacesSharableRegistry implements FacesRegistry {

    private final String id;
    /** Definitions by declaring file. */
    private final Map<String, List<FacesDefinition>> byFile = new LinkedHashMap<String, List<FacesDefinition>>();
    /** Index "namespace tag" -> definition, rebuilt by refreshReferences. */
    private Map<String, FacesDefinition> index = new LinkedHashMap<String, FacesDefinition>();

    public FacesSharableRegistry(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Sets (or with null removes) the definitions declared by a file. */
    public synchronized void setFileDefinitions(String file, List<FacesDefinition> defs) {
        if (defs == null) {
            byFile.remove(file);
        } else {
            byFile.put(file, new ArrayList<FacesDefinition>(defs));
        }
    }

    public synchronized void clear() {
        byFile.clear();
        index = new LinkedHashMap<String, FacesDefinition>();
    }

    /** Rebuilds the lookup index from the files' definitions; a tag declared twice resolves to the first. */
    public synchronized void refreshReferences() {
        Map<String, FacesDefinition> idx = new LinkedHashMap<String, FacesDefinition>();
        for (List<FacesDefinition> defs : byFile.values()) {
            for (FacesDefinition d : defs) {
                String key = d.getNamespaceUri() + " " + d.getTagName(); //$NON-NLS-1$
                if (!idx.containsKey(key)) {
                    idx.put(key, d);
                }
            }
        }
        index = idx;
    }

    public synchronized FacesDefinition findDef(String namespaceUri, String tagName) {
        return index.get(namespaceUri + " " + tagName); //$NON-NLS-1$
    }

    /** Every definition, in file order. */
    public synchronized List<FacesDefinition> getDefs() {
        return new ArrayList<FacesDefinition>(index.values());
    }
}
