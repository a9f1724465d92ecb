/*
 * Callback through which drawer content hands its created main layout view to a listener.
 */
package com.huawei.vassistant.transcription.ui;

import android.view.View;

public interface DrawerContentStateCallback {
    void onContentViewCreated(View mainLayout);
}
