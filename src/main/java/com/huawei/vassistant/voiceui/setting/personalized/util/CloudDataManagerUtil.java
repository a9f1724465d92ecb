/*
 * Builds a nested JSON request for a named personalization switch change and hands it to the SDK
 * through an Intent, together with the account id and access token. buildAppListState reads five
 * per-kit privacy flags from secure storage and flips each one through invertSwitchValue. The
 * resulting bean is what updateKitSwitch serialises as the app list. Nothing is sent unless the
 * fusion privacy feature flag is on and both arguments are present.
 */
package com.huawei.vassistant.voiceui.setting.personalized.util;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.voiceui.setting.personalized.AppListStateBean;

/**
 * 云空间
 */
public class CloudDataManagerUtil {
    private static final String CONTENT_VALUE = "content_value";

    private static final String PERSONALIZED_UPDATE = "update_personal_datamanager";

    private static final String TAG = "PersonalizedIdsUtil";

    private static final String TRUE = "true";

    private static final String FAIL = "false";

    private static final String REQUEST_UID = "uid";

    private static final String REQUEST_AT = "huaweiAT";

    private static final String APP_LIST = "appList";

    private static final String UDID = "udid";

    private static final String NAME = "name";

    private static final String PDM_CONTENT = "pdmContent";

    private static final String CONTENT_DATA = "contentData";

    private static final String VALUES = "values";

    private static final String STOP_SERVICE = "stopService";

    private static final String STOP_SERVICE_AND_CLEAN_DATA = "stopServiceAndCleanData";

    private static final String PRIVACY_AGREEMENT = "Constants.UserData.PrivacyAgreement";

    public static void updateKitSwitch(String pdmName, AppListStateBean appListStateBean) {
        // Returns without sending when the fusion privacy feature is off, so callers need not
        // check the flag themselves.
        if (!FeatureCustUtil.propertyEnabled) {
            VaLog.error(TAG, "not support fusion privacy");
            return;
        }

        if (TextUtils.isEmpty(pdmName) || appListStateBean == null) {
            VaLog.error(TAG, "args error");
            return;
        }

        VaLog.d(TAG, "start updateKitSwitch: {}", pdmName);

        // Both values come from the current account and are used twice: inside the JSON values and
        // again as plain Intent extras.
        String uid = VoiceRouter.getService(HmsService.class).getAccount().getUid();
        String at = VoiceRouter.getService(HmsService.class).getAccount().getAccessToken();

        JsonObject values = new JsonObject();
        values.addProperty(UDID, DeviceUtil.getCompatUdid());
        values.addProperty(REQUEST_UID, uid);
        // The access token goes into the JSON only for the stop-and-clean-data request, while the
        // Intent extras below carry it for every request.
        if (TextUtils.equals(STOP_SERVICE_AND_CLEAN_DATA, pdmName)) {
            values.addProperty(REQUEST_AT, at);
        }
        values.add(APP_LIST, GsonUtils.toJsonTree(appListStateBean));

        JsonObject pdmContent = new JsonObject();
        pdmContent.addProperty(NAME, pdmName);
        pdmContent.add(VALUES, values);

        // Wraps the result as {contentData: {pdmContent: {name, values: {udid, uid, appList,
        // ...}}}}, the shape sent as a string under the content value extra.
        JsonObject contentData = new JsonObject();
        contentData.add(PDM_CONTENT, pdmContent);

        JsonObject contentValue = new JsonObject();
        contentValue.add(CONTENT_DATA, contentData);

        Intent intent = new Intent();
        // For either stop request, when the bean's voice kit entry is the string "true", the
        // Intent also carries the privacy agreement extra set to false; no other request sets that
        // extra.
        if (TextUtils.equals(STOP_SERVICE, pdmName) ||
                TextUtils.equals(STOP_SERVICE_AND_CLEAN_DATA, pdmName)) {
            if (appListStateBean.getHivoice().equals(TRUE)) {
                intent.putExtra(PRIVACY_AGREEMENT, false);
            }
        }
        intent.putExtra(PERSONALIZED_UPDATE, true);
        intent.putExtra(CONTENT_VALUE, GsonUtils.toJson(contentValue));
        intent.putExtra(REQUEST_UID, uid);
        intent.putExtra(REQUEST_AT, at);
        // the content holds the account id and access token, so only the request name is logged
        VaLog.debug(TAG, "CONTENT_VALUE sent for: {}", pdmName);
        AppManager.SDK.updateSwitch(intent);
    }

    /**
     * Each field holds the inverted stored flag, so a device with none of these keys stored yields
     * "false" for all five kits.
     */
    public static AppListStateBean buildAppListState() {
        AppListStateBean appListStateBean = new AppListStateBean();
        appListStateBean.setHivision(invertSwitchValue("fusion_assistant_privacy_hivision"));
        appListStateBean.setHitouch(invertSwitchValue("fusion_assistant_privacy_hitouch"));
        appListStateBean.setAiSuggestion(invertSwitchValue("fusion_assistant_privacy_aisuggestion"));
        appListStateBean.setHivoice(invertSwitchValue("fusion_assistant_privacy_hivoice"));
        appListStateBean.setHiai(invertSwitchValue("fusion_assistant_privacy_hiai"));
        return appListStateBean;
    }

    /**
     * Reads the stored flag, treating a missing key as "true", and returns the opposite string: a
     * stored "true" or an absent key gives "false", and any other stored value, including "false",
     * gives "true".
     */
    public static String invertSwitchValue(String kitPrivacyKey) {
        String kitPrivacyValue = AppManager.BaseStorage.secureKv
                .getString(kitPrivacyKey, TRUE);
        return TextUtils.equals(TRUE, kitPrivacyValue) ? FAIL : TRUE;
    }
}
