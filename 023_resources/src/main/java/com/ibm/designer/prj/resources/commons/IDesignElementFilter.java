/*
 * Pairs an accept test with a sort order for design element listings. The two shared instances
 * accept every element and differ only in whether they return ascending or descending SortOrder.
 */
package com.ibm.designer.prj.resources.commons;

import com.ibm.commons.icu.SortOrder;

public interface IDesignElementFilter {
	final public static IDesignElementFilter SORTING_ASCENDING = new IDesignElementFilter() {
		public boolean accept(IDesignElement element) {
			return true; 
		}
		
		public SortOrder getSortOrder() {
			return SortOrder.ASCENDING;
		}
	};
	final public static IDesignElementFilter SORTING_DESCENDING = new IDesignElementFilter() {
		public SortOrder getSortOrder() {
			return SortOrder.DESCENDING;
		}
		
		public boolean accept(IDesignElement element) {
			return true; 
		}
	};
	
	public boolean accept(IDesignElement element);
	public SortOrder getSortOrder();
}
