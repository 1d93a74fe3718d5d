/*
 * Builds one tree of metamodel categories and descriptors from the
 * "com.ibm.designer.domino.ide.resources.metamodel" extension contributions, then answers lookups
 * by ID, category name, folder path and custom file extension. The no-argument constructor runs
 * once, through getInstance. It fills flat maps, hangs each entry that has a category ID under its
 * parent, and keeps parentless entries in orderedChildren. getDesignerProjectRootModel builds a
 * separate registry whose tree is a cloner-filtered copy of the singleton's tree. The path lookups
 * always walk the singleton's children, even when called on such a copy.
 */
package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.ResourceHandler;
import com.ibm.designer.domino.ide.resources.project.IDesignerProjectConfigurator;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.designer.prj.resources.commons.IMetaModelDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Singleton registry for all Category and Model types defined in the Tree view
 */
public class MetaModelRegistry extends PlatformObject implements IMetaModelCategory, IMetaModelConstants, IDesignerProjectConfigurator {

	/**
	 * Null until the first getInstance call, which creates it; later calls return the same
	 * instance.
	 */
	private static MetaModelRegistry metaModelRegistry = null;
	/**
	 * Holds categories only. The constructor uses it to resolve a child's parent, so a parent must
	 * already be read for the first pass to find it.
	 */
	private Map<String, IMetaModelCategory> catsMap = new HashMap<String, IMetaModelCategory>();	//map between id and category
	/**
	 * Descriptors only, keyed by ID; backs lookupModel. A copy made by the cloning constructor
	 * leaves this, like the other descriptor lists, empty.
	 */
	private Map<String, IMetaModelCategory> flatDescriptorMap = new HashMap<String, IMetaModelCategory>(); //id to IMetaModelCategory
	/**
	 * Keyed by category name; a later category with the same name replaces the earlier one.
	 */
	private Map parentCat = new HashMap(); //name to category
	/**
	 * Only parentless entries, keyed by ID; hasChildren reports whether any exist.
	 */
	private Map childrenMap = new HashMap();
	/**
	 * Every category and descriptor at any depth, keyed by ID; backs lookupCategory.
	 */
	private Map flatChildrenMap = new HashMap(); //id to IMetaModelCategory
	private ArrayList<IMetaModelDescriptor> customChildren = new ArrayList<IMetaModelDescriptor>();// metamodels that are custom file elements
	private ArrayList<IMetaModelDescriptor> newCustomChildren = new ArrayList<IMetaModelDescriptor>();// metamodels that have a design extension class
	/**
	 * Parentless entries in display order, returned by getChildren.
	 */
	private Vector orderedChildren = new Vector();
	private ArrayList<IMetaModelCategory> flatDescriptorList = new ArrayList<IMetaModelCategory>();// only descriptors are present in this list 
	public static ArrayList<IMetaModelDescriptor> metaModelIdList = new ArrayList<IMetaModelDescriptor>();//descriptors of all known metamodels
	/**
	 * Copies the singleton's parentless entries through doClone, passing UNKNOWN as the parent
	 * status, so a parentless entry needs SUPPORTED from the cloner to be kept.
	 */
	private MetaModelRegistry(IDesignerPrjStructCloner cloner) {
		MetaModelRegistry r = MetaModelRegistry.getInstance();
		for (int i=0; i<r.orderedChildren.size(); i++) {
			doClone(cloner, (IMetaModelCategory) r.orderedChildren.get(i), null, IDesignerPrjStructCloner.UNKNOWN);
		}
		// Only the parentless entries are reordered, with the cloner acting as the comparator.
		Collections.sort(orderedChildren, cloner);
	}
	
