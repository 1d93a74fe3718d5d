/*
 * A design element lookup whose code for each element is its alias when one is set, and otherwise
 * its name. The overridden updateDesignElements is called from the superclass constructor, so it
 * runs during construction. It loads the whole list from the category loader for typeId, applies
 * the filter, and then sorts the result. No prepender is ever passed, so indexes map to elements
 * first and appender entries after them.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.util.QuickSort;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.NsfException;
import com.ibm.designer.domino.ide.resources.ipc.DesignElementListLoader;
import com.ibm.designer.domino.ide.resources.metamodel.MetaModelRegistry;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Design elements lookup implementation.
 */
public class DesignElementAliasLookup extends DesignElementLookup {
    
    /**
     * Delegates to the appender constructor with a null appender.
     */
    public DesignElementAliasLookup(IDominoDesignerProject designerProject,
            String typeId, String path, boolean bRecursive,
            IDesignElementFilter filter) {
        super(designerProject, typeId, path, bRecursive, filter, null);
    }

    public DesignElementAliasLookup(IDominoDesignerProject designerProject,
            String typeId, String path, boolean bRecursive,
            IDesignElementFilter filter, IDesElLookupAppender appender) {
        super(designerProject, typeId, path, bRecursive, filter, appender, null, null);
    }
    
    /**
     * relativeToDir is only stored by the superclass; this class does not read it.
     */
    public DesignElementAliasLookup(IDominoDesignerProject designerProject,
            String typeId, String path, boolean bRecursive,
            IDesignElementFilter filter, IDesElLookupAppender appender, String relativeToDir) {
        super(designerProject, typeId, path, bRecursive, filter, appender, null, relativeToDir);
    }
    
    @Override
	protected void updateDesignElements() {
    	IMetaModelCategory category = MetaModelRegistry.getInstance().lookupCategory(typeId);
    	// Elements come from the category loader, so the path and bRecursive values given to the
    	// constructor play no part here.
    	DesignElementListLoader loader = designerProject.getDesignElementListLoader(category);
    	
    	// If the loader throws, designEls stays null and the lookup becomes empty without a change
    	// notification.
    	List<IDesignElement> designEls = null;
		try {
			designEls = loader.getDesignElementList(null);
		} catch (NsfException e) {
			//Nothing to do, return empty elements
		}
    	if (designEls == null) {
    		// An error occurred
    		designElements = new IDesignElement[0];
    		return;
    	}

    	// Trim any elements not matching our criteria
    	if (filter != null) {
	    	// Sized to the full list because at most every element passes the filter.
	    	List<IDesignElement> filtered = new ArrayList<IDesignElement>(designEls.size());
	    	for(IDesignElement element : designEls) {
		        if (filter.accept(element)) {
		        	filtered.add(element);
		        }
	    	}
	    	// A filter with its own sort order sorts by name through StringSorter, reversed for
	    	// DESCENDING. The case-insensitive default sort further down is then skipped.
	    	if (filter.getSortOrder() != null) {
	    		final SortOrder sortOrder = filter.getSortOrder();
	    		Comparator<IDesignElement> comparator = new Comparator<IDesignElement>(){
					public int compare(IDesignElement e1, IDesignElement e2) {
						// A null element compares as equal, so it keeps no defined position.
						if (e1 == null || e2 == null) return 0;
						int value = StringSorter.compare(e1.getName(), e2.getName());
						if (sortOrder == SortOrder.DESCENDING) {
							return -value;
						}
						return value;
					}};
	    	    Collections.sort(filtered, comparator);
	    	}
	    		
	    	if (filtered.size() == 0) {
	    		designElements = new IDesignElement[0];
	    	} else {
	    		designElements = filtered.toArray(new IDesignElement[0]);
	    	}
    	}
    	else {
    		designElements = designEls.toArray(new IDesignElement[0]);
    	}
    	
        // Count the number of folder prefixes
        folderCount = getNavigatorFolderCount(); 
        // Without a filter order, elements are sorted by toString ignoring case. An unfiltered
        // list is always sorted this way.
        if (filter == null || filter.getSortOrder() == null) {
            // Sort by name by default
			QuickSort sorter = new QuickSort.ObjectArray(designElements) {
				public int compare(Object o1, Object o2) {
					if (o1 != null && o2 != null)
						return StringUtil.compareToIgnoreCase(o1.toString(),
								o2.toString());
					return 0;
				}
			};
			sorter.sort();        	
        }
        // Goes through the overridden notifyLookupChanged, which stays silent when the list did
        // not change.
        notifyLookupChanged();
    }
    
	@Override
	public String getCode(int index){
		IDesignElement element = getDesignElement(index);			
		if (element==null && _appender!=null)
			return _appender.getExtraCode(index-designElements.length);
		else if (element != null) {
			if (element.getAlias() != null) {
				return element.getAlias();
			} else {
				return element.getName();
			}
		} else {
			return "";
		}
	}
}
