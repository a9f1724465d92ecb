/*
 * Image view serving as the download button's cancel icon; it accepts only the button's throttling
 * click wrapper as its listener, so every cancel tap passes the time-gap check.
 */
package com.huawei.appgallery.agd.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 取消下载icon
 *
 */
final class AgdCancelView extends ImageView {
    public AgdCancelView(Context context) {
        super(context);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        if (!(l instanceof AgdDownloadButton.ClickThrottleListener)) {
            return;
        }
        super.setOnClickListener(l);
    }
}