	/**
	 * An entry is kept if the cloner says SUPPORTED, or UNKNOWN while its parent said SUPPORTED.
	 * For example, a SUPPORTED category keeps an UNKNOWN child, but an UNKNOWN child of an UNKNOWN
	 * category is dropped. Children of a dropped category are still visited, with a null parent,
	 * so a SUPPORTED child ends up parentless.
	 */
	private void doClone(IDesignerPrjStructCloner cloner, IMetaModelCategory current, IMetaModelCategory parent, IDesignerPrjStructCloner.SuprtStat parentStat) {
		IDesignerPrjStructCloner.SuprtStat currentStat = cloner.accept(current);
		boolean accepted = currentStat == IDesignerPrjStructCloner.SUPPORTED ||
			(currentStat == IDesignerPrjStructCloner.UNKNOWN && parentStat == IDesignerPrjStructCloner.SUPPORTED);
		if (current instanceof MetaModelCategory) {
			IMetaModelCategory newParent = null;
			if (accepted) {
				// The empty clone gathers its kept children during the loop below, before it is
				// attached itself.
				newParent = MetaModelCategory.createEmptyClone(current);
			}
			IMetaModelCategory [] m = current.getChildren();
			for (int i=0; m!=null && i<m.length; i++) {
				doClone(cloner, m[i], newParent, currentStat);
			}
			// Categories are replaced by their clone (null if dropped); non-category entries are
			// attached as the same object, not copied.
			current = newParent;
		}
		if (accepted) {
			if (parent == null) {
				childrenMap.put(current.getID(), current);
				orderedChildren.add(current);
			} else {
				((MetaModelCategory)parent).addChild(current);
				((AbstractMetaModelDescriptor)current).setParent(parent);
			}
			flatChildrenMap.put(current.getID(), current);
		}
	}
	
	private MetaModelRegistry() {
		IExtensionRegistry registry= Platform.getExtensionRegistry();
		// Element names are matched ignoring case; elements with any other name leave cat null and
		// are skipped.
		IConfigurationElement[] contributions = registry.getConfigurationElementsFor("com.ibm.designer.domino.ide.resources.metamodel"); //$NON-NLS-1$
		Vector v = new Vector();
		for ( int i=0; i<contributions.length; i++ ) {
			IMetaModelCategory cat = null;
			if ("metamodelCategory".equalsIgnoreCase(contributions[i].getName())) { //$NON-NLS-1$
				cat = new MetaModelCategory(contributions[i]);
				catsMap.put(cat.getID(), cat);
				parentCat.put(cat.getName(), cat);
			} else if ("metamodel".equalsIgnoreCase(contributions[i].getName())) { //$NON-NLS-1$
				cat = new MetaModelDescriptor(contributions[i]);
				if(null != cat)
					metaModelIdList.add((IMetaModelDescriptor) cat);
				MetaModelDescriptor desc = (MetaModelDescriptor)cat;
				flatDescriptorMap.put(cat.getID(), cat);
				flatDescriptorList.add(cat);
				if (desc.isCustomFileElement()) {
					customChildren.add(desc);
				}
				if (desc.hasDesignExtensionClass()) {
					newCustomChildren.add(desc);
				}
			}
			// An entry with a category ID goes under its parent if that parent is already known,
			// otherwise into v for the second pass; entries without one become parentless.
			if (cat != null) {
				flatChildrenMap.put(cat.getID(), cat);
				if (cat.getCategoryID() != null) {
					IMetaModelCategory parent = catsMap.get(cat.getCategoryID());
					if (parent == null) {
						v.add(cat);
					} else {
						((MetaModelCategory)parent).addChild(cat);
						((AbstractMetaModelDescriptor)cat).setParent(parent);
					}
					// Clearing cat keeps a child out of the parentless list below.
					cat = null;
				}
			}
			if (cat != null) {
				childrenMap.put(cat.getID(), cat);
				orderedChildren.add(cat);
			}
		}
		// Sorts only the parentless entries, before the deferred children are attached.
		// MetamodelSorter moves an entry whose path equals another entry's ID, ignoring case, next
		// to that entry.
		MetamodelSorter.sort(orderedChildren);
		// By now every category is in catsMap, so a child read before its category is attached
		// here. An unknown category ID is only logged, and that entry stays in the flat maps but
		// outside the tree.
		for (int i=0; i<v.size(); i++) {
			IMetaModelCategory cat = (IMetaModelCategory) v.get(i);
			IMetaModelCategory parent = catsMap.get(cat.getCategoryID());
			if (parent == null) {
				if (DesignerLoggerAdapter.EFS_LOG.isWarnEnabled())
					DesignerLoggerAdapter.EFS_LOG.warn(ResourceHandler.getLoggingString("warn.unknown.category"), new Object[] { cat.getCategoryID() });
			} else {
				((MetaModelCategory)parent).addChild(cat);
				((AbstractMetaModelDescriptor)cat).setParent(parent);
			}
		}
	}

