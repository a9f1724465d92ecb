package com.huawei.hiscenario.safeutils.handler;

import androidx.lifecycle.LifecycleOwner;

/**
 * The lifecycle-bound safe handler under its older name; it stands in common.safehandler.SafeHandlerEx.
 */
public abstract class SafeHandlerEx extends com.huawei.hiscenario.common.safehandler.SafeHandlerEx {
    public SafeHandlerEx() {
    }

    public SafeHandlerEx(LifecycleOwner owner) {
        super(owner);
    }
}
