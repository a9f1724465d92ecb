/*
 * Serial executor: one worker thread runs tasks in submission order with at most 160 waiting, and
 * BaseThreadPool logs and drops any task submitted beyond that.
 */
package com.huawei.vassistant.phonebase.tools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadPool extends BaseThreadPool {
    public ThreadFactory threadFactory = command -> new Thread(command,
            "VaSingleThreadPool-" + System.nanoTime());

    private SingleThreadPool() {
        // 单线程执行，队列满时 AbortPolicy 拒绝新提交的任务并抛出异常
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(160), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    public static SingleThreadPool getInstance() {
        return SingletonHolder.getInstance();
    }

    //使用静态Holder 来实现单例
    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, so every caller shares the same single worker and
         * its queue.
         */
        public static final SingleThreadPool INSTANCE = new SingleThreadPool();

        public SingletonHolder() {}

        public static SingleThreadPool getInstance() {
            return INSTANCE;
        }
    }
}
