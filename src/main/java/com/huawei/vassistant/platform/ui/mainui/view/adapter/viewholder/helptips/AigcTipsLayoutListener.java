/*
 * Waits for the tips layout's first layout pass, then asks the adapter to show the AIGC tip popup
 * anchored to it. Both public fields must be set before the listener is registered.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.huawei.vassistant.platform.ui.R;

class AigcTipsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public ChipsViewAdapter.MyViewHolder viewHolder;
    public ChipsViewAdapter adapter;

    @Override
    public void onGlobalLayout() {
        ChipsViewAdapter adapter = this.adapter;
        Context context = adapter.context;
        adapter.showTipsPopup(context, viewHolder.tipsLayout,
                context.getResources().getString(R.string.aigc_tips_show));
        // Unregistering here makes this a one-shot listener, so later layout passes do not open
        // more popups.
        viewHolder.tipsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
