/*
 * Holds two process-wide thread pools, one for IO work and one for network downloads, both built
 * by the same factory method. That method adds rate-limited status logging to every submission
 * path, and when a pool is saturated it logs and then drops the oldest queued task. The single
 * instance is created lazily through a nested holder class on the first getInstance call. Both
 * pools share one map of last-log timestamps keyed by pool tag, and both let idle core threads
 * expire after thirty seconds. Callers either use executeIOTaskWithName or take an executor
 * directly from the getters.
 */
package com.huawei.rnsdk.thread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.rnsdk.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";

    private static final int MIN_THREAD_COUNT = 2;

    private static final int MAX_THREAD_COUNT = 8;

    private static final int KEEP_ALIVE_TIME = 30;

    String IO_THREAD_NAME_PREFIX = "pool#IO_";

    String NET_THREAD_NAME_PREFIX = "pool#Net_";

    /**
     * io线程池，核心线程数：0，最大线程数：不限制。
     */
    private final ThreadPoolExecutor mIoExecutor;

    /**
     * 网络下载线程池，核心线程数：15，最大线程数：20
     */
    private final ThreadPoolExecutor mNetExecutor;

    /**
     * With these three values the net pool starts up to 15 threads, then queues up to 50 tasks,
     * then grows to 20 threads; for example 80 long tasks arriving at once give 15 running, 50
     * queued and 5 extra threads, and each of the last 10 evicts the oldest queued task.
     */
    int NET_CORE_THREAD_COUNT = 15;

    int NET_MAX_THREAD_COUNT = 20;

    int NET_MAX_QUEUE_COUNT = 50;

    // 记录各线程池上次打印状态的时间
    private final ConcurrentHashMap<String, Long> mLastPrintThreadPoolTimeMap = new ConcurrentHashMap<>();

    /**
     * Minimum gap in milliseconds, compared against differences of System.currentTimeMillis,
     * between two status log lines of the same pool.
     */
    private static final int PRINT_THREAD_POOL_INTERVAL = 1000;

    private long lastReportTime = 0;

    long MAX_REPORT_LIMIT_TIME = 3600 * 1000L;

    /**
     * 静态内部类
     */
    public static class Holder {
        /**
         * The JVM initializes Holder, and so builds the instance, only on first access, and class
         * initialization is serialized, so concurrent first calls still share one instance.
         */
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

        /**
         * holder构造函数
         */
        private Holder() {
        }

        /**
         * 获取单例对象
         *
         * @return ThreadPoolManager
         */
        public static ThreadPoolManager getInstance4() {
            return INSTANCE;
        }
    }

    /**
     * Instance field initializers run before this body, so the name prefixes and net pool sizes
     * are already set when the executors are built here.
     */
    private ThreadPoolManager() {
        // With zero core threads and a SynchronousQueue that holds nothing, each task goes to an
        // idle thread or starts a new one, bounded only by Integer.MAX_VALUE.
        mIoExecutor = createLoggedExecutor("IoPool", 0, Integer.MAX_VALUE,
            new SynchronousQueue<>(), IO_THREAD_NAME_PREFIX);
        mNetExecutor = createLoggedExecutor("NetPool", NET_CORE_THREAD_COUNT, NET_MAX_THREAD_COUNT,
            new LinkedBlockingQueue<>(NET_MAX_QUEUE_COUNT), NET_THREAD_NAME_PREFIX);
    }

    /**
     * 获取 ThreadPoolManager 的单例实例。
     * <p>
     * 此方法通过静态内部类 Holder 持有单例。
     * </p>
     *
     * @return 返回 ThreadPoolManager 的单例实例。
     */
    public static ThreadPoolManager getInstance() {
        return Holder.getInstance4();
    }

    private ThreadPoolExecutor createLoggedExecutor(String poolTag, int coreSize, int maxSize,
        BlockingQueue<Runnable> queue, String pollNameTag) {
        // Pools built through this overload get thread priority 9, passed on to the thread
        // factory.
        return createLoggedExecutor(poolTag, coreSize, maxSize, queue, pollNameTag, 9);
    }

    private int getQueueSize(BlockingQueue<Runnable> queue) {
        // A null queue counts as empty so the log lines never fail on it.
        return queue == null ? 0 : queue.size();
    }

    private ThreadPoolExecutor createLoggedExecutor(String poolTag, int coreSize, int maxSize,
        BlockingQueue<Runnable> queue, String pollNameTag, int threadPriority) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(coreSize,
            maxSize,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            queue,
            /* 使用线程工厂自定义线程名称 */
            createThreadFactory(pollNameTag, threadPriority),
            /* 拒绝策略：丢弃最久之前的任务(不包含新添加的任务) */
            new ThreadPoolExecutor.DiscardOldestPolicy() {
                // Runs only when the queue is full and the pool is at its maximum; it logs pool
                // size and queue length, then the parent policy, unless the pool is shut down,
                // removes the oldest queued task and offers the new one again through this
                // executor's execute.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    int poolQueia = getQueueSize(executor.getQueue());
                    int poolSize = executor.getPoolSize();
                    Logger.i(TAG,
                        "rejectedExecution: start, poolTag = " + poolTag + ", poolSize = " + poolSize +
                            ", queueSize = " + poolQueia);
                    super.rejectedExecution(r, executor);
                }
            }
        ) {
            /**
             * 获取上次打印线程池的具体时间
             *
             * @return 返回上次的打印时间
             */
            @Nullable
            private Long getLastPrintTime() {
                // A pool with no entry yet reads as 0, so its first submission always logs.
                if (!mLastPrintThreadPoolTimeMap.containsKey(poolTag)) {
                    return 0L;
                }
                return mLastPrintThreadPoolTimeMap.get(poolTag);
            }

            @Override
            public void execute(Runnable command) {
                long uniqueRandom = System.currentTimeMillis();
                Long lastPrintTime = getLastPrintTime();
                // The timestamp is written on every call, not only when logging, so a line appears
                // only after at least 1000 ms with no submission to this pool; a steady stream of
                // tasks logs once at its start.
                if (lastPrintTime == null || uniqueRandom - lastPrintTime >= PRINT_THREAD_POOL_INTERVAL) {
                    Logger.i(TAG,
                        poolTag + " execute(Runnable command) " + " activeCount: " + getActiveCount() + "  taskCount: "
                            + getTaskCount() + " completeTaskCount: " + this.getCompletedTaskCount() + "  poolSize: "
                            + this.getPoolSize() + "  queueSize: " + getQueueSize(this.getQueue()));
                }
                mLastPrintThreadPoolTimeMap.put(poolTag, uniqueRandom);
                super.execute(command);
            }

            @Override
            public Future<?> submit(Runnable task) {
                // AbstractExecutorService.submit wraps the task in a FutureTask and calls this
                // class's execute, which then sees a gap of zero and adds no second log line.
                long uniqueRandom = System.currentTimeMillis();
                Long lastPrintTime = getLastPrintTime();
                if (lastPrintTime == null || uniqueRandom - lastPrintTime >= PRINT_THREAD_POOL_INTERVAL) {
                    Logger.i(TAG,
                        poolTag + " submit(Runnable task) " + " activeCount: " + getActiveCount() + "  taskCount: " +
                            getTaskCount() + " completeTaskCount: " + this.getCompletedTaskCount() + "  poolSize: "
                            + this.getPoolSize() + "  queueSize: " + getQueueSize(this.getQueue()));
                }
                mLastPrintThreadPoolTimeMap.put(poolTag, uniqueRandom);
                return super.submit(task);
            }

            @Override
            public <T> Future<T> submit(Runnable task, T result) {
                // Same throttled logging as the other submission paths, keyed by the same pool
                // tag.
                long uniqueRandom = System.currentTimeMillis();
                Long lastPrintTime = getLastPrintTime();
                if (lastPrintTime == null || uniqueRandom - lastPrintTime >= PRINT_THREAD_POOL_INTERVAL) {
                    Logger.i(TAG,
                        poolTag + " submit(Runnable task, T result) " + " activeCount: " + getActiveCount() +
                            "  taskCount: " + getTaskCount() + " completeTaskCount: " + this.getCompletedTaskCount()
                            + "  poolSize: " + this.getPoolSize() + "  queueSize: " + getQueueSize(this.getQueue()));
                }
                mLastPrintThreadPoolTimeMap.put(poolTag, uniqueRandom);
                return super.submit(task, result);
            }

            @Override
            public <T> Future<T> submit(Callable<T> task) {
                // Same throttled logging; the Callable's result is carried by the returned Future.
                long uniqueRandom = System.currentTimeMillis();
                Long lastPrintTime = getLastPrintTime();
                if (lastPrintTime == null || uniqueRandom - lastPrintTime >= PRINT_THREAD_POOL_INTERVAL) {
                    Logger.i(TAG,
                        poolTag + " submit(Callable<T> task) " + " activeCount: " + getActiveCount() + "  taskCount: "
                            + getTaskCount() + " completeTaskCount: " + this.getCompletedTaskCount() + "  poolSize: "
                            + this.getPoolSize() + "  queueSize: " + getQueueSize(this.getQueue()));
                }
                mLastPrintThreadPoolTimeMap.put(poolTag, uniqueRandom);
                return super.submit(task);
            }
        };
        // Core threads also die after 30 idle seconds, so an unused pool shrinks to zero threads
        // and rebuilds on demand.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    /**
     * The name prefix and priority are passed to DefaultThreadFactory together with a handler that
     * logs the thread name and message of any uncaught exception.
     */
    private DefaultThreadFactory createThreadFactory(String threadNamePrefix, int priority) {
        return new DefaultThreadFactory(
            threadNamePrefix,
            (t, e) -> Logger.e("ThreadPoolManager",
                "uncaughtException, thread:" + t.getName() + " ,msg:" + e.getMessage()),
            priority);
    }

    /**
     * 以指定名称在IO线程池中执行任务，被拒绝时返回null
     */
    public Future<?> executeIOTaskWithName(@NonNull Callable<?> callable, @NonNull String name) {
        try {
            // The callable is wrapped in CallableWrapper with the IO prefix plus the given name,
            // so a task named load passes pool#IO_load; a rejected submission is logged and yields
            // null instead of throwing.
            return mIoExecutor.submit(new CallableWrapper(callable, IO_THREAD_NAME_PREFIX + name));
        } catch (RejectedExecutionException e) {
            Logger.e(TAG, "execute load task, RejectedExecutionException: " + e.getMessage());
            return null;
        }
    }

    public ThreadPoolExecutor getIoExecutor() {
        return mIoExecutor;
    }

    public ThreadPoolExecutor getNetExecutor() {
        return mNetExecutor;
    }
}
