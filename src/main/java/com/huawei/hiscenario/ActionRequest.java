package com.huawei.hiscenario;

/**
 * The handler found for one action kind and capability name; handler and delegate are the same object.
 */
public final class ActionRequest {
    public final ActionHandler handler;

    public final ActionHandler delegate;

    public ActionRequest(ActionHandler handler) {
        this.handler = handler;
        this.delegate = handler;
    }
}
