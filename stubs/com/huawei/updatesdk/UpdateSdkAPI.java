// Stand-in for the maker's update SDK class com.huawei.updatesdk.UpdateSdkAPI. No app store runs
// here, so every update check reports a store error (UPDATE_STORE_UNAVAILABLE) and no dialog is shown.
package com.huawei.updatesdk;

import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class UpdateSdkAPI {
    public static final int UPDATE_STORE_UNAVAILABLE = -1;

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        int checkInterval, boolean isSelfUpdate) {
        if (callBack != null) {
            callBack.onUpdateStoreError(UPDATE_STORE_UNAVAILABLE);
        }
    }

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean isShowImmediate,
        boolean isSelfUpdate) {
        if (callBack != null) {
            callBack.onUpdateStoreError(UPDATE_STORE_UNAVAILABLE);
        }
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }

    public static void releaseCallBack() {
    }
}
