// Stand-in for the maker's commons library: profiling of timed blocks, on when the system property com.ibm.commons.profiler is true.
package com.ibm.commons.util.profiler;

import java.util.LinkedHashMap;
import java.util.Map;

public class Profiler {

    private static final Map<String, ProfilerAggregator> aggregators = new LinkedHashMap<String, ProfilerAggregator>();

    public static boolean isEnabled() {
        return Boolean.getBoolean("com.ibm.commons.profiler"); //$NON-NLS-1$
    }

    public static long getCurrentTime() {
        return System.nanoTime();
    }

    public static ProfilerAggregator startProfileBlock(ProfilerType type, String param) {
        String key = type.getDescription() + '\u0000' + param;
        synchronized (aggregators) {
            ProfilerAggregator pa = aggregators.get(key);
            if (pa == null) {
                pa = new ProfilerAggregator(type, param);
                aggregators.put(key, pa);
            }
            return pa;
        }
    }

    public static void endProfileBlock(ProfilerAggregator pa, long startTime) {
        pa.add(getCurrentTime() - startTime);
    }
}
