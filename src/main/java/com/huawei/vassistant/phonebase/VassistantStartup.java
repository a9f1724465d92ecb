/*
 * Runs the assistant's startup and profile-sync work. bootstrap hands user-characteristics
 * reporting, learning-skill sync, state refresh, the experience-plan default and the installed-app
 * upload to a shared thread pool. It then initialises the audio recorder and phone-state managers
 * on the calling thread without waiting for that background task. syncIdsData runs separately on a
 * priority executor and either deletes the stored home, company and parking entries or uploads
 * whichever of them the profile marks as needing upload. syncLearningSkill and
 * updateExperiencePlanSwitch return early without privacy consent, and uploadAppData returns early
 * without a ready SDK.
 */
package com.huawei.vassistant.phonebase;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.PackageUtil;
import com.huawei.vassistant.phonebase.util.PhoneStateChangeManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.UserCharacteristicsUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.ziri.util.ProfileAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动管理类
 *
 */
public class VassistantStartup {
    private static final String TAG = "VassistantStartup";

    /**
     * 实例
     *
     * @return VassistantStartup
     */
    public static VassistantStartup getInstance() {
        // Returns the instance held by SingletonHolder, which is created when the holder class is
        // first initialised, that is, on the first call.
        return SingletonHolder.getInstance();
    }

    /**
     * 启动时执行初始化任务
     */
    public void bootstrap() {
        VaLog.info(TAG, "bootstrap");
        // The steps inside the task run one after another, so a slow step delays the later ones,
        // but none of them block the caller of bootstrap.
        PlatformAppMgr.Tools.threadPool.execute(() -> {
            UserCharacteristicsUtil.reportUserCharacteristics();
            syncLearningSkill();
            PlatformAppMgr.State.instance.refresh();
            updateExperiencePlanSwitch();
            uploadAppData();
        }, "VassistantStartup-start");

        // Runs immediately on the calling thread, possibly before the pooled task has started.
        AudioRecoderManager.getInstance().init();
        PhoneStateChangeManager.getInstance().init();
    }

    /**
     * 同步实体数据
     */
    public void syncIdsData() {
        VaLog.info(TAG, "synchroIdsData");
        // The choice between delete and upload is made inside the task, so it reflects the profile
        // state when the task runs rather than when syncIdsData is called.
        PlatformAppMgr.Tools.priorityExecutor.executePriority(() -> {
            if (ProfileUtil.shouldDeleteIdsData()) {
                clearIdsData();
            } else {
                ProfileUtil.prepareIdsUpload();
                uploadIdsData();
            }
        }, "entities_memories");
    }

    public final void clearIdsData() {
        VaLog.info(TAG, "initIdsUpload deleteIdsData");
        ProfileUtil.deleteIdsData("key_profile_home_address");
        ProfileUtil.deleteIdsData("key_profile_company_address");
        ProfileUtil.deleteIdsData("key_profile_user_parking");
    }

    public final void uploadIdsData() {
        // Each of the three entries is handled independently, and only those whose needUpload
        // check is true are saved, so one call may save none, some or all of them.
        if (ProfileUtil.needUploadParking()) {
            VaLog.info(TAG, "initIdsUpload parking");
            ProfileUtil.saveIdsData("key_profile_user_parking", ProfileUtil.getUserParking());
        }
        if (ProfileUtil.needUploadHome()) {
            VaLog.info(TAG, "initIdsUpload home");
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            // A missing address is saved as null rather than skipped, so a save still happens
            // whenever needUploadHome is true.
            if (homeAddress != null) {
                ProfileUtil.saveIdsData("key_profile_home_address", homeAddress.getDetailAddress());
            } else {
                ProfileUtil.saveIdsData("key_profile_home_address", null);
            }
        }
        if (ProfileUtil.needUploadCompany()) {
            VaLog.info(TAG, "initIdsUpload company");
            ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
            // Uses the same null handling as the home address.
            if (companyAddress != null) {
                ProfileUtil.saveIdsData("key_profile_company_address", companyAddress.getDetailAddress());
            } else {
                ProfileUtil.saveIdsData("key_profile_company_address", null);
            }
        }
    }

    public final void syncLearningSkill() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.info(TAG, "privacy not agreed");
            return;
        }
        // Mode 0 opens the preferences file privately, and an absent key yields the empty string,
        // which counts as not yet synced.
        String skillLearningId = VassistantConfig.getInstance().getContext()
            .getSharedPreferences("skillLearningId", 0)
            .getString("skill_learn_id", "");
        // Logs only whether the id is empty, not its value.
        VaLog.info(TAG, "start sync: " + TextUtils.isEmpty(skillLearningId));
        // The sync request goes to the VOICE_UI unit only when no id is stored and the network is
        // up; if VOICE_UI is not registered, the manager drops the message with an error log.
        if (TextUtils.isEmpty(skillLearningId)
            && NetworkUtil.isNetworkAvailable(VassistantConfig.getInstance().getContext())) {
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.SYNC_LEARNING_SKILL));
        }
    }

    public final void updateExperiencePlanSwitch() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            return;
        }
        // Only an unset value, null or empty, is replaced with true, so a value that is already
        // stored is kept.
        if (TextUtils.isEmpty(PlatformAppMgr.Storage.instance.getString("user_experience_plan_switch"))) {
            VaLog.info(TAG, "privacy agreed and experience plan switch is null, change to true.");
            PlatformAppMgr.Storage.instance.set("user_experience_plan_switch", true);
        }
    }

    public final void uploadAppData() {
        VaLog.debug(TAG, "uploadAppData");
        // Without a ready SDK nothing is built or sent.
        if (!PlatformAppMgr.sdk.isReady()) {
            VaLog.warn(TAG, "SDK is not ready");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("uuid", UuidUtils.getPrivacyUuid());
        intent.putExtra("userDataType", "installedAppInfo");
        intent.putExtra("saveLocation", "all");
        intent.putExtra("ownerId", "phone");
        JSONObject jsonObject = new JSONObject();
        // If put fails, the object stays empty and "{}" is still sent below.
        try {
            jsonObject.put("installAppInfo", PackageUtil.getAllAppNames());
        } catch (JSONException e) {
            VaLog.error(TAG, "updateAppData JSONException");
        }

        // The callback only logs the result code and operationResponse; success or failure changes
        // no state here.
        PlatformAppMgr.sdk.updateUserData(intent, jsonObject.toString(), new VoicekitCallback() {
            @Override
            public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                VaLog.debug(TAG, "uploadAppData onResult code: {}  msg: {}",
                    voicekitCallbackInfo.getResultCode(),
                    voicekitCallbackInfo.getContent().getString("operationResponse"));
            }
        });
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so INSTANCE, lazily and at most
     * once, which makes getInstance thread-safe without locking.
     */
    private static class SingletonHolder {
        public static final VassistantStartup INSTANCE = new VassistantStartup();

        public SingletonHolder() {
        }

        public static VassistantStartup getInstance() {
            return INSTANCE;
        }
    }
}
