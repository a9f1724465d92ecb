// Stand-in for the maker's AppGallery download SDK (AGD) AgdDownloadButton: the download button for one app's
// StartDownloadV2IPCRequest, on the UI kit's progress button (com.huawei.appgallery.agd.widget.AgdDownloadButton
// is the full button of the same SDK, not yet built). A tap opens the app when it is installed; downloads go
// through AppGallery, which is not on this device, so nothing downloads. It shows its status' word (Install, Open).
package com.huawei.appgallery.agd.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.appgallery.agd.DownloadActions;
import com.huawei.appgallery.agd.download.status.DownloadStatusManager;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

public abstract class AgdDownloadButton extends HwProgressButton implements View.OnClickListener {
    private StartDownloadV2IPCRequest downloadRequest;

    private int status;

    public AgdDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** Unbinds the AppGallery service: none is bound here. */
    public static void disconnectAG() {
    }

    public void setStartDownloadV2IPCRequest(StartDownloadV2IPCRequest request) {
        downloadRequest = request;
    }

    public void refreshStatus() {
        if (downloadRequest != null) {
            status = DownloadStatusManager.getInstance().getStatus(downloadRequest.getPackageName()).status;
            setIdleText(status == DownloadStatusManager.STATUS_INSTALLED ? "Open" : "Install");
        }
    }

    @Override
    public void onClick(View view) {
        if (downloadRequest == null) {
            return;
        }
        refreshStatus();
        if (status == DownloadStatusManager.STATUS_INSTALLED) {
            DownloadActions.openApp(getContext(), downloadRequest.getPackageName(), downloadRequest.getMediaPkg());
        } else {
            DownloadActions.startDownload(getContext(), downloadRequest);
        }
    }
}
