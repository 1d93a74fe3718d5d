package com.ibm.designer.domino.ide.resources.metamodel;

import com.ibm.designer.prj.resources.commons.IMetaModelCategory;

import java.util.Comparator;

/**
 * An extended design time model controller may add plug ins to clone a
 * design project or other projects. This interface declares types of
 * results returned by the test whether and how a certain element can be 
 * cloned.<br>
 * <br>
 * The IDesignerPrjStructCloner may return one of the above results:<br>
 * IDesignerPrjStructCloner.SUPPORTED indicating that the given element is 
 * supported for cloning.<br>
 * IDesignerPrjStructCloner.EXCLUDED indicating that the given element is
 * skipped.<br>
 * IDesignerPrjStructCloner.UNKNOWN indicating that nothing special must
 * be processed for the given element.
 */
public interface IDesignerPrjStructCloner extends Comparator {
	/**
	 * The private constructor limits the instances to the three constants below. Results are
	 * compared by identity.
	 */
	public static class SuprtStat {
		private SuprtStat() {};
	}
	public static final SuprtStat SUPPORTED = new SuprtStat();
	public static final SuprtStat EXCLUDED = new SuprtStat();
	/**
	 * UNKNOWN means the clone proceeds normally. EXCLUDED skips the element.
	 */
	public static final SuprtStat UNKNOWN = new SuprtStat();
	
	/**
	 * Determines by the return type whether and, if yes, how a given element
	 * must be processed while designer clones a project.<br>
	 * UNKNOWN lets the clone operation proceed in the normal way, EXCLUDED
	 * skips this element.
	 */
	public SuprtStat accept(final IMetaModelCategory element);
}
