/*
 * Funnels account work onto one shared background thread. The single-thread executorService runs
 * each submitted task in submission order, and the singleton from getInstance is the executor that
 * refresh requests and their HMS task listeners pass in.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * AccountRequestExecutor
 *
 */
public class AccountRequestExecutor implements Executor {
    /**
     * Static, so every instance shares it; with one worker, two queued account tasks never run at
     * the same time.
     */
    public static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static AccountRequestExecutor getInstance() {
        return AccountRequestExecutor.SingletonHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        // Null commands are dropped without logging, and a rejection (for example after the
        // service is shut down) is logged rather than thrown to the caller.
        try {
            if (command != null) {
                executorService.execute(command);
            }
        } catch (RejectedExecutionException e) {
            VaLog.error("AccountRequestExecutor", "execute exception:{}", e);
        }
    }

    /**
     * SingletonHolder
     *
     */
    public static class SingletonHolder {
        public static final AccountRequestExecutor INSTANCE = new AccountRequestExecutor();

        public static AccountRequestExecutor getInstance() {
            return INSTANCE;
        }
    }
}
