/*
 * Supplies RxJava transformers that move subscription and disposal onto the IO or net executors of
 * ThreadPoolManager. The *ToMain variants also deliver results on the Android main thread. Each
 * call wraps the executor in a new Scheduler, and true makes it interruptible, so disposing can
 * interrupt a running task.
 */
package com.huawei.rnsdk.thread;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 线程调度工具
 *
 */
public class RxUtil {
    /**
     * Holds only static factories, so it cannot be instantiated.
     */
    private RxUtil() {
    }

    /**
     * ioThread
     *
     * @return ObservableTransformer<T, T>
     */
    public static <T> ObservableTransformer<T, T> ioThread() {
        return observable -> {
            Scheduler ioScheduler = Schedulers.from(ThreadPoolManager.getInstance().getIoExecutor(), true);
            // Without observeOn, downstream callbacks run on the executor thread that emits.
            return observable.subscribeOn(ioScheduler).unsubscribeOn(ioScheduler);
        };
    }

    /**
     * ioToMain
     *
     * @return ObservableTransformer<T, T>
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return observable -> {
            Scheduler ioScheduler = Schedulers.from(ThreadPoolManager.getInstance().getIoExecutor(), true);
            return observable.subscribeOn(ioScheduler)
                    .unsubscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        };
    }

    /**
     * netThread
     *
     * @return ObservableTransformer<T, T>
     */
    public static <T> ObservableTransformer<T, T> netThread() {
        return observable -> {
            Scheduler ioScheduler = Schedulers.from(ThreadPoolManager.getInstance().getNetExecutor(), true);
            // DownloadTask uses this variant, so its response handling runs on a net executor
            // thread.
            return observable.subscribeOn(ioScheduler).unsubscribeOn(ioScheduler);
        };
    }

    /**
     * netToMain
     *
     * @return ObservableTransformer<T, T>
     */
    public static <T> ObservableTransformer<T, T> netToMain() {
        return observable -> {
            Scheduler ioScheduler = Schedulers.from(ThreadPoolManager.getInstance().getNetExecutor(), true);
            return observable.subscribeOn(ioScheduler)
                    .unsubscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        };
    }

    /**
     * 单一数据 io线程
     *
     * @return singleTransformer
     */
    public static <T> SingleTransformer<T, T> singleIoToMain() {
        // Single version of ioToMain: it subscribes on the IO executor and delivers the single
        // result on the main thread.
        return single -> {
            Scheduler ioScheduler = Schedulers.from(ThreadPoolManager.getInstance().getIoExecutor(), true);
            return single.subscribeOn(ioScheduler)
                    .unsubscribeOn(ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread());
        };
    }
}
