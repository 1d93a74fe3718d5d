/*
 * Orders elements in the designer navigator tree by a criteria value mirrored from the superclass
 * into _criteria. compare first handles pairs of designer projects, ordering them by database
 * name, server, type, modification time or title. For any other pair it unwraps resource wrappers,
 * projects and design elements down to resources and pushes configuration and property categories
 * to the end. It falls back to a class comparison when neither side could be unwrapped. Resources
 * are then ordered folders first, and within that by display name, by type, or by time stamp
 * through compareDates. Criteria changes must go through setCriteria so that _criteria stays in
 * step with the superclass.
 */
package com.ibm.designer.domino.navigator;

import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.DominoResourcesPlugin;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.navigator.internal.ResourceWrapper;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IMetaModelCategory;
import com.ibm.icu.text.Collator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Sorts navigator elements. Designer projects are compared by database name,
 * server, type, last modified time or title; other elements are compared by
 * name, type or the local time stamp of their resources.
 */
public class DesignerNavResourceComparator extends ResourceComparator {
	/**
	 * Cached copy of getCriteria() read by compare; the constructor and setCriteria both refresh
	 * it.
	 */
	private int _criteria = 0;

	/**
	 * These values continue the criteria numbering after the inherited NAME and TYPE values.
	 */
	public static final int DATE = 3;
	public static final int TITLE = 4;
	public static final int SERVER = 5;
	/**
	 * Single locale-aware collator used for every string comparison in this class.
	 */
	private final Collator stringCollator = StringSorter.getCollatorInstance();

	public DesignerNavResourceComparator(int criteria) {
		super(criteria);
		_criteria = getCriteria();
	}

