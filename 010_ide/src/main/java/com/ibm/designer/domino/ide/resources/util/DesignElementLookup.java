/*
 * Backs a lookup list with the design elements of one type in a designer project, optionally
 * preceded by prepender entries and followed by appender entries. Index positions run through the
 * prepender entries first, then the sorted elements, then the appender entries. Codes are
 * project-relative file paths with the leading navigator folders removed, and labels are element
 * names. The element array is reloaded on construction, when an appender or prepender is set, and
 * on project events once addNotify has registered the listener. notifyLookupChanged stays silent
 * when a reload yields the same elements as the last notified list.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.iloader.node.lookups.api.AbstractLookup;
import com.ibm.commons.util.QuickSort;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

import org.eclipse.core.runtime.IPath;

/**
 * Design elements lookup implementation.
 */
public class DesignElementLookup extends AbstractLookup {
    /**
     * Stays non-null after construction, because a failed load installs an empty array; size and
     * the index math rely on that.
     */
    protected IDesignElement[] designElements = null;
    protected IDominoDesignerProject designerProject;
    protected String typeId;
    protected String path;
    protected boolean bRecursive;
    protected IDesignElementFilter filter;
    /**
     * Number of leading path segments removed from each code; it is set by getNavigatorFolderCount
     * on every successful load.
     */
    protected int folderCount;
    protected IDesElLookupAppender _appender = null;
    protected IDesElLookupPrepender _prepender = null;
    protected String  relativeToDir;
    /**
     * When true, codes lose their file extension.
     */
    protected boolean bStripExtension = false;
    
    public DesignElementLookup(IDominoDesignerProject designerProject,
            String typeId, String path, boolean bRecursive,
            IDesignElementFilter filter) {
        this(designerProject, typeId, path, bRecursive, filter, null);
    }

    public DesignElementLookup(IDominoDesignerProject designerProject,
            String typeId, String path, boolean bRecursive,
            IDesignElementFilter filter, IDesElLookupAppender appender) {
        this(designerProject, typeId, path, bRecursive, filter, appender, null, null);
    }
    
    public DesignElementLookup(IDominoDesignerProject designerProject,
            String typeId, String path, boolean bRecursive,
            IDesignElementFilter filter, IDesElLookupAppender appender, IDesElLookupPrepender prepender, String relativeToDir) {
        this(designerProject, typeId, path, bRecursive, filter, appender, prepender, relativeToDir, false);
    }
    
    /**
     * updateDesignElements is called last, after every field it reads is assigned, and a subclass
     * override also runs at this point.
     */
    public DesignElementLookup(IDominoDesignerProject designerProject,
    		String typeId, String path, boolean bRecursive,
    		IDesignElementFilter filter, IDesElLookupAppender appender, IDesElLookupPrepender prepender, String relativeToDir, boolean bStripExtension) {
    	this.designerProject=designerProject;
    	this.typeId=typeId;
    	this.path=path;
    	this.bRecursive=bRecursive;
    	this.filter=filter;
    	_appender = appender;
    	_prepender = prepender;
        this.relativeToDir = relativeToDir;
        this.bStripExtension = bStripExtension;
    	updateDesignElements();
    }
    
	/**
	 * Receives events only between addNotify and removeNotify. A property change reloads only when
	 * the changed element's metamodel id equals typeId, and a null element is ignored.
	 */
	protected ICommonDesignerProjectChangeListener projectChangeListener= new DesignerProjectAdapter(){
		public void designerProjectRefreshed(ICommonDesignerProject designerProject) {
			if (designerProject==DesignElementLookup.this.designerProject) {
				DesignElementLookup.this.updateDesignElements();
			}
		}
    	public void designElementPropertyChanged(ICommonDesignerProject designerProject,
			IDesignElement designElement, String property) {
    		if (designerProject==DesignElementLookup.this.designerProject) {
    			if (designElement != null) {
    				if (designElement.getMetaModelID().equals(DesignElementLookup.this.typeId))
    					DesignElementLookup.this.updateDesignElements();
    			}
    		}
    	}
		
	};

