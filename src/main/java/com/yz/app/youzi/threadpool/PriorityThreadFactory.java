/*
 * Creates threads named from a given prefix and a running number; each thread sets its own Android
 * scheduling priority when it starts to run.
 */
package com.yz.app.youzi.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    /**
     * Starts at 0 and is read with getAndIncrement, so names run name-0, name-1 and so on without
     * repeats across threads.
     */
    private final AtomicInteger mNumber = new AtomicInteger ();
    private final String mName;
    private final int mPriority;

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
        
        Executors.newCachedThreadPool();
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread (r, mName + '-' + mNumber.getAndIncrement ()) {
            @Override
            public void run() {
                android.os.Process.setThreadPriority (mPriority);
                super.run();
            }
        };
    }
}