	@Override
	public int compare(final Viewer viewer, Object e1, Object e2) {
		// --- both are designer projects ---
		if (e1 instanceof IDominoDesignerProject && e2 instanceof IDominoDesignerProject)
			if (_criteria == NAME) {
				// Only the text after the last backslash is compared, so "apps\\sales.nsf"
				// compares as "sales.nsf"; empty or null names are passed to the collator
				// unchanged.
				String e1s =  ((IDominoDesignerProject) e1).getDatabaseName();
				String e2s =  ((IDominoDesignerProject) e2).getDatabaseName();

				if (StringUtil.isNotEmpty(e1s) && e1s.indexOf("\\")!=-1) {
					e1s = e1s.substring(e1s.lastIndexOf("\\")+1);
				}

				if (StringUtil.isNotEmpty(e2s) && e2s.indexOf("\\")!=-1) {
					e2s = e2s.substring(e2s.lastIndexOf("\\")+1);
				}
				return stringCollator.compare(e1s, e2s);

			} else if (_criteria == SERVER) {
				// Projects on the same server are ordered by title; otherwise by server name, with
				// each name passed through getNonNullString first.
				if (StringUtil.equals(((IDominoDesignerProject) e1).getServerName(),((IDominoDesignerProject) e2).getServerName()))
					return stringCollator.compare(((IDominoDesignerProject) e1).getDatabaseTitle(),
						((IDominoDesignerProject) e2).getDatabaseTitle());
				else
					return stringCollator.compare(StringUtil
						.getNonNullString(((IDominoDesignerProject) e1).getServerName()),
						StringUtil.getNonNullString(((IDominoDesignerProject) e2).getServerName()));
			} else if (_criteria == TYPE) {
				// Type ordering delegates to the inherited compareTypes on the underlying Eclipse
				// projects.
				return compareTypes( ((IDominoDesignerProject) e1).getProject(), ((IDominoDesignerProject) e2).getProject());
			} else if (_criteria == DATE) {
				// Newest first: a larger modified time returns -1, so times 200 and 100 give -1.
				long e1Date = ((IDominoDesignerProject) e1).getLastModifiedTime();
				long e2Date = ((IDominoDesignerProject) e2).getLastModifiedTime();

				if (e1Date == e2Date)
					return 0;
				else if (e1Date > e2Date)
					return -1;
				else
					return 1;
			} else
				return stringCollator.compare(
					((IDominoDesignerProject) e1).getDatabaseTitle(),
					((IDominoDesignerProject) e2).getDatabaseTitle());

		// Names taken from design elements before they are replaced by their resources; a name
		// left null is looked up later from the resource.
		String e1Name = null;
		String e2Name = null;
		// unless both are resources, unwrap wrappers, projects and design elements
		if (!(e1 instanceof IResource) || !(e2 instanceof IResource)) {
			// --- IDesignElement vs. ResourceWrapper ---
			boolean found = false;
			// A wrapper holding a design element is replaced by that element. A wrapper without
			// one sorts before a wrapper that has one. If it has children, it is compared by name
			// against a design element.
			if (e1 instanceof ResourceWrapper) {
				if (((ResourceWrapper) e1).getDesignElement() != null)
					e1 = ((ResourceWrapper) e1).getDesignElement();
				else if (e2 instanceof ResourceWrapper) {
					if (((ResourceWrapper) e2).getDesignElement() != null)
						return -1;
				} else if (((ResourceWrapper) e1).getChildren() != null && e2 instanceof IDesignElement) {
					String e1t = ((ResourceWrapper) e1).getName();
					String e2t = ((IDesignElement) e2).getName();

					return stringCollator.compare(e1t, e2t);
				}
			}
			// --- If one is an IDesignerProject/IMetamodelContainer and other is a design
			// element, check for it here
			if (e1 instanceof ICommonDesignerProject) {
				// found records that at least one side became a project or resource, so the
				// resource comparison below applies.
				found = true;
				e1 = ((ICommonDesignerProject) e1).getProject();
			} else if (e1 instanceof IDesignElement) {
				found = true;
				e1Name = ((IDesignElement) e1).getName();
				e1 = ((IDesignElement) e1).getResource();
			}
			// After e1 is unwrapped, an e2 wrapper without a design element sorts after e1, unless
			// e1 is also a wrapper lacking one.
			if (e2 instanceof ResourceWrapper) {
				if (((ResourceWrapper) e2).getDesignElement() != null)
					e2 = ((ResourceWrapper) e2).getDesignElement();
				else if (!(e1 instanceof ResourceWrapper) || ((ResourceWrapper) e1).getDesignElement() != null)
					return 1;
			}
			if (e2 instanceof ICommonDesignerProject) {
				found = true;
				e2 = ((ICommonDesignerProject) e2).getProject();
			} else if (e2 instanceof IDesignElement) {
				e2Name = ((IDesignElement) e2).getName();
				found = true;
				e2 = ((IDesignElement) e2).getResource();
			}
			// Neither side was a project or design element, so the category rules and then
			// compareClass decide.
			if (!found) {
				// --- configuration and property categories sort after the others ---
				if (e1 instanceof IMetaModelCategory) {
					// dbconfig and xspconfig always sort after e2. Application properties sorts
					// after everything except xspconfig and xspproperties. xspproperties sorts
					// after everything except xspconfig.
					if (StringUtil.equals(((IMetaModelCategory)e1).getID(), "com.ibm.designer.domino.ide.metamodel.dbconfig"))
						return 1;
					else if (StringUtil.equals(((IMetaModelCategory)e1).getID(), "metamodel.xspconfig"))
						return 1;
					else if (StringUtil.equals(((IMetaModelCategory)e1).getID(), "metamodel.applicationproperties")) {
						if (e2 instanceof IMetaModelCategory) {
							String catID = ((IMetaModelCategory)e2).getID();
							if (StringUtil.equals(catID, "metamodel.xspconfig") || StringUtil.equals(catID, "metamodel.xspproperties"))
								return -1;
						}
						return 1;
					}
					else if (StringUtil.equals(((IMetaModelCategory)e1).getID(), "metamodel.xspproperties")) {
						if (e2 instanceof IMetaModelCategory && StringUtil.equals(((IMetaModelCategory)e2).getID(), "metamodel.xspconfig"))
							return -1;
						return 1;
					}
				}
				// Mirror of the e1 rules with the signs flipped; for example, an ordinary category
				// against xspconfig gives -1.
				if (e2 instanceof IMetaModelCategory) {
					if (StringUtil.equals(((IMetaModelCategory)e2).getID(), "com.ibm.designer.domino.ide.metamodel.dbconfig"))
						return -1;
					else if (StringUtil.equals(((IMetaModelCategory)e2).getID(), "metamodel.xspconfig"))
						return -1;
					else if (StringUtil.equals(((IMetaModelCategory)e2).getID(), "metamodel.applicationproperties"))	{
						if (e1 instanceof IMetaModelCategory) {
							String catID = ((IMetaModelCategory)e1).getID();
							if (StringUtil.equals(catID, "metamodel.xspconfig") || StringUtil.equals(catID, "metamodel.xspproperties"))
								return 1;
						}
						return -1;
					}
					else if (StringUtil.equals(((IMetaModelCategory)e2).getID(), "metamodel.xspproperties")) {
						if (e1 instanceof IMetaModelCategory && StringUtil.equals(((IMetaModelCategory)e1).getID(), "metamodel.xspconfig"))
							return 1;
						return -1;
					}
				}

				// Return the compare for the class of the element if we don't have a
				// resource
				return compareClass(e1, e2);
			}
		}
		IResource r1 = (IResource) e1;
		IResource r2 = (IResource) e2;

		// The display name prefers the design element found for the resource and falls back to the
		// resource's own name.
		if (e1Name == null) {
			IDesignElement de = DominoResourcesPlugin.getDesignElement1(r1);

			if (de != null) {
				e1Name = de.getName();
			} else {
				e1Name = r1.getName();
			}
		}
		if (e2Name == null) {
			IDesignElement de = DominoResourcesPlugin.getDesignElement1(r2);

			if (de != null) {
				e2Name = de.getName();
			} else {
				e2Name = r2.getName();
			}
		}
		// Two folders compare by name under NAME and by time stamp under every other criteria.
		if (r1 instanceof IContainer && r2 instanceof IContainer) {
			// both are folders - sort by name for NAME, otherwise by date
			return _criteria == NAME ? stringCollator.compare(e1Name, e2Name) : compareDates(r1, r2);
		}
		// one is a folder and the other is a file - folders come first
		if (r1 instanceof IContainer) {
			// Folders sort before files regardless of criteria.
			return -1;
		} else if (r2 instanceof IContainer) {
			return 1;
		}

		// TITLE and SERVER fall back to the display name for non-project resources; an unknown
		// criteria value leaves the order as equal.
		if(_criteria == NAME || _criteria == TITLE || _criteria == SERVER) {
			return stringCollator.compare(e1Name, e2Name);
		} else if(_criteria == TYPE) {
			return compareTypes(r1,r2);
		} else if(_criteria == DATE) {
			return compareDates(r1,r2);
		} else {
			return 0;
		}
	}