	public IMetaModelCategory[] getMetaModels(){
		return flatDescriptorList.toArray(new IMetaModelCategory[0]);
	}
	
	public static MetaModelRegistry getInstance() {
		if (MetaModelRegistry.metaModelRegistry == null) {
			MetaModelRegistry.metaModelRegistry = new MetaModelRegistry();
		}
		return MetaModelRegistry.metaModelRegistry;
	}
	
	public void configureProject( ICommonDesignerProject commonDesignerProject ) {
	}
	
	/**
	 * Builds a fresh filtered copy on each call; nothing is cached.
	 */
	public IMetaModelCategory getDesignerProjectRootModel(IDesignerPrjStructCloner cloner) {
		return new MetaModelRegistry(cloner);
	}

	public IMetaModelCategory[] getChildren() {
		return (IMetaModelCategory[])orderedChildren.toArray(new IMetaModelCategory[0]);
	}

	public boolean hasCustomFileChildren() {
		if (customChildren.size()>0) return true;
		return false;
	}
	
	/**
	 * Returns null, not an empty array, when there are no custom file entries.
	 */
	public IMetaModelDescriptor[] getCustomFileChildren() {
		if (hasCustomFileChildren()) {
			return customChildren.toArray(new IMetaModelDescriptor[customChildren.size()]);
		}
		return null;
	}
	
	public boolean isMetaModelCustom(String metaModelID) {
		for (int i=0; i<customChildren.size(); i++) {
			if (customChildren.get(i).getID().equals(metaModelID))
				return true;
		}
		return false;
	}
	
	/**
	 * Extensions compare ignoring case, the first match in contribution order wins, and a null ext
	 * returns null.
	 */
	public String getCustomMetaModelForExt(String ext) {
		for (int i=0; i<customChildren.size(); i++) {
			MetaModelDescriptor metaModel = (MetaModelDescriptor)customChildren.get(i);
			String e=metaModel.getCustomFileExt();
			if (ext != null && e.equalsIgnoreCase(ext))
				return metaModel.getID();
		}
		return null;
	}
	
	public boolean hasChildren() {
		return childrenMap.values()==null? false: childrenMap.values().size()>0;
	}
	
	/**
	 * Only descriptor IDs resolve here; a category ID returns null.
	 */
	public IMetaModelDescriptor lookupModel(String metaModelID) {
		return (IMetaModelDescriptor) flatDescriptorMap.get(metaModelID);
	}
	
	public IMetaModelCategory lookupCategory(String id){
		 return (IMetaModelCategory)flatChildrenMap.get(id);
	}
	public IMetaModelCategory lookupCategoryByName(String parentName){
		 return (IMetaModelCategory)parentCat.get(parentName);
	}

	public List<IMetaModelCategory> getMetaModelDescriptors()  {
		return Collections.unmodifiableList(flatDescriptorList);
	}

	public Collection getFlatMetaModelCategories() {
		return Collections.unmodifiableCollection(flatChildrenMap.values());
	}

	// category members that have no value for the registry itself
	public String getID() {return null;}
	public String getCategoryID() {return null;}
	public IMetaModelDescriptor getParent() {return null;}
	public ImageDescriptor getImageDescriptor() { return null; }
	public String getName() { return null; }
	public String getPath() { return null;}
	public String getEfsExt() { return null; }

