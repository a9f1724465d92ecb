/*
 * Holds one process-wide copy of cloud-delivered settings: a JSON string fetched from the network,
 * cached in memory and persisted in DataStore, plus a registry of CloudSettingBase handlers keyed
 * by setting name. Construction registers the handlers, adds one "intent" inquiry slot per
 * handler, and loads any previously stored JSON. queryCloudCommonSettings sends all slots in one
 * "multiIntent" inquiry; a successful response replaces and stores the JSON, then notifies every
 * handler. getDataIntentKey picks a handler by name and lets it extract a value for a search key
 * from the current JSON.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.cloudconfig.CloudAbTestSwitchSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudBlackListSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudBubbleDialogSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudDateFusionSwitchSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudEcaCheckSwitchSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudHasSpecialAbilityDeviceSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudPrivacyFeedbackSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudSettingBase;
import com.huawei.hiscenario.util.cloudconfig.CloudSurroundSoundListSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudWearableDeviceSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudWhiteAppHashSettings;
import com.huawei.hiscenario.util.cloudconfig.CloudprodDetailDeeplinkSettings;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sync cloudSettings
 */
public class CloudGeneralSettingsUtil {
    public static final String CLOUD_GEMERA_SETTINGS_LIST = "cloud_genera_settings_list";

    /**
     * Static list filled by initCloudSettingsMap; each construction appends to it, and with the
     * singleton that happens once.
     */
    private static final List<InquirySlot> INQUIRY_SLOT_LIST = new ArrayList<>();
    /**
     * Created lazily in getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile CloudGeneralSettingsUtil singleton;
    /**
     * Keys are the names that callers pass to getDataIntentKey; for example, "appDescString"
     * selects CloudWhiteAppHashSettings.
     */
    private Map<String, CloudSettingBase> CLOUD_SETTING_BASE_MAP = new HashMap<>();
    /**
     * Volatile so that a value written from the response callback is seen by readers on any
     * thread.
     */
    private volatile String cloudSettingsListJsonData;

    private CloudGeneralSettingsUtil() {
        // Handlers must be registered before slots are built from them. The stored JSON is loaded
        // so that lookups work before any network reply arrives.
        initCloudSettingsMap();
        saveStorageData();
    }

    /**
     * instance this class
     *
     * @return CloudGeneralSettingsUtil
     */
    public static CloudGeneralSettingsUtil getInstance() {
        if (singleton == null) {
            synchronized (CloudGeneralSettingsUtil.class) {
                if (singleton == null) {
                    singleton = new CloudGeneralSettingsUtil();
                }
            }
        }
        return singleton;
    }

    private void handleCloudSettingsDone() {
        StreamX.streamNullable(CLOUD_SETTING_BASE_MAP.entrySet()).forEach(entry -> {
            entry.getValue().processCloudSettingLoadSuccess();
        });
    }

    private void initCloudSettingsMap() {
        CLOUD_SETTING_BASE_MAP.put("prodDetailDeeplink", new CloudprodDetailDeeplinkSettings());
        CLOUD_SETTING_BASE_MAP.put("dataShareGlobalSwitch", new CloudDateFusionSwitchSettings());
        CLOUD_SETTING_BASE_MAP.put("ecaCheckSwitch", new CloudEcaCheckSwitchSettings());
        CLOUD_SETTING_BASE_MAP.put("abTestSwitch", new CloudAbTestSwitchSettings());
        CLOUD_SETTING_BASE_MAP.put("black-app-list", new CloudBlackListSettings());
        CLOUD_SETTING_BASE_MAP.put("appDescString", new CloudWhiteAppHashSettings());
        CLOUD_SETTING_BASE_MAP.put("filterWearableProduct", new CloudWearableDeviceSettings());
        CLOUD_SETTING_BASE_MAP.put("supportSurroundSoundProIdList", new CloudSurroundSoundListSettings());
        CLOUD_SETTING_BASE_MAP.put("queryAbilityProds", new CloudHasSpecialAbilityDeviceSettings());
        CLOUD_SETTING_BASE_MAP.put("privacyFeedbackHtmlUrl", new CloudPrivacyFeedbackSettings());
        CLOUD_SETTING_BASE_MAP.put("bubbleDialogMapping", new CloudBubbleDialogSettings());

        // HashMap iteration order is unspecified, so the slot order in the request does not follow
        // the put order above.
        for (Map.Entry<String, CloudSettingBase> entry : CLOUD_SETTING_BASE_MAP.entrySet()) {
            put("intent", entry.getValue().getCloudSettingIntent());
        }
    }

    private static void put(String name, String value) {
        INQUIRY_SLOT_LIST.add(InquirySlot.builder().name(name).value(value).build());
    }

    private void putData(String list) {
        // An empty response body leaves the previous JSON in place in both memory and storage.
        if (TextUtils.isEmpty(list)) {
            FastLogger.info("query while list is null");
            return;
        }
        cloudSettingsListJsonData = list;
        DataStore.getInstance().putString(CLOUD_GEMERA_SETTINGS_LIST, list);
    }

    private void saveStorageData() {
        cloudSettingsListJsonData = DataStore.getInstance().getString(CLOUD_GEMERA_SETTINGS_LIST);
    }

    /**
     * getDataIntentKey
     *
     * @param cloudSettingIntent sync key
     * @param searchKey key searched in the settings
     * @return data
     */
    public String getDataIntentKey(String cloudSettingIntent, String searchKey) {
        String cloudSettingsListJson = cloudSettingsListJsonData;
        // Falls back to the stored copy when memory is empty. If both are empty, or the name has
        // no handler, the result is an empty string.
        if (TextUtils.isEmpty(cloudSettingsListJsonData)) {
            cloudSettingsListJson = DataStore.getInstance().getString(CLOUD_GEMERA_SETTINGS_LIST);
        }
        if (TextUtils.isEmpty(cloudSettingsListJson)) {
            return "";
        }
        CloudSettingBase cloudSettingBase = CLOUD_SETTING_BASE_MAP.get(cloudSettingIntent);
        if (cloudSettingBase == null) {
            return "";
        }
        return cloudSettingBase.getCloudSettings(cloudSettingsListJson, searchKey);
    }

    /**
     * cloud common Settings Notice
     */
    public void queryCloudCommonSettings() {
        InquiryReq inquiryReq = InquiryReq.builder().intent("multiIntent").slots(INQUIRY_SLOT_LIST).build();
        NetworkService.proxy().inquiry(inquiryReq).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                if (response.isOK()) {
                    String body = response.getBody();
                    // The body is stored before handlers are notified, so a handler that reads the
                    // settings sees the new JSON. Handlers are notified even when the body was
                    // empty and the old data was kept.
                    putData(body);
                    handleCloudSettingsDone();
                } else {
                    // A non-OK response, like a transport failure, is only logged, and the
                    // previous settings stay in place.
                    FastLogger.info("cloud inquiry query failure");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                FastLogger.info("cloud inquiry query failure");
            }
        });
    }
}
