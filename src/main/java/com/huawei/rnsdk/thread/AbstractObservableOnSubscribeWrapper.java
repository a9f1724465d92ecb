/*
 * Wraps an ObservableOnSubscribe to log when it starts, when it ends and how long it took, and
 * passes the emitter through unchanged. Subclasses supply the log tag and a name prefix that is
 * printed in front of taskName.
 */
package com.huawei.rnsdk.thread;

import com.huawei.rnsdk.util.Logger;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * 抽象ObservableOnSubscribeWrapper
 *
 */
public abstract class AbstractObservableOnSubscribeWrapper<T> implements ObservableOnSubscribe<T> {
    private final ObservableOnSubscribe<T> observableOnSubscribe;

    private final String taskName;

    /**
     * 构造函数
     *
     * @param observableOnSubscribe ObservableOnSubscribe
     * @param taskName String
     */
    public AbstractObservableOnSubscribeWrapper(@NonNull ObservableOnSubscribe<T> observableOnSubscribe,
        @NonNull String taskName) {
        this.observableOnSubscribe = observableOnSubscribe;
        this.taskName = taskName;
    }

    /**
     * subscribe
     *
     * @param emitter ObservableEmitter
     */
    @Override
    public void subscribe(@NonNull ObservableEmitter<T> emitter) throws Throwable {
        // The label joins the subclass prefix and taskName, for example "pool#Net_" followed by
        // "HttpHelper-requestBundlesFromCloud".
        Logger.i(getTag(), "TASK_RUN_START: Thread-name: " + getTaskName() + taskName + " running start");
        long startTime = System.currentTimeMillis();
        // Runs the wrapped source on the subscribing thread. If it throws, the end log is skipped
        // and the exception reaches RxJava, which delivers it as onError; the cost time covers
        // only the synchronous part.
        observableOnSubscribe.subscribe(emitter);
        Logger.i(getTag(), "TASK_RUN_END: Thread-name: " + getTaskName() + taskName + " running end, costTime: "
            + (System.currentTimeMillis() - startTime));
    }

    /**
     * getTag
     *
     * @return tag
     */
    public abstract String getTag();

    /**
     * 获取taskName
     *
     * @return String
     */
    public abstract String getTaskName();
}
