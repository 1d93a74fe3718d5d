/*
 * Supplies project metadata for the commons project layer: it has no image, a fixed display name,
 * and a root metamodel that falls back to the MetaModelRegistry singleton. As a structure cloner
 * it reports every metamodel as supported and compares objects only by identity or equals.
 */
package com.ibm.designer.domino.ide.resources.project;

import com.ibm.designer.domino.ide.resources.metamodel.IDesignerPrjStructCloner;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.prj.resources.commons.IDesignerProjectMetadata;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import org.eclipse.jface.resource.ImageDescriptor;

class DesignerProjectMetadata implements IDesignerProjectMetadata,
        IDesignerPrjStructCloner
{
    /**
     * Only ever initialized to null here, so getRootMetaModel returns the registry singleton.
     */
    private IMetaModelCategory rootMetaModel = null;
    
    public DesignerProjectMetadata()
    {
        // nothing to do
    }
    
    // ------------------------------------------------------------------------
    // IDesignerProjectMetadata / IMetaModelCategory
    // ------------------------------------------------------------------------

    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    public String getName()
    {
        return "Workplace Component";
    }

    public IMetaModelCategory getRootMetaModel()
    {
        // A null field means no project-specific root, so the shared MetaModelRegistry instance is
        // used instead.
        if (rootMetaModel == null)
            return MetaModelRegistry.getInstance();
        else
            return rootMetaModel;
    }

    // ------------------------------------------------------------------------
    // IDesignerPrjStructCloner
    // ------------------------------------------------------------------------
    
    public SuprtStat accept(IMetaModelCategory model) {
        // No check is made on the model, so every category, including null, is reported as
        // supported.
        return IDesignerPrjStructCloner.SUPPORTED;
    }

    /**
     * Returns 0 when both references are the same, including both null, or when obj1 equals obj2;
     * every other pair, in either order, gives -1, so there is no positive result and no ordering.
     */
    public int compare(Object obj1, Object obj2) {
        if (obj1 == obj2) return 0;
        if (obj1 != null) {
            if (obj1.equals(obj2)) return 0;
        }
        return -1;
    }
    
}
