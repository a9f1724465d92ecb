package com.huawei.hiscenario.common.util;

import android.view.View;

import com.huawei.hiscenario.common.newlog.FastLogger;

/**
 * Click listener that keeps a failing click handler from crashing the app.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        try {
            onClickImpl(view);
        } catch (RuntimeException e) {
            FastLogger.error("click handling failed: {}", e.getMessage());
        }
    }

    public abstract void onClickImpl(View view);
}
