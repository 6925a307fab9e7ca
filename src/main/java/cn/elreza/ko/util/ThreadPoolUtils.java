/*
 * Runs submitted tasks one at a time on one background-priority thread, shared through a lazily
 * created singleton. getInstance builds the instance under a static lock, so concurrent first
 * calls still get one executor. execute hands each task to that executor, where tasks queue
 * without limit in submission order.
 */
package cn.elreza.ko.util;

import android.os.Process;

import cn.elreza.ko.log.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static final Logger LOG = Logger.getLogger(ThreadPoolUtils.class);

    private static ThreadPoolUtils mThreadPoolUtils;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 1;
    private static final long KEEP_ALIVE_TIME = 60;
    private final Executor mExecutor;

    private static final Object mLock = new Object();

    private ThreadPoolUtils() {
        NamedThreadFactory threadFactory = new NamedThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND);
        BlockingQueue<Runnable> linkedBlockingDeque = new LinkedBlockingDeque<Runnable>();
        // Core and maximum size are both 1 and the deque is unbounded, so a second thread is never
        // added and no task is rejected for lack of room; the 60-second keep-alive does not apply
        // to the lone core thread.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, linkedBlockingDeque, threadFactory);
    }

    public static ThreadPoolUtils getInstance() {
        synchronized (mLock) {
            if (mThreadPoolUtils == null) {
                mThreadPoolUtils = new ThreadPoolUtils();
            }
            return mThreadPoolUtils;
        }
    }

    public void execute(Runnable pCommand) {
        mExecutor.execute(pCommand);
    }

    // 创建自定义线程
    class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger();

        private final String namePrefix;

        private final int priority;

        public NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement()) {
                @Override
                public void run() {
                    // Process.setThreadPriority changes the calling thread, so it runs here on the
                    // new thread itself; names count from thread-pool-0 and go up only when the
                    // pool replaces a worker, for example after a task throws.
                    Process.setThreadPriority(NamedThreadFactory.this.priority);
                    super.run();
                }
            };
        }
    }
}
