// Stand-in for the maker's commons library: a kind of profiled operation.
package com.ibm.commons.util.profiler;

public class ProfilerType {

    private final String description;

    public ProfilerType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
