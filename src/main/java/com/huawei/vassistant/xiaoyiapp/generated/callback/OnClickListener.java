/*
 * Adapts one shared click callback to a single view by storing an integer id and passing it, with
 * the clicked view, to the listener on each click.
 */
package com.huawei.vassistant.xiaoyiapp.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    public final Listener listener;
    public final int viewId;

    public interface Listener {
        void _internalCallbackOnClick(int i, View view);
    }

    public OnClickListener(Listener listener, int i) {
        this.listener = listener;
        this.viewId = i;
    }

    @Override
    public void onClick(View view) {
        this.listener._internalCallbackOnClick(this.viewId, view);
    }
}
