/*
 * Keeps a name-sorted array of one metamodel type's design elements from a project and exposes it
 * as an AbstractLookup of codes and labels. The constructor loads the array through
 * updateDesignElements, and a project change listener reloads it when the project is refreshed or
 * an element of the same type changes, but only between addNotify and removeNotify. Each reload
 * ends in notifyLookupChanged, which compares the new array with the last one passed on and
 * notifies listeners only when elements, names or aliases differ. Codes are project-relative
 * resource paths with leading folder segments removed, and labels are names with the extension
 * optionally dropped.
 */
package com.ibm.designer.domino.ide.resources.extensions.util;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.util.QuickSort;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.runtime.IPath;

public class DesignerDELookup extends AbstractLookup {

    public interface  DesignerDesignElementFilter {
    	boolean accept(DesignerDesignElement de);
    }
    
	/**
	 * Replaced wholesale on each reload; size, getCode and getLabel all index into whichever array
	 * is current.
	 */
	protected DesignerDesignElement[] designElements = null;
	protected DesignerProject designerProject;
	protected String typeId;
	protected DesignerDesignElementFilter filter;
	/**
	 * Number of leading path segments getCode strips, set from getNavigatorFolderCount on each
	 * reload.
	 */
	protected int folderCount;
	
	private boolean showExtension;
	/**
	 * The array last passed to listeners, null until the first notifyLookupChanged call.
	 */
	private DesignerDesignElement[] cachedElements;

	public DesignerDELookup(
		DesignerProject designerProject,
		String typeId) {
		this(designerProject, typeId,false,null);
	}

	public DesignerDELookup(
			DesignerProject designerProject,
			String typeId,boolean showExt) {
			this(designerProject, typeId, showExt,null);
	}
	
	public DesignerDELookup(
						DesignerProject designerProject,
						String typeId,boolean showExt, 
						DesignerDesignElementFilter filter) {
		
		super();
		this.showExtension = showExt;
		this.designerProject = designerProject;
		this.typeId = typeId;
		this.filter = filter;
		// Loading here makes size usable at once; this first notify only seeds cachedElements and
		// does not call the superclass.
		updateDesignElements();			
	}
	

