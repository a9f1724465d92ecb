/*
 * Wraps the assistant SDK's IDS data service (AppManager.SDK) in static helpers for querying,
 * updating, deleting and syncing profile data. deleteIds2 and updateIds2 set the skills table sync
 * switch to "write" and raise pendingWriteSync. syncDataIfNeeded later checks and clears that
 * flag, then runs syncData2 on a background executor. Addresses live in the "t_entities_common"
 * table keyed by exKey1, under a main key picked from the upload method. Free-form user data goes
 * to a cloud key-value table, with ProfileUserDataListener logging each result. Entity and cloud
 * user-data requests carry the SHA-256 hashed udid cached by getUdid.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.service.ServiceEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * IDS数据查询和操作类
 * 统一对外提供ids调用接口
 */
public class ProfileIdsUtil {
    private static final String TAG = "ProfileIdsUtil";

    /**
     * Set after each write or delete is handed to the SDK, whatever its later result. Cleared only
     * by syncDataIfNeeded("write"), so a write sync runs only when something changed since the
     * last one.
     */
    public static boolean pendingWriteSync = false;

    /**
     * Filled lazily by getUdid and reused while it stays non-empty; being public static, other
     * code can also overwrite it.
     */
    public static String sCachedUdid;

    // PDK cloud user data key
    private static final String USER_DATA_KEY = "userDataKey";

    /**
     * ownerId put on every t_entities_common request here: entity update, address query and local
     * delete.
     */
    private static final String HIVOICE = "HiVoice";

    // PDK cloud user data table name
    private static final String CLOUD_USER_DATA_TABLE = "t_ids_kv_voice_user_data";

    /**
     * Source-only marker for direction parameters that take "read" or "write"; it has no members
     * and does not restrict the values passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IdsDirection {}

    /**
     * 保存udid加密字符串的GET方法。
     *
     * @return 保存udid加密字符串的GET方法。
     */
    public static String getUdid() {
        // Null and "" both count as not cached, so if the hash comes back empty the next call
        // computes it again.
        if (TextUtils.isEmpty(sCachedUdid)) {
            // 计算SHA256加密后的udid。
            sCachedUdid = ShaUtils.encryptSha256(IaUtils.getUdid());
        }
        return sCachedUdid;
    }

    /**
     * 查询ids数据
     *
     * @param bundle 查询参数
     * @return 查询结果
     */
    @NonNull
    public static Optional<Bundle> queryData(Bundle bundle) {
        // A null bundle returns empty without calling the SDK.
        if (bundle == null) {
            return Optional.empty();
        }
        PhoneAiProvider phoneAiProvider = AppManager.SDK;
        Optional<Bundle> data = phoneAiProvider.queryData(bundle);
        if (!data.isPresent()) {
            return Optional.empty();
        }
        return data;
    }

    /**
     * 删除数据，并把需要删除的数据传递过来
     * @param bundle bundle 删除的参数
     * @param listener BaseDataServiceListener 回调函数
     */
    public static void deleteIds2(Bundle bundle, BaseDataServiceListener listener) {
        if (bundle == null) {
            VaLog.e(TAG, "deleteIds() bundle is null");
            return;
        }
        // 更新skills表的同步开关
        updateSkillsSwitch("write");
        AppManager.SDK.deleteData(bundle, listener);
        pendingWriteSync = true;
    }

    /**
     * 更新数据，并更新skills表的同步开关
     * @param bundle bundle 传的更新参数
     * @param listener BaseDataServiceListener 回调函数
     */
    public static void updateIds2(Bundle bundle, BaseDataServiceListener listener) {
        if (bundle == null) {
            VaLog.e(TAG, "updateIds() bundle is null");
            return;
        }
        // 更新skills表的同步开关
        updateSkillsSwitch("write");
        AppManager.SDK.updateData(bundle, listener);
        pendingWriteSync = true;
    }

