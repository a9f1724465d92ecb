/*
 * Manages the user's learned voice commands through one shared instance: deleting them, renaming
 * them through a remote request, recording a newly learned one, and opening the learning screen.
 * Each operation that uses the shared InstructionStorage first installs a fresh delete or save
 * listener on it, so results go to whichever listener was set last. A rename first checks that the
 * new command is not stored yet. It then sends the request through HiSkillService and waits up to
 * two seconds on a latch for the callback, which replaces the stored record. After a delete or
 * save succeeds, LearningSkillSyncManager reloads and then syncs the skills.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.voiceui.setting.instruction.entry.LearningSkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.util.LearningSkillSyncManager;
import com.huawei.vassistant.voiceui.setting.instruction.listener.OnDeleteListener;
import com.huawei.vassistant.voiceui.setting.instruction.listener.SaveListener;
import com.huawei.vassistant.voiceui.setting.instruction.storage.InstructionStorage;
import com.huawei.vassistant.voiceui.skilllearn.SkillLearnUtils;
import com.huawei.ziri.params.SkillNameToDuola;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillLearnManager {
    private static final String TAG = SkillLearnManager.class.getSimpleName();

    /**
     * Skill id written into storage on a rename. The success callback sets it to the bean's own
     * id, and updateSkillIdFromResponse may then overwrite it. Because this is one field on the
     * singleton, it holds the value from the most recent rename.
     */
    String skillId = "";

    /**
     * Built once with the application context when the singleton is created; every method here
     * shares it, and each call that sets a listener replaces the previous one.
     */
    private InstructionStorage storage = new InstructionStorage(AppConfig.getAppContext());

    /**
     * Holder idiom: the instance is created when getInstance is first called, and class
     * initialization guarantees only one instance even with concurrent callers.
     */
    static class SingletonHolder {
        private static final SkillLearnManager INSTANCE = new SkillLearnManager();

        public static SkillLearnManager getInstance() {
            return INSTANCE;
        }
    }

    private SkillLearnManager() {

    }

    public static SkillLearnManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * deleteSkill
     *
     * @param command command
     * @param message VaMessage
     */
    public void deleteSkill(String command, VaMessage message) {
        // The listener is installed before the removal so the outcome is replied to this message,
        // TRUE on success and FALSE on a save error.
        storage.setDeleteListener(new OnDeleteListener() {
            @Override
            public void onDeleteSaveError() {
                message.reply(Boolean.FALSE);
                VaLog.d(TAG, "onDeleteSaveError");
            }

            @Override
            public void onDeleteSuccess() {
                message.reply(Boolean.TRUE);
                // The caller gets its reply before the stored skills are reloaded and synced.
                refreshSkillsFromSync();
                VaLog.d(TAG, "onDeleteSuccess");
            }
        });
        storage.removeLearningInstruction(command);
    }

    private boolean hasInstruction(String newCommand) {
        return storage.findByCommand(newCommand).isPresent();
    }

    private boolean modifyLearningSkill(String oldCommand, String newCommand,
        LearningSkillBean bean) {
        return requestModifyLearningSkill(oldCommand, newCommand, bean);
    }

    /**
     * modifyLearningSkillIfPresent
     *
     * @param oldCommand oldCommand
     * @param newCommand newCommand
     */
    public boolean modifyLearningSkillIfPresent(String oldCommand, String newCommand) {
        // Refuses a rename whose target already exists, which also covers renaming a command to
        // itself: for "a" to "a", "a" is found and the method returns false without any request.
        if (hasInstruction(newCommand)) {
            return false;
        }
        // The filter runs the remote rename, so the result is true only when the old command is
        // stored and the request reports success; if the old command is not found, nothing is
        // sent.
        return storage.findByCommand(oldCommand)
            .filter(bean -> modifyLearningSkill(oldCommand, newCommand, bean))
            .isPresent();
    }

    /**
     * Walks directives[0].payload.skillList. Optional.map turns a null from any step into an empty
     * Optional, so a missing first element, payload or list yields an empty array instead of
     * throwing.
     */
    private JSONArray extractSkillList(JSONArray directivesArray) {
        return Optional.of(directivesArray)
            .map(SkillLearnManager::optFirstObject)
            .map(SkillLearnManager::getPayload)
            .map(SkillLearnManager::getSkillList)
            .orElse(new JSONArray());
    }

    public SkillNameToDuola getSkillNameToDuola() {
        return LearningSkillSyncManager.getInstance().loadLearningSkillNames();
    }

    private static JSONObject optFirstObject(JSONArray array) {
        return array.optJSONObject(0);
    }

    private static JSONObject getPayload(JSONObject object) {
        return object.optJSONObject("payload");
    }

    private static JSONArray getSkillList(JSONObject object) {
        return object.optJSONArray("skillList");
    }

    private boolean requestModifyLearningSkill(String oldCommand,
        String newCommand, LearningSkillBean bean) {
        // The request parameter maps the new command name to the existing HiSkill id.
        Map<String, String> map = new ArrayMap<>();
        map.put(newCommand, bean.getHiSkillId());
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback record success, since captured locals
        // must be effectively final.
        boolean[] isSuccessful = {false};
        HiSkillCallback callback = new HiSkillCallback() {
            @Override
            public void onError(int code, String errorMsg) {
                VaLog.error(TAG, "modifyLearningSkill: onError, code = {}", code);
                latch.countDown();
            }

            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                VaLog.d(TAG, "modifyLearningSkill: onSuccess");
                skillId = bean.getHiSkillId();
                // A non-zero errorCode inside a successful transport response still counts as
                // failure; the latch is released with isSuccessful left false.
                if (jsonObject.optInt("errorCode") != 0) {
                    VaLog.error(TAG, "modifyLearningSkill: errorCode = {}", jsonObject.optInt("errorCode"));
                    latch.countDown();
                    return;
                }
                updateSkillIdFromResponse(jsonObject, bean);
                // Installed before the delete and insert so that a successful save reloads and
                // syncs the skills.
                storage.setSaveListener(new SaveListener() {
                    @Override
                    public void onSaveError() {
                        VaLog.d(TAG, "onSaveError");
                    }

                    @Override
                    public void onSaveSuccess(String saveId) {
                        VaLog.d(TAG, "onSaveSuccess");
                        refreshSkillsFromSync();
                    }
                });
                // The old record is removed before the new one is inserted under the new command,
                // with the same instructions and the resolved skillId.
                storage.deleteByCommand(oldCommand);
                storage.insertInstruction(newCommand, bean.getInstructions(), skillId);
                // Set before countDown; the latch guarantees that the waiting thread sees this
                // write once await returns.
                isSuccessful[0] = true;
                latch.countDown();
            }
        };
        // Request type 9 with the command-to-id map; the callback releases the latch on either
        // outcome.
        new HiSkillService().requestWithParams(callback, 9, map);
        try {
            // The boolean from await is ignored. If two seconds pass first, the method returns
            // false, yet a later success callback still rewrites storage.
            latch.await(2000, TimeUnit.MILLISECONDS);
            VaLog.debug(TAG, "await");
        } catch (InterruptedException e) {
            VaLog.error(TAG, "duolaInterface await");
        }
        return isSuccessful[0];
    }

    /**
     * recordSkillLearning
     *
     * @param command command
     */
    public void recordSkillLearning(String command) {
        // The result is posted on the message bus as SKILL_LEARN_RECORDED to VOICE_UI, TRUE on
        // success and FALSE on a save error, instead of being replied to a caller.
        storage.setSaveListener(new SaveListener() {
            @Override
            public void onSaveError() {
                VaMessageBus.post(PhoneUnitName.VOICE_UI,
                        new VaMessage(PhoneEvent.SKILL_LEARN_RECORDED, Boolean.FALSE));
                VaLog.d(TAG, "onSaveError");
            }

            @Override
            public void onSaveSuccess(String saveId) {
                VaMessageBus.post(PhoneUnitName.VOICE_UI,
                        new VaMessage(PhoneEvent.SKILL_LEARN_RECORDED, Boolean.TRUE));
                VaLog.d(TAG, "onSaveSuccess");
            }
        });
        // Saves the command together with the instruction currently held in DuoLaUtil.
        storage.saveSkill(command, DuoLaUtil.getInstructionFromDuoLa());
        // 记学完成后需要将DuoLaUtil中的存储DuoLa指令的变量指令置空
        DuoLaUtil.setInstructionFromDuoLa("");
    }

    public void launchSkillLearn() {
        // Clears any pending DuoLa instruction before starting, so an instruction left from an
        // earlier session is not saved with the new skill.
        DuoLaUtil.setInstructionFromDuoLa("");
        Intent intent = new Intent();
        intent.putExtra("command", "");
        intent.putExtra("isFromSkillGroup", true);
        intent.putExtra("isFromDuola", true);
        SkillLearnUtils.startSkillLearn(intent);
    }

    /**
     * Reload runs before sync, in this order, on every successful delete or save.
     */
    private void refreshSkillsFromSync() {
        LearningSkillSyncManager.getInstance().loadLearningSkills();
        LearningSkillSyncManager.getInstance().syncLearningSkills();
    }

    /**
     * looks for the skill in the response whose name equals the command of the bean,
     * then takes its skill id
     */
    private void updateSkillIdFromResponse(JSONObject jsonObject, LearningSkillBean bean) {
        // A missing or empty directives array leaves skillId at the bean's id.
        JSONArray resultArray = jsonObject.optJSONArray("directives");
        if (resultArray == null || resultArray.length() == 0) {
            return;
        }
        JSONArray skillListArray = extractSkillList(resultArray);
        // The loop does not stop at a match, so when several entries share the bean's command, the
        // last one's skillId wins; with no match, skillId stays unchanged.
        for (int i = 0; i < skillListArray.length(); i++) {
            String skillName = skillListArray.optJSONObject(i).optString("skillName");
            String skillId = skillListArray.optJSONObject(i).optString("skillId");
            if (TextUtils.equals(bean.getCommand(), skillName)) {
                this.skillId = skillId;
            }
        }
    }
}
