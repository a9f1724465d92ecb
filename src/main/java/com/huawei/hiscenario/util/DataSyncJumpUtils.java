/*
 * Decides whether data sync is active or should be offered, and opens the data sync page.
 * initDateFusionStatusFromServer refreshes the user switch cached in DataStore under
 * "dateFusionUserSwitch" from the network and hands its value to the callback. isDataSyncNow later
 * reads that cached value and combines it with the cloud global switch, so its answer reflects the
 * last successful query. needShowDataSync looks only at the cloud global switch, plus a metadata
 * flag of the assistant package in the smarthome build.
 */
package com.huawei.hiscenario.util;

import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.mine.DataSyncActivity;
import com.huawei.hiscenario.service.bean.AppDataGrantInfo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

public class DataSyncJumpUtils {

    private static final String SUPPORT_DATA_SYNC = "is_support_data_sync";

    public static void initDateFusionStatusFromServer(HiScenario.Callback callBack) {
        // Read before the request is sent, so that an error response or a network failure can
        // still pass the last cached value to the callback.
        final String strDateFusionUserSwitch =
                DataStore.getInstance().getString("dateFusionUserSwitch");
        NetworkService.proxy().getUserDataFusionStatus()
            .enqueue(new NetResultCallback<AppDataGrantInfo>() {
                @Override
                public void onNetResponse(Response<AppDataGrantInfo> response) {
                    if (response.isOK()) {
                        AppDataGrantInfo grantInfo = response.getBody();
                        // On success the flag is cached as its string form, which is the same form
                        // isDataSyncNow later hands to Boolean.parseBoolean.
                        DataStore.getInstance().putString("dateFusionUserSwitch",
                                String.valueOf(grantInfo.getGrantFlag()));
                        FastLogger.info("initDateFusionStatus query responese is {}",
                                grantInfo.getGrantFlag());
                        callBack.call(grantInfo.getGrantFlag().toString());
                    } else {
                        FastLogger.info("initDateFusionStatus query responese is not 200");
                        callBack.call(strDateFusionUserSwitch);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.info("initDateFusionStatus query responese failed");
                    callBack.call(strDateFusionUserSwitch);
                }
            });
    }

    public static boolean isDataSyncNow() {
        // Boolean.parseBoolean gives true only for "true", ignoring case, so a missing or empty
        // cloud setting counts as off.
        boolean strDateFusionGlobalSwitch = Boolean.parseBoolean(
                CloudGeneralSettingsUtil.getInstance().getDataIntentKey("dataShareGlobalSwitch",
                        "dataShareGlobalSwitch.dataShareGlobalSwitch") );
        boolean strDateFusionUserSwitch = Boolean.parseBoolean(
                DataStore.getInstance().getString("dateFusionUserSwitch"));
        // Both switches must be on: a global "true" with a user "false" gives false.
        return strDateFusionGlobalSwitch && strDateFusionUserSwitch;
    }

    public static void jumpToDataSyncPage(Fragment fragment) {
        // Inside the assistant app the activity is started directly by its class. Otherwise an
        // explicit component plus action target the same activity in the package named in the
        // intent. Request code 5009 is the same in both branches, so the fragment's result
        // handling sees one code either way.
        if (AppUtils.isVassistant()) {
            Intent intent = new Intent(fragment.getContext(), DataSyncActivity.class);
            SafeIntentUtils.safeStartActivityForResult(fragment, intent, 5009);
        } else {
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.huawei.vassistant", "com.huawei.hiscenario.mine.DataSyncActivity"));
            intent.setAction("com.huawei.vassistant.action.DataSync");
            SafeIntentUtils.safeStartActivityForResult(fragment, intent, 5009);
        }
    }

    public static boolean needShowDataSync() {
        boolean strDateFusionGlobalSwitch = Boolean.parseBoolean(
                CloudGeneralSettingsUtil.getInstance().getDataIntentKey("dataShareGlobalSwitch",
                        "dataShareGlobalSwitch.dataShareGlobalSwitch") );
        // In the smarthome build the page is offered only if the assistant package also declares
        // is_support_data_sync metadata equal to "true"; any other value or a missing entry hides
        // it.
        if (AppUtils.isSmarthome()) {
            boolean isSupportDataSync = "true".equals(AppUtils.getMetaDataValue(
                    AppContext.getContext(), "com.huawei.vassistant", SUPPORT_DATA_SYNC));
            return strDateFusionGlobalSwitch && isSupportDataSync;
        } else {
            return strDateFusionGlobalSwitch;
        }
    }
}
