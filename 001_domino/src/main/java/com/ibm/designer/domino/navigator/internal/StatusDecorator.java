package com.ibm.designer.domino.navigator.internal;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.ui.JavaElementImageDescriptor;
import org.eclipse.jdt.ui.ProblemsLabelDecorator;

/**
 * Computes error or warning overlays for design elements, wrappers and metamodel nodes by passing
 * their files to ProblemsLabelDecorator.
 */
public class StatusDecorator extends ProblemsLabelDecorator {

    ICommonDesignerProject _prj = null;
    
    /**
     * The assert runs only when assertions are enabled, so computeAdornmentFlags still checks _prj
     * for null.
     */
    public StatusDecorator(ICommonDesignerProject prj){
        
        // Safeguard, should never be null
        assert(prj != null);
        _prj = prj;
    }
    
	protected int computeAdornmentFlags(Object object) {
		if (object instanceof IDesignElement) {
			return super.computeAdornmentFlags(((IDesignElement) object)
					.getFile());
		} else if (object instanceof ResourceWrapper) {
			IDesignElement el = ((ResourceWrapper) object).getDesignElement();

			// Use the wrapper's own design element, if any
			if(el!=null) {
				return super.computeAdornmentFlags(el.getFile());
			}
			
			// Derive a path from the child design elements, and find it in the project
			IPath p = resolvePath((ResourceWrapper) object);

			if(p != null && _prj!=null){
				return super.computeAdornmentFlags(_prj.getProject().findMember(p));
			}
			
			
		}
		if (object instanceof IMetaModelDescriptor) {
			return inspectDescriptor((IMetaModelDescriptor) object);
		} else if (object instanceof IMetaModelCategory) {
			return inspectCategory((IMetaModelCategory) object);
		}

		return 0;
	}

	/**
	 * This method is to be used with Category labels in order to inspect the
	 * contained design element files for errors. An example would be Script
	 * Libraries.
	 * 
	 * @param category
	 * @return
	 */
	protected int inspectCategory(IMetaModelCategory category) {
		if (category != null) {
			// If we have no children, then there is nothing to inspect
			IMetaModelCategory[] ch = category.getChildren();
			if (ch != null && ch.length > 0) {
				int resultFlags = 0;
				int localFlags = 0;
				for (int i = 0; i < ch.length; i++) {
					if (ch[i] instanceof IMetaModelDescriptor) {
						localFlags = inspectDescriptor((IMetaModelDescriptor) ch[i]);
					}
					// ERROR ends the scan at once, while WARNING is remembered. Any other value
					// leaves the result as it was.
					if (localFlags == JavaElementImageDescriptor.WARNING) {
						resultFlags = localFlags;
					} else if (localFlags == JavaElementImageDescriptor.ERROR) {
						return localFlags;
					}

					// Now check to see if we have imbedded sub-categories
					localFlags = inspectCategory(ch[i]);
					if (localFlags == JavaElementImageDescriptor.WARNING) {
						resultFlags = localFlags;
					} else if (localFlags == JavaElementImageDescriptor.ERROR) {
						return localFlags;
					}

				}
				// We didn't find any errors
				return resultFlags;
			}
		}

		// Can't decorate nulls
		return 0;
	}

	/**
	 * This method can be called whether we have a one-to-one or one-to-many
	 * relationship between the associated category, and the design element
	 * files it handles. If there is a corresponding DesignElementLookup object,
	 * then it will be used.
	 * 
	 * @param descriptor
	 * @return
	 */
	protected int inspectDescriptor(IMetaModelDescriptor descriptor) {
		String modelID = descriptor.getID();


		// Only these categories aggregate flags over their design elements; every other descriptor
		// gets no overlay.
		if (modelID.equals("metamodel.customcontrols") //$NON-NLS-1$
				|| modelID.equals("metamodel.xpages") //$NON-NLS-1$
				|| modelID.equals("metamodel.scriptlibraries") //$NON-NLS-1$
				|| modelID.equals("metamodel.agents") //$NON-NLS-1$
				|| modelID.equals("metamodel.webserviceconsumers") //$NON-NLS-1$
				|| modelID.equals("metamodel.webserviceproviders") || modelID.equals("metamodel.databasescript")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (StringUtil.isNotEmpty(modelID)
					&& _prj instanceof IDominoDesignerProject) {
				DesignElementLookup result = DesignElementUtil
						.getDesignElementLookup(
								(IDominoDesignerProject) _prj, modelID);
				if (result != null && result.size() > 0) {
					// Logic below checks to see if any child files have error
					// flags set and returns a compatible status
					int resultFlags = 0;
					int localFlags = 0;
					for (int i = 0; i < result.size(); i++) {
						localFlags = super.computeAdornmentFlags(result.getDesignElement(i).getFile());

						if (localFlags == JavaElementImageDescriptor.WARNING) {
							resultFlags = localFlags;
						} else if (localFlags == JavaElementImageDescriptor.ERROR) {
							return localFlags;
						}
					}
					return resultFlags;
				}
			}
		}
		return 0;
	}

	/**
	 * The first child that has a design element yields its file's folder, for example "a/b/c.x"
	 * gives "a/b". Otherwise the search recurses into element-less children and drops one more
	 * segment per level, so the same file one level deeper gives "a".
	 */
	private IPath resolvePath(ResourceWrapper wrapper) {
		ResourceWrapper[] ch = wrapper.getChildren();
		for (int i = 0; i < ch.length; i++) {
			if (ch[i].getDesignElement() != null) {
				IDesignElement el = ch[i].getDesignElement();
				IPath rel = el.getFile().getProjectRelativePath();
				return rel.removeLastSegments(1);
			}
		}
		for (int i = 0; i < ch.length; i++) {
			if (ch[i].getDesignElement() == null) {
				IPath p = resolvePath(ch[i]);
				if (p != null) {
					return p.removeLastSegments(1);
				}
			}
		}
		return null;
	}

}