    /**
     * ids 数据同步
     *
     * @param direction 同步方向： read/write
     */
    public static void syncDataIfNeeded(@IdsDirection String direction) {
        if (TextUtils.isEmpty(direction)) {
            VaLog.e(TAG, "syncData() direction is empty");
            return;
        }
        // A "write" with nothing pending is skipped; "read" and any other non-empty value always
        // go on to a sync.
        if (!pendingWriteSync && "write".equals(direction)) {
            VaLog.i(TAG, "syncData() no update to write");
            return;
        }
        // The flag is cleared on the caller's thread before the sync is queued. A write made while
        // syncData2 runs raises it again for the next call, and a failed sync does not raise it
        // back.
        if ("write".equals(direction)) {
            pendingWriteSync = false;
        }
        AppExecutors.execute(() -> syncData2(direction), "syncData");
    }

    /**
     * 先更新开关数据，在执行ids的同步操作
     * @param direction 同步方向
     */
    public static void syncData2(@IdsDirection String direction) {
        // Sets the skills table switch to the same direction, then syncs
        // "t_ids_kv_assistant_user_skills" with the cloud by userId.
        updateSkillsSwitch(direction);
        Bundle bundle = new Bundle();
        bundle.putString("dataMethod", "commonKv");
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("dataType", "t_ids_kv_assistant_user_skills");
        bundle.putString("syncIdType", "userId");
        AppManager.SDK.syncData(bundle, new BaseDataServiceListener() {
            @Override
            public void onResult(int code, String msg) {
                VaLog.d(TAG, "syncData onResult() code={}", code);
                // Only a successful read (code 0) posts IDS_FAVORITE_REFRESH to the "FUSION" bus;
                // writes and failures are only logged.
                if (code == 0
                        && "read".equals(direction)) {
                    VaMessageBus.postByType("FUSION",
                            new VaMessage(ServiceEvent.IDS_FAVORITE_REFRESH));
                }
            }
        });
    }

    /**
     * 更新skills表的同步开关
     * @param readWrite 同步方向
     */
    public static void updateSkillsSwitch(@NonNull @IdsDirection String readWrite) {
        if (TextUtils.isEmpty(readWrite)) {
            VaLog.e(TAG, "updateSwitchIds() readWrite is empty");
            return;
        }
        Intent intent = buildIdsSyncIntent(readWrite, "t_ids_kv_assistant_user_skills");
        AppManager.SDK.updateSwitch(intent);
    }

    /**
     * 更新用户数据表的同步开关
     * @param readWrite 同步方向
     */
    public static void updateVoiceUserDataSwitch(@IdsDirection String readWrite) {
        if (TextUtils.isEmpty(readWrite)) {
            VaLog.e(TAG, "updateSwitchIds() readWrite is empty");
            return;
        }
        // 创建Intent
        Intent intent = buildIdsSyncIntent(readWrite, CLOUD_USER_DATA_TABLE);
        AppManager.SDK.updateSwitch(intent);
    }

