// Stand-in for the maker's HMS network kit class
// com.huawei.hms.network.restclient.adapter.rxjava3.RxJava3SubmitAdapterFactory. The app's service
// interfaces all return Submit, so the stand-in RestClient only keeps the factory.
package com.huawei.hms.network.restclient.adapter.rxjava3;

import io.reactivex.rxjava3.core.Scheduler;

public final class RxJava3SubmitAdapterFactory {
    private final Scheduler scheduler;

    private RxJava3SubmitAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJava3SubmitAdapterFactory createWithScheduler(Scheduler scheduler) {
        return new RxJava3SubmitAdapterFactory(scheduler);
    }
}