	/**
	 * Must be paired with removeNotify, or the listener stays registered with the synchronizer and
	 * keeps this lookup reachable.
	 */
	protected void addNotify() {
    	CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projectChangeListener);
    }
    protected void removeNotify() {
    	CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projectChangeListener);
    }
    
    protected IDesignElement[] getDesignElements() {
        return designElements;
    }

    protected void setDesignElements(IDesignElement[] designElements) {
        this.designElements = designElements;
    }
    
    /**
     * Loads the elements through the project with path, recursion and filter, then sorts them by
     * toString ignoring case. On DesignerProjectException the array becomes empty, folderCount
     * keeps its old value, and no notification is sent.
     */
    protected void updateDesignElements() {
        try {
            designElements=designerProject.getDesignElements(typeId, path, bRecursive, filter);
            // Count the number of folder prefixes
            folderCount = getNavigatorFolderCount(); 

            QuickSort sorter = new QuickSort.ObjectArray(designElements) {
                public int compare(Object o1, Object o2) {
                    if (o1!=null && o2!=null)
                        return StringUtil.compareToIgnoreCase(o1.toString(),o2.toString());
                    return 0;
                }
            };
            sorter.sort();
            notifyLookupChanged();
        } catch (DesignerProjectException e) {
            designElements=new IDesignElement[0];
            e.printStackTrace();
        }
    }
    
    /**
     * Extra entries count only when their size is positive. For example, 2 prepended, 5 elements
     * and 3 appended give 10.
     */
    @Override
    public int size() {
    	int intSize = 0;
    	if (_appender!=null && _appender.getSize() > 0)
    		intSize = _appender.getSize();
    	if (_prepender!=null && _prepender.getSize() > 0)
    		intSize = intSize + _prepender.getSize();
        return designElements.length+intSize;
    }
    
	/**
	 * With 2 prepended, 5 elements and 3 appended: index 1 gives prepender code 1, index 4 gives
	 * element 2, and index 8 finds no element at 6, so it gives appender code 8 - 5 - 2 = 1.
	 * Indexes that match nothing return "".
	 */
	public String getCode(int index){
		IDesignElement element = null;
		if (_prepender != null && _prepender.getSize() > 0) {
			int sz = _prepender.getSize();
			if (sz > 0) {
				if (sz > index) {
					return _prepender.getExtraCode(index);
				}
				else {
					int elementIndex = index - sz;
					if (elementIndex > -1) {
						element = getDesignElement(elementIndex);
						if (element == null && _appender!=null) {
							int extIndex = index - designElements.length - sz;
							if (extIndex > -1) {
								return _appender.getExtraCode(extIndex);								
							}
						}								
					}
				}
			}
			else {
				element = getDesignElement(index);
			}				
		}
		else {
			element = getDesignElement(index);								
			if (element == null && _appender!=null) {
				return _appender.getExtraCode(index-designElements.length);
			}
		}
		if (element != null) {
			// For example, with folderCount 1, a path such as "Forms/Main.form" gives "Main.form",
			// or "Main" when bStripExtension is true.
			IPath path = element.getFile().getProjectRelativePath();
			if (bStripExtension) {
				path = path.removeFileExtension();
			}
            return path.removeFirstSegments(folderCount).toString();
		}
		return "";
	}
	
	/**
	 * A null return for an out-of-range index is how getCode and getLabel detect the appender
	 * region.
	 */
	public IDesignElement getDesignElement(int index) {
		if (index >=0 && index < designElements.length) {
			return designElements[index];
		}
		return null;
	}


    @Override
    public String getLabel(int index) {
		IDesignElement element = null;
		if (_prepender != null && _prepender.getSize() > 0) {
			int sz = _prepender.getSize();
			if (sz > 0) {
				if (sz > index) {
					return _prepender.getExtraLabel(index);
				}
				else {
					int elementIndex = index - sz;
					if (elementIndex > -1) {
						element = getDesignElement(elementIndex);
						if (element == null && _appender!=null) {
							int extIndex = index - designElements.length - sz;
							if (extIndex > -1) {
								return _appender.getExtraLabel(extIndex);								
							}
						}								
					}
				}
			}
			else {
				element = getDesignElement(index);
			}				
		}
		else {
			element = getDesignElement(index);								
			if (element == null && _appender!=null) {
				return _appender.getExtraLabel(index-designElements.length);								
			}
		}
		return element == null ? "" : element.getName();
    }
    
    /**
     * Reloads at once, so listeners are told when the reloaded elements differ from the last
     * notified list.
     */
    public void setLookupAppender(IDesElLookupAppender appender) {
    	_appender = appender;
		updateDesignElements();
    }
    
    public void setLookupPrepender(IDesElLookupPrepender prepender) {
    	_prepender = prepender;
		updateDesignElements();
    }
    
    /**
     * The listed metamodel types drop one leading path segment from their codes, and every other
     * type drops two.
     */
    protected int getNavigatorFolderCount() {
        if (typeId.equals("metamodel.framesets")||typeId.equals("metamodel.forms")||
        	typeId.equals("metamodel.xpages")||typeId.equals("metamodel.views")||
        	typeId.equals("metamodel.folders")|| typeId.equals("metamodel.customcontrols")||
        	typeId.equals("metamodel.pages"))
            return 1;
        else
            return 2;
    }
    
	/**
	 * The array passed on the last notification. It is the same array object the lookup holds, so
	 * each comparison is against what listeners last saw.
	 */
	private IDesignElement[] cachedElements;

	@Override
	protected void notifyLookupChanged() {
		IDesignElement[] elements = getDesignElements();
		if (cachedElements == null) {
			cachedElements = elements;
		} else {
			// cachedElements holds the list from the last notification, so each new list is
			// compared with that list.
			if (cachedElements.length == elements.length) {
				boolean eq = true;
				try {
					int len = 0;
					for (IDesignElement e : cachedElements) {
						// elements[len] stays in range because the lengths were checked as equal;
						// a null entry throws and is caught below.
						if (!e.equals(elements[len])) {
							eq = false;
							break;
						}
						if (!StringUtil.equals(e.getName(), elements[len]
								.getName())) {
							eq = false;
							break;
						}
						if (!StringUtil.equals(e.getAlias(), elements[len]
								.getAlias())) {
							eq = false;
							break;
						}

						len++;
					}
				} catch (Exception e) { // just incase
					// Any failure during the comparison counts as a change, so listeners are still
					// notified.
					eq = false;
				}
				if (eq) {
					return;
				}
			}
		}
		cachedElements = elements;
		super.notifyLookupChanged();
    }
}