	/**
	 * Until this runs, project changes do not reload the elements; removeNotify undoes the
	 * registration.
	 */
	protected void addNotify() {
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projectChangeListener);
	}

	protected void removeNotify() {
		CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projectChangeListener);
	}

	protected DesignerDesignElement[] getDesignElements() {
		return designElements;
	}
	
	protected void setDesignElements(DesignerDesignElement[] des) {
		designElements = des;
	}
	
	protected void updateDesignElements() {
		designElements = designerProject.getDesignElements(typeId);
		folderCount = getNavigatorFolderCount();
		new QuickSort.ObjectArray(designElements) {
			public int compare(Object o1, Object o2) {
				// Null entries compare equal to anything, so the sort does not fail on them.
				if(o1 == null || o2 == null) {
					return 0;
				}
				return StringUtil.compareToIgnoreCase(((DesignerDesignElement) o1).getName(),
													  ((DesignerDesignElement) o2).getName());
			}		   		
		}.sort();	
		
		// Called after sorting so the comparison with cachedElements sees elements in sorted
		// order.
		notifyLookupChanged();
	}

	/////////////// DE Project Change listeners
	protected ICommonDesignerProjectChangeListener projectChangeListener
		= new DesignerProjectAdapter() {
			public void designerProjectRefreshed(ICommonDesignerProject p) {
				if(p == designerProject) {
					updateDesignElements();
				}
			}

			public void designElementPropertyChanged(
											ICommonDesignerProject project,
											IDesignElement element,
											String prop) {
				// Identity check, so events from any other project instance are ignored.
				if(project != designerProject || element==null) return;
				// Only changes to an element of this lookup's own metamodel type trigger a reload.
				if(element.getMetaModelID().equals(typeId)) {
					updateDesignElements();
				}
			}
		};
	
	/////////////////// Lookup
	public int size() {
		return designElements.length;
	}
	public String getCode(int i) {
	    IPath path = getDesignElement(i).getResource().getProjectRelativePath();
	  	// With folderCount 1, a path of XPages/home.xsp gives the code /home.xsp.
	  	return new StringBuilder(String.valueOf('/')).append( path.removeFirstSegments(folderCount).toString()).toString();
	}
	public DesignerDesignElement getDesignElement(int i) {
		// An index out of range yields null instead of throwing.
		if ((i < 0) || (i >= designElements.length)) {
			return null;
		}
		return designElements[i];
	}
	public String getLabel(int i) {
		DesignerDesignElement designElement = getDesignElement(i);
		String label= "";
		if (designElement!=null) {
			label= designElement.getName();
		}
		if (StringUtil.isNotEmpty(label) && !showExtension) {
			// For home.xsp the label becomes home and for a.b.xsp it becomes a.b; because j must
			// exceed zero, a name such as .project keeps its leading dot.
			int j= label.lastIndexOf(".");
			if (j>0) {
				label= label.substring(0,j);
			}
		}
		return label;
	}
	
	// Elements of these types sit one folder level below the project root; all others two
	protected int getNavigatorFolderCount()
	{
		if(typeId.equals("metamodel.framesets")
			|| typeId.equals("metamodel.forms")
			|| typeId.equals("metamodel.xpages")
			|| typeId.equals("metamodel.views")
			|| typeId.equals("metamodel.folders")
			|| typeId.equals("metamodel.customcontrols")
			|| typeId.equals("metamodel.pages"))
		{
			return 1;
		}
		return 2;
	}
	
	// Only notify listeners when the elements, their names or aliases actually changed
	@Override
	protected void notifyLookupChanged() {
		DesignerDesignElement[] newElements = getDesignElements();
		if (cachedElements == null) {
			cachedElements = newElements;
		} else {
			boolean equal = true;
			// A different length alone counts as a change, with no need to compare entries.
			if (cachedElements.length != newElements.length) {
				equal = false;
			} else {
				int i=0;
				try {
					for (DesignerDesignElement element : cachedElements) {
						// An entry must match by equals and also by name and alias, so a renamed
						// or re-aliased element still counts as a change.
						if (!element.equals(newElements[i])) {
							equal = false;
							break;
						} else if (!StringUtil.equals(element.getName(), newElements[i].getName())) {
							equal = false;
							break;
						} else if (!StringUtil.equals(element.getAlias(), newElements[i].getAlias())) {
							equal = false;
							break;
						}
						i++;
					}
				} catch (Exception e) {
					equal = false;
				}
			}
			if (equal) {
				return;
			}
			// The array is remembered only when it differs, so the next reload is compared against
			// what listeners last saw.
			cachedElements = newElements;
		}
		super.notifyLookupChanged();
	}
	// utility methods
	public static DesignerDELookup getXPagesLookup(DesignerProject designerProject) {
		// These factories show names without extensions and apply no filter.
		return new DesignerDELookup(designerProject, "metamodel.xpages");
	}
	public static DesignerDELookup getFormsLookup(DesignerProject designerProject) {
		return new DesignerDELookup(designerProject, "metamodel.forms");
	}
	public static DesignerDELookup getViewsLookup(DesignerProject designerProject) {
		return new DesignerDELookup(designerProject, "metamodel.views");
	}
	public static DesignerDELookup getStyleSheetsLookup(DesignerProject designerProject) {
		return new DesignerDELookup(designerProject, "metamodel.stylesheets");
	}
	public static DesignerDELookup getThemesLookup(DesignerProject designerProject) {
		return new DesignerDELookup(designerProject, "metamodel.themes");
	}
	public static DesignerDELookup getImagesLookup(DesignerProject designerProject) {
		return new DesignerDELookup(designerProject, "metamodel.images");
	}
	public static DesignerDELookup getFoldersLookup(DesignerProject designerProject) {
		return new DesignerDELookup(designerProject, "metamodel.folders");
	}
}
