// Stand-in for the maker's commons library: the count and total time of a profiled operation.
package com.ibm.commons.util.profiler;

public class ProfilerAggregator {

    private final ProfilerType type;
    private final String param;
    private long count;
    private long totalTime;

    ProfilerAggregator(ProfilerType type, String param) {
        this.type = type;
        this.param = param;
    }

    synchronized void add(long time) {
        count++;
        totalTime += time;
    }
}
