/*
 * Queues startup tasks with VaBoot for a hot start, ordering some through depend and delaying two
 * by 500. vaStart orders the education-mode refresh after the experience-plan switch update. It
 * calls vaStartAfterView only when no view is initialized yet, then queues the SMS quit, sound
 * clone init, cached response-word check and settings restore. vaStartAfterView first runs the
 * parent's version. It then chains learning-skill sync, app-data upload and the NSS info update,
 * and adds a delayed IDS sync plus an optional delayed memory sync.
 */
package com.huawei.vassistant.phonebase;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.common.util.BaseSettingInteractor;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;
import com.huawei.vassistant.phonebase.hotboottask.IdsSyncTask;
import com.huawei.vassistant.phonebase.hotboottask.MemorySyncTask;
import com.huawei.vassistant.phonebase.hotboottask.PreQueryEducationMode;
import com.huawei.vassistant.phonebase.hotboottask.SyncLearningSkill;
import com.huawei.vassistant.phonebase.hotboottask.UpdateExperiencePlanSwitch;
import com.huawei.vassistant.phonebase.hotboottask.UploadAppTask;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;

import java.util.ArrayList;

/**
 * vassistant hot start.
 * 
 */
public class VaHotStart extends BaseVaHotStart {
    public static void sendQuitSms() {
        VaLog.d("VaHotStart", "sendQuitSms");
        // Posts QUIT_SMS to the VDRIVE unit.
        VaMessageBus.post(PhoneUnitName.VDRIVE, new VaMessage(VdriveEvent.QUIT_SMS));
    }

    public static void initSoundClone() {
        //声音克隆初始化
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.SOUND_CLONE_INIT);
    }

    public static void checkCacheResponseWords() {
        VaLog.d("VaHotStart", "checkCacheResponseWords");
        ArrayList<String> cacheCloneResponseWords =
                ResponseSoundUtil.getCacheCloneResponseWords();
        // With no cached clone response words, the generate service is not started.
        if (CollectionUtil.isEmpty(cacheCloneResponseWords)) {
            return;
        }
        ResponseSoundUtil.startResponseGenerateService(
                AppConfig.getAppContext(), cacheCloneResponseWords, false);
    }

    @Override
    public void vaStart(boolean hasViewInitialize) {
        UpdateExperiencePlanSwitch updateExperiencePlanSwitch = new UpdateExperiencePlanSwitch();
        VaBoot.addTask(updateExperiencePlanSwitch, "updateExperiencePlanSwitch");
        // The switch task is kept in a local so that depend can tie the education-mode refresh to
        // it.
        VaBoot.addTask(new PreQueryEducationMode(), "refreshEducationMode").depend(updateExperiencePlanSwitch);
        if (!hasViewInitialize) {
            // With no view yet, the after-view tasks are queued here, ahead of the remaining
            // hot-start tasks.
            vaStartAfterView();
        }
        VaBoot.addTask(VaHotStart::sendQuitSms, "sendQuitSms");
        VaBoot.addTask(VaHotStart::initSoundClone, "initSoundClone");
        VaBoot.addTask(VaHotStart::checkCacheResponseWords, "checkCacheResponseWords");
        VaBoot.addTask(BaseSettingInteractor::restoreInteractorHotStart, "restoreInteractorHotStart");
    }

    @Override
    public void vaStartAfterView() {
        // The parent's tasks are queued before this class's own.
        super.vaStartAfterView();
        SyncLearningSkill syncLearningSkill = new SyncLearningSkill();
        VaBoot.addTask(syncLearningSkill, "syncLearningSkill");
        UploadAppTask uploadAppTask = new UploadAppTask();
        // The upload depends on the learning-skill sync, and the NSS update below depends on the
        // upload, forming one chain.
        VaBoot.addTask(uploadAppTask, "uploadAppData").depend(syncLearningSkill);
        VaBoot.addTask(NssInfoUtils::bindServiceOrQuery, "updateNssBtInfo").depend(uploadAppTask);
        // The IDS sync is queued with a delay of 500 instead of running right away.
        VaBoot.addDelayedTask(new IdsSyncTask(), "IdsSyncTask", 500L);
        // The memory sync is queued only when the feature flag is on.
        if (FeatureCustUtil.isMemorySyncEnabled) {
            VaBoot.addDelayedTask(new MemorySyncTask(), "MemorySyncTask", 500L);
        }
    }
}
