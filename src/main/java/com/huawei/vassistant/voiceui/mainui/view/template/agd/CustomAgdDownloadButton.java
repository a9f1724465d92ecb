/*
 * Download button for an app list item that acts only after it has been given a listener and the
 * item's entry. A click must pass a fast-click check and the entry's enabled state. It then runs
 * the base download handling first and the item's listener second.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.agd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.AgdDownloadButton;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * {@link AgdDownloadButton} subclass that keeps the item's entry and forwards clicks to the item's
 * onClick listener.
 */
public class CustomAgdDownloadButton extends AgdDownloadButton {
    public View.OnClickListener clickListener;

    public ViewEntry entry;

    /** Default constructor. */
    public CustomAgdDownloadButton(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Until setEntryAndListener has supplied both values, clicks do nothing, and the base
        // download action does not run either.
        if (clickListener == null || entry == null) {
            return;
        }
        if (IaUtils.isFastClick()) {
            VaLog.i("CustomAgdDownloadButton", "Download click too fast.");
            return;
        }
        if (!entry.isEnabled()) {
            return;
        }
        // The base handling runs before the listener; the list adapter's listener uses the click
        // to send its report.
        super.onClick(v);
        clickListener.onClick(v);
    }

    /** Set right on clickListener on button. */
    public void setEntryAndListener(@Nullable View.OnClickListener clickListener, ViewEntry entry) {
        this.clickListener = clickListener;
        this.entry = entry;
    }
}
