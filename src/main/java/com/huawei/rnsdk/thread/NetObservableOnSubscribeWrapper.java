/*
 * Net-pool version of the subscribe wrapper; it supplies a fixed log tag and the "pool#Net_"
 * prefix for its log lines.
 */
package com.huawei.rnsdk.thread;

import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * NetObservableOnSubscribeWrapper
 *
 */
public class NetObservableOnSubscribeWrapper<T> extends AbstractObservableOnSubscribeWrapper<T> {
    /**
     * Package-private instance field; it is only used as the log prefix returned by getTaskName,
     * not as a real thread name.
     */
    String NET_THREAD_NAME_PREFIX = "pool#Net_";

    /**
     * constructure
     *
     * @param observable ObservableOnSubscribe
     * @param taskName String
     */
    public NetObservableOnSubscribeWrapper(ObservableOnSubscribe<T> observable, String taskName) {
        super(observable, taskName);
    }

    @Override
    public String getTag() {
        return "NetObservableOnSubscribeWrapper";
    }

    @Override
    public String getTaskName() {
        return NET_THREAD_NAME_PREFIX;
    }
}
