package com.huawei.hiscenario.common.safehandler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.huawei.hiscenario.BaseSafeHandler;

/**
 * Handler that tracks whether its host is alive through the host's lifecycle.
 */
public abstract class SafeHandlerEx extends BaseSafeHandler implements LifecycleObserver {
    /**
     * This constructor registers no observer, so onCreate and onDestroy run only if a caller
     * invokes them directly.
     */
    public SafeHandlerEx() {
    }

    /**
     * constructor
     *
     * @param owner lifecycle owner to observe
     */
    public SafeHandlerEx(LifecycleOwner owner) {
        // A host already past ON_CREATE still gets onCreate here, because a newly added observer
        // is brought up to the owner's current state.
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        mIsHostAlive = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mIsHostAlive = false;
    }
}
