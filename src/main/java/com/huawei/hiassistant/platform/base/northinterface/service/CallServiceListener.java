package com.huawei.hiassistant.platform.base.northinterface.service;

import android.content.Intent;

/**
 * The app's side of the voice kit service: told when the service creates the SDK, and handed the
 * messages the service sends to the app.
 */
public interface CallServiceListener {
    void onCreateSdk();

    void onCallService(Intent msg);
}