	/**
	 * Orders resources newest first by local time stamp. For non-project resources it calls
	 * getDesignElement, ignores the result and only logs a CoreException as a warning.
	 */
	protected int compareDates(IResource r1, IResource r2) {

		long e1TimeStamp = r1.getLocalTimeStamp();
		try {
			if (!(r1 instanceof IProject)) {
				DominoResourcesPlugin.getDesignElement(r1);
			}
		} catch (CoreException c) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this, "compareDates", c,
						"Encountered error when getting designer project/design element for {0}",
						new Object[] {r1.getName()});
			}
		}
		// r1 without a stamp returns -1 before r2 is read, so two unstamped resources also give
		// -1.
		if (e1TimeStamp == IResource.NULL_STAMP)
			return -1;
		long e2TimeStamp = r2.getLocalTimeStamp();
		try {
			if (!(r2 instanceof IProject)) {
				DominoResourcesPlugin.getDesignElement(r2);
			}
		} catch (CoreException c) {
			if (DesignerLoggerAdapter.NAVIGATOR_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.NAVIGATOR_LOG.warnp(this, "compareDates", c,
						"Encountered error when getting designer project/design element for {0}",
						new Object[] {r2.getName()});
			}
		}
		if (e2TimeStamp == IResource.NULL_STAMP)
			return 1;

		// Stamps 500 and 300 give -1, putting the newer resource first.
		if (e1TimeStamp == e2TimeStamp)
			return 0;
		else if (e1TimeStamp > e2TimeStamp)
			return -1;
		else
			return 1;

	}

	@Override
	public boolean equals(Object object) {
		// Equality needs both superclass equality and a matching criteria; for other types the
		// superclass answer stands.
		boolean value = super.equals(object);
		if (value && object instanceof DesignerNavResourceComparator)
			if (((DesignerNavResourceComparator) object).getCriteria() == getCriteria())
				return true;
			else
				return false;
		else
			return value;
	}

	@Override
	public int getCriteria() {
		return super.getCriteria();
	}

	@Override
	public void setCriteria(int criteria) {
		super.setCriteria(criteria);
		// Resync the cache so compare uses the new criteria immediately.
		_criteria = getCriteria();
	}

}
