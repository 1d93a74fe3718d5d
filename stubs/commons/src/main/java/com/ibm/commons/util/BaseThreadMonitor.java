// Stand-in for the maker's commons library: runs calls from any thread on one serving thread.
package com.ibm.commons.util;

import java.util.LinkedList;

/**
 * Callers hand methods to {@link #call(BaseMethod)}, which waits until the serving thread has
 * executed them; the serving thread executes them by calling {@link #run()} in a loop.
 */
public abstract class BaseThreadMonitor {

    /** A call to be executed on the serving thread. */
    public static abstract class BaseMethod {
        private boolean done;
        private Throwable failure;

        public abstract void execute() throws Exception;
    }

    /** How long one {@link #run()} waits for a call before returning. */
    private static final long WAIT_MILLIS = 200;

    private final LinkedList<BaseMethod> pending = new LinkedList<BaseMethod>();
    private volatile Thread servingThread;

    /**
     * Executes the method on the serving thread and returns it; an exception it throws is thrown
     * here. Called on the serving thread itself, the method runs at once.
     */
    public BaseMethod call(BaseMethod method) throws Exception {
        if (Thread.currentThread() == servingThread) {
            method.execute();
            return method;
        }
        synchronized (pending) {
            pending.add(method);
            pending.notifyAll();
        }
        synchronized (method) {
            while (!method.done) {
                method.wait();
            }
        }
        Throwable t = method.failure;
        if (t instanceof Exception) {
            throw (Exception) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return method;
    }

    /**
     * Serves the pending calls, waiting a short while when there is none; the serving thread
     * calls it in a loop.
     */
    public void run() {
        servingThread = Thread.currentThread();
        BaseMethod m;
        synchronized (pending) {
            if (pending.isEmpty()) {
                try {
                    pending.wait(WAIT_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            m = pending.poll();
        }
        while (m != null) {
            try {
                m.execute();
            } catch (Throwable t) {
                m.failure = t;
            }
            synchronized (m) {
                m.done = true;
                m.notifyAll();
            }
            synchronized (pending) {
                m = pending.poll();
            }
        }
    }
}
