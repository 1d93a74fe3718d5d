// Stand-in for the maker's commons library: a sort direction.
package com.ibm.commons.icu;

public enum SortOrder {
    ASCENDING, DESCENDING
}
