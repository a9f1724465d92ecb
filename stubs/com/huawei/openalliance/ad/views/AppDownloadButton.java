// Stand-in for the maker's ad SDK (openalliance) download button of a download ad: a stock Button
// with the SDK's listener hooks. No ad is ever produced here, so nothing downloads: the status stays
// AppStatus.DOWNLOAD, progress 0, and the download listeners are never called. The text watcher is
// asked for the text whenever the status is refreshed.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;

public class AppDownloadButton extends Button {
    private AppDownloadButtonStyle style;
    private ButtonTextWatcher textWatcher;
    private boolean allowedNonWifiNetwork;

    public AppDownloadButton(Context context) {
        super(context);
    }

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppDownloadButtonStyle(AppDownloadButtonStyle style) {
        this.style = style;
    }

    public AppStatus refreshStatus() {
        AppStatus status = getStatus();
        if (textWatcher != null) {
            setText(textWatcher.beforeTextSet(getText(), status));
        }
        return status;
    }

    public AppStatus getStatus() {
        return AppStatus.DOWNLOAD;
    }

    public int getProgress() {
        return 0;
    }

    /** Handles a tap as the SDK does: starts the ad's download, which cannot happen here. */
    public void onClick(View view) {
    }

    public void setAllowedNonWifiNetwork(boolean allowed) {
        allowedNonWifiNetwork = allowed;
    }

    public void setOnDownloadStatusChangedListener(OnDownloadStatusChangedListener listener) {
    }

    public void setOnResolutionRequiredListener(OnResolutionRequiredListener listener) {
    }

    public void removeResolutionRequiredListener() {
    }

    public void setButtonTextWatcher(ButtonTextWatcher watcher) {
        textWatcher = watcher;
    }

    public interface OnDownloadStatusChangedListener {
        void onStatusChanged(AppStatus status);

        void onUserCancel(AppInfo appInfo);
    }

    public interface OnResolutionRequiredListener {
        void onResolutionRequired(AppInfo appInfo, Bundle bundle);
    }

    public interface ButtonTextWatcher {
        CharSequence beforeTextSet(CharSequence text, AppStatus status);
    }
}