	/**
	 * Matches each segment exactly against getPath, starting from the singleton's top level, and
	 * stops at the first miss, returning the deepest match. For "Code/Jars/x", if "Code" and
	 * "Jars" match, it returns the Jars entry; if "Code" fails, it returns null.
	 */
	public IMetaModelCategory getContainedMetaModelCategory(IPath prjRelContainerFolderPath) {
		if (prjRelContainerFolderPath.segmentCount()>0) {
			MetaModelRegistry modelRegistry = MetaModelRegistry.getInstance();
      		IMetaModelCategory cat = null;
  			IMetaModelCategory[] ms = modelRegistry.getChildren();
	      	for (int j=0; j<prjRelContainerFolderPath.segmentCount(); j++) {
	      		IMetaModelCategory tmp = getMatchingCategory(ms, prjRelContainerFolderPath.segment(j));
  				if (tmp == null) break;
  				cat = tmp;
  				ms = cat.getChildren(); 
  			}
  			return cat;
		}
		return null;
	}
	
	private IMetaModelCategory getMatchingCategory(IMetaModelCategory[] m, String s) {
		for (int i=0; m!=null && i<m.length; i++) {
			if (m[i].getPath() != null && m[i].getPath().equals(s)) {
				return m[i];
			}
		}
		return null; 
	}
	
	/**
	 * Unlike getContainedMetaModelCategory, every segment must match: for "Code/Jars/x", where "x"
	 * has no match, j ends at 2, not 3, so the result is null.
	 */
	public IMetaModelCategory getMetaModelCategoryFor(IPath category) {
		if ( category.segmentCount() > 0 ) {
			MetaModelRegistry modelRegistry = MetaModelRegistry.getInstance();
      		IMetaModelCategory cat = null;
  			IMetaModelCategory[] ms = modelRegistry.getChildren();
	      	int j=0;
	      	while (j<category.segmentCount()) {
	      		IMetaModelCategory tmp = getMatchingCategory(ms, category.segment(j));
  				if (tmp == null) break;
  				cat = tmp;
  				j++;
  				ms = cat.getChildren(); 
  			}
	      	if (j==category.segmentCount()) return cat;
		}
		return null;
	}
	
	/**
	 * Collects getPath from the entry up through its parents, then appends them root first. An
	 * entry with path "Jars" under a category with path "Code" gives "Code/Jars"; a null argument
	 * gives null.
	 */
	public IPath getMetaModelCategoryPath(IMetaModelCategory metaModelCategory) {
		ArrayList a = new ArrayList();
		IMetaModelCategory cat = metaModelCategory;
		while (cat != null) {
			a.add(cat.getPath());
			cat = cat.getParent();
		}
		IPath p = null;
		for (int j=a.size()-1; j>=0; j--) {
			if (p == null) {
				p = new Path((String)a.get(j));
			} else {
				p = p.append((String)a.get(j));
			}
		}
		return p;
	}
	
	@Override
	public boolean isVisible() {
		return false;
	}

	/**
	 * Null for null or empty input; otherwise the visible entries in order, possibly none.
	 */
	public IMetaModelCategory[] filterVisibleChildren(IMetaModelCategory[] m) {
		if (m != null && m.length > 0) {
			ArrayList arr = new ArrayList();
			for (int i=0; i<m.length; i++) {
				if (m[i].isVisible()) {
					arr.add(m[i]);
				}
			}
			return (IMetaModelCategory[])arr.toArray(new IMetaModelCategory[0]);
		}
		return null;
	}
	
	public IMetaModelCategory[] getVisibleChildren() {
		return filterVisibleChildren(getChildren());
	}

	public boolean hasVisibleChildren() {
		IMetaModelCategory[] mCats = getVisibleChildren();
		if (mCats != null && mCats.length > 0)
			return true;
		return false;
	}
	
	/**
	 * Whether the metamodel with the given id is one that has a design extension class.
	 */
	public boolean isMMContributed(String metaModelID) {
		// Compares IDs ignoring case, whereas isMetaModelCustom uses exact equals.
		for (IMetaModelDescriptor child : newCustomChildren) {
			if (StringUtil.equalsIgnoreCase(metaModelID, child.getID())) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasContributedMMs() {
		if (newCustomChildren.size()>0) return true;
		return false;
	}

	/**
	 * Null, not an empty array, when no entry has a design extension class.
	 */
	public IMetaModelDescriptor[] getContributedMMs() {
		if (hasContributedMMs()) {
			return newCustomChildren.toArray(new IMetaModelDescriptor[newCustomChildren.size()]);
		}
		return null;
	}	
}
