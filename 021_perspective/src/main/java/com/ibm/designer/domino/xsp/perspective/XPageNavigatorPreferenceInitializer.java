/*
 * Sets default navigator-filter preferences for the XPages perspective, one boolean per metamodel
 * category. initializeDefaultPreferences walks the registry's top-level categories and their
 * direct children and stores, for each, the result of select under a key built from the
 * perspective ID and the category ID. select answers true for a fixed set of category IDs.
 * Otherwise it asks the category's design-extension description which perspectives it supports,
 * or, for the data category, checks the contributed metamodels in that category.
 */
package com.ibm.designer.domino.xsp.perspective;

import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.preferences.AbstractDominoPreferenceInitializer;
import com.ibm.designer.prj.resources.commons.IDesignElementExtensionDesc;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

public class XPageNavigatorPreferenceInitializer extends AbstractDominoPreferenceInitializer {

    public void initializeDefaultPreferences() {
        // Only two levels are visited, so grandchildren of a top-level category get no default
        // from this initializer.
        IMetaModelCategory [] children = MetaModelRegistry.getInstance().getChildren();
        if (children!=null) {
            for(IMetaModelCategory category : children) {
                setDefault(category);
                if (category.getChildren()!=null) {
                    for (IMetaModelCategory child: category.getChildren()) {
                       setDefault(child);
                    }
                }
            }
        }
    }

    private void setDefault(IMetaModelCategory category) {
        // prefMgr is inherited; for example the category "metamodel.forms" gets a default of true
        // under the key for this perspective and that ID.
        prefMgr.setDefault(prefMgr.getNavigatorPerspectiveFilterKey("com.ibm.designer.domino.xsp.perspective",category.getID()), select(category));
    }
    /**
     * The listed IDs are matched case-sensitively; for any ID on the list the method returns
     * before the descriptor or data checks run.
     */
    public boolean select(IMetaModelCategory category) {
        String id = category.getID();
        if ("metamodel.forms".equals(id)) {
            return true;
        } else if ("metamodel.views".equals(id)) {
            return true;
        } else if ("metamodel.folders".equals(id)) {
            return true;
        } else if ("metamodel.xpages".equals(id)) {
            return true;
        } else if ("metamodel.customcontrols".equals(id)) {
            return true;
        } else if ("metamodel.stylesheets".equals(id)) {
            return true;
        } else if ("metamodel.scriptlibraries".equals(id)) {
            return true;
        } else if ("metamodel.agents".equals(id)) {
            return true;
        } else if ("metamodel.subforms".equals(id)) {
            return true;
        } else if ("metamodel.themes".equals(id)) {
            return true;
        } else if ("metamodel.applicationproperties".equals(id)) {
            return true;
        } else if ("metamodel.files".equals(id)) {
            return true;
        } else if ("com.ibm.designer.domino.ide.metamodel.dbconfig".equals(id)) {
            return true;
        } if ("metamodel.xspconfig".equals(id)) {
          return true;
        } else if ("com.ibm.designer.domino.ide.metamodel.sharedcode".equals(id)) {
            return true;
        } else if("category.compositeapplications".equals(id)){
          return true;
        }else if("category.compositeapplications".equals(id)){
          return true;
        }else if("metamodel.iwidgets".equals(id)){
          return true;
        }else if("metamodel.compositeapplications".equals(id)){
          return true;
        } else if("com.ibm.designer.domino.ide.metamodel.sharedresources".equals(id)){
            return true;
        } else if ("metamodel.images".equals(id)) {
            return true;
        } else if ("com.ibm.designer.domino.ide.metamodel.dbrs".equals(id)) {
            return true;
        } else if ("metamodel.subforms".equals(id)) {
            return true;
        } else if ("metamodel.fields".equals(id)) {
            return true;
        } else if ("com.ibm.designer.domino.ide.metamodel.compositeapps".equals(id)) {
          return true;
        } else if ("metamodel.javafile".equals(id)) {
            return true;
        } else if ("metamodel.javajar".equals(id)) {
            return true;
        }
        // Reached only for IDs not on the fixed list; a descriptor with an extension description
        // is decided entirely by its supported perspectives.
        if (category instanceof IMetaModelDescriptor){
          IDesignElementExtensionDesc extDesc = ((IMetaModelDescriptor) category).getDesignExtensionClass();
          if(extDesc!=null) {
            String [] perspectives = extDesc.getSupportedPerspectives();
            // Perspective IDs are compared ignoring case, and the supported-perspectives array
            // must not be null or the loop throws.
            for (int i = 0; i < perspectives.length; i++) {
              if (perspectives[i].equalsIgnoreCase("com.ibm.designer.domino.xsp.perspective")){
                return true;
              }
            }
            return false;
          }
        }
      else if ("com.ibm.designer.domino.ide.metamodel.data".equalsIgnoreCase(id)){
        MetaModelRegistry mmRegistry = MetaModelRegistry.getInstance();
        // With no contributed metamodels, the data category is hidden by default.
        if (!mmRegistry.hasContributedMMs()){
          return false;
        }
        IMetaModelDescriptor[] descs = mmRegistry.getContributedMMs();
        for (int i = 0; i< descs.length; i++){
          // Unlike the case-insensitive ID check above, each contributed descriptor's category ID
          // must equal the data category ID exactly.
          if (descs[i].getCategoryID() != null && descs[i].getCategoryID().equals("com.ibm.designer.domino.ide.metamodel.data")){
            IDesignElementExtensionDesc extDesc = descs[i].getDesignExtensionClass();
            if (extDesc == null) {
              // A contributed descriptor without an extension description is skipped, and the
              // search goes on with the next one.
              continue;
            }
            String [] persp = extDesc.getSupportedPerspectives();
            for(int j = 0; j< persp.length; j++){
              if (persp[j].equalsIgnoreCase("com.ibm.designer.domino.xsp.perspective")){
                return true;
              }
            }
          }
        }
        // False when no contributed data metamodel lists the XPages perspective.
        return false;
      }

        return false;
    }
}