    /**
     * Builds the Intent that updateSwitch takes. Example: ("write",
     * "t_ids_kv_assistant_user_skills") yields ids_sync_properties =
     * [{tableName=t_ids_kv_assistant_user_skills, syncDirection=write, syncIdType=userId}]. With
     * an empty argument, a bare Intent with no extras comes back.
     */
    public static Intent buildIdsSyncIntent(@IdsDirection String readWrite,@NonNull String tableName) {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(readWrite) || TextUtils.isEmpty(tableName)) {
            VaLog.e(TAG, "getIdsSyncPara() param is empty");
            return intent;
        }
        Map<String, String> tableNameByAction = new HashMap<>();
        tableNameByAction.put("tableName", tableName);
        tableNameByAction.put("syncDirection", readWrite);
        tableNameByAction.put("syncIdType", "userId");
        ArrayList<Map<String, String>> syncTableProperties = new ArrayList<>();
        syncTableProperties.add(tableNameByAction);
        // 设置Intent的Bundle，其中包含要传递的信息
        intent.putExtra("ids_sync_properties", syncTableProperties);
        return intent;
    }

    /**
     * 增加地址表的更新
     *
     * @param mainKey 上传方式： local/cloud
     * @param exKey 数据的key
     * @param saveInfo 用户的备注地址
     */
    public static void updateEntityData(String mainKey, String exKey, String saveInfo) {
        VaLog.d(TAG, "updateData exKey = {} uploadMethod {}", exKey, mainKey);
        // An empty saveInfo is rejected only for non-local uploads. Example: ("local", k, "") goes
        // on and stores an empty value, while ("cloud", k, "") returns here.
        if (TextUtils.isEmpty(saveInfo) && !TextUtils.equals(mainKey, "local")) {
            VaLog.d(TAG, "saveInfo is null");
            return;
        }

        boolean hasPrivacyAgreed = PrivacyHelper.isPrivacyAgreed();
        if (!hasPrivacyAgreed) {
            VaLog.e(TAG, "updateData() no hasPrivacyAgreed");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dataType", "t_entities_common");
        // mainKey is the upload method, not the stored main key; it is mapped by
        // getMainKeyForDirection and also sent as uploadMethod.
        bundle.putString("mainKey", getMainKeyForDirection(mainKey));
        bundle.putString("ownerId", HIVOICE);
        bundle.putString("exKey1", exKey);
        bundle.putString("values", saveInfo);
        bundle.putString("uploadMethod", mainKey);
        bundle.putString("udid", getUdid());
        // Only local writes ask the SDK for encryptMode 1.
        if (TextUtils.equals(mainKey, "local")) {
            bundle.putInt("encryptMode", 1);
        }
        bundle.putString("dataMethod", "entities");
        AppManager.SDK.updateData(bundle,
                new ProfileDataServiceListener(exKey,  mainKey));
    }

    /**
     * "local" maps to entities_Voicememotable and every other value to entities_memories. A null
     * argument makes the string switch throw NullPointerException.
     */
    public static String getMainKeyForDirection(String direction) {
        switch (direction) {
            case "local":
                return "entities_Voicememotable";
            default:
                return "entities_memories";
        }
    }

    /**
     * 利用exKey来获取对应的地址
     * @param exKey 地址的key
     * @return 地址，查不到时为空字符串
     */
    public static String queryIdsAddress(String exKey) {
        // Always reads the local entities_Voicememotable rows, the same ones updateEntityData
        // writes for "local" and deleteLocalData removes.
        VaLog.d(TAG, "queryIdsAddress Key = {}", exKey);
        Bundle bundle = new Bundle();
        bundle.putString("dataType", "t_entities_common");
        bundle.putString("mainKey", "entities_Voicememotable");
        bundle.putString("ownerId", HIVOICE);
        bundle.putString("exKey1", exKey);
        bundle.putString("udid", getUdid());
        bundle.putString("uploadMethod", "local");
        bundle.putString("dataMethod", "entities");
        boolean hasPrivacyAgreed = PrivacyHelper.isPrivacyAgreed();
        // The kit frame is started only once privacy is agreed, but the query below runs either
        // way.
        if (hasPrivacyAgreed && !AppManager.SDK.isSdkFrameReady()) {
            VaLog.d(TAG, "kit frame is not ready");
            AppManager.SDK.initKitFrame();
        }
        Optional<Bundle> data = AppManager.SDK.queryData(bundle);
        if (!data.isPresent()) {
            return "";
        }
        // Only an "idsresponsedata" entry holding an IdsResponseData is read. Any other response
        // shape, or one with only null values, yields "".
        for (String columnName : data.get().keySet()) {
            Object columnValue = data.get().get(columnName);
            if (TextUtils.equals(columnName, "idsresponsedata")
                && columnValue instanceof IdsResponseData) {
                IdsResponseData idsResponseData = (IdsResponseData) columnValue;
                for (IdsMainData.IdsDataValues idsDataValues : idsResponseData.getIdsDataValues()) {
                    if (idsDataValues == null || idsDataValues.getValue() == null) {
                        continue;
                    }
                    VaLog.sensitive(TAG, "data = {}  getValue = {}", idsDataValues, idsDataValues.getValue());
                    String value = idsDataValues.getValue();
                    // The first non-null value wins; later rows are ignored.
                    return normalizeAddressValue(exKey, value);
                }
            }
        }
        return "";
    }

    /**
     * 更新云侧用户数据
     *
     * @param userDataKey 用户数据的key
     * @param saveInfo 用户的备注地址
     */
    public static void updateDataToCloud(String userDataKey, String saveInfo) {
        VaLog.d(TAG, "updateDataToCloud key = {}", userDataKey);
        boolean hasPrivacyAgreed = PrivacyHelper.isPrivacyAgreed();
        if (!hasPrivacyAgreed) {
            VaLog.e(TAG, "no hasPrivacyAgreed");
            return;
        }
        // Privacy is checked before inputs here, the reverse of updateEntityData; empty key or
        // value sends nothing.
        if (TextUtils.isEmpty(userDataKey) || TextUtils.isEmpty(saveInfo)) {
            VaLog.d(TAG, "userDatakey or saveInfo is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dataMethod", "commonKv");
        bundle.putString("dataType", CLOUD_USER_DATA_TABLE);
        bundle.putString("values", saveInfo);
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("udid", getUdid());
        HashMap<String, String> userDataMap = new HashMap<>();
        // updateTime is the epoch time in milliseconds as a decimal string, set on every upload.
        long currentTime = System.currentTimeMillis();
        String currentTimeString = String.valueOf(currentTime);
        userDataMap.put("updateTime", currentTimeString);
        userDataMap.put(USER_DATA_KEY, userDataKey);
        // userDataKey inside dataMap identifies the row in CLOUD_USER_DATA_TABLE; HashMap goes in
        // as Serializable.
        bundle.putSerializable("dataMap", userDataMap);
        AppManager.SDK.updateData(bundle, new ProfileUserDataListener(userDataKey));
    }

    /**
     * 删除云侧用户数据
     *
     * @param userDataKey 用户数据的key
     */
    public static void deleteCloudData(String userDataKey) {
        VaLog.d(TAG, "deleteCloudData key = {}", userDataKey);
        if (TextUtils.isEmpty(userDataKey)) {
            VaLog.d(TAG, "userDatakey is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dataMethod", "commonKv");
        bundle.putString("dataType", CLOUD_USER_DATA_TABLE);
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("udid", getUdid());
        HashMap<String, String> userDataMap = new HashMap<>();
        // Only the key goes in dataMap for a delete; no values or timestamp are sent.
        userDataMap.put(USER_DATA_KEY, userDataKey);
        bundle.putSerializable("dataMap", userDataMap);
        AppManager.SDK.deleteData(bundle, new ProfileUserDataListener(userDataKey));
    }

    /**
     * 删除本地的地址数据
     *
     * @param exKey 数据的key
     */
    public static void deleteLocalData(String exKey) {
        // Builds the same bundle as queryIdsAddress, so it deletes the row that method reads; the
        // result is only logged.
        VaLog.d(TAG, "deleteLocalData exKey = {}", exKey);
        Bundle bundle = new Bundle();
        bundle.putString("dataType", "t_entities_common");
        bundle.putString("mainKey", getMainKeyForDirection("local"));
        bundle.putString("ownerId", HIVOICE);
        bundle.putString("exKey1", exKey);
        bundle.putString("udid", getUdid());
        bundle.putString("uploadMethod", "local");
        bundle.putString("dataMethod", "entities");
        AppManager.SDK.deleteData(bundle, new BaseDataServiceListener() {
            @Override
            public void onResult(int code, String msg) {
                VaLog.d(TAG, "deleteLocalData onResult() code={}", code);
            }
        });
    }

    /**
     * Only the parking key is changed: every double quote is stripped. Example: "\"B2-15\""
     * becomes "B2-15". Other keys return the value as is.
     */
    public static String normalizeAddressValue(String exKey, String value) {
        if (TextUtils.equals(exKey, "key_profile_user_parking")) {
            return value.replace("\"", "");
        }
        return value;
    }
}
