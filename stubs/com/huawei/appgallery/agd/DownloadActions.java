// Stand-in for the maker's AppGallery download SDK (AGD) DownloadActions: the download button's actions. The
// AppGallery download service is not on this device, so nothing downloads (start, pause, resume, cancel do
// nothing); opening an installed app launches it.
package com.huawei.appgallery.agd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;

public class DownloadActions {
    public static void startDownload(Context context, StartDownloadV2IPCRequest request) {
    }

    public static void cancelDownload(Context context, String packageName, String mediaPkg) {
    }

    public static void pauseDownload(Context context, String packageName, String mediaPkg) {
    }

    public static void resumeDownload(Context context, String packageName, String mediaPkg, int supportFunction) {
    }

    public static void openApp(Context context, String packageName, String mediaPkg) {
        if (context == null || packageName == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("DownloadActions", "openApp: no activity for " + packageName);
        }
    }
}
