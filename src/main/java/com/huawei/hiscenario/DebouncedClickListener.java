/*
 * Passes a click on only when more than 500 ms have passed since the last accepted click; ignored
 * clicks do not restart that window.
 */
package com.huawei.hiscenario;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            onDebouncedClick(v);
            lastClickTime = currentTime;
        }
    }

    public abstract void onDebouncedClick(View v);

}
