/*
 * Builds a Bundle naming the user-application entity data, the phone owner, the current user's
 * uuid and the local upload method, and passes it to AppManager.SDK.deleteData.
 */
package com.huawei.vassistant.phonebase.util;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class AppListUtil {
    public static void deleteLocalAppList() {
        VaLog.info("AppListUtil", "deleteLocalAppList");
        Bundle bundle = new Bundle();
        bundle.putString("dataType", "t_entities_common");
        bundle.putString("mainKey", "entities_userApplications");
        bundle.putString("ownerId", "phone");
        bundle.putString("uuid", IaUtils.getUserUuid());
        bundle.putString("uploadMethod", "local");
        bundle.putString("dataMethod", "entities");
        // The call is not awaited: the listener only logs the response code, so callers receive no
        // result or error signal.
        AppManager.SDK.deleteData(bundle, new BaseDataServiceListener() {
            @Override
            public void onResult(int responseCode, String data) {
                VaLog.info("AppListUtil", "deleteLocalAppList resultCode {}", responseCode);
            }
        });
    }
}
